// Stand-in for Google Play Games services: Games, the entry point holding the API token and the leaderboards.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;

public final class Games {
    public static final Api API = new Api();

    public static final Leaderboards Leaderboards = new Leaderboards();

    private Games() {
    }
}
