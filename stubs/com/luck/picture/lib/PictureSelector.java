package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PictureSelector (com.luck.picture.lib). It draws no gallery of its own: the choice
 * goes to the platform's picker (ACTION_GET_CONTENT, see PictureSelectionModel.forResult) and
 * obtainMultipleResult reads the picker's reply into LocalMedia with local file paths (content
 * the picker hands as content:// is copied into the cache folder first). externalPicturePreview
 * opens the picture with the platform's viewer.
 */
public final class PictureSelector {

    private static Context sAppContext;
    /** The most the last request may get back (1 for single choice). */
    static int sMaxSelectNum = Integer.MAX_VALUE;

    private final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        sAppContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(mActivity, mimeType);
    }

    /**
     * Shows the picture at position in the platform's viewer.
     */
    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        if (medias == null || position < 0 || position >= medias.size()) {
            return;
        }
        String path = medias.get(position).getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Only the picture at position is shown, where PictureSelector's own preview pages through
        // the whole list.
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("PictureSelector", "no viewer for " + uri);
        }
    }

    /**
     * The picker's reply (one data Uri, or several in its ClipData) as LocalMedia; empty when
     * nothing was chosen.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        ArrayList<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        File copyDir = null;
        for (int i = 0; i < uris.size() && result.size() < sMaxSelectNum; i++) {
            Uri uri = uris.get(i);
            String path = null;
            if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                path = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && sAppContext != null) {
                if (copyDir == null) {
                    // Copies live in the cache, which the system may clear, where PictureSelector
                    // gives the files' own paths.
                    copyDir = new File(sAppContext.getCacheDir(), "picture_selector" + File.separator + System.currentTimeMillis());
                }
                path = copyToFile(uri, new File(copyDir, i + "_" + displayName(uri)));
            }
            if (!TextUtils.isEmpty(path)) {
                LocalMedia media = new LocalMedia();
                media.setPath(path);
                result.add(media);
            }
        }
        return result;
    }

    /** The name the provider gives, else the last segment with the extension of its type. */
    private static String displayName(Uri uri) {
        ContentResolver resolver = sAppContext.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Log.e("PictureSelector", "no name for " + uri, e);
        }
        String name = uri.getLastPathSegment() == null ? "media" : new File(uri.getLastPathSegment()).getName();
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        return TextUtils.isEmpty(ext) || name.endsWith("." + ext) ? name : name + "." + ext;
    }

    private static String copyToFile(Uri uri, File target) {
        target.getParentFile().mkdirs();
        try (InputStream in = sAppContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return target.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Log.e("PictureSelector", "cannot read " + uri, e);
            return null;
        }
    }
}
