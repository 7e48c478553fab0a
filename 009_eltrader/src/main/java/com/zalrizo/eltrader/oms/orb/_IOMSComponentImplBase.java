package com.zalrizo.eltrader.oms.orb;

import com.inprise.vbroker.CORBA.portable.Skeleton;

import org.omg.CORBA.MARSHAL;

/**
 * Local skeleton implementation of IOMSComponent.
 * @generated
 */
public abstract class _IOMSComponentImplBase extends Skeleton implements com.zalrizo.eltrader.oms.orb.IOMSComponent {
    protected com.zalrizo.eltrader.oms.orb.IOMSComponent _wrapper = null;

    public com.zalrizo.eltrader.oms.orb.IOMSComponent _this() {
	return this;
    }

    protected _IOMSComponentImplBase(String objectReferenceString) {
	super(objectReferenceString);
    }

    public _IOMSComponentImplBase() {
	super();
    }

    public String toString() {
	try {
	    return super.toString();
	}
	catch(org.omg.CORBA.SystemException ex) {
	    return "Unbound instance of com.zalrizo.eltrader.oms.orb.IOMSComponent";
	}
    }


    public String[] _ids() {
	return(__ids);
    }
    private static String[] __ids = {
	"IDL:orboms/IOMSComponent:1.0"
    };

    public org.omg.CORBA.portable.MethodPointer[] _methods() {
	org.omg.CORBA.portable.MethodPointer[] methodPointers = {
		new org.omg.CORBA.portable.MethodPointer("createTradeReport", 0, 0), 
		new org.omg.CORBA.portable.MethodPointer("addTradeReport", 0, 1), 
		new org.omg.CORBA.portable.MethodPointer("addTradeReportToTree", 0, 2), 
		new org.omg.CORBA.portable.MethodPointer("removeTradeReport", 0, 3), 
		new org.omg.CORBA.portable.MethodPointer("getTradeReport", 0, 4), 
		new org.omg.CORBA.portable.MethodPointer("getTradeReportList", 0, 5), 
		new org.omg.CORBA.portable.MethodPointer("getTradeTreeList", 0, 6), 
		new org.omg.CORBA.portable.MethodPointer("getExecutionMessages", 0, 7), 
		new org.omg.CORBA.portable.MethodPointer("moveTradeToPortfolio", 0, 8), 
		new org.omg.CORBA.portable.MethodPointer("registerOMSComponent", 0, 9), 
		new org.omg.CORBA.portable.MethodPointer("registerTradeReport", 0, 10),
		new org.omg.CORBA.portable.MethodPointer("getClientConfigData", 0, 11),
		new org.omg.CORBA.portable.MethodPointer("getLatestActiveExecutionMessages", 0, 12),
		new org.omg.CORBA.portable.MethodPointer("getExecutionRequestMessage", 0, 13),
		new org.omg.CORBA.portable.MethodPointer("getLatestActiveExecutionRequestMessage", 0, 14),
		new org.omg.CORBA.portable.MethodPointer("getTradeExecutionIds", 0, 15),
		new org.omg.CORBA.portable.MethodPointer("changeMessage", 0, 16),
		new org.omg.CORBA.portable.MethodPointer("changeExecution", 0, 17),
		new org.omg.CORBA.portable.MethodPointer("changeTrade", 0, 18),
		new org.omg.CORBA.portable.MethodPointer("sendMessage", 0, 19),
		new org.omg.CORBA.portable.MethodPointer("postInternalMessage", 0, 20),
	};
	return(methodPointers );
    }

    public boolean _execute(org.omg.CORBA.portable.MethodPointer method, org.omg.CORBA.portable.InputStream _is, org.omg.CORBA.portable.OutputStream _os) {
	switch(method.interface_id) {
            case 0:
            {
		return (_execute(_this(), method.method_id, _is, _os));
	    }
            default:
		throw new MARSHAL();
	}
    }

