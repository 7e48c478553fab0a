package com.zalrizo.view.menu;

/**
 * Identifier of a menu which has dynamic items.
 */
public class DynamicMenuId {
    private final String menuId;
    private final boolean classBased;

    /**
     * Create identifier which is treated as name based identifier.
     *
     * @param menuId menu id.
     */
    public DynamicMenuId(final String menuId) {
        // Name based, meaning classBased is false.
        this(menuId, false);
    }

    /**
     * Create identifier.
     *
     * @param menuId menu id.
     * @param classBased class based.
     */
    public DynamicMenuId(String menuId, boolean classBased) {
        this.menuId = menuId;
        this.classBased = classBased;
    }

    /**
     * Is class based.
     *
     * @return <code>true</code> if class based.
     */
    public boolean isClassBased() {
        return classBased;
    }

    /**
     * Menu id.
     *
     * @return menu id.
     */
    public String getMenuId() {
        return menuId;
    }

    /**
     * equals and hashCode are not overridden, so two ids with equal fields are still different
     * keys.
     */
    public String toString() {
        return "[Dynamic menu id=" + menuId + "; class based=" + classBased + "]";
    }
}
