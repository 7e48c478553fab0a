/*
 * Presents several separate item lists as one flat Swing combo-box list, where a flat index falls
 * in the first section whose running size total exceeds it. Each section is either an
 * insertion-ordered list or an array kept for binary search by case-insensitive string form, and a
 * section can be switched between the two kinds in place. Public add, remove and move calls go
 * through the private helpers, which change one section and then fire list events so attached
 * views repaint. The selected item is stored apart from the sections and is not checked against
 * them.
 */
package com.zalrizo.view;

import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * ComboBox model handling multiple sections.
 *
 */
public class MultiSectionComboModel<E> extends AbstractListModel<E> implements ComboBoxModel<E> {

	private static final long serialVersionUID = 1709449055833291403L;

	/**
	 * One section per slot, fixed in number at construction; the sections are joined in array
	 * order to form the flat list.
	 */
	protected ComboBoxSection<E> sections_[];
	private E selectedItem;

    public MultiSectionComboModel(int sectionsCount, boolean sortByDefault) {
        super();
        // Raw array creation is used because generic arrays cannot be instantiated; every slot is
        // filled below, so no section is null.
        sections_ = new ComboBoxSection[sectionsCount];
        for (int i = 0; i < sectionsCount; ++i) {
            sections_[i] = sortByDefault? new SortedSection<E>(): new UnsortedSection<E>();
        }
        selectedItem = null;
    }

    @Override
    public E getElementAt(int index) {
        return getItem(getLocation(index));
    }

    @Override
    public int getSize() {
        // Summing up to the section count covers every section, which gives the total item count.
        return getFirstElementIndex(sections_.length);
    }

    /**
     * Returns the flat index of a section's first item by summing the sizes of all earlier
     * sections; for sizes [2, 3], section 1 starts at 2 and section 2 gives 5.
     */
    public int getFirstElementIndex(int section) {
        int idx = 0;
        for (int sIdx = 0; sIdx < sections_.length && sIdx < section; ++sIdx) {
            idx += sections_[sIdx].size();
        }

        return idx;
    }

    @Override
    public E getSelectedItem() {
        return selectedItem;
    }

    @SuppressWarnings("unchecked")
	@Override
    public void setSelectedItem(Object anItem) {
        // Fires only on a real change by equals, so selecting the same item, or null, twice is
        // silent; the range -1, -1 marks a selection change rather than changed rows.
        if ((selectedItem != null && !selectedItem.equals(anItem))
                || (selectedItem == null && anItem != null)) {
            selectedItem = (E)anItem;
            fireContentsChanged(this, -1, -1);
        }
    }

    public int getSectionsCount() {
        return sections_.length;
    }

    public int getSectionSize(int section) {
        return sections_[section].size();
    }

    public void allowSorting(int section, boolean allow) {
        // When the kind must change, the section object is replaced by a new one holding the same
        // items; asking for the kind it already has keeps the same object.
        sections_[section] = sections_[section].allowSorting(allow);
    }

    public boolean isSortingAllowed(int section) {
        return sections_[section].isSortingAllowed();
    }

    public void addItem(int section, E item) {
        addToSection(section, item, true);
    }

    public void addItems(int section, E[] items) {
        //optimize the addition of all new
        if (getSize() == 0) {
            for (Object item: items) {
                addToSection(section, (E)item, false);
            }
            fireIntervalAdded(this, 0, getSize() - 1);
        }
        else {
            for (Object item: items) {
                addItem(section, (E)item);
            }
        }
    }

    public void removeItem(int section, E item) {
        removeFromSection(section, item, true);
    }

    /**
     * Searches sections in order and returns the first (section, position) match, or null; a
     * sorted section matches by case-insensitive string form, not by equals.
     */
    public Pair<Integer, Integer> getLocation(E item) {
        int sectionIdx = 0;
        for (ComboBoxSection<E> section: sections_) {
            int idx = section.indexOf(item);
            if (idx >= 0) {
                return new Pair<Integer, Integer>(sectionIdx, idx);
            }

            ++sectionIdx;
        }

        return null;
    }

    public int getSection(Object item) {
        int sectionIdx = 0;
        for (ComboBoxSection<E> section: sections_) {
            if (section.indexOf(item) >= 0) {
                return sectionIdx;
            }
            ++sectionIdx;
        }

        return -1;
    }

    /**
     * Flat index of the first match, built by adding the sizes of the sections searched before it,
     * or -1 if no section holds the item.
     */
    public int getIndex(E item) {
        int idx = 0;
        for (ComboBoxSection<E> section: sections_) {
            int sIdx = section.indexOf(item);
            if (sIdx >= 0) {
                return idx + sIdx;
            }
            idx += section.size();
        }
        return -1;
    }

