/*
 * Static entry points that white-label the app by writing options into other components' global
 * settings, such as IFContextManager, IFOEMConstants, IFVersionHelper, IFOptionsHelper, HttpUtil
 * and IFAppConstants. Most methods forward one value or flag and keep nothing themselves. The
 * class itself holds only two values: the title font and the login timeout callback. All state is
 * static, so each call affects the whole process until another call overwrites it. Several methods
 * also change each other's flags: adding a custom setting item or a custom class also hides the
 * default extra items, and setOptionCustomEvent and useDefaultSettingView switch the same
 * custom-options flag on and off.
 */
package com.fr.android.platform.oem;

import android.graphics.Typeface;
import android.support.annotation.DrawableRes;
import android.view.View;

import com.fr.android.ifbase.IFAppConstants;
import com.fr.android.ifbase.IFBaseItemSetting;
import com.fr.android.ifbase.IFCustomCreateItem;
import com.fr.android.ifbase.IFFont;
import com.fr.android.platform.data.IFOEMConstants;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.settings.IFOptionsHelper;
import com.fr.android.platform.ui.IFSingleTabListener;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFVersionHelper;
import com.fr.android.platform.utils.http.HttpUtil;

public class IFOEMUtils {
    /**
     * Null until loginTimeout stores a callback; getTimeoutCallback returns the same object.
     */
    public static TimeoutCallBack timeoutCallback;

    /**
     * 在设置界面显示服务器列表部分
     */
    public static void showServerOptions() {
        // Only clears the hide flag; no method here sets it back to hidden.
        IFContextManager.setHideOptions(false);
    }

    /**
     * 主menu页的左上角的返回图标是否显示
     *
     * @param isShowBack 是否显示
     */
    public static void showMainMenuLeftBackButton(boolean isShowBack) {
        IFContextManager.setShowMainMenuBack(isShowBack);
    }


    /**
     * 当使用用户指定的h5页的时候，输入h5页的路径
     *
     * @param h5filepath h5页的路径，传空默认采用assets目录中的该文件
     */
    public static String setH5File(String h5filepath) {
        // Nothing is stored here, so callers must use the return value: null becomes the bundled
        // asset login page, and any other path is returned unchanged.
        if (h5filepath == null) {
            h5filepath = "file:///android_asset/login/login.html";
        }
        return h5filepath;
    }

    /**
     * 是否使用H5的登录UI
     *
     * @param isUseH5LoginUI 使用h5UI
     */
    public static void setUseH5LoginUI(boolean isUseH5LoginUI) {
        IFAppConstants.USE_H5_LOGINUI = isUseH5LoginUI;
    }

    /**
     * 移除设置中的关于
     */
    public static void removeAbout() {
        IFContextManager.setShowAbout(false);
    }

    /**
     * 设置app的名字
     *
     * @param appName
     */
    public static void setAppName(String appName) {
        IFOEMConstants.setOEMAppName(appName);
    }

    /**
     * 设置app的图标，采用drawable的图片资源id
     *
     * @param iconId
     */
    public static void setAppIcon(@DrawableRes int iconId) {
        IFOEMConstants.setOEMIcon(iconId);
    }

    /**
     * 设置App的版本信息
     *
     * @param versionInfo
     */
    public static void setAppVersion(String versionInfo) {
        IFOEMConstants.setOEMVersionInfo(versionInfo);
    }

    /**
     * 设置app的日期信息
     *
     * @param versionDate
     */
    public static void setAppDate(String versionDate) {
        IFOEMConstants.setOEMVersionDate(versionDate);
    }

    /**
     * 设置版权信息
     *
     * @param copyrightInfo
     */
    public static void setCopyrightInfo(String copyrightInfo) {
        IFOEMConstants.setOEMCopyrightInfo(copyrightInfo);
    }

    /**
     * 关闭版本更新的检查
     */
    public static void disableUpdate() {
        IFVersionHelper.setAllowUpdate(false);
    }

    /**
     * 启动版本更新的检查
     */
    public static void enableUpdate() {
        IFVersionHelper.setAllowUpdate(true);
    }


    /**
     * 设置http的OEM接口
     */
    public static void setHttpOEM(IFHttpOEM httpOEM) {
        HttpUtil.setHttpOEM(httpOEM);
    }


    /**
     * Null until setTitleFont runs; each call replaces it with a new IFFont instead of changing
     * the old one.
     */
    public static IFFont oemTitleFont = null;

    /**
     * 设置标题栏的字体
     *
     * @param color
     * @param size
     * @param style
     */
    public static void setTitleFont(int color, int size, Typeface style) {
        IFFont font = new IFFont();
        font.setColor(color);
        font.setSize(size);
        font.setTypeface(style);
        oemTitleFont = font;
    }

