/*
 * Simulates one timed play with a flag and a single delayed stop, so the listener hears start and
 * stop once each per play.
 */
package com.galmeto.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.facebook.fresco.animation.drawable.AnimationListener;
import com.quararen.imageloader.ImageLoader;

/**
 * 播放 webp 动图的 ImageView：loadRes / loadNet 给出图片，setAutoPlay(true) 播放一遍（PLAY_MILLIS），
 * 开始与结束告诉 AnimationListener；stop 立即结束。
 */
public class SimpleWebpView extends AppCompatImageView {
  static final long PLAY_MILLIS = 1000L;
  private AnimationListener listener;
  private boolean playing;
  /**
   * Kept as a single instance so that removeCallbacks can cancel the pending end.
   */
  private final Runnable endPlay = this::stop;

  public SimpleWebpView(Context context) {
    super(context);
  }

  public SimpleWebpView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void loadRes(int resId) {
    setImageResource(resId);
  }

  public void loadNet(String url) {
    ImageLoader.with(getContext()).load(url).into(this);
  }

  public void setAutoPlay(boolean autoPlay) {
    setAutoPlay(autoPlay, null);
  }

  public void setAutoPlay(boolean autoPlay, AnimationListener listener) {
    // Replaced even when autoPlay is false, so such a call swaps or clears the listener without
    // playing.
    this.listener = listener;
    if (!autoPlay) {
      return;
    }
    // Cancelling the earlier timer makes each play last PLAY_MILLIS from its latest start.
    removeCallbacks(endPlay);
    playing = true;
    if (listener != null) {
      listener.onAnimationStart(null);
    }
    // The listener may have stopped the play in onAnimationStart.
    if (playing) {
      postDelayed(endPlay, PLAY_MILLIS);
    }
  }

  public void stop() {
    removeCallbacks(endPlay);
    // This guard makes stop idempotent: onAnimationStop fires once per play even when both the
    // timer and a manual stop run.
    if (!playing) {
      return;
    }
    playing = false;
    if (listener != null) {
      listener.onAnimationStop(null);
    }
  }
}
