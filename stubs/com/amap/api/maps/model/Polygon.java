// Stands in for the AMap SDK type com.amap.api.maps.model.Polygon (the map makes them): contains is an
// even-odd ray test on lat/lng, for field-sized shapes; setPoints and getPoints copy the list.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * Each setter replaces state and calls changed() so the owning Overlays repaints; stroke color,
 * width and join are fixed at creation here, whereas the SDK's Polygon also offers setStrokeColor
 * and setStrokeWidth.
 */
public class Polygon extends Overlays.Item {
  private transient List<LatLng> points;
  private transient int fillColor;
  private final transient int strokeColor;
  private final transient float strokeWidth;
  private final transient boolean roundJoin;

  Polygon(Overlays owner, PolygonOptions o) {
    super(owner, o.zIndex);
    points = new ArrayList<>(o.points);
    fillColor = o.fillColor;
    strokeColor = o.strokeColor;
    strokeWidth = o.strokeWidth;
    roundJoin = o.roundJoin;
  }

  public boolean contains(LatLng p) {
    boolean inside = false;
    int n = points.size();
    if (p == null || n < 3) {
      return false;
    }
    for (int i = 0, j = n - 1; i < n; j = i++) {
      LatLng a = points.get(i);
      LatLng b = points.get(j);
      if ((a.latitude > p.latitude) != (b.latitude > p.latitude)
          && p.longitude < a.longitude
              + (b.longitude - a.longitude) * (p.latitude - a.latitude) / (b.latitude - a.latitude)) {
        inside = !inside;
      }
    }
    return inside;
  }

  public void setFillColor(int color) {
    fillColor = color;
    changed();
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
    changed();
  }

  public void setPoints(List<LatLng> points) {
    this.points = new ArrayList<>(points);
    changed();
  }

  public List<LatLng> getPoints() {
    return new ArrayList<>(points);
  }

  @Override
  void draw(Canvas canvas, Overlays.Screen screen, Paint paint) {
    if (points.size() < 2) {
      return;
    }
    Path path = Overlays.path(points, screen, true);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(fillColor);
    canvas.drawPath(path, paint);
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(strokeColor);
    paint.setStrokeWidth(strokeWidth);
    paint.setStrokeJoin(roundJoin ? Paint.Join.ROUND : Paint.Join.MITER);
    canvas.drawPath(path, paint);
  }
}
