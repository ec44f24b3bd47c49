/*
 * Holds a static init hook whose body does nothing when called.
 */
package com.pritevel.theme.service;

public abstract class ServiceHelper {

    // Intentionally empty.
    public static void init() {
    }
}
