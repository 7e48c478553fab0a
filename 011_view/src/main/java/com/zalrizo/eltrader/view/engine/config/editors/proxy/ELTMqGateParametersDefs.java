/*
 * String constants for MQ gate settings: four handle modes, five persister types, a
 * disabled-tracing value and one placeholder label. The private constructor keeps this holder from
 * being instantiated.
 */
package com.zalrizo.eltrader.view.engine.config.editors.proxy;

public class ELTMqGateParametersDefs {

    public static final String MQ_HANDLE_MODE_ON = "on";
    public static final String MQ_HANDLE_MODE_OFF = "off";
    public static final String MQ_HANDLE_MODE_DEFAULT = "default";
    public static final String MQ_HANDLE_MODE_INHERITED = "inherited";

    public static final String PERSISTER_TYPE_JDBC = "jdbc";
    public static final String PERSISTER_TYPE_XML = "xml";
    public static final String PERSISTER_TYPE_IN_MEMORY = "inmem";
    public static final String PERSISTER_TYPE_NONE = "none";
    public static final String PERSISTER_TYPE_INHERITED = "inherited";

    public static final String MQ_TRACING_DISABLED = "disabled";

    /**
     * Unlike the other constants, this is readable label text rather than a short keyword.
     */
    public static final String USE_FIX_CONNECTION_SETTINGS = "<use FIX connection setting>";


    private ELTMqGateParametersDefs() {
    }
}
