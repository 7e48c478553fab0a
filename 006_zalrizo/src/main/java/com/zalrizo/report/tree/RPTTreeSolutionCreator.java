/*
 * Builds readable suggestion texts for correcting the levels and fields of a tree element. Each
 * static factory makes a fresh creator bound to one level id and asks createSolution for one kind
 * of text. REMOVE_LEVEL and SET_ORIGINAL_FIELDS are formatted here, and the other kinds are left
 * to the base class. Templates refer to $(levelId), which the tree value provider answers with the
 * level id in double quotes.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.util.correction.RPTBaseSolutionCreator;

/**
 * RPTSolutionCreator for RPTTreeElement.
 * 
 */
public class RPTTreeSolutionCreator extends RPTBaseSolutionCreator {	
	
	/**
	 * Solution kinds that createSolution formats in this class itself.
	 */
	static public final int REMOVE_LEVEL = 3;
    static public final int SET_ORIGINAL_FIELDS = 4;
	
	/**
	 * Level id that TreeItemsValueProvider returns, quoted, for the levelId key.
	 */
	protected Object levelId_;
	
	/**
	 * Private, so instances come only from the static factories, each bound to one level id.
	 */
	private RPTTreeSolutionCreator(Object levelId) {
		levelId_ = levelId;
	}
	
	protected String createSolution(int kind, Object[] items) {
		// The base result is computed first and then replaced for REMOVE_LEVEL and
		// SET_ORIGINAL_FIELDS.
		String result = super.createSolution(kind, items);
		// For these two kinds the base result is discarded, and the getter's template is formatted
		// with the same value provider.
		if (kind == REMOVE_LEVEL) {
			result = formatter_.format(getRemoveLevelSolution(), itemsValueProvider_);
		} else if (kind == SET_ORIGINAL_FIELDS) {
            result = formatter_.format(getSetOriginalFieldsSolution(), itemsValueProvider_);
        }
		return result;
	}
	
	protected RPTBaseSolutionCreator.ItemsValueProvider createValueProvider() {
		return new TreeItemsValueProvider();
	}
	
	protected String getAddFieldsSolution(boolean isSingular) {
		// isSingular only picks "field" or "fields"; true gives "Add field $(fieldIds) on level
		// $(levelId).".
		String field = isSingular ? "field" : "fields"; 
    	return "Add " + field + " $(fieldIds) on level $(levelId).";
	}
	
	protected String getRemoveFieldsSolution(boolean isSingular) {
		String field = isSingular ? "field" : "fields";  
	    return "Remove " + field + " $(fieldIds) from level $(levelId).";
	}
	
	protected String getRemoveFieldDuplsSolution() {
	    return "Remove all duplicates of field $(fieldIds) on level $(levelId).";
	}
	
	protected String getRemoveLevelSolution() {
		return "Remove level $(levelId).";
	}

    protected String getSetOriginalFieldsSolution() {
        return "Apply original field set to level $(levelId).";
    }
	
	protected class TreeItemsValueProvider extends RPTBaseSolutionCreator.ItemsValueProvider {		
		protected TreeItemsValueProvider() {
			super();
		}
		public Object getValue(Object key) {
            // Only levelId is answered here; for level id L1 it returns "L1" with the quote
            // characters included, and other keys go to the base provider.
            if (key.equals("levelId")) {
                return "\"" + levelId_ +"\"";
            } else {
                return super.getValue(key);
            }
        }		
	}
	
    public static String createAddSolution(Object levelId, Object[] items) {
		RPTTreeSolutionCreator creator = new RPTTreeSolutionCreator(levelId);
		return creator.createSolution(ADD_FIELDS, items);
	}
	
	public static String createRemoveSolution(Object levelId, Object[] items) {
		RPTTreeSolutionCreator creator = new RPTTreeSolutionCreator(levelId);
		return creator.createSolution(REMOVE_FIELDS, items);
	}
	
	public static String createRemoveDuplsSolution(Object levelId, Object item) {
	    RPTTreeSolutionCreator creator = new RPTTreeSolutionCreator(levelId);
        // The single item is wrapped in a one-element array because createSolution takes an array.
        return creator.createSolution(REMOVE_DUPLS, new Object[] {item});
    }
	
	public static String createRemoveLevelSolution(Object levelId) {
		RPTTreeSolutionCreator creator = new RPTTreeSolutionCreator(levelId);
		// The level id goes both to the constructor, for $(levelId), and in as the only item.
		return creator.createSolution(REMOVE_LEVEL, new Object[] {levelId});
	}

    public static String createSetOriginalFieldsSolution(Object levelId) {
        RPTTreeSolutionCreator creator = new RPTTreeSolutionCreator(levelId);
        return creator.createSolution(SET_ORIGINAL_FIELDS, new Object[] {levelId});
    }
	
}
