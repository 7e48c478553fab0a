package com.zalrizo.report.table.query;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.table.IRPTTableMetaData;
import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.DefaultEqualComparator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.util.metadata.MetaDataRegistry;

/**
 * Implementation of table record acceptor that uses an expression for
 * accepting records.
 * 
 */
public class RPTExpressionTableRecordAcceptor implements
		IRPTTableRecordAcceptor {

	protected String expressionString_;

	/**
	 * Captured from the current thread at construction; the expression's system variables are
	 * expanded for this ticket, and equals compares tickets.
	 */
	protected UserTicket user_ = GlobalSystem.getUserTicket();

	/**
	 * Cached expression after processing by
	 * {@link SecurityUtilities#expandSystemVariables(String, UserTicket)}.
	 */
	private transient String convertedExprString_;

	private transient BoolExpr expression_;

	/**
	 * This cached value filler is used within the scope of a single method call
	 * and it isn't thread-safe.
	 */
	private transient RPTRecordFieldValueFiller recordValueFiller_;

	/**
	 * Identifier of the metadata the current expression was compiled for.
	 */
	private transient Object metaDataId_;

	/**
	 * Constructs the acceptor that uses the specified expression for accepting
	 * records.
	 * 
	 * @param expressionString
	 *            string with expression satisfied records should match.
	 * @throws IllegalArgumentException
	 *             if <code>expressionString</code> is <code>null</code>.
	 */
	public RPTExpressionTableRecordAcceptor(String expressionString) {
		if (expressionString == null) {
			throw new IllegalArgumentException(
					"Expression string cannot be null");
		}
		expressionString_ = expressionString;
	}

	public void updateForSourceSpec(IRPTElementSpec sourceSpec) {
		if (sourceSpec instanceof RPTTableElementSpec) {
			updateForMetaData(((RPTTableElementSpec) sourceSpec)
					.getTableMetaDataIdentifier());
		} else if (sourceSpec instanceof RPTChainReportSpec) {
			// Propagate update call to the last table element spec of the chain.
			updateForSourceSpec(((RPTChainReportSpec) sourceSpec)
					.findLastElementSpecOfClass(RPTTableElementSpec.class));
		}
	}

	/**
	 * Compiles again only when the metadata id differs from the last successful one; the same id
	 * is never compiled twice.
	 */
	protected void updateForMetaData(Object metaDataId) {
		// Update this acceptor for using the expression compiled for the
		// metadata of the actual source.
		if ((metaDataId_ == null) || !metaDataId_.equals(metaDataId)) {
			expression_ = createExpression(metaDataId,
					getConvertedExpressionString());
			// A failed compile leaves metaDataId_ as it was, so the next call with that id
			// retries; meanwhile expression_ is null and every record is rejected.
			if (expression_ != null) {
				metaDataId_ = metaDataId;
			}
		}
	}

	/**
	 * Creates an expression for the specified table with the specified
	 * expression string.
	 * 
	 * @param metaDataId
	 *            identifier of the table metadata.
	 * @param expressionString
	 *            actual string of the expression.
	 * @return an expression that can be used to access records of the specified
	 *         table, or <code>null</code> if the expression could not be
	 *         created from the input string.
	 * @see IRPTTableMetaData#getFieldsMetaData()
	 */
	protected BoolExpr createExpression(Object metaDataId,
			String expressionString) {

		try {
			IRPTTableMetaData tableMetaData = (IRPTTableMetaData) MetaDataRegistry
					.getInstance().getMetaData(metaDataId);
			// A metadata id unknown to the registry still yields an expression, built without
			// field metadata; only an ExprException leads to null.
			return new ValueBoolExpr(
					tableMetaData != null ? tableMetaData.getFieldsMetaData()
							: null, expressionString);
		} catch (ExprException ex) {
			GlobalSystem.getLogFacility().debug().write(ex);
		}
		return null;
	}

	public boolean acceptRecord(IRPTRecord record) {
		// Forward call to the compiled expression.
		if (expression_ != null) {
			try {
				// The filler is one shared instance, so concurrent calls on the same acceptor
				// would overwrite each other's record.
				return expression_.evaluate(getRecordValueFiller(record));
			} catch (ExprException ex) {
				GlobalSystem.getLogFacility().debug().write(ex);
			}
		} else if (metaDataId_ == null) {
			// Warns only while no compile has ever succeeded; after a later failed recompile
			// metaDataId_ keeps the old id and records are rejected silently.
			GlobalSystem
					.getLogFacility()
					.warning()
					.write(
							"Table record acceptor's expression ("
									+ expressionString_
									+ ") was not created "
									+ "for lack of metadata.");
		}
		// Evaluation errors and a missing expression both reject the record.
		return false;
	}

	/**
	 * Gets the record value filler that is used by this acceptor for passing
	 * the record into its expression.
	 * <p>
	 * This method gets called within the scope of the acceptRecord method of
	 * this acceptor, hence synchronisation isn't required.
	 * 
	 * @param record
	 *            a record that is being verified.
	 * @return a value filler that can be used within
	 *         {@link BoolExpr#evaluate(IValueFiller)} method to access values of
	 *         the record.
	 */
	protected IValueFiller getRecordValueFiller(IRPTRecord record) {
		if (recordValueFiller_ == null) {
			recordValueFiller_ = new RPTRecordFieldValueFiller();
		}
		recordValueFiller_.setRecord(record);
		return recordValueFiller_;
	}

	@Override
	public String toString() {
		return getClass().getName() + "[" + paramString() + "]";
	}

	/**
	 * Helper method for the toString() method call.
	 * 
	 * @return the string with the state of this object for printing.
	 */
	protected String paramString() {
		return "expression=" + expressionString_;
	}

	@Override
	public int hashCode() {
		// Uses the unexpanded text; the constructor guarantees it is never null.
		return expressionString_.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof RPTExpressionTableRecordAcceptor)) {
			return false;
		}
		RPTExpressionTableRecordAcceptor acceptor = (RPTExpressionTableRecordAcceptor) obj;
		// For different users the expanded strings are compared, because the same text can expand
		// differently per user; for the same user the raw text decides.
		return !user_.equals(acceptor.user_) ? DefaultEqualComparator
				.getInstance().isEqual(acceptor.getConvertedExpressionString(),
						getConvertedExpressionString()) : DefaultEqualComparator
				.getInstance().isEqual(acceptor.expressionString_,
						expressionString_);
	}

	private String getConvertedExpressionString() {
		// Expanded lazily and cached, so a subclass that replaces user_ in its constructor gets
		// the expansion for its own user.
		if (convertedExprString_ == null) {
			convertedExprString_ = SecurityUtilities.expandSystemVariables(
					expressionString_, user_);
		}
		return convertedExprString_;
	}

}
