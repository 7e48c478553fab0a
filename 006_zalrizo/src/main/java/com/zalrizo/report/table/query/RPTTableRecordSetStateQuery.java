package com.zalrizo.report.table.query;

import com.zalrizo.report.IRPTCustomProcessingStateQuery;
import com.zalrizo.report.IRPTStateExtractor;
import com.zalrizo.report.IRPTStateExtractorHelper;
import com.zalrizo.report.RPTAbstractFilteringStateQuery;
import com.zalrizo.report.RPTEventFilterElement;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.record.IRPTRecord;

/**
 * State query for table based elements that filters records with a record
 * acceptor.
 * 
 */
public class RPTTableRecordSetStateQuery extends RPTAbstractFilteringStateQuery
		implements IRPTCustomProcessingStateQuery {

	static final long serialVersionUID = 6377900125807588726L;

	/**
	 * Object used by this query for processing source records.
	 */
	private IRPTTableRecordAcceptor recordAcceptor_;

	/**
	 * Count of the latest table records that will be considered when creating
	 * the initial state of the query.
	 */
	private int initialStateRecordLimit_;

	/**
	 * Constructs the table state query that uses specified acceptor for
	 * accepting/rejecting source records.
	 * 
	 * @param recordAcceptor
	 *            object that is used by this query for filtering records.
	 * @throws IllegalArgumentException
	 *             if <code>recordAcceptor</code> is <code>null</code>.
	 */
	public RPTTableRecordSetStateQuery(IRPTTableRecordAcceptor recordAcceptor) {
		this(recordAcceptor, -1);
	}

	/**
	 * Constructs the table state query that uses specified acceptor for
	 * accepting/rejecting source records, and the specified count of initial
	 * state records.
	 * 
	 * @param recordAcceptor
	 *            object that is used by this query for filtering records.
	 * @param initialStateRecordLimit
	 *            maximum count of the latest table records to apply acceptor
	 *            on for getting the initial state. When the limit is negative,
	 *            the acceptor will be applied to all records.
	 * @throws IllegalArgumentException
	 *             if <code>recordAcceptor</code> is <code>null</code>.
	 */
	public RPTTableRecordSetStateQuery(IRPTTableRecordAcceptor recordAcceptor,
			final int initialStateRecordLimit) {
		super(false);
		if (recordAcceptor == null) {
			throw new IllegalArgumentException(
					"Record acceptor cannot be null");
		}
		recordAcceptor_ = recordAcceptor;
		// Every negative limit becomes -1, e.g. -5 turns into -1; 0 is kept, and the extractor
		// treats it like no limit.
		initialStateRecordLimit_ = (initialStateRecordLimit >= 0) ? initialStateRecordLimit
				: -1;
	}

	public IRPTStateExtractor createStateExtractor() {
		return new RPTTableStateExtractor(this);
	}

	public RPTEventFilterElement createEventFilter(
			IRPTStateExtractorHelper stateHelper)
			throws RPTIllegalListenerException {
		// This query installs no event filter.
		return null;
	}

	/**
	 * Gets the record acceptor that was associated with this query and set
	 * through the constructor.
	 * 
	 * @return record acceptor of this query.
	 */
	protected IRPTTableRecordAcceptor getRecordAcceptor() {
		return recordAcceptor_;
	}

	/**
	 * Gets the maximum count of the latest table records that will be used for
	 * getting the initial state of the query.
	 * 
	 * @return maximum count of records for initial state.
	 */
	public int getInitialStateRecordLimit() {
		return initialStateRecordLimit_;
	}

	/**
	 * Derives this state query with a specified latest table records limit.
	 * 
	 * @param initialStateRecordLimit
	 *            maximum count of the latest table records to apply acceptor
	 *            on for getting the initial state. Or <code>-1</code> when the
	 *            acceptor is supposed to be applied to all records.
	 * @return a new instance of the query that is functionally identical to
	 *         this query but with applied limit of the latest table records
	 *         considered during the initial state extract process.
	 */
	public RPTTableRecordSetStateQuery deriveStateQuery(
			int initialStateRecordLimit) {
		// Clone this query and apply the new initial state limit to the copy.
		RPTTableRecordSetStateQuery query = (RPTTableRecordSetStateQuery) clone();
		// Not normalized here: -5 stays -5, which the extractor still treats as no limit because
		// only positive limits apply.
		query.initialStateRecordLimit_ = initialStateRecordLimit;
		return query;
	}

	@Override
	public int hashCode() {
		int recordAcceptorHashCode = recordAcceptor_.hashCode();
		// An identity hash differs per instance; using the class hash gives equal hashes to
		// queries whose acceptors are separate instances of one class, while equals still tells
		// them apart.
		if (System.identityHashCode(recordAcceptor_) == recordAcceptorHashCode) {
			// The acceptor's hash code is its identity hash code, so use the
			// hash code of its class instead.
			recordAcceptorHashCode = recordAcceptor_.getClass().hashCode();
		}
		return super.hashCode() ^ recordAcceptorHashCode;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		// The casts rely on super.equals having matched the type first; differing limits make
		// queries unequal, though hashCode ignores the limit.
		return super.equals(obj)
				&& recordAcceptor_
						.equals(((RPTTableRecordSetStateQuery) obj).recordAcceptor_)
				&& (initialStateRecordLimit_ == ((RPTTableRecordSetStateQuery) obj).initialStateRecordLimit_);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This implementation adds the satisfied record to the filter, if the
	 * filter is an event filter element.
	 */
	public void onRecordAcceptedForState(IRPTRecord record) {
		// Register the record accepted for the state with the filter.
		if (filter_ instanceof RPTEventFilterElement) {
			((RPTEventFilterElement) filter_).addSatisfiedEntity(record);
		}
	}

}
