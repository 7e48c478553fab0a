/*
 * Connects the inherited default message-editor actions to a tree editor panel. Each action
 * handler and the status update forward to the method of the same name on the panel given to the
 * constructor. The provider keeps no state besides that panel, so it behaves however the panel
 * does.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer.tree;

import com.zalrizo.eltrader.view.engine.msgcomposer.action.ELTDefaultMessageEditorActionProvider;
import com.zalrizo.view.action.IAction;

import java.awt.event.ActionEvent;

class MessageTreeEditorActionProvider
        extends ELTDefaultMessageEditorActionProvider {
    /**
     * Set once by the constructor; every forwarding method needs it to be non-null.
     */
    private ELTVMessageEditorTreePanel panel = null;

    public MessageTreeEditorActionProvider(ELTVMessageEditorTreePanel panel) {
        this.panel = panel;
    }

    @Override
    public void updateActionStatus() {
        // Action enabling is decided by the panel, not by the provider.
        panel.updateActionsStatus();
    }

    @Override
    public IAction[] getViewActions() {
        // Returns the inherited actions unchanged.
        return super.getViewActions();
    }

    @Override
    protected void addMessageAction_actionPerformed(ActionEvent e) {
        // Events are passed through unchanged; the panel reads the current selection itself.
        panel.addMessageAction_actionPerformed(e);
    }

    @Override
    protected void deleteMessageAction_actionPerformed(ActionEvent e) {
        panel.deleteMessageAction_actionPerformed(e);
    }

    @Override
    protected void moveUpAction_actionPerformed(ActionEvent e) {
        panel.moveUpAction_actionPerformed(e);
    }

    @Override
    protected void moveDownAction_actionPerformed(ActionEvent e) {
        panel.moveDownAction_actionPerformed(e);
    }

    @Override
    protected void addFieldAction_actionPerformed(ActionEvent e) {
        panel.addFieldAction_actionPerformed(e);
    }

    @Override
    protected void deleteFieldAction_actionPerformed(ActionEvent e) {
        panel.deleteFieldAction_actionPerformed(e);
    }

    @Override
    protected void clearFieldAction_actionPerformed(ActionEvent e) {
        panel.clearFieldAction_actionPerformed(e);
    }

    @Override
    protected void addSubgroupAction_actionPerformed(ActionEvent e) {
        panel.addSubgroupAction_actionPerformed(e);
    }

    @Override
    protected void deleteSubgroupAction_actionPerformed(ActionEvent e) {
        panel.deleteSubgroupAction_actionPerformed(e);
    }

    @Override
    protected void findAction_actionPerformed(ActionEvent e) {
        panel.findAction_actionPerformed(e);
    }

    @Override
    protected void findNextAction_actionPerformed(ActionEvent e) {
        panel.findNextAction_actionPerformed(e);
    }

    @Override
    protected void findPrevAction_actionPerformed(ActionEvent e) {
        panel.findPrevAction_actionPerformed(e);
    }

    @Override
    protected void copyAction_actionPerformed(ActionEvent e) {
        panel.copyAction_actionPerformed(e);
    }

    @Override
    protected void cutAction_actionPerformed(ActionEvent e) {
        panel.cutAction_actionPerformed(e);
    }

    @Override
    protected void pasteAction_actionPerformed(ActionEvent e) {
        panel.pasteAction_actionPerformed(e);
    }
}
