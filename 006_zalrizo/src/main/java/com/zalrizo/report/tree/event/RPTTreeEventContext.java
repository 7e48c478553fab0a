package com.zalrizo.report.tree.event;

import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.RPTEventExternalizationHelper;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.tree.IRPTNodeContext;
import com.zalrizo.report.tree.RPTTreeLevelData;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.UtilityFunctions;

import java.util.HashMap;

/**
 * Tree implementation of event context.
 */
public class RPTTreeEventContext implements IRPTEventContext, Cloneable {	
	/**
	 * Constructor.
	 * 
	 * @param contexts array of level contexts.
	 */
	public RPTTreeEventContext(IRPTNodeContext[] contexts) {
		// The array is stored as passed, not copied, and getNodeContexts hands out this same
		// array.
		setNodeContexts(contexts);
	}
	
	/**
	 * Protected constructor. Used to set context of the last level explicitly.
	 * 
	 * @param contexts array of level contexts.
	 * @param lastLevelId last level id of the event context. 
	 */
	protected RPTTreeEventContext(IRPTNodeContext[] contexts, Object lastLevelId) {
		// This must run first: this(contexts) sets lastLevelId_ from the last element of the
		// array, and the explicit value then replaces it.
		this(contexts);
		lastLevelId_ = lastLevelId;
	}

	/**
	 * Sets contexts of all levels involved in the event.
	 * 
	 * @param contexts Array of defining contexts of all levels,
	 * participated in the event.
	 */
	protected void setNodeContexts(IRPTNodeContext[] contexts) {
		// An empty array is allowed. Then lastLevelId_ stays null, so isLastLevel answers false
		// for every id.
		if (contexts == null) {
			throw new IllegalArgumentException("Contexts array cannot be null");
		}
		contexts_ = contexts;
		lastLevelId_ = contexts_.length > 0 ? contexts_[contexts_.length - 1].getLevelIdentifier() : null;
	}

