/*
 * A Swing panel for composing a list of FIX messages. A sortable table at the top holds one
 * message per row, and a tabbed pane below shows the selected rows in either a tree editor or a
 * FIXML view. When the selection settles, the selected messages are loaded into whichever tab is
 * active. Edits made in the tree are copied back into the table rows recorded in
 * lastEditedMessages_. Two flags coordinate this: notificationEnabled_ silences listener events
 * during bulk changes, and shouldPerformMessagesStoring_ stops that write-back while the code
 * moves the selection itself. Layout and renderer settings are saved in user preferences under
 * keys built from the caller's settings object.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer.table;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.view.engine.IELTEngineViewConstants;
import com.zalrizo.eltrader.view.engine.msgcomposer.ELTVAddMessageDialog;
import com.zalrizo.eltrader.view.engine.msgcomposer.ELTVMessagesUtilityFunctions;
import com.zalrizo.eltrader.view.engine.msgcomposer.IELTMessageComposer;
import com.zalrizo.eltrader.view.engine.msgcomposer.IELTMessageComposerConstants;
import com.zalrizo.eltrader.view.engine.msgcomposer.IELTMessageEditor;
import com.zalrizo.eltrader.view.engine.msgcomposer.action.IELTMessageActionProvider;
import com.zalrizo.eltrader.view.engine.msgcomposer.action.IELTMessageEditorActionProvider;
import com.zalrizo.eltrader.view.engine.msgcomposer.clipboard.ELTMessagesTransporter;
import com.zalrizo.eltrader.view.engine.msgcomposer.event.ELTMessageComposerChangeEvent;
import com.zalrizo.eltrader.view.engine.msgcomposer.event.IELTMessageComposerListener;
import com.zalrizo.eltrader.view.engine.msgcomposer.fixml.ELTVFixmlMessageEditor;
import com.zalrizo.eltrader.view.engine.msgcomposer.tree.ELTVSingleMessageEditorTreePanel;
import com.zalrizo.eltrader.view.engine.tree.message.event.ELTMessageTreeEvent;
import com.zalrizo.eltrader.view.engine.tree.message.event.FieldChangedEvent;
import com.zalrizo.eltrader.view.engine.tree.message.event.FieldChangedListener;
import com.zalrizo.eltrader.view.engine.tree.message.event.IELTMessageTreeListener;
import com.zalrizo.report.view.util.table.actions.RPTFindPerformer;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.EventListenerList;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.ColumnSortingChangedEvent;
import com.zalrizo.view.IColumnSortingChangeListener;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.framework.VSDIFrame;
import com.zalrizo.view.renderer.DefaultSchema;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.ValueRenderer;
import com.zalrizo.view.renderer.edit.VConfigRendererDialog;
import com.zalrizo.view.table.advanced.event.AdvancedTableModelEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ELTVMessageEditorTablePanel extends JPanel
    implements IELTEngineViewConstants, IELTMessageComposer,
               IELTMessageComposerConstants {

  /**
   * Tab titles. The tree tab is added first and the FIXML tab second in buildPanel, which is the
   * order that TREE_TAB_INDEX and FIXML_TAB_INDEX rely on.
   */
  public static final String TREE_VIEW_TAB = " Tree View ";

  public static final String FIXML_VIEW_TAB = " FIXML View ";

  protected static final int TREE_TAB_INDEX = 0;

  protected static final int FIXML_TAB_INDEX = 1;

  protected static final int DEFAULT_SPLITPANE_ORIENTATION =
    JSplitPane.VERTICAL_SPLIT;

  /**
   * Column names that the settings dialog may not remove. Shared by all instances and filled on
   * the first call to getFixedFieldNames; volatile so a filled array is visible to every thread.
   */
  protected static volatile String[] FixedFieldNames_ = null;

  /**
   * Column index passed to setValueAt when addMessages inserts a message row.
   */
  protected static final int MSG_NUMBER_COLUMN = 0;

  /**
   * Every preference key below starts with this class name, so they stay apart from keys stored by
   * other classes.
   */
  protected static final String HISTORY_PREFIX =
    ELTVMessageEditorTablePanel.class.getName();

  protected static final String SPLITPANE_ORIENTATION_KEY =
    HISTORY_PREFIX + "_SplitpaneOrientation";

  /**
   * Appended to the settings key so that each split orientation keeps its own table layout, tree
   * settings and divider location.
   */
  protected static final String VERTICAL_ORIENTATION_KEY =
    "_VerticalOrientation";

  protected static final String HORIZONTAL_ORIENTATION_KEY =
    "_HorizontalOrientation";

  protected static final String FIELDS_ORDER_KEY = "_FieldsOrder";

  protected static final String TABLE_HISTORY_KEY = "_TableHistory";

  protected static final String FIELDS_HISTORY_DELIMITER = ",";

  protected static final String DIVIDER_LOCATION_KEY =
    HISTORY_PREFIX + "_DividerLocation";

  protected static final String MESSAGE_TREE_KEY =
    HISTORY_PREFIX + "_MessageTree";

  private static final long serialVersionUID = 1L;

  protected static final String RENDERER_SCHEMA =
    HISTORY_PREFIX+"_RendererSchema";

  protected JButton addMessageButton_ = new JButton();

  protected JButton deleteMessageButton_ = new JButton();

  protected JButton upButton_ = new JButton();

  protected JButton downButton_ = new JButton();

  protected JButton postButton_ = new JButton();

  protected JButton sendButton_ = new JButton();

  protected JButton saveButton_ = new JButton();

  protected JPanel upperPanel_ = new JPanel();

  protected VEqualSizeButtonPanel upperButtonPanel_ =
    new VEqualSizeButtonPanel(VEqualSizeButtonPanel.VERTICAL_POZITION, false);

  /**
   * Holds one ELTMessage per row. The model row order is the message order that getAllMessages
   * returns.
   */
  protected MessageTableModel tableModel_ = new MessageTableModel();

  protected VSortedTable messageTable_;

  protected ELTVSingleMessageEditorTreePanel messageTreePanel_ = null;

  protected IELTMessageEditor fixmlPanel_ = null;

  protected ELTVAddMessageDialog addMessageDialog_ = null;

  protected JSplitPane splitPane_ = new JSplitPane(DEFAULT_SPLITPANE_ORIENTATION,
                                                   true);

  protected JTabbedPane tabbedPane_ = new JTabbedPane(JTabbedPane.TOP);

  /**
   * Model rows whose messages the tree tab currently holds, in the order the tree received them.
   * storeEditedMessages writes tree message i back into row lastEditedMessages_[i].
   */
  protected int[] lastEditedMessages_ = new int[0];

  /**
   * While false, selection changes do not copy tree edits back into the table or reload the tabs.
   * After rows are removed or swapped, the recorded indices may point at different messages, so
   * storing at that moment could overwrite the wrong rows.
   */
  protected boolean shouldPerformMessagesStoring_ = true;

  protected EventListenerList listenerList_ = new EventListenerList();

  /**
   * Read only by buildPanel, which runs inside the constructor. Changing it later has no effect on
   * the layout, but a subclass can set it in preparePanel.
   */
  private boolean dialogMode_ = true;

  /**
   * One event object is reused for every notification; its two flags are overwritten before each
   * fire.
   */
  private ELTMessageComposerChangeEvent changeEvent_ =
    new ELTMessageComposerChangeEvent(this);

  private IELTMessageEditorActionProvider editorActionProvider_ = null;

  private IELTMessageActionProvider messageActionProvider_ = null;

  private VConfigRendererDialog rendererDialog_ = null;

  private RendererSchema rendererSchema_ = null;

  /**
   * Taken from the first non-null settings object passed to restoreSettings or saveSettings, and
   * reused when the split orientation changes later.
   */
  private String settingsKey_ = "";

  /**
   * Model rows last loaded into the tree and FIXML tabs. updateTabbedPaneContent skips reloading
   * when the selection equals these, and emptying them forces a reload.
   */
  private int[] lastTreeMessages_ = new int[0];

  private int[] lastFixmlMessages_ = new int[0];

  private boolean notificationEnabled_ = true;

  private RPTFindPerformer findPerformer_;

  /**
   * The order matters. preparePanel must run before buildPanel so overrides can adjust fields such
   * as dialog mode. buildPanel creates the table and tree panel that updateActionStatus and
   * updateTableRenderer use. The schema must exist before updateTableRenderer reads it.
   */
  public ELTVMessageEditorTablePanel() {
    preparePanel();
    buildPanel();
    updateActionStatus();
    setDefaultRendererSchema();
    updateTableRenderer();
  }

  /**
   * Hook for subclasses that runs before any component exists. Because it is called from this
   * constructor, the subclass's own field initializers have not run yet when an override executes.
   */
  protected void preparePanel() {}

  public void setDefaultRendererSchema() {
    // Clones the default schema from the FIX message field renderer settings, so this panel works
    // on its own schema object.
    rendererSchema_ = RendererSystem.getInstance()
        .getFieldsMetaDataRendererSettings(
            "FIX Message fields (for orders, targets, etc.)")
        .getDefaultRendererSchema().clone();
  }

  @Override
  public void addMessageComposerListener(IELTMessageComposerListener listener) {
    // Listeners are stored as class/listener pairs; fireMessageComposerStateChanged walks those
    // pairs.
    listenerList_.add(IELTMessageComposerListener.class, listener);
  }

  @Override
  public void removeMessageComposerListener(
      IELTMessageComposerListener listener) {
    listenerList_.remove(IELTMessageComposerListener.class, listener);
  }

  @Override
  public Object getEditorType() { return null; }

  @Override
  public JComponent getEditorComponent() { return this; }

  @Override
  public IELTMessageEditorActionProvider getActionProvider() {
    // Created on first use, which happens during construction through updateActionStatus or
    // createUpperButtons.
    if (editorActionProvider_ == null) {
      editorActionProvider_ = new MessageTableEditorActionProvider(this);
    }

    return editorActionProvider_;
  }

  @Override
  public IELTMessageActionProvider getMessageActionProvider() {
    if (messageActionProvider_ == null) {
      messageActionProvider_ = new MessageTableActionProvider(this);
    }

    return messageActionProvider_;
  }

  @Override
  public void removeAllMessages() {
    tableModel_.clear();
    messageTreePanel_.removeAllMessages();
    fixmlPanel_.removeAllMessages();
  }

  @Override
  public int getMessageCount() { return tableModel_.getRowCount(); }

  @Override
  public void addMessages(ELTMessage[] messages) {
    // Suppresses events for the whole insertion; a single data-and-selection event is fired at the
    // end instead.
    setNotificationEnabled(false);

    // Saves tree edits for the current selection before rows shift, then blocks further stores
    // while the selection is moved to the new rows.
    storeEditedMessages();
    shouldPerformMessagesStoring_ = false;

    // Inserts after the selected model row, or at the end when nothing is selected. Example: with
    // model row 2 selected, three messages are inserted at row 3.
    int row = messageTable_.getSelectedModelRow();
    if (row < 0) row = messageTable_.getRowCount();
    else row++;

    // Each message goes to the same row, last one first, so the batch ends up in array order in
    // rows row to row+length-1. This is the range the selection below assumes.
    for (int i = messages.length - 1; i >= 0; i--) {
      tableModel_.setValueAt(messages[i], row, MSG_NUMBER_COLUMN);
    }
    tableModel_.fireTableDataChanged();

    // Builds the contiguous model row indices of the new messages. Example: row 3 and three
    // messages give stop 5 and indices {3, 4, 5}.
    int stop = row + messages.length - 1;
    int[] indices = new int[stop - row + 1];

    for (int i = row; i <= stop; i++) {
      indices[i - row] = i;
    }

    messageTable_.setSelectedModelRows(indices);
    messageTable_.scrollRowToVisible(messageTable_.getSelectedRow());
    shouldPerformMessagesStoring_ = true;

    // Stores are off here because the edits were already saved at the start of the method.
    updateTabbedPaneContent(false);
    setNotificationEnabled(true);

    fireMessageComposerStateChanged();
  }

  @Override
  public ELTMessage[] getAllMessages() {
    // Flushes tree edits first, so the returned messages include changes not yet written to the
    // table.
    storeEditedMessages();

    Object rows[] = tableModel_.getAllRows();
    ELTMessage messages[] = new ELTMessage[rows.length];

    System.arraycopy(rows, 0, messages, 0, rows.length);

    return messages;
  }

  @Override
  public ELTMessage[] getSelectedMessages() {
    storeEditedMessages();

    int rows[] = messageTable_.getSelectedModelRows();
    // Sorting puts the result in model row order, whatever order the table reports its selected
    // rows in.
    Arrays.sort(rows);

    ELTMessage[] messages = new ELTMessage[rows.length];

    for (int i = 0; i < rows.length; i++) {
      messages[i] = (ELTMessage) tableModel_.getRow(rows[i]);
    }

    return messages;
  }

  @Override
  public int getMessageNumber(ELTMessage message) {
    // Returns a 1-based position. Model row 0 gives 1, and a negative "not found" index is
    // returned unchanged.
    int rowIndex = tableModel_.indexOfRow(message);
    if (rowIndex >= 0) rowIndex++;

    return rowIndex;
  }

  @Override
  public void messagesChangedExternally() {
    // Repaints the selected rows with their changed contents. The caches are then cleared so both
    // tabs reload even though the selected indices stay the same.
    setNotificationEnabled(false);
    shouldPerformMessagesStoring_ = false;

    int rows[] = messageTable_.getSelectedModelRows();

    tableModel_.fireTableChanged(new AdvancedTableModelEvent(tableModel_, rows));
    messageTable_.setSelectedModelRows(rows);
    messageTable_.scrollRowToVisible(messageTable_.getSelectedRow());
    shouldPerformMessagesStoring_ = true;

    refreshAfterChange(false, true);
    setNotificationEnabled(true);

    fireMessageComposerStateChanged(false, true);
  }

  public static String[] getFixedFieldNames() {
    // Built lazily. The last two names are looked up in the protocol's field metadata rather than
    // written out here.
    if (FixedFieldNames_ == null) {
      FieldsMetaData fieldsMetaData = ELTSystem.protocol().getFieldsMetaData();

      FixedFieldNames_ = new String[] {
        "#", "MsgName", fieldsMetaData.getFieldName(35),
        fieldsMetaData.getFieldName(8)
      };
    }

    return FixedFieldNames_;
  }

  @Override
  public void restoreSettings(Object settings) {
    // Only the first non-null settings object becomes settingsKey_. Keys in this method are still
    // built from the settings argument itself through string concatenation.
    if (settingsKey_.isEmpty() && settings != null) settingsKey_ = settings.toString();

    int orientation = UserPreferences.getInstance()
        .getInt(settings + SPLITPANE_ORIENTATION_KEY,
                JSplitPane.VERTICAL_SPLIT);
    // The orientation must be applied before restoreSplitPaneSettings, because the key suffix used
    // there depends on it.
    splitPane_.setOrientation(orientation);

    String fieldsOrder = UserPreferences.getInstance()
        .getString(settings + FIELDS_ORDER_KEY);

    if (fieldsOrder != null) {
      String[] fieldsOrderTokens = UtilityFunctions.getTokens(fieldsOrder, FIELDS_HISTORY_DELIMITER);

      // A saved column order is applied only when it yields at least one token; otherwise the
      // model keeps its current columns.
      if (fieldsOrderTokens != null && fieldsOrderTokens.length > 0) {
        tableModel_.setColumns(fieldsOrderTokens);
      }
    }

    restoreSplitPaneSettings(settingsKey_);

    // load the renderer schema from the user profile
    try {
      // The renderer schema is loaded only when security is in use. A resource found for this
      // process is preferred, with a user-wide resource as the fallback. Any failure is logged,
      // and the rest of the restore still runs.
      if (GlobalSystem.isUseSecurity()) {
        String resName = SecurityUtilities
                             .findResourceForProcessInUserProfile2(
            GlobalSystem.getUserTicket(),
            "renderer",
            "FIX Message fields (for orders, targets, etc.).format", false);

        if ((resName == null) || (resName.isEmpty()))
        resName = SecurityUtilities
                             .findResourceInUserProfile(
            "renderer",
            "FIX Message fields (for orders, targets, etc.).format");

        rendererSchema_.load(new XMLData(resName), "Default");
        updateTableRenderer();
      }
    }
    catch (Exception e) {
      GlobalSystem.getLogFacility().error().write(e);
    }

    // Table settings under the unprefixed TABLE_HISTORY_KEY are restored last, after the
    // orientation-specific table settings.
    messageTable_.restoreSettings(messageTable_.getSettingsSaver(TABLE_HISTORY_KEY));
  }

  @Override
  public void saveSettings(Object settings) {
    if (settingsKey_.isEmpty() && settings != null) settingsKey_ = settings.toString();

    UserPreferences.getInstance().putInt(settings + SPLITPANE_ORIENTATION_KEY,
                                         getSplitPaneOrientation());

    UserPreferences.getInstance().putString(settings + FIELDS_ORDER_KEY,
                                            UtilityFunctions.arrayToString(tableModel_.getColumns(),
        FIELDS_HISTORY_DELIMITER));

    // Saves the table, tree and divider settings for the current orientation only.
    saveSplitPaneSettings(settingsKey_);

    // The schema is serialized under a Schemas root element. That XML is stored as a personal
    // resource only when security is in use.
    XMLData xmlData = new XMLData();
    xmlData.setDocumentRoot(xmlData.createNewElement("Schemas"));

    rendererSchema_.save(xmlData, "RendererSchema", false);

    // save the renderer schema as a personal resource
    try {
      if (GlobalSystem.isUseSecurity()) {
        SecurityUtilities.savePersonalResource(GlobalSystem.getUserTicket(),
                                               "renderer",
                                               "FIX Message fields (for orders, targets, etc.).format",
                                               xmlData.stringValue(true));
      }
    }
    catch (Exception e) {
      GlobalSystem.getLogFacility().error().write(e);
    }

    messageTable_.storeSettings(messageTable_.getSettingsSaver(TABLE_HISTORY_KEY));
  }

  public IELTMessageEditor getMessageTreeEditor() { return messageTreePanel_; }

  public IELTMessageEditor getMessageFixmlEditor() { return fixmlPanel_; }

  public int getSplitPaneOrientation() { return splitPane_.getOrientation(); }

  @Override
  public void uninitialize() {
    // Runs on every removeNotify. The action providers are shut down only if they were created.
    fixmlPanel_.uninitialize();
    messageTreePanel_.uninitialize();

    if (editorActionProvider_ != null) {
      editorActionProvider_.uninitialize();
    }

    if (messageActionProvider_ != null) {
      messageActionProvider_.uninitialize();
    }
  }

  @Override
  public void removeNotify() {
    super.removeNotify();
    uninitialize();
  }

  protected void fireMessageComposerStateChanged() {
    fireMessageComposerStateChanged(true, true);
  }

  protected void fireMessageComposerStateChanged(boolean selectionChanged,
                                                 boolean dataChanged) {
    // While notification is disabled, events are dropped rather than queued, so callers fire once
    // more after re-enabling.
    if (isNotificationEnabled() == false) return;
    changeEvent_.setSelectionChanged(selectionChanged);
    changeEvent_.setDataChanged(dataChanged);

    Object[] listeners = listenerList_.getListenerList();

    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == IELTMessageComposerListener.class) {
        ((IELTMessageComposerListener) listeners[i + 1]).messageComposerStateChanged(changeEvent_);
      }
    }
  }

  protected void postMessageAction_actionPerformed() {
    runSendMessagesDialog(ELTVMessagesUtilityFunctions.POST_MESSAGES_MODE);
  }

  protected void sendMessageAction_actionPerformed() {
    runSendMessagesDialog(ELTVMessagesUtilityFunctions.SEND_MESSAGES_MODE);
  }

  private void runSendMessagesDialog(boolean postmode) {
    // A true result from the dialog leads to messagesChangedExternally, which repaints the
    // selected rows and reloads the views.
    if (ELTVMessagesUtilityFunctions.showSendMessagesDialog(this, postmode)) {
      messagesChangedExternally();
    }
  }

  protected void exportMessageAction_actionPerformed() {
    ELTVMessagesUtilityFunctions.showExportMessagesDialog(this);
  }

  /**
   * Takes screen rows and swaps the matching model rows. Move is enabled only without a sorting
   * condition, so both orders agree. Example: moving screen row 3 up swaps model rows 3 and 2 and
   * selects screen row 2.
   */
  protected void moveRow(int oldRow, int newRow) {
    storeEditedMessages();

    int newScreenRow = newRow;

    oldRow = messageTable_.convertScreenRowToModel(oldRow);
    newRow = messageTable_.convertScreenRowToModel(newRow);

    // don't store the messages in the move process
    shouldPerformMessagesStoring_ = false;

    tableModel_.swapRows(oldRow, newRow);
    messageTable_.setRowSelectionInterval(newScreenRow, newScreenRow);

    shouldPerformMessagesStoring_ = true;
  }

  protected void tableSelectionModel__valueChanged(ListSelectionEvent e) {
    // Reacts only once the selection has settled, not on every intermediate drag step.
    if (e.getValueIsAdjusting() == false) {
      // Restores the previous notification state rather than forcing it on. During addMessages or
      // delete, the final fire below therefore stays silent and the caller fires its own event.
      boolean oldState = isNotificationEnabled();
      setNotificationEnabled(false);

      if (shouldPerformMessagesStoring_) {
        storeEditedMessages();
        updateTabbedPaneContent(false);
      }

      // Recorded even when storing is suppressed, so the next store writes to the rows now
      // selected.
      lastEditedMessages_ = messageTable_.getSelectedModelRows();

      messageTable_.requestFocus();
      updateActionStatus();
      setNotificationEnabled(oldState);
      fireMessageComposerStateChanged(true, false);
    }
  }

  protected void setNotificationEnabled(boolean enabled) {
    notificationEnabled_ = enabled;
  }

  protected boolean isNotificationEnabled() { return notificationEnabled_; }

  protected void saveSplitPaneSettings(String settingsKey) {
    // Example: settings key "X" in vertical orientation gives the table key
    // "X_VerticalOrientation" followed by HISTORY_PREFIX, and the divider key
    // "X_VerticalOrientation" followed by DIVIDER_LOCATION_KEY.
    String key = settingsKey + getOrientationKeySuffix();

    messageTable_.storeSettings(messageTable_.getSettingsSaver(key + HISTORY_PREFIX));
    messageTreePanel_.saveSettings(key + MESSAGE_TREE_KEY);

    UserPreferences.getInstance().putInt(key + DIVIDER_LOCATION_KEY,
                                         splitPane_.getDividerLocation());
  }

  protected void restoreSplitPaneSettings(String settingsKey) {
    String key = settingsKey + getOrientationKeySuffix();

    // Clears sorting first, so the restored settings start from an unsorted table.
    messageTable_.removeAllSortingConditions();
    messageTable_.restoreSettings(messageTable_.getSettingsSaver(key + HISTORY_PREFIX));
    messageTreePanel_.restoreSettings(key + MESSAGE_TREE_KEY);

    int dividerLocation = UserPreferences.getInstance()
        .getInt(key + DIVIDER_LOCATION_KEY, 0);

    // A stored location of 0, which is the default when nothing was saved, falls back to a
    // proportional split. Swing applies this only once the pane has a size.
    if (dividerLocation > 0) {
      splitPane_.setDividerLocation(dividerLocation);
    }
    else { // split 50/50
      splitPane_.setDividerLocation(0.5);
    }
  }

  private void refreshAfterChange(boolean performStore, boolean forceRefresh) {
    // Emptying the caches makes updateTabbedPaneContent reload the active tab even if the same
    // rows are still selected.
    if (forceRefresh) {
      lastFixmlMessages_ = new int[0];
      lastTreeMessages_ = new int[0];
    }

    updateTabbedPaneContent(performStore);
  }

  protected void updateTabbedPaneContent(boolean performStore) {
    // Only the active tab is loaded. The other tab is loaded when the user switches to it, through
    // the tab change listener.
    if (messageTable_.getSelectedRowCount() > 0) {
      int rows[] = messageTable_.getSelectedModelRows();
      int size = rows.length;
      int index = tabbedPane_.getSelectedIndex();
      Object[] messageRows;

      if ((index == FIXML_TAB_INDEX) &&
          (Arrays.equals(lastFixmlMessages_, rows) == false)) {
        messageRows = new ELTMessage[size];

        // The tree may still hold unsaved edits when the FIXML tab is shown, so they are stored
        // with the tab check skipped before the FIXML view is built.
        if (shouldPerformMessagesStoring_ && performStore) {
          storeEditedMessages(false);
        }

        System.arraycopy(tableModel_.getRows(rows), 0, messageRows, 0, size);
        updateFixmlPanelContent((ELTMessage[]) messageRows);

        // Copies the row indices, so later changes to the selection array do not alter the cache.
        lastFixmlMessages_ = new int[rows.length];
        System.arraycopy(rows, 0, lastFixmlMessages_, 0, rows.length);
      }
      else if ((index == TREE_TAB_INDEX) &&
               (Arrays.equals(lastTreeMessages_, rows) == false)) {
        messageRows = new ELTMessage[size];
        messageTreePanel_.removeAllMessages();

        System.arraycopy(tableModel_.getRows(rows), 0, messageRows, 0, size);
        messageTreePanel_.addMessages((ELTMessage[]) messageRows);

        lastTreeMessages_ = new int[rows.length];
        System.arraycopy(rows, 0, lastTreeMessages_, 0, rows.length);
      }
    }
    else {
      // With no selection, both views are emptied and the caches reset, so the next selection
      // always loads.
      messageTreePanel_.removeAllMessages();
      fixmlPanel_.removeAllMessages();

      lastFixmlMessages_ = new int[0];
      lastTreeMessages_ = new int[0];
    }
  }

  protected void updateFixmlPanelContent(final ELTMessage[] messages) {
    // There may be no active frame, so the status calls are guarded. The ready status is restored
    // in finally even when the conversion throws.
    VSDIFrame activeFrame = VSDIFrame.getActiveSDIFrame();

    if (activeFrame != null) {
      activeFrame.setWaitStatus("Please wait...", false);
    }

    try {
      VUtilityFunctions.executeAndWait(activeFrame, new Runnable() {

          @Override
          public void run() {
            fixmlPanel_.removeAllMessages();
            fixmlPanel_.addMessages(messages);
          }
        }, "Converting selected messages to FIXML...", false);
    }
    finally {
      if (activeFrame != null) {
        activeFrame.setReadyStatus();
      }
    }
  }

  protected void setSplitPaneOrientation(int verticalSplit) {
    // Settings for the old orientation are saved under its suffix before switching, then the new
    // orientation's settings are restored. The argument is a JSplitPane orientation constant.
    if (verticalSplit != splitPane_.getOrientation()) {
      saveSplitPaneSettings(settingsKey_);
      splitPane_.setOrientation(verticalSplit);
      restoreSplitPaneSettings(settingsKey_);
    }
  }

  protected void editSettings() {
    VSDIFrame activeFrame = VSDIFrame.getActiveSDIFrame();
    activeFrame.setWaitStatus("Please wait...", true);

    try {
      ELTVSettingsEditorDialog dlg =
        new ELTVSettingsEditorDialog(VUtilityFunctions.getParentFrame(this),
                                     messageTable_);

      // The fixed columns cannot be removed in the dialog. Table settings are written under
      // TABLE_HISTORY_KEY before the modal dialog and read back under the same key after it
      // closes.
      for (int i = 0; i < FixedFieldNames_.length; i++) {
        dlg.setRemovable(FixedFieldNames_[i], false);
      }

      messageTable_.storeSettings(messageTable_.getSettingsSaver(TABLE_HISTORY_KEY));

      dlg.showModal();

      messageTable_.restoreSettings(messageTable_.getSettingsSaver(TABLE_HISTORY_KEY));
    }
    finally {
      activeFrame.setReadyStatus();
    }
  }

  protected void setFormat() {
    VSDIFrame activeFrame = VSDIFrame.getActiveSDIFrame();
    activeFrame.setWaitStatus("Please wait...", true);

    // The dialog is created once and reused. Its update listener applies the schema being edited
    // to the table while the dialog is still open.
    if (rendererDialog_ == null) {
      rendererDialog_ = VConfigRendererDialog.getCommonConfigRendererDialog(VUtilityFunctions.getParentWindow(this));
      rendererDialog_.setTemplateEditorMode(false);
      rendererDialog_.setMultiLevelMode(false);

      rendererDialog_.addUpdateReportListener(new IObjectChangeListener() {
        
          @Override
          public void dataChanged(boolean structureChanged) {
            rendererSchema_ = rendererDialog_.getEditRendererSchema();
            updateTableRenderer();
          }
        });
    }

    String[] columnsOrder = messageTable_.getColumnOrder();

    // A DefaultSchema opens the dialog with default renderers; any other schema is passed in for
    // editing. Both use the current column order.
    if (rendererSchema_ instanceof DefaultSchema) {
      rendererDialog_.initializationWithDefaultRenderers(
            "FIX Message fields (for orders, targets, etc.)", columnsOrder);
    }
    else {
      rendererDialog_.initialization("FIX Message fields (for orders, targets, etc.)",
                                     columnsOrder, rendererSchema_);
    }

    rendererDialog_.showModal();

    // After the dialog closes, a default choice gives a fresh clone of the default schema;
    // otherwise the dialog's schema is adopted.
    if (rendererDialog_.isDefaultSchema()) {
      setDefaultRendererSchema();
    }
    else {
      rendererSchema_ = rendererDialog_.getRendererSchema();
    }

    updateTableRenderer();
    activeFrame.setReadyStatus();
  }

  protected void updateTableRenderer() {
    // The "All" renderer becomes the default for Value cells in the table and for the tree. If the
    // schema has none, the current renderers stay.
    ValueRenderer defaultRenderer = rendererSchema_.getRenderer("All");

    if (defaultRenderer != null) {
      messageTable_.setDefaultRenderer(Value.class, defaultRenderer);
      messageTreePanel_.setDefaultRenderer(defaultRenderer);
      messageTable_.repaint();
    }
  }

  protected void addMessageAction_actionPerformed(ActionEvent e) {
    // Created on first use and reused; messages are added only when the dialog closes with OK.
    if (addMessageDialog_ == null) {
      addMessageDialog_ =
          new ELTVAddMessageDialog(VUtilityFunctions.getParentFrame(this),
                                   "Add Message", true, true);
    }

    if (addMessageDialog_.showModal() == JOptionPane.OK_OPTION) {
      addMessages(addMessageDialog_.getLoadedMessages());
      updateActionStatus();
    }
  }

  protected void deleteMessageAction_actionPerformed(ActionEvent e) {
    setNotificationEnabled(false);

    // The screen position of the lead selected row is kept, so the row at that position can be
    // selected again after deletion.
    int selectedRow = messageTable_.getSelectedRow();

    int rows[] = messageTable_.getSelectedModelRows();
    Arrays.sort(rows);

    // Rows are removed from highest to lowest so that lower indices stay valid. Example: removing
    // {1, 3} deletes row 3 first; deleting row 1 first would shift row 3 to 2.
    for (int i = rows.length - 1; i >= 0; i--) {
      tableModel_.removeRow(rows[i]);
    }

    // don't store the messages in the delete process
    shouldPerformMessagesStoring_ = false;

    tableModel_.fireTableDataChanged();

    int newRowCount = tableModel_.getRowCount();

    if (newRowCount > 0) {
      // Clamps to the last row. Example: with screen row 4 selected and two rows removed from
      // five, the new row count is 3, so row 2 is selected.
      if (selectedRow > (newRowCount - 1)) selectedRow = newRowCount - 1;

      messageTable_.setRowSelectionInterval(selectedRow, selectedRow);
    }
    else {
      messageTreePanel_.removeAllMessages();
    }

    shouldPerformMessagesStoring_ = true;

    updateActionStatus();
    // update here the internal messages
    refreshAfterChange(false, true);
    setNotificationEnabled(true);
    fireMessageComposerStateChanged();
  }

  protected void moveUpAction_actionPerformed(ActionEvent e) {
    moveMessageActionImpl(true);
  }

  protected void moveDownAction_actionPerformed(ActionEvent e) {
    moveMessageActionImpl(false);
  }

  protected void moveMessageActionImpl(boolean goUp) {
    setNotificationEnabled(false);

    // Uses the screen row. The move actions are enabled only when exactly one row is selected and
    // there is no sorting condition.
    int row = messageTable_.getSelectedRow();
    moveRow(row, goUp ? row - 1 : row + 1);

    setNotificationEnabled(true);
    fireMessageComposerStateChanged();
  }

  protected void findAction_actionPerformed(ActionEvent e) {
    findPerformer_.find();
  }

  protected void findNextAction_actionPerformed(ActionEvent e) {
    findPerformer_.findNext();
  }

  protected void findPrevAction_actionPerformed(ActionEvent e) {
    findPerformer_.findPrev();
  }

  protected void copyAction_actionPerformed(ActionEvent e) {
    VSDIFrame activeFrame = VSDIFrame.getActiveSDIFrame();
    activeFrame.setWaitStatus("Copying...", true);

    // getSelectedMessages flushes tree edits first, so the copied messages include them. The
    // transporter serves as both the clipboard contents and its owner.
    ELTMessagesTransporter transporter =
      new ELTMessagesTransporter(getSelectedMessages());

    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transporter,
        transporter);
    // Refreshes actions so that Paste becomes enabled once messages are on the clipboard.
    updateActionStatus();
    activeFrame.setReadyStatus();
  }

  protected void cutAction_actionPerformed(ActionEvent e) {
    // Copies first, so the messages are on the clipboard before the rows are removed.
    copyAction_actionPerformed(e);
    deleteMessageAction_actionPerformed(e);
  }

  protected void pasteAction_actionPerformed(ActionEvent e) {
    VSDIFrame activeFrame = VSDIFrame.getActiveSDIFrame();
    activeFrame.setWaitStatus("Pasting...", true);
    // Precondition: the clipboard holds messages. updateActionStatus enables this action only in
    // that case.
    addMessages(getMessagesFromClipboard());
    activeFrame.setReadyStatus();
  }

  protected IELTMessageEditor createMessageTreeEditor() {
    final ELTVSingleMessageEditorTreePanel result =
      new ELTVSingleMessageEditorTreePanel() {

        private static final long serialVersionUID = 1L;

        @Override
        protected void preparePanel() {
          setDialogMode(false);
          super.preparePanel();
        }
      };

    // Move up and down apply to table rows, so they are disabled while the tree has focus.
    result.getTreeTable().addFocusListener(new FocusAdapter() {

        @Override
        public void focusGained(FocusEvent evt) {
          getActionProvider().getMoveUpAction().setEnabled(false);
          getActionProvider().getMoveDownAction().setEnabled(false);
          result.updateActionsStatus();
        }
      });

    // Every field edit and every tree structure change is reported as a data change. Through
    // MessageComposerListener, this writes the tree contents back into the table.
    result.addFieldChangedListener(new FieldChangedListener() {

        @Override
        public void fieldChanged(FieldChangedEvent evt) {
          fireMessageComposerStateChanged(false, true);
        }
      });

    result.addMessageTreeListener(new MessageTreeListener());

    return result;
  }

  protected ELTVFixmlMessageEditor createFixmlTreeEditor() {
    ELTVFixmlMessageEditor result = new ELTVFixmlMessageEditor();

    // While the FIXML view has focus, the table-oriented editing and find actions are disabled.
    result.addFocusListener(new FocusAdapter() {

        @Override
        public void focusGained(FocusEvent evt) {
          getActionProvider().getMoveUpAction().setEnabled(false);
          getActionProvider().getMoveDownAction().setEnabled(false);
          getActionProvider().getCopyAction().setEnabled(false);
          getActionProvider().getCutAction().setEnabled(false);
          getActionProvider().getPasteAction().setEnabled(false);
          getActionProvider().getFindAction().setEnabled(false);
          getActionProvider().getFindNextAction().setEnabled(false);
          getActionProvider().getFindPrevAction().setEnabled(false);
          messageTreePanel_.updateActionsStatus(true);
        }
      });

    return result;
  }

  public static ELTMessage[] getMessagesFromClipboard() {
    // Returns null when the clipboard holds no message flavor or when reading it fails; the
    // failure is logged.
    ELTMessage[] result = null;
    Transferable content = Toolkit.getDefaultToolkit().getSystemClipboard()
        .getContents(null);

    if (content != null && content.isDataFlavorSupported(ELTMessagesTransporter.MESSAGE)) {
      try {
        result = (ELTMessage[]) content.getTransferData(ELTMessagesTransporter.MESSAGE);
      }
      catch (UnsupportedFlavorException | IOException e) {
        ELTSystem.getLogFacility().error().write(e);
      }
    }

    return result;
  }

  public void updateActionStatus() {
    // A view row, which is -1 with no selection. Example: four rows, unsorted, screen row 3
    // selected: move up is enabled, and move down is disabled because 3 < 3 is false.
    int row = messageTable_.getSelectedRow();

    getActionProvider().getDeleteMessageAction().setEnabled(row >= 0);

    getActionProvider().getCopyAction().setEnabled(row >= 0);
    getActionProvider().getCutAction().setEnabled(row >= 0);
    // Reads the system clipboard on every call, so Paste reflects content placed there by other
    // code.
    getActionProvider().getPasteAction().setEnabled(isMessagesInClipboard());

    boolean onlyOneRowSelected = (messageTable_.getSelectedRowCount() == 1);
    boolean isSortingCondition = messageTable_.hasSortingCondition();
    boolean enableMove = onlyOneRowSelected && (isSortingCondition == false);

    boolean enableMoveUp = enableMove && (row > 0);
    getActionProvider().getMoveUpAction().setEnabled(enableMoveUp);

    boolean enableMoveDown = enableMove && (row >= 0) &&
        (row < (tableModel_.getRowCount() - 1));
    getActionProvider().getMoveDownAction().setEnabled(enableMoveDown);

    boolean messageExists = getMessageCount() > 0;
    getMessageActionProvider().getSendAction().setEnabled(messageExists);

    // Post is disabled when every selected message is of admin type, or when there are no
    // messages.
    getMessageActionProvider().getPostAction().setEnabled(messageExists &&
        (allSelectedAdminMessages() == false));
    getMessageActionProvider().getExportAction().setEnabled(messageExists);

    getActionProvider().getFindAction().setEnabled(messageExists);
    // Find next and previous need a search string from an earlier find.
    getActionProvider().getFindNextAction().setEnabled(
        messageExists && (findPerformer_.isStringToFindEmpty() == false));
    getActionProvider().getFindPrevAction().setEnabled(
        messageExists && (findPerformer_.isStringToFindEmpty() == false));
  }

  public static boolean isMessagesInClipboard() {
    ELTMessage[] messages = getMessagesFromClipboard();
    return ((messages != null) && (messages.length > 0));
  }

  private boolean allSelectedAdminMessages() {
    // An empty selection gives false. Otherwise the loop stops at the first message that is not of
    // admin type.
    boolean result = false;
    int[] rows = messageTable_.getSelectedModelRows();

    if (rows.length > 0) {
      result = true;
      int i = 0;

      while ((i < rows.length) && result) {
        result = ((ELTMessage) tableModel_.getRow(rows[i])).isAdminType();
        i++;
      }
    }

    return result;
  }

  private void storeEditedMessages() { storeEditedMessages(true); }

  private void storeEditedMessages(boolean checkSelectedTab) {
    // Nothing is stored unless rows were recorded, the tree holds messages and the table is not
    // empty. With checkSelectedTab set, the tree tab must also be the active one.
    boolean performStore = (lastEditedMessages_.length > 0) &&
                           (messageTreePanel_.getMessageCount() > 0) &&
                           (getMessageCount() > 0); // it could be selected more than a message, is OK

    if (performStore) {
      if (checkSelectedTab) performStore = tabbedPane_.getSelectedIndex() == TREE_TAB_INDEX;

      if (performStore) {
        // Relies on the tree holding the messages in the same order as lastEditedMessages_. Both
        // come from the same getSelectedModelRows call on a settled selection.
        for (int i = 0; i < lastEditedMessages_.length; i++) {
          ELTMessage message = messageTreePanel_.getMessage(i);

          tableModel_.replaceRow(lastEditedMessages_[i], message);
        }

        // One change event covers all the replaced rows so the table repaints them.
        tableModel_.fireTableChanged(new AdvancedTableModelEvent(tableModel_,
                lastEditedMessages_));
      }
    }
  }

  private void createUpperButtons() {
    // Each button is bound to an action, so its enablement follows what updateActionStatus sets.
    IELTMessageEditorActionProvider actionProvider = getActionProvider();

    addMessageButton_.setAction(actionProvider.getAddMessageAction());
    upperButtonPanel_.addButton(addMessageButton_);

    deleteMessageButton_.setAction(actionProvider.getDeleteMessageAction());
    upperButtonPanel_.addButton(deleteMessageButton_);

    upButton_.setAction(actionProvider.getMoveUpAction());
    upperButtonPanel_.addButton(upButton_);

    downButton_.setAction(actionProvider.getMoveDownAction());
    upperButtonPanel_.addButton(downButton_);

    postButton_.setAction(getMessageActionProvider().getPostAction());
    upperButtonPanel_.addButton(postButton_);

    sendButton_.setAction(getMessageActionProvider().getSendAction());
    upperButtonPanel_.addButton(sendButton_);

    saveButton_.setAction(getMessageActionProvider().getExportAction());
    upperButtonPanel_.addButton(saveButton_);
  }

  private void buildPanel() {
    // Registered first, so this panel's own events reset the tab caches and store tree edits
    // before other listeners run.
    addMessageComposerListener(new MessageComposerListener());

    messageTreePanel_ = (ELTVSingleMessageEditorTreePanel) createMessageTreeEditor();
    fixmlPanel_ = createFixmlTreeEditor();

    upperButtonPanel_.setVisible(dialogMode_);

    // The table takes focus only when it has rows.
    messageTable_ = new VSortedTable() {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isFocusable() { return getRowCount() > 0; }
      };

    messageTable_.setModel(tableModel_);
    messageTable_.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    messageTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    messageTable_.setColumnSelectionAllowed(false);

    messageTable_.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

        @Override
        public void valueChanged(ListSelectionEvent e) {
          tableSelectionModel__valueChanged(e);
        }
      });

    messageTable_.addFocusListener(new MessageTableFocusListener());
    messageTable_.addMouseListener(new MessageTableMouseListener());

    messageTable_.addColumnSortingChangeListener(new IColumnSortingChangeListener() {
        public void columnSortingChanged(ColumnSortingChangedEvent event) {
          updateActionStatus();
        }
      });

    findPerformer_ = new RPTFindPerformer(messageTable_, null);

    JScrollPane scrollPane = new JScrollPane(messageTable_);

    upperButtonPanel_.setBorder(BorderFactory.createEmptyBorder(-5, 0, -5, 0));

    upperPanel_.setLayout(new BorderLayout(0, 5));
    // In dialog mode, the right inset is 0 because the button column sits on the east edge.
    upperPanel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
                                                             BorderFactory.createEmptyBorder(5, 5, 5, dialogMode_ ? 0 : 5)));
    upperPanel_.add(scrollPane, BorderLayout.CENTER);

    if (dialogMode_) {
      createUpperButtons();
      upperPanel_.add(upperButtonPanel_, BorderLayout.EAST);
    }

    splitPane_.setOneTouchExpandable(false);

    splitPane_.setTopComponent(upperPanel_);

    messageTreePanel_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, dialogMode_ ? 0: 5));

    tabbedPane_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
                                                             BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    // The tree tab is added at index 0 and the FIXML tab at index 1, matching TREE_TAB_INDEX and
    // FIXML_TAB_INDEX.
    tabbedPane_.addTab(TREE_VIEW_TAB, messageTreePanel_);

    // Forwards focus requests from the scroll pane to the FIXML editor inside it.
    JScrollPane fixmlScrollPane = new JScrollPane((Component) fixmlPanel_) {
        private static final long serialVersionUID = 1L;

        @Override
        public void requestFocus() {
          super.requestFocus();
          ((Component) fixmlPanel_).requestFocus();
        }
      };

    fixmlScrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5),
                                                             BorderFactory.createLoweredBevelBorder()));
    tabbedPane_.addTab(FIXML_VIEW_TAB, fixmlScrollPane);
    tabbedPane_.setSelectedComponent(messageTreePanel_);

    tabbedPane_.addChangeListener(new ChangeListener() {

        @Override
        public void stateChanged(ChangeEvent e) {
          // A tab switch loads the newly shown tab, allowing tree edits to be stored first, then
          // moves focus into it.
          updateTabbedPaneContent(true);
          updateActionStatus();
          tabbedPane_.getSelectedComponent().requestFocus();
        }
      });

    tabbedPane_.addFocusListener(new FocusAdapter() {

        @Override
        public void focusGained(FocusEvent e) {
          tabbedPane_.getSelectedComponent().requestFocus();
        }
      });

    splitPane_.setBottomComponent(tabbedPane_);
    setLayout(new BorderLayout(5, 5));
    add(splitPane_, BorderLayout.CENTER);
    // An initial location that restoreSplitPaneSettings replaces when settings are restored.
    splitPane_.setDividerLocation(200);
  }

  @Override
  public void requestFocus() {
    super.requestFocus();
    messageTable_.requestFocus();
  }

  public void setDialogMode(boolean dialogMode) { dialogMode_ = dialogMode; }

  private String getOrientationKeySuffix() {
    // Gives the key suffix for the current split orientation.
    String suffix = null;
    int orientation = getSplitPaneOrientation();

    switch (orientation) {
    case JSplitPane.VERTICAL_SPLIT:
      suffix = VERTICAL_ORIENTATION_KEY;
      break;
    case JSplitPane.HORIZONTAL_SPLIT:

      suffix = HORIZONTAL_ORIENTATION_KEY;
      break;
    }

    return suffix;
  }

  private class MessageTableFocusListener extends FocusAdapter {

    @Override
    public void focusGained(FocusEvent e) {
      // When the table regains focus, the tree panel's actions are updated with true and the
      // table's actions are refreshed.
      messageTreePanel_.updateActionsStatus(true);
      updateActionStatus();
    }
  }

  private class MessageTableMouseListener extends MouseAdapter {

    @Override
    public void mouseClicked(MouseEvent e) { messageTable_.requestFocus(); }
  }

  /**
   * Receives this panel's own events. Each event empties the tab caches so the next update
   * reloads. A data change also stores tree edits into the table, but only while the tree tab is
   * active.
   */
  private class MessageComposerListener implements IELTMessageComposerListener {

    @Override
    public void messageComposerStateChanged(ELTMessageComposerChangeEvent e) {
      // clear indices here
      lastFixmlMessages_ = new int[0];
      lastTreeMessages_ = new int[0];

      if (e.isDataChanged()) storeEditedMessages();
    }
  }

  /**
   * Sorting, insertion and removal in the tree are all reported as data changes without a
   * selection change.
   */
  private class MessageTreeListener implements IELTMessageTreeListener {

    public void messagesSorted(ELTMessageTreeEvent e) { fireStateChanged(); }

    public void fieldsSorted(ELTMessageTreeEvent e) { fireStateChanged(); }

    public void nodesRemoved(ELTMessageTreeEvent e) { fireStateChanged(); }

    public void nodesInserted(ELTMessageTreeEvent e) { fireStateChanged(); }

    private void fireStateChanged() {
      fireMessageComposerStateChanged(false, true);
    }
  }
}
