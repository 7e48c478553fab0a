package com.zalrizo.view.util.designer.table.actions;

import static org.junit.Assert.assertEquals;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.tabledata.TableDataModel;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.dataedit.handler.IEditorHandler;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;
import com.zalrizo.view.util.designer.editorpanel.MetaDataProcessor;
import com.zalrizo.view.util.designer.palette.CustomLayoutEditorConfig;
import com.zalrizo.view.util.designer.table.TableDataProvider;
import com.zalrizo.view.util.tabledataeditor.DataModel;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The row editing action of a table in a custom layout.
 */
public class ModifyTableRowsActionTest
{
    /** Records the checkers handed to each editor panel, and opens no dialog. */
    private static class RecordingAction extends ModifyTableRowsAction
    {
        final List<Integer> checkerCounts = new ArrayList<Integer>();
        final TableDataProvider provider = new TableDataProvider(
            DataModel.createDataModel(new TableDataModel(new String[] {"code"}, new ArrayList<Object[]>()), null, null, false), null, null);

        @Override
        protected TableDataProvider getTableDataProvider()
        {
            return provider;
        }

        @Override
        protected EditorPanel createEditorPanel(CustomLayoutEditorConfig layoutConfig, String styleSheetName, IFieldsMetaData parentFields,
            MetaDataProcessor metaDataProcessor, String[] fieldsOrder, IEditorHandler editorHandler, String resource,
            IEditorHandlerHelper parentHelper, List<RowExistenceChecker> rowExistenceCheckers) throws Exception
        {
            checkerCounts.add(rowExistenceCheckers.size());
            throw new Exception("no panel in this test");
        }

        @Override
        protected void error(String errorText)
        {
        }
    }

    @Test
    public void everyInvocationChecksForDuplicateRows() throws Exception
    {
        File layout = File.createTempFile("layout", ".xml");
        layout.deleteOnExit();
        FileWriter writer = new FileWriter(layout);
        writer.write("<Layout/>");
        writer.close();
        RecordingAction action = new RecordingAction();
        action.initialize("table", XMLData.valueOf("<Action><Config isAddingNewRow=\"true\" layoutConfigResource=\""
            + layout.getPath() + "\"><RowExistenceChecker/></Config></Action>"));
        action.performActionImpl(null);
        action.performActionImpl(null);
        assertEquals("[1, 1]", action.checkerCounts.toString());
    }
}
