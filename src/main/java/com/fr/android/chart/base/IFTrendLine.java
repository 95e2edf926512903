/*
 * Holds the settings of one trend line (moving-average period, equation type, square, line style
 * and name), filled from a JSON object and changed through setters; square has a getter but no
 * setter.
 */
package com.fr.android.chart.base;

import com.fr.android.chart.IFLineStyleInfo;
import com.fr.android.chart.shape.IFTrendLineType;

import org.json.JSONObject;

public class IFTrendLine {
    private int moveAverage = 2;
    private IFTrendLineType equation = IFTrendLineType.POLYNOMIAL;
    private int square = 6;
    private IFLineStyleInfo lineStyleInfo = new IFLineStyleInfo();
    private String trendLineName = "";
    
    /**
     * A null object keeps the field defaults, moveAverage 2 among them; a present object without a
     * moveAverage key gives 5, a missing equation is parsed from 0, and lineStyleInfo is built
     * even when its key is absent.
     */
    public IFTrendLine(JSONObject jo) {
        if(jo != null) {
            moveAverage = jo.optInt("moveAverage", 5);
            square = jo.optInt("square", 6);
            equation = IFTrendLineType.parse(jo.optInt("equation"));
            lineStyleInfo = new IFLineStyleInfo(jo.optJSONObject("lineStyleInfo"));
            trendLineName = jo.optString("trendLineName");
        }
    }
    
    public void setEquation(IFTrendLineType equation) {
        this.equation = equation;
    }
    
    public IFTrendLineType getEquation() {
        return equation;
    }
    
    public int getSquare() {
        return square;
    }
    
    public void setMoveAverage(int moveAverage) {
        this.moveAverage = moveAverage;
    }
    
    public int getMoveAverage() {
        return moveAverage;
    }
    
    public  void setTrendLineName(String trendLineName){
        this.trendLineName = trendLineName;
    }
    
    
    public String getTrendLineName(){
        return trendLineName;
    }
    
    
    public void setLineStyleInfo(IFLineStyleInfo lineStyleInfo){
        this.lineStyleInfo = lineStyleInfo;
    }
    
    
    public IFLineStyleInfo getLineStyleInfo(){
        return lineStyleInfo;
    }
    
}
