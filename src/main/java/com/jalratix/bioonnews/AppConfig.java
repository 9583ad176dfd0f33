/*
 * Holds fixed constants for the release build: debug flag, package name, build type, and version
 * code and name.
 */
package com.jalratix.bioonnews;

/**
 * Build constants of the release build.
 */
public final class AppConfig {

    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "com.jalratix.bioonnews";

    public static final String BUILD_TYPE = "release";

    public static final int VERSION_CODE = 43;

    public static final String VERSION_NAME = "6.5.9";
}
