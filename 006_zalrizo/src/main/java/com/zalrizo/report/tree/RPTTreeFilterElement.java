/*
 * Filters tree events by testing nodes against a boolean expression, filling in the hooks of the
 * record filter base class. getRecordFromEvent picks the node to test, isRecordSatisfied evaluates
 * the expression on it, and isEventRemoving tells removals from additions. createEntityAddingEvent
 * and createEntityRemovingEvent build the subtree events for nodes that pass. Targeting record
 * events skip filtering. Tree events sent through fireRPTEvent take the spec's last level id
 * whenever the spec sets one.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordFilterElement;
import com.zalrizo.report.targeting.RPTTargetingRecordEvent;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.report.tree.event.RPTTreeEventContext;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;

/**
 * <p>Tree fields filter.</p>
 *
 */
public class RPTTreeFilterElement extends RPTRecordFilterElement {

	private static class Factory extends RPTAbstractElementCreator {

		public Class getElementClass() {
			return RPTTreeFilterElement.class;
		}

		public Class getElementSpecClass() {
			return RPTTreeFilterElementSpec.class;
		}

		public IRPTElement createReportElement(IRPTElementSpec spec)
			throws RPTReportCreationException {
			try {
				return new RPTTreeFilterElement((RPTTreeFilterElementSpec) spec);
			} catch (RPTElementStructureException ex) {
				// A spec that fails the element's structure checks reaches the caller as a
				// creation failure that wraps the structure exception.
				throw new RPTReportCreationException(ex);
			}
		}

	}

	protected static IRPTElementCreator defaultElementCreator_;

	public RPTTreeFilterElement(RPTTreeFilterElement filter) throws RPTElementStructureException {
		super(filter);
	}

	public RPTTreeFilterElement(RPTTreeFilterElementSpec spec) throws RPTElementStructureException {
		super(spec);
	}

	public static IRPTElementCreator getDefaultElementCreator() {
		// The factory is created on the first call and the same instance is returned afterwards.
		if (defaultElementCreator_ == null) {
			defaultElementCreator_ = new RPTTreeFilterElement.Factory();
		}
		return defaultElementCreator_;
	}

	public RPTTreeFilterElementSpec getTreeFilterSpec() {
		// Both constructors take tree filter specs or copies of them, so this cast holds for
		// elements built through them.
		return (RPTTreeFilterElementSpec) getFilterSpec();
	}

