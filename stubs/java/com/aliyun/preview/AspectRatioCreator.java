// Stand-in for the missing part of the Aliyun camera preview code
// (com.aliyun.preview.AspectRatioCreator): rebuilds an AspectRatio from a Parcel in the order
// AspectRatio.writeToParcel writes it (width, then height).
package com.aliyun.preview;

import android.os.Parcel;
import android.os.Parcelable;

public class AspectRatioCreator implements Parcelable.Creator<AspectRatio> {

    @Override
    public AspectRatio createFromParcel(Parcel source) {
        int width = source.readInt();
        int height = source.readInt();
        return new AspectRatio(width, height);
    }

    @Override
    public AspectRatio[] newArray(int size) {
        return new AspectRatio[size];
    }
}
