/*
 * Builds the report options panel, which edits report caption colors, the editor's
 * immediate-correction style, how data is copied (delimiter and value style) and semi-transparent
 * scrollbars. The constructor creates every widget through buildLayout. setOptions then copies one
 * RPTReportsOptions object into the widgets, and applyOptions writes the widget state back into
 * that same object, so setOptions must run first. isValidData checks the only free-text input, the
 * custom delimiter, and should pass before applyOptions is called. getDelimiter and
 * getValuesCopyStyle turn the copy radio buttons into the values that are stored.
 */
package com.zalrizo.app.report.client.options;

import com.zalrizo.report.view.util.correction.RPTCorrectionProperties;
import com.zalrizo.util.ValueStyle;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VColorSelectorPanel;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Report Options Editor Panel
 */
public class RPTReportsOptionsEditorPanel extends JPanel implements IVValidateable 
{
	private static final long serialVersionUID = 1L;

	/* Constants */
	// - preferred size
	private static final int PREFERRED_WIDTH = 200;
	private static final int PREFERRED_HEIGHT = 100;

	// Essentials
	private com.zalrizo.report.view.config.RPTReportsOptions options = null;
	
    /**
     * These three correction-style buttons are put in one ButtonGroup by buildLayout. No label is
     * set here; buildLayout sets the text later. If setOptions meets an unknown style, none of
     * them is selected.
     */
    private JRadioButton		requiresConfirmationButton  = new JRadioButton();
    private JRadioButton		automaticButton             = new JRadioButton();
    private JRadioButton		disabledButton              = new JRadioButton();
    /**
     * The check box and the three color selectors are created in buildLayout, not here, because
     * they are built alongside the panels that hold them.
     */
    private JCheckBox			transparentScrollBarsCheckBox;
    private VColorSelectorPanel foregroundColorSelector;
    private VColorSelectorPanel activeBackgroundColorSelector;
    private VColorSelectorPanel inactiveBackgroundColorSelector;
    /**
     * Comma starts selected, so getDelimiter returns "," until setOptions or the user picks
     * something else.
     */
    private JRadioButton tabButton				= new JRadioButton("Tab");
    private JRadioButton commaButton			= new JRadioButton("Comma", true);
    private JRadioButton customButton			= new JRadioButton("Custom:");
    /**
     * createDelimiterPanel assigns a new, initially disabled text field to this member, and that
     * field is the one placed in the layout.
     */
    private JTextField	 customDelimiterField	= new JTextField(3);
    /**
     * Raw values starts selected, so getValuesCopyStyle returns VALUE by default.
     */
    private JRadioButton rawValuesButton		= new JRadioButton("Raw values", true);
    private JRadioButton descriptionsButton		= new JRadioButton("Value descriptions");
    private JRadioButton formattedButton		= new JRadioButton("Formatted");
    
    /**
     * buildLayout has to run here, because setOptions and applyOptions use the check box and color
     * selectors it creates.
     */
    public RPTReportsOptionsEditorPanel()
    {
    	this.buildLayout();
    }
    
