/*
 * Scale actions for a zoomable view. Minimize and maximize step the view's scale down or up by the
 * resizing coefficient, and the default action resets it to 1.0.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.view.ScaleActionGroup;
import com.zalrizo.view.action.IAction;

public class RPTScaleActionGroup extends ScaleActionGroup {

    private IRPTScalableView scalableView;

    public RPTScaleActionGroup(IRPTScalableView view) {
        super();
        scalableView = view;
    }

    /**
     * An action is enabled only if the view accepts the scale it would set; with scale 1.0 and a
     * coefficient of 0.25, minimize checks 0.75. Any other action gives false.
     */
    public boolean canActionBePerformed(int actionIndex) {
        IAction action = getActionAt(actionIndex);
        if (action == getMinimizeAction()) {
            return scalableView.canSetScale(scalableView.getScale() - getResizingCoefficient());
        }
        else if (action == getMaximizeAction()) {
            return scalableView.canSetScale(scalableView.getScale() + getResizingCoefficient());
        }
        else if (action == getDefaultAction()) {
            return scalableView.canSetScale(1d);
        }
        return false;
    }

    protected void minimize() {
        scalableView.setScale(scalableView.getScale() - getResizingCoefficient());
    }

    protected void maximize() {
        scalableView.setScale(scalableView.getScale() + getResizingCoefficient());
    }

    protected void resetToDefault() {
        scalableView.setScale(1.0);
    }
}
