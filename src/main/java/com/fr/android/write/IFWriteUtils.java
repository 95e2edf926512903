/*
 * Routes report operations to one IFReportUI held in a static field. setReport must be called
 * before the forwarding methods, which otherwise throw NullPointerException on the null field.
 * getContentPane and curLGP just return that field. Methods taking a cell name split it into
 * column and row with IFColumnRow before delegating.
 */
package com.fr.android.write;

import com.fr.android.report.IFColumnRow;
import com.fr.android.report.IFReportUI;
import com.fr.android.ui.IFWidget;

public class IFWriteUtils {
	/**
	 * Shared by all callers in the process; each setReport call replaces the report every later
	 * call uses.
	 */
	private static IFReportUI report;
	
	public static IFReportUI getContentPane() {
		return report;
	}
	
	public static IFReportUI curLGP() {
		return report;
	}
	
	public static void appendRows(int rowNum) {
		report.appendRows(rowNum);
	}
	
	public static void setReport(IFReportUI report_) {
		report = report_;
	}
	
	public static void verifyReport() {
		report.verifyReport();
	}
	
	public static void writeReport() {
		report.writeReport();
	}
	
	/**
	 * Parses the cell name into column and row, then uses the int overload, so both forms reach
	 * the same report lookup.
	 */
	public static String getCellValue(String cellEleName) {
		int col = IFColumnRow.colFromString(cellEleName);
		int row = IFColumnRow.rowFromString(cellEleName);
		return getCellValue(col, row);
    }
    
	public static String getCellValue(int col, int row) {
		return report.getCellValue(col, row);
	}
    
	/**
	 * Parses the cell name like getCellValue and passes column, row and value to the int overload.
	 */
	public static void setCellValue(String cellEleName, String tpl, String value) {
		int col = IFColumnRow.colFromString(cellEleName);
		int row = IFColumnRow.rowFromString(cellEleName);
		setCellValue(col, row, value);
	}
    
	public static void setCellValue(int col, int row, String value) {
		report.setCellValue(col, row, value);
	}
	
	public static IFWidget getWidgetByCell(String cellEleName){
		int col = IFColumnRow.colFromString(cellEleName);
		int row = IFColumnRow.rowFromString(cellEleName);
		// Uses the same cell-name parsing as getCellValue; getWidgetByName below passes its name
		// straight to the report.
		return report.getWidgetByCell(col, row);
	}
	
	public static IFWidget getWidgetByName(String name){
		return report.getWidgetByName(name);
	}
}
