/*
 * Keeps radio directory entries in one SQLite table and hands them back as string maps keyed by
 * column name. Rows of type "1" are stations that can be flagged favorite or nearest, and each
 * flag has a timestamp column that orders its list newest first. Rows of type "0" are stored with
 * a different field mapping and are left out of the favorite, nearest and search queries. Flag
 * changes go through updateFavorite and updateNearest, which unflag the oldest entry when the list
 * is at its cap; most writers then broadcast an intent with action "database_action_name" so
 * listeners can refresh. All methods share one writable handle that the constructor opens and
 * close() releases.
 */
package uk.co.calteto.ccAzerbaijani.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.calteto.ccAzerbaijani.common.Constants;

public class RadioSQL {
	/**
	 * Opened once in the constructor and used by every method, so calls made after close() will
	 * fail.
	 */
	SQLiteDatabase database;
	/**
	 * Table that every method reads and writes, except deleteAll, which takes its own table name.
	 */
	String tableName;
	/**
	 * Used only to send the change broadcasts.
	 */
	Context context;
	
	public RadioSQL(Context context, String tableName) {
		this.context = context;
		database = new RadioDatabase(context, tableName).getWritableDatabase();
		this.tableName = tableName;
	}
	
	/**
	 * Removes every row of this table without sending a broadcast, so listeners are not told.
	 */
	public void deleteTable(){
		database.delete(this.tableName, null, null);
	}
	
	/**
	 * Picks the field mapping from item's "type": "0" and "1" rows are written differently, any
	 * other type is skipped, and a missing type throws NullPointerException.
	 */
	public void insert(HashMap<String, String> item, String isFavorite, String isNearest, String belongURL){
		String type = item.get("type");
		if(type.equals("0")){
			ContentValues cv = new ContentValues();
			cv.put("sid", item.get("sid"));
			cv.put("type", item.get("type"));
			cv.put("title", item.get("title"));
			cv.put("description", item.get("description"));
			// Type "0" items carry "nextcstation" in place of a bandwidth and store it in the
			// bandwidth column; queryByBelongURL maps it back under the same key.
			cv.put("bandwidth", item.get("nextcstation"));
			cv.put("accessurl", item.get("accessurl"));
			cv.put("favorite", isFavorite);
			cv.put("nearest", isNearest);
			cv.put("belongurl", belongURL);
			// Type "0" rows get a fixed icon value rather than the item's own.
			cv.put("icon", "123");
			database.insert(this.tableName, null, cv);
		}else if(type.equals("1")){
			ContentValues cv = new ContentValues();
			cv.put("sid", item.get("sid"));
			cv.put("type", item.get("type"));
			cv.put("title", item.get("title"));
			cv.put("description", item.get("description"));
			cv.put("bandwidth", item.get("bandwidth"));
			cv.put("accessurl", item.get("accessurl"));
			cv.put("favorite", isFavorite);
			cv.put("nearest", isNearest);
			cv.put("belongurl", belongURL);
			cv.put("icon", item.get("icon"));
			database.insert(this.tableName, null, cv);
		}
	}
	
	/**
	 * Runs one update per sid; sids not in the table change nothing, and the favoriteorder
	 * timestamps are left as they were.
	 */
	public void clearFavorite(ArrayList<HashMap<String, String>> itemArray){
		for(int i = 0; i < itemArray.size(); i++){
			ContentValues cv = new ContentValues();
			cv.put("favorite", "0");
	    	String where = "sid=?";
	    	String[] selectionArgs = { itemArray.get(i).get("sid") };
			database.update(tableName, cv, where, selectionArgs);
		}
		// Sent once after the loop, even for an empty list.
		Intent mIntent = new Intent("database_action_name");
		mIntent.putExtra("database_extra_name", "update_favorite");
		context.sendBroadcast(mIntent);
	}
	
	/**
	 * Same pattern as clearFavorite, applied to the nearest flag.
	 */
	public void clearNearest(ArrayList<HashMap<String, String>> itemArray){
		for(int i = 0; i < itemArray.size(); i++){
			ContentValues cv = new ContentValues();
			cv.put("nearest", "0");
	    	String where = "sid=?";
	    	String[] selectionArgs = { itemArray.get(i).get("sid") };
			database.update(tableName, cv, where, selectionArgs);
		}
		Intent mIntent = new Intent("database_action_name");
		mIntent.putExtra("database_extra_name", "update_nearest");
		context.sendBroadcast(mIntent);
	}
	