    public static boolean _execute(com.zalrizo.eltrader.oms.orb.IOMSComponent self, int method_id, org.omg.CORBA.portable.InputStream _is, org.omg.CORBA.portable.OutputStream _os) {
	switch(method_id) {
            case 0: {
		try {
		    com.zalrizo.eltrader.oms.orb.OMSDTradeReportSpec reportSpec;
		    reportSpec = com.zalrizo.eltrader.oms.orb.OMSDTradeReportSpecHelper.read(_is);
		    com.zalrizo.eltrader.oms.orb.IOMSTradeReport _result;
		    _result = self.createTradeReport(reportSpec);
		    com.zalrizo.eltrader.oms.orb.IOMSTradeReportHelper.write(_os, _result);
		    return false; // System Flag
		}
		catch(com.zalrizo.orb.OrbException _ex) {
		    com.zalrizo.orb.OrbExceptionHelper.write(_os, _ex);
		    return true; // System Flag
		}
	    }
            case 1: {
		try {
		    String reportName;
		    reportName = _is.read_string();
		    int rootNodes_contents[] = null;
		    int rootNodes[] = null;
		    rootNodes_contents = com.zalrizo.orb.IntegerValueListHelper.read(_is);
		    rootNodes = rootNodes_contents;
		    boolean cascade;
		    cascade = _is.read_boolean();
		    com.zalrizo.eltrader.oms.orb.OMSDGroupBy groupByFields_contents[] = null;
		    com.zalrizo.eltrader.oms.orb.OMSDGroupBy groupByFields[] = null;
		    groupByFields_contents = com.zalrizo.eltrader.oms.orb.OMSDGroupingHelper.read(_is);
		    groupByFields = groupByFields_contents;
		    com.zalrizo.eltrader.oms.orb.OMSDFieldSet fields_contents[] = null;
		    com.zalrizo.eltrader.oms.orb.OMSDFieldSet fields[] = null;
		    fields_contents = com.zalrizo.eltrader.oms.orb.OMSDFieldsHelper.read(_is);
		    fields = fields_contents;
		    com.zalrizo.eltrader.oms.orb.IOMSTradeReport _result;
		    _result = self.addTradeReport(reportName, rootNodes, cascade, groupByFields, fields);
		    com.zalrizo.eltrader.oms.orb.IOMSTradeReportHelper.write(_os, _result);
		    return false; // System Flag
		}
		catch(com.zalrizo.orb.OrbException _ex) {
		    com.zalrizo.orb.OrbExceptionHelper.write(_os, _ex);
		    return true; // System Flag
		}
	    }
            case 2: {
		try {
		    String RepotName;
		    RepotName = _is.read_string();
		    String TradeTreeName;
		    TradeTreeName = _is.read_string();
		    com.zalrizo.eltrader.oms.orb.OMSDFieldSet reportFields_contents[] = null;
		    com.zalrizo.eltrader.oms.orb.OMSDFieldSet reportFields[] = null;
		    reportFields_contents = com.zalrizo.eltrader.oms.orb.OMSDFieldsHelper.read(_is);
		    reportFields = reportFields_contents;
		    com.zalrizo.eltrader.oms.orb.IOMSTradeReport _result;
		    _result = self.addTradeReportToTree(RepotName, TradeTreeName, reportFields);
		    com.zalrizo.eltrader.oms.orb.IOMSTradeReportHelper.write(_os, _result);
		    return false; // System Flag
		}
		catch(com.zalrizo.orb.OrbException _ex) {
		    com.zalrizo.orb.OrbExceptionHelper.write(_os, _ex);
		    return true; // System Flag
		}
	    }
            case 3: {
		try {
		    String name;
		    name = _is.read_string();
		    self.removeTradeReport(name);
		    return false; // System Flag
		}
		catch(com.zalrizo.orb.OrbException _ex) {
		    com.zalrizo.orb.OrbExceptionHelper.write(_os, _ex);
		    return true; // System Flag
		}
	    }
            case 4: {
		String ReportName;
		ReportName = _is.read_string();
		com.zalrizo.eltrader.oms.orb.IOMSTradeReport _result;
		_result = self.getTradeReport(ReportName);
		com.zalrizo.eltrader.oms.orb.IOMSTradeReportHelper.write(_os, _result);
		return false; // System Flag
	    }
            case 5: {
		String _result[] = null;
		_result = self.getTradeReportList();
		com.zalrizo.orb.StringValueListHelper.write(_os, _result);
		return false; // System Flag
	    }
            case 6: {
		String _result[] = null;
		_result = self.getTradeTreeList();
		com.zalrizo.orb.StringValueListHelper.write(_os, _result);
		return false; // System Flag
	    }
            case 7: {
		try {
		    String executionId;
		    executionId = _is.read_string();
		    String _result[] = null;
		    _result = self.getExecutionMessages(executionId);
		    com.zalrizo.orb.StringValueListHelper.write(_os, _result);
		    return false; // System Flag
		}
		catch(com.zalrizo.orb.OrbException _ex) {
		    com.zalrizo.orb.OrbExceptionHelper.write(_os, _ex);
		    return true; // System Flag
		}
	    }
            case 8: {
		try {
		    String tradeId;
		    tradeId = _is.read_string();
		    int destPortfolioId;
		    destPortfolioId = _is.read_long();
		    boolean _result;
		    _result = self.moveTradeToPortfolio(tradeId, destPortfolioId);
		    _os.write_boolean(_result);
		    return false; // System Flag
		}
		catch(com.zalrizo.orb.OrbException _ex) {
		    com.zalrizo.orb.OrbExceptionHelper.write(_os, _ex);
		    return true; // System Flag
		}
	    }
            case 9: {
		String componentName;
		componentName = _is.read_string();
		self.registerOMSComponent(componentName);
		return false; // System Flag
	    }
            case 10: {
		try {
		    String reportName;
		    reportName = _is.read_string();
		    String componentName;
		    componentName = _is.read_string();
		    self.registerTradeReport(reportName, componentName);
		    return false; // System Flag
		}
		catch(com.zalrizo.orb.OrbException _ex) {
		    com.zalrizo.orb.OrbExceptionHelper.write(_os, _ex);
		    return true; // System Flag
		}
	    }
            case 11: {
		try {
			com.zalrizo.orb.OrbUserTicket userTicket;
			userTicket = com.zalrizo.orb.OrbUserTicketHelper.read(_is);
		    String clientType;
		    clientType = _is.read_string();
		    String clientName;
		    clientName = _is.read_string();
			String result;
			result = self.getClientConfigData(userTicket, clientType, clientName);
			_os.write_string(result);
		    return false; // System Flag
		}
		catch(com.zalrizo.orb.OrbException _ex) {
		    com.zalrizo.orb.OrbExceptionHelper.write(_os, _ex);
		    return true; // System Flag
		}
	    }
            case 12: {
		try {
			String tradeId;
			tradeId = _is.read_string();
			String[] result_contents;
			result_contents = self.getLatestActiveExecutionMessages(tradeId);
			com.zalrizo.orb.StringValueListHelper.write(_os, result_contents);
		    return false; // System Flag
		}
		catch(com.zalrizo.orb.OrbException _ex) {
		    com.zalrizo.orb.OrbExceptionHelper.write(_os, _ex);
		    return true; // System Flag
		}
	    }
            case 13: {
		try {
			String executionId;
			executionId = _is.read_string();
			String result;
			result = self.getExecutionRequestMessage(executionId);
			_os.write_string(result);
		    return false; // System Flag
		}
		catch(com.zalrizo.orb.OrbException _ex) {
		    com.zalrizo.orb.OrbExceptionHelper.write(_os, _ex);
		    return true; // System Flag
		}
	    }
            case 14: {
		try {
			String tradeId;
			tradeId = _is.read_string();
			String result;
			result = self.getLatestActiveExecutionRequestMessage(tradeId);
			_os.write_string(result);
		    return false; // System Flag
		}
		catch(com.zalrizo.orb.OrbException _ex) {
		    com.zalrizo.orb.OrbExceptionHelper.write(_os, _ex);
		    return true; // System Flag
		}
	    }
            case 15: {
		try {
			String tradeId;
			tradeId = _is.read_string();
			String[] result_contents;
			result_contents = self.getTradeExecutionIds(tradeId);
			com.zalrizo.orb.StringValueListHelper.write(_os, result_contents);
		    return false; // System Flag
		}
		catch(com.zalrizo.orb.OrbException _ex) {
		    com.zalrizo.orb.OrbExceptionHelper.write(_os, _ex);
		    return true; // System Flag
		}
	    }
            case 16: {
		try {
			int messageId;
			messageId = _is.read_long();
			int changeCommand;
			changeCommand = _is.read_long();
			String newFields;
			newFields = _is.read_string();
			String result;
			result = self.changeMessage(messageId, changeCommand, newFields);
			_os.write_string(result);
		    return false; // System Flag
		}
		catch(com.zalrizo.orb.OrbException _ex) {
		    com.zalrizo.orb.OrbExceptionHelper.write(_os, _ex);
		    return true; // System Flag
		}
	    }
            case 17: {
		try {
			String executionId;
			executionId = _is.read_string();
			int changeCommand;
			changeCommand = _is.read_long();
			String newFields;
			newFields = _is.read_string();
			String[] result_contents;
			result_contents = self.changeExecution(executionId, changeCommand, newFields);
			com.zalrizo.orb.StringValueListHelper.write(_os, result_contents);
		    return false; // System Flag
		}
		catch(com.zalrizo.orb.OrbException _ex) {
		    com.zalrizo.orb.OrbExceptionHelper.write(_os, _ex);
		    return true; // System Flag
		}
	    }
            case 18: {
		try {
			String tradeId;
			tradeId = _is.read_string();
			int changeCommand;
			changeCommand = _is.read_long();
			String newFields;
			newFields = _is.read_string();
			String[] result_contents;
			result_contents = self.changeTrade(tradeId, changeCommand, newFields);
			com.zalrizo.orb.StringValueListHelper.write(_os, result_contents);
		    return false; // System Flag
		}
		catch(com.zalrizo.orb.OrbException _ex) {
		    com.zalrizo.orb.OrbExceptionHelper.write(_os, _ex);
		    return true; // System Flag
		}
	    }
            case 19: {
		try {
			String destination;
			destination = _is.read_string();
			String message;
			message = _is.read_string();
			self.sendMessage(destination, message);
		    return false; // System Flag
		}
		catch(com.zalrizo.orb.OrbException _ex) {
		    com.zalrizo.orb.OrbExceptionHelper.write(_os, _ex);
		    return true; // System Flag
		}
	    }
            case 20: {
		try {
			String destination;
			destination = _is.read_string();
			String messages;
			messages = _is.read_string();
			self.postInternalMessage(destination, messages);
		    return false; // System Flag
		}
		catch(com.zalrizo.orb.OrbException _ex) {
		    com.zalrizo.orb.OrbExceptionHelper.write(_os, _ex);
		    return true; // System Flag
		}
	    }
            default:
		throw new MARSHAL();
	}
    }

