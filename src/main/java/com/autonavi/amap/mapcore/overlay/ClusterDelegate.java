package com.autonavi.amap.mapcore.overlay;

import android.os.RemoteException;

import com.amap.api.maps.model.g0;
import com.autonavi.amap.mapcore.IPoint;

import java.util.List;

/**
 * Cluster contract, standing apart from BaseOverlayDelegate. Only getId declares RemoteException.
 */
public interface ClusterDelegate {
    void addItem(g0 item);

    g0 findItem(IPoint iPoint);

    String getId() throws RemoteException;

    void setAnchor(float anchorX, float anchorY);

    void setClickable(boolean clickable);

    void setEnabled(boolean enabled);

    void setItems(List<g0> items);

    void setVisible(boolean visible);
}
