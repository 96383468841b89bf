/*
 * What a feed item must expose to the video list: a play URL and a cover URL.
 */
package com.galmeto.base.videolsit;

public interface VideoItem {
    String getVideoUrl();

    String getCoverUrl();
}
