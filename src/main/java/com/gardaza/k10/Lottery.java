/*
 * Holds one draw of eight numbers from 1 to 20 with its period, and the statistics derived from
 * it. A draw is loaded by one of the setContent methods (a colon-separated record with a hash
 * check chained to the previous record, a byte string, eight ints, or a database cursor), after
 * which setOthers fills the counts, ratio strings and per-number flag arrays that the getters
 * return. The contains methods test a player's selection against the draw and read mB, which only
 * setOthers fills, so they give false results before it runs. addMissInfo2 passes each newer
 * period once to the nine miss fragments.
 */
package com.gardaza.k10;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Time;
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

import java.text.DecimalFormat;
import java.util.UUID;

public class Lottery {
	
	/**
	 * Kept in the order given by the source; contains2, contains3, containsCount2 and the
	 * containContinuous methods depend on that order, and each value must be 1 to 20 because it
	 * indexes mB and Common.NUMBER_STRING.
	 */
	private int mN[] = new int[8];//选出的8个数字
	private int mPeriod;//期号
	private String mNumbers;//8个数字
	/**
	 * Index n-1 holds number n; filled only by setOthers, so contains(int) returns false for every
	 * number before that call.
	 */
	private boolean mB[] = new boolean[20];//20个数是否包含
	private String mS[] = new String[8];
	
	private int mMinimum;
	private int mMaximum;
	
	private int mBigCount = 0;//大号个数
	private int mOddCount = 0;//单数个数
	private int mPrimeCount = 0;//质数个数
	
	private int mQ2BigCount = 0;//大号个数
	private int mQ2OddCount = 0;//单数个数
	private int mQ2PrimeCount = 0;//质数个数
	
	private int mQ3BigCount = 0;//大号个数
	private int mQ3OddCount = 0;//单数个数
	private int mQ3PrimeCount = 0;//质数个数
	
	private int mDuplicate = 0;//上期重复号个数
	private int mSequentialCount = 0;//最长连号个数
	private int mTime;//下载时间
	private UUID mId;
	
	private int mRoad0Count = 0;//3路
	private int mRoad1Count = 0;//3路
	private int mRoad2Count = 0;//3路
	/**
	 * Counts, not flags, grouped by last digit: endings 1,3,5,7,9 at indexes 0 to 4, endings
	 * 2,4,6,8 at 5 to 8, ending 0 at 9.
	 */
	private int[] sameEndFlag = new int[10];//同尾
	/**
	 * Index m-1 is 1 when both m and m+2 were drawn; the smallest such m is at most 18.
	 */
	private int[] mSpaceFlag = new int[19];//间号
	private int[] mLinkFlag = new int[20];//连号
	/**
	 * Column 0 marks a big number (11 to 20) and column 1 a small one, per position in mN; the
	 * odd-even and prime-composite arrays use the same two-column layout.
	 */
	private int[][] mBigSmall = new int[8][2];//大小
	private int[][] mOddEven = new int[8][2];//单双
	private int[][] mPrimeCom = new int[8][2];//质合
	private String[] mRoadNums = new String[3];//三路位置
	
	private int mShortPeriod;
	private String mPeriodString;//带分隔符的期号
	private String mShortPeriodString;//短期号
	private String mRatioOfRoad;//三路比
	private String mRatioOfOdd;//奇偶比
	private String mRatioOfPrime;//质合比
	private String mRatioOfBig;//大小比
	
	private int mSpan;//跨度
	
	public String[] getmRoadNums() {
		return mRoadNums;
	}

	/**
	 * Numbers are zero-padded and grouped by remainder mod 3 in input order; for 3,4,5 the result
	 * is "03 ", "04  ", "05  ". Remainder 0 uses one trailing space, the other two use two.
	 */
	public void setmRoadNums(int[] n) {
		String[] list = {"","",""};
		for (int i=0;i<n.length;i++){
			String temp = "";
			if (n[i]<10){
				temp = "0"+n[i];
			}else {
				temp = n[i]+"";
			}
			if (n[i]%3 == 0){
				//mRoadNums1
				list[0] = list[0]+temp+" ";
			}else if(n[i]%3 == 1){
				//mRoadNums2
				list[1] = list[1]+temp+"  ";
			}else{
				//mRoadNums3
				list[2] = list[2]+temp+"  ";
			}
		}
		mRoadNums = list;
	}

