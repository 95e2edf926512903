/*
 * Supplies the JSON key names used for template and widget data, choosing between two naming
 * schemes by the app's version code. get() reads the current version code on every call and keeps
 * one cached instance, which it rebuilds only when the code differs from the one the cache was
 * built for. The private constructor fills every key field once: codes below 402 get the older,
 * mostly snake_case keys, and 402 and above get camelCase keys. Callers read the public final
 * fields, for example KeyCompat.get().fieldId, instead of writing a key literal, so the same
 * parsing code works with either scheme.
 */
package com.fr.android.bi.model;

import com.fr.android.bi.utils.IFBIVersionHelper;

public class KeyCompat {
    /**
     * Version code this key set was built for; get() compares it with the current code to decide
     * whether the cached instance still applies.
     */
    public final int version;

    /**
     * Lazily created cache shared by all callers. When the version code changes it is replaced,
     * not changed in place, so a KeyCompat a caller already holds keeps the keys it was built
     * with.
     */
    private static KeyCompat instance;

    /**
     * Returns the key set for the current version code. Example: a first call with code 401 builds
     * and caches the older set, and later calls with 401 reuse it. A call with 402 builds and
     * caches a new camelCase set, and the 401 instance is no longer cached.
     */
    public static KeyCompat get() {
        int version = IFBIVersionHelper.getVersionCode();
        // The null test covers the first call. The version test lets a change of version code take
        // effect on the next call, without a restart.
        if (instance == null || instance.version != version) {
            instance = new KeyCompat(version);
        }

        return instance;
    }

