/*
 * Holds the formatting of a chart text: a font plus alignment, rotation, padding, line spacing,
 * vertical alignment and script values. The JSON constructor reads only alignText, rotation and
 * the font; every other field is set only through setters and stays 0 otherwise. The font can be
 * null, and setFontColor and getFontColor check for that.
 */
package com.fr.android.chart;

import android.graphics.Color;

import com.fr.android.ifbase.IFFont;

import org.json.JSONObject;

/**
 * 图表文本属性
 */
public class IFChartTextAttr {
    //字体
    private IFFont frFont;

    /**
     * IFChartTextGlyph treats the value 1 as laying lines out side by side instead of stacking
     * them.
     */
    private int alignText;
    //旋转角度
    private int rotation;
    //左边距
    private int pl;
    //右边距
    private int pr;
    //行距
    private int ls;
    //垂直对齐
    private int va;
    private int ts;
    private int td;
    //上下标
    private int script;


    /**
     * Uses IFFont's defaults.
     */
    public IFChartTextAttr() {
        frFont = new IFFont();
    }

    /**
     * Only the size differs from IFFont's defaults.
     */
    public IFChartTextAttr(int fontSize){
        frFont = new IFFont();
        frFont.setSize(fontSize);
    }

    /**
     * The font is stored as given, so a null font leaves getFont returning null.
     */
    public IFChartTextAttr(IFFont font) {
        this.frFont = font;
    }

    /**
     * With null options every field keeps its default and frFont stays null.
     */
    public IFChartTextAttr(JSONObject options) {
        if (options != null) {
            alignText = options.optInt("alignText", 0);
            rotation = options.optInt("rotation", 0);
            // "frFont" wins over "font"; if the key exists but holds no object, optJSONObject
            // passes null into the IFFont constructor.
            if(options.has("frFont")){
                frFont = new IFFont(options.optJSONObject("frFont"));
            }else if(options.has("font")){
                frFont = new IFFont(options.optJSONObject("font"));
            }else{
                frFont = new IFFont();
            }
        }
    }

    public int getRotation() {
        return rotation;
    }

    public IFFont getFont(){
        return frFont;
    }

    public void setFontColor(int color){
        if(frFont != null){
            frFont.setColor(color);
        }
    }

    /**
     * Black is the fallback colour when no font is set.
     */
    public int getFontColor(){
        return frFont != null? frFont.getColor(): Color.BLACK;
    }

    public void setFont(IFFont font){
        frFont = font;
    }

    public int getAlignText() {
        return alignText;
    }

    public void setAlignText(int alignText) {
        this.alignText = alignText;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getPl() {
        return pl;
    }

    public void setPl(int pl) {
        this.pl = pl;
    }

    public int getPr() {
        return pr;
    }

    public void setPr(int pr) {
        this.pr = pr;
    }

    public int getLs() {
        return ls;
    }

    public void setLs(int ls) {
        this.ls = ls;
    }

    public int getVa() {
        return va;
    }

    public void setVa(int va) {
        this.va = va;
    }

    public int getTs() {
        return ts;
    }

    public void setTs(int ts) {
        this.ts = ts;
    }

    public int getTd() {
        return td;
    }

    public void setTd(int td) {
        this.td = td;
    }

    public int getScript() {
        return script;
    }

    public void setScript(int script) {
        this.script = script;
    }
}
