/*
 * Extends BaseOverlayDelegate for an image overlay placed by a LatLng position or by LatLngBounds,
 * with width, height, transparency and bearing. Every method declares android.os.RemoteException,
 * so each call must handle it.
 */
package com.autonavi.amap.mapcore.overlay;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public interface IGroundOverlayDelegate extends BaseOverlayDelegate {
  void setImage(BitmapDescriptor image) throws android.os.RemoteException;

  void setPosition(LatLng position) throws android.os.RemoteException;

  LatLng getPosition() throws android.os.RemoteException;

  float getWidth() throws android.os.RemoteException;

  float getHeight() throws android.os.RemoteException;

  void setTransparency(float transparency) throws android.os.RemoteException;

  float getTransparency() throws android.os.RemoteException;

  void setBearing(float bearing) throws android.os.RemoteException;

  float getBearing() throws android.os.RemoteException;

  LatLngBounds getBounds() throws android.os.RemoteException;

  void setPositionByBounds(LatLngBounds bounds) throws android.os.RemoteException;

  /**
   * Overloaded: this form takes width and height, and the one below takes only a width.
   */
  void setDimensions(float width, float height) throws android.os.RemoteException;

  void setDimensions(float width) throws android.os.RemoteException;
}