	protected void processSingleEvent(RPTEvent event) {
		if (event instanceof RPTTargetingRecordEvent) {
			// Targeting events are forwarded without testing, but they still go through this
			// class's fireRPTEvent, so the last level id rule applies to them too.
			fireRPTEvent(event);
		} else {
			super.processSingleEvent(event);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.report.record.RPTRecordFilterElement#getEntityFromEvent(com.zalrizo.report.RPTEvent)
	 */
	protected Object getEntityFromEvent(RPTEvent event) {
		// Expects a tree event. The returned update is later cast to RPTNode by the event builders
		// below.
		return ((RPTTreeEvent) event).getSubtreeRootUpdate();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.report.record.RPTRecordFilterElement#createEntityAddingEvent(java.lang.Object, com.zalrizo.report.IRPTEventContext, java.lang.Object, com.zalrizo.report.RPTEvent)
	 */
	protected RPTEvent createEntityAddingEvent(Object eventSource, IRPTEventContext eventContext, Object entity, RPTEvent sourceEvent) {
		// The adding event has no parent updates and an empty path, and keeps the node's own index
		// in its parent.
		RPTNode node = (RPTNode) entity;
		return new RPTTreeEvent(
			eventSource,
			(RPTTreeEventContext) eventContext,
			RPTTreeEvent.EVENT_SUBTREE_ADDED,
			new IRPTNodeUpdate[0],
			node,
			new int[0],
			node.getIndexInParent(),
			getLastLevelId((RPTTreeEvent) sourceEvent));
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.report.record.RPTRecordFilterElement#createEntityRemovingEvent(java.lang.Object, com.zalrizo.report.IRPTEventContext, java.lang.Object, com.zalrizo.report.RPTEvent)
	 */
	protected RPTEvent createEntityRemovingEvent(Object eventSource, IRPTEventContext eventContext, Object entity, RPTEvent sourceEvent) {
		// Built the same way as the adding event, except for the remove action.
		RPTNode node = (RPTNode) entity;
		return new RPTTreeEvent(
			eventSource,
			(RPTTreeEventContext) eventContext,
			RPTTreeEvent.EVENT_SUBTREE_REMOVED,
			new IRPTNodeUpdate[0],
			node,
			new int[0],
			node.getIndexInParent(),
			getLastLevelId((RPTTreeEvent) sourceEvent));
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.report.record.RPTRecordFilterElement#getRecordFromEvent(com.zalrizo.report.RPTEvent)
	 */
	protected IRPTRecord getRecordFromEvent(RPTEvent event) {
		// For an add the current subtree root is tested; for any other action it is the subtree
		// root update. Events that are not tree events give null.
		if (event instanceof RPTTreeEvent) {
			// For EVENT_SUBTREE_ADDED the node is taken as it now is. For EVENT_SUBTREE_REMOVED it
			// is the subtree root update, cast to a record.
			return (((RPTTreeEvent) event).getAction() == RPTTreeEvent.EVENT_SUBTREE_ADDED ? ((RPTTreeEvent) event).getSubtreeRoot() : (IRPTRecord) ((RPTTreeEvent) event).getSubtreeRootUpdate());
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.report.record.RPTRecordFilterElement#isEventRemoving(com.zalrizo.report.RPTEvent)
	 */
	protected boolean isEventRemoving(RPTEvent event) {
		// Only tree events with a remove action count as removing; everything else counts as adding.
		return (event instanceof RPTTreeEvent ? ((RPTTreeEvent) event).getAction() == RPTTreeEvent.EVENT_SUBTREE_REMOVED : false);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.report.record.RPTRecordFilterElement#isRecordSatisfied(com.zalrizo.report.record.IRPTRecord)
	 */
	protected boolean isRecordSatisfied(IRPTRecord record) {
		// Starts as false, so a node whose expression throws ExprException is treated as not
		// matching.
		boolean retVal = false;
		try {
			BoolExpr expression = getFilterSpec().getExpression();
			retVal = expression.evaluate((RPTNode) record);

			// Logs only when event diagnostics are enabled for this element, for example "<class
			// name>    expression=<expr>    result=true".
			if (GlobalSystem.getDiagnosticsCenter().isEventDiagnosticsEnabled(this)) {
				StringBuffer debugBuffer = new StringBuffer(getClass().getName());
				debugBuffer.append("    expression=");
				debugBuffer.append(expression);
				debugBuffer.append("    result=");
				debugBuffer.append(retVal);
				GlobalSystem.getLogFacility().debug().write(
					debugBuffer.toString(),
					GlobalSystem.getDiagnosticsCenter().getEventDiagnosticsToStandartOutput());
			}
		} catch (ExprException ex) {
			// The failure is logged with the node and the exception, and false is returned.
			GlobalSystem.getLogFacility().error().write("Node " + record + " cannot be filtered:"); //$NON-NLS-1$ //$NON-NLS-2$
			GlobalSystem.getLogFacility().error().write(ex);
		}

		return retVal;
	}

	private Object getLastLevelId(RPTTreeEvent event) {
		// Example: with source level "A" and no spec level the result is "A". With spec level "B"
		// the result is always "B". With a null source event it is the spec level, or null if the
		// spec sets none.
		Object result = (event != null ? event.getLastLevelId() : null);
		if (getTreeFilterSpec().getLastLevelId() != null) {
			result = getTreeFilterSpec().getLastLevelId();
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.report.record.RPTRecordFilterElement#fireRPTEvent(com.zalrizo.report.RPTEvent)
	 */
	protected void fireRPTEvent(RPTEvent event) {
		if (event instanceof RPTTreeEvent) {
			RPTTreeEvent sourceEvent = (RPTTreeEvent) event;
			// Rebuilds the event only when the spec sets a level that differs from the event's.
			// Example: with spec "B" and event "B", the original object goes on unchanged.
			if (getTreeFilterSpec().getLastLevelId() != null
				&& !getTreeFilterSpec().getLastLevelId().equals(sourceEvent.getLastLevelId())) {
				// The copy keeps every field of the source event and changes only the last level
				// id.
				event = new RPTTreeEvent(
					sourceEvent.getSource(),
					(RPTTreeEventContext) sourceEvent.getEventContext(),
					sourceEvent.getAction(),
					sourceEvent.getParentNodeUpdates(),
					sourceEvent.getSubtreeRootUpdate(),
					sourceEvent.getPathIndicesToParent(),
					sourceEvent.getSubtreeIndexInParent(),
					getTreeFilterSpec().getLastLevelId());
			}
		}
		super.fireRPTEvent(event);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// The description falls back to a fixed text when no spec is set.
		return "Tree fields filter: [" + //$NON-NLS-1$
		((spec_ != null) ? spec_.toString() : "Specification is absent.")//$NON-NLS-1$
		+ " ]"; //$NON-NLS-1$

	}
}
