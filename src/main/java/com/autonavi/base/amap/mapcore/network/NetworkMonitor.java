/*
 * Checks connectivity and optionally delivers connectivity-change broadcasts to one listener. The
 * static helpers query ConnectivityManager; an instance registers a receiver for the
 * connectivity-change action that forwards each broadcast to the listener through a weak
 * reference. Call setListener before enabling, because the receiver captures the listener when it
 * is built.
 */
package com.autonavi.base.amap.mapcore.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.ref.WeakReference;

public class NetworkMonitor {

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Null info, from a missing manager, no networks or a caught exception, counts as
		// disconnected.
		return (info != null) && (info.isConnected());
	}

	/**
	 * Stops repeated enables from registering twice and stops disables from unregistering a
	 * receiver that was never registered.
	 */
	private boolean registered = false;
	private ConnectivityReceiver receiver = null;
	private NetworkListener listener;

	public void setReceiverEnabled(Context context, boolean enabled) {
		if (enabled) {
			if (!this.registered) {
				IntentFilter filter = new IntentFilter();
				filter
						.addAction("android.net.conn.CONNECTIVITY_CHANGE");
				if (this.receiver == null) {
					this.receiver = new ConnectivityReceiver(this.listener);
				}
				context.registerReceiver(this.receiver, filter);
			}
		} else if ((this.registered) && (this.receiver != null)) {
			// Dropping the receiver means the next enable builds a new one bound to whatever
			// listener is set then.
			context.unregisterReceiver(this.receiver);
			this.receiver = null;
		}
		this.registered = enabled;
	}

	// Prefers the active network if connected, then any connected one, else the active one.
	public static NetworkInfo getActiveNetworkInfo(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager == null) {
				return null;
			}
			NetworkInfo active = manager
					.getActiveNetworkInfo();
			if ((active != null) && (active.isConnected())) {
				return active;
			}

			// Fallback scan: with the active entry disconnected and the second of three entries
			// connected, the second is returned.
			NetworkInfo[] all = manager
					.getAllNetworkInfo();
			if (all == null) {
				return null;
			}
			for (int i = 0; i < all.length; i++) {
				if ((all[i] != null)
						&& (all[i].isConnected())) {
					return all[i];
				}
			}
			// With no connected network, the disconnected active entry is returned, or null if
			// there is none.
			return active;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setListener(NetworkListener listener) {
		this.listener = listener;
	}

	public static abstract interface NetworkListener {
		public abstract void onNetworkChanged(Context context);
	}

	static class ConnectivityReceiver extends BroadcastReceiver {
		/**
		 * The receiver does not keep the listener alive; once it is collected, broadcasts are
		 * silently ignored.
		 */
		WeakReference<NetworkMonitor.NetworkListener> listenerRef = null;

		public ConnectivityReceiver(
				NetworkMonitor.NetworkListener listener) {
			this.listenerRef = new WeakReference<>(listener);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if ((this.listenerRef != null)
					&& (this.listenerRef.get() != null)) {
				this.listenerRef.get()
						.onNetworkChanged(context);
			}
		}
	}
}
