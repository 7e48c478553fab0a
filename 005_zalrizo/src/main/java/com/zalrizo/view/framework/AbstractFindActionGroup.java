package com.zalrizo.view.framework;

import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionGroup;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * This abstract implementation of {@link IActionGroup} groups find action with find previous/next actions and helps to
 * update actions enabled states.
 */
public abstract class AbstractFindActionGroup implements IActionGroup {

    protected static final String FIND_ACTION_NAME = "Find...";
    protected static final String FIND_PREV_ACTION_NAME = "Find Previous";
    protected static final String FIND_NEXT_ACTION_NAME = "Find Next";

    /**
     * The mnemonics, icon paths and names here are used only when the registry supplies no
     * properties for an action.
     */
    private static final String findMnemonicKey = "I";
    private static final String findPrevMnemonicKey = "R";
    private static final String findNextMnemonicKey = "N";

    private static final String findSmallIconPath = "classpath://com/zalrizo/view/images/Find16.png";
    private static final String findPrevSmallIconPath = "classpath://com/zalrizo/view/images/FindPrevious16.gif";
    private static final String findNextSmallIconPath = "classpath://com/zalrizo/view/images/FindNext16.gif";

    private static final String findLargeIconPath = "classpath://com/zalrizo/view/images/Find.png";
    private static final String findPrevLargeIconPath = "classpath://com/zalrizo/view/images/FindPrevious.gif";
    private static final String findNextLargeIconPath = "classpath://com/zalrizo/view/images/FindNext.gif";

    /**
     * Instance of {@link IAction} delegating fire method to {@link IFindPerformer}
     */
    private IAction findAction;
    /**
     * Instance of {@link IAction} delegating fire method to {@link IFindPerformer}
     */
    private IAction findPrevAction;
    /**
     * Instance of {@link IAction} delegating fire method to {@link IFindPerformer}
     */
    private IAction findNextAction;
    /**
     * {@link IFindPerformer} supporting operations reply by actions
     */
    protected IFindPerformer findPerformer_;

    /**
     * Constructor
     *
     * @param findPerformer {@link IFindPerformer} supporting operations reply by actions
     */
    public AbstractFindActionGroup(IFindPerformer findPerformer) {
        // The performer is used without null checks whenever an action fires, and in
        // updateActionStates while finding is possible.
        findPerformer_ = findPerformer;
    }

    /**
     * {@inheritDoc}
     */
    public Object getIdentifier() {
        // This group has no identifier.
        return null;
    }

    /**
     * @return number of actions in this find action group
     */
    public int getActionCount() {
        // Always three: find, previous and next.
        return 3;
    }

    /**
     * {@inheritDoc}
     * The order of actions is find/find prev/find next.
     */
    public IAction getActionAt(int idx) {
        // The index order must agree with getActionCount, and any other index yields null. Asking
        // by index also creates the action if needed.
        switch (idx) {
            case 0:
                return getFindAction();
            case 1:
                return getFindPrevAction();
            case 2:
                return getFindNextAction();
            default:
                return null;
        }
    }

    /**
     * @return {@link IAction} instance, created on first call, connected to delegate operations to {@link IFindPerformer}
     */
    public IAction getFindAction() {
        // Actions are created on first request. updateActionStates runs right after creation, so a
        // new action starts with the current enabled state instead of its default.
        if (findAction == null) {
            findAction = createFindAction();
            updateActionStates();
        }
        return findAction;
    }

    /**
     * @return {@link IAction} instance, created on first call, connected to delegate operations to {@link IFindPerformer}
     */
    public IAction getFindPrevAction() {
        if (findPrevAction == null) {
            findPrevAction = createFindPrevAction();
            updateActionStates();
        }
        return findPrevAction;
    }

    /**
     * @return {@link IAction} instance, created on first call, connected to delegate operations to {@link IFindPerformer}
     */
    public IAction getFindNextAction() {
        if (findNextAction == null) {
            findNextAction = createFindNextAction();
            updateActionStates();
        }
        return findNextAction;
    }

