package com.zalrizo.report.tree.event;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.query.IRPTNodeIterator;
import com.zalrizo.report.tree.query.IRPTNodeIteratorCreator;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Tree record event class. 
 */
public class RPTTreeRecordEvent extends RPTEvent {
	static final long serialVersionUID = -2169484752383843112L;
	
	/**
	 * Default constructor for tree record event.
	 */
	public RPTTreeRecordEvent() {}
	
	/**
	 * Constructor for tree record event.
	 * 
	 * @param eventSource the creator of the event.
	 * @param record record that initiated the event.
	 * @param iteratorCreator the object that will create an iterator of
	 * leaf nodes that are within the scope of the event.
	 * @param volatileData should event copy perform deep cloning.
	 */
	public RPTTreeRecordEvent(Object eventSource, IRPTRecord record, IRPTNodeIteratorCreator iteratorCreator, boolean volatileData) {
		// Both the record and the iterator creator are required. A null for either throws
		// IllegalArgumentException after the base class is initialised.
		super(eventSource, volatileData);
		
		if (record == null) {
			throw new IllegalArgumentException("Record cannot be null");
		}
		
		if (iteratorCreator == null) {
			throw new IllegalArgumentException("Iterator creator cannot be null");
		}
		
		record_ = record;
        iteratorCreator_ = iteratorCreator;
	}

	/**
	 * Gets the record that initiated the event.
	 * 
	 * @return the record of the event.
	 */
	public IRPTRecord getRecord() {
		return record_;
	}
	
	/**
	 * Gets node iterator, which iterates over the all the nodes
	 * from the leaf level (to the level of query)
	 * that depend on the event. Used for detailed querying of the results.
	 * 
	 * @param treeElement tree element for which we are creating an iterator.
	 * 
	 * @return the iterator created for the tree element.
	 */
	public IRPTNodeIterator getNodeIterator(RPTTreeElement treeElement) {
		// This delegates to the creator on every call, and nothing is cached here.
		return iteratorCreator_.createIterator(treeElement);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object clone() {
		RPTTreeRecordEvent cloned = null;
		cloned = (RPTTreeRecordEvent)super.clone();
		// The copy gets its own clone of the record, while the iterator creator is shared by both
		// events.
		cloned.record_ = (IRPTRecord)record_.clone();
		return cloned;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// The order here must match readExternal: base state, then record, then iterator creator.
		super.writeExternal(out);
		out.writeObject(record_);
		out.writeObject(iteratorCreator_);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
		super.readExternal(in, reusableBuffer);
		// Fields are read in the same order writeExternal wrote them.
		record_ = (IRPTRecord)in.readObject();
		iteratorCreator_ = (IRPTNodeIteratorCreator)in.readObject();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString(int requestedDetailsLevel) {
		// The requested detail level is ignored, so the output is always the class name and the
		// record.
		return UtilityFunctions.getObjectClassName(this) + "; record: " + record_;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// MAX_DETAILS_LEVEL is passed, though toString(int) does not use it.
		return toString(MAX_DETAILS_LEVEL);
	}

	private IRPTRecord record_;
	private IRPTNodeIteratorCreator iteratorCreator_;
}
