/*
 * Keeps one shared object per class name, or per class name plus argument strings, in a static
 * synchronized map, and creates it by reflection on first request. Creation failures are swallowed
 * and return null. Null is not cached, so the next call tries to create the object again.
 */
package com.solvotro.common.controller.instance;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 对象实例缓存
 * 
 */
public class InstanceCache {
	private static final String logTag = "InstanceCache";

	/**
	 * Keyed by class name in getInstance, and by class name plus "|"-joined argument toString
	 * values in getInstanceWithArgs.
	 */
	private static Map<String, Object> instances = Collections
			.synchronizedMap(new HashMap<String, Object>());

	public InstanceCache() {
	}

	@SuppressWarnings("unchecked")
	private static <T> T newInstance(Class<T> cls) {
		T t = null;
		try {
			// Needs an accessible no-argument constructor; otherwise the exception is caught and
			// null is returned.
			t = cls.newInstance();
		} catch (InstantiationException e) {
			String msg = "创建对象实例失败!" + e.toString();
		} catch (IllegalAccessException e) {
			String msg = "创建对象实例失败!" + e.toString();
		}
		return t;
	}

	@SuppressWarnings("unchecked")
	private static <T> T newInstanceWithArgs(Class<T> cls,
			Class<?>[] constructorTypes, Object[] constructorParams) {
		T t = null;
		try {
			// getConstructor finds only public constructors whose parameter types match
			// constructorTypes exactly; any failure falls to the catch blocks.
			Constructor<T> ctor = cls.getConstructor(constructorTypes);
			t = (T) ctor.newInstance(constructorParams);

		} catch (InstantiationException e) {
			String msg = "创建对象实例失败!" + e.toString();
		} catch (Exception e) {
			String msg = "创建对象实例失败!" + e.toString();
		}
		return t;
	}

	public static <T> T getInstance(Class<T> cls) {
		Object obj = null;
		synchronized (InstanceCache.class) {
			if (instances == null) {
				instances = Collections
						.synchronizedMap(new HashMap<String, Object>());
			}
		}
		// Lookup and creation run under the map's own lock, so concurrent callers for the same
		// class receive the same instance.
		synchronized (instances) {
			obj = instances.get(cls.getName());
			if (obj == null) {
				obj = newInstance(cls);
				if (obj != null) {
					instances.put(cls.getName(), obj);
				}
			}
		}

		return (T) obj;
	}

	/**
	 * 按类名和构造参数缓存实例，不存在时用给定构造方法创建
	 * 
	 * @param cls
	 * @param constructorTypes
	 * @param constructorParams
	 * @return
	 */
	public static <T> T getInstanceWithArgs(Class<T> cls,
			Class<?>[] constructorTypes, Object[] constructorParams) {
		Object obj = null;
		String cacheKey = cls.getName();
		synchronized (InstanceCache.class) {
			if (instances == null) {
				instances = Collections
						.synchronizedMap(new HashMap<String, Object>());
			}
		}
		synchronized (instances) {
			if (constructorParams != null) {
				// Each parameter must be non-null because toString is called on it. Example: a
				// class named Foo with arguments 3 and "a" is keyed "Foo|3|a".
				for (int idx = 0; idx < constructorParams.length; idx++) {
					cacheKey += "|" + constructorParams[idx].toString();
				}
			}
			obj = instances.get(cacheKey);
			if (obj == null) {
				obj = newInstanceWithArgs(cls, constructorTypes,
						constructorParams);
				if (obj != null) {
					instances.put(cacheKey, obj);
				}
			}
		}

		return (T) obj;
	}

	public static void clearInstances() {
		if (instances != null) {
			instances.clear();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Finalizing any InstanceCache object empties the static map shared by all callers.
		clearInstances();
		super.finalize();
	}
}
