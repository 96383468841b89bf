package com.galmeto.base.videolsit;

/**
 * 视频列表的一项：CommonVideoAdapter 播放它的视频，播放前显示它的封面。
 */
public interface VideoItem {
    String getVideoUrl();

    String getCoverUrl();
}
