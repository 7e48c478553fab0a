package com.zalrizo.report.view.util.tree;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.RPTHeaderDescription;
import com.zalrizo.report.view.util.RPTVViewHeader;
import com.zalrizo.report.view.util.table.IRPTRowHeaderTableModel;
import com.zalrizo.util.TreeNode;
import com.zalrizo.view.RowFilterTableModel;
import com.zalrizo.view.VNonEditableTextField;
import com.zalrizo.view.VRiseButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableModel;

/**
 * RPTVBaseTreePanelHeader. <TT>RPTVBaseTreePanelHeader</TT>, as the name says, has a
 * header bar for a base tree panel(<TT>RPTVBaseTreePanel</TT>). This header
 * bar contains two buttons, navigating to other levels of hierarchycal data
 * structure, and a textfield indicating the path to the currently selected node.
 *
 * @see RPTVBaseTreePanel
 * @see RPTVViewHeader
 */
public class RPTVBaseTreePanelHeader extends RPTVViewHeader {

    // panel that contains header contents
    protected JPanel contentPanel_;
    
    // button to navigate to upper level
    protected AbstractButton levelUpButton_;

    // button to navigate to lower level
    protected AbstractButton levelDownButton_;    

    // label that displays path to current node    
    protected JTextField pathLabel_;
    
    // whether the tree was empty before latest content update
    private boolean wasTreeEmpty_ = true;
    
    // whether bottom level node is selected
    private boolean isBottomLevelSelected_ = false;

    /**
     * Constructor. Creates a <TT>RPTVBaseTreePanelHeader</TT> for a base tree panel.
     *
     * @param icon - icon to be displayed on the left side of the header content panel.
     * @param view - view associated with this header.
     */
    public RPTVBaseTreePanelHeader(Icon icon, IRPTView view) {
        super(icon, view);
    }

    /**
     * update label appearance based on active status
     */
    @Override
    protected void updateActiveStatus() {
        super.updateActiveStatus();

        if (isActive()) {
            contentPanel_.setForeground(activeForeground_);
            levelUpButton_.setForeground(activeForeground_);
            levelDownButton_.setForeground(activeForeground_);
            pathLabel_.setForeground(activeForeground_);
        } else {
            contentPanel_.setForeground(inactiveForeground_);
            levelUpButton_.setForeground(inactiveForeground_);
            levelDownButton_.setForeground(inactiveForeground_);
            pathLabel_.setForeground(inactiveForeground_);
        }
    }

