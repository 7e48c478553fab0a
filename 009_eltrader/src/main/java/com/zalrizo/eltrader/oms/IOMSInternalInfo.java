/*
 * Message id source: store a given id, or take the next one.
 */
package com.zalrizo.eltrader.oms;

public interface IOMSInternalInfo {    

    public abstract void setMessageId(int messageId);

    public abstract int getNextMessageId();

}
