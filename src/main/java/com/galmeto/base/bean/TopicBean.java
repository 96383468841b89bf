/*
 * Topic id and text that can travel between screens as a Parcelable; writeToParcel and the Parcel
 * constructor must stay mirror images of each other.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 话题: id and its text, passed to TopicDetailsActivity.
 */
public class TopicBean implements Parcelable {
    private String id;
    private String content;

    public TopicBean() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, id then content; swapping
     * either side would put the text into id.
     */
    protected TopicBean(Parcel in) {
        id = in.readString();
        content = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild the object when unparceling, so it must stay
     * public, static and final.
     */
    public static final Creator<TopicBean> CREATOR = new Creator<TopicBean>() {
        @Override
        public TopicBean createFromParcel(Parcel in) {
            return new TopicBean(in);
        }

        @Override
        public TopicBean[] newArray(int size) {
            return new TopicBean[size];
        }
    };
}