    /**
     * Creates {@link IAction} specified properties which delegates fire to {@link IFindPerformer}
     * @return created action
     */
    protected IAction createFindAction() {
        IActionProperties props = null;
        IActionPropertiesRegistry propReg = VUtilityFunctions.getActionPropertiesRegistry(
                getActionPropertiesRegistryComponent());
        // A registry entry under "findAction" is used as a whole. The hard-coded defaults below
        // apply only when no registry is reachable from the component or it has no such entry.
        if (propReg != null) {
            props = propReg.getActionProperties("findAction");
        }
        if (props == null) {
            props = new ActionProperties();
            props.setProperty("Name", FIND_ACTION_NAME);
            props.setProperty("ShortDescription", "Find");
            props.setProperty("ActionCommandKey", "findAction");
            props.setProperty("AcceleratorKey", "control F");
            props.setProperty("SmallIcon", findSmallIconPath);
            props.setProperty("LargeIcon", findLargeIconPath);
            props.setProperty("MnemonicKey", findMnemonicKey);
        }
        return new AbstractAction(props) {
            public void actionPerformed(ActionEvent e) {
                findPerformer_.find();
                // Find can change the search string, so states are recomputed here to enable or
                // disable Previous and Next to match.
                updateActionStates();
            }
        };
    }

    /**
     * Creates {@link IAction} specified properties which delegates fire to {@link IFindPerformer}
     * @return created action
     */
    protected IAction createFindPrevAction() {
        IActionProperties props = null;
        IActionPropertiesRegistry propReg = VUtilityFunctions.getActionPropertiesRegistry(
            getActionPropertiesRegistryComponent());
        // Same fallback rule as createFindAction, keyed by "findPreviousAction".
        if (propReg != null) {
            props = propReg.getActionProperties("findPreviousAction");
        }
        if (props == null) {
            props = new ActionProperties();
            props.setProperty("Name", FIND_PREV_ACTION_NAME);
            props.setProperty("ShortDescription", FIND_PREV_ACTION_NAME);
            props.setProperty("ActionCommandKey", "findPreviousAction");
            // By default, shift F3 goes back, and F3 in createFindNextAction goes forward.
            props.setProperty("AcceleratorKey", "shift F3");
            props.setProperty("SmallIcon", findPrevSmallIconPath);
            props.setProperty("LargeIcon", findPrevLargeIconPath);
            props.setProperty("MnemonicKey", findPrevMnemonicKey);
        }
        return new AbstractAction(props) {
            public void actionPerformed(ActionEvent e) {
                findPerformer_.findPrev();
            }
        };
    }

    /**
     * Creates {@link IAction} specified properties which delegates fire to {@link IFindPerformer}.
     * @return created action
     */
    protected IAction createFindNextAction() {
        IActionProperties props = null;
        IActionPropertiesRegistry propReg = VUtilityFunctions.getActionPropertiesRegistry(
            getActionPropertiesRegistryComponent());
        // Same fallback rule, keyed by "findNextAction".
        if (propReg != null) {
            props = propReg.getActionProperties("findNextAction");
        }
        if (props == null) {
            props = new ActionProperties();
            props.setProperty("Name", FIND_NEXT_ACTION_NAME);
            props.setProperty("ShortDescription", FIND_NEXT_ACTION_NAME);
            props.setProperty("ActionCommandKey", "findNextAction");
            props.setProperty("AcceleratorKey", "F3");
            props.setProperty("SmallIcon", findNextSmallIconPath);
            props.setProperty("LargeIcon", findNextLargeIconPath);
            props.setProperty("MnemonicKey", findNextMnemonicKey);
        }
        return new AbstractAction(props) {
            public void actionPerformed(ActionEvent e) {
                findPerformer_.findNext();
            }

            public void setEnabled(boolean enabled) {
                super.setEnabled(enabled);
            }
        };
    }

    /**
     * Updates enabled states of the actions. For example,
     * f.i. to disable them if in one of replied frames is not possible find at the moment.
     */
    protected void updateActionStates() {
        // The null checks are required because this runs from each getter while the other actions
        // may not exist yet. Actions that have not been created are skipped.
        boolean isFindingPossible = isFindingPossible();
        if (findAction != null) {
            findAction.setEnabled(isFindingPossible);
        }
        // Previous and Next also need a non-empty search string, while Find depends only on
        // isFindingPossible. Because of the short-circuit, the performer is not asked about the
        // string when finding is impossible.
        boolean prevNextEnabled = isFindingPossible && !findPerformer_.isStringToFindEmpty();
        if (findPrevAction != null) {
            findPrevAction.setEnabled(prevNextEnabled);
        }
        if (findNextAction != null) {
            findNextAction.setEnabled(prevNextEnabled);
        }
    }

    /**
     * @return <code>true</code> if finding is possible in application
     */
    protected abstract boolean isFindingPossible();

    /**
     * @return component to get action properties registry
     */
    protected abstract Component getActionPropertiesRegistryComponent();
}
