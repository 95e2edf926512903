/*
 * Builds a widget settings panel: a white vertical layout with a preview image of the widget's
 * chart or table type on top and a drag-sortable list of setting items below. The constructor
 * fills a type-to-preview lookup, picks the entry for the model's type, then builds views, lays
 * them out and registers a broadcast receiver, in that order, because each step uses fields the
 * previous one set. The list's items and their split into two groups come from a strategy chosen
 * for the model. Drag callbacks dim the group the dragged row is not in and outline the dragged
 * row. Sort configurations arriving by broadcast are passed to the adapter until the panel is
 * detached.
 */
package com.fr.android.bi.contents;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fr.android.bi.R;
import com.fr.android.bi.contents.setting.IFBISettingStrategy;
import com.fr.android.bi.contents.setting.helper.IFBISettingDecoration;
import com.fr.android.bi.contents.setting.helper.IFBISettingItem;
import com.fr.android.bi.contents.setting.helper.IFBISettingItemCallback;
import com.fr.android.bi.contents.setting.helper.IFBISettingListStrategyFactory;
import com.fr.android.bi.contents.setting.helper.IFBISimpleItemTouchHelperCallback;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.utils.IFBIWidgetConstant;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFBroadcastReceiver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IFReportSettingUI extends LinearLayout {

	/**
	 * Key under which each per-type map stores the name of its preview drawable; it is the only
	 * key initMap puts into those maps.
	 */
	private static final String PREVIEW = "preview_image";
	/**
	 * Shared by all instances and keyed by the widget type as a string. Every constructor call
	 * refills it through initMap and overwrites entries, so the portrait or landscape choice
	 * stored here is the one made by the latest construction.
	 */
	protected static Map<String, Map<String, String>> fieldTitleMaps = new HashMap<String, Map<String, String>>();

	/**
	 * Per-type entry picked from fieldTitleMaps for this panel's model. The constructor sets it to
	 * null when the model is null or its type has no entry, and that null stops construction.
	 */
	protected Map<String, String> fieldTitleMap = new HashMap<String, String>();
	/**
	 * Maps a preview drawable name to its resource id. Both the portrait name and the "_h"
	 * landscape name of every type are registered, so whichever name fieldTitleMap holds resolves.
	 */
	protected Map<String, Integer> previewMap = new HashMap<String, Integer>();


	private IFBIBaseWidgetModel mWidgetModel;
	protected ImageView previewImage;

	protected RecyclerView mRecyclerView;
	protected IFBIDragSortRecyclerViewAdapter mAdapter;

	/**
	 * Supplies the setting items, the list size and the division index that splits the list into
	 * two groups. The adapter and the drag callbacks both read this one object, so they share the
	 * same item order and division.
	 */
	private IFBISettingStrategy strategy;
	private IFBISettingDecoration mDecoration;
	private IFBISettingItemCallback mItemCallback;
	private LinearLayoutManager layoutManager;
	/**
	 * Stays null when the constructor returns early, which is why onDetachedFromWindow checks it
	 * before unregistering.
	 */
	private IFBroadcastReceiver mSortReceiver;

	public IFReportSettingUI(Context context, IFBIBaseWidgetModel model) {
		super(context);
		mWidgetModel = model;
		initMap(context);
		// The type is turned into a string with + "" because the keys of fieldTitleMaps are
		// strings; a type whose string form matches no constant yields null here.
		fieldTitleMap = mWidgetModel == null ? null : fieldTitleMaps.get(mWidgetModel.getType() + "");

		// No model or an unknown type: stop before building any views, so mAdapter and previewImage stay null and
		// no broadcast receiver is registered.
		if (fieldTitleMap ==null) {
			return;
		}


		// Order matters here: initWidget creates previewImage and mRecyclerView, which initLayout
		// then adds to this layout. Calling them the other way round would hand initLayout null
		// views.
		initWidget(context);
		initLayout(context);
		initBroadcast();
	}

	private void initMap(Context context) {
		// Read once per construction; it decides whether each type's preview entry names the
		// landscape "_h" drawable or the portrait one.
		boolean isHorizontal = IFDeviceUtils.isLandScape(context);

		// Each block below follows the same pattern: make a one-entry map holding the preview
		// drawable name for the current orientation, register both orientation variants in
		// previewMap, and file the map under the widget type constant. For example, in landscape
		// the group table entry is "fr_bi_grouptable_h", which previewMap resolves to
		// R.drawable.fr_bi_grouptable_h.
		Map<String, String> map61 = new HashMap<String, String>();
		map61.put(PREVIEW, isHorizontal ? "fr_bi_grouptable_h" : "fr_bi_grouptable");
		previewMap.put("fr_bi_grouptable_h", R.drawable.fr_bi_grouptable_h);
		previewMap.put("fr_bi_grouptable", R.drawable.fr_bi_grouptable);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_TABLE_GROUP, map61);

		Map<String, String> map62 = new HashMap<String, String>();
		map62.put(PREVIEW, isHorizontal ? "fr_bi_crosstable_h" : "fr_bi_crosstable");
		previewMap.put("fr_bi_crosstable_h", R.drawable.fr_bi_crosstable_h);
		previewMap.put("fr_bi_crosstable", R.drawable.fr_bi_crosstable);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_TABLE_CROSS, map62);

		Map<String, String> detailMap = new HashMap<String, String>();
		detailMap.put(PREVIEW, isHorizontal ? "fr_bi_detail_h" : "fr_bi_detail");
		previewMap.put("fr_bi_detail_h", R.drawable.fr_bi_detail_h);
		previewMap.put("fr_bi_detail", R.drawable.fr_bi_detail);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_TABLE_DETAIL, detailMap);


		Map<String, String> map20 = new HashMap<String, String>();
		map20.put(PREVIEW, isHorizontal ? "fr_bi_vertical_h" : "fr_bi_vertical");
		previewMap.put("fr_bi_vertical_h", R.drawable.fr_bi_vertical_h);
		previewMap.put("fr_bi_vertical", R.drawable.fr_bi_vertical);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_VERTICAL_BAR, map20);

		Map<String, String> map21 = new HashMap<String, String>();
		map21.put(PREVIEW, isHorizontal ? "fr_bi_vertical_stack_h" : "fr_bi_vertical_stack");
		previewMap.put("fr_bi_vertical_stack_h", R.drawable.fr_bi_vertical_stack_h);
		previewMap.put("fr_bi_vertical_stack", R.drawable.fr_bi_vertical_stack);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_VERTICAL_STACK, map21);

		Map<String, String> map22 = new HashMap<String, String>();
		map22.put(PREVIEW, isHorizontal ? "fr_bi_vertical_stack_percent_h" : "fr_bi_vertical_stack_percent");
		previewMap.put("fr_bi_vertical_stack_percent_h", R.drawable.fr_bi_vertical_stack_percent_h);
		previewMap.put("fr_bi_vertical_stack_percent", R.drawable.fr_bi_vertical_stack_percent);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_VERTICAL_STACK_PERCENT, map22);

		Map<String, String> map23 = new HashMap<String, String>();
		map23.put(PREVIEW, isHorizontal ? "fr_bi_vertical_contrast_h" : "fr_bi_vertical_contrast");
		previewMap.put("fr_bi_vertical_contrast_h", R.drawable.fr_bi_vertical_contrast_h);
		previewMap.put("fr_bi_vertical_contrast", R.drawable.fr_bi_vertical_contrast);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_VERTICAL_CONTRAST, map23);

		Map<String, String> map24 = new HashMap<String, String>();
		map24.put(PREVIEW, isHorizontal ? "fr_bi_flow_h" : "fr_bi_flow");
		previewMap.put("fr_bi_flow_h", R.drawable.fr_bi_flow_h);
		previewMap.put("fr_bi_flow", R.drawable.fr_bi_flow);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_FLOW, map24);

		Map<String, String> map31 = new HashMap<String, String>();
		map31.put(PREVIEW, isHorizontal ? "fr_bi_bar_h" : "fr_bi_bar");
		previewMap.put("fr_bi_bar_h", R.drawable.fr_bi_bar_h);
		previewMap.put("fr_bi_bar", R.drawable.fr_bi_bar);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_BAR, map31);

		Map<String, String> map32 = new HashMap<String, String>();
		map32.put(PREVIEW, isHorizontal ? "fr_bi_bar_stack_h" : "fr_bi_bar_stack");
		previewMap.put("fr_bi_bar_stack_h", R.drawable.fr_bi_bar_stack_h);
		previewMap.put("fr_bi_bar_stack", R.drawable.fr_bi_bar_stack);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_BAR_STACK, map32);

		Map<String, String> map33 = new HashMap<String, String>();
		map33.put(PREVIEW, isHorizontal ? "fr_bi_bar_contrast_h" : "fr_bi_bar_contrast");
		previewMap.put("fr_bi_bar_contrast_h", R.drawable.fr_bi_bar_contrast_h);
		previewMap.put("fr_bi_bar_contrast", R.drawable.fr_bi_bar_contrast);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_BAR_CONTRAST, map33);

		Map<String, String> map40 = new HashMap<String, String>();
		map40.put(PREVIEW, isHorizontal ? "fr_bi_lines_h" : "fr_bi_lines");
		previewMap.put("fr_bi_lines_h", R.drawable.fr_bi_lines_h);
		previewMap.put("fr_bi_lines", R.drawable.fr_bi_lines);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_BROKEN_LINE, map40);

		Map<String, String> map41 = new HashMap<String, String>();
		map41.put(PREVIEW, isHorizontal ? "fr_bi_area_h" : "fr_bi_area");
		previewMap.put("fr_bi_area_h", R.drawable.fr_bi_area_h);
		previewMap.put("fr_bi_area", R.drawable.fr_bi_area);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_AREA, map41);

		Map<String, String> map42 = new HashMap<String, String>();
		map42.put(PREVIEW, isHorizontal ? "fr_bi_area_stack_h" : "fr_bi_area_stack");
		previewMap.put("fr_bi_area_stack_h", R.drawable.fr_bi_area_stack_h);
		previewMap.put("fr_bi_area_stack", R.drawable.fr_bi_area_stack);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_AREA_STACK, map42);

		Map<String, String> map43 = new HashMap<String, String>();
		map43.put(PREVIEW, isHorizontal ? "fr_bi_area_stack_percent_h" : "fr_bi_area_stack_percent");
		previewMap.put("fr_bi_area_stack_percent_h", R.drawable.fr_bi_area_stack_percent_h);
		previewMap.put("fr_bi_area_stack_percent", R.drawable.fr_bi_area_stack_percent);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_AREA_STACK_PERCENT, map43);

		Map<String, String> map44 = new HashMap<String, String>();
		map44.put(PREVIEW, isHorizontal ? "fr_bi_area_contrast_h" : "fr_bi_area_contrast");
		previewMap.put("fr_bi_area_contrast_h",R.drawable.fr_bi_area_contrast_h);
		previewMap.put("fr_bi_area_contrast", R.drawable.fr_bi_area_contrast);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_AREA_CONTRAST, map44);

		Map<String, String> map45 = new HashMap<String, String>();
		map45.put(PREVIEW, isHorizontal ? "fr_bi_area_range_h" : "fr_bi_area_range");
		previewMap.put("fr_bi_area_range_h",R.drawable.fr_bi_area_range_h);
		previewMap.put("fr_bi_area_range", R.drawable.fr_bi_area_range);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_AREA_RANGE, map45);

		Map<String, String> map46 = new HashMap<String, String>();
		map46.put(PREVIEW, isHorizontal ? "fr_bi_complex_h" : "fr_bi_complex");
		previewMap.put("fr_bi_complex_h",R.drawable.fr_bi_complex_h);
		previewMap.put("fr_bi_complex", R.drawable.fr_bi_complex);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_COMPLEX_SERIES, map46);

		Map<String, String> map51 = new HashMap<String, String>();
		map51.put(PREVIEW, isHorizontal ? "fr_bi_tri_axis_h" : "fr_bi_tri_axis");
		previewMap.put("fr_bi_tri_axis_h",R.drawable.fr_bi_tri_axis_h);
		previewMap.put("fr_bi_tri_axis", R.drawable.fr_bi_tri_axis);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_COMPLEX_TRI_AXIS, map51);

		Map<String, String> map52 = new HashMap<String, String>();
		map52.put(PREVIEW, isHorizontal ? "fr_bi_pie_h" : "fr_bi_pie");
		previewMap.put("fr_bi_pie_h",R.drawable.fr_bi_pie_h);
		previewMap.put("fr_bi_pie", R.drawable.fr_bi_pie);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_PIE, map52);
		Map<String, String> map53 = new HashMap<String, String>();
		map53.put(PREVIEW, isHorizontal ? "fr_bi_circle_h" : "fr_bi_circle");
		previewMap.put("fr_bi_circle_h",R.drawable.fr_bi_circle_h);
		previewMap.put("fr_bi_circle", R.drawable.fr_bi_circle);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_CIRCLE, map53);
		Map<String, String> map54 = new HashMap<String, String>();
		map54.put(PREVIEW, isHorizontal ? "fr_bi_map_h" : "fr_bi_map");
		previewMap.put("fr_bi_map_h",R.drawable.fr_bi_map_h);
		previewMap.put("fr_bi_map", R.drawable.fr_bi_map);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_MAP, map54);
		Map<String, String> map55 = new HashMap<String, String>();
		map55.put(PREVIEW, isHorizontal ? "fr_bi_gis_h" : "fr_bi_gis");
		previewMap.put("fr_bi_gis_h",R.drawable.fr_bi_gis_h);
		previewMap.put("fr_bi_gis", R.drawable.fr_bi_gis);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_GIS, map55);
		Map<String, String> map56 = new HashMap<String, String>();
		map56.put(PREVIEW, isHorizontal ? "fr_bi_meters_h" : "fr_bi_meters");
		previewMap.put("fr_bi_meters_h",R.drawable.fr_bi_meters_h);
		previewMap.put("fr_bi_meters", R.drawable.fr_bi_meters);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_METERS, map56);

		Map<String, String> map57 = new HashMap<String, String>();
		map57.put(PREVIEW, isHorizontal ? "fr_bi_bubble_h" : "fr_bi_bubble");
		previewMap.put("fr_bi_bubble_h",R.drawable.fr_bi_bubble_h);
		previewMap.put("fr_bi_bubble", R.drawable.fr_bi_bubble);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_BUBBLE, map57);

		Map<String, String> map71 = new HashMap<String, String>();
		map71.put(PREVIEW, isHorizontal ? "fr_bi_bubble_gravity_h" : "fr_bi_bubble_gravity");
		previewMap.put("fr_bi_bubble_gravity_h",R.drawable.fr_bi_bubble_gravity_h);
		previewMap.put("fr_bi_bubble_gravity", R.drawable.fr_bi_bubble_gravity);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_BUBBLE_GROUP, map71);

		Map<String, String> map70 = new HashMap<String, String>();
		map70.put(PREVIEW, isHorizontal ? "fr_bi_points_h" : "fr_bi_points");
		previewMap.put("fr_bi_points_h",R.drawable.fr_bi_points_h);
		previewMap.put("fr_bi_points", R.drawable.fr_bi_points);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_POINTS, map70);
		// Points and dot widgets share one map object, so both show the same preview.
		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_DOT, map70);

		Map<String, String> map72 = new HashMap<String, String>();
		map72.put(PREVIEW, isHorizontal ? "fr_bi_radar_h" : "fr_bi_radar");
		previewMap.put("fr_bi_radar_h",R.drawable.fr_bi_radar_h);
		previewMap.put("fr_bi_radar", R.drawable.fr_bi_radar);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_RADAR, map72);

		Map<String, String> map73 = new HashMap<String, String>();
		map73.put(PREVIEW, isHorizontal ? "fr_bi_radar_stack_h" : "fr_bi_radar_stack");
		previewMap.put("fr_bi_radar_stack_h",R.drawable.fr_bi_radar_stack_h);
		previewMap.put("fr_bi_radar_stack", R.drawable.fr_bi_radar_stack);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_RADAR_STACK, map73);
		Map<String, String> map74 = new HashMap<String, String>();
		map74.put(PREVIEW, isHorizontal ? "fr_bi_funnel_h" : "fr_bi_funnel");
		previewMap.put("fr_bi_funnel_h",R.drawable.fr_bi_funnel_h);
		previewMap.put("fr_bi_funnel", R.drawable.fr_bi_funnel);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_FUNNEL, map74);

		Map<String, String> map75 = new HashMap<String, String>();
		map75.put(PREVIEW, isHorizontal ? "fr_bi_rect_tree_h" : "fr_bi_rect_tree");
		previewMap.put("fr_bi_rect_tree_h",R.drawable.fr_bi_rect_tree_h);
		previewMap.put("fr_bi_rect_tree", R.drawable.fr_bi_rect_tree);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_WIDGET_RECT_TREE, map75);

		Map<String, String> map76 = new HashMap<String, String>();
		map76.put(PREVIEW, isHorizontal ? "fr_bi_multi_layer_pie_h" : "fr_bi_multi_layer_pie");
		previewMap.put("fr_bi_multi_layer_pie_h",R.drawable.fr_bi_multi_layer_pie_h);
		previewMap.put("fr_bi_multi_layer_pie", R.drawable.fr_bi_multi_layer_pie);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_WIDGET_MULTI_LAYER_PIE, map76);

		Map<String, String> map77 = new HashMap<String, String>();
		map77.put(PREVIEW, isHorizontal ? "fr_bi_word_cloud_h" : "fr_bi_word_cloud");
		previewMap.put("fr_bi_word_cloud_h",R.drawable.fr_bi_word_cloud_h);
		previewMap.put("fr_bi_word_cloud", R.drawable.fr_bi_word_cloud);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_WORD_CLOUD, map77);

		Map<String, String> map78 = new HashMap<String, String>();
		map78.put(PREVIEW, isHorizontal ? "fr_bi_heat_map_h" : "fr_bi_heat_map");
		previewMap.put("fr_bi_heat_map_h",R.drawable.fr_bi_heat_map_h);
		previewMap.put("fr_bi_heat_map", R.drawable.fr_bi_heat_map);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_HEAT_MAP, map78);

		Map<String, String> map79 = new HashMap<String, String>();
		map79.put(PREVIEW, isHorizontal ? "fr_bi_line_map_h" : "fr_bi_line_map");
		previewMap.put("fr_bi_line_map_h",R.drawable.fr_bi_line_map_h);
		previewMap.put("fr_bi_line_map", R.drawable.fr_bi_line_map);

		fieldTitleMaps.put(IFBIWidgetConstant.BI_CHART_LINE_MAP, map79);
	}

	protected void initWidget(Context context) {
		previewImage = new ImageView(context);
		previewImage.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		previewImage.setLayoutParams(rp);
		// Two lookups happen here: the per-type map gives a drawable name, and previewMap turns it
		// into a resource id. The result is unboxed from Integer, so every name stored under
		// PREVIEW must also be a previewMap key.
		previewImage.setImageResource(previewMap.get(fieldTitleMap.get(PREVIEW)));
		// FIT_XY stretches the picture to the view's full width and whatever height it gets,
		// ignoring its aspect ratio.
		previewImage.setScaleType(ImageView.ScaleType.FIT_XY);

		strategy = IFBISettingListStrategyFactory.getStrategy(mWidgetModel);

		mRecyclerView = new RecyclerView(context);
		mRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Fixed size tells RecyclerView that item changes do not alter its own dimensions, so it
		// can skip a relayout of its parent when items change.
		mRecyclerView.setHasFixedSize(true);

		layoutManager = new LinearLayoutManager(context);
		mRecyclerView.setLayoutManager(layoutManager);

		// Kept in a field because the drag callbacks tell it which row is being dragged.
		mDecoration = new IFBISettingDecoration(context);
		mRecyclerView.addItemDecoration(mDecoration);

		mAdapter = new IFBIDragSortRecyclerViewAdapter(context, strategy);
		mRecyclerView.setAdapter(mAdapter);

		// The touch helper callback drives reordering through the adapter. It is given
		// mItemCallback afterwards so that dragging also updates row styling here.
		final ItemTouchHelper.Callback _ithCallback = new IFBISimpleItemTouchHelperCallback(mAdapter);
		// Must run before the next line, which passes mItemCallback on; called any later, the
		// touch callback would receive null.
		initItemCallback();
		((IFBISimpleItemTouchHelperCallback) _ithCallback).setItemCallback(mItemCallback);
		final ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(_ithCallback);
		mItemTouchHelper.attachToRecyclerView(mRecyclerView);

	}

	private void initItemCallback() {
		// The callbacks read strategy, layoutManager and mDecoration when a drag happens, not when
		// they are created, so those fields only need to be set before the first drag.
		mItemCallback = new IFBISettingItemCallback() {
			@Override
			public void beforeItemDrag(int position) {
				// Rows 0 to division-1 form the first group and rows division to size-1 the
				// second. With division 3 and size 7, dragging row 5 dims rows 0-2 to 60% opacity,
				// while dragging row 1 dims rows 3-6.
				int division = strategy.getDivision();
				int size = strategy.getSize();
				if (position > division - 1) {
					for (int i = 0; i < division; i++) {
						// findViewByPosition returns null for rows not currently laid out, so only
						// on-screen rows are dimmed.
						View view = layoutManager.findViewByPosition(i);
						if (view != null) {
							view.setAlpha(0.6f);
						}
					}
				} else {

					for (int i = division; i < size; i++) {
						View view = layoutManager.findViewByPosition(i);
						if (view != null) {
							view.setAlpha(0.6f);
						}
					}
				}
				// The decoration gets an index relative to the first visible row: dragging row 5
				// while row 2 is the first visible passes 3.
				mDecoration.setDragItem(position - layoutManager.findFirstVisibleItemPosition());
				View view = layoutManager.findViewByPosition(position);
				if (view != null) {
					IFBISettingItem item = strategy.getItem(position);
					strategy.setDragItemUsed(item);
					// Expects the dragged row's background to be a GradientDrawable. The 1dp
					// outline uses the target colour for target items and the dimension colour
					// otherwise.
					GradientDrawable drawable = (GradientDrawable) view.getBackground();
					drawable.setStroke(IFHelper.dip2px(getContext(), 1), item.isTarget() ? IFUIConstants.BACKGROUND_COLOR_FIELD_TARGET : IFUIConstants.BACKGROUND_COLOR_FIELD_DIMENSION);
				}
			}

			@Override
			public void onItemDrag(int start, int last) {
				// Keeps the decoration's drag marker in step with the row as it moves, again as an
				// index relative to the first visible row.
				mDecoration.setDragItem(start - layoutManager.findFirstVisibleItemPosition());
			}

			@Override
			public void afterItemDrag() {
				// Resets every laid-out row in both groups to full opacity, unselected, with a
				// transparent 1dp stroke, undoing what beforeItemDrag changed.
				int size = strategy.getSize();
				for (int i = 0; i < size; i++) {
					View view = layoutManager.findViewByPosition(i);
					if (view != null) {
						view.setAlpha(1f);
						view.setSelected(false);
						Drawable drawable = view.getBackground();
						// The instanceof check skips rows whose background is not a
						// GradientDrawable instead of casting them.
						if (drawable instanceof GradientDrawable) {
							GradientDrawable g = (GradientDrawable) drawable;
							g.setStroke(IFHelper.dip2px(getContext(), 1), Color.TRANSPARENT);
						}
					}
				}
				// Passes -1 where the other calls pass a visible-row index, ending the drag
				// marking.
				mDecoration.setDragItem(-1);
			}
		};
	}

	protected void initLayout(Context context) {
		// The panel fills its parent's width and sizes its height to its content. Children stack
		// vertically, with the header first.
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);

		RelativeLayout headView = new RelativeLayout(context);
		// The header is 110dp tall, with 13dp padding at the sides and 8dp at the top and bottom,
		// leaving at most 94dp of height for the preview.
		headView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 110)));
		int padding = IFHelper.dip2px(context, 13);
		int padding_top = IFHelper.dip2px(context, 8);

		headView.setPadding(padding, padding_top, padding, padding_top);

		headView.addView(previewImage);

		addView(headView);
		// Added second, so the list sits below the preview header.
		addView(mRecyclerView);

	}

	/**
	 * Listens for "biDimensionConfig" broadcasts until the panel leaves the window. The "result"
	 * extra carries a JSON sort configuration, which is applied to the adapter under the "key" extra.
	 */
	private void initBroadcast() {
		mSortReceiver = new IFBroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Both extras are read as strings, and the "result" string must parse as a JSON
				// object. If parsing fails, the error is logged and the current sort is left as it
				// was.
				String config = intent.getStringExtra("result");
				String key = intent.getStringExtra("key");
				try {
					JSONObject object = new JSONObject(config);
					// mAdapter is set by this point because the receiver is only registered when
					// the constructor gets past its early return.
					mAdapter.refreshSort(key, object);
				} catch (JSONException e) {
					IFLogger.error(e.getLocalizedMessage());
				}
			}
		};
		// Registered with the panel's own context. onDetachedFromWindow unregisters this same
		// receiver object, so it stops firing once the panel is detached.
		IFBroadCastManager.register(getContext(), "biDimensionConfig", mSortReceiver);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Calls the superclass first, as View requires, and then drops the receiver.
		super.onDetachedFromWindow();
		// The panel leaves the window only when its pane is closed or rebuilt, and is not shown again.
		if (mSortReceiver != null) {
			IFBroadCastManager.unregister(getContext(), mSortReceiver);
		}
	}
}
