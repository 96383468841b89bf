/*
 * Writes a bitmap as a JPEG at quality 90 into the app's pictures folder, using a new background
 * thread so the caller is never blocked.
 */
package com.galmeto.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.quararen.logger.LogUtil;
import com.quararen.ut.AppCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitMapUitls {

    /**
     * Fire and forget: the returned file, or null on failure, is dropped, and the context is read
     * on the calling thread before the thread starts.
     */
    public static void savePhotoAsnc(final Bitmap bitmap) {
        final Context context = AppCache.getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                savePhoto(context, bitmap);
            }
        }).start();
    }

    static File savePhoto(Context context, Bitmap bitmap) {
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream either way; a failure to open or write is logged
        // and gives null.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogUtil.log("save photo failed: " + e.getMessage());
            return null;
        }
        return file;
    }
}
