package com.zalrizo.report.view.util.tree.edit;

import static org.junit.Assert.assertEquals;

import com.zalrizo.report.view.util.tree.RPTTreePanelSettings;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.renderer.edit.VSelectionConfigRendererPanel;

import org.junit.Test;

/**
 * The table pages of a tree view editor, opened for a level that has no settings stored yet.
 */
public class RPTVBaseTreeViewSpecEditorPanelTest
{
    @Test
    public void sortingPageOfLevelWithoutSettingsOpensEmpty()
    {
        RPTVBaseTreeViewSpecEditorPanel editor = new RPTVBaseTreeViewSpecEditorPanel()
        {
            protected String[] getTreeSpecLevelIds()
            {
                return new String[] { "Account" };
            }

            protected String[][] getTreeSpecFieldIds()
            {
                return new String[][] { { "Symbol", "Qty" } };
            }

            protected IFieldsMetaData getFieldsMetaData()
            {
                return null;
            }

            protected String getMetaDataIdentifier()
            {
                return "Orders";
            }

            protected ISummaryMetaDataTable getDefaultSummaryMetaDataTable()
            {
                return null;
            }

            protected Class getViewSpecClass()
            {
                return null;
            }

            protected VSelectionConfigRendererPanel createTableFormatEditor()
            {
                return null; // the format page is not opened here
            }
        };
        editor.panelSettings_ = new RPTTreePanelSettings();

        editor.restoreLevelSettings("Account", editor.tableSortingOrderEditor_,
            RPTVBaseTreeViewSpecEditorPanel.TABLE_PAGES_PARENT_ID);

        assertEquals(0, editor.tableSortingOrderEditor_.getSortColumns().length);
    }
}
