// Stands in for the AMap SDK type com.amap.api.maps.model.Polyline (the map makes them). Lists are
// copied in and out, so a caller may keep changing the list it handed over.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends Overlays.Item {
  private transient List<LatLng> points;
  private final transient int color;
  private final transient float width;
  private final transient boolean roundJoin;

  Polyline(Overlays owner, PolylineOptions o) {
    super(owner, o.zIndex);
    points = new ArrayList<>(o.points);
    color = o.color;
    width = o.width;
    roundJoin = o.roundJoin;
  }

  public void setPoints(List<LatLng> points) {
    this.points = new ArrayList<>(points);
    changed();
  }

  public List<LatLng> getPoints() {
    return new ArrayList<>(points);
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
    changed();
  }

  @Override
  void draw(Canvas canvas, Overlays.Screen screen, Paint paint) {
    if (points.size() < 2) {
      return;
    }
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(color);
    paint.setStrokeWidth(width);
    paint.setStrokeJoin(roundJoin ? Paint.Join.ROUND : Paint.Join.MITER);
    paint.setStrokeCap(roundJoin ? Paint.Cap.ROUND : Paint.Cap.BUTT);
    canvas.drawPath(Overlays.path(points, screen, false), paint);
  }
}
