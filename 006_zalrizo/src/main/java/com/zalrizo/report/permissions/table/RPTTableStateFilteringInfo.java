package com.zalrizo.report.permissions.table;

import com.zalrizo.security.permissions.ParameterContainer;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.operations.OrBooleanOperation;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds restrictions keyed by metadata id; lookups match ids by equals, and the first match wins.
 */
public class RPTTableStateFilteringInfo implements Serializable, Cloneable {

	private static final long serialVersionUID = -3508309239438178074L;

	/** Restriction info. */
	RPTRestrictionInfo[] restrictionInfos_;

	/**
	 * The constructor.
	 * @param restrictionInfos the restriction info.
	 */
	public RPTTableStateFilteringInfo(RPTRestrictionInfo[] restrictionInfos) {

		// An empty array is accepted and means no restrictions.
		if (restrictionInfos == null) {
			throw new IllegalArgumentException("An array of restriction info cannot be null");
		}

		restrictionInfos_ = restrictionInfos;
	}

	/**
	 * Returns the restricting expression by metadata id.
	 * @param metaDataId the specified metadata id.
	 * @return the found expression or null if expression doesn't exist.
	 */
	public BoolExpr getExpression(Object metaDataId) {

		BoolExpr expression = null;
		for (int i = 0; i < restrictionInfos_.length; i++) {
			// Stored metadata ids must be non-null, since equals is called on them.
			if (restrictionInfos_[i].getMetaDataId().equals(metaDataId)) {
				expression = restrictionInfos_[i].getExpression();
				break;
			}
		}
		return expression;
	}

	/**
	 * Tells whether a restriction is stored for the metadata id but its string cannot be parsed;
	 * such a restriction lets no record through.
	 * @param metaDataId the specified metadata id.
	 */
	public boolean isExpressionUnparsable(Object metaDataId) {

		for (int i = 0; i < restrictionInfos_.length; i++) {
			if (restrictionInfos_[i].getMetaDataId().equals(metaDataId)) {
				return restrictionInfos_[i].isUnparsable();
			}
		}
		return false;
	}

	/**
	 * Merges this one with another. Restriction expressions
	 * from both table state filtering informations is united with 'OR'
	 * operations.
	 * @param info the filtering info to merge with.
	 */
	public void merge(RPTTableStateFilteringInfo info) {

		// The result is rebuilt from scratch. An id only in this object is dropped, an id in both
		// is kept only when both expressions are non-empty, and an id only in info is taken as it
		// is.
		ArrayList<RPTRestrictionInfo> infoItems = new ArrayList<RPTRestrictionInfo>();
		RPTRestrictionInfo[] thatInfos = info.restrictionInfos_;
		for (int i = 0; i < thatInfos.length; i++) {
			int index = -1;
			for (int j = 0; j < restrictionInfos_.length; j++) {
				if (restrictionInfos_[j].getMetaDataId().equals(thatInfos[i].getMetaDataId())) {
					index = j;
					break;
				}
			}
			if (index != -1) {
				BoolExpr thatExpression = thatInfos[i].getExpression();
				BoolExpr thisExpression = restrictionInfos_[index].getExpression();
				// A restriction that cannot be parsed lets nothing through, so OR-ing it with the
				// other side leaves the other side's restriction.
				if (restrictionInfos_[index].isUnparsable()) {
					infoItems.add(thatInfos[i]);
				} else if (thatInfos[i].isUnparsable()) {
					infoItems.add(restrictionInfos_[index]);
				} else if (thatExpression != null && !thatExpression.isEmpty() &&
						thisExpression != null && !thisExpression.isEmpty()) {

					// The expression from info is cloned so the combined tree shares no nodes with
					// info. For example, A < 1 here and A > B in info become one expression, A < 1
					// OR-ed with A > B.
					BoolExpr clonedThatExpr = cloneExpression(thatExpression);
					if (clonedThatExpr == null) {
						break;
					} else {
						// This appends to the expression object already held by this side's
						// restriction, changing it in place.
						thisExpression.addOperation(OrBooleanOperation.VALUE);
						thisExpression.addElement(clonedThatExpr);
						// A new restriction is built so that its stored string comes from the
						// combined expression.
						infoItems.add(new RPTRestrictionInfo(thatInfos[i].getMetaDataId(), thisExpression));
					}
				}
			}
			else {
				infoItems.add(thatInfos[i]);
			}
		}

		restrictionInfos_ = infoItems.toArray(new RPTRestrictionInfo[infoItems.size()]);
	}