	public int[][] getmBigSmall() {
		return mBigSmall;
	}

	/**
	 * Only sets cells to 1 and never clears them, so each position has exactly one column set
	 * after one call.
	 */
	public void setmBigSmall(int[] n) {
		for (int i=0;i<n.length;i++){
			if (n[i]>10){
				mBigSmall[i][0] = 1;
			}else {
				mBigSmall[i][1] = 1;
			}
		}
	}

	public int[][] getmOddEven() {
		return mOddEven;
	}

	public void setmOddEven(int[] n) {
		for (int i=0;i<n.length;i++){
			if (n[i]%2==0){
				mOddEven[i][1] = 1;
			}else {
				mOddEven[i][0] = 1;
			}
		}
	}

	public int[][] getmPrimeCom() {
		return mPrimeCom;
	}

	public void setmPrimeCom(int[] n) {
		for (int i=0;i<n.length;i++){
			if (isPrime(n[i])){
				mPrimeCom[i][0] = 1;
			}else {
				mPrimeCom[i][1] = 1;
			}
		}
	}

	/**
	 * Treats 1 and 2 as prime, rejects other even numbers, and tests odd numbers by odd divisors
	 * up to the square root: 9 stops at 3 and is false, while 19 tries 3, then 5 squared exceeds
	 * 19, so it is true.
	 */
	public boolean isPrime(int n) { 
        boolean flag = false; 
        if (n == 2|| n == 1) 
            flag = true; 
        else if (((n % 2) != 0)) { 
            flag = true; 
            for (int i = 3; i * i <= n; i += 2) 
                if ((n % i) == 0) { 
                    flag = false; 
                    break; 
                } 
        } 
        return flag; 
    }
	
	public int[] getmLinkFlag() {
		return mLinkFlag;
	}

	/**
	 * Checks every pair, not just neighbours in draw order, so a draw containing 4 and 5 sets
	 * mLinkFlag[3] whatever their positions.
	 */
	public void setmLinkFlag(int[] n) {
		for (int i=0;i<n.length;i++){
			for (int j=i+1;j<n.length;j++){
				int a = Math.abs(n[i] - n[j]);
				if (a == 1){
					int b = Math.min(n[i],n[j]);
					mLinkFlag[b-1] = 1;
				}
			}
		}
	}

	public String getmRatioOfRoad() {
		return mRatioOfRoad;
	}

	public void setmRatioOfRoad(int roadA,int roadB,int roadC) {
		this.mRatioOfRoad = roadA+":"+roadB+":"+roadC;
	}

	public String getmRatioOfOdd() {
		return mRatioOfOdd;
	}

	public void setmRatioOfOdd(int odd) {
		// Assumes exactly eight numbers, so an odd count of 5 gives "5:3"; the prime and big
		// ratios use the same rule.
		int b = 8-odd;
		mRatioOfOdd = odd+":"+b;
	}

	public String getmRatioOfPrime() {
		return mRatioOfPrime;
	}

	public void setmRatioOfPrime(int prime) {
		int b = 8-prime;
		mRatioOfPrime = prime+":"+b;
	}

	public String getmRatioOfBig() {
		return mRatioOfBig;
	}

	public void setmRatioOfBig(int big) {
		int small = 8-big;
		this.mRatioOfBig = big+":"+small;
	}

	public int[] getSameEndFlag() {
		return sameEndFlag;
	}

	/**
	 * Compares the last character of each number's decimal text with the digit i, so 7 and 17 both
	 * add to index 3. Counts grow on each call.
	 */
	public void setSameEndFlag() {

		for (int i=0;i<10;i++){
			for (int j=0;j<mN.length;j++){
				String nstr = mN[j]+"";
				char ch = nstr.charAt(nstr.length()-1);
				if ((i+"").equals(ch + "")){
					if (i == 0){
						sameEndFlag[9]++;
					}else if (i%2 == 0){
						sameEndFlag[i/2+5-1] = sameEndFlag[i/2+5-1] +1;
					}else {
						sameEndFlag[(i-1)/2] = sameEndFlag[(i-1)/2] +1;
					}
				} 
			}
		}
	}

