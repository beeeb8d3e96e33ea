/*
 * Stand-in for Google Play Games, which no registry here serves: scores, unlocked achievements
 * and achievement steps stay in memory while the app runs, and the intents name the board they
 * show, for an activity that no device here has. Like the service, each call needs a connected
 * client.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
	private static void check(GoogleApiClient client) {
		if (!client.isConnected())
			throw new IllegalStateException("GoogleApiClient is not connected");
	}

	public static final class Leaderboards {
		/** The best score submitted to each leaderboard. */
		public static final Map<String, Long> SCORES = new HashMap<String, Long>();

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			check(client);
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD")
					.putExtra("leaderboardId", leaderboardId);
		}

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			check(client);
			Long best = SCORES.get(leaderboardId);
			if (best == null || score > best)
				SCORES.put(leaderboardId, score);
		}
	}

	public static final class Achievements {
		public static final Set<String> UNLOCKED = new HashSet<String>();
		public static final Map<String, Integer> STEPS = new HashMap<String, Integer>();

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			check(client);
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}

		public static void unlockImmediate(GoogleApiClient client, String achievementId) {
			check(client);
			UNLOCKED.add(achievementId);
		}

		public static void increment(GoogleApiClient client, String achievementId, int steps) {
			check(client);
			Integer done = STEPS.get(achievementId);
			STEPS.put(achievementId, (done == null ? 0 : done) + steps);
		}
	}
}
