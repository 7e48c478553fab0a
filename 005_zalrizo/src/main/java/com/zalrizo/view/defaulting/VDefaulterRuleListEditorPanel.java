/*
 * Edits a tree of defaulter rules in a Swing panel, where each node's page identifier wraps one
 * domain object: a rule, an if-else container, an action, a switch case or a comment. One shared
 * editor panel per kind shows whichever node is selected. setDefaulterRules validates an incoming
 * container and builds the node tree through addRuleToNode, and getDefaulterRules walks the tree
 * back into containers through getRuleForItem, extractDefaulterRule and gatherSubRules. Every
 * selection change goes through updateControlsState, which first writes the previous editor's data
 * into the old node's page, rolling the selection back if validation fails. It then loads the new
 * node into its editor and enables buttons by node kind. Add, remove and move edits reshape the
 * tree, after which cleanUpNode normalizes else containers and switches, and sub-rule templates
 * are saved and loaded as XML through a template selector and consumer.
 */
package com.zalrizo.view.defaulting;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.Pair;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DebugMode;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.actions.AbstractDefaulterIncludeAction;
import com.zalrizo.util.defaulting.actions.DefaulterComment;
import com.zalrizo.util.defaulting.actions.DefaulterCustomAction;
import com.zalrizo.util.defaulting.actions.DefaulterIncludeAction;
import com.zalrizo.util.defaulting.actions.DefaulterSwitchAction;
import com.zalrizo.util.defaulting.actions.DummyDefaulterAction;
import com.zalrizo.util.defaulting.actions.IComment;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.util.defaulting.rules.AbstractDefaulterRule;
import com.zalrizo.util.defaulting.rules.DefaulterRule;
import com.zalrizo.util.defaulting.rules.DefaulterRulesContainer;
import com.zalrizo.util.defaulting.rules.IDefaulterRule;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.defaulting.rules.conditions.DefaulterCase;
import com.zalrizo.util.defaulting.rules.conditions.IDefaulterCase;
import com.zalrizo.util.defaulting.rules.conditions.IDefaulterCase.CaseType;
import com.zalrizo.util.defaulting.rules.conditions.IDefaulterElseConstructionContainer;
import com.zalrizo.util.defaulting.rules.conditions.IDefaulterRuleCondition;
import com.zalrizo.util.defaulting.xml.IRulesContainerXmlConverter;
import com.zalrizo.util.defaulting.xml.XMLDefaulterRulesContainerConverter;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.util.template.common.SimpleXmlTemplate;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.MaskedIcon;
import com.zalrizo.view.VDetailsPanel;
import com.zalrizo.view.VErrorDetailsDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.ParameterizedActionEvent;
import com.zalrizo.view.defaulting.action.VDefaulterActionsPanel;
import com.zalrizo.view.defaulting.condition.VCaseEditorPanel;
import com.zalrizo.view.defaulting.condition.VDefaulterConditionsPanel;
import com.zalrizo.view.html.HTMLUtils;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;
import com.zalrizo.view.template.selector.ITemplateSelector;
import com.zalrizo.view.template.selector.VLoadTemplateDialog;
import com.zalrizo.view.template.selector.VManageTemplatesDialog;
import com.zalrizo.view.template.selector.VSaveTemplateDialog;
import com.zalrizo.view.treetabbedpane.DefaultPage;
import com.zalrizo.view.treetabbedpane.DefaultTreeTabbedPaneModel;
import com.zalrizo.view.treetabbedpane.IPage;
import com.zalrizo.view.treetabbedpane.TreeTabbedPaneEvent;
import com.zalrizo.view.treetabbedpane.VTreeTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Defaulter rules editor panel.
 */
