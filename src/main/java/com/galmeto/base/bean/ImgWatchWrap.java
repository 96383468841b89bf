/*
 * Picture entry for the album viewer that crosses screens as a Parcelable. The parcel constructor
 * and writeToParcel must keep the same field order.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of the album viewer: its thumbnail, its high-quality image and whether the save
 * button shows.
 */
public class ImgWatchWrap implements Parcelable {
    private String thumbnail;
    private String highQuality;
    private boolean needShowButton;

    public ImgWatchWrap(String thumbnail, String highQuality, boolean needShowButton) {
        this.thumbnail = thumbnail;
        this.highQuality = highQuality;
        this.needShowButton = needShowButton;
    }

    /**
     * Reads thumbnail, then highQuality, then one byte, the same order writeToParcel writes them.
     * Reordering either side shifts every later field.
     */
    protected ImgWatchWrap(Parcel in) {
        thumbnail = in.readString();
        highQuality = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        needShowButton = in.readByte() != 0;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getHighQuality() {
        return highQuality;
    }

    public boolean isNeedShowButton() {
        return needShowButton;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumbnail);
        dest.writeString(highQuality);
        dest.writeByte((byte) (needShowButton ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android needs this static CREATOR to rebuild the object, or arrays of it, from a Parcel.
     */
    public static final Creator<ImgWatchWrap> CREATOR = new Creator<ImgWatchWrap>() {
        @Override
        public ImgWatchWrap createFromParcel(Parcel in) {
            return new ImgWatchWrap(in);
        }

        @Override
        public ImgWatchWrap[] newArray(int size) {
            return new ImgWatchWrap[size];
        }
    };
}
