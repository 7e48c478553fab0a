/*
 * Drives and inspects a running Swing client for a remote test scenario. Each method finds its
 * target (frame, view, sub-view, dialog, component or table record) from the UI state at call
 * time. It then either acts on that target with synthetic AWT events or direct API calls, or
 * checks it and throws RemoteGUIClientException on a mismatch. Lookup, matching, value parsing and
 * error creation are delegated to the helper classes, so this class mostly puts their calls in
 * order. It keeps no state between calls, so whatever view, sub-view or dialog the later methods
 * need must already be active.
 */
package com.zalrizo.app.util.test.scenario.server;

import com.zalrizo.app.util.test.IRemoteGUITestClient;
import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;
import com.zalrizo.app.util.test.scenario.server.helpers.CommonHelper;
import com.zalrizo.app.util.test.scenario.server.helpers.ComponentHelper;
import com.zalrizo.app.util.test.scenario.server.helpers.DialogHelper;
import com.zalrizo.app.util.test.scenario.server.helpers.FrameHelper;
import com.zalrizo.app.util.test.scenario.server.helpers.SubViewHelper;
import com.zalrizo.app.util.test.scenario.server.helpers.SubViewHelper.ActiveTableSubViewInfo;
import com.zalrizo.app.util.test.scenario.server.helpers.ViewHelper;
import com.zalrizo.app.util.test.scenario.server.helpers.WindowHelper;
import com.zalrizo.app.util.test.scenario.server.setters.DirectNonVisualValueSetter;
import com.zalrizo.app.util.test.scenario.server.setters.VisualValueSettersRegistry;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTable;
import com.zalrizo.report.view.util.table.RPTTableViewAdapter;
import com.zalrizo.report.view.util.table.RPTTableViewEvent;
import com.zalrizo.util.FieldsContainer;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.SettableFuture;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheetTable;
import com.zalrizo.view.util.AWTEventGenerationUtils;
import com.zalrizo.view.util.designer.editorpanel.IEditorComponent;
import com.zalrizo.view.util.designer.palette.IDesignerEditorHandlerHelper;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Only static constants are held, so one instance can serve any number of calls. Every lookup is
 * repeated on each call rather than cached.
 */
public class RemoteGUITestClient implements IRemoteGUITestClient {
	
	/**
	 * Starts every screenshot file name and is followed directly by the timestamp.
	 */
	private static final String SCREENSHOT_PREFIX     = "Screenshot";
	
	/**
	 * Used both as the file extension and as the format name passed to the image writer, so the
	 * two always agree.
	 */
	private static final String IMAGE_FORMAT          = "png";

	/**
	 * Second-level resolution: two screenshots with the same name taken within one second get the
	 * same path.
	 */
	private static final String TIMESTAMP_PATTERN     = "yyyy.MM.dd.HH.mm.ss";
	
	public RemoteGUITestClient() {
	}

	@Override
	public void activateFrame(String titleLikeValue) 
		throws RemoteGUIClientException
	{		
		// The description appears both in the not-found message and in the reducer that collapses
		// matches.
		final String frameName = "frame with title \"" + titleLikeValue + "\"";
		// An empty stream ends in orElseThrow, so reaching the next line means exactly one frame
		// survived the filter and the reduction.
		final Frame frame = 
			FrameHelper.frames().
			filter(FrameHelper.withTitleLike(titleLikeValue)).
			reduce(CommonHelper.toSingle(frameName)).
			orElseThrow(CommonHelper.exceptionSupplier("No " + frameName + " found"));		
		
		// Both the plain and the extended state are reset to NORMAL, so the frame is restored
		// whether it was iconified or maximized before being raised and focused.
		frame.setState(Frame.NORMAL);
		frame.setExtendedState(Frame.NORMAL);
		frame.toFront();
		frame.requestFocus();
		
		// A single synthetic left click at (5, 5) in frame coordinates is built and dispatched
		// straight to the frame, not posted through the system event queue.
		MouseEvent[] mouseEvents = 
			AWTEventGenerationUtils.generateLeftMouseClickEvents(5, 5, 1);
		
		AWTEventGenerationUtils.dispatchEvents(mouseEvents, frame);
	}

