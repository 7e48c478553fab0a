/*
 * Remote trade report interface, observable through IOrbObservable. getName returns its result
 * directly, while structure, fields, portfolio ids, spec and data come back through holder
 * arguments. The remaining calls request data by report name or handle connection setup keyed by a
 * qid string.
 */
package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.orb.IOrbObservable;
import com.zalrizo.orb.IntegerValueListHolder;
import com.zalrizo.orb.OrbException;

public interface IOMSTradeReport extends IOrbObservable
{
  java.lang.String getName();
  void setFields(OMSDFieldSet[] newFields);
  void getStructure(OMSDTradeReportTreeHolder structure) throws OrbException;
  void getFields(OMSDFieldsHolder fields) throws OrbException;
  /**
   * Returns two results at once: the id list and the isSlave flag, each filled into its own
   * holder.
   */
  void getPortfolioIds(IntegerValueListHolder portfolioIds, org.omg.CORBA.BooleanHolder isSlave) throws OrbException;
  void getSpec(OMSDTradeReportSpecHolder spec) throws OrbException;
  void getData(OMSDTradeReportDataRequest[] requests, OMSDTradeReportDataHolder data) throws OrbException;
  void requestDataAndStructure(java.lang.String tradeReportName, OMSDTradeReportDataRequest[] requests) throws OrbException;
  void requestData(java.lang.String tradeReportName, OMSDTradeReportDataRequest[] requests) throws OrbException;
  void initializeConnection(java.lang.String qid) throws OrbException;
  void connectionInitialized(java.lang.String qid) throws OrbException;
}
