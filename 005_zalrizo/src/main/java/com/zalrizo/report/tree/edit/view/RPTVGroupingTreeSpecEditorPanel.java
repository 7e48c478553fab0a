/*
 * Swing editor for a grouping tree spec that extends the base tree editor with a report-parameters
 * button and can bind the level list to an ordered set of grouping identifiers tied to one tree
 * metadata identifier. While that binding is active, the target levels must be any non-grouping
 * levels followed by a contiguous run of grouping identifiers starting with the first one.
 * ensureGroupingLevels and reorderLevels rebuild the spec into that shape, and isLevelOrderCorrect
 * checks it. The inner dual-table panel and its target model limit moves, inserts and removals so
 * the shape is kept. setReusedTreeParameters switches the binding on, and
 * resetReusedTreeParameters switches it off.
 */
package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.tree.RPTGroupingTreeElementSpec;
import com.zalrizo.report.tree.RPTLevelSpec;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.view.util.edit.RPTVDualTablePanel;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VDualTablePanel;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VParametersEditor;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings("rawtypes")
public class RPTVGroupingTreeSpecEditorPanel extends RPTVTreeSpecEditorPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Grouping level identifiers in their required order. Element 0 is the first level, which
     * reorderLevels always keeps and which cannot be removed while the binding is active; null
     * turns the binding off.
     */
    private Object[] groupingIdentifiers;
    /**
     * Tree metadata identifier the grouping identifiers belong to; the binding applies only while
     * the spec's own tree metadata identifier equals it.
     */
    private Object reusedTreeMetaDataIdentifier;

    private JButton parametersButton;

    public RPTVGroupingTreeSpecEditorPanel() {
    }

    public RPTVGroupingTreeSpecEditorPanel(RPTGroupingTreeElementSpec spec) {
        super(spec);
    }

    /**
     * Enables the button only when the panel is editable and report parameters metadata exists;
     * relies on createNorthPanel having already created the button.
     */
    public void setEditable(boolean value) {
        super.setEditable(value);
        parametersButton.setEnabled(value && (RPTSystem.getReportParametersMetaData() != null));
    }

    protected RPTVDualTablePanel createLevelsDualTablePanel() {
        return new AdvancedLevelsDualTablePanel();
    }

    protected JPanel createNorthPanel() {
        // The button is built before the base north panel is requested and is added after
        // everything the base panel already holds.
        parametersButton = new JButton("Parameters...");
        parametersButton.setEnabled(RPTSystem.getReportParametersMetaData() != null);
        parametersButton.setToolTipText("Edit report parameters");
        parametersButton.setMnemonic('p');
        parametersButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A new editor is built on every click from the current system parameter fields
                // and seeded with the spec's current parameters.
                VParametersEditor parametersEditor = new VParametersEditor(RPTSystem.getReportParametersMetaData()
                        .getFieldsMetaData());

                parametersEditor.setParameters(((RPTGroupingTreeElementSpec) spec_).getParameters());

                VOKCancelContainerDialog d = new VOKCancelContainerDialog(VUtilityFunctions
                        .getParentDialog(RPTVGroupingTreeSpecEditorPanel.this), "Edit Report Parameters", true,
                        parametersEditor);
                // An OK result writes the edited parameters back; any other result leaves the
                // spec unchanged. The dialog is disposed either way.
                if (d.showModal() == JOptionPane.OK_OPTION) {
                    ((RPTGroupingTreeElementSpec) spec_).setParameters(parametersEditor.getParameters());
                }

                d.dispose();
            }
        });

        JPanel panel = super.createNorthPanel();
        panel.add(parametersButton);

        return panel;
    }

    protected Class<? extends RPTTreeElementSpec> getTreeSpecClass() {
        return RPTGroupingTreeElementSpec.class;
    }

    /**
     * Once the base has applied new metadata, the spec is brought into the grouping shape in case
     * the binding now applies.
     */
    protected void applyMetaDataToSpec(Object metaData) {
        super.applyMetaDataToSpec(metaData);

        ensureGroupingLevels();
    }

    protected void updateLevelsOrder() {
        super.updateLevelsOrder();

        // The base reorder may leave the grouping levels out of place; the user then chooses
        // between correcting the order and dropping the binding.
        if (isReusedTreeActive() && !isLevelOrderCorrect()) {
            showWrongOrderDialog();
        }
    }

    private boolean isGroupingLevel(Object levelID) {
        // False whenever the binding is inactive, so bold rendering and special placement apply
        // only while it is active.
        return isReusedTreeActive() && (UtilityFunctions.indexOfInArray(levelID, groupingIdentifiers) != -1);
    }

    /**
     * An empty spec gets every grouping level appended in identifier order; a non-empty spec in
     * the wrong order is rebuilt. Nothing happens without a spec or an active binding.
     */
    private void ensureGroupingLevels() {
        if (isReusedTreeActive() && (spec_ != null)) {
            if (spec_.getLevelCount() == 0) { // add all grouping levels
                for (int i = 0; i < groupingIdentifiers.length; ++i) {
                    spec_.addLevel(groupingIdentifiers[i], null, new Object[0], false);
                }

                reinitControls();
            } else if (!isLevelOrderCorrect()) { // check level order
                reorderLevels();
            }
        }
    }

    private void showWrongOrderDialog() {
        final String correctString = "Correct";
        final String cancelString = "Cancel";
        final String[] options = { correctString, cancelString };

        int result = JOptionPane.showOptionDialog(SwingUtilities.getWindowAncestor(this),
                "Report structure has wrong level order for selected report source.", "Error",
                JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);

        // Option 0 (Correct) rebuilds the levels and option 1 (Cancel) drops the binding; closing
        // the dialog returns JOptionPane.CLOSED_OPTION, which leaves the spec and the binding
        // unchanged.
        switch (result) {
        case 0:
            reorderLevels();
            break;

        case 1:
            resetReusedTreeParameters();
            break;
        }
    }

    /**
     * Rebuilds the spec as its non-grouping levels in their old order, then the grouping levels in
     * identifier order. For identifiers A,B,C,D and a spec X,C,A the result is X,A,B,C: B is
     * filled in because it lies above C, the deepest present level, and D is not added.
     */
    private void reorderLevels() {
        Vector oldTree = new Vector();
        // move old levels from spec to vector
        while (spec_.getLevelCount() > 0) {
            oldTree.add(spec_.getLevelSpecAt(0));
            spec_.removeLevelAt(0);
        }

        // One slot per grouping identifier, indexed by its position in groupingIdentifiers; a null
        // slot means that level was not in the spec.
        RPTLevelSpec[] reusedTreeLevels = new RPTLevelSpec[groupingIdentifiers.length];
        // set up current sort order
        for (int i = 0; i < oldTree.size(); ++i) {
            RPTLevelSpec currentLevel = (RPTLevelSpec) oldTree.get(i);
            Object currentID = currentLevel.getGroupingConditionIdentifier();
            if (!isGroupingLevel(currentID)) {
                // non-grouping level, add to the end of the spec
                spec_.addLevel(currentLevel);
            } else {
                // grouping level, set up corresponding place in array
                int groupingIndex = UtilityFunctions.indexOfInArray(currentID, groupingIdentifiers);
                // If a grouping identifier occurs twice, the later level overwrites the earlier
                // one and only it is kept.
                reusedTreeLevels[groupingIndex] = currentLevel;
            }
        }

        // ensure 1st level will be set at all costs
        if (reusedTreeLevels[0] == null) {
            // A missing first level is created with no extra data, so the result always starts its
            // grouping run with groupingIdentifiers[0].
            reusedTreeLevels[0] = new RPTLevelSpec(groupingIdentifiers[0], null, EmptyArrays.OBJECT_ARRAY, false);
        }

        boolean fillingAllowed = false;

        // fill missing levels above the deepest present one
        for (int i = reusedTreeLevels.length - 1; i >= 1; --i) {
            if (fillingAllowed && (reusedTreeLevels[i] == null)) {
                reusedTreeLevels[i] = new RPTLevelSpec(groupingIdentifiers[i], null, EmptyArrays.OBJECT_ARRAY, false);
            }

            // filling starts after first found level
            if (reusedTreeLevels[i] != null) {
                fillingAllowed = true;
            }
        }

        // Grouping levels are appended after all non-grouping levels, which is the shape
        // isLevelOrderCorrect expects.
        for (int i = 0; i < reusedTreeLevels.length; ++i) {
            if (reusedTreeLevels[i] != null) {
                spec_.addLevel(reusedTreeLevels[i]);
            }
        }

        reinitControls();
    }

    private void resetReusedTreeParameters() {
        // Clearing both fields makes isReusedTreeActive false; refresh then repaints rows without
        // bold and re-evaluates the move buttons.
        groupingIdentifiers = null;
        reusedTreeMetaDataIdentifier = null;

        ((AdvancedLevelsDualTablePanel) levelsPanel_).refresh();
    }

    // checked levels should be in both sub-lists; the order should correspond
    // the one in grouping identifiers
    private boolean isLevelOrderCorrect() {
        // Checks the table contents rather than the spec and requires a non-empty
        // groupingIdentifiers. For identifiers A,B,C and target X,A,B the first level is at 1, B
        // has index 1 = 0+1, X is not a grouping level, so the result is true; X,B,A is false
        // because B has index 1, not 0+1, after A.
        String[] targetData = levelsPanel_.getTargetData();

        int firstLevelIndex = UtilityFunctions.indexOfInArray(groupingIdentifiers[0], targetData);
        if (firstLevelIndex == -1) {
            return false;
        }

        int groupingIndex = 0;
        // Every row after the first level must be the next grouping identifier in sequence; a
        // non-grouping row or a skipped or repeated identifier fails.
        for (int i = firstLevelIndex + 1; i < targetData.length; ++i) {
            int index = UtilityFunctions.indexOfInArray(targetData[i], groupingIdentifiers);
            if ((index == -1) || (index != groupingIndex + 1)) {
                return false;
            }

            groupingIndex = index;
        }

        // No grouping identifier may appear before the first level.
        for (int i = 0; i < firstLevelIndex; ++i) {
            if (UtilityFunctions.indexOfInArray(targetData[i], groupingIdentifiers) != -1) {
                return false;
            }
        }

        return true;
    }

    private boolean isReusedTreeActive() {
        // Active only with a non-empty identifier list and a spec whose tree metadata identifier
        // equals the stored one; the last check calls getTreeMetaDataIdentifier on spec_.
        return (groupingIdentifiers != null)
                && (groupingIdentifiers.length > 0)
                &&
                // current tree should have same meta data id as specified for
                // grouping rows
                spec_.getTreeMetaDataIdentifier().equals(reusedTreeMetaDataIdentifier);
    }

    // package-private access
    void setReusedTreeParameters(Object[] identifiers, Object treeMetaDataIdentifier, boolean setupID) {
        groupingIdentifiers = identifiers;
        reusedTreeMetaDataIdentifier = treeMetaDataIdentifier;

        // With setupID the panel switches its own tree metadata identifier to the stored one, so
        // the binding can become active straight away.
        if (setupID && (reusedTreeMetaDataIdentifier != null)) {
            setTreeMetaDataIdentifier(reusedTreeMetaDataIdentifier);
        }

        // The shape is enforced only when the spec already uses the matching tree metadata
        // identifier.
        if ((spec_ != null) && spec_.getTreeMetaDataIdentifier().equals(treeMetaDataIdentifier)) {
            ensureGroupingLevels();
        }
    }

    /**
     * Level table pair whose target side enforces the grouping shape: grouping levels are shown in
     * bold, and moves stay within the non-grouping rows above the first level.
     */
    class AdvancedLevelsDualTablePanel extends LevelsDualTablePanel {
        /** @serial */
        private static final long serialVersionUID = 1L;

        AdvancedLevelsDualTablePanel() {
            super();
        }

        protected DefaultTableModel createTargetModel() {
            return new AdvancedTargetTableModel();
        }

        protected TableCellRenderer createNameCellRenderer() {
            return new NameCellRenderer() {
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                        boolean hasFocus, int row, int column) {

                    Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                            column);

                    if (isGroupingLevel(value)) {
                        comp.setFont(table.getFont().deriveFont(Font.BOLD));
                    }

                    return comp;
                }
            };
        }

        protected boolean isRemovable(Object identifier) {
            // Only groupingIdentifiers[0] is protected, and only while the binding is active;
            // every level is removable otherwise.
            return !isReusedTreeActive() || !identifier.equals(groupingIdentifiers[0]);
        }

        public void upRow(int row) {
            // Up and top moves, here and in the next three overrides, are ignored unless canMoveUp
            // allows them.
            if (canMoveUp()) {
                super.upRow(row);
            }
        }

        public void upRows(int[] rows) {
            if (canMoveUp()) {
                super.upRows(rows);
            }
        }

        public void topRow(int row) {
            if (canMoveUp()) {
                super.topRow(row);
            }
        }

        public void topRows(int[] rows) {
            if (canMoveUp()) {
                super.topRows(rows);
            }
        }

        public void downRow(int row) {
            // Down and bottom moves, here and in the next three overrides, are ignored unless
            // canMoveDown allows them.
            if (canMoveDown()) {
                super.downRow(row);
            }
        }

        public void downRows(int[] rows) {
            if (canMoveDown()) {
                super.downRows(rows);
            }
        }

        public void bottomRow(int row) {
            if (canMoveDown()) {
                super.bottomRow(row);
            }
        }

        public void bottomRows(int[] rows) {
            if (canMoveDown() && (rows != null) && (rows.length > 0)) {
                // With the binding active, the moved rows end directly above the first level;
                // otherwise they go to the end of the table.
                int insertIndex = isReusedTreeActive() ? UtilityFunctions.indexOfInArray(groupingIdentifiers[0],
                        getTargetData()) : targetTable.getRowCount();
                insertIndex -= rows.length;

                // move rows up to insertion index
                for (int i = rows.length - 1; i >= 0; --i) {
                    if (rows[i] != insertIndex + i) {
                        // View indices are converted to model indices because the model's moveRow
                        // works in model coordinates.
                        int startIndex = targetTable.convertRowIndexToModel(rows[i]);
                        int targetIndex = targetTable.convertRowIndexToModel(insertIndex + i);

                        ((DefaultTableModel) (targetTable.getModel())).moveRow(startIndex, startIndex, targetIndex);

                        fireItemMoved(1, insertIndex + i);
                    }
                }

                // The moved block stays selected and is scrolled into view.
                targetTable.getSelectionModel().setSelectionInterval(insertIndex, insertIndex + rows.length - 1);
                targetTable.scrollRectToVisible(targetTable.getCellRect(insertIndex, 0, true));
            }
        }

        /**
         * Every selected row must lie above the first level, i.e. inside the non-grouping block.
         * If the first level is missing its index is -1 and no move is allowed.
         */
        private boolean canMoveUp() {
            if (isReusedTreeActive()) {
                int firstLevelIndex = UtilityFunctions.indexOfInArray(groupingIdentifiers[0], getTargetData());

                return (getTargetTable().getSelectionModel().getMaxSelectionIndex() < firstLevelIndex);
            }

            return true;
        }

        private boolean canMoveDown() {
            if (isReusedTreeActive()) {
                // The bound is one row tighter than for moving up. With the first level at row 3,
                // a selection ending at row 1 can move down, but row 2, already last in the
                // non-grouping block, cannot.
                int lastLevelIndex = UtilityFunctions.indexOfInArray(groupingIdentifiers[0], getTargetData()) - 1;

                return (getTargetTable().getSelectionModel().getMaxSelectionIndex() < lastLevelIndex);
            }

            return true;
        }

        protected void fromLeftToRight(int row, boolean clearSelection, int insertIndex) {
            // The caller's insertion index is always replaced by -1.
            super.fromLeftToRight(row, clearSelection, -1);
        }

        /**
         * With the binding active, removing a grouping row below the first level also removes
         * every row beneath it, so no deeper level is left without its parent.
         */
        protected void fromRightToLeftSelected() {
            int[] indices = getTargetTable().getSelectedRows();

            if (isReusedTreeActive()) {
                int firstLevelIndex = UtilityFunctions.indexOfInArray(groupingIdentifiers[0], getTargetData());

                for (int i = 0; i < indices.length; ++i) {
                    if (firstLevelIndex < indices[i]) { // ensure whole
                                                        // first-level tree
                                                        // selected
                        int count = getTargetTable().getRowCount() - indices[i] - 1 - (indices.length - (i + 1));
                        if (count > 0) {
                            int[] temp = new int[indices.length + count];
                            System.arraycopy(indices, 0, temp, 0, indices.length);
                            indices = temp;
                        }

                        int sequenceCounter = indices[i];
                        for (int j = i; j < indices.length; ++j) {
                            indices[j] = sequenceCounter++;
                        }

                        break;
                    }
                }
            }

            fromRightToLeft(indices);
        }

        /**
         * With the binding active, adding a deep grouping level also adds the missing grouping
         * levels between it and the first level, so the target keeps a contiguous run.
         */
        protected void fromLeftToRightSelected() {
            int[] indices = getSourceTable().getSelectedRows();

            if (isReusedTreeActive()) {
                String[] targetData = getTargetData();

                // presented[i] refers to groupingIdentifiers[i+1]; the first level is not tracked
                // because it is never added this way.
                boolean[] presented = new boolean[groupingIdentifiers.length - 1];
                int presentedCount = 0;
                int lastPresentedIndex = -1;
                String[] sourceData = getSourceData();

                for (int i = 0; i < indices.length; ++i) {
                    Object userData = sourceData[indices[i]];

                    if (RPTVGroupingTreeSpecEditorPanel.this.isGroupingLevel(userData)) {
                        int groupingIndex = UtilityFunctions.indexOfInArray(userData, groupingIdentifiers);

                        if (groupingIndex > lastPresentedIndex) {
                            lastPresentedIndex = groupingIndex;
                        }

                        presented[groupingIndex - 1] = true;
                        ++presentedCount;
                    }
                }

                // After the decrement, lastPresentedIndex counts the grouping levels strictly
                // between the first level and the deepest selected one; a value of 0 or less makes
                // the loop below add nothing.
                --lastPresentedIndex;
                int unpresentedCount = (lastPresentedIndex != -1) ? (groupingIdentifiers.length - lastPresentedIndex)
                        : -1;

                if (unpresentedCount > 0) { // add levels to tail with
                                            // identifiers; keep order
                    IntArrayList intList = new IntArrayList(indices);

                    for (int i = 0; i < lastPresentedIndex; ++i) {
                        Object id = groupingIdentifiers[i + 1];
                        int targetIndex;

                        // add if level is not selected and not presented
                        if (!presented[i] && ((targetIndex = UtilityFunctions.indexOfInArray(id, targetData)) == -1)) {
                            targetIndex = UtilityFunctions.indexOfInArray(id, sourceData);

                            // binarySearch returns -(insertion point)-1 for a missing value, so
                            // the negation gives the sorted position. For ids A,B,C,D, source rows
                            // B=0, C=1, D=2 and only D selected, [2] becomes [0,2] and then
                            // [0,1,2].
                            intList.add(-(intList.binarySearch(targetIndex) + 1), targetIndex);
                        }
                    }

                    indices = intList.toArray();
                }
            }

            fromLeftToRight(indices);
        }

        protected void setButtonEnabled(JButton button, boolean enabled) {
            // Move buttons also depend on enabled_ and on the move rules. Any move button is
            // disabled when canMoveUp fails, and down and bottom buttons are also disabled when
            // canMoveDown fails.
            if ((button == downButton) || (button == upButton) || (button == bottomButton) || (button == topButton)) {
                super.setButtonEnabled(button, enabled && enabled_);

                // check for moving again
                if (button.isEnabled() && !canMoveUp()) {
                    super.setButtonEnabled(button, false);
                } else if (((button == downButton) || (button == bottomButton)) && button.isEnabled() && !canMoveDown()) {
                    super.setButtonEnabled(button, false);
                }
            } else {
                super.setButtonEnabled(button, enabled);
            }
        }

        /**
         * Needed after the binding changes, because the bold rendering and the move rules depend
         * on it but no table data changes.
         */
        public void refresh() {
            getSourceTable().repaint();
            getTargetTable().repaint();
            updateButtonsState();
        }

        class AdvancedTargetTableModel extends VDualTablePanel.TargetTableModel {
            /** @serial */
            private static final long serialVersionUID = 1L;

            AdvancedTargetTableModel() {
                super();
            }

            /**
             * With the binding active, a non-grouping row goes just above the first level, and a
             * grouping row goes just after the nearest shallower grouping level already present,
             * or right after the first level if there is none. Otherwise the row is appended.
             */
            public void addRow(Vector data) {
                int eventRow = 0;

                if (isReusedTreeActive()) { // add to predefined place
                    // Target data is read before the insert, so every index refers to the rows as
                    // they were before this row is added.
                    String[] targetData = getTargetData();
                    int firstLevelIndex = UtilityFunctions.indexOfInArray(groupingIdentifiers[0], targetData);
                    Object userData = data.get(0);

                    if (isGroupingLevel(userData)) { // add child-list level
                        int groupingIndex = UtilityFunctions.indexOfInArray(userData, groupingIdentifiers);
                        int insertionIndex = -1;

                        // Searches from the next shallower level upward to index 1. For ids
                        // A,B,C,D and target X,A,B, adding D skips the absent C and finds B at row
                        // 2, so D is inserted at row 3.
                        for (int i = groupingIndex - 1; i >= 1; --i) { // search
                                                                       // for
                                                                       // corresponding
                                                                       // insertion
                                                                       // place
                            int currentLevelIndex = UtilityFunctions.indexOfInArray(groupingIdentifiers[i], targetData);

                            if (currentLevelIndex != -1) { // add to existent
                                                           // grouping level
                                insertionIndex = currentLevelIndex + 1;
                                break;
                            }
                        }

                        // will add after 1st level if grouping level is not
                        // found
                        firstLevelIndex = (insertionIndex != -1) ? insertionIndex : firstLevelIndex + 1;
                    }

                    dataVector.insertElementAt(data, firstLevelIndex);
                    eventRow = firstLevelIndex;
                } else { // add to the end
                    dataVector.addElement(data);
                    eventRow = getRowCount() - 1;
                }

                // A single-row insert event is fired at the row actually used, whether inserted or
                // appended.
                newRowsAdded(new TableModelEvent(this, eventRow, eventRow, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
            }
        }
    }
}
