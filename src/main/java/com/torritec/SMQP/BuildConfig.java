package com.torritec.SMQP;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
