/*
 * Builds a list of ELTMessage objects in one of two modes. New mode creates blank messages of the
 * types selected in a table for one protocol version. Load mode reads messages from a
 * ';'-separated list of files that the user types or picks with the browser. Construction fills
 * the version combo, restores the saved version and mode, and builds the type table for that
 * version; only then does it lay out components and attach listeners. The radio buttons switch
 * which inputs are enabled, and a version change installs a new table model. OK fills
 * loadedMessages_ under the frame's wait status and closes with OK only when the list is
 * non-empty.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTAllMessagesMetaData;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VHistComboBox;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.directory.browser.VCompoundBrowser;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.framework.VSDIFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Lets the user either create blank messages of chosen types for one protocol version ("New") or
 * load messages from one or more files ("Load"). After a close, modalResult_ is OK for OK with at
 * least one message and CANCEL for Cancel. getLoadedMessages() returns the result.
 */
public class ELTVAddMessageDialog extends VDialog {
  private static final long serialVersionUID = 1L;

  /**
   * Column 0 of the type table holds the type code passed to ELTMessageFactory; column 1 holds the
   * display name.
   */
  public static final int MESSAGE_TYPE_COLUMN_INDEX = 0;

  /**
   * Preference keys are this prefix plus a suffix, e.g. "add_msg_dialog" + "_protocol_version";
   * the file field's history uses its own name "FileName" instead.
   */
  protected static final String HISTORY_PREFIX = "add_msg_dialog";

  protected static final String MESSAGES_TABLE = "_messages_table";

  protected static final String PROTOCOL_VERSION = "_protocol_version";

  protected static final String OPEN_MESSAGE = "_open_message";

  /**
   * The browse handler joins several file names with this delimiter and the OK handler splits on
   * it.
   */
  protected static final String FILE_NAME_DELIMITER = ";";

  protected VEqualSizeButtonPanel buttonPanel_ = new VEqualSizeButtonPanel();

  protected JPanel centerPanel_ = new JPanel();

  protected JScrollPane messageTypeListPane_ = new JScrollPane();

  protected Border mainBorder_ = BorderFactory.createEmptyBorder(5, 5, 0, 5);

  protected JPanel messageScrollPanel_ = new JPanel();

  protected JPanel buttonSubPanel_ = new JPanel();

  protected GridLayout buttonSubPanelLayout_ = new GridLayout();

  protected JButton okButton_ = new JButton();

  protected JButton cancelButton_ = new JButton();

  protected JRadioButton loadRadioButton_ = new JRadioButton();

  protected JRadioButton newRadioButton_ = new JRadioButton();

  protected GridBagLayout centerPanelLayout_ = new GridBagLayout();

  protected JButton browseButton_ = new JButton();

  protected JComboBox protocolVersion_ = new JComboBox();

  protected VHistComboBox fileName_ = new VHistComboBox();

  protected VSortedTable messageTypeTable_ = new VSortedTable();

  /**
   * A fresh model replaces this on every version change; the OK handler reads message types from
   * it by model row.
   */
  protected TableModel messageTypeTableModel_;

  protected Border messageTypeListBorder_;

  protected FlowLayout buttonPanelLayout_ = new FlowLayout();

  protected BorderLayout mainLayout_ = new BorderLayout();

  protected BorderLayout messageScrollPanelLayout_ = new BorderLayout();

  /**
   * The OK handler fills this list and getLoadedMessages copies it out; only the start of each OK
   * clears it, Cancel leaves it as it was.
   */
  protected List loadedMessages_ = new ArrayList();

  protected ButtonGroup buttonGroup_ = new ButtonGroup();

  public ELTVAddMessageDialog() {
    this(null, "", true, true);
  }

  public ELTVAddMessageDialog(Frame parent, String title, boolean modal) {
    this(parent, title, modal, true);
  }

