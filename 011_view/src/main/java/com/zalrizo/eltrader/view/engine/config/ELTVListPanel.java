/*
 * Generic panel holding a single-selection list with an optional button panel on one border side.
 * Subclasses implement propListChanged and may override mouseClicked and getEventSource. Every
 * edit goes through the inner PropListModel. The model updates its items and re-sorts them when
 * sorting is enabled. It then fires Swing list-data events so the view repaints, notifies
 * IELTVListPanelListener listeners, and finally calls propListChanged.
 */
package com.zalrizo.eltrader.view.engine.config;

import com.zalrizo.view.VList;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class ELTVListPanel<ElementType> extends JPanel{

	private static final long serialVersionUID = 1L;
	public final static String TOP    = "North";
	public final static String LEFT   = "West";
	public final static String BOTTOM = "South";
	public final static String RIGHT  = "East";
	
	/**
	 * A static and mutable value shared by every instance; it defaults to two, so only double
	 * clicks reach mouseClicked.
	 */
	protected static int MOUSE_CLICK_COUNT = 2;
	
	protected boolean editable_ = true;
	private String position;
	/**
	 * Sorting applies in addItem, changeItem and setListData but not in moveItemUp or
	 * moveItemDown, so the next sort undoes manual moves.
	 */
	protected boolean isSortingEnable_ = true;
	
	protected PropListModel propListModel_;
	protected VEqualSizeButtonPanel buttonPanel_;
	protected JScrollPane listScrollPane_ = new JScrollPane();
	protected BorderLayout mainPanelBorderLayout_ = new BorderLayout();
	protected BorderLayout mainLayout_ = new BorderLayout();
	protected JPanel listPanel_ = new JPanel();
	protected BorderLayout listPanelLayout_ = new BorderLayout();
	protected JPanel mainPanel_ = new JPanel();	
    /**
     * Field initializers run before the constructor body, so propList_ already exists when
     * layoutComponents attaches the model to it.
     */
    protected VList<ElementType> propList_ = new PropList();
	protected Comparator<ElementType> sortingComparator_ = new StringComparator();
	
	public ELTVListPanel(){
		this(true, BOTTOM);
	}

	public ELTVListPanel(final boolean editable, final String newPosition) {
		
		try {
			// Exceptions from layout are printed and not rethrown, so construction never fails
			// because of them.
			editable_ = editable;
			position = newPosition;
			layoutComponents();
		} catch(final Exception e) {
			e.printStackTrace();
		}
	}
	
	public void addListPanelListener(final IELTVListPanelListener listener){
		// listenerList is the EventListenerList inherited from JComponent; the fire methods below
		// read from it.
		listenerList.add(IELTVListPanelListener.class, listener);
	}
	
	public void removeListPanelListener(final IELTVListPanelListener listener){
		listenerList.remove(IELTVListPanelListener.class, listener);
	}
	
	@SuppressWarnings("unchecked")
	private void layoutComponents() throws Exception {

		Border buttonBorder = null;	
		Border propPanelBorder = null;	
		
		// The position constants are BorderLayout constraint strings, so position is passed
		// straight to add below. For example, BOTTOM gives a horizontal button row and a
		// five-pixel inset on the top, left and right sides only.
		if ((TOP.equals(position)) || (BOTTOM.equals(position))) {// Horizontal
			buttonPanel_ = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.HORIZONTAL_POZITION, false);
			buttonBorder = BorderFactory.createEmptyBorder(0, 0, 0, 0);
			propPanelBorder = TOP.equals(position)
				? BorderFactory.createEmptyBorder(0, 5, 5, 5)
				: BorderFactory.createEmptyBorder(5, 5, 0, 5);
		} else if ((LEFT.equals(position)) || (RIGHT.equals(position))) {// Vertical
			buttonPanel_ = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.VERTICAL_POZITION, false);
			buttonBorder = BorderFactory.createEmptyBorder(-5, 0, 0, 0);		
			propPanelBorder = LEFT.equals(position)
				? BorderFactory.createEmptyBorder(5, 0, 5, 5)
				: BorderFactory.createEmptyBorder(5, 5, 5, 0);
		}
		propListModel_ = new PropListModel(propList_);
		propList_.setModel(propListModel_);
		propList_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		propList_.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(final ListSelectionEvent e) {
				// Adjusting events are skipped, so propListChanged runs once per completed
				// selection change.
				if (!e.getValueIsAdjusting()) {
					propListChanged();
				}
			}
		});
		propList_.addMouseListener(new MouseAdapter() {
			public void mouseClicked(final MouseEvent e) {
				// JList.locationToIndex returns -1 only for an empty list; a double click below
				// the last row still maps to the nearest row.
				if (  e.getClickCount() == MOUSE_CLICK_COUNT &&
					propList_.locationToIndex(e.getPoint()) >= 0) {
					ELTVListPanel.this.mouseClicked();
				}
			}
		});
		
		listScrollPane_.setBorder(BorderFactory.createLoweredBevelBorder());
		listScrollPane_.setViewportView(propList_);
		listPanel_.setLayout(listPanelLayout_);
		listPanel_.add(listScrollPane_, BorderLayout.CENTER);
		mainPanel_.setLayout(mainPanelBorderLayout_);
		mainPanel_.setBorder(propPanelBorder);
		mainPanel_.add(listPanel_,BorderLayout.CENTER);
		if (position != null) {
			buttonPanel_.setBorder(buttonBorder);		
			mainPanel_.add(buttonPanel_,position);
		}
		this.setLayout(mainLayout_);
		this.add(mainPanel_,BorderLayout.CENTER);

	}

	public void setSorting(final boolean enable) {
		isSortingEnable_ = enable;
	}
	
	public void setSortingComparator(final Comparator<ElementType> comparator) {
		sortingComparator_ = comparator;
	}

	public Comparator<ElementType> getSortingComparator() {
		return sortingComparator_;
	}
	
	public VList<ElementType> getList() {
		return propList_;
	}

	protected void mouseClicked() {
		// For the sub class
	}
	
	protected abstract void propListChanged();
	
	protected Object getEventSource() {
		// The returned object is given to listeners as the source of each item event.
		return this; // Must be override by the sub class in case
					 // when a sub component must be the source
	}
	
	/**
	 * Sorts the given list in place with the current comparator.
	 */
	protected void sort(final List<ElementType> list) {
		Collections.sort(list, sortingComparator_);
	}
	protected void fireItemAdded(final Object item) {
		Arrays.stream(listenerList.getListeners(IELTVListPanelListener.class))
			.forEach(listener -> listener.itemAdded(getEventSource(), item));
	}
	
	protected void fireItemRemoved(final Object oldItem) {
		Arrays.stream(listenerList.getListeners(IELTVListPanelListener.class))
			.forEach(l -> l.itemRemoved(getEventSource(), oldItem));
	}
	
	protected void fireItemChanged(final Object oldItem, final Object newItem) {
		Arrays.stream(listenerList.getListeners(IELTVListPanelListener.class))
			.forEach(listener -> listener.itemChanged(getEventSource(), oldItem, newItem));
	}

	protected class PropListModel extends AbstractListModel<ElementType> {
		private static final long serialVersionUID = 1L;
		private List<ElementType> items = new ArrayList<ElementType>();
		private JList<ElementType> list;
		
		public PropListModel(final JList<ElementType> list) { this.list = list; }
		public int getSize() { return items.size(); }
		public ElementType getElementAt(final int i) { return items.get(i); }
		public int indexOf(final ElementType item) { return items.indexOf(item); }

		public void addItem(final ElementType item) {
			// Example with sorting on: items [b, d] plus c is appended at index 2 and sorted to
			// [b, c, d], so the added event reports index 1. When items are equal, indexOf returns
			// the first match.
			int index = getSize();
			items.add(item);
			if (isSortingEnable_) {
				sort(items);
				index = indexOf(item);
			}
			fireIntervalAdded(this, index, index);	
			fireItemAdded(item);
			propListChanged();
		}
		
		public void changeItem(final ElementType oldItem, final ElementType newItem) {
			// oldItem must be present; its index is used in items.set, and -1 would throw.
			int index = indexOf(oldItem);
			items.set(index, newItem);
			// The selection is read before sorting, because sorting can move the changed item.
			final boolean selected = propList_.getSelectedIndex() == index;
			
			if (isSortingEnable_) {
				sort(items);
				index = indexOf(newItem);
			}
			fireContentsChanged(this, index, index);
			fireItemChanged(oldItem, newItem);
			// Example: [a, c, e] with a selected, changed to f, sorts to [c, e, f], and index 2 is
			// selected again.
			if (selected && isSortingEnable_) {
				propList_.setSelectedIndex(index);
			}
			propListChanged();						
		}
		
		 
		public void removeItem(final ElementType item) {
			// Only the first element equal to item is removed, matching the index reported in the
			// event.
			final int index = indexOf(item);
			items.remove(item);
			fireIntervalRemoved(this, index, index);
			fireItemRemoved(item);
			propListChanged();
		}
		 
		public void clear() {
			final int count = getSize();
			// Listeners get itemRemoved for each item while the items still exist; the single
			// interval event comes after clearing and is skipped when the list was already empty.
			for (int i = 0; i < count; ++i) {
				fireItemRemoved(items.get(i));
			}
			items.clear();
			if (count > 0) {				
				fireIntervalRemoved(this, 0, count-1);
			}
			propListChanged();			
		}
		
		@SuppressWarnings("boxing")
		public void setListData(final List<ElementType> newList) {
			final int oldEnd = getSize();
			
			if (isSortingEnable_) {
				sort(newList);
			}
			items = newList;
			list.clearSelection();
			final int newEnd = newList.size();
			if (newEnd < oldEnd) {
				if (newEnd > 0) {
					fireContentsChanged(this, 0, newEnd -1);
				}
				fireIntervalRemoved(this, newEnd, oldEnd -1);
			} 
			else if (newEnd > oldEnd) {
				if (oldEnd > 0) {
					fireContentsChanged(this, 0, oldEnd -1);
				}
				fireIntervalAdded(this, oldEnd, newEnd -1);
			} 
			else {
				if (newEnd == oldEnd && newEnd > 0) {
					fireContentsChanged(this, 0, newEnd -1);
				}
			}
			for (int i = 0; i < newEnd; ++i) {
				fireItemAdded(newList.get(i));				
			}
			propListChanged();
		}
		
		/**
		 * Returns a copy, so callers cannot change the model's items through it.
		 */
		public List<ElementType> getAllElements() { return new ArrayList<ElementType>(items); }
		
		@SuppressWarnings("boxing")
		public void moveItemUp(final ElementType item) {
			final int index = indexOf(item);
			// A first item or a missing one (index -1) is left in place. A move fires no listener
			// item event, only propListChanged.
			if (index > 0) {
				items.remove(index);
				items.add(index - 1, item);
				fireContentsChanged(this, index - 1, index);
				propListChanged();
			}
		}
		
		@SuppressWarnings("boxing")
		public void moveItemDown(final ElementType item) {
			final int index = indexOf(item);
			// The last item is left in place; otherwise the item swaps with its successor.
			if (index < items.size() - 1) {
				items.remove(index);
				items.add(index + 1, item);
				fireContentsChanged(this, index, index + 1);
				propListChanged();
			}
		}
	}
	
	protected class PropList extends VList<ElementType> {
		
		private static final long serialVersionUID = 1L;

		public void setSelectedValue(final Object item, final boolean hasToBeScrolledTo) {
			// When the item is already part of a selection of more than one row, that selection is
			// cleared before the superclass selects the item.
			if ( isSelectedIndex(((PropListModel)getModel()).indexOf((ElementType) item)) &&
				 getSelectedIndices().length > 1) {
				clearSelection();
			}			
			super.setSelectedValue(item, hasToBeScrolledTo);
		}
	}
	
	 protected class StringComparator implements Comparator<ElementType> {
		public int compare(final ElementType first, final ElementType second) {
			// A null first argument compares equal to anything; a non-null first with a null
			// second throws NullPointerException from toString.
			if (first != null) {
				return first.toString().compareTo(second.toString());
			}
			return 0;
		}
	}
}