	public int[] getmSpaceFlag() {
		return mSpaceFlag;
	}

	public void setmSpaceFlag() {
		for (int i=0;i<mN.length;i++){
			// Starting j at i includes each number paired with itself, which differs by 0 and is
			// ignored.
			for (int j=i;j<mN.length;j++){
				int a = mN[i] - mN[j];
				if (Math.abs(a) == 2){
					int b = Math.min(mN[i],mN[j]);
					mSpaceFlag[b-1] = 1;
				}
			}
		}
	}

	public void addMissInfo2(){
		// Runs only for a period newer than the last one recorded in LotteryLab, then records it,
		// so a repeated or older period is not passed to the miss fragments a second time.
		if (mPeriod>LotteryLab.getLastMissPeriod()){
			MissFragment1.addMissInfo(this);
			MissFragment2.addMissInfo(this);
			MissFragment3.addMissInfo(this);
			MissFragment4.addMissInfo(this);
			MissFragment5.addMissInfo(this);
			MissFragment6.addMissInfo(this);
			MissFragment7.addMissInfo(this);
			MissFragment8.addMissInfo(this);
			MissFragment9.addMissInfo(this);
			LotteryLab.setLastMissPeriod(mPeriod);
		}
	}
	
	//生成20个布尔值的数据
	public void setOthers(Lottery lastLottery){
		//设置计数值
		for (int i=0;i<8;i++){
			// Needs mN loaded first. Every counter here only increments, so calling setOthers
			// twice on one instance doubles them. The first number seeds the minimum and maximum.
			if (mN[i]>=11)mBigCount++;//统计大
			if (mN[i]%2==1)mOddCount++;//统计奇数个数
			if (i==0){//统计最大最小值
				mMinimum = mN[i];
				mMaximum = mN[i];
			}else {
				if (mN[i]<mMinimum)mMinimum = mN[i];
				if (mN[i]>mMaximum)mMaximum = mN[i];
			}
			// With a null previous draw the repeat count stays 0; otherwise it relies on
			// lastLottery having run setOthers itself, since contains reads its mB.
			if (lastLottery != null)if (lastLottery.contains(mN[i]))mDuplicate++;//统计重复号个数
			// The fixed list matches isPrime for 1 to 20, including 1.
			if (mN[i]==1||mN[i]==2||mN[i]==3||mN[i]==5||mN[i]==7||mN[i]==11
					||mN[i]==13||mN[i]==17||mN[i]==19)mPrimeCount++;//统计质数
			
			//设置3路
			if (mN[i]%3 == 0){
				mRoad0Count++;
			}else if (mN[i]%3 == 1){
				mRoad1Count++;
			}else if (mN[i]%3 == 2){
				mRoad2Count++;
			}
			
			mS[i] = Common.NUMBER_STRING[mN[i]];
			// This must run before the run-length loop below, which reads mB through contains.
			mB[mN[i] - 1] = true;
		}
		
		setmRatioOfBig(mBigCount);
		setmRatioOfOdd(mOddCount);
		setmRatioOfPrime(mPrimeCount);
		setmRatioOfRoad(mRoad0Count,mRoad1Count,mRoad2Count);
		
		//同尾
		setSameEndFlag();
		//间号
		setmSpaceFlag();
		//连号
		setmLinkFlag(mN);
		//大小
		setmBigSmall(mN);
		//单双
		setmOddEven(mN);
		//质合
		setmPrimeCom(mN);
		//走势
		setmRoadNums(mN);
		// run is the current run of consecutive numbers present in 1..20 and longestRun the longest
		// so far; with 3,4,5 drawn and 2 and 6 not, longestRun becomes 3.
		int run = 0;
		int longestRun = 0;
		for (int i=1;i<=20;i++){
			if (contains(i)){
				run++;
				if (run > longestRun){
					longestRun = run;
				}
			}else {
				run = 0;
			}
		}
		mSequentialCount = longestRun;
		
		
		// For draw 2,5,9,11,14,16,18,20 the span is 20-2 = 18.
		mSpan = mMaximum-mMinimum;//跨度
		//短期号
		mPeriodString = (mPeriod+"").
				substring(0, 6)+"-"+(mPeriod+"").substring(6, 8);
		// The period needs at least eight decimal digits or substring throws; 12345678 gives
		// "123456-78" above, "78" here and 78 as mShortPeriod.
		mShortPeriodString = (mPeriod+"").substring(6, 8);
		mShortPeriod = Integer.parseInt(mShortPeriodString);
	}

