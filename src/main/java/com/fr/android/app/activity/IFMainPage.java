/*
 * Shows a phone home screen of report nodes, either as a grid of the nodes passed in or, in
 * second-directory mode, as a sectioned list, with optional favourites editing and an optional
 * home page. Each launch reads its mode and node list from Intent extras in onCreate, builds the
 * views, then wires click and touch handlers. Opening a folder, switching between favourites and
 * the full tree, or going to a home report starts a new IFMainPage or report activity with fresh
 * extras rather than changing this one in place. A ViewFlipper holds the optional web home page at
 * index 0 and the main page UI after it, and the shared flip animation depends on which child is
 * showing.
 */
package com.fr.android.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.fr.android.app.widgets.IFMainPageListAdapter4Phone;
import com.fr.android.app.widgets.IFSimpleNameAdapter;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.form.IFFormActivity;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.IFReportActivity;
import com.fr.android.report.IFReportActivity4Home;
import com.fr.android.report.IFReportNode;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IFMainPage extends Activity {

    /**
     * True when this page lists the locally stored favourites; this turns on edit and delete and
     * hides the home and options buttons.
     */
    private boolean isCollection = false;
    private String pageTitle, backPageTitle;
    private IFMainPageUI4Phone mainPageUI;
    private IFHomePageUI homePageUI;
    private IFMainPageListAdapter4Phone listAdapter;
    private IFSimpleNameAdapter adapter;
    /**
     * Nodes shown on this page; grid position i is rootList index i, which the click handler and
     * doDelete both rely on.
     */
    private List<IFReportNode> rootList;
    /**
     * Set by the edit button and cleared by cancel; while true, grid taps toggle selection instead
     * of opening nodes.
     */
    private boolean canEdit;
    private IFFingerGesture fingerGesture = new IFFingerGesture();
    /**
     * True for a page opened from a folder tap; it is drawn as a sectioned list instead of a grid.
     */
    private boolean isSecondDir = false;
    private String homePageUrl = "";
    /**
     * When true and the home URL contains ".cpt", the home button is clicked during setup, so the
     * page jumps straight to the home report and finishes.
     */
    private boolean doPreClick;

    public LinearLayout root; //最外部的布局
    private ViewFlipper viewFlipper;
    private IFRotationHelper rotationHelper;
    private String tag;// 标志是否从ReportActivity跳转过来
    /**
     * Milliseconds for each half of the 3D flip; the in-animation is delayed by the same amount,
     * so a whole flip takes 500 ms.
     */
    private static final int DURATION = 250;

    /**
     * Order matters: initIntentData creates root, viewFlipper and mainPageUI, and initWidgets
     * reads all three. showView can only rotate root after it has been set as the content view.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentData();
        initWidgets();
        setContentView(root);
        showView();

        ListView listView = mainPageUI.getMainPageList();
        GridView itemsView = mainPageUI.getMainPageGrid();
        if (isSecondDir) {
            mainPageUI.hideHome();
            mainPageUI.hideOptions();
            itemsView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setDividerHeight(24);
            // Each section map from getData4SecondMainPage becomes one block of the list, spaced
            // by the 24 px divider.
            listAdapter = new IFMainPageListAdapter4Phone(getData4SecondMainPage(rootList), this);
            listView.setAdapter(listAdapter);
        } else {
            itemsView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            // One grid item per rootList node, built by getData in the same order.
            adapter = new IFSimpleNameAdapter(this, getData(), itemsView) {

            };
            itemsView.setAdapter(adapter);
        }

        setOnTouchItemsView(itemsView);
        setOnClickItemsView(itemsView);
        // Runs last so the update dialog appears over the fully built page.
        dealNewVersion();
    }

    /**
     * Looks up an animation resource id by name, for use with overridePendingTransition.
     */
    private int getAnim(String animName) {
        return IFResourceUtil.getAnimId(this, animName);
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Clears any partly recorded three-finger gesture so it cannot finish across a stop and
        // restart.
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
        // Drops the node list reference when the activity ends.
        rootList = null;
        super.onDestroy();
    }

    /**
     * Acts only when the launching intent sets isNewVersion and the app is not running as an
     * embedded out-app. The update button starts IFUpdateService; an exit button that finishes
     * this page is added only when IFVersionHelper reports the update as important.
     */
    private void dealNewVersion() {
        if (getIntent().getBooleanExtra("isNewVersion", false)) {
            if (!IFWelcome4Phone.isOutAppUsing) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 启动新版本更新服务
                        Intent intent = new Intent(IFMainPage.this, IFUpdateService.class);
                        startService(intent);
                    }
                };
                Builder updateDialogBuilder = new AlertDialog.Builder(this).setTitle("更新提示")
                        .setMessage("您的客户端版本过低!").setPositiveButton("更新", listener);
                if (IFVersionHelper.getInstance().isUpdateImportant()) {
                    DialogInterface.OnClickListener quitListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            overridePendingTransition(getAnim("zoom_in"), getAnim("zoom_out"));
                        }
                    };
                    updateDialogBuilder = updateDialogBuilder.setNegativeButton("退出", quitListener);
                }
                updateDialogBuilder.create().show();
            }
        }
    }

    /**
     * Reads every launch option from the intent; missing booleans default to false and missing
     * strings to null. canEdit always starts false. The outer layout, flipper and main page UI are
     * also created here because initWidgets needs them.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        canEdit = false;
        isSecondDir = intent.getBooleanExtra("isSecondDir", false);
        rootList = intent.getParcelableArrayListExtra("rootList");
        pageTitle = intent.getStringExtra("pageTitle");
        backPageTitle = intent.getStringExtra("backPageTitle");
        isCollection = intent.getBooleanExtra("isCollection", false);
        homePageUrl = intent.getStringExtra("homePageUrl");
        doPreClick = intent.getBooleanExtra("doPreClick", false);

        root = new LinearLayout(this); // 最外部的大容器
        root.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        viewFlipper = new ViewFlipper(this);
        root.addView(viewFlipper, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT)); // 将viewflipper添加到最外部的大容器root上面

        mainPageUI = new IFMainPageUI4Phone(this);
    }

    /**
     * initViewWidget runs first so the flipper, and the home page when there is one, exist before
     * the buttons are wired.
     */
    private void initWidgets() {
        initViewWidget();
        final TextView cancel = mainPageUI.getCancel();
        final TextView delete = mainPageUI.getDelete();
        final ImageView edit = mainPageUI.getEdit();
        TextView title = mainPageUI.getTitle();
        title.setText(pageTitle);
        final ImageView menu = mainPageUI.getMenu();
        menu.setImageResource(IFResourceUtil.getDrawableId(this, "iocn_contents_press"));
        final ImageView favourite = mainPageUI.getFavourite();
        ImageView options = mainPageUI.getOptions();
        favourite.setImageResource(IFResourceUtil.getDrawableId(this, "iocn_like_normal"));

        // Favourites mode swaps the icon states: favourite shows pressed and menu normal, the
        // reverse of the defaults set above.
        if (isCollection) {
            mainPageUI.hideHome();
            options.setVisibility(View.GONE);
            if (IFLocalHistory.getFavourite().size() == 0) {
                TextView empty = mainPageUI.getEmpty();
                empty.setText("您的收藏夹是空的哦。。。");
                empty.setVisibility(View.VISIBLE);
                edit.setVisibility(View.GONE);
            } else {
                edit.setVisibility(View.VISIBLE);
            }
            favourite.setImageResource(IFResourceUtil.getDrawableId(this, "iocn_like_press"));
            menu.setImageResource(IFResourceUtil.getDrawableId(this, "iocn_contents_normal"));
        }

        // Only a top-level, non-favourites page saves its list as root data. The menu button later
        // restores it from favourites mode. Pages opened from folders carry a backPageTitle, and
        // favourites pages carry isCollection, so neither overwrites it.
        if (backPageTitle == null && !isCollection) {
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
     * With no items selected, shows a message and deletes nothing. Otherwise it asks for
     * confirmation. On confirm it deletes, leaves edit mode visually, and shows the edit button
     * again only if any favourites remain.
     */
    private void deleteFavouriteItems(final TextView cancel, final TextView delete, final ImageView edit) {
        if (adapter.getNums() == 0) {
            IFUIMessager.info(this, "请至少选择一个文件");
        } else {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    doDelete();
                    if (cancel == null || delete == null) {
                        return;
                    }
                    cancel.setVisibility(View.GONE);
                    delete.setVisibility(View.GONE);
                    if (IFLocalHistory.getFavourite().size() == 0) {
                        edit.setVisibility(View.GONE);
                    } else {
                        edit.setVisibility(View.VISIBLE);
                    }
                }
            };
            DialogInterface.OnClickListener cancelLisener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            new AlertDialog.Builder(this).setTitle("注意").setMessage("删除不可撤销,\n是否继续?").setPositiveButton("继续", listener)
                    .setNegativeButton("取消", cancelLisener).create().show();
        }
    }

    /**
     * Removes the selected favourites locally, asks the server to remove them, then updates the
     * grid. For example, if items 0 and 2 are selected with favourite ids a and c, removeIds grows
     * to "a,c," and is sent as ids "a,c".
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
                removeIds += rootList.get(i).getFavoriteid() + ",";
                IFLocalHistory.removeFavourite(rootList.get(i));

            }
        }
        // Removing from the highest index down keeps the lower indexes valid. Removing item 0
        // first would shift item 2 to index 1.
        for (int i = isChice.length - 1; i >= 0; i--) {
            if (isChice[i]) {
                rootList.remove(i);
            }
        }
        // The ids parameter is only added when something was collected, which also keeps the
        // substring from running on an empty string.
        if(IFStringUtils.isNotEmpty(removeIds)){
            others.put("ids", removeIds.substring(0, removeIds.length() - 1));
        }
        //请求删除服务器收藏
        IFNetworkHelper.loadJSONDataAsync(IFLoginInfo.getInstance(this).getServerUrl(),
                "fs_main", "module_removefavorite",
                others, new Callback<JSONObject>(){

            @Override
            public void load(JSONObject data) {
            }
        }); 
        adapter.deleteElement(isChice);
        adapter.notifyDataDelete();
    }

    /**
     * Builds a Y-axis 3D flip centred on the screen, with depth set to half the flipper width, and
     * sets it as the flipper's in and out animations. When the home page, at index childCount - 2,
     * is showing, the new view turns in from -90 and the old one out to 90; otherwise the
     * directions are mirrored. With a 1080 px wide screen, centerX is 540.
     */
    private void refreshViewFlipperAnimation() {

        float centerX = this.getResources().getDisplayMetrics().widthPixels / 2;
        float centerY = this.getResources().getDisplayMetrics().heightPixels / 2;
        float depthZ = viewFlipper.getWidth() / 2;
        if (viewFlipper.getDisplayedChild() == viewFlipper.getChildCount() - 2) {
            IFRotate3dAnimation in = new IFRotate3dAnimation(-90, 0, centerX, centerY, depthZ, false);
            in.setDuration(DURATION);
            // The incoming half waits one DURATION so it starts only after the outgoing half has
            // finished turning.
            in.setStartOffset(DURATION);
            viewFlipper.setInAnimation(in);
            IFRotate3dAnimation out = new IFRotate3dAnimation(0, 90, centerX, centerY, depthZ, true);
            out.setDuration(DURATION);
            viewFlipper.setOutAnimation(out);
        } else {
            IFRotate3dAnimation in = new IFRotate3dAnimation(90, 0, centerX, centerY, depthZ, false);
            in.setDuration(DURATION);
            in.setStartOffset(DURATION);
            viewFlipper.setInAnimation(in);
            IFRotate3dAnimation out = new IFRotate3dAnimation(0, -90, centerX, centerY, depthZ, true);
            out.setDuration(DURATION);
            viewFlipper.setOutAnimation(out);
        }
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Dispatches on resultCode, not requestCode, from the menu screen started with request code 0.
     * A result of 0 opens the server page, 3 opens the about page and 5 opens the device page; any
     * other result does nothing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 0:
                startActivity(new Intent(this, IFServerPage.class));
                overridePendingTransition(getAnim("slide_right_in"), getAnim("slide_left_out"));
                break;
            case 3:
                startActivity(new Intent(this, IFAboutActivity4Phone.class));
                break;
            case 5:
                Intent deviceIntent = new Intent(this, IFDeviceActivity.class);
                startActivity(deviceIntent);
                overridePendingTransition(getAnim("slide_right_in"), getAnim("slide_left_out"));
                break;
            default:
                break;
        }
    }

    /**
     * Opens the menu screen as an activity instead of an options menu. Returning false keeps the
     * platform from showing a menu of its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        IFLogger.info("MainPage的onCreateOptionsMenu事件触发了");
        if (menu == null) {
            IFLogger.info("MainPage的onCreateOptionsMenu里的menu 是 null");
        }
        Intent intent = new Intent(IFMainPage.this, IFMainMenu4Phone.class);
        startActivityForResult(intent, 0);
        return false;
    }

    /**
     * Node type 2 opens a report and type 1 a form; any other type is logged and nothing is
     * started. The child page gets this page's title and a padded copy of it as its back title.
     */
    private void startPageActivity(IFReportNode node) {
        Intent intent;
        if (node.getType() == 2) {
            intent = new Intent(IFMainPage.this, IFReportActivity.class);
        } else if (node.getType() == 1) {
            intent = new Intent(IFMainPage.this, IFFormActivity.class);
        } else {
            IFLogger.error("Unknown file type " + node.getType() + "!!!");
            return;
        }
        intent.putExtra("node", node);
        intent.putExtra("pageTitle", pageTitle);
        intent.putExtra("backPageTitle", "    " + pageTitle + "  ");
        startActivity(intent);
        overridePendingTransition(getAnim("slide_right_in"), getAnim("slide_left_out"));
    }

    /**
     * Groups the nodes into list sections. All direct non-folder nodes go into one section titled
     * with this page's title, and it is always placed first. Each folder then gets its own
     * section, titled with its text, holding the getAllChildNodes results of each of its children.
     * For [fileA, dirX, fileD], this gives a pageTitle section with fileA and fileD, then a
     * section for dirX. A null list gives no sections.
     */
    private List<Map<String, Object>> getData4SecondMainPage(List<IFReportNode> rootList) {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> dataDir = new ArrayList<Map<String, Object>>();
        List<IFReportNode> data1 = new ArrayList<IFReportNode>();
        Map<String, Object> map1 = new HashMap<String, Object>();

        if (rootList != null) {
            // 只有存在文件才产生单独的集合
            for (int i = 0; i < rootList.size(); i++) {
                IFReportNode node = rootList.get(i);
                if (!node.isDir()) {
                    data1.add(node);
                    // map1 is rewritten on every file with the same title and the same growing
                    // list, so it ends up holding all files.
                    map1.put("secondTitle", pageTitle);
                    map1.put("secondData", data1);
                } else {
                    Map<String, Object> map2 = new HashMap<String, Object>();
                    // 用此集合存储文件夹下的所有非文件夹节点
                    List<IFReportNode> data2 = new ArrayList<IFReportNode>();
                    // 获得文件夹名字
                    String sTitle = node.getText();
                    // 获得文件夹下的子节点集合
                    List<IFReportNode> nodes = node.getChildNodes();
                    // 对节点集合中的每一个节点，如果是文件夹则获得该文件夹下的所有非文件夹节点
                    for (int j = 0; j < nodes.size(); j++) {
                        IFReportNode singleNode = nodes.get(j);
                        data2.addAll(singleNode.getAllChildNodes(singleNode));
                    }
                    map2.put("secondTitle", sTitle);
                    map2.put("secondData", data2);
                    dataDir.add(map2);
                }
            }
            // A page with only folders gets no empty file section.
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
     * Builds the grid items, one map per node, in list order; a null list gives an empty grid.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        if (rootList != null) {
            for (int i = 0; i < rootList.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("name", rootList.get(i).getText()); // 书签名
                map.put("image", rootList.get(i).getMobileCoverId()); // 书签图片
                map.put("id", rootList.get(i).getId()); // 书签id
                data.add(map);
            }
        }
        return data;
    }

    /**
     * Registers this activity with IFAppConfig, then brings the configured login page forward.
     * REORDER_TO_FRONT with SINGLE_TOP reuses a running login activity instead of stacking a new
     * one.
     */
    private void startLoginPageActivity() {
        IFAppConfig.getInstance().setCurrentActivity(220, this);
        Intent t = new Intent();
        t.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        t.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        t.setClassName(getApplication(), IFAppConfig.getInstance().getAppLoginPage());
        startActivity(t);
        overridePendingTransition(getAnim("slide_right_in"), getAnim("slide_left_out"));
        fingerGesture.reset();
    }

    /**
     * If the home page is showing, back flips to the main page. With only the main page in the
     * flipper, childCount - 2 is -1, so this never matches. Otherwise a folder page goes back
     * normally, an out-app returns to login, and the top page asks before exiting.
     */
    public void onBackPressed() {
        if (viewFlipper.getDisplayedChild() == viewFlipper.getChildCount() - 2) {
            refreshViewFlipperAnimation();
            viewFlipper.showNext();
        
        } else if (backPageTitle != null) {
            super.onBackPressed();
            overridePendingTransition(getAnim("keep_origin_main_page"), getAnim("keep_origin_main_page"));
        } else if (IFWelcome4Phone.isOutAppUsing) {
            startLoginPageActivity();
            finish();
        } else {
            IFUIMessager.exitDialog(this, this, "是否退出程序？");
        }
    }

    /**
     * When the intent carries "second" equal to "Second", the root layout turns in from -90 to 0
     * degrees. This completes the 0 to -90 turn started by the .cpt home button.
     */
    public void showView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tag = bundle.getString("second", ""); // 判断是不是从ReportActivity传过来的
            if (IFComparatorUtils.equals("Second", tag)) {
                rotationHelper = new IFRotationHelper(this, 2);
                rotationHelper.applyLastRotation(root, -90.0F, 0.0F);
            }
        }

    }

    // 跳转到首页报表界面
    public void jumpToSecond() {
        Intent in = new Intent();
        in.setClass(this, IFReportActivity4Home.class);
        Bundle bundle = new Bundle();
        bundle.putString("front", "First");

        in.putExtra("url", homePageUrl);
        in.putParcelableArrayListExtra("rootList", (ArrayList<? extends Parcelable>) rootList);
        in.putExtra("pageTitle", IFLocalHistory.getServerName());
        in.putExtra("isNewVersion", false);
        in.putExtras(bundle);
        startActivity(in);
        finish();
    }

    /**
     * Tap handling depends on mode. In edit mode, the tap toggles selection at that position.
     * Otherwise a node with children opens a new second-directory IFMainPage on those children,
     * and a leaf node opens as a report or form.
     */
    private void setOnClickItemsView(GridView itemsView) {
        itemsView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                IFReportNode node = rootList.get(position);
                List<IFReportNode> childrenList = node.getChildNodes();
                if (canEdit) {
                    adapter.chiceState(position);
                } else if (!childrenList.isEmpty()) {
                    Intent intent = new Intent(IFMainPage.this, IFMainPage.class);
                    intent.putExtra("homePageUrl", homePageUrl);
                    intent.putParcelableArrayListExtra("rootList", (ArrayList<? extends Parcelable>) childrenList);
                    intent.putExtra("pageTitle", node.getText());
                    intent.putExtra("backPageTitle", pageTitle); 
                    intent.putExtra("isSecondDir", true);
                    startActivity(intent);
                    overridePendingTransition(getAnim("keep_origin_main_page"), getAnim("keep_origin_main_page"));
                } else {
                    startPageActivity(node);
                }
            }
        });
    }

    /**
     * Only events with exactly three pointers are handled; others return false so the grid scrolls
     * and clicks as usual. Each three-finger event is fed to fingerGesture. In an out-app, a false
     * result from setEvent brings the login page forward and lets the event through; every other
     * three-finger result is consumed.
     */
    private void setOnTouchItemsView(GridView itemsView) {
        itemsView.setOnTouchListener(new OnTouchListener() {

            @Override
            synchronized public boolean onTouch(View v, MotionEvent event) {
                if (event.getPointerCount() == 3) {
                    boolean res = fingerGesture.setEvent(event.getX(), event.getY());
                    if (res & !IFWelcome4Phone.isOutAppUsing) {
                        return true;
                    } else if (!res & IFWelcome4Phone.isOutAppUsing) {
                        IFAppConfig.getInstance().setCurrentActivity(220);
                        Intent t = new Intent();
                        t.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        t.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        t.setClassName(getApplication(), IFAppConfig.getInstance().getAppLoginPage()); // 包名+类名
                        startActivity(t);
                        overridePendingTransition(getAnim("slide_right_in"), getAnim("slide_left_out"));
                        return false;
                    } else {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * When a home URL is set, the home button is shown. A URL containing ".cpt" makes the button
     * rotate the page away, or, with doPreClick, replaces that listener and clicks at once to open
     * the home report. Other URLs add a web home page, but only on top-level, non-favourites
     * pages.
     */
    private void initViewWidget() {
        ImageView home = mainPageUI.getHome();
        if (IFStringUtils.isNotEmpty(homePageUrl)) {
            mainPageUI.showHome();
            if (homePageUrl.contains(".cpt")) {
                home.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        rotationHelper = new IFRotationHelper(IFMainPage.this, 1);
                        rotationHelper.applyFirstRotation(root, 0.0f, -90.0f);
                    }
                });
                if (doPreClick) {
                    home.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            toShowReportUI();
                        }
                    });
                    home.performClick();
                }
            } else if (!isSecondDir && !isCollection) {
                addHomePageUI(home);
            }
        }
        // Added after any home page, so the main page is the last child and the home page, when
        // present, is index 0.
        viewFlipper.addView(mainPageUI); // 主页面

        // A child count of 2 means a web home page was added. The flip animation is prepared
        // before setToMainPerformClick is called on the home page view.
        if (!doPreClick && viewFlipper.getChildCount() == 2) {
            refreshViewFlipperAnimation();
            homePageUI.setToMainPerformClick();
        }

    }

    /**
     * Loads the home URL into a web view placed in the flipper ahead of the main page. Its to-main
     * button flips forward to the main page, and the home button flips back to it; both set the
     * flip direction first.
     */
    private void addHomePageUI(ImageView home) {
        homePageUI = new IFHomePageUI(this);
        homePageUI.getWebView().loadUrl(IFUrlHelper.dealUrl(homePageUrl));
        viewFlipper.addView(homePageUI);
        homePageUI.setOnToMainClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                refreshViewFlipperAnimation();
                viewFlipper.showNext();
            }
        });
        home.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                refreshViewFlipperAnimation();
                viewFlipper.showPrevious();
            }
        });
    }

    /**
     * Replaces this page with the home report activity for homePageUrl.
     */
    private void toShowReportUI() {
        Intent intent = new Intent();
        intent.setClass(this, IFReportActivity4Home.class);
        intent.putExtra("url", homePageUrl);
        startActivity(intent);
        finish();
    }
    
    /**
     * Enters edit mode: shows cancel and delete, hides edit, and makes grid taps select items.
     */
    private void setEditOnClickListener(final ImageView edit, final TextView cancel, final TextView delete) {
        edit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                cancel.setVisibility(View.VISIBLE);
                delete.setVisibility(View.VISIBLE);
                edit.setVisibility(View.GONE);
                canEdit = true;
            }
        });
        
    }

    /**
     * Only does something in favourites mode. It reopens the full tree from the root data saved by
     * a top-level page, titled with the server name, and finishes this page.
     */
    private void setMenuOnClickListener(final ImageView menu, final ImageView favourite) {
        menu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCollection) {
                    menu.setImageResource(IFResourceUtil.getDrawableId(IFMainPage.this, "iocn_contents_press"));
                    favourite.setImageResource(IFResourceUtil.getDrawableId(IFMainPage.this, "iocn_like_normal"));
                    Intent intent = new Intent(IFMainPage.this, IFMainPage.class);
                    intent.putParcelableArrayListExtra("rootList", (ArrayList<? extends Parcelable>) IFLocalHistory.getRootData());
                    intent.putExtra("homePageUrl", homePageUrl);
                    intent.putExtra("pageTitle", IFLocalHistory.getServerName());
                    intent.putExtra("isCollection", false);
                    intent.putExtra("isSecondDir", false);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(getAnim("keep_origin_main_page"), getAnim("keep_origin_main_page"));
                }
            }
        });
        
    }

    /**
     * Leaves edit mode, clears every selection in the adapter and shows the edit button again.
     */
    private void setCancelOnClickListener(final TextView cancel, final TextView delete, final ImageView edit) {
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                cancel.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                edit.setVisibility(View.VISIBLE);
                adapter.cancelSelect();
                canEdit = false;
            }
        });
        
    }
    
    /**
     * Delete works only through deleteFavouriteItems, which checks the selection count and asks
     * for confirmation first.
     */
    private void setDeleteOnClickListener(final TextView delete, final TextView cancel, final ImageView edit) {
        delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                deleteFavouriteItems(cancel, delete, edit);
            }
        });
        
    }

    /**
     * Only does something outside favourites mode. It reopens this page on the local favourites
     * list with isCollection set, and finishes the current one.
     */
    private void setFavorOnClickListener(final ImageView favourite, final ImageView menu) {
        favourite.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!isCollection) {
                    menu.setImageResource(IFResourceUtil.getDrawableId(IFMainPage.this, "iocn_contents_normal"));
                    favourite.setImageResource(IFResourceUtil.getDrawableId(IFMainPage.this, "iocn_like_press"));
                    Intent intent = new Intent(IFMainPage.this, IFMainPage.class);
                    intent.putParcelableArrayListExtra("rootList", (ArrayList<? extends Parcelable>) IFLocalHistory.getFavourite());
                    intent.putExtra("homePageUrl", homePageUrl);
                    intent.putExtra("pageTitle", "收藏夹");
                    intent.putExtra("isCollection", true);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(getAnim("keep_origin_main_page"), getAnim("keep_origin_main_page"));
                }
            }
        });
        
    }

    /**
     * Opens the menu screen for a result that onActivityResult handles. The new screen enters with
     * "down_to_in" while this one uses "keep_origin".
     */
    private void setOptionOnClickListener(ImageView options) {
        options.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IFMainPage.this, IFMainMenu4Phone.class);
                startActivityForResult(intent, 0);
                // 转入和转出的效果
                int anim_keep_origin = IFResourceUtil.getAnimId(IFMainPage.this, "down_to_in");
                int anim_out_to_down = IFResourceUtil.getAnimId(IFMainPage.this, "keep_origin");
                overridePendingTransition(anim_keep_origin, anim_out_to_down);
            }
        });
        
    }
}
