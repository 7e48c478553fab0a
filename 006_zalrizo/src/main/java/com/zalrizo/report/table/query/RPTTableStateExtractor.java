package com.zalrizo.report.table.query;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTStateExtractor;
import com.zalrizo.report.IRPTStateExtractorHelper;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordHolder;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.table.RPTTableEvent;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;

import java.util.ArrayList;

/**
 * This extractor extracts the state for a table based element (a record
 * holder) and the table bound state query (one with implementation of the
 * {@link IRPTTableRecordAcceptor} interface).
 * 
 */
public class RPTTableStateExtractor implements IRPTStateExtractor {

	/**
	 * Query object associated with this extractor.
	 */
	private RPTTableRecordSetStateQuery query_;

	/**
	 * Set to <code>true</code> if the extractor shouldn't cause an error when
	 * extracting state from objects that aren't record holders.
	 */
	private boolean ignoreUnkonwnEventSource_;

	/**
	 * Constructs the extractor for the specified query.
	 * 
	 * @param query
	 *            query that has been issued.
	 * @throws IllegalArgumentException
	 *             if query is <code>null</code>.
	 */
	public RPTTableStateExtractor(RPTTableRecordSetStateQuery query) {
		this(query, false);
	}

	/**
	 * Constructs the extractor for the specified query, and the control
	 * whether the extractor should ignore unknown event sources (objects that
	 * don't implement the record holder interface).
	 * 
	 * @param query
	 *            query that has been issued.
	 * @param ignoreUnkonwnEventSource
	 *            controls whether the extractor should ignore event sources
	 *            that aren't record holders instead of logging an error.
	 * @throws IllegalArgumentException
	 *             if query is <code>null</code>.
	 */
	public RPTTableStateExtractor(RPTTableRecordSetStateQuery query,
			boolean ignoreUnkonwnEventSource) {
		super();
		if (query == null) {
			throw new IllegalArgumentException("Query cannot be null.");
		}
		query_ = query;
		ignoreUnkonwnEventSource_ = ignoreUnkonwnEventSource;
	}

	public void extractState(IRPTEventListener listener,
			IRPTStateExtractorHelper stateHelper) {
		// Must run before the records are scanned, so the acceptor's expressions are compiled
		// against the actual source's metadata; otherwise it rejects every record.
		if (query_.getRecordAcceptor() instanceof RPTExpressionTableRecordAcceptor) {
			try {
				// The method call propagates metadata ID corresponding to the
				// actual table to use in the acceptor's expressions.
				((RPTExpressionTableRecordAcceptor) query_.getRecordAcceptor())
						.updateForSourceSpec(((IRPTElement) stateHelper
								.getEventSource()).getSpec());
			} catch (RPTAccessException ex) {
				GlobalSystem
						.getLogFacility()
						.error()
						.write(
								"Cannot update record acceptor with source spec. State may not come.");
				GlobalSystem.getLogFacility().error().write(ex);
			}
		}

		// We can extract state only from the record holder.
		if (stateHelper.getEventSource() instanceof IRPTRecordHolder) {
			// Events are delivered one by one, in table order, to the listener.
			RPTStateEvent[] events = createRecordsState((IRPTRecordHolder) stateHelper
					.getEventSource());
			int count = events.length;
			for (int i = 0; i < count; i++) {
				listener.processEvent(events[i]);
			}
		} else if (!ignoreUnkonwnEventSource_) {
			// Write error to the log about encountered problem.
			GlobalSystem.getLogFacility().error().write(
					"Cannot extract state from event source:\n"
							+ stateHelper.getEventSource());
		}
	}

	/**
	 * Creates array of state events for the table records accepted by the
	 * query's record acceptor. When the query has a positive initial state
	 * record limit, only the latest records up to that limit are taken.
	 * 
	 * @param recordHolder
	 *            record holder that provides records.
	 * @return array of added records states for the table.
	 */
	protected RPTStateEvent[] createRecordsState(IRPTRecordHolder recordHolder) {
		ArrayList<RPTEvent> events = new ArrayList<RPTEvent>();

		// Filter records for initial state.
		if (query_.getInitialStateRecordLimit() > 0) {
			// We need to filter only the latest records.

			// Start from the very last record.
			int index = recordHolder.getRecordCount() - 1;

			// Scans backwards until limit records are accepted or the table is exhausted; e.g.
			// limit 3 over 10 records where only even indexes match visits 9 down to 4 and takes
			// 8, 6, 4.
			while (index >= 0
					&& events.size() < query_.getInitialStateRecordLimit()) {
				IRPTRecord tableRecord = recordHolder.getRecord(index--);
				if (query_.getRecordAcceptor().acceptRecord(tableRecord)) {
					// Inserting at the front restores table order; each insert shifts the list,
					// but the list never holds more than the limit.
					events.add(0, new RPTTableEvent(recordHolder, RPTRecordEvent.EVENT_RECORD_INSERTED,
							tableRecord, true));
					// In this branch records reach the query newest first.
					onRecordAcceptedForState(tableRecord);
				}
			}
		} else {
			// We need to filter all records.
			for (int index = 0; index < recordHolder.getRecordCount(); index++) {
				IRPTRecord tableRecord = recordHolder.getRecord(index);
				if (query_.getRecordAcceptor().acceptRecord(tableRecord)) {
					events.add(new RPTTableEvent(recordHolder, RPTRecordEvent.EVENT_RECORD_INSERTED, tableRecord,
							true));
					onRecordAcceptedForState(tableRecord);
				}
			}
		}

		// Wrap table events into the states.
		return RPTUtilityFunctions.convertEventsToStateEvents(recordHolder,
				query_, events, true);
	}

	/**
	 * This method should be called whenever the extractor accepted a table
	 * record during a call to the
	 * {@link #createRecordsState(IRPTRecordHolder)} method, to let the
	 * implementation perform other necessary work.
	 * 
	 * @param record
	 *            the table record that was accepted for state.
	 */
	protected void onRecordAcceptedForState(IRPTRecord record) {
		query_.onRecordAcceptedForState(record);
	}
}