	public String toString() {

		// Counts only restrictions with a non-empty expression; getExpression may parse stored
		// strings here.
		int restrictionCount = 0;
		for (int i = 0; i < restrictionInfos_.length; i++) {
			if (restrictionInfos_[i].getExpression() != null &&
					!restrictionInfos_[i].getExpression().isEmpty()) {
				restrictionCount++;
			}
		}

		return restrictionCount + " restriction(s)"; 
	}

	/**
	 * This method is for debug purpose only!!!
	 * @return string representing state of object
	 */
	public String debugInfo() {

		StringBuilder result = new StringBuilder();
		result.append("Restriction count:"); result.append(restrictionInfos_.length); result.append('\n');
		for (int i = 0; i < restrictionInfos_.length; i++) {
			result.append(restrictionInfos_[i].debugInfo()); result.append('\n');
		}

		return result.toString();
	}

	/**
	 * Overrides the method to make deep clone.
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {

		// Each restriction is cloned, so merging into the copy leaves this object's parsed
		// expressions untouched.
		RPTRestrictionInfo[] newItems = new RPTRestrictionInfo[restrictionInfos_.length];
		for (int i = 0; i < restrictionInfos_.length; i++) {
			newItems[i] = (RPTRestrictionInfo)restrictionInfos_[i].clone();
		}

		return new RPTTableStateFilteringInfo(newItems);
	}

	/**
	 * Clones boolean expression; falls back to the original expression if cloning fails.
	 */
	private static BoolExpr cloneExpression(BoolExpr expr) {

		BoolExpr result = null;
		try {
			// On CloneNotSupportedException the same instance is returned, and the caller then
			// shares it with the source.
			result = expr != null ? (BoolExpr)expr.clone() : null;
		} catch(CloneNotSupportedException ex) {
			GlobalSystem.getLogFacility().error().write("Cannot clone expression: " + ex.getMessage());
			result = expr; //do not break the flow of execution
		}

		return result;
	}

	/**
	 * Restriction info consists of pair of string metadata id and string expression using this metadata fields.
	 */
	public static class RPTRestrictionInfo implements Serializable, Cloneable {

		private static final long serialVersionUID = 4138972972081417166L;

		/** metadata id */
		Object metaDataId_;
		/** string containing expression */
		String exprString_;
		/** parsed expression */
		BoolExpr expression_;

		/**
		 * Creates instance of RPTRestrictionInfo set metadata id and string expression.
		 * @param metaDataId
		 * @param exprString
		 */
		public RPTRestrictionInfo(Object metaDataId, String exprString) {

			metaDataId_ = metaDataId;
			exprString_ = exprString;
		}

		/**
		 * Creates instance of RPTRestrictionInfo set metadata id and boolean expression.
		 * @param metaDataId
		 * @param expression
		 */
		public RPTRestrictionInfo(Object metaDataId, BoolExpr expression) {

			// The string form is kept alongside the expression because only the string is
			// serialized.
			this(metaDataId, expression != null ? expression.toSQLString() : null);
			expression_ = expression;
		}

		/**
		 * Gets metadata id for which expression is defined.
		 * @return metadata id
		 */
		public Object getMetaDataId() {
			return metaDataId_;
		}

		/**
		 * Gets the expression.
		 * @return expression
		 */
		public BoolExpr getExpression() {
			// Parsed lazily on first call, for example after deserialization, which restores only
			// the id and the string. A failed parse leaves the field null, so every later call
			// parses again and returns null.
			if (expression_ == null && exprString_ != null) {
				expression_ = createBoolExpr(metaDataId_, exprString_);
			}
			return expression_;
		}

