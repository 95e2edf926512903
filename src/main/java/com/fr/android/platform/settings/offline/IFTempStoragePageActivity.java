/*
 * Shows the entries saved in local temporary storage for offline report filling, and lets the user
 * search, select, delete and submit them while keeping the list, the selection and the storage in
 * step. onCreate reads the strings, loads entries through IFTempStorageDataHelper and builds every
 * view in code. The adapter owns the selection, which the top delete button, the bottom select-all
 * box and the submit button all read. Submitting is a chain driven by SubmitHandler: doPreSubmit
 * fixes the entities to send, each DO_SUBMIT message runs one entity through session, import,
 * verify and submit requests, and changeStatusAndGoOn either posts the next message or reports the
 * outcome and reloads from storage. A "back_temp_page" broadcast triggers the same reload, and
 * IFAppConfig's temp-page flag is true from onCreate until onDestroy.
 */
package com.fr.android.platform.settings.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.core.base.BaseActivity;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.common.cache.IFCacheManager;
import com.fr.android.platform.ui.IFSearchToolBar;
import com.fr.android.platform.ui.IFTopActionViewBar;
import com.fr.android.platform.ui.IFTopActionViewMenuBar;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.tools.IFMonitor;
import com.fr.android.ui.NumberProgressBar;
import com.fr.android.utils.IFBroadCastManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFTempStoragePageActivity extends BaseActivity {
    private NumberProgressBar progressBar;

    private LinearLayout placeHolderLayout;

    private IFSearchToolBar searchToolBar;

    private RelativeLayout rootLayout;

    private IFTempStorageBottomTool bottomTool;

    private IFTopActionViewBar topActionViewMenuBar;

    /**
     * Full list loaded from storage. initData replaces it with a new list object, so anything
     * still holding the old reference, such as the adapter or the search helper, must be handed
     * the new one.
     */
    private List<IFTempStorageEntity> tempStorageEntityList;
    /**
     * Copy of the latest search results, and the list the adapter shows while a non-empty filter
     * is active.
     */
    private List<IFTempStorageEntity> searchEntityList;
    /**
     * Entities picked when a submit run starts. The list stays fixed for the whole run and is
     * indexed by currentSubmitIndex.
     */
    private List<IFTempStorageEntity> tobeSubmitEntityList;
    /**
     * Entities that failed verification or submission, or that already carried stored error info,
     * during the current run. doPreSubmit creates a fresh list for each run, and its emptiness
     * decides which final message is shown.
     */
    private List<IFTempStorageEntity> errorList;

    private RecyclerView tempStorageRecyclerView;
    private IFTempStorageRecyclerAdapter tempStorageRecyclerAdapter;

    private TextView emptyView;

    private FrameLayout recyclerViewContainerLayout;

    private ImageView deleteButton;

    /**
     * Turns each DO_SUBMIT message into one doVerifyAndSubmit call. Posting a message, rather than
     * calling the method from inside the previous entity's callbacks, lets the next entity start
     * on a later turn of the main loop.
     */
    private static class SubmitHandler extends Handler {
        private final static int DO_SUBMIT = 1;

        /**
         * Held weakly so that a queued message does not keep a finished activity in memory.
         */
        private final WeakReference<IFTempStoragePageActivity> activityWeakReference;

        public SubmitHandler(IFTempStoragePageActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            IFTempStoragePageActivity ifTempStoragePageActivity = activityWeakReference.get();
            // The activity is gone, so the message only gets the default Handler handling.
            if (null == ifTempStoragePageActivity) {
                super.handleMessage(msg);
                return;
            }

            switch (msg.what) {
                case DO_SUBMIT:
                    ifTempStoragePageActivity.doVerifyAndSubmit();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created in onCreate on the main thread, so DO_SUBMIT messages are handled on that thread,
     * where the views can be updated.
     */
    private SubmitHandler handler;

    private IFTempStorageSearchHelper storageSearchHelper = new IFTempStorageSearchHelper();

    /**
     * Position in tobeSubmitEntityList of the entity being sent. doPreSubmit resets it to 0, and
     * only changeStatusAndGoOn advances it.
     */
    private int currentSubmitIndex;

    /**
     * Localized texts, read once in initString and shown through IFUITopMessager or used as
     * titles.
     */
    private String uncommittedData;
    private String submittingWait;
    private String submissionNotSupported;
    private String selectDataDeleted;
    private String sureDeleteSelectedData;
    private String deleted;
    private String prompt;
    private String confirmSure;
    private String selectDataSubmitted;
    private String errorSubmissionCertainData;
    private String submissionSucceeded;
    private String filingAttributesNotSet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Strings must be loaded before initViews, because initTopBar uses uncommittedData as the
        // title. Data must be loaded before the adapter is built from tempStorageEntityList.
        initString();
        initData();
        initViews();
        setContentView(rootLayout);
        IFAppConfig.setFromTempPage(true);
        handler = new SubmitHandler(this);
        // Registered only after the views exist, because the receiver calls reloadData, which
        // touches the adapter, the bottom bar and the progress bar.
        IFBroadCastManager.register(this,"back_temp_page",tempStorageReceiver);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so that no reload runs against a destroyed activity.
        IFBroadCastManager.unregister(this, tempStorageReceiver);
        IFAppConfig.setFromTempPage(false);
        super.onDestroy();
    }

    private void initString(){
        uncommittedData = getString(R.string.fr_uncommitted_data);
        submittingWait = getString(R.string.fr_submitting_wait);
        submissionNotSupported = getString(R.string.fr_submission_not_supported);
        selectDataDeleted = getString(R.string.fr_select_data_deleted);
        sureDeleteSelectedData = getString(R.string.fr_sure_delete_selected_data);
        deleted = getString(R.string.fr_deleted);
        confirmSure = getString(R.string.fr_confirm_sure);
        prompt = getString(R.string.fr_prompt);
        selectDataSubmitted = getString(R.string.fr_select_data_submitted);
        errorSubmissionCertainData = getString(R.string.fr_error_submission_certain_data);
        submissionSucceeded = getString(R.string.fr_submission_succeeded);
        filingAttributesNotSet = getString(R.string.fr_filing_attributes_not_set);

    }

    private void initData() {
        tempStorageEntityList = new ArrayList<>();
        searchEntityList = new ArrayList<>();

        // Reads the stored JSON array and splits it into entities. The list is filled with addAll,
        // so whatever the parser returns becomes this activity's own list.
        JSONArray tempStorageJSONArray = IFTempStorageDataHelper.getData(this);
        List<IFTempStorageEntity> storageEntityList = IFTempStorageEntity.parse(tempStorageJSONArray);
        tempStorageEntityList.addAll(storageEntityList);
    }

    private void initViews() {
        // Order matters: initLayout creates rootLayout, which every later step adds to. The search
        // bar and bottom bar set ids that the RecyclerView container's layout rules point at. The
        // RecyclerView is built last because setEmptyViewShow already needs bottomTool.
        initLayout();
        initTopBar();
        initBottomBar();
        initSearchBar();
        initRecyclerView();
    }

    protected void initSearchBar() {
        // Anonymous subclass that routes the toolbar's filter, enter and exit events to this
        // activity's handlers.
        searchToolBar = new IFSearchToolBar(this) {

            @Override
            protected void filterData(String inputText) {
                doFilterData(inputText);
            }

            @Override
            public void onEnterSearch() {
                doEnterSearch();
            }

            @Override
            public void onExitSearch() {
                doExitSearch();
            }
        };

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 44));
        // Placed directly under the holder that contains the top bar and the progress bar.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.fr_temp_storage_holder);
        searchToolBar.setId(R.id.fr_temp_storage_search);
        rootLayout.addView(searchToolBar, layoutParams);
    }

    protected void doEnterSearch() {
        // With nothing to search, the search helper is not given a list, and the delete state
        // stays as it is.
        if (tempStorageRecyclerAdapter.getItemSize() == 0) {
            return;
        }
        // The helper searches the full loaded list, never the currently filtered one.
        storageSearchHelper.setEntityList(this.tempStorageEntityList);
        setDeleteEnable(tempStorageRecyclerAdapter.getSelectedDataItem().size() > 0);
    }

    protected void doExitSearch() {
        // Leaving search drops the results and shows the full list again, then recomputes the
        // empty view and the delete state.
        searchEntityList.clear();
        tempStorageRecyclerAdapter.updateList(tempStorageEntityList);
        setEmptyViewShow(tempStorageRecyclerAdapter.getItemSize() == 0);
        setDeleteEnable(tempStorageRecyclerAdapter.getSelectedDataItem().size() > 0);
    }

    protected void doFilterData(String inputText) {
        // Empty input shows the full list again, and searchEntityList is left as it is until the
        // next non-empty search or exit.
        if (IFStringUtils.isEmpty(inputText)) {
            tempStorageRecyclerAdapter.updateList(tempStorageEntityList);
            this.setEmptyViewShow(tempStorageRecyclerAdapter.getItemSize() == 0);
        } else {
            searchEntityList.clear();
            // Results are copied into searchEntityList, so the adapter is always given the same
            // list object while filtering.
            List<IFTempStorageEntity> search = storageSearchHelper.search(inputText);
            searchEntityList.addAll(search);
            tempStorageRecyclerAdapter.updateList(searchEntityList);
            this.setEmptyViewShow(search.size() == 0);
        }
    }

    protected void initRecyclerView() {
        recyclerViewContainerLayout = new FrameLayout(this);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // These rules rely on the ids set by initSearchBar and initBottomBar, so the container
        // fills the space between the search bar and the footer.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.fr_temp_storage_search);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.fr_temp_storage_feet);
        rootLayout.addView(recyclerViewContainerLayout, layoutParams);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        tempStorageRecyclerView = new RecyclerView(this);
        tempStorageRecyclerView.setLayoutParams(lp);

        // The adapter starts on the same list object as tempStorageEntityList.
        tempStorageRecyclerAdapter = new IFTempStorageRecyclerAdapter(this, tempStorageEntityList);
        tempStorageRecyclerView.setAdapter(tempStorageRecyclerAdapter);
        tempStorageRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        tempStorageRecyclerAdapter.setSelectedDataChangedListener(new IFTempStorageRecyclerAdapter.OnSelectedDataChangedListener() {
            @Override
            public void changed(int size) {
                // Delete is enabled for any non-empty selection. Select-all is shown checked only
                // when the selection size equals the adapter's item size.
                setDeleteEnable(size != 0);
                bottomTool.setSelectedAll(size == tempStorageRecyclerAdapter.getItemSize());
            }
        });

        //emptyView
        emptyView = new TextView(this);
        // Shares the RecyclerView's full-size layout params, and setEmptyViewShow shows exactly
        // one of the two.
        emptyView.setText(R.string.fr_no_temporary_data);
        emptyView.setLayoutParams(lp);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        emptyView.setTextSize(18);
        emptyView.setVisibility(View.GONE);

        recyclerViewContainerLayout.addView(tempStorageRecyclerView);
        recyclerViewContainerLayout.addView(emptyView);
        setEmptyViewShow(tempStorageRecyclerAdapter.getItemSize() == 0);
    }

    private void initLayout() {
        rootLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.setBackgroundResource(R.drawable.fr_platform_body_background);

        placeHolderLayout = new LinearLayout(this);
        // The 50dp holder uses vertical orientation with bottom gravity, and stacks the top bar
        // and then the 5dp progress bar added in initTopBar.
        placeHolderLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 50)));
        placeHolderLayout.setId(R.id.fr_temp_storage_holder);
        placeHolderLayout.setOrientation(LinearLayout.VERTICAL);
        placeHolderLayout.setGravity(Gravity.BOTTOM);
        rootLayout.addView(placeHolderLayout);
    }

    /**
     * 设置底部导航栏
     */
    private void initBottomBar() {
        bottomTool = new IFTempStorageBottomTool(this);
        bottomTool.setOnButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting is refused while the app is in offline mode, before anything is
                // recorded by IFMonitor.
                if (IFAppConfig.isOffLine) {
                    IFUITopMessager.topInfo(IFTempStoragePageActivity.this, submissionNotSupported, IFUIConstants.TEXT_COLOR_RED);
                    return;
                }
                IFMonitor.getInstance().addMonitor("Offlinewrite", "offlinewrite");
                doPreSubmit();
            }
        });
        bottomTool.setOnCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the inverse of the bar's current selected state, so each tap
                // toggles between all selected and none selected.
                boolean selected = !bottomTool.isSelected();
                List<IFTempStorageDataItem> selectedDataItem = tempStorageRecyclerAdapter.getSelectedDataItem();
                bottomTool.setSelectedAll(selected);
                // The adapter's live selection list is cleared and then refilled. Header rows are
                // skipped, so only data rows can ever be selected this way.
                selectedDataItem.clear();
                if (selected) {
                    List<IFTempStorageDataItem> allDataItem = tempStorageRecyclerAdapter.getDataItemList();
                    for (IFTempStorageDataItem dataItem : allDataItem) {
                        if (!dataItem.isHeader) {
                            selectedDataItem.add(dataItem);
                        }
                    }
                }
                // The whole list is redrawn so that every row's check mark matches the new
                // selection.
                tempStorageRecyclerAdapter.notifyDataSetChanged();
                setDeleteEnable(selected);
            }
        });

        bottomTool.setId(R.id.fr_temp_storage_feet);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 50));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(bottomTool, layoutParams);
    }

    private void doPreSubmit() {
        List<IFTempStorageDataItem> selectedDataItem = tempStorageRecyclerAdapter.getSelectedDataItem();
        int size = selectedDataItem.size();
        // With nothing selected, only a red prompt is shown and no run starts.
        if (size == 0) {
            IFUITopMessager.topInfo(this, selectDataSubmitted, IFUIConstants.TEXT_COLOR_RED);
        } else {
            // The error list, the index and the progress bar are reset before the first message,
            // so each run starts counting from zero.
            errorList = new ArrayList<>();
            currentSubmitIndex = 0;
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            // The selected rows are mapped to their entities once here. Later changes to the
            // selection do not alter the running submit list.
            tobeSubmitEntityList = tempStorageRecyclerAdapter.getSelectedEntityList(selectedDataItem);
            handler.sendEmptyMessage(SubmitHandler.DO_SUBMIT);
        }
    }

    protected void initTopBar() {
        topActionViewMenuBar = new IFTopActionViewMenuBar(this);
        topActionViewMenuBar.setTitle(uncommittedData);

        deleteButton = new ImageView(this);
        topActionViewMenuBar.registerRightImageButton(this.deleteButton, R.drawable.fr_icon_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible progress bar means a submit run is active, so deletion is refused
                // until reloadData hides it.
                if (progressBar.isShown()) {
                    IFUITopMessager.topInfo(IFTempStoragePageActivity.this, submittingWait, IFUIConstants.TEXT_COLOR_RED);
                } else {
                    deletedSelectedData();
                }
            }
        });
        // Delete starts disabled because nothing is selected yet.
        setDeleteEnable(false);
        placeHolderLayout.addView(topActionViewMenuBar);

        progressBar = new NumberProgressBar(this);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 5)));
        progressBar.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
        // Hidden until doPreSubmit shows it, and hidden again by reloadData.
        progressBar.setVisibility(View.GONE);
        placeHolderLayout.addView(progressBar);
    }

    protected void setDeleteEnable(boolean enable) {
        this.deleteButton.setEnabled(enable);
        this.deleteButton.setImageResource(enable ? R.drawable.fr_icon_delete : R.drawable.fr_icon_delete_noenable);
    }

    protected void deletedSelectedData() {
        List<IFTempStorageDataItem> selectedDataItem = tempStorageRecyclerAdapter.getSelectedDataItem();
        if (selectedDataItem.isEmpty()) {
            IFUITopMessager.topInfo(IFTempStoragePageActivity.this, selectDataDeleted, IFUIConstants.TEXT_COLOR_RED);
            return;
        }
        // Entities are serialized before the dialog opens, and these strings are what
        // removeTempStorageData receives to identify the stored records.
        final List<String> deletedList = new ArrayList<>();
        List<IFTempStorageEntity> selectedEntityList = tempStorageRecyclerAdapter.getSelectedEntityList(selectedDataItem);
        for (IFTempStorageEntity entity : selectedEntityList) {
            deletedList.add(entity.toJSON().toString());
        }
        IFUIMessager.operation(this, prompt, sureDeleteSelectedData, confirmSure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IFUIMessager.dismiss();
                // Storage is updated first, then the in-memory lists, then the adapter rows, and
                // finally the empty view is recomputed from the new item count.
                IFTempStorageDataHelper.removeTempStorageData(IFTempStoragePageActivity.this, deletedList);
                removeSelectedDataItem();
                tempStorageRecyclerAdapter.updateList();
                tempStorageRecyclerAdapter.notifyDataSetChanged();
                setEmptyViewShow(tempStorageRecyclerAdapter.getItemSize() == 0);
                IFUITopMessager.topInfo(IFTempStoragePageActivity.this, deleted, IFUIConstants.TEXT_COLOR_BLUE);
            }

        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IFUIMessager.dismiss();
            }
        });
    }

    public void removeSelectedDataItem() {
        List<IFTempStorageDataItem> selectedDataItem = tempStorageRecyclerAdapter.getSelectedDataItem();
        // An empty selection returns at once, leaving both entity lists untouched.
        if (selectedDataItem == null || selectedDataItem.size() == 0) {
            return;
        }
        List<IFTempStorageEntity.Data> dataList;

        //在已加载的数据里移除数据
        Iterator<IFTempStorageDataItem> selectIterator = selectedDataItem.iterator();
        while (selectIterator.hasNext()) {
            IFTempStorageDataItem item = selectIterator.next();

            // First pass: removes the item's data from every entity in the full loaded list, and
            // drops each entity whose data list becomes empty.
            Iterator<IFTempStorageEntity> iterator = tempStorageEntityList.iterator();
            while (iterator.hasNext()) {
                IFTempStorageEntity next = iterator.next();
                dataList = next.getDataList();
                // Entities with a null or empty data list are passed over and not removed by this
                // check.
                if (dataList == null || dataList.size() == 0) {
                    continue;
                }
                if (dataList.contains(item.data)) {
                    dataList.remove(item.data);
                }
                if (dataList.size() == 0) {
                    iterator.remove();
                }
            }
            //在当前列表里移除数据
            iterator = tempStorageRecyclerAdapter.getEntityList().iterator();
            while (iterator.hasNext()) {
                IFTempStorageEntity next = iterator.next();
                dataList = next.getDataList();
                if (dataList == null || dataList.size() == 0) {
                    continue;
                }
                if (dataList.contains(item.data)) {
                    dataList.remove(item.data);
                }
                if (dataList.size() == 0) {
                    iterator.remove();
                }
            }
            // Each item leaves the selection only after both passes, so the selection is empty
            // when the loop ends.
            selectIterator.remove();
        }
    }

    private void setEmptyViewShow(boolean visible) {
        if (visible) {
            emptyView.setVisibility(View.VISIBLE);
            tempStorageRecyclerView.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the footer's space, so the container laid out above
            // it does not change size.
            bottomTool.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            tempStorageRecyclerView.setVisibility(View.VISIBLE);
            bottomTool.setVisibility(View.VISIBLE);
        }
    }

    private void doVerifyAndSubmit() {
        // Guards against a stray message after the last entity has been handled.
        if (currentSubmitIndex >= tobeSubmitEntityList.size()) {
            return;
        }

        final IFTempStorageEntity entity = tobeSubmitEntityList.get(currentSubmitIndex);
        // needSubmit itself records the error and advances the run when it returns false, so
        // returning here does not stall the chain.
        if (entity == null || !needSubmit(entity)) {
            return;
        }
        String id = entity.getEntryId();
        IFCacheManager cacheManager = new IFCacheManager(this);
        // Assumes the entity has at least one data item. The stored temp data is looked up by
        // current URL, current user, entry id and the first item's title.
        entity.setTempData(cacheManager.getTempStorageData(this, IFBaseFSConfig.getCurrentUrl(), IFBaseFSConfig.getCurrentUser(), id, entity.getDataList().get(0).getTitle()));
        cacheManager.closeDB();
        // Serialized once, after the temp data is attached, and captured by every callback below.
        final JSONObject jsonObject = entity.toJSON();

        // Three nested requests run in order: get a session, import the data into it, then verify
        // it. Any failure ends this entity through doLoadFailed.
        IFTempStorageDataHelper.doGetOfflineWriteSession(id, new Callback<String>() {
            @Override
            public void load(String data) {
                final String session = IFTempStorageDataHelper.getSessionFromString(data);
                IFTempStorageDataHelper.doImportData(session, jsonObject, new Callback<String>() {
                    @Override
                    public void load(String data) {
                        final Map<String, String> submitMap = new HashMap<String, String>();
                        submitMap.put("sessionID", session);
                        submitMap.put("cutPage", "false");
                        // Verification uses the reportXML from the serialized entity, while
                        // doSubmit later replaces it with the value read again from the cache.
                        submitMap.put("reportXML", jsonObject.optString("reportXML"));
                        IFTempStorageDataHelper.doVerifyData(submitMap, new Callback<JSONArray>() {
                            @Override
                            public void load(JSONArray data) {
                                // Only a successful verification leads to the submit request. A
                                // failed one was already recorded by handleVerifyData, so the run
                                // simply moves on.
                                if (handleVerifyData(data, entity)) {
                                    doSubmit(submitMap, entity);
                                } else {
                                    changeStatusAndGoOn(false);
                                }
                            }

                            @Override
                            public void loadFail() {
                                doLoadFailed();
                            }
                        });
                    }

                    @Override
                    public void loadFail() {
                        doLoadFailed();
                    }
                });
            }

            @Override
            public void loadFail() {
                doLoadFailed();
            }
        });

    }

    private void doSubmit(Map<String, String> submitMap, final IFTempStorageEntity entity) {
        IFCacheManager cacheManager = new IFCacheManager(this);
        String title, entryid, data;
        entryid = entity.getEntryId();
        title = entity.getDataList().get(0).getTitle();
        // The stored data is read again so the submit carries the cached reportXML.
        data = cacheManager.getTempStorageData(this, IFBaseFSConfig.getCurrentUrl(), IFBaseFSConfig.getCurrentUser(), entryid, title);
        cacheManager.closeDB();
        JSONObject dataObject;
        try {
            dataObject = new JSONObject(data);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
            // If the stored text is not valid JSON, an empty object is used, and optString then
            // puts an empty reportXML into the map.
            dataObject = new JSONObject();
        }
        submitMap.put("reportXML", dataObject.optString("reportXML"));
        IFTempStorageDataHelper.doSubmitData(submitMap, new Callback<JSONArray>() {
            @Override
            public void load(JSONArray data) {
                handleSubmitData(data, entity);
                // Whatever the submit result, the run moves on with loadFailed false. A failed
                // submit counts only through errorList.
                changeStatusAndGoOn(false);
            }

            @Override
            public void loadFail() {
                doLoadFailed();
            }
        });
    }

    private void handleSubmitData(JSONArray data, IFTempStorageEntity entity) {
        if (data != null) {
            // Only the last element of the response is read for "fr_submitinfo". Nothing is done
            // when the response is null.
            JSONObject submitObj = data.optJSONObject(data.length() - 1).optJSONObject("fr_submitinfo");

            IFCacheManager cacheManager = new IFCacheManager(this);
            String entryid, title;
            entryid = entity.getEntryId();
            title = entity.getDataList().get(0).getTitle();

            // A successful submit removes the entry from the cache, so the reload at the end of
            // the run no longer lists it.
            if (submitObj != null && submitObj.optBoolean("success")) {
                cacheManager.deleteTempStorage(this, IFBaseFSConfig.getCurrentUrl(), IFBaseFSConfig.getCurrentUser(), entryid, title);
            } else {
                // On failure, the entity is recorded and an error array built from
                // filingAttributesNotSet is stored with the entry, so the reloaded list can show
                // it as failed.
                errorList.add(entity);
                JSONArray jsonArray = new JSONArray();
                JSONObject message = new JSONObject();
                JSONObject frVerifyInfo = new JSONObject();
                try {
                    message.put("message", filingAttributesNotSet);
                    message.put("reportIndex", 0);
                    message.put("local", false);

                    JSONObject verifyInfo = new JSONObject();
                    verifyInfo.put("success", false);
                    verifyInfo.put("info", new JSONArray().put(filingAttributesNotSet));
                    frVerifyInfo.put("fr_verifyinfo", verifyInfo);

                    jsonArray.put(message);
                    jsonArray.put(verifyInfo);

                } catch (JSONException e) {
                    IFLogger.error(e.getLocalizedMessage());
                }
                cacheManager.updateTempStorage(this, IFBaseFSConfig.getCurrentUrl(), IFBaseFSConfig.getCurrentUser(), entryid, title, jsonArray.toString(), entity.toJSON().toString());
            }
            cacheManager.closeDB();
        }
    }

    private boolean handleVerifyData(JSONArray data, IFTempStorageEntity entity) {
        // A null or empty response, or a null entity, is treated as a failure without being added
        // to errorList.
        if (data == null || data.length() == 0 || entity == null) {
            return false;
        }
        // As with submit, the verdict comes from "fr_verifyinfo" in the response's last element.
        JSONObject verifyObj = data.optJSONObject(data.length() - 1).optJSONObject("fr_verifyinfo");
        if (verifyObj != null && verifyObj.optBoolean("success")) {
            return true;
        } else {
            IFCacheManager cacheManager = new IFCacheManager(this);
            errorList.add(entity);
            IFTempStorageEntity.Data data1 = entity.getDataList().get(0);

            // The raw verify response is saved as the entry's error info, keyed by current URL,
            // current user, entry id and the first data item's title.
            cacheManager.updateTempStorage(this, IFBaseFSConfig.getCurrentUrl(), IFBaseFSConfig.getCurrentUser(), entity.getEntryId(), data1.getTitle(), data.toString(), entity.toJSON().toString());
            cacheManager.closeDB();
            return false;
        }
    }

    private void doLoadFailed() {
        // Network-level failures go through the same step as other outcomes, but with loadFailed
        // true.
        changeStatusAndGoOn(true);
    }

    private void changeStatusAndGoOn(boolean loadFailed) {
        // Integer share of 100 per entity. For 3 entities, each step adds 33, so the bar ends at
        // 99 just before reloadData hides it.
        progressBar.incrementProgressBy(100 / tobeSubmitEntityList.size());
        ++currentSubmitIndex;
        if (currentSubmitIndex >= tobeSubmitEntityList.size()) {
            // Success is reported only when errorList is empty and the final step did not fail to
            // load. A load failure adds nothing to errorList itself.
            if (errorList.isEmpty() && !loadFailed) {
                IFUITopMessager.topInfo(this, submissionSucceeded, IFUIConstants.TEXT_COLOR_BLUE);
            } else {
                IFUITopMessager.topInfo(this, errorSubmissionCertainData, IFUIConstants.TEXT_COLOR_RED);
            }
            reloadData();
        } else {
            // More entities remain, so the next one is queued on the handler rather than started
            // inside this callback.
            handler.sendEmptyMessage(SubmitHandler.DO_SUBMIT);
        }
    }

    /**
     * Clears select-all and the selection, hides the progress bar and reloads from storage, so
     * results of a submit run or a broadcast replace any state held in memory.
     */
    private void reloadData() {
        bottomTool.setSelectedAll(false);
        bottomTool.setSelected(false);
        tempStorageRecyclerAdapter.getSelectedDataItem().clear();
        progressBar.setVisibility(View.GONE);
        // initData assigns new list objects, so the search helper and the adapter are pointed at
        // the new full list right after.
        initData();
        storageSearchHelper.setEntityList(tempStorageEntityList);
        tempStorageRecyclerAdapter.updateList(tempStorageEntityList);
        tempStorageRecyclerAdapter.notifyDataSetChanged();
        setEmptyViewShow(tempStorageRecyclerAdapter.getItemSize() == 0);
    }

    private boolean needSubmit(@NonNull IFTempStorageEntity entity) {
        boolean need = true;
        // Uses only the first data item's error info. Any non-empty value means the entry already
        // failed, and it is not sent again.
        IFTempStorageEntity.Data data = entity.getDataList().get(0);
        if (IFStringUtils.isNotEmpty(data.getErrorInfo())) {
            need = false;
            errorList.add(entity);
            changeErrorFlag(entity);
            // Advances the run here with loadFailed true, which makes the final message the error
            // one.
            changeStatusAndGoOn(true);
        }
        return need;
    }

    private void changeErrorFlag(@NonNull IFTempStorageEntity entity) {
        IFTempStorageEntity.Data data = entity.getDataList().get(0);
        String errorInfo = data.getErrorInfo();
        JSONArray jsonArray = null;
        try {
            // Error info is parsed as a JSON array, and "local" is set to false on the first
            // object that has that key. Later objects are left as they are.
            jsonArray = new JSONArray(errorInfo);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.has("local")) {
                    jsonObject.put("local", false);
                    jsonArray.put(i, jsonObject);
                    break;
                }
            }
        } catch (JSONException e) {
            IFLogger.error(e.getLocalizedMessage());
        }
        // If the text could not be parsed at all, jsonArray stays null and the original error info
        // is written back unchanged.
        if (jsonArray != null) {
            errorInfo = jsonArray.toString();
        }
        IFCacheManager cacheManager = new IFCacheManager(this);
        // Stored under the same URL, user, entry id and title key used by the other cache updates.
        cacheManager.updateTempErrorInfo(IFBaseFSConfig.getCurrentUrl(), IFBaseFSConfig.getCurrentUser(), entity.getEntryId(), data.getTitle(), errorInfo);
        cacheManager.closeDB();
    }

    /**
     * Reloads from storage whenever a "back_temp_page" broadcast arrives while the activity is
     * registered.
     */
    private BroadcastReceiver tempStorageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IFTempStoragePageActivity.this.reloadData();
        }
    };

    /**
     * These accessors return views built in initViews, so they return null before onCreate has
     * run.
     */
    public IFTempStorageRecyclerAdapter getTempStorageRecyclerAdapter() {
        return tempStorageRecyclerAdapter;
    }

    public RecyclerView getTempStorageRecyclerView() {
        return tempStorageRecyclerView;
    }

    public com.fr.android.platform.ui.IFSearchToolBar getSearchToolBar() {
        return searchToolBar;
    }

    /**
     * The setters only reassign the field. The view already added to the layout stays where it is,
     * and it is still the one on screen.
     */
    public void setSearchToolBar(com.fr.android.platform.ui.IFSearchToolBar searchToolBar) {
        this.searchToolBar = searchToolBar;
    }

    public NumberProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(NumberProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public IFTopActionViewBar getTopActionViewMenuBar() {
        return topActionViewMenuBar;
    }

    public void setTopActionViewMenuBar(IFTopActionViewBar topActionViewMenuBar) {
        this.topActionViewMenuBar = topActionViewMenuBar;
    }

    public void setDeleteButton(ImageView deleteButton) {
        this.deleteButton = deleteButton;
    }

    public ImageView getDeleteButton() {
        return deleteButton;
    }

    public LinearLayout getPlaceHolderLayout() {
        return placeHolderLayout;
    }

    public  String getUncommittedData(){
        return uncommittedData;
    }

    public  String getSubmittingWait(){
        return submittingWait;
    }
}
