package uk.co.calteto.ccAzerbaijani;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
