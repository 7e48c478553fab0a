/*
 * Holds an ordered list of row groupers, one per grouping level, and three lists kept
 * index-aligned with it: sorting comparator, expansion preference and group-row visibility. Each
 * add, insert and remove changes all four lists at the same index and resets derived caches, the
 * column-name index map and the reorder limit, and for add and insert also the stored description,
 * so they rebuild lazily on next use. Static helpers build and classify BidirectionalComparator
 * instances from a SortingDirection. Cloning copies the four lists, so levels can be added or
 * removed on the clone without changing the original's lists.
 */
package com.zalrizo.view.record.tablesummary.grouping;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.record.tablesummary.ITableModelCachingAccessor;
import com.zalrizo.view.table.BidirectionalComparator;
import com.zalrizo.view.table.SortingDirection;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/** Defines the rules and data available for row grouping fuctionality */
public class RowGroupingSpec implements Cloneable {

    //~ Static fields/initializers --------------------------------------------------------------------------------------------------------

    public static final Boolean DEFAULT_EXPANSION_PREFERENCE = Boolean.TRUE;
    public static final Boolean DEFAULT_GROUP_ROW_VISIBILITY = Boolean.TRUE;

    //~ Instance fields --------------------------------------------------------------------------------------------------------------

    private ArrayList<IRowGrouper> groupers = new ArrayList<>();
    /**
     * Entry i sorts the group keys of level i. An entry may be null, since
     * createBidirectionalSortingComparator returns null for a sorting with no direction.
     */
    private ArrayList<Comparator<?>> sortingComparators = new ArrayList<>();
    private ArrayList<Boolean> expansionPreferences = new ArrayList<>();
    private ArrayList<Boolean> groupRowVisibilities = new ArrayList<>();

    /**
     * Lazily built map from grouping column name to level index; null means stale, and
     * ensureColumnIndexes rebuilds it.
     */
    private OrderedMap<String, Integer> groupingColumnIndexes;

    /**
     * Explicit description. When null, getDescription composes one from the groupers on each call.
     */
    private String description;

    /**
     * Cached highest level whose comparator is not directional. Integer.MIN_VALUE marks it stale;
     * -1 means none was found.
     */
    private int reorderLimit = Integer.MIN_VALUE;

    private boolean dataLevelAvailable = true;

    private IChildrenRowGrouper primaryGrouper;

    //~ Constructors --------------------------------------------------------------------------------------------------------------

    public RowGroupingSpec() {
        // Do nothing
    }

    /**
     * Each name becomes a DefaultRowGrouper appended through insertGrouper, so the default
     * comparator rule applies to every level.
     */
    public RowGroupingSpec(String[] groupColumns) {
        for (String groupColumn : groupColumns) {
            addGrouper(groupColumn);
        }
    }

    public RowGroupingSpec(String[] groupColumns, SortingDirection[] sortings) {
        // Lengths must match so that column i pairs with sorting i.
        if (groupColumns.length != sortings.length) {
            throw new IllegalArgumentException("Column name array length doesn't equal length of sorting array");
        }

        for (int i = 0; i < groupColumns.length; i++) {
            addGrouper(groupColumns[i], sortings[i]);
        }
    }

    //~ Methods      --------------------------------------------------------------------------------------------------------------------

    public void addGrouper(String groupColumn) {
        addGrouper(new DefaultRowGrouper(groupColumn));
    }

    public void addGrouper(String groupColumn, SortingDirection sortDirection) {
        // Unlike the one-argument overload, the comparator here comes from the given direction
        // rather than from insertGrouper's default rule.
        addGrouper(new DefaultRowGrouper(groupColumn), createBidirectionalSortingComparator(sortDirection));
    }

    public void addGrouper(IRowGrouper grouper) {
        // Appends by inserting at the current size, so the comparator is picked by insertGrouper's
        // default rule instead of being supplied.
        insertGrouper(groupers.size(), grouper);
    }

    public void addGrouper(IRowGrouper grouper, SortingDirection sorting) {
        addGrouper(grouper, createBidirectionalSortingComparator(sorting));
    }

    public void addGrouper(IRowGrouper grouper, Comparator<?> sortingComparator) {
        // Appends to all four lists so that index i stays aligned across them; the expansion and
        // visibility entries start at their defaults.
        groupers.add(grouper);
        sortingComparators.add(sortingComparator);
        expansionPreferences.add(DEFAULT_EXPANSION_PREFERENCE);
        groupRowVisibilities.add(DEFAULT_GROUP_ROW_VISIBILITY);

        // Derived caches depend on the grouper list, so they are cleared and rebuilt on next use.
        groupingColumnIndexes = null;
        description = null;
        reorderLimit = Integer.MIN_VALUE;
    }

    public void insertGrouper(int index, String groupColumn) {
        insertGrouper(index, new DefaultRowGrouper(groupColumn));
    }

