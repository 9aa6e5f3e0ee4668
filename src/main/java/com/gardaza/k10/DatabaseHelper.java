/*
 * Stores draw results, plans and experts in a local SQLite database, and moves draw rows between
 * that database and the in-memory LotteryLab. Every public operation takes the write half of one
 * static lock, so all instances run their database work one at a time. Each operation opens a
 * handle and closes it before releasing the lock. Draw rows arrive one by one through addLottery,
 * which checks and then inserts through execSql, or in transactions that rebuild the table from
 * LotteryLab or merge packed numbers into both. loadLotteryList goes the other way and refills
 * LotteryLab from recent rows.
 */
package com.gardaza.k10;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.util.Log;

import com.gardaza.others.Settings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DatabaseHelper extends SQLiteOpenHelper {
	private Context mContext;
	private static final String DB_NAME = "lottery.db";
	private static final int VERSION = 10;
 	/**
 	 * This lock is static, so every instance shares it. Only the write lock is used, which makes
 	 * it a plain mutual-exclusion lock that the same thread may take again.
 	 */
 	private static ReentrantReadWriteLock sLockEx = new ReentrantReadWriteLock();
    
    private void lock() {
    	sLockEx.writeLock().lock();
    }
    
    private void unLock() {
    	sLockEx.writeLock().unlock();
    }
	
	public DatabaseHelper( Context context) {
		super(context, DB_NAME, null, VERSION);
		mContext = context;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	/**
	 * The period column is not unique in the schema; only the hasLottery checks before inserts
	 * keep one row per period. The plan and expert ids come from the caller.
	 */
	private void createTable(SQLiteDatabase db){
		String sql = "create table lottery(id integer primary key autoincrement, " +
				"period integer, " +
				"n1 integer, " +
				"n2 integer, " +
				"n3 integer, " +
				"n4 integer, " +
				"n5 integer, " +
				"n6 integer, " +
				"n7 integer, " +
				"n8 integer, " +
				"get_time integer)";
		db.execSQL(sql);
		
		sql = "create table plan(id integer primary key, " +
				"type_id integer, " +
				"numbers text, " +
				"begin_period integer, " +
				"profit_rate integer, " +
				"period_count integer, " +
				"expert_id integer, " +
				"intro text, " +
				"expert_state integer, " +
				"date integer)";
		db.execSQL(sql);

		sql = "create table expert(id integer primary key, name text, plan_count_total integer, " +
				"plan_count_complete integer, plan_count_win integer, " +
				"total_bonus integer, intro text)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
		// Only plan and expert are dropped and rebuilt; the lottery table and its rows survive the
		// upgrade.
		if(newV == 10){
			Log.d("LotteryList", "DatabaseHelper onUpgrade");
			String sql2 = "DROP TABLE IF EXISTS expert";
			db.execSQL(sql2);
			sql2 = "DROP TABLE IF EXISTS plan";
			db.execSQL(sql2);
			sql2 = "create table plan(id integer primary key, " +
			"type_id integer, " +
			"numbers text, " +
			"begin_period integer, " +
			"profit_rate integer, " +
			"period_count integer, " +
			"expert_id integer, " +
			"intro text, " +
			"expert_state integer, " +
			"date integer)";
			db.execSQL(sql2);
			
			sql2 = "create table expert(id integer primary key, name text, plan_count_total integer, " +
			"plan_count_complete integer, plan_count_win integer, " +
			"total_bonus integer, intro text)";
			db.execSQL(sql2);
			
			sql2 = "delete from plan where id > 0";
			db.execSQL(sql2);
			Settings.get().setLastExpertUpdateTime(0, mContext);
		}
	}
	
	public void loadLotteryList() {
		try{
			lock();
			Log.d("LotteryList", "loadLotteryList lock ");
			int count = 0;
			Cursor c;
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMdd00",Locale.CHINA);
			// 1728000000 ms is 20 days, so start is the day 20 days back, written as year, month
			// and day followed by "00". Only periods greater than it are loaded.
			String start = simpleDateFormat.format(new Date(new Date().getTime()-1728000000));
			SQLiteDatabase db = getReadableDatabase();
			c = db.query("lottery", null, "period > ?", new String[]{start}, null, null, "period asc");
			LotteryLab lab = LotteryLab.get(mContext);
			// The lab is cleared before filling. Rows come in ascending period order, so when
			// addMissInfo2 runs for a lottery, every earlier loaded period is already in the lab.
			lab.clear();
			Lottery l;
			if(c.moveToFirst()){
				do{
					l = new Lottery();
					l.setContent(c);
					lab.addLottery(l);
					l.addMissInfo2();
					count++;
				}while(c.moveToNext());
			}
			c.close();
			db.close();
			Log.d("LotteryList", "loadLotteryList, count = " + count);
		}catch(Exception e){
			Log.e("LotteryList", "错误6 ");e.printStackTrace();
		}
		finally{
			unLock();
			Log.d("LotteryList", "loadLotteryList unlock ");
		}
	}

	// 调用方需已持有锁
	private boolean hasLotteryEx(int period, SQLiteDatabase db){
		// The check uses the passed handle, so inside a transaction it also sees rows inserted
		// earlier in that same transaction.
		boolean bResult;
		Cursor c = db.query("lottery", null, "period = ?", new String[]{String.valueOf(period)}, null, null, null);
		if(c.moveToFirst()){
			bResult = true;
		}
		else{
			bResult = false;
		}
		c.close();
		return bResult;
	}

	/**
	 * bResult starts true and stays true if the query throws. A failed check therefore reports the
	 * period as present, and addLottery then skips the insert.
	 */
	private boolean hasLottery(int period){
		boolean bResult = true;
		try{
		lock();
		Log.d("LotteryList", "hasLottery lock ");
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query("lottery", null, "period = ?", new String[]{String.valueOf(period)}, null, null, null);
		if(c.moveToFirst()){
			bResult = true;
		}
		else{
			bResult = false;
		}
		c.close();
		db.close();
		}catch(Exception e){
			Log.e("LotteryList", "错误6 ");e.printStackTrace();
		}
		finally{
			unLock();
			Log.d("LotteryList", "hasLottery ulock ");
		}
		return bResult;
	}
	
	public void addLottery(Lottery lottery){
		// hasLottery and execSql each take and release the lock on their own, so the lock is not
		// held between the check and the insert.
		if(!hasLottery(lottery.getPeriod())){
			int n1 = lottery.getN(0);
			int n2 = lottery.getN(1);
			int n3 = lottery.getN(2);
			int n4 = lottery.getN(3);
			int n5 = lottery.getN(4);
			int n6 = lottery.getN(5);
			int n7 = lottery.getN(6);
			int n8 = lottery.getN(7);
			String sql = "insert into lottery (period, n1, n2, n3, n4, n5,n6,n7,n8, get_time) values (" +
							lottery.getPeriod() + ", " + 
							n1 + ", " + 
							n2 + ", " + 
							n3 + ", " + 
							n4 + ", " + 
							n5 + ", " + 
							n6 + ", " + 
							n7 + ", " + 
							n8 + ", " + 
							lottery.getTime() + ")";
			execSql(sql);
		}
	}
	
	/**
	 * Logs every row in period order, but only n1 to n5 and get_time of each, followed by the row
	 * count.
	 */
	public void showLottery(){
		try{
			lock();
			Log.d("LotteryList", "showLottery  lock ");
			int count = 0;
			SQLiteDatabase db = getReadableDatabase();
			Cursor c = db.query("lottery", null, null, null, null, null, "period asc");
			if(c.moveToFirst()){
				int period;
				int n1;
				int n2;
				int n3;
				int n4;
				int n5;
				int time;
				do{
					count++;
					period = c.getInt(c.getColumnIndex("period"));
					n1 = c.getInt(c.getColumnIndex("n1"));
					n2 = c.getInt(c.getColumnIndex("n2"));
					n3 = c.getInt(c.getColumnIndex("n3"));
					n4 = c.getInt(c.getColumnIndex("n4"));
					n5 = c.getInt(c.getColumnIndex("n5"));
					time = c.getInt(c.getColumnIndex("get_time"));
					Log.d("LotteryList", period + "|" + n1 + "|" + n2 + "|" + n3 + "|" + n4 + "|" + n5 + "|" + time);
				}while(c.moveToNext());
			}
			c.close();
			db.close();
			Log.d("LotteryList", "记录总数: " + count);
		}catch(Exception e){
			Log.e("LotteryList", "错误1 ");e.printStackTrace();
		}
		finally{
			Log.d("LotteryList", "showLottery  ulock ");
			unLock();
		}
	}
	
	/**
	 * Empties only the plan table; the lottery and expert rows stay.
	 */
	public void clearDb(){
		try{
			lock();
			Log.d("LotteryList", "clearDb  lock ");
			SQLiteDatabase db = getWritableDatabase();
			db.delete("plan", null, null);
			db.close();
		}catch(Exception e){
			Log.e("LotteryList", "错误2 ");e.printStackTrace();
		}
		finally{
			unLock();
		}
	}
	
	/**
	 * date is passed before intro but is placed last by column name. A null numbers or intro value
	 * is stored as the text "null", because String.valueOf(Object) returns that for null.
	 */
	public void addPlan(int id, int typeId, String numbers, int beginPeriod, int profitRate, int periodCount, int expertId, int date, String intro, int expert_state){
		// 文本字段中的单引号需转义
		String sql = "insert into plan (id, type_id, numbers, begin_period, profit_rate, period_count, expert_id, intro, expert_state, date) values (" +
				id + ", " +
				typeId + ", " +
				"'" + String.valueOf(numbers).replace("'", "''") + "', " + 
				beginPeriod + ", " + 
				profitRate + ", " + 
				periodCount + ", " + 
				expertId + ", " +
				"'" + String.valueOf(intro).replace("'", "''") + "', "  +
				expert_state + ", "  +
				date + ")";
		execSql(sql);
	}
	
	/**
	 * Rebuilds the lottery table from LotteryLab's list in one transaction. Message 3 carries the
	 * list size, and message 2 carries the 1-based position of each item inserted. The table is
	 * emptied first, so hasLotteryEx only skips periods repeated earlier in the list. Those
	 * repeats also get no addMissInfo2 and no message 2.
	 */
	public void batchInsertLottery(Handler handler){
		SQLiteDatabase db = null;
		lock();
		try{
			db = getWritableDatabase();
			db.beginTransaction();
			LotteryLab lab = LotteryLab.get(mContext);
			ArrayList<Lottery> lotterys = lab.getLotterys();
			int count = lotterys.size();
			handler.obtainMessage(3, Integer.valueOf(count)).sendToTarget();
			// The delete runs inside the transaction, so it is rolled back with the inserts below.
			db.delete("lottery", null, null);
			for(int i = 0; i < count; i++){
				if(!hasLotteryEx(lotterys.get(i).getPeriod(), db)){
					lotterys.get(i).addMissInfo2();
					String sql = "insert into lottery (period, n1, n2, n3, n4, n5, n6, n7, n8, get_time) values (" +
						lotterys.get(i).getPeriod() + ", " + 
						lotterys.get(i).getN(0) + ", " + 
						lotterys.get(i).getN(1) + ", " + 
						lotterys.get(i).getN(2) + ", " + 
						lotterys.get(i).getN(3) + ", " + 
						lotterys.get(i).getN(4) + ", " +
						lotterys.get(i).getN(5) + ", " + 
						lotterys.get(i).getN(6) + ", " + 
						lotterys.get(i).getN(7) + ", " + 
						lotterys.get(i).getTime() + ")";
					Log.d("LotteryList", sql);
					db.execSQL(sql);
					handler.obtainMessage(2, Integer.valueOf(i+1)).sendToTarget();
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			}catch(Exception e){
				// Ending without setTransactionSuccessful rolls back the delete and every insert of
				// this batch, and the exception is dropped.
				if(db != null){
					db.endTransaction();
					db.close();
				}
			}
		unLock();
	}
	
	/**
	 * Each long packs the draw numbers, with a two-digit index in its last two digits. The period
	 * is date*100 + index, and periods the lab already holds are skipped.
	 */
	public void batchInsertLottery2(int date, long[] numbers){
		try
		{
			lock();
			SQLiteDatabase db = null;
			db = getWritableDatabase();
			LotteryLab lab = LotteryLab.get(mContext);
			int count = numbers.length;
			db.beginTransaction();
			try{
				for(int i = 0; i < count; i++){
					// 末两位为期序号，其余为开奖号码
					int index = (int)(numbers[i] %100L);
					// For example, 100203040506070807 gives index 7, period date*100+7, and out =
					// 1002030405060708.
					int period = date*100 + index;
					if(lab.getLotteryByPeriod(period) == null){
					long out = numbers[i] / 100L;
					// Keeps at most 16 digits, the longest form the parsing below accepts.
					out = out % 10000000000000000L;
					String sout = Long.toString(out);
					int l1 = 0;
					int l2 = 0;
					int l3 = 0;
					int l4 = 0;
					int l5 = 0;
					int l6 = 0;
					int l7 = 0;
					int l8 = 0;
					// A first number below 10 loses its leading zero, which leaves 15 digits. For
					// example, 102030405060708 splits into 1,2,3,4,5,6,7,8, and 1002030405060708
					// below splits into 10,2,3,...,8.
					if(sout.length() == 15){
						String tmp = sout.substring(0, 1);
						l1 = Integer.parseInt(tmp);
						tmp = sout.substring(1, 3);
						l2 = Integer.parseInt(tmp);
						tmp = sout.substring(3, 5);
						l3 = Integer.parseInt(tmp);
						tmp = sout.substring(5, 7);
						l4 = Integer.parseInt(tmp);
						tmp = sout.substring(7, 9);
						l5 = Integer.parseInt(tmp);
						tmp = sout.substring(9, 11);
						l6 = Integer.parseInt(tmp);
						tmp = sout.substring(11, 13);
						l7 = Integer.parseInt(tmp);
						tmp = sout.substring(13, 15);
						l8 = Integer.parseInt(tmp);
					}else if(sout.length() == 16){
						// Any other length, such as a zero-filled record, keeps the numbers at 0,
						// so the row is dropped below.
						String tmp = sout.substring(0, 2);
						l1 = Integer.parseInt(tmp);
						tmp = sout.substring(2, 4);
						l2 = Integer.parseInt(tmp);
						tmp = sout.substring(4, 6);
						l3 = Integer.parseInt(tmp);
						tmp = sout.substring(6, 8);
						l4 = Integer.parseInt(tmp);
						tmp = sout.substring(8, 10);
						l5 = Integer.parseInt(tmp);
						tmp = sout.substring(10, 12);
						l6 = Integer.parseInt(tmp);
						tmp = sout.substring(12, 14);
						l7 = Integer.parseInt(tmp);
						tmp = sout.substring(14, 16);
						l8 = Integer.parseInt(tmp);
						
					}
					Log.e("LotteryList", period + " - " +
							l1 + "," + l2 + "," + l3 + "," + l4 + "," + l5 + "," + l6 + "," + l7 + "," + l8);
					
					// All eight numbers must be in 1..20. Otherwise the record goes neither to the
					// lab nor to the table.
					if(l1 >= 1 && l1 <= 20 &&
							l2 >= 1 && l2 <= 20 &&
							l3 >= 1 && l3 <= 20 &&
							l4 >= 1 && l4 <= 20 &&
							l5 >= 1 && l5 <= 20 &&
							l6 >= 1 && l6 <= 20 &&
							l7 >= 1 && l7 <= 20 &&
							l8 >= 1 && l8 <= 20){
						// The lab gets the draw before the table check, so a period already stored
						// but missing from the lab is added to the lab without writing a second
						// row.
						LotteryLab.get(mContext.getApplicationContext()).addBatchLottery4(period, l1, l2, l3, l4, l5, l6, l7, l8);
						if(!hasLotteryEx(period, db)){
							String sql = "insert into lottery (period, n1, n2, n3, n4, n5, n6, n7, n8, get_time) values (" +
							period + ", " + 
							l1 + ", " + 
							l2 + ", " + 
							l3 + ", " + 
							l4 + ", " + 
							l5 + ", " + 
							l6 + ", " + 
							l7 + ", " + 
							l8 + ", " + 
							0 + ")";
							Log.d("LotteryList", sql);
							db.execSQL(sql);
						}
					}
				}else{
					Log.d("LotteryList", "期号已存在: " + period);
				}
				}
				// This line is only reached when the loop ends normally. After an exception,
				// endTransaction rolls back every insert of this call, while lab entries already
				// added stay.
				db.setTransactionSuccessful();
			}catch(Exception e){
				Log.e("LotteryList", "错误312 ");e.printStackTrace();
			}
			finally
			{
			db.endTransaction();
			db.close();
			}
		}catch(Exception e){
			Log.e("LotteryList", "错误311 ");e.printStackTrace();
		}
		finally{
			unLock();
			Log.d("LotteryList", "batchInsertLottery2  ulock ");
		}
		}

	/**
	 * Any exception is printed and dropped, so callers such as addLottery and addPlan cannot tell
	 * whether the statement ran.
	 */
	public void execSql(String sql){
		lock();
		try{
			SQLiteDatabase db = getWritableDatabase();
			db.execSQL(sql);
			db.close();
			}catch(Exception e){
				e.printStackTrace();
			}
			finally{
				unLock();
			}
	}
	

}