    /**
     * Private, so instances come only from get(). Both branches below must assign every final
     * field, or the class would not compile.
     */
    private KeyCompat(int version) {
        this.version = version;
        // This key is the same in both schemes, so it is set once before the branch rather than on
        // each side.
        this.formatDecimal = "formatDecimal";
        // Threshold between the schemes: 401 and lower take the keys below, and 402 and higher
        // take the else branch. Moving this number changes which keys every reader of KeyCompat
        // sends and expects.
        if (version < 402) {
            this.id = "id";
            this.fieldId = "field_id";
            this.tableId = "table_id";
            this.packageId = "package_id";
            this.fieldType = "field_type";
            this.fieldName = "field_name";
            this.etlType = "etl_type";
            this.etlValue = "etl_value";
            this.filterType = "filter_type";
            this.filterValue = "filter_value";
            this.tableName = "table_name";
            this.tranName = "tran_name";
            this.tableTranName = "table_tran_name";
            this.fieldTranName = "field_tran_name";
            this.packageName = "package_name";
            this.groupName = "group_name";
            this.connectionName = "connection_name";
            this.relations = "relations";
            this.translations = "translations";
            this.updateSetting = "update_setting";
            this.excelView = "excel_view";
            this.isEnable = "is_enable";
            this.isUsable = "is_usable";
            this.roleName = "role_id";
            this.roleType = "role_type";
            this.numLevel = "num_level";
            this.tempName = "temp_name";
            this.realData = "real_data";
            this.columnSize = "column_size";
            this.targetRelation = "target_relation";
            this.sortSequence = "sort_sequence";
            this.dimensionMap = "dimension_map";
            this.sumType = "sum_type";
            this.reportId = "report_id";
            this.reportName = "report_name";
            this.createBy = "create_by";
            this.reportLocation = "report_location";
            this.realTime = "real_time";
            this.initTime = "init_time";
            this.fullFileName = "full_file_name";
            this.groupNodes = "group_nodes";
            this.groupValue = "group_value";
            this.useOther = "use_other";
            this.summaryType = "summary_type";
            this.rankType = "rank_type";
            this.periodType = "period_type";
            this.formulaValue = "formula_value";
            this.dashboardChartType = "chart_dashboard_type";
            this.cordonName = "cordon_name";
            this.cordonValue = "cordon_value";
            this.cordonNumberLevel = "cordon_number_level";
            this.cordonColor = "cordon_color";
            this.legend = "chart_legend";
            this.lineAreaChartType = "chart_line_type";
            this.chartLegendLimitHeight = "chart_legend_limit_height";
            // Not every older key is snake_case; this one is already camelCase, so one scheme
            // cannot be turned into the other by a plain case conversion.
            this.miniMode = "minimalistModel";
            this.styleRadio = "auto_custom";
            this.mapStyles = "map_styles";
            this.tableStyle = "table_style";
            this.showName = "show_name";
            this.showNumber = "show_number";
            this.themeColor = "theme_color";
            this.transferFilter = "transfer_filter";
            this.namePos = "name_pos";
            this.showRowTotal = "show_row_total";
            this.showColTotal = "show_col_total";
            this.openRowNode = "open_row_node";
            this.openColNode = "open_col_node";
            this.freezeDim = "freeze_dim";
            this.freezeFirstColumn = "freeze_first_column";
            this.showDataTable = "show_data_table";
            this.imageId = "image_id";
            this.textOptions = "text_options";
            // In the older scheme the text style keys are joined with hyphens, not underscores.
            this.backgroundColor = "background-color";
            this.textAlign = "text-align";
            this.textDecoration = "text-decoration";
            this.fontSize = "font-size";
            this.fontStyle = "font-style";
            this.fontWeight = "font-weight";
            this.treeOptions = "tree_options";
            this.parentValues = "parent_values";
            this.notSelectedValue = "not_selected_values";
            this.selectedValues = "selected_values";
            this.numSeparators = "num_separators";
            this.iconStyle = "icon_style";
            this.sortTarget = "sort_target";
            this.targetId = "target_id";
            this.checkState = "check_state";
        } else {
            this.id = "id";
            this.fieldId = "fieldId";
            this.tableId = "tableId";
            this.packageId = "packageId";
            this.fieldType = "fieldType";
            this.fieldName = "fieldName";
            this.etlType = "etlType";
            this.etlValue = "etlValue";
            this.filterType = "filterType";
            this.filterValue = "filterValue";
            this.tableName = "tableName";
            this.tranName = "tranName";
            this.tableTranName = "tableTranName";
            this.fieldTranName = "fieldTranName";
            this.packageName = "packageName";
            this.groupName = "groupName";
            this.connectionName = "connectionName";
            this.relations = "relations";
            this.translations = "translations";
            this.updateSetting = "updateSetting";
            this.excelView = "excelView";
            this.isEnable = "isEnable";
            this.isUsable = "isUsable";
            this.roleName = "roleName";
            this.roleType = "roleType";
            this.numLevel = "numLevel";
            this.tempName = "tempName";
            this.realData = "realData";
            this.columnSize = "columnSize";
            this.targetRelation = "targetRelation";
            this.sortSequence = "sortSequence";
            this.dimensionMap = "dimensionMap";
            this.sumType = "sumType";
            this.reportId = "reportId";
            this.reportName = "reportName";
            this.createBy = "createBy";
            this.reportLocation = "reportLocation";
            this.realTime = "realTime";
            this.initTime = "initTime";
            this.fullFileName = "fullFileName";
            this.groupNodes = "groupNodes";
            this.groupValue = "groupValue";
            this.useOther = "useOther";
            this.summaryType = "summaryType";
            this.rankType = "rankType";
            this.periodType = "periodType";
            this.formulaValue = "formulaValue";
            this.dashboardChartType = "dashboardChartType";
            this.cordonName = "cordonName";
            this.cordonValue = "cordonValue";
            this.cordonNumberLevel = "cordonNumberLevel";
            this.cordonColor = "cordonColor";
            this.legend = "legend";
            this.lineAreaChartType = "lineAreaChartType";
            this.chartLegendLimitHeight = "chartLegendLimitHeight";
            this.miniMode = "miniMode";
            this.styleRadio = "styleRadio";
            this.mapStyles = "mapStyles";
            // The one value in this branch that is not the field's own name: it carries an extra
            // Group suffix.
            this.tableStyle = "tableStyleGroup";
            this.showName = "showName";
            this.showNumber = "showNumber";
            this.themeColor = "themeColor";
            this.transferFilter = "transferFilter";
            this.namePos = "namePos";
            this.showRowTotal = "showRowTotal";
            this.showColTotal = "showColTotal";
            this.openRowNode = "openRowNode";
            this.openColNode = "openColNode";
            this.freezeDim = "freezeDim";
            this.freezeFirstColumn = "freezeFirstColumn";
            this.showDataTable = "showDataTable";
            this.imageId = "imageId";
            this.textOptions = "textOptions";
            this.backgroundColor = "backgroundColor";
            this.textAlign = "textAlign";
            this.textDecoration = "textDecoration";
            this.fontSize = "fontSize";
            this.fontStyle = "fontStyle";
            this.fontWeight = "fontWeight";
            this.treeOptions = "treeOptions";
            this.parentValues = "parentValues";
            // Singular here while the older key is plural, so the two keys differ by more than
            // case.
            this.notSelectedValue = "notSelectedValue";
            this.selectedValues = "selectedValues";
            this.numSeparators = "numSeparators";
            this.iconStyle = "iconStyle";
            this.sortTarget = "sortTarget";
            this.targetId = "targetId";
            this.checkState = "checkState";
        }
    }