	@Override
	public void checkForActiveFrame(
		String titleLikeValue,
		int timeToWait,
		long timeToWait_mls
	)
		throws RemoteGUIClientException
	{
		final String frameName = "active frame with title \"" + titleLikeValue + "\"";
		// The condition is passed as a lambda rather than a boolean so that checkFor evaluates it
		// itself, with the given wait values. It requires a frame that both matches the title and
		// is the active window.
		CommonHelper.checkFor(
			frameName,
			timeToWait,
			timeToWait_mls,
			() -> FrameHelper.frames().
				filter(FrameHelper.withTitleLike(titleLikeValue)).
				filter(WindowHelper.active()).
				reduce(CommonHelper.toSingle(frameName)).
				isPresent()
		);		
	}

	@Override
	public void activateView(String viewName)
		throws RemoteGUIClientException
	{		
		IRPTView view =
			ViewHelper.getView(viewName);
		
		// A null result from ViewHelper.getView is the only not-found signal here.
		if (view != null) {
			ViewHelper.activate(view);
		} else {
			throw 
				CommonHelper.exception("Cannot find view \"" + viewName + "\" in the active frame");
		}		
	}

	@Override
	public void checkForActiveView(
		String viewName,
		int timeToWait,
		long timeToWait_mls		
	)
		throws RemoteGUIClientException
	{
		CommonHelper.checkFor(
			"Active view \"" + viewName + "\"",
			timeToWait,
			timeToWait_mls,
			() -> ViewHelper.isViewActive(viewName)
		);		
	}
	
	@Override
	public void activateSubView(String subViewName)
		throws RemoteGUIClientException
	{
		final IRPTView activeView = ViewHelper.getActiveView();
		
		if (activeView == null)
			throw CommonHelper.exception("Active view was not found");
		
		// A null return from activateSubView is treated as "no sub-view with that name".
		if (SubViewHelper.activateSubView(activeView, subViewName) == null)			
			throw CommonHelper.exception("Sub-view \"" + subViewName + "\" not found");
	}

	@Override
	public void checkForActiveSubView(
		String subViewName,
		int timeToWait,
		long timeToWait_mls
	)
		throws RemoteGUIClientException
	{
		CommonHelper.checkFor(
			"Active sub-view \"" + subViewName + "\"",
			timeToWait,
			timeToWait_mls,
			() -> SubViewHelper.isSubViewActive(ViewHelper.getActiveView(), subViewName)		
		);
	}
	
	@Override
	public void selectRecords(
		String[] recordIds,
		String expression,
		Map<String, String> fieldValues
	)
		throws RemoteGUIClientException
	{
		final ActiveTableSubViewInfo activeTableSubViewInfo =
			SubViewHelper.getActiveTableSubViewInfo();
		
		// The expression and the field-value container are both built against the active table
		// sub-view's field metadata. Field names in either must therefore exist in that table.
		final BoolExpr expr = 
			CommonHelper.createExpression(expression, activeTableSubViewInfo.fieldsMetaData);
		
		final FieldsContainer fieldsContainer = 
			CommonHelper.createFieldsContainer(fieldValues, activeTableSubViewInfo.fieldsMetaData);
		
		// Matching covers only the records currently shown. An empty result is reported as an
		// error instead of clearing the selection.
		final Object[] matchingRecordIds = 
			CommonHelper.getMatchedRecordIds(activeTableSubViewInfo.tableSubView.getShownRecords(), 
			recordIds, expr, fieldsContainer);
		
		if (matchingRecordIds.length == 0)
			throw CommonHelper.exception(
				"Cannot find records matching expression \"" + expression + 
				"\" in active subview \"" + activeTableSubViewInfo.tableSubView.getName() + "\""
			);
		
		activeTableSubViewInfo.tableSubView.setSelectedRecords(matchingRecordIds, false);
	}

