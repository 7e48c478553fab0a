/*
 * Divides the non-negative int range into five consecutive bands, one per message-id kind, and
 * maps an id back to its kind. Each constant holds an inclusive lower and upper bound, and
 * getMessageIdType tests the constants one after another.
 */
package com.zalrizo.eltrader.engine.util;

import com.zalrizo.util.enums.NamedEnum;

public final class ELTMessageIDType extends NamedEnum
{
    /**
     * From low to high: APP_TO 0x00000000..0x1FFFFFFE, APP_FROM 0x1FFFFFFF..0x3FFFFFFE, ADDMIN_TO
     * 0x3FFFFFFF..0x4FFFFFFE, ADMIN_FROM 0x4FFFFFFF..0x5FFFFFFE, RESENT 0x5FFFFFFF..0x7FFFFFFF.
     * Each band starts one above the previous end, so none overlap and together they cover 0
     * through Integer.MAX_VALUE.
     */
    public static final ELTMessageIDType ADMIN_FROM_COUNTERPARTY = new
            ELTMessageIDType("ADMIN_FROM_COUNTERPARTY", 0x4FFFFFFF, 0x5FFFFFFE);
    public static final ELTMessageIDType ADDMIN_TO_COUNTERPARTY = new
            ELTMessageIDType("ADDMIN_TO_COUNTERPARTY", 0x3FFFFFFF, 0x4FFFFFFE);
    public static final ELTMessageIDType APP_FROM_COUNTERPARTY = new
            ELTMessageIDType("APP_FROM_COUNTERPARTY", 0x1FFFFFFF, 0x3FFFFFFE);
    public static final ELTMessageIDType APP_TO_COUNTERPARTY= new
            ELTMessageIDType("APP_TO_COUNTERPARTY", 0x00000000, 0x1FFFFFFE);
    public static final ELTMessageIDType RESENT = new
            ELTMessageIDType("RESENT", 0x5FFFFFFF, 0x7fffffff);

    /**
     * The bands do not overlap, so the test order does not change the answer; for example
     * 0x20000000 lands in APP_FROM_COUNTERPARTY, while any negative id matches no band and throws
     * IllegalArgumentException.
     */
    public static final ELTMessageIDType getMessageIdType(int messageId)
    {
        if(ADMIN_FROM_COUNTERPARTY.doesBelong(messageId))
            return ADMIN_FROM_COUNTERPARTY;
        else if(ADDMIN_TO_COUNTERPARTY.doesBelong(messageId))
            return ADDMIN_TO_COUNTERPARTY;
        else if(APP_FROM_COUNTERPARTY.doesBelong(messageId))
            return APP_FROM_COUNTERPARTY;
        else if(APP_TO_COUNTERPARTY.doesBelong(messageId))
            return APP_TO_COUNTERPARTY;
        else if(RESENT.doesBelong(messageId))
            return RESENT;
        else
            throw new IllegalArgumentException("Message id: " + messageId +
                  " is invalid.");
    }

    //fields
    private int initialId_;
    private int maxId_;
    
    //public
    public final int getInitialId()
    {
        return this.initialId_;
    }
    
    public final int getMaxId()
    {
        return this.maxId_;
    }
    
    public final boolean doesBelong(int messageId)
    {
        // Both bounds are inclusive.
        return this.initialId_ <= messageId && this.maxId_ >= messageId;
    }

    //private
    private ELTMessageIDType(String name, int initialId, int maxId)
    {
        super(name);
        this.initialId_ = initialId;
        this.maxId_ = maxId;
    }

}
