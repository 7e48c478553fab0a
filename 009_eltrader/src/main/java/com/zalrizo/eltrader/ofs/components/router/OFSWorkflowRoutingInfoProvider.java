/*
 * Produces routing results for order messages by running a per-message routing workflow. The
 * constructor reads workflow names from the MessageRouter part of the system config, using
 * defaults for missing names, and builds process managers over the system database. Any failure
 * there is logged and raised as BadConfigInfoException. retrieveRoutingInfo asks the routing
 * manager for a process for the message. If there is one, it runs the process and returns what it
 * produced. Otherwise it returns a fallback result built without any workflow.
 */
package com.zalrizo.eltrader.ofs.components.router;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.data.SQLdb;
import com.zalrizo.util.expr.IExprEvaluatable;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;
import com.zalrizo.workflow.WfExecutionObject;
import com.zalrizo.workflow.WfProcess;
import com.zalrizo.workflow.WfProcessManager;
import com.zalrizo.workflow.WfRequester;
import com.zalrizo.workflow.WfResult;

import java.util.HashMap;

public class OFSWorkflowRoutingInfoProvider implements IRequestRoutingInfoProvider 
{
	// names of config file attributes and their default values
	public static final String CFG_ROUTING_WORKFLOW_NAME = "routing_workflow_name";
	public static final String ROUTING_WORKFLOW_NAME_DFLT = "Routing";
	public static final String CFG_RELEASE_WORKFLOW_NAME = "release_workflow_name";
	public static final String RELEASE_WORKFLOW_NAME_DFLT = "Release";
	public static final String CFG_REPORT_ERROR_WORKFLOW_NAME = "report_error_workflow_name";
	public static final String REPORT_ERROR_WORKFLOW_NAME_DFLT = "ReportError";
	public static final String CFG_OCC_WORKFLOW_NAME = "occ_workflow_name";
	public static final String OCC_WORKFLOW_NAME_DFLT = "OCC";

	private WfProcessManager routingWorkflow_;
	private WfProcessManager releaseWorkflow_;
	private WfProcessManager reportErrorWorkflow_;
	private WfProcessManager occWorkflow_;
	
	/*
	 * Object that is passed as requester to the routing workflow
	 */
	protected static class RoutingRequester extends WfRequester
	{
		private final OFSWorkflowRoutingInfoProvider provider;
		public RoutingRequester(OFSWorkflowRoutingInfoProvider provider, Object originator) {
			super(originator);
			this.provider = provider;
		}
		public RoutingRequester(OFSWorkflowRoutingInfoProvider provider,
			Object originator, Configurator config) {
			super(originator, config);
			this.provider = provider;
		}
		public RoutingRequester(OFSWorkflowRoutingInfoProvider provider,
			Object originator, Configurator config, IExprEvaluatable criteria) {
			super(originator, config, criteria);
			this.provider = provider;
		}
		/**
		 * Nothing is delivered through this callback. retrieveRoutingInfo reads the result from
		 * the process after run returns.
		 */
		public final void update(final WfResult result) {
		}
	}

	public OFSWorkflowRoutingInfoProvider()
	{
		initialize();
	}
	
	private void initialize() throws BadConfigInfoException
	{
		try {
			XMLData config = OMSystem.getConfigData().getDocumentPart(new XMLDataPathElement("MessageRouter"));
			// A missing MessageRouter section gives an empty element, so each name below takes its
			// default, such as "Routing".
			if (null == config) config = new XMLData();
			String routingWfName = config.getAttributeStringValue("routing_workflow_name", ROUTING_WORKFLOW_NAME_DFLT);
			String releaseWfName = config.getAttributeStringValue("release_workflow_name", RELEASE_WORKFLOW_NAME_DFLT);
			String reportErrorWfName = config.getAttributeStringValue("report_error_workflow_name", REPORT_ERROR_WORKFLOW_NAME_DFLT);

			SQLdb db = OMSystem.db().getDB();
			routingWorkflow_ = new WfProcessManager(routingWfName, db, null, ELTSystem.protocol().getFieldsMetaData());
			releaseWorkflow_ = new WfProcessManager(releaseWfName, db, null, ELTSystem.protocol().getFieldsMetaData());
			reportErrorWorkflow_ = new WfProcessManager(reportErrorWfName, db, null, ELTSystem.protocol().getFieldsMetaData());
		} catch (Exception e) {
			OMSystem.getLogFacility().error().write(e);
			OMSystem.getLogFacility().error().write("\nError: could not configure router");
			throw new BadConfigInfoException();
		}
	}
	
	/*
	 * Query provider for info on routing of given message group
	 */
	public OFSMessageRoutingResult retrieveRoutingInfo(ELTFieldGroup f)
	{
		int portfolioId = -1;
		// The message is passed both as the requester's originator and as its criteria argument.
		RoutingRequester requester = new RoutingRequester(this, f, OMSystem.getConfigProperties(), f);
		WfProcess currentProcess = routingWorkflow_.getProcess(requester);
		if (null == currentProcess) {
			if(ELTUtilityFunctions.isTradeReport(f)) {
				// A trade report with no process gets portfolio -1, crossing flag 0 and an empty
				// map, so it has no destination, account or ClOrdId.
				return new OFSMessageRoutingResult(-1, 0, new HashMap());
			} else {
				OMSystem.getLogFacility().debug().write("*** warning: there is no process registered for routing of this message");
				ELTValue value = f.getFieldValueIfPresent(128);
				String transDest;
				// The destination comes from field 128 when it is present and non-null. Otherwise
				// the fixed name "DefaultRoutingTarget" is used.
				if(null != value && !value.isNull())
					transDest = value.stringValue();
				else
					transDest = "DefaultRoutingTarget";
				// The fallback ClOrdId is generated from the string value of field 55.
				String clOrderId = ELTEngineUtil.generateClOrdID(f.getFieldValue(55).stringValue());
				HashMap returnValues = new HashMap(1, 1.0f);
				returnValues.put(ELTSystem.protocol().getFieldsMetaData().getFieldName(
					5601), transDest);
				returnValues.put(ELTSystem.protocol().getFieldsMetaData().getFieldName(
					11), clOrderId);
				// The one-argument constructor leaves portfolio -1 and crossing flag CROSS_NONE.
				return new OFSMessageRoutingResult(returnValues);
			}
		} else {
			currentProcess.run();
			// The workflow must produce an OFSMessageRoutingResult or null. Any other type makes
			// this cast throw ClassCastException.
			OFSMessageRoutingResult result = (OFSMessageRoutingResult)((WfExecutionObject)currentProcess)
				.getResult().getItemProduced();
			currentProcess = null;
			if (null != result) {
				OMSystem.getLogFacility().info().write(2,
					"\nRouter:  retrieved routing info: " + result.getTransactionDestination()
					+ ", " + result.getPortfolioId() + ", " + result.getAccount()
					+ ", " + result.getClOrderId() + ", " + result.getReturnValues());
				return result;
			} else {
				OMSystem.getLogFacility().info().write("\nRouter: warning: retieved null result as routing info");
				// With a null map, every string getter on this result returns null and the
				// portfolio id is -1, so callers must handle an empty result.
				return new OFSMessageRoutingResult(null);
			}
		}
	}
}
