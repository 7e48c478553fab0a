/*
 * Swing panel that edits one logger's settings held in a ConfigElement: output destination,
 * prefix, implementation class, log level, three option flags and where to echo output on the
 * console. setConfigElement copies properties into the controls and fillConfigElement writes them
 * back, so a caller loads, lets the user edit, then fills. The Enabled check box gates every other
 * control through enabledBox__itemStateChanged. The editable flag given at construction can keep
 * all controls disabled, the check box included. The console echo choice is one of three grouped
 * radio buttons, stored as two boolean properties.
 */
package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.log.ILogger;
import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.directory.browser.VCompoundBrowser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class ELTVLoggerPropEditor 
	extends JPanel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Filler placed in the last grid row with all the vertical weight, so extra height goes below
	 * the controls instead of spreading them apart.
	 */
	protected JPanel emptypanel_ = new JPanel();
	protected GridBagLayout mainLayout_ = new GridBagLayout();
	protected JTextField prefix_ = new JTextField();
	protected JTextField implemented_ = new JTextField();
	protected JTextField destination_ = new JTextField();
	protected JLabel implementedLabel_ = new JLabel();
	protected JLabel prefixLabel_ = new JLabel();
	protected JLabel destinationLabel_ = new JLabel();
	protected JLabel logLevelLabel_ = new JLabel();
	protected JCheckBox enabledBox_ = new JCheckBox();
	protected JButton browseButton_ = new JButton();
	protected VSpinEdit logLevel_ = new VSpinEdit();
	protected JPanel optionsPanel_ = new JPanel();
	protected GridLayout optionsPanelLayout_ = new GridLayout();
  protected JPanel echoToConsolePanel_ = new JPanel();
  protected GridLayout echoToConsoleLayout_ = new GridLayout();
  /**
   * Holds the Options and Echo To Console boxes side by side in one row of two equal columns.
   */
  protected JPanel lowerPanel_ = new JPanel();
  protected GridLayout lowerPanelLayout_ = new GridLayout();
	protected JCheckBox eventService_ = new JCheckBox();
	protected JCheckBox timeStamp_ = new JCheckBox();
	protected JCheckBox threadInfo_ = new JCheckBox();
  // echo to console radio buttons
  protected JRadioButton noLoggingRadioButton_ = new JRadioButton();
  protected JRadioButton stdOutRadioButton_ = new JRadioButton();
	protected JRadioButton stdErrRadioButton_ = new JRadioButton();
  /**
   * Groups the three echo buttons so that selecting one deselects the others; the two echo
   * properties are derived from whichever one is selected.
   */
  protected ButtonGroup echoButtonGroup_ = new ButtonGroup();
  
	/**
	 * Fixed at construction; when false, every control stays disabled whatever the Enabled box
	 * holds.
	 */
	private boolean editable;

	/**
	 * 
	 * Creates new ELTVLoggerPropEditor instance
	 * @param editable if TRUE then editor is in editable mode.
	 */
	public ELTVLoggerPropEditor(boolean editable) {
		// Assigned before buildLayout because buildLayout calls enabledBox__itemStateChanged,
		// which reads this flag.
		this.editable = editable;
		// An exception from building or initialising is only printed, which can leave the panel
		// partly laid out.
		try {
			buildLayout();
			initControls();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Missing properties load as empty text, the logger's default output level, or false; the
	 * enable state is reapplied at the end.
	 */
	public void setConfigElement(ConfigElement element) {
		
		destination_.setText(element.getPropStringValue("outputDestination", ""));
		prefix_.setText(element.getPropStringValue("prefix", ""));
		implemented_.setText(element.getPropStringValue("implementationClass", ""));
		
		long logLevelValue = element.getPropLongValue("outputLevel", ILogger.DEFAULT_OUTPUT_LEVEL);
		logLevel_.setLongValue(logLevelValue);
			
		timeStamp_.setSelected(element.getPropBooleanValue("timeStampEnabled", false));
		threadInfo_.setSelected(element.getPropBooleanValue("threadInfoEnabled", false));
		eventService_.setSelected(element.getPropBooleanValue("publishToEventService", false));
		
		// restore "echo to console" settings.
    boolean echoToStdOut = false;
  	// Both echo flags start false and are read only when present, so an element lacking both
  	// properties selects the No Logging button.
  	if (element.containsProperty("alsoToStandardOutput"))
	    echoToStdOut = element.getPropBooleanValue("alsoToStandardOutput", false);

    boolean echoToStdErr = false;
  	if (element.containsProperty("alsoToStandardError"))
	    echoToStdErr = element.getPropBooleanValue("alsoToStandardError", false);
  	
  	// Maps the two flags onto one radio button. When both are true, the element identifier
  	// decides: ErrorLogger selects the error button and any other identifier selects the output
  	// button. For example, an element named ErrorLogger with alsoToStandardOutput=true and
  	// alsoToStandardError=true ends with stdErrRadioButton_ selected.
  	if (!echoToStdOut && !echoToStdErr)
      // do not log anything to console by default
  	  noLoggingRadioButton_.setSelected(true);
  	else if (echoToStdOut && !echoToStdErr)
      stdOutRadioButton_.setSelected(true);
  	else if (!echoToStdOut && echoToStdErr)
      stdErrRadioButton_.setSelected(true);
    else if (!element.getIdentifier().equals("ErrorLogger"))
      stdOutRadioButton_.setSelected(true);
    else 
      stdErrRadioButton_.setSelected(true);

		// setSelected notifies item listeners only when the state actually changes, so the
		// explicit call below keeps the other controls in step even when the box already had the
		// loaded value.
		enabledBox_.setSelected(element.getPropBooleanValue("enabled", false));
		enabledBox__itemStateChanged();
	}

	/**
	 * Destination is trimmed, but prefix and implementation class are stored as typed; all three
	 * text properties pass an empty string as their default.
	 */
	public void fillConfigElement(ConfigElement element) {
		element.setPropStringValueIfNotEqualToDefault("outputDestination", destination_.getText().trim(), "");
		element.setPropStringValueIfNotEqualToDefault("prefix", prefix_.getText(), "");
		element.setPropStringValueIfNotEqualToDefault("implementationClass", implemented_.getText(), "");
		
		// These five properties are set without a default comparison, so false flags and the level
		// are set every time.
		element.setPropBooleanValue("enabled", enabledBox_.isSelected());
		element.setPropLongValue("outputLevel", logLevel_.getLongValue());
		element.setPropBooleanValue("timeStampEnabled", timeStamp_.isSelected());
		element.setPropBooleanValue("threadInfoEnabled", threadInfo_.isSelected());
		element.setPropBooleanValue("publishToEventService", eventService_.isSelected());
  
    // Both echo properties are cleared first and then set with false as the default, so a No
    // Logging choice does not keep flags from an earlier load; only one button can be selected, so
    // at most one flag is true.
    element.clearProp("alsoToStandardOutput");
		element.clearProp("alsoToStandardError");
		
    // alsoToStandardOutput
		element.setPropBooleanValueIfNotEqualToDefault(
      "alsoToStandardOutput", stdOutRadioButton_.isSelected(), false); 
		
    // alsoToStandardError
		element.setPropBooleanValueIfNotEqualToDefault(
      "alsoToStandardError", stdErrRadioButton_.isSelected(), false);
	}
	
	/**
	 * Limits the level spinner to the logger's minimum and maximum output levels and to whole,
	 * non-negative numbers.
	 */
	protected void initControls() {
		logLevel_.setMinValue(ILogger.MIN_OUTPUT_LEVEL);
		logLevel_.setMaxValue(ILogger.MAX_OUTPUT_LEVEL);
		logLevel_.setFractional(false);
		logLevel_.setAllowNegative(false);
	}
	
	/**
	 * Lets the user pick the destination file. Only a showDialog result of APPROVE_OPTION replaces the text;
	 * any other result leaves the destination unchanged.
	 */
	protected void browseButton__actionPerformed(ActionEvent event) {
		
		VCompoundBrowser browser = new VCompoundBrowser(VCompoundBrowser.FILE_ONLY);
		browser.setDialogTitle("Select Destination");
		browser.addChoosableFileFilter("*.out", "Output Rresources (*.out)");
		browser.addChoosableFileFilter("*.txt", "Text Resources (*.txt)");
		browser.addChoosableFileFilter("*.log", "Logging Resources (*.log)");

		browser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		browser.setDialogType(VCompoundBrowser.SAVE_DIALOG);
		browser.setApproveButtonText("OK");

		if (browser.showDialog(VUtilityFunctions.getParentFrame(this)) 
			== VCompoundBrowser.APPROVE_OPTION)
			destination_.setText(browser.getSelectedName());
	}

	/**
	 * Called from the item listener, from buildLayout and from setConfigElement. A control is
	 * enabled only when the panel is editable and the box is ticked: editable=true with the box
	 * cleared disables everything except the box, and editable=false disables the box as well.
	 */
	protected void enabledBox__itemStateChanged() {
		enabledBox_.setEnabled(editable);
		
		boolean enabled = editable && enabledBox_.isSelected();
		logLevel_.setEnabled(enabled);
		logLevelLabel_.setEnabled(enabled);
		
		destination_.setEnabled(enabled);
		destinationLabel_.setEnabled(enabled);
		browseButton_.setEnabled(enabled);
		
		prefix_.setEnabled(enabled);
		prefixLabel_.setEnabled(enabled);
		implemented_.setEnabled(enabled);
		implementedLabel_.setEnabled(enabled);
		timeStamp_.setEnabled(enabled);
		threadInfo_.setEnabled(enabled);
		eventService_.setEnabled(enabled);
	
		noLoggingRadioButton_.setEnabled(enabled);
		stdOutRadioButton_.setEnabled(enabled);
		stdErrRadioButton_.setEnabled(enabled);
	}

	/**
	 * @throws Exception
	 */
	private void buildLayout() throws Exception {
		// Sets texts, mnemonics and listeners and builds the two bordered boxes, then places
		// everything on a three-column grid. Row 0 holds Enabled and the level, rows 1 to 3 hold
		// destination with Browse, prefix and implementation class, row 4 holds the two boxes and
		// row 5 holds the filler.
		destinationLabel_.setText("Destination:");
		destinationLabel_.setDisplayedMnemonic('D');
		destinationLabel_.setLabelFor(destination_);
		
		prefixLabel_.setText("Prefix:");
		prefixLabel_.setDisplayedMnemonic('P');
		prefixLabel_.setLabelFor(prefix_);
		
		implementedLabel_.setText("Implemented:");
		implementedLabel_.setDisplayedMnemonic('I');
		implementedLabel_.setLabelFor(implemented_);

		enabledBox_.setText("Enabled");
		enabledBox_.setMnemonic('E');
		enabledBox_.setSelected(false);
		// The listener ignores the event and recomputes every enable state from the box and the
		// editable flag.
		enabledBox_.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				enabledBox__itemStateChanged();
			}
		});
		// Applies the initial enable state directly, since setSelected(false) on an already
		// cleared box fires no item event.
		enabledBox__itemStateChanged();

		browseButton_.setMargin(new Insets(0, 10, 0, 10));
		browseButton_.setText("Browse...");
		browseButton_.setMnemonic('B');
		browseButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browseButton__actionPerformed(e);
			}
		});

		setLayout(mainLayout_);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		logLevel_.setEnabled(editable);
		logLevelLabel_.setText("Log level:");
		logLevelLabel_.setDisplayedMnemonic('L');
		logLevelLabel_.setLabelFor(logLevel_);
		eventService_.setText("Event Service");
		eventService_.setMnemonic('v');
		timeStamp_.setText("Time Stamp");
		timeStamp_.setMnemonic('T');
		threadInfo_.setText("Thread Info");
		threadInfo_.setMnemonic('h');
		
    optionsPanel_.setLayout(optionsPanelLayout_);
		   
    // A titled border wraps an empty border, so each box's contents sit 5 pixels in from its frame
    // on the left, right and bottom.
    Border titledBorder = BorderFactory.createTitledBorder(" Options ");
    Border spaceBorder = BorderFactory.createEmptyBorder(0, 5, 5, 5);   
    optionsPanel_.setBorder(BorderFactory.createCompoundBorder(titledBorder, spaceBorder));

		optionsPanelLayout_.setColumns(1);
		optionsPanelLayout_.setRows(3);
		optionsPanelLayout_.setHgap(5);
		
    optionsPanel_.add(timeStamp_);
		optionsPanel_.add(threadInfo_);
		optionsPanel_.add(eventService_);

    // "Echo to Console" panel   
    noLoggingRadioButton_.setText("No Logging");
    noLoggingRadioButton_.setMnemonic('G');

    stdOutRadioButton_.setText("Standart Output");
    stdOutRadioButton_.setMnemonic('O');

    stdErrRadioButton_.setText("Standart Error");
    stdErrRadioButton_.setMnemonic('S');
    
    echoButtonGroup_.add(noLoggingRadioButton_);
    echoButtonGroup_.add(stdOutRadioButton_);
    echoButtonGroup_.add(stdErrRadioButton_);
    
    echoToConsolePanel_.setLayout(echoToConsoleLayout_);

    titledBorder = BorderFactory.createTitledBorder(" Echo To Console ");
    spaceBorder = BorderFactory.createEmptyBorder(0, 5, 5, 5);   
    echoToConsolePanel_.setBorder(BorderFactory.createCompoundBorder(titledBorder, spaceBorder));

    echoToConsoleLayout_.setColumns(1);
    echoToConsoleLayout_.setHgap(5);
    echoToConsoleLayout_.setRows(3);
    
    echoToConsolePanel_.add(noLoggingRadioButton_);
    echoToConsolePanel_.add(stdOutRadioButton_);
    echoToConsolePanel_.add(stdErrRadioButton_);

    lowerPanelLayout_.setColumns(2);
    lowerPanelLayout_.setHgap(10);
    lowerPanelLayout_.setRows(1);
    lowerPanel_.setLayout(lowerPanelLayout_);
    lowerPanel_.add(optionsPanel_);
    lowerPanel_.add(echoToConsolePanel_);


    // add components to layout		
    add(prefix_, new GridBagConstraints(1, 2, 2, 1, 0.8, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 5, 0), 0, 0));

		add(implementedLabel_, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 5, 5), 0, 0));

		add(implemented_, new GridBagConstraints(1, 3, 2, 1, 0.8, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 5, 0), 0, 0));

		add(prefixLabel_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 5, 5), 0, 0));

		// Destination spans one column, leaving column 2 for Browse, whereas prefix and
		// implementation class span columns 1 and 2.
		add(destination_, new GridBagConstraints(1, 1, 1, 1, 0.8, 0.0,
                 GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 
				 new Insets(0, 0, 5, 0), 0, 0));
				 
		add(destinationLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                 GridBagConstraints.WEST, GridBagConstraints.NONE, 
				 new Insets(0, 0, 5, 5), 0, 0));

		add(enabledBox_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 5, 0), 0, 0));
			
        // Browse and the level spinner carry a horizontal weight of 0.01 against 0.8 for the text
        // fields, so nearly all extra width goes to the text fields.
        add(browseButton_, new GridBagConstraints(2, 1, 1, 1, 0.01, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 5, 5, 0), 0, 0));

		// The only component with vertical weight, so it absorbs extra height and keeps the rows
		// above at their preferred heights.
		add(emptypanel_, new GridBagConstraints(0, 5, 3, 1, 0.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
			new Insets(0,0,-5,0), 0, 0));

    add(logLevelLabel_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(0, 0, 5, 0), 0, 0));
			

    add(logLevel_, new GridBagConstraints(2, 0, 1, 1, 0.01, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 5, 5, 0), 0, 0));
			

    // Spans all three columns and stretches horizontally; its two inner columns split that width
    // equally.
    add(lowerPanel_, new GridBagConstraints(0, 4, 3, 1, 1.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
		    new Insets(0, 0, 0, 0), 0, 0));
  }
}