    /**
     * Both options and its delimiter must be non-null, since each is dereferenced. Buttons are
     * only ever selected here, never cleared, so an unmatched correction style keeps the previous
     * selection.
     */
    public void setOptions(com.zalrizo.report.view.config.RPTReportsOptions options)
    {
    	this.options = options;
    	
    	// The correction style, transparency flag and caption colors are read while dialog usage
    	// mode is on. The mode is switched off again before the copy settings are read.
    	this.options.setDialogUsageMode(true);
        switch(this.options.getSpecEditorCorrectionStyle())
        {
            case RPTCorrectionProperties.AUTOMATIC_CORRECTION_STYLE: this.automaticButton.setSelected(true); break;
            case RPTCorrectionProperties.REQUIRES_CONFIRMATION_CORRECTION_STYLE: this.requiresConfirmationButton.setSelected(true); break;
            case RPTCorrectionProperties.DISABLED_CORRECTION_STYLE: this.disabledButton.setSelected(true); break;
            default: break;
        }
        // Boolean.getBoolean is true only when the system property disableGUITransparency equals
        // "true", ignoring case. In that case the check box still shows the stored value but
        // cannot be changed.
        boolean disableTransparency = Boolean.getBoolean("disableGUITransparency");
        this.transparentScrollBarsCheckBox.setSelected(this.options.getUseTransparentScrollBars());
        this.transparentScrollBarsCheckBox.setEnabled(!disableTransparency);
        this.foregroundColorSelector.setColor(this.options.getReportCaptionForeground());
        this.activeBackgroundColorSelector.setColor(this.options.getReportCaptionActiveBackground());
        this.inactiveBackgroundColorSelector.setColor(this.options.getReportCaptionInactiveBackground());

    	this.options.setDialogUsageMode(false);
    	
    	// The stored copy style must be non-null, because selectValuesCopyStyle switches on it.
    	this.selectValuesCopyStyle(this.options.getValuesCopyStyle());
    	
    	String delimiter = options.getDelimiter();
    	
    	// For example, "\t" selects Tab, "," selects Comma, and ";" selects Custom with ";" in the
    	// field. An empty stored delimiter also lands in Custom with an empty field, which
    	// isValidData then rejects.
    	if (delimiter.equals("\t"))
    	{
    		tabButton.setSelected(true);
    	}
    	else
    	{
    		if (delimiter.equals(","))
    		{
    			commaButton.setSelected(true);
    		}
    		else
    		{
    			// CUSTOM delimiter
    			customButton.setSelected(true);
    			// The field's enabled state is not set here; it follows customButton through the
    			// change listener added in createDelimiterPanel.
    			customDelimiterField.setText(delimiter);
    		}
    	}
    }
    
    /**
     * The only rejected state is Custom selected with empty text. A delimiter of only spaces
     * passes, because the text is not trimmed. On failure an error dialog appears over the topmost
     * frame and false is returned.
     */
    @Override
    public boolean isValidData(){
      boolean validData = (!customButton.isSelected()) || (!customDelimiterField.getText().isEmpty());
      if (!validData){
        JOptionPane.showMessageDialog(VFrame.getTopmostFrame(), "Custom delimiter can't be empty.", "Error", JOptionPane.ERROR_MESSAGE);
      }
      return validData;
    }
    
    public void applyOptions()
    {
        // If none of the three correction buttons is selected, the stored correction style is left
        // unchanged.
        if(this.automaticButton.isSelected())
            this.options.setSpecEditorCorrectionStyle(RPTCorrectionProperties.AUTOMATIC_CORRECTION_STYLE);
        else if(this.requiresConfirmationButton.isSelected())
            this.options.setSpecEditorCorrectionStyle(RPTCorrectionProperties.REQUIRES_CONFIRMATION_CORRECTION_STYLE);
        else if(this.disabledButton.isSelected())
            this.options.setSpecEditorCorrectionStyle(RPTCorrectionProperties.DISABLED_CORRECTION_STYLE);

    	// The copy style and delimiter are read back from the radio buttons. For example, Custom
    	// with "|" typed in stores "|".
    	options.setValuesCopyStyle(this.getValuesCopyStyle());
        options.setUseTransparentScrollBars(this.transparentScrollBarsCheckBox.isSelected());
        options.setReportCaptionForeground(this.foregroundColorSelector.getColor());
        options.setReportCaptionBackgroundColors(this.activeBackgroundColorSelector.getColor(), 
        		                                 this.inactiveBackgroundColorSelector.getColor());
    	options.setDelimiter(this.getDelimiter());
    }

    /**
     * Maps a stored style onto the style buttons: PRESENTATION selects Formatted, DESCRIPTION
     * selects Value descriptions, and VALUE or any other constant selects Raw values. A null style
     * throws, because a Java switch on a null enum does.
     */
    private void selectValuesCopyStyle(ValueStyle style)
    {
    	switch(style)
    	{
    	case PRESENTATION:
    		formattedButton.setSelected(true);
    		break;
    	case DESCRIPTION:
    		descriptionsButton.setSelected(true);
    		break;
    	case VALUE:
    	default:
    		rawValuesButton.setSelected(true);
    	}
    }

