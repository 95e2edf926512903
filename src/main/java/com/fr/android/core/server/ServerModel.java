/*
 * Holds a module name and its version code, and moves them through a Parcel. writeToParcel writes
 * the name then the code, and the Parcel constructor reads them back in that same order.
 */
package com.fr.android.core.server;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A module the server supports (e.g. "BIPlate") with its version code. Parcelable so the list
 * survives in saved instance state.
 */
public class ServerModel implements Parcelable {

    private final String name;
    private final int versionCode;

    public ServerModel(String name, int versionCode) {
        this.name = name;
        this.versionCode = versionCode;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, string then int. Changing
     * one order without the other would shift every field read.
     */
    protected ServerModel(Parcel in) {
        name = in.readString();
        versionCode = in.readInt();
    }

    /**
     * Parcel readers look up this static CREATOR field to rebuild single instances and arrays.
     */
    public static final Creator<ServerModel> CREATOR = new Creator<ServerModel>() {
        @Override
        public ServerModel createFromParcel(Parcel in) {
            return new ServerModel(in);
        }

        @Override
        public ServerModel[] newArray(int size) {
            return new ServerModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(versionCode);
    }
}
