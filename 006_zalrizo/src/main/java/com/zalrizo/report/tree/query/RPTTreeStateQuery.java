package com.zalrizo.report.tree.query;

import com.zalrizo.report.IRPTQueryMetaData;
import com.zalrizo.report.IRPTStateExtractorHelper;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTEventFilterElement;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTQueryMetaDataRegistry;
import com.zalrizo.report.chainreport.RPTChainReport;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.RPTTreeFilterElementSpec;
import com.zalrizo.report.tree.RPTTreeRootFilterElement;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.ValueBoolExpr;

/**
 * RPTTreeStateQuery is an IRPTStateQuery object that retrieves all branches
 * from a tree with accepted tree path.
 * 
 */
public class RPTTreeStateQuery extends RPTSubtreeSetStateQuery {
	/**
	 * SerialVersionUID.
	 */
	static final long serialVersionUID = -7841633908762743154L;
	/**
	 * This type name is what QueryMetaData registers for this class.
	 */
	private static final String QUERY_TYPE = "Non-permissioned multi-level filter";
	/** Filter expression used for this query. */
	private String filterExpression_;
	/** Top-level identifier. */
	private Object topLevelId_;

	/**
	 * Creates a RPTTreeStateQuery object.
	 * 
	 * @param topLevelId
	 *            - Identifier of the top level.
	 * @param filterExpression
	 *            - Filter expression to be used by this query.
	 */
	public RPTTreeStateQuery(Object topLevelId, String filterExpression) {
		this(topLevelId, filterExpression, null);
	} // end RPTTreeStateQuery()

	/**
	 * Creates a RPTTreeStateQuery object.
	 * 
	 * @param topLevelId
	 *            - Identifier of the top level.
	 * @param filterExpression
	 *            - Filter expression to be used by this query.
	 * @param lastLevelId
	 *            - Identifier of the last level to extract state for.
	 */
	public RPTTreeStateQuery(Object topLevelId, String filterExpression,
			Object lastLevelId) {
		// The acceptor is built from the expression text alone. The expression is compiled again,
		// with system variables expanded, in createEventFilter().
		super(new RPTSelectiveNodeIteratorCreator(
				new RPTRootNodeIteratorCreator(new Object[1][0]),
				new RPTExpressionNodeAcceptor(filterExpression)), lastLevelId);
		// topLevelId_ plays no part in selecting nodes. It is read by createEventFilter() and
		// getTopLevelId().
		topLevelId_ = topLevelId;
		filterExpression_ = filterExpression;
	} // end RPTTreeStateQuery()

	/**
	 * Creates a RPTTreeStateQuery object that filters nodes with the
	 * specified node acceptor.
	 * 
	 * @param nodeAcceptor
	 *            - Acceptor used to filter nodes.
	 * @param topLevelId
	 *            - Identifier of the top level.
	 * @param filterExpression
	 *            - Filter expression to be used by this query.
	 * @param lastLevelId
	 *            - Identifier of the last level to extract state for.
	 */
	protected RPTTreeStateQuery(IRPTNodeAcceptor nodeAcceptor,
			Object topLevelId, String filterExpression, Object lastLevelId) {
		// With a caller-supplied acceptor, filterExpression_ feeds only createEventFilter() and
		// getFilterExpression(), not node selection.
		super(new RPTSelectiveNodeIteratorCreator(
				new RPTRootNodeIteratorCreator(new Object[1][0]), nodeAcceptor),
				lastLevelId);
		topLevelId_ = topLevelId;
		filterExpression_ = filterExpression;
	} // end RPTTreeStateQuery()

	public static IRPTQueryMetaData getMetaData() {
		return new QueryMetaData();
	} // end getMetaData()