	/**
	 * Does nothing to the table when the sid is unknown, but still broadcasts; sender is passed
	 * through as the "sender_name" extra so the listener can tell who asked.
	 */
	public void updateFavorite(HashMap<String, String> item, String isFavorite, int sender){
		if (this.queryItem(item)) {
			// Eviction runs only when a station becomes newly flagged; re-flagging a current
			// favorite skips it and just refreshes its timestamp, which moves it to the top of
			// queryFavorite.
			if (isFavorite.equals("1") && !queryItemFromFavorite(item, "1")) {
				// keep at most 30 favorites: drop the oldest one when a new one joins a full list
				String largestOrderFavoriteItemSid = getMaxFavoriteSid();
				if(largestOrderFavoriteItemSid != null){
					ContentValues cv = new ContentValues();
					cv.put("favorite", "0");
					String where = "sid=?";
					String[] selectionArgs = { largestOrderFavoriteItemSid };
					database.update(tableName, cv, where, selectionArgs);
				}
			}
			// Runs after the eviction so the count check saw the full list without the new entry.
			// Example with cap N: N favorites present, getMaxFavoriteSid returns the oldest sid,
			// that row drops to "0", this row becomes "1", and the count stays N. The timestamp is
			// also rewritten when unflagging.
			String sql = "update " + tableName + " set favorite=?, favoriteorder=datetime('now','localtime') where sid=?;";
			database.execSQL(sql, new Object[] { isFavorite, item.get("sid") });
		}
		Intent mIntent = new Intent("database_action_name");
		mIntent.putExtra("database_extra_name", "update_favorite");
		mIntent.putExtra("sender_name", sender);
		context.sendBroadcast(mIntent);
	}
	
	/**
	 * Mirrors updateFavorite for the nearest flag, but the broadcast carries no sender extra.
	 */
	public void updateNearest(HashMap<String, String> item, String isNearest){
		if(this.queryItem(item)){
			if(isNearest.equals("1") && !queryItemFromNearest(item, "1")){
				// keep at most 30 recent items: drop the oldest one when a new one joins a full list
				String largestOrderNearestItemSid = getMaxNearestSid();
				if (largestOrderNearestItemSid != null) {
					ContentValues cv = new ContentValues();
					cv.put("nearest", "0");
					String where = "sid=?";
					String[] selectionArgs = { largestOrderNearestItemSid };
					database.update(tableName, cv, where, selectionArgs);
				}
			}
			String sql = "update " + tableName + " set nearest=?, nearestorder=datetime('now','localtime') where sid=?;";
			database.execSQL(sql, new Object[] { isNearest, item.get("sid") });
		}
		Intent mIntent = new Intent("database_action_name");
		mIntent.putExtra("database_extra_name", "update_nearest");
		context.sendBroadcast(mIntent);
	}
	
	/**
	 * Deletes from the table named by the argument, not from this.tableName.
	 */
	public void deleteAll(String tableName){
		database.delete(tableName, null, null);
	}
	
	/**
	 * Matches on sid alone, so a row of any type counts.
	 */
	public boolean queryItem(HashMap<String, String> item){
		String where = "sid=?";
    	String[] selectionArgs = { item.get("sid") };
		Cursor cursor = database.query(this.tableName, null, where, selectionArgs, null, null, null);
		int i = cursor.getCount();
		if(i == 0){
			cursor.close();
			return false;
		}else{
			cursor.close();
			return true;
		}
	}
	
	/**
	 * A null item returns true, as if it were already flagged. Only type "1" rows can match.
	 */
	public boolean queryItemFromFavorite(HashMap<String, String> item, String isFavorite){
		if (item == null) {
			return true;
		} else {
			String where = "sid=? and favorite=? and type=?";
			String[] selectionArgs = { item.get("sid"), isFavorite, "1"};
			Cursor cursor = database.query(this.tableName, null, where, selectionArgs, null, null, null);
			int i = cursor.getCount();
			if(cursor != null){
				cursor.close();	
			}
			if (i == 0) {
				return false;
			} else {
				return true;
			}
		}
	}
	
