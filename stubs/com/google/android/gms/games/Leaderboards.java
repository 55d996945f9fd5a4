// Stand-in for Google Play Games services: Leaderboards, keeping the best submitted score per leaderboard in memory.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class Leaderboards {
    public static final String ACTION_VIEW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
    public static final String EXTRA_SCORE = "score";

    /** Best score per leaderboard id, shared by all clients as the service would keep it. */
    private static final Map<String, Long> BEST = new HashMap<>();

    Leaderboards() {
    }

    /** Intent showing the leaderboard: its id, and the kept best score when there is one. */
    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        requireConnected(client);
        Intent intent = new Intent(ACTION_VIEW_LEADERBOARD);
        intent.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        Long best = getBestScore(leaderboardId);
        if (best != null) {
            intent.putExtra(EXTRA_SCORE, best.longValue());
        }
        return intent;
    }

    /** Keeps the score if it beats the kept best for this leaderboard. */
    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        requireConnected(client);
        synchronized (BEST) {
            Long best = BEST.get(leaderboardId);
            if (best == null || score > best) {
                BEST.put(leaderboardId, score);
            }
        }
    }

    /** The kept best score for the id, or null when none was submitted. */
    public static Long getBestScore(String leaderboardId) {
        synchronized (BEST) {
            return BEST.get(leaderboardId);
        }
    }

    private static void requireConnected(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }
}
