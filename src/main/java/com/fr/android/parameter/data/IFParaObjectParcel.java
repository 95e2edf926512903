/*
 * Carries parameter-widget data between screens as a Parcelable: four strings plus a JSONObject.
 * writeToParcel and the private Parcel constructor must handle the fields in the same order: host,
 * label, sessionID, depPara, then the JSON text. The Parcel stores values only by position, with
 * no field names.
 */
package com.fr.android.parameter.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fr.android.stable.IFLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面间传递控件参数的Parcelable封装
 */
public class IFParaObjectParcel implements Parcelable{
    public String host;
    public String label;
    public String sessionID;
    public String depPara;
    //以字符串形式写入Parcel，读取时重新构造一个JSONObject对象
    public JSONObject object;

    public static final Parcelable.Creator<IFParaObjectParcel> CREATOR = new Creator<IFParaObjectParcel>(){

        @Override
        public IFParaObjectParcel createFromParcel(Parcel source) {
            return new IFParaObjectParcel(source);
        }

        @Override
        public IFParaObjectParcel[] newArray(int size) {
            return new IFParaObjectParcel[size];
        }
    };

    private IFParaObjectParcel(Parcel p) {
        host = p.readString();
        label = p.readString();
        sessionID = p.readString();
        depPara =  p.readString();
        // A null string means no object was written. A parse failure is logged and also leaves
        // object null.
        String JSONValue = p.readString();
        if (JSONValue != null) {
            try {
                object = new JSONObject(
                        JSONValue);
            }catch (JSONException e){
                IFLogger.error(e.getMessage());
            }
        }
    }

    public IFParaObjectParcel(){
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With a null destination nothing is written.
        if(dest == null){
            return;
        }

        dest.writeString(host);
        dest.writeString(label);
        dest.writeString(sessionID);
        dest.writeString(depPara);
        if(null != object) {
            dest.writeString(object.toString());
        } else {
            // Writing null still fills the fifth slot, so the reader's sequence stays aligned and
            // it restores object as null.
            dest.writeString(null);
        }
    }
}
