/*
 * Holds process-wide static state and helpers. release notifies every started module, closes the
 * main activity and forgets released session ids. releaseSessionID records ids that hasRelease
 * later checks. saveInstanceState writes login data, server URLs, the offline flag, local history,
 * supported modules and OEM settings into a Bundle under fixed string keys. restoreInstanceState
 * reads those same keys back into the static holders, only once per process, so each key must
 * match between the save and restore methods. OEM custom setting items are rebuilt by reflection
 * from the stored class name.
 */
package com.fr.android.platform.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.IFModule;
import com.fr.android.IFModuleHelper;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.core.server.ServerInfoManager;
import com.fr.android.core.server.ServerModel;
import com.fr.android.ifbase.IFBaseItemSetting;
import com.fr.android.ifbase.IFCustomCreateItem;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.data.IFLocalHistory;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.data.IFOEMConstants;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.settings.IFOptionsHelper;
import com.fr.android.platform.utils.http.HttpUtil;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFPluginUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.client.BasicCookieStore;

/**
 * 统一管理相关信息
 */
public class IFAppManager  {


    /**
     * Entries are added without a duplicate check, and ArrayList.remove(Object) drops only the
     * first match: releasing an id twice and then restoring it once still leaves it counted as
     * released.
     */
    private static List<String> hasReleaseSessionID = new ArrayList<>();
    /**
     * Set on the first restore; nothing in this class sets it back to false, so it holds for the
     * process lifetime.
     */
    private static boolean hasRestore = false;


    /**
     * 释放相关数据
     */
    public static void release(Context context) {
        // Every started module releases first, then the main activity closes, then the list is
        // cleared so ids released earlier no longer count as released.
        Collection<IFModule> startedModule = IFModuleHelper.getStartedModule();
        for (IFModule module : startedModule) {
            module.doRelease();
        }
        IFContextManager.closeMainActivity(context);
        hasReleaseSessionID.clear();
    }


    /**
     * 释放相关数据
     */
    public static void releaseSessionID(String sessionID) {
        // Null or empty ids are skipped, although hasRelease already reports them as released.
        if (!IFStringUtils.isEmpty(sessionID)) {
            hasReleaseSessionID.add(sessionID);
            Collection<IFModule> startedModule = IFModuleHelper.getStartedModule();
            for (IFModule module : startedModule) {
                module.doRelease(sessionID);
            }
        }


    }


    /**
     * 看session是否已经被释放了
     */
    public static boolean hasRelease(String jsSessionId) {
        // A null or empty id counts as released without a lookup; for example, "" returns true.
        return IFStringUtils.isEmpty(jsSessionId) ||  hasReleaseSessionID.contains(jsSessionId);
    }


    public static void restoreReleasedSession(String jsSessionId) {
        // Removes one occurrence only; for an empty id the check passes but remove finds nothing
        // to drop.
        if(hasRelease(jsSessionId)) {
            hasReleaseSessionID.remove(jsSessionId);
        }
    }


    /**
     * 保存InstanceState
     */
    public static void saveInstanceState(Context context, Bundle savedInstanceState) {
        //收藏和浏览过的item
        ArrayList<IFEntryNode> saveList = new ArrayList<>();
        // Copied into an ArrayList because putParcelableArrayList accepts only that type.
        saveList.addAll(IFLocalHistory.getRootData());
        savedInstanceState.putParcelableArrayList("locallist", saveList);
        IFLoginInfo loginInfo = IFLoginInfo.getInstance(context);
        //用户名密码
        savedInstanceState.putString("name", loginInfo.getUsername());
        savedInstanceState.putString("pass", loginInfo.getPassword());
        //服务器名地址
        savedInstanceState.putString("serverurl", loginInfo.getServerUrl());
        savedInstanceState.putString("servername", loginInfo.getServerName());
        //当前版本的Url
        savedInstanceState.putString("static", IFBaseFSConfig.getStaticServerUrl());
        savedInstanceState.putString("currenturl", IFBaseFSConfig.getCurrentUrl());
        savedInstanceState.putString("baseserverurl", IFBaseFSConfig.getBaseServerURL());
        savedInstanceState.putBoolean("isOffLine", IFAppConfig.isOffLine);
        savedInstanceState.putInt("cacheServerID", loginInfo.getCacheServerID());
        savedInstanceState.putBundle("frextra", loginInfo.getFrextra());

        //字符串的编码方式
        savedInstanceState.putString("serverEncode", IFBaseFSConfig.SERVER_ENCODE);

        //模块类型
        Map<String, ServerModel> supportedModule = ServerInfoManager.getInstance().getSupportedModule();
        ArrayList<ServerModel> models = new ArrayList<>();
        // Only the map values are stored; restore rebuilds the map with each model's getName() as
        // the key.
        models.addAll(supportedModule.values());
        savedInstanceState.putParcelableArrayList("supportedModule", models);
        // Appends the OEM settings to the same Bundle, so restore must read both groups from one
        // Bundle.
        saveOEMInstanceState(context, savedInstanceState);
    }