	public UUID getId(){
		return mId;
	}

	public Lottery(){
		// Every instance gets a new random UUID, so two objects loaded with the same draw still
		// have different ids.
		mId = UUID.randomUUID();
	}
	
	public boolean contains(int n){
		// Valid for n from 1 to 20; other values throw ArrayIndexOutOfBoundsException.
		return mB[n-1];
	}

	//选号包含开奖号
	public boolean contains(int selectCount, int[] selects) {
		// Allowed misses are selectCount-8, floored at 0. With 10 selections, two may be undrawn
		// and a third returns false; with 8 or fewer, every selection must be drawn.
		int n = selectCount - 8;
		if (n<0) n = 0;
		for (int i=0;i<selectCount;i++){
			if (!contains(selects[i])) n--;
			if (n<0) return false;
		}
		return true;
	}

	//n选n包含
	public boolean contains(int n,int selectCount, int[] selects) {
		// True when at least n selections were drawn: 7 selections with n 5 allow two misses. With
		// selectCount 0 the loop never runs and the result is true.
		n = selectCount - n;
		for (int i=0;i<selectCount;i++){
			if (!contains(selects[i])) n--;
			if (n<0) return false;//false if 1 number to less
		}
		return true;
	}
	
	public int containsCount(int n,int selectCount, int[] selects) {
		// rest ends as the hit count minus n. For n 5 with 7 selections and one miss, rest is 1
		// and Common.combination receives 6 and 5.
		int rest = selectCount - n;
		for (int i=0;i<selectCount;i++){
			if (!contains(selects[i])) rest--;
			if (rest<0) return 0;//false if 1 number to less
		}
		return Common.combination(n+rest, n);
	}
	
	//二元组包含
	public boolean contains2(int selectCount, int[] selects) {
		// Compares only with the first two drawn numbers; true when at most selectCount-2
		// selections miss both, so with distinct selections both are among them.
		int n = 2;//number count
		n = selectCount - n;
		for (int j=0;j<selectCount;j++){
			if (!(selects[j]==mN[0] || selects[j]==mN[1])) n--;
			if (n<0) return false;//false if 1 number to less
		}
		return true;
	}
	
	//二元组个数
	public int containsCount2(int selectCount, int[] selects) {
		//取开奖号中相邻的二元组，判断有多少被选号包含
		Object[] twoList = new Object[7];
		
		// Builds the seven adjacent pairs in draw order: for a draw starting 3,8,12 these are
		// (3,8), (8,12) and so on.
		for (int i=0;i<7;i++){
			int[] tmpList = new int[2];
			tmpList[0] = mN[i];
			tmpList[1] = mN[i+1];
			twoList[i] = tmpList;
		}
		
      int count = 0;
      for (int i = 0 ;i<twoList.length;i++){
	      int minCount = 0;//number count
	      int[] n = (int[]) twoList[i];
	
	      for (int j=0;j<selectCount;j++){
	    	  if (selects[j]==n[0] || selects[j]==n[1]){
	    		  minCount++;
	    	  }
	      }
	     // Exactly two matching selections means, for distinct selections, both numbers of the
	     // pair were chosen; the if-else below returns count in either branch.
	     if (minCount==2){
	    	count++;
	     }
      }
      if (count>0){
		return count;
      }else {
    	  return 0;
      }
	}

	//三元组包含
	public boolean contains3(int selectCount, int[] selects) {
		// Same rule as contains2, applied to the first three drawn numbers.
		int n = 3;//number count
		n = selectCount - n;
		for (int j=0;j<selectCount;j++){
			if (!((selects[j]==mN[0]) ||(selects[j]==mN[1]) ||(selects[j]==mN[2]))) n--;
			if (n<0) return false;//false if 1 number to less
		}
		return true;
	}
	
