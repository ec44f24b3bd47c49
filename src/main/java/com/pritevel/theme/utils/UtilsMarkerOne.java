/*
 * Declares only an empty abstract class, without any fields or methods.
 */
package com.pritevel.theme.utils;

public abstract class UtilsMarkerOne {
}
