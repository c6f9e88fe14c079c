package com.belravel.nba.mobile.media;

import com.belravel.nba.mobile.media.data.MediaMultiSelectOption;

/**
 * Told when the user picks one of the media options.
 */
public interface MediaOptionSelected
{
	void optionSelected(MediaMultiSelectOption option);
}
