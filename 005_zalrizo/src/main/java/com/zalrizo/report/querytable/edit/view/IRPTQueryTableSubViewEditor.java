package com.zalrizo.report.querytable.edit.view;

import com.zalrizo.report.view.util.basetree.IRPTTreeLevelDependent;
import com.zalrizo.report.view.util.mditable.edit.IRPTTableSubViewEditor;

/**
 * An interface to be implemented by all editors of sub-views of RPTVQueryTable.
 */
public interface IRPTQueryTableSubViewEditor extends IRPTTreeLevelDependent, IRPTTableSubViewEditor {
}
