/*
 * Creates and opens the SDK's local SQLite database through SQLiteOpenHelper, which calls onCreate
 * the first time the file is opened and onUpgrade when the version passed to the constructor is
 * higher than the stored one. The schema has two tables, initpay and pay, and every column is
 * varchar.
 */
package com.lorbevio.sdk.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory ftactory, int version) {
		super(context, name, ftactory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("SDK", "create a sqlite database");
		// Runs only when the database file does not exist yet, so changing these column lists does
		// not affect devices that already have the file.
		db.execSQL("create table initpay("   
				+ "pay_id varchar(20), "   
				+ "game_id varchar(20),"  
				+ "server_id varchar(20),"  
				+ "game_account varchar(50),"  
				+ "productId varchar(50),"  
				+ "roleId varchar(50),"  
				+ "cpOrderId varchar(500),"  
				+ "time varchar(50),"  
				+ "sign varchar(100),"
				+ "orderId varchar(100),"
				+ "timeNum varchar(20),"
				+ "otherParameters varchar(20))");   

		db.execSQL("create table pay("   
				+ "cpOrderId varchar(500),"   
				+ "extra varchar(500),"  
				+ "payId varchar(20),"   
				+ "time varchar(50),"  
				+ "sign varchar(100),"
				+ "orderId varchar(100),"
				+ "timeNum varchar(20),"
				+ "otherParameters varchar(20))"); 
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs, so raising the version changes no tables, and older devices keep their
		// original columns.
		Log.d("SDK", "upgrade a sqlite database");
	}

}
