/*
 * Supplies the rows of the authorized-device list. Its constructor fires an asynchronous server
 * request. The callback either shows a message whose button finishes the hosting activity, or
 * hands the array to addData, which fills data with one map per device and notifies the list.
 * getView binds each map to a row holding a name, a MAC line, a current-device label and an
 * IFDeviceSwitcher. The context is cast to Activity for the inflater and for finish.
 */
package com.fr.android.platform.settings.device;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权设备适配器
 */

public class IFDeviceAdapter extends BaseAdapter {
    protected Context context;
    /**
     * One map per device with keys name, mac and isAuthenticated; the current device's entries
     * come first, their names prefixed with item0_.
     */
    private List<Map<String, Object>> data;
    protected LayoutInflater mInflater;
    protected int layoutId;
    protected int textViewId;
    protected int macId;

    public IFDeviceAdapter(Context context, int layoutId, int textViewId, int macId) {
        data = new ArrayList<Map<String, Object>>();
        getData();
        this.layoutId = layoutId;
        this.textViewId = textViewId;
        this.macId = macId;
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        mInflater = ((Activity) context).getLayoutInflater();
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Read into a local so the item0_ check and stripping below change only what is shown; the
        // map keeps the prefixed name.
        String dName = (String) data.get(position).get("name");
        if (convertView == null) {
            // A row is inflated only when none is recycled, and its child views are cached in a
            // ViewHolder stored as the tag for reuse.
            convertView = mInflater.inflate(layoutId, null);
            holder = new ViewHolder();
            holder.deviceName = (TextView) convertView.findViewById(R.id.fr_device_name);
            holder.switcher = (IFDeviceSwitcher) convertView.findViewById(R.id.device_select);
            holder.device_mac = (TextView) convertView.findViewById(R.id.fr_device_text_view);
            holder.deviceLocal = (TextView)convertView.findViewById(R.id.device_local);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every row, fresh or recycled, sets the switch and the "current device" label for its
        // own device, and the prefix is stripped before the name is shown.
        if (IFStringUtils.isNotEmpty(dName) && dName.startsWith("item0_")) {
            holder.switcher.setVisibility(View.GONE);
            holder.deviceLocal.setVisibility(View.VISIBLE);
            //获取当前设备值
            String currentDevice = IFResourceUtil.getStringById(R.string.fr_current_device);
            holder.deviceLocal.setText(currentDevice);
            //获取"item0_"后面字符串
            dName = dName.replaceFirst("item0_", "");
        } else {
            holder.switcher.setVisibility(View.VISIBLE);
            holder.deviceLocal.setVisibility(View.GONE);
        }
        holder.deviceName.setText(dName);

        holder.device_mac.setText("MAC: " + data.get(position).get("mac"));
        Boolean res = (Boolean) data.get(position).get("isAuthenticated");
        // The name is cleared before setValue, also on a recycled row, so setValue only records
        // the value and saves nothing under another device.
        holder.switcher.setDevice_name(null);
        holder.switcher.setValue(res);
        holder.switcher.setDevice_name(dName);
        holder.switcher.setClickable(false);
        // With the MAC set last, name and MAC are both filled only after the value is shown; a
        // later setValue with a different value then saves the device info.
        holder.switcher.setDevice_mac((String) data.get(position).get("mac"));

        return convertView;

    }

    private void getData() {
        // Requests the device list with the fixed arguments fs_mobile_main and fs_mobile_userdev;
        // the result arrives in load or loadFail.
        IFNetworkHelper.loadJSONArrayAsync(IFLoginInfo.getInstance(context).getServerUrl(), "fs_mobile_main", "fs_mobile_userdev", null, new Callback<JSONArray>() {
            @Override
            public void load(JSONArray deviceList) {
                // A null or empty array is handled like a failed request: the same message
                // appears, and its button dismisses it and closes the activity.
                if (deviceList == null || deviceList.length() == 0) {
                    String hardwareBindingNotEnabled = IFResourceUtil.getStringById(R.string.fr_hardware_binding_not_enabled);
                    IFUIMessager.operation(context, hardwareBindingNotEnabled, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IFUIMessager.dismiss();
                            ((Activity) context).finish();
                        }
                    });
                } else {
                    // 服务器返回未开放权限的错误
                    try {
                        // A first element equal to the string error marks a server refusal; no
                        // rows are added and the activity closes once the message is dismissed.
                        if (IFComparatorUtils.equals(deviceList.getString(0), "error")) {
                            String reauthorizeDevice = IFResourceUtil.getStringById(R.string.fr_reauthorize_device);
                            IFUIMessager.operation(context, reauthorizeDevice, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    IFUIMessager.dismiss();
                                    ((Activity) context).finish();
                                }
                            });
                            return;
                        }
                    } catch (JSONException e) {
                        // If the first element cannot be read, the error is only logged and the
                        // array still goes to addData.
                        IFLogger.error(e.getMessage());
                    }
                    addData(deviceList);
                }
            }

            @Override
            public void loadFail() {
                String hardwareBindingNotEnabled = IFResourceUtil.getStringById(R.string.fr_hardware_binding_not_enabled);
                IFUIMessager.operation(context, hardwareBindingNotEnabled, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IFUIMessager.dismiss();
                        ((Activity) context).finish();
                    }
                });
            }
        });
    }

    /**
     * Two passes over the same array put the current device first. The first keeps entries whose
     * devname equals IFDeviceUtils.getDeviceName and prefixes them with item0_; the second keeps
     * the rest in server order. For [A, Me, B] on a device named Me, data becomes item0_Me, A, B.
     * Several entries with this device's name all get the prefix and all lead the list.
     */
    private void addData(JSONArray deviceList) {
        String currentDeviceName = IFDeviceUtils.getDeviceName();
        try {
            for (int i = 0; i < deviceList.length(); i++) {
                // Each element is read as a string and parsed again, so both JSON objects and
                // strings holding JSON work.
                JSONObject deviceObject = new JSONObject(deviceList.getString(i));
                Map<String, Object> map = new HashMap<String, Object>();

                String name = deviceObject.getString("devname");

                if (IFComparatorUtils.equals(name, currentDeviceName)) {
                    //将本机设备名称标识为"item0_"+name，将本机Item放置到第一位
                    map.put("name", "item0_" + name);
                    map.put("mac", deviceObject.getString("macaddress"));
                    map.put("isAuthenticated", deviceObject.getBoolean("ispassed"));
                    data.add(map);
                }
            }

            for (int i = 0; i < deviceList.length(); i++) {
                JSONObject deviceObject = new JSONObject(deviceList.getString(i));
                Map<String, Object> map = new HashMap<String, Object>();
                String name = deviceObject.getString("devname");
                if (!IFComparatorUtils.equals(name, currentDeviceName)) {
                    map.put("name", name);
                    map.put("mac", deviceObject.getString("macaddress"));
                    map.put("isAuthenticated", deviceObject.getBoolean("ispassed"));
                    data.add(map);
                }
            }
            //更新数据
            notifyDataSetChanged();

        } catch (JSONException e) {
            // A malformed entry or missing key ends parsing here; rows already added stay in data,
            // but the list is not notified.
            IFLogger.error(e.getMessage());
        }
    }


    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    private static final class ViewHolder {
        public IFDeviceSwitcher switcher;
        public TextView device_mac;
        public TextView deviceName;
        public TextView deviceLocal;
    }
}
