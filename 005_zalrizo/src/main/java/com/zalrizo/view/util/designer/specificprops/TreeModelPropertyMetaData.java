/*
 * Describes the designer property "Tree Model", whose value is a Swing TreeModel that defaults to
 * a single root node.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

public class TreeModelPropertyMetaData implements IComponentPropertyMetaData
{
	public static final String NAME = "Tree Model";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public Class<?> getValueClass() {
		return TreeModel.class;
	}

	@Override
	public Object getDefaultValue() {
		return getDefaultTreeModel();
	}

	/**
	 * Builds a fresh model on each call, so components never share one default tree; the model has
	 * one root labelled "Data" and no children.
	 */
	public static TreeModel getDefaultTreeModel() {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode("Data");
		return new DefaultTreeModel(node);
	}
}
