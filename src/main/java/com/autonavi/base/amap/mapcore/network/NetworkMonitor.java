package com.autonavi.base.amap.mapcore.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.ref.WeakReference;

public class NetworkMonitor {

	/**
	 * True only when some network info exists and reports itself connected.
	 */
	public static boolean isNetworkConnected(Context paramContext) {
		NetworkInfo localNetworkInfo = getActiveNetworkInfo(paramContext);
		return (localNetworkInfo != null) && (localNetworkInfo.isConnected());
	}

	/**
	 * Set to the requested value at the end of every setReceiverEnabled call.
	 */
	private boolean registered = false;
	private ConnectivityReceiver receiver = null;
	/**
	 * The receiver captures the listener when it is built, so set the listener before enabling.
	 */
	private NetworkListener listener;

	public void setReceiverEnabled(Context paramContext, boolean paramBoolean) {
		if (paramBoolean) {
			// Enabling while already registered does nothing, which avoids a second registration.
			if (!this.registered) {
				IntentFilter localIntentFilter = new IntentFilter();
				localIntentFilter
						.addAction("android.net.conn.CONNECTIVITY_CHANGE");
				if (this.receiver == null) {
					this.receiver = new ConnectivityReceiver(this.listener);
				}
				// Android requires unregistering with the same context used here.
				paramContext.registerReceiver(this.receiver, localIntentFilter);
			}
		} else if ((this.registered) && (this.receiver != null)) {
			paramContext.unregisterReceiver(this.receiver);
			// Dropped so the next enable builds a receiver carrying the current listener.
			this.receiver = null;
		}
		this.registered = paramBoolean;
	}

	// Prefers the active network if connected, then any connected one, else the active one.
	public static NetworkInfo getActiveNetworkInfo(Context paramContext) {
		try {
			ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext
					.getSystemService("connectivity");
			if (localConnectivityManager == null) {
				return null;
			}
			NetworkInfo localNetworkInfo2 = localConnectivityManager
					.getActiveNetworkInfo();
			if ((localNetworkInfo2 != null) && (localNetworkInfo2.isConnected())) {
				return localNetworkInfo2;
			}

			NetworkInfo[] localNetworkInfoArray = localConnectivityManager
					.getAllNetworkInfo();
			if (localNetworkInfoArray == null) {
				return null;
			}
			for (int i = 0; i < localNetworkInfoArray.length; i++) {
				// Null entries in the array are skipped.
				if ((localNetworkInfoArray[i] != null)
						&& (localNetworkInfoArray[i].isConnected())) {
					return localNetworkInfoArray[i];
				}
			}
			// No connected network was found, so this returns the active info, which may be null
			// or disconnected.
			return localNetworkInfo2;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return null;
	}

	public void setListener(NetworkListener localAdsListener) {
		this.listener = localAdsListener;
	}

	public static abstract interface NetworkListener {
		public abstract void onNetworkChanged(Context paramContext);
	}

	static class ConnectivityReceiver extends BroadcastReceiver {
		WeakReference<NetworkMonitor.NetworkListener> listenerRef = null;

		public ConnectivityReceiver(
				NetworkMonitor.NetworkListener paramNetworkListener) {
			// Held weakly so the receiver does not keep the listener alive; once it is collected,
			// broadcasts are ignored.
			this.listenerRef = new WeakReference<>(paramNetworkListener);
		}

		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			if ((this.listenerRef != null)
					&& (this.listenerRef.get() != null)) {
				this.listenerRef.get()
						.onNetworkChanged(paramContext);
			}
		}
	}
}
