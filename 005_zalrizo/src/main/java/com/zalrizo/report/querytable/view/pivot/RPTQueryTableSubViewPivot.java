/*
 * Pivot sub-view of a query table that remembers which level it shows and passes that level on to
 * the inherited renderer schema manager.
 */
package com.zalrizo.report.querytable.view.pivot;

import com.zalrizo.report.querytable.view.IRPTQueryTableSubView;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditable.pivot.RPTTableSubViewPivot;
import com.zalrizo.report.view.util.mditable.pivot.RPTTableSubViewPivotSettings;

public class RPTQueryTableSubViewPivot extends RPTTableSubViewPivot implements IRPTQueryTableSubView {
    private Object levelIdentifier;

    public RPTQueryTableSubViewPivot(RPTTableSubViewPivotSettings settings, IRPTView parentView) {
        super(settings, parentView);
    }

    public Object getLevelIdentifier() {
        return levelIdentifier;
    }

    public void setLevelIdentifier(Object levelIdentifier) {
        this.levelIdentifier = levelIdentifier;
        // Keeps the manager's level in step with this view's own field.
        rendererSchemaManager_.setLevelIdentifier(levelIdentifier);
    }
}
