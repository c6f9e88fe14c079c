/*
 * Copies the text of a player card node's child elements into final string fields, one field per
 * element, plus a nested shoots-or-catches named value. Most fields are read as they are; rank and
 * hometown get defaults or alternate element names. The image bitmap is the one mutable field and
 * is not set here.
 */
package com.belravel.nba.mobile.statistics.player.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.team.NamedValueStat;

import java.io.Serializable;

public class PlayerCard implements Serializable {
	private static final long serialVersionUID = -5053735297468721686L;

	public final String name, image_url, team, number,
			position, birth, birthDate, college, height, weight, age, exp, acquired,
			notes, bio, shortName, htmlBio, htmlBaseUrl, long_bio, draft, twitter, hometown, playerRank;

	public Bitmap image;

	public final NamedValueStat shootsOrCatches;

	/**
	 * Child element names read by the constructor; rank, short name, hometown and draft are read
	 * by literal name instead.
	 */
	private static final String NODE_NAME = "Name",
			NODE_IMAGE_URL = "ImageUrl",
			NODE_TEAM = "Team",
			NODE_NUMBER = "Number",
			NODE_POS = "Position",
			NODE_BIRTH = "Birth",
			NODE_BIRTH_DATE = "BirthDate",
			NODE_COLLEGE = "College",
			NODE_HEIGHT = "Height",
			NODE_WEIGHT = "Weight",
			NODE_AGE = "Age",
			NODE_EXP = "Experience",
			NODE_ACQUIRED = "Acquired",
			NODE_NOTES = "Notes",
			NODE_BIO = "ShortBio",
			NODE_LONG_BIO = "LongBio",
			NODE_HTML_BIO = "HtmlBio",
			NODE_BASE_URL = "BaseUrl",
			NODE_TWITTER = "Twitter",
			NODE_PLAYER_RANK = "PlayerRanking";

	public PlayerCard(Node node) {
		name = node.getTextForChild(NODE_NAME);
		image_url = node.getTextForChild(NODE_IMAGE_URL);
		team = node.getTextForChild(NODE_TEAM);
		number = node.getTextForChild(NODE_NUMBER);
		// An empty or missing ranking becomes "0", since TextUtils.isEmpty treats null and the
		// empty string alike.
		if (TextUtils.isEmpty(node.getTextForChild("PlayerRanking"))) {
			playerRank = "0";
		} else {
			playerRank = node.getTextForChild("PlayerRanking");
		}
		position = node.getTextForChild(NODE_POS);
		birth = node.getTextForChild(NODE_BIRTH);
		birthDate = node.getTextForChild(NODE_BIRTH_DATE);
		college = node.getTextForChild(NODE_COLLEGE);
		height = node.getTextForChild(NODE_HEIGHT);
		weight = node.getTextForChild(NODE_WEIGHT);
		age = node.getTextForChild(NODE_AGE);
		exp = node.getTextForChild(NODE_EXP);
		acquired = node.getTextForChild(NODE_ACQUIRED);
		notes = node.getTextForChild(NODE_NOTES);
		bio = node.getTextForChild(NODE_BIO);
		long_bio = node.getTextForChild(NODE_LONG_BIO);
		shortName = node.getTextForChild("ShortName");
		// Both capitalisations of the hometown element are accepted, "Hometown" first; when
		// neither exists the field is the empty string.
		if(node.hasChildWithName("Hometown")){
			hometown = node.getTextForChild("Hometown");
		} else if(node.hasChildWithName("HomeTown")) {
			hometown = node.getTextForChild("HomeTown");
		} else {
			hometown = "";
		}
		htmlBio = node.getTextForChild(NODE_HTML_BIO);
		htmlBaseUrl = node.getTextForChild(NODE_BASE_URL);
		draft = node.getTextForChild("Draft");
		twitter = node.getTextForChild(NODE_TWITTER);

		/*
		<ShootsOrCatches>
			<NamedValue Name="" Value="" Detail="" />
		</ShootsOrCatches>
		 */
		shootsOrCatches = new NamedValueStat(node.getChildWithName("ShootsOrCatches").getChildWithName("NamedValue"));
	}

}
