/*
 * Models one entry in a report tree, which the Android Parcel mechanism can pass between
 * components and which also builds the address to open the entry. A node with type 0 is a
 * directory whose children sit in childNodes. getUrl(Context) picks how to build the address from
 * the type: type 3 asks the server for a check token, type 5 uses the login main page, and every
 * other type gets an entry_report query on the server URL. setFavorite sends an asynchronous
 * request, and only its callback updates favoriteid and the local favourites history.
 * writeToParcel and CREATOR must read and write the fields in the same order.
 */
package com.fr.android.report;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import com.fr.android.app.model.IFLoginInfo;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class IFReportNode implements Parcelable {
	private int id;
	private int type;
	private IFReportShowType showType = IFReportShowType.VIEW;
	private String text;
	/**
	 * -1 means not a favourite, as isFavorite checks. An add callback sets it to the server's
	 * value and a remove callback sets it to -1.
	 */
	private int favoriteid;
	/**
	 * Starts as an empty list, and clean, isSingleDir and getAllChildNodes call methods on it
	 * without a null check, so setChildNodes must not pass null.
	 */
	private List<IFReportNode> childNodes = new ArrayList<IFReportNode>();
	private String url;
	private String mobileCoverId;

	public static final Parcelable.Creator<IFReportNode> CREATOR = new Parcelable.Creator<IFReportNode>() {

		@Override
		public IFReportNode createFromParcel(Parcel source) {
			// Reads fields in exactly the order writeToParcel writes them. Child nodes come back
			// through this same CREATOR, which the class loader passed to readList makes possible.
			IFReportNode node = new IFReportNode();
			node.id = source.readInt();
			node.type = source.readInt();
			// showType is stored as an int by toInt and turned back into a value by parse.
			node.showType = IFReportShowType.parse(source.readInt());
			node.text = source.readString();
			node.favoriteid = source.readInt();
			List<IFReportNode> tmp = new ArrayList<IFReportNode>();
			source.readList(tmp, IFReportNode.class.getClassLoader());
			node.childNodes = tmp;
			node.url = source.readString();
			node.mobileCoverId = source.readString();
			return node;
		}

		@Override
		public IFReportNode[] newArray(int size) {
			return new IFReportNode[size];
		}
	};

	public boolean isDir() {
		return type == 0;
	}

	/**
	 * Add sends this node's id and remove sends favoriteid as ids. For example, adding node 12
	 * requests "module_addfavorite&__mobileapp__=true&id=12". The method returns before the reply
	 * arrives.
	 */
	public void setFavorite(final boolean add, final Context context) throws ClientProtocolException,
			IOException {

		IFLoginInfo server = IFLoginInfo.getInstance(context);
		IFNetworkHelper.loadJSONDataAsync(server.getServerUrl(), "fs_main", "module_"
				+ (add ? "add" : "remove") + "favorite&__mobileapp__=true&" + (add ? "id=" : "ids=")
				+ (add ? id : favoriteid), null, new Callback<JSONObject>() {
			@Override
			public void load(JSONObject jo) {
				// optInt yields 0 when the reply has no favoriteid key, so a node added that way
				// still counts as a favourite.
				favoriteid = add ? jo.optInt("favoriteid") : -1;
				if (add) {
					IFLocalHistory.addFavourite(IFReportNode.this);
				} else {
					IFLocalHistory.removeFavourite(IFReportNode.this);
				}
			}
		});
	}

	public String getUrl(Context context) {
		String url = null;
		// The type 3 branch makes a blocking HTTP call on the caller's thread. If it fails, a
		// toast is shown and null is returned.
		if (getType() == 3) {
			try {
				url = getSuperLinkUrl(context);
			} catch (Exception e) {
				Toast.makeText(context, "网络异常!", Toast.LENGTH_LONG).show();
			}
		} else if (getType() == 5) {
			url = IFLoginInfo.getInstance(context).getMainPage();
			if (IFStringUtils.isNotEmpty(url)) {
				// Appends the flag with the right separator. "page?a=1" becomes
				// "page?a=1&__mobileapp__=true" and "page" becomes "page?__mobileapp__=true". An
				// empty main page is returned unchanged.
				if (url.contains("?")) {
					url += "&__mobileapp__=true";
				} else {
					url += "?__mobileapp__=true";
				}
			}
		} else {
			// Every type other than 3 and 5, directories included, gets the entry_report address
			// built from the node id.
			url = IFLoginInfo.getInstance(context).getServerUrl() + "?op=fs_main&cmd=entry_report&__mobileapp__=true&id="
					+ getId();
		}
		return url;
	}

	/**
	 * Posts with the login cookie and 60-second connect and read timeouts. Any status other than
	 * 200 returns null, and network exceptions pass up to getUrl.
	 */
	private String getSuperLinkUrl(Context context) throws ClientProtocolException, IOException {
		IFLoginInfo server = IFLoginInfo.getInstance(context);
		HttpPost httpPost = new HttpPost(server.getServerUrl()
				+ "?op=fs_main&cmd=entry_report&__mobileapp__=true&isTree=true&id=" + id);
		httpPost.setHeader("Cookie", server.getCookie());
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
		HttpConnectionParams.setSoTimeout(httpParameters, 60000);

		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpResponse httpResponse = httpClient.execute(httpPost);
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			String response = EntityUtils.toString(httpResponse.getEntity());
			// The check is indexOf > 0, so a "?" only counts when it is not the first character.
			// For url "a?b" the token is added as "&fr_check_url=<body>".
			if (this.url != null && this.url.indexOf("?") > 0) {
				response = "&fr_check_url=" + response;
			} else {
				response = "?fr_check_url=" + response;
			}
			// If this.url is empty, the server response is dropped and a relative default query is
			// used instead. The url field is left as it is, so each call adds a single check token to it.
			String link = IFStringUtils.isNotEmpty(this.url) ? this.url + response : "?op=fs_main&cmd=entry_report&id=" + id;
			// A link that does not start with "http" is rebased onto the server URL from its first
			// "?". For example, "?op=fs_main&cmd=entry_report&id=7" becomes server URL +
			// "?op=fs_main&cmd=entry_report&id=7".
			if (!link.startsWith("http") && link.contains("?")) {
				link = server.getServerUrl() + link.substring(link.indexOf("?"));
			}
			return link;
		}
		return null;
	}

	/**
	 * Removes, in place, every directory that ends up with no children. The first check drops
	 * directories that are already empty without recursing into them. The second check drops
	 * directories that became empty after their own clean. i-- revisits the index that the removal
	 * shifted. Example: A holds only the empty directory B, so A.clean removes B, and then A's
	 * parent removes A. Non-directory nodes are never removed.
	 */
	public void clean() {
		for (int i = 0; i < childNodes.size(); i++) {
			IFReportNode node = childNodes.get(i);
			if (node.isDir() && node.childNodes.isEmpty()) {
				childNodes.remove(i);
				i--;
				continue;
			}
			node.clean();
			if (node.isDir() && node.childNodes.isEmpty()) {
				childNodes.remove(i);
				i--;
			}
		}
	}
	
	// true when this is a non-empty directory holding no sub-directories
	public boolean isSingleDir() {
		if (isDir() && !childNodes.isEmpty()) {
			for (IFReportNode node : childNodes) {
				if (node.isDir()) {
					return false;
				}
			}
			return true;
		}
		
		return false;
	}
	
	/**
	 * Collects the leaves under the given node depth-first, returning the node itself when it has
	 * no children. An empty directory therefore counts as a leaf. The receiver's own state is not
	 * used.
	 */
	public List<IFReportNode> getAllChildNodes (IFReportNode node) {
		List<IFReportNode> results = new ArrayList<IFReportNode>();
		
		List<IFReportNode> childs = node.getChildNodes();
		if (!childs.isEmpty()) {
			for (int i = 0; i < childs.size(); i++) {
				results.addAll(getAllChildNodes(childs.get(i)));
			}
		} else {
			results.add(node);
		}
		
		return results;
	}

	/**
	 * True for a directory that is empty or holds at least one sub-directory.
	 */
	public boolean isMultiDir() {
		return isDir() && !isSingleDir();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public IFReportShowType getShowType() {
		return showType;
	}

	public void setShowType(IFReportShowType showTypes) {
		this.showType = showTypes;
	}

	public boolean isFavorite() {
		return this.favoriteid != -1;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFavoriteid(int favoriteid) {
		this.favoriteid = favoriteid;
	}

	public List<IFReportNode> getChildNodes() {
		return childNodes;
	}

	public void setChildNodes(List<IFReportNode> childNodes) {
		this.childNodes = childNodes;
	}

	public String getMobileCoverId() {
		return mobileCoverId;
	}

	public void setMobileCoverId(String mobileCoverId) {
		this.mobileCoverId = mobileCoverId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		// The field order here must match createFromParcel. Adding a field means changing both
		// places.
		parcel.writeInt(id);
		parcel.writeInt(type);
		parcel.writeInt(showType.toInt());
		parcel.writeString(text);
		parcel.writeInt(favoriteid);
		parcel.writeList(childNodes);
		parcel.writeString(url);
		parcel.writeString(mobileCoverId);
	}

	@Override
	public boolean equals(Object o) {
		// Two nodes are equal when their ids match, whatever their type, text or children.
		return o instanceof IFReportNode && ((IFReportNode) o).getId() == id;
	}

	public int getFavoriteid() {
		return favoriteid;
	}
}
