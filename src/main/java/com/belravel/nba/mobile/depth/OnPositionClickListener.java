package com.belravel.nba.mobile.depth;

/**
 * Told which position of the field view was tapped (or selected at init), by position id.
 */
public interface OnPositionClickListener {
    void onPositionClick(String position_id);
}
