/*
 * Extends BaseOverlayDelegate with shape state: a center, a list of PointOptions vertices, stroke
 * and fill colors, stroke width, a double rotation, an integer order and a LatLng containment
 * check. Only setFillColor and getFillColor declare no RemoteException.
 */
package com.autonavi.amap.mapcore.overlay;

import android.os.RemoteException;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PointOptions;

import java.util.List;

public interface IPolygonDelegate extends BaseOverlayDelegate {
  /**
   * 获取圆的中心点
   */
  public LatLng getCenter() throws RemoteException;

  /**
   * 设置圆的中心点
   */
  public void setCenter(LatLng center) throws RemoteException;

  /**
   * Vertices are exchanged as PointOptions rather than LatLng, unlike getCenter, setCenter and
   * contains.
   */
  public List<PointOptions> getPoints() throws RemoteException;

  public void setPoints(List<PointOptions> points) throws RemoteException;

  void setStrokeColor(int color) throws RemoteException;

  /**
   * 获取边框宽度
   */
  public float getStrokeWidth() throws RemoteException;

  int getPointCount() throws RemoteException;

  /**
   * 设置填充颜色
   */
  void setFillColor(int color);

  /**
   * 获取填充颜色
   */
  int getFillColor();

  /**
   * 设置边框宽度
   * @param width 边框宽度
   */
  void setStrokeWidth(float width) throws RemoteException;

  void setRotation(double rotation) throws RemoteException;

  double getRotation() throws RemoteException;

  boolean contains(LatLng point) throws RemoteException;

  void setOrder(int order) throws RemoteException;

  int getOrder() throws RemoteException;
}
