/*
 * Polyline contract on BaseOverlayDelegate: a LatLng point list with width and either one color or
 * a color list, textures with a UV scale, dotted and geodesic flags, transparency and a maximum
 * length. getOptions and setOptions move the whole PolylineOptions at once, and snapToLine maps a
 * LatLng to another LatLng.
 */
package com.autonavi.amap.mapcore.overlay;

import android.os.RemoteException;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

public interface PolylineDelegate extends BaseOverlayDelegate {
    int getColor() throws RemoteException;

    /**
     * Read-only here: dash length has no setter, while dotted is toggled by setDotted.
     */
    float getDashLength();

    PolylineOptions getOptions();

    List<LatLng> getPoints() throws RemoteException;

    float getWidth() throws RemoteException;

    boolean isDotted();

    boolean isGeodesic();

    void setTransparency(float transparency);

    void setColor(int color) throws RemoteException;

    void setColors(List<Integer> colors);

    void setCustomTextures(List<BitmapDescriptor> textures);

    void setDotted(boolean dotted) throws RemoteException;

    void setGeodesic(boolean geodesic);

    void setMaxLength(float maxLength);

    void setOptions(PolylineOptions polylineOptions);

    void setPoints(List<LatLng> points) throws RemoteException;

    void setTexture(BitmapDescriptor bitmapDescriptor);

    void setUvScale(float scaleU, float scaleV);

    void setWidth(float width) throws RemoteException;

    LatLng snapToLine(LatLng latLng);
}
