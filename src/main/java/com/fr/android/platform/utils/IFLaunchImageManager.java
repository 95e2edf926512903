/*
 * Keeps one shared instance that fetches the launch image from the server. The id of the image
 * already saved is sent as downloadedAttachID. A null or empty reply ends the callback with
 * nothing written. Load failures are ignored.
 */
package com.fr.android.platform.utils;

import android.content.Context;
import android.util.Base64;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.utils.IFFileDealer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IFLaunchImageManager {

	private static IFLaunchImageManager instance = new IFLaunchImageManager();

	public static IFLaunchImageManager getInstance() {
		return instance;
	}

	public void downloadLaunchImage(final Context context, String serverUrl) {
		Map<String, String> others = new HashMap<String, String>();
		String downloadedAttachID = IFDatabaseDealer.getLaunchImageId(context);
		if (IFStringUtils.isNotEmpty(downloadedAttachID)) {
			others.put("downloadedAttachID", downloadedAttachID);
		}

		IFNetworkHelper.loadJSONDataAsync(serverUrl, "fs_mobile_main", "getlaunchimage", others,
				new Callback<JSONObject>() {
					@Override
					public void load(JSONObject args) {
						if (args == null || args.length() == 0) {
							return;
						}

						String attachid = args.optString("attachId");
						String attachdata = args.optString("attachData");

						// 保存下载得到的Launch Image 并保存attachid
						byte[] bytes = Base64.decode(attachdata, Base64.DEFAULT);
						// Reached only after the Base64 decode succeeds, since invalid data throws
						// before either save runs. The file is written before attachId is stored,
						// so the stored id changes only after the file write call returns.
						IFFileDealer.createLaunchImageFile(context, bytes);
						IFDatabaseDealer.inserOrUpdateLaunchImage(context, attachid);
					}

					@Override
					public void loadFail() {

					}
				});


	}

}