		boolean isUnparsable() {
			return exprString_ != null && getExpression() == null;
		}

		/** Overrides the method to make deep clone.
		 */
		public Object clone() {

			// A parsed expression is cloned; otherwise only the string is copied, and the copy
			// parses it on its own.
			return expression_ != null ?
					new RPTRestrictionInfo(metaDataId_, cloneExpression(expression_)) :
						new RPTRestrictionInfo(metaDataId_, exprString_);
		}

		private BoolExpr createBoolExpr(Object metaDataId, String expression) {

			BoolExpr result = null;
			try {
				// Field metadata comes from the registry; an unregistered id passes null metadata
				// to the parser.
				result = new BoolExpr(getFieldsMetaData(metaDataId), expression);
			} catch(ExprException ex) {
				GlobalSystem.getLogFacility().error().write("Cannot create expression for restriction: " + ex.getMessage());
			}

			return result;
		}

		/**
		 * Writes the object for serialization.
		 * @param s <code>ObjectOutputStream</code> to write the object into.
		 * @throws IOException in case of errors.
		 */
		private void writeObject(ObjectOutputStream s) throws IOException {

			// The parsed expression is not written; getExpression rebuilds it from exprString_
			// after reading.
			s.writeObject(metaDataId_);
			UtilityFunctions.writeString(s, exprString_);
		}

		/**
		 * Reads the serialized object.
		 * @param s <code>ObjectInputStream</code> contains data to be read.
		 * @throws IOException in case of errors.
		 */
		private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {

			metaDataId_ = s.readObject();
			exprString_ = UtilityFunctions.readString(s, new StringBuilder());
		}

		private IFieldsMetaData getFieldsMetaData(Object metaDataId) {

			// Returns null when no metadata is registered under the id.
			IMetaData metaData = MetaDataRegistry.getInstance().getMetaData(metaDataId);
			return metaData != null ? metaData.getFieldsMetaData() : null;
		}

		public String debugInfo() {

			return "Metadata: " + metaDataId_ + "; Expression:" + exprString_;
		}
	}
		
	/**
	 * Demo run. info1 is cloned before the first merge because merge changes info1 in place, so
	 * the second merge sees the original restrictions.
	 */
	public static void main(String[] args) {
		RPTTableStateFilteringInfo info1 = null;
		RPTTableStateFilteringInfo info2 = null;
		
		try {
			info1 = new RPTTableStateFilteringInfo(
					new RPTRestrictionInfo[] {new RPTRestrictionInfo("metadata1",new BoolExpr((IFieldsMetaData)null,"A < 1"))});
			info2 = new RPTTableStateFilteringInfo(
					new RPTRestrictionInfo[] {new RPTRestrictionInfo("metadata1",new BoolExpr((IFieldsMetaData)null,"A > B"))});
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		ParameterContainer params = new ParameterContainer();
		params.setParameterValue("info", info1);
		
		RPTTableReportStatePermission t1 = new RPTTableReportStatePermission("", "", params);
		RPTTableReportStatePermission t2 = (RPTTableReportStatePermission) t1.clone();
		
		System.out.println(
				"hashcode1 = " 
				+ ((RPTTableStateFilteringInfo) t1.getParameters().getParameterValue("info")).getExpression("metadata1").hashCode());
		System.out.println(
				"hashcode2 = " 
				+ ((RPTTableStateFilteringInfo) t2.getParameters().getParameterValue("info")).getExpression("metadata1").hashCode());
		
		RPTTableStateFilteringInfo info1_copy = (RPTTableStateFilteringInfo)info1.clone();
		System.out.println("info1:" + info1.debugInfo());
		System.out.println("info2:" + info2.debugInfo());
		
		info1.merge(info2);
		System.out.println("merge result 1 <<< 2:\n" + info1.debugInfo());
		
		info2.merge(info1_copy);
		System.out.println("merge result 2 >>> 1:\n" + info2.debugInfo());
	}
}
