/*
 * Holds a static reset hook whose body does nothing when called.
 */
package com.lannera.melmelix.service;

public abstract class VpnStartHelper {
    public static void reset() {}
}
