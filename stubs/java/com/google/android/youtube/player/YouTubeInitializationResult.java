/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult, written from its
 * callers: the reason handed to OnInitializedListener.onInitializationFailure, which
 * YouTubeFailureRecoveryActivity shows.
 */
package com.google.android.youtube.player;

/**
 * Only NETWORK_ERROR exists here; the library enum names many more reasons.
 */
public enum YouTubeInitializationResult {
	NETWORK_ERROR
}
