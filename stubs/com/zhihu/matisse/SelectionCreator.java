// Stands in for the Matisse picker's selection builder: starts Android's pick intent for the chosen types.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.List;

public final class SelectionCreator {
    private final Activity activity;
    private final MimeType[] types;
    private final List<Filter> filters = new ArrayList<>();
    final Context context;
    int maxSelectable = 1;

    SelectionCreator(Activity activity, MimeType[] types) {
        this.activity = activity;
        this.types = types;
        this.context = activity.getApplicationContext();
    }

    public SelectionCreator maxSelectable(int max) {
        maxSelectable = max;
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        filters.add(filter);
        return this;
    }

    /** Starts the system picker (several items when the limit is above 1) with the caller's request code. */
    public void forResult(int requestCode) {
        boolean images = true;
        boolean videos = true;
        for (MimeType t : types) {
            images &= t.mime.startsWith("image/");
            videos &= t.mime.startsWith("video/");
        }
        // Opens the system picker here, while Matisse's forResult starts its own picker activity
        // and runs the filters inside it.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
        if (images || videos) {
            intent.setType(images ? "image/*" : "video/*");
        } else {
            intent.setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*", "video/*"});
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        Matisse.started(this);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Runs the filters on a picked item; the first refusal is shown (as a toast for form TOAST) and drops it. */
    boolean accepts(Uri uri) {
        Item item = new Item(uri);
        for (Filter f : filters) {
            IncapableCause cause = f.filter(context, item);
            if (cause != null) {
                if (cause.form == IncapableCause.TOAST) {
                    Toast.makeText(context, cause.message, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }
        return true;
    }
}
