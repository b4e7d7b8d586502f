/*
 * Wraps a string with its creation time in whole seconds and reuses instances through one static
 * pool of up to 30, so callers obtain, use, then recycle.
 */
package com.autonavi.base.ae.gmap.pool;

import androidx.core.util.Pools;

public class PooledString {
	private static final Pools.SimplePool<PooledString> pool = new Pools.SimplePool<>(30);
	public long timestamp = 0L;
	public String text;
	public PooledString(String text) {
		assign(text);
	}

	// Timestamp is stored in seconds.
	private void assign(String text) {
		this.text = text;
		this.timestamp = (System.currentTimeMillis() / 1000L);
	}

	public static PooledString obtain(String text) {
		PooledString pooled = pool.acquire();
		if (pooled != null) {
			pooled.assign(text);
			return pooled;
		}
		return new PooledString(text);
	}

	/**
	 * Fields are cleared before release so a pooled instance keeps no stale text; if the pool is
	 * full, release returns false and the instance is dropped.
	 */
	public void recycle() {
		this.text = null;
		this.timestamp = 0L;
		pool.release(this);
	}
}
