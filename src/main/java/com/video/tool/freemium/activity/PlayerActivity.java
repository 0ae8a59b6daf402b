/*
 * Plays a list of videos read by Util.readSelectedVideoList in a full-screen VideoView. It starts
 * at index 0, or at a random index when the shuffle extra is set. For the video at mCurrentIndex,
 * startVideo picks one of three sources: a local path, an HD link fetched in the background by
 * GetRtspLink, or the item's low-band RTSP URL; every path ends in playVideo. playVideo hooks
 * completion to playNextVideo, so playback keeps moving through the list (wrapping or reshuffling)
 * until a one-item list finishes the activity. A phone-state listener registered in onCreate
 * pauses playback during calls and resumes it when the line goes idle; onDestroy unregisters it.
 */
package com.video.tool.freemium.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.video.tool.freemium.R;
import com.video.tool.freemium.ads.GAnalytics;
import com.video.tool.freemium.ads.ShowBannerAds;
import com.video.tool.freemium.constants.MyLog;
import com.video.tool.freemium.http.engine.ConnectionChecker;
import com.video.tool.freemium.http.engine.GetHDUrl;
import com.video.tool.freemium.internal.DataRepo;
import com.video.tool.freemium.myitems.VideoItem;
import com.video.tool.freemium.utils.Util;

import java.net.URLDecoder;
import java.util.ArrayList;

public class PlayerActivity extends Activity
{

    /**
     * User-facing texts shown either in the loading layout through updateProgressMsg or in the
     * alert built by showErrorAlert.
     */
    protected static final String MSG_COMM_ERR = "Communications Error";
    protected static final String MSG_RECONNECTING = "pls wait, re-connecting to sever";
    protected static final String MSG_ERR = "An error occurred during the retrieval of the video. This could be due to network issues. Please try again later.";
    protected static final String MSG_HD_WAIT = "Pls wait, initial buffering of HD video will take some time..";
    protected static final String MSG_HD_BAND = "Requesting for HD Video";
    protected static final String MSG_LOW_BAND = "Buffering low-band width Video";
    protected static final String MSG_HD_LINK_ERR = "HD Video link is broken or could not connect to server.";
    private VideoView mVideoView;
    private MediaController mMediaController;
    private ArrayList<VideoItem> mVideoList;
    private LinearLayout mLoadingLayout;
    private TextView mProgressMessage;
    /**
     * Position in mVideoList of the video being played; moved by playNextVideo, by the alert's
     * Play Next button and, in shuffle mode, by onCreate.
     */
    private int mCurrentIndex = 0;
    /**
     * Indices already played in shuffle mode; it is cleared once it holds as many entries as the
     * list, which starts a new shuffle round.
     */
    private ArrayList<Integer> mCompletedIndexList;
    private boolean mShuffleOn = false;
    private DataRepo dataRepo;
    /**
     * Stream code passed to GetHDUrl.getRtspUrl for HD links; onCreate replaces it with "22" on
     * displays taller than 480 pixels.
     */
    private String mDecodeStreamCode = "18";
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    /**
     * Set only when the call listener itself paused a playing video, so the idle state resumes
     * only playback that a call interrupted.
     */
    private boolean isPausedInCall = false;

    /**
     * Playback position in milliseconds saved when a call rings or goes off-hook, used to seek
     * back on idle.
     */
    private int videoPos;
    RelativeLayout mAdLayout;
    LinearLayout mLineLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws; the flags that
        // follow make the window full screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        setContentView(R.layout.activity_player);

        dataRepo = DataRepo.getInstance(getApplicationContext());

