/*
 * Adapter whose only operation is disconnect().
 */
package com.zalrizo.eltrader.oms;

public interface IOMSInwardInternalInfoServerAdapter {

    public abstract void disconnect();

}
