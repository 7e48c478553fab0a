package com.zalrizo.report.table.query;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTQueryMetaData;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTDefaultQueryMetaData;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsElement;
import com.zalrizo.report.table.RPTAbstractTableElement;
import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;

/**
 * Permissioned table state query restricts the results with the user's
 * <code>RowFilter</code> permission in addition to the filter expression,
 * using an <code>RPTPermissionedTableRecordAcceptor</code>.
 */
public class RPTPermissionedTableStateQuery extends RPTTableStateQuery {

	/**
	 * Fixed so that serialized queries stay readable across builds of this class.
	 */
	static final long serialVersionUID = -2529003352875280744L;

	/**
	 * Query type for installing this query to a table element.
	 */
	private static final String QUERY_TYPE = "Row filter";

	/**
	 * Create a permissioned query. Uses an acceptor for filtering.
	 * 
	 * @param expression
	 * @param metaDataId
	 */
	public RPTPermissionedTableStateQuery(final String expression,
			final Object metaDataId) {
		// -1 means no limit on the initial state, and updates are sent.
		this(expression, metaDataId, -1, true);
	}

	/**
	 * Create a permissioned query which will filter state and updates.
	 * 
	 * @param expression
	 *            expression of the predicate used for filtering
	 * @param metaDataId
	 * @param initialStateRecordLimit
	 * @param movingFieldIds
	 *            field ids whose updates will be always sent.
	 */
	public RPTPermissionedTableStateQuery(final String expression,
			final Object metaDataId, final int initialStateRecordLimit,
			final Object[] movingFieldIds) {
		// The acceptor gets the ticket of the current thread; updates are always sent here, and
		// the moving fields are passed on.
		super(new RPTPermissionedTableRecordAcceptor(
				GlobalSystem.getUserTicket(), expression, metaDataId),
				expression, initialStateRecordLimit, true, movingFieldIds);
		setMetaDataId(metaDataId);
	}

	/**
	 * Create a permissioned query for the current user.
	 * 
	 * @param expression
	 * @param metaDataId
	 * @param sendUpdates
	 */
	public RPTPermissionedTableStateQuery(final String expression,
			final Object metaDataId, final boolean sendUpdates) {
		this(expression, metaDataId, -1, sendUpdates);
	}

	public RPTPermissionedTableStateQuery(final String expression,
			final Object metaDataId, final UserTicket userTicket) {
		this(expression, metaDataId, true, userTicket);
	}

	/**
	 * Create a permissioned query for the specified user.
	 * 
	 * @param expression
	 * @param metaDataId
	 * @param sendUpdates
	 * @param userTicket
	 */
	public RPTPermissionedTableStateQuery(final String expression,
			final Object metaDataId, final boolean sendUpdates,
			final UserTicket userTicket) {
		super(
				new RPTPermissionedTableRecordAcceptor(userTicket, expression,
						metaDataId), expression, -1, sendUpdates);
		// Only this constructor records an explicit ticket; the others leave the superclass's
		// ticket untouched.
		userTicket_ = userTicket;
		setMetaDataId(metaDataId);
	}

	/**
	 * Create a permissioned query for the current user.
	 * 
	 * @param expression
	 * @param metaDataId
	 * @param initialStateRecordLimit
	 */
	public RPTPermissionedTableStateQuery(final String expression,
			final Object metaDataId, final int initialStateRecordLimit) {
		this(expression, metaDataId, initialStateRecordLimit, true);
	}

	/**
	 * Create a permissioned query for the current user.
	 * 
	 * @param expression
	 * @param metaDataId
	 * @param initialStateRecordLimit
	 * @param sendUpdates
	 */
	public RPTPermissionedTableStateQuery(final String expression,
			final Object metaDataId, final int initialStateRecordLimit,
			final boolean sendUpdates) {
		// The current thread's ticket is read at construction, not when records are filtered.
		this(new RPTPermissionedTableRecordAcceptor(GlobalSystem
				.getUserTicket(), expression, metaDataId), expression,
				metaDataId, initialStateRecordLimit, sendUpdates);
	}

	/**
	 * Constructs the table state query that uses specified acceptor for
	 * accepting/rejecting source records.
	 * 
	 * @param recordAcceptor
	 *            object that is used by this query for filtering records.
	 * @param expression
	 * @param metaDataId
	 * @param initialStateRecordLimit
	 * @param sendUpdates
	 *            <code>true</code> if the report is expected to forward
	 *            updates, <code>false</code> otherwise.
	 */
	protected RPTPermissionedTableStateQuery(
			final IRPTTableRecordAcceptor recordAcceptor,
			final String expression, final Object metaDataId,
			final int initialStateRecordLimit, final boolean sendUpdates) {
		super(recordAcceptor, expression, initialStateRecordLimit, sendUpdates);
		setMetaDataId(metaDataId);
	}

	public static IRPTQueryMetaData getMetaData() {
		// Must list the same query type and element classes as QueryMetaData below.
		return new RPTDefaultQueryMetaData(RPTPermissionedTableStateQuery.class,
				QUERY_TYPE, new Class[] { RPTAbstractTableElement.class,
						RPTBufferedRecordsElement.class }, null);
	}

	@Override
	protected BoolExpr createExpressionForFlowConverter(
			final Object tableMetaDataId, final String expressionString)
			throws ExprException {

		// The plain filter expression; may be null.
		BoolExpr expression = super.createExpressionForFlowConverter(
				tableMetaDataId, expressionString);
		// Create expression that corresponds to the user privileges.
		String expressionUserExpression = RPTPermissionedTableRecordAcceptor
				.getUserExpression(tableMetaDataId, getUserTicket());
		// The user's RowFilter expression is compiled the same way; the string may be null.
		BoolExpr permissionExpression = super
				.createExpressionForFlowConverter(tableMetaDataId,
						expressionUserExpression);

		// Combine the two expressions using the default operation.
		if (expression != null) {
			// Appends the permission restriction to the filter with the default operation; without
			// a filter the permission expression is used alone.
			expression.addElementWithDefaultOperation(permissionExpression);
		} else {
			expression = permissionExpression;
		}

		return expression;
	}

	static class QueryMetaData extends RPTDefaultQueryMetaData {

		public QueryMetaData() {
			super(RPTPermissionedTableStateQuery.class,
					QUERY_TYPE, new Class[] {
							RPTAbstractTableElement.class,
							RPTBufferedRecordsElement.class }, null);
		}

		@Override
		public IRPTStateQuery createDefaultQuery(
				final IRPTElementSpec sourceSpec) {
			// Find the table element spec for the specified spec.
			RPTTableElementSpec tableSpec = RPTTableStateQuery
					.findTableElementSpec(sourceSpec);
			if (tableSpec != null) {
				// An empty filter string, so only the RowFilter permission restricts the default
				// query.
				return new RPTPermissionedTableStateQuery("", tableSpec
						.getTableMetaDataIdentifier());
			}
			return null;
		}
	}
}