	@Override
	public void callAction(String actionId) 
		throws RemoteGUIClientException 
	{		
		final IRPTView activeView = ViewHelper.getActiveView();
		
		if (activeView == null)
			throw CommonHelper.exception("Active view was not found");
		
		final IRPTViewSpec viewSpec = activeView.getViewSpec();
		
		final Set<Object> actionIds = viewSpec.getAllUsedActionIds();
		
		// The id must appear among the actions used by the view spec. An action present in a
		// registry but not used by this view is rejected before any lookup.
		if (!actionIds.contains(actionId))
			throw CommonHelper.exception(
				"Active view \"" + activeView.getName() + "\" doesn't contain action \"" + actionId + "\""
			);
		
		// Resolution is given both the view's own action registry and the global one.
		final IAction action = 
			ActionUtilities.getActualAction(
				actionId,
				viewSpec.getMenuConfigProvider().getActionRegistry(),
				ViewSystem.getActionRegistry()
			);
		
		if (action == null)
			throw CommonHelper.exception("Cannot find action \"" + actionId);
		
		// The action is invoked directly with a null event rather than through a menu or button.
		action.actionPerformed(null);
	}

	@Override
	public void checkForActiveDialog(
		String titleLikeValue,
		int timeToWait,
		long timeToWait_mls
	)
		throws RemoteGUIClientException
	{		
		final String dialogName = "dialog with title \"" + titleLikeValue + "\""; 
		// Same pattern as checkForActiveFrame, applied to dialogs: a title match alone is not
		// enough, the dialog must also be the active window.
		CommonHelper.checkFor(
			dialogName,
			timeToWait,
			timeToWait_mls,
			() -> DialogHelper.dialogs().
				filter(DialogHelper.withTitleLike(titleLikeValue)).
				filter(WindowHelper.active()).
				reduce(CommonHelper.toSingle(dialogName)).
				isPresent()
		);		
	}

	@Override
	public void pressDialogDefaultButton()
		throws RemoteGUIClientException
	{		
		final JDialog dialog = DialogHelper.getActiveDialog();
		
		// The default button is read from the active dialog. A dialog without one fails here
		// rather than being sent a click.
		final JButton defaultButton = 
			DialogHelper.getDefaultButton(dialog);		
		
		if (defaultButton == null)
			throw 
				CommonHelper.exception(
					"Dialog \"" + dialog.getTitle() + "\" has no default button"
				);
		
		// One left-click sequence with no explicit position is generated and dispatched directly
		// to the button.
		AWTEventGenerationUtils.dispatchEvents(
			AWTEventGenerationUtils.generateLeftMouseClickEvents(1), 
			defaultButton
		);
	}
	
	@Override
	public void pressDialogButton(String buttonText)
		throws RemoteGUIClientException
	{
		final JDialog dialog = DialogHelper.getActiveDialog();
		
		// The search starts at the root pane's content pane, so only buttons inside the dialog's
		// content are found by their text.
		final JButton button =
			ComponentHelper.findButton(
				dialog.getRootPane().getContentPane(),
				buttonText
			);
		
		if (button == null)
			throw CommonHelper.exception("Button with text \"" + buttonText + "\" was not found");
		
		AWTEventGenerationUtils.dispatchEvents(
			AWTEventGenerationUtils.generateLeftMouseClickEvents(1), 
			button
		);
	}

	@Override
	public void printTextInComponent(
		String componentSuffix,
		String componentType,
		String text
	)
		throws RemoteGUIClientException
	{
		final JDialog dialog = DialogHelper.getActiveDialog();
		
		// The component is found by name suffix and type within the active dialog's content pane.
		final Component component =
			ComponentHelper.findComponent(
				dialog.getContentPane(),
				componentSuffix, componentType
			);
		
		// The text becomes a series of key-typed events delivered to the component one after
		// another, as if typed.
		AWTEventGenerationUtils.dispatchEvents(
			AWTEventGenerationUtils.generateTypeEventsFromString(text), 
			component
		);		
	}

	@Override
	public void clickMouseOnComponent(String componentSuffix, String componentType, int numberOfClicks)
		throws RemoteGUIClientException
	{
		final JDialog dialog = DialogHelper.getActiveDialog();
		
		final Component component =
			ComponentHelper.findComponent(
				dialog.getContentPane(),
				componentSuffix, componentType
			);
		
		// numberOfClicks sets the click count of the generated sequence, so 2 produces a double
		// click on the component.
		AWTEventGenerationUtils.dispatchEvents(
			AWTEventGenerationUtils.generateLeftMouseClickEvents(numberOfClicks), 
			component
		);	
	}
	