    public void insertGrouper(int index, IRowGrouper grouper) {
        // Column-based groupers get a comparator built from SortingDirection.NONE, and others one
        // built from ASCENDING.
        SortingDirection dir = (grouper instanceof IColumnBasedRowGrouper) ? SortingDirection.NONE : SortingDirection.ASCENDING;
        // Inserting at index shifts the later levels' entries in all four lists together, keeping
        // them aligned.
        groupers.add(index, grouper);
        sortingComparators.add(index, createBidirectionalSortingComparator(dir));
        expansionPreferences.add(index, DEFAULT_EXPANSION_PREFERENCE);
        groupRowVisibilities.add(index, DEFAULT_GROUP_ROW_VISIBILITY);
        groupingColumnIndexes = null;
        description = null;

        reorderLimit = Integer.MIN_VALUE;
    }

    public void removeGrouper(IRowGrouper grouper) {
        // If the grouper is not in the list, indexOf gives -1, and the list removal throws
        // IndexOutOfBoundsException.
        removeGrouperAt(groupers.indexOf(grouper));
    }

    public void removeGrouperAt(int level) {
        // The same index is removed from all four lists so the later levels stay aligned.
        groupers.remove(level);
        sortingComparators.remove(level);
        expansionPreferences.remove(level);
        groupRowVisibilities.remove(level);

        groupingColumnIndexes = null;
        reorderLimit = Integer.MIN_VALUE;
    }

    public void setGroupRowVisibleFor(int level, boolean visible) {
        // level must be an existing index, otherwise the list set throws.
        groupRowVisibilities.set(level, new Boolean(visible));
    }

    public boolean isGroupRowVisibleFor(int level) {
        return groupRowVisibilities.get(level);
    }

    public void setExpansionPreferenceFor(int level, boolean expanded) {
        expansionPreferences.set(level, new Boolean(expanded));
    }

    public boolean getExpansionPreferenceFor(int level) {
        // Levels past the configured groupers fall back to the default preference instead of
        // throwing.
        return level < expansionPreferences.size() ? expansionPreferences.get(level) : DEFAULT_EXPANSION_PREFERENCE;
    }

    public void setPrimaryGrouper(IChildrenRowGrouper primaryGrouper) {
        this.primaryGrouper = primaryGrouper;
    }

    public IChildrenRowGrouper getPrimaryGrouper() {
        return this.primaryGrouper;
    }

    public void setDataLevelAvailable(boolean dataLevelAvailable) {
        this.dataLevelAvailable = dataLevelAvailable;
    }

    public boolean isDataLevelAvailable() {
        return this.dataLevelAvailable;
    }

    public boolean setSortingComparatorAt(int level, Comparator<?> comparator) {
        boolean result = false;
        // Compares by reference, so only a different instance counts as a change; the reorder
        // cache is reset either way.
        if (sortingComparators.get(level) != comparator) {
            sortingComparators.set(level, comparator);
            result = true;
        }

        reorderLimit = Integer.MIN_VALUE;
        return result;
    }

    public Comparator<?> getSortingComparatorAt(int level) {
        // Levels past the configured groupers get a new ascending comparator.
        return level < sortingComparators.size() ? sortingComparators.get(level) : createBidirectionalSortingComparator(SortingDirection.ASCENDING);
    }

    public boolean isReorderingAllowedBy(int level) {
        // Recomputed only when stale. The scan keeps the last index whose comparator is non-null
        // and not bidirectional. E.g. comparators [bidi, custom, bidi] give limit 1, so only
        // levels 2 and up allow reordering; with no such comparator the limit is -1 and every
        // level from 0 allows it.
        if (reorderLimit < -1) {
            reorderLimit = -1;
            for (int i = 0; i < sortingComparators.size(); i++) {
                Comparator<?> comparator = sortingComparators.get(i);
                if (comparator != null && !isDirectionalComparator(comparator)) {
                    reorderLimit = i;
                }
            }
        }

        return level > reorderLimit;
    }

    public int getGrouperCount() {
        return groupers.size();
    }

    public IRowGrouper getGrouperAt(int level) {
        return groupers.get(level);
    }

    public String getGrouperNameAt(int level) {
        // Out-of-range levels give null instead of throwing.
        return level < groupers.size() ? groupers.get(level).getName() : null;
    }

    public int getGrouperIndexByColumnName(String groupColumn) {
        ensureColumnIndexes();
        Integer integer = groupingColumnIndexes.get(groupColumn);
        // A column with no grouper gives Integer.MIN_VALUE, not -1.
        return integer != null ? integer : Integer.MIN_VALUE;
    }

    private void ensureColumnIndexes() {
        // Only column-based groupers get an entry, keyed by column name with their level as the
        // value.
        if (groupingColumnIndexes == null) {
            groupingColumnIndexes = new OrderedMap<>();
            for (int i = 0; i < groupers.size(); i++) {
                IRowGrouper grouper = groupers.get(i);
                if (grouper instanceof IColumnBasedRowGrouper) {
                    groupingColumnIndexes.put(((IColumnBasedRowGrouper) grouper).getColumnName(), i);
                }
            }
        }
    }

    public Iterator<String> getGroupingColumnIterator() {
        ensureColumnIndexes();
        return groupingColumnIndexes.keyIterator();
    }

