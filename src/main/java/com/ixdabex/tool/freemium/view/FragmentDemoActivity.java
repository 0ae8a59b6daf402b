/*
 * Plays one YouTube video in a YouTubePlayerFragment and shows that video's description below it.
 * onCreate decodes a JSON intent extra into YoutubeData with Gson, reads a separate video id
 * extra, and initializes the fragment with this activity as the listener. The player then calls
 * onInitializationSuccess, which cues the stored id. Going back plays the app's back transition.
 */
package com.ixdabex.tool.freemium.view;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.ixdabex.tool.freemium.R;
import com.ixdabex.tool.freemium.YoutubeData;
import com.ixdabex.tool.freemium.utils.Utils;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.gson.Gson;

public class FragmentDemoActivity extends YouTubeFailureRecoveryActivity {
	public static final String JSON_ITEM = "JSON_ITEM";
	Gson mGson;
	/**
	 * Static, so the id is shared by every instance of this activity; the latest onCreate wins.
	 */
	private static String mVideoId;
	private TextView mTvDes;
	YoutubeData mYoutubeData = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       mGson = new Gson();
       // Both the extras bundle and this extra must be present: isEmpty on a null string would
       // throw.
       String json = getIntent().getExtras().getString(JSON_ITEM);
		if (!json.isEmpty()) {
			mYoutubeData = mGson.fromJson(json, YoutubeData.class);
		}
		
		
        // Below Honeycomb no layout is set and the player is never initialized, so the activity
        // stays blank.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	       setContentView(R.layout.fragments_demo);
	       mVideoId = getIntent().getExtras().getString("video_id");
	       YouTubePlayerFragment youTubePlayerFragment =(YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment);
	       // Initialization is asynchronous; onInitializationSuccess arrives later on this
	       // listener.
	       youTubePlayerFragment.initialize(DeveloperKey.DEVELOPER_KEY, this);
	       
	       mTvDes = (TextView) findViewById(R.id.frag_demo_tvdes);
	      
	       if (mYoutubeData != null) {
	    	   mTvDes.setText(Html.fromHtml(mYoutubeData.getDesc()));
	       }
	       
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
       // When the player was restored, it already holds its video and position, so cueing again
       // would reset it.
       if (!wasRestored) {
          player.cueVideo(mVideoId);
       }
    }

    /**
     * Returns the fragment that onCreate initialized, found by the same id.
     */
    @Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
    	return (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment);
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super so the back transition applies to the finish that super started.
		Utils.animBackAct(this);
	}
}
