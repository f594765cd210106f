package com.obtanor.yunshangshu.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * Android 10 及以上：file:// 直接取路径；content:// 把内容复制到应用缓存目录（保留原文件名）后返回该文件。
     * 失败时返回 null。
     */
    public static File uri2FileQ(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        // Asks the provider for the display name, for example "report.pdf"; when it is missing,
        // the Uri's last path segment is used.
        Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        // new File(name).getName() keeps only the last path component of the name; an existing
        // cache file with that name is overwritten.
        File file = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = resolver.openInputStream(uri)) {
            // openInputStream can return null, and that counts as failure.
            if (in == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        } catch (IOException e) {
            // Any error while opening, reading or writing returns null.
            return null;
        }
        return file;
    }

    /**
     * Android 10 以下：uri 对应的文件路径；取不到时为 null
     */
    public static String uri2FilePath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // The DATA column holds a file path; the result stays null when the provider returns no
        // row.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 删除文件；是目录时连同其中的内容一起删除
     */
    public static void deleteFile(File file) {
        // listFiles returns null for a plain file, which stops the recursion; children are deleted
        // first because File.delete cannot remove a folder that is not empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // The boolean result is ignored, so a failed delete is not reported.
        file.delete();
    }
}
