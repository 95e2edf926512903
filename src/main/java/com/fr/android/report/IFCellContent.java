/*
 * Abstract base for what a report cell holds and draws. It stores the Android context, the Rhino
 * script context and scope, the cell's rectangle, the session id and the grid position. Drawing,
 * click handling, post-init events and state-listener setup are left to subclasses. The
 * constructor reads row, col and the real value from the options JSON, then calls
 * initStateChangeListener. That override runs before the subclass's own field initializers, so it
 * must not rely on them. Many other methods are empty or return empty defaults for subclasses to
 * replace.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.base.IFWriteDataNode;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.ifbase.IFStringUtils;

import java.lang.ref.SoftReference;
import java.util.List;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public abstract class IFCellContent {

	protected static final int DEFAULT_FONT_SIZE = 11;
    protected static final String DEFAULT_TEXT_COLOR = "rgb(10,10,10)";

	/**
	 * Appended by dealEllipsis; its rendered width decides how many trailing characters are cut.
	 */
	private final static String ELLIPSIS = "...";  // 省略号

	protected Context context;

    /*js执行环境*/
    protected org.mozilla.javascript.Context jsCx;

    protected Scriptable parentScope;

	protected boolean isError = false;

	protected boolean disable = false;

	protected boolean invisible = false;

	//记录当前cell所在的pn
	protected int currentPn = 0;
	//当前报表index
	protected int curretnReportSheetIndex = 0;

	protected boolean visible = true;

    protected String type;

    /**
     * Filled from options "realValue"; optString yields an empty string when the key is missing,
     * and getRealCellValue returns it as is.
     */
    protected String cellRealValue;

    /**
     * Row and col stay 0 unless the options carry those keys; the location getters fall back to
     * them when getLocation is empty.
     */
    protected int row;
    protected int col;
    protected boolean present;
    protected String sessionID;
    protected Rect rect;
    /**
     * Held softly so the cell does not keep the report UI alive under memory pressure; readers
     * must expect get() to return null.
     */
    protected SoftReference<IFReportUI> reportUI;
    protected String reportlet;

    protected String sheetName;

	public final void setReportUI(IFReportUI reportUI){
        this.reportUI = new SoftReference<IFReportUI>(reportUI);
    }

	public void resetCellEnv(org.mozilla.javascript.Context jsCx,Scriptable parentScope){

	}

	public IFCellContent(Context context,org.mozilla.javascript.Context jsCx, Scriptable parentScope,JSONObject options, Rect rect, String sessionID){
		this.context = context;
		this.jsCx = jsCx;
		this.parentScope = parentScope;
		this.rect = rect;
		this.sessionID = sessionID;
		// Options are parsed before the listener is set up, so listener code in subclasses can
		// already see row, col and the real value.
		initDataOptions(options);
		initStateChangeListener();
	}

	/**
	 * A null options object leaves every field at its default.
	 */
	protected void initDataOptions(JSONObject options){
		if (options != null){
			cellRealValue = options.optString("realValue");
            if(options.has("row")){
                row = options.optInt("row");
            }
            if(options.has("col")){
                col = options.optInt("col");
            }
		}
	}

	public void setReportletId(String reportlet,int entryInfoId){
		this.reportlet = reportlet;
		this.entryInfoId = entryInfoId;
	}

	public void setSheetName(String name){
	    this.sheetName = name;
	}

    public void getSubmitResult(String id, String path, IFAbstractGrid pageShowGrid){

    }

    public boolean hasLastStatus(){
    	return true;
    }

    public void restoreNormalEdit(){
    	
    }
    
    public String getErrorMsg(){
    	return "";
    }

	/**
	 * Called once from the base constructor, after initDataOptions.
	 */
	protected abstract  void initStateChangeListener();

	public abstract void doClick(MotionEvent event);


    public JSONObject getJSON(){
        return new JSONObject();
    }

    public JSONObject getWidgetJSON(){
        return  null;
    }

    /**
     * Cuts the end of the label and appends "..." in place of a tail at least as wide as the
     * ellipsis. Example: if each character is half as wide as "...", the loop stops at i = 2 and
     * "abcdef" becomes "abcde...".
     */
    protected String dealEllipsis(String labelString, IFChartTextAttr textAttr){
        String result = labelString;
        double oMoreWidth = IFGlyphUtils.calculateTextDimensionWithNoRotation(ELLIPSIS, textAttr).getWidth();
        int length = labelString.length();

        int i = 1;
        // Grows the suffix one character at a time from the end. If no suffix is wide enough, i
        // ends at length + 1 and the whole label becomes just "...".
        while(i <= length){
            String temp = labelString.substring(length - i, length);
            double tempWidth = IFGlyphUtils.calculateTextDimensionWithNoRotation(temp, textAttr).getWidth();
            if(tempWidth >= oMoreWidth){
                break;
            }
            i = i + 1;
        }

        // Keeps the first length - i + 1 characters, which drops i - 1 of them; an empty label
        // gives substring(0, 0) plus the ellipsis.
        result = result.substring(0, result.length() - i + 1) + ELLIPSIS;
        return result;
    }

    public void setData(String data) {

    }

    public void setText(String value) {

	}

    public void restoreText(String data){

	}
    
    public void clearWidgetCellText(){
    	
    }

    public abstract void drawContent(Canvas canvas, Paint paint, IFChartTextAttr textAttr);

    /**
     * Set together with the reportlet in setReportletId.
     */
    protected int entryInfoId;

    public abstract void fireEventAfterInit(String name);

    public Rect getRealRect() {
    	return rect;
    }

    public Object getValue() {
    	return null;
    }

    public Object getRealCellValue(){
    	return cellRealValue;
    }

    public IFBaseWidget getWidget(){
        return null;
    }

    public String getWidgetName(){
        return null;
    }

    public List<String> getDependence(){
        return null;
    }

    public void initSubmitDataToWriteList(List<IFWriteDataNode> sList){};

    public Rect getRect() {
    	return rect;
    }

    public void setError() {
        isError = true;
    }

    public void restoreData(String data){

    }

  //记录当前cell所在的reportSheetIndex
  	public void setReportSheetIndex(int reportSheetIndex){
  		this.curretnReportSheetIndex = reportSheetIndex;
  	}

  	public void setCurrentPn(int currPn){
  		this.currentPn = currPn;
  	}
  	
  	public String getExternalChangedValue(){
        return "";
    }

    public String getType(){
        return "";
    }

    public void doOneClick4Test(){

    }
    
    public void setFireStopEditOnChange(String name, boolean bEnabled){
    	
    }

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

    public int getReportPn(){
        return this.currentPn;
    }

    public int getReportIndex(){
        return this.curretnReportSheetIndex;
    }

    public int getColumn(){
        return this.col;
    }

    public int getRow(){
        return this.row;
    }

    /**
     * Parses the column from the location string with IFColumnRow when a subclass supplies one;
     * otherwise it uses col from the options.
     */
    public int getColumnInLocation(){
        String location = getLocation();
        return IFStringUtils.isEmpty(location) ? col : IFColumnRow.colFromString(location);
    }

    public int getRowInLocation(){
        String location = getLocation();
        return IFStringUtils.isEmpty(location) ? row : IFColumnRow.rowFromString(location);
    }

    /**
     * Empty by default, so both location getters return the plain row and col unless a subclass
     * overrides this.
     */
    public String getLocation(){
        return  "";
    }

}
