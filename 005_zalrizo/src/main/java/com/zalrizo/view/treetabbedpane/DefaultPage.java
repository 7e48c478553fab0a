/*
 * Plain holder for a tab page: a required identifier, plus an optional component and an optional
 * tree cell renderer for its tab, all changeable through setters.
 */
package com.zalrizo.view.treetabbedpane;

import java.awt.Component;

import javax.swing.tree.TreeCellRenderer;

public class DefaultPage implements IPage {
	
	protected Object identifier_;
	private Component pageComponent;
	private TreeCellRenderer tabCellRenderer;
	
	public DefaultPage(Object identifier) {
		this(identifier, null);
	}

	public DefaultPage(Object identifier, Component component) {
		this(identifier, component, null);
	}

	/**
	 * The shorter constructors chain here with nulls. Only the identifier is checked for null, and
	 * only here; setIdentifier has no check.
	 */
	public DefaultPage(Object identifier, Component component, TreeCellRenderer tabCellRenderer) {
		super();
		if (identifier == null) {
			throw new IllegalArgumentException("Identifier cannot be null");
		}
		this.identifier_ = identifier;
		setPageComponent(component);
		setTabCellRenderer(tabCellRenderer);
	}

	public Object getIdentifier() {
		return identifier_;
	}
	
	public void setIdentifier(Object identifier) {
		identifier_ = identifier;
	}

	public Component getPageComponent() {
		return pageComponent;
	}

	public void setPageComponent(Component pageComponent) {
		this.pageComponent = pageComponent;
	}

	public TreeCellRenderer getTabCellRenderer() {
		return tabCellRenderer;
	}

	public void setTabCellRenderer(TreeCellRenderer tabCellRenderer) {
		this.tabCellRenderer = tabCellRenderer;		
	}
	
}
