/*
 * Builds a Swing settings page for point labels: font, label-line visibility and number format,
 * copied to and from the chart's PointLabelProperties. The two constructor flags decide, on each
 * setChartType call, whether the label-lines checkbox and the format panel are shown. Until that
 * call both stay visible. The layout is built once in prepare, using a single GridBagConstraints
 * object that is changed between adds.
 */
package com.zalrizo.view.chart.vantagepoint.edit;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.VFontEditPanel;
import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.IChartProperties;
import com.zalrizo.view.chart.PointLabelProperties;
import com.zalrizo.view.chart.edit.IChartPropertiesConfiguratorPage;
import com.zalrizo.view.chart.edit.VFormatEditPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class VPointLabelsPropertiesEditPanel extends JPanel implements IChartPropertiesConfiguratorPage {
    private static final long serialVersionUID = 1L;
    private static final String pointLabelsTitle = "Point Labels";
    private static final String pointLabelFormatKey = "point_label_format";
    private final boolean labelLinesAllowed;
    private final boolean formatAllowed;
    private JCheckBox labelLinesCheckBox = new JCheckBox( "Label lines visible");
    private VFormatEditPanel formatPanel = new VFormatEditPanel( pointLabelFormatKey);
    private VFontEditPanel fontEditor = new VFontEditPanel(0);
    
    public VPointLabelsPropertiesEditPanel( boolean labelLinesAllowed,
            boolean formatAllowed)
    {
        this.labelLinesAllowed = labelLinesAllowed;
        this.formatAllowed = formatAllowed;
        prepare();
    }
    
    protected void prepare() {
        setLayout(new GridBagLayout());
        setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5));
        // The decimal format view is shown from the start, before any stored format is restored.
        formatPanel.showFormatView( "decimal");
                
        // GridBagLayout copies the constraints on each add, so the same object is safely changed
        // between calls. Rows with REMAINDER end a line.
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets( 0, 0, 5, 0);
        add( labelLinesCheckBox, gc);
        add( formatPanel, gc);
        
        gc.gridwidth = 1;
        gc.insets.set( 0, 0, 0, 5);
        // The Font label borrows the preferred size of the format panel's label while that panel
        // is visible, so both label columns line up. When the panel is hidden or reports no size,
        // the label uses its own size.
        add( new JLabel( "Font:", SwingConstants.RIGHT) {
            private static final long serialVersionUID = 1L;
            public Dimension getPreferredSize() {
                Dimension dim = null;
                if( formatPanel != null && formatPanel.isVisible()) {
                    dim = formatPanel.getFormatLabelPreferredSize();
                }
                return dim != null? dim: super.getPreferredSize();
            }
        }, gc);        
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1;
        gc.insets.right = 0;
        add( fontEditor, gc);
        gc.weightx = 0;
        
        // A filler component with weighty 1 takes all leftover height, pushing the rows to the
        // top.
        gc.weighty = 1;
        add( new Component(){ private static final long serialVersionUID = 1L;}, gc);

    }    
    
    /**
     * Point labels need no field metadata, so this is deliberately empty.
     */
    public void setMetaData(IFieldsMetaData fieldsMetaData, Object[] items) {
    }

    public void restoreChartProperties(IChartProperties properties) {
        fontEditor.setFontValue( properties.getPointLabelProperties().getFont());
        labelLinesCheckBox.setSelected( properties.getPointLabelProperties().isLabelLinesVisible());
        formatPanel.setFormat( properties.getPointLabelProperties().getFormat());
    }
    
    public void storeChartProperties(IChartProperties properties) {
        // All three values are stored even when setChartType has hidden the checkbox or the format
        // panel, so hidden settings keep their last values.
        properties.setPointLabelProperties(new PointLabelProperties(
                fontEditor.getFontValue(),
                labelLinesCheckBox.isSelected(),
                formatPanel.getFormat()));
    }
    
    /**
     * The chart type is ignored; visibility comes only from the flags given to the constructor.
     */
    public void setChartType(ChartType chartType) {
        labelLinesCheckBox.setVisible( labelLinesAllowed);
        formatPanel.setVisible( formatAllowed);
    }
    
    public String getTitle() {
        return pointLabelsTitle;
    }
    
    public Component getEditor() {
        return this;
    }
}
