/*
 * Presents a combo box's items in sorted order without reordering its model: SortedIndicesHolder
 * maps view positions to model positions and back. setSelectedIndex, getItemAt and key selection
 * convert view indices to model indices, while getSelectedIndex converts back to a view index.
 * prepare creates the comparator, the index holder, a key-selection presenter based on rendered
 * text and a hierarchy listener. Until the code makes a selection, that listener selects the first
 * sorted item when the box is first shown. Arrow and page keys turn resorting off while they are
 * handled, so the order stays fixed during keyboard navigation.
 */
package com.zalrizo.view;

import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.UtilityFunctions;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class VSortedComboBox extends VComboBox implements IVSortedList {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Only these keys pause resorting; a finally block turns it back on after every key binding.
	 */
	private static final int[] navigationKeyCodes = new int[] {
		KeyEvent.VK_DOWN, KeyEvent.VK_UP, KeyEvent.VK_PAGE_DOWN, KeyEvent.VK_PAGE_UP };
	
	/**
	 * Built over this combo box in prepare; baseComparator is created lazily on first request.
	 */
	private IntArrayList.IIntComparator itemComparator;
	private BaseListItemsComparator baseComparator;
	private boolean resortingEnabled = true;
	private SortedIndicesHolder sortedIndices;

	private HierarchyListener hierarchyListener;
	/**
	 * Set by any selection call, so the deferred first-item selection in the hierarchy listener
	 * does nothing once a selection exists.
	 */
	private boolean selectionMade;
	
	public VSortedComboBox() {
		super();
	}
	
	public VSortedComboBox(ComboBoxModel aModel) {
		super(aModel);
	}
	
	public VSortedComboBox(Object[] items) {
		super(items);
	}
	
	protected void prepare() {
		
		super.prepare();
		
		itemComparator = new ItemComparator(this);
		sortedIndices = new SortedIndicesHolder(this);

		// Key selection matches on the text the renderer shows rather than toString: the item is
		// rendered with index -1, the JLabel text is read, and String.valueOf is the fallback for
		// other components.
		setKeySelectionItemPresenter(new IItemPresenter() {
			public String getPresentation(Object item) {
				Component itemComp = VSortedComboBox.this.getRenderer().getListCellRendererComponent(VSortedComboBox.this.getList(), item, -1, false, false);
				if(itemComp instanceof JLabel) {
					return ((JLabel)itemComp).getText();
				} else {
					return String.valueOf(item);
				}
			}
		});
		hierarchyListener = createHierarchyListener();
		addHierarchyListener(hierarchyListener); 
	}
	
	/**
	 * Swing looks up the UI delegate under this key in the UIManager defaults, so a class must be
	 * registered for it.
	 */
	public String getUIClassID() {
        return "SortedComboBoxUI";
    }
	
	public void setSelectedItem(Object item) {
		selectionMade = true;
		// An explicit selection makes the automatic first-item selection on show unnecessary.
		removeHierarchyListener(hierarchyListener);
		super.setSelectedItem(item);
	}
	
	public Object getSelectedItem() {
		int selectedIndex = getSelectedIndex();
		// Maps the selected view position to a model index; if the result falls outside 0..size-1,
		// as with no selection or edited text, the superclass value is used.
		int itemIndex = convertIndex(selectedIndex);
		if(itemIndex >= 0 && itemIndex < getModel().getSize()) {
			return getModel().getElementAt(itemIndex);
		} else {
			return super.getSelectedItem();
		}
	}

	public void setResortingEnabled(boolean resortingEnabled) {
		this.resortingEnabled = resortingEnabled;
		// provide for correct selection case when contents is resorted by selection in a combo box
		JList list = getList();
		if(list instanceof VSortedList) {
			((VSortedList)list).setResortingEnabled(resortingEnabled);
		}
	}
	
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
		// resorting is suspended while navigating with keys
		int keyCode = e.getKeyCode();
		if(UtilityFunctions.indexOfInArray(keyCode, navigationKeyCodes) >= 0) {
			setResortingEnabled(false);
		}
		try {
			return super.processKeyBinding(ks, e, condition, pressed);
		}
		finally {
			setResortingEnabled(true);
		}
	}
	
	public void setSelectedIndex(int index) {
		selectionMade = true;
		removeHierarchyListener(hierarchyListener);
		// The caller passes a view position, and the superclass receives the model index behind
		// it.
		int itemIndex = convertIndex(index);
		super.setSelectedIndex(itemIndex);
	}
	
	public int getSelectedIndex() {
		int index = super.getSelectedIndex();
		// Until prepare has created the holder, indices pass through unchanged.
		return sortedIndices != null ? sortedIndices.getViewIndex(index) : index;
	}
	
	public int convertScreenRowToModel(int screenRow) {
		return sortedIndices != null ? sortedIndices.getModelIndex(screenRow) : screenRow;
	}
	
	public int convertModelRowToScreen(int modelRow) {
		return sortedIndices != null ? sortedIndices.getViewIndex(modelRow) : modelRow;
	}
	
	public void contentsChanged(ListDataEvent e) {
		
		// Method is modified from default JComboBox's implementation so that the
		// selected item is taken with respect to sorting.
		Object oldSelectedItem = getSelectedItem();
		// Fires change events when the remembered selection no longer equals the sorted-aware
		// selected item; a null reminder compared with a null item fires nothing.
		if(selectedItemReminder == null) {
			if(oldSelectedItem != null) {
				selectedItemChanged();
			}
		}
		else {
			if(!selectedItemReminder.equals(oldSelectedItem)) {
				selectedItemChanged();
			}
		}
		
		// For a non-editable box whose selected item was removed from the model, selects view row
		// 0, the first item in sorted order, or clears the selection when the model is empty.
		if(!isEditable() && oldSelectedItem != null) {
			Object selectedItem = getSelectedItem();
			ComboBoxModel model = getModel();
			
			// search by reference, if there is not such item then search by equals()
			boolean found = false;
			int size = model.getSize();
			for (int i = 0; !found && i < size ; i++) {
				Object element = model.getElementAt(i);
				// Compares by reference first, so an item matches even if its equals method does
				// not match it.
				if ((selectedItem == element) || (element!=null && element.equals(selectedItem))) {
					found = true;
				}
			}
			if (!found) {
				if (model.getSize() > 0) {
					setSelectedIndex(0);
				} else {
					setSelectedItem(null);
				}
			}
		}
	}
	
	protected void selectedItemChanged() {

		// Method is modified from default JComboBox's implementation so that the
		// selected item is taken with respect to sorting.
		if (selectedItemReminder != null) {
			// Listeners always see the DESELECTED event for the old item before the SELECTED event
			// for the new one.
			fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
                                               selectedItemReminder,
                                               ItemEvent.DESELECTED));
		}

		// set the new selected item.
		selectedItemReminder = getSelectedItem();

		if (selectedItemReminder != null) {
			fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
                                               selectedItemReminder,
                                               ItemEvent.SELECTED));
		}
	}
	
	protected int convertIndex(int index) {
		// Unlike the public converters, this does not check for null, so it needs prepare to have
		// run.
		return sortedIndices.getModelIndex(index);
	}
	
	protected JComboBox.KeySelectionManager createDefaultKeySelectionManager() {
		return new RendererKeySelectionManager();
	}
	
	protected class RendererKeySelectionManager extends SmartKeySelectionManager {
	
		protected RendererKeySelectionManager() {
			super();
		}
		
		public int selectionForKey(char aKey, ComboBoxModel sourceModel) {
			// A temporary adapter that shows the model in view order, so the inherited search
			// walks items as they appear on screen and returns a view position, which is what
			// setSelectedIndex expects. Its listener and setter methods do nothing because nothing
			// registers with it.
			ComboBoxModel modelAdapter = new ComboBoxModel() {

				public int getSize() {
					return sourceModel.getSize();
				}
				
				public Object getElementAt(int index) {
					int realIndex = VSortedComboBox.this.convertIndex(index);
					return sourceModel.getElementAt(realIndex);
				}
				
				public void addListDataListener(ListDataListener l) {
				}
				
				public void removeListDataListener(ListDataListener l) {
				}
				
				public void setSelectedItem(Object anItem) {
				}
				
				public Object getSelectedItem() {
					return VSortedComboBox.this.getSelectedItem();
				}
			};
			return super.selectionForKey(aKey, modelAdapter);
		}
	}
	
	public Object getItemAt(int index) {
		// The argument is a view position.
		return super.getItemAt(convertIndex(index));
	}
	
	protected BaseListItemsComparator createDefaultComparator() {
		return new BaseListItemsComparator();
	}

	public JList getList() {
		return super.getList();
	}
	
	public ListModel getListModel() {
		return getModel();
	}
	
	public ListCellRenderer getListCellRenderer() {
		return super.getRenderer();
	}

	public BaseListItemsComparator getBaseListItemsComparator() {
		if(baseComparator == null) {
			baseComparator = createDefaultComparator();
		}
		return baseComparator;
	}

	public IntArrayList.IIntComparator getItemComparator() {
		return itemComparator;
	}
	
	public boolean isResortingEnabled() {
		return resortingEnabled;
	}
	
	protected HierarchyListener createHierarchyListener() {
		return new SortedComboBoxHierarchyListener();
	}
	
	/**
	 * Selects the first item once the combo box becomes showing.
	 */
	protected class SortedComboBoxHierarchyListener implements HierarchyListener {
		
		/**
		 * Reacts only when this box itself becomes showing; the selection is deferred to a later
		 * event-queue task and checks selectionMade again when it runs.
		 */
		public void hierarchyChanged(HierarchyEvent he) {
			
			 if(he.getSource().equals(VSortedComboBox.this) &&
							((he.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) &&
							VSortedComboBox.this.isShowing()) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if(!selectionMade && getItemCount() > 0) {
								setSelectedIndex(0);
							}
						}
					});
					// Removing the listener here makes the automatic selection run at most once.
					removeHierarchyListener(this);
				}
		}
	}
}