    /**
     * 
     * Post an internal message to a destination.
     * 
     * @param destination
     *            The name of destination to which message is sent to
     * @param message
     *            the message that is sent
     * @throws 
     * 	com.zalrizo.orb.OrbException
     */
    public abstract void postInternalMessage(String destination, String message) throws com.zalrizo.orb.OrbException;

    /**
     * 
     * Send a message to a target.
     * 
     * @param destination
     *            The id of the target of the message
     * @param message
     *            The message that is sent
     * @throws 
     * 	com.zalrizo.orb.OrbException
     */
    public abstract void sendMessage(String destination, String message) throws com.zalrizo.orb.OrbException;

    /**
     * 
     * Change a trade.
     * 
     * @param tradeId
     *            The ID of the trade that will be changed.
     * @param updateType
     *            The change command.
     * @param changedFields
     *            The new fields of the trade.
     * @return String array with the result of the change.
     * @throws 
     * 	com.zalrizo.orb.OrbException
     */
    public abstract String[] changeTrade(String tradeId, int updateType, String changedFields) throws com.zalrizo.orb.OrbException;

    /**
     * 
     * Change an execution.
     * 
     * @param executionId
     *            The ID of the execution that will be changed.
     * @param updateType
     *            The change command.
     * @param newClientValue
     *            The new fields of the execution.
     * @return String array with the result of the change.
     * @throws 
     * 	com.zalrizo.orb.OrbException
     */
    public abstract String[] changeExecution(String executionId, int updateType, String newClientValue) throws com.zalrizo.orb.OrbException;

