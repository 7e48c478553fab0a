/*
 * Action whose actionPerformed does nothing; FolderAction builds on it for entries that only carry
 * properties.
 */
package com.zalrizo.view.framework.action;

import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.IActionProperties;

import java.awt.event.ActionEvent;

/**
 * Action that does nothing when performed.
 */
public class EmptyAction extends AbstractAction {

    public EmptyAction(IActionProperties props) {
        super(props);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
