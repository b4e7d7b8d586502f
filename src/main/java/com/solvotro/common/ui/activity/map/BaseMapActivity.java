/*
 * Gives map activities shared marker icons, a layer of web map tiles and a way to turn text into
 * marker bitmaps. createTileOverlayOptions builds options whose provider builds each tile URL from
 * a configured host plus the tile's x, y and zoom, with disk and memory caching. getCurrentIcon
 * and createTextBitmap pick their look from AppConfig, so subclasses get flavour-specific markers
 * without checking the config themselves.
 */
package com.solvotro.common.ui.activity.map;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.UrlTileProvider;
import com.solvotro.base.app.AppContextHolder;
import com.solvotro.common.R;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.ui.activity.BaseNetWorkActivity;
import com.solvotro.common.ui.view.StrokeTextView;

import java.net.URL;

public abstract class BaseMapActivity extends BaseNetWorkActivity {

    /**
     * The three icons are decoded from resources through the application context each time an
     * instance is constructed, before any lifecycle callback, so they do not depend on the
     * activity being attached.
     */
    protected BitmapDescriptor normalIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.map_simple_kf));
    protected BitmapDescriptor disabledIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.map_simple_disable_kf));
    protected BitmapDescriptor potatoIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.map_simple_potato));


    /**
     * 创建 TileOverlayOptions
     *
     * @return TileOverlayOptions
     */
    protected TileOverlayOptions createTileOverlayOptions() {
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
        tileOverlayOptions.tileProvider(new UrlTileProvider(256, 256) {

            @SuppressLint("DefaultLocale")
            @Override
            public URL getTileUrl(int x, int y, int z) {
                try {
                    // The host comes from a string resource and the tile coordinates fill the
                    // three %d slots in order x, y, z; for x=3, y=5, z=4 the URL ends in
                    // x=3&y=5&z=4.
                    String urlString = String.format(getString(R.string.settings_map_tile_host) + "/maps/vt?lyrs=y@126&hl=zh-CN&gl=cn&src=app&x=%d&y=%d&z=%d", x, y, z);
                    return new URL(urlString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A malformed URL is logged, and null is returned for that tile instead of the
                // exception leaving the provider.
                return null;
            }
        });
        // The z-index of -9999 places this tile layer under any overlay with a higher z-index.
        tileOverlayOptions.diskCacheEnabled(true)
                .diskCacheDir("/storage/emulated/0/amap/OMCcache")
                .diskCacheSize(100000).memoryCacheEnabled(true)
                .memCacheSize(100000).zIndex(-9999.0f);
        return tileOverlayOptions;
    }


    /**
     * @param text 文字
     * @return Bitmap
     * @Description 创建地图文字样式
     */
    protected Bitmap createTextBitmap(String text) {
        StrokeTextView textView = new StrokeTextView(this);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(ContextCompat.getColor(this, R.color.orange3));
        // Runs after the orange default, so in the potato setting its color replaces the orange
        // one.
        if (AppConfig.getInstance().isPotato())
            textView.setTextColor(ContextCompat.getColor(this, R.color.color_potato_map_line));
        textView.setDrawingCacheEnabled(true);
        // UNSPECIFIED lets the view take the full size its text needs; the layout call then gives
        // it that size, without which the drawing cache would have no area to capture.
        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(textView.getDrawingCache());
        // The bitmap is created from the cache before the cache is destroyed; swapping these two
        // steps would leave nothing to create it from.
        textView.destroyDrawingCache();
        return bitmap;
    }

    /**
     * The default flavour gets the normal icon and every other flavour the potato icon, while the
     * disabled icon below is the same for all flavours.
     */
    protected BitmapDescriptor getCurrentIcon() {
        if (AppConfig.getInstance().isDefaultFlavor()) {
            return normalIcon;
        }
        return potatoIcon;
    }

    protected BitmapDescriptor getDisabledIcon() {
        return this.disabledIcon;
    }

}