    /**
     * prepares UI components needed by the panel
     */
    @Override
    protected void prepare() {
        // The content panel, both buttons and the path label are built before super.prepare(),
        // because updateActiveStatus() dereferences all four fields and would throw if it ran
        // while any of them was still null.
        contentPanel_ = new JPanel(new BorderLayout());
        contentPanel_.setOpaque(false);

        // Building the buttons calls getBaseTreePanel(), so the associated view must already be an
        // RPTBaseTreeView here, or the cast throws ClassCastException.
        levelUpButton_ = createLevelUpButton();
        levelDownButton_ = createLevelDownButton();

        pathLabel_ = new VNonEditableTextField();

        super.prepare();

        // combined levelup and leveldown button panel
        JPanel navigationPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));

        navigationPanel.setOpaque(false);
        navigationPanel.setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 0));

        navigationPanel.add(levelUpButton_);
        navigationPanel.add(levelDownButton_);

        // pathLabeland button panel must be done separately,
        // so that it can have custom margins
        JPanel pathPanel = new JPanel(new BorderLayout());
        pathPanel.setOpaque(false);
        pathPanel.setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 0));

        pathPanel.add(pathLabel_, BorderLayout.CENTER);

        contentPanel_.add(pathPanel, BorderLayout.CENTER);
        contentPanel_.add(navigationPanel, BorderLayout.EAST);

        setContentComponent(contentPanel_);

        prepareTreePanelListeners();
    }

    /**
     * registers the listeners on the tree panel's models
     */
    protected void prepareTreePanelListeners() {
        // listener for the table model
        TableModelListener tml = createTableModelListener();

        IRPTRowHeaderTableModel rht = getBaseTreePanel().getModel().
                getTableModel();
        // The same listener goes on both the filtered model and its source, so the "shown/all"
        // counts refresh when either changes. One change may then fire tableChanged twice, which
        // only recomputes the same texts.
        rht.addTableModelListener(tml);
        rht.getRowFilterModel().getSourceModel().addTableModelListener(tml);

        // listener for the table selection model
        ListSelectionListener lsl = createTableSelectionListener();

        getBaseTreePanel().getTable().getSelectionModel().addListSelectionListener(lsl);

        // listener for the tree selection model
        TreeSelectionListener tsl = createTreeSelectionListener();

        getBaseTreePanel().getTree().getSelectionModel().addTreeSelectionListener(tsl);
    }

    /**
     * creates listener for table model changes
     */
    protected TableModelListener createTableModelListener() {
        return new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                // changes to table needs to be applied to the path label
                // refreshes even if its string value wasn't changed, since the
                // tooltip needs to be changed too.
                setPathLabelTexts(generateTextsForPathLabel());

                // changes to the table needs to be applied to up/down buttons.
                // only when the tree switches between empty and non-empty.
                if ((wasTreeEmpty_ && !isTreeEmpty()) ||
                        (!wasTreeEmpty_ && isTreeEmpty())) {
                    updateActionsState();
                    wasTreeEmpty_ = isTreeEmpty();
                }
            }
        };
    }

    /**
     * creates listener for table selection changes
     */
    protected ListSelectionListener createTableSelectionListener() {
        return new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // changes to table selection needs to be applied to the path label.
                // refreshes even if its string value wasn't changed, since the
                // tooltip needs to be changed too.
                setPathLabelTexts(generateTextsForPathLabel());

                // changes to table selection needs to be applied to the
                // leveldown action
                Action ldAction = getBaseTreePanel().treeActionSet_.
                        getLevelDownAction();

                // This reuses isBottomLevelSelected_ as cached by the last updateActionsState()
                // call instead of recomputing the level, so it is only as current as the last tree
                // selection or content update.
                ldAction.setEnabled(!isBottomLevelSelected_ &&
                        getBaseTreePanel().canDrillDown());
            }
        };
    }

    /**
     * creates listener for tree selection changes
     */
    protected TreeSelectionListener createTreeSelectionListener() {
        return new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // changes to tree selection needs to be applied to the buttons.
                // all the checks are delegated there.
                updateActionsState();
            }
        };
    }

    // creates level up button
    protected AbstractButton createLevelUpButton() {
        VRiseButton button = new VRiseButton();
        button.setAction(getBaseTreePanel().treeActionSet_.getLevelUpAction());
        button.setOpaque(false);
        button.setPreferredSize(new Dimension(20, 20));

        return button;
    }

    // creates level down button
    protected AbstractButton createLevelDownButton() {
        VRiseButton button = new VRiseButton();
        button.setAction(getBaseTreePanel().treeActionSet_.
                getLevelDownAction());
        button.setOpaque(false);
        button.setPreferredSize(new Dimension(20, 20));

        return button;
    }
    
    
    /*
    *  bunch of checks need to be made at several places. so here's to check them in one place.
    */
    
    // check if the tree is empty
    private boolean isTreeEmpty() {
        IRPTTreePanelModel panelModel = getBaseTreePanel().getModel();
        // The root must be a TreeNode, or the cast throws. A root without children counts as an
        // empty tree.
        return ((TreeNode)panelModel.
                    getTreeModel().getRoot()).isLeaf();
    }
    
    // update enablements on up/down tree action
    protected void updateActionsState() {
        Action uAction = getBaseTreePanel().treeActionSet_.getLevelUpAction();
        Action dAction = getBaseTreePanel().treeActionSet_.getLevelDownAction();

        // -1 means no level is selected.
        // if table contains nothing, selected level number is not
        // considered.
        int level = getBaseTreePanel().getTree().getSelectedLevelNumber(false);
        Object[] allLevels = getBaseTreePanel().getAllLevelIdentifiers();
        
        int levelCount = allLevels != null ? allLevels.length : 0;

        // When no level is selected (-1), when there are no level identifiers, or when the tree is
        // empty, both actions are disabled. In that case isBottomLevelSelected_ keeps its previous
        // value.
        if (levelCount > 0 && level != -1 && !isTreeEmpty()) {
            // Level 0 is the top, so only deeper levels can go up.
            uAction.setEnabled(level > 0);

            // With 3 level identifiers, levels 0 to 2 may drill down, and level 3 or higher counts
            // as bottom.
            isBottomLevelSelected_ = (level >= levelCount);
            dAction.setEnabled(!isBottomLevelSelected_
                    && getBaseTreePanel().canDrillDown());
        } else {
            uAction.setEnabled(false);
            dAction.setEnabled(false);
        }
    }

    /**
     * sets path label text and tooltip to the given values
     */
    public void setPathLabelTexts(String[] text) {
        // The array must hold at least two entries: the label text first, the tooltip second. The
        // text is set only when it differs, which avoids needless repaints.
        if (!pathLabel_.getText().equals(text[0])) {
            pathLabel_.setText(text[0]);
        }

        String toolTipText = pathLabel_.getToolTipText();
        // This is a null-safe inequality test. A null tooltip text removes the tooltip.
        if( (toolTipText == null && text[1] != null ) ||
            (toolTipText != null && text[1] == null) ||
            (toolTipText != null && (!toolTipText.equals(text[1]))) ) {
                pathLabel_.setToolTipText(text[1]);
        }
    }

    /**
     * returns texts for the path label and its tooltip.
     */
    protected String[] generateTextsForPathLabel() {
        String[] ret = new String[2];
        // first string is for the direct view of the path label
        // second string is for the tooltip

        // generate first string
        // the row counts are taken from the filtered and source table models.
        
        RowFilterTableModel fm = getBaseTreePanel().getModel().getTableModel().
                getRowFilterModel();
        TableModel sm = fm.getSourceModel();

        int numShownRows = fm.getRowCount();
        int numAllRows = sm.getRowCount();
        
        int numSelectedRows =
                getBaseTreePanel().getTable().getSelectedRowCount();

        StringBuffer result = new StringBuffer();

        // The result looks like "\All\East (12/40 rows shown); 3 selected", with the selected part
        // left out when no rows are selected.
        result.append(generateSelectedTreePathString()).append(" (")
                .append(numShownRows).append("/").append(numAllRows)
                .append(" rows shown").append(")");
        
        if (numSelectedRows != 0) {
            result.append("; ").append(numSelectedRows).append(" selected");
        }

        ret[0] = result.toString();

        // A tooltip is produced only while a current level identifier exists. It names the primary
        // and quick filters of the shown level's table.
        if (getBaseTreePanel().getCurrentLevelIdentifier() != null) {
            ret[1] = RPTHeaderDescription.wrapFilterForToolTip(
                    getBaseTreePanel().getModel().getTableModel().getRowFilterSettings(false));
        } else {
            ret[1] = null;
        }

        return ret;
    }

    // get string value of selected paths
    protected String generateSelectedTreePathString() {
        StringBuffer result = new StringBuffer();

        TreeNode[] nodes = getBaseTreePanel().getSelectedNodes();

        if (nodes != null && nodes.length > 0) {
            // A multiple selection is shown as the common ancestor of its first and last node.
            TreeNode current =
                    TreeNode.getSharedAncestor(nodes[0], nodes[nodes.length - 1]);

            while (current != null) {
                // Each step prepends a backslash and the node name while walking up to the root,
                // so a non-empty path always starts with "\". Nothing selected, or no shared
                // ancestor, gives an empty string.
                result.insert(0, current.toString()).insert(0, "\\");
                current = current.getParent();
            }
        }

        return result.toString();
    }

    // get tree panel
    protected RPTVBaseTreePanel getBaseTreePanel() {
        return ((RPTBaseTreeView)getAssociatedView()).getBaseTreePanel();
    }

    /**
     * Handles report events.
     * @param event - event to be processed.
     */
    @Override
    public void processEvent(RPTEvent event) {
        super.processEvent(event);
    }

    /**
     * Updates the contents of this panel. Among the other things, buttons
     * are enabled and disabled according to the current selection.
     */
    @Override
    public void updateContent() {
        // The action enablement is refreshed before the superclass updates the rest of the header.
        updateActionsState();

        super.updateContent();
    }
}