    /**
     * 恢复InstanceState
     */
    public static void restoreInstanceState(Context context, Bundle savedInstanceState) {
        // Only the first call does any work; later calls are ignored even if they pass a different
        // Bundle.
        if (!hasRestore) {
            // 启动基础模块
            IFModuleHelper.startModule(context, "com.fr.android.IFBaseModule");

            // Set before the remaining steps, so if a later step throws, restore is not attempted
            // again.
            hasRestore = true;
            //恢复OEM基本信息
            restoreOEMInstanceState(context, savedInstanceState);
            //本地数据
            ArrayList<IFEntryNode> list = savedInstanceState.getParcelableArrayList("locallist");
            // The list is passed through unchanged and is null when the key is absent.
            IFLocalHistory.setRootData(list);
            //设置节点的拼音首字母
            IFLocalHistory.setAllNodePinYinFirstLetters();
            IFLoginInfo loginInfo = IFLoginInfo.getInstance(context);
            loginInfo.setServerName(savedInstanceState.getString("servername"));
            loginInfo.setServerUrl(savedInstanceState.getString("serverurl"));
            //用户名密码
            loginInfo.setUsername(savedInstanceState.getString("name"));
            loginInfo.setPassword(savedInstanceState.getString("pass"));

            loginInfo.setFrextra(savedInstanceState.getBundle("frextra"));
            // getInt and getBoolean return 0 and false for missing keys.
            loginInfo.setCacheServerID(savedInstanceState.getInt("cacheServerID"));
            IFAppConfig.isOffLine = savedInstanceState.getBoolean("isOffLine");

            //当前版本的Url
            IFBaseFSConfig.setCurrentUrl(savedInstanceState.getString("currenturl"));
            IFBaseFSConfig.setStaticServerUrl(savedInstanceState.getString("static"));
            IFBaseFSConfig.setBaseServerURL(savedInstanceState.getString("baseserverurl"));
            //重置cookie
            HttpUtil.resetNewBasicCookieStore(new BasicCookieStore());
            //刷新
            loginInfo.refreshLoginInfos(context);

            //字符串的编码方式
            IFBaseFSConfig.setNetServerEncoding(savedInstanceState.getString("serverEncode"));

            //模块类型
            ArrayList<ServerModel> supportedModule = savedInstanceState.getParcelableArrayList("supportedModule");
            // Guards against a Bundle that has no supported-module list, which leaves the current
            // map in place.
            if (supportedModule != null) {
                Map<String, ServerModel> map = new HashMap<>();
                for (ServerModel model : supportedModule) {
                    map.put(model.getName(), model);
                }
                ServerInfoManager.getInstance().setSupportedModule(map);
            }
            // The online timer is reset last, after all login and server data is back in place.
            IFOnlineManager.getInstance().resetTimer(context);
        }
    }

    /**
     * 存储OEM相关信息
     */
    private static void saveOEMInstanceState(Context context, Bundle savedInstanceState) {

        //oem是否更新
        savedInstanceState.putBoolean("allowUpdate", IFVersionHelper.allowUpdate);
        savedInstanceState.putBoolean("customOptions", IFOptionsHelper.isUseCustomOptions());
        savedInstanceState.putBoolean("hideExtraItems", IFContextManager.isHideExtraItems());
        savedInstanceState.putBoolean("hideOptions", IFContextManager.isHideOptions());
        savedInstanceState.putBoolean("showMainMenuBack", IFContextManager.isShowMainMenuBack());
        // The class name is saved so that restore can recreate the custom setting items through
        // getCustomItems.
        savedInstanceState.putString("customitemclazz", IFOEMConstants.getCustomItemsClazz());
        savedInstanceState.putBoolean("homePageOnFolder", IFOEMConstants.isHomePageOnFolder());
        savedInstanceState.putBoolean("isKeepFolderLeftOnPad", IFOEMConstants.isKeepFolderLeftOnPad());
        savedInstanceState.putBoolean("isSupportFavorite", IFOEMConstants.isSupportFavorite());
        savedInstanceState.putString("oemDownloadUrl", IFOEMConstants.getOemDownloadUrl());
        savedInstanceState.putString("oemCheckVersionUrl", IFOEMConstants.getOemCheckVersionUrl());
        savedInstanceState.putInt("OEMIcon", IFOEMConstants.getOEMIcon());
        savedInstanceState.putString("OEMAppName", IFOEMConstants.getOEMAppName());
        savedInstanceState.putString("OEMVersionInfo", IFOEMConstants.getOEMVersionInfo());
        savedInstanceState.putString("OEMVersionDate", IFOEMConstants.getOEMVersionDate());
        savedInstanceState.putString("OEMCopyrightInfo", IFOEMConstants.getOEMCopyrightInfo());
        savedInstanceState.putBoolean("OEMUseTempStorage", IFOEMConstants.isUseTempStorage());
    }