	@Override
	public void setValuesInDialog(Map<String, String> fieldValues)
		throws RemoteGUIClientException
	{		
		final JDialog dialog = DialogHelper.getActiveDialog();		
		
		// Two value-setting routes are looked up, and at least one must exist. The designer route
		// is tried first for each field. The defaulter route is used when the designer route is
		// absent or does not confirm the value.
		final IDesignerEditorHandlerHelper designerHelper =
			ComponentHelper.findDesignerHandlerHelper(dialog.getContentPane());
		
		final IDefaulterHelper defaulterHelper =
			ComponentHelper.findDefaulterHelper(dialog.getContentPane());
		
		if (designerHelper == null && defaulterHelper == null) {
			throw 
				CommonHelper.exception(
					"Cannot set values since neither " +
					IDesignerEditorHandlerHelper.class.getSimpleName() +
					" nor " + IDefaulterHelper.class.getSimpleName() + " found"
				);
		}
		
		final Set<String> fieldIds = fieldValues.keySet();
		
		// An empty map only logs. Otherwise fields are processed one at a time, and a failure on
		// one field throws after earlier fields have already been changed.
		if (!fieldIds.isEmpty()) {
			for(String fieldId : fieldIds) {
				boolean isSet = false;
				
				if (designerHelper != null) {
					final IEditorComponent editorComponent =
						designerHelper.getEditorComponent(fieldId);
					
					if (editorComponent != null) {
						CommonHelper.debug("Trying to use editor component to set value to field \"" + fieldId + "\"");
						
						// Setters are chosen by the editor component's class. If none is
						// registered, DirectNonVisualValueSetter is used so the designer route is
						// still attempted.
						IVisualValueSetter setter = 
							VisualValueSettersRegistry.getInstance().getSetter(editorComponent.getClass());
						
						if (setter == null) {
							CommonHelper.debug("Visual value setter not found for editor component \"" + editorComponent.getEditorComponentName() + "\"");
							
							setter = new DirectNonVisualValueSetter();
						}
						
						final IFieldMetaData fieldMetaData =
							editorComponent.getFieldMetaData();
						
						if (fieldMetaData != null) {
							// The string from the map is parsed using the field's metadata. A null
							// or null-valued result skips the visual setter, so the defaulter
							// helper handles clearing.
							final Value value =
								CommonHelper.getValue(fieldId, fieldMetaData, fieldValues);
							
							if (value != null && !value.isNull()) {
								setter.setValue(editorComponent, value);
								
								// Verification reads the value back into a fresh Value of the
								// field's type. The field counts as set only if fillValue reports
								// success and the read-back equals the intended value. Example:
								// intending 5 but reading back 0 leaves isSet false and falls
								// through to the defaulter.
								final Value resultValue =
									new Value(fieldMetaData.getType());
								
								if (editorComponent.fillValue(fieldId, resultValue) && UtilityFunctions.eq(value, resultValue)) {
									CommonHelper.debug("Visually set value to field \"" + fieldId + "\"");									
									
									isSet = true;
								} else {
									CommonHelper.debug("Cannot visually set value to field \"" + fieldId + "\"");
								}
							} else {
								CommonHelper.debug("Value will be cleared using defaulter helper");
							}
						} else {
							CommonHelper.debug("Field metadata is null in editor component \"" + editorComponent.getEditorComponentName() + "\"");
						}
					}
				}
				
				// The defaulter route also runs when the designer route exists but did not confirm
				// the value.
				if (!isSet && defaulterHelper != null) {
					CommonHelper.debug("Trying to use defaulter helper to set value to field \"" + fieldId + "\"");
					
					final IFieldMetaData fieldMetaData = defaulterHelper.getFieldsMetaData().getFieldMetaDataById(fieldId);
					
					if (fieldMetaData != null) {
						final Value value = CommonHelper.getValue(fieldId, fieldMetaData, fieldValues);
						
						// Unlike the designer route, a null value is passed through here, which is
						// how a field gets cleared. Success again requires the read-back to equal
						// the value.
						defaulterHelper.setValue(fieldId, value);
						
						final Object resultValue = defaulterHelper.getValue(fieldId);
						
						if (UtilityFunctions.eq(value, resultValue)) {
							CommonHelper.debug("Set value to field \"" + fieldId + "\" using defaulter helper");
							
							isSet = true;
						}
					} else {
						CommonHelper.debug("Field metadata is null for field \"" + fieldId + "\"");
					}										
				}
				
				// A field that neither route could confirm stops the whole method at that field.
				if (!isSet)
					throw 
						CommonHelper.exception(
							"Cannot set value for field \"" + fieldId + "\""
						);
			}
		} else {
			CommonHelper.debug("There are no values to set in dialog \"" + dialog.getTitle() + "\"");
		}
	}
	
