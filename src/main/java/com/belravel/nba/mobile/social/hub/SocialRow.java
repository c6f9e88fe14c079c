/*
 * Wraps a SocialHubItem with a row type for the list; the one-argument constructor always marks
 * rows as non-home.
 */
package com.belravel.nba.mobile.social.hub;

public class SocialRow
{
	public enum Type
	{
		HOME_TWITTER,
		TWITTER;
		
		/**
		 * A TWITTER item becomes HOME_TWITTER only when is_home_stream is true.
		 */
		public static Type fromSocialHubItemType( SocialHubItem.ItemType input, boolean is_home_stream )
		{
			Type type = null;
			
			switch (input)
			{
			case TWITTER:

                    type = is_home_stream ? HOME_TWITTER : TWITTER;
				break;
			default:
				type = TWITTER;
				break;
			}
			
			return type;
		}
	}
	
	public Type type;
	public SocialHubItem item;
	
	public SocialRow( SocialHubItem item )
	{
		this.type = Type.fromSocialHubItemType( item.type, false );
		this.item = item;
	}
	
	public SocialRow( SocialHubItem item, boolean is_home_stream )
	{
		this.type = Type.fromSocialHubItemType( item.type, is_home_stream );
		this.item = item;
	}
}
