/*
 * Watches how far a touch point travels down during a three-finger gesture. After a reset, the
 * first setEvent call records the start, and each later call overwrites the end and runs
 * checkMove. Once the end lies more than the current threshold below the start, the state is
 * cleared, the threshold jumps to MIN_LENGTH and setEvent returns false. Calls are ignored while
 * isThreeFingerSuccess is true, which only its setter sets.
 */
package com.fr.android.platform.utils;

/**
 * 三指下移手势类
 */
public class IFFingerGesture {
	/**
	 * Threshold used right after a trigger, so a far longer drag is needed until reset restores
	 * defaultLength.
	 */
	private static final int MIN_LENGTH = 30000;
	private final static String DEBUG_TAG = "IFFingerGesture";
	
	private int defaultLength = 10;
	private int MIN_MOVE_LENGTH = defaultLength;//两个定点最小移动距离
	
	
    private float startPointX;//起始点
    private float startPointY;
    private float endPointX;//结束点
    private float endPointY;
    
    private boolean isThreeFingerSuccess;//是否满足3指手势
    private boolean isProbablyThreeFinger;//标明是否可能有3指手势
    
	
	public IFFingerGesture() {
		reset();
	}
	
	public IFFingerGesture(int len) {
		defaultLength = len;
		reset();
	}
	
	/**
	 * 设置三个手指两个定点坐标
	 * 
	 * @return false表示移动很多，不满足手势条件
	 */
	public boolean setEvent(float x, float y){
		boolean isFollowed = true;
		if(isThreeFingerSuccess == false){
			// (0, 0) means no start yet, so a touch exactly at the origin is taken as a new start.
			if((startPointX == 0 && startPointY == 0)){
				startPointX = x;
				startPointY = y;
			} else {
				endPointX = x;
				endPointY = y;
				isFollowed = checkMove();
			}
		}
		return isFollowed;
	}
	
	/**
	 * 重置三指手势所记录的信息(初始/结束点坐标)
	 */
	public void reset(){
		startPointX = startPointY = endPointX = endPointY = 0;
		MIN_MOVE_LENGTH = defaultLength;
		isThreeFingerSuccess = false;
		isProbablyThreeFinger = false;
	}
	
    /**
     * 判断是否是三指下滑手势
     */
	private boolean checkMove(){
		boolean isFollowed = true;

		// Only downward motion counts. With the default 10, start y 100 and end y 111 gives 11 >
		// 10, so it triggers.
		if(endPointY - startPointY > MIN_MOVE_LENGTH){
			reset();
			// This must follow reset, which would otherwise restore defaultLength.
			MIN_MOVE_LENGTH = MIN_LENGTH;
			isFollowed = false;
		} 
		return isFollowed;
	}
	
	/**
	 * 返回坐标信息
	 */
	public String toString(){
		String result = "startPointX:" + startPointX 
		+ ";startPointY:" + startPointY
		+ ";endPointX:" + endPointX
		+ ";endPointY:" + endPointY
		+ ";";
		return result;
	}
	public float getStartPointX() {
		return startPointX;
	}

	public void setStartPointX(float startPointX) {
		this.startPointX = startPointX;
	}

	public float getStartPointY() {
		return startPointY;
	}

	public void setStartPointY(float startPointY) {
		this.startPointY = startPointY;
	}

	public float getEndPointX() {
		return endPointX;
	}

	public void setEndPointX(float endPointX) {
		this.endPointX = endPointX;
	}

	public float getEndPointY() {
		return endPointY;
	}

	public void setEndPointY(float endPointY) {
		this.endPointY = endPointY;
	}

	public boolean isThreeFingerSuccess() {
		return isThreeFingerSuccess;
	}

	public void setThreeFingerSuccess(boolean isThreeFingerSuccess) {
		this.isThreeFingerSuccess = isThreeFingerSuccess;
	}

	public boolean isProbablyThreeFinger() {
		return isProbablyThreeFinger;
	}

	public void setProbablyThreeFinger(boolean isProbablyThreeFinger) {
		this.isProbablyThreeFinger = isProbablyThreeFinger;
	}
	
}
