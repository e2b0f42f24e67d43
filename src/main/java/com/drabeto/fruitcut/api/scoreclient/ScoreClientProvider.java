/*
 * Serves one SQLite score table through content URIs: score addresses the whole table and
 * score/<number> addresses one row. onCreate registers the URI patterns and builds the open
 * helper, which creates or upgrades the schema on first database access. Delete and update fill
 * one shared QueryParams through applyQuery while holding its lock; query builds its own
 * SQLiteQueryBuilder. Successful changes notify observers of the URI, and query cursors listen for
 * those notifications.
 */
package com.drabeto.fruitcut.api.scoreclient;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.drabeto.fruitcut.api.scoreclient.data.ScoreContract;

public class ScoreClientProvider extends ContentProvider {

	/**
	 * Shared by every instance and thread, and only touched inside synchronized(queryParams)
	 * blocks, so another call cannot overwrite applyQuery's output before the database uses it.
	 */
	static final QueryParams queryParams;
	
	 private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	 
	 static{
		 
		 queryParams = new QueryParams();
	 }
	 
	 /**
	  * Code 1 is the table and code 2 a single row; # matches only a numeric segment, so score/abc
	  * yields NO_MATCH (-1).
	  */
	 public static void registerUris() {
	        
	        uriMatcher.addURI(ScoreContract.AUTHORITY, "score", 1);
	        uriMatcher.addURI(ScoreContract.AUTHORITY, "score/#", 2);
	}


	private static final class QueryParams {
	  public String table;
	  public String where;
	}
	
	private static class DatabaseHelper extends SQLiteOpenHelper {
		

		  DatabaseHelper(Context context) {
		    super(context, "scoreclient.db", null, 4);
		  }

		  private void createTables(SQLiteDatabase db) {			 
			    db.execSQL("CREATE TABLE score (_id INTEGER PRIMARY KEY,score_value FLOAT,mode_id INTEGER,user_name TEXT);");
			    
			    db.execSQL("CREATE INDEX IF NOT EXISTS mode_id ON score(mode_id);");
			    
		  }
		  

			@Override
			public void onCreate(SQLiteDatabase db) {						
				createTables(db);
			}
			
			@Override
			   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			      Log.w("ScoreClientProvider", "Upgrading database from version " + oldVersion + " to " +
			         newVersion + ", which will destroy all old data" );
			      
			      // Each case breaks, so only one step runs. From 1 only the index is added, from
			      // 2 only achievement is dropped, and from 3 only mode is dropped. Any other old
			      // version drops all three tables and recreates score, losing its rows.
			      switch(oldVersion) {

			         case 1:		        	
			        	 db.execSQL("CREATE INDEX IF NOT EXISTS mode_id ON score(mode_id);");
			        	 break;

			         case 2:

			        	 db.execSQL("DROP TABLE IF EXISTS achievement");
			        	 break;

			         case 3:		        	
			        	 db.execSQL("DROP TABLE IF EXISTS mode");
			        	 break;
			        	                  
			         default:
			        	 db.execSQL("DROP TABLE IF EXISTS mode");
			        	 db.execSQL("DROP TABLE IF EXISTS score");
			        	 db.execSQL("DROP TABLE IF EXISTS achievement");
			        	 

			            onCreate(db);
			            break;               
			      }		
			   }
	}
	
	private DatabaseHelper dbHelper;
	
	
	/**
	 * score/7 with selection mode_id=? gives table score and where _id=7 AND (mode_id=?). score
	 * with that selection gives just mode_id=?. With no selection, where stays null or is _id=7;
	 * segment 1 is the id after score.
	 */
	private void applyQuery(Uri uri, int uriType, String selection, QueryParams query) {
	    // The params object is shared between calls, so drop the previous where clause
	    query.where = null;
	    switch (uriType) {
	      case 1:
	        query.table = "score";
	        break;
	      case 2:
	        query.table = "score";
	        query.where = "_id=" + uri.getPathSegments().get(1);
	        break;
	      default:
	        throw new UnsupportedOperationException("Unknown or unsupported URL: " + uri.toString());
	    }

	    if (!TextUtils.isEmpty(selection)) {
	      if (TextUtils.isEmpty(query.where)) {
	        query.where = selection;
	      } else {
	        query.where += " AND (" + selection + ")";
	      }
	    }
	}
	

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int uriType = uriMatcher.match(uri);
		int count = 0;
		
		// This only guards against onCreate not having run; an unmatched URI is rejected inside
		// applyQuery, which throws.
		if (dbHelper != null) {			
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			
		    synchronized (queryParams) {
		      applyQuery(uri, uriType, selection, queryParams);
		      count = db.delete(queryParams.table, queryParams.where, selectionArgs);
		    }
		    
		    getContext().getContentResolver().notifyChange(uri, null);			
		}	
		else{
			 throw new UnsupportedOperationException("Unknown URI: " + uri);
		}
		
		return count;	
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri ret = null;
		
		// Null values return null at once; a row URI or an unmatched URI opens the database but
		// inserts nothing and returns null.
		if(values !=null){
			

			SQLiteDatabase db = dbHelper.getWritableDatabase();			
			int uriType = uriMatcher.match(uri);
			
			String tableName = null;
			long id = 0;
			
			switch(uriType){
				case 1:
					tableName	= "score";					
					id = db.insert(tableName, null, values);
					
					// SQLiteDatabase.insert returns -1 on failure, so ret stays null and nothing
					// is notified; on success score becomes score/<new id>, e.g. score/12.
					if(id>0){
						ret = ContentUris.withAppendedId(uri, id);
					}
					
					break;
					
				default:				
					break;
			}
			
			
			if(ret != null){
				getContext().getContentResolver().notifyChange(uri, null);
			
			}
				
		}		
		
		return ret;
	}

	@Override
	public boolean onCreate() {
	     registerUris();
	     dbHelper = new DatabaseHelper(getContext());
	     return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		
	   SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();		   
	   
	   // A fresh builder per call needs no lock; the builder ANDs the caller's selection with the
	   // appended id clause.
	   switch(uriMatcher.match(uri)){

           case 1:	        	   
        	   queryBuilder.setTables("score");        	   
        	      
        	       break;
           case 2:
        	   queryBuilder.setTables("score");    	   
        	   
        	   queryBuilder.appendWhere("score._id = " + uri.getPathSegments().get(1));
        	   
        	   break;

           default:   
        	   throw new IllegalArgumentException("Unknown URI " + uri);
	   }
	   
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		cursor = queryBuilder.query(database, projection, selection, selectionArgs,
											null, null, sortOrder);
		
		if(cursor != null){
			// Lets the notifyChange calls in insert, update and delete refresh cursors returned
			// here.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		
		return cursor;
		
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		
		int ret		= 0;
		int uriType = uriMatcher.match(uri);
		if(dbHelper != null){
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			
			synchronized (queryParams) {
				applyQuery(uri, uriType, selection, queryParams);
				ret = db.update(queryParams.table, values, queryParams.where, selectionArgs);			
			}
			
			if(ret > 0){
				getContext().getContentResolver().notifyChange(uri, null);
			}
			
		}
		else{
			 throw new UnsupportedOperationException("Unknown URI: " + uri);
		}
		return ret;
	}

}
