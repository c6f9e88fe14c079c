/*
 * Maps loosely spelled provider names to a fixed set of authentication types, and maps each type
 * back to one canonical string. fromString accepts several spellings per type, ignores case and
 * falls back to NONE, while toString emits one fixed spelling per constant. Each string that
 * toString returns leads back through fromString to the same constant, and NONE gets there through
 * the fallback.
 */
package com.belravel.nba.mobile.accounts.api;

public enum AuthenticationType
{
	BELRAVEL, FACEBOOK, TICKETMASTER, AMEX, FIVE_HUNDRED_FRIENDS ,
            GOOGLE, INSTAGRAM, TWITTER, LINKED_IN, VERITIX,
            ONESPORT, CLEENG, INVISION, VERITIX2, ANONYMOUS,
            /**
             * NONE is also what fromString returns for null or unrecognised input, so it stands
             * for "no known type" as well as being a constant of its own.
             */
            SPORTSGROUND, NONE;

    /**
     * Upper-cases the input and tests it against each accepted spelling in turn, so case is
     * ignored and the first match wins. For example, "linkedin" becomes "LINKEDIN" and returns
     * LINKED_IN, and "500_friends" returns FIVE_HUNDRED_FRIENDS.
     */
    public static AuthenticationType fromString( String value )
    {
        // Null is handled before any call on the string, so it returns NONE instead of throwing.
        if( value == null )
            return NONE;
        if( ( value.toUpperCase() ).equals( "BELRAVEL" ) )
            return BELRAVEL;
        else if( (value.toUpperCase() ).equals( "FACEBOOK" ) )
            return FACEBOOK;
        else if( (value.toUpperCase() ).equals( "TICKETMASTER" ) )
            return TICKETMASTER;
        else if ( (value.toUpperCase() ).equals( "ONESPORT" ) )
            return ONESPORT;
        else if ( (value.toUpperCase() ).equals( "CLEENG" ) )
            return CLEENG;
        else if( (value.toUpperCase() ).equals( "AMEX" )
                || (value.toUpperCase() ).equals( "AMERICANEXPRESS" ) )
            return AMEX;
        else if( (value.toUpperCase() ).equals( "FIVE_HUNDRED_FRIENDS" )
                || value.toUpperCase().equals( "FIVEHUNDREDFRIENDS" )
                || (value.toUpperCase() ).equals( "500_FRIENDS" ) )
            return FIVE_HUNDRED_FRIENDS;
        else if( ( value.toUpperCase() ).equals( "GOOGLE" ) )
            return GOOGLE;
        else if( ( value.toUpperCase() ).equals( "INSTAGRAM" ) )
            return INSTAGRAM;
        else if( ( value.toUpperCase() ).equals( "TWITTER" ) )
            return TWITTER;
        else if( ( value.toUpperCase() ).equals( "LINKEDIN" )
                || ( value.toUpperCase() ).equals( "LINKED_IN" ) )
            return LINKED_IN;
        else if( ( value.toUpperCase() ).equals( "VERITIX" ) )
            return VERITIX;
        else if( ( value.toUpperCase() ).equals( "INVISION" ) )
            return INVISION;
        else if( ( value.toUpperCase() ).equals( "VERITIX2" ) )
            return VERITIX2;
        else if( ( value.toUpperCase() ).equals( "ANONYMOUS" ) )
            return ANONYMOUS;
        else if( ( value.toUpperCase() ).equals( "SPORTSGROUND" ) )
            return SPORTSGROUND;
        else
            return NONE;
    }
	
	/**
	 * Returns the canonical spelling for each constant. For FIVE_HUNDRED_FRIENDS and AMEX this is
	 * a long form without underscores ("FIVEHUNDREDFRIENDS", "AMERICANEXPRESS"), not the constant
	 * name. type must be non-null, because a switch on a null enum throws NullPointerException.
	 */
	public static String toString( AuthenticationType type )
	{
		switch ( type )
		{
            case BELRAVEL:
                return "BELRAVEL";
            case FACEBOOK:
                return "FACEBOOK";
            case TICKETMASTER:
                return "TICKETMASTER";
            case ONESPORT:
                return "ONESPORT";
            case CLEENG:
                return "CLEENG";
            case FIVE_HUNDRED_FRIENDS:
                return "FIVEHUNDREDFRIENDS";
            case AMEX:
                return "AMERICANEXPRESS";
            case TWITTER:
                return "TWITTER";
            case GOOGLE:
                return "GOOGLE";
            case INSTAGRAM:
                return "INSTAGRAM";
            case LINKED_IN:
                return "LINKED_IN";
            case VERITIX:
                return "VERITIX";
            case INVISION:
                return "INVISION";
            case VERITIX2:
                return "VERITIX2";
            case ANONYMOUS:
                return "ANONYMOUS";
            case SPORTSGROUND:
                return "SPORTSGROUND";
            // Only NONE reaches here, since every other constant has its own case.
            default:
                return "NONE";
		}
	}
}
