/*
 * Stores location-based mute entries in their own SQLite file, MuteMe_location.sqlite, in a
 * Location table holding a name, coordinates, a distance and a status. As with the timer store,
 * the constructor opens a writable connection through the inner open helper, which creates the
 * table the first time the file is missing. Every method then works on the db field, and the
 * caller closes db when finished.
 */
package com.solvetro.mute.me.here;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.util.ArrayList;

public class LocationDatabase {
	
	Context context;
	SQLiteDatabase db;
	final String DB_NAME = "MuteMe_location.sqlite";
	final String TABLE_NAME = "Location";
	final String cId = "id";
	final String name = "profile_name";
	final String lat = "LATITUDE";
	final String lon = "LONGITUDE";
	final String distance = "DISTANCE";
	final String status = "STATUS";
	/**
	 * All values, including latitude, longitude and distance, are kept as TEXT.
	 */
	final String CREATE_TABLE = "create table if not exists " + TABLE_NAME + " (" 
                         + cId + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE , "
						 + name + " TEXT , "
						 + lat + " TEXT , "
						 + lon + " TEXT , "
						 + status + " TEXT , "
						 + distance + " TEXT);";

	// for calling CustomSqliteOpenHelper constructor. If DB and table is not
	// exist, it creates DB and tables automatically
	int DB_VERSION = 1;                                                    // initially it is 1. the more you want to change the DB and Table structure, you have to increase the DB_VERSION by 1 or more than 1
	public LocationDatabase(Context context) {

		this.context = context;
		// fire CustomSqliteOpenHelper
		CustomSqliteOpenHelper customSQlite = new CustomSqliteOpenHelper(context);
		db = customSQlite.getWritableDatabase();
	}
	
	
	
	/**
	 * Rewrites all five value columns of the row whose id matches; a non-matching id updates
	 * nothing.
	 */
	public void updateData(LocationStructure structure, long id) {
		ContentValues cv = new ContentValues();
		cv.put(name , structure.getProfileName());
		cv.put(lat, structure.getLat());
		cv.put(lon , structure.getLon());
		cv.put(distance ,  structure.getDistance());
		cv.put(status , structure.getStatus());		
		db.update(TABLE_NAME, cv, cId + "=" + id, null);
	}
	/**
	 * Does the same writes as updateData; LayoutTwo calls this one when disabling an entry.
	 */
	public void update(LocationStructure structure, long id) {
		ContentValues cv = new ContentValues();
		cv.put(name , structure.getProfileName());
		cv.put(lat, structure.getLat());
		cv.put(lon , structure.getLon());
		cv.put(distance ,  structure.getDistance());
		cv.put(status , structure.getStatus());		
		db.update(TABLE_NAME, cv, cId + "=" + id, null);
	}
	
	
	public void delete(long id) {
		db.delete(TABLE_NAME, cId + "=" + id, null);
	}
	
	/**
	 * Inserts a new row; SQLite assigns the id through AUTOINCREMENT.
	 */
	public void saveData(LocationStructure structure) {
		ContentValues cv = new ContentValues();
		cv.put(name ,  structure.getProfileName());	
		cv.put(lat, structure.getLat());
		cv.put(lon, structure.getLon());
		cv.put(distance, structure.getDistance());
		cv.put(status , structure.getStatus());
		db.insert(TABLE_NAME, null, cv);
		Toast.makeText(context , "save successfully", Toast.LENGTH_SHORT).show();
	}

	
	
	/**
	 * The list order is the table order SQLite returns, and LayoutTwo indexes into it by position.
	 * An empty table yields an empty list.
	 */
	public ArrayList<LocationStructure> getAllLocationList() {
		ArrayList<LocationStructure> locations = new ArrayList<LocationStructure>();
		// here cursor is our result container		
		Cursor cr = db.query(TABLE_NAME, new String[] {cId , distance, lat , lon , name ,status}, null, null, null, null,
				null, null);
		cr.moveToFirst();
		while (!cr.isAfterLast()) {
			int rowId = cr.getInt(0);		
			// The projection order above decides the argument order: distance, latitude,
			// longitude, name, status, with the id set afterwards.
			LocationStructure structure = new LocationStructure(cr.getString(1), cr.getString(2),cr.getString(3),
					cr.getString(4),cr.getString(5));		
	    	structure.setId(rowId);			
			locations.add(structure);			
			cr.moveToNext();
		}
		cr.close();
		return locations;
	}
	
	
	/**
	 * With DB_VERSION 1, onCreate runs once for a new file; onUpgrade is only reached when that
	 * number is raised.
	 */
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
