/*
 * Stores timer-based mute profiles in the SQLite file MuteMe.sqlite, one row per profile in
 * time_based_List. Constructing a DatabaseHelper opens a writable connection through the inner
 * open helper, which creates the table on first use. The insert, update, delete and read methods
 * then all work on that shared db field. Callers own the connection and close db themselves when
 * done, as LayoutTwo does after a click.
 */
package com.solvetro.mute.me.here;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseHelper {

	
	Context context;
	SQLiteDatabase db;
	final String DB_NAME = "MuteMe.sqlite";
	final String TABLE_NAME = "time_based_List";
	final String cId = "id";
	final String name = "profile_name";
	final String period = "PERIOD";
	final String enabled = "ENABLED";
	final String mute = "MUTE_HOUR";
	final String mute_min = "MUTE_MINUTES";
	final String unMute = "UNMUTE_HOUR";
	final String unMute_min = "UNMUTE_MINUTES";
	/**
	 * Every column except the id is TEXT, so hours, minutes and the enabled flag are stored and
	 * read back as strings.
	 */
	final String CREATE_TABLE = "create table if not exists " + TABLE_NAME + " (" 
                         + cId + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE , "
						 + period + " TEXT , "
						 + enabled + " TEXT , "
						 + mute + " TEXT , "
						 + mute_min + " TEXT , "
						 + unMute + " TEXT , "
						 + unMute_min + " TEXT , "
						 + name + " TEXT);";

	// for calling CustomSqliteOpenHelper constructor. If DB and table is not
	// exist, it creates DB and tables automatically
	int DB_VERSION = 1;                                                    // initially it is 1. the more you want to change the DB and Table structure, you have to increase the DB_VERSION by 1 or more than 1
	/**
	 * Opening the database here means each new instance holds its own open connection from
	 * construction onward.
	 */
	public DatabaseHelper(Context context) {

		this.context = context;
		// fire CustomSqliteOpenHelper
		CustomSqliteOpenHelper customSQlite = new CustomSqliteOpenHelper(context);
		db = customSQlite.getWritableDatabase();
	}
	
	
	
	/**
	 * All seven value columns are rewritten from the structure, so a field left null in it
	 * overwrites the stored value with NULL; an id that matches no row changes nothing.
	 */
	public void updateData(Structure structure, long id) {
		ContentValues cv = new ContentValues();
		cv.put(name , structure.getName());
		cv.put(enabled, structure.getEnabled());
		cv.put(period , structure.getPeriod());
		cv.put(mute ,  structure.getMuteHour());
		cv.put(unMute , structure.getUnMuteHour());
		cv.put(mute_min , structure.getMuteMin());
		cv.put(unMute_min , structure.getUnMuteMin());		
		db.update(TABLE_NAME, cv, cId + "=" + id, null);
	}
	
	
	public void delete(long id) {
		db.delete(TABLE_NAME, cId + "=" + id, null);
	}
	
	public void saveData(Structure structure) {
		ContentValues cv = new ContentValues();
		cv.put(name, structure.getName());
		cv.put(enabled, structure.getEnabled());
		cv.put(period , structure.getPeriod());
		cv.put(mute , structure.getMuteHour());
		cv.put(unMute , structure.getUnMuteHour());
		cv.put(mute_min , structure.getMuteMin());
		cv.put(unMute_min , structure.getUnMuteMin());
		db.insert(TABLE_NAME, null, cv);
	}

	
	
	/**
	 * Rows come back in whatever order SQLite returns, since there is no ORDER BY. LayoutTwo picks
	 * a task by its position in this list, so that order matters. An empty table gives an empty
	 * list because moveToFirst leaves the cursor after the last row.
	 */
	public ArrayList<Structure> getAllTimerTasks() {
		ArrayList<Structure> timerTasks = new ArrayList<Structure>();
		// here cursor is our result container
		
		Cursor cr = db.query(TABLE_NAME, new String[] {cId , period , enabled , mute , mute_min , unMute , unMute_min, name }, null, null, null, null,
				null, null);
		cr.moveToFirst();
		while (!cr.isAfterLast()) {
			int rowId = cr.getInt(0);
		
			// Columns 1 to 7 are passed in the order of the projection above: period, enabled,
			// mute hour, mute minutes, unmute hour, unmute minutes, name.
			Structure structure = new Structure(cr.getString(1), cr.getString(2),cr.getString(3),
					cr.getString(4),
					cr.getString(5),cr.getString(6),cr.getString(7));
		
	    	structure.setId(rowId);			
			timerTasks.add(structure);
			
			cr.moveToNext();
		}
		cr.close();
		return timerTasks;
	}
	
	
	
	
	class CustomSqliteOpenHelper extends SQLiteOpenHelper {

		public CustomSqliteOpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// called once whene datatbase DB_NAME is not exist
			// should fire create table query(ies) in this callback
			db.execSQL(CREATE_TABLE);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}
}
