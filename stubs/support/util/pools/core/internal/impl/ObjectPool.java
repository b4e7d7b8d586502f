// Stands in for the outside fixed-size object pool support.util.pools.core.internal.impl.ObjectPool.
package support.util.pools.core.internal.impl;

import androidx.core.util.Pools;

/**
 * Holds at most maxPoolSize released objects; acquire returns null when none is held.
 */
public class ObjectPool<T> extends Pools.SimplePool<T> {
  public ObjectPool(int maxPoolSize) {
    super(maxPoolSize);
  }
}
