/*
 * Declares the remote operations of the OMS component that clients call through an object
 * reference. They cover creating, adding, listing and removing trade reports and trade trees;
 * reading execution ids and messages for trades and executions; moving a trade to a portfolio;
 * changing messages, executions and trades; and sending or posting messages. Calls that declare
 * OrbException report failures through its severity, reason and where fields. getTradeReport, the
 * two list calls and registerOMSComponent declare no user exception, so they can fail only with
 * CORBA system exceptions.
 */
package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.orb.OrbException;
import com.zalrizo.orb.OrbUserTicket;

/**
 * Remote OMS component (IDL orboms/IOMSComponent): trade reports, trade trees, executions and
 * messages of one OMS process. Signatures must stay identical to IOMSComponentOperations.
 */
public interface IOMSComponent extends com.inprise.vbroker.CORBA.Object
{
  /**
   * The returned IOMSTradeReport is itself an object reference, so later calls on the report go
   * over the ORB as well.
   */
  IOMSTradeReport createTradeReport(OMSDTradeReportSpec reportSpec) throws OrbException;
  IOMSTradeReport addTradeReport(String tradeReportName, int rootNodes[], boolean cascade, OMSDGroupBy groupByFields[], OMSDFieldSet displayFields[]) throws OrbException;
  IOMSTradeReport addTradeReportToTree(String tradeReportName, String selectedTradeTree, OMSDFieldSet displayFields[]) throws OrbException;
  void removeTradeReport(String reportName) throws OrbException;
  IOMSTradeReport getTradeReport(String name);
  String[] getTradeReportList();
  String[] getTradeTreeList();
  String[] getExecutionMessages(String executionId) throws OrbException;
  boolean moveTradeToPortfolio(String tradeId, int destPortfolioId) throws OrbException;
  void registerOMSComponent(String componentName);
  void registerTradeReport(String reportName, String componentName) throws OrbException;
  /**
   * The OrbUserTicket carries the caller's session id and user id, together with the client type
   * and host name.
   */
  String getClientConfigData(OrbUserTicket userTicket, String clientType, String clientHostName) throws OrbException;
  String[] getLatestActiveExecutionMessages(String tradeId) throws OrbException;
  String getExecutionRequestMessage(String executionId) throws OrbException;
  String getLatestActiveExecutionRequestMessage(String tradeId) throws OrbException;
  String[] getTradeExecutionIds(String tradeId) throws OrbException;
  String changeMessage(int messageId, int updateType, String errorMessage) throws OrbException;
  String[] changeExecution(String executionId, int updateType, String newClientValue) throws OrbException;
  String[] changeTrade(String tradeId, int updateType, String changedFields) throws OrbException;
  void sendMessage(String destination, String message) throws OrbException;
  void postInternalMessage(String destination, String message) throws OrbException;
}
