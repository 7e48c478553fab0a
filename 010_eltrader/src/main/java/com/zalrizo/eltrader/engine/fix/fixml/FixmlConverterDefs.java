/*
 * Gathers the constants that the FIX/FIXML converters of this package share. CUSTOM_SECTION_PATH
 * and CUSTOM_SECTION_REP_LIST are parallel arrays, so the flag at index i tells whether path
 * element i repeats.
 */
package com.zalrizo.eltrader.engine.fix.fixml;

/**
 * Constants shared by the FIX/FIXML converter classes.
 */
final class FixmlConverterDefs {

    /** Dependency tag of a compound structure that depends on no other field. */
    public static final Integer NOT_DEPENDS_ON_TAG = new Integer(-1);

    /** FIXTag attribute default that marks the element of a message type. */
    public static final String MESSAGE_TAG = "35";

    /** Path of the FIXML section that holds the custom (user-defined) fields. */
    public static final String[] CUSTOM_SECTION_PATH = new String[]{"Custom"};

    /** Repeating flags of CUSTOM_SECTION_PATH: the custom section does not repeat. */
    public static final Object[] CUSTOM_SECTION_REP_LIST = new Object[]{Boolean.FALSE};

    /**
     * Private, so the holder is never instantiated.
     */
    private FixmlConverterDefs() {
    }
}
