/*
 * Group node for one repeated instance inside a field group, identified by a zero-based number
 * that is shown one-based.
 */
package com.zalrizo.eltrader.view.engine.tree.message.node;

/**
 * Subgroup node.
 */
public class SubGroupNode extends BaseGroupNode {
    private static final long serialVersionUID = 1L;
	protected static final String DFLT_SUBGROUP_NAME = "Subgroup";
    protected int number_;

    SubGroupNode (int groupTag, int number) {
        this(groupTag, DFLT_SUBGROUP_NAME, number);
    }

    SubGroupNode (int groupTag, String name, int number) {
        super(groupTag, name, false);

        setSubGroupNum(number);
    }

    /**
     * Also called by FieldGroupNode.reorderedSubGroups to renumber; setName does not refresh this
     * text.
     */
    public void setSubGroupNum(int number) {
        number_ = number;
        // Example: number 2 with the default name shows "Subgroup 3"; name Leg with number 0 shows
        // "Subgroup 1 : Leg".
        String add = DFLT_SUBGROUP_NAME.equals(name_) ? "" : " : "+name_;
        textPresentation_ = DFLT_SUBGROUP_NAME + " " + (number_ + 1)+add;
    }

    public int getSubGroupNum() {
        return number_;
    }

    public boolean isSubGroup() {
        return true;
    }
}