	@Override
	public void checkValuesInDialog(Map<String, String> fieldValues)
		throws RemoteGUIClientException
	{
		final JDialog dialog = DialogHelper.getActiveDialog();		
		
		// Only the defaulter helper is consulted here, so a dialog that offers only a designer
		// helper cannot be checked.
		final IDefaulterHelper defaulterHelper =
			ComponentHelper.findDefaulterHelper(dialog.getContentPane());
		
		if (defaulterHelper == null)
			throw 
				CommonHelper.exception(
					"Cannot get defaulter helper from dialog"
				);
		
		final IFieldsMetaData fieldsMetaData = 
			defaulterHelper.getFieldsMetaData();
		
		final Set<String> fieldIds = fieldValues.keySet();		
		for (String fieldId : fieldIds) {
			final IFieldMetaData fieldMetaData = 
				fieldsMetaData.getFieldMetaDataById(fieldId);
			
			// Each expected string is parsed with the field's metadata before comparison, so the
			// check compares typed values, not text. The first mismatch throws.
			final Value expectedValue = 
				CommonHelper.getValue(fieldId, fieldMetaData, fieldValues);
			
			final Object actualValue =
				defaulterHelper.getValue(fieldId);
			
			if (!UtilityFunctions.eq(expectedValue, actualValue)) {
				throw 
					CommonHelper.exception(
						"Field \"" + fieldId + "\" has a wrong value in dialog (dialog value: \"" + actualValue +
						"\" is not equal to test value: \"" + expectedValue + "\")"
					);
			}
		}
	}

