// Stands in for the AMap SDK type com.amap.api.maps.model.Marker (the map makes them). Without an icon it
// draws a plain 24 px dot.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public class Marker extends Overlays.Item {
  private static final int PLAIN_SIZE = 24;
  private transient LatLng position;
  private transient float anchorU;
  private transient float anchorV;
  private transient BitmapDescriptor icon;

  Marker(Overlays owner, MarkerOptions o) {
    super(owner, 0);
    position = o.position;
    anchorU = o.anchorU;
    anchorV = o.anchorV;
    icon = o.icon;
  }

  public void setIcon(BitmapDescriptor icon) {
    this.icon = icon;
    changed();
  }

  public void setAnchor(float u, float v) {
    anchorU = u;
    anchorV = v;
    changed();
  }

  public void setZIndex(float zIndex) {
    z = zIndex;
    changed();
  }

  public void setPosition(LatLng position) {
    this.position = position;
    changed();
  }

  public LatLng getPosition() {
    return position;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
    changed();
  }

  public ArrayList<BitmapDescriptor> getIcons() {
    ArrayList<BitmapDescriptor> icons = new ArrayList<>(1);
    if (icon != null) {
      icons.add(icon);
    }
    return icons;
  }

  private RectF rect(Overlays.Screen screen) {
    PointF p = screen.at(position);
    boolean hasBitmap = icon != null && icon.bitmap != null;
    float w = hasBitmap ? icon.bitmap.getWidth() : PLAIN_SIZE;
    float h = hasBitmap ? icon.bitmap.getHeight() : PLAIN_SIZE;
    float left = p.x - anchorU * w;
    float top = p.y - anchorV * h;
    return new RectF(left, top, left + w, top + h);
  }

  boolean covers(float x, float y, Overlays.Screen screen) {
    return position != null && rect(screen).contains(x, y);
  }

  @Override
  void draw(Canvas canvas, Overlays.Screen screen, Paint paint) {
    if (position == null) {
      return;
    }
    RectF r = rect(screen);
    if (icon != null && icon.bitmap != null) {
      canvas.drawBitmap(icon.bitmap, r.left, r.top, paint);
    } else {
      // With no icon, this stub draws a 24 px red dot, where the AMap SDK shows its default marker
      // icon.
      paint.setColor(0xFFE53935);
      canvas.drawOval(r, paint);
    }
  }
}
