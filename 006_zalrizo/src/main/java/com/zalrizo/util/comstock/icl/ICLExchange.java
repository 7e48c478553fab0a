/*
 * Describes one ICL exchange by its Id, plus an application code, a description, a volume
 * multiplier and a country, and compares exchanges by that Id alone. The nested Id holds the
 * exchange byte, an optional market byte and a string form of two hex digits optionally followed
 * by the market character; it can be built from bytes or parsed back from that string.
 */
package com.zalrizo.util.comstock.icl;

import com.zalrizo.util.comstock.IExchange;

/**
 * Class for manipulation of ICL exchanges.
 */
public class ICLExchange extends ICLMarket implements IExchange {
    
    public static final byte MIN_EXCHANGE_ID = (byte)0x06;
    public static final byte MAX_EXCHANGE_ID = (byte)0x1f;
    
    protected static final String CFG_CS_ID = "csId";
    protected static final String CFG_APP_ID = "appId";
    protected static final String CFG_COUNTRY = "country";
    protected static final String CFG_VOLUME_MULTIPLIER = "volumeMultiplier";
    protected static final String CFG_DESCRIPTION = "description";
    
    
    protected Id exchangeId_;
    protected String marketCode_;
    protected int volumeMultiplier_;
            
    protected String country_;
    
    /** Creates a new instance of ICLExchange. */
    public ICLExchange(Id exchangeId, String appCode, String desc, int volumeMultiplier, String country) {
        // The market byte goes to the parent; it is 0 when the Id was built without a market
        // character.
        super(exchangeId.marketId, desc);
        exchangeId_ = exchangeId;
        marketCode_ = appCode;
        volumeMultiplier_ = volumeMultiplier;
        country_ = country;
    }
    
    /* IExchange interface methods */
    
    public Object getProviderId() {
        return exchangeId_;
    }
    
    public String getAppId() {
        return marketCode_;
    }

    public int getVolumeMultiplier() {
        return volumeMultiplier_;
    }

    public String getCountry() {
        return country_;
    }

    /** Determine if exchanges are equal based on the ICL exchange id. */
    public boolean equals(Object obj) {
        if (null == obj || !(obj instanceof ICLExchange)) {
            return false;
        }
        // Delegates to Id.equals, so two exchanges match when their string ids match regardless of
        // letter case.
        return exchangeId_.equals(((ICLExchange)obj).exchangeId_);
    }
    
    public String toString() {
        return "ICLExchange [" + exchangeId_.stringId + "]";
    }
    
    /** Return true if exchangeId lies within the ICL exchange identifier range. */
    public static boolean isExchangeId(byte exchangeId) {
        // Bytes are signed, so any value from 0x80 up is negative and fails the lower bound.
        return (exchangeId >= MIN_EXCHANGE_ID && exchangeId <= MAX_EXCHANGE_ID);
    }
    
    /**
     * Class used to contain the ICL exchange identifier, optionally followed by a market ID
     * (a single lowercase ASCII alpha character).
     */
    public static class Id {
        private String stringId;
        private byte marketId;
        private byte id;
        
        public Id(byte exchangeId) {      
            char buf[] = new char[2];
            // Masking with 0xF after the shift strips sign extension: 0x9C >> 4 is -7, and -7 &
            // 0xF is 9. Character.forDigit gives lowercase hex, so 0x1A becomes "1a".
            buf[0] = Character.forDigit((exchangeId >> 4) & 0xF, 16);
            buf[1] = Character.forDigit((exchangeId) & 0xF, 16);
            this.stringId = new String(buf);
            this.id = exchangeId;
            this.marketId = 0;
        }
        
        public Id(byte exchangeId, byte marketId) {      
            char buf[] = new char[3];
            buf[0] = Character.forDigit((exchangeId >> 4) & 0xF, 16);
            buf[1] = Character.forDigit((exchangeId) & 0xF, 16);
            // The market byte is appended as a raw character; exchange 0x0B with market 'a' gives
            // "0ba".
            buf[2] = (char)marketId;
            this.stringId = new String(buf);
            this.id = exchangeId;
            this.marketId = marketId;
        }
        
        public Id(String exchangeId) {
            this.stringId = exchangeId;
            // The string must be non-empty, or charAt throws.
            char lastChar = exchangeId.charAt(exchangeId.length()-1);
            
            if (Character.isLowerCase(lastChar)) {
                // if last character lowercase then exchange and market specified
                try {
                    // For "0ba" the prefix "0b" parses to 11 and the market becomes 'a'.
                    this.id = (byte)Integer.parseInt(exchangeId.substring(0, exchangeId.length() - 1), 16);
                    this.marketId = (byte)lastChar;
                } catch (NumberFormatException ex) {
                    // A parse failure leaves a null string id, with id and marketId at 0.
                    stringId = null;
                }
            }
            else {
                // no lowercase character so should be id only
                try {
                    this.id = (byte)Integer.parseInt(exchangeId, 16);
                    this.marketId = 0;
                } catch (NumberFormatException ex) {
                    stringId = null;
                }
            }
        }
        
        public int getId() {
            // Returns the signed byte widened to int, so 0x9C is returned as -100.
            return this.id;
        }
        
        public String getStringId() {
            return this.stringId;
        }
        
        public boolean equals(Object obj) {
            if (null == obj || !(obj instanceof Id)) {
                return false;
            }
            // Matching ignores case, in line with hashCode lowercasing the same string.
            return stringId.equalsIgnoreCase(((Id)obj).stringId);
        }
        
        public int hashCode() {
            // Null ids all hash to -1.
            return stringId == null ? -1 : stringId.toLowerCase().hashCode();
        }
        
        public String toString() {
            return stringId;
        }
    }
    
}
