package com.selvanex.nees;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
