/*
 * Source side of column sharing: the user walks window, report panel and tab, then ticks columns,
 * each listed by name and carried with its width. Constructor filters keep only windows with at
 * least one panel, panels with at least one sub-view, and tabs of the two table settings types the
 * column provider can read. Choosing a panel sets the tab caption and the metadata id; choosing a
 * tab reloads the column list and records the tree level. prepareContent then copies the ticked
 * columns into arrays that the content accessors read, so it must run before any of them.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.app.report.client.workspacesharing.RPTColumnToViewSpecDefaultApplier;
import com.zalrizo.report.mditree.view.RPTTreeViewSpec;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.IRPTSubViewSettings;
import com.zalrizo.report.view.util.RPTDummyTreeViewSpec;
import com.zalrizo.report.view.util.RPTDummyViewSpec;
import com.zalrizo.report.view.util.mditable.IRPTBaseTableViewSpec;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTableSettings;
import com.zalrizo.report.view.util.mditree.table.RPTTreeSelectionTableViewSettings;
import com.zalrizo.report.view.util.table.RPTColumnInfo;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.Pair;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.apache.commons.lang3.ArrayUtils;

/**
 * This is an editor for selecting columns to share.
 * It offers the partition into multiple selectors:
 * View, Tab and Column, which are populated
 * respectively by viewSelectionComponent_, tabSelectionComponent_, and columnSelectionComponent_.
 */