    /**
     * 
     * Change a message.
     * 
     * @param messageId
     *            The ID of the message to be changed.
     * @param UpdateType
     *            The change command.
     * @param errorMessage
     *            The new fields of the message.
     * @return String with the result of the change.
     * @throws 
     * 	com.zalrizo.orb.OrbException
     */
    public abstract String changeMessage(int messageId, int UpdateType, String errorMessage) throws com.zalrizo.orb.OrbException;

    /**
     * 
     * Get the IDs of the executions of a trade.
     * 
     * @param tradeId
     *            Specify the Trade object for which the execution IDs
     *            should be returned.
     * @return String[] with the execution IDs.
     * @throws 
     * 	com.zalrizo.orb.OrbException
     */
    public abstract String[] getTradeExecutionIds(String tradeId) throws com.zalrizo.orb.OrbException;

    /**
     * 
     * Get the latest active ExecutionRequestMessage of a Trade
     * 
     * @param tradeId
     *            Specify the Trade object for which the requested
     *            ExececutionRequestMessage should be returned.
     * @return the ExecutionRequestMessage of the Trade.
     * @throws 
     * 	com.zalrizo.orb.OrbException
     */
    public abstract String getLatestActiveExecutionRequestMessage(String tradeId) throws com.zalrizo.orb.OrbException;

