/*
 * Tabbed panel that gathers axis configurators: a general tab built from the given scale editor,
 * the supplied labels tab and a grid tab. It forwards every metadata, dimension, restore and store
 * call to each configurator in the order they were added. Each configurator supplies its own tab
 * title and editor component.
 */
package com.zalrizo.view.chart.axis.edit;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.chart.IAxisProperties;
import com.zalrizo.view.chart.axis.AxisType;
import com.zalrizo.view.chart.axis.IAxisScaleEditor;
import com.zalrizo.view.chart.edit.IAxisPropertiesConfigurator;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class VAxisPropertiesEditPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private JTabbedPane tabbedPane = new JTabbedPane();
	/**
	 * Kept in step with the tabs: each configurator added gets exactly one tab, in the same order.
	 */
	private List<IAxisPropertiesConfigurator> configurators = new ArrayList<IAxisPropertiesConfigurator>();

	public VAxisPropertiesEditPanel(IAxisScaleEditor scaleEditor,
			IAxisPropertiesConfigurator labelsPropertiesEditPanel) {
		setBorder(BorderFactory.createEmptyBorder(5, 1, 5, 5));
		setLayout(new BorderLayout(5, 5));
		addPropertiesConfigurator(new VAxisGeneralPropertiesEditPanel(
				scaleEditor));
		addPropertiesConfigurator(labelsPropertiesEditPanel);
		addPropertiesConfigurator(new VAxisGridPropertiesEditPanel());
		add(tabbedPane, BorderLayout.CENTER);
	}

	public void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
		for (IAxisPropertiesConfigurator configurator : configurators) {
			configurator.setFieldsMetaData(fieldsMetaData);
		}
	}

	public void setAxisDimension(AxisType.Dimension dimension) {
		for (IAxisPropertiesConfigurator configurator : configurators) {
			configurator.setAxisDimension(dimension);
		}
	}

	/**
	 * Adds to the list and the tab pane together, so subclasses can add tabs that also receive
	 * every forwarded call.
	 */
	protected void addPropertiesConfigurator(
			IAxisPropertiesConfigurator configurator) {
		configurators.add(configurator);
		tabbedPane.addTab(configurator.getTitle(), configurator.getEditor());
	}

	public void restoreAxisProperties(IAxisProperties properties) {
		for (IAxisPropertiesConfigurator configurator : configurators) {
			configurator.restoreAxisProperties(properties);
		}
	}

	public void storeAxisProperties(IAxisProperties properties) {
		for (IAxisPropertiesConfigurator configurator : configurators) {
			configurator.storeAxisProperties(properties);
		}
	}

	/**
	 * Returns to the first tab, which is the general tab built in the constructor.
	 */
	public void reset() {
		tabbedPane.setSelectedIndex(0);
	}
}