    /**
     * Key strings only, all assigned in the constructor; the data itself lives in the JSON these
     * keys index.
     */
    public final String id;
    public final String fieldId;
    public final String tableId;
    public final String packageId;
    public final String fieldType;
    public final String fieldName;
    public final String etlType;
    public final String etlValue;
    public final String filterType;
    public final String filterValue;
    public final String tableName;
    public final String tranName;
    public final String tableTranName;
    public final String fieldTranName;
    public final String packageName;
    public final String groupName;
    public final String connectionName;
    public final String relations;
    public final String translations;
    public final String updateSetting;
    public final String excelView;
    public final String isEnable;
    public final String isUsable;
    public final String roleName;
    public final String roleType;
    public final String formatDecimal;
    public final String numLevel;
    public final String tempName;
    public final String realData;
    public final String columnSize;
    public final String targetRelation;
    public final String sortSequence;
    public final String dimensionMap;
    public final String sumType;
    public final String reportId;
    public final String reportName;
    public final String createBy;
    public final String reportLocation;
    public final String realTime;
    public final String initTime;
    public final String fullFileName;
    public final String groupNodes;
    public final String groupValue;
    public final String useOther;
    public final String summaryType;
    public final String rankType;
    public final String periodType;
    public final String formulaValue;
    public final String dashboardChartType;
    public final String cordonName;
    public final String cordonValue;
    public final String cordonNumberLevel;
    public final String cordonColor;
    public final String legend;
    public final String lineAreaChartType;
    public final String chartLegendLimitHeight;
    public final String miniMode;
    public final String styleRadio;
    public final String mapStyles;
    public final String tableStyle;
    public final String showName;
    public final String showNumber;
    public final String themeColor;
    public final String transferFilter;
    public final String namePos;
    public final String showRowTotal;
    public final String showColTotal;
    public final String openRowNode;
    public final String openColNode;
    public final String freezeDim;
    public final String freezeFirstColumn;
    public final String showDataTable;
    public final String imageId;
    public final String textOptions;
    public final String backgroundColor;
    public final String textAlign;
    public final String textDecoration;
    public final String fontSize;
    public final String fontStyle;
    public final String fontWeight;
    public final String treeOptions;
    public final String parentValues;
    public final String notSelectedValue;
    public final String selectedValues;
    public final String numSeparators;
    public final String iconStyle;
    public final String sortTarget;
    public final String targetId;
    public final String checkState;
}
