/*
 * Marker contract extending OverlayDelegate with icons, title and snippet, draw order, and flat,
 * top, draggable and clickable flags. getOptions hands back a MarkerOptionsAccess over the stored
 * options, and the info window is driven by showInfoWindow, hideInfoWindow, isInfoWindowShown and
 * isInfoWindowEnable, with an adapter set through setInfoWindowAdapter.
 */
package com.autonavi.amap.mapcore.overlay;

import android.os.RemoteException;

import com.amap.api.maps.model.BitmapDescriptor;
import com.autonavi.amap.mapcore.IPoint;

import java.util.ArrayList;

public interface MarkerDelegate extends OverlayDelegate {
    ArrayList<BitmapDescriptor> getIcons() throws RemoteException;

    int getDrawOrder() throws RemoteException;

    MarkerOptionsAccess getOptions();

    IPoint getLocation();

    String getSnippet() throws RemoteException;

    String getTitle() throws RemoteException;

    void hideInfoWindow() throws RemoteException;

    boolean isClickable();

    boolean isDraggable();

    boolean isFlat() throws RemoteException;

    boolean isInfoWindowEnable();

    boolean isInfoWindowShown();

    boolean isTop();

    void recycle() throws RemoteException;

    void setClickable(boolean clickable);

    void setDraggable(boolean draggable) throws RemoteException;

    void setDrawOrder(int drawOrder) throws RemoteException;

    void setFlat(boolean flat) throws RemoteException;

    /**
     * setIcon takes one BitmapDescriptor and setIcons a whole list; getIcons returns the list
     * form.
     */
    void setIcon(BitmapDescriptor bitmapDescriptor) throws RemoteException;

    void setIcons(ArrayList<BitmapDescriptor> icons) throws RemoteException;

    void setInfoWindowAdapter(com.amap.api.maps.model.g1.b adapter);

    /**
     * Sets the position as an IPoint, next to the LatLng setPosition inherited from
     * OverlayDelegate.
     */
    void setLocation(IPoint iPoint);

    void setOnClickListener(com.amap.api.maps.model.g1.b.a listener);

    /**
     * Anchor given in int pixels, unlike the float anchorX and anchorY of
     * OverlayDelegate.setAnchor.
     */
    void setPixelAnchor(int x, int y);

    void setSnippet(String snippet) throws RemoteException;

    void setTitle(String title) throws RemoteException;

    void setTop(boolean top) throws RemoteException;

    void showInfoWindow() throws RemoteException;
}
