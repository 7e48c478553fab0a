/*
 * Declares the same three operations as IOMSTradeReportEventPersister but without extending a
 * CORBA object type, so a plain Java class can implement them.
 */
package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.orb.IOrbObserver;
import com.zalrizo.orb.OrbException;

public interface IOMSTradeReportEventPersisterOperations 
{
  void startPersisting(IOMSTradeReport orbTradeReport, boolean fullPersist) throws OrbException;
  void stopPersisting(IOMSTradeReport orbTradeReport) throws OrbException;
  void downloadReport(java.lang.String tradeReportName, IOrbObserver observer) throws OrbException;
}
