/*
 * Defines a filter-based state query over table records: every public constructor builds an
 * expression acceptor from the filter string and passes it with the record limit to the
 * superclass. When a listener is attached, createEventFilter resolves the table metadata, expands
 * system variables for the query's user, compiles the expression and wraps it in a record filter
 * element. The nested metadata class registers the query for table elements and buffered record
 * elements.
 */
package com.zalrizo.report.table.query;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTQueryMetaData;
import com.zalrizo.report.IRPTStateExtractorHelper;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTDefaultQueryMetaData;
import com.zalrizo.report.RPTEventFilterElement;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsElement;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.record.RPTRecordFilterElement;
import com.zalrizo.report.record.RPTRecordFilterElementSpec;
import com.zalrizo.report.table.IRPTTableMetaData;
import com.zalrizo.report.table.RPTAbstractTableElement;
import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.util.metadata.MetaDataRegistry;

import java.util.Arrays;

/**
 * State query of a table element: the state holds the table records matching the filter
 * expression, and the later events are filtered by a record filter element built from the same
 * expression for the table's metadata.
 */
public class RPTTableStateQuery extends RPTTableRecordSetStateQuery {
	static final long serialVersionUID = 3528760138297735149L;

	/**
	 * This type name is what the query metadata registers for this class.
	 */
	private static final String QUERY_TYPE = "Table filter";

	/** Filter expression used for this query. */
	private String filterExpression_;

	/** Whether updates of the records in the filter are sent. */
	private boolean sendUpdates_;

	/** Fields whose updates are sent as moving events; null for none. */
	private Object[] movingFieldIds_;

	/** Identifier of the table metadata the expressions are compiled for; null for the source's. */
	private Object metaDataId_;

	/**
	 * Creates a query for the records matching the expression.
	 *
	 * @param filterExpression the filter expression; an empty one matches every record.
	 */
	public RPTTableStateQuery(String filterExpression) {
		// A limit of -1 keeps every record of the initial state, and no field is sent as moving.
		this(filterExpression, -1, null);
	}

	/**
	 * @param filterExpression the filter expression; an empty one matches every record.
	 * @param initialStateRecordLimit maximum count of the latest records of the initial state,
	 *        negative for all.
	 * @param movingFieldIds fields whose updates are always sent, as moving events.
	 */
	public RPTTableStateQuery(String filterExpression, int initialStateRecordLimit, Object[] movingFieldIds) {
		// Public construction always sends updates, and the acceptor gets the expression exactly
		// as passed, before null is turned into an empty string.
		this(new RPTExpressionTableRecordAcceptor(filterExpression), filterExpression,
			initialStateRecordLimit, true, movingFieldIds);
	}

	protected RPTTableStateQuery(IRPTTableRecordAcceptor recordAcceptor, String filterExpression,
			int initialStateRecordLimit, boolean sendUpdates) {
		this(recordAcceptor, filterExpression, initialStateRecordLimit, sendUpdates, null);
	}

	protected RPTTableStateQuery(IRPTTableRecordAcceptor recordAcceptor, String filterExpression,
			int initialStateRecordLimit, boolean sendUpdates, Object[] movingFieldIds) {
		super(recordAcceptor, initialStateRecordLimit);
		// Turning null into an empty string keeps equals, hashCode and toString from failing on a
		// null expression.
		filterExpression_ = filterExpression != null ? filterExpression : "";
		sendUpdates_ = sendUpdates;
		movingFieldIds_ = movingFieldIds;
	}

	public static IRPTQueryMetaData getMetaData() {
		// A new metadata object is built on every call.
		return new QueryMetaData();
	}

	/**
	 * Finds the table element specification the query works on: the specification itself, or the
	 * last table element of a chain report.
	 *
	 * @return the table specification, or null if there is none.
	 */
	public static RPTTableElementSpec findTableElementSpec(IRPTElementSpec sourceSpec) {
		RPTTableElementSpec result = null;
		// A null spec, or a spec of any other kind, yields null.
		if (sourceSpec instanceof RPTTableElementSpec) {
			result = (RPTTableElementSpec)sourceSpec;
		} else if (sourceSpec instanceof RPTChainReportSpec) {
			result = ((RPTChainReportSpec)sourceSpec).findLastElementSpecOfClass(RPTTableElementSpec.class);
		}
		return result;
	}

