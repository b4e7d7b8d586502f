// Stands in for the Matisse media picker: hands on to Android's pick intent and reads the picked files back.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class Matisse {
    /** The last selection started; its filters and limit apply to the result read back. */
    private static volatile SelectionCreator lastSelection;

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(MimeType... types) {
        return new SelectionCreator(activity, types);
    }

    static void started(SelectionCreator selection) {
        lastSelection = selection;
    }

    /**
     * The paths of the files picked (several when the result carries ClipData), less the ones the
     * selection's filters refuse, up to its limit. Content URIs are resolved through the ContentResolver;
     * one with no file path behind it is copied to the cache directory.
     */
    public static List<String> obtainPathResult(Intent data) {
        // Unlike Matisse, which returns the path list its own picker puts in the result, this
        // reads the system picker's URIs. A path may therefore name a copy in the cache directory
        // rather than the file picked. Filters and limit are applied here, after picking.
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        SelectionCreator selection = lastSelection;
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            if (selection != null && (paths.size() >= selection.maxSelectable || !selection.accepts(uri))) {
                continue;
            }
            String path = toPath(selection == null ? null : selection.context, uri);
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    private static String toPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (context == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        String name = uri.getLastPathSegment();
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int data = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (data >= 0 && c.getString(data) != null) {
                    return c.getString(data);
                }
                int display = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display >= 0 && c.getString(display) != null) {
                    name = c.getString(display);
                }
            }
        }
        File dir = new File(context.getCacheDir(), "picked");
        File out = new File(dir, System.nanoTime() + "_" + new File(String.valueOf(name)).getName());
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null || !(dir.isDirectory() || dir.mkdirs())) {
                return null;
            }
            try (OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    os.write(buf, 0, n);
                }
            }
            return out.getPath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
