package com.video.tool.freemium.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;

import com.video.tool.freemium.R;
import com.video.tool.freemium.adapter.VideoListAdapter;
import com.video.tool.freemium.ads.GAnalytics;
import com.video.tool.freemium.comparators.SortAtoZ;
import com.video.tool.freemium.constants.MyLog;
import com.video.tool.freemium.db.DBHelper;
import com.video.tool.freemium.http.engine.ConnectionChecker;
import com.video.tool.freemium.internal.DataRepo;
import com.video.tool.freemium.myitems.VideoItem;
import com.video.tool.freemium.utils.Util;
import com.video.tool.freemium.utils.VideoItemParser;

import java.util.ArrayList;
import java.util.Collections;

/**
 * <h1>Local DataBase View</h1> 
 * This Activity shows the list of favourite videos stored in the local database.
 */
public class FavActivity extends Activity {	
	private ArrayList<VideoItem> mVideoList;
	private LinearLayout mProgressBarLayout;
	private LinearLayout mBtnLayout;
	private VideoListAdapter mVideoListAdapter;
	private static TabHost mTabHost = null;
	private DataRepo dataRepo;	
	private LinearLayout mFavHelpLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.activity_fav);        
        
        dataRepo = DataRepo.getInstance(this);	
        
        mProgressBarLayout = (LinearLayout)findViewById(R.id.progressBar_layout);
        mFavHelpLayout = (LinearLayout)findViewById(R.id.addMyFavHelp_layout);
        mBtnLayout = (LinearLayout)findViewById(R.id.btn_layout);
	}

	@Override
	protected void onResume() {		
		super.onResume();
		
		GAnalytics.Log(this, getString(R.string.app_name) + "/FavScreen");
		new GetMyFavList().execute();
	}

	@Override
	protected void onStop() {	
		super.onStop();
		dataRepo.setTableNames(null);
	}	
	
	public Activity getActivity() {
		return this;
	}
	

	/**
	 * This method add the videos from Local DataBase to the ListView.
	 */
	private void addVideoList(ArrayList<VideoItem> videoList) {
		if((videoList != null) && (videoList.size() != 0)){	
			mFavHelpLayout.setVisibility(View.GONE);	
			if(videoList.size() > 2)
			{
				mBtnLayout.setVisibility(View.VISIBLE);
			}	
			else
			{
				mBtnLayout.setVisibility(View.GONE);
			}
			
			ListView listView = (ListView)findViewById(R.id.listView);	
			Collections.sort(videoList, new SortAtoZ());
			mVideoListAdapter = new VideoListAdapter(FavActivity.this, videoList);
			mVideoListAdapter.setShowViewCount(true);
			listView.setAdapter(mVideoListAdapter);	
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				 @Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					 try{
						 if(isConnectivityPresent()){
							 Util.writeSelectedVideoItem(mVideoListAdapter.getVideoItem(position), FavActivity.this);
							 startActivity(new Intent(FavActivity.this, PlayerActivity.class));	                
						 }
					}catch(Exception e)	{
						e.printStackTrace();
					}
				}
			});
		
		}else{
			mFavHelpLayout.setVisibility(View.VISIBLE);	
			mBtnLayout.setVisibility(View.GONE);
		}
	}  

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list_btn_refresh_icon:	
			refreshList();
			break;
		case R.id.btn_play_all:
			playAllVideos();
			break;

		default:
			break;
		}
	}
	private void playAllVideos(){
		if(mVideoListAdapter != null){
			final String items [] = {"Play with ShuffleOn",
                    "Play From Top",
                    "Play From Bottom",};
			final AlertDialog.Builder builder = new AlertDialog.Builder(FavActivity.this);
			builder.setTitle("Select order of playing videos:");
			builder.setItems(items, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog,  int pos) {		    	
			    	Intent playerIntent = new Intent(FavActivity.this, PlayerActivity.class);
			    	boolean playFromBottom = false;
			    	if(pos == 0){
			    		playerIntent.putExtra("key_bundle_shuffle_on", true);
			    	}else if(pos == 2){
			    		playFromBottom = true;
			    	}
			    	Util.writeSelectedVideoList(mVideoListAdapter.getVideoList(), FavActivity.this,playFromBottom);
			    	startActivity(playerIntent);
			    }
			}).show();			


		}
	}
	private void refreshList(){	
		new GetMyFavList().execute();
	}

	private void clearListItems() {		
		ListView listView = (ListView)findViewById(R.id.listView); 
		mVideoListAdapter = null;
		listView.setAdapter(mVideoListAdapter); 
		mFavHelpLayout.setVisibility(View.GONE);		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {     
        if (keyCode == KeyEvent.KEYCODE_BACK && mTabHost != null)
        {        	
        	mTabHost.setCurrentTab(0);
        	return true;
        }   
        
        return super.onKeyDown(keyCode, event);
	}
	
	private void showConnectivityErrorDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setIcon(null);
		builder.setTitle(null);
		builder.setMessage("YOU MUST ENABLE YOUR DATA CONNECTION (WIFI or 3G), TO ACCESS MOVIES");
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("Settings",new  DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {	
				Intent settingPage = new Intent(Settings.ACTION_SETTINGS );
				 startActivityForResult(settingPage, 0); 
				 dialog.dismiss();
			}
		});
		builder.setNegativeButton("Cancel", new  DialogInterface.OnClickListener() {           
			@Override
	        public void onClick(DialogInterface dialog, int id) {
	        	dialog.dismiss();
	        }
	    });

		AlertDialog alert = builder.create();
		alert.show();	
	}
		
	private boolean isConnectivityPresent(){
		boolean isPresent = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		ConnectionChecker connectionChecker = new ConnectionChecker(this, cm, this);
		if (connectionChecker.isOnline()) {			 
			 isPresent = true;
		}else{			
			showConnectivityErrorDialog();
		}
		
		return isPresent;
	}
	

	/**
	 * This Background Thread Creates a small thread in background and load the Local Database videos into ListView.
	 */
	private class GetMyFavList extends AsyncTask<Void, Void, ArrayList<VideoItem>> {
		@Override
		protected void onPreExecute() {		
			super.onPreExecute();
			clearListItems();
			mProgressBarLayout.setVisibility(View.VISIBLE);	
		}

		@Override
		protected ArrayList<VideoItem> doInBackground(Void... params) {
			mVideoList = null;	// To avoid duplicate entries
			try{				
				DBHelper dbHelper = DBHelper.getInstance(FavActivity.this);
				ArrayList<VideoItem> favList = VideoItemParser.parseFromCursor(dbHelper.searchMyFav("fav"));	
					mVideoList = addToParentFavList(favList);
			}catch(Exception e){
				MyLog.Log("doInBackground FavActivity Exception: " + e.toString());
			}			
			return mVideoList;
		}  


		private ArrayList<VideoItem> addToParentFavList(ArrayList<VideoItem> childList){
			if((childList != null) && (childList.size() != 0)){
				Collections.sort(childList, new SortAtoZ());
				if(mVideoList == null){ //Initialize mVideoList
					mVideoList = new ArrayList<VideoItem>();
				}
				for(int i = 0 ; i < childList.size(); i++){
					mVideoList.add(childList.get(i));
				}
				return mVideoList;
			}
			
			return mVideoList;
		}		

		@Override
		protected void onPostExecute(ArrayList<VideoItem> result) {		
			super.onPostExecute(result);
			mProgressBarLayout.setVisibility(View.GONE);	
			addVideoList(result);
		}
	}	
	
	
	public static void setTabHost(TabHost tabHost)
	{
		mTabHost = tabHost;
	}
}
