/*
 * Handles a failed YouTube player start for its subclasses. The failure callback shows a dialog
 * naming the reason, and Retry asks the subclass's provider to initialize again with this activity
 * as listener. Success or another failure then comes back through the same callbacks.
 */
package com.ixdabex.tool.freemium.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixdabex.tool.freemium.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Base of the player screens: when the player cannot start, shows the reason with a Retry button
 * that initializes the player again.
 */
public abstract class YouTubeFailureRecoveryActivity extends Activity implements YouTubePlayer.OnInitializedListener {

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.player_error, errorReason.toString()))
				.setPositiveButton(R.string.player_retry, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getYouTubePlayerProvider().initialize(DeveloperKey.DEVELOPER_KEY, YouTubeFailureRecoveryActivity.this);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	/**
	 * Subclasses return the player view or fragment, which is used both for the first
	 * initialization and for every retry.
	 */
	protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
