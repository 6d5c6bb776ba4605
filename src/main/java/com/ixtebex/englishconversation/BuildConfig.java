package com.ixtebex.englishconversation;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