	/**
	 * Same check as queryItemFromFavorite on the nearest flag, with no null guard.
	 */
	public boolean queryItemFromNearest(HashMap<String, String> item, String isNearest){
		String where = "sid=? and nearest=? and type=?";
		String[] selectionArgs = { item.get("sid"), isNearest, "1"};
		Cursor cursor = database.query(this.tableName, null, where, selectionArgs, null, null, null);
		int i = cursor.getCount();
		cursor.close();
		if(i == 0){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * With DESC order the last row has the earliest timestamp; datetime() writes "YYYY-MM-DD
	 * HH:MM:SS", which sorts as text in time order. A sid comes back only when the count exactly
	 * equals the cap; any other count returns null and nothing is evicted.
	 */
	private String getMaxFavoriteSid(){
		String where = "favorite=? and type=?";
		String[] selectionArgs = { "1", "1"};
		String groupby = null;
		String orderBy = "favoriteorder collate NOCASE DESC";
		Cursor cursor = database.query(this.tableName, null, where, selectionArgs, groupby, null, orderBy);
		String sid = null;
		if(cursor.getCount() == Constants.FAVORITE_MAX_COUT){
			cursor.moveToLast();
			sid = cursor.getString(cursor.getColumnIndex("sid"));
			cursor.close();
		}else{
			cursor.close();
			sid = null;
		}
		return sid;
	}
	
	/**
	 * Groups by sid so duplicate rows give one map each, newest favorite first; returns null
	 * rather than an empty list when nothing is flagged.
	 */
	public ArrayList<HashMap<String, String>> queryFavorite() {
		ArrayList<HashMap<String, String>> itemArray = new ArrayList<HashMap<String, String>>();
		String where = "favorite=? and type=?";
		String[] selectionArgs = { "1", "1" };
		String having = null;
		String orderBy = "favoriteorder collate NOCASE DESC";
		Cursor cursor = database.query(true, this.tableName, null, where,selectionArgs, "sid", having,orderBy, null);
		int size = cursor.getCount();
		if (size == 0) {
			cursor.close();
			return null;
		} else {
			int i = 0;
			while (cursor.moveToNext()) {
				HashMap<String, String> item = new HashMap<String, String>();
				String sidStr = cursor.getString(cursor.getColumnIndex("sid"));
				String titleStr = cursor.getString(cursor.getColumnIndex("title"));
				item.put("sid", sidStr);
				item.put("title", titleStr);
				item.put("description", cursor.getString(cursor.getColumnIndex("description")));
				item.put("bandwidth", cursor.getString(cursor.getColumnIndex("bandwidth")));
				item.put("accessurl", cursor.getString(cursor.getColumnIndex("accessurl")));
				item.put("type", cursor.getString(cursor.getColumnIndex("type")));
				item.put("favorite", cursor.getString(cursor.getColumnIndex("favorite")));
				item.put("belongurl", cursor.getString(cursor.getColumnIndex("belongurl")));
				item.put("icon", cursor.getString(cursor.getColumnIndex("icon")));
				itemArray.add(item);
				i++;
				// Caps the result at the favorite limit even if the table holds more flagged rows.
				if(i >= Constants.FAVORITE_MAX_COUT){
					break;
				}
			}
			cursor.close();
			return itemArray;
		}
	}
	
	/**
	 * Same oldest-entry lookup as getMaxFavoriteSid, on the nearest flag and nearestorder.
	 */
	private String getMaxNearestSid(){
		String where = "nearest=? and type=?";
		String[] selectionArgs = { "1", "1" };
		String groupby = null;
		String orderBy = "nearestorder collate NOCASE DESC";
		Cursor cursor = database.query(this.tableName, null, where, selectionArgs, groupby, null, orderBy);
		String sid = null;
		if(cursor.getCount() == Constants.NEAREST_MAX_COUT){
			cursor.moveToLast();
			sid = cursor.getString(cursor.getColumnIndex("sid"));
			cursor.close();
		}else{
			cursor.close();
			sid = null;
		}
		return sid;
	}
	
	/**
	 * Like queryFavorite but without DISTINCT; grouping by sid still gives one map per sid. The
	 * returned maps carry the favorite flag, not the nearest one.
	 */
	public ArrayList<HashMap<String, String>> queryNearest(){
		ArrayList<HashMap<String, String>> itemArray = new ArrayList<HashMap<String, String>>();
		String where = "nearest=? and type=?";
		String[] selectionArgs = { "1", "1" };
		String groupby = "sid";
		String having = null;
		String orderBy = "nearestorder collate NOCASE DESC";
		Cursor cursor = database.query(this.tableName, null, where, selectionArgs, groupby, having, orderBy);
		int size = cursor.getCount();
		if(size == 0){
			cursor.close();
			return null;
		}else{
			int i = 0;
			while(cursor.moveToNext()){
				HashMap<String, String> item = new HashMap<String, String>();
				String sidStr = cursor.getString(cursor.getColumnIndex("sid"));
				String titleStr = cursor.getString(cursor.getColumnIndex("title"));
				item.put("sid", sidStr);
				item.put("title", titleStr);
				item.put("description", cursor.getString(cursor.getColumnIndex("description")));
				item.put("bandwidth", cursor.getString(cursor.getColumnIndex("bandwidth")));
				item.put("accessurl", cursor.getString(cursor.getColumnIndex("accessurl")));
				item.put("type", cursor.getString(cursor.getColumnIndex("type")));
				item.put("favorite", cursor.getString(cursor.getColumnIndex("favorite")));
				item.put("belongurl", cursor.getString(cursor.getColumnIndex("belongurl")));
				item.put("icon", cursor.getString(cursor.getColumnIndex("icon")));
				itemArray.add(item);
				i++;
				// Caps the result at the nearest limit.
				if(i >= Constants.NEAREST_MAX_COUT){
					break;
				}
			}
			cursor.close();
			return itemArray;
		}
	}
	
	/**
	 * Returns rows in table order with no flag values; null when the table is empty.
	 */
	public ArrayList<HashMap<String, String>> queryAll(){
		ArrayList<HashMap<String, String>> itemArray = new ArrayList<HashMap<String, String>>();
		Cursor cursor = database.query(this.tableName, null, null, null, null, null, null);
		int size = cursor.getCount();
		if(size == 0){
			cursor.close();
			return null;
		}else{
			while(cursor.moveToNext()){
				HashMap<String, String> item = new HashMap<String, String>();
				String sidStr = cursor.getString(cursor.getColumnIndex("sid"));
				String titleStr = cursor.getString(cursor.getColumnIndex("title"));
				item.put("sid", sidStr);
				item.put("type", cursor.getString(cursor.getColumnIndex("type")));
				item.put("title", titleStr);
				item.put("description", cursor.getString(cursor.getColumnIndex("description")));
				item.put("bandwidth", cursor.getString(cursor.getColumnIndex("bandwidth")));
				item.put("accessurl", cursor.getString(cursor.getColumnIndex("accessurl")));
				item.put("belongurl", cursor.getString(cursor.getColumnIndex("belongurl")));
				item.put("icon", cursor.getString(cursor.getColumnIndex("icon")));
				itemArray.add(item);
			}
			cursor.close();
			return itemArray;
		}
	}
	
	/**
	 * Returns null for a null or empty argument and when nothing matches; otherwise children of
	 * that URL sorted by title, ignoring case.
	 */
	public ArrayList<HashMap<String, String>> queryByBelongURL(String belongURL) {
		if ((belongURL != null) && (!belongURL.equals(""))) {
			ArrayList<HashMap<String, String>> itemArray = new ArrayList<HashMap<String, String>>();
			String where = "belongurl=?";
			String[] selectionArgs = { belongURL };
			String groupBy = null;
			String having = null;
			String orderBy = "title collate NOCASE ASC";
			Cursor cursor = database.query(this.tableName, null, where,
					selectionArgs, groupBy, having, orderBy);
			int size = cursor.getCount();
			if (size == 0) {
				cursor.close();
				return null;
			} else {
				while (cursor.moveToNext()) {
					HashMap<String, String> item = new HashMap<String, String>();
					String typeStr = cursor.getString(cursor
							.getColumnIndex("type"));
					item.put("type", typeStr);
					// Type "0" rows get their bandwidth column back under "nextcstation", matching
					// insert; rows of any other type carry only "type".
					if (typeStr.equals("0")) {
						item.put("sid",
								cursor.getString(cursor
										.getColumnIndex("sid")));
						item.put("title",
								cursor.getString(cursor
										.getColumnIndex("title")));
						item.put("nextcstation",
								cursor.getString(cursor
										.getColumnIndex("bandwidth")));
						item.put("accessurl",
								cursor.getString(cursor
										.getColumnIndex("accessurl")));
						item.put("belongurl",
								cursor.getString(cursor
										.getColumnIndex("belongurl")));
						item.put("icon",
								cursor.getString(cursor
										.getColumnIndex("icon")));
					} else if (typeStr.equals("1")) {
						item.put("sid",
								cursor.getString(cursor
										.getColumnIndex("sid")));
						item.put("title",
								cursor.getString(cursor
										.getColumnIndex("title")));
						item.put("description",
								cursor.getString(cursor
										.getColumnIndex("description")));
						item.put("bandwidth",
								cursor.getString(cursor
										.getColumnIndex("bandwidth")));
						item.put("accessurl",
								cursor.getString(cursor
										.getColumnIndex("accessurl")));
						item.put("favorite",
								cursor.getString(cursor
										.getColumnIndex("favorite")));
						item.put("belongurl",
								cursor.getString(cursor
										.getColumnIndex("belongurl")));
						item.put("icon",
								cursor.getString(cursor
										.getColumnIndex("icon")));
					}
					itemArray.add(item);
				}
				cursor.close();
				return itemArray;
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Null or empty keys return null without querying; matches are type "1" titles only, one per
	 * sid, sorted by title.
	 */
	public ArrayList<HashMap<String, String>> querySearchKey(String keys){
		if(keys == null){
			return null;
		}else if(keys.equals("")){
			return null;
		}else{
			ArrayList<HashMap<String, String>> itemArray = new ArrayList<HashMap<String, String>>();
			String sql = "select * from " + this.tableName + " where title like ? and type =? group by sid order by title collate NOCASE ASC";
			// Keys go inside a LIKE pattern, so any "%" or "_" they contain acts as a wildcard.
			String[] selectionArgs = { "%" + keys + "%", "1"};
			Cursor cursor = database.rawQuery(sql, selectionArgs);
			int size = cursor.getCount();
			if(size == 0){
				cursor.close();
				return null;
			}else{
				while(cursor.moveToNext()){
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("type", cursor.getString(cursor.getColumnIndex("type")));
					String sidStr = cursor.getString(cursor.getColumnIndex("sid"));
					String titleStr = cursor.getString(cursor.getColumnIndex("title"));
					item.put("sid", sidStr);
					item.put("title", titleStr);
					item.put("description", cursor.getString(cursor.getColumnIndex("description")));
					item.put("bandwidth", cursor.getString(cursor.getColumnIndex("bandwidth")));
					item.put("accessurl", cursor.getString(cursor.getColumnIndex("accessurl")));
					item.put("favorite", cursor.getString(cursor.getColumnIndex("favorite")));
					item.put("belongurl", cursor.getString(cursor.getColumnIndex("belongurl")));
					item.put("icon", cursor.getString(cursor.getColumnIndex("icon")));
					itemArray.add(item);
				}
				cursor.close();
				return itemArray;
			}
		}
	}
	
	/**
	 * Clears the list first so it holds only the current chain, then broadcasts
	 * "update_chose_item" after the walk finishes.
	 */
	public void getPlayingSids(HashMap<String, String> playingItem, ArrayList<String> playingSids){
		playingSids.clear();
		this.getPlayingSid(playingItem, playingSids);
		Intent mIntent = new Intent("database_action_name");
		mIntent.putExtra("database_extra_name", "update_chose_item");
		context.sendBroadcast(mIntent);
	}
	
	// Collects the sid of the item and of each parent entry up the belongurl chain
	public void getPlayingSid(HashMap<String, String> playingItem, ArrayList<String> playingSids){
		String sid = playingItem.get("sid");
		String belongAccessURL = playingItem.get("belongurl");
		playingSids.add(sid);
		// The walk stops when the parent lookup returns null. Example: item s3 with belongurl A,
		// one row s2 whose accessurl is A with belongurl B, and no row with accessurl B gives [s3,
		// s2].
		HashMap<String, String> item = this.getChoseItemByAccessURL(belongAccessURL);
		if(item != null){
			getPlayingSid(item, playingSids);
		}
	}
	
	/**
	 * A parent is accepted only when exactly one row has that accessurl; zero or several matches
	 * return null. Only sid and belongurl are filled, which is all getPlayingSid reads.
	 */
	private HashMap<String, String> getChoseItemByAccessURL(String accessURL){
		HashMap<String, String> item = new HashMap<String, String>();
		String sql = "select * from " + this.tableName + " where accessurl =?";
		String[] selectionArgs = { accessURL };
		Cursor cursor = database.rawQuery(sql, selectionArgs);
		int size = cursor.getCount();
		if(size == 1){
			while(cursor.moveToNext()){
				item.put("sid", cursor.getString(cursor.getColumnIndex("sid")));
				item.put("belongurl", cursor.getString(cursor.getColumnIndex("belongurl")));
			}
		}else{
			item = null;
		}
		cursor.close();
		return item;
	}
	
	/**
	 * Counts rows by fetching the whole table into a cursor.
	 */
	public int getRecordCount(){
		Cursor cursor = database.query(tableName, null, null, null, null, null, null);
		int i = cursor.getCount();
		cursor.close();
		return i;
	}
	
	/**
	 * Closes the shared handle; this object cannot be used afterwards.
	 */
	public void close(){
		database.close();
	}
	
}