	/**
	 * Creates the record filter element built from the filter expression of this query, for the
	 * metadata of the table the query is attached to.
	 */
	public RPTEventFilterElement createEventFilter(IRPTStateExtractorHelper helper)
			throws RPTIllegalListenerException {
		try {
			// An explicit metadata id takes precedence; otherwise the id comes from the table spec
			// of the event source element. If neither is available, the id stays null, so the
			// expression is compiled without field metadata and the filter spec gets a null id.
			Object metaDataId = metaDataId_;
			if (metaDataId == null && helper.getEventSource() instanceof IRPTElement) {
				RPTTableElementSpec tableSpec = findTableElementSpec(((IRPTElement)helper.getEventSource()).getSpec());
				if (tableSpec != null) {
					metaDataId = tableSpec.getTableMetaDataIdentifier();
				}
			}
			BoolExpr expression = createExpressionForFlowConverter(metaDataId,
				SecurityUtilities.expandSystemVariables(filterExpression_, getUserTicket()));
			RPTRecordFilterElementSpec filterSpec = new RPTRecordFilterElementSpec(
				expression, metaDataId, true, sendUpdates_);
			// Moving field ids are set only when some were given; otherwise the spec keeps its own
			// value.
			if (movingFieldIds_ != null) {
				filterSpec.setMovingFieldIdentifiers(movingFieldIds_);
			}
			return new RPTRecordFilterElement(filterSpec);
		} catch (Exception ex) {
			// Every failure, such as an ExprException from compiling or a ClassCastException from
			// metadata of another type, surfaces as a single listener exception.
			throw RPTIllegalListenerException.createCannotCreateFilter(ex);
		}
	}

	/**
	 * Creates the expression of the filter element, with the fields of the table metadata of the
	 * given identifier as its evaluation context.
	 *
	 * @return the expression, or null for an empty expression string.
	 */
	protected BoolExpr createExpressionForFlowConverter(Object tableMetaDataId, String expressionString)
			throws ExprException {
		// Only null short-circuits here; an empty string still goes to ValueBoolExpr.
		if (expressionString == null) {
			return null;
		}
		// The registry entry must be table metadata, or the cast fails.
		IRPTTableMetaData tableMetaData = tableMetaDataId != null ?
			(IRPTTableMetaData)MetaDataRegistry.getInstance().getMetaData(tableMetaDataId) : null;
		return new ValueBoolExpr(tableMetaData != null ? tableMetaData.getFieldsMetaData() : null,
			expressionString);
	}

	/**
	 * Returns a query like this one with another filter expression.
	 */
	public RPTTableStateQuery deriveQuery(String filterExpression) {
		// Keeps the record limit, the moving fields and the metadata id, and rebuilds the acceptor
		// from the new expression. Because the public constructor is used, the derived query
		// always sends updates, whatever this query's setting.
		RPTTableStateQuery query = new RPTTableStateQuery(filterExpression, getInitialStateRecordLimit(), movingFieldIds_);
		query.setMetaDataId(metaDataId_);
		return query;
	}

	public String getFilterExpression() {
		return filterExpression_;
	}

	public Object[] getMovingFieldIds() {
		return movingFieldIds_;
	}

	public Object getMetaDataId() {
		return metaDataId_;
	}

	public void setMetaDataId(Object metaDataId) {
		metaDataId_ = metaDataId;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		// The casts run only after super.equals has returned true. Moving ids are compared element
		// by element, and null equals only null; the metadata id takes no part in equality.
		return super.equals(obj)
			&& filterExpression_.equals(((RPTTableStateQuery)obj).filterExpression_)
			&& sendUpdates_ == ((RPTTableStateQuery)obj).sendUpdates_
			&& Arrays.equals(movingFieldIds_, ((RPTTableStateQuery)obj).movingFieldIds_);
	}

	public int hashCode() {
		// Uses only values that equals also compares, so equal queries have equal hashes.
		return super.hashCode() ^ filterExpression_.hashCode();
	}

	public String toString() {
		return "Query [type = '" + QUERY_TYPE + "' filter=" + filterExpression_ + "]";
	}

	/**
	 * Registers this class under the query type name, for table elements and buffered record
	 * elements as sources.
	 */
	static class QueryMetaData extends RPTDefaultQueryMetaData {
		public QueryMetaData() {
			super(RPTTableStateQuery.class, QUERY_TYPE, new Class[] {
				RPTAbstractTableElement.class, RPTBufferedRecordsElement.class }, null);
		}

		public IRPTStateQuery createDefaultQuery(IRPTElementSpec sourceSpec) {
			// A default query is offered only when a table spec is found; it has the empty
			// expression, no record limit and no moving fields.
			return findTableElementSpec(sourceSpec) != null ? new RPTTableStateQuery("") : null;
		}
	}
}
