/*
 * Plugs the BI module into the host app. On startup it stores the device context and registers a
 * cache delegate for BI-type nodes with the offline utilities. After each login it asks the
 * real-time API whether direct connection is on. Only when that reply is non-null does it fetch
 * the parameter pool and read its isParameter2use flag. Both results are kept in static flags that
 * the static getters expose.
 */
package com.fr.android.bi;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.fr.android.IFModule;
import com.fr.android.bi.api.BIRealTimeApi;
import com.fr.android.platform.settings.offline.IFOfflineUtils;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFNodeType;

import org.json.JSONObject;

@Keep
public class IFBIModule implements IFModule {

    public static int BI_MODULE_VERSION = 1;

    @Override
    public int getBaseVersion() {
        return 1;
    }

    @Override
    public void startModule(Context context) {
        IFContextManager.registerDeviceContext(context);
        doRegister();
    }

    @Override
    public void doRegister() {
        // The delegate is keyed by the BI node type's integer, so offline caching of BI entries
        // goes through BICacheDelegate.
        IFOfflineUtils.registerCacheDelegate(IFNodeType.BI.toInt(), new BICacheDelegate());
    }

    @Override
    public void doRelease() {
    }

    @Override
    public void doRelease(String sessionId) {

    }

    @Override
    public void doAfterLogin(Context context) {
        checkDirectStatus(context);
    }


    private void checkDirectStatus(Context context) {
        // Both flags are cleared first, so a failed or null reply leaves them false instead of
        // keeping the values from the previous login.
        IS_DIRECT = false;
        IS_PARAMETER_TO_USE = false;
        BIRealTimeApi realTimeApi = new BIRealTimeApi(context);
        realTimeApi.checkDirectStatus(new BIRealTimeApi.JSONObjectCallback() {
            @Override
            public void onSuccess(@Nullable JSONObject data) {
                super.onSuccess(data);
                if (data != null) {
                    IS_DIRECT = true;
                    // The parameter check is chained inside the success path, so
                    // IS_PARAMETER_TO_USE can become true only after IS_DIRECT has been set true.
                    checkParameter2use(realTimeApi);
                }
            }
        });
    }

    private void checkParameter2use(BIRealTimeApi realTimeApi) {
        realTimeApi.getParameterPool(new BIRealTimeApi.JSONObjectCallback() {
            @Override
            public void onSuccess(@Nullable JSONObject data) {
                super.onSuccess(data);
                if (data != null) {
                    JSONObject jsonObject = data.optJSONObject("directPool");
                    if (jsonObject != null) {
                        // optBoolean gives false when the key is missing, so an absent flag leaves
                        // IS_PARAMETER_TO_USE false.
                        IS_PARAMETER_TO_USE = jsonObject.optBoolean("isParameter2use");
                    }
                }
            }
        });
    }


    /**
     * These are static, so they are shared by all instances; each login clears them before the
     * direct check runs.
     */
    private static boolean IS_DIRECT;

    private static boolean IS_PARAMETER_TO_USE;

    /**
     * The flags are set asynchronously, so until the direct check reply arrives after login this
     * returns false.
     */
    public static boolean isDirect() {
        return IS_DIRECT;
    }

    public static boolean isParameterToUse() {
        return IS_PARAMETER_TO_USE;
    }

}
