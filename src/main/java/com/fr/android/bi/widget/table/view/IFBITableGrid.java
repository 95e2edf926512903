/*
 * Lays out the table body as two vertical columns side by side: the first content column and a
 * stack of horizontal rows for the remaining columns. reloadData rebuilds both columns from the
 * table data. The first column is attached here only when it is not frozen; otherwise it stays
 * detached and can be reached through getFirstColumn. Each cell is built by createCellView.
 * dealHyperlink underlines a cell and sets a click handler when the cell's column dimension has a
 * hyperlink in use. The handler fills the link expression with the cell text and opens it.
 */
package com.fr.android.bi.widget.table.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.bi.model.dimension.IFBIDimensionModel;
import com.fr.android.bi.utils.IFBIUIUtils;
import com.fr.android.bi.widget.table.model.IFBITableCell;
import com.fr.android.bi.widget.table.model.IFBITableColor;
import com.fr.android.bi.widget.table.model.IFBITableData;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFUIConstants;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IFBITableGrid extends LinearLayout{

    /**
     * Holds one cell per row for content column 0; these rows are coloured by group.
     */
    private LinearLayout mFirstColumn;

    /**
     * Holds one horizontal row per content row, covering columns 1 and above.
     */
    private LinearLayout mOtherColumn;

    protected IFBITableData tableData;

    private int mCellHeight;

    //表格超链监听
    private final IFBITableCellView.OnCellClickListener mHyperlinkListener;

    public IFBITableGrid(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        mFirstColumn = new LinearLayout(context);
        mFirstColumn.setOrientation(LinearLayout.VERTICAL);
        mOtherColumn = new LinearLayout(context);
        mOtherColumn.setOrientation(LinearLayout.VERTICAL);
        mCellHeight = IFBIUIUtils.getBITableCellActualHeight(context);

        mHyperlinkListener = new IFBITableCellView.OnCellClickListener() {
            @Override
            public void onClick(IFBITableCellView cellView, @NonNull IFBITableCell cell) {
                // The cell's dimension name is used as the lookup key into the first dimension
                // group.
                String dimenID = cell.getDimensionName();
                IFBIDimensionModel dimen = tableData.getWidgetModel().getDimension1().find(dimenID);
                if (dimen != null && dimen.getHyperlink().isUsed()) {
                    String expression = dimen.getHyperlink().getExpression();
                    if (IFStringUtils.isNotEmpty(expression)) {
                        // 维度名和单元格文本按字面替换
                        String text = cell.getText();
                        // Removes the placeholder ${name} together with any whitespace after it
                        // and puts the cell text in its place. Both the name and the text are
                        // quoted, so regex characters in them are treated literally. A null text
                        // becomes an empty string.
                        expression = expression.replaceAll("\\$\\{" + Pattern.quote(String.valueOf(dimen.getName())) + "\\}\\s*",
                                text == null ? "" : Matcher.quoteReplacement(text));
                        // The filled expression is turned into a URI and opened with ACTION_VIEW.
                        Uri uri = Uri.parse(safetyUrl(expression));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        IFBITableGrid.this.getContext().startActivity(intent);
                    }
                }
            }
        };
    }

    private String safetyUrl(String url) {
        return IFStringUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")?url:"http://" + url;
    }

    public void reloadData(){
        this.removeAllViews();
        mFirstColumn.removeAllViews();
        mOtherColumn.removeAllViews();
        // The first column is detached from any earlier parent before it is re-added, because a
        // view can have only one parent.
        if (mFirstColumn.getParent() != null) {
            ((ViewGroup)mFirstColumn.getParent()).removeView(mFirstColumn);
        }
        if(!tableData.isFreezeFirstColumn()) {
            this.addView(mFirstColumn);
        }
        this.addView(mOtherColumn);

        IFBITableCellView cellView;
        ViewGroup.LayoutParams params;
        int rowCount = tableData.contentRowsCount();
        int columnCnt = tableData.contentColumnCount();
        // With zero columns nothing is built, and the two columns stay empty.
        if(columnCnt > 0){
            IFBITableCell cell;
            List<IFBIDimensionModel> dimensionModels = tableData.getWidgetModel().getDimension1().getAllUsed();
            for(int i = 0; i < rowCount; i++){
                cell = tableData.contentAt(i, 0);
                cellView = createCellView(cell);
                cellView.setBackgroundColor(tableData.getTableColor().getGroupColor(i));
                // Column 0 always uses the first used dimension, or no hyperlink when there is
                // none.
                IFBIDimensionModel dimenModel  = dimensionModels.isEmpty()? null : dimensionModels.get(0);
                dealHyperlink(dimenModel, cellView);
                params = new ViewGroup.LayoutParams(cell.getWidth(), mCellHeight);
                mFirstColumn.addView(cellView, params);
            }
            if(columnCnt > 1){
                LinearLayout.LayoutParams linearParams;
                for(int i = 0; i < rowCount; i++){
                    LinearLayout line = new LinearLayout(getContext());
                    line.setOrientation(LinearLayout.HORIZONTAL);
                    line.setBackgroundColor(tableData.getTableColor().getGroupColor(i));
                    linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mCellHeight);
                    mOtherColumn.addView(line, linearParams);
                    for(int j = 1; j < columnCnt; j++){
                        cell = tableData.contentAt(i, j);
                        cellView = createCellView(cell);
                        // Column j uses dimension j when it exists. With 3 used dimensions and 5
                        // columns, columns 3 and 4 get null and so have no hyperlink.
                        IFBIDimensionModel dimModel = dimensionModels.size() <= j?null:dimensionModels.get(j);
                        dealHyperlink(dimModel, cellView);
                        // MATCH_PARENT height makes each cell follow its row, which is fixed at
                        // mCellHeight.
                        params = new ViewGroup.LayoutParams(cell.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
                        line.addView(cellView, params);
                    }
                }
            }
        }
    }

    /**
     * Clears the underline and the listener in the else branch, so a reused cell view does not
     * keep an earlier hyperlink state.
     */
    private void dealHyperlink(IFBIDimensionModel dimenModel, IFBITableCellView cellView) {
        if (dimenModel != null && dimenModel.getHyperlink().isUsed()) {
            cellView.getPaint().setUnderlineText(true);
            cellView.setOnCellClickListener(mHyperlinkListener);
        } else {
            cellView.getPaint().setUnderlineText(false);
            cellView.setOnCellClickListener(null);
        }
    }

    private IFBITableCellView createCellView(IFBITableCell cell){
        IFBITableColor tc = tableData.getTableColor();
        IFBITableCellView cellView = new IFBITableCellView(getContext());
        cellView.setTableCell(cell);
        cellView.setText(cell.getText());
        // A cell whose colour equals the default text constant takes the table's default cell
        // colour; any other colour is used as given.
        if(cell.getColor() != IFUIConstants.BI_TABLE_TEXT_COLOR){
            cellView.setTextColor(cell.getColor());
        } else {
            cellView.setTextColor(tc.getDefaultCellColor());
        }

        // setIcon must come before setIconColor, because the drawable is chosen when the colour is
        // set.
        cellView.setIcon(cell.getIcon());
        cellView.setIconColor(cell.getIconColor());

        cellView.setLineColor(tc.getLineColor());
        // Summary cells switch to bold and the table's summary colour, overriding the text colour
        // set above.
        if(cell.isSummary()){
            cellView.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
            cellView.setTextColor(tc.getSummaryColor());
        }
        return cellView;
    }

    public void setTableData(IFBITableData tableData) {
        this.tableData = tableData;
    }

    public LinearLayout getFirstColumn() {
        return mFirstColumn;
    }

    public LinearLayout getOtherColumn() {
        return mOtherColumn;
    }

}
