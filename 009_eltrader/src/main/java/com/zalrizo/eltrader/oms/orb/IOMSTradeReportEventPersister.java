/*
 * Remote persister interface, built on the VisiBroker CORBA object type, that starts and stops
 * persisting a given IOMSTradeReport and downloads a named report to an IOrbObserver.
 */
package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.orb.IOrbObserver;
import com.zalrizo.orb.OrbException;

public interface IOMSTradeReportEventPersister extends com.inprise.vbroker.CORBA.Object
{
  void startPersisting(IOMSTradeReport orbTradeReport, boolean fullPersist) throws OrbException;
  void stopPersisting(IOMSTradeReport orbTradeReport) throws OrbException;
  void downloadReport(java.lang.String tradeReportName, IOrbObserver observer) throws OrbException;
}
