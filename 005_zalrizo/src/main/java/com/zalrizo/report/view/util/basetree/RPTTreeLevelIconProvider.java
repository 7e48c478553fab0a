/*
 * Maps grouper identifiers to icons and answers a node's icon by looking up its grouper
 * identifier; an unmapped identifier yields null, which leaves the renderer's default icon in
 * place.
 */
package com.zalrizo.report.view.util.basetree;

import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.view.IIconProvider;

import java.util.HashMap;

import javax.swing.Icon;

public class RPTTreeLevelIconProvider implements IIconProvider<RPTNode> {
	protected HashMap<Object, Icon> levelToIcon_ = new HashMap<Object, Icon>(10);

	public void setLevelIcon(Object grouperID, Icon icon) {
		levelToIcon_.put(grouperID, icon);
	}
	
	public Icon getLevelIcon(Object grouperID) {
		return levelToIcon_.get(grouperID);
	}
	
	@Override
	public Icon getIcon(RPTNode node) {
		return getLevelIcon(node.getGrouperIdentifier());
	}
}