public class RPTVColumnSourceEditor extends RPTVColumnSharingEditor
        implements
        IRPTVSourceWizardEditor<IRPTViewSpec, String> {

    // -----------------------------------------------------------------------------------------------
    //  Members/Subclasses

    ColumnSelectionComponent columnSelectionComponent_;

    /**
     * Filled by prepareContent with the widths of the ticked columns, index-aligned with
     * selectedColumnNames.
     */
    private List<Integer> selectedColumnIndices;
    private String[] selectedColumnNames;
    /**
     * Level part of the chosen tab for tree views, else null; set when the tab slot updates.
     */
    private String selectedTreeLevelId;
    /**
     * Metadata id of the chosen panel from getMetaDataId; set when the panel slot updates.
     */
    private Object metaDataId;

    // -----------------------------------------------------------------------------------------------
    //  Constructors

    RPTVColumnSourceEditor() {
        super(true);
        columnSelectionComponent_ = new ColumnSelectionComponent();

        frameSelectionComponent_.setFilter(new IItemFilter() {

            @Override
            public boolean accept(Object item) {
                // A window passes only if its container spec yields at least one panel name; items
                // are cast, so the list must hold RPTPersistableFrameSpec objects.
                return (RPTVReportViewSharingEditor.ViewSourceModelProvider
                        .getEntitiesFromContainer(((RPTPersistableFrameSpec) item).getContainerSpec()).getFirst()).length > 0;
            }
        });

        viewSelectionComponent_.setFilter(new IItemFilter() {

            @Override
            public boolean accept(Object item) {
                // A null level id means any sub-view of the panel counts.
                return (RPTVReportSubViewSourceEditor.SubViewSourceModelProvider
                        .getSourceEntitiesImpl((IRPTViewSpec) item, null).getFirst()).length > 0;
            }
        });

        tabSelectionComponent_.setFilter(new IItemFilter<IRPTSubViewSettings>() {

            @Override
            public boolean accept(IRPTSubViewSettings subView) {
                // Matches the two types getSourceEntitiesImpl reads, so every tab offered can list
                // its columns.
                return subView instanceof RPTTableSubViewTableSettings || subView instanceof RPTTreeSelectionTableViewSettings;
            }
        });

    }

    /**
     * Stores the selected column names and their sizes.
     */
    @Override
    public void prepareContent() {
        selectedColumnIndices = columnSelectionComponent_.getSelectedEntities();
        // Entity i is taken as the width of the column named by value i; the array is sized from
        // the values and filled up to the entity count.
        selectedColumnNames = new String[columnSelectionComponent_.getSelectedValues().size()];
        for (int i = 0; i < selectedColumnIndices.size(); i++) {
            selectedColumnNames[i] = columnSelectionComponent_.getSelectedValues().get(i);
        }
    }

    Object getSelectedSpecMetadataId() {
        return metaDataId;
    }

    String getSelectedSpecTreeLevelId() {
        return selectedTreeLevelId;
    }

    String getSelectedViewName() {
        return viewSelectionComponent_.getSelectedEntityName();
    }

    String getSelectedTabName() {
        // Needs a selected tab, since the entity is dereferenced without a null check.
        return tabSelectionComponent_.getSelectedEntity().getName();
    }

    // updates viewSelectionComponent_ with the selected frame
    @Override
    protected void updateViewComponentWithFrameSelection() {
        viewSelectionComponent_.setSelectedFrame(frameSelectionComponent_
                .getSelectedEntity());
    }

    // updates tabSelectionComponent_ with the selected view
    @Override
    protected void updateSubViewComponentWithViewSelection() {
        final IRPTViewSpec selectedSpec = viewSelectionComponent_.getSelectedEntity();
        // Tree panels, real or dummy, list tabs as "level \ tab", so the caption says so.
        if (selectedSpec instanceof RPTTreeViewSpec || selectedSpec instanceof RPTDummyTreeViewSpec)
            tabLabel_.setText("Level \\ Tab:");
        else tabLabel_.setText("Tab:");
        tabSelectionComponent_.setSelectedView(selectedSpec);
        // Computed after the tab list is refreshed; null when no panel is selected or its type has
        // no known metadata id.
        metaDataId = getMetaDataId(viewSelectionComponent_.getSelectedEntity());
    }

    @Override
    public JComponent getResourceSelectionComponent() {
        return columnSelectionComponent_;
    }

    public boolean hasCustomFields() {
        List columnWidthNames = columnSelectionComponent_.getSelectedValues();
        IRPTViewSpec vSpec = viewSelectionComponent_.getSelectedEntity();
        String levelId = tabSelectionComponent_.getSelectedSpecTreeLevelId();
        for (String columnName : (List<String>) columnWidthNames) {
            // Tree tabs check the field under the tab's level id, other tabs without it; the first
            // custom column ends the scan with true, and an empty selection gives false.
            if (levelId != null && RPTColumnToViewSpecDefaultApplier.isCustomField(vSpec, levelId, columnName)) {
                return true;
            }
            if (levelId == null && RPTColumnToViewSpecDefaultApplier.isCustomField(vSpec, columnName)) {
                return true;
            }
        }
        return false;
    }

    // updates the column list with the selected tab
    @Override
    protected void onLastPathSlotUpdated() {
        // Column list first, then level id, both from the tab now selected.
        columnSelectionComponent_.setSelectedSubViewSettings(tabSelectionComponent_.getSelectedEntity());
        selectedTreeLevelId = tabSelectionComponent_.getSelectedSpecTreeLevelId();
    }

    // -----------------------------------------------------------------------------------------------
    //  Abstract Interface Implementation
    @Override
    public Pair<IRPTViewSpec, String> getContentItemAt(int index) {
        // The panel is read live from its selector, while the column name comes from the snapshot
        // taken in prepareContent.
        return new Pair<IRPTViewSpec, String>(viewSelectionComponent_.getSelectedEntity(),
                selectedColumnNames[index]);
    }

    @Override
    public String getContentUserFriendlyNameAt(int index) {
        return selectedColumnNames[index];
    }

    @Override
    public String getContentIconAt(int index) {
        return null;
    }

    @Override
    public String getContentHTMLDescription() {
        StringBuilder contentDescription = new StringBuilder();
        for (int i = 0; i < getMainContentCount(); i++) {
            // Each line is indented with four non-breaking spaces, e.g.
            // "&nbsp;&nbsp;&nbsp;&nbsp;Amount (width: 120)<br>".
            final String width = selectedColumnNames != null && selectedColumnNames[i] != null ?
                    " (width: " + selectedColumnIndices.get(i) + ")" : "";
            contentDescription.append("&nbsp;&nbsp;&nbsp;&nbsp;" + getContentUserFriendlyNameAt(i) + width + "<br>");
        }
        return contentDescription.toString();
    }

    @Override
    public int getMainContentCount() {
        // Counts the snapshot, not the live selection; prepareContent must have run, or the array
        // is null.
        return selectedColumnNames.length;
    }

    @Override
    public int getTotalContentCount() {
        return getMainContentCount();
    }

    @Override
    public boolean isValidData() {
        if (!super.isValidData()) {
            return false;
        }
        // Reached only after the window and panel checks pass, so at most one dialog appears.
        if (columnSelectionComponent_.getSelectedValues().size() == 0) {
            JOptionPane.showMessageDialog(frameSelectionComponent_,
                    "At least one column should be selected",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    // -----------------------------------------------------------------------------------------------


    @Override
    public void applyUserSourceSelection(String userId, String workspaceName) {
        ((RPTSourceComponentModelProvider) frameSelectionComponent_
                .getModelProvider())
                .applySourceUserSelection(userId, workspaceName);
        // The provider first learns the source user and workspace, then the window list is rebuilt
        // from it.
        frameSelectionComponent_.setModel();
    }

    /**
     * Chooses the id by runtime type: table specs give their client table metadata identifier,
     * tree specs their tree metadata identifier, dummy specs their metadata name; null or any
     * other type gives null.
     */
    static Object getMetaDataId(IRPTViewSpec viewSpec) {
        if (viewSpec != null) {
            if (viewSpec instanceof IRPTBaseTableViewSpec) {
                return ((IRPTBaseTableViewSpec) viewSpec).getClientTableInfo().getMetaDataIdentifier();
            }
            if (viewSpec instanceof RPTTreeViewSpec) {
                return ((RPTTreeViewSpec) viewSpec).getTreeSpec().getTreeMetaDataIdentifier();
            }
            if (viewSpec instanceof RPTDummyViewSpec) {
                return ((RPTDummyViewSpec) viewSpec).getMetadataName();
            }
            if (viewSpec instanceof RPTDummyTreeViewSpec) {
                return ((RPTDummyTreeViewSpec) viewSpec).getMetadataName();
            }
        }
        return null;
    }

    /**
     * -----------------------------------------------------------------------------------------------------------------
     * Selection Components
     */

    static class ColumnSourceModelProvider extends
            RPTSourceComponentModelProvider<Integer> {

        IRPTSubViewSettings selectedSubViewSpec_;

        void setSelectedSubView(IRPTSubViewSettings subViewSpec) {
            selectedSubViewSpec_ = subViewSpec;
        }

        @Override
        protected Pair<String[], Integer[]> getSourceEntities(String userId, String workspaceName) {
            // User and workspace are ignored; only the selected tab decides the list.
            return getSourceEntitiesImpl(selectedSubViewSpec_);
        }

        static Pair<String[], Integer[]> getSourceEntitiesImpl(IRPTSubViewSettings selectedSubViewSpec) {
            if (selectedSubViewSpec != null && selectedSubViewSpec instanceof RPTTableSubViewTableSettings) {
                // Names follow the column order and sizes come from getColumnSizes of the same
                // column info, which must be an RPTColumnInfo for the cast to hold.
                final String[] columnNames = ((RPTTableSubViewTableSettings) selectedSubViewSpec).getColumnInfo().getColumnOrder();
                // Arrays.copyOf yields a new String[], so the returned names are not the column
                // info's own array.
                String[] compResults1 = Arrays.copyOf(columnNames, columnNames.length, String[].class);
                final int[] sizes = ((RPTColumnInfo) ((RPTTableSubViewTableSettings) selectedSubViewSpec).getColumnInfo()).getColumnSizes();
                // ArrayUtils.toObject boxes the sizes, e.g. {120, 80} becomes Integer[]{120, 80},
                // to fit the Integer entity type.
                Integer[] compResults2 = ArrayUtils.toObject(sizes);
                return new Pair<String[], Integer[]>(compResults1, compResults2);
            } else if (selectedSubViewSpec != null && selectedSubViewSpec instanceof RPTTreeSelectionTableViewSettings) {
                final String[] columnNames = ((RPTTreeSelectionTableViewSettings) selectedSubViewSpec).getColumnInfo().getColumnOrder();
                String[] compResults1 = Arrays.copyOf(columnNames, columnNames.length, String[].class);
                final int[] sizes = ((RPTColumnInfo) ((RPTTreeSelectionTableViewSettings) selectedSubViewSpec).getColumnInfo()).getColumnSizes();
                Integer[] compResults2 = ArrayUtils.toObject(sizes);
                return new Pair<String[], Integer[]>(compResults1, compResults2);
            }
            // A null tab or any other settings type gives empty names and sizes.
            return new Pair<String[], Integer[]>(EmptyArrays.STRING_ARRAY, new Integer[0]);
        }

    }

    static class ColumnSelectionComponent extends
            RPTVSharingEntitySelectionComponent<Integer> {

        private static final long serialVersionUID = 1L;

        ColumnSelectionComponent() {
            super("Field", new ColumnSourceModelProvider());
            // Built once here with no tab set, so the list starts empty.
            setModel();
        }

        void setSelectedSubViewSettings(IRPTSubViewSettings subViewSettings) {
            ((ColumnSourceModelProvider) getModelProvider())
                    .setSelectedSubView(subViewSettings);
            // Rebuilds the list from the tab just set.
            setModel();
        }

    }

}