	@Override
	public Object[] waitForAddedViewRecords(
		String expressionText,
		Map<String, String> fieldValues,
		int expectedNumberOfRecords,
		long timeoutTime	    
	)
		throws RemoteGUIClientException
	{
		final ActiveTableSubViewInfo activeTableSubViewInfo =
			SubViewHelper.getActiveTableSubViewInfo();
		
		final FieldsContainer fieldsContainer =
			CommonHelper.createFieldsContainer(fieldValues, activeTableSubViewInfo.fieldsMetaData);
		
		final BoolExpr expr =
			CommonHelper.createExpression(
				expressionText,
				activeTableSubViewInfo.fieldsMetaData
			);
		
		// The list is synchronized because records are added on the event dispatch thread and the
		// list is returned to the calling thread through the future.
		final List<Object> recordIds = 
			Collections.synchronizedList(new ArrayList<Object>());
		
		// Remembers the most recent record seen, used only to describe the state in the timeout
		// message.
		final ObjectHolder lastRecordHolder = 
			new ObjectHolder();		
		
		final SettableFuture<List<Object>> futureTask = new SettableFuture<List<Object>>();
		
		// Records added after registration are fed through the same matching routine as the
		// records already shown, so both count toward expectedNumberOfRecords.
		final RPTTableViewAdapter recordsAddedListener = 
			new RPTTableViewAdapter() {
				@Override
				public void recordsAdded(RPTTableViewEvent e) {				
					final IRPTRecord[] addedRecords = e.getAffectedRecords();
					
					if (addedRecords != null && addedRecords.length > 0) {
						CommonHelper.addAndCheckRecordIds(
							futureTask, expr, fieldsContainer, addedRecords,
							recordIds, expectedNumberOfRecords, lastRecordHolder
						);
					}
				}
			};
			
		// Registration and the scan of existing records run in one event-thread task. Records
		// added after that snapshot therefore reach the listener. Calling this method on the event
		// dispatch thread would block the thread that must run this task, so the wait could only
		// end by timeout.
		SwingUtilities.invokeLater(
			() -> {
				activeTableSubViewInfo.tableSubView.addListener(recordsAddedListener);
				
				final IRPTRecord[] existingRecords = 
					activeTableSubViewInfo.tableSubView.getShownRecords();
				
				if (existingRecords != null && existingRecords.length > 0) {
					CommonHelper.addAndCheckRecordIds(
						futureTask, expr, fieldsContainer, existingRecords, 
						recordIds, expectedNumberOfRecords, lastRecordHolder
					);
				}
			}		
		);
		
		try {
			// timeoutTime is in milliseconds. The list collected by the time the future completes
			// is returned as an array of record ids.
			return futureTask.get(timeoutTime, TimeUnit.MILLISECONDS).toArray();
		} catch(Exception e) {			
			// Any failure of the wait, such as a timeout or an interruption, is rethrown with the
			// cause and a description of the last record seen, or a note that none arrived.
			final String lastAddedRecordDescription = 
				lastRecordHolder.isNull() ?			
				"No records in subview \"" + activeTableSubViewInfo.tableSubView.getName() + "\"" :
				"Last added record to subview \"" + activeTableSubViewInfo.tableSubView.getName() + "\" is: " + RPTUtilityFunctions.recordToString((IRPTRecord)lastRecordHolder.getObject());			
			
			throw 
				CommonHelper.exception(
					"Exception occurred waiting for record(s). " + lastAddedRecordDescription,
					e					
				);
		} finally {
			// The listener is removed on the event thread whether the wait succeeded or failed, so
			// it does not keep feeding a finished wait.
			SwingUtilities.invokeLater(
				() -> activeTableSubViewInfo.tableSubView.removeListener(recordsAddedListener)
			);
		}
	}

	@Override
	public void clickOnViewRecord(
		String recordId,
		String expressionText,
		Map<String, String> fieldValues,
		int numberOfClicks
	)
		throws RemoteGUIClientException
	{
		final ActiveTableSubViewInfo activeTableSubViewInfo =
			SubViewHelper.getActiveTableSubViewInfo();
		
		final IRPTRecord[] records = 
			activeTableSubViewInfo.tableSubView.getShownRecords();
		
		if (records != null && records.length != 0) {
			final BoolExpr expr = CommonHelper.createExpression(expressionText, activeTableSubViewInfo.fieldsMetaData);
			
			final FieldsContainer fieldsContainer = CommonHelper.createFieldsContainer(fieldValues, activeTableSubViewInfo.fieldsMetaData);
			
			// recordId is optional. When given, it is wrapped as a one-element array; otherwise
			// null is passed so that only the expression and field values select. Exactly one
			// match is required.
			final Object[] matchedRecordIds = CommonHelper.getMatchedRecordIds(records, recordId != null ? new String[] { recordId } : null, expr, fieldsContainer);		
			
			if (matchedRecordIds.length == 0)
				throw CommonHelper.exception(
					"No records matched expression \"" + expressionText + "\""
				);
			
			else if (matchedRecordIds.length > 1)
				throw CommonHelper.exception(
					"More that one record found by expression"
				);
			
			final Object matchedRecordId = matchedRecordIds[0];
			
			// Only this table type can map a record id to a row, so other table sub-views are
			// rejected after matching.
			if (!(activeTableSubViewInfo.tableSubView instanceof RPTTableSubViewTable))
				throw CommonHelper.exception(
					"Active subview is not " + RPTTableSubViewTable.class.getSimpleName()
				);		
			
			final RPTTableSubViewTable tableSubView = (RPTTableSubViewTable) activeTableSubViewInfo.tableSubView;
			
			final int matchedRecordRow = tableSubView.getRowByRecordId(matchedRecordId);
			
			final VSpreadsheetTable realTable = tableSubView.getTable();
			
			// The row is scrolled into view first because the click position is taken from the
			// table's cell geometry and should land on a visible row.
			if (!realTable.isRowCompletelyShown(matchedRecordRow))
				realTable.scrollRowToVisible(matchedRecordRow);
			
			// The click goes to the top-left corner of the row's first cell, spacing included, in
			// table coordinates.
			final Rectangle rect = realTable.getCellRect(matchedRecordRow, 0, true);
			
			final MouseEvent[] mouseEvents = AWTEventGenerationUtils.generateLeftMouseClickEvents(rect.x, rect.y, numberOfClicks);
			
			AWTEventGenerationUtils.dispatchEvents(mouseEvents, realTable);
		} else {
			throw CommonHelper.exception(
				"There are no records in view \"" + activeTableSubViewInfo.tableSubView.getName() + "\""
			);
		}
	}
	
