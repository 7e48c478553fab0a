/*
 * Holds the settings of a find-column action: the candidate column names, whether to offer a
 * drop-down choice, and whether to show the chosen column's name; RPTFindColumnAction reads them
 * through the getters. Values are set in the constructor, and the array is kept as passed.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.action.AbstractActionSpec;
import com.zalrizo.view.action.IActionSpec;

/**
 * Action spec for defining typical actions that find column based on its name.
 */
public class RPTFindColumnActionSpec extends AbstractActionSpec {
    private String[] columns;
    private boolean showColumnName;
    private boolean showDropDownChoice;
    
    /**
     * The parameter order differs from the field order: the drop-down flag comes before the
     * show-name flag.
     */
    public RPTFindColumnActionSpec(String[] columns, boolean showDropDownChoice, boolean showColumnName) {
        this.columns = columns;
        this.showDropDownChoice = showDropDownChoice;
        this.showColumnName = showColumnName;
    }
    
    public String[] getColumns() {
        return columns;
    }
    
    public boolean isShowColumnName() {
        return showColumnName;
    }
    
    public boolean isShowDropDownChoice() {
        return showDropDownChoice;
    }
    
    @Override
    public boolean equalsTo(IActionSpec other) {
        // The cast runs only after super.equalsTo returns true, because && short-circuits. It then
        // compares the column arrays with UtilityFunctions.eq, followed by both flags.
        return super.equalsTo(other) && UtilityFunctions.eq(columns, ((RPTFindColumnActionSpec) other).columns) &&
                showColumnName == ((RPTFindColumnActionSpec) other).showColumnName &&
                showDropDownChoice == ((RPTFindColumnActionSpec) other).showDropDownChoice;
    }
}
