/*
 * Creates the station table, named by the caller, in the database file Constants.DATABASE_NAME at
 * version 1. SQLiteOpenHelper calls onCreate only when that file is first made, so a helper given
 * another table name for an existing file does not create that table.
 */
package uk.co.calteto.ccAzerbaijani.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import uk.co.calteto.ccAzerbaijani.common.Constants;

/**
 * Opens Constants.DATABASE_NAME and creates the station table that RadioSQL reads and writes.
 */
public class RadioDatabase extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private String tableName;

	public RadioDatabase(Context context, String tableName) {
		super(context, Constants.DATABASE_NAME, null, DATABASE_VERSION);
		this.tableName = tableName;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + tableName + " (sid TEXT, type TEXT, title TEXT, description TEXT,"
				+ " bandwidth TEXT, accessurl TEXT, favorite TEXT, nearest TEXT, belongurl TEXT,"
				+ " icon TEXT, favoriteorder TEXT, nearestorder TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
