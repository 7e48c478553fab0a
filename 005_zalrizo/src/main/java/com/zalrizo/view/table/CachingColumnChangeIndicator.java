/*
 * Wraps another column-change provider and remembers its answers for non-negative model column
 * indexes, translating each index to a source column through the subclass hook translateToSource
 * before asking. initAndGet must be called before any query: it installs the delegate, forgets
 * earlier answers, and returns this, or null when no delegate is given. The cache is sized by
 * getSourceColumnCount and rebuilt empty whenever that count changes. Queries by column id or id
 * set go straight to the delegate uncached.
 */
package com.zalrizo.view.table;

import com.zalrizo.view.table.advanced.event.AdvancedTableModelEvent;

import java.util.Arrays;
import java.util.Set;

public abstract class CachingColumnChangeIndicator implements AdvancedTableModelEvent.IColumnChangeProvider {
    private AdvancedTableModelEvent.IColumnChangeProvider columnChangeProvider;
    private Boolean[] cachedChanges;

    public AdvancedTableModelEvent.IColumnChangeProvider initAndGet(AdvancedTableModelEvent.IColumnChangeProvider columnChangeProvider) {
        this.columnChangeProvider = columnChangeProvider;
        if (this.columnChangeProvider != null) {
            if (this.cachedChanges != null) {
                // Clearing keeps the array but drops answers that came from the previous delegate.
                Arrays.fill(this.cachedChanges, null);
            }
            return this;
        } else {
            return null;
        }
    }

    public abstract int getSourceColumnCount();

    @Override
    public boolean isColumnChanged(int modelColumnIndex) {
        if (modelColumnIndex >= 0) {
            if (this.cachedChanges == null || this.cachedChanges.length != getSourceColumnCount()) {
                this.cachedChanges = new Boolean[getSourceColumnCount()];
            }
            // A null slot means the delegate has not been asked yet; Boolean lets a cached false
            // differ from unknown.
            Boolean cached = this.cachedChanges[modelColumnIndex];
            if (cached == null) {
                cached = this.columnChangeProvider.isColumnChanged(translateToSource(modelColumnIndex));
                this.cachedChanges[modelColumnIndex] = cached;
            }
            return cached;
        } else {
            // Negative indexes skip both the cache and the translation.
            return this.columnChangeProvider.isColumnChanged(modelColumnIndex);
        }
    }

    public abstract int translateToSource(int modelIndex);

    @Override
    public boolean isColumnChanged(String columnId) {
        return this.columnChangeProvider.isColumnChanged(columnId);
    }

    @Override
    public boolean isAnyChanged(Set<String> columnIds) {
        return this.columnChangeProvider.isAnyChanged(columnIds);
    }
}
