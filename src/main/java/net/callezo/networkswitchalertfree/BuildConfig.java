package net.callezo.networkswitchalertfree;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