    /**
     * 
     * Get an ExecutionRequestMessage from an execution
     * 
     * @param executionId
     *            Specify the Execution object for which the requested
     *            ExececutionRequestMessage should be returned.
     * @return the ExecutionRequestMessage of the Execution.
     * @throws 
     * 	com.zalrizo.orb.OrbException
     */
    public abstract String getExecutionRequestMessage(String executionId) throws com.zalrizo.orb.OrbException;

    /**
     * 
     * Get the latest active ExecutionMessages of a trade.
     * 
     * @param tradeId
     *            Specify the Trade object for which the list of
     *            ExecutionMessages should be returned.
     * @return String[] with the requested ExecutionMessages.
     * @throws 
     * 	com.zalrizo.orb.OrbException
     */
    public abstract String[] getLatestActiveExecutionMessages(String tradeId) throws com.zalrizo.orb.OrbException;

    /**
     * 
     * Get the configuration data of a client.
     * 
     * @param reqServer
     *            The ticket of the requesting user.
     * @param clientType
     *            The type of the client.
     * @param clientHostName
     *            The name of the client.
     * @return the configuration data.
     * @throws 
     * 	com.zalrizo.orb.OrbException
     */
    public abstract String getClientConfigData(com.zalrizo.orb.OrbUserTicket reqServer, String clientType, String clientHostName) throws com.zalrizo.orb.OrbException;

    /**
     * 
     * Register a Trade Report to the OMS Component.
     * 
     * @param reportName
     *            the name of the trade report
     * @param componentName
     *            the name of the component
     * @throws 
     * 	com.zalrizo.orb.OrbException
     */
    public abstract void registerTradeReport(String reportName, String componentName) throws com.zalrizo.orb.OrbException;

