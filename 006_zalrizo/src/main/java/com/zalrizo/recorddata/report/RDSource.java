package com.zalrizo.recorddata.report;

import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.recorddata.IRDRecordFacilityListener;
import com.zalrizo.recorddata.IRDRecordFacilityProxy;
import com.zalrizo.recorddata.RDException;
import com.zalrizo.util.GlobalSystem;

import java.util.List;

/**
 * RDSource is a class that represents a Data Source.
 * 
 * It acts as a decorator for the IRDRecordFacilityProxy class. It redirects onUpdate messages to
 * target RDSourceListener and can push initial records after subscription.
 * <p>
 * In order to use RDSource class, you have first set it with an RDSourceSpec. This way, the RDSource class can obtain the
 * record facility proxy needed to access the target recordData source.
 */
public class RDSource implements IRDRecordFacilityListener {

	/**
	 * The IRDRecordFacility proxy.
	 */
	protected IRDRecordFacilityProxy recordFacilityProxy_;

	/**
	 * The source listener.
	 */
	protected IRDSourceListener sourceListener_;

	/**
	 * Tells if updates to a record are processed directly or synchronized with the specification
	 * object while initial records are being pushed.
	 */
	protected boolean isWaitingForInitialRecord_;

	/**
	 * The specification this record data source is based on.
	 */
	protected RDSourceSpec spec_;

	/**
	 * Protected constructor.
	 * <p>
	 * In order to use RDSource class, you have first set it with an RDSourceSpec. This way, the RDSource class can obtain the
	 * record facility proxy needed to access the target recordData source.
	 */
	protected RDSource() {
	}

	/**
	 * spec_ is the lock for every synchronized block in this class, so it must be non-null before
	 * any other method is used. The protected no-arg constructor leaves it null.
	 */
	public RDSource(RDSourceSpec spec) {
		this.spec_ = spec;
	}

	/**
	 * Source's name accessor method. The name is actually delegated to the specification name,
	 * from which this RDSource instance was built.
	 * @return String
	 */
	public String getName() {
		return getSpec().getName();
	}

	/**
	 * Specification accessor method. It gives the RDSourceSpec class from which this RDSource was built.
	 * @return RDSourceSpec
	 */
	public RDSourceSpec getSpec() {
		return spec_;
	}

	/**
	 * The record facility name accessor method. It's the record facility name held by the specification
	 * used to build this RDSource.
	 * @return String
	 */
	public String getRecordFacilityName() {
		return getSpec().getRecordFacilityName();
	}

	/**
	 * Tells whether the record facility proxy propagates whole records.
	 * @return boolean
	 */
	public boolean isPropagateWholeRecord() {
		return getRecordFacilityProxy().isPropagateWholeRecord();
	}

	/**
	 * Record Facility accessor method. The record facility to be used is the one set in the RDSourceSpec
	 * from which this RDSource instance was built.
	 * @return IRDRecordFacilityProxy
	 * @exception IllegalStateException If Global System doesn't have an RFP by the name passed.
	 */
	public IRDRecordFacilityProxy getRecordFacilityProxy() {
		if (recordFacilityProxy_ == null) {
			try {
				// The proxy is looked up lazily and cached after the first success. A failed
				// lookup is not cached and is retried on the next call.
				recordFacilityProxy_ = GlobalSystem.getRecordFacilityProxy(getRecordFacilityName());
			}
			catch (RDException ex) {
				throw new IllegalStateException("Record data facility \"" + getRecordFacilityName() + "\" cannot be found in GlobalSystem", ex);
			}
		}
		return recordFacilityProxy_;
	}

