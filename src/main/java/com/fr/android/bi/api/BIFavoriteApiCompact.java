/*
 * Gives callers one favorite/unfavorite interface across server versions. The version is checked
 * once in the constructor. Below 410, calls go to the platform FavoriteApi and its results pass
 * straight through. From 410 on, calls go to BIFavoriteApi, and success is judged by scanning the
 * returned favorites list for the node's id. Only the 410 path shows top-of-screen success or
 * failure messages from this class.
 */
package com.fr.android.bi.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fr.android.bi.utils.IFBIVersionHelper;
import com.fr.android.core.data.api.IFRequestError;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.data.api.FavoriteApi;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public class BIFavoriteApiCompact {

    /**
     * This is the favorite id reported to the callback after a successful removal on the 410 path.
     */
    private static final int DEFAULT_FAVORITE_ID = -1;

    private final Context context;
    private final FavoriteApi favoriteApiLowerThan410;
    private final BIFavoriteApi favoriteApi410;

    private boolean isLowerThan410;

    public BIFavoriteApiCompact(@NonNull Context context) {
        this.context = context;
        this.favoriteApiLowerThan410 = new FavoriteApi(context);
        this.favoriteApi410 = new BIFavoriteApi();

        // The version is read once here, and every later call reuses this choice of backend.
        isLowerThan410 = IFBIVersionHelper.isLowerThan(410);
    }

    public void doFavorite(final IFEntryNode node, final CompactCallback compactCallback) {
        if (isLowerThan410) {
            favoriteApiLowerThan410.doFavorite(node, new FavoriteApi.Callback() {
                @Override
                public void onSuccess(int favoriteId) {
                    if (compactCallback != null) {
                        compactCallback.onSuccess(favoriteId);
                    }
                }

                @Override
                public void onFailed() {
                    if (compactCallback != null) {
                        compactCallback.onFailed();
                    }
                }
            });
        } else {
            // On this path the success and failure messages are shown inside the handlers, in
            // addition to the caller's callback.
            favoriteApi410.doFavorite(node, new BIFavoriteApi.Callback() {
                @Override
                public void onSuccess(@Nullable JSONArray data) {
                    super.onSuccess(data);
                    handleFavoriteSuccessData(data, node, compactCallback);
                }

                @Override
                public void onError(IFRequestError error) {
                    super.onError(error);
                    // The failure message is shown before the caller's onFailed runs.
                    onFavoriteFailed();
                    if (compactCallback != null) {
                        compactCallback.onFailed();
                    }
                }
            });
        }
    }

    /**
     * A favorite counts as added only if the returned list has an item whose entry id equals the
     * node's id; that item's id goes to the callback. For example, [{"id":7,"entry":{"id":"abc"}}]
     * with node id "abc" reports 7. A null array or no match is reported as a failure.
     */
    private void handleFavoriteSuccessData(@Nullable JSONArray data, IFEntryNode node, CompactCallback compactCallback) {
        boolean isHandled = false;
        if (data != null) {
            int length = data.length();
            for (int i = 0; i < length; i++) {
                JSONObject favoriteItem = data.optJSONObject(i);
                if (favoriteItem == null) {
                    continue;
                }

                JSONObject entry = favoriteItem.optJSONObject("entry");
                // optInt gives 0 when the item has no id field.
                int favoriteId = favoriteItem.optInt("id");
                if (entry != null) {
                    String id = entry.optString("id");
                    if (IFStringUtils.equals(id, node.getId())) {
                        isHandled = true;
                        if (compactCallback != null) {
                            compactCallback.onSuccess(favoriteId);
                        }
                        break;
                    }
                }
            }

        }

        if (!isHandled) {
            onFavoriteFailed();
            if (compactCallback != null) {
                compactCallback.onFailed();
            }
        } else {
            // The success message is shown after the callback has already received the favorite
            // id.
            onFavoriteSucceeded();
        }
    }

    public void doUnFavorite(final IFEntryNode node, final CompactCallback callback) {
        if (isLowerThan410) {
            favoriteApiLowerThan410.doUnfavorite(node, new FavoriteApi.Callback() {
                @Override
                public void onSuccess(int favoriteId) {
                    if (callback != null) {
                        callback.onSuccess(favoriteId);
                    }
                }

                @Override
                public void onFailed() {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            });
        } else {
            favoriteApi410.doUnFavorite(node, new BIFavoriteApi.Callback() {
                @Override
                public void onSuccess(@Nullable JSONArray data) {
                    super.onSuccess(data);
                    handleUnFavoriteSuccessData(data, node, callback);
                }

                @Override
                public void onError(IFRequestError error) {
                    super.onError(error);
                    // The failure message is shown before the callback's onFailed.
                    onUnFavoriteFailed();

                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            });
        }
    }



    /**
     * 取消收藏回调方法
     */
    private void onUnFavoriteSucceeded() {
        String succeed = IFResourceUtil.getStringById(R.string.fr_unfavorite_succeeded);
        IFUITopMessager.topInfo(context, succeed, IFUIConstants.TEXT_COLOR_BLUE);
    }

    private void onUnFavoriteFailed() {
        String failed = IFResourceUtil.getStringById(R.string.fr_unfavorite_failed);
        IFUITopMessager.topInfo(context, failed, IFUIConstants.TEXT_COLOR_RED);
    }

    /**
     * Removal is the mirror of adding: it succeeds unless the node's id is still in the returned
     * list. So a null or empty array counts as success, and the callback gets DEFAULT_FAVORITE_ID
     * instead of a real id.
     */
    private void handleUnFavoriteSuccessData(JSONArray data, IFEntryNode node, CompactCallback callback) {
        boolean isHandled = true;
        if (data != null) {
            int length = data.length();
            for (int i = 0; i < length; i++) {
                JSONObject favoriteItem = data.optJSONObject(i);
                if (favoriteItem == null) {
                    continue;
                }

                JSONObject entry = favoriteItem.optJSONObject("entry");
                if (entry != null) {
                    String id = entry.optString("id");
                    if (IFStringUtils.equals(id, node.getId())) {
                        isHandled = false;
                        break;
                    }
                }
            }
        }

        if (isHandled) {
            onUnFavoriteSucceeded();
            if (callback != null) {
                callback.onSuccess(DEFAULT_FAVORITE_ID);
            }
        } else {
            onUnFavoriteFailed();
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    /**
     * 收藏回调方法
     */
    private void onFavoriteSucceeded() {
        String succeed = IFResourceUtil.getStringById(R.string.fr_favorite_succeeded);
        IFUITopMessager.topInfo(context, succeed, IFUIConstants.TEXT_COLOR_BLUE);
    }

    private void onFavoriteFailed() {
        String failed = IFResourceUtil.getStringById(R.string.fr_favorite_failed);
        IFUITopMessager.topInfo(context, failed, IFUIConstants.TEXT_COLOR_RED);
    }

    /**
     * Both methods do nothing by default, so callers override only the outcomes they need.
     */
    public static class CompactCallback {
        public void onSuccess(int favoriteId) {
        }

        public void onFailed() {
        }
    }
}
