package com.belravel.nba.mobile.gamestats.drive.list;

import com.belravel.nba.mobile.gamestats.drive.data.Drive;
import com.belravel.nba.mobile.gamestats.drive.data.Quarter;

/**
 * A row of the drive list: a quarter header, a drive, or the "no drives" placeholder.
 */
public class DriveRow {

	public enum Type { HEADER, DRIVE, NO_DRIVES }

	public Type type;
	public Quarter quarter;
	public Drive drive;

	public DriveRow(Quarter quarter) {
		this.type = Type.HEADER;
		this.quarter = quarter;
	}

	public DriveRow(Drive drive) {
		this.type = Type.DRIVE;
		this.drive = drive;
	}

	public DriveRow(Type type) {
		this.type = type;
	}
}
