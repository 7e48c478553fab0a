/*
 * Holds one configured request: its type string mapped to a numeric code, and the source names it
 * applies to.
 */
package com.zalrizo.util.comstock;

public class ComStockRequestInfo {
    public static final String CFG_REQUEST_TYPE_TRANSACTION_STR = "transaction";
    public static final String CFG_REQUEST_TYPE_QUOTE_DEPTH_STR = "quotedepth";

    public static final int CFG_REQUEST_TYPE_UNKNOWN = 0;
    public static final int CFG_REQUEST_TYPE_TRANSACTION = 1;
    public static final int CFG_REQUEST_TYPE_QUOTE_DEPTH = 2;

    protected int type_;
    protected String [] sources_;
    
    /**
     * Calling equals on the constants lets a null type map to CFG_REQUEST_TYPE_UNKNOWN without
     * throwing, and matching is case-sensitive, so "Transaction" is also unknown.
     */
    public ComStockRequestInfo(String type, String [] sources) {
        if (CFG_REQUEST_TYPE_TRANSACTION_STR.equals(type))
            type_ = CFG_REQUEST_TYPE_TRANSACTION;
        else if (CFG_REQUEST_TYPE_QUOTE_DEPTH_STR.equals(type))
            type_ = CFG_REQUEST_TYPE_QUOTE_DEPTH;
        else
            type_ = CFG_REQUEST_TYPE_UNKNOWN;
        // The array is kept as passed, and getSources returns that same array.
        sources_ = sources;
    }

    public int getType() {
        return type_;
    }
    
    public String[] getSources() {
        return sources_;
    }

    public String toString() {
        // Only the numeric type appears, for example ComStockRequestInfo(1) for a transaction
        // request.
        return "ComStockRequestInfo(" + type_ + ")";
    }
}