	/**
	 * Creates the tree root filter element built from the filter expression of
	 * this query. The tree element is the event source of the helper, or the
	 * last tree element of a chain report.
	 * 
	 * @param helper
	 *            - Helper object for this event source.
	 * @return Tree root filter element, or null if the tree has no grouper
	 *         identifiers.
	 * @throws RPTIllegalListenerException
	 *             - If the filter cannot be created.
	 */
	public RPTEventFilterElement createEventFilter(IRPTStateExtractorHelper helper)
			throws RPTIllegalListenerException {
		RPTEventFilterElement result = null;
		RPTTreeElement treeElement = null;
		if (helper.getEventSource() instanceof RPTChainReport){
			RPTChainReport chainReport = (RPTChainReport)helper.getEventSource();
			// Scans from the end, so the last tree element in the chain is the one used.
			for (int i = chainReport.getReportElementCount() - 1; i >= 0; i--) {
				if (chainReport.getReportElementAt(i) instanceof RPTTreeElement) {
					treeElement = (RPTTreeElement) chainReport.getReportElementAt(i);
					break ;
				}
			}
		} else {
			treeElement = (RPTTreeElement) helper.getEventSource();
		}
		// A tree with null or no grouper ids yields a null filter.
		Object[] grouperIds = treeElement.getGrouperIds();
		if ((grouperIds != null) && (grouperIds.length > 0)) {
			// The first grouper id is the tree's root level and must be a String, or this cast
			// throws ClassCastException.
			Object rootLevelId = (String) grouperIds[0];
			// A mismatch with the query's top level is only logged; building the filter still goes
			// ahead.
			if (!rootLevelId.equals(topLevelId_)) {
				GlobalSystem
						.getLogFacility()
						.error()
						.write(
								"Invalid query, top level specified in the query does not match actual tree structure\ntopLevel in query="
										+ topLevelId_
										+ " top level in tree element="
										+ rootLevelId);
				rootLevelId = topLevelId_;
			} // end of if ()
			try {
				// System variables are expanded with this query's user ticket before the
				// expression is parsed against the tree's fields meta data.
				BoolExpr expression = createExpressionForFlowConverter(treeElement
						.getTreeSpec().getTreeMetaData(), SecurityUtilities
						.expandSystemVariables(getFilterExpression(),
								getUserTicket()));
				RPTTreeFilterElementSpec filterSpec = new RPTTreeFilterElementSpec(
						expression, treeElement.getTreeSpec()
								.getTreeMetaDataIdentifier(), lastLevelId_);
				result = new RPTTreeRootFilterElement(filterSpec);
			}
			catch (Exception ex) {
				throw RPTIllegalListenerException.createCannotCreateFilter(ex);
			} // end of catch
		} // end of if ()
		return result;
	} // end of createEventFilter ()

	/**
	 * Creates expression object for tree filter element. The default
	 * implementation creates value expression object using expressionString as
	 * expression text and report fields meta data as the expression's
	 * evaluation context. The latter value is obtained from specified
	 * IRPTTreeMetaData object.
	 * 
	 * @param treeMetaData
	 *            - Tree report meta data object. If null, no fields meta data
	 *            is used.
	 * @param expressionString
	 *            - Expression text.
	 * @return BoolExpr that expression filter element will use.
	 */
	protected BoolExpr createExpressionForFlowConverter(IRPTTreeMetaData treeMetaData,
			String expressionString) throws ExprException {
		// Without tree meta data, the expression is built with null fields meta data.
		IFieldsMetaData fieldsMetaData = treeMetaData != null ? treeMetaData
				.getFieldsMetaData() : null;
		return new ValueBoolExpr(fieldsMetaData, expressionString);
	}

	/**
	 * Return string representation of this object
	 * Query [type = '<type id>' acceptor=<acceptor string>]
	 * 
	 * @return String representation of this object.
	 */
	public String toString() {
		// Falls back to the class name while the registry is not yet initialized.
		String queryType = RPTQueryMetaDataRegistry.isInitialized() ? RPTQueryMetaDataRegistry
				.getInstance().getQueryTypeByClass(getClass())
				: getClass().getName();
		// Both constructors install an RPTSelectiveNodeIteratorCreator, which is what makes this
		// cast hold.
		return "Query [type = '" + queryType + "' acceptor="
				+ ((RPTSelectiveNodeIteratorCreator) iteratorCreator_).getNodeAcceptor() + "]";
	}

	/**
	 * Returns identifier of the top-level group.
	 * 
	 * @return Top-level group identifier.
	 */
	public Object getTopLevelId() {
		return topLevelId_;
	} // end getTopLevelId()

	/**
	 * Returns filter expression for this query.
	 * 
	 * @return Tree report filter expression.
	 */
	public String getFilterExpression() {
		return filterExpression_;
	} // end getFilterExpression()

	/**
	 * Compares the specified object with this for equality. Returns true if the
	 * superclass considers the specified object equal to this one.
	 * 
	 * @param obj
	 *            - the object to be compared for equality with this Object.
	 * @return true if the specified object is equal to this Object.
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} // end of if ()
		// filterExpression_ and topLevelId_ are not compared here; equality comes from the
		// iterator creator, lastLevelId and superclass state.
		return super.equals(obj);
	}

	static class QueryMetaData extends RPTAbstractTreeQueryMetaData {
		public QueryMetaData() {
			super(RPTTreeStateQuery.class, QUERY_TYPE, null);
		} // end of QueryMetaData()

		public IRPTStateQuery createDefaultQuery(RPTTreeElementSpec treeSpec) {
			if (treeSpec != null) {
				// Requires at least one grouper id, or this throws ArrayIndexOutOfBoundsException.
				// The first id becomes the top level.
				return new RPTTreeStateQuery(treeSpec.getGrouperIds()[0], "");
			} // end of if ()
			return null;
		} // end of createDefaultQuery ()
	} // end QueryMetaData

} // end RPTTreeStateQuery