    /**
     * Widgets must exist before they are added, so the color selectors are created first.
     * createCopyPanel builds the delimiter and style subpanels, and with them assigns the final
     * custom delimiter field. The outer panel stacks its rows top to bottom: colors, editor, copy
     * data, scrollbar check box and a vertical filler.
     */
    private void buildLayout()
    {
    	this.foregroundColorSelector = new VColorSelectorPanel(true);
    	this.activeBackgroundColorSelector = new VColorSelectorPanel(true);
    	this.inactiveBackgroundColorSelector = new VColorSelectorPanel(true);

        JPanel displayPanel = new JPanel(new GridBagLayout());
        displayPanel.setBorder(BorderFactory.createCompoundBorder(
                                BorderFactory.createTitledBorder(" Report Caption Colors "),
                                BorderFactory.createEmptyBorder(2, 5, 5, 5)));
        displayPanel.add(new JLabel("Foreground:"), 
        		                                     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
        									            GridBagConstraints.WEST, 
        									            GridBagConstraints.NONE, 
        									            new Insets(0, 0, 0, 0), 
        									            0, 0));
        displayPanel.add(this.foregroundColorSelector, 
                                                       new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
        		                                   GridBagConstraints.WEST, 
        		                                   GridBagConstraints.NONE, 
        		                                   new Insets(0, 5, 0, 0), 
        		                                   0, 0));
        displayPanel.add(new JLabel("Active background:"), 
        		                                           new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
        			                                 GridBagConstraints.WEST, 
        			                                 GridBagConstraints.NONE, 
        			                                 new Insets(5, 0, 0, 0), 
        			                                 0, 0));
        displayPanel.add(this.activeBackgroundColorSelector, 
        		                                             new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 
        				                                GridBagConstraints.WEST, 
        				                                GridBagConstraints.NONE, 
        				                                new Insets(5, 5, 0, 0), 
        				                                0, 0));
        displayPanel.add(new JLabel("Inactive background:"), 
        		                                             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 
        					                                GridBagConstraints.WEST, 
        					                                GridBagConstraints.NONE, 
        					                                new Insets(5, 0, 0, 0), 
        					                                0, 0));
        displayPanel.add(this.inactiveBackgroundColorSelector, 
        		                                               new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, 
        						                          GridBagConstraints.WEST, 
        						                          GridBagConstraints.NONE, 
        						                          new Insets(5, 5, 0, 0), 
        						                          0, 0));
        // This empty panel in column 2 spans all three rows and has horizontal weight 1.0, so it
        // takes up the spare width and keeps the labels and selectors against the left edge.
        displayPanel.add(new JPanel(), 
        		                       new GridBagConstraints(2, 0, 1, 3, 1.0, 0.0, 
        			                                     GridBagConstraints.CENTER, 
        			                                     GridBagConstraints.HORIZONTAL, 
        			                                     new Insets(0, 0, 0, 0), 
        			                                     0, 0));
        
        this.transparentScrollBarsCheckBox = new JCheckBox("Use semi-transparent scrollbars in report views");

        this.automaticButton.setText("Automatic");
        this.requiresConfirmationButton.setText("Requires confirmation");
        this.disabledButton.setText("Disabled");
        // Grouping the buttons makes them mutually exclusive, so applyOptions sees at most one of
        // them selected.
        ButtonGroup exclusiveGroup = new ButtonGroup();
        exclusiveGroup.add(this.automaticButton);
        exclusiveGroup.add(this.requiresConfirmationButton);
        exclusiveGroup.add(this.disabledButton);
        JPanel editorPanel = new JPanel(new GridBagLayout());
        editorPanel.setBorder(BorderFactory.createCompoundBorder(
                                BorderFactory.createTitledBorder(" Editor "),
                                BorderFactory.createEmptyBorder(2, 5, 5, 5)));
        // The label spans the three button columns and sits on its own row above them.
        editorPanel.add(new JLabel("Immediate report correction:"), 
                        new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, 
                                               GridBagConstraints.WEST, 
                                               GridBagConstraints.HORIZONTAL, 
                                               new Insets(0, 0, 0, 0), 
                                               0, 0));
        editorPanel.add(this.automaticButton, 
                        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
                                               GridBagConstraints.WEST, 
                                               GridBagConstraints.NONE, 
                                               new Insets(5, -3, 0, 0), 
                                               0, 0));
        editorPanel.add(this.requiresConfirmationButton, 
                        new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 
                                               GridBagConstraints.WEST, 
                                               GridBagConstraints.NONE, 
                                               new Insets(5, 0, 0, 0), 
                                               0, 0));
        editorPanel.add(this.disabledButton, 
                        new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, 
                                               GridBagConstraints.WEST, 
                                               GridBagConstraints.NONE, 
                                               new Insets(5, 0, 0, 0), 
                                               0, 0));
        
        // Put the panels together
        this.setLayout(new GridBagLayout());
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // A gridy of RELATIVE places each component in the row below the previous one added, so
        // the order of these add calls is the top-to-bottom order on screen.
        this.add(displayPanel, 
                 new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0, 
                                        GridBagConstraints.WEST, 
                                        GridBagConstraints.HORIZONTAL, 
                                        new Insets(0, 0, 0, 0), 
                                        0, 0));
        this.add(editorPanel, 
                 new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0, 
                                        GridBagConstraints.WEST, 
                                        GridBagConstraints.HORIZONTAL, 
                                        new Insets(2, 0, 0, 0), 
                                        0, 0));

        this.add(this.createCopyPanel(), 
                 new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0, 
                                        GridBagConstraints.WEST, 
                                        GridBagConstraints.HORIZONTAL, 
                                        new Insets(2, 0, 0, 0), 
                                        0, 0));

        this.add(this.transparentScrollBarsCheckBox, 
                 new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0, 
                                        GridBagConstraints.WEST, 
                                        GridBagConstraints.NONE, 
                                        new Insets(5, 0, 0, 0), 
                                        0, 0));
        // This empty filler has vertical weight 1.0, so it takes up all spare height and keeps the
        // rows above it packed at the top.
        this.add(new JPanel(), 
                 new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 1.0, 
                                        GridBagConstraints.WEST, 
                                        GridBagConstraints.VERTICAL, 
                                        new Insets(5, 0, 0, 0), 
                                        0, 0));
    }
    
    /**
     * Builds the Tab, Comma and Custom choices in one ButtonGroup, with the custom text field
     * beside Custom. The field is enabled only while Custom is selected.
     */
    protected JPanel createDelimiterPanel()
    {
    	JPanel delimiterPanel = new JPanel(new GridBagLayout());    	
    	setPanelBorder(delimiterPanel, "Delimiter");
    	
    	delimiterPanel.setPreferredSize(new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT));
    	
    	tabButton.setMnemonic('T');
    	commaButton.setMnemonic('C');
    	customButton.setMnemonic('M');
    	
    	// Replaces the field created at declaration. It starts disabled to match the default Comma
    	// selection. setOptions may later enable it through the listener.
    	customDelimiterField = new JTextField();
    	customDelimiterField.setEnabled(false);

    	ButtonGroup bg = new ButtonGroup();
    	
    	bg.add(tabButton);
    	bg.add(commaButton);
    	bg.add(customButton);
    	
    	delimiterPanel.add(tabButton,
    			          new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
    			        		                 GridBagConstraints.WEST,
    			        		                 GridBagConstraints.NONE,
    			        		                 new Insets(0, 0, 0, 0), 0, 0));
    	
    	delimiterPanel.add(commaButton,
 			          new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
 			        		                 GridBagConstraints.WEST,
 			        		                 GridBagConstraints.NONE,
 			        		                 new Insets(0, 0, 0, 0), 0, 0));
    	
    	delimiterPanel.add(customButton,
 			          new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0,
 			        		                 GridBagConstraints.WEST,
 			        		                 GridBagConstraints.NONE,
 			        		                 new Insets(0, 0, 0, 0), 0, 0));
    	
    	delimiterPanel.add(customDelimiterField,
 			          new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
 			        		                 GridBagConstraints.WEST,
 			        		                 GridBagConstraints.HORIZONTAL,
 			        		                 new Insets(0, 0, 0, 0), 0, 0));
    	
    	// ENABLE custom field when button is selected
    	ChangeListener enableListener = new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				customDelimiterField.setEnabled(customButton.isSelected());
			}
		};
		
		tabButton.addChangeListener(enableListener);
		commaButton.addChangeListener(enableListener);
		customButton.addChangeListener(enableListener);
    	
    	return delimiterPanel;
    }
    
    protected void setPanelBorder(JPanel panel, String title)
    {
        panel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(title),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    }
    
    /**
     * The three value-style buttons are made mutually exclusive and stacked in one column.
     */
    protected JPanel createStylePanel()
    {
    	JPanel stylePanel = new JPanel(new GridBagLayout());    	
    	stylePanel.setPreferredSize(new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT));
    	    	setPanelBorder(stylePanel, "Style");
    	    	
    	// Button Group
    	ButtonGroup bg = new ButtonGroup();
    	
    	bg.add(rawValuesButton);
    	bg.add(descriptionsButton);
    	bg.add(formattedButton);
    	
    	// Layout
    	GridBagConstraints gbc = new GridBagConstraints();
    	// REMAINDER ends the row after each button, so the buttons stack vertically in add order:
    	// Formatted, Value descriptions, Raw values. GridBagLayout copies the constraints on each
    	// add, so reusing one object is enough.
    	gbc.gridwidth = gbc.REMAINDER;
    	gbc.weightx = 1.0;
    	gbc.weighty = 1.0;
    	gbc.anchor = GridBagConstraints.WEST;
    	
    	stylePanel.add(formattedButton, gbc);
    	stylePanel.add(descriptionsButton, gbc);
    	stylePanel.add(rawValuesButton, gbc);
    	
    	return stylePanel;
    }
    
    /**
     * The delimiter subpanel goes in column 0 and the style subpanel in column 1. The style column
     * has horizontal weight 1.0, so it takes up any extra width.
     */
    protected JPanel createCopyPanel()
    {
    	JPanel copyPanel = new JPanel(new GridBagLayout());
    	setPanelBorder(copyPanel, "Copy Data");
    	
    	copyPanel.add(createDelimiterPanel(),
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));


    	copyPanel.add(createStylePanel(),
    			new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
    					GridBagConstraints.WEST,
    					GridBagConstraints.NONE,
    					new Insets(0, 0, 0, 0), 0, 0));
    	
    	return copyPanel;
    }
    
    /**
     * Tab is checked first, then Comma; otherwise the custom text is returned as typed, which may
     * be empty. For example, Custom with ";" returns ";".
     */
    public String getDelimiter()
    {
    	String result = tabButton.isSelected() ? "\t"     :
    		                      commaButton.isSelected() ? ","   : 
    		                      customDelimiterField.getText();
    	
    	return result;
    }
    
    /**
     * The reverse of selectValuesCopyStyle. For example, Formatted gives PRESENTATION, and Raw
     * values, or no selection, gives VALUE.
     */
    public ValueStyle getValuesCopyStyle()
    {
    	ValueStyle result = ValueStyle.VALUE;
    	
    	if (descriptionsButton.isSelected())
    	{
    		result = ValueStyle.DESCRIPTION;
    	}
    	else
    	{
    		// PRESENTATION style
    		if (formattedButton.isSelected())
    		{
    			result = ValueStyle.PRESENTATION;
    		}
    	}
    	
    	return result;
    }
    
    /**
     * Shows the panel in its own frame for a quick look. setOptions is never called here, so the
     * color selectors are seeded directly, with null for the foreground and the option defaults
     * for both backgrounds.
     */
    public static void main(String[] args)
    {
    	VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
    	
    	JFrame frame = new JFrame();
    	
    	frame.setSize(500, 300);
    	
    	frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
  
    	// force instantiation
    	RPTCorrectionProperties.initialize();
    	
    	RPTReportsOptionsEditorPanel p = new RPTReportsOptionsEditorPanel();
    	p.foregroundColorSelector.setColor(null);
    	p.activeBackgroundColorSelector.setColor(com.zalrizo.report.view.config.RPTReportsOptions.DFLT_RPT_CAPTION_ACTIVE_BACKGROUND);
    	p.inactiveBackgroundColorSelector.setColor(com.zalrizo.report.view.config.RPTReportsOptions.DFLT_RPT_CAPTION_INACTIVE_BACKGROUND);
    	
    	frame.setTitle(p.getClass().getSimpleName() + " test");
    	
    	frame.getContentPane().add(p);
    	
    	frame.setVisible(true);
    }
}
