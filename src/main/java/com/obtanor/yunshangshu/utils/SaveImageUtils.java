/*
 * Writes a Bitmap into the shared Pictures folder under a file name made from the current time,
 * with an extension that follows the compress format. From Android 10, it inserts a MediaStore row
 * with RELATIVE_PATH and streams into that row, so no file path is needed. On older versions, it
 * writes into the public Pictures folder and can broadcast a media scan. An IOException anywhere
 * gives false.
 */
package com.obtanor.yunshangshu.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片保存到相册
 */
public class SaveImageUtils {

    /**
     * 把 bitmap 按给定格式和质量存入系统相册（Pictures）
     *
     * @param notifyScan 保存后是否通知媒体库扫描（Android 10 以下）
     * @return 是否保存成功
     */
    public static boolean saveAlbum(Context context, Bitmap bitmap, Bitmap.CompressFormat format, int quality, boolean notifyScan) {
        // Any format other than PNG or JPEG gets "webp".
        String extension = format == Bitmap.CompressFormat.PNG ? "png" : format == Bitmap.CompressFormat.JPEG ? "jpg" : "webp";
        // The current time in milliseconds becomes the base name, followed by the extension.
        String fileName = System.currentTimeMillis() + "." + extension;
        boolean saved = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                // The jpg extension maps to the MIME type image/jpeg; other formats use their
                // extension, for example image/png.
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/" + (extension.equals("jpg") ? "jpeg" : extension));
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                ContentResolver resolver = context.getContentResolver();
                // insert returns null on failure, which leaves saved false.
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    try (OutputStream out = resolver.openOutputStream(uri)) {
                        // Success needs both a stream and compress returning true.
                        saved = out != null && bitmap.compress(format, quality, out);
                    }
                }
            } else {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                dir.mkdirs();
                File file = new File(dir, fileName);
                try (OutputStream out = new FileOutputStream(file)) {
                    saved = bitmap.compress(format, quality, out);
                }
                // The broadcast asks the media scanner to index the new file, so gallery apps can
                // list it.
                if (notifyScan) {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                }
            }
        } catch (IOException e) {
            // Errors while opening or writing either stream are reported as false.
            saved = false;
        }
        return saved;
    }
}
