/*
 * Holds a static tablet flag that JalvizoModule's constructor writes.
 */
package com.jalvizo;

/**
 * Device facts that the host sets before any request is built. DeviceInfo reads isTablet once.
 */
public class DeviceState {

    public static boolean isTablet;

}
