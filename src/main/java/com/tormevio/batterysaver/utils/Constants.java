/*
 * Holds one shared string constant, SH_PREFERENCES, for other classes.
 */
package com.tormevio.batterysaver.utils;

public class Constants {
    public static final String SH_PREFERENCES = "MisPreferencias";
}
