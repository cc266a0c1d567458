package com.alteto.myhodo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.alteto.myhodo.objects.JsonFeed;
import com.alteto.myhodo.utils.Utils;

import java.util.ArrayList;

/**
 * Stores feed rows in a local SQLite database.
 */
public class SQLiteDBHandler  extends SQLiteOpenHelper {

	private static final String TAG = "com.alteto.blueline" ;
	
	 private static final String DATABASE_NAME = "TheMain.db";  
	 private static final int DATABASE_VERSION = 1;
	 private static final String DET_TABLE_NAME ="EMRdetailstable";
	 
	 private static final String COLOMN_ID="_id" ;
	 private static final String  FLAG="flag" ;
	 private static final String COLUMN_FEED = "Feed";
	 private static final String COLUMN_DISPLAYORDER = "Displayorder";
	 private static final String COLUMN_TIME = "AddedTime";
	 private static final String COLUMN_DATE = "Date";
	 private static final String COLUMN_SLIDEID = "SlideID";
	 
	 //Creating db instance
	 SQLiteDatabase db ;

	 //The arraylist of feeds
	 ArrayList <JsonFeed> JsonFeedList = new ArrayList <JsonFeed>() ;

	/**
	 * The file name and schema version come from the caller, not from DATABASE_NAME and
	 * DATABASE_VERSION.
	 */
	public SQLiteDBHandler(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//create the detail table
	        String query = "CREATE TABLE " + DET_TABLE_NAME + "(" +  
	                COLOMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
	        		FLAG + " INTEGER NOT NULL,"+
	        		COLUMN_FEED+ " CHAR(50) NOT NULL,"+
	        		COLUMN_DISPLAYORDER+" INTEGER NOT NULL,"+
	                COLUMN_TIME + " TEXT, "+
	        		COLUMN_DATE+" TEXT "+
	        		");";
	        db.execSQL(query);
	        
		 
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and every row in it before recreating it.
		db.execSQL("DROP TABLE IF EXISTS " + DET_TABLE_NAME);
		onCreate(db);
	} 
	
	 //To generate the home feed display list from the table
	 public int genHomefeedfromTable() 
	 {
		 //Return Operation Status
		 int status = 1 ;
		 
		 //clear the registered emrs if any to avoid add multiple entries
		 if(JsonFeedList!=null)
			 JsonFeedList.clear();
		 
		 //create the home feed table
		 db = getWritableDatabase();
		 // Runs the table-creation SQL from Utils on every call. The query below reads emr_feed,
		 // not DET_TABLE_NAME, and expects flag, feed, feed_id and display_order columns.
		 db.execSQL(Utils.createHomeFeedTable());
		 
		 //query
		 String sql = "select * from emr_feed order by  display_order " ;
			
		 //excecute the query using sql wrapper
		 Cursor c =  db.rawQuery(sql,null); 
		    
		    //If cursor has records
		    if(c.getCount()!=0){
		        Gson  jsonconvert= new Gson();
			//Looping to iterate the query output
			 while(c.moveToNext())
			 {
				 // The flag is read as text and parsed, so a non-numeric value throws
				 // NumberFormatException out of this method.
				 String flag = c.getString(c.getColumnIndex(FLAG));
				 
				//create a JsonFeed object and assign the attributes from the sql into attribs 
				 JsonFeed detailjson = new JsonFeed();
			 
					 detailjson.setFlag(Integer.parseInt(flag));
					 detailjson.setJson(c.getString(c.getColumnIndex("feed")));
					 detailjson.setCurrent_id(c.getInt(c.getColumnIndex("feed_id")));
					 
				 Log.i(TAG,"FLAG= "+flag);
				 Log.i(TAG,"FEED= "+c.getString(c.getColumnIndex("feed")));
				 Log.i(TAG,"FEED ID= "+c.getInt(c.getColumnIndex("feed_id")));

				//add the jsonfeed object to the array list 
				 JsonFeedList.add(detailjson);
			 }
			 
				 Log.i(TAG,"JsonFeedList size form genHomefeedfromTable :"+JsonFeedList.size());
			 
			//Closing the db
			 db.close();
		     }
			 
		 
		 return status ;
	 }
}
