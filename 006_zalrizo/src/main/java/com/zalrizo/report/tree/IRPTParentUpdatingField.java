package com.zalrizo.report.tree;

import com.zalrizo.report.RPTEvent;

/**
 * A tree field whose value is updated from the changes of the child nodes.
 */
public interface IRPTParentUpdatingField extends IRPTTreeField {
}
