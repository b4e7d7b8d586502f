// Stands in for the AMap SDK type com.amap.api.maps.MapView: a plain FrameLayout that draws its map's
// overlays and passes touches to it. getMap() returns the same map every time.
// Lifecycle: onCreate, onResume, onPause hold nothing; onDestroy drops overlays and posts.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
  private final AMap map;

  public MapView(Context context) {
    this(context, null);
  }

  public MapView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setWillNotDraw(false);
    map = new AMap(this);
  }

  public AMap getMap() {
    return map;
  }

  public void onCreate(Bundle savedInstanceState) {
  }

  public void onResume() {
  }

  public void onPause() {
  }

  public void onDestroy() {
    map.destroy();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return map.onTouch(event);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    map.draw(canvas);
  }
}
