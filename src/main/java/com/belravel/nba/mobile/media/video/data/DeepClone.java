package com.belravel.nba.mobile.media.video.data;

/**
 * Deep copies through Java serialization: the filter screen's DeepClone, under the name the video
 * filter screen imports.
 */
public class DeepClone extends com.belravel.nba.mobile.media.filter.data.DeepClone {
}
