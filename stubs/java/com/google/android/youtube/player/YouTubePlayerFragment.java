/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerFragment, written from its callers
 * (FragmentDemoActivity, FullscreenDemoActivity). It renders no video: initialize reports success
 * at once with a new plain player that keeps the id it was asked to cue or load.
 */
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

	private String developerKey;
	private Player player;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(inflater.getContext());
		view.setBackgroundColor(Color.BLACK);
		return view;
	}

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		this.developerKey = developerKey;
		player = new Player();
		// This calls back at once and never fails; the library reports later, once its service
		// connects, and can fail.
		listener.onInitializationSuccess(this, player, false);
	}

	/** The key of the last initialize call. */
	public String getDeveloperKey() {
		return developerKey;
	}

	/** The player of the last initialize call, null before any. */
	public Player getPlayer() {
		return player;
	}

	/** A player that only keeps what it was told. */
	public static class Player implements YouTubePlayer {
		private String videoId;
		private boolean playing;
		private boolean fullscreen;

		@Override
		public void cueVideo(String videoId) {
			this.videoId = videoId;
			playing = false;
		}

		@Override
		public void loadVideo(String videoId) {
			this.videoId = videoId;
			playing = true;
		}

		@Override
		public void setFullscreen(boolean fullscreen) {
			this.fullscreen = fullscreen;
		}

		public String getVideoId() {
			return videoId;
		}

		public boolean isPlaying() {
			return playing;
		}

		public boolean isFullscreen() {
			return fullscreen;
		}
	}
}
