/*
 * Shows a category list and a video panel side by side inside a HorizontalScrollView, and lets the
 * user swipe or scroll between them. Choosing a category stores it, scrolls the panel into view
 * and starts GetVideoList. GetVideoList adds the sort order and paging parameters to the category
 * URL, fetches the videos on a background thread and passes the result to addVideoList. The
 * passTouchToMainList and passTouchToHorizontalScrollView flags are shared by three touch
 * listeners. They decide whether the scroll view forwards touches to the category list or scrolls
 * itself, and each ACTION_UP restores the default. Every load first calls isConnectivityPresent,
 * which shows a settings dialog when the device is offline.
 */
package com.video.tool.freemium.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.video.tool.freemium.R;
import com.video.tool.freemium.adapter.MainListAdapter;
import com.video.tool.freemium.adapter.VideoSongListAdapter;
import com.video.tool.freemium.ads.GAnalytics;
import com.video.tool.freemium.constants.MyLog;
import com.video.tool.freemium.http.engine.ConnectionChecker;
import com.video.tool.freemium.http.engine.GData;
import com.video.tool.freemium.internal.DataRepo;
import com.video.tool.freemium.myitems.MainListItem;
import com.video.tool.freemium.myitems.VideoItem;
import com.video.tool.freemium.utils.Util;

import java.util.ArrayList;

/**
 * It contains Main Category List. 
 * Clicking on any item of main list will fetch videos from server and scroll to the video listing.
 *
 */
public class SwipeHomeActivity extends Activity {

	private DataRepo dataRepo;
	/**
	 * Static, so it is shared across instances and reassigned in every onCreate before
	 * addSwipeViews uses it.
	 */
	private static LayoutInflater mInflater = null;

	private int mScreenWidth;
	/**
	 * Width of the spacer between the category list and the video panel, nine tenths of the
	 * screen; onKeyDown also uses it as its threshold.
	 */
	private int mSwipeDummyWidth;
	private LinearLayout mParentLayout;
	private View mSwipeVideoListView;

	private ListView mMainListView;
	private MainListAdapter mMainListAdapter;
	/**
	 * Static, so the category list is read from storage only while this is null and is then reused
	 * by later instances in the same process.
	 */
	private static ArrayList<MainListItem> mMainList;

	private HorizontalScrollView mHorizontalScrollView;

	private LinearLayout mProgressBarLayout;
	private ListView mVideoListView;
	private VideoSongListAdapter mVideoListAdapter;
	private TextView mErrorTextView;
	/**
	 * Category URL without sort or paging parameters; while it is null a spinner change does not
	 * fetch anything.
	 */
	private String mVideoDownloadUrl;

	private Spinner mSpinnerOrderBy;
	private String[] mOrderBy = {"Most Popular", "Top Rated", "Most Recent"};
	/**
	 * Query suffix chosen by the spinner; while it is null doInBackground appends nothing for
	 * ordering.
	 */
	private String orderByStr;
	/**
	 * The spinner reports its initial selection once; this flag makes that first callback only
	 * record the order without starting a second fetch.
	 */
	private Boolean firstTime = true;

	private final int NO_OF_VIDEO_PER_LIST = 50;
	/**
	 * One-based start-index of the next request. It is reset to 1 for a new category or order and
	 * advanced by the result size, so it becomes 51 after 50 videos.
	 */
	private int startVideoCount = 1;

	private int xStart;
	private int yStart;

