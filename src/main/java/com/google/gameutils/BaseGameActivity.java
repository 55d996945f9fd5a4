/*
 * Lazily builds one GoogleApiClient carrying the Games API, with the activity itself as both its
 * connection and its failure listener, and turns the client's callbacks into two abstract hooks. A
 * completed connect reaches onSignInSucceeded and a failed one onSignInFailed, so subclasses only
 * react to the outcome of beginUserInitiatedSignIn.
 */
package com.google.gameutils;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Play Games sign-in base: one API client with the Games API, and the sign-in callbacks.
 */
public abstract class BaseGameActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private GoogleApiClient apiClient;

	protected GoogleApiClient getApiClient() {
		// The client is created on first use, so until a getter or sign-in call the field stays
		// null.
		if (apiClient == null) {
			apiClient = new GoogleApiClient.Builder(this).addApi(Games.API)
					.addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
		}
		return apiClient;
	}

	protected boolean isSignedIn() {
		// Reads the field rather than calling getApiClient, so asking never creates a client; no
		// client means not signed in.
		return apiClient != null && apiClient.isConnected();
	}

	protected void beginUserInitiatedSignIn() {
		// The result arrives later, through onConnected or onConnectionFailed, not as a return
		// value.
		getApiClient().connect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		onSignInSucceeded();
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		onSignInFailed();
	}

	public abstract void onSignInSucceeded();

	public abstract void onSignInFailed();
}
