package com.zalrizo.app.report.client.actions;

import com.zalrizo.view.action.AbstractActionSpec;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.IMacroActionSpec;

/**
 * Filtered actions specification.
 * It performs another action on data items
 * selected by filter expression.
 */
public class RPTFilteredActionSpec extends AbstractActionSpec implements IMacroActionSpec {

    /**
     * Either field may be null. The converter leaves a field null when its attribute is absent or
     * was empty when written.
     */
    private String filteredActionId;
    private String filter;

    /**
     * Creates filtered action specification.
     *
     * @param filteredActionId filtered action id
     * @param filter           filter expression
     */
    public RPTFilteredActionSpec(String filteredActionId, String filter) {
        this.filteredActionId = filteredActionId;
        this.filter = filter;
    }

    /**
     * Returns macro action sub action ids.
     *
     * @return the sub action ids
     */
    public Object[] getSubActionIds() {
        // The delegate id is exposed as the only sub-action, so macro dependency checks, such as
        // the circular check, can follow it.
        return new Object[]{getFilteredActionId()};
    }

    /**
     * Returns filtered action id.
     *
     * @return filtered action id
     */
    public String getFilteredActionId() {
        return filteredActionId;
    }

    /**
     * Returns filtered action filter expression.
     *
     * @return filtered action filter expression
     */
    public String getFilter() {
        return filter;
    }

    /**
     * Checks if action specification is equals
     * to the other specification.
     *
     * @param spec action specification to be compared with
     * @return <code>true</code>, if the given action
     *         specification is equals to the other one
     */
    public boolean equalsTo(IActionSpec spec) {
        if (!super.equalsTo(spec)) {
            return false;
        }
        // This cast assumes super.equalsTo has already returned false for specs of other classes.
        // Otherwise it throws ClassCastException.
        RPTFilteredActionSpec filteredActionSpec = (RPTFilteredActionSpec) spec;
        // Null-safe comparison: two nulls are equal, and null never equals a non-null value.
        boolean res = (this.filteredActionId == filteredActionSpec.filteredActionId
                || this.filteredActionId != null && this.filteredActionId.equals(filteredActionSpec.filteredActionId))
                &&
                (this.filter == filteredActionSpec.filter
                        || this.filter != null && this.filter.equals(filteredActionSpec.filter));

        return res;
    }

    /**
     * Creates printable representation of action specification.
     *
     * @return the string representation of action specification
     */
    public String toString() {
        return "Filtered action specification: id=\"" + filteredActionId + "\" filter=\"" + filter + "\"";
    }

}
