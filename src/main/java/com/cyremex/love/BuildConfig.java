package com.cyremex.love;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
