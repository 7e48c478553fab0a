/*
 * Edits the properties of several chart axes through one list of axes and one axis editor panel,
 * which is swapped to match the selected axis. Each axis supplies its own editor, and edited
 * values are kept per axis type in axesProperties_, which serves as the store between editor
 * swaps. On each selection change, updateEditor first writes the visible editor into the store
 * under the old axis type, and only then switches axisType and loads the new editor from the
 * store. restoreChartProperties fills the store from the chart, and storeChartProperties flushes
 * the editor before handing the store back.
 */
package com.zalrizo.view.chart.vantagepoint.edit;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.chart.AxesProperties;
import com.zalrizo.view.chart.AxisProperties;
import com.zalrizo.view.chart.ChartAxis;
import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.IAxisProperties;
import com.zalrizo.view.chart.IChartProperties;
import com.zalrizo.view.chart.axis.AxisType;
import com.zalrizo.view.chart.axis.edit.VAxisPropertiesEditPanel;
import com.zalrizo.view.chart.edit.IChartPropertiesConfiguratorPage;
import com.zalrizo.view.framework.VSingleSelectionList;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel that allows editing of the properties of all axes of a chart.
 *
 */
public class VAxesChartPropertiesEditPanel
    extends JPanel
    implements IChartPropertiesConfiguratorPage {
    private static final long serialVersionUID = 1L;

    private static final String AXES_TITLE = "Axes";

    /**
     * Store of properties per axis type, holding the edits for axes that are not currently shown;
     * restoreChartProperties replaces it wholesale.
     */
    protected AxesProperties axesProperties_ = new AxesProperties();

    private JList axisList;

    /**
     * Type of the axis whose editor is shown; it keys both copy methods, so it must always match
     * propertiesEditor.
     */
    private AxisType axisType;

    private VAxisPropertiesEditPanel propertiesEditor;

    private IFieldsMetaData fieldsMetaData;

    public VAxesChartPropertiesEditPanel(final ChartAxis[] axes) {
		super();
        setLayout(new BorderLayout(5, 0));

        // The axes array must hold at least one axis: with none, nothing is selected and
        // updateEditor fails on the null selection.
        axisList = new VSingleSelectionList(axes);
        axisList.setCellRenderer(new AxesListCellRenderer());
        // Selecting before the listener is added raises no event, so the first editor is built by
        // the explicit updateEditor call at the end instead.
        axisList.setSelectedIndex(0);

        JPanel panel = new JPanel(new BorderLayout(0, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
        panel.add(new JLabel("Available axes:"), BorderLayout.NORTH);
        panel.add(new JScrollPane(axisList), BorderLayout.CENTER);

        axisList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skipping adjusting events gives one editor swap per completed selection, not one
                // per drag step.
                if (!e.getValueIsAdjusting()) {
                    propertiesEditor.reset();
                    updateEditor();
                }
            }});

        add(panel, BorderLayout.WEST);
        // propertiesEditor is still null here, so updateEditor skips the flush; fieldsMetaData
        // also stays null until setMetaData is called.
        updateEditor();
    }

    public void setMetaData(IFieldsMetaData fieldsMetaData, Object[] params) {
        propertiesEditor.setFieldsMetaData(fieldsMetaData);
        // Kept so that editors created on later selection changes get the same metadata.
        this.fieldsMetaData = fieldsMetaData;

    }

    public void restoreChartProperties(IChartProperties properties) {
        axesProperties_ = new AxesProperties(properties.getAxesProperties());
        copyPropertiesFromStoreToEditor();
    }

    public void storeChartProperties(IChartProperties properties) {
        copyPropertiesFromEditorToStore();
        properties.setAxesProperties(axesProperties_);
    }

    /**
     * Axis editing here takes no account of the chart type, so the call has no effect.
     */
    public void setChartType(ChartType chartType) {    	
    }

    public String getTitle() {
        return AXES_TITLE;
    }

    public Component getEditor() {
        return this;
    }

    /**
     * Update properties editor realizing the changes in the select axis.
     */
    private void updateEditor() {
        // The flush must run while axisType still names the old axis; reversing the flush and the
        // reassignment below would store the old editor's values under the new axis type.
        if (propertiesEditor != null) {
            copyPropertiesFromEditorToStore();
            remove(propertiesEditor);
        }
        propertiesEditor = getSelectedAxis().getPropertiesEditor();
        axisType = getSelectedAxis().getType();
        propertiesEditor.setFieldsMetaData(fieldsMetaData);
        add(propertiesEditor, BorderLayout.CENTER);
        // Loading after the editor is added and before revalidate shows the stored values of the
        // newly selected axis.
        copyPropertiesFromStoreToEditor();
        revalidate();
        repaint();
    }

    /**
     * Copies the properties of the axis for the currently selection axis
     * to the properties editor.
     */
    protected final void copyPropertiesFromStoreToEditor() {
        IAxisProperties axisProperties = axesProperties_.getAxisProperties(axisType);
        propertiesEditor.restoreAxisProperties(axisProperties);
    }

    /**
     * Copies the properties of the axis from the current properties editor
     * to the store.
     */
    protected final void copyPropertiesFromEditorToStore() {
        // A fresh AxisProperties on each flush means the store receives exactly what the editor
        // writes, replacing the previous entry for that type.
        AxisProperties axisProperties = new AxisProperties();
        propertiesEditor.storeAxisProperties(axisProperties);
        axesProperties_.setAxisProperties(axisType, axisProperties);
    }

    /**
     * Returns the axis that is currently selected in the list control.
     *
     * @return Selected axis.
     */
    private ChartAxis getSelectedAxis() {
        return (ChartAxis)axisList.getSelectedValue();
    }

    /**
     * An inner class for list cell rendering for the names of all axes
     * available in the chart.
     */
    private static class AxesListCellRenderer
        extends DefaultListCellRenderer
    {
        private static final long serialVersionUID = 1L;

        AxesListCellRenderer() {
            super();
            setHorizontalAlignment(SwingConstants.CENTER);
        }

        public Component getListCellRendererComponent(
            JList list, Object value, int index, boolean b, boolean b1)
        {
            super.getListCellRendererComponent(list, value, index, b, b1);
            // For an axis whose toString gives "Y", the cell reads "Y - Axis".
            setText(String.format("%1$s - Axis", value.toString()));
            return this;
        }
    }
}