    /**
     * A null location, as getLocation returns for an out-of-range flat index, makes this throw
     * NullPointerException.
     */
    public E getItem(Pair<Integer, Integer> location) {
        return sections_[location.getFirst()].get(location.getSecond());
    }

    public void moveItem(E item, int toSection) {
        moveToSection(item, toSection);
    }

    public void moveItems(E[] items, int toSection) {
        for (E item: items) {
            moveToSection(item, toSection);
        }
    }

    public void moveItems(Collection<? extends E> items, int toSection) {
        for (E item: items) {
            moveToSection(item, toSection);
        }
    }

    /**
     * Moves only when both sections are non-negative and different and the item is found in from;
     * unlike moveItem(item, toSection), it searches no other section.
     */
    public void moveItem(E item, int from, int to) {
        if (from != to && from >= 0 && to >= 0) {
            if (sections_[from].indexOf(item) >= 0) {
                moveBetweenSections(item, from, to);
            }
        }
    }

    //Utility functions
    //
    private void addToSection(int sectionIdx, E item, boolean notify) {
    	// The reported position is the item's index within that section.
    	int pos = sections_[sectionIdx].add(item);
        if (notify) {
            fireIntervalAdded(this, pos, pos);
        }
    }

    private void removeFromSection(int sectionIdx, E item, boolean notify) {
        int pos = sections_[sectionIdx].indexOf(item);
        if (pos >= 0) {
            // The flat offset is computed before the removal, while the item still occupies that
            // slot.
            int offset = pos + getFirstElementIndex(sectionIdx);
            sections_[sectionIdx].remove(item);

            if (notify) {
                fireIntervalRemoved(this, offset, offset);
            }
        }
    }

    private void moveToSection(E item, int sectionIdx) {
        // The item is taken from the first section that holds it; an item found in no section is
        // left alone.
        int from = getSection(item);
        if (from != sectionIdx) {
            if (from >= 0 && sectionIdx >= 0) {
                moveBetweenSections(item, from, sectionIdx);
            }
        }
    }

    private void moveBetweenSections(E item, int from, int to) {
        // Adding first means the removal from the source computes its flat offset with the item
        // already counted in the target.
        addToSection(to, item, true);
        removeFromSection(from, item, true);
    }

    public void clear() {
        int idx = 0;
        // Sizes are summed before each section is cleared, so the single removed event spans the
        // whole former list; sizes [2, 3] give the interval 0 to 4.
        for (int i = 0; i < getSectionsCount(); ++i) {
        	idx += sections_[i].size();
            sections_[i].clear();
        }

        if (idx > 0) {
            fireIntervalRemoved(this, 0, idx - 1);
        }
    }

    public void removeSectionElements(int section) {
        if (getSectionSize(section) > 0) {
            int start = getFirstElementIndex(section);
            // clear returns how many items it removed, so the event covers exactly the section's
            // former flat range.
            int count = sections_[section].clear();

            fireIntervalRemoved(this, start, start + count - 1);
        }
    }

    public void moveSectionElements(int from, int to) {
        if (from == to) {
            return;
        }

        // Moves the current first item again and again; each move takes it out of the source, and
        // the loop stops once the source is empty.
        while (getSectionSize(from) > 0) {
            moveBetweenSections(sections_[from].get(0), from, to);
        }
    }

    public Pair<Integer, Integer> getLocation(int idx) {
        int section = 0;
        int sectionIdx = idx;
        Pair<Integer, Integer> result = null;
        // Subtracts whole section sizes until the remainder fits; with sizes [2, 3], index 3 skips
        // section 0 and yields (1, 1), while index 5 runs past the last section and yields null,
        // as does any negative index.
        while (section < sections_.length && sections_[section].size() <= sectionIdx) {
            sectionIdx -= sections_[section].size();
            ++section;
        }

        if (section < sections_.length && sectionIdx >= 0) {
            result = new Pair<Integer, Integer>(section, sectionIdx);
        }

        return result;
    }

    /******************************************************
     *Comparators
     */
    protected class ItemsComparator implements Comparator<E> {
        /**
         * Orders items by section first, then by string form inside a sorted section, and treats
         * two items of one unsorted section as equal; both items must be in the model, because
         * getLocation returns null for absent ones.
         */
        public int compare(E item1, E item2) {
            Pair<Integer, Integer> dIdx = getLocation(item1);
            Pair<Integer, Integer> oIdx = getLocation(item2);
            int dock = dIdx.getFirst();
            int other = oIdx.getFirst();
            if (dock == other) {
                return (isSortingAllowed(dock) ? UtilityFunctions.OBJECT_AS_STRING_COMPARATOR.compare(item1,
                        item2) : 0);
            }
            return dock - other;
        }
    }

    /**
     * indexOf returns a non-negative position when the item is found and a negative value
     * otherwise; add returns the position where the item landed, and clear returns how many items
     * it removed.
     */
    protected interface ComboBoxSection<E> {

