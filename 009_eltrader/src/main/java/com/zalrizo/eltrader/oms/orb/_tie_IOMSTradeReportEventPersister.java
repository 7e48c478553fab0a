/*
 * Server-side tie for the event persister interface. The inherited base class dispatches requests
 * to these three methods, which forward their arguments unchanged to the wrapped
 * IOMSTradeReportEventPersisterOperations object and let any OrbException propagate.
 */
package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.orb.IOrbObserver;

public class _tie_IOMSTradeReportEventPersister extends _IOMSTradeReportEventPersisterImplBase
{
    /**
     * Set by a constructor and never changed afterwards; it must be non-null because each method
     * calls it directly.
     */
    private IOMSTradeReportEventPersisterOperations _delegate;
    
    public _tie_IOMSTradeReportEventPersister (IOMSTradeReportEventPersisterOperations delegate, String name) {
        super(name);
        this._delegate = delegate;
    }
    public _tie_IOMSTradeReportEventPersister (IOMSTradeReportEventPersisterOperations delegate) {
        this._delegate = delegate;
    }
    public IOMSTradeReportEventPersisterOperations _delegate () {
        return this._delegate;
    }
    public void startPersisting (IOMSTradeReport reportServer, boolean cacheReport)
        throws com.zalrizo.orb.OrbException {
        _delegate.startPersisting(reportServer, cacheReport);
    }
    public void stopPersisting (IOMSTradeReport reportServer)
        throws com.zalrizo.orb.OrbException {
        _delegate.stopPersisting(reportServer);
    }
    public void downloadReport (String reportServerName, IOrbObserver reportDestination)
        throws com.zalrizo.orb.OrbException {
        _delegate.downloadReport(reportServerName, reportDestination);
    }
}
