package com.syrano.eshop;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
