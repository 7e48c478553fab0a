/*
 * Edits one curve at a time: a name field sits above two tabs, one holding the curve-specific
 * editor and the other a line format editor for color and thickness. setCurveProperties looks up
 * the curve's creator by identifier in CurveCreatorRegistry and mounts that creator's editor
 * component, or a placeholder when no creator is registered. getCurveProperties builds a new
 * CurveProperties from the name field, the format editor, and either the curve editor's curve or
 * the unchanged loaded curve. Metadata and chart type reach only the curve editor that is
 * currently loaded, so they must be set again after each load.
 */
package com.zalrizo.view.chart.vantagepoint.edit;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.CurveProperties;
import com.zalrizo.view.chart.ICurve;
import com.zalrizo.view.chart.ICurveProperties;
import com.zalrizo.view.chart.curve.CurveCreatorRegistry;
import com.zalrizo.view.chart.curve.ICurveCreator;
import com.zalrizo.view.chart.curve.ICurveEditor;
import com.zalrizo.view.chart.edit.VLineFormatEditPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * The panel for editing curve properties such as curve name,
 * shown curve name, format, color etc. 
 *
 */
public class VCurvePropertiesEditPanel
    extends JPanel
    implements IVValidateable
{
	private static final long serialVersionUID = 1L;

	public static final String CURVE_PAGE_NAME = "Curve";
    public static final String FORMAT_PAGE_NAME = "Format";

    /**
     * Width of the name field in columns; it does not limit the length of the name.
     */
    private static final int CURVE_NAME_COLUMNS = 20;
    /**
     * Used when the loaded properties carry no color.
     */
    protected static final Color DEFAULT_LINE_COLOR = Color.black;

    /**
     * Editor from the creator of the loaded curve; it is null before the first load and while a
     * curve without a creator is shown.
     */
    protected ICurveEditor curveEditor_;
    protected VLineFormatEditPanel curveFormatEditor_;

    /**
     * The component currently placed in curveEditorContainer_, remembered so the next load can
     * remove it.
     */
    protected Component curveEditorComponent_;
    protected Component dummyEditorComponent_;
    /**
     * The loaded curve whose identifier has no registered creator; it is kept as it was.
     */
    protected ICurve uneditedCurve_;

    JTabbedPane tabbedPane_ = new JTabbedPane();
    JPanel curveEditorContainer_ = new JPanel();
    JPanel curveNameEditorPanel_ = new JPanel();
    JTextField curveNameEditor_ = new JTextField();

    public VCurvePropertiesEditPanel() { prepare(); }

    protected void prepare() {
        curveFormatEditor_ = createFormatEditorPanel();
        
        tabbedPane_.add(CURVE_PAGE_NAME, curveEditorContainer_);
        tabbedPane_.add(FORMAT_PAGE_NAME, curveFormatEditor_);

        curveEditorContainer_.setLayout(new BorderLayout());

        curveNameEditorPanel_.setBorder(new EmptyBorder(5, 5, 5, 5));
        curveNameEditorPanel_.setLayout(new FlowLayout(FlowLayout.LEFT));

        JLabel curveNameLabel = new JLabel("Curve name:");
        curveNameLabel.setLabelFor(curveNameEditor_);
        curveNameEditor_.setColumns(CURVE_NAME_COLUMNS);
        // Stays disabled until setCurveProperties receives non-null properties.
        curveNameEditor_.setEnabled(false);
        curveNameEditorPanel_.add(curveNameLabel);
        curveNameEditorPanel_.add(curveNameEditor_);

        // Built once and reused for every curve without a creator; this works because the previous
        // component is always removed before another is added.
        dummyEditorComponent_ = createDummyEditorComponent();

        setLayout(new BorderLayout());
        add(curveNameEditorPanel_, BorderLayout.NORTH);
        add(tabbedPane_, BorderLayout.CENTER);
    }

    protected Component createDummyEditorComponent() {
        JPanel dummyEditorPanel = new JPanel(new BorderLayout());
        dummyEditorPanel.add(new JLabel("Editor not found"), BorderLayout.NORTH);
        return dummyEditorPanel;
    }

    protected VLineFormatEditPanel createFormatEditorPanel() {
        return new VLineFormatEditPanel();
    }

    public JTextField getNameTextControl() {
        return curveNameEditor_;
    }

    public void setCurveProperties(ICurveProperties curveProperties) {
        // Removing first keeps at most one editor component in the container across loads.
        if (curveEditorComponent_ != null) {
            curveEditorContainer_.remove(curveEditorComponent_);
        }

        if (curveProperties != null) {
            curveNameEditor_.setEnabled(true);
            curveNameEditor_.setText(curveProperties.getName());

            ICurve curve = curveProperties.getCurve();

            ICurveCreator curveCreator = CurveCreatorRegistry.getInstance().getCurveCreator(
                    curve.getIdentifier());
            
            // A null creator means no editor exists for this identifier, which selects the
            // placeholder branch.
            if (curveCreator != null) {
                curveEditor_ = curveCreator.getCurveEditor();
                curveEditorComponent_ = curveEditor_.getEditorComponent(curve);
            } else {
                // With no editor, getCurveProperties returns this curve unchanged and isValidData
                // counts it as valid.
                curveEditor_ = null;
                uneditedCurve_ = curve;
                curveEditorComponent_ = dummyEditorComponent_;
            }
            
            curveEditorContainer_.add(curveEditorComponent_, BorderLayout.CENTER);
            
            // Thickness is copied as given, but color falls back to DEFAULT_LINE_COLOR, so a curve
            // with no color is read back as black.
            curveFormatEditor_.setLineThickness(curveProperties.getThickness());
            curveFormatEditor_.setLineColor(
                    curveProperties.getColor() != null ? curveProperties.getColor() : DEFAULT_LINE_COLOR);

            // Each load opens the Curve tab, whichever tab was shown before.
            tabbedPane_.setSelectedIndex(0);
        } else {
            // With null, the name field is emptied and disabled; the editor component has already
            // been removed above, and curveEditor_ keeps its last value.
            curveNameEditor_.setEnabled(false);
            curveNameEditor_.setText("");
        }
    }

    /**
     * Needs a curve to have been loaded. A curve without a registered creator is returned as it
     * was loaded.
     */
    public ICurveProperties getCurveProperties() {
        return new CurveProperties(curveEditor_ != null ? curveEditor_.getCurve() : uneditedCurve_,
                curveNameEditor_.getText(),
                curveFormatEditor_.getLineColor(), curveFormatEditor_.getLineThickness());
    }

    public boolean isValidData() {
        // A curve editor that is not IVValidateable counts as valid, as does the absence of any
        // editor.
        return (curveEditor_ instanceof IVValidateable) ? ((IVValidateable)curveEditor_).isValidData() : true;
    }

    /**
     * Before any curve with a creator is loaded, or while a curve without one is loaded,
     * curveEditor_ is null and this call has no effect.
     * Callers therefore apply metadata again after setCurveProperties.
     */
    public void setFieldsMetaData(final IFieldsMetaData metaData) {
    	if (this.curveEditor_ != null) {
    		this.curveEditor_.setFieldsMetaData(metaData);
    	}
    }
    
    public void setChartType(final ChartType type) {
    	// Same guard as setFieldsMetaData: when no editor is loaded, the chart type is dropped.
    	if (this.curveEditor_ != null) {
    		this.curveEditor_.setChartType(type);
    	}
	}

}
