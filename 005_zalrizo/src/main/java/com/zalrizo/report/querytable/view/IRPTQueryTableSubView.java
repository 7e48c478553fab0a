/*
 * Joins the tree-level dependent, tree-level provider and table sub-view roles into one type for
 * query table sub-views, adding no members.
 */
package com.zalrizo.report.querytable.view;

import com.zalrizo.report.view.util.basetree.IRPTTreeLevelDependent;
import com.zalrizo.report.view.util.basetree.IRPTTreeLevelProvider;
import com.zalrizo.report.view.util.mditable.IRPTTableSubView;

public interface IRPTQueryTableSubView extends IRPTTreeLevelDependent, IRPTTreeLevelProvider, IRPTTableSubView {

}
