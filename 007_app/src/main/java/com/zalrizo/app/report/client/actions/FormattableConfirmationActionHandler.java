/*
 * Confirmation action handler whose notification text can contain record field references. When
 * the action runs, that text is formatted against the first affected record. The record comes from
 * the macro context, or else from the selected view's active records. In a table view, the text is
 * edited in a format editor built from the table's field metadata. All other cases fall back to
 * the base handler.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.RPTActionDataProvider;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditable.IRPTBaseTableView;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.view.VTextFormatEditor;
import com.zalrizo.view.action.ConfirmationSubAction;
import com.zalrizo.view.framework.action.SequencingAction;
import com.zalrizo.view.framework.action.SequencingActionEvent;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

public class FormattableConfirmationActionHandler extends ConfirmationSubAction.ActionHandler {

	

	public String getText(ActionEvent event) {
		String text;
		IRPTRecord[] records = resolveRecords(event);
		if (!UtilityFunctions.isEmpty(records)) {
			// Only records[0] fills the template, so with three affected records the second and
			// third are ignored; with none, the base handler's text is used.
			text = new TextFormatter().createQuickFormatter(spec_.getNotificationText()).format(new RPTRecordFieldValueFiller(records[0]));
        } else {
        	text = super.getText(event);		
        }
		return text;
	}
	
	/**
	 * Reads text back from the format editor that getTextEditorComp creates; any other component
	 * goes to the base handler.
	 */
	public String getText(JComponent fieldEditorComp) {
    	if (fieldEditorComp instanceof VTextFormatEditor)
    		return ((VTextFormatEditor)fieldEditorComp).getText();
    	else
    		return super.getText(fieldEditorComp);
    }

	public JComponent getTextEditorComp() {
        IRPTView selectedView = RPTActionDataProvider.getInstance().getSelectedView();
        String text = spec_.getNotificationText();
        
        JComponent content;

		if (selectedView instanceof IRPTBaseTableView) {
			IFieldsMetaData fmd = ((IRPTBaseTableView)selectedView).getFieldsMetaData();
			VTextFormatEditor fmtEditor = new VTextFormatEditor(fmd);
			fmtEditor.setText(text);
			content = fmtEditor;
        } else {
        	content = super.getTextEditorComp();
        }
        
        return content;
    }

	/**
	 * Macro-context records take priority. The view fallback runs only while records is still the
	 * EMPTY_ARRAY instance itself, so any other array from the context, even an empty one, is
	 * returned as it is.
	 */
	private static IRPTRecord[] resolveRecords(ActionEvent event) {
		IRPTRecord[] records = IRPTRecord.EMPTY_ARRAY;
		if (event instanceof SequencingActionEvent) {
			SequencingAction.IMacroActionContext context = ((SequencingActionEvent)event).getContext();
			if (context instanceof RecordsHoldingMacroActionContext) {
				records = ((RecordsHoldingMacroActionContext)context).getAffectedRecords();
			}
		}
		if (records == IRPTRecord.EMPTY_ARRAY) {
			IRPTView selectedView = RPTActionDataProvider.getInstance().getSelectedView();
			if (selectedView instanceof IRPTActiveRecordProvider) {
				records = ((IRPTActiveRecordProvider)selectedView).getActiveRecords();
			}
		}
		return records;
	}
	
	
}
