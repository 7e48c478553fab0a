package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.filter.BoolExprRowFilter;
import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.tree.RPTTreeFilterElementSpec;

/**
 * Editable value definition that may be edited in the report element edit view beans.
 * 
 *
 */
public class RPTTreeFilterSpecEditable extends RPTTreeFilterElementSpec {

	private static final long serialVersionUID = 3183118531320668341L;

	/**
	 * Initialize an editable value specification with decoy state query.
	 * @param decoyQueryClass
	 *            The decoy state query class name that will be used. The query
	 *            object may be edited thereafter using the editor panel.
	 */
	public RPTTreeFilterSpecEditable(String decoyQueryClass) {
        super(decoyQueryClass);
    }

    /**
     * getEditedSpec already builds a new spec, and the constructor below clones it once more.
     */
    public RPTTreeFilterSpecEditable(RPTTreeFilterSpecEditable the_editable) {
        this(the_editable.getEditedSpec());
    }

    /**
     * super receives a clone, not the_spec itself.
     */
    public RPTTreeFilterSpecEditable(RPTTreeFilterElementSpec the_spec) {
        super((RPTTreeFilterElementSpec)the_spec.clone());
    }

    /**
     * Each call returns a new plain RPTTreeFilterElementSpec built from this object's current
     * state.
     */
    public RPTTreeFilterElementSpec getEditedSpec() {
        return new RPTTreeFilterElementSpec(this);
    }

    /**
     * Returns the filter condition of the spec as a boolean expression row filter.
     */
    public IRowFilter getRowFilter() {
        return new BoolExprRowFilter(getExpression());
    }

    /**
     * Sets the filter condition of the spec; the filter must be a boolean expression row filter.
     */
    public void setRowFilter(IRowFilter rowFilter) {
        expression_ = ((BoolExprRowFilter)rowFilter).getBoolExpr();
    }
}