    /**
     * 文件夹结构在pad端抽屉不变的放在左侧
     */
    public static void keepFolderLeftOnPad() {
        IFOEMConstants.setIsKeepFolderLeftOnPad(true);
    }


    /**
     * 将首页放到文件夹之中
     */
    public static void putHomePageOnFolder() {
        IFOEMConstants.setHomePageOnFolder(true);
    }


    /**
     * 是否支持收藏
     *
     * @param isSupportFavorite
     */
    public static void supportFavorite(boolean isSupportFavorite) {
        IFOEMConstants.setIsSupportFavorite(isSupportFavorite);
    }

    /**
     * 新增节点到文件夹的方法
     *
     * @param nodeName
     * @param nodeUrl
     * @param imageid
     * @param serverUrl
     */
    public static void addNodeOnFolder(String nodeName, String nodeUrl, String imageid, String serverUrl) {
        // The node is built as a custom entry and filed under serverUrl, so nodes for different
        // servers are kept apart.
        IFOEMConstants.addNodeOnFolder(serverUrl, IFEntryNode.createCustomNodeToShowRight(nodeName, nodeUrl, imageid));
    }


    /**
     * 清空文件夹，这个时候需要自己实现添加节点的方法{@link #addNodeOnFolder}
     */
    public static void clearNodeOnFolder() {
        IFOEMConstants.clearNodeOnFolder();
    }

    /**
     * 设置自定义的选项点击事件
     *
     * @param singleTabListener
     */
    public static void setOptionCustomEvent(IFSingleTabListener singleTabListener) {
        // Turns custom options on before storing the listener; useDefaultSettingView turns the
        // same flag off but leaves the listener in place.
        IFOptionsHelper.setCustomOptions(true);
        IFOptionsHelper.setSingleTabListener(singleTabListener);
    }

    /**
     * 配置检测地址接口
     *
     * @param url
     */
    public static void setOEMCheckVersionUrl(String url) {
        IFOEMConstants.setOemCheckVersionUrl(url);
    }


    /**
     * 打开部分图表的动画功能
     */
    public static void openPhoneAnimateChart() {
        IFOEMConstants.setUsePhoneChartAnimate(true);
    }

    /**
     * 关闭部分图表的动画功能
     */
    public static void closePhoneAnimateChart() {
        IFOEMConstants.setUsePhoneChartAnimate(false);
    }

    /**
     * 使用默认的设置界面
     */
    public static void useDefaultSettingView() {
        IFOptionsHelper.setCustomOptions(false);
    }

    /**
     * 隐藏FR设置页面里面的项
     */
    public static void hideFRExtraItems() {
        IFContextManager.setHideExtraItems(true);
    }

    /**
     * 增加新的的设置项
     *
     * @param name
     * @param customListener
     */
    public static void addCustomSettingItem(String name, View.OnClickListener customListener) {
        // 此处隐藏默认的项目
        hideFRExtraItems();
        // Every call hides the default extra items, and no method here sets that flag back to
        // false; clearSettingItem only empties the list of added items.
        IFContextManager.addSettingItem(new IFBaseItemSetting(name, customListener));
    }

    /**
     * 注册自定义的IFCustomCreateItem实现类
     *
     * @param clazz
     */
    public static void registerCustomClass(Class<? extends IFCustomCreateItem> clazz) {
        // A null class is ignored, so neither the extra items nor the stored class name change.
        if (clazz != null) {
            // 此处隐藏默认的项目
            hideFRExtraItems();
            // Only the class name string is stored, not the Class object.
            IFOEMConstants.setCustomItemsClazz(clazz.getName());
        }
    }

    /**
     * 是否采用app的引导页
     */
    public static void setUseGuidePage(boolean isUseGuidePage) {
        IFOEMConstants.setUseGuidePage(isUseGuidePage);
    }

    /**
     * 清除addSettingItem
     */
    public static void clearSettingItem() {
        IFContextManager.clearSettingList();
    }


    /**
     * 登录时间超时
     */
    public static void loginTimeout(TimeoutCallBack timeoutCallback) {
        // Replaces any earlier callback; passing null clears it.
        IFOEMUtils.timeoutCallback = timeoutCallback;
    }

    public static TimeoutCallBack getTimeoutCallback() {
        return timeoutCallback;
    }

    /**
     * 去除临时存储区域
     */
    public static void removeTemporaryStorage() {
        IFOEMConstants.setUseTempStorage(false);
    }
}