	/**
	 * Initialize the RecordData Source. After this call, the source will be ready to be accessed.
	 * It will subscribe for all recordData defined on specification RecordData subscription list.
	 * <p>After subscription, the source will update it's records via onUpdate method of IRDSourceListener.
	 * <p>This is done synchronized with the specification object.
	 */
	public void initialize() {
		// While the flag is set, onUpdate takes the same lock, so updates from other threads wait
		// until every subscription is made.
		synchronized (getSpec()) {
			isWaitingForInitialRecord_ = true;
			//Getting record data subscriptions from source specification
			List subscriptions = getSpec().getRecordDataSubscriptions();
			//If there's subscriptions, then proceed
			if (null != subscriptions) {
				//Iterating in reverse order
				for (int i = subscriptions.size() - 1; 0 <= i; i--) {
					// The list is a fresh copy from the spec, so subscribing here does not change
					// it. The spec already holds these names and is not updated.
					String name = (String)subscriptions.get(i);
					getRecordFacilityProxy().subscribe(this, name);
				}
			}
			isWaitingForInitialRecord_ = false;
		}
	}

	/**
	 * This method processes a modify on source specification. Basically, it calls the subscribe
	 * and unsubscribe methods to add and remove subscriptions according to instruments list
	 * configured in given spec.
	 * <p>This method doesn't modify anything about the spec parameter, like RecordFacility name or
	 * anything else, except the instruments list. 
	 * @param spec The new source specification.
	 * @param pushInitialIfCached If true, the initial record of each new subscription is fetched
	 *        and processed.
	 * @return true iff the subscription list changed.
	 */
	public boolean processModify(RDSourceSpec spec, boolean pushInitialIfCached) {
		// Both lists are fresh copies, or null when empty, so removals below change only these
		// locals and not either spec.
		List oldSubscriptions = getSpec().getRecordDataSubscriptions();
		List newSubscriptions = spec.getRecordDataSubscriptions();
		boolean retValue = false;
		if (null == newSubscriptions || newSubscriptions.isEmpty()) {
			if (null != oldSubscriptions && !oldSubscriptions.isEmpty()) {
				//No new subscriptions: every old subscription is unsubscribed
				//and removed from the specification, running the list backwards.
				for (int i = oldSubscriptions.size() - 1; 0 <= i; i--) {
					String name = (String)oldSubscriptions.remove(i);
					// unsubscribe also calls sourceListener_.onUnsubscribeComplete, so a source
					// listener must be set.
					unsubscribe(name);
					getSpec().rmvRecordDataSubscription(name);
					retValue = true;
				}
			}
		}
		else {
			synchronized (getSpec()) {
				//Names found in both lists are removed from the old list; names
				//only in the new list are subscribed and added to the specification.
				//The list is run backwards, from last to first.
				for (int i = newSubscriptions.size() - 1; 0 <= i; i--) {
					String name = (String)newSubscriptions.remove(i);
					// name is a String, so this calls List.remove(Object), which returns whether
					// the name was present. Example: old [A,B] and new [B,C] subscribe C, keep B,
					// unsubscribe A, and return true.
					if (null == oldSubscriptions || !oldSubscriptions.remove(name)) {
						// subscribe takes the spec lock again, which is allowed because the lock
						// is reentrant.
						subscribe(name, pushInitialIfCached);
						getSpec().addRecordDataSubscription(name);
						retValue = true;
					}
				}
				//What remains in oldSubscriptions is no longer wanted, so it is
				//unsubscribed and removed from the specification.
				if (null != oldSubscriptions) {
					for (int i = oldSubscriptions.size() - 1; 0 <= i; i--) {
						String name = (String)oldSubscriptions.remove(i);
						unsubscribe(name);
						getSpec().rmvRecordDataSubscription(name);
						retValue = true;
					}
				}
			}
		}
		// Returns false when both specs hold the same names, or when both hold none.
		return retValue;
	}

