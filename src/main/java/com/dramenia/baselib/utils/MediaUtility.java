/*
 * Resolves a picked Uri to a path in stages. A file Uri returns its own path. A document Uri from
 * the external-storage provider is mapped to a storage path, and one from the media provider is
 * mapped to a MediaStore row. Any other content Uri is queried for its _data column. A path that
 * is missing or unreadable falls back to copying the content into the cache dir. If even that
 * fails, the Uri string itself comes back, so the result is never null but need not be a file
 * path.
 */
package com.dramenia.baselib.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Turns a picked content/file Uri into a readable file path. */
public class MediaUtility {

    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme()) && uri.getPath() != null) {
            return uri.getPath();
        }
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // For a document id like primary:DCIM/a.jpg, split gives primary and DCIM/a.jpg, and
            // the path becomes the external storage dir plus /DCIM/a.jpg.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            String authority = uri.getAuthority();
            if (split.length > 1 && "com.android.externalstorage.documents".equals(authority)
                    && "primary".equalsIgnoreCase(split[0])) {
                path = Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (split.length > 1 && "com.android.providers.media.documents".equals(authority)) {
                // The part before the colon picks the table: video, audio, or the images table for
                // anything else. The part after the colon is the row id.
                Uri table = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                path = queryData(context, table, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Other content Uris are queried directly; providers without a _data column give null
            // here and end up in the copy below.
            path = queryData(context, uri, null, null);
        }
        if (path != null && new File(path).canRead()) {
            return path;
        }
        // No readable path (e.g. scoped storage): copy the content into the cache dir.
        return copyToCache(context, uri);
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        // Returns the first row's _data value; no row, a missing column or any query exception all
        // yield null, which getPath treats as having no path.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_data");
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        // The cache file name is taken from the current time in milliseconds.
        File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // A null stream means the resolver gave nothing to read, so the Uri string is returned
            // in place of a path.
            if (in == null) {
                return uri.toString();
            }
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream; the loop also stops on a zero-length read.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return uri.toString();
        }
    }
}
