/*
 * Fluent wrapper over Glide. with creates a fresh builder on every call, and load or url records
 * the address. placeholder, error and transform accumulate onto one RequestOptions, and into
 * starts the request. into(ImageView) lets Glide bind to the view, while into(listener) decodes a
 * Bitmap and forwards the result or a failure.
 */
package com.quararen.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class ImageLoader {
  private final Context context;
  private String url;
  /**
   * Each setter stores the returned RequestOptions back, so the options from earlier calls carry
   * forward.
   */
  private RequestOptions options = new RequestOptions();

  private ImageLoader(Context context) {
    this.context = context;
  }

  public static ImageLoader with(Context context) {
    return new ImageLoader(context);
  }

  public static void pauseRequests(Object owner) {
    // Owners that are not a Fragment, such as an Activity, are ignored.
    if (owner instanceof Fragment) {
      Glide.with((Fragment) owner).pauseRequests();
    }
  }

  public static void resumeRequests(Object owner) {
    if (owner instanceof Fragment) {
      Glide.with((Fragment) owner).resumeRequests();
    }
  }

  public ImageLoader load(String url) {
    this.url = url;
    return this;
  }

  public ImageLoader url(String url) {
    return load(url);
  }

  public ImageLoader placeholder(int resId) {
    options = options.placeholder(resId);
    return this;
  }

  public ImageLoader error(int resId) {
    options = options.error(resId);
    return this;
  }

  public ImageLoader transform(Transformation<Bitmap> transformation) {
    options = options.transform(transformation);
    return this;
  }

  public void into(ImageView view) {
    Glide.with(context).load(url).apply(options).into(view);
  }

  public void into(final ImageLoadListener listener) {
    Glide.with(context).asBitmap().load(url).apply(options).into(new CustomTarget<Bitmap>() {
      @Override
      public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        listener.onSuccess(resource);
      }

      @Override
      public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // Glide supplies no cause here, so a new exception carrying the url is passed on instead.
        listener.onFailed(new Exception("load failed: " + url));
      }

      @Override
      public void onLoadCleared(@Nullable Drawable placeholder) {
      }
    });
  }
}
