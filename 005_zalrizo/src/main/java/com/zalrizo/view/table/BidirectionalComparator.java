package com.zalrizo.view.table;

import com.zalrizo.util.DefaultComparator;

import java.util.Comparator;

/**
 * {@link Comparator} wrapper that can switch order between <i>ascending</i> and
 * <i>descending</i> directions.
 * 
 * @param <E>
 *            type of element
 */
public class BidirectionalComparator<E> implements Comparator<E> {
    private SortingDirection sortingDirection;

    private Comparator<E> baseComparator;

    public BidirectionalComparator(SortingDirection sortingDirection) {
        this(sortingDirection, null);
    }

    /**
     * 
     * @param sortingDirection
     *            sorting direction to be used for comparison.
     * @param baseComparator
     *            base comparator; a default comparator is used when null.
     */
    public BidirectionalComparator(SortingDirection sortingDirection, Comparator<E> baseComparator) {
        super();
        this.sortingDirection = sortingDirection;
        // The default comparator is used when no base comparator is given, so compare never has to
        // check for null.
        this.baseComparator = baseComparator != null ? baseComparator : new DefaultComparator();
    }

    /**
     * @return sorting direction in use.
     */
    public SortingDirection getSorting() {
        return sortingDirection;
    }

    /**
     * @return base comparator in use.
     */
    public Comparator<E> getBaseComparator() {
        return baseComparator;
    }

    @Override
    public int compare(E o1, E o2) {
        int result = baseComparator.compare(o1, o2);
        Boolean direction = sortingDirection.getDirection();
        // With a null direction every pair compares as 0, so a stable sort keeps the input order;
        // true keeps the base order and false reverses it.
        return direction != null ? direction ? result : -result : 0;
    }
}
