package com.galrerex.miido.seed.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A choice row: its label, whether it is selected, and the pending (tapped, not yet confirmed) state.
 * Parcelable because the list is handed to the dialog in its arguments.
 */
public class SeedContentSelectModel implements Parcelable {
    private String content;
    private boolean selected;
    private boolean clickSelected;

    public SeedContentSelectModel(String content, boolean selected, boolean clickSelected) {
        this.content = content;
        this.selected = selected;
        this.clickSelected = clickSelected;
    }

    protected SeedContentSelectModel(Parcel in) {
        content = in.readString();
        selected = in.readByte() != 0;
        clickSelected = in.readByte() != 0;
    }

    public static final Creator<SeedContentSelectModel> CREATOR = new Creator<SeedContentSelectModel>() {
        @Override
        public SeedContentSelectModel createFromParcel(Parcel in) {
            return new SeedContentSelectModel(in);
        }

        @Override
        public SeedContentSelectModel[] newArray(int size) {
            return new SeedContentSelectModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (clickSelected ? 1 : 0));
    }

    public String getContent() {
        return content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isClickSelected() {
        return clickSelected;
    }

    public void setClickSelected(boolean clickSelected) {
        this.clickSelected = clickSelected;
    }
}
