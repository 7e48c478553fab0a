/*
 * Listener with one callback, onOMSChanged(), for OMS changes.
 */
package com.zalrizo.eltrader.oms;

public interface IOMSListener {

    public abstract void onOMSChanged();

}
