package com.jalraria.doctor;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
