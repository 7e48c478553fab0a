/*
 * Holds a report specification together with the references to its source reports, with plain
 * setters and getters and no validation. Equality and text output cover both fields. The
 * Externalizable methods write the specification as an object followed by the references through
 * the RPTReportReference helpers, and read them back in the same order.
 */
package com.zalrizo.report;

import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;

/**
 * Default implementation of {@link IRPTReportInfo}
 */
public class RPTReportInfo implements IRPTReportInfo {
	protected IRPTReportSpec reportSpec_;
	protected IRPTReportReference[] sourceReportReferences_;

	public RPTReportInfo() { }

	public RPTReportInfo(IRPTReportSpec reportSpec, IRPTReportReference[] reportReferences) {
		super();
		reportSpec_ = reportSpec;
		sourceReportReferences_ = reportReferences;
	}
	
	//
	// Setters
	//
	
	public void setSourceReportReferences(IRPTReportReference[] reportReferences) {
		sourceReportReferences_ = reportReferences;
	}

	public void setReportSpec(IRPTReportSpec reportSpec) {
		reportSpec_ = reportSpec;
	}

	
	// 
	// Getters
	//
	
	public IRPTReportSpec getReportSpec() {
		return reportSpec_;
	}

	public IRPTReportReference[] getSourceReportReferences() {
		return sourceReportReferences_;
	}

	//
	// Utility methods
	//
	
	public boolean equals(Object obj) {
		// Accepts any IRPTReportInfo, not just this class, reading the other side through its
		// getters; both fields must match under the properties comparison.
		if (this == obj) return true;

		if (!(obj instanceof IRPTReportInfo)) return false;

		Object thatSpec = ((IRPTReportInfo)obj).getReportSpec();
		Object[] thatReferences = ((IRPTReportInfo)obj).getSourceReportReferences();

		return UtilityFunctions.propertiesEqual(reportSpec_, thatSpec) &&
			UtilityFunctions.propertiesEqual(sourceReportReferences_, thatReferences);
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		StringBuilder buff = new StringBuilder();
		
		buff.append("Report Info:\n[");
		buff.append(reportSpec_);
		buff.append("\nSource report references:\n");
		// Wraps the array in a list so each reference prints through its own toString instead of
		// the array identity; a null array prints as null.
		buff.append(sourceReportReferences_ != null ? Arrays.asList(sourceReportReferences_) : null);
		buff.append("]");
		
		return buff.toString();
	}	

	// 
	// Externalizable methods
	//
	
	/**
	 * {@inheritDoc}
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(reportSpec_);
		RPTReportReference.writeReportReferences(out, sourceReportReferences_);
	}

	/**
	 * {@inheritDoc}
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Delegates with a fresh buffer, so callers that have no buffer take the same read path.
		readExternal(in, new StringBuilder());
	}

	/**
	 * {@inheritDoc}
	 */
	public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
		reportSpec_ = (IRPTReportSpec)in.readObject();
		sourceReportReferences_ = RPTReportReference.readReportReferences(in, reusableBuffer);
	}
}
