/*
 * Models one play-by-play entry read from an XML Node. The constructor copies attributes and child
 * texts into public fields, maps the "Type" code to PlayType and turns the time string into the
 * comparable time_val. getTimeAsInt tries a plain integer parse first and otherwise falls back to
 * eval. eval is a small recursive-descent arithmetic evaluator whose nested methods share a cursor
 * (pos) and a current character (ch). createMockPlay fills an instance without a Node, through the
 * private no-argument constructor.
 */
package com.belravel.nba.mobile.gamestats.plays.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

public class Play implements Serializable
{
    public enum PlayType {

        HOME,
        AWAY,
        NEUTRAL;

        /**
         * Maps "H" to HOME and "A" to AWAY; "N" and every other code give NEUTRAL.
         */
        public static PlayType fromString( String str ) {

            switch ( str ) {
                case "H" :
                    return HOME;

                case "A" :
                    return AWAY;

                case "N" :
                default:
                    return NEUTRAL;
            }

        }

    }

    public int id;
    public PlayType type;
    public String period;
    public String time;
    public int time_val;
    public boolean scoring;
    public boolean highlighted;
    public String team_score;
    public String opp_score;
    public String game_score;
    public boolean logo;
    public String description;
    public String thumb_url;
	public String replay_id;
	public boolean has_replay;
	public Bitmap thumb;
	public String playType;
	public String playerName;
		
	public Play(Node n) 
	{
		id = n.getIntAttributeWithName("Id", 0);
        type = PlayType.fromString( n.getAttributeWithName( "Type" ) );
		period = n.getAttributeWithName("Period");
		time = n.getAttributeWithName("Time");

		// A null or empty time leaves time_val at 0, the same value getTimeAsInt gives for text it
		// cannot evaluate.
		if (!TextUtils.isEmpty(time)) {
			time_val = getTimeAsInt(time);
		} else {
			time_val = 0;
		}

		scoring = n.getBooleanAttributeWithName("Scoring");
		highlighted = n.getBooleanAttributeWithName("Highlighted");
		
		// Score
		team_score = n.getAttributeWithName("TeamScore");
		opp_score = n.getAttributeWithName("OppScore");

		game_score = n.getAttributeWithName("GameScore");
		
		logo = n.getBooleanAttributeWithName("Logo");

		description = n.getTextForChild("Description");
		
		thumb_url = n.getTextForChild("HeadshotUrl");
		
		// Boolean.valueOf is true only for the text "true" in any letter case; any other text, or
		// null, gives false.
		has_replay = Boolean.valueOf(n.getChildWithName("Replay").getTextForChild("Available"));
		replay_id = n.getChildWithName("Replay").getTextForChild("Id");

		playType = n.getAttributeWithName("PlayType");

		playerName = n.getTextForChild("PlayerName");
	}
	
	private Play() {}

	/**
	 * Creates a mock Play object.
	 * @param index Number appended to the mock description.
	 * @param id The id of the play.
	 * @return A new {@link Play}.
     */
	public static Play createMockPlay(final int index, final int id) {
		final Play play = new Play();
		play.id = id;
		play.type = PlayType.AWAY;
		play.period = "1";
		// If formatting throws, the error is logged and time stays null; time_val stays 0 either
		// way, because this path never calls getTimeAsInt.
		try {
			play.time = DateFormatter.formatTime(new Date(), false);
		} catch (final ParseException parseException) {
			DLog.e("Error formating time", parseException);
		}
		play.scoring = true;
		play.team_score = "T5";
		play.opp_score = "O5";
		play.game_score = "G6";
		play.description = "Mock score " + index;
		play.has_replay = false;
		return play;
	}

