/*
 * Declares the operations of IOMSTradeReport without the CORBA object base, extending
 * IOrbObservableOperations instead of IOrbObservable so a plain class can implement them. The
 * method list matches IOMSTradeReport one for one.
 */
package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.orb.IOrbObservableOperations;
import com.zalrizo.orb.IntegerValueListHolder;
import com.zalrizo.orb.OrbException;

public interface IOMSTradeReportOperations extends IOrbObservableOperations
{
  java.lang.String getName();
  void setFields(OMSDFieldSet[] newFields);
  void getStructure(OMSDTradeReportTreeHolder structure) throws OrbException;
  void getFields(OMSDFieldsHolder fields) throws OrbException;
  /**
   * Fills two holders: the portfolio id list and the isSlave flag.
   */
  void getPortfolioIds(IntegerValueListHolder portfolioIds, org.omg.CORBA.BooleanHolder isSlave) throws OrbException;
  void getSpec(OMSDTradeReportSpecHolder spec) throws OrbException;
  void getData(OMSDTradeReportDataRequest[] requests, OMSDTradeReportDataHolder data) throws OrbException;
  /**
   * Takes the report name together with the data requests; requestData takes the same parameters.
   */
  void requestDataAndStructure(java.lang.String tradeReportName, OMSDTradeReportDataRequest[] requests) throws OrbException;
  void requestData(java.lang.String tradeReportName, OMSDTradeReportDataRequest[] requests) throws OrbException;
  void initializeConnection(java.lang.String qid) throws OrbException;
  void connectionInitialized(java.lang.String qid) throws OrbException;
}