    	int size();
    	E get(int i);
    	int add(E item);
    	void remove(E item);
    	void insertAt(E item, int i);
    	int indexOf(Object item);
    	E removeAt(int i);
    	int clear();
    	boolean isSortingAllowed();
    	ComboBoxSection<E> allowSorting(boolean allowSorting);
    }

    protected static class UnsortedSection<E> implements ComboBoxSection<E> {

    	private ArrayList<E> items_;

    	/**
    	 * Copies the sorted section's live items in their current order.
    	 */
    	protected UnsortedSection(SortedSection<E> section) {
    		items_ = new ArrayList<E>(section.size());

    		for (int idx = 0; idx < section.size(); ++idx) {
    			items_.add(section.get(idx));
    		}
    	}

    	public UnsortedSection() {
    		items_ = new ArrayList<E>();
    	}

		public int size() {
			return items_.size();
		}

		public E get(int i) {
			return items_.get(i);
		}

		public int indexOf(Object item) {
			int idx = items_.indexOf(item);
			if (idx < 0) {
				// A miss is reported as -size()-1, the binarySearch form for an insertion point at
				// the end.
				idx = -size() - 1;
			}
			return idx;
		}

		public int add(E item) {
			items_.add(item);
			// Items always go at the end, so the new position is the last index.
			return size() - 1;
		}

		public void remove(E item) {
			items_.remove(item);
		}

		public void insertAt(E item, int i) {
			items_.add(i, item);
		}

		public E removeAt(int i) {
			return items_.remove(i);
		}

		public int clear() {
			int sz = size();
			items_.clear();
			return sz;
		}

		public boolean isSortingAllowed() {
			return false;
		}

		public ComboBoxSection<E> allowSorting(boolean allowSorting) {
			// Turning sorting on builds a new sorted section from these items; leaving it off
			// returns this section unchanged.
			return allowSorting? new SortedSection<E>(this) : this;
		}
    }

    protected static class SortedSection<E> implements ComboBoxSection<E> {

    	protected SortedSection(UnsortedSection<E> section) {
    		// The copied array is exactly full, so the first add grows it.
    		items_ = section.items_.toArray();
    		count_ = items_.length;
    	}
    	public SortedSection() {
    		count_ = 0;
    		items_ = new Object[10];
    	}

    	private void ensureCapacity(int capacity) {
    		if (items_.length < capacity) {
    			// Grows to 1.2 times the requested capacity, truncated; a request for 11 gives 13
    			// slots.
    			items_ = Arrays.copyOf(items_, (int)(capacity * 1.2));
    		}
    	}

		public int add(E item) {
			ensureCapacity(size() + 1);
			int pos = indexOf(item);

			if (pos < 0) {
				// binarySearch gives -(insertion point)-1 for a miss; for [a, c], adding b gives
				// -2, which becomes position 1, and c shifts right to index 2. A match with an
				// equal key goes in at the found index, ahead of the existing item.
				pos = -pos - 1;
			}

			if (size() > pos) {
				System.arraycopy(items_, pos, items_, pos + 1, size() - pos);
			}
			items_[pos] = item;
			++count_;

			return pos;
		}
		public int size() {
			return count_;
		}
		@SuppressWarnings("unchecked")
		public E get(int i) {
			return (E)items_[i];
		}
		public int indexOf(Object item) {
			// Searches only the filled part of the array and compares by case-insensitive string
			// form, so items that differ only in case count as the same.
			return Arrays.binarySearch(items_, 0, size(), item, UtilityFunctions.OBJECT_AS_STRING_CASE_INSENSITIVE_COMPARATOR);
		}
		public void remove(E item) {
			int idx = indexOf(item);
			if (idx < 0) {
				return;
			}
			removeAt(idx);
		}
		public void insertAt(E item, int i) {
			// A positional insert would break the order that binarySearch relies on.
			throw new UnsupportedOperationException("Cannot insert item at index in a sorted section");
		}
		public E removeAt(int i) {
			E result = get(i);
			// Shifts the tail left over slot i and clears the freed last slot; with 4 items and i
			// = 1, items 2 and 3 move to 1 and 2, and slot 3 is set to null.
			int sz = size() - i - 1;

			if (sz > 0) {
				System.arraycopy(items_, i + 1, items_, i, sz);
			}
			--count_;
			items_[size()] = null;
			return result;
		}
		public int clear() {
			int result = count_;
			// Sets every slot of the backing array to null, not only the filled part, and keeps
			// its capacity.
			Arrays.fill(items_, null);
			count_ = 0;
			return result;
		}
		public boolean isSortingAllowed() {
			return true;
		}
		public ComboBoxSection<E> allowSorting(boolean allowSorting) {
			return allowSorting? this: new UnsortedSection<E>(this);
		}

		private Object items_[];
    	private int count_;
    }
}
