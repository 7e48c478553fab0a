package com.zalrizo.report.tree.event;

import com.zalrizo.report.RPTEventExternalizationHelper;
import com.zalrizo.report.record.RPTRecordExternalizationHelper;
import com.zalrizo.report.tree.IRPTNodeContext;

import java.util.HashMap;

/**
 * Tree implementation of event externalization helper.
 */
public class RPTTreeEventExternalizationHelper extends RPTEventExternalizationHelper {
	/**
	 * Constructor.
	 * 
	 * @param actualEventContext the actual event context of the event.
	 * @param limitedEventContext the event context limited by the query.
	 */
	public RPTTreeEventExternalizationHelper(RPTTreeEventContext actualEventContext, RPTTreeEventContext limitedEventContext) {
		// The base helper holds the limited context. The actual context is only used here to pair
		// each level with its full record context.
		super(limitedEventContext);

		IRPTNodeContext[] contexts = limitedEventContext.getNodeContexts();
		
		int levelCount = limitedEventContext.getLevelCount();
		recordExternalizationHelpers_ = new RPTRecordExternalizationHelper[levelCount];
		levelIdToRecordExternalizationHelperMap_ = new HashMap<Object, RPTRecordExternalizationHelper>(levelCount);
		// There is one record helper per level of the limited context, reachable by index and by
		// level id. If a level id repeats, the map keeps the later helper while the array keeps
		// both.
		for (int i = 0; i < levelCount; i++) {
			IRPTNodeContext context = contexts[i];
			Object levelIdentifier = context.getLevelIdentifier();
			// A limited context made by createLimitedEventContext has the same level ids as the
			// actual one, so this lookup finds the level.
			RPTRecordExternalizationHelper helper = new RPTRecordExternalizationHelper(actualEventContext.getLevelContext(levelIdentifier), context);
			recordExternalizationHelpers_[i] = helper;
			levelIdToRecordExternalizationHelperMap_.put(levelIdentifier, helper);
		}
	}
	
	/**
	 * Gets the externalization helper for the specified level.
	 * 
	 * @param index the level index.
	 * 
	 * @return the externalization helper for the specified level.
	 */
	public RPTRecordExternalizationHelper getLevelExternalizationHelperAt(int index) {
		return recordExternalizationHelpers_[index];
	}
	
	/**
	 * Gets the externalization helper for the specified level.
	 * 
	 * @param levelIdentifier the identifier of the level.
	 * 
	 * @return the externalization helper for the specified level.
	 */
	public RPTRecordExternalizationHelper getLevelExternalizationHelper(Object levelIdentifier) {
		return levelIdToRecordExternalizationHelperMap_.get(levelIdentifier);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isLastLevel(Object levelId) {
		// The limited context decides this, and its last level comes from the query.
		return ((RPTTreeEventContext)limitedEventContext_).isLastLevel(levelId);
	}

	private RPTRecordExternalizationHelper[] recordExternalizationHelpers_; 
	private HashMap<Object, RPTRecordExternalizationHelper> levelIdToRecordExternalizationHelperMap_;
}