	/**
	 * Touch routing: while true the scroll view feeds events to the category list; touching the
	 * video panel turns it off until the next ACTION_UP.
	 */
	private Boolean passTouchToMainList = true;
	private Boolean passTouchToHorizontalScrollView = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swipe_home);

		mParentLayout = (LinearLayout) findViewById(R.id.swipe_parent_layout);

		mInflater = (LayoutInflater) this.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

		dataRepo = DataRepo.getInstance();

		mMainListView = (ListView) findViewById(R.id.listView);

		initializeViews();		
	}


	private void initializeViews() {		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		mScreenWidth = displaymetrics.widthPixels;

		// The category list is pinned to exactly one screen width so that it fills the screen when
		// scrolled fully left.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth, LayoutParams.WRAP_CONTENT);
		mMainListView.setLayoutParams(params);

		addSwipeViews();

		if (mMainList == null) {
			mMainList = Util.readMainList(SwipeHomeActivity.this);
		}

		addMainList();	
	}


	@Override
	protected void onResume() {
		super.onResume();
		GAnalytics.Log(this,getString(R.string.app_name)+"/"+"Top Artist");

	}


	@Override
	protected void onPause() {
		super.onPause();

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

	}


	private void addSwipeViews() {
		// Example: on a 720 px wide screen the spacer is 648 px.
		mSwipeDummyWidth = (mScreenWidth*9)/10;
		LayoutParams params = new LayoutParams(mSwipeDummyWidth,LayoutParams.WRAP_CONTENT);
		View dummyLayout = mInflater.inflate(R.layout.activity_swipe_dummy, null);
		mParentLayout.addView(dummyLayout, params);		


		params = new LayoutParams(mScreenWidth,LayoutParams.WRAP_CONTENT);
		mSwipeVideoListView = mInflater.inflate(R.layout.activity_swipe_video_list, null);

		// The panel is added only if it is not already attached, because a view with a parent
		// cannot be added a second time.
		if(mSwipeVideoListView.getParent()==null){
			mParentLayout.addView(mSwipeVideoListView, params);	
		}		

		//Disabling touch in whole View
		mSwipeVideoListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Touches on the panel background are consumed and switch the routing away from
				// the category list.
				passTouchToMainList = false;
				passTouchToHorizontalScrollView = true;

				return true;
			}
		});

		mSpinnerOrderBy = (Spinner) mSwipeVideoListView.findViewById(R.id.spinner_order_by);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,mOrderBy);	
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		mSpinnerOrderBy.setAdapter(adapter);
		mSpinnerOrderBy.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {		


				try {
					((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);

					int pos = mSpinnerOrderBy.getSelectedItemPosition();
					// The positions follow mOrderBy: 0 Most Popular, 1 Top Rated, 2 Most Recent.
					if (pos == 0) {
						orderByStr = "&orderby=viewCount&time=all_time";
					} else if (pos == 1) {
						orderByStr = "&orderby=rating&time=all_time";
					} else if (pos == 2) {
						orderByStr = "&orderby=published";
					}

					// A new order starts again from the first result.
					startVideoCount = 1;
					if (!firstTime && mVideoDownloadUrl != null) {
						new GetVideoList().execute(mVideoDownloadUrl);
					}

					firstTime = false;

				} catch (Exception e) {}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		mVideoListView = (ListView) mSwipeVideoListView.findViewById(R.id.listView);

		//Touches on the video list are not consumed; releasing resets the touch routing
		mVideoListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MyLog.Log("VideoListLayout --> OnTouch");
				passTouchToMainList = false;

				// Lifting the finger restores the default routing. The listener returns false so
				// that the list still scrolls and handles clicks.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					passTouchToMainList = true;
					passTouchToHorizontalScrollView = false;

					xStart = 0;
					yStart = 0;
				}
				return false;
			}
		});

		mProgressBarLayout = (LinearLayout) mSwipeVideoListView.findViewById(R.id.progressBar_layout);
		mErrorTextView = (TextView) mSwipeVideoListView.findViewById(R.id.textView); 

		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);

		mHorizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true after forwarding stops the scroll view from scrolling while the
				// category list takes the gesture; in the other branch, false lets the scroll view
				// handle the swipe.
				if (passTouchToMainList) {
					mMainListView.onTouchEvent(event);
				}else{
					if (event.getAction() == MotionEvent.ACTION_UP) {
						passTouchToMainList = true;
						passTouchToHorizontalScrollView = false;

						xStart = 0;
						yStart = 0;
					}
					return false;
				}

				return true;		
			}
		});


	}


	//Add main list view
	private void addMainList() {
		// Sets the adapter and click handling on the category list; it does nothing when no
		// category list could be read.
		if(mMainListView == null){
			mMainListView = (ListView) findViewById(R.id.listView);
		}

		if(mMainList != null){
			if(mMainListAdapter == null){
				// The adapter is created once; single-choice mode keeps the chosen category shown
				// as checked.
				mMainListAdapter = new MainListAdapter(this, mMainList);
				mMainListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);	
			}
			mMainListView.setAdapter(mMainListAdapter);


			// With no selection (-1) the first category is checked and loaded without scrolling;
			// when offline, "No Connection!" is shown together with the settings dialog.
			if (mMainListView.getSelectedItemPosition() < 0) {
				mMainListView.setSelectionFromTop(0, 0);
				mMainListView.setSelection(0);
				mMainListView.setItemChecked(0, true);		
				mMainListAdapter.notifyDataSetChanged();	

				if(!isConnectivityPresent()){
					mErrorTextView.setText("No Connection!");									
					mErrorTextView.setVisibility(View.VISIBLE);	
				}else{
					loadSelectedItemList(0, false);
				}
			}

			mMainListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					try{ 
						// When offline the click is ignored; isConnectivityPresent has already
						// shown the dialog.
						if(isConnectivityPresent()){
							loadSelectedItemList(position, true);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});				
		}
	}


	/**
	 * Loads the videos of the category at position. The fetch always starts from the item's
	 * recently-added URL, and the spinner's order is appended later in doInBackground.
	 */
	private void loadSelectedItemList(int position, Boolean animateView){
		if(mMainListAdapter != null){
			if (animateView) {
				// Scrolls to the right end after 100 ms, which brings the video panel into view.
				mHorizontalScrollView.postDelayed(new Runnable() {
					public void run() {						
						mHorizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);		
					}
				}, 100L);				
			}

			startVideoCount = 1;

			MainListItem selectedItem = mMainListAdapter.getMainItem(position);
			Util.writeSelectedMainItem(selectedItem, SwipeHomeActivity.this);			
			mVideoDownloadUrl = selectedItem.getUrlRecentlyAdded();

			new GetVideoList().execute(mVideoDownloadUrl);

		}
	}


	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground runs off it. A null
	 * URL or any exception yields null, which addVideoList shows as "No Videos Found!".
	 */
	private class GetVideoList extends AsyncTask<String, Void, ArrayList<VideoItem>>{

		protected void onPreExecute() {
			super.onPreExecute();

			clearListItems();
			mProgressBarLayout.setVisibility(View.VISIBLE);
		}

		protected ArrayList<VideoItem> doInBackground(String... params) {
			String downloadUrl = params[0];

			if(downloadUrl == null){
				return null;
			}else{
				if (orderByStr != null) {
					downloadUrl += orderByStr;
				}

				// Example: base + "&orderby=rating&time=all_time" +
				// "&start-index=1&max-results=50".
				downloadUrl += "&start-index="+startVideoCount+"&max-results="+NO_OF_VIDEO_PER_LIST;

				try{
					return GData.getGData(downloadUrl, SwipeHomeActivity.this, dataRepo.getNewCacheHTTPDirPath());
				}catch(Exception e){
					return null;
				}
			}
		}

		protected void onPostExecute(ArrayList<VideoItem> result) {
			super.onPostExecute(result);

			// The progress bar is hidden before addVideoList runs, because addVideoList shows its
			// error text only when the bar is not shown.
			mProgressBarLayout.setVisibility(View.GONE);				
			addVideoList(result,true);
		}
	}


	/**
	 * Scrolls back to the left end after 100 ms, bringing the category list into view.
	 */
	private void rollBackVideoListView(){
		mHorizontalScrollView.postDelayed(new Runnable() {
			public void run() {						
				mHorizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);		
			}
		}, 100L);
	}


	private void clearListItems(){
		// Setting a null adapter empties the video list.
		mVideoListAdapter = null;
		if(mVideoListView != null){
			mVideoListView.setAdapter(mVideoListAdapter);
		}
		mErrorTextView.setVisibility(View.GONE);	
	}


	/**
	 * Shows the fetched videos, or the "No Videos Found!" text when the result is null or empty.
	 * loadImage is passed on to the new adapter.
	 */
	private void addVideoList(ArrayList<VideoItem> videoList, Boolean loadImage){
		if (videoList == null || videoList.size() == 0) {
			clearListItems();

			if (!mProgressBarLayout.isShown()) {
				mErrorTextView.setText("No Videos Found!");									
				mErrorTextView.setVisibility(View.VISIBLE);			
			}

		}else{
			mErrorTextView.setVisibility(View.GONE);

			startVideoCount += videoList.size();

			// List ads are switched off on the adapter class before the adapter is built.
			VideoSongListAdapter.setShowListAd(false);

			mVideoListAdapter = new VideoSongListAdapter(this, videoList);

			mVideoListAdapter.setLoadImage(loadImage);
			mVideoListView.setAdapter(mVideoListAdapter);

			mVideoListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try{ 
						if(isConnectivityPresent()){
							VideoItem selectedItem = mVideoListAdapter.getVideoItem(position);

							// Ad items do nothing. A video sets HD playback, is stored as the
							// selected item and opens the download popup.
							if (!selectedItem.isAd()) {
								dataRepo.setPlayHDVideo(true);

								Util.writeSelectedVideoItem(selectedItem, SwipeHomeActivity.this);

								DownloadPopUp downloadPopUp = DownloadPopUp.getInstance(SwipeHomeActivity.this);
								downloadPopUp.showDownloadPopUp(selectedItem);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});

		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// Back scrolls the video list out of view when its left edge is visible on screen, i.e.
		// left of the dummy width; otherwise the menu popup is shown in place of the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			Rect outRect = new Rect();
			mSwipeVideoListView.getGlobalVisibleRect(outRect);
			MyLog.Log("OutPut Rect: "+outRect.toString());

			// Example: with the panel fully in view its left edge is 0, which is less than 648, so
			// Back scrolls to the category list.
			if(outRect.left < mSwipeDummyWidth){
				rollBackVideoListView();
				return true;
			}else{
				showMenuPopUp();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Builds an untitled translucent menu dialog that closes on Back or on a touch outside it.
	 * Each of the three buttons dismisses the dialog before acting.
	 */
	private void showMenuPopUp(){
		final Dialog dialog = new Dialog(this,R.style.Theme_Dialog_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.dialog_menu_popup);
		dialog.setTitle(null);
		dialog.setCancelable(true);	  

		ImageView rateApp = (ImageView) dialog.findViewById(R.id.rateApp);
		rateApp.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				rateApp();
			}
		});

		ImageView moreApps = (ImageView) dialog.findViewById(R.id.moreApps);
		moreApps.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				MainTabActivity.moreApps(SwipeHomeActivity.this.getActivity());
			}
		});		

		ImageView exitApp = (ImageView) dialog.findViewById(R.id.exitApp);
		exitApp.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				exitApp();
			}
		});

		dialog.show();
	}


	/**
	 * Gives the anonymous listeners a reference to this activity.
	 */
	public Activity getActivity(){
		return this;
	}


	/**
	 * Opens the market details page for this app's own package name.
	 */
	private void rateApp(){
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + getPackageName()));
		startActivity(intent);
	}


	private void exitApp(){
		// The process is killed after finish, so the static fields start empty on the next launch.
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}


	/**
	 * Offline prompt: "Settings" opens the system settings screen with request code 0, and
	 * "Cancel" only dismisses.
	 */
	private void showConnectivityErrorDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setCancelable(true);		
		builder.setIcon(null);
		builder.setTitle(null);

		builder.setMessage("YOU MUST ENABLE YOUR DATA CONNECTION (WIFI or 3G), TO ACCESS VIDEOS");

		builder.setInverseBackgroundForced(true);

		builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent settingPage = new Intent(Settings.ACTION_SETTINGS);
				startActivityForResult(settingPage, 0);			
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}


	/**
	 * Shows the connectivity dialog as a side effect when offline, so callers only have to skip
	 * their work on false.
	 */
	private boolean isConnectivityPresent() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean result;

		ConnectionChecker connectionChecker = new ConnectionChecker(SwipeHomeActivity.this,cm,SwipeHomeActivity.this);		
		if(connectionChecker.isOnline()){
			result = true;
		}else{
			showConnectivityErrorDialog();
			result = false;
		}
		return result;
	}
}
