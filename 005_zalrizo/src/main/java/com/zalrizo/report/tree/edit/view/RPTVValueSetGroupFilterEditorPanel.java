/*
 * Shows a grouper's possible values as a wrapping list of checkboxes and turns the checked ones
 * into a value-set group filter; initialize must come before setFilter because it clears every
 * check.
 */
package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.tree.IRPTGroupFilter;
import com.zalrizo.report.tree.RPTValueSetGroupFilter;
import com.zalrizo.view.VCheckBoxList;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class RPTVValueSetGroupFilterEditorPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	private VCheckBoxList checkList;
	
	public RPTVValueSetGroupFilterEditorPanel() {
		super();
		prepare();
	}

	protected void prepare() {
		checkList = new VCheckBoxList();
		// With VERTICAL_WRAP, a visible row count of 0 lets the list wrap into as many rows as the
		// available height holds.
		checkList.setLayoutOrientation(JList.VERTICAL_WRAP);
		checkList.setVisibleRowCount(0);
		
		setLayout(new BorderLayout());
		add(new JScrollPane(checkList), BorderLayout.CENTER);
	}

	public void initialize(Object[] values) {
		// Sorts the caller's array in place, so its values must be mutually comparable.
		Arrays.sort(values);
		checkList.setListData(values);
		checkList.uncheckAllItems();
	}

	public void setFilter(IRPTGroupFilter filter) {
		// A null filter leaves every value unchecked.
		if (filter != null) {
			Object[] checked = ((RPTValueSetGroupFilter)filter).getValues();
			
			for (int i = 0; i < checked.length; i++) {
				checkList.setValueChecked(checked[i], true, false);
			}
		}
	}

	public IRPTGroupFilter getFilter() {
		return new RPTValueSetGroupFilter(checkList.getCheckedItems());
	}
}