	/**
	 * Converts string representation of time to a usable int that can be compared to other Plays.
	 * Values that are not plain integers are evaluated as arithmetic expressions.
	 * @param time String representation of the time
	 * @return The time as an int, or 0 if it cannot be evaluated
	 */
	private int getTimeAsInt(String time) {
		// "90" parses directly; text such as " 90" or "60+30" fails parseInt and is evaluated
		// instead, giving 90 in both cases.
		try{
			return Integer.parseInt(time);
		}catch (Exception ex){

			int evaluatedTime = 0;
			if(!TextUtils.isEmpty(time)){
				// The cast truncates toward zero, so "7/2" gives 3, and a division by zero yields
				// Infinity, which becomes Integer.MAX_VALUE.
				evaluatedTime = (int) eval(time);
			}else{
				return 0;
			}

			return evaluatedTime;
		}
	}

	/**
	 * Handles +, -, *, /, ^, parentheses, unary signs, decimal numbers and sqrt, sin, cos and tan,
	 * with angles in degrees.
	 */
	public static double eval(final String expr) {

		return new Object() {

			int pos = -1, ch;

			void nextChar() {

				ch = (++pos < expr.length()) ? expr.charAt(pos) : -1;
			}

			boolean eat(int charToEat) {

				while (ch == ' ') nextChar();
				if (ch == charToEat) {

					nextChar();
					return true;
				} else {

					return false;
				}
			}

			double parse() {

				nextChar();
				double x = parseExpression();
				// Unread trailing text forces 0: in "12:30" the expression stops at ':' with pos
				// 2, below the length of 5.
				if (pos < expr.length()) {

					x = 0;
				}

				return x;
			}

			// Grammar:
			// expression = term | expression `+` term | expression `-` term
			// term = factor | term `*` factor | term `/` factor
			// factor = `+` factor | `-` factor | `(` expression `)` | number | functionName factor | factor `^` factor

			double parseExpression() {

				double x = parseTerm();
				while (true) {

					if (eat('+')) {

						x += parseTerm();
					} else if (eat('-')) {

						x -= parseTerm();
					} else {

						return x;
					}
				}
			}

			double parseTerm() {

				double x = parseFactor();
				while (true) {

					if (eat('*')) {

						x *= parseFactor();
					} else if (eat('/')) {

						x /= parseFactor();
					} else {

						return x;
					}
				}
			}

			double parseFactor() {
				double x = 0;

				// Unary signs recurse, so "--3" is 3, and "-2^2" is -(2^2) = -4 because the
				// exponent binds inside the negated factor.
				if (eat('+')) {

					return parseFactor();
				} else if (eat('-')) {

					return -parseFactor();
				}

				int startPos = this.pos;
				// A missing ")" is tolerated, because eat(')') just returns false: "(1+2" still
				// gives 3.
				if (eat('(')) {

					x = parseExpression();
					eat(')');
				} else if ((ch >= '0' && ch <= '9') || ch == '.') {

					while ((ch >= '0' && ch <= '9') || ch == '.') {

						nextChar();
					}


					x = Double.parseDouble(expr.substring(startPos, this.pos));
				} else if (ch >= 'a' && ch <= 'z') {

					while (ch >= 'a' && ch <= 'z') {

						nextChar();
					}

					String func = expr.substring(startPos, this.pos);
					// A function name applies to the factor after it, so "sqrt 16" and "sqrt(16)"
					// both give 4; an unknown name returns 0.
					x = parseFactor();
					if (func.equals("sqrt")) {

						x = Math.sqrt(x);
					} else if (func.equals("sin")) {

						x = Math.sin(Math.toRadians(x));
					} else if (func.equals("cos")) {

						x = Math.cos(Math.toRadians(x));
					} else if (func.equals("tan")) {

						x = Math.tan(Math.toRadians(x));
					} else {

						return 0;
					}
				} else {

					return 0;
				}

				if (eat('^')) {

					// The exponent is parsed as a whole factor, which makes ^ right-associative:
					// "2^3^2" is 2^9 = 512.
					x = Math.pow(x, parseFactor());
				}

				return x;
			}
		}.parse();
	}
}
