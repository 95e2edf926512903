/*
 * Runs the one-key offline download of every report under the current server and clears offline
 * data, keeping each run's state in static fields. doOneKeyDownload flattens the entry tree into
 * report nodes, resets the state, and checks both the network and the server. It then hands nodes
 * one at a time to the CacheDelegate registered for each node's type. Each delegate calls back
 * through IFDownloadCallback, whose doWhenFinish fetches the next node and adds one progress tick.
 * Cancel, network loss and completion all end a run by zeroing loadCount and clearing allowLoad.
 */
package com.fr.android.platform.settings.offline;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.View;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.common.cache.IFCacheManager;
import com.fr.android.platform.data.IFLocalHistory;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IFOfflineUtils {
    private static IFProgressListener mProgressListener;
    /**
     * Index of the next node to take. It is above zero only while a run is under way.
     */
    private static int loadCount = 0;
    /**
     * Once this is false, downloadLoop stops at its next call and failure reports are ignored.
     */
    private static boolean allowLoad = true;
    /**
     * False after a run ends by network error or cancel. It is set back to true at the start of
     * each run.
     */
    private static boolean lastStatus = true;
    private static List<String> errorList = new ArrayList<String>();
    private static ConnectivityManager connectivityManager;
    private static String confirm;
    private static String internetConnectionWarning;
    private static String continueDownload;

    /**
     * Holds delegates by node type id. Types with no entry fall back to DefaultCacheDelegate.
     */
    private static SparseArray<CacheDelegate> delegateMap = new SparseArray<>();

    /**
     * 下载当前服务器下所有报表节点的离线数据。
     */
    public static void doOneKeyDownload(final IFProgressListener pListener, final Context context) {
        final List<IFEntryNode> rootList = IFLocalHistory.getRootData();
        final List<IFEntryNode> nodeList = new ArrayList<IFEntryNode>();
        getReportNodes(rootList, nodeList);

        // With nothing to download, this returns before the listener or any run state is touched.
        if (nodeList.isEmpty()) {
            String msg = IFResourceUtil.getStringById(R.string.fr_current_server_report);
            IFUIMessager.toast(context, msg, 300);
            return;
        }

        // The listener is stored before the checks, so a network error below can terminate its
        // progress.
        mProgressListener = pListener;

        //准备下载
        doWhensStartDownload();

        connectivityManager = (ConnectivityManager) IFContextManager.getDeviceContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        //确认连接
        final Callback<String> successCallback = new Callback<String>() {
            @Override
            public void load(String text) {
                //开始循环下载
                downloadLoop(nodeList, new IFDownloadCallback() {
                    @Override
                    public void doWhenFinish() {
                        // The next node is requested before the tick, so with a delegate that
                        // finishes at once, as DefaultCacheDelegate does, the calls nest. For 3
                        // nodes, indexes 0, 1 and 2 are taken, then the fourth call resets
                        // loadCount. Only after that do the 3 ticks fire, as the nested calls
                        // return.
                        downloadLoop(nodeList, this);
                            /* 下载完成之后进行通知  */
                        continueProgress();
                    }

                    @Override
                    public void doWhenLoadFailed(IFEntryNode node) {
                        // Records the failure and may add a progress tick. Fetching the next node
                        // is left to the delegate.
                        IFOfflineUtils.doWhenLoadFailed(context, node);
                    }

                    @Override
                    public void cancelDownload() {
                        IFOfflineUtils.cancelDownload(context);
                    }
                });

            }

            @Override
            public void loadFail() {
                // A failed server test is treated as a network error, and no node is fetched.
                doWhenNetworkError(context);
            }
        };

        //点击一键下载时，判断网络状况，
        if (networkInfo == null || !networkInfo.isAvailable()) {
            doWhenNetworkError(context);
        } else {
            //非WIFI状态，需要提示用户网络转态
            if (networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                // Off Wi-Fi the user must confirm first. The dialog reads static strings, so they
                // are loaded before it is built.
                initStrings(context);
                IFUIMessager.operation(context, internetConnectionWarning, continueDownload, confirm,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IFLoginInfo.testServerConnection(successCallback);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IFUIMessager.dismiss();
                            }
                        });
            } else {
                //此处为了保证服务器没有被关闭，连接正常，进行简单的请求测试。
                IFLoginInfo.testServerConnection(successCallback);
            }
        }
    }

    private static void continueProgress() {
        if (mProgressListener != null) {
            mProgressListener.onProgressBy(1);
        }
    }

    /**
     * 检测是否在下载过程中出现连接错误
     */
    private static boolean isNetworkErrorWhenDownload() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) IFContextManager.getDeviceContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        //出现异常情况
        return info == null || !info.isAvailable();
    }

    private static void initStrings(Context context) {

        confirm = IFResourceUtil.getStringById(R.string.fr_confirm);
        internetConnectionWarning = IFResourceUtil.getStringById(R.string.fr_internet_connection_warning);
        continueDownload = IFResourceUtil.getStringById(R.string.fr_continue_download);
    }

    public static void doClearOfflineData(Context context) {
        // The cache manager works on the device context; the passed context is used only to show
        // the notice. The database is closed after both deletions.
        IFCacheManager cacheManager = new IFCacheManager(IFContextManager.getDeviceContext());
        cacheManager.deleteTempStorage(IFContextManager.getDeviceContext(), IFBaseFSConfig.getCurrentUrl(), IFBaseFSConfig.getCurrentUser(), "", "");
        cacheManager.deleteCurrentServerUserCache();
        cacheManager.closeDB();

        String msg = IFResourceUtil.getStringById(R.string.fr_clear_succeeded);
        IFUITopMessager.topInfo(context, msg + "!", IFUIConstants.TEXT_COLOR_BLUE);
    }

    public static void getReportNodes(List<IFEntryNode> rootNodeList, List<IFEntryNode> nodeList) {
        int size = rootNodeList == null ? 0 : rootNodeList.size();

        IFEntryNode tmpRootNode;
        for (int i = 0; i < size; i++) {
            tmpRootNode = rootNodeList.get(i);

            // A null entry ends the scan of this list and skips its later entries, though
            // enclosing lists continue, so no null is ever added. Example: [dir[a, b], c] gives
            // [a, b, c]; [a, null, b] gives [a].
            if (tmpRootNode == null) {
                break;
            } else if (tmpRootNode.isDir()) {
                getReportNodes(tmpRootNode.getChildNodes(), nodeList);
            } else {
                nodeList.add(tmpRootNode);
            }
        }
    }

    public static boolean isLastNormalState() {
        return lastStatus;
    }


    private static void downloadLoop(final List<IFEntryNode> list, final IFDownloadCallback callback) {
        // Clearing allowLoad here also covers normal completion. A failure reported after the last
        // node is therefore ignored.
        if(loadCount >= list.size() || !allowLoad) {
            loadCount = 0;
            allowLoad = false;
            return;
        }

        final Context context = IFContextManager.getDeviceContext();
        // Like doWhenNetworkError, this path resets loadCount, allowLoad and lastStatus, and it
        // needs mProgressListener to be set.
        if (isNetworkErrorWhenDownload()) {
            lastStatus = false;
            loadCount = 0;
            allowLoad = false;
            IFUITopMessager.topInfo(context, IFResourceUtil.getStringById(R.string.fr_unable_downloading), IFUIConstants.TEXT_COLOR_RED);
            mProgressListener.onProgressTerminated();
            return;
        }
        // The index advances before the delegate runs, so a nested call from doWhenFinish takes
        // the following node.
        IFEntryNode node = list.get(loadCount++);
        if (node != null) {
            getCacheDelegate(node).cache(node, callback);
        }
    }

    /**
     * The error dialog appears only if some node failed, while the completion notice always shows.
     * Any commas in the joined failure names become line breaks.
     */
    public static void doWhenLoadFinished(Context context) {
        loadCount = 0;
        allowLoad = false;

        String errorInfo = IFResourceUtil.getStringById(R.string.fr_download_update_error_list);
        if (errorList != null && !errorList.isEmpty()) {
            IFUIMessager.error(context, errorInfo, IFStringUtils.makeStringFromList(errorList).replace(",", "\n"));
        }

        IFUITopMessager.topInfo(context, IFResourceUtil.getStringById(R.string.fr_download_update_offline_data_completed), IFUIConstants.TEXT_COLOR_BLUE);
    }

    private static void doWhensStartDownload() {
        // A previous run leaves allowLoad false, so without this reset downloadLoop would return
        // at once.
        errorList.clear();
        lastStatus = true;
        loadCount = 0;
        allowLoad = true;
    }

    private static void doWhenNetworkError(Context context){
        // Run state is reset only when a listener exists. The failure notice shows either way.
        if(mProgressListener != null) {
            lastStatus = false;
            loadCount = 0;
            allowLoad = false;
            mProgressListener.onProgressTerminated();
        }
        IFUITopMessager.topInfo(context, IFResourceUtil.getStringById(R.string.fr_unable_download), IFUIConstants.TEXT_COLOR_RED);
    }

    private static void doWhenLoadFailed(final Context context, IFEntryNode node){
        // Reports that arrive after a run has ended are ignored. Each node's text is recorded
        // once, and then the network is rechecked. A lost connection goes to doWhenNetworkError;
        // otherwise the failed node still counts one tick.
        if(allowLoad){
            if(errorList != null && !errorList.contains(node.getText())){
                errorList.add(node.getText());
            }
            //失败之后重新判断网络状态
            if (isNetworkErrorWhenDownload()) {
                doWhenNetworkError(context);
            } else {
                continueProgress();
            }
        }
    }

    public static boolean isLoading(){
        return loadCount > 0;
    }

    public static void cancelDownload(final Context context) {
        loadCount = 0;
        allowLoad = false;
        lastStatus = false;
        if (mProgressListener != null) {
            mProgressListener.onProgressTerminated();
        }
        String s = IFResourceUtil.getStringById(R.string.fr_download_update_canceled);
        IFUITopMessager.topInfo(context, s, IFUIConstants.TEXT_COLOR_BLUE);
    }

    public static void rebindConfigContext(IFProgressListener pListener) {
        // Swaps the listener without touching loadCount, the flags or the error list.
        mProgressListener = pListener;
    }


    /**
     * Uses the same flattening as doOneKeyDownload, so it counts the nodes a run would download.
     */
    public static int getNodeCount() {
        List<IFEntryNode> rootNodeList = IFLocalHistory.getRootData();
        List<IFEntryNode> nodeList = new ArrayList<IFEntryNode>();
        getReportNodes(rootNodeList, nodeList);
        return nodeList.size();
    }

    public static int getLoadCount() {
        return loadCount;
    }

    public static CacheDelegate getCacheDelegate(IFEntryNode node) {
        // A type with no registered delegate gets a new DefaultCacheDelegate on each call, and
        // that delegate is not stored in the map.
        CacheDelegate result = delegateMap.get(node.getType());
        if (result == null) {
            result = new DefaultCacheDelegate();
        }
        return result;
    }

    public static void registerCacheDelegate(int typeId, CacheDelegate delegate) {
        delegateMap.put(typeId, delegate);
    }


    public static class DefaultCacheDelegate implements CacheDelegate {

        protected boolean loadHasException(JSONObject result) {
            // A null result, an empty object and an object carrying an exception key all count as
            // failed.
            return (result == null || result.length() == 0) || result.has("exception");
        }

        /**
         * 验证是否是新版本报表,服务器jar包版本号低则返回的是"{}" (chart属性都没有)
         * 此时不需要任何缓存操作.
         *
         * @param result 返回内容。
         */
        protected boolean shouldNeedNewJar(JSONObject result) {
            // The exception check runs first, which keeps null away from optJSONArray. A non-empty
            // result without a charts array, such as {"title":"x"}, returns true, and so does one
            // whose charts value is not an array.
            return !loadHasException(result) && result.optJSONArray("charts") == null;
        }

        /**
         * 显示服务期版本过低的提示信息
         *
         * @param callback 下载回调接口 {@link com.fr.android.platform.settings.offline.IFOfflineUtils.IFDownloadCallback}
         */
        protected void showNewJarInfo(IFOfflineUtils.IFDownloadCallback callback) {
            //不进入下一段逻辑。吧后续的下载全部丢弃。
            callback.cancelDownload();
            // With the callback from doOneKeyDownload, the run is canceled first and shows its
            // canceled notice. This version notice follows it.
            final Context context = IFContextManager.getDeviceContext();
            String s = IFResourceUtil.getStringById(R.string.fr_server_version_low);
            IFUITopMessager.topInfo(context, s, IFUIConstants.TEXT_COLOR_RED);
        }

        protected void cacheContentJSON(String url, JSONObject result) {
            IFLoginInfo.cacheEntryInfoContentValueJSON(url, result);
        }

        @Override
        public void cache(@NonNull IFEntryNode node, @NonNull final IFDownloadCallback callback) {
            // Caches nothing and reports finished at once, so the loop moves straight on to the
            // next node.
            callback.doWhenFinish();
        }


    }

    public interface IFDownloadCallback {
        void doWhenFinish();

        void doWhenLoadFailed(IFEntryNode node);

        void cancelDownload();
    }

    public interface CacheDelegate {
        /**
         * The loop advances only through doWhenFinish. An implementation that never calls back
         * leaves the run waiting with loadCount above zero.
         */
        void cache(@NonNull IFEntryNode node, @NonNull final IFDownloadCallback callback);
    }
}
