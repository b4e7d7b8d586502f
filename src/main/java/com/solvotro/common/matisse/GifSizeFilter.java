/*
 * Matisse picker filter for GIF items: constraintTypes limits it to the GIF MIME type, and filter
 * turns every item it applies to into a toast-style refusal that uses the error_gif string.
 */
package com.solvotro.common.matisse;

import android.content.Context;

import com.solvotro.common.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.HashSet;
import java.util.Set;

public class GifSizeFilter extends Filter {

    @Override
    public Set<MimeType> constraintTypes() {
        return new HashSet<MimeType>() {{
            add(MimeType.GIF);
        }};
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // Items outside the constraint types get null, which lets them through.
        if (!needFiltering(context, item)) {
            return null;
        }
        return new IncapableCause(IncapableCause.TOAST, context.getString(R.string.error_gif));
    }

}
