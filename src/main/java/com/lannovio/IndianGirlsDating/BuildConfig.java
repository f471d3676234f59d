package com.lannovio.IndianGirlsDating;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
