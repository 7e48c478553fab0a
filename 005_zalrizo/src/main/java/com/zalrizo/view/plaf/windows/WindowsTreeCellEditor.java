/*
 * Tree cell editor whose inner editor is a text field bordered by "Tree.editorBorder". Escape
 * cancels the edit, the field takes focus once editing begins, and a single click starts editing.
 */
package com.zalrizo.view.plaf.windows;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;

class WindowsTreeCellEditor extends DefaultTreeCellEditor {
	public WindowsTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
		super(tree, renderer);
	}
	
	protected TreeCellEditor createTreeCellEditor() {
		Border border = UIManager.getBorder("Tree.editorBorder");
		DefaultTextField textf = new DefaultTextField(border);
		textf.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					// This calls the enclosing DefaultTreeCellEditor's cancelCellEditing, which
					// discards the typed value.
					cancelCellEditing();
				}
			}
		});
		DefaultCellEditor editor = new DefaultCellEditor(textf) {
			private static final long serialVersionUID = 1L;

			public boolean shouldSelectCell(EventObject event) {
				boolean val = super.shouldSelectCell(event);
				// Requesting focus here lets typing go straight into the field without a further
				// click.
				getComponent().requestFocus();
				return val;
			}
		};
		// DefaultCellEditor with a text field normally needs two clicks, and this lowers it to
		// one.
		editor.setClickCountToStart(1);
		return editor;
	}
}
