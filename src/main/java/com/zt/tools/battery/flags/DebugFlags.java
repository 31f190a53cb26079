/*
 * Compile-time constants, all true, so every feature they gate is on. As static final booleans
 * they are inlined into the code that reads them.
 */
package com.zt.tools.battery.flags;

/**
 * Which settings this build offers; the commands read these in their constructors.
 */
public class DebugFlags {
    public static final boolean autoSync = true;
    public static final boolean bluetooth = true;
    public static final boolean vibrate = true;
    public static final boolean wifi = true;
    public static final boolean extendedModes = true;
    public static final boolean hapticFeedbackSupported = true;
    public static final boolean mobileDataSupported = true;
    public static final boolean enabledFeature = true;
}