    public String[] getGroupingColumnNames() {
        ensureColumnIndexes();
        // keyArray fills an array sized to the map's entry count.
        return groupingColumnIndexes.keyArray(new String[groupingColumnIndexes.size()]);
    }

    /** A supporting method to clear groupers caches */
    /*package*/
    void clearGrouperCaches() {
        // Each caching grouper, such as DefaultRowGrouper, drops its cached column index so it is
        // looked up again against the changed model.
        for (int i = 0; i < groupers.size(); i++) {
            IRowGrouper grouper = groupers.get(i);
            if (grouper instanceof ITableModelCachingAccessor) {
                ((ITableModelCachingAccessor) grouper).notifyStructureChanged();
            }
        }
    }

    public boolean isValid(StringBuilder errors) {
        // Appends one message to errors for each repeated column name. The result is true in every
        // case, so duplicates show only as text in errors.
        Set<String> tmp = new HashSet<>();
        for (int i = 0; i < groupers.size(); i++) {
            IRowGrouper grouper = groupers.get(i);
            if (grouper instanceof IColumnBasedRowGrouper) {
                String columnName = ((IColumnBasedRowGrouper) grouper).getColumnName();
                if (tmp.contains(columnName)) {
                    errors.append("Duplicated column in row grouper detected.");
                } else {
                    tmp.add(columnName);
                }
            }
        }

        return true;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRawDescription() {
        return description;
    }

    public String getDescription() {
        // Without an explicit description, joins each grouper's description with single spaces;
        // e.g. groupers describing themselves as "By A" and "By B" give "By A By B". The composed
        // text is not stored.
        if (description == null) {
            StringBuilder buf = new StringBuilder();
            for (int i = 0; i < groupers.size(); i++) {
                if (i > 0) {
                    buf.append(' ');
                }
                buf.append(groupers.get(i).getDescription());
            }

            return buf.toString();
        }

        return description;
    }

    //~ Static Methods --------------------------------------------------------------------------------------------------------------

    public static SortingDirection getComparatorSorting(Comparator<?> comp) {
        // Comparators that are not bidirectional report NONE.
        return (comp instanceof BidirectionalComparator) ? ((BidirectionalComparator) comp).getSorting() : SortingDirection.NONE;
    }

    public static boolean isDirectionalComparator(Comparator<?> comp) {
        return (comp instanceof BidirectionalComparator);
    }

    public static Comparator<Object> createBidirectionalSortingComparator(SortingDirection sorting) {
        // Returns null when the sorting or its direction is null.
        return (sorting != null && sorting.getDirection() != null) ? new BidirectionalComparator<>(sorting) : null;
    }

    public static <E> Comparator<E> createBidirectionalSortingComparator(SortingDirection sorting, Comparator<E> comparator) {
        return (sorting != null && sorting.getDirection() != null) ? new BidirectionalComparator<>(sorting, comparator) : null;
    }

    //~ Inherited methods --------------------------------------------------------------------------------------------------------------------------------

    @Override
    public Object clone() {
        try {
            // super.clone copies the fields shallowly, and the four lists are then copied so list
            // edits on the clone leave the original alone. The groupers and comparators inside are
            // still shared. The column-index map is cleared so the clone rebuilds it from its own
            // lists.
            RowGroupingSpec result = (RowGroupingSpec) super.clone();
            result.groupers = (ArrayList<IRowGrouper>) groupers.clone();
            result.sortingComparators = (ArrayList<Comparator<?>>) sortingComparators.clone();
            result.groupRowVisibilities = (ArrayList<Boolean>) groupRowVisibilities.clone();
            result.expansionPreferences = (ArrayList<Boolean>) expansionPreferences.clone();
            result.groupingColumnIndexes = null;

            return result;
        } catch (CloneNotSupportedException exc) {
            // Cannot occur, since the class implements Cloneable; it is rethrown as an
            // InternalError with the cause kept.
            throw (InternalError) new InternalError(exc.getMessage()).initCause(exc);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof RowGroupingSpec)) {
            return false;
        }

        RowGroupingSpec copy = (RowGroupingSpec) obj;
        // Compares the four lists through UtilityFunctions.propertiesEqual, plus
        // dataLevelAvailable, and the primary grouper by identity. The description and caches take
        // no part.
        return UtilityFunctions.propertiesEqual(groupers, copy.groupers) &&
                UtilityFunctions.propertiesEqual(sortingComparators, copy.sortingComparators) &&
                UtilityFunctions.propertiesEqual(groupRowVisibilities, copy.groupRowVisibilities) &&
                UtilityFunctions.propertiesEqual(expansionPreferences, copy.expansionPreferences) &&
                this.dataLevelAvailable == copy.dataLevelAvailable &&
                this.primaryGrouper == copy.getPrimaryGrouper();
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        // One line per level, showing the grouper and its expansion preference.
        for (int i = 0; i < groupers.size(); i++) {
            buf.append(groupers.get(i));
            buf.append("; expand=");
            buf.append(expansionPreferences.get(i));
            buf.append('\n');
        }

        return buf.toString();
    }
}
