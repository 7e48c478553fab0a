package com.zalrizo.view.table;

/**
 * Sorting direction enumeration.
 */
public enum SortingKind {
    /**
     * The None direction.
     */
    NONE("None", null),
    /**
     * The ascending direction.
     */
    ASCENDING("Ascending", Boolean.TRUE),
    /**
     * The descending direction.
     */
    DESCENDING("Descending", Boolean.FALSE);

    /**
     * Name in a view representation.
     */
    private final String name_;
    /**
     * The direction representation (true &ndash; ascending, false &ndash; descending, null &ndash; none)
     */
    private Boolean direction_;

    /**
     * Constructs a <code>SortingKind</code> with the specified parameters.
     *
     * @param theName The name.
     * @param theDir The direction.
     */
    private SortingKind(String theName, Boolean theDir) {
        name_ = theName;
        direction_ = theDir;
    }

    /**
     * Finds sorting kind value using specified name.
     *
     * @param sortingKind The sorting kind name.
     * @return Found value.
     */
    public static SortingKind valueOfExtended(String sortingKind) {
        // Matching ignores case, so "Ascending" gives ASCENDING. A null argument throws
        // NullPointerException, and an unknown name throws IllegalArgumentException.
        return SortingKind.valueOf(sortingKind.toUpperCase());
    }

    /**
     * Returns sorting kind name.
     *
     * @return Sorting kind name.
     */
    public String getName() {
        return name_;
    }

    /**
     * Returns sorting kind direction.
     *
     * @return Sorting kind direction.
     */
    public Boolean getDirection() {
        // NONE returns null here, so callers must handle a null direction.
        return direction_;
    }

    /**
     * Returns a string representation of the object.
     *
     * @return A string representation of the object.
     */
    public String toString() {
        return getName();
    }

    /**
     * Returns following SortingKind value in the list of values.
     * If this item(A) is first &ndash; returns the second item(B).<br>
     * B.next() returns the third item(C).<br>
     * C.next() returns the first item(A).
     *
     * @return Following sorting item.
     */
    public SortingKind next() {
        SortingKind[] allValues = SortingKind.values();
        // Cycles in declaration order: NONE to ASCENDING, ASCENDING to DESCENDING, DESCENDING back
        // to NONE. Reordering or adding constants changes this cycle.
        return (this.ordinal() < allValues.length - 1) ? allValues[this.ordinal() + 1] : allValues[0];
    }
}