	@Override
	public void checkRecordFieldValues(
		String recordId,
		Map<String, String> fieldValues
	)
		throws RemoteGUIClientException
	{
		final ActiveTableSubViewInfo activeTableSubViewInfo =
			SubViewHelper.getActiveTableSubViewInfo();
		
		final IRPTRecord[] records = 
			activeTableSubViewInfo.tableSubView.getShownRecords();
		
		if (records != null && records.length != 0) {
			// The record is selected by id among the shown records only. An empty result throws
			// with the view and sub-view names.
			final IRPTRecord record = 
				Arrays.stream(records).
				filter(CommonHelper.havingRecordId(recordId)).
				reduce(CommonHelper.toSingle("record with id \"" + recordId + "\"")).
				orElseThrow(CommonHelper.exceptionSupplier("Record with id \"" + recordId + "\" not found in active view \"" + activeTableSubViewInfo.activeView.getName() + "\" sub-view \"" + activeTableSubViewInfo.tableSubView.getName() + "\""));
			
			final Set<String> fieldIds = fieldValues.keySet();
			
			for (String fieldId : fieldIds) {
				// Expected values are parsed with the table's field metadata and compared as typed
				// values with the record's own field values. The first mismatch throws.
				final Value expectedValue = 
					CommonHelper.getValue(
						fieldId, 
						activeTableSubViewInfo.fieldsMetaData.getFieldMetaDataById(fieldId),
						fieldValues
					);
					
				final Value actualValue =
					RPTUtilityFunctions.getFieldValue(record, fieldId);
				
				if (!UtilityFunctions.eq(expectedValue, actualValue)) {
					throw CommonHelper.exception(
						"Record field \"" + fieldId + "\" value \"" + actualValue + "\" is not equal to the provided value \"" + expectedValue + "\""
					);
				}
			}
		} else {
			throw CommonHelper.exception(
				"There are no records in view \"" + activeTableSubViewInfo.tableSubView.getName() + "\""
			);
		}
	}

	@Override
	public void makeScreenshot(String screenshotName)
		throws RemoteGUIClientException
	{
		// Falls back to the working directory when the LOGS_DIR system property is not set.
		final String outputDir = System.getProperty("LOGS_DIR", ".");
		
		final String filename =
			new SimpleDateFormat(TIMESTAMP_PATTERN).format(new Date());
		
		// Spaces in the name become underscores. With LOGS_DIR unset and the name "after save",
		// the path is "." + separator + "Screenshot" + timestamp + "_after_save.png".
		final String filePath =
			outputDir + File.separator +
			SCREENSHOT_PREFIX + filename + "_" + 
			screenshotName.replace(" ", "_") + "." +
			IMAGE_FORMAT;
		
		try {
			// The two explicit failures thrown inside this block also reach the catch below. Every
			// failure therefore surfaces as "Cannot save screenshot" with the original exception
			// as its cause.
			final BufferedImage image = VUtilityFunctions.takeActiveWindowScreenshot();
			
			if (image == null)
				throw CommonHelper.exception("Cannot take an active window screenshot");
				
			if (!VUtilityFunctions.saveImage(image, filePath, IMAGE_FORMAT))			
				throw CommonHelper.exception("Cannot save screenshot \"" + filePath + "\"");			
		} catch(Exception e) {
			throw CommonHelper.exception("Cannot save screenshot \"" + filePath + "\"", e);
		}
	}
}