    /**
     * 恢复oem相关信息
     */
    private static void restoreOEMInstanceState(Context context, Bundle saveInstanceState) {
        //oem是否更新
        IFVersionHelper.allowUpdate = saveInstanceState.getBoolean("allowUpdate");
        //是否使用oem的options
        IFOptionsHelper.setCustomOptions(saveInstanceState.getBoolean("customOptions"));
        //是否隐藏额外项
        IFContextManager.setHideExtraItems(saveInstanceState.getBoolean("hideExtraItems"));
        //是否隐藏设置项
        IFContextManager.setHideOptions(saveInstanceState.getBoolean("hideOptions"));
        //首页是否有返回按钮
        IFContextManager.setShowMainMenuBack(saveInstanceState.getBoolean("showMainMenuBack"));
        //首页是否显示在文件夹上
        IFOEMConstants.setHomePageOnFolder(saveInstanceState.getBoolean("homePageOnFolder"));
        //是否在Pad上保持左右夹结构
        IFOEMConstants.setIsKeepFolderLeftOnPad(saveInstanceState.getBoolean("isKeepFolderLeftOnPad"));
        //是否支持收藏
        IFOEMConstants.setIsSupportFavorite(saveInstanceState.getBoolean("isSupportFavorite"));
        IFOEMConstants.setOemDownloadUrl(saveInstanceState.getString("oemDownloadUrl"));
        IFOEMConstants.setOemCheckVersionUrl(saveInstanceState.getString("oemCheckVersionUrl"));
        IFOEMConstants.setOEMIcon(saveInstanceState.getInt("OEMIcon"));
        IFOEMConstants.setOEMAppName(saveInstanceState.getString("OEMAppName"));
        IFOEMConstants.setOEMVersionInfo(saveInstanceState.getString("OEMVersionInfo"));
        IFOEMConstants.setOEMVersionDate(saveInstanceState.getString("OEMVersionDate"));
        IFOEMConstants.setOEMCopyrightInfo(saveInstanceState.getString("OEMCopyrightInfo"));
        IFOEMConstants.setUseTempStorage(saveInstanceState.getBoolean("OEMUseTempStorage"));
        //oem自定制的Item
        String clazz = saveInstanceState.getString("customitemclazz");
        IFOEMConstants.setCustomItemsClazz(clazz);
        try {
            // When getCustomItems returns null the count is 0, so the settings list is cleared and
            // left empty; if the call itself throws, the clear is skipped and only a log line is
            // written.
            List<IFBaseItemSetting> list = getCustomItems(context, clazz);
            int itemCount = list == null ? 0 : list.size();
            IFContextManager.clearSettingList();
            for (int index = 0; index < itemCount; index++) {
                IFContextManager.addSettingItem(list.get(index));
            }
        } catch (Exception e) {
            IFLogger.error("error in restore IFCustomCreateItem");
        }

    }


    /**
     * 通过反射创建自定义设置项
     */
    @Nullable
    public static List<IFBaseItemSetting> getCustomItems(Context context, String clazz) {
        // The class must have a public constructor taking a Context and must implement
        // IFCustomCreateItem. Returns null when the class is not found or any reflective step
        // fails, and such failures are logged.
        Class customClass = IFPluginUtils.getDexClass(context, clazz);
        if (customClass != null) {
            try {
                Constructor constructor = customClass.getConstructor(Context.class);
                IFCustomCreateItem customCreateItem = (IFCustomCreateItem)constructor.newInstance(context);
                return customCreateItem.getCustomItems(context);
            } catch (Exception e) {
                IFLogger.error("", e);
            }
        }
        return null;
    }


}
