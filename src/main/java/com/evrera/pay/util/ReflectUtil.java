/*
 * Creates an object by class name through a public constructor, returning null when reflection
 * fails.
 */
package com.evrera.pay.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ReflectUtil {

    private static final String logTag = "ReflectUtil";

    private ReflectUtil() {
    }

    /**
     * The public constructor must match argTypes exactly, and params are passed in the same order.
     * A missing class or constructor, an abstract class, access failure or an exception thrown by
     * the constructor is logged and gives null; a params mismatch throws IllegalArgumentException,
     * which is not caught.
     */
    public static Object createInstance(String className, Object[] params, Class... argTypes) {
        Object obj = null;
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?> ctor = clazz.getConstructor(argTypes);
            obj = ctor.newInstance(params);
        } catch (ClassNotFoundException e) {
            UmfLog.e(logTag, e.getMessage(), e);
        } catch (NoSuchMethodException e) {
            UmfLog.e(logTag, e.getMessage(), e);
        } catch (InstantiationException e) {
            UmfLog.e(logTag, e.getMessage(), e);
        } catch (IllegalAccessException e) {
            UmfLog.e(logTag, e.getMessage(), e);
        } catch (InvocationTargetException e) {
            UmfLog.e(logTag, e.getMessage(), e);
        }

        return obj;
    }

}
