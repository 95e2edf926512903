/*
 * Adds and removes favorites for report entries on the server captured at construction, using the
 * fs_main op with the add or remove command. Each method builds its parameter map, sends it
 * through IFNetworkHelper and reports back through the nested Callback, which receives a favorite
 * id on success. Single add and remove also show a top banner, blue for success and red for
 * failure, using the stored context. The bulk delete shows no banner.
 */
package com.fr.android.platform.data.api;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FavoriteApi {
    private static final String CMD_ADD_FAVORITE = "module_addfavorite";
    private static final String CMD_REMOVE_FAVORITE = "module_removefavorite";
    private static final String OP = "fs_main";
    /**
     * Read once from IFLoginInfo in the constructor, so an existing instance does not see a later
     * change of server.
     */
    private final String SERVER_URL;
    private Context context;

    public FavoriteApi(Context context) {
        this.context = context;
        IFLoginInfo info = IFLoginInfo.getInstance(context);
        SERVER_URL = info.getServerUrl();
    }

    /**
     * The server may answer with either a JSON object holding "id" or a bare number, and both are
     * accepted. For example, {"id":42} and 42 both yield favorite id 42, while a JSON object
     * without "id" yields 0 through optInt.
     */
    public void doFavorite(@NonNull IFEntryNode data, final Callback callback) {
        Map<String, String> parameterValues;
        parameterValues = new HashMap<String, String>();
        parameterValues.put("id", data.getId());
        IFNetworkHelper.loadTextString(SERVER_URL, OP, CMD_ADD_FAVORITE, parameterValues, new com.fr.android.platform.utils.http.Callback<String>() {
            @Override
            public void load(String result) {
                // An empty response reaches neither callback method and shows no banner.
                if (IFStringUtils.isNotEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        int favoriteid = object.optInt("id");
                        onFavoriteSucceed(favoriteid);
                    } catch (Exception e) {
                        // A body that is not a JSON object makes the JSONObject constructor throw,
                        // so the plain-integer form is tried next.
                        try {
                            int favoriteid = Integer.valueOf(result);
                            onFavoriteSucceed(favoriteid);
                        } catch (Exception ex) {
                            IFLogger.error("Error in favoriteid");
                            // A body that cannot be parsed is handled like a network failure: a
                            // red banner plus onFailed.
                            loadFail();
                        }
                    }
                }
            }

            private void onFavoriteSucceed(int id) {
                String res = IFResourceUtil.getStringById(R.string.fr_favorite_succeeded);
                IFUITopMessager.topInfo(context, res, IFUIConstants.TEXT_COLOR_BLUE);
                if (callback != null) {
                    callback.onSuccess(id);
                }
            }

            @Override
            public void loadFail() {
                onFavoriteFailed();
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    public void doUnfavorite(IFEntryNode node, final Callback callback) {
        Map<String, String> parameterValues;
        parameterValues = new HashMap<>();
        // Sends the entry's stored favorite id, not the entry id that doFavorite sends when
        // adding.
        parameterValues.put("ids", "" + node.getFavoriteid());

        IFNetworkHelper.loadTextString(SERVER_URL, OP, CMD_REMOVE_FAVORITE, parameterValues, new com.fr.android.platform.utils.http.Callback<String>() {
            @Override
            public void load(String result) {
                // Any loaded response counts as success; the body is not inspected.
                String res = IFResourceUtil.getStringById(R.string.fr_unfavorite_succeeded);
                IFUITopMessager.topInfo(context, res, IFUIConstants.TEXT_COLOR_BLUE);
                if (callback != null) {
                    // Removal reports -1 as the id, since no favorite id comes back.
                    callback.onSuccess(-1);
                }
            }

            @Override
            public void loadFail() {
                onUnFavoriteFailed();
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * An empty list returns at once without calling the callback. Otherwise the favorite ids are
     * joined with commas, so ids 3, 7 and 9 become "3,7,9", and sent in one remove request.
     * Callers then get onSuccess(-1) or onFailed, with no banner.
     */
    public void deleteFavorites(@NonNull List<IFEntryNode> list, final Callback callback) {
        if (list.isEmpty()) {
            return;
        }
        Map<String, String> parameterValues = new HashMap<String, String>();
        String ids = "";
        for (int i = 0; i < list.size(); i++) {
            int favoriteID = list.get(i).getFavoriteid();
            ids += favoriteID;
            if (i != list.size() - 1) {
                ids += ",";
            }
        }
        parameterValues.put("ids", ids);
        IFNetworkHelper.loadTextString(SERVER_URL, OP, CMD_REMOVE_FAVORITE, parameterValues, new com.fr.android.platform.utils.http.Callback<String>() {
            @Override
            public void load(String result) {
                if (callback != null) {
                    callback.onSuccess(-1);
                }
            }

            @Override
            public void loadFail() {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    private void onFavoriteFailed() {
        String res = IFResourceUtil.getStringById(R.string.fr_favorite_failed);
        IFUITopMessager.topInfo(context, res, IFUIConstants.TEXT_COLOR_RED);
    }

    private void onUnFavoriteFailed() {
        String res = IFResourceUtil.getStringById(R.string.fr_unfavorite_failed);
        IFUITopMessager.topInfo(context, res, IFUIConstants.TEXT_COLOR_RED);
    }

    public interface Callback {
        void onSuccess(int favoriteid);

        void onFailed();
    }
}
