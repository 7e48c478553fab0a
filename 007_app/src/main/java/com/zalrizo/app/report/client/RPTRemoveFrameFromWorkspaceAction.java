/*
 * When fired, removes the currently active window from the workspace through the frame registry.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.IActionProperties;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

public class RPTRemoveFrameFromWorkspaceAction extends AbstractAction {

    public RPTRemoveFrameFromWorkspaceAction(IActionProperties actionProperties) {
        super(actionProperties);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The active window is cast to IRPTPersistableFrame, so any other window type throws
        // ClassCastException, while no active window passes null on to the registry.
        RPTFrameRegistry.getInstance().removeFrameFromWorkspace((IRPTPersistableFrame) KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow());
    }
}
