/*
 * Shows a dialog where the user sets the criteria for selecting tree nodes: one aggregation level
 * from the caller's list of level names, a substring to look for, case matching, a "follow
 * selection" flag, and a scope of either the whole tree or the selected subtrees. The constructor
 * builds the components in jbInit, fills and wires them in init, and then assigns the history name
 * and mnemonics before packing. On OK, doWhenOK copies the widget state into an
 * RPTTreeSelectionSettings held in selectionSettings_, and on Cancel doWhenCancel clears it; the
 * caller reads the result through getTreeSelectionSettings. A non-null selectionSettings_, whether
 * set by setTreeSelectionSettings or left by a previous OK, makes restoreSettings skip the stored
 * preferences. saveSettings and restoreSettings keep scope, case, follow and level in
 * UserPreferences, under keys mostly built from the dialog title.
 */
package com.zalrizo.report.view.util.basetree;

import com.zalrizo.util.UserPreferences;
import com.zalrizo.view.PresentationListCellRenderer;
import com.zalrizo.view.VAbstractOKCancelContainerDialog;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VHistComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.beans.Beans;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * This class implements a dialog box for selecting nodes in tree.
 * Nodes are selected according to aggregation level and whether a
 * node's title contains (matches the case) a given substring
 */

public class RPTVSelectOnLevelDialog extends VAbstractOKCancelContainerDialog
{
    private static final long serialVersionUID = 1L;

    //////////////////////////////////////
    //    Public constants              //
    //////////////////////////////////////

	public static final String SCOPE_HISTORY_KEY        =  "RPTVSelectOnLevelDialog_scope";    //user preference constants
	/**
	 * Each postfix is appended to getTitle() to form a per-title preference key; for example,
	 * title "tst" gives "tst_case". SCOPE_HISTORY_KEY has no title part, so every instance of this
	 * dialog reads and writes the same scope entry.
	 */
	public static final String CASE_HISTORY_POSTFIX          =  "_case";
	public static final String LEVEL_HISTORY_POSTFIX         =  "_level";
	/**
	 * Used only as the suffix of the substring combo box's history name, not as a UserPreferences
	 * key in this class.
	 */
	public static final String NODE_NAMES_HISTORY_POSTFIX    =  "_nodeNames";
	public static final String FOLLOW_UPDATES_HISTORY_POSTFIX =  "_followUpdates";


    //////////////////////////////////////
    //    Data members                  //
    //////////////////////////////////////

    Object[] levelNames_;

    //return value of the dialog
    RPTTreeSelectionSettings selectionSettings_ = null;


    //vars for Jbuilder
    Border mainBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
    /**
     * optionsBorder goes on sensPanel, which holds the two check boxes, and scopeBorder goes on
     * scopePanel, which holds the radio buttons.
     */
    Border optionsBorder = BorderFactory.createCompoundBorder(
                           BorderFactory.createTitledBorder("Options"),
                           BorderFactory.createEmptyBorder(0,5,5,5));
    Border scopeBorder = BorderFactory.createCompoundBorder(
                         BorderFactory.createTitledBorder("Scope"),
                         BorderFactory.createEmptyBorder(0,5,5,5));

    /**
     * The group makes the two scope radio buttons mutually exclusive; the buttons are added in
     * init, because they do not exist until jbInit has run.
     */
    ButtonGroup scopeGroup = new ButtonGroup();

    JPanel mainPanel ;
    BorderLayout mainBorderLayout;
    JPanel centerPanel;
    JPanel southPanel;
    FlowLayout southFlowLayout;
    JPanel buttonsPanel;
    GridLayout buttonsGridLayout;
    JPanel comboPanel;
    BorderLayout centerBorderLayout;
    GridLayout comboGridLayout;
    JPanel levelPanel;
    JPanel nodePanel;
    BorderLayout levelBorderLayout;
    BorderLayout nodeBorderLayout;
    JLabel levelLabel;
    VComboBox levelComboBox;
    VHistComboBox substringComboBox;
    JLabel nodeLabel;
    JPanel optionPanel;
    GridLayout optionGridLayout;
    JPanel scopePanel;
    JPanel sensPanel;
    GridLayout scopeGridLayout;
    JRadioButton wholeTreeRadioButton;
    JRadioButton subtreeRadioButton;
    JCheckBox caseCheckBox;
    JCheckBox followUpdatesCheckBox;
    GridLayout sensGridLayout;