	/**
	 * Call it when you want stop receiving data updates from the target record data source and
	 * you don't want to destroy this instance.
	 */
	public void terminate() {
		//This is done synchronized with the specification object.
		synchronized (getSpec()) {
			//Getting record data subscriptions from source specification
			List subscriptions = getSpec().getRecordDataSubscriptions();
			//If there's subscriptions, then proceed
			if (null != subscriptions) {
				//Iterating in reverse order
				for (int i = subscriptions.size() - 1; 0 <= i; i--) {
					String name = (String)subscriptions.get(i);
					// Only the proxy subscription is dropped. The spec keeps its names, so
					// initialize() can subscribe them again.
					getRecordFacilityProxy().unsubscribe(this, name);
				}
			}
		}
	}

	/**
	 * Returns the cached record with propertyName. Uses the getCachedRecord method on
	 * the record facility proxy.
	 * @param propertyName String
	 * @return IRDRecord
	 */
	public IRDRecord getRecord(String propertyName) {
		// Reads the proxy cache only; no subscription is made.
		return getRecordFacilityProxy().getCachedRecord(propertyName);
	}

	/**
	 * RecordData subscription method.
	 * <p>
	 * It uses the record facility proxy for it and register property to the specification.
	 * It also does all this synchronized with the specification object.
	 * <p>This method doesn't process an initial record.
	 * If you want to process initial record, please use subscribe(String, boolean) method.
	 * @param propertyName String
	 */
	public void subscribe(String propertyName) {
		subscribe(propertyName, false);
	}

	/**
	 * RecordData subscription method.
	 * <p>
	 * It uses the record facility proxy for it and register property to the specification.
	 * It also does all this synchronized with the specification object.
	 * @param propertyName String
	 * @param pushInitialIfCached If true, the initial record is fetched while subscribing and
	 *        processed.
	 */
	public void subscribe(String propertyName, boolean pushInitialIfCached) {
		//This is done synchronized with the specification object.
		synchronized (getSpec()) {
			// Set under the lock so that onUpdate calls from other threads block until the initial
			// record is processed and the name is registered.
			isWaitingForInitialRecord_ = true;
			if (pushInitialIfCached) {
				processRecord(getRecordFacilityProxy().getRecordAndSubscribe(this, propertyName));
			}
			//No initial record is wanted, so a plain subscribe is used.
			else {
				getRecordFacilityProxy().subscribe(this, propertyName);
			}
			getSpec().addRecordDataSubscription(propertyName);
			isWaitingForInitialRecord_ = false;
		}
	}

	/**
	 * Unsubscribes from a recordData. Uses the unsubscribe method on the record facility proxy.
	 * @param propertyName String
	 */
	public void unsubscribe(String propertyName) {
		//This is done synchronized with the specification object.
		synchronized (getSpec()) {
			getRecordFacilityProxy().unsubscribe(this, propertyName);
			getSpec().rmvRecordDataSubscription(propertyName);
			// sourceListener_ must be set before unsubscribe is called.
			sourceListener_.onUnsubscribeComplete(propertyName);
		}
	}

	/**
	 * Processes updated record, synchronized with the specification object while
	 * initial records are being pushed.
	 * <p>You shouldn't call this method by yourself.
	 * @param record IRDRecord
	 */
	public void onUpdate(IRDRecord record) {
		// The flag is read without the lock. Updates that arrive outside an initial push are not
		// serialized with subscription changes.
		if (isWaitingForInitialRecord_) {
			//This is done synchronized with the specification object.
			synchronized (getSpec()) {
				processRecord(record);
			}
		}
		else {
			processRecord(record);
		}
	}

	/**
	 * Sets SourceListener for this source.
	 * @param sourceListener IRDSourceListener
	 */
	public void setSourceListener(IRDSourceListener sourceListener) {
		sourceListener_ = sourceListener;
	}

	/**
	 * Process incoming record, calling sourceListener processRecord method.
	 * @param record IRDRecord
	 */
	protected void processRecord(IRDRecord record) {
		// sourceListener_ must be set before any record arrives.
		sourceListener_.processRecord(record);
	}
}
