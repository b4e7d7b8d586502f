/*
 * Controls an overlay through visibility, image mode, a cross-image listener, raw byte data via
 * setData returning an int, an OverlayAttribute, and removal.
 */
package com.autonavi.amap.mapcore.overlay;

import com.amap.api.maps.model.CrossOverlay;
import com.autonavi.ae.gmap.gloverlay.OverlayAttribute;

public interface IOverlayDelegate {

  public void setVisible(boolean visibility);

  public void setGenerateCrossImageListener(CrossOverlay.GenerateCrossImageListener listener);

  void setImageMode(boolean mode);

  void remove();

  int setData(byte[] data);

  void setAttribute(OverlayAttribute attribute);
}
