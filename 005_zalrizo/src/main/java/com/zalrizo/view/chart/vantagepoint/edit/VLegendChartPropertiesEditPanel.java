/*
 * Builds a Swing settings page that edits a chart's legend and its point legend, loading values
 * from chart properties and writing them back. The constructor runs prepareControls, which wires
 * listeners and builds the sub-panels, and only then prepareLayout, which stacks those panels.
 * restoreChartProperties copies each legend and point-legend value into the controls.
 * storeChartProperties builds fresh LegendProperties and PointLegendProperties objects from
 * whatever the controls show. Checkbox and radio listeners call three enable helpers that grey out
 * whole sub-panels when a legend is hidden or when the chosen point style does not use them.
 */
package com.zalrizo.view.chart.vantagepoint.edit;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VColorSelectorPanel;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VFontEditPanel;
import com.zalrizo.view.VTextFormatEditor;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.IChartProperties;
import com.zalrizo.view.chart.ILegendProperties;
import com.zalrizo.view.chart.IPointLegendProperties;
import com.zalrizo.view.chart.LegendProperties;
import com.zalrizo.view.chart.PointLegendProperties;
import com.zalrizo.view.chart.edit.IChartPropertiesConfiguratorPage;
import com.zalrizo.view.chart.edit.VFormatEditPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class VLegendChartPropertiesEditPanel extends JPanel implements IChartPropertiesConfiguratorPage {
    private static final long serialVersionUID = 1L;
    private static final String legendTitle = "Legend";
    private static final String timestampFormatKey = "timestampFormat";
    private static final String pxFieldsFormatKey = "pxFieldsFormat";
    private static final String qtyFieldsFormatKey = "qtyFieldsFormat";
    /**
     * Fixed at construction; when false, the styles checkbox stays disabled whatever the legend's
     * visibility, both in updateLegendEnabled and in setChartType.
     */
    private final boolean stylesSupported;
    private JCheckBox legendVisibleBox = new JCheckBox( "Visible");
    /**
     * Combo entries line up by index with ILegendProperties.LEGEND_POSITIONS: restore maps a
     * position to its index, and store maps the selected index back to a position.
     */
    private VComboBox positionComboBox = new VComboBox( ILegendProperties.LEGEND_POSITION_DESCRIPTIONS);
    private JCheckBox stylesCheckBox = new JCheckBox("Show line and dot styles");
    private VFontEditPanel fontEditor = new VFontEditPanel(0);
    private VColorSelectorPanel foregroundColorPanel = new VColorSelectorPanel();
    private VColorSelectorPanel backgroundColorPanel = new VColorSelectorPanel();    
    private JCheckBox pointLegendVisibleBox = new JCheckBox( "Visible");
    /**
     * Starts selected, so a freshly built page defaults to the visible-fields style until restore
     * runs.
     */
    private JRadioButton visibleFieldsRadio = new JRadioButton( "Just plotted fields", true);
    private JRadioButton allFieldsRadio = new JRadioButton( "All available fields for a given entity");
    /**
     * Each format view is created with a fixed key, and its editing panel is built later in
     * createFormatsPanel.
     */
    private VFormatEditPanel.IFormatView timestampFormatView = VFormatEditPanel.createDateTimeFormatEditor( timestampFormatKey);
    private VFormatEditPanel.IFormatView pxFieldsFormatView = VFormatEditPanel.createDecimalFormatEditor( pxFieldsFormatKey);
    private VFormatEditPanel.IFormatView qtyFieldsFormatView = VFormatEditPanel.createDecimalFormatEditor( qtyFieldsFormatKey);
    private JRadioButton customFormatRadio = new JRadioButton( "Use custom format");
    private VTextFormatEditor customFormatEditor = new VTextFormatEditor( true);    
    /**
     * These four panels are filled in by prepareControls and used by the enable helpers and
     * prepareLayout, so they are null until prepareControls has run.
     */
    private JPanel legendPanel;
    private JPanel formatsPanel;
    private JPanel customFormatPanel;
    private JPanel pointLegendPanel;
    
    public VLegendChartPropertiesEditPanel( boolean stylesSupported) {
        this.stylesSupported = stylesSupported;
        
        // The order matters: prepareLayout adds the panels that prepareControls creates, so
        // swapping these calls would add null components.
        prepareControls();
        prepareLayout();
    }

    /**
     * Only the custom format editor uses field metadata; the beans argument is ignored here.
     */
    public void setMetaData( IFieldsMetaData fieldsMetaData, Object[] beans) {
        customFormatEditor.setFieldsMetaData( fieldsMetaData);      
    }

    public void restoreChartProperties( IChartProperties properties) {
        ILegendProperties legendProperties = properties.getLegendProperties();
        
        legendVisibleBox.setSelected( legendProperties.isVisible());
        // If the stored position is not in LEGEND_POSITIONS, the index is -1 and the combo keeps
        // its current selection instead of failing.
        int index = UtilityFunctions.indexOfInArray( legendProperties.getPosition(), ILegendProperties.LEGEND_POSITIONS);
        if( index != -1)
            positionComboBox.setSelectedIndex( index);
        stylesCheckBox.setSelected( legendProperties.isStylesVisible());
        
        fontEditor.setFontValue( legendProperties.getFont());
        foregroundColorPanel.setColor( legendProperties.getForegroundColor());
        backgroundColorPanel.setColor( legendProperties.getBackgroundColor());
        
        // setSelected does not fire an ActionEvent, so the checkbox listener never runs during
        // restore and the enable state must be refreshed by hand.
        updateLegendEnabled();
        
        restorePointLegend( legendProperties.getPointLegendProperties());
    }
    
    private void restorePointLegend( IPointLegendProperties properties) {
        pointLegendVisibleBox.setSelected( properties.isVisible());
        // The three radios share a ButtonGroup, so setting the one that matches the stored style
        // to true deselects the other two.
        visibleFieldsRadio.setSelected( properties.getStyle() == IPointLegendProperties.Style.VISIBLE_FIELDS);
        allFieldsRadio.setSelected( properties.getStyle() == IPointLegendProperties.Style.ALL_FIELDS);
        timestampFormatView.setFormat( properties.getTimestampFormat());
        pxFieldsFormatView.setFormat( properties.getPxFieldsFormat());
        qtyFieldsFormatView.setFormat( properties.getQtyFieldsFormat());
        customFormatRadio.setSelected( properties.getStyle() == IPointLegendProperties.Style.CUSTOM);
        customFormatEditor.setText( properties.getCustomFormat());
        
        // This is also needed because setSelected on the checkbox and radios fires no action
        // listener.
        updatePointLegendEnabled();
    }

    public void storeChartProperties( IChartProperties properties) {
        // The combo disallows a null selection, so the selected index is expected to point into
        // LEGEND_POSITIONS. The constructor takes the background colour before the foreground
        // colour, and the font after both.
        properties.setLegendProperties( new LegendProperties( legendVisibleBox.isSelected(),
                ILegendProperties.LEGEND_POSITIONS[positionComboBox.getSelectedIndex()],
                stylesCheckBox.isSelected(), backgroundColorPanel.getColor(),
                foregroundColorPanel.getColor(), fontEditor.getFontValue(),
                createPointLegendProperties()));
    }
    
    private IPointLegendProperties createPointLegendProperties() {
        // Custom wins first, then all-fields, and anything else falls back to visible-fields. For
        // example, with neither the custom radio nor the all-fields radio selected, the result is
        // VISIBLE_FIELDS. All three format values and the custom text are stored whatever the
        // style, so switching styles later keeps them.
        IPointLegendProperties.Style style;
        if( customFormatRadio.isSelected())
            style = IPointLegendProperties.Style.CUSTOM;
        else style = allFieldsRadio.isSelected()? IPointLegendProperties.Style.ALL_FIELDS:
                IPointLegendProperties.Style.VISIBLE_FIELDS;
        return new PointLegendProperties( pointLegendVisibleBox.isSelected(),
                style, timestampFormatView.getFormat(),
                pxFieldsFormatView.getFormat(), qtyFieldsFormatView.getFormat(),
                customFormatEditor.getText());
    }

    /**
     * The chart type is ignored; this only reapplies the rule that the styles checkbox needs a
     * visible legend and stylesSupported.
     */
    public void setChartType( ChartType chartType) {
        stylesCheckBox.setEnabled( legendVisibleBox.isSelected() && stylesSupported);
    }

    public String getTitle() {
        return legendTitle;
    }

    public Component getEditor() {
        return this;
    }

    /**
     * Hands out the live checkbox, so callers can read or change the styles setting directly.
     */
    public JCheckBox getIsStylesVisibleEditor() {
        return stylesCheckBox;
    }

    protected void prepareControls() {
        legendVisibleBox.setMnemonic( 'v');
        legendVisibleBox.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e) {
                updateLegendEnabled();
            }
        });
        
        // With null selection off, getSelectedIndex in storeChartProperties is never -1 once a
        // position is chosen.
        positionComboBox.setNullSelectionAllowed( false);

        pointLegendVisibleBox.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e) {
                updatePointLegendEnabled();
            }
        });
        // A single listener serves all three style radios, because any change of style must
        // re-evaluate both format sub-panels.
        ActionListener listener = new ActionListener() {
            public void actionPerformed( ActionEvent ae) {
                updatePointFormatEnabled();
            }
        };
        visibleFieldsRadio.addActionListener( listener);
        allFieldsRadio.addActionListener( listener);
        customFormatRadio.addActionListener( listener);
        
        // The group makes the three styles mutually exclusive. A local variable is enough, because
        // each button's model keeps its own link to the group.
        ButtonGroup pointStyleGroup = new ButtonGroup();
        pointStyleGroup.add( visibleFieldsRadio);
        pointStyleGroup.add( allFieldsRadio);
        pointStyleGroup.add( customFormatRadio);
        
        // formatsPanel and customFormatPanel must exist before createPointLegendPanel runs, since
        // that method adds them as children.
        legendPanel = createLegendPanel();
        formatsPanel = createFormatsPanel();
        customFormatPanel = createCustomFormatPanel();
        pointLegendPanel = createPointLegendPanel();
        
        // Applies the starting enable state. The checkboxes start unchecked, so both legend panels
        // begin disabled apart from their Visible boxes.
        updateLegendEnabled();
        updatePointLegendEnabled();
    }
    
    private void updateLegendEnabled() {
        boolean visible = legendVisibleBox.isSelected();
        // Disabling the whole panel also disables legendVisibleBox, which sits inside it. The next
        // line turns it back on so the user can re-enable the legend.
        VUtilityFunctions.setEnabledRecursively( legendPanel, visible);
        legendVisibleBox.setEnabled( true);
        // This narrows the recursive setting: even with the legend visible, the styles option
        // needs stylesSupported.
        stylesCheckBox.setEnabled( visible && stylesSupported);
    }

    private void updatePointLegendEnabled() {
        // When the point legend is hidden, every child stays disabled. When it is shown, the
        // format panels are refined by the chosen style, and the Visible box is always turned back
        // on.
        VUtilityFunctions.setEnabledRecursively( pointLegendPanel, pointLegendVisibleBox.isSelected());
        if( pointLegendVisibleBox.isSelected())
            updatePointFormatEnabled();
        pointLegendVisibleBox.setEnabled( true);
    }
    
    private void updatePointFormatEnabled() {
        // Field formats apply to both field-based styles, while the custom text editor applies
        // only to the custom style. For example, picking all fields enables formatsPanel and
        // disables customFormatPanel.
        VUtilityFunctions.setEnabledRecursively( formatsPanel,
                visibleFieldsRadio.isSelected() || allFieldsRadio.isSelected());
        VUtilityFunctions.setEnabledRecursively( customFormatPanel, customFormatRadio.isSelected());
    }

    protected void prepareLayout() {
        // The panel lays out horizontally around a vertical box, and rigid areas of
        // Short.MAX_VALUE in each direction soak up spare space so the two titled panels stay
        // pinned to the top-left.
        setLayout( new BoxLayout( this, BoxLayout.X_AXIS));
        
        Box vBox = Box.createVerticalBox();
        vBox.add( Box.createVerticalStrut( 5));
        vBox.add( legendPanel);
        vBox.add( pointLegendPanel);
        vBox.add( Box.createRigidArea( new Dimension( 0, Short.MAX_VALUE)));
        
        add( Box.createHorizontalStrut( 5));
        add( vBox);
        add( Box.createRigidArea( new Dimension( Short.MAX_VALUE, 0)));                
    }
    
    /**
     * Grid rows: row 0 holds Visible, the position label and the combo. Row 1 holds the styles
     * checkbox across columns 1–2. Rows 2–4 hold the font, foreground and background labels in
     * column 0, with their editors spanning columns 1–2.
     */
    private JPanel createLegendPanel() {
        JPanel legendPanel = new JPanel( new GridBagLayout());
        legendPanel.setBorder( BorderFactory.createTitledBorder( "Chart Legend"));
        
        legendPanel.add( legendVisibleBox, new GridBagConstraints( 0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 0, 5, 0, 0), 0, 0));        
        
        legendPanel.add( VUtilityFunctions.createLabel( "Position:", positionComboBox, 'p'), new GridBagConstraints( 1, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 5, 5, 5, 0), 0, 0));        
        legendPanel.add( positionComboBox, new GridBagConstraints( 2, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 0, 5, 0, 5), 0, 0));    

        legendPanel.add( stylesCheckBox, new GridBagConstraints( 1, 1, 2, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 5, 0, 0, 0), 0, 0));        
        
        legendPanel.add( new JLabel( "Font:"), new GridBagConstraints( 0, 2, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets( 5, 0, 0, 0), 0, 0));
        legendPanel.add( fontEditor, new GridBagConstraints( 1, 2, 2, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 5, 5, 0, 5), 0, 0));
        
        legendPanel.add( new JLabel( "Foreground:"), new GridBagConstraints( 0, 3, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 5, 5, 0, 0), 0, 0));        
        legendPanel.add( foregroundColorPanel, new GridBagConstraints( 1, 3, 2, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 5, 5, 0, 0), 0, 0));
        
        legendPanel.add( new JLabel( "Background:"), new GridBagConstraints( 0, 4, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 5, 5, 5, 0), 0, 0));        
        legendPanel.add( backgroundColorPanel, new GridBagConstraints( 1, 4, 2, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 5, 5, 5, 0), 0, 0));        
        
        return legendPanel;
    }
    
    /**
     * Grid rows: row 0 holds Visible. Row 1 holds the Include label and two radios. Row 2 holds
     * the formats panel across three columns. Row 3 holds the custom radio under the first radio's
     * column. Row 4 holds the custom format panel, stretched horizontally.
     */
    private JPanel createPointLegendPanel() {
        JPanel pointLegendPanel = new JPanel( new GridBagLayout());
        pointLegendPanel.setBorder( BorderFactory.createTitledBorder( "Point Legend"));
            
        pointLegendPanel.add( pointLegendVisibleBox, new GridBagConstraints( 0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 0, 5, 0, 0), 0, 0));

        pointLegendPanel.add( new JLabel( "Include:"), new GridBagConstraints( 0, 1, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets( 0, 5, 0, 0), 0, 0));
        pointLegendPanel.add( visibleFieldsRadio, new GridBagConstraints( 1, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 0, 5, 0, 0), 0, 0));
        pointLegendPanel.add( allFieldsRadio, new GridBagConstraints( 2, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 0, 5, 0, 5), 0, 0));
        
        pointLegendPanel.add( formatsPanel, new GridBagConstraints( 0, 2, 3, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 0, 5, 0, 5), 0, 0));
        pointLegendPanel.add( customFormatRadio, new GridBagConstraints( 1, 3, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 5, 5, 0, 5), 0, 0));
        pointLegendPanel.add( customFormatPanel, new GridBagConstraints( 0, 4, 3, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets( 5, 5, 5, 5), 0, 0));
        
        return pointLegendPanel;
    }
        
    /**
     * Holds three label and editor rows. Each format view's createPanel is called once, here.
     */
    private JPanel createFormatsPanel() {
        JPanel formatsPanel = new JPanel( new GridBagLayout());        

        formatsPanel.add( new JLabel( "Timestamp format:"), new GridBagConstraints( 0, 0, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets( 5, 5, 0, 0), 0, 0));
        formatsPanel.add( timestampFormatView.createPanel(), new GridBagConstraints( 1, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 5, 0, 0, 5), 0, 0));

        formatsPanel.add( new JLabel( "Px fields format:"), new GridBagConstraints( 0, 1, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets( 5, 5, 0, 0), 0, 0));
        formatsPanel.add( pxFieldsFormatView.createPanel(), new GridBagConstraints( 1, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 5, 0, 0, 5), 0, 0));
        
        formatsPanel.add( new JLabel( "Qty fields format:"), new GridBagConstraints( 0, 2, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets( 5, 5, 0, 0), 0, 0));
        formatsPanel.add( qtyFieldsFormatView.createPanel(), new GridBagConstraints( 1, 2, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 5, 0, 0, 5), 0, 0));
        
        return formatsPanel;
    }
    
    private JPanel createCustomFormatPanel() {
        JPanel customFormatPanel = new JPanel( new GridBagLayout());
        
        customFormatPanel.add( new JLabel( "Legend format:"), new GridBagConstraints( 0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 0, 5, 0, 0), 0, 0));
        // weightx 1 with HORIZONTAL fill lets the custom format editor take all spare width in its
        // row.
        customFormatPanel.add( customFormatEditor, new GridBagConstraints( 1, 0, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets( 0, 5, 0, 5), 0, 0));
        
        return customFormatPanel;
    }
}