        // Keeps the screen on while playing; onDestroy clears this flag again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mVideoView = (VideoView) findViewById(R.id.videoView);
        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);

        mProgressMessage = (TextView) findViewById(R.id.progress_msg);
        mLineLayout = (LinearLayout) findViewById(R.id.line_layout);

        // When offline, the line layout is hidden; the ad layout is hidden too if it has been set.
        if (!isConnectivityPresent()) {
            if (mAdLayout != null) {
                mAdLayout.setVisibility(View.GONE);
            }
            mLineLayout.setVisibility(View.GONE);
        }

        mCompletedIndexList = new ArrayList<Integer>();
        mVideoList = Util.readSelectedVideoList(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            mShuffleOn = extras.getBoolean("key_bundle_shuffle_on",
                    false);
        }

        // In shuffle mode the first video is random: Util.getRandomNumber gets the played indices
        // and the list size, and the chosen index is recorded so later picks can use it.
        if (mShuffleOn)
        {
            if (mCompletedIndexList.size() == mVideoList.size())
            {
                mCompletedIndexList.clear();
            }
            mCurrentIndex = Util.getRandomNumber(mCompletedIndexList,
                    mVideoList.size());
            mCompletedIndexList.add(mCurrentIndex);
        }

        // set HD-Quality
        if (getWindowManager().getDefaultDisplay().getHeight() > 480)
        {
            mDecodeStreamCode = "22";
        }
        // The call listener is registered before playback starts, so a call during the first video
        // is handled too.
        handleInComingCalls();
        // The stored HD preference decides whether a streamed first video uses the HD fetch or the
        // low-band link.
        startVideo(dataRepo.isPlayHDVideo());
    }

    @Override
    public void onBackPressed() {
        // When MainTabActivity.shouldPlayVideoAd returns true, back shows the interstitial instead
        // of calling super, so this press does not leave the activity.
        if (MainTabActivity.shouldPlayVideoAd(this)) {
            /*show interstitial on back pressed */
            MainTabActivity.vungleShowInterstitial(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Called on every resume, including the first one after onCreate, where startVideo has
        // already started the view; this restarts what onStop paused.
        ShowBannerAds.showPlayerAd(this);
        if (mVideoView != null) mVideoView.start();
        GAnalytics.Log(this,getString(R.string.app_name)+"/PlayerScreen");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mVideoView != null)
        {
            // The view is stopped and set to null so that later null checks in onResume, onStop
            // and the call listener skip it.
            mVideoView.stopPlayback();
            mVideoView = null;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // LISTEN_NONE removes the call-state listener registered in handleInComingCalls.
        if (phoneStateListener != null){
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Only pauses; the position is kept and onResume continues from it.
        if (mVideoView != null) mVideoView.pause();
    }

    public void onClick(View v) {
    }

    private void getPaidApp() {
        if (mVideoView != null) {
            mVideoView.pause();
        }

        String paidPackageName = "com.playmusic.videopro";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + paidPackageName));
        startActivity(intent);
    }

    public void updateProgressMsg(String progMsg)
    {
        // Sets the text and makes the loading layout visible; the prepared listener in playVideo
        // hides it again. Exceptions here are swallowed.
        try
        {
            mProgressMessage.setText(progMsg);
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
        catch (Exception e)
        {
        }
    }

    public void startVideo(boolean playHDVideo)
    {
        try
        {
            // Does nothing when the list is null or mCurrentIndex is past its end.
            if (mVideoList != null)
            {
                if (mCurrentIndex < mVideoList.size())
                {
                    VideoItem selectedVideoItem = mVideoList
                            .get(mCurrentIndex);
                    // A local path counts only when it is longer than two characters; for example,
                    // "ab" falls through to streaming. Local files go through playVideo with isHD
                    // true, so they also show the HD wait message.
                    if (selectedVideoItem.getLocalPath() != null && selectedVideoItem.getLocalPath().length() > 2)
                    {
                        MyLog.Log("Playing from Local Storage");
                        playVideo(selectedVideoItem.getLocalPath(), true);
                    }
                    else
                    {
                        // The HD source needs a network fetch, so it goes through an AsyncTask;
                        // the low-band branch below plays the item's stored link at once.
                        if (playHDVideo)
                        {
                            updateProgressMsg(MSG_HD_BAND);
                            String videoId = selectedVideoItem.getVideoId();
                            // The HD link is fetched off the UI thread. Playback starts in
                            // onPostExecute, which shows the error alert if the fetch returns null.
                            new GetRtspLink().execute(videoId);
                        }
                        else
                        {
                            updateProgressMsg(MSG_LOW_BAND);
                            // Playing LOW-BAND BIT LINK
                            String rtspLowLink = selectedVideoItem
                                    .getRtspUrl();
                            playVideo(rtspLowLink, false);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Failures here are only logged; no alert is shown to the user.
            e.printStackTrace();
            MyLog.Log("Exception: PlayerActivity -> " + e.toString());
        }
    }

    private void playNextVideo()
    {
        // A one-item list finishes the activity when its video ends instead of replaying it.
        if (mVideoList.size() == 1)
        {
            finish();
        }
        else
        {
            // Shuffle uses the same round logic as onCreate: clear the played indices when all
            // have been used, pick, then record the pick.
            if (mShuffleOn)
            {
                if (mCompletedIndexList.size() == mVideoList.size())
                {
                    mCompletedIndexList.clear();

                }
                mCurrentIndex = Util.getRandomNumber(mCompletedIndexList,
                        mVideoList.size());
                mCompletedIndexList.add(mCurrentIndex);
            }
            else
            {
                // Sequential order wraps around; with 3 videos, index 2 goes back to 0.
                if (mCurrentIndex >= mVideoList.size() - 1)
                {
                    mCurrentIndex = 0;
                }
                else
                {
                    mCurrentIndex++;
                }
            }
            // The HD preference is read again for every next video, so a change made in DataRepo
            // applies from the next item on.
            startVideo(dataRepo.isPlayHDVideo());
        }
    }

    private void playVideo(String rtspLink, boolean isHD)
    {
        try
        {
            // For HD, the wait message set just below replaces this text.
            if (rtspLink == null || rtspLink.length() == 0) {
                updateProgressMsg(MSG_HD_LINK_ERR);
            }

            if (isHD) updateProgressMsg(MSG_HD_WAIT);

            Uri rtspUri = Uri.parse(rtspLink);
            // The completion and prepared listeners are set again on each call, so they always
            // belong to the current video.
            mVideoView.setVideoURI(rtspUri);
            mVideoView.setOnCompletionListener(new OnCompletionListener()
            {
                public void onCompletion(MediaPlayer mp)
                {
                    // Next Video
                    playNextVideo();
                }
            });

            // Hides the loading layout once the stream is ready, which clears whatever progress
            // text was shown.
            mVideoView.setOnPreparedListener(new OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer mp)
                {
                    if (mLoadingLayout != null)
                    {
                        mLoadingLayout.setVisibility(View.GONE);
                    }
                }
            });

            // The custom error listener is installed only for links containing "http"; other links
            // keep whatever error listener the view already has.
            if (rtspLink.indexOf("http") >= 0)
            {
                mVideoView.setOnErrorListener(new OnErrorListener()
                {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra)
                    {
                        // Lists of more than four videos skip a failing video; shorter lists show
                        // the error alert. For example, with 5 videos the next one plays.
                        // Returning true marks the error as handled, so MediaPlayer does not then
                        // call the completion listener.
                        if (mVideoList.size() > 4)
                        {
                            playNextVideo();
                        }
                        else
                        {
                            showErrorAlert(MSG_ERR);
                        }
                        return true;
                    }
                });
            }

            // A new MediaController is attached for every video and shown for 10 * 1000 ms, which
            // is 10 seconds.
            mMediaController = new MediaController(this);
            mVideoView.setMediaController(mMediaController);
            mMediaController.show(10 * 1000);
            mVideoView.requestFocus();
            // start may be called before preparation ends; VideoView begins playback once the
            // stream is prepared.
            mVideoView.start();
            toastVideoName();

        }
        catch (Exception e)
        {
            // Any exception while setting up, including a null link, ends in the generic error
            // alert.
            showErrorAlert(MSG_ERR);
        }
    }

    private void toastVideoName()
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (mCurrentIndex <= mVideoList.size() - 1)
                {
                    VideoItem videoItem = mVideoList
                            .get(mCurrentIndex);
                }
            }
        });
    }

    private void showErrorAlert(String msg)
    {
        try
        {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setIcon(null);
            builder.setTitle(null);
            builder.setMessage(msg);
            builder.setInverseBackgroundForced(true);
            // Back finishes the player.
            builder.setPositiveButton("Back",
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            finish();
                            dialog.dismiss();
                        }
                    });

            // Play next video
            if (mVideoList.size() > 1
                    && mCurrentIndex != mVideoList.size() - 1)
            {
                builder.setNegativeButton("Play Next",
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog,
                                                int which)
                            {
                                mCurrentIndex++;
                                startVideo(dataRepo.isPlayHDVideo());
                            }
                        });
            }

            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e)
        {
            // Failures while showing the dialog, for example after the activity has finished, are
            // only logged.
            MyLog.Log("Problem showing error dialog: " + e.toString());
        }

    }

    // Fetches the HD stream link for a video id
    class GetRtspLink extends AsyncTask<String, Void, String>
    {
        /**
         * Runs on a background thread. It returns whatever GetHDUrl produced, or null if the fetch
         * threw; decoding a null link for the log throws, which is caught, and rtspStr stays null.
         */
        @Override
        protected String doInBackground(String... params)
        {
            String rtspStr = null;
            try
            {
                String videoId = params[0];
                rtspStr = GetHDUrl.getRtspUrl(mDecodeStreamCode, true, videoId);
                MyLog.Log("RTSP Link-> "
                        + URLDecoder.decode(rtspStr));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                MyLog.Log("Exception: GetRtspLink -> " + e.toString());
            }

            return rtspStr;
        }

        @Override
        protected void onPostExecute(String link)
        {
            super.onPostExecute(link);
            if (link != null)
            {
                playVideo(link, true);
            }
            else
            {
                showErrorAlert(MSG_HD_LINK_ERR);
            }
        }
    }

    private void handleInComingCalls()
    {
        try
        {
            // HANDLE CALL
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Call-state callbacks either pause playback and save its position, or resume it if
            // that pause was theirs.
            phoneStateListener = new PhoneStateListener()
            {
                public void onCallStateChanged(int state, String incomingNumber)
                {
                    switch (state)
                    {
                        case TelephonyManager.CALL_STATE_IDLE:
                        {
                            // Resumes only if this listener paused the video and the video is not
                            // already playing. It shows the controller and the reconnecting
                            // message, then seeks to the saved position when that position is
                            // above zero.
                            if (mVideoView != null && isPausedInCall)
                            {
                                isPausedInCall = false;

                                if (!mVideoView.isPlaying())
                                {
                                    if (mMediaController != null) mMediaController.show(10 * 1000);

                                    if (mLoadingLayout != null)
                                    {
                                        mLoadingLayout.setVisibility(View.VISIBLE);
                                    }
                                    updateProgressMsg(MSG_RECONNECTING);
                                    if (videoPos > 0)
                                    {
                                        mVideoView.seekTo(videoPos);
                                        mVideoView.start();
                                    }
                                    else
                                    {
                                        mVideoView.start();
                                    }
                                }
                            }
                            break;
                        }
                        // Ringing and off-hook are treated the same way: a playing video is paused
                        // and its position saved.
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                        case TelephonyManager.CALL_STATE_RINGING:
                        {
                            if (mVideoView != null && mVideoView.isPlaying())
                            {
                                videoPos = mVideoView.getCurrentPosition();
                                mVideoView.pause();
                                isPausedInCall = true;
                            }
                            break;
                        }
                    }
                }
            };

            // Registration happens only after both the manager and the listener are set; any
            // exception in this setup is swallowed, and call handling is then simply absent.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        catch (Exception e)
        {
        }

    }

    /**
     * Checks if connectivity is present on device.
     *
     * @return true if enabled, false if not.
     */
    private boolean isConnectivityPresent()
    {
        // Returns ConnectionChecker.isOnline directly; unlike the search screen's version, it
        // shows no dialog.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectionChecker connChecker = new ConnectionChecker(this, cm, this);
        return connChecker.isOnline();
    }
}
