/*
 * Room descriptor that is both Parcelable, for passing between Android components, and
 * Serializable. The parcel constructor reads fields in exactly the order writeToParcel writes
 * them, so any new field must be added at the same position in both. The nested HostBean is only
 * Serializable, so it travels inside the parcel as a serialized object.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 直播间（列表项、进房参数）
 */
public class LiveModel implements Parcelable, Serializable {

    /** 主播 */
    public static class HostBean implements Serializable {
        private String uid;
        private String username;
        private String avatar;

        public String getUid() { return uid; }
        public void setUid(String uid) { this.uid = uid; }
        public String getUsername() { return username; }
        public void setUsername(String username) { this.username = username; }
        public String getAvatar() { return avatar; }
        public void setAvatar(String avatar) { this.avatar = avatar; }
    }

    private String avRoomId;
    private String chatRoomId;
    private HostBean host;
    private int is_activity;
    private int order_num;
    private List<String> steamurl;
    private boolean secret;
    private boolean placeholder;
    private String playUrl;
    private String pushUrl;

    public LiveModel() {
    }

    protected LiveModel(Parcel in) {
        avRoomId = in.readString();
        chatRoomId = in.readString();
        // Pairs with writeSerializable(host); a null host is written and read back as null.
        host = (HostBean) in.readSerializable();
        is_activity = in.readInt();
        order_num = in.readInt();
        // writeStringList records a null list as length -1, which createStringArrayList turns back
        // into null, so null and empty lists stay distinct.
        steamurl = in.createStringArrayList();
        // Booleans go through single bytes, and any nonzero byte reads as true.
        secret = in.readByte() != 0;
        placeholder = in.readByte() != 0;
        playUrl = in.readString();
        pushUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout: two strings, the serialized host, two ints,
        // the list, two flag bytes, then two strings.
        dest.writeString(avRoomId);
        dest.writeString(chatRoomId);
        dest.writeSerializable(host);
        dest.writeInt(is_activity);
        dest.writeInt(order_num);
        dest.writeStringList(steamurl);
        // Example: secret=true and placeholder=false write the bytes 1 then 0, which read back as
        // true and false.
        dest.writeByte((byte) (secret ? 1 : 0));
        dest.writeByte((byte) (placeholder ? 1 : 0));
        dest.writeString(playUrl);
        dest.writeString(pushUrl);
    }

    public String getAvRoomId() { return avRoomId; }
    public void setAvRoomId(String avRoomId) { this.avRoomId = avRoomId; }
    public String getChatRoomId() { return chatRoomId; }
    public void setChatRoomId(String chatRoomId) { this.chatRoomId = chatRoomId; }
    public HostBean getHost() { return host; }
    public void setHost(HostBean host) { this.host = host; }
    public int getIs_activity() { return is_activity; }
    public int getOrder_num() { return order_num; }
    public List<String> getSteamurl() { return steamurl; }
    public boolean isSecret() { return secret; }
    public boolean isPlaceholder() { return placeholder; }
    public void setPlaceholder(boolean placeholder) { this.placeholder = placeholder; }
    public String getPlayUrl() { return playUrl; }
    public String getPushUrl() { return pushUrl; }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild LiveModel objects and LiveModel arrays from
     * a Parcel.
     */
    public static final Creator<LiveModel> CREATOR = new Creator<LiveModel>() {
        @Override
        public LiveModel createFromParcel(Parcel in) {
            return new LiveModel(in);
        }

        @Override
        public LiveModel[] newArray(int size) {
            return new LiveModel[size];
        }
    };
}
