/*
 * Pairs a group path with whether that group is expanded, so a group's expand/collapse state can
 * be captured from a node and reapplied later. deriveState re-bases the state onto a shorter
 * sub-path while keeping the same flag.
 */
package com.zalrizo.view.record.tablesummary.grouping;

public class GroupState {

    private GroupPath path;
    private boolean expanded;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    private GroupState() {
        // Do nothing
    }

    /*package*/ GroupState(RowGroupingTableModel.GroupNode node) {
        this(node.getGroupPath(), node.isExpanded());
    }

    /*package*/ GroupState(GroupPath path, boolean expanded) {
        this.path = path;
        this.expanded = expanded;
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    public GroupPath getPath() {
        return path;
    }

    public GroupState deriveState(int level) {
        GroupState result = new GroupState();
        // Drops the first level keys; e.g. level 1 on path [a, b, c] gives [b, c], and the
        // expanded flag is kept.
        result.path = path.getSubPath(level);
        result.expanded = expanded;
        return result;
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public String toString() {
        return this.path + (this.expanded ? " is expanded" : " is collapsed");
    }
}
