/*
 * Stand-in for the YouTube Android Player API's YouTubePlayer, written from its callers
 * (FragmentDemoActivity, FullscreenDemoActivity, YouTubeFailureRecoveryActivity): only the
 * members they use.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

	/** Sets the video up without playing it. */
	void cueVideo(String videoId);

	/** Sets the video up and plays it. */
	void loadVideo(String videoId);

	void setFullscreen(boolean fullscreen);

	/** Something that builds a player and reports back to the listener. */
	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
	}
}
