package com.gardaza.k10;

public final class BuildConfig
{
    public final static boolean DEBUG = true;
}
