/*
 * Contract for a set of MultiPointItem entries: setItems replaces the items, addItem appends one,
 * and findItem resolves an IPoint to a single item. It does not extend BaseOverlayDelegate, and
 * only getId declares RemoteException.
 */
package com.autonavi.amap.mapcore.overlay;

import android.os.RemoteException;

import com.amap.api.maps.model.MultiPointItem;
import com.autonavi.amap.mapcore.IPoint;

import java.util.List;

public interface ClusterDelegate {
    void addItem(MultiPointItem item);

    MultiPointItem findItem(IPoint iPoint);

    String getId() throws RemoteException;

    void setAnchor(float anchorX, float anchorY);

    void setClickable(boolean clickable);

    void setEnabled(boolean enabled);

    void setItems(List<MultiPointItem> items);

    void setVisible(boolean visible);
}
