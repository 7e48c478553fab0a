/*
 * Keeps a view-to-model index mapping for a JList whose rows are shown in an order set by a
 * comparator over rendered items. ItemComparator turns two model indices into a call on the list's
 * BaseListItemsComparator, passing the renderer, the list and both elements. SortedIndicesHolder
 * listens to model and renderer property changes and to model data events. It patches its sorted
 * array of model indices on small edits, and rebuilds it lazily when marked dirty or when its size
 * differs from the model's.
 */
package com.zalrizo.view;

import com.zalrizo.util.IntArrayList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * An interface for a vertically sorted list.
 */
public interface IVSortedList
{
    public JList getList();

    public ListModel getListModel();
    public ListCellRenderer getListCellRenderer();
    public BaseListItemsComparator getBaseListItemsComparator();

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener l);

    public IntArrayList.IIntComparator getItemComparator();

    public boolean isResortingEnabled();

	/**
	 * An auxiliary class for sorting vertically sorted list items.
	 */
	public static class ItemComparator implements IntArrayList.IIntComparator
	{
		private IVSortedList sortedList;

		public ItemComparator(IVSortedList sortedList)
		{
			this.sortedList = sortedList;
		}

		/**
		 * Both arguments are model indices; elements are read from the current model on each call,
		 * so comparisons follow a replaced model.
		 */
		public int compare(int index1, int index2)
		{
			return sortedList.getBaseListItemsComparator().compare(index1, index2, sortedList.getListCellRenderer(),
					sortedList.getList(), sortedList.getListModel().getElementAt(index1),
					sortedList.getListModel().getElementAt(index2));
		}
	}
	/**
	 * An auxiliary holding class for sorting vertically sorted list.
	 */
	public static class SortedIndicesHolder implements PropertyChangeListener, ListDataListener
	{
		private IVSortedList sortedList;

		/**
		 * Model indices in view order: the entry at position i is the model index shown at row i.
		 * It stays empty while resorting is off or no renderer is set, which makes both lookups
		 * return their argument.
		 */
		private IntArrayList indices = new IntArrayList();
		/**
		 * Set by any model or renderer property change and cleared only in ensureUpToDate after a
		 * rebuild.
		 */
		private boolean dirty;

		public SortedIndicesHolder(IVSortedList sortedList)
		{
			this.sortedList = sortedList;

			this.sortedList.addPropertyChangeListener(getModelPropertyName(), this);
			this.sortedList.addPropertyChangeListener(getRendererPropertyName(), this);

			// The list model must be non-null here; later model swaps move this listener through
			// updateModelListener.
			this.sortedList.getListModel().addListDataListener(this);
		}

		public void propertyChange(PropertyChangeEvent event)
		{
			if (event.getPropertyName().equals(getModelPropertyName()))
				updateModelListener(event);

			dirty = true;
		}

		public void contentsChanged(ListDataEvent event)
		{
			// Negative bounds give no range to patch, so the event is ignored.
			if (event.getIndex0() < 0 || event.getIndex1() < 0)
				return;

			if (sortedList.isResortingEnabled() && sortedList.getListCellRenderer() != null &&
					event.getSource() == sortedList.getListModel())
			{
				if (dirty)
					rebuildIndices();
				else
				{
					intervalAdded(event);
					intervalRemoved(event);
				}
			}
			else
				rebuildIndices();
		}

		public void intervalAdded(ListDataEvent event)
		{
			// With sorting off, no renderer, or an event from a model other than the current one,
			// the mapping is rebuilt in full.
			if (sortedList.isResortingEnabled() && sortedList.getListCellRenderer() != null &&
					event.getSource() == sortedList.getListModel())
			{
				if (dirty)
					rebuildIndices();
				else
					addRange(event.getIndex0(), event.getIndex1() - event.getIndex0() + 1);
			}
			else
				rebuildIndices();
		}

		public void intervalRemoved(ListDataEvent event)
		{
			if (sortedList.isResortingEnabled() && sortedList.getListCellRenderer() != null &&
					event.getSource() == sortedList.getListModel())
			{
				if (dirty)
					rebuildIndices();
				else
					removeRange(event.getIndex0(), event.getIndex1() - event.getIndex0() + 1);
			}
			else
				rebuildIndices();
		}

		public int getModelIndex(int index)
		{
			ensureUpToDate();
			// Positions outside the mapping map to themselves, for example any row while the
			// mapping is empty.
			if (index >= 0 && index < getHoldingIndicesCount())
				return indices.get(index);

			return index;
		}

		public int getViewIndex(int modelIndex)
		{
			ensureUpToDate();
			// A model index that is not held is returned as its own view index.
			if (!indices.contains(modelIndex))
				return modelIndex;

			return indices.indexOf(modelIndex);
		}

		public int getHoldingIndicesCount()
		{
			ensureUpToDate();
			return indices.size();
		}

		protected String getRendererPropertyName() { return "renderer"; }	// NON-NLS
		protected String getModelPropertyName() { return "model"; }	// NON-NLS

		protected void rebuildIndices()
		{
			indices.clear();

			if (sortedList.isResortingEnabled() && sortedList.getListCellRenderer() != null)
			{
				for (int i = 0; i < sortedList.getListModel().getSize(); i++)
					indices.add(i);

				indices.sort(sortedList.getItemComparator());
			}
		}

		protected void addRange(int index, int length)
		{
			// Held entries at or above the insertion point move up by length so they keep naming
			// the same elements; for example [2,0,1] with two items added at 1 becomes [4,0,3]
			// before 1 and 2 are placed.
			shiftIndices(index, length);

			//
			// Compute the approximate time for merge.
			//

			double mergeDuration = 0;
			// Worked estimate: with 100 held indices and one added, merge is log2(100), about 6.6,
			// and sort is 101 times log2(101), about 672.5, so the new index is binary-inserted.
			for (int i = 0; i < length; i++)
				mergeDuration += Math.log(indices.size() + i) / Math.log(2);

			// Compute the approximate time for sort.
			double sortDuration = (indices.size() + length) * (Math.log(indices.size() + length) / Math.log(2));

			// Decide if we should just merge or sort.
			if (sortDuration <= mergeDuration)
			{
				for (int i = 0; i < length; i++)
					indices.add(index + i);

				indices.sort(sortedList.getItemComparator());
			}
			else
			{
				for (int i = 0; i < length; i++)
					insertSorted(index + i);
			}
		}

		protected void removeRange(int index, int length)
		{
			for (int i = 0; i < length; i++)
				indices.removeValue(index + i);

			// Entries for removed items go first, then higher model indices drop by length;
			// removing model index 1 from [2,0,1] gives [2,0], then [1,0].
			shiftIndices(index + length, -length);
		}

		private void insertSorted(int index)
		{
			int low = 0;
			int high = indices.size();

			while(low < high) {
				// The unsigned shift halves the sum correctly even if low + high overflows int.
				int mid = (low + high) >>> 1;
				int midVal = indices.get(mid);

				int cmp = sortedList.getItemComparator().compare(midVal, index);

				if (cmp < 0)
					low = mid + 1;
				else if (cmp > 0)
					high = mid;
				else
				{
					// On an equal item the new index is placed just before it.
					indices.add(mid, index);
					return;
				}
		    }

			// Here low is the first position whose item compares greater than the new one.
			indices.add(low, index);
		}

		private void shiftIndices(int index, int length)
		{
			for (int i = 0; i < indices.size(); i++)
			{
				int currentIndex = indices.get(i);
				if (currentIndex >= index)
					indices.set(i, currentIndex + length);
			}
		}

		private void updateModelListener(PropertyChangeEvent event)
		{
			// Detaches from the replaced model so its events stop reaching this holder, then
			// attaches to the new model.
			Object oldValue = event.getOldValue();
			if (oldValue instanceof ListModel)
				((ListModel)oldValue).removeListDataListener(this);

			Object newValue = event.getNewValue();
			if (newValue instanceof ListModel)
				((ListModel)newValue).addListDataListener(this);
		}

		private void ensureUpToDate()
		{
			// With no JList the mapping is left unchanged.
			if (sortedList.getList() == null)
				return;

			// A size mismatch with the model forces a rebuild even when the holder is not dirty.
			if (dirty || sortedList.getListModel().getSize() != indices.size())
			{
				rebuildIndices();
				dirty = false;
			}
		}
	}
}