  /**
   * Settings are restored and the table is built before components are laid out and listeners
   * attached; an exception from either step is only printed, so the dialog is still constructed.
   */
  public ELTVAddMessageDialog(Frame owner, String title, boolean modal, boolean isResizable) {
    super(owner, title, modal, isResizable);
    try {
      prepareDialog();
      initComponents();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Rebuilding installs a new model, so the selection may be empty; the first row is then selected
   * so that OK in New mode has a type to create.
   */
  protected void protocolVersion__actionPerformed(ActionEvent event) {
    buidMessageTable((String) protocolVersion_.getSelectedItem());
    if (messageTypeTable_.getSelectedRowCount() == 0 && messageTypeTable_.getRowCount() > 0) {
      messageTypeTable_.setRowSelectionInterval(0, 0);
      messageTypeTable_.requestFocus();
    }
  }

  protected void restoreSettings() {
    super.restoreSettings();
    messageTypeTable_.restoreSettings(HISTORY_PREFIX + MESSAGES_TABLE);
    String version = UserPreferences.getInstance().getString(HISTORY_PREFIX + PROTOCOL_VERSION);
    // A stored version is reused only while the protocol still has field metadata for it;
    // otherwise the protocol default is selected.
    if (version != null && ELTSystem.protocol().getFieldsMetaData(version) != null) {
      protocolVersion_.setSelectedItem(version);
    } else {
      protocolVersion_.setSelectedItem(ELTSystem.protocol().getDefaultVersion());
    }
    // Replays the saved mode by clicking the matching radio button. During construction this runs
    // before initComponents adds the action listeners, so at that point only the selection
    // changes, not the enabled state of the inputs.
    if (UserPreferences.getInstance().getBoolean(HISTORY_PREFIX + OPEN_MESSAGE)) {
      loadRadioButton_.doClick();
    } else {
      newRadioButton_.doClick();
    }
  }

  protected void okButton__actionPerformed(ActionEvent event) {
    // The cast requires the dialog's parent frame to be a VSDIFrame. The work runs through
    // executeAndWait with a wait status shown, and the finally block restores the ready status on
    // every path.
    final VSDIFrame frame = (VSDIFrame) VUtilityFunctions.getParentFrame(this);
    VUtilityFunctions.executeAndWait(frame, new Runnable() {
      public void run() {
        frame.setWaitStatus("Messages loading...", true);
        final ELTVAddMessageDialog dialog = ELTVAddMessageDialog.this;
        try {
          loadedMessages_.clear();
          String fileName = fileName_.getText().trim();
          if (isNewMessageAdded()) {
            // These are model rows, since VSortedTable can display rows in a different order; each
            // row's column-0 type becomes one blank message of the selected version.
            int[] indexes = messageTypeTable_.getSelectedModelRows();
            String version = getProtocolVersion();
            for (int i = 0; i < indexes.length; i++) {
              String msgType = messageTypeTableModel_
                  .getValueAt(indexes[i], ELTVAddMessageDialog.MESSAGE_TYPE_COLUMN_INDEX).toString();
              ELTMessage msg = ELTMessageFactory.createMessage(msgType, version);
              loadedMessages_.add(msg);
            }
          } else {
            // For example, "a.xml;b.fix" yields two names, which are loaded in one call.
            String[] fileNames = UtilityFunctions.getTokens(fileName, FILE_NAME_DELIMITER);
            ELTMessage[] messages = null;
            try {
              messages = ELTVMessagesUtilityFunctions.loadMessages(frame, fileNames);
            } catch (ResourceLoaderException e) {
              String message = e.getMessage();
              String errorText = "Error while loading messages from file:\n" + message;
              showMessage(dialog, errorText, "Error", JOptionPane.ERROR_MESSAGE);
              fileName_.requestFocus();
            }
            if (messages != null && messages.length > 0) {
              loadedMessages_.addAll(Arrays.asList(messages));
            }
          }
          // Only a non-empty result closes the dialog with OK; otherwise the dialog stays open
          // with focus on the input for the current mode.
          if (loadedMessages_.size() > 0) {
            modalResult_ = OK;
            setVisible(false);
          } else {
            if (isNewMessageAdded()) {
              showMessage(dialog, "At least one message should be selected", "Error", JOptionPane.ERROR_MESSAGE);
              messageTypeTable_.requestFocus();
            } else {
              // An empty field gets its own error; a non-empty field that loaded nothing was
              // either reported above or gets no message here.
              if (fileName.length() == 0) {
                showMessage(dialog, "File name cannot be empty", "Error", JOptionPane.ERROR_MESSAGE);
              }
              fileName_.requestFocus();
            }
          }
        } finally {
          frame.setReadyStatus();
        }
      }
    }, "Messages loading...");
  }

  protected void cancelButton__actionPerformed(ActionEvent event) {
    // Drops the current text from the file name history before closing with CANCEL.
    fileName_.removeItem(fileName_.getText());
    modalResult_ = CANCEL;
    setVisible(false);
  }

  /**
   * New mode disables the file inputs and enables the table and version combo, selecting the first
   * row if nothing is selected.
   */
  protected void newRadioButton__actionPerformed(ActionEvent event) {
    browseButton_.setEnabled(false);
    fileName_.setEnabled(false);
    messageTypeTable_.setEnabled(true);
    if (messageTypeTable_.getSelectedRowCount() == 0 && messageTypeTable_.getRowCount() > 0) {
      messageTypeTable_.setRowSelectionInterval(0, 0);
    }
    protocolVersion_.setEnabled(true);
    messageTypeTable_.requestFocus();
  }

  protected void loadRadioButton__actionPerformed(ActionEvent event) {
    browseButton_.setEnabled(true);
    fileName_.setEnabled(true);
    messageTypeTable_.setEnabled(false);
    protocolVersion_.setEnabled(false);
    fileName_.requestFocus();
  }

  /**
   * Lets the user pick several files, offering only the XML and FIX message filters.
   */
  protected void browseButton__actionPerformed(ActionEvent event) {
    VCompoundBrowser fileChooser = new VCompoundBrowser(VCompoundBrowser.FILE_AND_DIR);
    fileChooser.setMultiSelectionEnabled(true);
    fileChooser.setDialogTitle("Load Messages");
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fileChooser.setDialogType(VCompoundBrowser.OPEN_DIALOG);
    fileChooser.removeAcceptAllFilter();
    fileChooser.addChoosableFileFilter(
        ELTVMessagesUtilityFunctions.XML_MESSAGE_FILE_FILTER,
        ELTVMessagesUtilityFunctions.XML_MESSAGE_FILE_DESCRIPTION);
    fileChooser.addChoosableFileFilter(
        ELTVMessagesUtilityFunctions.FIX_MESSAGE_FILE_FILTER,
        ELTVMessagesUtilityFunctions.FIX_MESSAGE_FILE_DESCRIPTION);
    int result = fileChooser.showOpenDialog(VUtilityFunctions.getParentFrame(this));
    if (result == VCompoundBrowser.APPROVE_OPTION) {
      String[] names = fileChooser.getSelectedNames();
      StringBuffer namesBuffer = new StringBuffer();
      // DIRECTORY_PANE holds directory entries, which need the external form
      boolean isExternalForm = (fileChooser.getSelectedPaneIndex() == VCompoundBrowser.DIRECTORY_PANE);
      for (int i = 0; i < names.length; i++) {
        String name = names[i];
        if (isExternalForm) {
          name = ResourceLoader.ResourcePath.toExternalForm("directory", name);
        }
        // Names are joined without a trailing delimiter, e.g. ["a.xml", "b.xml"] becomes
        // "a.xml;b.xml".
        namesBuffer.append(name);
        if (i < names.length - 1) {
          namesBuffer.append(FILE_NAME_DELIMITER);
        }
      }
      fileName_.setText(namesBuffer.toString());
    }
  }

  protected void prepareDialog() {
    String[] supportedVersions = ELTSystem.protocol().getSupportedVersions();
    protocolVersion_.setModel(new DefaultComboBoxModel(supportedVersions));
    restoreSettings();
    // The version combo's listener is not attached yet, so the table for the version chosen by
    // restoreSettings is built here directly.
    buidMessageTable((String) protocolVersion_.getSelectedItem());
    fileName_.setHistoryName("FileName");
    fileName_.setMaxHistorySize(10);
    buttonGroup_.add(newRadioButton_);
    buttonGroup_.add(loadRadioButton_);
    setDefaultButton(okButton_);
    setCancelButton(cancelButton_);
  }

  /**
   * Each call installs a new model for the version; setModel can recreate the table's columns, so
   * selection mode, column widths and key search are applied again every time.
   */
  protected void buidMessageTable(String version) {
    messageTypeTableModel_ = new MessageTypeTableModel(version);
    messageTypeTable_.setModel(messageTypeTableModel_);
    messageTypeTable_.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    TableColumn column = messageTypeTable_.getColumnModel().getColumn(MESSAGE_TYPE_COLUMN_INDEX);
    // The type column prefers 50 pixels, bounded between 25 and 100.
    int preferredWidth = 50;
    column.setMinWidth(preferredWidth / 2);
    column.setPreferredWidth(preferredWidth);
    column.setMaxWidth(preferredWidth * 2);
    // Key search matches against both the type column and the name column.
    String[] hintFieldNames = {
        messageTypeTable_.getModel().getColumnName(MESSAGE_TYPE_COLUMN_INDEX),
        messageTypeTable_.getModel().getColumnName(1)};
    messageTypeTable_.setKeySearchFilter(hintFieldNames);
  }

  private void initComponents() throws Exception {
    messageTypeListBorder_ = BorderFactory
        .createCompoundBorder(BorderFactory.createTitledBorder(" Messages "), BorderFactory.createEmptyBorder(0, 5, 5,
            5));
    ((JPanel) getContentPane()).setBorder(mainBorder_);
    okButton_.setText("OK");
    okButton_.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton__actionPerformed(e);
      }
    });
    cancelButton_.setText("Cancel");
    cancelButton_.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelButton__actionPerformed(e);
      }
    });
    loadRadioButton_.setText("Load");
    loadRadioButton_.setMnemonic('L');
    loadRadioButton_.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        loadRadioButton__actionPerformed(e);
      }
    });
    newRadioButton_.setText("New");
    newRadioButton_.setMnemonic('N');
    newRadioButton_.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        newRadioButton__actionPerformed(e);
      }
    });
    Insets margin = browseButton_.getMargin();
    browseButton_.setMargin(new java.awt.Insets(0, margin.left, 0, margin.right));
    browseButton_.setText("Browse...");
    browseButton_.setMnemonic('B');
    browseButton_.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        browseButton__actionPerformed(e);
      }
    });
    centerPanel_.setLayout(centerPanelLayout_);
    protocolVersion_.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        protocolVersion__actionPerformed(e);
      }
    });
    messageTypeListPane_.setViewportView(messageTypeTable_);
    messageScrollPanel_.setLayout(messageScrollPanelLayout_);
    messageScrollPanel_.add(messageTypeListPane_);
    messageScrollPanel_.setBorder(messageTypeListBorder_);
    getContentPane().setLayout(mainLayout_);
    // Grid: row 0 holds Load, the file name and Browse; row 1 holds New and the version combo; row
    // 2 holds the type table, which spans columns 1 to 2 and takes all extra space.
    centerPanel_.add(newRadioButton_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    centerPanel_.add(loadRadioButton_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    centerPanel_.add(browseButton_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST,
        GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
    centerPanel_.add(messageScrollPanel_, new GridBagConstraints(1, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    centerPanel_.add(protocolVersion_, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    centerPanel_.add(fileName_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
    getContentPane().add(centerPanel_, BorderLayout.CENTER);
    buttonPanel_.addButton(okButton_);
    buttonPanel_.addButton(cancelButton_);
    getContentPane().add(buttonPanel_, BorderLayout.SOUTH);
  }

  public boolean isNewMessageAdded() {
    return newRadioButton_.isSelected();
  }

  public String getProtocolVersion() {
    return (String) protocolVersion_.getSelectedItem();
  }

  public ELTMessage[] getLoadedMessages() {
    // Returns a new array, which is empty if no OK has yet produced messages.
    return (ELTMessage[]) loadedMessages_.toArray(new ELTMessage[loadedMessages_.size()]);
  }

  /**
   * The message dialog is queued with invokeLater, so it appears after the current event work
   * rather than inside the OK runnable.
   */
  protected void showMessage(final Component parentComponent, final Object message, final String title,
                             final int messageType) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        JOptionPane.showMessageDialog(parentComponent, message, title, messageType);
      }
    });
  }

  /**
   * Compares the text after the last dot, ignoring case; with no dot, lastIndexOf gives -1 and the
   * whole name is compared. For example, "msgs.XML" yields "XML".
   */
  protected boolean isXmlFile(String fileName) {
    return fileName.substring(fileName.lastIndexOf(".") + 1).equalsIgnoreCase(
        ELTVMessagesUtilityFunctions.XML_MESSAGE_FILE_EXTENSION);
  }

  /**
   * Stores what restoreSettings reads back: the table state, the selected version, and whether
   * Load mode was active.
   */
  protected void saveSettings() {
    super.saveSettings();
    messageTypeTable_.storeSettings(HISTORY_PREFIX + MESSAGES_TABLE);
    UserPreferences.getInstance().put(HISTORY_PREFIX + PROTOCOL_VERSION, protocolVersion_.getSelectedItem());
    UserPreferences.getInstance().putBoolean(HISTORY_PREFIX + OPEN_MESSAGE, loadRadioButton_.isSelected());
  }

  /**
   * A two-column model of the message types for one version, filled once in the constructor.
   */
  protected static class MessageTypeTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;

    protected Object[][] data;

    public MessageTypeTableModel(String version) {
      buildModel(version);
    }

    protected void buildModel(String version) {
      ELTAllMessagesMetaData metaData = ELTSystem.protocol().getMessagesMetaData(version);
      String msgType;
      String msgName;
      // The array is sized by metaData.size(), so the iterator is expected to return exactly that
      // many types; rows follow iteration order.
      data = new Object[metaData.size()][2];
      int row = 0;
      for (Iterator it = metaData.getMessageTypeIterator(); it.hasNext();) {
        msgType = (String) it.next();
        msgName = metaData.getMessageMetaData(msgType).getMessageName();
        // An empty name gets a placeholder, e.g. type "A" is shown as Message "A".
        if (msgName.equals("")) {
          msgName = "Message \"" + msgType + "\"";
        }
        data[row][MESSAGE_TYPE_COLUMN_INDEX] = msgType;
        data[row][1] = msgName;
        row++;
      }
    }

    public int getRowCount() {
      return data.length;
    }

    public int getColumnCount() {
      return 2;
    }

    public Object getValueAt(int row, int col) {
      return data[row][col];
    }

    public String getColumnName(int column) {
      // Any column other than 0 is named "Name".
      return column == MESSAGE_TYPE_COLUMN_INDEX ? "Type" : "Name";
    }
  }

}
