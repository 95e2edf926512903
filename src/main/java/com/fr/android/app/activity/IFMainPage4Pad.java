/*
 * Shows a tablet report catalogue as a grid of report nodes, with a favourites mode and an
 * optional web home page that flips in and out with a 3D rotation. onCreate reads the intent
 * extras, builds the views and title-bar handlers, fills the grid adapter from rootList, and then
 * wires touch and item-click handling; each step uses objects made by the step before. A tap on a
 * directory opens a drop-down popup of its grouped contents and dims the window, and a tap on a
 * file starts a report or form activity. In favourites mode the same grid supports multi-select
 * deletion, which updates local history, the list and the server.
 */
package com.fr.android.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.model.IFLoginInfo;
import com.fr.android.app.model.IFVersionHelper;
import com.fr.android.app.utils.IFFingerGesture;
import com.fr.android.app.utils.IFRotate3dAnimation;
import com.fr.android.app.utils.IFRotationHelper;
import com.fr.android.app.utils.IFUrlHelper;
import com.fr.android.app.widgets.IFMainPageListAdapter4Pad;
import com.fr.android.app.widgets.IFSimpleNameAdapter4Pad;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.form.IFFormActivity;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.IFReportActivity;
import com.fr.android.report.IFReportActivity4Home;
import com.fr.android.report.IFReportNode;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStableUtils;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class IFMainPage4Pad extends Activity {

    /**
     * Window alpha applied while the directory popup is open; onDismiss sets it back to 1.
     */
    private static final float NOMAL_TRANS = 0.7f;
    /**
     * Milliseconds for each half of a flip: the outgoing view rotates for 250 ms, then the
     * incoming view starts after a 250 ms offset, so a full flip takes 500 ms.
     */
    private static final int DURATION = 250;
    private IFRotationHelper rotationHelper;
    public LinearLayout root;
    /**
     * Nodes shown in the grid, in the same order as the adapter data built by getData. Click
     * positions and selection indexes are used directly as indexes into this list.
     */
    private List<IFReportNode> rootList;
    private String tag;
    private IFMainPageUI4Pad mainPageUI;
    /**
     * True when the screen shows favourites instead of the catalogue; it switches title-bar icons,
     * enables editing and hides home and options.
     */
    private boolean isCollection = false;
    private String pageTitle;
    private ListView listView;
    private IFMainPageListAdapter4Pad listAdapter;
    private IFFingerGesture fingerGesture = new IFFingerGesture();
    private ViewFlipper viewFlipper;
    private IFHomePageUI homePageUI;
    /**
     * Edit (multi-select) mode flag: while true, grid taps toggle selection instead of opening
     * nodes.
     */
    private boolean canEdit;
    private String homePageUrl = "";
    /**
     * When set with a ".cpt" home URL, the home button is clicked during setup so the report home
     * screen opens at once.
     */
    private boolean doPreClick;
    /**
     * Window attributes captured when the popup opens; onDismiss reuses them to restore full
     * opacity.
     */
    private WindowManager.LayoutParams lp;
    private GridView itemsView;
    /**
     * Vertical offset the grid was scrolled by to bring a tapped directory item to the top; reset
     * when the popup closes.
     */
    private int scrollY = 0;
    private IFSimpleNameAdapter4Pad adapter;
    private PopupWindow popupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initIntentData creates root, viewFlipper and mainPageUI, which
        // initWidgets and showView use, and the touch listeners need the adapter created just
        // before them.
        super.onCreate(savedInstanceState);
        initIntentData();
        initWidgets();
        setContentView(root);
        showView();
        itemsView = mainPageUI.getMainPageBody();
        itemsView.setVisibility(View.VISIBLE);
        adapter = new IFSimpleNameAdapter4Pad(this, getData(), itemsView) {
        };
        itemsView.setAdapter(adapter);
        setOnTouchItemsView();
        dealNewVersion();
    }

    private int getAnim(String animName) {
        return IFResourceUtil.getAnimId(this, animName);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Clears the three-finger gesture tracker whenever the screen leaves or returns to the
        // foreground.
        fingerGesture.reset();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        fingerGesture.reset();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        rootList = null;
        super.onDestroy();
    }

    /**
     * 如果有新版本,提示升级, 如果版本更新重要,加上退出按钮
     */
    private void dealNewVersion() {

        // The prompt appears only when the launching intent flags a new version and the app was
        // not entered through the external login page.
        if (getIntent().getBooleanExtra("isNewVersion", false) && !IFWelcome4Pad.isOutAppUsing) {

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    //启动更新服务
                    Intent intent = new Intent(IFMainPage4Pad.this, IFUpdateService.class);
                    startService(intent);
                }
            };
            AlertDialog.Builder updateDialogBuilder = new AlertDialog.Builder(this).setTitle("更新提示")
                    .setMessage("您的客户端版本过低!")
                    .setPositiveButton("更新", listener);

            // 如果客户端更新很重要,加上退出按钮
            if (IFVersionHelper.getInstance().isUpdateImportant()) {

                DialogInterface.OnClickListener quitListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IFMainPage4Pad.this.finish();
                        IFMainPage4Pad.this.overridePendingTransition(getAnim("zoom_in")
                                , getAnim("zoom_out"));
                    }
                };
                // For important updates a quit button is added that closes this activity with a
                // zoom transition.
                updateDialogBuilder = updateDialogBuilder.setNegativeButton("退出", quitListener);
            }
            updateDialogBuilder.create().show();
        }
    }

    /**
     * Configures title-bar widgets for catalogue or favourites mode and attaches all their click
     * handlers; mainPageUI and rootList must already exist.
     */
    private void initWidgets() {

        initViewWidget();

        final TextView cancel = mainPageUI.getCancel();
        final ImageView delete = mainPageUI.getDelete();
        final ImageView edit = mainPageUI.getEdit();
        ImageView menu = mainPageUI.getIndex();
        final ImageView options = mainPageUI.getOptions();
        final ImageView favourite = mainPageUI.getLike();
        final TextView empty = mainPageUI.getEmpty();

        // In favourites mode the home and options buttons are hidden, and edit appears only when
        // at least one favourite exists; otherwise an empty-list message is shown.
        if (isCollection) {
            mainPageUI.hideHome();
            options.setVisibility(View.GONE);
            if (IFLocalHistory.getFavourite().size() > 0) {
                edit.setVisibility(View.VISIBLE);
            } else {
                empty.setTextSize(17);
                empty.setText("您的收藏夹是空的哦。。。");
                empty.setVisibility(View.VISIBLE);
                edit.setVisibility(View.GONE);
            }

            // The blue/white icon pairs and the single background mark which of the two tabs
            // (catalogue or favourites) is active.
            menu.setImageResource(IFResourceUtil.getDrawableId(this, "iocn_contents_blue"));
            menu.setBackgroundDrawable(null);

            favourite.setImageResource(IFResourceUtil.getDrawableId(this, "iocn_like_white"));
            favourite.setBackgroundDrawable(IFResourceUtil.getDrawableById(this, "title_menu_button_right_background"));
        } else {
            menu.setImageResource(IFResourceUtil.getDrawableId(this, "iocn_contents_white"));
            menu.setBackgroundDrawable(IFResourceUtil.getDrawableById(this, "title_menu_button_left_background"));

            favourite.setImageResource(IFResourceUtil.getDrawableId(this, "iocn_like_blue"));
            favourite.setBackgroundDrawable(null);
            // Saves the catalogue list so the menu button in favourites mode can rebuild this
            // screen from IFLocalHistory.getRootData().
            IFLocalHistory.setRootData(rootList);
        }

        setEditOnClickListener(edit, cancel, delete);

        setMenuOnClickListener(menu, favourite);

        setCancelOnClickListener(cancel, delete, edit);

        setDeleteOnClickListener(delete, cancel, edit);

        setFavorOnClickListener(favourite, menu);

        setOptionOnClickListener(options);


    }

    /**
     * Reads the launch extras and builds the root layout, whose only child is a ViewFlipper, plus
     * the main page view; mainPageUI is added to the flipper later, in initViewWidget.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        canEdit = false;
        // May be null when the extra is absent; getData and getData4SecondMainPage then return
        // empty lists.
        rootList = intent.getParcelableArrayListExtra("rootList");
        isCollection = intent.getBooleanExtra("isCollection", false);
        homePageUrl = intent.getStringExtra("homePageUrl");
        doPreClick = intent.getBooleanExtra("doPreClick", false);

        root = new LinearLayout(this);
        root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));

        viewFlipper = new ViewFlipper(this);
        root.addView(viewFlipper, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
        mainPageUI = new IFMainPageUI4Pad(this);
        mainPageUI.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));
    }

    private void deleteFavouriteItems(final TextView cancel, final ImageView delete, final ImageView edit) {
        // With nothing selected, a message is shown and no confirmation dialog opens.
        if (adapter.getNums() == 0) {
            IFUIMessager.info(this, "请至少选择一个文件");
        } else {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // After deletion, edit mode ends, and the edit button stays visible only if
                    // favourites remain.
                    doDelete();
                    canEdit = false;
                    if (cancel != null && delete != null) {
                        cancel.setVisibility(View.GONE);
                        delete.setVisibility(View.GONE);
                        if (IFLocalHistory.getFavourite().size() == 0) {
                            edit.setVisibility(View.GONE);
                        } else {
                            edit.setVisibility(View.VISIBLE);
                        }
                    }

                }
            };

            DialogInterface.OnClickListener cancelLisener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            new AlertDialog.Builder(this).setTitle("注意")
                    .setMessage("删除不可撤销,\n是否继续?")
                    .setPositiveButton("继续", listener)
                    .setNegativeButton("取消", cancelLisener)
                    .create().show();
        }
    }

    /**
     * Deletes the selected favourites: collects their favorite ids, removes them from local
     * history and rootList, sends the ids to the server, then updates the adapter.
     */
    private void doDelete() {
        boolean[] isChice = adapter.getIsChice();
        if (isChice == null || isChice.length == 0) {
            return;
        }
        String removeIds = "";
        Map<String, String> others = new HashMap<String, String>();
        others.put("__mobileapp__", "true");
        for (int i = 0; i < isChice.length; i++) {
            if (isChice[i]) {
                // Builds a comma-terminated id list; for selected ids 7 and 9 this yields "7,9,",
                // trimmed to "7,9" below.
                removeIds += rootList.get(i).getFavoriteid() + ",";
                IFLocalHistory.removeFavourite(rootList.get(i));
            }
        }
        // Removal runs from the highest index down so that earlier removals do not shift later
        // indexes; with selections [true,false,true], index 2 is removed before index 0.
        for (int i = isChice.length - 1; i >= 0; i--) {
            if (isChice[i]) {
                rootList.remove(i);
            }
        }
        if (IFStringUtils.isNotEmpty(removeIds)) {
            others.put("ids", removeIds.substring(0, removeIds.length() - 1));
        }

        // Fire-and-forget request: the callback ignores the response, so local removal stands
        // whether or not the server call succeeds.
        IFNetworkHelper.loadJSONDataAsync(IFLoginInfo.getInstance(this).getServerUrl(),
                "fs_main", "module_removefavorite", others, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {

            }
        });

        // The adapter gets the same selection array so its rows drop in step with rootList.
        adapter.deleteElement(isChice);
        adapter.notifyDataDelete();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Dispatches on the result code returned by IFMainMenu4Pad (started with request code 0):
        // 0 opens the server page, 5 the device page, 3 the about page, and any other code does
        // nothing.
        switch (resultCode) {
            case 0:
                Intent serverIntent = new Intent(this, IFServerPage4Pad.class);
                startActivity(serverIntent);
                this.overridePendingTransition(getAnim("slide_right_in"),
                        getAnim("slide_left_out"));
                break;

            case 5:
                Intent deviceIntent = new Intent(this, IFDeviceActivity4Pad.class);
                startActivity(deviceIntent);
                break;

            case 3:
                Intent aboutIntent = new Intent(this, IFAboutActivity4Pad.class);
                startActivity(aboutIntent);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu == null) {
            IFLogger.info("MainPage的onCreateOptionsMenu里的menu 是 null");
        }

        // Opens the custom menu activity instead of a system menu; returning false keeps Android
        // from showing an options menu.
        Intent intent = new Intent(this, IFMainMenu4Pad.class);
        startActivityForResult(intent, 0);
        return false;
    }


    private void startPageActivity(IFReportNode node) {
        Intent intent;

        // Node type 2 opens a report and type 1 opens a form; any other type is logged and nothing
        // starts.
        if (node.getType() == 2) {
            intent = new Intent(IFMainPage4Pad.this, IFReportActivity.class);
        } else if (node.getType() == 1) {
            intent = new Intent(IFMainPage4Pad.this, IFFormActivity.class);
        } else {
            IFLogger.error("Unknown file type " + node.getType() + "!!!");
            return;
        }
        intent.putExtra("node", node);
        IFMainPage4Pad.this.startActivity(intent);
        overridePendingTransition(getAnim("slide_right_in"),
                getAnim("slide_left_out"));
    }

    /**
     * Groups nodes for the directory popup: all non-directory nodes go into one group titled
     * pageTitle, placed first, and each directory adds a group titled with its text, holding
     * getAllChildNodes of each of its children.
     */
    private List<Map<String, Object>> getData4SecondMainPage(List<IFReportNode> rootList) {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> dataDir = new ArrayList<Map<String, Object>>();
        List<IFReportNode> data1 = new ArrayList<IFReportNode>();
        Map<String, Object> map1 = new HashMap<String, Object>();
        if (rootList != null) {
            for (int i = 0; i < rootList.size(); i++) {
                Map<String, Object> map;
                IFReportNode node = rootList.get(i);

                // map1 and data1 are shared across iterations, so repeated puts just refresh the
                // single loose-file group. For [fileA, dirB, fileD] the result is [{pageTitle:
                // [fileA, fileD]}, {B: descendants of B's children}].
                if (!node.isDir()) {
                    data1.add(node);
                    map1.put("secondTitle", pageTitle);
                    map1.put("secondData", data1);
                } else {
                    map = new HashMap<String, Object>();
                    List<IFReportNode> data2 = new ArrayList<IFReportNode>();
                    String sTitle = node.getText();
                    List<IFReportNode> nodes = node.getChildNodes();
                    for (int j = 0; j < nodes.size(); j++) {
                        IFReportNode singleNode = nodes.get(j);
                        data2.addAll(singleNode.getAllChildNodes(singleNode));
                    }
                    map.put("secondTitle", sTitle);
                    map.put("secondData", data2);
                    dataDir.add(map);
                }

            }

            if (!map1.isEmpty()) {
                data.add(map1);
            }

            if (!dataDir.isEmpty()) {
                data.addAll(dataDir);
            }
        }

        return data;
    }

    /**
     * Builds one map per node with name, cover image id and id, keeping rootList order so grid
     * positions match rootList indexes.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        if (rootList != null) {
            for (int i = 0; i < rootList.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("name", rootList.get(i).getText());
                map.put("image", rootList.get(i).getMobileCoverId());
                map.put("id", rootList.get(i).getId());
                data.add(map);
            }

        }
        return data;
    }

    private void startLoginPageActivity() {
        // Records this activity under code 220 before switching, then brings the login page
        // forward with REORDER_TO_FRONT and SINGLE_TOP instead of stacking a new copy.
        IFAppConfig.getInstance().setCurrentActivity(220, this);

        Intent t = new Intent();
        t.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        t.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        //启动切换程序界面前明确的切换动画
        t.setClassName(this.getApplication(), IFAppConfig.getInstance().getAppLoginPage());
        this.startActivity(t);
        overridePendingTransition(getAnim("slide_right_in"),
                getAnim("slide_left_out"));

        IFLogger.info("IFConstants.MENU_RETURN_APP");
        fingerGesture.reset();
    }


    @Override
    public void onBackPressed() {
        // With a home page the flipper holds two children (home at 0, main page at 1), so child
        // count minus 2 is 0 and Back while the home page shows flips to the main page. With one
        // child the test compares against -1 and never matches.
        if (viewFlipper.getDisplayedChild() == viewFlipper.getChildCount() - 2) {
            refreshViewFlipperAnimation();
            viewFlipper.showNext();
        } else if (IFServerPage.THIS != null) {
            super.onBackPressed();
            this.overridePendingTransition(getAnim("slide_left_in"),
                    getAnim("slide_right_out"));
        } else if (IFWelcome4Pad.isOutAppUsing) {
            /**用来判断IFMainPage4Pad是否从login页面登录进去的*/
            startLoginPageActivity();
            this.finish();
        } else {
            IFUIMessager.exitDialog(this, IFMainPage4Pad.this, "是否退出程序？");
        }

    }


    private Scriptable initScriptScope(Context jsCx) {
        // Level -1 runs Rhino in interpreted mode, which Android needs because it cannot load
        // generated JVM bytecode.
        jsCx.setOptimizationLevel(-1);
        Scriptable scope = jsCx.initStandardObjects();
        // Exposes this activity to scripts as "javaContext", then runs the asset "before.js". A
        // read failure is only logged, and the scope is returned without it.
        ScriptableObject.putProperty(scope, "javaContext", Context.javaToJS(IFMainPage4Pad.this, scope));
        try {
            jsCx.evaluateString(scope, IFStableUtils.readFromAsserts(IFMainPage4Pad.this
                    , "before.js"), "prepare", 0, null);
        } catch (IOException e) {
            IFLogger.error(e.getMessage(), e);
        }
        return scope;
    }

    /**
     * Shows the tapped directory's grouped contents in a focusable popup 27dp below the tapped
     * item; outside touches dismiss it.
     */
    private void showWindow(final View parent, List<IFReportNode> rootList) {

        RelativeLayout secondMainPage = new RelativeLayout(this);
        listView = new ListView(this);
        RelativeLayout.LayoutParams secondParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        secondMainPage.setLayoutParams(secondParams);
        listAdapter = new IFMainPageListAdapter4Pad(getData4SecondMainPage(rootList), this);
        listView.setPadding(0, IFHelper.dip2px(this, 16), 0, IFHelper.dip2px(this, 16));
        listView.setDivider(IFResourceUtil.getDrawableByColorId(this, "transparent"));
        listView.setDividerHeight(IFHelper.dip2px(this, 1));
        listView.setAdapter(listAdapter);
        listView.setFocusable(false);
        listView.setLayoutParams(secondParams);

        secondMainPage.addView(listView);

        popupWindow = new PopupWindow(secondMainPage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(IFResourceUtil.getDrawableById(this,
                "pad_background_2x"));

        popupWindow.showAsDropDown(parent, 0, IFHelper.dip2px(this, 27));

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On dismiss the tapped item's highlight becomes the shadow colour, the grid
                // scrolls back to the top, and window opacity returns to full, undoing what
                // onItemClick set up.
                parent.setBackgroundColor(IFUIConstants.MAIN_PAGE_SHADOW);
                itemsView.scrollTo(0, 0);
                scrollY = 0;
                lp.alpha = 1;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Chooses the flip direction by the displayed child. On the home page (child count minus 2),
     * the incoming view turns from -90 to 0 and the outgoing view from 0 to 90; otherwise the
     * signs are reversed. Both pivot at the screen centre, e.g. 640 by 400 on a 1280 by 800
     * display.
     */
    private void refreshViewFlipperAnimation() {
        int halfWidth = getResources().getDisplayMetrics().widthPixels / 2;
        int halfHeight = getResources().getDisplayMetrics().heightPixels / 2;
        // Depth is half the flipper's width, which is 0 before layout.
        int depthz = viewFlipper.getWidth() / 2;
        if (viewFlipper.getDisplayedChild() == viewFlipper.getChildCount() - 2) {

            IFRotate3dAnimation in = new IFRotate3dAnimation(-90, 0, halfWidth, halfHeight, depthz, false);
            in.setDuration(DURATION);
            in.setStartOffset(DURATION);
            viewFlipper.setInAnimation(in);

            IFRotate3dAnimation out = new IFRotate3dAnimation(0, 90, halfWidth, halfHeight, depthz, true);
            out.setDuration(DURATION);
            viewFlipper.setOutAnimation(out);
        } else {
            IFRotate3dAnimation in = new IFRotate3dAnimation(90, 0, halfWidth, halfHeight, depthz, false);
            in.setDuration(DURATION);
            in.setStartOffset(DURATION);
            viewFlipper.setInAnimation(in);

            IFRotate3dAnimation out = new IFRotate3dAnimation(0, -90, halfWidth, halfHeight, depthz, true);
            out.setDuration(DURATION);
            viewFlipper.setOutAnimation(out);
        }
    }

    public void showView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Only the exact value "Second" under the "second" extra triggers the entry rotation
            // of the root from -90 to 0; a missing extra defaults to "".
            tag = bundle.getString("second", "");
            if (IFComparatorUtils.equals("Second", tag)) {
                rotationHelper = new IFRotationHelper(this, 2);
                rotationHelper.applyLastRotation(root, -90, 0);
            }
        }
    }

    /**
     * Opens the home report screen with the current catalogue, the home URL and a "front"="First"
     * marker, then finishes this activity.
     */
    public void jumpToSecond() {
        Intent in = new Intent();
        in.setClass(IFMainPage4Pad.this,
                IFReportActivity4Home.class);
        Bundle bundle = new Bundle();
        bundle.putString("front", "First");
        in.putExtra("url", homePageUrl);
        in.putParcelableArrayListExtra("rootList", (ArrayList<? extends android.os.Parcelable>) rootList);
        in.putExtra("pageTitle", "报表目录");

        in.putExtra("isNewVersion", false);
        in.putExtras(bundle);
        IFMainPage4Pad.this.startActivity(in);
        IFMainPage4Pad.this.finish();
    }

    private void setOnTouchItemsView() {
        itemsView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                synchronized (this) {
                    // Only three-pointer events go to the gesture tracker. When it returns false
                    // and the app was entered from the login page, control switches to that page;
                    // other three-finger events are consumed, and events with any other pointer
                    // count pass through for normal scrolling and clicks.
                    if (event.getPointerCount() == 3) {
                        boolean res = fingerGesture.setEvent(event.getX(),
                                event.getY());

                        if (!res && IFWelcome4Pad.isOutAppUsing) {
                            IFLogger.info("IFMainPage4Pad 三指向下滑动");
                            IFAppConfig.getInstance().setCurrentActivity(220);

                            Intent t = new Intent();
                            t.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            t.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            //启动切换程序界面前明确的切换动画
                            t.setClassName(IFMainPage4Pad.this.getApplication(), IFAppConfig.getInstance().getAppLoginPage());
                            IFMainPage4Pad.this.startActivity(t);
                            IFMainPage4Pad.this.overridePendingTransition(getAnim("slide_right_in"),
                                    getAnim("slide_left_out"));

                            return false;
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        itemsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Relies on grid positions matching rootList indexes, as built by getData.
                IFReportNode node = rootList.get(position);
                List<IFReportNode> childrenList = node.getChildNodes();
                // In edit mode a tap only toggles that item's selection.
                if (canEdit) {
                    adapter.chiceState(position);
                } else {
                    if (!childrenList.isEmpty()) {
                        v.setBackgroundColor(IFUIConstants.MAIN_PAGE_SELCTED);
                        // pageTitle must be set before showWindow, because getData4SecondMainPage
                        // uses it as the title of the loose-file group.
                        pageTitle = node.getText();
                        // Scrolls the grid by the item's top offset so the tapped row sits at the
                        // top, above the drop-down.
                        scrollY = (int) v.getY();
                        itemsView.scrollBy(0, scrollY);
                        showWindow(v, childrenList);

                        // The window is dimmed only after the popup opens; its dismiss listener
                        // restores alpha using this same lp.
                        lp = getWindow().getAttributes();
                        lp.alpha = NOMAL_TRANS;
                        getWindow().setAttributes(lp);


                    } else {
                        startPageActivity(node);
                    }
                }
            }
        });
    }

    /**
     * Sets up the home button from homePageUrl: a ".cpt" URL gets a rotation handler or an
     * immediate report jump, while any other URL in catalogue mode adds a web home page to the
     * flipper ahead of the main page.
     */
    private void initViewWidget() {

        ImageView home = mainPageUI.getHome();
        if (IFStringUtils.isNotEmpty(homePageUrl)) {
            if (home.getVisibility() == View.GONE) {
                home.setVisibility(View.VISIBLE);
            }
            if (homePageUrl.contains(".cpt")) {
                home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rotationHelper = new IFRotationHelper(IFMainPage4Pad.this, 5);
                        rotationHelper.applyFirstRotation(root, 0, -90);
                    }
                });
                // A second setOnClickListener replaces the rotation handler, so the simulated
                // click opens the report home screen and finishes this activity.
                if (doPreClick) {
                    home.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            toShowReportUI();
                        }
                    });
                    home.performClick();
                }
            } else if (!isCollection) {
                addHomePageUI(home);
            }
        }

        // Added after any home page, so the main page is child 1 when a home page exists and child
        // 0 otherwise.
        viewFlipper.addView(mainPageUI);
        if (!doPreClick) {
            // Two children means a home page was added. The flipper starts on its first child (the
            // home page), so the flip animation is prepared before setToMainPerformClick.
            if (viewFlipper.getChildCount() == 2) {
                refreshViewFlipperAnimation();
                homePageUI.setToMainPerformClick();
            }
        }
    }

    private void toShowReportUI() {
        Intent intent1 = new Intent();

        intent1.setClass(IFMainPage4Pad.this,
                IFReportActivity4Home.class);
        intent1.putExtra("url", homePageUrl);
        startActivity(intent1);
        IFMainPage4Pad.this.finish();
    }

    /**
     * Loads the processed home URL into a web view at flipper index 0. Its to-main control flips
     * forward to the main page, and the home button flips back.
     */
    private void addHomePageUI(ImageView home) {
        homePageUI = new IFHomePageUI(this);
        homePageUI.getWebView().loadUrl(IFUrlHelper.dealUrl(homePageUrl));
        viewFlipper.addView(homePageUI);
        homePageUI.setOnToMainClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshViewFlipperAnimation();
                viewFlipper.showNext();
            }
        });
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshViewFlipperAnimation();
                viewFlipper.showPrevious();
            }
        });
    }

    private void setEditOnClickListener(final ImageView edit, final TextView cancel, final ImageView delete) {
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Entering edit mode swaps the edit button for cancel and delete.
                cancel.setVisibility(View.VISIBLE);
                delete.setVisibility(View.VISIBLE);

                edit.setVisibility(View.GONE);
                canEdit = true;
            }
        });
    }

    private void setMenuOnClickListener(final ImageView menu, final ImageView favourite) {
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Active only in favourites mode: restarts this activity with CLEAR_TOP, using the
                // catalogue saved in IFLocalHistory and isCollection false.
                if (isCollection) {

                    Intent intent = new Intent(IFMainPage4Pad.this, IFMainPage4Pad.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    intent.putParcelableArrayListExtra("rootList",
                            (ArrayList<? extends android.os.Parcelable>) IFLocalHistory.getRootData());

                    intent.putExtra("pageTitle", "报表目录");
                    intent.putExtra("isCollection", false);
                    intent.putExtra("isSecondDir", false);
                    intent.putExtra("homePageUrl", homePageUrl);

                    IFMainPage4Pad.this.startActivity(intent);
                    menu.setImageResource(IFResourceUtil.getDrawableId(IFMainPage4Pad.this, "iocn_contents_white"));
                    menu.setBackgroundDrawable(IFResourceUtil.getDrawableById(IFMainPage4Pad.this, "title_menu_button_left_background"));

                    favourite.setImageResource(IFResourceUtil.getDrawableId(IFMainPage4Pad.this, "iocn_like_blue"));
                    favourite.setBackgroundDrawable(null);

                    IFMainPage4Pad.this.overridePendingTransition(getAnim("keep_origin_main_page"),
                            getAnim("keep_origin_main_page"));
                }
            }
        });
    }

    private void setCancelOnClickListener(final TextView cancel, final ImageView delete, final ImageView edit) {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);

                edit.setVisibility(View.VISIBLE);
                // Leaving edit mode also clears every selection in the adapter, so a later delete
                // starts from none.
                adapter.cancelSelect();
                canEdit = false;
            }
        });
    }

    private void setDeleteOnClickListener(final ImageView delete, final TextView cancel, final ImageView edit) {
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteFavouriteItems(cancel, delete, edit);
            }
        });
    }

    private void setFavorOnClickListener(final ImageView favourite, final ImageView menu) {
        favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Active only in catalogue mode: restarts this activity with CLEAR_TOP, using the
                // favourites list and isCollection true.
                if (!isCollection) {
                    Intent intent = new Intent(IFMainPage4Pad.this, IFMainPage4Pad.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putParcelableArrayListExtra("rootList",
                            (ArrayList<? extends android.os.Parcelable>) IFLocalHistory.getFavourite());
                    intent.putExtra("homePageUrl", homePageUrl);
                    intent.putExtra("pageTitle", "收藏夹");
                    intent.putExtra("isCollection", true);

                    IFMainPage4Pad.this.startActivity(intent);
                    menu.setImageResource(IFResourceUtil.getDrawableId(IFMainPage4Pad.this, "iocn_contents_blue"));
                    menu.setBackgroundDrawable(null);

                    favourite.setImageResource(IFResourceUtil.getDrawableId(IFMainPage4Pad.this, "iocn_like_white"));
                    favourite.setBackgroundDrawable(IFResourceUtil.getDrawableById(IFMainPage4Pad.this, "title_menu_button_right_background"));
                    IFMainPage4Pad.this.overridePendingTransition(getAnim("keep_origin_main_page"),
                            getAnim("keep_origin_main_page"));
                }
            }
        });
    }

    private void setOptionOnClickListener(final ImageView options) {
        options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the menu with request code 0; its choices come back through
                // onActivityResult.
                Intent intent = new Intent(IFMainPage4Pad.this, IFMainMenu4Pad.class);
                startActivityForResult(intent, 0);
                int anim_keep_origin = IFResourceUtil.getAnimId(IFMainPage4Pad.this, "down_to_in");
                int anim_out_to_down = IFResourceUtil.getAnimId(IFMainPage4Pad.this, "keep_origin");
                IFMainPage4Pad.this.overridePendingTransition(anim_keep_origin, anim_out_to_down);
            }
        });
    }
}
