/*
 * Checked exception for malformed or unrecognised messages. It carries an integer type code from
 * the constants below next to the text message, and toString appends that code so a log line shows
 * both.
 */
package com.zalrizo.eltrader.engine;

public class ELTBadMessageFormatException extends Exception {
    
    public static final int UNKNOWN = 0;
    public static final int FIXTAG_NOT_FOUND_IN_ELEMENT = 1;
    public static final int FIXTAG_NOT_FOUND_IN_FIX = 2;
    public static final int WRONG_ELEMENT = 3;
    public static final int WRONG_INPUT_DATA = 4;
    public static final int UNKNOWN_MESSAGE_TYPE = 5;
    public static final int UNKNOWN_PROTOCOL_VERSION = 6;
    
    private int type_;
    
    /**
     * Use this when only the code matters; the message is set to the empty string.
     */
    public ELTBadMessageFormatException(int type) {
        this("", type);
    }
    
    /**
     * Message-only form; the type code falls back to UNKNOWN (0).
     */
    public ELTBadMessageFormatException(String message) {
        this(message, UNKNOWN);
    }
    
    public ELTBadMessageFormatException(String message, int type) {
        super(message);
        type_ = type;
    }
    
    public int getType() {
        return type_;
    }
    
    public String toString() {
        return super.toString() + " Type = " + type_;
    }
    
}
