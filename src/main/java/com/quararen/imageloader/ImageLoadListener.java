package com.quararen.imageloader;

import android.graphics.Bitmap;

public interface ImageLoadListener {
  void a(Bitmap bitmap);

  void a(Throwable e);
}
