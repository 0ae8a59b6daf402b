/*
 * Plays one video full screen. onCreate hides the title and status bar, reads the id from the
 * intent and starts initializing the player fragment. onInitializationSuccess then loads the
 * video, and a failure falls to the base class's retry dialog.
 */
package com.video.tool.freemium.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.ixdabex.tool.freemium.view.DeveloperKey;
import com.ixdabex.tool.freemium.view.YouTubeFailureRecoveryActivity;
import com.video.tool.freemium.R;

/**
 * Plays the video whose id comes in extra "key" full screen.
 */
public class FullscreenDemoActivity extends YouTubeFailureRecoveryActivity {
	private String mVideoId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_fullscreen_demo);
		mVideoId = getIntent().getStringExtra("key");
		getYouTubePlayerProvider().initialize(DeveloperKey.DEVELOPER_KEY, this);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		player.setFullscreen(true);
		// When the player reports that it restored its own state, the video is not loaded again,
		// so it does not restart from the beginning.
		if (!wasRestored) {
			player.loadVideo(mVideoId);
		}
	}

	@Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment);
	}
}