	public int containsCount3(int selectCount, int[] selects) {
		int n = 3;//number count
		n = selectCount - n;
		for (int j=0;j<selectCount;j++){
			if (!((selects[j]==mN[0]) ||(selects[j]==mN[1]) ||(selects[j]==mN[2]))) n--;
			if (n<0) return 0;//false if 1 number to less
		}
		// Reached only when at least three selections hit the first three numbers; n+3 is that hit
		// count.
		return Common.combination(n+3, 3);
	}
	
	//判断两个数字是否双联
	public boolean containContinuous2(int num1,int num2) {
		// True when the two numbers are neighbours in draw order, in either order.
		for(int i = 0;i < mN.length-1;i++){
			if (num1 == mN[i] && mN[i+1] == num2){
				return true;
			}else if(num2 == mN[i] && mN[i+1] == num1){
				return true;
			}
		}
		return false;
	}
	
	//判断两个数字是否按顺序双联
	public boolean containContinuous(int num1,int num2) {
		// Unlike containContinuous2, num1 must come directly before num2.
		for(int i = 0;i < mN.length-1;i++){
			if (num1 == mN[i] && mN[i+1] == num2){
				return true;
			}
		}
		return false;
	}
	
	// Returns 0 on success, -1 on bad format, -2 on MD5 mismatch
		public int setContent(String ss, Context c){
			// Expects period:numbers:hash and returns -1 for any other number of parts. A
			// non-numeric period or number throws instead.
			String[] line = ss.split(":");
			int num = -1;
			if (line.length==3){
				String lastmd5 = Settings.get().getLastMD5();//读取上一次记录的md5，并计算md5
				// When no previous hash is stored, or it is empty, the check is skipped and the
				// record is accepted.
				if (lastmd5==null){
					Log.d("LotteryList", "lastMD5 == null");
				}else if (lastmd5.equals("")){
					
				}else {
					// Each record's expected hash is Common.MD5 of the previous stored hash
					// followed by this record's number text, so records must be applied in order.
					String md5 = Common.MD5(lastmd5+line[1]);
					if (!md5.equals(line[2])){
						Log.d("LotteryList", "MD5 校验错误");
						// The draw fields and the stored hash stay unchanged on a mismatch.
						return num = -2;
					}else {
						Log.d("LotteryList", "MD5 校验正确");
					}
				}
				this.setPeriod(Integer.parseInt(line[0]));
				this.setNumbers(line[1]);
				this.setTime();
				// Saving this record's hash makes it the base for checking the next record.
				Settings.get().setLastMD5(line[2],c);
				num = 0;
			}
			return num;
		}
	
		public int setContent2(int period, String nums){
			this.setPeriod(period);
			this.setNumbers2(nums);
			this.setTime();
			return 0;
		}
		
		public int setContent3(int period,int n1,int n2,int n3,int n4,int n5,int n6,int n7,int n8){
			this.setPeriod(period);
			mN[0] = n1;
			mN[1] = n2;
			mN[2] = n3;
			mN[3] = n4;
			mN[4] = n5;
			mN[5] = n6;
			mN[6] = n7;
			mN[7] = n8;
			
			// Ends with a trailing comma, unlike the strings built by setContent(Cursor) and
			// setNumbers2.
			mNumbers = Common.sDecimalFormat.format(mN[0])+","+Common.sDecimalFormat.format(mN[1])+
					","+Common.sDecimalFormat.format(mN[2])+","+Common.sDecimalFormat.format(mN[3])+
					","+Common.sDecimalFormat.format(mN[4])+","+Common.sDecimalFormat.format(mN[5])+
					","+Common.sDecimalFormat.format(mN[6])+","+Common.sDecimalFormat.format(mN[7])+",";
			this.setTime();
			return 0;
		}
		
		private void setTime() {
			Time t = new Time();
			t.setToNow();
			// Seconds since local midnight, 0 to 86399; 13:05:20 gives 47120.
			this.mTime = t.hour*3600+t.minute*60+t.second;
		}

