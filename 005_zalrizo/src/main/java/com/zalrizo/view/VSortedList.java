/*
 * Shows a JList's model in sorted order without reordering the model, through a
 * SortedIndicesHolder that maps view rows to model rows. getCellRenderer returns a wrapping
 * renderer that fetches the model element behind each view row and passes it to the renderer the
 * superclass holds. The selection getters and setSelectedValue convert view rows to model elements
 * in the same way. The resorting flag exists so that VSortedComboBox can pause reordering while
 * its popup list is navigated.
 */
package com.zalrizo.view;

import com.zalrizo.util.IntArrayList;

import java.awt.Component;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

public class VSortedList extends VList implements IVSortedList {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * JList asks for this wrapper, while a renderer set through setCellRenderer stays in the
	 * superclass and does the real drawing.
	 */
	private ListCellRenderer sortingCellRenderer = new SortCellRenderer();
	private BaseListItemsComparator baseComparator; // user provided
	private IntArrayList.IIntComparator itemComparator; // is used to compare items with respect to user comparator and other properties.
	private boolean resortingEnabled = true; // required for support of combo box contents sorting; for list by default it is true.
	private SortedIndicesHolder sortedIndices;
	
	public VSortedList(ListModel dataModel) {
		super(dataModel);
	}
	
	public VSortedList(Object[] listData) {
		super(listData);
	}
	
	public VSortedList(Vector listData) {
		super(listData);
	}
	
	public VSortedList() {
		super();
	}
	
	protected void prepare() {
		
		super.prepare();
		
		itemComparator = new ItemComparator(this);
		// Supplies "cellRenderer", the property name JList uses for its renderer, to the holder.
		sortedIndices = new SortedIndicesHolder(this) {
			protected String getRendererPropertyName() {
				return "cellRenderer";
			}
		};
	}
	
	public ListCellRenderer getCellRenderer() {
		return sortingCellRenderer;
	}

	public void setListComparator(BaseListItemsComparator baseComparator) {
		this.baseComparator = baseComparator;
	}

	protected BaseListItemsComparator createDefaultComparator() {
		return new BaseListItemsComparator();
	}
	
	public Object getSelectedValue() {
		// The lowest selected view row is converted to its model element; -1 means nothing is
		// selected and gives null.
		int selectedVisualIndex = getMinSelectionIndex();
		if (selectedVisualIndex == -1) {
		    return null;
		}
		ListModel dataModel = getModel();
		int selectedIndex = convertIndex(selectedVisualIndex);
		return dataModel.getElementAt(selectedIndex);
	}
	
	public Object[] getSelectedValues() {
		ListSelectionModel sm = getSelectionModel();
		ListModel dm = getModel();

		int iMin = sm.getMinSelectionIndex();
		int iMax = sm.getMaxSelectionIndex();

		if ((iMin < 0) || (iMax < 0)) {
		    return new Object[0];
		}

		// Sized for the whole span and trimmed afterwards; for example, with view rows 1 and 3
		// selected the span holds 3 slots, j ends at 2 and 2 values are returned, in view order.
		Object[] selectedValues =
		    new Object[iMax - iMin + 1];
		int i, j;
		for(i = iMin, j = 0; i <= iMax; i++) {
		    if (sm.isSelectedIndex(i)) {
		    	int index = convertIndex(i);
		        selectedValues[j++] = dm.getElementAt(index);
		    }
		}
		Object[] trimmedValues = new Object[j];
		System.arraycopy(selectedValues, 0, trimmedValues, 0, j);

		return trimmedValues;
	}
	
	public void setResortingEnabled(boolean resortingEnabled) {
		this.resortingEnabled = resortingEnabled;
	}
	
	public void setSelectedValue(Object anObject, boolean shouldScroll) {
		
		// Null or the already-selected value goes to the superclass; other values are found by
		// scanning view rows.
		boolean selectionExists = anObject == null || anObject.equals(getSelectedValue());
		if(selectionExists) {
			super.setSelectedValue(anObject, shouldScroll);
		} else {
			// The scan does not stop at a match, so when several rows hold equal values, the last
			// matching view row stays selected.
			for(int i=0; i<sortedIndices.getHoldingIndicesCount(); i++) {
				ListModel dataModel = getModel();
				int index = convertIndex(i);
				if(dataModel.getElementAt(index).equals(anObject)) {
					// i is the view row showing the value.
					setSelectedIndex(i);
					if(shouldScroll)
						ensureIndexIsVisible(i);
				}
			}
		}
	}
	
	protected int convertIndex(int index) {
		return sortedIndices.getModelIndex(index);
	}
	
	public JList getList() {
		// The list is itself the list this interface asks for, unlike the combo box, which returns
		// its popup list.
		return this;
	}
	
	public ListModel getListModel() {
		return getModel();
	}
	
	public ListCellRenderer getListCellRenderer() {
		// Returns the renderer stored by JList, not the sorting wrapper, which is what the wrapper
		// delegates to.
		return super.getCellRenderer();
	}
	
	public IntArrayList.IIntComparator getItemComparator() {
		return itemComparator;
	}
	
	public BaseListItemsComparator getBaseListItemsComparator() {
		if(baseComparator == null) {
			baseComparator = createDefaultComparator();
		}
		return baseComparator;
	}
	
	public boolean isResortingEnabled() {
		return resortingEnabled;
	}
	
	/**
	 * Draws each view row with the model element mapped to it.
	 */
	protected class SortCellRenderer extends DefaultListCellRenderer {
		
		private static final long serialVersionUID = 1L;

		public Component getListCellRendererComponent(
		        JList list,
		        Object value,
		        int visualIndex,
		        boolean isSelected,
		        boolean cellHasFocus)
		{
			if(VSortedList.this.getListCellRenderer() != null) {
				int index = convertIndex(visualIndex);
				// The delegate receives the model index, not the view row, together with the
				// element taken from the model.
				return VSortedList.this.getListCellRenderer().getListCellRendererComponent(list, VSortedList.this.getModel().getElementAt(index), index, isSelected, cellHasFocus);
			} else {
				// With no inner renderer, the row is drawn with the unconverted value JList passed
				// in.
				return super.getListCellRendererComponent(list, value, visualIndex, isSelected, cellHasFocus);
			}
		}
	}
}
