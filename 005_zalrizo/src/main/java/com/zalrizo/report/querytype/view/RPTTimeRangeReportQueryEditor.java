/*
 * Extends the field-value query editor with an optional time range on one time field. initialize
 * reads the time field id, builds the parent editor, a checkbox and two date-time choosers, loads
 * the spec's range into them and places the range panel above the parent's component. getSpec
 * writes the range back to the spec, and checkEditorData rejects a zero-length range. The checkbox
 * state feeds the parent's show-parameters-editor check box.
 */
package com.zalrizo.report.querytype.view;

import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.util.IEditableFieldsMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VDateTimeChooser;
import com.zalrizo.view.action.ActionConfigurationException;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RPTTimeRangeReportQueryEditor<QuerySpec extends RPTTimeRangeReportQuerySpec>
	extends RPTFieldValueReportQueryEditor<QuerySpec>{

	private String timeFieldId;
	private JCheckBox timeRangeCheckBox;
	private VDateTimeChooser fromChooser;
	private VDateTimeChooser toChooser;
	private JPanel editorWithTimeRangePanel;

	@Override
	public void initialize(IRPTViewSpec viewSpec, final QuerySpec querySpec,
			boolean firstEdit) {
		// Assigned before super.initialize, since createParametersMetaData below reads
		// timeFieldId.
		timeFieldId = querySpec.getTimeFieldId();
		super.initialize(viewSpec, querySpec, firstEdit);

		// Created selected and deselected only after the change listener is attached, so the
		// listener runs once and disables the labels and choosers.
		timeRangeCheckBox = new JCheckBox(null, null, true);
		fromChooser = new VDateTimeChooser();
		TimeZone timeZone = TimeZone.getDefault();
		fromChooser.setTimeZone(timeZone);
		fromChooser.setDate(null);
		toChooser = new VDateTimeChooser();
		toChooser.setTimeZone(timeZone);
		toChooser.setDate(null);
		final JLabel fromLabel = new JLabel("From:");
		final JLabel toLabel = new JLabel("To:");
		
		ActionListener timeListener = new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				VDateTimeChooser src = (VDateTimeChooser)e.getSource();
				// Whichever chooser fired, the other one is the destination.
				VDateTimeChooser dest = src == fromChooser ? toChooser : fromChooser;
				Date srcDate = src.getTime();
				Date destDate = dest.getTime();
				// If either date is empty, the other chooser copies the source, so both end up set
				// or both empty. Otherwise only the end is moved: with from 10:00 and to 09:00, to
				// becomes 10:00, whichever chooser changed.
				if (srcDate == null || destDate == null)
					dest.setDate(srcDate);
				else {
					if (toChooser.getTime().getTime() < fromChooser.getTime().getTime())
						toChooser.setDate(fromChooser.getTime());
				}
			}
		};
		fromChooser.addActionListener(timeListener);
		toChooser.addActionListener(timeListener);
		
		timeRangeCheckBox.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				boolean rangeSelected = timeRangeCheckBox.isSelected();
				fromLabel.setEnabled(rangeSelected);
				fromChooser.setEnabled(rangeSelected);
				toLabel.setEnabled(rangeSelected);
				toChooser.setEnabled(rangeSelected);
				// Keeps the parent's show-parameters check box in step, since
				// getShowParamsEditorCheckBoxState below counts a selected range.
				updateShowParamsEditorCheckBoxState();
			}
		});
		timeRangeCheckBox.setSelected(false);
		
		Value minTime = querySpec.getMinTime();
		Value maxTime = querySpec.getMaxTime();
		// A spec with a range, even a null-valued one, ticks the checkbox; null-valued bounds
		// leave both choosers empty.
		if (minTime != null && maxTime != null) {
			if (minTime.isNull() || maxTime.isNull()){
				fromChooser.setDate(null);
				toChooser.setDate(null);
			}
			else {
				fromChooser.setDate(new Date(minTime.timeValue()));
				toChooser.setDate(new Date(maxTime.timeValue()));
			}
			timeRangeCheckBox.setSelected(true);
		}
		
		editorWithTimeRangePanel = new JPanel(new GridBagLayout());	
		// The range panel is added when the spec has a range or when this is not the first edit.
		// On a first edit without a range, the controls exist but are not shown, and the checkbox
		// stays unselected.
		if (minTime != null && maxTime != null || !firstEdit) {
			JPanel timeRangePanel = new JPanel(new GridBagLayout());
			timeRangePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(timeFieldId), BorderFactory.createEmptyBorder(0, 5, 5, 5)));
			timeRangePanel.add(timeRangeCheckBox, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
			timeRangePanel.add(fromLabel, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
			timeRangePanel.add(fromChooser, new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
			timeRangePanel.add(toLabel, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
			timeRangePanel.add(toChooser, new GridBagConstraints(4, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
			editorWithTimeRangePanel.add(timeRangePanel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		}
		// Row 1 has weighty 1 and takes all spare space, so the parent's editor grows while the
		// range row keeps its height.
		editorWithTimeRangePanel.add(super.getEditorComponent(), new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}
	
	/**
	 * Returns the wrapper panel, so callers reach the parent's own component only through it.
	 */
	@Override
	public Component getEditorComponent() {
		return editorWithTimeRangePanel;
	}
	
	@Override
	public QuerySpec getSpec() {
		RPTTimeRangeReportQuerySpec querySpec = super.getSpec();
		if (timeRangeCheckBox.isSelected()) {
			Date minDate = fromChooser.getTime();
			Date maxDate = toChooser.getTime();
			// Both bounds get the time field's metadata type. If either chooser is empty, both
			// stay null-valued, and the spec still treats that as a present range.
			int timeFieldType = querySpec.getFieldsMetaData().getFieldMetaDataById(querySpec.getTimeFieldId()).getType();
			Value minTime = new Value(timeFieldType); 
			Value maxTime = new Value(timeFieldType); 
			if (minDate != null && maxDate != null) {
				minTime.setValue(minDate);
				maxTime.setValue(maxDate);
			}
			// setTime may adjust the pair: an end before the start collapses both bounds to the
			// start.
			querySpec.setTime(minTime, maxTime);
		}
		else 
			querySpec.setTime(null, null);
		return (QuerySpec)querySpec;
	}

	@Override
	public void checkEditorData() throws ActionConfigurationException {
		super.checkEditorData();
		// Only an equal start and end is rejected here; an end earlier than the start is adjusted
		// by the chooser listener and by setTime.
		if (timeRangeCheckBox.isSelected() && 
				fromChooser.getTime() != null && toChooser.getTime() != null &&
				fromChooser.getTime().getTime() == toChooser.getTime().getTime())
		{
			throw new ActionConfigurationException("Time range is empty.");
		}
	}
	
	@Override
	protected IEditableFieldsMetaData createParametersMetaData(QuerySpec querySpec) {
		IEditableFieldsMetaData parametersMetaData = super.createParametersMetaData(querySpec);
		// The time field is edited through the choosers, so it is removed from the generic
		// parameter fields.
		parametersMetaData.removeFieldMetaDataById(timeFieldId);
		return parametersMetaData;
	}

	@Override
	protected boolean getShowParamsEditorCheckBoxState() {
		// A selected range counts as something to edit even when the parent finds no parameters.
		return super.getShowParamsEditorCheckBoxState() || timeRangeCheckBox.isSelected();
	}

}
