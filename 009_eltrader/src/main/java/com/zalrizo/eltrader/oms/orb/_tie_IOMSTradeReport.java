/*
 * Server-side tie that serves the trade report interface by forwarding each call to an
 * IOMSTradeReportOperations delegate. Holder parameters are passed through as the same objects, so
 * any values the delegate stores in them remain in those objects after the call. The observer
 * methods reach the same delegate through a cast.
 */
package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.orb.IOrbObservableOperations;
import com.zalrizo.orb.IOrbObserver;

public class _tie_IOMSTradeReport extends _IOMSTradeReportImplBase
{
    /**
     * Assigned once by a constructor and dereferenced by every method, so it must be non-null
     * before any request is dispatched.
     */
    private IOMSTradeReportOperations _delegate;
    
    public _tie_IOMSTradeReport (IOMSTradeReportOperations delegate, String name) {
        super(name);
        this._delegate = delegate;
    }
    public _tie_IOMSTradeReport (IOMSTradeReportOperations delegate) {
        this._delegate = delegate;
    }
    public IOMSTradeReportOperations _delegate () {
        return this._delegate;
    }
    public String getName () {
        return _delegate.getName();
    }
    /**
     * Has no throws clause, which matches the one-way stub call that never reads a reply.
     */
    public void setFields (OMSDFieldSet fields[]) {
        _delegate.setFields(fields);
    }
    public void getStructure (OMSDTradeReportTreeHolder tree)
        throws com.zalrizo.orb.OrbException {
        _delegate.getStructure(tree);
    }
    public void getFields (OMSDFieldsHolder fields)
        throws com.zalrizo.orb.OrbException {
        _delegate.getFields(fields);
    }
    public void getPortfolioIds (com.zalrizo.orb.IntegerValueListHolder portfolioIds, org.omg.CORBA.BooleanHolder useSubportfolios)
        throws com.zalrizo.orb.OrbException {
        _delegate.getPortfolioIds(portfolioIds, useSubportfolios);
    }
    public void getSpec (OMSDTradeReportSpecHolder spec)
        throws com.zalrizo.orb.OrbException {
        _delegate.getSpec(spec);
    }
    public void getData (OMSDTradeReportDataRequest dataRequests[], OMSDTradeReportDataHolder reportData)
        throws com.zalrizo.orb.OrbException {
        _delegate.getData(dataRequests, reportData);
    }
    public void requestDataAndStructure (String stateTopicName, OMSDTradeReportDataRequest dataRequests[])
        throws com.zalrizo.orb.OrbException {
        _delegate.requestDataAndStructure(stateTopicName, dataRequests);
    }
    public void requestData (String stateTopicName, OMSDTradeReportDataRequest dataRequests[])
        throws com.zalrizo.orb.OrbException {
        _delegate.requestData(stateTopicName, dataRequests);
    }
    public void initializeConnection (String stateTopicName)
        throws com.zalrizo.orb.OrbException {
        _delegate.initializeConnection(stateTopicName);
    }
    public void connectionInitialized (String stateTopicName)
        throws com.zalrizo.orb.OrbException {
        _delegate.connectionInitialized(stateTopicName);
    }

    /**
     * Casts the delegate to IOrbObservableOperations on every call, so a delegate that does not
     * implement that interface throws ClassCastException here rather than at construction.
     */
    public void addObserver(final IOrbObserver observer)
            throws com.zalrizo.orb.OrbException
    {
        ((IOrbObservableOperations) _delegate).addObserver(observer);
    }

    /**
     * Uses the same cast as addObserver and so places the same requirement on the delegate.
     */
    public void removeObserver(final IOrbObserver observer)
            throws com.zalrizo.orb.OrbException
    {
        ((IOrbObservableOperations) _delegate).removeObserver(observer);
    }

}
