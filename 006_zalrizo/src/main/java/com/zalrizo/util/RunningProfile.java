/*
 * A static, uninstantiable reader of two system properties, which are read again on every call.
 */
package com.zalrizo.util;

/**
 * How the process runs, from system properties: in production mode (the default) or in
 * development, where extra code checks are made ("-DcodeChecked=true").
 */
public class RunningProfile
{
    /** System property: true turns on the extra checks of the code (assertions of the developers). */
    public static final String CODE_CHECKED_PROPERTY = "codeChecked";
    /** System property: false runs the process in development mode. */
    public static final String PRODUCTION_MODE_PROPERTY = "productionMode";

    private RunningProfile()
    {
    }

    public static boolean isCodeChecked()
    {
        // Boolean.getBoolean is true only for the text "true" in any case; a missing or different
        // value means no extra checks.
        return Boolean.getBoolean(CODE_CHECKED_PROPERTY);
    }

    public static boolean isInProductionMode()
    {
        // Anything but "false" in any case keeps production mode, including a missing property;
        // "no", for example, still returns true.
        return !"false".equalsIgnoreCase(System.getProperty(PRODUCTION_MODE_PROPERTY, "true"));
    }
}
