/*
 * Keeps retry records for purchases in a local SQLite database, with one table for started orders
 * and one for paid orders, each row found by cpOrderId. Every insert, update, delete and query
 * opens its own writable handle through DatabaseHelper and closes it before returning. A started
 * order is written to initpay with payFlag 0, and its orderId is filled in later by
 * updateInitAndPay with flag 0. A paid order is written to pay with payFlag 1 and a timeNum
 * countdown of 8. payOrder retries after a delay on a background thread: it lowers that countdown
 * and then calls PopApi's success handler again.
 */
package com.lorbevio.sdk.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lorbevio.sdk.PopApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps pending purchase records in the local SQLite file "lorbevio.db" (version 1), in two tables:
 * "initpay" for orders that have been started and "pay" for orders that have been paid but not yet
 * confirmed.
 */
public class PayMakeUpUtil {
	/**
	 * Delay in milliseconds that payOrder waits on its worker thread before retrying; 2000 means
	 * each retry starts about two seconds after the call.
	 */
	private static int threadTime= 2000;
	
	// 支付补单(paypal)
	public static void payOrder(final Context context, final int payId, final String orderNo, 
			final String paypalOrderId, final String paypalResultJson, final String paypalSign, 
			final float price, final String cpOrderId, final String productId) {
	
		// Runs off the caller's thread so the sleep never blocks it; the method returns at once
		// and hands back no result or error.
		new Thread(new Runnable() {

			@Override
			public void run() {

				// An interrupt only cuts the wait short: the stack trace is printed and the retry
				// still goes ahead.
				try {
					Thread.sleep(threadTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// Flag 3 lowers the pay row's timeNum by one before the retry, so a record
				// inserted with 8 holds 7 after the first retry; the empty orderId is not used on
				// this path.
				updateInitAndPay(context, cpOrderId, "", 3);
				// Passes the order data on with a final argument of 1, using whichever activity
				// StringUtil reports as current at that moment.
				PopApi.sharedInstance().lorbevioSDKPaySuccess(StringUtil.getCurrentActivity(),payId, productId, paypalOrderId,
										paypalResultJson, paypalSign, price, cpOrderId, orderNo,1);
			}
		}).start();
	}
	
	/**
	 * Builds a helper and opens the database once; the returned handle is neither kept nor closed.
	 */
	public static void create(Context context) {
		DatabaseHelper dbHelper = new DatabaseHelper(context, "lorbevio.db", null, 1);
		dbHelper.getReadableDatabase();
	}
	
	public static void insertInitAndPay(
			Context context,
			int payId,
			int gameId,
			String server_id,
			String game_account,
			String productId,
			String roleId,
			String cpOrderId,
			String time,
			String sign,
			int payFlag,
			String extra,
			String orderNo) {
		

		// A fresh helper per call means no connection is shared between methods; the handle is
		// closed at the end whatever payFlag is.
		SQLiteDatabase  db = new DatabaseHelper(context, "lorbevio.db", null, 1).getWritableDatabase();
		
		// extra and orderNo are ignored for this row, and orderId stays empty until
		// updateInitAndPay with flag 0 sets it; a flag other than 0 or 1 inserts nothing.
		if (payFlag == 0) {
			//插入数据
			ContentValues values = new ContentValues();
			values.put("pay_id", payId);
			values.put("game_id", gameId);
			values.put("server_id", server_id);
			values.put("game_account", game_account);
			values.put("productId", productId);
			values.put("roleId", roleId);
			values.put("cpOrderId", cpOrderId);
			values.put("time", time);
			values.put("sign", sign);
			values.put("orderId", "");
			// timeNum starts at 8 and is counted down by updateInitAndPay with flag 3.
			values.put("timeNum", "8");
			
			db.insert("initpay", null, values);
		} else if (payFlag == 1) {
			// For the pay row, the game, server, account, product and role values are dropped, and
			// orderNo is stored as orderId.
			ContentValues values = new ContentValues();
			values.put("cpOrderId", cpOrderId);
			values.put("extra", extra);
			values.put("payId", payId);
			values.put("time", time);
			values.put("sign", sign);
			values.put("orderId", orderNo);
			values.put("timeNum", "8");
			db.insert("pay", null, values);
		}
		db.close();
	}
	
	/**
	 * Flag 0 sets orderId on every initpay row with this cpOrderId, flag 3 decrements timeNum on
	 * the pay row, and any other flag changes nothing.
	 */
	public static void updateInitAndPay(Context context, String cpOrderId, String orderId, int payFlag) {
		SQLiteDatabase  db = new DatabaseHelper(context, "lorbevio.db", null, 1).getWritableDatabase();
		
		if(payFlag == 0)
		{
			ContentValues values = new ContentValues();
			values.put("orderId", orderId);
			String whereClause="cpOrderId=?";
			String[] whereArgs = {cpOrderId};
			db.update("initpay", values, whereClause, whereArgs);
		}
		else if(payFlag ==3)
		{
			// Reads the current count through queryInitAndPay, which opens and closes its own
			// handle, so a pay row for cpOrderId must already exist for the parse below to get a
			// number.
			Map<String , String > queryInit = queryInitAndPay(context, cpOrderId, 1);
			
			ContentValues values2 = new ContentValues();
			// The query returns timeNum as text, so "8" parses to 8 and 7 is written back.
			int initTimeNum = Integer.parseInt(queryInit.get("timeNum"));
			int timeNum = --initTimeNum;
			values2.put("timeNum", timeNum);
			String clause="cpOrderId=?";
			String[] whereArgs1 = {cpOrderId};
			db.update("pay", values2, clause, whereArgs1);
		}
		db.close();
	}
	
	/**
	 * Removes every row with this cpOrderId from initpay for flag 0 or from pay for flag 1; any
	 * other flag leaves both tables as they are.
	 */
	public static void deleteInitAndPay(Context context, String cpOrderId, int payFlag) {
		Log.d("SDK", "deleteInitAndPay-flag:"+ payFlag);
		SQLiteDatabase  db = new DatabaseHelper(context, "lorbevio.db", null, 1).getWritableDatabase();
		if (payFlag == 0) {
			String whereInitAndPay="cpOrderId=?";
			String[] whereArgs1 = {cpOrderId};
			db.delete("initpay", whereInitAndPay, whereArgs1);
		} else if (payFlag == 1) {
			String whereInitAndPay="cpOrderId=?";
			String[] whereArgs1 = {cpOrderId};
			db.delete("pay", whereInitAndPay, whereArgs1);
		}
		db.close();
	}
	
	/**
	 * Returns the matching row as a map from column name to string, or null when nothing matches
	 * or payFlag is neither 0 nor 1. A null cpOrderId selects the whole table, but each pass of
	 * the loop replaces the map, so only the last row read is returned.
	 */
	public static Map<String , String >  queryInitAndPay(Context context, String cpOrderId, int payFlag) {
		Map<String , String > hash = null;
		Cursor cursor = null;
		SQLiteDatabase  db = new DatabaseHelper(context, "lorbevio.db", null, 1).getWritableDatabase();
		if (payFlag == 0) {
			if(cpOrderId != null){
				cursor = db.query("initpay", new String[]{"pay_id", "game_id", "server_id", "game_account",
					"productId", "roleId", "cpOrderId", "time", "sign", "orderId", "timeNum"}, "cporderId=?", new String[]{cpOrderId}, null, null, null); 
			}else{
				cursor = db.query("initpay", new String[]{"pay_id", "game_id", "server_id", "game_account",
					"productId", "roleId", "cpOrderId", "time", "sign", "orderId", "timeNum"}, null, null, null, null, null); 
			}
			// Every column is read with getString, so numeric values come back as text; a pay_id
			// of 5 becomes "5".
			while(cursor.moveToNext()) {
				hash = new HashMap<String , String>();
				hash.put("pay_id", cursor.getString(cursor.getColumnIndex("pay_id")));
				hash.put("game_id", cursor.getString(cursor.getColumnIndex("game_id")));
				hash.put("server_id", cursor.getString(cursor.getColumnIndex("server_id")));
				hash.put("game_account", cursor.getString(cursor.getColumnIndex("game_account")));
				hash.put("productId", cursor.getString(cursor.getColumnIndex("productId")));
				hash.put("roleId", cursor.getString(cursor.getColumnIndex("roleId")));
				hash.put("cpOrderId", cursor.getString(cursor.getColumnIndex("cpOrderId")));
				hash.put("time", cursor.getString(cursor.getColumnIndex("time")));
				hash.put("sign", cursor.getString(cursor.getColumnIndex("sign")));
				hash.put("orderId", cursor.getString(cursor.getColumnIndex("orderId")));
				hash.put("timeNum", cursor.getString(cursor.getColumnIndex("timeNum")));
				Log.d("SDK", "query---->" + cursor.getString(cursor.getColumnIndex("cpOrderId")) + "---pay_id:" + cursor.getString(cursor.getColumnIndex("pay_id")) + " haash:" + hash);  
			}
			
			cursor.close();
		} else if (payFlag ==1) { 
			if(cpOrderId != null){
				// Pay rows are looked up the same way, but the id column here is payId, not pay_id
				// as in initpay.
				cursor = db.query("pay", new String[]{"cpOrderId", "extra","payId", "time", "sign", "orderId", "timeNum"}, "cpOrderId=?", new String[]{cpOrderId}, null, null, null); 
			}else{
				cursor = db.query("pay", new String[]{"cpOrderId", "extra","payId", "time", "sign", "orderId", "timeNum"}, null, null, null, null, null); 
			}
			while(cursor.moveToNext()) {
				hash = new HashMap<String , String>();
				hash.put("cpOrderId", cursor.getString(cursor.getColumnIndex("cpOrderId")));
				hash.put("extra", cursor.getString(cursor.getColumnIndex("extra")));
				hash.put("payId", cursor.getString(cursor.getColumnIndex("payId")));
				hash.put("time", cursor.getString(cursor.getColumnIndex("time")));
				hash.put("sign", cursor.getString(cursor.getColumnIndex("sign")));
				hash.put("orderId", cursor.getString(cursor.getColumnIndex("orderId")));
				hash.put("timeNum", cursor.getString(cursor.getColumnIndex("timeNum")));
				
				Log.d("SDK", "query2:---->" + hash);
			}
			
			cursor.close();
		}
		db.close();
		
		return hash;
	}
}
