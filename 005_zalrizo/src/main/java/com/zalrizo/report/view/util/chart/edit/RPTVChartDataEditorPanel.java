/*
 * Edits which numeric fields feed a chart, and the label text format. A dual table moves field ids
 * from all fields into the data-fields column. initialize limits the source list to fields whose
 * type can be numeric. setChartDataInfo splits those fields between the columns, and
 * getChartDataInfo reads the target column and label text back. Registered change listeners hear
 * of every target-table change once no row in it is empty.
 */
package com.zalrizo.report.view.util.chart.edit;

import com.zalrizo.report.view.util.chart.IRPTChartDataInfo;
import com.zalrizo.report.view.util.chart.RPTChartDataInfo;
import com.zalrizo.report.view.util.edit.RPTVDualTablePanel;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VDualTablePanel;
import com.zalrizo.view.VTextFormatEditor;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class RPTVChartDataEditorPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	protected VDualTablePanel dualTable_;
	protected VTextFormatEditor labelsTemplate_ = new VTextFormatEditor(true);

	/**
	 * Null until initialize runs; setChartDataInfo checks it to tell whether fields are known yet.
	 */
	private Object[] numericFieldIds;

	/**
	 * Created on the first registration and holds each listener at most once.
	 */
	private ArrayList fieldListListeners;

	public RPTVChartDataEditorPanel() {
		prepare();
	}

	protected void prepare() {
		dualTable_ = createDualTablePanel();
		dualTable_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		dualTable_.setSourceColumnNames("All fields");
		dualTable_.setTargetColumnNames("Data fields", "");
		dualTable_.setMultiRowMovement(true);

		labelsTemplate_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Labels"),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		setLayout(new BorderLayout(5, 5));
		add(labelsTemplate_, BorderLayout.SOUTH);
		add(dualTable_, BorderLayout.CENTER);

		dualTable_.getTargetTable().getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				String[] dataIds = dualTable_.getTargetData();
				for (int i = 0; i < dataIds.length; i++) {
					if (dataIds[i] == null) {
						return; // Skip notification while any row is still empty.
					}
				}
				fireFieldListChanged();
			}
		});
	}

	protected RPTVDualTablePanel createDualTablePanel() {
		return new RPTVDualTablePanel(true);
	}

	/**
	 * The same metadata also supplies the fields for the label template.
	 */
	public void initialize(IFieldsMetaData fieldsMetaData) {
		initialize(fieldsMetaData, fieldsMetaData);
	}

	/**
	 * Only field ids whose type Value.canHaveNumericRepresentation accepts are offered. If of
	 * fields [name, price] only price's type passes, the source list is [price]. The target is
	 * cleared before the source is reset.
	 */
	public void initialize(IFieldsMetaData fieldsMetaData, IFieldsMetaData labelsFieldsMetaData) {
		Object[] metaDataIds = fieldsMetaData.getAllFieldIds();
		ArrayList temp = new ArrayList();
		for (int i = 0; i != metaDataIds.length; i++) {
			if (Value.canHaveNumericRepresentation(fieldsMetaData.getFieldMetaDataById(metaDataIds[i]).getType())) {
				temp.add(metaDataIds[i]);
			}
		}

		numericFieldIds = temp.toArray();

		dualTable_.setTargetData(null);
		dualTable_.setSourceData(numericFieldIds);
		labelsTemplate_.setFieldsMetaData(labelsFieldsMetaData);
	}

	/**
	 * Before initialize, both columns are emptied. A null info gives a count of 0, so every
	 * numeric field stays in the source and the label becomes empty. Coordinates that are not
	 * numeric fields are dropped: numeric [a,b,c] with coordinates [b,z] gives source [a,c] and
	 * target [b].
	 */
	public void setChartDataInfo(IRPTChartDataInfo chartDataInfo) {
		if (numericFieldIds != null) {
			int count = chartDataInfo != null ? chartDataInfo.getCoordinateCount() : 0;
			Object[] dataFields = new Object[count];
			for (int i = 0; i < count; i++) {
				dataFields[i] = chartDataInfo.getCoordinateFieldNameAt(i);
			}
			dualTable_.setSourceData(UtilityFunctions.excludeFromArray(numericFieldIds, dataFields));
			dualTable_.setTargetData(UtilityFunctions.findIntersectionOfArrays(dataFields, numericFieldIds));
		} else {
			Object[] emptyArray = new Object[0];
			dualTable_.setSourceData(emptyArray);
			dualTable_.setTargetData(emptyArray);
		}
		labelsTemplate_.setText(chartDataInfo != null && chartDataInfo.getLabelTemplate() != null ? chartDataInfo
				.getLabelTemplate() : "");
	}

	public IRPTChartDataInfo getChartDataInfo() {
		return new RPTChartDataInfo(dualTable_.getTargetData(), labelsTemplate_.getText());
	}

	/**
	 * Adding the same listener twice registers it once.
	 */
	public void addFieldListListener(ChangeListener listener) {
		if (fieldListListeners == null) {
			fieldListListeners = new ArrayList();
			fieldListListeners.add(listener);
		} else {
			if (!fieldListListeners.contains(listener)) {
				fieldListListeners.add(listener);
			}
		}
	}

	public void removeFieldListListener(ChangeListener listener) {
		if (fieldListListeners != null) {
			fieldListListeners.remove(listener);
		}
	}

	/**
	 * A new ChangeEvent is built for each listener, in registration order.
	 */
	private void fireFieldListChanged() {
		if (fieldListListeners != null) {
			int listenersCount = fieldListListeners.size();
			if (listenersCount > 0) {
				for (int i = 0; i < listenersCount; i++) {
					ChangeListener listener = (ChangeListener) fieldListListeners.get(i);
					listener.stateChanged(new ChangeEvent(this));
				}
			}
		}
	}
}
