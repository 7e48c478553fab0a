/*
 * Answers editor queries from the view currently selected in RPTActionDataProvider. Each of the
 * three selection methods fetches the selected view afresh, so every answer reflects the selection
 * at the moment of the call. Records and the level name exist only when that view is an
 * IRPTActiveRecordProvider with at least one active record; otherwise both are null. getInstance
 * creates a single shared instance lazily on first use.
 */
package com.zalrizo.app.remoteaction.impl;

import com.zalrizo.app.remoteaction.IActionSpecEditorDataProvider;
import com.zalrizo.app.report.client.RPTActionDataProvider;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.util.IRPTNodeData;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.util.IRecord;

import java.awt.Frame;

public class ActionSpecEditorDataProvider implements IActionSpecEditorDataProvider {

    private static ActionSpecEditorDataProvider instance;

    public static ActionSpecEditorDataProvider getInstance() {
        if (instance == null) {
            instance = new ActionSpecEditorDataProvider();
        }

        return instance;
    }

    @Override
    public Frame getParentFrame() {
        return RPTActionDataProvider.getInstance().getParentFrame();
    }

    @Override
    public IRecord[] getSelectedRecords() {
        IRecord[] selectedRecords = null;

        IRPTView view = RPTActionDataProvider.getInstance().getSelectedView();

        if (view instanceof IRPTActiveRecordProvider) {
            IRPTRecord[] records = ((IRPTActiveRecordProvider)view).getActiveRecords();

            if (records != null && records.length > 0) {
                selectedRecords = new IRecord[records.length];
                // Copies the references into a new IRecord array to match the declared return
                // type; the records themselves are the view's own objects.
                System.arraycopy(records, 0, selectedRecords, 0, records.length);
            }
        }

        return selectedRecords;
    }

    @Override
    public String getSelectedViewName() {
        String viewName = null;

        IRPTView view = RPTActionDataProvider.getInstance().getSelectedView();

        // With no selected view, the name is null.
        if (view != null) {
            viewName = view.getName();
        }

        return viewName;
    }

    @Override
    public String getSelectedLevelName() {
        String selectedLevelName = null;

        IRPTView view = RPTActionDataProvider.getInstance().getSelectedView();

        if (view instanceof IRPTActiveRecordProvider) {
            IRPTRecord[] records = ((IRPTActiveRecordProvider)view).getActiveRecords();

            if (records != null && records.length > 0) {
                // The level comes from the first active record only, and only when it is node
                // data; its grouper identifier is turned into text by String.valueOf.
                if (records[0] instanceof IRPTNodeData) {
                    selectedLevelName = String.valueOf(((IRPTNodeData)records[0]).getGrouperIdentifier());
                }
            }
        }

        return selectedLevelName;
    }

}
