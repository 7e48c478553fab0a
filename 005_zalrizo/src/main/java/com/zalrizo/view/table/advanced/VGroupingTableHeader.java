/*
 * Table header whose UIManager lookup uses its own UI class ID instead of the standard header's,
 * and which holds a dragged group object through its accessors.
 */
package com.zalrizo.view.table.advanced;

import javax.swing.UIManager;
import javax.swing.plaf.TableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class VGroupingTableHeader extends JTableHeader {

	private static final long serialVersionUID = 1L;

	private static final String UI_CLASS_ID = "GroupingTableHeaderUI";
	
	protected Object draggedGroup_;
	
	public VGroupingTableHeader() {
		this(null);
	}

	public VGroupingTableHeader(TableColumnModel columnModel) {
		super(columnModel);
	}

	public void setDraggedGroup(Object draggedGroup) {
		draggedGroup_ = draggedGroup;
	}

	public Object getDraggedGroup() {
		return draggedGroup_;
	}
	
	public String getUIClassID() {
		return UI_CLASS_ID;
	}

	/**
	 * The cast requires the UI registered under this class ID to be a TableHeaderUI;
	 * JTableHeader's constructor also calls this method.
	 */
	public void updateUI() {
		setUI((TableHeaderUI) UIManager.getUI(this));
	}	
}
