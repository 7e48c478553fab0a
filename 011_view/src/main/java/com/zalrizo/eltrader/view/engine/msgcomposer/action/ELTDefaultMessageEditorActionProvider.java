/*
 * Supplies the message editor's commands as actions built on demand. Each getter passes a fixed
 * string identifier to the inherited getAction, which on first use calls createAction here.
 * createAction builds an AbstractAction whose properties come from the shared action-properties
 * registry and whose actionPerformed forwards to a protected hook method of this provider. Every
 * hook is empty, so the actions do nothing until a subclass overrides the matching hook. Because
 * the anonymous actions call the hooks through this instance, an override takes effect without
 * redefining createAction.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer.action;

import com.zalrizo.eltrader.view.engine.msgcomposer.IELTMessageComposerConstants;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.IAction;

import java.awt.event.ActionEvent;

public class ELTDefaultMessageEditorActionProvider extends ELTAbstractActionProvider implements
        IELTMessageComposerConstants, IELTMessageEditorActionProvider {

    @Override
    public IAction getAddMessageAction() {
        // Each identifier here must be the same literal as a branch in createAction; an unmatched
        // one makes getAction return null.
        return getAction("addMessage");
    }

    @Override
    public IAction getDeleteMessageAction() {
        return getAction("deleteMessage");
    }

    @Override
    public IAction getMoveUpAction() {
        return getAction("moveMessageUp");
    }

    @Override
    public IAction getMoveDownAction() {
        return getAction("moveMessageDown");
    }

    /**
     * Field and subgroup actions follow, separate from the message-level actions above.
     */
    @Override
    public IAction getAddFieldAction() {
        return getAction("addField");
    }

    @Override
    public IAction getDeleteFieldAction() {
        return getAction("deleteField");
    }

    @Override
    public IAction getClearFieldAction() {
        return getAction("clearField");
    }

    @Override
    public IAction getAddSubgroupAction() {
        return getAction("addSubgroup");
    }

    @Override
    public IAction getDeleteSubgroupAction() {
        return getAction("deleteSubgroup");
    }

    @Override
    public IAction getFindAction() {
        return getAction("find");
    }

    @Override
    public IAction getFindPrevAction() {
        // The getter is named FindPrev but the identifier is findPrevious, so the getter and its
        // createAction branch must change together.
        return getAction("findPrevious");
    }

    @Override
    public IAction getFindNextAction() {
        return getAction("findNext");
    }

    @Override
    public IAction getCopyAction() {
        return getAction("copyToClipboard");
    }

    @Override
    public IAction getCutAction() {
        return getAction("cutToClipboard");
    }

    @Override
    public IAction getPasteAction() {
        return getAction("pasteFromClipboard");
    }

    /**
     * There are no extra view actions: this returns a fresh empty array, never null, so callers
     * can loop over the result without a null check.
     */
    @Override
    public IAction[] getViewActions() {
        return new IAction[0];
    }

    /**
     * Empty: this class changes no action's enabled state, and subclasses can override it.
     */
    @Override
    public void updateActionStatus() {
    }

    /**
     * Identifiers are compared with ==, that is by reference. The getters above pass string
     * literals, which Java interns, so the "addMessage" from getAddMessageAction is the same
     * instance as the one tested here and selects the first branch. An equal string built at run
     * time would match no branch.
     */
    @Override
    protected IAction createAction(Object identifier) {

        // Stays null when no branch matches, and getAction then registers nothing.
        AbstractAction newAction = null;

        if (identifier == "addMessage") {
            // The action's properties are looked up under the same identifier it is created for.
            newAction = new AbstractAction(getActionProperties(identifier)) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Forwards to the hook, so a subclass override handles the event.
                    addMessageAction_actionPerformed(e);
                }
            };
        } else if (identifier == "deleteMessage") {
            newAction = new AbstractAction(getActionProperties(identifier)) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    deleteMessageAction_actionPerformed(e);
                }
            };
        } else if (identifier == "moveMessageUp") {
            newAction = new AbstractAction(getActionProperties(identifier)) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    moveUpAction_actionPerformed(e);
                }
            };
        } else if (identifier == "moveMessageDown") {
            newAction = new AbstractAction(getActionProperties(identifier)) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    moveDownAction_actionPerformed(e);
                }
            };
        } else if (identifier == "addField") {
            newAction = new AbstractAction(getActionProperties(identifier)) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    addFieldAction_actionPerformed(e);
                }
            };
        } else if (identifier == "deleteField") {
            newAction = new AbstractAction(getActionProperties(identifier)) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    deleteFieldAction_actionPerformed(e);
                }
            };
        } else if (identifier == "clearField") {
            newAction = new AbstractAction(getActionProperties(identifier)) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    clearFieldAction_actionPerformed(e);
                }
            };
        } else if (identifier == "addSubgroup") {
            newAction = new AbstractAction(getActionProperties(identifier)) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    addSubgroupAction_actionPerformed(e);
                }
            };
        } else if (identifier == "deleteSubgroup") {
            newAction = new AbstractAction(getActionProperties(identifier)) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    deleteSubgroupAction_actionPerformed(e);
                }
            };
        } else if (identifier == "copyToClipboard") {
            newAction = new AbstractAction(getActionProperties(identifier)) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    copyAction_actionPerformed(e);
                }
            };
        } else if (identifier == "cutToClipboard") {
            newAction = new AbstractAction(getActionProperties(identifier)) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    cutAction_actionPerformed(e);
                }
            };
        } else if (identifier == "pasteFromClipboard") {
            newAction = new AbstractAction(getActionProperties(identifier)) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    pasteAction_actionPerformed(e);
                }
            };
        } else if (identifier == "find") {
            // The find branches come after the clipboard branches; their order does not matter
            // because each identifier matches at most one branch.
            newAction = new AbstractAction(getActionProperties(identifier)) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    findAction_actionPerformed(e);
                }
            };
        } else if (identifier == "findNext") {
            newAction = new AbstractAction(getActionProperties(identifier)) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    findNextAction_actionPerformed(e);
                }
            };
        } else if (identifier == "findPrevious") {
            newAction = new AbstractAction(getActionProperties(identifier)) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    findPrevAction_actionPerformed(e);
                }
            };
        }

        // Returned unregistered; the caller, getAction, does the registering.
        return newAction;
    }

    /**
     * Hooks invoked by the actions built in createAction. Each is empty here, and a subclass
     * overrides it to give the command behaviour.
     */
    protected void addMessageAction_actionPerformed(ActionEvent e) {
    }

    protected void deleteMessageAction_actionPerformed(ActionEvent e) {
    }

    protected void moveUpAction_actionPerformed(ActionEvent e) {
    }

    protected void moveDownAction_actionPerformed(ActionEvent e) {
    }

    protected void addFieldAction_actionPerformed(ActionEvent e) {
    }

    protected void deleteFieldAction_actionPerformed(ActionEvent e) {
    }

    protected void clearFieldAction_actionPerformed(ActionEvent e) {
    }

    protected void addSubgroupAction_actionPerformed(ActionEvent e) {
    }

    protected void deleteSubgroupAction_actionPerformed(ActionEvent e) {
    }

    /**
     * Find, find-next and find-previous each have their own hook, so they can be overridden
     * separately.
     */
    protected void findAction_actionPerformed(ActionEvent e) {
    }

    protected void findNextAction_actionPerformed(ActionEvent e) {
    }

    protected void findPrevAction_actionPerformed(ActionEvent e) {
    }

    /**
     * Copy, cut and paste are reached through the copyToClipboard, cutToClipboard and
     * pasteFromClipboard actions.
     */
    protected void copyAction_actionPerformed(ActionEvent e) {
    }

    protected void cutAction_actionPerformed(ActionEvent e) {
    }

    /**
     * This is the last hook. An identifier added to createAction needs its own getter, branch and
     * hook like these.
     */
    protected void pasteAction_actionPerformed(ActionEvent e) {
    }
}
