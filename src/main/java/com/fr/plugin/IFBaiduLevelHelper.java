/*
 * Maps a distance to a map zoom level through a ladder of thresholds: the shorter the distance,
 * the higher the level.
 */
package com.fr.plugin;

public class IFBaiduLevelHelper {
	private static final int ELE = 10000;
	private static final int TWTEEN = 5000;
	private static final int NINE = 25000;
	private static final int TEN = 20000;
	private static final int SEVEN = 100000;
	private static final int THREE = 2000000;
	private static final int FOUR = 1000000;
	private static final int FIVE = 500000;
	private static final int SIX = 200000;
	private static final int EIGHT = 50000;
	private static final int TWEENTY = 10;
	private static final int NINETEEN = 20;
	private static final int EIGHTEEN = 50;
	private static final int SEVENTEEN = 100;
	private static final int SIXTEEN = 200;
	private static final int FIFTEEN = 500;
	private static final int FOURTEEN = 1000;
	private static final int TIRTEEN = 2000;

	/**
	 * Each bound is exclusive, so a value equal to a threshold takes the next lower level: 1500
	 * gives 14 and 2000 gives 13. Levels run from 20 for under 20 down to 5 for under 1000000.
	 * Anything at or above that, including infinity, gives 3, and NaN fails every comparison and
	 * also gives 3.
	 */
	public static float converDistanceTOLevel(double distance) {
		if(distance < 20){
			 return 20;
		}else if(distance < 50){
			 return 19;
		}else if(distance < 100){
			 return 18;
		}else if(distance < 200){
			 return 17;
		}else if(distance < 500){
			 return 16;
		}else if(distance < 1000){
			 return 15;
		}else if(distance < 2000){
			 return 14;
		}else if(distance < 5000){
			 return 13;
		}else if(distance < 10000){
			 return 12;
		}else if(distance < 20000){
			 return 11;
		}else if(distance < 25000){
			 return 10;
		}else if(distance < 50000){
			 return 9;
		}else if(distance < 100000){
			 return 8;
		}else if(distance < 200000){
			 return 7;
		}else if(distance < 500000){
			 return 6;
		}else if(distance < 1000000){
			 return 5;
		}else {
			return 3;
		}
	}

}
