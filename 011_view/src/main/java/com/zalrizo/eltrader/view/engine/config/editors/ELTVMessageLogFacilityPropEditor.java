/*
 * Builds a Swing panel that edits the message-log settings held in a ConfigElement named
 * "MessageLogFacility": a database alias, the prefixes and dedicated connection ids for the
 * incoming, outgoing and pending tables, a single-connection flag, and a nested log-level editor
 * shown in a modal dialog. Callers typically feed in the alias list with setDatabaseInfo, load
 * values with setConfigElement, validate with performCheck and write back with fillConfigElement.
 * Choosing an alias rebuilds the three connection lists from dbInfo_, and when the alias has no
 * connection list it parks the current ids and prefixes in oldValues_ for later restore. After a
 * state change, updateControlsState recomputes which controls are enabled. The prefix provider
 * must be set before setConfigElement or the generate button is used, because both read it.
 */
package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.eltrader.engine.ELTConfigManager;
import com.zalrizo.eltrader.view.engine.config.ELTEngineConfigUtil;
import com.zalrizo.eltrader.view.engine.config.IDatabaseConfigDataProvider;
import com.zalrizo.eltrader.view.engine.config.IDefaultMessageTableNamePrefixProvider;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.data.SQL;
import com.zalrizo.util.data.SQLdb;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VDetailsPanel;
import com.zalrizo.view.VErrorDetailsDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.config.IConfigElementEditor;
import com.zalrizo.view.config.VEditConfigElementDialog;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Exposes the editor through IConfigElementEditor; its working mode picks the default alias text
 * and whether the engine-level checks in performCheck apply.
 */
