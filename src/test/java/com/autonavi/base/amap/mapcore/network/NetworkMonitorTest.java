/*
 * Checks both sides of NetworkMonitor: static queries of the ConnectivityManager, and an instance
 * receiver that forwards connectivity broadcasts to one listener. Robolectric's shadow
 * connectivity manager supplies the network states, and broadcasts are delivered only when the
 * main looper is idled.
 */
package com.autonavi.base.amap.mapcore.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {
  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void connectedWhenActiveOrAnyOtherNetworkIsConnected() {
    ShadowConnectivityManager cm =
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    // All networks are cleared first, so only the networks set in this test count.
    cm.clearAllNetworks();
    NetworkInfo mobileDown = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
    cm.setActiveNetworkInfo(mobileDown);
    // The active network is down and no other network exists, so the result is not connected;
    // getActiveNetworkInfo still returns the down network.
    assertFalse(NetworkMonitor.isNetworkConnected(context));
    assertSame(mobileDown, NetworkMonitor.getActiveNetworkInfo(context));

    NetworkInfo wifiUp = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiUp);
    // A connected Wi-Fi network counts even though the active one is down, and
    // getActiveNetworkInfo then returns the Wi-Fi one instead.
    assertTrue(NetworkMonitor.isNetworkConnected(context));
    assertSame(wifiUp, NetworkMonitor.getActiveNetworkInfo(context));
  }

  @Test
  public void listenerHearsConnectivityChangesOnlyWhileEnabled() {
    List<Context> heard = new ArrayList<>();
    // The list gets one entry per listener call, holding the Context the listener is handed.
    NetworkMonitor.NetworkListener listener = heard::add;
    NetworkMonitor monitor = new NetworkMonitor();
    monitor.setListener(listener);
    monitor.setReceiverEnabled(context, true);
    // Enabling twice must not register twice: the single broadcast below has to give exactly one
    // call.
    monitor.setReceiverEnabled(context, true);

    context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, heard.size());

    // Once disabled, the broadcast reaches no listener, so the count stays at 1.
    monitor.setReceiverEnabled(context, false);
    context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, heard.size());
  }
}
