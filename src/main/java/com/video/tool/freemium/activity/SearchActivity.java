/*
 * Search screen: the user's text is turned into a search URL, results are fetched in the
 * background, and the results are shown in a list. Two background tasks, one for the web query and
 * one reading a local database, both end in addVideoList. Each sets isSearchingInDB first, which
 * decides whether results are sorted A to Z. Tapping a non-ad item while online sets the HD
 * preference, stores the item through Util and opens DownloadPopUp. A static TabHost, set by
 * setTabHost, lets the back key return to the first tab.
 */
package com.video.tool.freemium.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.video.tool.freemium.R;
import com.video.tool.freemium.adapter.VideoSongListAdapter;
import com.video.tool.freemium.ads.GAnalytics;
import com.video.tool.freemium.ads.ShowBannerAds;
import com.video.tool.freemium.comparators.SortAtoZ;
import com.video.tool.freemium.db.DBHelper;
import com.video.tool.freemium.http.engine.ConnectionChecker;
import com.video.tool.freemium.http.engine.GData;
import com.video.tool.freemium.internal.DataRepo;
import com.video.tool.freemium.myitems.VideoItem;
import com.video.tool.freemium.utils.Util;
import com.video.tool.freemium.utils.VideoItemParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

public class SearchActivity extends Activity
{
    private DataRepo dataRepo;

    private LinearLayout mProgressBarLayout;
    private TextView mProgressText;
    private TextView mErrorTextView;
    private EditText mSearchEditText;
    private VideoSongListAdapter mVideoListAdapter;
    /**
     * Static, so the tab host is shared by every instance of this screen; onKeyDown uses it when
     * it is not null.
     */
    @SuppressWarnings("deprecation")
    private static TabHost mTabHost;
    /**
     * True when the last results came from the database; only then does addVideoList sort them.
     */
    private boolean isSearchingInDB = true;