		public void setContent(Cursor cursor) {
			// The cursor must already be on a row that has the period, n1 to n8 and get_time
			// columns. Statistics are not derived here; setOthers still has to run.
			this.mPeriod = cursor.getInt(cursor.getColumnIndex("period"));
			for (int i=0;i<8;i++){
				this.mN[i] = cursor.getInt(cursor.getColumnIndex("n"+(i+1)));
			}
			this.mTime = cursor.getInt(cursor.getColumnIndex("get_time"));
			this.mNumbers = Common.NUMBER_STRING[mN[0]] + "," + Common.NUMBER_STRING[mN[1]] + "," + Common.NUMBER_STRING[mN[2]] + "," + Common.NUMBER_STRING[mN[3]]
					+ "," + Common.NUMBER_STRING[mN[4]] + "," + Common.NUMBER_STRING[mN[5]] + "," + Common.NUMBER_STRING[mN[6]] + "," + Common.NUMBER_STRING[mN[7]];
		}

		@Override
		public String toString() {
			return mPeriod+"";
		}
		
		public String getImageName(){
			DecimalFormat df = new DecimalFormat("00");
			// Uses only the first five numbers, each padded to two digits: period 123 with
			// 1,2,3,4,5 gives 123_0102030405.png.
			return mPeriod+"_"+df.format(mN[0])+df.format(mN[1])+df.format(mN[2])+df.format(mN[3])+df.format(mN[4])+".png";
		}
		
		public int getPeriod() {
			return mPeriod;
		}

		public int getTime() {
			return mTime;
		}

		public void setPeriod(int period) {
			this.mPeriod = period;
		}

		public String getNumbers() {
			return mNumbers;
		}

		public int getBigCount() {
			return mBigCount;
		}

		public int getOddCount() {
			return mOddCount;
		}
		
		public int getQ2BigCount() {
			return mQ2BigCount;
		}

		public int getQ2OddCount() {
			return mQ2OddCount;
		}

		public int getQ2PrimeCount() {
			return mQ2PrimeCount;
		}

		public int getQ3BigCount() {
			return mQ3BigCount;
		}

		public int getQ3OddCount() {
			return mQ3OddCount;
		}

		public int getQ3PrimeCount() {
			return mQ3PrimeCount;
		}

		public void setNumbers(String mNumbers) {
			this.mNumbers = mNumbers;
			// Keeps the string as given and parses its first eight comma-separated parts; fewer
			// than eight throws.
			String[] s = this.mNumbers.split(",");
			for (int i=0;i<8;i++){
				this.mN[i] = Integer.parseInt(s[i]);
			}
		}
		
		public void setNumbers2(String mNumbers) {
			// Uses the first eight bytes in the platform default charset, each converted by
			// Common.byteToInt.
			byte[] bytes = mNumbers.getBytes();
			for (int i=0;i<8;i++){
				this.mN[i] = Common.byteToInt(bytes[i]);
			}
			this.mNumbers = Common.NUMBER_STRING[mN[0]] + "," + Common.NUMBER_STRING[mN[1]] + "," + Common.NUMBER_STRING[mN[2]] + "," + Common.NUMBER_STRING[mN[3]]
					+ "," + Common.NUMBER_STRING[mN[4]] + "," + Common.NUMBER_STRING[mN[5]] + "," + Common.NUMBER_STRING[mN[6]] + "," + Common.NUMBER_STRING[mN[7]];
		}
		
		public int getN(int position) {
			// position runs from 0 to 7 in draw order.
			return this.mN[position];
		}
		
		public String getS(int position) {
			return this.mS[position];
		}
		
		public int getSpan(){
			return mSpan;
		}

		public int getDuplicate() {
			return mDuplicate;
		}

		public int getPrimeCount() {
			return mPrimeCount;
		}

		public int getSequentialCount() {
			return mSequentialCount;
		}

		public String[] getMs() {
			return mS;
		}

		public int getRoad0Count() {
			return mRoad0Count;
		}

		public int getRoad1Count() {
			return mRoad1Count;
		}

		public int getRoad2Count() {
			return mRoad2Count;
		}

		public String getPeriodString() {
			return mPeriodString;
		}
		
		private class MissList{
			private int missList[];
			/**
			 * missList stays null until init sizes it to selectCount.
			 */
			public void init(int selectCount){
				missList = new int[selectCount];
			}
			public int[] getList(){
				return missList;
			}
		}

		public String getShortPeriodString() {
			return mShortPeriodString;
		}

		public int getShortPeriod() {
			return mShortPeriod;
		}
}
