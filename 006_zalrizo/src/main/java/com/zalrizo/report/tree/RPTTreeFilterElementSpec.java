package com.zalrizo.report.tree;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordFilterElementSpec;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.ValueBoolExpr;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Asks fields of records or nodes (depending on used meta data) list
 * and filtering expression.
 * Switches each record or node only to one output channels: is satisfied or not.
 *
 */
public class RPTTreeFilterElementSpec extends RPTRecordFilterElementSpec {

	/**
	 * Serial version UID.
	 */
	static final long serialVersionUID = 5868031617501858705L;

	/**
	 * Identifier of the last level to which event shared
	 */
	private Object lastLevelId_;

	/**
	 * Creates new specification object.
	 *
	 * @param spec specification object that will be copied
	 */
	public RPTTreeFilterElementSpec(RPTTreeFilterElementSpec spec) {
		super(spec);
		// The superclass copy does not carry the last level id, so it is copied here.
		this.lastLevelId_ = spec.getLastLevelId();
	}

	/**
	 * Empty filter specification.
	 *
	 * @param treeMetaDataIdentifier tree meta data identifier
	 */
	public RPTTreeFilterElementSpec(Object treeMetaDataIdentifier) {
		setTreeFilterMetaDataIdentifier(treeMetaDataIdentifier);
	}

	/**
	 * @param expression filtering expression
	 * @param treeMetaDataIdentifier identifier of the
	 *        tree meta data in registry
	 */
	public RPTTreeFilterElementSpec(BoolExpr expression, Object treeMetaDataIdentifier) {
		this(expression, treeMetaDataIdentifier, null);
	}

	public RPTTreeFilterElementSpec(BoolExpr expression, Object treeMetaDataIdentifier, Object lastLevelId) {
		super(expression, treeMetaDataIdentifier);
		this.lastLevelId_ = lastLevelId;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.report.RPTAbstractElementSpec#addOutgoingEventClasses(java.util.ArrayList, com.zalrizo.report.IRPTStateQuery)
	 */
	protected void addOutgoingEventClasses(ArrayList eventClasses, IRPTStateQuery query) {
		super.addOutgoingEventClasses(eventClasses, query);
		// Plain record events are dropped from the advertised outgoing event classes, leaving the
		// tree event classes.
		eventClasses.remove(RPTRecordEvent.class);
	}

	/**
	 * Sets tree meta date identifier.
	 *
	 * @param newIdentifier tree meta date identifier
	 */
	public void setTreeFilterMetaDataIdentifier(Object newIdentifier) {
		super.setRecordFilterMetaDataIdentifier(newIdentifier);
	}

	/**
	 * Gets tree meta date identifier.
	 *
	 * @return tree meta date identifier
	 */
	public Object getTreeFilterMetaDataIdentifier() {
		return super.getRecordFilterMetaDataIdentifier();
	}

	/**
	 * Get identifier of the last level to which event shared
	 *
	 * @return identifier of the last level to which event shared
	 */
	public Object getLastLevelId() {
		return lastLevelId_;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.report.record.RPTRecordFilterElementSpec#getFieldsMetaData()
	 */
	protected IFieldsMetaData getFieldsMetaData() {
		// Falls back to the default tree metadata when the identifier resolves to nothing. Returns
		// null if neither exists.
		IRPTTreeMetaData metaData = RPTTreeElementSpec.getTreeMetaData(recordMetaDataIdentifier_);
		if (metaData == null) {
			metaData = RPTTreeElementSpec.getDefaultTreeMetaData();
		}
		return (metaData != null ? metaData.getFieldsMetaData() : null);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		return new RPTTreeFilterElementSpec(this);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object value) {
		if (this == value)
			return true;

		if (!(value instanceof RPTTreeFilterElementSpec))
			return false;

		// The last level id is not compared, so specs that differ only in that id are equal.
		return super.equals(value);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer retVal = new StringBuffer();
		retVal.append("Tree filter specification: [ ");//$NON-NLS-1$
		// An empty SQL string is shown as an unspecified expression.
		String expression = expression_.toSQLString();
		retVal.append("Expression: " + (expression.equals("") ? "Expression not specified." : expression));//$NON-NLS-1$ //$NON-NLS-2$
		retVal.append(" ]");//$NON-NLS-1$
		return retVal.toString();
	}

	/**
	 * Method custom marshaling.
	 * @param out stream for marshaling
	 */
	private void writeObject(ObjectOutputStream out) throws Exception {
		out.defaultWriteObject();
		// The expression is written as its SQL text after the default fields, and readObject
		// rebuilds it from that text.
		out.writeObject(expression_.toSQLString());
	}

	/**
	 * Custom unmarshalling.
	 * @param in stream for unmarshalling
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();

		try {
			// The expression is parsed against metadata resolved from the identifier restored by
			// defaultReadObject, so that call must come first. A parse failure is only logged and
			// leaves expression_ unassigned.
			this.expression_ = new ValueBoolExpr(getFieldsMetaData(), (String) in.readObject());
		} catch (ExprException ex) {
			GlobalSystem.getLogFacility().error().write(ex);
		}
	}
}