    //////////////////////////////////////
    //    Public methods                //
    //////////////////////////////////////


    public RPTVSelectOnLevelDialog(Object[] levelNames, Frame parent, String title, boolean modal)
    {
        super(parent, title, modal);
        // Stored before jbInit and init run, because init reads it to fill the level combo box.
        levelNames_ = levelNames;
        try
        {
            // The order matters: jbInit creates every component, and init, the history name and
            // createShortcuts all use those components. Any exception is only printed, so the
            // constructor still returns a dialog that may be only partly built.
            jbInit();
            init();
            // The history name comes from the title; for example, title "tst" gives
            // "tst_nodeNames".
            substringComboBox.setHistoryName(getTitle()+NODE_NAMES_HISTORY_POSTFIX);
            // Runs after jbInit, so its 'l' mnemonic replaces the 'L' that jbInit set on
            // nodeLabel.
            createShortcuts();
            // pack runs after all components are added so the window is sized to fit them; the
            // size is then fixed.
            pack();
            setResizable(false);
            levelComboBox.grabFocus();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Groups the scope buttons and fills the level combo box with levelNames_ in array order, so a
     * combo index equals the index into the caller's array; the first level starts selected.
     */
    void init(){
        scopeGroup.add(wholeTreeRadioButton);
        scopeGroup.add(subtreeRadioButton);
        // With null selection disallowed, getLevelIndex is meant to point at one of the supplied
        // level names.
        levelComboBox.setNullSelectionAllowed(false);
        levelComboBox.removeAllItems();
        for(int i=0; i<levelNames_.length; i++){
            levelComboBox.addItem(levelNames_[i]);
        }
        levelComboBox.setSelectedIndex(0);
        levelComboBox.setRenderer(new PresentationListCellRenderer());
    }


    void jbInit() throws Exception
    {
        // Each component and layout is created by class name through this class's loader. All of
        // them must exist before the layout and add calls below, which refer to every field.
        mainPanel = (JPanel)Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
        mainBorderLayout = (BorderLayout)Beans.instantiate(getClass().getClassLoader(), BorderLayout.class.getName());
        centerPanel = (JPanel)Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
        southPanel = (JPanel)Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
        southFlowLayout = (FlowLayout)Beans.instantiate(getClass().getClassLoader(), FlowLayout.class.getName());
        buttonsPanel = (JPanel)Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
        buttonsGridLayout = (GridLayout)Beans.instantiate(getClass().getClassLoader(), GridLayout.class.getName());
        comboPanel = (JPanel)Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
        centerBorderLayout = (BorderLayout)Beans.instantiate(getClass().getClassLoader(), BorderLayout.class.getName());
        comboGridLayout = (GridLayout)Beans.instantiate(getClass().getClassLoader(), GridLayout.class.getName());
        levelPanel = (JPanel)Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
        nodePanel = (JPanel)Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
        levelBorderLayout = (BorderLayout)Beans.instantiate(getClass().getClassLoader(), BorderLayout.class.getName());
        nodeBorderLayout = (BorderLayout)Beans.instantiate(getClass().getClassLoader(), BorderLayout.class.getName());
        levelLabel = (JLabel)Beans.instantiate(getClass().getClassLoader(), JLabel.class.getName());
        levelComboBox = (VComboBox)Beans.instantiate(getClass().getClassLoader(), VComboBox.class.getName());
        substringComboBox = (VHistComboBox)Beans.instantiate(getClass().getClassLoader(), VHistComboBox.class.getName());
        nodeLabel = (JLabel)Beans.instantiate(getClass().getClassLoader(), JLabel.class.getName());
        optionPanel = (JPanel)Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
        optionGridLayout = (GridLayout)Beans.instantiate(getClass().getClassLoader(), GridLayout.class.getName());
        scopePanel = (JPanel)Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
        sensPanel = (JPanel)Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
        scopeGridLayout = (GridLayout)Beans.instantiate(getClass().getClassLoader(), GridLayout.class.getName());
        wholeTreeRadioButton = (JRadioButton)Beans.instantiate(getClass().getClassLoader(), JRadioButton.class.getName());
        subtreeRadioButton = (JRadioButton)Beans.instantiate(getClass().getClassLoader(), JRadioButton.class.getName());
        caseCheckBox = (JCheckBox)Beans.instantiate(getClass().getClassLoader(), JCheckBox.class.getName());
        followUpdatesCheckBox = (JCheckBox)Beans.instantiate(getClass().getClassLoader(), JCheckBox.class.getName());
        sensGridLayout = (GridLayout)Beans.instantiate(getClass().getClassLoader(), GridLayout.class.getName());
        mainPanel.setLayout(mainBorderLayout);
        mainPanel.setBorder(mainBorder);
        mainBorderLayout.setVgap(5);
        mainBorderLayout.setHgap(5);
        centerPanel.setLayout(centerBorderLayout);
        southFlowLayout.setVgap(0);
        buttonsPanel.setLayout(buttonsGridLayout);
        buttonsGridLayout.setHgap(5);
        centerBorderLayout.setVgap(3);
        // Two rows, one column: the level row sits above the "Look for" row.
        comboGridLayout.setRows(2);
        comboGridLayout.setColumns(1);
        comboGridLayout.setVgap(5);
        levelBorderLayout.setHgap(5);

        levelLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        levelLabel.setLabelFor(levelComboBox);
        levelLabel.setText("Level: ");
        nodeBorderLayout.setHgap(5);
        // Right-aligns "Look for:" next to its combo box.
        nodeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        nodeLabel.setText("Look for:");
        nodeLabel.setLabelFor(substringComboBox);
        nodeLabel.setDisplayedMnemonic('L');
        // Gives "Level: " the same preferred width as "Look for:", so both combo boxes start at
        // the same horizontal position.
        levelLabel.setPreferredSize(nodeLabel.getPreferredSize());
        optionGridLayout.setHgap(5);
        scopePanel.setBorder(scopeBorder);
        sensPanel.setBorder(optionsBorder);
        sensPanel.setLayout(sensGridLayout);
        scopeGridLayout.setRows(2);
        scopeGridLayout.setColumns(1);
        wholeTreeRadioButton.setText("Whole tree");
        subtreeRadioButton.setText("Selected subtrees");
        // The default scope is the selected subtrees; restoreSettings or setTreeSelectionSettings
        // may change it later.
        subtreeRadioButton.setSelected(true);
        caseCheckBox.setText("Match case");
        followUpdatesCheckBox.setText("Follow selection");
        sensGridLayout.setRows(2);
        sensGridLayout.setColumns(1);
        scopePanel.setLayout(scopeGridLayout);
        // Two columns: the scope group on the left and the options group on the right.
        optionGridLayout.setColumns(2);
        optionPanel.setLayout(optionGridLayout);
        nodePanel.setLayout(nodeBorderLayout);
        levelPanel.setLayout(levelBorderLayout);
        comboPanel.setLayout(comboGridLayout);
        southFlowLayout.setHgap(0);
        southPanel.setLayout(southFlowLayout);
        // The panel tree built here is mainPanel holding centerPanel (the combo rows on top, the
        // option groups below) and southPanel holding buttonsPanel.
        getContentPane().add(mainPanel);
        mainPanel.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(comboPanel, BorderLayout.NORTH);
        comboPanel.add(levelPanel, null);
        levelPanel.add(levelLabel, BorderLayout.WEST);
        levelPanel.add(levelComboBox, BorderLayout.CENTER);
        comboPanel.add(nodePanel, null);
        nodePanel.add(substringComboBox, BorderLayout.CENTER);
        nodePanel.add(nodeLabel, BorderLayout.WEST);
        centerPanel.add(optionPanel, BorderLayout.SOUTH);
        optionPanel.add(scopePanel, null);
        scopePanel.add(wholeTreeRadioButton, null);
        scopePanel.add(subtreeRadioButton, null);
        optionPanel.add(sensPanel, null);
        sensPanel.add(caseCheckBox, null);
        sensPanel.add(followUpdatesCheckBox, null);
        mainPanel.add(southPanel, BorderLayout.SOUTH);
        southPanel.add(buttonsPanel, null);
    }


    /**
     * These mnemonics are applied after jbInit, and the 'l' here overrides the earlier one on
     * nodeLabel.
     */
    protected void createShortcuts(){
        nodeLabel.setDisplayedMnemonic('l');
        levelLabel.setDisplayedMnemonic('n');
        caseCheckBox.setMnemonic('s');
        wholeTreeRadioButton.setMnemonic('w');
        subtreeRadioButton.setMnemonic('e');
    }

    //////////////////////////////////////
    //    Overriden methods             //
    //////////////////////////////////////

    /**
     * This override creates a new selection settings object before
     * calling superclass doWhenOK()
     */
    protected void doWhenOK(){
        // Takes a snapshot of the widgets at the moment OK is pressed. The constructor arguments
        // are, in order, the level index, the substring, match case, follow updates and subtree
        // scope.
        selectionSettings_ =
            new RPTTreeSelectionSettings(
                                                        getLevelIndex(),
                                                        getSubstringToLookFor(),
                                                        isMatchCase(),
                                                        isFollowUpdates(),
                                                        isSelectedSubtreesChecked());
        // The field is set before the superclass handling runs, so any code it triggers already
        // sees the new settings.
        super.doWhenOK();
    }


    /**
     * This override sets the return value to null, and
     * then calls superclass doWhenCancel()
     */
    protected void doWhenCancel(){
        // A null result is how callers of getTreeSelectionSettings tell that the dialog was
        // canceled.
        selectionSettings_ = null;
        super.doWhenCancel();
    }


    //////////////////////////////////////
    //    Accessors                     //
    //////////////////////////////////////


    /**
     * Returns the integer index of the selected item in the levels combo box.
     */
    public int getLevelIndex(){
        return levelComboBox.getSelectedIndex();
    }


    /**
     * Returns value in the text field of the substring combo box.
     * Case of the returned value is not altered in any way
     */
    public String getSubstringToLookFor(){
        // The text is returned exactly as typed; an empty field gives whatever
        // VHistComboBox.getText returns for it.
        return substringComboBox.getText();
    }


    /**
     * Indicates if the the matching should be case-sensitive or not
     * @return true if matching is case-sensitive
     *         false if matching is case-insensitive
     */
    public boolean isMatchCase(){
        return caseCheckBox.isSelected();
    }

    /**
     * Indicates whether only selected subtrees in target instance
     * should be searched, or the entire instance tree
     * @return  true if only selected subtrees should be searched
     *          false if entire tree should be searched
     */

    public boolean isSelectedSubtreesChecked(){
        // Because both buttons share scopeGroup, false here means "Whole tree" is selected.
        return subtreeRadioButton.isSelected();
    }

    /**
     * Indicates whether the "Follow selection" option is checked
     */
    public boolean isFollowUpdates(){
        return followUpdatesCheckBox.isSelected();
    }


    /**
     * Returns an object containing info about requested selection,
     * or null if dialog was canceled
     */
    public RPTTreeSelectionSettings getTreeSelectionSettings(){
        // Returns null before OK is pressed and after Cancel, unless setTreeSelectionSettings
        // stored an object first.
        return selectionSettings_;
    }


    /**
     * A null argument is ignored and leaves every widget unchanged. Otherwise the widgets are
     * pre-filled and the object is kept, which makes restoreSettings skip the preferences and lets
     * getTreeSelectionSettings return it until OK or Cancel replaces it. For example, with three
     * levels, an index of 5 leaves the level combo as it was, while the other fields are still
     * applied.
     */
    public void setTreeSelectionSettings(RPTTreeSelectionSettings selectionSettings){
        if (selectionSettings != null){
            if(selectionSettings.getLevelIndex() < levelComboBox.getItemCount()){
                //if the level index is not less than the number of level names in this
                //dialog, skip the level index (and level combo settings)
                levelComboBox.setSelectedIndex(selectionSettings.getLevelIndex());
            }
            substringComboBox.setText(selectionSettings.getSubstringToLookFor());
            caseCheckBox.setSelected(selectionSettings.isMatchCase());
            followUpdatesCheckBox.setSelected(selectionSettings.isFollowUpdates());
            // Both buttons are set explicitly, and the group keeps exactly one of them selected.
            subtreeRadioButton.setSelected(selectionSettings.isSelectedSubtreesChecked());
            wholeTreeRadioButton.setSelected(!selectionSettings.isSelectedSubtreesChecked());
            selectionSettings_ = selectionSettings;

        }
    }


    //////////////////////////////////////
    //    Protected methods             //
    //////////////////////////////////////


    protected void saveSettings()
    {
        //preferences to save the value of scope button
        UserPreferences.getInstance().put(SCOPE_HISTORY_KEY, new Integer((wholeTreeRadioButton.isSelected() ? 1 : 2)));
        // These three keys include the title, so dialogs with different titles keep separate case,
        // follow and level preferences. Scope is saved as 1 for "Whole tree" and 2 for "Selected
        // subtrees".
        UserPreferences.getInstance().putBoolean(getTitle()+CASE_HISTORY_POSTFIX, caseCheckBox.isSelected());
        UserPreferences.getInstance().putBoolean(getTitle()+FOLLOW_UPDATES_HISTORY_POSTFIX, followUpdatesCheckBox.isSelected());
        UserPreferences.getInstance().putInt(getTitle()+LEVEL_HISTORY_POSTFIX, levelComboBox.getSelectedIndex());
	}

    protected void restoreSettings()
    {
        //If selectionSettings have been set for the object before
        //calling this method, then do not restore any prior settings
        //from user preferences.
        if (selectionSettings_ == null){
            // The value is read back as the Integer written by saveSettings. If no entry exists, 0
            // is used and falls to default, which keeps the scope set earlier ("Selected subtrees"
            // from jbInit).
            Integer historySelection = (Integer)UserPreferences.getInstance().get(SCOPE_HISTORY_KEY);
            switch(historySelection != null ? historySelection.intValue() :0){
                case 1: wholeTreeRadioButton.setSelected(true);break;
                case 2: subtreeRadioButton.setSelected(true);break;
                default:break;
            }
            caseCheckBox.setSelected(UserPreferences.getInstance().getBoolean(getTitle()+CASE_HISTORY_POSTFIX, false));
            followUpdatesCheckBox.setSelected(UserPreferences.getInstance().getBoolean(getTitle()+FOLLOW_UPDATES_HISTORY_POSTFIX, false));
            // A stored level is applied only if it is below the current item count; for example, a
            // saved 4 with three levels leaves the selection unchanged. A missing entry gives 0,
            // the first level.
            int level = UserPreferences.getInstance().getInt(getTitle()+LEVEL_HISTORY_POSTFIX, 0);
            if (level < levelComboBox.getModel().getSize()){
                levelComboBox.setSelectedIndex(level);
            }
        }
	}


    /**
     * Returns a new empty panel and stores it in mainPanel; jbInit assigns mainPanel its own
     * instance whenever it runs.
     */
    protected Component createContentComponent(){
        mainPanel = new JPanel();
        return mainPanel;
    }


    //////////////////////////////////////
    //    Main method for testing       //
    //////////////////////////////////////
    public static void main(String[] args) throws Exception{

        // A manual test: uses the platform look and feel, three sample levels, no parent frame and
        // a modal dialog titled "tst".
        UIManager.setLookAndFeel(
        UIManager.getSystemLookAndFeelClassName());

        String[] levelNames = {"l1", "l2", "l3"};
        RPTVSelectOnLevelDialog dialog = new RPTVSelectOnLevelDialog(levelNames, null, "tst", true);

        dialog.showModal();
        // Exits the JVM once showModal returns, so that no Swing thread keeps the test program
        // running.
        System.exit(0);
    }
}
