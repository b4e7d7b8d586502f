/*
 * Matisse picker filter that refuses video items by length. constraintTypes lists the video MIME
 * types it covers, and filter reads each item's duration through MediaUtils and compares it with
 * the limit set in the constructor.
 */
package com.solvotro.common.matisse;

import android.content.Context;

import com.solvotro.common.R;
import com.solvotro.common.utils.MediaUtils;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.HashSet;
import java.util.Set;

public class VideoSizeFilter extends Filter {

    /**
     * Limit in seconds, also passed to the error_video string as its format argument.
     */
    private int maxDurationSeconds;

    public VideoSizeFilter(int maxDurationSeconds) {
        this.maxDurationSeconds = maxDurationSeconds;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        return new HashSet<MimeType>() {{
            add(MimeType.MPEG);
            add(MimeType.MP4);
            add(MimeType.QUICKTIME);
            add(MimeType.THREEGPP);
            add(MimeType.THREEGPP2);
            add(MimeType.MKV);
            add(MimeType.WEBM);
            add(MimeType.TS);
            add(MimeType.AVI);
        }};
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        if (!needFiltering(context, item)) {
            return null;
        }
        long duration = MediaUtils.durationFromResolver(context.getContentResolver(), item.getContentUri());
        // The limit is scaled by 1000 before the comparison. With maxDurationSeconds 15, a
        // duration of 14000 passes and 15001 does not, and a duration of zero or below is refused
        // too.
        if ( duration > 0 && duration <= maxDurationSeconds * 1000) {
            return null;
        }
        return new IncapableCause(IncapableCause.TOAST, context.getString(R.string.error_video, maxDurationSeconds));
    }

}
