/*
 * Server-side tie adapter that lets any object implementing IOMSComponentOperations serve the
 * component interface without subclassing the skeleton base. The inherited base class dispatches
 * incoming requests to these methods. Each one forwards its arguments unchanged to the delegate
 * and returns the delegate's result, or lets its OrbException propagate to the base class.
 */
package com.zalrizo.eltrader.oms.orb;

public class _tie_IOMSComponent extends _IOMSComponentImplBase
{
    /**
     * Set only by the constructors and never replaced. Every operation dereferences it, so a null
     * delegate makes each call fail with a NullPointerException.
     */
    private IOMSComponentOperations _delegate;
    
    /**
     * Passes the name to the base class constructor, whereas the unnamed constructor below relies
     * on the base class's no-argument constructor.
     */
    public _tie_IOMSComponent (IOMSComponentOperations delegate, String name) {
        super(name);
        this._delegate = delegate;
    }
    public _tie_IOMSComponent (IOMSComponentOperations delegate) {
        this._delegate = delegate;
    }
    /**
     * Returns the wrapped implementation object that receives every forwarded call.
     */
    public IOMSComponentOperations _delegate () {
        return this._delegate;
    }    
    public IOMSTradeReport createTradeReport (OMSDTradeReportSpec spec)
        throws com.zalrizo.orb.OrbException {
        return _delegate.createTradeReport(spec);
    }
    /**
     * Forwards all five arguments in the same order, and the arrays are passed as the same
     * references, so the delegate sees exactly what the base class decoded.
     */
    public IOMSTradeReport addTradeReport (String name, int portfolios[], boolean recursive, OMSDGroupBy grouping[], OMSDFieldSet fields[])
        throws com.zalrizo.orb.OrbException {
        return _delegate.addTradeReport(name, portfolios, recursive, grouping, fields);
    }
    public IOMSTradeReport addTradeReportToTree (String name, String tradeTreeName, OMSDFieldSet fields[])
        throws com.zalrizo.orb.OrbException {
        return _delegate.addTradeReportToTree(name, tradeTreeName, fields);
    }
    public void removeTradeReport (String name)
        throws com.zalrizo.orb.OrbException {
        _delegate.removeTradeReport(name);
    }
    /**
     * Declares no OrbException, so this path cannot carry that checked exception from the
     * delegate; the same holds for the two list getters and registerOMSComponent.
     */
    public IOMSTradeReport getTradeReport (String name) {
        return _delegate.getTradeReport(name);
    }
    public String[] getTradeReportList () {
        return _delegate.getTradeReportList();
    }
    public String[] getTradeTreeList () {
        return _delegate.getTradeTreeList();
    }
    public String[] getExecutionMessages (String execId)
        throws com.zalrizo.orb.OrbException {
        return _delegate.getExecutionMessages(execId);
    }
    public boolean moveTradeToPortfolio (String tradeId, int destPortfolioId)
        throws com.zalrizo.orb.OrbException {
        return _delegate.moveTradeToPortfolio(tradeId, destPortfolioId);
    }
    public void registerOMSComponent (String name) {
        _delegate.registerOMSComponent(name);
    }
    public void registerTradeReport (String reportName, String componentName)
        throws com.zalrizo.orb.OrbException {
        _delegate.registerTradeReport(reportName, componentName);
    }
    public String getClientConfigData (com.zalrizo.orb.OrbUserTicket userTicket, String clientType, String clientName)
        throws com.zalrizo.orb.OrbException {
        return _delegate.getClientConfigData(userTicket, clientType, clientName);
    }
    public String[] getLatestActiveExecutionMessages (String tradeId)
        throws com.zalrizo.orb.OrbException {
        return _delegate.getLatestActiveExecutionMessages(tradeId);
    }
    public String getExecutionRequestMessage (String execId)
        throws com.zalrizo.orb.OrbException {
        return _delegate.getExecutionRequestMessage(execId);
    }
    public String getLatestActiveExecutionRequestMessage (String tradeId)
        throws com.zalrizo.orb.OrbException {
        return _delegate.getLatestActiveExecutionRequestMessage(tradeId);
    }
    public String[] getTradeExecutionIds (String tradeId)
        throws com.zalrizo.orb.OrbException {
        return _delegate.getTradeExecutionIds(tradeId);
    }
    /**
     * The change methods forward the integer command code and the field string exactly as
     * received, leaving any interpretation to the delegate.
     */
    public String changeMessage (int messageId, int changeCommand, String newFields)
        throws com.zalrizo.orb.OrbException {
        return _delegate.changeMessage(messageId, changeCommand, newFields);
    }
    public String[] changeExecution (String execId, int changeCommand, String newFields)
        throws com.zalrizo.orb.OrbException {
        return _delegate.changeExecution(execId, changeCommand, newFields);
    }
    public String[] changeTrade (String tradeId, int changeCommand, String newFields)
        throws com.zalrizo.orb.OrbException {
        return _delegate.changeTrade(tradeId, changeCommand, newFields);
    }
    public void sendMessage (String targetId, String message)
        throws com.zalrizo.orb.OrbException {
        _delegate.sendMessage(targetId, message);
    }
    public void postInternalMessage (String transactionDestination, String message)
        throws com.zalrizo.orb.OrbException {
        _delegate.postInternalMessage(transactionDestination, message);
    }
}
