package com.zalrizo.appadmin.view;

import com.zalrizo.util.Command;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VHistComboBox;
import com.zalrizo.view.VRiseButton;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The VOperatorConsole class is the panel for entering commands and
 * showing their output.
 */
public class VOperatorConsole extends javax.swing.JPanel implements IPersistingSizes, IVAppAdminDataListener
{
  /**
   * system property name for enabling autoselection feature
   * in operator console command line.
   */
  public static final String CMD_LINE_AUTOCOMPLETETION = "cmdLineAutocompletion";
	
  
  /**
	 * default serial version UID
	 */
	private static final long serialVersionUID = 1L;
  
  //default icon size
  private static int iconWidth = 20;
  private static int iconHeight = 20;
  private static int verticalGap = 5;
  private static int horizontalGap = 5;
  
  private static final String COMMAND_ENTRY_HISTORY_NAME = "VAppAdminView.VOperatorConsole.commandEntry";
  /**
   * Creates a new VOperatorConsole object.
   *
   * @param model the console model
   */
  public VOperatorConsole(IVOperatorConsoleModel model)
  {
    // The model must be set before initComponents, because createOutputArea reads the output
    // document from it.
    this.model = model;
    initComponents();
    // Registered only after initComponents, because VOperatorConsoleModel notifies a new data
    // listener at once and affectedOperatorsChanged touches the combo box and Go button.
    this.model.addAppAdminDataListener(this);
    // VOperatorConsoleModel keeps a single output listener, so this replaces any earlier one; it
    // needs commandOutput, which initComponents has created.
    this.model.addCommandOutputListener(createOutputListener());
  }

	  
  /**
   * executes the command in the command entry on the affected operators,
   * asking for confirmation on "exit"
   */
  public void executeCommand()
  {
    // Reads the editor's text rather than the selected item, so typed text that was never
    // committed to the list is executed.
    String cmd = (String)commandComboBox.getEditor().getItem();
    if ((cmd == null) || (cmd.trim().length() == 0))
    {
      // there was no command to execute
      return;
    }

    // Past the blank check the trimmed text has a character above space, so the space tokenizer
    // below always finds a first token.
    boolean willExecute = true;

    // only confirm "exit" - the command name is the first token, so that
    // commands with arguments and their aliases are recognized
    String cmdName = new StringTokenizer(cmd, " ").nextToken();

    if ("exit".equals(cmdName) || (UtilityFunctions.indexOfInArray(cmdName,
          Command.CMDALIAS_EXIT) >= 0))
    {
      // With one operator its handle is shown; otherwise the count, e.g. "3 selected operators".
      int count = model.getAffectedOperatorCount();
      String prompt = (count == 1)
        ? model.getAffectedOperators()[0]
        : ("" + count + " selected operators");

      int result = JOptionPane.showConfirmDialog(getParent(),
          "OK to execute '" + cmdName + "' on " + prompt + "?", "Confirmation",
          JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

      // Closing the dialog without answering counts as a refusal.
      willExecute = result == JOptionPane.YES_OPTION;
    }

    if (willExecute)
    {
      model.executeCommand(cmd);
    }

    // The command goes into the history even when the exit confirmation was declined.
    commandComboBox.addItem(cmd);

    // clean up the command line after executing the command
    commandComboBox.setText("");
  }

  /**
   * clears the command entry combo box history
   */
  public void clearCommandHistory()
  {
	commandComboBox.removeAllItems();
  }   
  
  /**
   * determines whether or not the entered commands list is empty
   * @return true if command entry box has no history, false otherwise
   */
  public boolean isCommandHistoryEmpty()
  {
	return commandComboBox.getItemCount() > 0 ? false : true;
  }
  
  /**
   * enables the command entry only while there are affected operators
   */
  public void affectedOperatorsChanged()
  {
    int count = model.getAffectedOperatorCount();
    // With no affected operators there is nothing to run a command on, so entry and Go are
    // disabled together.
    commandComboBox.setEnabled(count != 0);
    goButton.setEnabled(count != 0);
  }

  /**
   * does nothing
   */
  public void operatorListChanged(int oldNumOp, int newNumOp, int position)
  {
  }

  /**
  * see contract in IPersistingSizes
  * @param serializedSizes serialized sizes
  */
  public void loadSizes(String serializedSizes)
  {
     //no sizes to load
  }

  /**
  * see contract in IPersistingSizes
  * @param serializedSizes serialized sizes
  */
  public void saveSizes(String serializedSizes)
  {
   //no sizes to save
	  
  }
  
  /**
   * This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents()
  {
    //create output area first so that label can reference it via labelFor
    createOutputArea();

    //create input fields
    commandComboBox = new VHistComboBox();
    // The command history keeps at most 100 entries.
    commandComboBox.setMaxHistorySize(100);
    commandLabel = new JLabel();
    outputLabel = new JLabel();
    commandPanel = new JPanel();
    goButton = new VRiseButton();

    commandLabel.setText("Type Command Here");
    // With labelFor set, the mnemonic moves focus to the command entry.
    commandLabel.setLabelFor(commandComboBox);
    commandLabel.setDisplayedMnemonic('c');

    outputLabel.setText("Command Output:");
    outputLabel.setDisplayedMnemonic('o');
    outputLabel.setLabelFor(commandOutput);
    outputLabel.setBorder(
      BorderFactory.createEmptyBorder(0, horizontalGap, 0, horizontalGap));

    goButton.setText("Go");
    goButton.setMnemonic('g');
    goButton.setToolTipText("Execute Command");

    ImageIcon icon = VUtilityFunctions.loadImageIcon(
              VAppAdminView.class, "images/Go.gif",
                                       iconWidth, iconHeight);
    goButton.setIcon(icon);
    goButton.setTextShowed(true);
    goButton.setHorizontalTextPosition(SwingConstants.TRAILING);
    goButton.setDefaultCapable(true);

    this.setLayout(new BorderLayout(horizontalGap, verticalGap));

    GridBagLayout gbl = new GridBagLayout();

    commandPanel.setLayout(gbl);
    commandPanel.setBorder(BorderFactory.createEmptyBorder(0, horizontalGap, 0, 0));

    //register command entry listeners
    commandComboBox.setEditable(true);
    // Read once at construction; any value other than "true", ignoring case, leaves autoselection
    // off.
    String autoCompletion = System.getProperty(CMD_LINE_AUTOCOMPLETETION, Boolean.FALSE.toString());
    commandComboBox.setAutoselectMode(Boolean.valueOf(autoCompletion));
    commandComboBox.setTypeAheadWithUserPrecedence(true);
    EntryListener entryListener = new EntryListener();
    
    // Enter is caught on the editor component, since that field, not the combo box, receives the
    // typed keys.
    commandComboBox.getEditor().getEditorComponent().addKeyListener(entryListener);
    commandComboBox.setHistoryName(COMMAND_ENTRY_HISTORY_NAME);  
    // The same listener serves Enter and the Go button, so both paths run executeCommand.
    goButton.addActionListener(entryListener);

    GridBagConstraints c = new GridBagConstraints();

    c.gridx = 0;
    c.gridy = 0;
    // The label spans both columns, above the entry field and the Go button.
    c.gridwidth = 2;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    // The entry field takes all extra width; the Go button has weight 0 and keeps its preferred
    // size.
    c.weightx = 1.0;
    c.anchor = GridBagConstraints.WEST;
    gbl.setConstraints(commandLabel, c);
    commandPanel.add(commandLabel);

    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    c.anchor = GridBagConstraints.WEST;
    gbl.setConstraints(commandComboBox, c);
    commandPanel.add(commandComboBox);

    c.gridx = 1;
    c.gridy = 1;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    c.weightx = 0;

    gbl.setConstraints(goButton, c);
    commandPanel.add(goButton);
    
    JScrollPane outputScrollPane = new JScrollPane(commandOutput);
    JPanel outputPanel = new JPanel(new BorderLayout());
    outputPanel.add(outputLabel, BorderLayout.NORTH);
    outputPanel.add(outputScrollPane, BorderLayout.CENTER);


    this.add(commandPanel, BorderLayout.NORTH);
    this.add(outputPanel, BorderLayout.CENTER);
  }

  /**
   * create ouput textarea for operator console
   */
  private void createOutputArea()
  {
    commandOutput = new JTextArea();
    commandOutput.setEditable(false);
    commandOutput.setLineWrap(true);
    // The text area shares the model's document, so text the model inserts appears here directly.
    commandOutput.setDocument(model.getOutputLog());
  }
  

  /**
   * returns handle to command output text area
   * @return the command output text area
   */
  public JTextArea getCommandOutput()
  {
    return commandOutput;
  }  

  //listener class that executes the entered command on Enter in the
  //command entry field or on the Go button
  class EntryListener implements ActionListener, KeyListener
  {
    public void keyTyped(KeyEvent event)
    {
    }

    public void keyPressed(KeyEvent event)
    {
    }

    public void keyReleased(KeyEvent event)
    {
      if (event.getKeyCode() == KeyEvent.VK_ENTER)
      {
        executeCommand();
      }
    }

    public void actionPerformed(ActionEvent event)
    {
      executeCommand();
    }
  }

  /**
   * creates the listener that moves the caret to the top when the
   * command output is shown in reverse order
   *
   * @return the command output listener
   */
  private DocumentListener createOutputListener()
  {
    return new DocumentListener()
        {
		  public void insertUpdate(DocumentEvent e)
		  {
		  }
		  
		  public void removeUpdate(DocumentEvent e)
		  {
		  }
		  
		  public void changedUpdate(DocumentEvent e)
		  {
            if (model.getPreferences().isReverseCommandOutput())
            {
              // The model calls changedUpdate after every insert and trim; in reverse mode new
              // output is at the top, so the caret goes to 0 to keep it in view.
              commandOutput.setCaretPosition(0);
            }
          }
        };
  }  
  
  //instance variables
  private IVOperatorConsoleModel model = null;
  private JTextArea commandOutput;
  private JLabel outputLabel;
  private VHistComboBox commandComboBox;
  private JLabel commandLabel;
  private VRiseButton goButton;
  private JPanel commandPanel;
}