@SuppressWarnings("serial")
public class VDefaulterRuleListEditorPanel extends JPanel 
    implements IStorableComponent, IVValidateable {

    private static final long serialVersionUID = 1L;

	/**
	 * Error messages shown in case of invalid action encountered in rule set.  
	 */
	public static final String[] ERRORS_ON_SET_RULES = new String[] { "Action type is not allowed for current event." };
	
    /**
     * Debug mode for rules.
     */
    protected DebugMode debugMode_;

    /**
     * Rules tree tabbed pane.
     */
    protected VRulesTreeTabbedPane rulesTreeTabbedPane_;

    /**
     * Rules tree tabbed pane model.
     */
    protected RulesTreeTabbedPaneModel rulesTreeTabbedPaneModel_;

    /**
     * Fields meta-data
     */
    protected IFieldsMetaData fieldsMetaData_;

    /**
     * Image for action node.
     */
    protected ImageIcon actionImage_;

    /**
     * Image for {@link DefaulterSwitchAction} action node.
     */
    protected ImageIcon actionSwitchImage_;

    /**
     * Image for rule node.
     */
    protected ImageIcon conditionImage_;

    /**
     * Image for case node.
     */
    protected ImageIcon conditionCaseImage_;

    /**
     * Image for "Else" rule node
     */
    protected ImageIcon elseRuleImage_;

    /**
     * Image for else construction container
     */
    protected ImageIcon elseContainerImage_;

    /**
     * Comment node image
     */
    protected ImageIcon commentImage_;

    /**
     * Custom action node image
     */
    protected ImageIcon customActionImage_;

    /**
     * Custom action invalid node image
     */
    protected ImageIcon customActionInvalidImage_;

    
    /**
     * Renderer for rules tree tabbed pane.
     */
    protected RuleRenderer ruleTreeRenderer_ = new RuleRenderer();

    /**
     * Renderer for {@link VDefaulterActionsPanel} for on-fly action change. 
     */
    protected OnFlyActionIconRenderer actionRenderer_ = new OnFlyActionIconRenderer(); 

    /**
     * Editor for defaulter conditions.
     */
    protected VDefaulterConditionsPanel conditionsEditor_;

    /**
     * Editor for defaulter switch cases.
     */
    protected VCaseEditorPanel caseEditor_;

    /**
     * Editor for defaulter actions.
     */
    protected VDefaulterActionsPanel actionsEditor_;

    /**
     * Comment editor.
     */
    protected VDefaulterRuleCommentEditorPanel commentEditor_;


    /**
     * Button to add Condition.
     */
    protected JButton addConditionButton_;

    /**
     * Button to add Case to {@link DefaulterSwitchAction}.
     */
    protected JButton addCaseButton_;

    /**
     * Button to add Action.
     */
    protected JButton addActionButton_;

    /**
     * Button to add Else rule.
     */
    protected JButton addElseButton_;

    /**
     * Button to add Comment.
     */
    protected JButton addCommentButton_;

    /**
     * Button to remove currently selected Condition or Action.
     */
    protected JButton removeButton_;

    /**
     * Button to verify constructed rules.
     */
    protected JButton verifyButton_;

    /**
     * Button that moves currently selected rule element up.
     */
    protected JButton moveUpButton_;

    /**
     * Button that moves currently selected rule element down.
     */
    protected JButton moveDownButton_;

    /**
     * Button that moves currently selected rule element left.
     */
    protected JButton moveLeftButton_;

    /**
     * Button that moves currently selected rule element right.
     */
    protected JButton moveRightButton_;


    /**
     * Icon for "back" button.
     */
    private static final String BACK_ICON_PATH = "images/Back.gif";

    /**
     * Icon for "forward" button.
     */
    private static final String FORWARD_ICON_PATH = "images/Forward.gif";


    /**
     * Sub rules template selector id.
     */
    protected static final String SUBRULE_TEMPLATE_SELECTOR_ID = "SubRuleTemplateSelectorId";

    /**
     * Template consumer for sub rule inclusion.
     */
    protected ITemplateConsumer subRuleTemplateConsumer_;

    /**
     * Template selector for sub rule inclusion templates.
     */
    protected ITemplateSelector subRuleTemplateSelector_;

    /**
     * Title of the root page built by RulesTreeTabbedPaneModel. It is also the title that
     * ValidatingTemplateSelector dialogs show whenever their template type is non-null.
     */
    private static final String RULES_TITLE = "Rules";

    /**
     * Default authorizer returned by getCurrentActionAuthorizer and handed to the validator. It
     * accepts an object only when it appears in
     * VDefaulterActionsPanel.ALLOWED_FOR_DEFAULTER_ACTION_CLASSES; subclasses can widen or narrow
     * the set by overriding getCurrentActionAuthorizer.
     */
    private static final VDefaulterActionsPanel.IActionRegistrationAuthorizer DEFAULT_ACTION_AUTHORIZER 
    = new VDefaulterActionsPanel.IActionRegistrationAuthorizer() {
        public boolean allowRegistration(Object action) {
            // A non-negative index means the given object was found among the allowed classes; any
            // negative result rejects it.
            return (UtilityFunctions.indexOfInArray(action, 
                VDefaulterActionsPanel.ALLOWED_FOR_DEFAULTER_ACTION_CLASSES) >= 0);
        }
    };

    /**
     * Rules validator.
     */
    protected IRuleValidator ruleValidator_;

    /**
     * While true, updateControlsState returns at once. Only rollBackNodeChanges sets it, around
     * its selection reset, so that restoring the old selection does not apply and validate the
     * editor a second time and recurse.
     */
    protected boolean doNotCallUpdateControlsState_;

    
    /**
     * Creates the whole panel at once; the supplied metadata is shared by every editor panel, the
     * renderer and switch-case validation.
     */
    public VDefaulterRuleListEditorPanel(IFieldsMetaData fieldsMetaData) {
        // Stored before preparePanel, because the editor factory methods called from there pass
        // fieldsMetaData_ to each editor they create.
        fieldsMetaData_ = fieldsMetaData;
        preparePanel();
    }

    /**
     * Sets new set of rules to editor.
     * 
     * @param rules rules to display in editor
     */
    public void setDefaulterRules(IDefaulterRulesContainer rules) {
        // Remembered so that every container later built by getDefaulterRules carries the same
        // debug mode; it becomes null when no rules are given.
        debugMode_ = (rules != null ? rules.getDebugMode() : null);
        
        // The validator is created once and reused, so hasErrors and getErrorMap below describe
        // only the getValidRules call that comes just before them.
        IRuleValidator validator = getRuleValidator();
        // getValidRules returns the subset that passes validation, while the full set is kept in
        // rules until the user decides. verifyRules makes the same call with null in place of
        // ERRORS_ON_SET_RULES.
        IDefaulterRulesContainer validRules = validator.getValidRules(rules, getCurrentActionAuthorizer(), ERRORS_ON_SET_RULES);
        if (validator.hasErrors()) {
            JLabel messageLabel = new JLabel(
                VUtilityFunctions.getHtmlInitString() 
                + "Some errors were encountered in loaded rule. Select 'Ignore' to load rule with invalid items excluded.") { 
                private static final long serialVersionUID = 1L;

                @Override
                public Dimension getPreferredSize() {
                    Dimension pref = super.getPreferredSize();
                    // Preferred width is pinned at 200 pixels so the long HTML message does not
                    // stretch the dialog to its full one-line width; only the height comes from
                    // the label itself.
                    pref.width = 200;
                    return pref;
                }
            };
            VDetailsPanel detailsPanel = createErrorDetailsPanel(validator);
            // The details panel lists the validator's error map. The option returned by the dialog
            // selects between the filtered subset and an empty editor in the switch below.
            int option = VErrorDetailsDialog.showMessage(
                VDefaulterRuleListEditorPanel.this, 
                messageLabel, 
                "Warning", 
                VErrorDetailsDialog.OK_CANCEL_OPTION, 
                JOptionPane.WARNING_MESSAGE, 
                detailsPanel, 
                "Ignore", false);
            // OK loads the validated subset. Any other answer leaves the editor empty.
            switch (option) {
                case VErrorDetailsDialog.OK_OPTION:
                    rules = validRules;
                    break;
                default:
                    rules = null;
            }
        }
        
        // A brand new model replaces the old one, so every earlier node, page and selection is
        // discarded; when rules end up null the editor shows only the root page.
        rulesTreeTabbedPaneModel_ = new RulesTreeTabbedPaneModel();
        if ((rules != null) && (rules.getRuleCount() > 0)) {
            // Events are not fired here because the model is not yet attached to the tabbed pane;
            // setModel right after shows the finished tree in one step.
            addRulesToNode(rulesTreeTabbedPaneModel_.getRootNode(), rules, false);
        }
        // Attaching the model happens only after the tree is fully built, so the pane never sees a
        // half-built tree.
        rulesTreeTabbedPane_.setModel(rulesTreeTabbedPaneModel_);

        if ((rules != null) && (rules.getRuleCount() > 0)) {
            // Expansion must follow setModel, since the paths it builds come from the JTree's own
            // model root. Only the top-level nodes are opened, one level deep.
            expandRootChildren();
        }
    }

    /**
     * Returns an object representing whole defaulter rule tree.
     * 
     * @return rules corresponding to whole rule tree
     * @see {@link #getDefaulterRules(boolean)}
     */
    public IDefaulterRulesContainer getDefaulterRules() {
        // Same as getDefaulterRules(true): the selected editor is validated and applied first, and
        // an empty container is returned rather than null.
        return getDefaulterRules(true);
    }

    /**
     * Returns an object representing whole defaulter rule tree.
     *
     * @param validate is current editor data validating needed
     * @return rules corresponding to whole rule tree
     * @see {@link #getDefaulterRules(boolean, boolean)}
     */
    public IDefaulterRulesContainer getDefaulterRules(boolean validate) {
        // keepEmpty is true, so the caller always receives a container, possibly with zero rules,
        // never null.
        return getDefaulterRules(validate, true);
    }

    /**
     * Returns an object representing whole defaulter rule tree.
     * 
     * @param validate is current editor data validating needed
     * @param keepEmpty if <code>true</code> then {@link IDefaulterRulesContainer} returned  
     *        even if it does not contain any rules 
     * @return rules corresponding to whole rule tree
     */
    public IDefaulterRulesContainer getDefaulterRules(boolean validate, boolean keepEmpty) {
        // Passing the current selection as the leading path makes updateControlsState apply the
        // still-selected node's editor into its page before the tree is read. If validation fails
        // the page keeps its last applied data, and the tree is read regardless.
        updateControlsState(rulesTreeTabbedPane_.getSelectionPath(), validate);
        // Reading always starts from the root, so the result covers the whole tree whatever is
        // selected.
        return getDefaulterRules(rulesTreeTabbedPaneModel_.getRootNode(), keepEmpty);
    }

    /**
     * Returns an object representing defaulter rule tree rooted at
     * {@link VRulesTreeTabbedPane#getSelectedNode() currently selected node}.
     * If no node is selected, the whole rule tree is used as if root node is selected.
     * 
     * @param allowedActionClasses array of action classes allowed for the rule template.
     *                             Actions of other classes are not included in 
     *                             constructed rule. If null, this parameter is ignored.
     * @param templateType         type of the current rule
     * @return rules selected in current rule tree
     */
    public IDefaulterRulesContainer getSelectedRules(Object[] allowedActionClasses, Object templateType) {
        // Flushes the selected node's editor with validation on, so the rules read below include
        // the user's latest unapplied edits.
        updateControlsState(rulesTreeTabbedPane_.getSelectionPath());
        TreeNode selectedNode = rulesTreeTabbedPane_.getSelectedNode();
        // With no selection the root stands in, so the whole tree is returned, matching
        // isWholeRuleSaved returning true.
        if (selectedNode == null) {
            selectedNode = rulesTreeTabbedPaneModel_.getRootNode();
        }
        // A null class array disables filtering, and every action in the subtree is kept.
        if (allowedActionClasses == null) {
            return getDefaulterRules(selectedNode, true); 
        } else {
            // Collects each action removed by addActionIfAllowed so the user can be told what was
            // left out of the template.
            List<IDefaulterAction> ignoredActions = new ArrayList<IDefaulterAction>();
            IDefaulterRulesContainer result = getDefaulterRules(selectedNode, true,
                allowedActionClasses, ignoredActions);
            if (ignoredActions.size() > 0) {
                StringBuilder buff = new StringBuilder();
                for (IDefaulterAction action : ignoredActions) {
                    // Each ignored action is listed by its toString on its own line in the details
                    // pane.
                    buff.append(action + "\n");
                }
                JTextPane pane = new JTextPane();
                pane.setText(buff.toString());
                VErrorDetailsDialog dialog = VErrorDetailsDialog.createDialog(
                    VDefaulterRuleListEditorPanel.this, 
                    "Some actions were ignored because they are not applicable for template type \"" + templateType + "\"", 
                    "Warning",
                    VErrorDetailsDialog.OK_OPTION, JOptionPane.WARNING_MESSAGE,
                    new JScrollPane(pane), null, false);
                // Modal, so the call blocks until the user closes the warning; the dialog is
                // disposed immediately after and the filtered result is still returned.
                dialog.setModal(true);
                dialog.pack();
                dialog.showMessage();
                dialog.dispose();
            }
            return result;
        }
    }

    /**
     * Returns <code>true</code> if whole rule does not require partial saving 
     * (or no nodes are selected at saving stage).
     */
    public boolean isWholeRuleSaved() {
        // Decides whether the partial-save confirmation in DefaulterTemplateSelector is needed.
        TreeNode node = rulesTreeTabbedPane_.getSelectedNode();
        // True with no selection or with the root selected; any other node means only its subtree
        // would be saved.
        return (node == null || (node == rulesTreeTabbedPaneModel_.getRootNode()));
    }

    
    /**
     * Prepares contained panel for displaying.
     */
    protected void preparePanel() {
        // Images must exist before the buttons and renderers are built, since
        // createControlButtonsPanel assigns them as button icons.
        loadImages();
        
        setLayout(new BorderLayout(5, 5));

        // The tabbed pane's navigation panel creates the Left, Up, Down and Right buttons, which
        // updateControlsState needs later.
        rulesTreeTabbedPane_ = createRulesTreeTabbedPane();
        rulesTreeTabbedPaneModel_ = createRulesTreeTabbedPaneModel();
        rulesTreeTabbedPane_.setModel(rulesTreeTabbedPaneModel_);
        // Each factory is called once here, so all rule pages share this single conditions editor;
        // the same holds for the case, action and comment editors.
        conditionsEditor_ = getConditionsEditor();
        caseEditor_ = getCaseEditor();
        actionsEditor_ = createActionsEditorPanel();
        // Lets the tree icon and the Add Case button follow the action type while the user is
        // still editing, before the change is applied to the node.
        actionsEditor_.addActionTypeChangeListener(new ActionTypeChangeListener());
        commentEditor_ = createCommentEditor();

        // Built after the editors and tabbed pane; it also creates the template selector and
        // consumer shown at the right end of the toolbar.
        JPanel buttonsPanel = createControlButtonsPanel();
        add(buttonsPanel, BorderLayout.NORTH);
        add(rulesTreeTabbedPane_, BorderLayout.CENTER);

        // Runs only after both the toolbar and the tabbed pane exist. With a null path nothing is
        // applied, and with no selection every button ends up disabled.
        updateControlsState(null);

        // Saves and restores the pane's layout when the panel is shown or removed.
        addHierarchyListener(createHierarchyListener());

        // Minimum size combines the tree pane's minimum width with the toolbar's preferred height.
        setMinimumSize(new Dimension(rulesTreeTabbedPane_.getMinimumSize().width, 
            buttonsPanel.getPreferredSize().height));
    }

    /** 
     * Loads all the images
     */
    protected void loadImages() {
        // Every node icon is loaded relative to this class and scaled to 16 by 16 pixels.
        actionImage_ = VUtilityFunctions.loadImageIcon(VDefaulterRuleListEditorPanel.class, 
            "images/action.png", 16, 16);
        actionSwitchImage_ = VUtilityFunctions.loadImageIcon(VDefaulterRuleListEditorPanel.class, 
            "images/action-switch.png", 16, 16);
        conditionImage_ = VUtilityFunctions.loadImageIcon(VDefaulterRuleListEditorPanel.class, 
            "images/condition.png", 16, 16);
        conditionCaseImage_ = VUtilityFunctions.loadImageIcon(VDefaulterRuleListEditorPanel.class, 
            "images/condition-case.png", 16, 16);
        elseRuleImage_ = VUtilityFunctions.loadImageIcon(VDefaulterRuleListEditorPanel.class, 
            "images/condition-else.png", 16, 16);
        elseContainerImage_ = VUtilityFunctions.loadImageIcon(VDefaulterRuleListEditorPanel.class,
            "images/else-container.png", 16, 16);
        commentImage_ = VUtilityFunctions.loadImageIcon(VDefaulterRuleListEditorPanel.class, 
            "images/comment.png", 16, 16);
        customActionImage_ = VUtilityFunctions.loadImageIcon(VDefaulterRuleListEditorPanel.class,
            "images/custom-action.png", 16, 16);
        // The alert mark is loaded through a classpath URL rather than relative to this class.
        ImageIcon markIcon = VUtilityFunctions.loadImageIcon(
            "classpath://com/zalrizo/view/alert/images/AlertMarkSmall.png", 16, 16);
        // The mark is overlaid on the custom action icon to make the image that pickupIcon shows
        // for custom actions that are not initialized.
        customActionInvalidImage_ = (ImageIcon)MaskedIcon.addOverlayIcon(customActionImage_,
            markIcon, 4);
    }


    /**
     * Returns new panel for editing conditional rules.
     */
    protected VDefaulterConditionsPanel getConditionsEditor() {
        // Returns a new instance on every call; subclasses override it to supply a different
        // conditions editor.
        return new VDefaulterConditionsPanel(fieldsMetaData_);
    }

    /**
     * Returns new panel for editing switch cases.
     */
    protected VCaseEditorPanel getCaseEditor() {
        return new VCaseEditorPanel(fieldsMetaData_);
    }


    /**
     * Returns new panel for editing defaulter actions.
     * @return new actions editor panel
     */
    protected VDefaulterActionsPanel createActionsEditorPanel() {
        return new VDefaulterActionsPanel(fieldsMetaData_);
    }


    /**
     * Returns new panel for editing comments.
     * @return new comment editor panel
     */
    protected VDefaulterRuleCommentEditorPanel createCommentEditor() {
        return new VDefaulterRuleCommentEditorPanel(fieldsMetaData_);
    }


    /**
     * Creates tabbed pane.
     */
    protected VRulesTreeTabbedPane createRulesTreeTabbedPane() {
        // Placement 1 goes through updateTabTreePlacement, which for this value builds a vertical
        // split with the tree panel placed first.
        VRulesTreeTabbedPane tabbedPane = new VRulesTreeTabbedPane(1);
        tabbedPane.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent event) {
                // Uses the old lead path so that the editor of the node being left is applied to
                // that node. Validation is off here, so a tree click never rolls the selection
                // back.
                updateControlsState(event.getOldLeadSelectionPath(), false);
            }
        });
        // A row height of zero makes JTree ask the renderer for each row's height, so multi-line
        // HTML comment labels get their full height.
        tabbedPane.getTabTree().setRowHeight(0);
        return tabbedPane;        
    }

    /**
     * Returns tree model for rules tree.
     * @return rules tree model
     */
    protected RulesTreeTabbedPaneModel createRulesTreeTabbedPaneModel() {
        return new RulesTreeTabbedPaneModel();
    }

    /**
     * Returns panel containing control buttons pane. 
     */
    protected JPanel createControlButtonsPanel() {
        // All toolbar controls sit in one GridBagLayout row. Column 0 has no inset, and every
        // later control has a 5-pixel left gap.
        JPanel panel = new JPanel(new GridBagLayout());
        
        addConditionButton_ = new JButton("Add Condition");
        addConditionButton_.setIcon(conditionImage_);
        // Mnemonics let each add, remove and verify button be triggered with Alt plus the
        // underlined letter.
        addConditionButton_.setMnemonic('C');
        addConditionButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addCondition();
            }
        });

        addCaseButton_ = new JButton("Add Case");
        addCaseButton_.setIcon(conditionCaseImage_);
        addCaseButton_.setMnemonic('S');
        addCaseButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addCase();
            }
        });

        addElseButton_ = new JButton("Add Else");
        addElseButton_.setIcon(elseRuleImage_);
        addElseButton_.setMnemonic('E');
        addElseButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addElseRule();
            }
        });

        addActionButton_ = new JButton("Add Action");
        addActionButton_.setIcon(actionImage_);
        addActionButton_.setMnemonic('A');
        addActionButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addAction();
            }
        });

        addCommentButton_ = new JButton("Add Comment");
        addCommentButton_.setIcon(commentImage_);
        addCommentButton_.setMnemonic('T');
        addCommentButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addComment();
            }
        });
        
        removeButton_ = new JButton("Remove");
        removeButton_.setMnemonic('R');
        removeButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeConditionOrAction();
            }
        });

        verifyButton_ = new JButton("Verify");
        verifyButton_.setMnemonic('V');
        verifyButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                verifyRules();
            }
        });

        // The selector and consumer must exist before getSubTemplateComponent is called at the end
        // of this method, because that call uses both.
        subRuleTemplateSelector_ = createSubTemplateSelector();
        subRuleTemplateConsumer_ = createSubTemplateConsumer();

        panel.add(addConditionButton_, 
            new GridBagConstraints(0, 0, 1, 1, 
                0.0, 0.0, 
                GridBagConstraints.WEST, 
                GridBagConstraints.VERTICAL, 
                new Insets(0, 0, 0, 0), 0, 0));
        panel.add(addCaseButton_, 
            new GridBagConstraints(1, 0, 1, 1, 
                0.0, 0.0, 
                GridBagConstraints.WEST, 
                GridBagConstraints.VERTICAL, 
                new Insets(0, 5, 0, 0), 0, 0));
        panel.add(addElseButton_, 
            new GridBagConstraints(2, 0, 1, 1, 
                0.0, 0.0, 
                GridBagConstraints.WEST, 
                GridBagConstraints.VERTICAL, 
                new Insets(0, 5, 0, 0), 0, 0));
        panel.add(addActionButton_, 
            new GridBagConstraints(3, 0, 1, 1, 
                0.0, 0.0, 
                GridBagConstraints.WEST, 
                GridBagConstraints.VERTICAL, 
                new Insets(0, 5, 0, 0), 0, 0));
        panel.add(addCommentButton_, 
            new GridBagConstraints(4, 0, 1, 1, 
                0.0, 0.0, 
                GridBagConstraints.WEST, 
                GridBagConstraints.VERTICAL, 
                new Insets(0, 5, 0, 0), 0, 0));
        panel.add(removeButton_, 
            new GridBagConstraints(5, 0, 1, 1, 
                0.0, 0.0, 
                GridBagConstraints.WEST, 
                GridBagConstraints.VERTICAL, 
                new Insets(0, 5, 0, 0), 0, 0));
        panel.add(verifyButton_, 
            new GridBagConstraints(6, 0, 1, 1, 
                0.0, 0.0, 
                GridBagConstraints.WEST, 
                GridBagConstraints.VERTICAL, 
                new Insets(0, 5, 0, 0), 0, 0));
        // An empty filler panel in column 7 with weightx 1.0 takes all extra width, which pushes
        // the template selector component to the right edge.
        panel.add(new JPanel(), 
            new GridBagConstraints(7, 0, 1, 1, 
                1.0, 0.0, 
                GridBagConstraints.WEST, 
                GridBagConstraints.BOTH, 
                new Insets(0, 0, 0, 0), 0, 0));

        panel.add(getSubTemplateComponent(), 
            new GridBagConstraints(8, 0, 1, 1, 
                0.0, 0.0, 
                GridBagConstraints.WEST, 
                GridBagConstraints.VERTICAL, 
                new Insets(0, 5, 0, 0), 0, 0));

        return panel;
    }

    /**
     * Turns the validator's ordered error map into the parallel key and value arrays that
     * VDetailsPanel takes. Arrays sized to the map are passed in so keyArray and valueArray can
     * fill them in map order.
     */
    private static VDetailsPanel createErrorDetailsPanel(IRuleValidator validator) {
        OrderedMap errorMap = validator.getErrorMap();
        int size = errorMap.size();
        // Java forbids creating generic arrays, so a raw List array is made and then cast, which
        // is an unchecked conversion.
        List<String>[] arrayForValues = new List[size];
        return new VDetailsPanel(
            (String[])errorMap.keyArray(new String[size]),
            (List<String>[])errorMap.valueArray(arrayForValues));
    }

    /**
     * Adds new Condition.
     */
    protected void addCondition() {
        // The PageCreator runs only after addPageTo has validated the current editor, so no rule
        // object is made when validation fails.
        addPage(new PageCreator() {
            @Override
            public DefaultPage createPage() {
                // A rule with a null condition is unconditional until the user edits it; the
                // renderer shows it as "Editing: unconditionally" while selected.
                DefaulterRule rule = new DefaulterRule(null);
                return new DefaultPage(DefaulterPageId.createNewId(rule), 
                    conditionsEditor_, ruleTreeRenderer_);
            }
            
        });
    }

    /**
     * Adds new Case.
     */
    protected void addCase() {
        addPage(new PageCreator() {
            @Override
            public DefaultPage createPage() {
                // The new case starts with no values and is shown with the shared case editor.
                DefaulterCase dc = new DefaulterCase(null);
                return new DefaultPage(DefaulterPageId.createNewId(dc), 
                    caseEditor_, ruleTreeRenderer_);
            }
        });
    }

    /**
     * Adds new Else rule with new Condition.
     */
    protected void addElseRule() {
        // Stops when the selected node's editor holds invalid data, so nothing is restructured.
        if (!isValidCurrentEditor()) {
            return;
        }

        // The button is enabled only for a conditional rule or an else container (see
        // setDefaulterRule and updateControlsState), so a node is expected to be selected here.
        TreeNode selectedNode = rulesTreeTabbedPane_.getSelectedNode();       
        
        Object selectedPart = DefaulterPageId.getVisiblePart(
            rulesTreeTabbedPaneModel_.convertTreeModelNodeToPage(selectedNode).getIdentifier());
        // When the container itself is selected, a new condition is simply added inside it.
        if (selectedPart instanceof IDefaulterElseConstructionContainer) {
            addCondition();
            return;
        }

        TreeNode parentNode = selectedNode.getParent();
        // Restructuring happens only when the selected rule's parent is not already an else
        // container. A rule that already sits in a container skips straight to adding the
        // condition.
        if ((parentNode != null)
            && !(DefaulterPageId.getVisiblePart(
                rulesTreeTabbedPaneModel_.convertTreeModelNodeToPage(parentNode).getIdentifier()) 
                instanceof IDefaulterElseConstructionContainer)) {
            // addPageTo creates the container page and selects it, then moveNode puts the
            // originally selected rule at index 0 of that selected container.
            addPageTo(new PageCreator() {
                @Override
                public DefaultPage createPage() {
                    IDefaulterElseConstructionContainer dc = new IDefaulterElseConstructionContainer() {};
                    return new DefaultPage(DefaulterPageId.createNewId(dc), 
                        new JPanel(), ruleTreeRenderer_);
                }
            }, 
            new TreePath(selectedNode.getPath()), 
            true);
            moveNode(selectedNode, rulesTreeTabbedPane_.getSelectedNode(), 0);
            // Refreshes the buttons for the new layout without applying any editor, because the
            // moved rule's data was already applied when the selection changed.
            updateControlsState(null, false);
            // moveNode selected the moved rule's new path, so selectedNode is read again to pick
            // up that path.
            selectedNode = rulesTreeTabbedPane_.getSelectedNode();
        }

        // Reselects the rule through its current path, and addCondition then adds the new rule
        // page relative to this selection.
        rulesTreeTabbedPane_.setSelectionPath(new TreePath(selectedNode.getPath()));
        addCondition();
    }

    /**
     * Adds new Action.
     */
    protected void addAction() {
        // Adds an action placeholder under the selection; the user then picks the real action type
        // in the actions editor.
        addPage(new PageCreator() {
            @Override
            public DefaultPage createPage() {
                // createDefaultAction returns a DummyDefaulterAction. The renderer gives that
                // class no text, so the node reads "Editing" until a real action is applied.
                IDefaulterAction action = createDefaultAction();
                return new DefaultPage(DefaulterPageId.createNewId(action), 
                    actionsEditor_, ruleTreeRenderer_);
            }
        });
    }

    /**
     * Adds new Comment.
     */
    protected void addComment() {
        addPage(new PageCreator() {
            @Override
            public DefaultPage createPage() {
                // The comment starts with null text and is shown with the shared comment editor.
                DefaulterComment comment = new DefaulterComment(null);
                return new DefaultPage(DefaulterPageId.createNewId(comment), 
                    commentEditor_, ruleTreeRenderer_);
            }
        });
    }

    /**
     * Adds a page made by given {@link PageCreator} under the currently selected node.
     * @param pc page creator
     */
    protected void addPage(PageCreator pc) {
        // With no selection the path is null, and addPageTo changes nothing but briefly shows the
        // wait cursor.
        addPageTo(pc, rulesTreeTabbedPane_.getSelectionPath(), true);
    }

    /**
     * Adds a page made by given {@link PageCreator} under the node 
     * located by given {@link TreePath}.
     * @param pc page creator
     * @param path path to page to contain new page
     * @param expand if <code>true</code> then selected path is expanded after the page is added
     */
    protected void addPageTo(PageCreator pc, TreePath path, boolean expand) {
        // Gates every structural addition on the current editor holding valid data, so invalid
        // edits are never lost by a selection jump.
        if (!isValidCurrentEditor()) {
            return;
        }

        // The wait cursor is shown while the page is created and the tree is updated, and it is
        // reset at the end of the method.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        TreePath selectedPath = path;
        if (selectedPath != null) {
            // The last path element is the tree node that will hold the new page.
            Object parentNode = selectedPath.getPathComponent(
                selectedPath.getPathCount() - 1);
            // setPage gets the target's logical identifier path and the newly created page.
            rulesTreeTabbedPane_.setPage(getItemPath(selectedPath), pc.createPage());
            if (expand) {
                rulesTreeTabbedPane_.expandSelected();
            }    
            // The new node is taken to be the target's last child, so the code assumes setPage
            // appended the page.
            Object childNode = rulesTreeTabbedPaneModel_.getTreeModel().getChild(parentNode,
                rulesTreeTabbedPaneModel_.getTreeModel().getChildCount(parentNode) - 1);
            // Normalizes the target, for example moving an unconditional case or else rule back to
            // the end after a new sibling was appended.
            cleanUpNode(rulesTreeTabbedPane_.getNodeByTreePath(selectedPath));
            selectedPath = selectedPath.pathByAddingChild(childNode);
            // Selecting the new child fires the selection listener, which applies the old editor
            // and loads the new node's editor.
            rulesTreeTabbedPane_.setSelectionPath(selectedPath);
            rulesTreeTabbedPane_.getTabTree().scrollPathToVisible(selectedPath);
        }

        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * @return newly created default action representation
     */
    protected IDefaulterAction createDefaultAction() {
        // Subclasses can override this to start new actions as a different placeholder type.
        return new DummyDefaulterAction();
    }

    /**
     * Returns logical path in rule tree corresponding to given {@link TreePath}.
     * @param path {@link TreePath} to convert
     * @return path in rules tree
     */
    protected Object[] getItemPath(TreePath path) {        
        // Skips path element 0, the root, and maps each later node to its page identifier.
        // Example: [root, A, B] gives [idA, idB], a path holding only the root gives an empty
        // array, and an empty path gives null.
        Object[] treePath = null;
        int pathCount = path.getPathCount();
        if (pathCount > 0) {
            treePath = new Object[pathCount - 1];
            for (int i = 1; i < pathCount; i++) {
                treePath[i - 1] = rulesTreeTabbedPane_.getModel().convertTreeModelNodeToPage(
                    path.getPathComponent(i)).getIdentifier();
            }
        }
        return treePath;
    }

    /**
     * Removes Condition or Action node.
     */
    protected void removeConditionOrAction() {
        // Nothing is removed without a selection.
        TreePath selectedPath = rulesTreeTabbedPane_.getSelectionPath();
        if (selectedPath == null || selectedPath.getPathCount() <= 0) {
            return;
        }
     
        TreeNode selectedNode = rulesTreeTabbedPane_.getSelectedNode();
        TreeNode parentNode = selectedNode.getParent();
        // The index is taken before removal so that a neighbour can be chosen afterwards.
        int selectedNodeRelativePosition = selectedNode.getIndexInParent();
        Object[] pathToSelectAfter = selectedPath.getPath();
        // A selected root has no parent. The empty logical path that getItemPath yields for the
        // root is passed to removePages, which targets everything under it.
        if (parentNode == null) {
            rulesTreeTabbedPane_.removePages(new Object[0]);
        } else {
            rulesTreeTabbedPane_.removePage(getItemPath(selectedPath));
            int parentChildrenCount = parentNode.getChildCount();
            // When the parent has no children left, the path is cut by one element so that the
            // parent itself becomes selected.
            if (parentChildrenCount == 0) {
                pathToSelectAfter = new Object[pathToSelectAfter.length - 1];
                System.arraycopy(selectedPath.getPath(), 0, pathToSelectAfter, 0, pathToSelectAfter.length);
            } else {
                // The path is cloned because its last element is overwritten with the neighbour
                // node.
                pathToSelectAfter = pathToSelectAfter.clone();
                // Selects the sibling now at the removed index, or the previous one when the last
                // child was removed. Example: removing index 2 of 3 leaves 2 children, 2 is not
                // below 2, so index 1 is selected; removing index 0 selects the new index 0.
                int relativePosition = (selectedNodeRelativePosition < parentChildrenCount 
                    ? selectedNodeRelativePosition - 0
                    : selectedNodeRelativePosition - 1);
                pathToSelectAfter[pathToSelectAfter.length - 1] = parentNode.getChildAt(relativePosition);
            }
        }    
        TreePath pathToSelect = new TreePath(pathToSelectAfter);
        rulesTreeTabbedPane_.setSelectionPath(pathToSelect);
        // Cleans up the parent, so a switch with no cases left is removed and an else container
        // holding one rule is dissolved; a null parent after removing from the root does nothing.
        cleanUpNode(parentNode);
        // Refreshes buttons only, without applying any editor, since the removed node's editor
        // data no longer has a page to go to.
        updateControlsState(null, false);
    }

    /**
     * Verifies rules in rules tree.
     */
    protected void verifyRules() {
        // getDefaulterRules() validates and applies the selected editor before the tree is read.
        // Passing null messages makes this a check only; the filtered result is thrown away.
        IRuleValidator validator = getRuleValidator();
        validator.getValidRules(getDefaulterRules(), getCurrentActionAuthorizer(), null);
        if (validator.hasErrors()) {
            JLabel messageLabel = new JLabel(
                VUtilityFunctions.getHtmlInitString() + "Rules contain error(s), see details.") { 
                private static final long serialVersionUID = 1L;

                @Override
                public Dimension getPreferredSize() {
                    Dimension pref = super.getPreferredSize();
                    pref.width = 200;
                    return pref;
                }
            };
            VDetailsPanel detailsPanel = createErrorDetailsPanel(validator);
            // Shows the validator's error map under the short message, with only an OK choice.
            VErrorDetailsDialog.showMessage(	this, messageLabel, "Verification", 
            		VErrorDetailsDialog.OK_OPTION, VErrorDetailsDialog.INFORMATION_MESSAGE, 
            		detailsPanel, null, false);
        } else {
            // The structural checks run only when the validator finds no errors. Each check shows
            // its own error and selects the offending node, and the && means else blocks are not
            // checked after a failing switch.
            if (validateSwitchActions() && validateElseRules()) {
	            JOptionPane.showMessageDialog(this,	
		            "All rules are valid.", "Verification", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    /**
     * Fires {@link TreeTabbedPaneEvent} of type <code>eventType</code>
     * for given node.
     * @param node node causing fired event
     * @param eventType type of {@link TreeTabbedPaneEvent}
     * @see {@link TreeTabbedPaneEvent}
     */
    protected void fireNodeActionEvent(TreeNode node, int eventType) {
        // Index and path are read when the method is called, so callers fire it before detaching a
        // node and again after inserting it to report both positions.
        int indextInParent = node.getIndexInParent();
        rulesTreeTabbedPaneModel_.fireEvent(new TreeTabbedPaneEvent(
            this, eventType, node.getPath(), 
            new int[] { indextInParent }, 
            new Object[] { node }));
    }

    /**
     * Moves given node to given parent.
     * @param node node to move
     * @param newParent new parent to move node to 
     * @param index position to move node to
     */
    protected void moveNode(TreeNode node, TreeNode newParent, int index) {
        // A null node, a node with no parent (the root), or a null target leaves the tree
        // unchanged.
        if (node == null) {
            return;
        }

        TreeNode currentParent = node.getParent();
        if ((newParent == null) || (currentParent == null)) {
            return;
        }
        
        // Fired while the node is still attached, so the event carries its old path and index.
        fireNodeActionEvent(node, 2);

        currentParent.remove(node);
        // insertChildAt puts the node at index among the new parent's children, which shifts later
        // children one place on.
        newParent.insertChildAt(node, index);

        // Fired after insertion, so the event carries the new path and index.
        fireNodeActionEvent(node, 0);

        // Selecting the moved node triggers updateControlsState, which recomputes which moves are
        // now allowed.
        rulesTreeTabbedPane_.setSelectionPath(new TreePath(node.getPathInclusive()));
    }

    /**
     * Moves given node to given index within its current parent.
     * @param node node to move
     * @param newIndex position to move node to
     */
    protected void moveNodeInParent(TreeNode node, int newIndex) {
        // Unlike moveNode, the selection is left as it is; the cleanup routines use this to
        // reorder cases and else rules behind the user's back.
        TreeNode parent = node.getParent();
        if (parent == null) {
            return;
        }

        fireNodeActionEvent(node, 2);
        parent.remove(node);
        // newIndex counts among all children of the parent after the node was removed.
        parent.insertChildAt(node, newIndex);
        
        fireNodeActionEvent(node, 0);
    }

    /**
     * Handler of "Move Left" button.
     */
    protected void moveLeftAction() {
        // Every move handler first requires valid editor data, so the editor's content is never
        // applied to a node at a changed position.
        if (!isValidCurrentEditor()) {
            return;
        }

        TreeNode selectedNode = rulesTreeTabbedPane_.getSelectedNode();
        if (selectedNode == null) {
            return;
        }

        // Top-level nodes cannot move left, because their parent is the root.
        if (!selectedNode.getParent().isRoot()) {
            TreeNode parentNode = selectedNode.getParent();
            TreeNode grandParent = parentNode.getParent();
            // Inserts the node into the grandparent at the parent's index, just before the former
            // parent. Example: parent at index 2 gives the node index 2, and the parent shifts to
            // 3.
            moveNode(selectedNode, grandParent, grandParent.getIndex(parentNode));
            // The old parent may now be an else container with a single rule, or a switch with no
            // cases, and cleanUpNode fixes either case.
            cleanUpNode(parentNode);
        }
    }

    /**
     * Handler of "Move Up" button.
     */
    protected void moveUpAction() {
        if (!isValidCurrentEditor()) {
            return;
        }

        TreeNode selectedNode = rulesTreeTabbedPane_.getSelectedNode();
        if (selectedNode == null) {
            return;
        }

        int currentPosition = selectedNode.getIndexInParent();
        // Index 0 has nowhere to go up; otherwise the node swaps places with its previous sibling.
        if (currentPosition > 0) {
            moveNode(selectedNode, selectedNode.getParent(), currentPosition - 1);            
        }
    }

    /**
     * Handler of "Move Down" button.
     */
    protected void moveDownAction() {
        if (!isValidCurrentEditor()) {
            return;
        }

        TreeNode selectedNode = rulesTreeTabbedPane_.getSelectedNode();
        if (selectedNode == null) {
            return;
        }
        int currentPosition = selectedNode.getIndexInParent();
        TreeNode parent = selectedNode.getParent();
        if (parent == null) {
            return;
        }

        // Moves down only when a next sibling exists; the last child keeps its place.
        if (currentPosition < parent.getChildCount() - 1) {
            moveNode(selectedNode, selectedNode.getParent(), currentPosition + 1);            
        }
    }

    /**
     * Handler of "Move Right" button.
     */
    protected void moveRightAction() {
        if (!isValidCurrentEditor()) {
            return;
        }

        TreeNode selectedNode = rulesTreeTabbedPane_.getSelectedNode();
        if (selectedNode == null) {
            return;
        }
        TreeNode parent = selectedNode.getParent();
        boolean hasRightSibling = (selectedNode.getIndexInParent() < parent.getChildCount() - 1);

        if ((selectedNode == null) || (parent == null)) {
            return;
        }

        // With a right sibling the node becomes that sibling's first child. Otherwise it becomes
        // the first child of its previous sibling.
        if (hasRightSibling) {
            int index = parent.getIndex(selectedNode) + 1;
            if (index < parent.getChildCount()) {
                moveNode(selectedNode, parent.getChildAt(index), 0);            
            }
        } else {
            // Example: the last of 3 children, at index 2, targets index 1 and moves there. The
            // last of 2, at index 1, targets index 0, which fails the index > 0 test, so nothing
            // moves.
            int index = parent.getIndex(selectedNode) - 1;
            if (index > 0) {
                moveNode(selectedNode, parent.getChildAt(index), 0);                          
            }        
        }
    }

    /**
     * Updates state of controls due to current selection.
     * @param leadingPath tree path being unselected
     */
    protected void updateControlsState(TreePath leadingPath) {
        // The one-argument form always validates, so a failing editor restores the old selection.
        updateControlsState(leadingPath, true);
    }

    /**
     * Updates state of controls due to current selection.
     * @param leadingPath tree path being unselected
     * @param validate if <code>true</code> then current editor is validated
     */
    protected void updateControlsState(TreePath leadingPath, boolean validate) {            
        // Set only by rollBackNodeChanges, so the selection reset it makes does not re-enter this
        // method.
        if (doNotCallUpdateControlsState_) {
            return;
        }

        // The wait cursor shows during apply and reload. Every exit path resets it here or through
        // rollBackNodeChanges.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Resolves the node being left through its logical identifier path; a null or empty path
        // gives null, and nothing is applied.
        TreeNode oldSelectedNode = rulesTreeTabbedPane_.getNodeByTreePath(leadingPath);
        if (oldSelectedNode != null) {
            DefaultPage oldSelectedPage = (DefaultPage)rulesTreeTabbedPane_.
                getModel().convertTreeModelNodeToPage(oldSelectedNode);
            Object oldSelectedPart = DefaulterPageId.getVisiblePart(oldSelectedPage.getIdentifier());
            // Routes to the editor that owns the old node's kind. IComment is tested before plain
            // actions because comments are actions too; else containers and the root have no
            // editor, so nothing is applied for them.
            if (oldSelectedPart instanceof IDefaulterRule) {
                if (!applyDefaulterRuleToNode(validate, oldSelectedPage, leadingPath)) {
                    // A false result means validation failed. rollBackNodeChanges has already
                    // restored the old selection and the cursor, so none of the buttons are
                    // touched.
                    return;
                }
            } else if (oldSelectedPart instanceof IDefaulterAction) {
                if (oldSelectedPart instanceof IComment) {
                    if (!applyCommentToNode(validate, oldSelectedPage, leadingPath)) {
                        return;
                    }
                } else {
                    if (!applyActionToNode(validate, oldSelectedPage, leadingPath, oldSelectedPart)) {
                        return;
                    }
                }
            } else if (oldSelectedPart instanceof IDefaulterCase) {
                if (!applyCaseToNode(validate, oldSelectedPage, leadingPath)) {
                    return;
                }
            }
        }

        TreeNode selectedNode = rulesTreeTabbedPane_.getSelectedNode();

        // Baseline for any selection: adding, removing and commenting need a node, and Add Else
        // stays off unless a later branch enables it.
        addConditionButton_.setEnabled(selectedNode != null);
        addActionButton_.setEnabled(selectedNode != null);
        removeButton_.setEnabled(selectedNode != null);
        addCommentButton_.setEnabled(selectedNode != null);
        addElseButton_.setEnabled(false);
        
        if (selectedNode != null) {
            int relativePosition = selectedNode.getIndexInParent();
            moveUpButton_.setEnabled(relativePosition > 0);
            TreeNode parentNode = selectedNode.getParent();
            // A null parent means the root is selected, which is handled in the else branch
            // further down.
            if (parentNode != null) {
                boolean parentHasMoreChildren = (relativePosition < parentNode.getChildCount() - 1); 
                moveDownButton_.setEnabled(parentHasMoreChildren);
                removeButton_.setEnabled(true);
                // Verify is offered only while the root is selected.
                verifyButton_.setEnabled(false);
                Object selectedPart = DefaulterPageId.getVisiblePart(
                    rulesTreeTabbedPaneModel_.convertTreeModelNodeToPage(selectedNode).getIdentifier());
                Object parentPart = DefaulterPageId.getVisiblePart(
                    rulesTreeTabbedPaneModel_.convertTreeModelNodeToPage(parentNode).getIdentifier());

                // Loads the new node into its editor. setAction and setComment also disable the
                // add buttons, because those nodes cannot hold children.
                if (selectedPart instanceof DefaulterRule) { 
                    DefaulterRule dr = (DefaulterRule)selectedPart;
                    setDefaulterRule(parentNode, parentPart, selectedNode, dr);
                } else if (selectedPart instanceof IDefaulterAction) {
                    if (selectedPart instanceof IComment) {
                        setComment((IComment)selectedPart);
                    } else {
                        setAction((IDefaulterAction)selectedPart);
                    }
                } else if (selectedPart instanceof IDefaulterCase) {
                    setCase(parentPart, selectedNode, (IDefaulterCase)selectedPart);
                }

                // Left is only possible when there is a grandparent to move into.
                if (parentNode.isRoot()) {
                    moveLeftButton_.setEnabled(false);
                } else {
                    moveLeftButton_.setEnabled(true);
                }

                // With a next sibling, Right is enabled when that sibling is a rule, or when a
                // rule sits just before an else container. This matches the first branch of
                // moveRightAction.
                if (parentHasMoreChildren) {
                    TreeNode neighbour = parentNode.getChildAt(relativePosition + 1);
                    Object neighbourSelectedPart = DefaulterPageId.getVisiblePart(
                        rulesTreeTabbedPaneModel_.convertTreeModelNodeToPage(neighbour).getIdentifier());
                    if ((neighbourSelectedPart instanceof IDefaulterRule) 
                    || ((selectedPart instanceof IDefaulterRule)
                        && neighbourSelectedPart instanceof IDefaulterElseConstructionContainer)) {
                        moveRightButton_.setEnabled(true);
                    } else {
                        moveRightButton_.setEnabled(false);
                    }
                } else {
                    // For the last child, Right is enabled only when it is an action and the
                    // previous sibling is a concrete DefaulterRule, matching the second branch of
                    // moveRightAction.
                    if (parentNode.getChildCount() > 1
                        && (selectedPart instanceof IDefaulterAction)) {
                        TreeNode neighbour = parentNode.getChildAt(relativePosition - 1);
                        Object neighbourSelectedPart = DefaulterPageId.getVisiblePart(
                            rulesTreeTabbedPaneModel_.convertTreeModelNodeToPage(neighbour).getIdentifier());
                        if (neighbourSelectedPart instanceof DefaulterRule) {
                            moveRightButton_.setEnabled(true);
                        } else {
                            moveRightButton_.setEnabled(false);
                        }
                    } else {
                        moveRightButton_.setEnabled(false);
                    }
                }
                
                boolean isCase = (selectedPart instanceof IDefaulterCase);
                // Cases and the nodes directly under a case never move left or right, so they
                // cannot leave or enter a switch structure.
                if (isCase || (parentPart instanceof IDefaulterCase)) {
                    moveRightButton_.setEnabled(false);
                    moveLeftButton_.setEnabled(false);
                }

                // Keeps the unconditional case last: it cannot move up, and a conditional case
                // cannot move down past an unconditional next sibling.
                if (isCase) {
                    IDefaulterCase dc = (IDefaulterCase)selectedPart;
                    boolean isCaseUnconditional = (dc.getType() == CaseType.Unconditional);
                    if (isCaseUnconditional) {
                        moveUpButton_.setEnabled(false);
                    }
                    TreeNode neighbour = selectedNode.getNextSibling();
                    if (neighbour != null) {
                        Object neighbourObject 
                            = DefaulterPageId.getVisiblePart(
                                rulesTreeTabbedPaneModel_.convertTreeModelNodeToPage(neighbour).getIdentifier());
                        // The next sibling is cast to IDefaulterCase on the assumption that a
                        // switch's children are all cases.
                        if (!isCaseUnconditional 
                            && ((IDefaulterCase)neighbourObject).getType() == CaseType.Unconditional) {
                            moveDownButton_.setEnabled(false);
                        }
                    }
                }

                // Cases can be added only under a switch action; ActionTypeChangeListener also
                // updates this button while the type is being edited.
                addCaseButton_.setEnabled(selectedPart instanceof DefaulterSwitchAction);

                if (selectedPart instanceof DefaulterRule) {
                    DefaulterRule rule = (DefaulterRule)selectedPart;
                    // Keeps the unconditional else last in the same way as unconditional cases:
                    // such a rule cannot move up, and its predecessor cannot move down.
                    if (parentPart instanceof IDefaulterElseConstructionContainer) {
                        if (rule.getCondition() == null) {
                            moveUpButton_.setEnabled(false);
                        }
                        TreeNode neighbour = selectedNode.getNextSibling();
                        if (neighbour != null) {
                            Object neighbourObject 
                                = DefaulterPageId.getVisiblePart(
                                    rulesTreeTabbedPaneModel_.convertTreeModelNodeToPage(neighbour).getIdentifier());
                            if ((neighbourObject instanceof DefaulterRule)
                                && (((DefaulterRule)neighbourObject).getCondition() == null)) {
                                moveDownButton_.setEnabled(false);
                            }
                        }
                    }
                }

                // An else container holds only rules, so Add Action is turned off and Add Else is
                // turned on; Add Condition stays on and adds another rule to the block.
                if (selectedPart instanceof IDefaulterElseConstructionContainer) {
                    addActionButton_.setEnabled(false);
                    addElseButton_.setEnabled(true);
                }

                if (parentNode != null) {
                    TreeNode grandParentNode = parentNode.getParent();
                    if (grandParentNode != null) {
                        Object grandParentPart 
                            = DefaulterPageId.getVisiblePart(
                                rulesTreeTabbedPaneModel_.convertTreeModelNodeToPage(grandParentNode).getIdentifier());
                        // Nodes directly under a rule inside an else block cannot move left or
                        // right.
                        if (grandParentPart instanceof IDefaulterElseConstructionContainer) {
                            moveLeftButton_.setEnabled(false);
                            moveRightButton_.setEnabled(false);
                        }
                    }
                }
                
                // Tells the model that the newly selected node changed, so its label is redrawn,
                // for example with the "Editing" prefix from RuleRenderer.
                rulesTreeTabbedPaneModel_.fireEvent(
                    new TreeTabbedPaneEvent(
                        rulesTreeTabbedPaneModel_,
                        TreeTabbedPaneEvent.ACTION_TAB_NODE_CHANGED,
                        selectedNode.getPath(),
                        new int[] { relativePosition },
                        new Object[] { selectedNode }));
            } else {
                moveDownButton_.setEnabled(false);
                // For the root, Remove and Verify need at least one rule node. Down, Left, Right,
                // Add Case and Add Else are never offered there.
                removeButton_.setEnabled(selectedNode.getChildCount() > 0);
                moveLeftButton_.setEnabled(false);
                moveRightButton_.setEnabled(false);
                verifyButton_.setEnabled(selectedNode.getChildCount() > 0);
                addCaseButton_.setEnabled(false);
                addElseButton_.setEnabled(false);
            }
        } else {
            moveUpButton_.setEnabled(false);
            moveDownButton_.setEnabled(false);
            moveLeftButton_.setEnabled(false);
            moveRightButton_.setEnabled(false);
            addConditionButton_.setEnabled(false);
            addCaseButton_.setEnabled(false);
            removeButton_.setEnabled(false);
            verifyButton_.setEnabled(false);
            addElseButton_.setEnabled(false);
            addCommentButton_.setEnabled(false);
            // With nothing selected, the conditions editor is cleared so it shows no stale rule.
            if (conditionsEditor_ != null) {
                conditionsEditor_.setRule(null);
            }
        }
        setCursor(Cursor.getDefaultCursor());            
    }

    /**
     * Restores selection of the given path without updating controls state.
     * @param leadingPath path to select again
     */
    protected void rollBackNodeChanges(TreePath leadingPath) {
        // The flag stops the listener's updateControlsState call while the old selection is put
        // back, so the invalid editor stays on screen as it is.
        doNotCallUpdateControlsState_ = true;
        rulesTreeTabbedPane_.setSelectionPath(leadingPath);
        doNotCallUpdateControlsState_ = false;
        // Resets the cursor that updateControlsState set, because that method returns early after
        // a rollback.
        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Applies changes of the conditions editor to the given page.
     * @param validate whether to validate conditions editor or not
     * @param page page associated with the node being unselected
     * @param leadingPath path to node based on given page
     * @return whether validation is successful or not
     */
    protected boolean applyDefaulterRuleToNode(boolean validate, DefaultPage page, TreePath leadingPath) {
        // Without validation the editor content is applied as it is; with validation a failure
        // restores the old selection and reports false.
        if (validate && !conditionsEditor_.isValidData()) {
            rollBackNodeChanges(leadingPath);
            return false;
        }            
        // A fresh DefaulterPageId gives the page a new identity because ids are compared by
        // number. Later logical path lookups therefore use the new id.
        page.setIdentifier(DefaulterPageId.createNewId((DefaulterRule)conditionsEditor_.getRule()));
        // The change event lets the tree redraw the node's label from the new rule.
        rulesTreeTabbedPaneModel_.fireEvent(
            new TreeTabbedPaneEvent(
	            this,
	            TreeTabbedPaneEvent.ACTION_TAB_NODE_CHANGED,
	            leadingPath.getPath()));
        return true;
    }

    /**
     * Apply changes to currently selected node.
     * @param validate whether to validate action edit panel or not
     * @param page current page associated with currently selected node
     * @param leadingPath leading path
     * @param oldSelectedPart unedited action of the leading path selected node
     * @return true if action applied successfully
     */
    protected boolean applyActionToNode(boolean validate, DefaultPage page, 
        TreePath leadingPath, Object oldSelectedPart) {
        
        // Resolved before anything changes, because removeChildPages below needs the node itself.
        TreeNode oldSelectedNode = rulesTreeTabbedPane_.getNodeByTreePath(leadingPath);
        if (validate && !actionsEditor_.isValidData()) {
            rollBackNodeChanges(leadingPath);
            return false;
        }
        boolean proceedSwitchChanging = true;
        boolean isSwitchAction = (actionsEditor_.getAction() instanceof DefaulterSwitchAction);
        // Switching a node away from a switch type while it still has cases asks the user first.
        // Confirming removes all its child pages.
        if ((oldSelectedPart instanceof DefaulterSwitchAction)    
            && !isSwitchAction) {
            if (!getCasePairs(oldSelectedNode).isEmpty()) {
                proceedSwitchChanging = confirmCasesRemoval();
                if (proceedSwitchChanging) {
                    removeChildPages(oldSelectedNode);
                }
            }
        }
        // When the user refuses, the page keeps the old switch and its cases, but true is still
        // returned so the selection change goes ahead.
        if (proceedSwitchChanging) {
            page.setIdentifier(DefaulterPageId.createNewId(actionsEditor_.getAction()));
            rulesTreeTabbedPaneModel_.fireEvent(
                new TreeTabbedPaneEvent(
                    this,
                    TreeTabbedPaneEvent.ACTION_TAB_NODE_CHANGED,
                    leadingPath.getPath()));
        }
        // Puts back the regular renderer in place of the on-fly renderer that
        // ActionTypeChangeListener may have installed on this page.
        page.setTabCellRenderer(ruleTreeRenderer_);
        return true;
    }

    /**
     * Applies changes to currently selected Case node.
     * @param validate should editor be checked for validity or not
     * @param page current page associated with currently selected node
     * @param leadingPath leading path
     * @return true if editor passes all necessary checks
     */
    protected boolean applyCaseToNode(boolean validate, DefaultPage page, TreePath leadingPath) {
        if (validate && !caseEditor_.isValidData()) {
            rollBackNodeChanges(leadingPath);
            return false;
        }
        // As for rules, the case is wrapped in a new identifier and the node is redrawn.
        page.setIdentifier(DefaulterPageId.createNewId(caseEditor_.getCase()));
        rulesTreeTabbedPaneModel_.fireEvent(
            new TreeTabbedPaneEvent(
                this,
                TreeTabbedPaneEvent.ACTION_TAB_NODE_CHANGED,
                leadingPath.getPath()));
        return true;
    }       

    /**
     * Applies changes to currently selected comment node.
     * @param validate should editor be checked for validity or not
     * @param page current page associated with currently selected node
     * @param leadingPath leading path
     * @return true if editor passes all necessary checks
     */
    protected boolean applyCommentToNode(boolean validate, 
        DefaultPage page, TreePath leadingPath) {
        if (validate && !commentEditor_.isValidData()) {
            rollBackNodeChanges(leadingPath);
            return false;
        }
        // As for rules, the comment is wrapped in a new identifier and the node is redrawn.
        page.setIdentifier(DefaulterPageId.createNewId(commentEditor_.getComment()));
        rulesTreeTabbedPaneModel_.fireEvent(
            new TreeTabbedPaneEvent(
                this, 
                TreeTabbedPaneEvent.ACTION_TAB_NODE_CHANGED,
                leadingPath.getPath()));
        return true;
    }

    /**
     * Sets given rule to according editor panel
     * @param parentNode parent node
     * @param parentPart parent rule or <code>null</code> if parent is root
     * @param selectedNode selected node (must be child of <code>parentNode</code>)
     * @param dr defaulter rule to set
     */
    protected void setDefaulterRule(TreeNode parentNode, Object parentPart, TreeNode selectedNode, 
        DefaulterRule dr) {
        // Inside an else block the editor allows an empty condition only if no other rule in the
        // same block is already unconditional; at top level an unconditional rule is always
        // allowed.
        if (parentPart instanceof IDefaulterElseConstructionContainer) {
            conditionsEditor_.setMayBeUnconditional(!hasOtherUnconditionalElse(selectedNode));
        } else {
            conditionsEditor_.setMayBeUnconditional(true);
        }

        // Add Else is offered only for rules that have a condition.
        addElseButton_.setEnabled(dr.getCondition() != null);
        conditionsEditor_.setRule(dr);
    }

    /**
     * Sets action to action editor panel.
     * @param action action to set
     */
    protected void setAction(IDefaulterAction action) {
        actionsEditor_.setAction(action);
        // An action node cannot hold conditions, actions or comments, so those add buttons are
        // disabled; updateControlsState decides Add Case separately.
        addConditionButton_.setEnabled(false);
        addActionButton_.setEnabled(false);
        addCommentButton_.setEnabled(false);
    }

    /**
     * Sets case to case editor panel.
     * @param parentPart  parent of <code>selectedPart</code>, must be a switch action
     * @param caseNode tree node representing the case
     * @param selectedPart case to set to editor.
     */
    protected void setCase(Object parentPart, TreeNode caseNode, 
        IDefaulterCase selectedPart) {
        // The case editor gets its owning switch along with the case. An unconditional case is
        // allowed only when no sibling case is already unconditional.
        if (parentPart instanceof DefaulterSwitchAction) {
            DefaulterSwitchAction sa = (DefaulterSwitchAction)parentPart;
            caseEditor_.setSwitchAction(sa);
            caseEditor_.setMayBeUnconditional(!hasOtherUnconditionalCase(caseNode));
            caseEditor_.setCase(selectedPart);
        } else {
            // A case node whose parent is not a switch action is treated as a corrupted tree and
            // stops the update with an exception.
            throw new IllegalStateException("Error: case without switch.");
        }
    }    

    /**
     * Sets comment to comment editor.
     * @param selectedPart comment to set
     */
    protected void setComment(IComment selectedPart) {
        commentEditor_.setComment(selectedPart);
        addConditionButton_.setEnabled(false);
        addActionButton_.setEnabled(false);
        addCommentButton_.setEnabled(false);
    }

    /**
     * Asks user to confirm removal of all cases after switch action type change.
     * @return whether to proceed action execution
     */
    private boolean confirmCasesRemoval() {
        int result = JOptionPane.showConfirmDialog(this, 
            "Action type was changed from \"Switch\". All Cases will be removed", 
    		"Confirmation", 
    		JOptionPane.YES_NO_OPTION);
        // Only an explicit Yes proceeds; No or closing the dialog keeps the switch and its cases.
        switch (result) {
            case JOptionPane.YES_OPTION:
                return true;
            default:
                return false;
        }
    }

    /**
     * Cleans up node, i.e. removes extra nodes (if any).
     * @param node node to clean up
     */
    private void cleanUpNode(TreeNode node) {
        // A null node does nothing, so callers may pass the root's missing parent; only else
        // containers and switch actions need cleanup.
        if (node != null) {
            IPage page = rulesTreeTabbedPaneModel_.convertTreeModelNodeToPage(node);
            Object part = DefaulterPageId.getVisiblePart(page.getIdentifier());
            if (part instanceof IDefaulterElseConstructionContainer) {
                cleanUpElseContainer(node);
            } else if (part instanceof DefaulterSwitchAction) {
                cleanUpSwitchNode(node);
            }
        }
    }    

    /**
     * Cleans up switch node, i.e. removes switch node if all child nodes 
     * were removed earlier or moves unconditional Case to the end of 
     * rules list.
     * @param node Node representing {@link DefaulterSwitchAction}
     */
    private void cleanUpSwitchNode(TreeNode node) {
        List<Pair<TreeNode, IDefaulterCase>> cases = getCasePairs(node);
        
        int casesCount = cases.size();
        // A switch whose last case was removed is removed from its parent as well.
        if (casesCount == 0) {
            fireNodeActionEvent(node, 2);
            node.getParent().remove(node);
        } else if (casesCount > 1) {
            for (Pair<TreeNode, IDefaulterCase> caseNodePair : cases) {
                TreeNode caseNode = caseNodePair.getFirst();
                IDefaulterCase defaulterCase = caseNodePair.getSecond();
                if ((defaulterCase.getType() == CaseType.Unconditional)
                    && (cases.indexOf(caseNodePair) != casesCount - 1)) {
                    // The target index counts among all of the switch's children, which matches
                    // the case index when every child is a case.
                    moveNodeInParent(caseNode, casesCount - 1);
                    break;
                }
            }
        } 
    }

    /**
     * Cleans up else node, i.e. moves unconditional {@link DefaulterRule}
     * To the end of the if-else construction or removes else container if it is
     * the only element in list.
     * @param node Node representing {@link IDefaulterElseConstructionContainer}
     */
    private void cleanUpElseContainer(TreeNode node) {
        List<Pair<TreeNode, DefaulterRule>> rules = getRulePairs(node);
        
        int rulesCount = rules.size();
        // A block holding one rule is no longer an if-else; the rule takes the container's place
        // and the container is removed.
        if (rulesCount == 1) {
            Pair<TreeNode, DefaulterRule> ruleNodePair = rules.get(0);
            TreeNode ruleNode = ruleNodePair.getFirst();
            TreeNode parentNode = node.getParent();
            if (parentNode != null) {
                // The rule is inserted at the container's index, which pushes the container one
                // place on before it is removed. Example: container at 3, rule inserted at 3,
                // container shifted to 4, then removed.
                moveNode(ruleNode, parentNode, node.getIndexInParent());
                fireNodeActionEvent(node, 2);
                parentNode.remove(node);
            }
        } else {
            // With zero rules the loop does nothing and the container stays. With two or more, the
            // first unconditional rule found before the end is moved to the last position.
            for (Pair<TreeNode, DefaulterRule> ruleNodePair : rules) {
                TreeNode ruleNode = ruleNodePair.getFirst();
                DefaulterRule rule = ruleNodePair.getSecond();
                if ((rule.getCondition() == null)
                    && (rules.indexOf(ruleNodePair) != rulesCount - 1)) {
                    moveNodeInParent(ruleNode, rulesCount - 1);
                    break;
                }
            }
        }
    }
    
    /**
     * @return allowed for current context actions 
     */
    protected VDefaulterActionsPanel.IActionRegistrationAuthorizer getCurrentActionAuthorizer() {
        // Overridable point for restricting which action types this editor accepts.
        return DEFAULT_ACTION_AUTHORIZER;
    }

    /**
     * Adds rules to given node.
     * @param node node to add rules to
     * @param rules rules to add
     * @param fireEvents whether to fire events on each rule or not
     */
    protected void addRulesToNode(TreeNode node, IDefaulterRulesContainer rules, 
        boolean fireEvents) {
        // A container that is itself a rule is added as one rule; otherwise each top-level rule is
        // appended in order, since -1 means append.
        if (rules instanceof IDefaulterRule) {
            addRuleToNode(node, (IDefaulterRule)rules, fireEvents, false, -1);
        } else {
            for (int i = 0; i < rules.getRuleCount(); i++) {
                addRuleToNode(node, rules.getRuleAt(i), fireEvents, false, -1);
            }        
        }
    }    

    /**
     * Replaces <code>node</code> by <code>rules</code>.
     * @param node replaced node, root node if <code>null</code>
     * @param rules rules to put in place of the node
     */
    protected void replaceNode(TreeNode node, IDefaulterRulesContainer rules) {
        // A null node means the root, which has no parent, so the root is never removed and its
        // content is simply rebuilt.
        if (node == null) {
            node = rulesTreeTabbedPaneModel_.getRootNode();
        }
        TreePath startPath = new TreePath(node.getPathInclusive());
        Object[] pagePath = getItemPath(startPath);
        // The node's page is removed through its logical path before the new rules are inserted
        // after the node.
        rulesTreeTabbedPane_.removePages(pagePath);
        addRulesAfterNode(node, rules);
        TreeNode parent = node.getParent();
        if (parent != null) {
            // The event is fired while the node is attached, and then the node is detached from
            // its parent.
            fireNodeActionEvent(node, 2);
            parent.remove(node);
        }
    }

    /**
     * Adds given container of rules after given node.
     * @param node node to add rules after
     * @param rules given rules container
     */
    protected void addRulesAfterNode(TreeNode node, IDefaulterRulesContainer rules) {
        // Nothing is inserted for a null container, and the selection stays as it is.
        if (rules == null) {
            return;
        }
        TreeNode parent = null;
        TreeNode child = null;
        int lastTopLevelChildIndex = -1;
        // For the root, new rules go in front of the first existing top-level child. Otherwise
        // they go just after the given node, or at the end when it is the last child.
        if ((node == null) || node.isRoot()) {
            parent = rulesTreeTabbedPaneModel_.getRootNode();
            if (parent.getChildCount() > 0) {
                child = parent.getChildAt(0);
            }
        } else {
            parent = node.getParent();
            int adjustedPosition = node.getIndexInParent() + 1;
            if (adjustedPosition < parent.getChildCount()) {
                child = parent.getChildAt(adjustedPosition);
            }
        }
        // The index the first new node will occupy. Example: node at index 1 of 4 gives child
        // index 2; node last of 4 gives 4.
        lastTopLevelChildIndex = (child == null
            ? parent.getChildCount()
            : child.getIndexInParent());

        if (rules instanceof IDefaulterRule) {
            // Each call reads the following child's current index, which grows as nodes are
            // inserted before it, so added rules keep their order. Example: R1 at 2 pushes the
            // child to 3, and R2 then goes in at 3.
            addRuleToNode(parent, (IDefaulterRule)rules, 
                true, false, (child == null ? -1 : child.getIndexInParent()));
        } else {
            for (int i = 0; i < rules.getRuleCount(); i++) {
                addRuleToNode(parent, rules.getRuleAt(i), 
                    true, false, (child == null ? -1 : child.getIndexInParent()));
            }           
        }

        // Expand and select first added node
        if (parent.getChildCount() > lastTopLevelChildIndex) {
            // The node now at the recorded index is the first one added; selecting it also applies
            // the old editor.
            TreeNode firstNewNode = parent.getChildAt(lastTopLevelChildIndex);
            rulesTreeTabbedPane_.setSelectionPath(
                new TreePath(firstNewNode.getPathInclusive()));
            rulesTreeTabbedPane_.expandSelected();
        }
    }    

    /**
     * Prepare internal structure of rules tree.
     * @param node node to contain nodes of the converted rule
     * @param rule rule to convert.
     * @param fireEvents whether to fire events on added nodes or not
     * @param addsElseRuleOnly if <code>true</code>, the rule is added as an else rule
     *        without creating an if-else container for its own else rules
     * @param startIndex position to insert at, or negative to append
     * @return newly added condition node or <code>null</code> if none was created
     */
    protected TreeNode addRuleToNode(TreeNode node, IDefaulterRule rule, 
        boolean fireEvents, boolean addsElseRuleOnly, int startIndex) {
        TreeNode result = null;

        // Sub rules are copied to an array up front so they can be added after the rule's own node
        // and actions.
        IDefaulterRule[] subRules = new IDefaulterRule[rule.getRuleCount()];
        for (int i = 0; i < subRules.length; i++) {
            subRules[i] = rule.getRuleAt(i);
        }

        // Assumes a concrete DefaulterRule, because only that class exposes the condition.
        IDefaulterRuleCondition condition = ((DefaulterRule)rule).getCondition();
        DefaultTreeTabbedPaneModel.PageNode conditionNode = null;
        
        // Create node for rule, elseRule
        if (addsElseRuleOnly || (condition != null) || node.isRoot()) {
            // The tree's rule carries condition, comment, debug mode and else link but no actions
            // or sub rules, because those become child nodes.
            DefaulterRule treeOwnRule 
            = new DefaulterRule(condition, null, rule.getComment());
            treeOwnRule.setDebugMode(rule.getDebugMode());
            treeOwnRule.setElseRule(rule.getElseRule());
            conditionNode = rulesTreeTabbedPaneModel_.createNode(new DefaultPage(
                DefaulterPageId.createNewId(treeOwnRule), conditionsEditor_, ruleTreeRenderer_));
            
            // A rule with an else chain is wrapped in an if-else container placed at the insertion
            // point. The rule and each else rule become children of that container.
            if (!addsElseRuleOnly && (treeOwnRule.getElseRule() != null)) {
                TreeNode elseContainerNode = rulesTreeTabbedPaneModel_.createNode(new DefaultPage(
                    DefaulterPageId.createNewId(new IDefaulterElseConstructionContainer() {}), 
                   	new JPanel(), ruleTreeRenderer_));
                
                if (startIndex < 0) {
                    node.addChild(elseContainerNode);
                } else {
                    node.insertChildAt(elseContainerNode, startIndex);
                }
                
                if (fireEvents) {
                    fireNodeActionEvent(elseContainerNode, 0);
                }
    
                // From here the rule's own node goes into the container at index 0, in front of
                // the else rules added just before.
                node = elseContainerNode;
                startIndex = 0;
                IDefaulterRule elseRule = treeOwnRule.getElseRule();
                int currentChildIndex = 1;
                while (elseRule != null) {
                    // The recursive call passes addsElseRuleOnly as true so the else rule's own
                    // else link does not create a nested container; the loop walks the chain
                    // instead.
                    addRuleToNode(node, elseRule, 
                        fireEvents, true, currentChildIndex);
                    currentChildIndex++;
                    elseRule = elseRule.getElseRule();
                }
            }

            if (startIndex < 0) {
                node.addChild(conditionNode);
            } else {
                node.insertChildAt(conditionNode, startIndex);
            }
            
            if (fireEvents) {
                fireNodeActionEvent(conditionNode, 0);
            }
                    
            // -1 makes the rule's actions and sub rules append into its new node.
            startIndex = -1;
        }

        // Actions and sub rules go under the new condition node. Unconditional rules nested below
        // the root have no node of their own and are merged into the given node.
        DefaultTreeTabbedPaneModel.PageNode parentNode = (conditionNode == null 
            ? (DefaultTreeTabbedPaneModel.PageNode)node : conditionNode);

        // Create node for action, switch and its cases
        for (int i = 0; i < rule.getActionCount(); i++) {
        	IDefaulterAction action = rule.getActionAt(i);
            // Comments and other actions use different shared editors.
            JPanel editor = ((action instanceof IComment) ? commentEditor_ : actionsEditor_);
			DefaultTreeTabbedPaneModel.PageNode childNode 
            	= rulesTreeTabbedPaneModel_.createNode(new DefaultPage(
            		DefaulterPageId.createNewId(action), 
            		editor, ruleTreeRenderer_));
            if (startIndex < 0) {
                parentNode.addChild(childNode);
            } else {
                parentNode.insertChildAt(childNode, startIndex);
                startIndex++;
            }
            if (fireEvents) {
                fireNodeActionEvent(childNode, 0);
            }
			if (action instanceof DefaulterSwitchAction) {
				List<Pair<String[], IDefaulterRulesContainer>> switchRules 
					= ((DefaulterSwitchAction)action).getAllRules();
				// Each case of a switch becomes a case node under the action's node, with that
				// case's rules built beneath it.
				for (Pair<String[], IDefaulterRulesContainer> switchRule : switchRules) {
					String[] caseValues = (switchRule.getFirst() != null
						? switchRule.getFirst() 
						: null);
					DefaulterCase dc = new DefaulterCase(caseValues);
					DefaultTreeTabbedPaneModel.PageNode caseNode 
						= rulesTreeTabbedPaneModel_.createNode(new DefaultPage(
                            DefaulterPageId.createNewId(dc),
                            caseEditor_, ruleTreeRenderer_));
					childNode.addChild(caseNode);
					if (fireEvents) {
						fireNodeActionEvent(caseNode, 0);
					}
                    // Case contents always fire events, whatever the caller asked for.
                    addRulesToNode(caseNode, switchRule.getSecond(), true);
				}
            }
        }
        
        // Create nodes for sub rules
        for (int i = 0; i < subRules.length; i++) {
            // Merged rules fire their own events. For a new condition node a single type 3 event
            // is fired after its whole subtree is built instead.
            addRuleToNode(parentNode, subRules[i], fireEvents && conditionNode == null, 
            	false, (startIndex < 0 ? -1 : startIndex + i));
        }
        if (fireEvents && (conditionNode != null)) {
            fireNodeActionEvent(conditionNode, 3);
        }
        // Null when the rule was merged into an existing node.
        result = conditionNode;
        return result;
    }

    /**
     * Prepares defaulter rule from given node, adds it to given container.
     * @param container target container to add extracted rule to
     * @param node node from which rule should be extracted
     * @param currentRule currently extracted rule, may be <code>null</code>
     * @param allowedActions array of allowed action classes or <code>null</code> if 
     *        this parameter should be ignored
     * @param ignoredActions list to collect actions that are not allowed, may be <code>null</code>
     * @return the same or other value of <code>currentRule</code> 
     */
    protected DefaulterRule getRuleForItem(DefaulterRulesContainer container, 
        TreeNode node, DefaulterRule currentRule, Object[] allowedActions, 
        List<IDefaulterAction> ignoredActions) {        
        Object part 
            = DefaulterPageId.getVisiblePart(((DefaultTreeTabbedPaneModel.PageNode)node).getPage().getIdentifier());
        // Rules, cases and else containers are complete items. A pending rule made of earlier
        // loose actions is added first so the order is kept.
        if ((part instanceof DefaulterRule) 
            || (part instanceof IDefaulterCase)
        	|| (part instanceof IDefaulterElseConstructionContainer)) {
            if (currentRule != null) {
            	container.addRule(currentRule);
                currentRule = null;
            }
            IDefaulterRule rule = extractDefaulterRule(null, node, allowedActions, ignoredActions);
            if (rule != null) {
            	container.addRule(rule);
            }
        } else if (part instanceof IDefaulterAction) {
            // Consecutive loose actions are collected into one unconditional rule, created at the
            // first one, even if the action is then filtered out. Example: children [A1, A2, R,
            // A3] give {A1, A2} and R, with {A3} left pending for the caller.
            if (currentRule == null) {
                currentRule = new DefaulterRule(null);
            }
            addActionIfAllowed(currentRule, (IDefaulterAction)part, allowedActions, ignoredActions);
            if (part instanceof DefaulterSwitchAction) {
            	// The switch action object's cases are rebuilt from its child case nodes before it
            	// is returned with the rule.
            	extractSwitchCases((DefaulterSwitchAction)part, node);
            }
        }
        // Returning the pending rule lets the caller thread it through the next item.
        return currentRule;
    }

    /**
     * @param node node representing rules to extract
     * @param keepEmpty should empty container be returned in case <code>node</code> 
     *                  contains no rules
     * @return container of rules represented by a given rules tree rooted in <code>node</code> 
     */
    protected IDefaulterRulesContainer getDefaulterRules(TreeNode node, boolean keepEmpty) {
        return getDefaulterRules(node, keepEmpty, null, null);
    }
    
    /**
     * Converts subtree rooted at given node to {@link IDefaulterRulesContainer}.
     * @param node node to convert representing rules to extract
     * @param keepEmpty should empty container be returned in case 
     *                  <code>node</code> contains no rules
     * @param allowedActionClasses array of action classes allowed for the rule template.
     *                             Actions of other classes are not included in 
     *                             constructed rule. If null, this parameter is ignored.
     * @param ignoredActions List of actions ignored while rule generation.
     * @return container of rules represented by a given rules tree rooted in <code>node</code>
     */
    protected IDefaulterRulesContainer getDefaulterRules(TreeNode node, boolean keepEmpty, 
    	Object[] allowedActionClasses, List<IDefaulterAction> ignoredActions) {
        DefaulterRulesContainer container = new DefaulterRulesContainer();
        // Every container built from the tree carries the debug mode of the rules last set.
        container.setDebugMode(debugMode_);
        DefaulterRule currentSetRule = null;
        int rulesCount;
        // The root contributes each child in turn; any other node is converted as a single item,
        // so a selected subtree yields one rule or one pending action rule.
        if (node.isRoot()) {
            rulesCount = node.getChildCount();
            for (int i = 0; i < rulesCount; i++) {
                currentSetRule = getRuleForItem(container, node.getChildAt(i), 
                    currentSetRule, allowedActionClasses, ignoredActions);
            }
        } else {
            currentSetRule = getRuleForItem(container, node, 
                currentSetRule, allowedActionClasses, ignoredActions);
        }	

        // Trailing actions are appended to the last rule if it is unconditional
        if (currentSetRule != null) {
            rulesCount = container.getRuleCount();
            // Example: rules [R1 conditional, R2 unconditional] and pending {A} give A appended to
            // R2; if R2 were conditional, {A} would become a third rule.
            if ((rulesCount > 0) && 
                ((DefaulterRule)container.getRuleAt(rulesCount - 1)).
                    getCondition() == null) {
                for (int j = 0; j < currentSetRule.getActionCount(); j++) {
                    // Actions in the pending rule already passed the filter, so this repeated
                    // check keeps them and adds nothing to ignoredActions.
                    addActionIfAllowed((DefaulterRule)container.getRuleAt(rulesCount - 1), 
                        currentSetRule.getActionAt(j), allowedActionClasses, ignoredActions);
                }
            } else {
                container.addRule(currentSetRule);
            }
        }
        
        // With keepEmpty false, an empty tree gives null instead of an empty container.
        if (!keepEmpty && (container.getRuleCount() == 0)) {
            container = null;
        }

    	return container;
    }

    /**
     * Extracts defaulter rule from the given node. Also checks that given action is applicable to
     * given template type. If not, it is skipped and added to <code>ignoredActions</code>
     *  
     * @param currentSetRule rule to add actions to, may be <code>null</code>
     * @param node node to extract rule from
     * @param allowedActionClasses array of allowed classes or <code>null</code> if
     *        all actions are allowed
     * @param ignoredActions List of action to be added if some action is filtered out. If null, 
     *        then filtered actions are ignored. 
     * @return constructed rule
     */
    protected IDefaulterRule extractDefaulterRule(DefaulterRule currentSetRule, TreeNode node, 
        Object[] allowedActionClasses, List<IDefaulterAction> ignoredActions) {
        // Reads the parent's page too, so the node passed in must have a parent.
        Object part 
            = DefaulterPageId.getVisiblePart(((DefaultTreeTabbedPaneModel.PageNode)node).getPage().getIdentifier());
        Object parentPart 
            = DefaulterPageId.getVisiblePart(((DefaultTreeTabbedPaneModel.PageNode)node.getParent()).getPage().getIdentifier());
        if (part instanceof DefaulterRule) {
            DefaulterRule rule = (DefaulterRule)part;
            // A fresh rule gets condition, comment and debug mode, while actions and sub rules are
            // gathered again from the child nodes.
            DefaulterRule nextRule 
                = new DefaulterRule(rule.getCondition(), null, rule.getComment());
            nextRule.setDebugMode(rule.getDebugMode());
            // The stored else link is kept only for a rule inside an else block; anywhere else it
            // is cleared.
            if (parentPart instanceof IDefaulterElseConstructionContainer) {
                nextRule.setElseRule(rule.getElseRule());
            } else {
            	nextRule.setElseRule(null);
            }
            return gatherSubRules(nextRule, node, allowedActionClasses, ignoredActions);
        } else if (part instanceof IDefaulterCase) {
            // A case node becomes an unconditional rule holding the case's children.
            return gatherSubRules(new DefaulterRule(null), node, allowedActionClasses, ignoredActions);
        } else {
        	// Loose actions are added to the rule supplied by gatherSubRules. Returning null tells
        	// the caller that no separate sub rule was produced.
        	if ((currentSetRule != null) && (part instanceof IDefaulterAction)) {
	            addActionIfAllowed(currentSetRule, (IDefaulterAction)part, allowedActionClasses, ignoredActions);
	            if (part instanceof DefaulterSwitchAction) {
	            	extractSwitchCases((DefaulterSwitchAction)part, node);
	            }
	        } else if (part instanceof IDefaulterElseConstructionContainer) {
	        	// An else container becomes the head of a chain of else-linked rules.
	        	return setupRelationsAmongElseRules(node, allowedActionClasses, ignoredActions); 
            }
        }
        return null;
    }

    /**
     * Collects all rules from subrules of given <code>node</code> to <code>result</code> rule.
     * @param result rule to contain all sub rules of <code>node</code>
     * @param node node containing sub rules
     * @param allowedActionClasses array of allowed classes or <code>null</code> if
     *        all actions are allowed
     * @param ignoredActions list to collect actions that are not allowed, may be <code>null</code>
     * @return <code>result</code> rule
     */
    protected IDefaulterRule gatherSubRules(DefaulterRule result, TreeNode node, Object[] allowedActionClasses, 
        List<IDefaulterAction> ignoredActions) {
        int startRuleActionsCount;
        // startRule collects consecutive loose actions between nested rules.
        DefaulterRule startRule = new DefaulterRule(null);
        IDefaulterRule currentSubRule = startRule;
        for (int j = 0; j < node.getChildCount(); j++) {
            currentSubRule = extractDefaulterRule(startRule, node.getChildAt(j), allowedActionClasses, ignoredActions);
            if (currentSubRule != null) {
                // Before a nested rule is added, pending loose actions become their own
                // unconditional sub rule, so the order of actions and rules is kept.
                if (startRule.getActionCount() > 0) {
                    result.addRule(startRule);
                    startRule = new DefaulterRule(null);
                }
                result.addRule(currentSubRule);
            }
        }
        // Example: children [A1, A2] make A1 and A2 the result's own actions; [A1, R1, A2] give
        // sub rules {A1}, R1, {A2}.
        if (startRule.getActionCount() > 0) {
            if (result.getRuleCount() == 0) {
                startRuleActionsCount = startRule.getActionCount();
                for (int i = 0; i < startRuleActionsCount; i++) {
                    addActionIfAllowed(result, startRule.getActionAt(i), allowedActionClasses, ignoredActions);
                }
            } else {
                result.addRule(startRule);
            }
        }
        return result;
    }

    /**
     * Sets rules from child nodes of given <code>node</code> as cases
     * of given <code>switchAction</code>.
     * @param switchAction action to set cases to
     * @param node node to gather cases from
     */
    protected void extractSwitchCases(DefaulterSwitchAction switchAction, TreeNode node) {
    	// Cleared first so the switch reflects only the current case nodes; case contents are
    	// converted without action filtering.
    	switchAction.clear();
        for (ISizedIterator iter = node.getChildren(); iter.hasNext();) {
            TreeNode child = (TreeNode)iter.next();
            Object partChild = DefaulterPageId.getVisiblePart(((DefaultTreeTabbedPaneModel.PageNode)child).getPage().getIdentifier());
            if (partChild instanceof IDefaulterCase) {
                IDefaulterCase defaulterCase = (IDefaulterCase)partChild;
                // keepEmpty is false, so a case with no children is stored with a null rule
                // container.
                IDefaulterRulesContainer rules = getDefaulterRules(child, false, null, null);
                switchAction.setRules(defaulterCase.getValues(), rules);
            }
        }
    }

    /**
     * Assembles the rules of given if-else container node into a chain of else rules.
     * 
     * @param node node representing if-else container
     * @param allowedActionClasses array of allowed classes or <code>null</code> if
     *        all actions are allowed
     * @param ignoredActions list to collect actions that are not allowed, may be <code>null</code>
     * @return first rule in chain of constructed rules
     */
    protected DefaulterRule setupRelationsAmongElseRules(TreeNode node, 
        Object[] allowedActionClasses, List<IDefaulterAction> ignoredActions) {
    	DefaulterRule previousRule = null;
		DefaulterRule firstRule = null;
    	// Only concrete rule children are considered, in tree order.
    	List<Pair<TreeNode, DefaulterRule>> elseList = getRulePairs(node);
        for (Pair<TreeNode, DefaulterRule> elseRulePair : elseList) {
            if (elseRulePair == null) {
                continue;
            }
            DefaulterRule elseRule = elseRulePair.getSecond();
            // Each else rule is rebuilt from its condition and comment plus the actions and sub
            // rules gathered from its node.
            DefaulterRule currentRule = new DefaulterRule(elseRule.getCondition(), null, elseRule.getComment());
            currentRule = (DefaulterRule)gatherSubRules(currentRule, elseRulePair.getFirst(), 
            	allowedActionClasses, ignoredActions);
            // The stored link is cleared before chaining so that the last rule ends the chain.
            // Example: [R1, R2, R3] gives R1 to R2 to R3.
            currentRule.setElseRule(null);
        	if (previousRule != null) {
        		previousRule.setElseRule(currentRule);
        	}
        	previousRule = currentRule;
        	if (firstRule == null) {
        		firstRule = currentRule;
        	}
        }
        // Null when the container holds no rules.
        return firstRule;
    }

    private void addActionIfAllowed(AbstractDefaulterRule rule, IDefaulterAction action, 
        Object[] allowedActionClasses, List<IDefaulterAction> ignoredActions) {
        // A null class array allows everything. Otherwise the action's runtime class object is
        // looked up in the array, and rejected actions are recorded only when a list is given.
        if ((allowedActionClasses == null) 
            || (UtilityFunctions.indexOfInArray(action.getClass(), allowedActionClasses) >= 0)) {
            rule.addAction(action);
        } else {
            if (ignoredActions != null) {
                ignoredActions.add(action);
            }
        }
    }

    public void saveSettings(boolean bPersistent, Object componentId) {
        // Stores the pane's layout under the id's string form; bPersistent is passed through to
        // the pane's history store.
        rulesTreeTabbedPane_.storeToHistory(bPersistent, componentId.toString());
    }
    
    public void saveSettings(Object componentId) {
        // Defaults to persistent storage.
        saveSettings(true, componentId);
    }
        
    public void saveTreeSettings(boolean bPersistent, Object componentId) {
        // Stores only the tree's own state, not the whole pane.
        rulesTreeTabbedPane_.getTabTree().storeToHistory(bPersistent, componentId.toString());
    }

    public void saveDividerSettings(boolean bPersistent, Object componentId) {
    	// Stores only the split pane's divider location.
    	rulesTreeTabbedPane_.storeDividerLocation(bPersistent, componentId.toString());
    }

    public void restoreSettings(boolean bPersistent, Object componentId) {
        // Mirror of saveSettings and must use the same id string to find the stored state.
        rulesTreeTabbedPane_.restoreFromHistory(bPersistent, componentId.toString());
    }
    
    public void restoreSettings(Object componentId) {
        // Defaults to persistent storage, matching saveSettings(Object).
        restoreSettings(true, componentId);
    }
        
    public void restoreTreeSettings(boolean bPersistent, Object componentId) {
        rulesTreeTabbedPane_.getTabTree().restoreFromHistory(bPersistent, componentId.toString());
    }
    
    public void restoreDividerSettings(boolean bPersistent, Object componentId) {
    	rulesTreeTabbedPane_.restoreDividerLocation(bPersistent, componentId.toString());
    }

    
    /**
     * Renderer for {@link VTreeTabbedPane} that is able to change rendered 
     * icon depending on currently selected action type. 
     */
    protected class OnFlyActionIconRenderer extends RuleRenderer {

        private static final long serialVersionUID = 1L;

        /**
         * Last type reported by the actions editor; null until the first change.
         */
        private Object actionType;

        protected OnFlyActionIconRenderer() {
        }

        /**
         * @param actionType action type to set. 
         */
        public void setActionType(Object actionType) {
            this.actionType = actionType;
        }

        @Override
        protected Icon pickupIcon(DefaultTreeTabbedPaneModel.PageNode node) {
            Icon icon = null;
            if (DefaulterSwitchAction.ACTION_TYPE.equals(actionType)) {
                icon = actionSwitchImage_;
            } else if (DefaulterCustomAction.ACTION_TYPE.equals(actionType)) {
                icon = customActionImage_;
            } else {
                icon = super.pickupIcon(node);
            }
            return icon;
        }

    }
    

    /**
     * Listener for changing action type of currently selected rule action. 
     */
    protected class ActionTypeChangeListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // Only parameterized events carry the chosen type; other events are ignored.
            if (e instanceof ParameterizedActionEvent) {
                Object actionType = ((ParameterizedActionEvent)e).getUserData();
                addCaseButton_.setEnabled(DefaulterSwitchAction.ACTION_TYPE.equals(actionType));
                // The on-fly renderer is installed on the selected page so its icon follows the
                // type before it is applied; applyActionToNode later puts the rule renderer back.
                actionRenderer_.setActionType(actionType);
                IPage selectedPage = rulesTreeTabbedPane_.getSelectedPage();
                assert selectedPage != null : "selectedPage is null";
                if (selectedPage.getTabCellRenderer() != actionRenderer_) {
                    ((DefaultPage)selectedPage).setTabCellRenderer(actionRenderer_);
                }
                // Repainting shows the new icon at once without a model event.
                rulesTreeTabbedPane_.getTabTree().repaint();
            }
        }
        
    }


    /**
     * Cell renderer for tree tabbed pane representing rules hierarchy.
     */
    protected class RuleRenderer extends DefaultTreeCellRenderer {

        private static final long serialVersionUID = 1L;
    
        public Component getTreeCellRendererComponent(JTree tree, 
            Object value, 
            boolean selected, 
            boolean expanded, 
            boolean leaf, 
            int row, 
            boolean hasFocus) {
            
            DefaultTreeTabbedPaneModel.PageNode node = (DefaultTreeTabbedPaneModel.PageNode)value;
            // Each label is built from the wrapped domain object. For the root the identifier is
            // the title string, which matches no branch, so the text stays empty.
            Object part = DefaulterPageId.getVisiblePart(node.getPage().getIdentifier());
            boolean commentNode = (part instanceof IComment);
            TreeNode parentNode = node.getParent();
            Object parentPart = (parentNode != null
                ? DefaulterPageId.getVisiblePart(rulesTreeTabbedPaneModel_.convertTreeModelNodeToPage(parentNode).getIdentifier())
                : null);
            
            StringBuilder buff = new StringBuilder();
    
    		if (part instanceof DefaulterRule) {
    		    DefaulterRule rule = (DefaulterRule)part;
    		    IDefaulterRuleCondition condition = rule.getCondition();
                boolean unconditional = (condition == null);
                // The condition text is built from the field metadata. An unconditional rule reads
                // "unconditionally".
                buff.append(unconditional ? "unconditionally" : condition.toString(fieldsMetaData_, null));
                if (parentPart instanceof IDefaulterElseConstructionContainer) {
                    // Every rule after the first in an else block gets an "else" prefix. Example:
                    // a conditional second rule reads "else " plus its condition, while an
                    // unconditional one reads just "else ".
                    if (node.getIndexInParent() >= 1) {
                        String conditionText = (unconditional ? "" : buff.toString());
                        buff.setLength(0);
                        buff.append("else ").append(conditionText);
                    }
                }
    		} else if (part instanceof IDefaulterAction && !(part instanceof DummyDefaulterAction)) {
    		    IDefaulterAction action = (IDefaulterAction)part;
                if (part instanceof DefaulterSwitchAction) {
                    DefaulterSwitchAction switchAction = (DefaulterSwitchAction)part;
                    buff.append(switchAction.toString(fieldsMetaData_));
                } else {
                    buff.append(action.toString(fieldsMetaData_, null));
                }            	
            } else if (part instanceof IDefaulterCase) {
            	IDefaulterCase switchCase = (IDefaulterCase)part;
            	buff.append(switchCase.toString());
            } else if (commentNode) {
                IComment comment = (IComment)part;
                buff.append(comment.toString().trim());
    		}
            // Selected or empty nodes show "Editing", with ": " and the text appended when there
            // is text. Example: unselected "X" shows "X", and selected shows "Editing: X".
            String extendedInfoString 
                = (selected || buff.toString().isEmpty()
                ? "Editing" + (!buff.toString().isEmpty() ? ": " + buff.toString() : "")
              	: buff.toString());

            // Else containers always show the fixed label and ignore the editing prefix.
            if (part instanceof IDefaulterElseConstructionContainer) {
                extendedInfoString = "If-Else Block";
            }

            // Comments are turned into HTML so line breaks and spacing are kept in the tree; this
            // relies on the renderer's flexible row height.
            if (commentNode) {
                extendedInfoString = toHtmlLabel(extendedInfoString);
            }

            // The superclass lays out the label with the built text. The icon chosen by pickupIcon
            // then replaces its default icon, and the tooltip repeats the text.
            Component comp = super.getTreeCellRendererComponent(
                tree, extendedInfoString, selected, expanded, leaf, row, hasFocus);

            ((JLabel)comp).setIcon(pickupIcon(node));
			((JLabel)comp).setToolTipText(extendedInfoString);
            return comp;
        }

        /**
         * Returns null for anything not recognised, such as the root, leaving the label without an
         * icon.
         */
        protected Icon pickupIcon(DefaultTreeTabbedPaneModel.PageNode node) {
            Object part = DefaulterPageId.getVisiblePart(node.getPage().getIdentifier());
            ImageIcon icon = null;
            if (part instanceof DefaulterRule) {
                TreeNode parentNode = node.getParent();
                Object parentPart 
                    = DefaulterPageId.getVisiblePart(rulesTreeTabbedPaneModel_.convertTreeModelNodeToPage(parentNode).getIdentifier());
                // Only rules after the first one in an else block get the else icon.
                icon = (((parentPart instanceof IDefaulterElseConstructionContainer))
                    && (node.getIndexInParent() >= 1)
                    ? elseRuleImage_
                    : conditionImage_);
            } else if (part instanceof IDefaulterAction) {
                if (part instanceof IComment) {
                    icon = commentImage_;
                }  else if (part instanceof DefaulterSwitchAction) {
                    icon = actionSwitchImage_;
                } else if (part instanceof DefaulterCustomAction) {
                    // Custom actions that report they are not initialized show the icon with the
                    // alert mark.
                    icon = (((DefaulterCustomAction)part).isInitialized() 
                        ? customActionImage_
                        : customActionInvalidImage_);
                } else {
                    icon = actionImage_;
                }
            } else if (part instanceof IDefaulterCase) {
                icon = conditionCaseImage_;
            } else if (part instanceof IDefaulterElseConstructionContainer) {
                icon = elseContainerImage_;
            }

            return icon;
        }

        private String toHtmlLabel(String label) {
            if (label != null) {
                // Escaping runs first, so the <br/> and &nbsp; inserted afterwards are not
                // escaped. A tab becomes four non-breaking spaces.
                label = HTMLUtils.escapeControlCharacters(label).replaceAll("\n", "<br/>"). 
                    replaceAll(" ", "&nbsp;").replaceAll("\t", "&nbsp;&nbsp;&nbsp;&nbsp;");
                // The html wrapper makes JLabel render the escaped text as HTML.
                label = "<html>" + label + "</html>";
            }
            return label;
        }
        
    }


    /**
     * Class that creates new tree page.
     */
    protected abstract static class PageCreator {

        /**
         * Lets addPageTo build the page lazily, only after the current editor has passed
         * validation.
         */
        public abstract DefaultPage createPage();

    }


    /**
     * Extended {@link VTreeTabbedPane} functionality needed for {@link VDefaulterRuleListEditorPanel}.
     */
    protected class VRulesTreeTabbedPane extends VTreeTabbedPane {

        private static final long serialVersionUID = 1L;
    
        /**
         * Contains tabbed pane tree and buttons for navigating
         * in it.
         */
        private JPanel treePanel;
    
        /**
         * <code>JScrollPane</code> that contains current
         * defaulting tree page. 
         */
        private JScrollPane pageScrollPane;
        
        protected VRulesTreeTabbedPane() {
            super();
            // Tooltips on the tree show only after registering with the shared ToolTipManager.
            ToolTipManager.sharedInstance().registerComponent(getTabTree());
        }

        protected VRulesTreeTabbedPane(int tabTreePlacement) {
            super(tabTreePlacement);
            ToolTipManager.sharedInstance().registerComponent(getTabTree());
        }
        
        /**
         * Expands selected path.
         */
        public void expandSelected() {
            // Opens the selected node so that children just added are visible.
            tabTree_.expandPath(tabTree_.getSelectionPath());
        }

        /**
         * sets new selection path
         */
        public void setSelectionPath(TreePath path) {
            tabTree_.setSelectionPath(path);
        }

        /**
         * Looks the node up through its logical identifier path, not through the TreePath's own
         * objects; DefaulterPageId equality by number makes this lookup exact. A null or empty
         * path gives null.
         */
        public TreeNode getNodeByTreePath(TreePath path) {
            TreeNode result = null;
            if (path != null && path.getPathCount() > 0) {
                result = rulesTreeTabbedPaneModel_.getNodeByPath(getItemPath(path));
            }
            return result;
        }
        
        public TreeNode getSelectedNode() {
            // Null when nothing is selected.
            return getNodeByTreePath(getSelectionPath());
        }
        
        /**
         * {@inheritDoc}
         * 
         * Overridden for ensuring that tree has selection when requesting focus.
         */
        public void requestFocus() {
            // When focus arrives with no selection, row 1, the first node under the root, is
            // selected if it exists, or row 0 otherwise; the selection listener then loads its
            // editor.
            super.requestFocus();
            if (tabTree_.getSelectionPath() == null) {
                setSelectionPath(tabTree_.getPathForRow((tabTree_.getRowCount() > 1 ? 1 : 0)));
            }
        }

        public JSplitPane getSplitPane() {
            return splitPane_;
        }

        /**
         * Returns panel containing navigation buttons. 
         */
        protected JPanel createNavigationButtonsPanel() {
            // Creates the move buttons as fields of the outer panel, so they exist only after the
            // pane has prepared its layout.
            JPanel panel = new JPanel(new GridBagLayout());
            
            moveLeftButton_ = new JButton("Left");
            moveLeftButton_.setMnemonic('L');
            moveLeftButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    moveLeftAction();
                }
            });
            moveLeftButton_.setIcon(VUtilityFunctions.loadSmallIcon(
				VUtilityFunctions.class, BACK_ICON_PATH));
    
            moveUpButton_ = new JButton("Up");
            moveUpButton_.setMnemonic('U');
            moveUpButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    moveUpAction();
                }
            });
    
            moveDownButton_ = new JButton("Down");
            moveDownButton_.setMnemonic('D');
            moveDownButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    moveDownAction();
                }
            });
    
            moveRightButton_ = new JButton("Right");
            moveRightButton_.setMnemonic('g');
            moveRightButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    moveRightAction();
                }
            });
            moveRightButton_.setIcon(VUtilityFunctions.loadSmallIcon(
				VUtilityFunctions.class, FORWARD_ICON_PATH));
    
            // REMAINDER puts each button on its own row, giving a vertical column of stretched
            // buttons.
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.weightx = 1;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.insets = new Insets(5, 0, 0, 0);
            panel.add(moveLeftButton_, gbc);
            panel.add(moveUpButton_, gbc);
            panel.add(moveDownButton_, gbc);
            // weighty is set only for the last button, so the spare height goes below it and the
            // column stays at the top.
            gbc.weighty = 1;
            panel.add(moveRightButton_, gbc);
    
            return panel;
        }
    
        /**
         * {@inheritDoc}
         */
        protected JComponent createPageContainer() {
            // The page container scrolls vertically while following the viewport's width.
            return new PageContainer(new BorderLayout());
        }
        
        /**
         * {@inheritDoc}
         */
        protected void prepare() {
            // The superclass prepares the tree scroll pane and page container that are put
            // together below.
            super.prepare();
    
            // Put the tree scroll pane together with navigation buttons into one panel
            treePanel = new JPanel(new BorderLayout(5, 5));
            treePanel.add(treeScrollPane_);
            treePanel.add(createNavigationButtonsPanel(), BorderLayout.EAST);
            
            // No horizontal scrollbar, because PageContainer tracks the viewport width; vertical
            // scrolling appears as needed.
            pageScrollPane = new JScrollPane(pageContainer_, 
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            pageScrollPane.setBorder(null);
        }
    
        /**
         * Places tree panel and page scroll pane into the split pane 
         * according to given placement. 
         */
        protected void updateTabTreePlacement(int placement) {
            // Placements 1 and 3 give a vertical split, and every other value gives a horizontal
            // one.
            getSplitPane().setOrientation(
                ((placement != 1) && (placement != 3)
                    ? JSplitPane.HORIZONTAL_SPLIT
                    : JSplitPane.VERTICAL_SPLIT));
        	switch (placement) {
    			case 1:
    			case 2:
                    // Both sides are cleared first, so the tree panel and page pane can swap sides
                    // without either being set twice.
                    getSplitPane().setRightComponent(null);
                    getSplitPane().setLeftComponent(null);
    				getSplitPane().setLeftComponent(treePanel);
	                getSplitPane().setRightComponent(pageScrollPane);
    				break;
    			// Placements 3 and 4 put the page pane first and the tree panel second; values
    			// other than 1 to 4 leave the components as they are.
    			case 3:
    			case 4:
                    getSplitPane().setRightComponent(null);
	                getSplitPane().setLeftComponent(null);
                    getSplitPane().setRightComponent(treePanel);
                    getSplitPane().setLeftComponent(pageScrollPane);
                    break;
    			default:
    				// Do nothing.
    				break;
    		}
        }

        /**
         * Simple {@link JPanel} subclass that does not deploy widthwise
         * contained components inside {@link JScrollPane}, and 
         * also adds incremental unit scroll ability.
         */ 
        protected class PageContainer extends JPanel
        implements Scrollable {
        
        	private static final long serialVersionUID = 1L;
            

            /**
             * Unit scroll step in pixels for arrow clicks, in both orientations.
             */
            private static final int SCROLL_UNIT_INCREMENT = 5;
        
            /**
             * Block scroll step in pixels for paging, in both orientations.
             */
            private static final int SCROLL_BLOCK_INCREMENT = 50;
            
            protected PageContainer() {
                super();
            }
            
            protected PageContainer(boolean isDoubleBuffered) {
                super(isDoubleBuffered);
            }

            protected PageContainer(LayoutManager layout, boolean isDoubleBuffered) {
                super(layout, isDoubleBuffered);
            }

            protected PageContainer(LayoutManager layout) {
                super(layout);
            }

            /**
             * {@inheritDoc}
             */
            public Dimension getPreferredScrollableViewportSize() {
                // The viewport starts at the page's preferred size.
                return getPreferredSize();
            }
        
            /**
             * {@inheritDoc}
             */
            public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
                return SCROLL_BLOCK_INCREMENT;
            }
        
            /**
             * {@inheritDoc}
             */
            public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
                return SCROLL_UNIT_INCREMENT;
            }
        
            /**
             * {@inheritDoc}
             */
            public boolean getScrollableTracksViewportHeight() {
                // The page keeps its own height, so a tall editor gets a vertical scrollbar.
                return false;
            }
        
            /**
             * {@inheritDoc}
             */
            public boolean getScrollableTracksViewportWidth() {
                // The page is always as wide as the viewport, so editors reflow instead of
                // scrolling sideways.
                return true;
            }
            
        }

    }


    /**
     * Wrapper for contained page identifiers aimed
     * to force to use user-defined equals() function
     * for those pages.
     */ 
    protected final static class DefaulterPageId { 
        
        /**
         * Shared counter that gives every identifier a distinct number; it is only read and
         * changed while holding the class lock.
         */
        private static int idSequence = 0;

        private int id;
        
        private Object wrappedPart;
    
        private DefaulterPageId(Object wrappedPart) {
            // The lock makes concurrent constructions take different numbers.
            synchronized (DefaulterPageId.class) {
                id = idSequence;
                idSequence++;
            }
            this.wrappedPart = wrappedPart;
        }
        
        public static DefaulterPageId createNewId(Object part) {
            return new DefaulterPageId(part);
        }
        
        public Object getVisiblePart() {
            return wrappedPart;
        }
        
        /**
         * Unwraps page identifiers. Other identifiers, such as the root page's title string, are
         * returned as they are, and null stays null.
         */
        public static Object getVisiblePart(Object identifier) {
            if (identifier == null) {
                return identifier;
            }
            return (identifier instanceof DefaulterPageId 
                ? ((DefaulterPageId)identifier).getVisiblePart()
                : identifier);
        }
        
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof DefaulterPageId)) {
                return false;
            }
            DefaulterPageId castObj = (DefaulterPageId)obj;
            // Equality uses the number only, so two pages wrapping equal domain objects stay
            // distinct, and a page re-wrapped by an apply method no longer matches its old id.
            return (id == castObj.id);
        }
        
    } 


    /**
     * Tree model for defaulter rules structure.
     */
    protected static class RulesTreeTabbedPaneModel extends DefaultTreeTabbedPaneModel {

        /**
         * Default constructor. Root page is titled "Rules".
         */    
        public RulesTreeTabbedPaneModel() {
            // The root page has only a title and no DefaulterPageId.
            super(new DefaultPage(RULES_TITLE));
        }

        /**
         * {@inheritDoc}
         */
        public void fireEvent(TreeTabbedPaneEvent e) {
            // Only delegates to the superclass; the editor fires change and move events through
            // this method.
            super.fireEvent(e);
        }

        /**
         * {@inheritDoc}
         */
        public DefaultTreeTabbedPaneModel.PageNode createNode(IPage page) {
            // Only delegates to the superclass; addRuleToNode builds every node through this
            // method.
            return super.createNode(page);
        }

    }


    /**
     * {@link VDefaulterRuleListEditorPanel} sub rule template consumer.
     */
    protected class SubRuleTemplateConsumer implements ITemplateConsumer {

        public void setTemplate(ITemplate template) throws CannotConsumeTemplateException {
            // Only SimpleXmlTemplate input is accepted; anything else raises the exception with
            // both template types.
            if (!(template instanceof SimpleXmlTemplate)) {
                throw new CannotConsumeTemplateException(getTemplateType(), 
                    template.getType());
            }
            
            VDefaulterLoadConfirmDialog dlg = new VDefaulterLoadConfirmDialog(
                VUtilityFunctions.getParentDialog(VDefaulterRuleListEditorPanel.this),
                "Load Rule");
            // The dialog's result picks the insertion mode below, and asIncludeAction picks
            // between inlining the rules and wrapping them in an include action.
            int result = dlg.showModal();
            IDefaulterRulesContainer includedRules = null;
            AbstractDefaulterIncludeAction includeAction = null;
            // CANCEL loads nothing. For other results the rules come from the selector's last
            // used resource and template name, not from template.
            if (result != VDefaulterLoadConfirmDialog.CANCEL) {
                DefaultTemplateSelector selector = (DefaultTemplateSelector)getTemplateSelector();
                try {
                    // Both flags are passed as true and the description as null. A null action
                    // means creation failed and was already logged, so nothing is loaded.
                    includeAction = createIncludeAction(
                        selector.getLastUsedResource(),
                        selector.getLastUsedTemplateName(),
                        true, true, null);
                    if (includeAction == null) {
                        return;
                    }
                    // In both modes the rules are read from the include action, so they can be
                    // validated before either use.
                    includedRules = includeAction.getContainedRules();
                } catch (DefaulterException exc) {
                    // A failed read is logged and nothing is loaded.
                    GlobalSystem.getLogFacility().error().write(exc);
                    return;
                }
            }

            IDefaulterRulesContainer validIncludedRules = null;
            IRuleValidator validator = getRuleValidator();
            // In include mode no error messages are passed, matching the dialog text that offers
            // to include the rule anyway.
            validIncludedRules = validator.getValidRules(includedRules, 
                getCurrentActionAuthorizer(), 
                (dlg.asIncludeAction() ? null : ERRORS_ON_SET_RULES));

            if (validator.hasErrors()) {
                JLabel messageLabel = new JLabel(
                    VUtilityFunctions.getHtmlInitString() 
                    + (dlg.asIncludeAction()
                        ? "Some errors were encountered in loaded rule. Select 'Continue' to include the rule anyway."
                        : "Some errors were encountered in loaded rule. Select 'Ignore' to load rule with invalid items excluded.")) { 
                    private static final long serialVersionUID = 1L;

                    @Override
                    public Dimension getPreferredSize() {
                        Dimension pref = super.getPreferredSize();
                        pref.width = 200;
                        return pref;
                    }
                };
                VDetailsPanel detailsPanel = createErrorDetailsPanel(validator);
                int option = VErrorDetailsDialog.showMessage(
                    VDefaulterRuleListEditorPanel.this, 
                    messageLabel, 
                    "Warning", 
                    VErrorDetailsDialog.OK_CANCEL_OPTION, 
                    JOptionPane.WARNING_MESSAGE, 
                    detailsPanel, 
                    (dlg.asIncludeAction() ? "Continue" : "Ignore"), false);
                // OK loads the validated subset inline, while an include keeps everything.
                // Cancel drops the rules, and other answers keep them unfiltered.
                switch (option) {
                    case VErrorDetailsDialog.OK_OPTION:
                        if (!dlg.asIncludeAction()) {
                            includedRules = validIncludedRules;
                        }                    	
                        break;
                    case VErrorDetailsDialog.CANCEL_OPTION:
                        includedRules = null;
                        break;
                    default:
                        break;
                }
            }
            
            IDefaulterRulesContainer validRules = includedRules;
            switch (result) {
                // Result 1 loads nothing. Result 2 adds after the selected node and result 3
                // replaces it; any other value is logged as unexpected.
                case 1:
                    // Do nothing
                    break;
                case 2:
                    if (validRules != null) {
                        // Include mode adds a single unconditional rule holding only the include
                        // action, instead of the rules themselves.
                        if (dlg.asIncludeAction()) {
                            DefaulterRule rootRule = new DefaulterRule(new IDefaulterAction[] { includeAction }, null);
                            DefaulterRulesContainer resultContainer = new DefaulterRulesContainer(new IDefaulterRule[] { rootRule });
                            addRulesAfterNode(rulesTreeTabbedPane_.getSelectedNode(), resultContainer);
                        } else {
                            addRulesAfterNode(rulesTreeTabbedPane_.getSelectedNode(), validRules);
                        }
                    }
                    break;
                case 3:
                    if (validRules != null) {
                        if (dlg.asIncludeAction()) {
                            DefaulterRule rootRule = new DefaulterRule(new IDefaulterAction[] { includeAction }, null);
                            DefaulterRulesContainer resultContainer = new DefaulterRulesContainer(new IDefaulterRule[] { rootRule });
                            replaceNode(rulesTreeTabbedPane_.getSelectedNode(), resultContainer);
                        } else {
                            // replaceNode treats a null selection as the root, so with nothing
                            // selected the whole tree is replaced.
                            replaceNode(rulesTreeTabbedPane_.getSelectedNode(), validRules);
                        }
                    }
                    break;
                default:
                    GlobalSystem.getLogFacility().error().write(
                        "Unexpected result " + result + " after VDefaulterLoadConfirmDialog.showModal()");
                    break;
            }
        }

        public ITemplate getTemplate(Object templateName) {
            XMLData xmlData = new XMLData();
            // The XML root element is named after the include id.
            xmlData.setDocumentRoot(xmlData.createNewElement(getIncludeId().toString()));
            // A named template is filtered by allowed action classes and warns about dropped
            // actions. A null name takes the selection as it is.
            IDefaulterRulesContainer rulesToConvert 
                = (templateName != null 
                    ? getSelectedRules(getAllowedActionClasses(), getTemplateType())
                    : getSelectedRules(null, null));
            // The shared converter writes the selected rules into the XML document.
            getRulesConverter().convertToXMLData(rulesToConvert, xmlData);
            return new SimpleXmlTemplate(getIncludeId(), templateName, xmlData);
        }
    
        public Object getTemplateType() {
            // Loading and saving both use the include id as the template type.
            return getIncludeId();
        }
        
        /**
         * Returns array of allowed Action classes.
         * @return array of allowed Action classes.
         */
        protected Object[] getAllowedActionClasses() {
            // Templates accept the same action classes as DEFAULT_ACTION_AUTHORIZER.
            return VDefaulterActionsPanel.ALLOWED_FOR_DEFAULTER_ACTION_CLASSES;
        }
        
        /**
         * Returns template selector.
         */
        protected ITemplateSelector getTemplateSelector() {
            return subRuleTemplateSelector_;
        }
    
        /**
         * Returns converter of rules container to and from XML.
         */
        protected IRulesContainerXmlConverter getRulesConverter() {
            // One shared converter instance is used for all conversions.
            return XMLDefaulterRulesContainerConverter.getSharedInstance();
        }
    
    
        protected AbstractDefaulterIncludeAction createIncludeAction(
            String resource, Object templateName, boolean isCached, boolean isConversionPerformed, 
            String description) {
    
            DefaulterIncludeAction includeAction = null;
            try {
                // Logs a DefaulterException and returns null, which setTemplate takes as a reason
                // to load nothing.
                includeAction = new DefaulterIncludeAction(resource, templateName, isCached, isConversionPerformed, description);
            } catch (DefaulterException e) {
                GlobalSystem.getLogFacility().error().write("Failed to create DefaulterIncludeAction: " + String.valueOf(e));
            }
            return includeAction;
        }    
    
        protected Object getIncludeId() {
            // Template type and XML root name for sub rules.
            return "DefaulterRules";
        }
    
    }


    /**
     * {@link VDefaulterRuleListEditorPanel} sub rule template selector 
     * that is capable to show confirmation popup on saving only a part
     * of the current rule. 
     */
    public abstract static class ValidatingTemplateSelector extends DefaultTemplateSelector {

        private static final long serialVersionUID = 1L;
        
        /**
         * Validator of editor, from which it is called.
         */
        protected IVValidateable validator_;

    
        public ValidatingTemplateSelector(String selectorId, IVValidateable validator) {
            // The selector id is passed on, with an empty string as the superclass's second
            // argument.
            super(selectorId, "");
            validator_ = validator;
        }

        protected String getTitleFromTemplate(Object titleObject) {
            // Dialog titles read "Rules" for any non-null template type and are blank otherwise.
            return (titleObject != null ? RULES_TITLE : "");
        }

        /**
         * Popup is allowed only if the validator (if any) reports valid data.
         */
        public boolean isPopupAllowed() {
            // A null validator always allows the popup; otherwise the editor's current data must
            // be valid.
            return (validator_ == null ? true : validator_.isValidData()); 
        }

        @Override
        protected VLoadTemplateDialog createLoadDialog() {
            // Load, save and manage dialogs all take their title from getTitleFromTemplate.
            return new VLoadTemplateDialog(getParentFrame()) {
                
                private static final long serialVersionUID = 1L;

                @Override
                protected String getTemplateTypeForTitle() {
                    return getTitleFromTemplate(acceptableTemplateType_);
                }
            };
        }
        
        /**
         * @return true if confirmation dialog should be shown on saving action, false otherwise
         */
        protected abstract boolean showConfirmDialog();
        
        protected abstract Component getParentComponent();
        
        @Override
        protected VSaveTemplateDialog createSaveDialog() {
            // Starts at OK so that the dialog is created when no confirmation is needed.
            int option = JOptionPane.OK_OPTION;
            if (showConfirmDialog()) {
                option = JOptionPane.showConfirmDialog(getParentComponent(), 
                            "Proceed saving only selected rules?", "Saving Partial Rule", JOptionPane.YES_NO_OPTION);
            }
            VSaveTemplateDialog saveDialog = null;
            // YES_OPTION and OK_OPTION share the same value in JOptionPane, so Yes proceeds. No or
            // closing returns a null dialog.
            if (option == JOptionPane.OK_OPTION) {
                saveDialog = new VSaveTemplateDialog(getParentFrame()) {
                    
                    private static final long serialVersionUID = 1L;

                    @Override
                    protected String getTemplateTypeForTitle() {
                        return getTitleFromTemplate(acceptableTemplateType_);
                    }
                    
                };
            }
            
            return saveDialog;
        }
        
        @Override
        protected VManageTemplatesDialog createManageDialog() {
            return new VManageTemplatesDialog(getParentFrame()) {
                
                private static final long serialVersionUID = 1L;

                @Override
                protected String getTemplateTypeForTitle() {
                    return getTitleFromTemplate(acceptableTemplateType_);
                }

            };
        }
        
    }


    /**
     * {@link VDefaulterRuleListEditorPanel} sub rule template selector 
     * that asks for confirmation when only the selected part of the rule is saved. 
     */
    protected class DefaulterTemplateSelector extends ValidatingTemplateSelector {

        private static final long serialVersionUID = 1L;
    
        public DefaulterTemplateSelector(String selectorId, IVValidateable validator) {
            super(selectorId, validator);
        }

        @Override
        protected boolean showConfirmDialog() {
            // Asks only when a node other than the root is selected, meaning just part of the rule
            // would be saved.
            return (!isWholeRuleSaved());
        }

        @Override
        protected Component getParentComponent() {
            // Confirmation dialogs are centred on this editor panel.
            return VDefaulterRuleListEditorPanel.this;
        }

    }


    /**
     * Returns newly constructed sub rule template selector.
     * @return newly constructed sub rule template selector
     */
    protected ITemplateSelector createSubTemplateSelector() {
        // The panel itself is the validator, so the template popup is blocked while the editor
        // holds invalid data.
        return new DefaulterTemplateSelector(
            SUBRULE_TEMPLATE_SELECTOR_ID, this);
    }

    /**
     * Returns newly constructed sub rule template consumer.
     * @return newly constructed sub rule template consumer
     */
    protected ITemplateConsumer createSubTemplateConsumer() {
        return new SubRuleTemplateConsumer();
    }

    /**
     * Returns the selector component of the sub rule template selector.
     * @return sub rule template selector component
     */
    protected Component getSubTemplateComponent() {
        ITemplateSelector selector = subRuleTemplateSelector_;
        // The selector builds the toolbar component bound to the sub rule consumer.
        return selector.getSelectorComponent(subRuleTemplateConsumer_);
    }


    protected HierarchyListener createHierarchyListener() {
        // Subclasses can override this to supply a listener with a different history key.
        return new HierarchyListener();
    }


    protected static class HierarchyListener implements java.awt.event.HierarchyListener {
        
        /**
         * Acts only on displayability changes of this editor. It restores settings when the editor
         * becomes displayable and saves them when it stops being displayable.
         */
        public void hierarchyChanged(HierarchyEvent e) {
            Object source = e.getSource();
            if (source instanceof VDefaulterRuleListEditorPanel
                && (e.getID() == HierarchyEvent.HIERARCHY_CHANGED)) {
                if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) == HierarchyEvent.DISPLAYABILITY_CHANGED) {
                    VDefaulterRuleListEditorPanel editor = (VDefaulterRuleListEditorPanel)source;
                    Object persistentInfoKey = getHistoryKey(editor);
                    // A null or empty key skips both saving and restoring.
                    if (persistentInfoKey != null && persistentInfoKey.toString().length() > 0) {
                        if (editor.isDisplayable()) {
                            editor.restoreSettings(persistentInfoKey);
                        } else {
                            editor.saveSettings(persistentInfoKey);
                        }
                    }
                }
            }
        }

        protected Object getHistoryKey(VDefaulterRuleListEditorPanel editor) {
            // The parent window's title is the key, so editors in windows with the same title
            // share settings.
            return VUtilityFunctions.getParentWindowTitle(editor);
        }
        
    }

    /**
     * Validates only the editor matching the selected node's kind. No selection, the root and else
     * containers count as valid.
     */
    protected boolean isValidCurrentEditor() {
        TreeNode selectedNode = rulesTreeTabbedPane_.getSelectedNode();
        boolean isValidCurrentEditor = true;

        if (selectedNode != null) {
            DefaultPage page = ((DefaultPage)(rulesTreeTabbedPane_.getModel().
                convertTreeModelNodeToPage(selectedNode))); 
            Object part = DefaulterPageId.getVisiblePart(page.getIdentifier());
            if (part instanceof IDefaulterRule) {
                isValidCurrentEditor = conditionsEditor_.isValidData();
            } else if (part instanceof IDefaulterAction) {
                if (part instanceof IComment) {
                    isValidCurrentEditor = commentEditor_.isValidData();
                } else {
                    isValidCurrentEditor = actionsEditor_.isValidData();
                }
            } else if (part instanceof IDefaulterCase) {
                isValidCurrentEditor = caseEditor_.isValidData();
            }
        }

        return isValidCurrentEditor;
    }

    /**
     * Depth-first, parent before children, including the start node itself when it is a switch
     * action.
     */
    private List<TreeNode> collectSwitchNodes(TreeNode parentNode) {
        List<TreeNode> nodes = new ArrayList<TreeNode>();
        
        IPage page = rulesTreeTabbedPaneModel_.convertTreeModelNodeToPage(parentNode);
        Object parentPart = DefaulterPageId.getVisiblePart(page.getIdentifier());
        
        if (parentPart instanceof DefaulterSwitchAction) {
            nodes.add(parentNode);
        }
        if (parentNode.getChildCount() > 0) {
            for (ISizedIterator iter = parentNode.getChildren(); iter.hasNext();) {
                TreeNode node = (TreeNode)iter.next();
                nodes.addAll(collectSwitchNodes(node));
            }
        }

        return nodes;
    }

    /**
     * Same walk as collectSwitchNodes, collecting if-else containers.
     */
    private List<TreeNode> collectElseContainers(TreeNode parentNode) {
        List<TreeNode> nodes = new ArrayList<TreeNode>();
        
        IPage page = rulesTreeTabbedPaneModel_.convertTreeModelNodeToPage(parentNode);
        Object parentPart = DefaulterPageId.getVisiblePart(page.getIdentifier());
        
        if (parentPart instanceof IDefaulterElseConstructionContainer) {
            nodes.add(parentNode);
        }
        if (parentNode.getChildCount() > 0) {
            for (ISizedIterator iter = parentNode.getChildren(); iter.hasNext();) {
                TreeNode node = (TreeNode)iter.next();
                nodes.addAll(collectElseContainers(node));
            }
        }

        return nodes;
    }

    private boolean validateSwitchActions() {
        TreeNode rootNode = rulesTreeTabbedPaneModel_.getRootNode();
        // Selecting the root first applies the current node's editor through the selection
        // listener, so the checks see the latest edits.
        revealNode(rootNode);
        List<TreeNode> switchNodes = collectSwitchNodes(rulesTreeTabbedPaneModel_.getRootNode());
        boolean result = true;
        // Stops at the first invalid switch, which has already shown its own error.
        for (TreeNode switchNode : switchNodes) {
            result = result && validateSwitchNode(switchNode);
            if (!result) {
                break;
            }
        }
        return result;
    }

    private boolean validateElseRules() {
        TreeNode rootNode = rulesTreeTabbedPaneModel_.getRootNode();
        revealNode(rootNode);
        List<TreeNode> elseContainers = collectElseContainers(rulesTreeTabbedPaneModel_.getRootNode());
        boolean result = true;
        // Stops at the first invalid block, which has already shown its own error.
        for (TreeNode elseNode : elseContainers) {
            result = result && validateElseBlock(elseNode);
            if (!result) {
                break;
            }
        }
        return result;
    }

    private boolean validateElseBlock(TreeNode node) {
        List<Pair<TreeNode, DefaulterRule>> conditions = getRulePairs(node);
        
        for (Pair<TreeNode, DefaulterRule> conditionPair : conditions) {
            TreeNode conditionNode = conditionPair.getFirst();
            boolean isUnconditional = (conditionPair.getSecond().getCondition() == null);
            // Example: a block [C1, U, C2] fails on U at index 1; [C1, C2, U] passes.
            if (isUnconditional 
                && (conditions.indexOf(conditionPair) != conditions.size() - 1)) {
                showValidationError(conditionNode, 
                    "Only the last Else rule in block may be unconditional");
                return false;
            }
        }    
        return true;
    }

    private boolean validateSwitchNode(TreeNode node) {
        List<Pair<TreeNode, IDefaulterCase>> cases = getCasePairs(node);
        // A switch with no case children fails at once.
        if (cases.size() < 1) {
            showValidationError(node, "Switch action should have Cases");
            return false;
        }

        DefaulterSwitchAction switchAction 
            = ((DefaulterSwitchAction)(DefaulterPageId.getVisiblePart(
                rulesTreeTabbedPaneModel_.convertTreeModelNodeToPage(node).getIdentifier())));
        String referenceFieldName = null;
        int fieldType = 0;
        // Without a value provider the field id stays null, and the lookup is expected to find no
        // metadata, so value checks are skipped.
        if (switchAction.getValueProvider() != null) {
            referenceFieldName = switchAction.getValueProvider().getFieldId();
        }
        BaseFieldMetaData fieldMetaData 
            = (BaseFieldMetaData)fieldsMetaData_.getFieldMetaDataById(referenceFieldName);
        if (fieldMetaData != null) {
            fieldType = fieldMetaData.getType();
        }
        
        List<IDefaulterCase> correctCases = new ArrayList<IDefaulterCase>(cases.size());
        for (Pair<TreeNode, IDefaulterCase> casePair : cases) {
            TreeNode caseNode = casePair.getFirst();
            IDefaulterCase theCase = casePair.getSecond();
            // List.contains uses the cases' equals, so two cases that compare equal are reported
            // as duplicates on the second one.
            if (correctCases.contains(theCase)) {
                showValidationError(caseNode, "Switch action can't contain two equal Cases");
                return false;
            }
            correctCases.add(theCase);
            boolean isUnconditional 
            	= (theCase.getType() == CaseType.Unconditional); 
            // Only the last case may be unconditional. Example: cases [U, A] fail on U.
            if (isUnconditional 
                && (cases.indexOf(casePair) != cases.size() - 1)) {
                showValidationError(caseNode, "Only the last Case in Switch may be unconditional");
                return false;
            }
            
            // Each value of a conditional case is checked against the field's possible values and
            // validation, with the value list joined by the given separators.
            if ((fieldMetaData != null) && !isUnconditional) {
	            for (String equalsValue : theCase.getValues()) {
	                try {
	                	String possibleValuesString 
	                		= UtilityFunctions.objectArrayToString(fieldMetaData.getValueArray(),
	                		"|", false, "||");
	                    if (!new Value(equalsValue, fieldType).isValid(possibleValuesString, 
	                    	fieldMetaData.getValidation())) {
	                        throw new Exception();
	                    }
	                } catch (Exception e) {
	                    boolean singleValue = (theCase.getType() == CaseType.SingleValue);
	                    showValidationError(caseNode, "Case value" + (singleValue ? " is" : "s are") 
	                        + " not applicable for the field " 
	                        + "\"" + fieldMetaData.getIdentifier() + "\"");
	                    return false;
	                }
	            }
            }
        }

        return true;
    }

    private List<Pair<TreeNode, IDefaulterCase>> getCasePairs(TreeNode parentNode) {
        List<Pair<TreeNode, IDefaulterCase>> cases 
        	= new ArrayList<Pair<TreeNode, IDefaulterCase>>(parentNode.getChildCount());
        // Keeps only case children, in tree order, each paired with its node.
        for (ISizedIterator iter = parentNode.getChildren(); iter.hasNext();) {
            TreeNode node = (TreeNode)iter.next();
            Object part = DefaulterPageId.getVisiblePart(
                rulesTreeTabbedPaneModel_.convertTreeModelNodeToPage(node).getIdentifier());
            if (part instanceof IDefaulterCase) {
                cases.add(new Pair<TreeNode, IDefaulterCase>(
                	node, (IDefaulterCase)part));
            }
        }
        return cases;
    }

    private List<Pair<TreeNode, DefaulterRule>> getRulePairs(TreeNode parentNode) {
        List<Pair<TreeNode, DefaulterRule>> rules 
        	= new ArrayList<Pair<TreeNode, DefaulterRule>>(parentNode.getChildCount());
        // Keeps only concrete DefaulterRule children, in tree order, each paired with its node.
        for (ISizedIterator iter = parentNode.getChildren(); iter.hasNext();) {
            TreeNode node = (TreeNode)iter.next();
            Object part = DefaulterPageId.getVisiblePart(
                rulesTreeTabbedPaneModel_.convertTreeModelNodeToPage(node).getIdentifier());
            if (part instanceof DefaulterRule) {
                rules.add(new Pair<TreeNode, DefaulterRule>(
                	node, (DefaulterRule)part));
            }
        }
        return rules;
    }

    private boolean hasOtherUnconditionalElse(TreeNode selectedNode) {
        List<Pair<TreeNode, DefaulterRule>> conditions = getRulePairs(selectedNode.getParent());
        boolean hasOtherUnconditionalElse = false;
        for (Pair<TreeNode, DefaulterRule> conditionPair : conditions) {
            // The selected node is compared by identity so that its own unconditional state does
            // not count against it.
            if ((conditionPair.getSecond() != null) 
                && (conditionPair.getSecond().getCondition() == null) 
                && (selectedNode != conditionPair.getFirst())) {
                hasOtherUnconditionalElse = true;
                break;
            }
        }
        return hasOtherUnconditionalElse;
    }

    private boolean hasOtherUnconditionalCase(TreeNode selectedNode) {
        List<Pair<TreeNode, IDefaulterCase>> cases = getCasePairs(selectedNode.getParent());
        boolean hasOtherUnconditionalCase = false;
        for (Pair<TreeNode, IDefaulterCase> caseNodePair : cases) {
            // Same identity check as hasOtherUnconditionalElse, counting unconditional cases.
            if ((caseNodePair.getSecond() != null) 
                && (caseNodePair.getSecond().getType() == CaseType.Unconditional) 
                && (selectedNode != caseNodePair.getFirst())) {
                hasOtherUnconditionalCase = true;
                break;
            }
        }
        return hasOtherUnconditionalCase;
    }

    private void removeChildPages(TreeNode parentNode) {
        // All child paths are collected first, so removing pages does not disturb the iteration
        // over the same children.
        TreePath[] childPathes = new TreePath[parentNode.getChildCount()];
        
        int i = 0;
        for (ISizedIterator iter = parentNode.getChildren(); iter.hasNext();) {
            TreeNode child = (TreeNode)iter.next();
            childPathes[i] = new TreePath(child.getPathInclusive());
            i++;
        }

        for (TreePath path : childPathes) {
            // Each child page is removed through its logical identifier path.
            rulesTreeTabbedPane_.removePage(getItemPath(path));
        }
    }

    private void showValidationError(TreeNode node, String message) {
        // The failing node is selected and scrolled into view before the modal error appears.
        revealNode(node);
        JOptionPane.showMessageDialog(VUtilityFunctions.getParentDialog(this), message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    private void revealNode(TreeNode node) {
        TreeNode[] path = node.getPathInclusive();
        TreePath newSelectionPath = new TreePath(path);
        // Selecting also fires the selection listener, which applies the editor of the node being
        // left.
        rulesTreeTabbedPane_.setSelectionPath(newSelectionPath);
        rulesTreeTabbedPane_.getTabTree().scrollPathToVisible(newSelectionPath);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValidData() {
        // Checks run in order and stop at the first failure: the current editor, then switches,
        // then else blocks.
        if (!isValidCurrentEditor()) {
            return false;
        }
        if (!validateSwitchActions()) {
            return false;
        }
        if (!validateElseRules()) {
            return false;
        }
        return true;
    }

    /**
     * @return rules validator, created on first use
     */
    public IRuleValidator getRuleValidator() {
        // Created on first use and then reused, so its error state reflects the most recent
        // validation call.
        if (ruleValidator_ == null) {
            ruleValidator_ = createRuleValidator();
        }
        return ruleValidator_;
    }

	/**
	 * @return newly created rules validator
	 */
	protected IRuleValidator createRuleValidator() {
		// Subclasses can override this to validate with their own rules.
		return new VDefaulterRuleValidator(fieldsMetaData_);
	}

	private void expandRootChildren() {
		JTree tree = rulesTreeTabbedPane_.getTabTree();
		Object root = tree.getModel().getRoot();
		int cnt = tree.getModel().getChildCount(root);
		// Expands each top-level node by one level, using paths of length two from the tree
		// model's root.
		for (int i = 0; i < cnt; i++) {
			Object child = tree.getModel().getChild(root, i);
			tree.expandPath(new TreePath(new Object[] { root, child }));
		}		
	}

}