	/**
	 * Getter method for level contexts for nodes, participating in the event.
	 * 
	 * @return the list of contexts of all the levels,
	 * participating in the event.
	 */
	public IRPTNodeContext[] getNodeContexts() {
		return contexts_;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int getLevelCount() {
		return contexts_.length;
	}

	/**
	 * {@inheritDoc}
	 */
	public IRPTNodeContext getLevelContextAt(int index) {
		return contexts_[index];
	}
	
	/**
	 * {@inheritDoc}
	 */
	public IRPTNodeContext getLevelContext(Object levelId) {
		IRPTNodeContext result = null;
		
		// containsKey is used instead of a null check because misses are cached as null too. A
		// cached null means the id was already searched and not found.
		if (levelIdToContextMap_ != null && levelIdToContextMap_.containsKey(levelId)) {
			result = levelIdToContextMap_.get(levelId);
		} else {
			// The first lookup of an id scans every level. If level ids repeat, the first match
			// wins.
			for (int i = 0; i < getLevelCount(); i++) {
				IRPTNodeContext nodeContext = getLevelContextAt(i);
				if (nodeContext.getLevelIdentifier().equals(levelId)) {
					result = nodeContext;
					break;
				}
			}
			if (levelIdToContextMap_ == null) {
				levelIdToContextMap_ = new HashMap<Object, IRPTNodeContext>();
			}
			levelIdToContextMap_.put(levelId, result);
		}
		
		return result;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean isLastLevel(Object levelId) {
		// levelId must not be null. The last level may be set explicitly, so it need not be the id
		// of the final context in the array.
		return levelId.equals(lastLevelId_);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// Same scheme as Arrays.hashCode. For example, level hashes 5 and 7 give 31*(31+5)+7 =
		// 1123.
		int hashCode = 1;
		for (int i = 0; i < contexts_.length; i++) {
			hashCode = 31*hashCode + contexts_[i].hashCode();
		}
		return hashCode;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		
		// Only the level contexts are compared. lastLevelId_ and the lookup cache take no part,
		// which matches hashCode.
		if (!(obj instanceof RPTTreeEventContext)) {
			return false;
		}
			
		return UtilityFunctions.propertiesEqual(
				contexts_,
				((RPTTreeEventContext)obj).contexts_
				);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer(super.toString());
		buffer.append(":\n");
		for (int i = 0; i < contexts_.length; i++) {
			buffer.append(contexts_[i]);
			buffer.append("\n");
		}
		return buffer.toString();
	}
	
	/**
	 * Creates an event context derived from this context limited by
	 * the target event context that is valid for the query.
	 *  
	 * @param targetEventContext the context of the query
	 * 
	 * @return the event context derived from this context limited by
	 * the target event context passed as a parameter.
	 */
	private RPTTreeEventContext createLimitedEventContext(RPTTreeEventContext targetEventContext) {
		// The result keeps this context's length and level order, so index i refers to the same
		// level in both. A level missing from the query becomes an empty context and is not
		// dropped.
		IRPTNodeContext[] newContexts = new IRPTNodeContext[contexts_.length];
		
		//we will include in this event only the nodes that are within the scope of the query
		for (int i = 0; i < contexts_.length; i++) {
			//try to find a level with the same identifier in the query
			IRPTNodeContext targetLevelContext = targetEventContext.getLevelContext(contexts_[i].getLevelIdentifier());
			if (targetLevelContext != null) {
				//if level is found in the query and the contexts are not the same,
				//create an intersection of records in the level
				if (!contexts_[i].equals(targetLevelContext)) {
					newContexts[i] = createLevelContext(contexts_[i].getLevelIdentifier(), contexts_[i], targetLevelContext);
				} else {
					newContexts[i] = contexts_[i];
				}
			} else {
				//if we could not find the level at all,
				//create an empty context for the level.
				newContexts[i] = createEmptyLevelContext(contexts_[i].getLevelIdentifier());
			}
		}
		
		// The last level comes from the query, not from this event. The query must have at least
		// one level, or index -1 throws.
		Object lastLevelId = targetEventContext.getLevelContextAt(targetEventContext.getLevelCount()-1).getLevelIdentifier();
		
		return new RPTTreeEventContext(newContexts, lastLevelId);
	}

	/**
	 * {@inheritDoc}
	 */
	public RPTEventExternalizationHelper createEventExternalizationHelper(IRPTEventContext queryEventContext) {
		RPTEventExternalizationHelper helper = null;

		if (queryEventContext instanceof RPTTreeEventContext) {
			// A query context that is not a tree context gets no helper, and null is returned.
			helper = new RPTTreeEventExternalizationHelper(this, createLimitedEventContext((RPTTreeEventContext)queryEventContext));
		}

		return helper;
	}
	
	/**
	 * Creates context for a level, based on the level and
	 * query contexts.
	 * 
	 * @param levelId the identifier of the level (should appear on both levels).
	 * @param thisLevelContext the event context of the level.
	 * @param targetLevelContext the query context of the level.
	 * 
	 * @return level context based on the level and query contexts.
	 */
	protected IRPTNodeContext createLevelContext(Object levelId, IRPTRecordContext thisLevelContext, IRPTRecordContext targetLevelContext) {
		return new LevelContext(levelId, RPTUtilityFunctions.createIntersectionRecordContext(
				thisLevelContext, targetLevelContext));
	}
	
	/**
	 * Creates an empty context for the level.
	 * @param levelId identifier of the level.
	 * 
	 * @return empty level context for the level.
	 */
	protected IRPTNodeContext createEmptyLevelContext(Object levelId) {
		// This level context has no field ids and no field types.
		return new LevelContext(levelId, new Object[] {}, new int[] {});
	}

	private IRPTNodeContext[] contexts_;
	private Object lastLevelId_;
	/**
	 * getLevelContext fills this lazily. It is transient, so it is not part of the serialized
	 * state.
	 */
	private transient HashMap<Object, IRPTNodeContext> levelIdToContextMap_;

	static class LevelContext extends RPTTreeLevelData {
		public LevelContext(Object levelId, IRPTRecordContext recordContext) {
			super(levelId);
			initialize(recordContext);
		}
		
		public LevelContext(Object levelId, Object[] fieldIds, int[] fieldTypes) {
			super(levelId);
			initialize(fieldIds, fieldTypes);
		}
	}
}
