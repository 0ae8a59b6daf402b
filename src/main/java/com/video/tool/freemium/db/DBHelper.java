/*
 * Opens one process-wide SQLite database with two tables of identical layout, both created on
 * first open. The column-name constants let callers read VideoItem fields from the returned
 * cursors. Queries return raw cursors on the shared readable database, and callers must close
 * them. getInstance keeps only the application context, so the helper never holds on to an
 * activity.
 */
package com.video.tool.freemium.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's video database: table "hindi" (the local video list that search looks in) and table
 * "fav" (the favourites), one column per VideoItem field. Both start empty.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "videos.db";
	private static final int DB_VERSION = 1;

	public static final String COL_TITLE = "title";
	public static final String COL_VIDEO_ID = "video_id";
	public static final String COL_DURATION = "duration";
	public static final String COL_ICON_URL = "icon_url";
	public static final String COL_LOCAL_PATH = "local_path";
	public static final String COL_NUM_LIKES = "num_likes";
	public static final String COL_PUB_DATE = "pub_date";
	public static final String COL_RATING = "rating";
	public static final String COL_VIEW_COUNT = "view_count";
	public static final String COL_AD = "ad";
	public static final String COL_ADDED_TO_PLAYER = "added_to_player";
	public static final String COL_RTSP_URL = "rtsp_url";
	public static final String COL_AUTHOR = "author";
	public static final String COL_DESCRIPTION = "description";

	/**
	 * A column list shared by both tables. The flags ad and added_to_player are INTEGER columns,
	 * since SQLite has no boolean type.
	 */
	private static final String COLUMNS = " (" + COL_TITLE + " TEXT, " + COL_VIDEO_ID + " TEXT, "
			+ COL_DURATION + " INTEGER, " + COL_ICON_URL + " TEXT, " + COL_LOCAL_PATH + " TEXT, "
			+ COL_NUM_LIKES + " INTEGER, " + COL_PUB_DATE + " TEXT, " + COL_RATING + " TEXT, "
			+ COL_VIEW_COUNT + " INTEGER, " + COL_AD + " INTEGER, " + COL_ADDED_TO_PLAYER + " INTEGER, "
			+ COL_RTSP_URL + " TEXT, " + COL_AUTHOR + " TEXT, " + COL_DESCRIPTION + " TEXT)";

	private static DBHelper sInstance;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Synchronized so two threads cannot each create a helper.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DBHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE hindi" + COLUMNS);
		db.execSQL("CREATE TABLE fav" + COLUMNS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Rows of table whose title contains text.
	 */
	public Cursor searchMovies(String table, String text) {
		// The text is bound as an argument inside % wildcards, so quotes in it are not parsed as
		// SQL, but % and _ in it still act as wildcards. SQLite's LIKE ignores case for ASCII, so
		// "love" matches "Love Story".
		return getReadableDatabase().query(table, null, COL_TITLE + " LIKE ?",
				new String[] { "%" + text + "%" }, null, null, null);
	}

	public Cursor getAllItems(String table) {
		return getReadableDatabase().query(table, null, null, null, null, null, null);
	}

	/**
	 * Returns every row of the given table, exactly as getAllItems does.
	 */
	public Cursor searchMyFav(String table) {
		return getAllItems(table);
	}
}
