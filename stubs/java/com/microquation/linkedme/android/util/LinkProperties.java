// Stand-in for the LinkedME deep-link SDK (com.microquation.linkedme.android.util.LinkProperties,
// obfuscated getters): what an opened link carries - b() its control parameters, d() its channel,
// e() the link itself, f() whether it is the first link opened since install. Handed to the
// handle activity as the Parcelable extra "lmLinkProperties".
package com.microquation.linkedme.android.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class LinkProperties implements Parcelable {

    private final String channel;
    private final HashMap<String, String> controlParams;
    private final String link;
    private final boolean newInstall;

    public LinkProperties(String channel, HashMap<String, String> controlParams, String link, boolean newInstall) {
        this.channel = channel;
        this.controlParams = controlParams == null ? new HashMap<String, String>() : new HashMap<>(controlParams);
        this.link = link;
        this.newInstall = newInstall;
    }

    /** Control parameters of the link. */
    public HashMap<String, String> b() {
        return controlParams;
    }

    /** Channel of the link. */
    public String d() {
        return channel;
    }

    /** The link (deep link) itself. */
    public String e() {
        return link;
    }

    /** True when this is the first link opened since the app was installed. */
    public boolean f() {
        return newInstall;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channel);
        dest.writeInt(controlParams.size());
        for (Map.Entry<String, String> e : controlParams.entrySet()) {
            dest.writeString(e.getKey());
            dest.writeString(e.getValue());
        }
        dest.writeString(link);
        dest.writeInt(newInstall ? 1 : 0);
    }

    public static final Parcelable.Creator<LinkProperties> CREATOR = new Parcelable.Creator<LinkProperties>() {
        @Override
        public LinkProperties createFromParcel(Parcel in) {
            String channel = in.readString();
            int n = in.readInt();
            HashMap<String, String> params = new HashMap<>();
            for (int i = 0; i < n; i++) {
                params.put(in.readString(), in.readString());
            }
            String link = in.readString();
            boolean newInstall = in.readInt() != 0;
            return new LinkProperties(channel, params, link, newInstall);
        }

        @Override
        public LinkProperties[] newArray(int size) {
            return new LinkProperties[size];
        }
    };
}
