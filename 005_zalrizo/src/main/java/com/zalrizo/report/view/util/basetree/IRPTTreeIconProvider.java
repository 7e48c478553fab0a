/*
 * Declares one lookup that gives a Swing icon for a given report tree node.
 */
package com.zalrizo.report.view.util.basetree;

import com.zalrizo.report.tree.RPTNode;

import javax.swing.Icon;

public interface IRPTTreeIconProvider {
	Icon getIcon(RPTNode node);
}