    /**
     * The encoded query goes between these two parts; the suffix adds a category filter and asks
     * for at most 50 results.
     */
    private final String SEARCH_URL_START = "http://gdata.youtube.com/feeds/api/videos?q=";
    private final String SEARCH_URL_END = "&category=Music&max-results=50";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        dataRepo = DataRepo.getInstance(this);
        mSearchEditText = (EditText) findViewById(R.id.searchEditText);
        mErrorTextView = (TextView) findViewById(R.id.textView);
        mProgressBarLayout = (LinearLayout) findViewById(R.id.progressBar_layout);
        mProgressText = (TextView) findViewById(R.id.progressText);
        // Starts with an empty, focused search box.
        showSearchBox();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        ShowBannerAds.showAds(this);
        GAnalytics.Log(this,getString(R.string.app_name)+"/SearchList");
    }

    private void addVideoList(ArrayList<VideoItem> videoList)
    {
        // A null or empty result clears the list and, once the progress bar is hidden, shows "No
        // Videos Found!".
        if (videoList != null && videoList.size() != 0)
        {
            mErrorTextView.setVisibility(View.GONE);
            final ListView listView = (ListView) this
                    .findViewById(R.id.listView);
            if (isSearchingInDB)
            {
                // Database results are sorted with SortAtoZ; web results keep the order they
                // arrived in.
                Collections.sort(videoList, new SortAtoZ());
            }
            // A new adapter is built for each result list and replaces the previous one; the click
            // listener reads items from this field.
            mVideoListAdapter = new VideoSongListAdapter(this, videoList);
            listView.setAdapter(mVideoListAdapter);
            listView.setOnItemClickListener(new OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
                {
                    try
                    {
                        // Connectivity is checked on each tap; when offline, isConnectivityPresent
                        // shows the settings dialog and nothing else happens.
                        if (isConnectivityPresent())
                        {
                            VideoItem selectedItem = mVideoListAdapter.getVideoItem(position);
                            // To Check Ad Position
                            if (!selectedItem.isAd() )
                            {
                                // Sets the HD flag that PlayerActivity.startVideo reads through
                                // isPlayHDVideo.
                                dataRepo.setPlayHDVideo(true);
                                Util.writeSelectedVideoItem(selectedItem,
                                        SearchActivity.this);
                                DownloadPopUp downloadPopUp = DownloadPopUp.getInstance(SearchActivity.this);
                                downloadPopUp.showDownloadPopUp(selectedItem);
                            }
                        }
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }else
        {
            clearListItems();
            //set data not found if progressbar is not visible
            if (!mProgressBarLayout.isShown()) {
                mErrorTextView.setText("No Videos Found!");
                mErrorTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void clearListItems()
    {
        ListView listView = (ListView) this.findViewById(R.id.listView);
        // A null adapter empties the ListView.
        mVideoListAdapter = null;
        listView.setAdapter(mVideoListAdapter);
        mErrorTextView.setVisibility(View.GONE);
    }


    public void onClick(View v)
    {
        // Separate if statements, so each button id is checked on every click; both search buttons
        // start the same search.
        if (v.getId() == R.id.btn_search_youtube || v.getId() == R.id.btn_search_icon)
        {
            searchOnYouTube();
        }

        // moreApps
        if (v.getId() == R.id.btn_more)
        {
            MainTabActivity.moreApps(this);
        }

        // facebookPage
        if (v.getId() == R.id.btn_like)
        {
            // Opens a fixed web page in whatever app handles ACTION_VIEW.
            Intent intentFB = new Intent(Intent.ACTION_VIEW);
            intentFB.setData(Uri.parse("http://www.facebook.com/pages/Example-Page/100000000000000"));
            startActivity(intentFB);
        }
    }

    /**
     * Search on youtube
     */
    private void searchOnYouTube()
    {
        String searchStr = mSearchEditText.getText().toString();
        // An empty box starts no search.
        if (searchStr != null && searchStr.length() != 0)
        {
            closeKeyboard();
            // Runs of whitespace become one space before URL encoding, and the encoder's "+" for a
            // space becomes %20. For example, "  lo   fi" becomes " lo fi", then "+lo+fi", then
            // "%20lo%20fi". A literal "+" typed by the user is encoded as %2B, so only spaces are
            // turned into %20.
            Pattern regex = Pattern.compile("\\s+");
            String encodedSearchStr;
            try
            {
                encodedSearchStr = URLEncoder.encode(regex.matcher(searchStr).replaceAll(" "), "UTF-8").replace("+", "%20");
            }
            catch (UnsupportedEncodingException e)
            {
                // The fallback only swaps whitespace runs for %20 and leaves every other character
                // unencoded.
                encodedSearchStr = regex.matcher(searchStr).replaceAll("%20");
            }
            String searchUrl = SEARCH_URL_START + encodedSearchStr + SEARCH_URL_END;
            new GetVideoListFromYouTube().execute(searchUrl);
        }
    }

    /**
     * Close SoftInput of the keyboard
     */
    private void closeKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the search box's window token to hide the soft keyboard.
        imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
    }

    /** get Movie list from YouTube on Button Click */
    private class GetVideoListFromYouTube extends AsyncTask<String, Void, ArrayList<VideoItem>>
    {
        @Override
        protected void onPreExecute()
        {
            // Clears the old results and shows the progress bar before the fetch starts.
            super.onPreExecute();
            clearListItems();
            mProgressBarLayout.setVisibility(View.VISIBLE);
        }


        @Override
        protected ArrayList<VideoItem> doInBackground(String... params)
        {
            ArrayList<VideoItem> videoList = null;
            String searchUrl = params[0];
            // A null or empty URL returns null, which addVideoList shows as no videos found.
            if (searchUrl != null && searchUrl.length() > 0)
            {
                videoList = GData.getGData(searchUrl, SearchActivity.this, null);

            }
            return videoList;
        }

        @Override
        protected void onPostExecute(ArrayList<VideoItem> result)
        {
            super.onPostExecute(result);
            mProgressBarLayout.setVisibility(View.GONE);
            // Marks the results as web results, so addVideoList keeps their order.
            isSearchingInDB = false;
            addVideoList(result);
        }

    }

    /** Background task that loads the list of videos from the local DB **/
    private class GetMovieList extends
            AsyncTask<String, Void, ArrayList<VideoItem>>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            clearListItems();
            mProgressBarLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<VideoItem> doInBackground(String... params)
        {
            ArrayList<VideoItem> videoList = null;
            Cursor c = null;
            String searchStr = null;
            try
            {
                // If no argument was passed, searchStr stays null and every item is loaded.
                searchStr = params[0];
            }
            catch (Exception e)
            {
            }
            try
            {
                DBHelper dbHelper = DBHelper.getInstance(SearchActivity.this);
                // A non-empty string searches with the fixed argument "hindi"; otherwise all items
                // for that argument are read. Any exception leaves videoList null.
                if (searchStr != null && searchStr.length() != 0)
                {
                    c = dbHelper.searchMovies("hindi", searchStr);
                }
                else
                {
                    c = dbHelper.getAllItems("hindi");
                }
                videoList = VideoItemParser.parseFromCursor(c);
            } catch (Exception e)
            {

            }
            return videoList;

        }

        @Override
        protected void onPostExecute(ArrayList<VideoItem> result)
        {
            super.onPostExecute(result);
            mProgressBarLayout.setVisibility(View.GONE);
            // Marks the results as database results, so addVideoList sorts them.
            isSearchingInDB = true;
            addVideoList(result);
        }
    }


    private void showSearchBox()
    {
        mSearchEditText.requestFocusFromTouch();
        mSearchEditText.setText("");
    }

    private void updateProgressText(final String str)
    {
        // Posts the text change to the UI thread, so this can be called from a background thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mProgressText.setText(str);
            }
        });
    }

    /**
     * Shows error alert if Connectivity is not available on device.
     */
    private void showConnectivityErrorDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setIcon(null);
        builder.setTitle(null);
        builder.setMessage("YOU MUST ENABLE YOUR DATA CONNECTION (WIFI or 3G), TO ACCESS MOVIES");
        builder.setInverseBackgroundForced(true);
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Opens the system settings screen so the user can turn on a connection.
                Intent settingPage = new Intent(Settings.ACTION_SETTINGS);
                startActivityForResult(settingPage, 0);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Checks if connectivity is present on device.
     *
     * @return true if enabled, false if not.
     */
    private boolean isConnectivityPresent()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectionChecker connChecker = new ConnectionChecker(this, cm, this);
        boolean isOnline = false;
        // When offline, this check also shows the connectivity dialog as a side effect.
        if (connChecker.isOnline())
        {
            isOnline = true;
        }
        else
        {
            showConnectivityErrorDialog();
            isOnline = false;
        }
        return isOnline;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // With a tab host set, back switches to the first tab and consumes the event; without one,
        // the default handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mTabHost != null)
        {
            mTabHost.setCurrentTab(0);
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Sets the TabHost used to go back to the first tab.
     *
     * @param tabHost
     *            TabHost
     */
    @SuppressWarnings("deprecation")
    public static void setTabHost(final TabHost tabHost)
    {
        mTabHost = tabHost;
    }

}
