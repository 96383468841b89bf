/*
 * Receives the decoded bitmap, or the failure, of a load started through
 * ImageLoader.into(listener).
 */
package com.quararen.imageloader;

import android.graphics.Bitmap;

public interface ImageLoadListener {
  void onSuccess(Bitmap bitmap);

  void onFailed(Throwable e);
}
