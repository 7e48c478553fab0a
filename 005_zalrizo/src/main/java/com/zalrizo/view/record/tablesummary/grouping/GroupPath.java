/*
 * Captures the chain of group keys from the top grouping level down to one group node as an array,
 * so a group can be named without holding the node objects themselves. Equality and hashing
 * compare the key arrays element by element, so paths built from different node trees match when
 * their keys match and can serve as map keys. A sub-path drops leading levels, letting a state
 * recorded at one depth be reapplied starting from a deeper level.
 */
package com.zalrizo.view.record.tablesummary.grouping;

import java.util.Arrays;

public class GroupPath {

    private Object[] values;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    private GroupPath() {
        // Do nothing
    }

    GroupPath(RowGroupingTableModel.GroupNode node) {
        // The array length equals the node's level. Walking up, each non-root node writes its key
        // at its own level minus one, so a level-2 node yields [parentKey, ownKey]. The root
        // contributes no key.
        this.values = new Object[node.getLevel()];
        while (!node.isRoot()) {
            this.values[node.getLevel() - 1] = node.getGroupKey();
            node = (RowGroupingTableModel.GroupNode) node.getParent();
        }
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    public int getLevelCount() {
        return this.values.length;
    }

    public Object getValueOnLevel(int level) {
        return this.values[level];
    }

    public GroupPath getSubPath(int level) {
        // A level equal to or past the length is rejected, so a sub-path keeps at least one key;
        // e.g. getSubPath(1) on [a, b, c] keeps [b, c].
        if (level >= this.values.length) {
            throw new IllegalArgumentException("Wrong subpath index:" + level);
        }

        GroupPath result = new GroupPath();
        result.values = new Object[this.values.length - level];
        System.arraycopy(this.values, level, result.values, 0, result.values.length);

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof GroupPath)) {
            return false;
        }

        return Arrays.equals(this.values, ((GroupPath) obj).values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.values);
    }

    @Override
    public String toString() {
        return String.valueOf(Arrays.asList(this.values));
    }
}
