/*
 * Parses a node's Update children into this list and, in the same pass, gathers summary figures:
 * the highest server sequence number, the counts of achievements and of notifications, the summed
 * achievement points and the position of the last achievement. The getters only read these
 * figures, which the constructor computes once.
 */
package com.belravel.nba.mobile.rewards;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class Updates extends ArrayList<Updates.Update> {
	
	private static final long serialVersionUID = -3022676177053811174L;
	
	/**
	 * Stays -1 when there are no updates; a missing sequence number reads as 0.
	 */
	private int latest_seq_num = -1;
	private int total_points_awarded = 0;
	
	private int achievement_count = 0, achievement_index = -1;
	private int notificationCount = 0;
	public Updates(Node node) {
		super(node.countChildrenWithName("Update"));
		
		ArrayList<Node> update_nodes = node.getChildrenWithName("Update");
		for(int i = 0;i < update_nodes.size();i++) {
			
			Node u = update_nodes.get(i);

			Update update = new Update(u);
			if(update.server_id > latest_seq_num) latest_seq_num = update.server_id;
			if(update.type == Update.UpdateType.ACHIEVEMENT) {
				achievement_count++;
				// The last achievement in document order wins, whatever its timestamp.
				achievement_index = i;
				// pointValue must hold a decimal integer, or parseInt throws NumberFormatException
				// and the whole parse fails.
				total_points_awarded += Integer.parseInt(update.achievement.pointValue);
			} else if(update.type == Update.UpdateType.NOTIFICATION) {
				notificationCount++;
			}
			super.add(update);
		}
	}
	
	public String getLatestAchievementName() {
		
		// Returns "" when there is no achievement.
		String title = "";
		
		if(achievement_count != 0 && achievement_index != -1) {
			Update u = get(achievement_index);
			title = u.achievement.title;
		}
		
		return title;
	}
	
	public boolean hasMultipleAchievements() {
		return achievement_count > 1;
	}
	
	public int totalPointsAwarded() {
		return total_points_awarded;
	}
	
	public int latestUpdateSequenceNumber() {
		return latest_seq_num;
	}
	
	public boolean hasNotifications() {
		return notificationCount > 0;
	}
	
	public static class Update {
		
		public enum UpdateType {
			ACHIEVEMENT, NOTIFICATION, OTHER;
			
			public static UpdateType fromString(String str) {
				// Matching ignores case, so "Achievement" and "NOTIFICATION" both match; any other
				// text gives OTHER.
				return str.toLowerCase().equals("achievement") ? ACHIEVEMENT :
					str.toLowerCase().equals("notification") ? NOTIFICATION :
						OTHER;
			}
		}

		public UpdateType type;
		public long timestamp;
		public int server_id;
		
		/**
		 * either one of these may be set. Both may be null. If null the type is OTHER.
		 */
		public Achievement achievement;
		public Notification notification;
		
		public Update(Node node) {
			// An absent sequence number or timestamp defaults to 0.
			server_id = node.getIntChildWithName("ServerSequenceNumber", 0);
			type = UpdateType.fromString(node.getTextForChild("Type"));
			timestamp = node.getLongChildWithName("Timestamp", 0);
			
			if(type == UpdateType.ACHIEVEMENT) {
				Node achieve = node.getChildWithName("Achievement");
				achievement = new Achievement(achieve);
			} else if(type == UpdateType.NOTIFICATION) {
				Node notif = node.getChildWithName("Notification");
				notification = new Notification(notif);
			}
		}
	}
}