    /**
     * 
     * Register an OMS Component on this OMS Component.
     * 
     * @param componentName
     *            the name of the OMS component
     */
    public abstract void registerOMSComponent(String componentName);

    /**
     * 
     * Move the given trade to the given portfolio.
     * 
     * @param tradeId
     *            The ID of the trade that will be moved.
     * @param destPortfolioId
     *            The ID of the portfolio where the trade will be moved.
     * @return the result of the move.
     * @throws 
     * 	com.zalrizo.orb.OrbException
     */
    public abstract boolean moveTradeToPortfolio(String tradeId, int destPortfolioId) throws com.zalrizo.orb.OrbException;

    /**
     * 
     * Get the messages of an execution.
     * 
     * @param executionId
     *            The messages wanted are for this execution.
     * @return String[] containing the messages for this execution.
     * @throws 
     * 	com.zalrizo.orb.OrbException
     */
    public abstract String[] getExecutionMessages(String executionId) throws com.zalrizo.orb.OrbException;

    /**
     * 
     * Get the names of the trade trees.
     * 
     * @return String[] array of trade tree names.
     */
    public abstract String[] getTradeTreeList();

    /**
     * 
     * Get the names of the trade reports of this component.
     * 
     * @return String[] array containing the trade report names.
     */
    public abstract String[] getTradeReportList();

    /**
     * 
     * Get a IOMSTradeReport.
     * 
     * @param name
     *            the name of the trade report
     * @return the IOMSTradeReport.
     */
    public abstract com.zalrizo.eltrader.oms.orb.IOMSTradeReport getTradeReport(String name);

    /**
     * 
     * Remove a trade report.
     * 
     * @param reportName
     *            The trade report that is to be removed.
     * @throws 
     * 	com.zalrizo.orb.OrbException
     */
    public abstract void removeTradeReport(String reportName) throws com.zalrizo.orb.OrbException;

    /**
     * 
     * Add a new Trade Report on a Trade Tree to this component.
     * 
     * @param tradeReportName
     *            the new name of the Trade Report
     * @param selectedTradeTree
     *            the name of the selected Trade Tree
     * @param displayFields
     *            the fields of the report
     * @return the added IOMSTradeReport
     * @throws 
     * 	com.zalrizo.orb.OrbException
     */
    public abstract com.zalrizo.eltrader.oms.orb.IOMSTradeReport addTradeReportToTree(String tradeReportName, String selectedTradeTree, com.zalrizo.eltrader.oms.orb.OMSDFieldSet displayFields[]) throws com.zalrizo.orb.OrbException;

    /**
     * 
     * Add a new Trade Report to this component.
     * 
     * @param tradeReportName
     *            the new name of the Trade Report
     * @param rootNodes
     *            list of root node id's
     * @param cascade
     *            is the report cascade or not?
     * @param groupByFields
     *            the fields on which trades are grouped
     * @param displayFields
     *            the fields of the report
     * @return the added IOMSTradeReport
     * @throws 
     * 	com.zalrizo.orb.OrbException
     */
    public abstract com.zalrizo.eltrader.oms.orb.IOMSTradeReport addTradeReport(String tradeReportName, int rootNodes[], boolean cascade, com.zalrizo.eltrader.oms.orb.OMSDGroupBy groupByFields[], com.zalrizo.eltrader.oms.orb.OMSDFieldSet displayFields[]) throws com.zalrizo.orb.OrbException;

    /**
     * 
     * Create a trade report from a Trade Report Specification.
     * 
     * @param reportSpec
     *            Holds the information of the trade report that will be
     *            created.
     * @return the created IOMSTradeReport.
     * @throws 
     * 	com.zalrizo.orb.OrbException
     */
    public abstract com.zalrizo.eltrader.oms.orb.IOMSTradeReport createTradeReport(com.zalrizo.eltrader.oms.orb.OMSDTradeReportSpec reportSpec) throws com.zalrizo.orb.OrbException;
}
