/*
 * Adds stroke width and an integer order to BaseOverlayDelegate; each method declares
 * RemoteException.
 */
package com.autonavi.amap.mapcore.overlay;

import android.os.RemoteException;

public interface IStrokeDelegate extends BaseOverlayDelegate {
  public void setWidth(float width) throws RemoteException;

  public float getStrokeWidth() throws RemoteException;

  void setOrder(int order) throws RemoteException;

  int getOrder() throws RemoteException;
}
