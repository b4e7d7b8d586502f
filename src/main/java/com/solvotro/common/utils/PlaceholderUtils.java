/*
 * Declares an empty utility class with no fields or methods.
 */
package com.solvotro.common.utils;

public class PlaceholderUtils {
}