public class ELTVMessageLogFacilityPropEditor
  extends JPanel
  implements IConfigElementEditor
{
	private static final long serialVersionUID = 1L;
	/**
	 * Match the values stored in workingMode_: true means connection mode, false means engine
	 * mode.
	 */
	public static final boolean CONNECTION_MODE = true;
  public static final boolean ENGINE_MODE = false;
  protected static final String HISTORY_PREFIX = ELTVMessageLogFacilityPropEditor.class.getName();
  /**
   * Keys into oldValues_.
   */
  protected static final String INCOMING_MSG_TABLE_KEY = "0";
  protected static final String OUTGOING_MSG_TABLE_KEY = "1";
  protected static final String PENDING_MSG_TABLE_KEY = "2";
  protected static final String INCOMING_PREFIX_KEY = "3";
  protected static final String OUTGOING_PREFIX_KEY = "4";
  protected static final String PENDING_PREFIX_KEY = "5";
  protected static final int PREDEFINED_LOG_FACILITY_CLASS_COUNT = 2;
  private static final int TEXT_FIELD_COLUMNS = 10;
  protected boolean editable_ = true;
  protected boolean isControlsDisabled_ = false;
  /**
   * True selects connection mode, false engine mode; read through isConnectionMode and
   * isEngineMode rather than directly.
   */
  protected boolean workingMode_ = true;
  protected Border mainBorder_ = BorderFactory.createEmptyBorder(5, 5, 0, 5);
  protected JPanel controlPanel_ = new JPanel();
  protected JPanel tablePrefixesPanel_ = new JPanel();
  protected JPanel dedicatedDbConnectionsPanel_ = new JPanel();
  protected GridBagLayout controlPanelLayout_ = new GridBagLayout();
  protected GridBagLayout dedicatedDbConnectionsPanelLayout_ = new GridBagLayout();
  protected GridBagLayout tablePrefixesPanelLayout_ = new GridBagLayout();
  protected JLabel incomingMsgTablePrefixLabel_ = new JLabel();
  protected JLabel pendingMsgTablePrefixLabel_ = new JLabel();
  protected JLabel outgoingMsgTablePrefixLabel_ = new JLabel();
  protected JLabel incomingMsgTableConnectionLabel_ = new JLabel();
  protected JLabel outgoingMsgTableConnectionLabel_ = new JLabel();
  protected JLabel pendingMsgTableConnectionLabel_ = new JLabel();
  protected JLabel emptyLabel_ = new JLabel();
  protected JLabel databaseAliasLabel_ = new JLabel();
  protected JTextField incomingMessagesTablePrefix_ = new JTextField();
  protected JTextField outgoingMessagesTablePrefix_ = new JTextField();
  protected JTextField pendingMessagesTablePrefix_ = new JTextField();
  protected VComboBox databaseAlias_ = new VComboBox();
  protected VComboBox incomingMessagesTableConnections_ = new VComboBox();
  protected VComboBox pendingMessagesTableConnections_ = new VComboBox();
  protected VComboBox outgoingMessagesTableConnections_ = new VComboBox();
  protected JCheckBox useSingleDbConnection_ = new JCheckBox();
  protected JButton generateTblNamesPrfxsButton_ = new JButton();
  protected TitledBorder prefixesPanelBorder_ = new TitledBorder(" Table Name Prefixes ");
  protected TitledBorder dedicatedDbConnectionsPanelBorder_ = new TitledBorder(" Dedicated DB Connection IDs ");
  /**
   * Maps each alias to its array of connection ids ending in "<None>". It stays null until
   * setDatabaseInfo gets a non-null map, and while null, alias changes leave the connection lists
   * untouched.
   */
  protected HashMap dbInfo_;
  protected BorderLayout mainPanelLayout_ = new BorderLayout();
  /**
   * Holds one snapshot of the three connection selections and three prefixes, taken when an alias
   * without a connection list is chosen. It is cleared once restored, so only one snapshot exists
   * at a time.
   */
  protected HashMap oldValues_ = new HashMap();
  protected JCheckBox disconnectOnErrorBox_ = new JCheckBox();
  protected JCheckBox disableDBLoggingBox_ = new JCheckBox();
  protected JButton logLevelButton_ = new JButton();
  protected JPanel emptyPanel_ = new JPanel();
  /**
   * Created on the first click of the log level button and reused afterwards.
   */
  protected VEditConfigElementDialog messageLogLevelDialog_ = null;
  protected ELTVMessageLogLevelEditor messageLogLevelEditor_ = null;
  /**
   * The element shared by this panel, the nested log level editor and its dialog; never null after
   * setConfigElement.
   */
  protected ConfigElement messageLogLevelElement_ = null;
  protected JLabel upperEmptyLabel_ = new JLabel();
  /**
   * Cached result of the prefix provider. It is refreshed only by loadDefaultTblNamePrefix, so the
   * default-prefix helpers see whatever was loaded last.
   */
  private String defaultTblNamePrefix = "";
  private IDefaultMessageTableNamePrefixProvider defaultPrefixProvider;
  
  /**
   * Modal dialog around the nested log level editor; it reads and saves that editor's settings
   * under the "Message Log Level" key when the dialog restores or saves its own.
   */
  protected class MessageLogLevelDialog
    extends VEditConfigElementDialog
  {
		private static final long serialVersionUID = 1L;
	protected static final String TITLE = "Message Log Level";
    
    /**
     * Parents the dialog to the frame holding this panel, opens it modal, and hides the template
     * component so only the nested editor is shown.
     */
    public MessageLogLevelDialog(boolean editable)
    {
      super(VUtilityFunctions.getParentFrame(ELTVMessageLogFacilityPropEditor.this), "Message Log Level", true, editable);
      getTemplateComponent().setVisible(false);
    }
    
    protected void restoreSettings()
    {
      super.restoreSettings();
      messageLogLevelEditor_.restoreSettings("Message Log Level");
    }
    
    protected void saveSettings()
    {
      super.saveSettings();
      messageLogLevelEditor_.storeSettings("Message Log Level");
    }
  }
  
  public ELTVMessageLogFacilityPropEditor(boolean editable)
  {
    this(editable, true);
  }
  
  /**
   * The three steps run in order: buildControls creates the nested editor and lays out the panels,
   * initControls seeds the combos with the default entries, and updateControlsState then sees the
   * default alias selected and disables the prefix and connection panels.
   */
  public ELTVMessageLogFacilityPropEditor(boolean editable, boolean workingMode)
  {
    editable_ = editable;
    workingMode_ = workingMode;
    // Any exception while building is printed and swallowed, so the panel can come back partly
    // built.
    try
    {
      buildControls();
      initControls();
      updateControlsState();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  /**
   * Needs the prefix provider to be set, since loadDefaultTblNamePrefix reads it. A null element
   * is replaced with an empty "MessageLogFacility" element, so the log level editor and dialog
   * always have one; only the alias is then reset, and the other fields keep their current
   * contents.
   */
  public void setConfigElement(ConfigElement element)
  {
    messageLogLevelElement_ = (element != null ? element : ConfigElement.createConfigElement("MessageLogFacility"));
    messageLogLevelEditor_.setConfigElement(messageLogLevelElement_);
    loadDefaultTblNamePrefix();
    if (element == null)
    {
      databaseAlias_.setSelectedItem(getDefaulAliasValue());
      return;
    }
    // The alias is selected before the ids and prefixes. If this selection triggers
    // databaseAlias__actionPerformed, that handler rebuilds the connection lists and may blank or
    // restore the prefixes, so setting the alias later would overwrite the loaded values.
    String databaseAlias = element.getPropStringValue("databaseAlias", getDefaulAliasValue());
    databaseAlias_.setSelectedItem(databaseAlias);
    
    incomingMessagesTablePrefix_.setText(element.getPropStringValue("incomingTableNamePrefix", ""));
    outgoingMessagesTablePrefix_.setText(element.getPropStringValue("outgoingTableNamePrefix", ""));
    pendingMessagesTablePrefix_.setText(element.getPropStringValue("pendingTableNamePrefix", ""));
    
    // A missing id falls back to "<None>", the entry every connection list ends with.
    String dbConnectionId = element.getPropStringValue("incomingTableDBConnectionId", "<None>");
    
    incomingMessagesTableConnections_.setSelectedItem(dbConnectionId);
    dbConnectionId = element.getPropStringValue("outgoingTableDBConnectionId", "<None>");
    
    outgoingMessagesTableConnections_.setSelectedItem(dbConnectionId);
    dbConnectionId = element.getPropStringValue("pendingTableDBConnectionId", "<None>");
    
    pendingMessagesTableConnections_.setSelectedItem(dbConnectionId);
    
    useSingleDbConnection_.setSelected(element.getPropBooleanValue("useSingleDBConnection", false));
  }
  
  /**
   * Writes the panel back into the element. A prefix equal to "" is handed to
   * setPropStringValueIfNotEqualToDefault with "" as its default. A connection id is stored only
   * when one is chosen and the single-connection box is unchecked; otherwise the property is
   * cleared. Example: the incoming combo shows "1" and the box is checked, so
   * incomingTableDBConnectionId is cleared.
   */
  public void fillConfigElement(ConfigElement element)
  {
    if (element == null) {
      element = ConfigElement.createConfigElement("MessageLogFacility");
    }
    // Stores the combo's selection as is, including the default alias text or "%currentDBalias%".
    element.setPropStringValue("databaseAlias", getDatabaseAlias());
    
    element.setPropStringValueIfNotEqualToDefault("incomingTableNamePrefix", getIncomingMessagesTablePrefix(), "");
    
    element.setPropStringValueIfNotEqualToDefault("outgoingTableNamePrefix", getOutgoingMessagesTablePrefix(), "");
    
    element.setPropStringValueIfNotEqualToDefault("pendingTableNamePrefix", getPendingMessagesTablePrefix(), "");
    
    String dbConnectionId = getIncomingMessagesTableConnectios();
    if (!"<None>".equals(dbConnectionId) && !useSingleDbConnection_.isSelected()) {
      element.setPropStringValue("incomingTableDBConnectionId", dbConnectionId);
    } else {
      element.clearProp("incomingTableDBConnectionId");
    }
    dbConnectionId = getOutgoingMessagesTableConnections();
    if (!"<None>".equals(dbConnectionId) && !useSingleDbConnection_.isSelected()) {
      element.setPropStringValue("outgoingTableDBConnectionId", dbConnectionId);
    } else {
      element.clearProp("outgoingTableDBConnectionId");
    }
    dbConnectionId = getPendingMessagesTableConnections();
    if (!"<None>".equals(dbConnectionId) && !useSingleDbConnection_.isSelected()) {
      element.setPropStringValue("pendingTableDBConnectionId", dbConnectionId);
    } else {
      element.clearProp("pendingTableDBConnectionId");
    }
    // The flag is written on every call, checked or not.
    element.setPropBooleanValue("useSingleDBConnection", useSingleDbConnection_.isSelected());
    
    // The nested log level editor writes its own properties into the same element.
    messageLogLevelEditor_.fillConfigElement(element);
  }
  
  /**
   * Returns false to keep the user on the page. In engine mode, an editable panel with a real
   * alias rejects a "filedb" alias (matched ignoring case) and resets the alias to the default.
   * The prefix checks run only while the generate button is enabled, which updateControlsState
   * ties to an editable panel with logging on and a database defined.
   */
  public boolean performCheck()
  {
    if ((isEngineMode()) && (editable_) && (isDatabaseDefined()))
    {
      String databaseAlias = getDatabaseAlias();
      String dbType = ELTEngineConfigUtil.getDBTypeForAlias(databaseAlias, databaseConfigDataProvider_);
      if ("filedb".equalsIgnoreCase(dbType)) {
        JOptionPane.showMessageDialog(this, "Database resource '" + databaseAlias + "'\ncan only be specified on connection level", 
          "Error", JOptionPane.ERROR_MESSAGE);
        
        databaseAlias_.setSelectedItem(getDefaulAliasValue());
        return false;
      }
    }
    // The generate button sits inside tablePrefixesPanel_, so its enabled state shows whether the
    // prefix panel is active; when it is inactive, the prefixes are not checked.
    if (!generateTblNamesPrfxsButton_.isEnabled()) {
      return true;
    }
    // In engine mode, table configuration is refused unless
    // ELTConfigManager.ALLOW_MESSAGE_LOG_TABLES_SHARING is set.
    if ((!workingMode_) && (!ELTConfigManager.ALLOW_MESSAGE_LOG_TABLES_SHARING))
    {
      JOptionPane.showMessageDialog(this, "Message log table configuration is not allowed in engine.", "Error", JOptionPane.ERROR_MESSAGE);
      
      return false;
    }
    
    // Each non-empty prefix becomes a table name ending in "MessageLog", adjusted by
    // UtilityFunctions.adjustForGlobalNameSpace; an empty prefix is skipped.
    String[] tablePrefixes = { getIncomingMessagesTablePrefix(), getOutgoingMessagesTablePrefix(), getPendingMessagesTablePrefix() };
    
    LinkedList tableNames = new LinkedList();
    for (String pr: tablePrefixes) {
      if (pr.length() > 0)
      {
        String tableName = UtilityFunctions.adjustForGlobalNameSpace(pr + "MessageLog");
        
        try
        {
          // An SQLException from the name check marks the name as too long, and the name is
          // collected for the warning.
          SQLdb.checkTableName(tableName);
        }
        catch (SQLException e)
        {
          tableNames.add(tableName);
        }
      }
    }
    // The warning lists the collected names in a details panel, and any answer other than 0 makes
    // the check fail.
    if ((!tableNames.isEmpty()) && (VErrorDetailsDialog.showMessage(this, "Some of DB logging table names are longer then " + SQL.MAX_TABLE_NAME_LENGTH + " characters.\nWould you like to proceed?", 
      "Warning", VErrorDetailsDialog.YES_NO_OPTION, VErrorDetailsDialog.WARNING_MESSAGE, new VDetailsPanel(new String[] { "Table name" }, new List[] { tableNames })) != 0))
    {

      return false;
    }
    return true;
  }
  
  /**
   * Supplies the database configuration data that ELTEngineConfigUtil.getDBTypeForAlias uses to
   * find an alias's DB type, both here and in checkForJDBCDatabase.
   */
  protected IDatabaseConfigDataProvider databaseConfigDataProvider_;
  
  public void setDBConfigProvider(IDatabaseConfigDataProvider provider)
  {
    databaseConfigDataProvider_ = provider;
  }
  
  /**
   * Rebuilds the alias list as the two default entries followed by the given aliases sorted by
   * name. Each alias gets connection ids from addDbInfoEntry, and "%currentDBalias%" gets the
   * largest count seen. Example: A with 2 and B with 3 give A {"0","1","<None>"}, B
   * {"0","1","2","<None>"}, and "%currentDBalias%" the same as B.
   */
  public void setDatabaseInfo(ObjectToIntHashMap databaseInfo)
  {
    databaseAlias_.removeAllItems();
    addDefaultDBNames();
    // On null, only the default entries remain and dbInfo_ keeps its previous map.
    if (databaseInfo == null) {
      return;
    }
    String[] databaseAliases = new String[databaseInfo.size()];
    dbInfo_ = new HashMap(databaseInfo.size());
    
    int index = 0;
    
    int maxConnections = 0;
    for (ObjectToIntHashMap.Entry entry: (Set<ObjectToIntHashMap.Entry>) databaseInfo.entrySet())
    {
      String alias = (String)entry.getKey();
      int noOfConnections = entry.getValue();
      if (noOfConnections > maxConnections) {
        maxConnections = noOfConnections;
      }
      addDbInfoEntry(alias, noOfConnections);
      
      databaseAliases[(index++)] = alias;
    }
    // The default alias never gets a dbInfo_ entry, so selecting it takes the snapshot branch of
    // databaseAlias__actionPerformed.
    addDbInfoEntry("%currentDBalias%", maxConnections);
    
    // Only the given aliases are sorted; the two default entries added earlier stay at the top.
    Arrays.sort(databaseAliases);
    for (String dbAlias: databaseAliases) {
      databaseAlias_.addItem(dbAlias);
    }
  }
  
  public void setDisableDBLoggingState(boolean value)
  {
    disableDBLoggingBox_.setSelected(value);
  }
  
  public boolean getDisableDBLoggingState()
  {
    return disableDBLoggingBox_.isSelected();
  }
  
  public void setDisconnectOnDBErrorState(boolean value)
  {
    disconnectOnErrorBox_.setSelected(value);
  }
  
  public boolean getDisconnectOnDBErrorState()
  {
    return disconnectOnErrorBox_.isSelected();
  }
  
  /**
   * Seeds the alias combo with its default entries and gives each connection combo a lone
   * "<None>", so setSelectedItem("<None>") has a match before any database info arrives.
   */
  protected void initControls()
  {
    addDefaultDBNames();
    incomingMessagesTableConnections_.addItem("<None>");
    outgoingMessagesTableConnections_.addItem("<None>");
    pendingMessagesTableConnections_.addItem("<None>");
  }
  
  /**
   * Anything selected other than the default alias counts as defined, including
   * "%currentDBalias%".
   */
  public boolean isDatabaseDefined()
  {
    Object selectedAlias = databaseAlias_.getSelectedItem();
    return (selectedAlias != null) && (!selectedAlias.equals(getDefaulAliasValue()));
  }
  
  public String getDatabaseAlias()
  {
    return (String)databaseAlias_.getSelectedItem();
  }
  
  public String getIncomingMessagesTablePrefix()
  {
    return incomingMessagesTablePrefix_.getText();
  }
  
  public String getOutgoingMessagesTablePrefix()
  {
    return outgoingMessagesTablePrefix_.getText();
  }
  
  public String getPendingMessagesTablePrefix()
  {
    return pendingMessagesTablePrefix_.getText();
  }
  
  public String getIncomingMessagesTableConnectios()
  {
    return (String)incomingMessagesTableConnections_.getSelectedItem();
  }
  
  public String getOutgoingMessagesTableConnections()
  {
    return (String)outgoingMessagesTableConnections_.getSelectedItem();
  }
  
  public String getPendingMessagesTableConnections()
  {
    return (String)pendingMessagesTableConnections_.getSelectedItem();
  }
  
  public void setWorkingMode(boolean mode)
  {
    workingMode_ = mode;
  }
  
  public boolean getWorkingMode()
  {
    return workingMode_;
  }
  
  public boolean isConnectionMode()
  {
    return getWorkingMode();
  }
  
  public boolean isEngineMode()
  {
    return !getWorkingMode();
  }
  
  public ELTVMessageLogLevelEditor getLogLevelEditor()
  {
    return messageLogLevelEditor_;
  }
  
  /**
   * Sets texts, mnemonics, listeners and the grid layout. It also creates messageLogLevelEditor_,
   * which later methods use without a null check, so this must run first.
   */
  private void buildControls() throws Exception
  {
    setBorder(mainBorder_);
    
    controlPanel_.setLayout(controlPanelLayout_);
    
    databaseAliasLabel_.setText("Database alias:");
    databaseAliasLabel_.setDisplayedMnemonic('L');
    databaseAliasLabel_.setLabelFor(databaseAlias_);
    
    useSingleDbConnection_.setText("Use Single DB Connection");
    // Each listener forwards to a protected handler that subclasses can override.
    useSingleDbConnection_.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e) {
        useSingleDbConnection__itemStateChanged(e);
      }
    });
    generateTblNamesPrfxsButton_.setText("Generate table name prefixes");
    generateTblNamesPrfxsButton_.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        generateTblNamesPrfxsButton__actionPerformed(e);
      }
    });
    pendingMsgTablePrefixLabel_.setText("Pending messages:");
    pendingMsgTablePrefixLabel_.setDisplayedMnemonic('P');
    pendingMsgTablePrefixLabel_.setLabelFor(pendingMessagesTablePrefix_);
    pendingMessagesTablePrefix_.setColumns(TEXT_FIELD_COLUMNS);
    
    pendingMsgTableConnectionLabel_.setText("Pending messages:");
    pendingMsgTableConnectionLabel_.setDisplayedMnemonic('A');
    pendingMsgTableConnectionLabel_.setLabelFor(pendingMessagesTableConnections_);
    
    incomingMsgTablePrefixLabel_.setText("Incoming messages:");
    incomingMsgTablePrefixLabel_.setDisplayedMnemonic('E');
    incomingMsgTablePrefixLabel_.setLabelFor(incomingMessagesTablePrefix_);
    incomingMessagesTablePrefix_.setColumns(TEXT_FIELD_COLUMNS);
    
    incomingMsgTableConnectionLabel_.setText("Incoming messages:");
    incomingMsgTableConnectionLabel_.setDisplayedMnemonic('C');
    incomingMsgTableConnectionLabel_.setLabelFor(incomingMessagesTableConnections_);
    
    outgoingMsgTablePrefixLabel_.setText("Outgoing messages:");
    outgoingMsgTablePrefixLabel_.setDisplayedMnemonic('O');
    outgoingMsgTablePrefixLabel_.setLabelFor(outgoingMessagesTablePrefix_);
    outgoingMessagesTablePrefix_.setColumns(TEXT_FIELD_COLUMNS);
    
    outgoingMsgTableConnectionLabel_.setText("Outgoing messages:");
    outgoingMsgTableConnectionLabel_.setDisplayedMnemonic('U');
    outgoingMsgTableConnectionLabel_.setLabelFor(outgoingMessagesTableConnections_);
    
    emptyLabel_.setText(" ");
    
    // Null selections are disallowed on all four combos, so their getSelectedItem casts return an
    // entry.
    databaseAlias_.setNullSelectionAllowed(false);
    databaseAlias_.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        databaseAlias__actionPerformed(e);
      }
    });
    tablePrefixesPanel_.setLayout(tablePrefixesPanelLayout_);
    tablePrefixesPanel_.setBorder(prefixesPanelBorder_);
    dedicatedDbConnectionsPanel_.setLayout(dedicatedDbConnectionsPanelLayout_);
    dedicatedDbConnectionsPanel_.setBorder(dedicatedDbConnectionsPanelBorder_);
    setLayout(mainPanelLayout_);
    
    disconnectOnErrorBox_.setText("Disconnect on DB Error");
    disconnectOnErrorBox_.setMnemonic('0');
    disableDBLoggingBox_.setText("Disable DB Logging");
    disableDBLoggingBox_.setMnemonic('G');
    disableDBLoggingBox_.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e) {
        disableDBLoggingBox__itemStateChanged(e);
      }
    });
    logLevelButton_.setMargin(new Insets(0, 10, 0, 10));
    logLevelButton_.setText("Message Log Level...");
    logLevelButton_.setMnemonic('V');
    logLevelButton_.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        logLevelButton__actionPerformed(e);
      }
    });
    // Created with the panel's editable flag, so the log level dialog opened in read-only mode
    // shows read-only content.
    messageLogLevelEditor_ = new ELTVMessageLogLevelEditor(
      editable_);
    
    incomingMessagesTableConnections_.setNullSelectionAllowed(false);
    outgoingMessagesTableConnections_.setNullSelectionAllowed(false);
    pendingMessagesTableConnections_.setNullSelectionAllowed(false);
    
    // Prefix grid: labels in column 0, text fields in column 1 taking the spare width, and the
    // generate button spanning both columns on row 3.
    tablePrefixesPanel_.add(incomingMsgTablePrefixLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, 
      GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
    tablePrefixesPanel_.add(outgoingMsgTablePrefixLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, 
      GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
    tablePrefixesPanel_.add(pendingMsgTablePrefixLabel_, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, 
      GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
    tablePrefixesPanel_.add(incomingMessagesTablePrefix_, new GridBagConstraints(1, 0, 1, 1, 0.1D, 0.0D, GridBagConstraints.WEST, 
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
    tablePrefixesPanel_.add(outgoingMessagesTablePrefix_, new GridBagConstraints(1, 1, 1, 1, 0.1D, 0.0D, GridBagConstraints.WEST, 
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
    tablePrefixesPanel_.add(pendingMessagesTablePrefix_, new GridBagConstraints(1, 2, 1, 1, 0.1D, 0.0D, GridBagConstraints.WEST, 
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
    
    tablePrefixesPanel_.add(generateTblNamesPrfxsButton_, new GridBagConstraints(0, 3, 2, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, 
      GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    
    dedicatedDbConnectionsPanel_.add(incomingMsgTableConnectionLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, 
      GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
    dedicatedDbConnectionsPanel_.add(outgoingMsgTableConnectionLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, 
      GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
    dedicatedDbConnectionsPanel_.add(pendingMsgTableConnectionLabel_, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, 
      GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
    dedicatedDbConnectionsPanel_.add(incomingMessagesTableConnections_, new GridBagConstraints(1, 0, 1, 1, 0.1D, 0.0D, GridBagConstraints.CENTER, 
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
    dedicatedDbConnectionsPanel_.add(outgoingMessagesTableConnections_, new GridBagConstraints(1, 1, 1, 1, 0.1D, 0.0D, GridBagConstraints.CENTER, 
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
    dedicatedDbConnectionsPanel_.add(pendingMessagesTableConnections_, new GridBagConstraints(1, 2, 1, 1, 0.1D, 0.0D, GridBagConstraints.CENTER, 
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
    // The single-connection box sits inside the panel it disables, which is why
    // updateControlsState enables it again separately.
    dedicatedDbConnectionsPanel_.add(useSingleDbConnection_, new GridBagConstraints(0, 3, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, 
      GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    
    // The empty label takes all spare width in the top rows, pushing the alias combo and the log
    // level button to the right.
    controlPanel_.add(upperEmptyLabel_, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, 
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    
    // The empty panel on row 3 takes all spare height, keeping the controls at the top.
    controlPanel_.add(emptyPanel_, new GridBagConstraints(0, 3, 4, 1, 0.0D, 1.0D, GridBagConstraints.CENTER, 
      GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    
    controlPanel_.add(logLevelButton_, new GridBagConstraints(2, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, 
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    controlPanel_.add(databaseAliasLabel_, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, 
      GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
    controlPanel_.add(databaseAlias_, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, 
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
    controlPanel_.add(disconnectOnErrorBox_, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, 
      GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    controlPanel_.add(disableDBLoggingBox_, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, 
      GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    
    controlPanel_.add(tablePrefixesPanel_, new GridBagConstraints(0, 2, 1, 1, 0.9D, 0.0D, GridBagConstraints.CENTER, 
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    controlPanel_.add(dedicatedDbConnectionsPanel_, new GridBagConstraints(1, 2, 2, 1, 0.1D, 0.0D, GridBagConstraints.EAST, 
      GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    
    // "Center" is the BorderLayout constant for the main layout set above.
    add(controlPanel_, "Center");
  }
  
  /**
   * Recomputes enabled states after any change to the editable flag, the logging box, the alias or
   * the single-connection box. With logging disabled, everything except the logging box itself is
   * greyed out. The prefix panel also needs a defined database, and the connection panel needs the
   * single-connection box to be unchecked as well.
   */
  public void updateControlsState()
  {
    disableDBLoggingBox_.setEnabled(editable_);
    boolean loggingEnabled = !disableDBLoggingBox_.isSelected();
    boolean enable = (editable_) && (loggingEnabled);
    databaseAliasLabel_.setEnabled(enable);
    databaseAlias_.setEnabled(enable);
    disconnectOnErrorBox_.setEnabled(enable);
    // the log level dialog stays reachable in read-only mode
    logLevelButton_.setEnabled((loggingEnabled) && (isDatabaseDefined()));
    enable = (enable) && (isDatabaseDefined());
    
    // Turns off the generate button along with the fields, and performCheck reads that state.
    VUtilityFunctions.setEnabledRecursively(tablePrefixesPanel_, enable);
    VUtilityFunctions.setEnabledRecursively(dedicatedDbConnectionsPanel_, 
      (enable) && (!useSingleDbConnection_.isSelected()));
    // Runs after the recursive disable, so the box stays usable to uncheck even while the rest of
    // its panel is off.
    useSingleDbConnection_.setEnabled(enable);
  }
  
  /**
   * Compares against the cached prefix without reloading it; with a cached "abc", the fields must
   * read "abci_", "abco_" and "abcp_".
   */
  public boolean allTableNamePrfxsAreSetToDefaults()
  {
    return (getIncomingMessagesTablePrefix().equals(defaultIncomingTblPrefix())) && (getOutgoingMessagesTablePrefix().equals(defaultOutgoingTblPrefix())) && (getPendingMessagesTablePrefix().equals(defaultPendingTblPrefix()));
  }
  
  /**
   * Reloads the provider's prefix first, then overwrites all three fields whatever they held.
   */
  public void updateTableNamePrfxsWithDefaults()
  {
    loadDefaultTblNamePrefix();
    
    incomingMessagesTablePrefix_.setText(defaultIncomingTblPrefix());
    outgoingMessagesTablePrefix_.setText(defaultOutgoingTblPrefix());
    pendingMessagesTablePrefix_.setText(defaultPendingTblPrefix());
  }
  
  private void loadDefaultTblNamePrefix() {
    defaultTblNamePrefix = defaultPrefixProvider.getMsgTblNamePrefix();
  }
  
  /**
   * Does nothing but warn when the provider's prefix is blank, and does nothing when the fields
   * already match the defaults. Blank fields are filled without asking; otherwise filling needs a
   * Yes.
   */
  protected void generateTblNamesPrfxsButton__actionPerformed(ActionEvent e)
  {
    loadDefaultTblNamePrefix();
    if (defaultTblNamePrefix.trim().isEmpty()) {
      JOptionPane.showMessageDialog(this, "Default table name prefix is not provided", "Warning", JOptionPane.WARNING_MESSAGE);
      return;
    }
    if (allTableNamePrfxsAreSetToDefaults()) {
      return;
    }
    // Checks all three fields after trimming; one non-blank field is enough to require
    // confirmation.
    if ((getIncomingMessagesTablePrefix().trim().isEmpty()) && (getOutgoingMessagesTablePrefix().trim().isEmpty()) && (getPendingMessagesTablePrefix().trim().isEmpty())) {
      updateTableNamePrfxsWithDefaults();
    }
    else if (JOptionPane.showConfirmDialog(this, "Replace current DB table name prefixes with generated ones?", 
      "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
      updateTableNamePrfxsWithDefaults();
    }
  }
  
  /**
   * Each table's default adds a fixed suffix to the cached prefix: "i_" for incoming, "o_" for
   * outgoing and "p_" for pending.
   */
  private String defaultIncomingTblPrefix()
  {
    return defaultTblNamePrefix + "i_";
  }
  
  private String defaultOutgoingTblPrefix() {
    return defaultTblNamePrefix + "o_";
  }
  
  private String defaultPendingTblPrefix() {
    return defaultTblNamePrefix + "p_";
  }
  
  public void setDefaultMessageTableNamePrefixProvider(IDefaultMessageTableNamePrefixProvider provider) {
    defaultPrefixProvider = provider;
  }
  
  protected void useSingleDbConnection__itemStateChanged(ItemEvent e)
  {
    updateControlsState();
  }
  
  /**
   * The connection lists are rebuilt from fresh models holding this alias's ids, so ids from the
   * previous alias never carry over. In both branches, the handler then recomputes enabled states
   * and prefix visibility.
   */
  protected void databaseAlias__actionPerformed(ActionEvent e)
  {
    if (dbInfo_ == null) {
      return;
    }
    String currentAlias = (String)databaseAlias_.getSelectedItem();
    // The cast holds because dbInfo_ is filled only by addDbInfoEntry.
    String[] connectionIds = (String[])dbInfo_.get(currentAlias);
    if (connectionIds != null)
    {
      incomingMessagesTableConnections_.setModel(new DefaultComboBoxModel(connectionIds));
      incomingMessagesTableConnections_.setSelectedItem("<None>");
      outgoingMessagesTableConnections_.setModel(new DefaultComboBoxModel(connectionIds));
      outgoingMessagesTableConnections_.setSelectedItem("<None>");
      pendingMessagesTableConnections_.setModel(new DefaultComboBoxModel(connectionIds));
      pendingMessagesTableConnections_.setSelectedItem("<None>");
      // All six keys are written together below, so the INCOMING_MSG_TABLE_KEY key alone shows
      // whether a snapshot exists. When it does, it replaces the "<None>" selections and prefixes
      // just set, restoring what was there before a default alias was chosen.
      if (oldValues_.containsKey(INCOMING_MSG_TABLE_KEY))
      {
        incomingMessagesTableConnections_.setSelectedItem(oldValues_.get(INCOMING_MSG_TABLE_KEY));
        outgoingMessagesTableConnections_.setSelectedItem(oldValues_.get(OUTGOING_MSG_TABLE_KEY));
        pendingMessagesTableConnections_.setSelectedItem(oldValues_.get(PENDING_MSG_TABLE_KEY));
        incomingMessagesTablePrefix_.setText((String)oldValues_.get(INCOMING_PREFIX_KEY));
        outgoingMessagesTablePrefix_.setText((String)oldValues_.get(OUTGOING_PREFIX_KEY));
        pendingMessagesTablePrefix_.setText((String)oldValues_.get(PENDING_PREFIX_KEY));
        oldValues_.clear();
      }
    }
    else
    {
      // This alias has no connection list, as with the default alias. The current ids and prefixes
      // are kept under the *_KEY constants, then the fields are emptied, so
      // switching back to a real alias brings them back.
      oldValues_.put(INCOMING_MSG_TABLE_KEY, incomingMessagesTableConnections_.getSelectedItem());
      oldValues_.put(OUTGOING_MSG_TABLE_KEY, outgoingMessagesTableConnections_.getSelectedItem());
      oldValues_.put(PENDING_MSG_TABLE_KEY, pendingMessagesTableConnections_.getSelectedItem());
      oldValues_.put(INCOMING_PREFIX_KEY, incomingMessagesTablePrefix_.getText());
      oldValues_.put(OUTGOING_PREFIX_KEY, outgoingMessagesTablePrefix_.getText());
      oldValues_.put(PENDING_PREFIX_KEY, pendingMessagesTablePrefix_.getText());
      
      incomingMessagesTableConnections_.removeAllItems();
      outgoingMessagesTableConnections_.removeAllItems();
      pendingMessagesTableConnections_.removeAllItems();
      
      incomingMessagesTableConnections_.addItem("<None>");
      outgoingMessagesTableConnections_.addItem("<None>");
      pendingMessagesTableConnections_.addItem("<None>");
      
      incomingMessagesTablePrefix_.setText("");
      outgoingMessagesTablePrefix_.setText("");
      pendingMessagesTablePrefix_.setText("");
    }
    // Runs after the lists and prefixes change, because isDatabaseDefined and the connection
    // combos feed the enabled states.
    updateControlsState();
    checkForJDBCDatabase();
  }
  
  protected void disableDBLoggingBox__itemStateChanged(ItemEvent e)
  {
    updateControlsState();
  }
  
  /**
   * Hands the dialog the element from the last setConfigElement each time, so the dialog reflects
   * the current element.
   */
  protected void logLevelButton__actionPerformed(ActionEvent e)
  {
    if (messageLogLevelDialog_ == null)
    {
      messageLogLevelDialog_ = new MessageLogLevelDialog(editable_);
      messageLogLevelDialog_.setConfigElementEditor(messageLogLevelEditor_);
    }
    messageLogLevelDialog_.setConfigElement(messageLogLevelElement_);
    messageLogLevelDialog_.showModal();
  }
  
  /**
   * The combo receives this text when addDefaultDBNames runs, so after a mode change the list
   * shows the new text only once setDatabaseInfo rebuilds it.
   */
  protected String getDefaulAliasValue()
  {
    return isConnectionMode() ? "<Engine Default>" : "<Global Default>";
  }
  
  /**
   * Only the exact type "filedb" hides the prefix and connection panels; any other type, including
   * an unknown one, is treated as "jdbc" and shows them.
   */
  protected void checkForJDBCDatabase()
  {
    String dbType = ELTEngineConfigUtil.getDBTypeForAlias(getDatabaseAlias(), databaseConfigDataProvider_);
    if (!"filedb".equals(dbType)) {
      dbType = "jdbc";
    }
    boolean shouldShow = dbType.equals("jdbc");
    tablePrefixesPanel_.setVisible(shouldShow);
    dedicatedDbConnectionsPanel_.setVisible(shouldShow);
  }
  
  /**
   * Adds the mode's default alias and "%currentDBalias%"; the first entry added to an empty combo
   * becomes its selection.
   */
  protected void addDefaultDBNames()
  {
    databaseAlias_.addItem(getDefaulAliasValue());
    databaseAlias_.addItem("%currentDBalias%");
  }
  
  // connection ids "0".."n-1" followed by "<None>"
  private void addDbInfoEntry(String alias, int noOfConnections)
  {
    // Example: 2 connections give {"0","1","<None>"}, while 0 gives just {"<None>"}, so the
    // default selection "<None>" is always present.
    String[] connectionIds = new String[noOfConnections + 1];
    for (int i = 0; i < connectionIds.length - 1; i++) {
      connectionIds[i] = String.valueOf(i);
    }
    connectionIds[(connectionIds.length - 1)] = "<None>";
    dbInfo_.put(alias, connectionIds);
  }
}
