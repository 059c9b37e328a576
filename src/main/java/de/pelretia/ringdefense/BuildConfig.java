package de.pelretia.ringdefense;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
