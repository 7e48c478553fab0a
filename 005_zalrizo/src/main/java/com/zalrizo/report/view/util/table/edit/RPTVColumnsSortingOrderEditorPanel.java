/*
 * Edits a table's column sorting order on top of the generic sorting order panel, converting
 * between IRPTColumnSortingOrderInfo and the base panel's two field lists and its checked map.
 * Callers first call initialize with all field ids, which are cached. setSortingOrderInfo and
 * setHiddenFieldNames then rebuild the panel from that cache, and getSortingOrderInfo reads the
 * panel's state back into a new info object.
 */
package com.zalrizo.report.view.util.table.edit;

import com.zalrizo.report.view.util.edit.RPTVSortingOrderEditorPanel;
import com.zalrizo.report.view.util.table.IRPTColumnSortingOrderInfo;
import com.zalrizo.report.view.util.table.RPTColumnSortingOrderInfo;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.record.tablesummary.spreadsheet.SortingMode;

import java.util.HashMap;

public class RPTVColumnsSortingOrderEditorPanel extends RPTVSortingOrderEditorPanel {
    private static final long serialVersionUID = 1L;
    
    public static final String PAGE_NAME = "Sorting";
    
    /**
     * caching the allFieldIds.
     */
    private Object[] allFieldIds;
    
    /**
     * 
     * @param allFieldIds
     * @param sortingOrderInfo
     */
    public void initialize(Object[] allFieldIds, IRPTColumnSortingOrderInfo sortingOrderInfo) {
        Object[] hiddenFieldIds = null;
        Object[] fieldIds = allFieldIds;
        HashMap checked = new HashMap();
        // Each value in checked is either a SortingMode, for extra modes, or a Boolean holding the
        // negated direction. getSortingOrderInfo decodes this same encoding.
        SortingMode[] sortingCondition = SortingMode.EMPTY_ARRAY;
                
        if (sortingOrderInfo != null) {
            sortingCondition = sortingOrderInfo.getSortingCondition();
            // Sort columns that exist in allFieldIds are passed to the base panel as its second
            // array and removed from the first, so each such field appears in only one of the two.
            hiddenFieldIds = UtilityFunctions.findIntersectionOfArrays(
                    SortingMode.getColumns(sortingCondition), allFieldIds);
            fieldIds = UtilityFunctions.excludeFromArray(allFieldIds, hiddenFieldIds);
            for (int i = 0; i < sortingCondition.length; i++) {
                // extra sorting mode
                if (sortingCondition[i].isExtraMode()) {
                    checked.put(sortingCondition[i].getColumnName(), sortingCondition[i]);
                } else {
                    // For example, a column sorted with direction true is stored as false, and
                    // getSortingOrderInfo rebuilds it as !false, which is true again.
                    checked.put(sortingCondition[i].getColumnName(), 
                            !sortingCondition[i].getDirection());
                }
            } 
        } 
        
        super.initialize(fieldIds, hiddenFieldIds, checked);
    }
    
    /**
     * initialize
     * @param allFieldIds
     */
    public void initialize(Object[] allFieldIds)  {
        // The ids are cached for setSortingOrderInfo and setHiddenFieldNames, which read this
        // cache instead of taking field ids themselves.
        this.allFieldIds = allFieldIds;
        initialize(this.allFieldIds, null);
    }
    
    public void setSortingOrderInfo(IRPTColumnSortingOrderInfo sortingCondition) {
        initialize(allFieldIds, sortingCondition);
    }
    
    public String[] getSortColumns() {
        Object[] sortColumns = getSortFieldIds();
        String[] sortColumnNames = new String[sortColumns.length];
        // Every sort field id must be a String, otherwise System.arraycopy throws an
        // ArrayStoreException.
        System.arraycopy(sortColumns, 0, sortColumnNames, 0, sortColumns.length);
        return sortColumnNames;
    }
    
    public IRPTColumnSortingOrderInfo getSortingOrderInfo() {
        Object[] sortFieldIds = getSortFieldIds();
        HashMap checked = sortTablePanel_.getChecked();
        SortingMode[] sortingOrder = new SortingMode[sortFieldIds.length];
        for (int i = 0; i < sortFieldIds.length; i++) {
            // Every sort field id needs an entry in checked. A missing entry would unbox null and
            // throw.
            Object sortingKey = checked.get(sortFieldIds[i]);
            if (sortingKey instanceof SortingMode) {
                sortingOrder[i] = (SortingMode) sortingKey;
            } else {
                sortingOrder[i] = new SortingMode(sortFieldIds[i].toString(), !((Boolean) sortingKey).booleanValue());
            }
        }
        return new RPTColumnSortingOrderInfo(sortingOrder);
    }
    
    public void setHiddenFieldNames(Object[] hiddenFieldIds) {
        if (hiddenFieldIds != null) {
            // The current order is read before reinitializing and then applied to the cached ids
            // minus the given ones. The cache is not changed, so the next call starts again from
            // all fields. A null argument is ignored.
            initialize(UtilityFunctions.excludeFromArray(allFieldIds, hiddenFieldIds), this.getSortingOrderInfo());
        }
    }
}
