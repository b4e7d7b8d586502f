// Stand-in internals for the AMap SDK (no SDK counterpart): the markers, polygons and polylines one
// map holds, drawn plainly on a Canvas in z order and hit-tested for marker taps.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public final class Overlays {
  /** Maps a point to the view's pixels (the map's current projection). */
  public interface Screen {
    PointF at(LatLng p);
  }

  private final List<Item> items = new ArrayList<>();
  private final Runnable changed;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private MyLocationStyle style;
  private LatLng dot;

  /** changed runs after every change that alters the picture. */
  public Overlays(Runnable changed) {
    this.changed = changed;
  }

  public Marker marker(MarkerOptions o) {
    return add(new Marker(this, o));
  }

  public Polygon polygon(PolygonOptions o) {
    return add(new Polygon(this, o));
  }

  public Polyline polyline(PolylineOptions o) {
    return add(new Polyline(this, o));
  }

  /** The location dot: drawn at dot unless the style hides it. */
  public void myLocation(MyLocationStyle style, LatLng dot) {
    this.style = style;
    this.dot = dot;
    changed.run();
  }

  public void clear() {
    items.clear();
    changed.run();
  }

  public void draw(Canvas canvas, Screen screen) {
    List<Item> sorted = new ArrayList<>(items);
    sorted.sort((x, y) -> Float.compare(x.z, y.z));
    for (Item item : sorted) {
      if (item.visible) {
        paint.reset();
        paint.setAntiAlias(true);
        item.draw(canvas, screen, paint);
      }
    }
    if (dot != null && (style == null || style.show)) {
      PointF p = screen.at(dot);
      paint.reset();
      paint.setAntiAlias(true);
      paint.setColor(0xFF2F7CF6);
      canvas.drawCircle(p.x, p.y, 12, paint);
    }
  }

  /** The visible marker whose icon covers (x, y), topmost first; null if none. */
  public Marker markerAt(float x, float y, Screen screen) {
    Marker hit = null;
    for (Item item : items) {
      if (item instanceof Marker && item.visible && ((Marker) item).covers(x, y, screen)
          && (hit == null || item.z >= hit.z)) {
        hit = (Marker) item;
      }
    }
    return hit;
  }

  private <T extends Item> T add(T item) {
    items.add(item);
    changed.run();
    return item;
  }

  static Path path(List<LatLng> points, Screen screen, boolean close) {
    Path path = new Path();
    for (int i = 0; i < points.size(); i++) {
      PointF p = screen.at(points.get(i));
      if (i == 0) {
        path.moveTo(p.x, p.y);
      } else {
        path.lineTo(p.x, p.y);
      }
    }
    if (close) {
      path.close();
    }
    return path;
  }

  /** One overlay. Transient: the app's Gson models hold overlays and must skip their state. */
  abstract static class Item {
    final transient Overlays owner;
    transient boolean visible = true;
    transient float z;

    Item(Overlays owner, float z) {
      this.owner = owner;
      this.z = z;
    }

    abstract void draw(Canvas canvas, Screen screen, Paint paint);

    void changed() {
      owner.changed.run();
    }

    public void remove() {
      if (owner.items.remove(this)) {
        owner.changed.run();
      }
    }
  }
}
