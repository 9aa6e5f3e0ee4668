/*
 * Holds the single in-memory list of draws (`Lottery` objects) plus the list of indices that are
 * currently shown. It also persists per-fragment "miss" statistics to a private binary file. Draws
 * arrive through `addSocketLottery` and the `addBatchLottery*` methods, all of which go through
 * `addLottery`. `addLottery` links each draw to its predecessor and tracks the highest period in a
 * static field. `saveMissData` and `loadMissData` must walk the nine fragments in the same order,
 * because each fragment returns the index where the next one starts in one shared int array.
 */
package com.gardaza.k10;

import android.content.Context;
import android.util.Log;

import com.gardaza.miss.MissFragment1;
import com.gardaza.miss.MissFragment2;
import com.gardaza.miss.MissFragment3;
import com.gardaza.miss.MissFragment4;
import com.gardaza.miss.MissFragment5;
import com.gardaza.miss.MissFragment6;
import com.gardaza.miss.MissFragment7;
import com.gardaza.miss.MissFragment8;
import com.gardaza.miss.MissFragment9;
import com.gardaza.others.Common;
import com.gardaza.others.Settings;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class LotteryLab {
	/**
	 * Created lazily by `get()` and shared by every caller afterwards.
	 */
	private static LotteryLab sLotteryLab = null;
	private Context mAppContext;
	/**
	 * Highest period added so far; it only grows, until `clear()` sets it back to 0.
	 */
	private static int sLastPeriod = 0;
	/**
	 * Slot 0 of the miss file; while it is 0, `loadMissData` reads the file again.
	 */
	private static int sLastMissPeriod;
	private DatabaseHelper mDatabaseHelper;
	private ArrayList<Lottery> mLotterys;
	//indices into mLotterys of the lotteries currently shown
	private ArrayList<Integer> mLotteryIds;

	private LotteryLab(Context appContext) {
		mLotterys = new ArrayList<Lottery>();
		mLotteryIds = new ArrayList<Integer>();
		mAppContext = appContext;
		mDatabaseHelper = new DatabaseHelper(mAppContext);
	}

	public static LotteryLab get(Context c) {
		if (sLotteryLab == null)
			sLotteryLab = new LotteryLab(c.getApplicationContext());
		return sLotteryLab;
	}

	 public void loadLotteryIds() {
		   // Rebuilds the shown indices from the current quantity setting; any setting outside
		   // 0..7 leaves the list empty.
		   mLotteryIds.clear();
	   int count = mLotterys.size();
	   int nDays = 0;
	   if (Settings.get().getQuantityType() >= 0 && Settings.get().getQuantityType() <= 3) { //the periods of a single day, nDays back
		   nDays = Settings.get().getQuantityType();
		  
		   // Formatting a day as yyMMdd followed by "00" gives a number just below every period of
		   // that day, whose last two digits count the draws within the day.
		   SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd00", Locale.CHINA);
		   // `nBeginPeriod` is the day `nDays` back and `nEndPeriod` is the day after it; for
		   // `nDays` 0, `nEndPeriod` is tomorrow, so the strict comparison keeps only periods from
		   // that single day.
		   int nBeginPeriod = Integer.parseInt(sdf.format(new Date(new Date().getTime() - (nDays) * 24 * 60 * 60 * 1000)));
		   int nEndPeriod = Integer.parseInt(sdf.format(new Date(new Date().getTime() - (nDays - 1) * 24 * 60 * 60 * 1000)));
	       for (int i = 0; i < count; i++) {
	    	   if (mLotterys.get(i).getPeriod() > nBeginPeriod && mLotterys.get(i).getPeriod() < nEndPeriod)
	    		   addLotteryId(i);
	       }
	       return;
	   } else if (Settings.get().getQuantityType() >= 4 && Settings.get().getQuantityType() <= 7) { //std quantity
		   // Settings 4..7 map to `SETTINGS_QUANTITY[0..3]`; for example, a count of 50 with 100
		   // draws selects indices 50..99, and with only 30 draws all 30 are selected.
		   int nCount = Settings.SETTINGS_QUANTITY[Settings.get().getQuantityType() - 4];
		   if (nCount > count)
			   nCount = count;
		   for (int i = count - nCount; i < count; i++)
			   addLotteryId(i);
	   }
		   
	  }
	 
	public ArrayList<Integer> getLotteryIds() {
		return mLotteryIds;
	}
	
	public void addLotteryId(int n) {
		mLotteryIds.add(n);
	}
	
	public void addBatchLottery(int period, String strAwards) {
		Log.e("test", "" + period + "    " + strAwards);
		Lottery lottery = new Lottery();
		if (lottery.setContent2(period, strAwards) != 0)
			return;
	}
	
	public void addBatchLottery3(int period, int num1, int num2, int num3, int num4, int num5, int num6, int num7, int num8) {
		// Adds the draw to the list only; it is not shown, gets no miss info and does not change
		// the stored hash.
		Lottery lottery = new Lottery();
		if (lottery.setContent3(period, num1, num2, num3, num4, num5, num6, num7, num8) != 0)
			return;
		addLottery(lottery);
	}
	
	public void addBatchLottery4(int period, int num1, int num2, int num3, int num4, int num5, int num6, int num7, int num8) {
		Lottery lottery = new Lottery();
		if (lottery.setContent3(period, num1, num2, num3, num4, num5, num6, num7, num8) != 0)
			return;
		if (!addLottery(lottery))
			return;
		// The new draw is the last element, so its index is `size - 1`; this only holds because
		// `addLottery` has just appended it.
		addLotteryId(mLotterys.size() - 1);
		lottery.addMissInfo2();
		String md5str = Settings.get().getLastMD5();
		Log.d("LotteryList", "lastMD5_1 = " + md5str);
		// The hash chain is extended only when a hash is already stored; when the stored value is
		// empty, the hash stays empty.
		if (!"".equals(md5str)) {
			String sourceStr = Common.NUMBER_STRING[num1] + "," + Common.NUMBER_STRING[num2] + "," + Common.NUMBER_STRING[num3] + "," + 
					Common.NUMBER_STRING[num4] + "," + Common.NUMBER_STRING[num5] + "," + Common.NUMBER_STRING[num6] + "," + Common.NUMBER_STRING[num7] + "," + 
					Common.NUMBER_STRING[num8];
			// The new hash is the MD5 of the previous hash followed by the eight number strings
			// joined by commas, so each added draw changes it.
			md5str = md5str + sourceStr;
			md5str = Common.MD5(md5str);
			Log.d("LotteryList", "lastMD5_2 = " + md5str);
			Settings.get().setLastMD5(md5str, mAppContext);
		}
	}
	
	/**
	 * Returns 0 on success, -1 for the latest period sent again, otherwise setContent's non-zero
	 * code; only a successful draw is shown, gets miss info and is written to the database.
	 */
	public int addSocketLottery(String msg) {
		Lottery lottery = new Lottery();
		int nRet;
		if ((nRet = lottery.setContent(msg, mAppContext)) == 0) {
			if (!addLottery(lottery))
				return -1;
			addLotteryId(mLotterys.size() - 1);
			lottery.addMissInfo2();
			// The database write comes after the miss info is computed, so the stored draw already
			// carries it.
			mDatabaseHelper.addLottery(lottery);
			return 0;
		}
		return nRet;
		
	}
	
	public boolean addLottery(Lottery l) {
		// Only the latest period is treated as a duplicate (false is returned); an older repeated
		// period is appended again.
		if (l.getPeriod() == sLastPeriod) { // the same lottery
			Log.e("tag", "msg");
			return false;
		}
		else {
		  Lottery prevLottery = null;
		  if (mLotterys.size() > 0)
		    prevLottery = mLotterys.get(mLotterys.size() - 1);
		  // Must run before the add, so that the predecessor is the current last element; the
		  // first draw gets null.
		  l.setOthers(prevLottery);
		}
		mLotterys.add(l);
		// A repeated older period still advances nothing here, because only a larger period
		// replaces `sLastPeriod`.
		if (l.getPeriod() > sLastPeriod) {
			sLastPeriod = l.getPeriod();
		}
		return true;
	}
	
	public void saveMissData() {
		// Fixed capacity shared with `loadMissData`; index 0 holds the last miss period and the
		// fragments fill the rest.
		int[] data = new int[959770];
		data[0] = sLastMissPeriod;
		Log.d("LotteryList", "LotteryLab save() LastMissPeriod = " + data[0]);
		int index = 1;
		index = MissFragment1.saveToArray(index, data);
		index = MissFragment2.saveToArray(index, data);
		// Fragment 4 is written before fragment 3; `loadMissData` uses the same order, and both
		// must change together or the values land in the wrong fragment.
		index = MissFragment4.saveToArray(index, data);
		index = MissFragment3.saveToArray(index, data);
		index = MissFragment5.saveToArray(index, data);
		index = MissFragment6.saveToArray(index, data);
		index = MissFragment7.saveToArray(index, data);
		index = MissFragment8.saveToArray(index, data);
		MissFragment9.saveToArray(index, data);
		saveToFile(data, "miss.dat");
	}
	
	private void saveToFile(int[] data, String name) {
		int nRawLength = data.length;
		byte[] buffer;
		try {
		   // Four bytes per int, about 3.8 MB; if that allocation fails, nothing is written.
		   buffer = new byte[nRawLength * 4];
		} catch (OutOfMemoryError e) {
			return;
		}
		// little-endian serialization
		for (int i = 0; i < nRawLength * 4; i+=4) {
			buffer[i] = (byte)(data[i / 4] & 0x000000FF);
			buffer[i + 1] = (byte)((data[i / 4] & 0x0000FF00) >> 8);
			buffer[i + 2] = (byte)((data[i / 4] & 0x00FF0000) >> 16);
			// Masking then shifting a negative value sign-extends, but the cast keeps only the low
			// 8 bits, so 0x12345678 becomes bytes 78 56 34 12.
			buffer[i + 3] = (byte)((data[i / 4] & 0xFF000000) >> 24);
		}
		FileOutputStream out = null;
		try {
			// `MODE_PRIVATE` replaces any existing file; if writing fails, the error is only
			// printed.
			out = mAppContext.openFileOutput(name, Context.MODE_PRIVATE);
			out.write(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void loadMissData(String strFileName) {
		Log.e("LotteryList", "sLastMissPeriod = " + sLastMissPeriod);
		// Reads the file only once per process, while the period is still 0; a missing file leaves
		// every value, including the period, at 0.
		if (sLastMissPeriod == 0) {
			int[] data = new int[959770];
			loadFromFile(data, strFileName);
			Log.e("LotteryList", "LotteryLab load() LastMissPeriod = " + data[0]);
			sLastMissPeriod = data[0];
			int index = 1;
			index = MissFragment1.loadFromArray(index, data);
			index = MissFragment2.loadFromArray(index, data);
			index = MissFragment4.loadFromArray(index, data);
			index = MissFragment3.loadFromArray(index, data);
			index = MissFragment5.loadFromArray(index, data);
			index = MissFragment6.loadFromArray(index, data);
			index = MissFragment7.loadFromArray(index, data);
			index = MissFragment8.loadFromArray(index, data);
			MissFragment9.loadFromArray(index, data);
		}
	}
	
	private void loadFromFile(int[] data, String strFileName) {
		int nRawLength = data.length;
		byte[] buffer;
		try {
		   buffer = new byte[nRawLength * 4];
		} catch (OutOfMemoryError e) {
			return;
		}
		FileInputStream in = null;
		try {
			in = mAppContext.openFileInput(strFileName);
			// Bytes that are not read stay zero, so their ints decode as 0.
			in.read(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < nRawLength * 4; i+=4) {
			// Each byte is masked after shifting because Java bytes are signed; without the mask,
			// byte 0x80 would spread ones into the higher bits.
			data[i / 4] = buffer[i] & 0x000000FF;
		data[i / 4] |= ((buffer[i + 1] << 8) & 0x0000FF00);
		data[i / 4] |= ((buffer[i + 2] << 16) & 0x00FF0000);
		data[i / 4] |= ((buffer[i + 3] << 24) & 0xFF000000);
		}
	}
	
	public ArrayList<Lottery> getLotterys() {
		return mLotterys;
	}
	
	public Lottery getLottery(UUID id) {
		// Linear search; returns null when no draw has this id.
		for (Lottery l : mLotterys) {
			if (l.getId().equals(id))
				return l;
		}
		return null;
	}
	
	public Lottery getLotteryByPeriod(int period) {
		// Returns the first draw with this period, the earliest one added if the period repeats.
		for (int i = 0; i < mLotterys.size(); i++) {
			Lottery item = mLotterys.get(i);
			if (item.getPeriod() == period)
				return item;
		}
		return null;
	}
	
	public static int getLastPeriod() {
		return sLastPeriod;
	}
	
	public static int getLastMissPeriod() {
		return sLastMissPeriod;
	}
	
	public static void setLastMissPeriod(int lastMissPeriod) {
		sLastMissPeriod = lastMissPeriod;
	}
	
	public int[][] getColdHot(ArrayList<Lottery> al) {
		int count = al.size();
		// Row `n-1` counts number `n` (1..20); columns 0..4 count how often it appears within the
		// last 10, 20, 30, 40 and 50 draws.
		int[][] ret = new int[20][5];
		for (int i = Math.max(0, count - 50); i < count; i++) {
			Lottery currenLottery = al.get(i);
			int[] ids = new int[] {
					currenLottery.getN(0),
					currenLottery.getN(1),
					currenLottery.getN(2),
					currenLottery.getN(3),
					currenLottery.getN(4),
					currenLottery.getN(5),
					currenLottery.getN(6),
					currenLottery.getN(7)};
			for ( int j = 0; j < ids.length; j++) {
				// For example, with 100 draws, the draw at index 85 is within the last 20, so it
				// counts in columns 1..4 but not in column 0.
				if (i >= count - 50)
					ret[ids[j] - 1][4]++;
				if (i >= count - 40)
					ret[ids[j] - 1][3]++;
				if (i >= count - 30)
					ret[ids[j] - 1][2]++;
				if (i >= count - 20)
					ret[ids[j] - 1][1]++;
				if (i >= count - 10) {
					ret[ids[j] - 1][0]++;
				}
					
			}
		}
		return ret;
	}
	
	public void clear() {
		mLotterys.clear();
		mLotteryIds.clear();
		// `sLastMissPeriod` is left untouched, so cleared draws do not force the miss file to be
		// read again.
		sLastPeriod = 0;
	}
}
