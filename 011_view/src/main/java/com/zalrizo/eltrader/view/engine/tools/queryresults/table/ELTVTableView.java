/*
 * Shows result messages in a sortable Swing table, with a label above it that counts total and
 * selected rows and a popup menu offering find, clear and format. Results reach the view through
 * the listener from getResultsListener, which runs on the event dispatch thread and appends them
 * to the table model. Selection changes go to the registered IELTMsgSelectionListeners unless the
 * selectionEventNeeds flag is off, and that flag is switched off while rows are inserted.
 * Construction must run in order: build the components and model, then apply the spec's column
 * order, then install the default renderer schema. Column order, table settings and, when security
 * is on, the renderer schema are saved and restored through user preferences and personal
 * resources.
 */
package com.zalrizo.eltrader.view.engine.tools.queryresults.table;

import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.view.engine.IELTEngineViewConstants;
import com.zalrizo.eltrader.view.engine.tools.queryresults.ELTMsgSelectionEvent;
import com.zalrizo.eltrader.view.engine.tools.queryresults.ELTResultsEvent;
import com.zalrizo.eltrader.view.engine.tools.queryresults.IELTMsgSelectionListener;
import com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsListener;
import com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsView;
import com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsViewSpec;
import com.zalrizo.eltrader.view.engine.tree.message.ELTVMessageTree;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VFindDialog;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.menu.PopupMenuActivator;
import com.zalrizo.view.renderer.DefaultSchema;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.ValueRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ELTVTableView
  extends JPanel
  implements IELTEngineViewConstants, IELTResultsView
{
   private static final long serialVersionUID = 1L;
   /**
    * findWrap is compared only with WRAP_ALWAYS, so any other value means the search stops at the
    * table edge.
    */
   public static final int WRAP_NEVER  = 0;
   public static final int WRAP_ALWAYS = 2;
   private static final String FIELDS_ORDER_HISTORY_KEY  = "ELTVTableViewFieldsOrderLogAnalyserHistoryKey";
   private static final String TOKEN_SEPARATOR           = ":";
   private static final String TABLE_HISTORY_KEY         = "ELTVTableViewLogAnalyserHistoryKey";
   private static final String COLUMN_SIZES_HISTORY_KEY  = "ELTVTableViewColumnSizesLogAnalyserHistoryKey";
   /**
    * Lets clear() keep the user's sort condition while it empties the table.
    */
   private static final String SORT_CONDITION_HISTORY_KEY= "ELTVTableViewSortConditionLogAnalyserHistoryKey";

   private static final String MESSAGES_TITLE = "Messages:";
   private static final String MESSAGES_TOTAL_FORMAT = "Messages ({0} total):";
   /**
    * {0} is the total row count and {1} the selected row count; the plain title takes neither.
    */
   private static final String MESSAGES_SELECTED_FORMAT = "Messages ({0} total, {1} selected):";
   private static final String TYPE_ID = "TableView";
   protected RendererSchema rendererSchema_;
   protected ELTTableViewSpec spec_;
   protected VSortedTable messagesTable_ = new VSortedTable();
   protected JScrollPane scrollPane_ = new JScrollPane();
   protected JPanel messagesPanel_ = new JPanel();
   protected JLabel messagesLabel_ = new JLabel();
   protected FlowLayout messagesLayout_ = new FlowLayout();
   protected ELTVMessageTree treePanel_;
   protected JPopupMenu messagesPopupMenu_;
   protected JMenuItem findMenuItem_ = MenuUtilities.createMenuItem();
   protected JMenuItem findNextMenuItem_ = MenuUtilities.createMenuItem();
   protected JMenuItem findPreviousMenuItem_ = MenuUtilities.createMenuItem();
   protected JMenuItem clearMenuItem_ = MenuUtilities.createMenuItem();
   protected JMenuItem formatMenuItem_ = null;
   private EventListenerList listenerList;
   private IELTResultsListener resultsListener;
   /**
    * When false, a selection change still refreshes the label but does not notify the message
    * selection listeners.
    */
   private boolean selectionEventNeeds = true;
   //find options
   private String findText=null; // the default search string
   private boolean findForward=true;    //true means search forward (else backward)
   private boolean findCaseSensitive=false; //search case sensitive (or not)
   private boolean findWholeWordOnly=false;//search text must be on the whole message fields
   private boolean findWholeTable=true;    //search on the whole table - messages or just the selection
   /**
    * Kept between searches so Find Next and Find Previous repeat the last dialog options.
    */
   private int findWrap=WRAP_ALWAYS; //use the/stop by wrap table option


   public String getTypeId()
   {
      return TYPE_ID;
   }

   private String[] getColumnOrder()
   {
      return messagesTable_.getColumnOrder();
   }

   /**
    * The field names in the clone are replaced with the table's current column order, so columns
    * the user moved are carried in the spec.
    */
   public IELTResultsViewSpec getClonedSpec()
   {
      ELTTableViewSpec spec = (ELTTableViewSpec)spec_.clone();
      spec.setFieldNames(getColumnOrder());
      return spec;
   }

   /**
    * Sizes are stored before the reorder and restored after it, so column widths survive; the
    * model's order is set before the table's.
    */
   private void applyColumnOrder(String[] columnOrder)
   {
      messagesTable_.storeColumnOrderAndSizes(COLUMN_SIZES_HISTORY_KEY);
      ((ELTTableModel)messagesTable_.getModel()).setColumnOrder(columnOrder);
      messagesTable_.setColumnOrder(columnOrder);
      messagesTable_.restoreColumnOrderAndSizes(COLUMN_SIZES_HISTORY_KEY);
   }

   /**
    * The spec must be an ELTTableViewSpec. Selected model rows are read before the columns change
    * and set again afterwards, so the selection outlasts the reorder.
    */
   public void setSpec(IELTResultsViewSpec spec)
   {
      spec_ = (ELTTableViewSpec)spec;
      int[] selectedRows = messagesTable_.getSelectedModelRows();
      applyColumnOrder(spec_.getFieldNames());
      messagesTable_.setSelectedModelRows(selectedRows);
   }

   public void addMsgSelectionListener(IELTMsgSelectionListener msgSelectionListener)
   {
      // listenerList is created in prepare(), so this works only after construction.
      listenerList.add(IELTMsgSelectionListener.class, msgSelectionListener);
   }

   protected void addMessage(ELTMessage message)
   {
     // An unset field 16575 is given false before the message goes into the model.
     if (!message.isFieldSet(16575))
         message.setFieldValue(16575, false);

      // Selection events are muted during the insert and the earlier flag is put back afterwards,
      // so a model that changes the flag mid-insert has only a local effect.
      boolean prevSelectionEventNeeds = isSelectionEventNeeded();
      setSelectionEventNeeds(false);
      ((ELTTableModel)messagesTable_.getModel()).addMessage(message);
      setSelectionEventNeeds(prevSelectionEventNeeds);
   }

   private void addMessages(ELTMessage[] messages)
   {
      for (int i=0; i< messages.length; i++)
         addMessage(messages[i]);
   }

   public IELTResultsListener getResultsListener()
   {
      // Created on first request, and the same listener is returned every time after that.
      if (resultsListener == null)
      {
         resultsListener = new TableViewResultsListener();
      }
      return resultsListener;
   }

   public Component getViewComponent()
   {
      return this;
   }

   private ELTMessage getMessage(int row)
   {
      return ((ELTTableModel)messagesTable_.getModel()).getMessage(row);
   }

   /**
    * The array follows screen order, so it matches the current sort; each view row is converted to
    * its model row before lookup.
    */
   public ELTMessage[] getMessages()
   {
      int total = messagesTable_.getRowCount();
      ELTMessage[] msgs = new ELTMessage[total];
      for (int i=0; i<msgs.length; i++)
      {
         msgs[i] = getMessage(messagesTable_.convertScreenRowToModel(i));
      }
      return msgs;
   }

   public int getMessagesCount()
   {
      return messagesTable_.getRowCount();
   }

   /**
    * Returns null when the table has no rows; otherwise it returns messages in the order of
    * getSelectedModelRows.
    */
   public ELTMessage[] getSelectedMessages()
   {
      ELTMessage[]    msgs = null;
      if (messagesTable_.getRowCount() > 0)
      {
         int[] selectedRows = messagesTable_.getSelectedModelRows();
         msgs = new ELTMessage[selectedRows.length];
         for (int i=0; i<msgs.length; i++)
         {
            msgs[i] = getMessage(selectedRows[i]);
         }
      }
      return msgs;
   }

   /**
    * The sort condition is saved, the sorting is dropped while the model is emptied, and the
    * condition is then reinstated so it applies to the next messages that arrive.
    */
   public void clear()
   {
      messagesTable_.storeSortCondition(SORT_CONDITION_HISTORY_KEY);
      messagesTable_.clearSelection();
      messagesTable_.removeAllSortingConditions();
      ((ELTTableModel) messagesTable_.getModel()).clear();
      messagesTable_.restoreSortCondition(SORT_CONDITION_HISTORY_KEY);
      updateMessagesLabel();
   }

   /**
    * setSpec needs the model that the private constructor creates, and the default schema is
    * installed last.
    */
   public ELTVTableView(IELTResultsViewSpec spec)
   {
      this();
      setSpec(spec);
      setDefaultRendererSchema();
   }

   public void setTreePanel(ELTVMessageTree treePanel)
   {
      treePanel_ = treePanel;
   }

   /**
    * Exceptions are printed, not rethrown, so the constructor returns even if part of the setup
    * failed.
    */
   private ELTVTableView()
   {
      try
      {
         initComponents();
         prepare();
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
   }

   private void initComponents() throws Exception
   {
      this.setLayout(new BorderLayout());
      updateMessagesLabel();
      messagesPanel_.setLayout(messagesLayout_);
      messagesLayout_.setAlignment(FlowLayout.LEFT);
      findMenuItem_.setMnemonic('F');
      findMenuItem_.setText("Find...");
      findMenuItem_.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK, false));
      findMenuItem_.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            findMenuItem_actionPerformed(e);
         }
      });
      findMenuItem_.setActionCommand("Find");
      findNextMenuItem_.setMnemonic('N');
      findNextMenuItem_.setText("Find Next");
      findNextMenuItem_.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0, false));
      findNextMenuItem_.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            findNextMenuItem_actionPerformed(e);
         }
      });
      findNextMenuItem_.setActionCommand("Find Next");
      findPreviousMenuItem_.setMnemonic('P');
      findPreviousMenuItem_.setText("Find Previous");
      findPreviousMenuItem_.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, InputEvent.SHIFT_MASK, false));
      findPreviousMenuItem_.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            findPreviousMenuItem_actionPerformed(e);
         }
      });
      findPreviousMenuItem_.setActionCommand("Find Previous");
      clearMenuItem_.setMnemonic('C');
      clearMenuItem_.setText("Clear");
      clearMenuItem_.setActionCommand("Clear");
      clearMenuItem_.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            clear();
         }
      });
      // The popup is shown only when the table has rows, and the menu is built the first time it
      // is needed.
      new PopupMenuActivator()
      {
         public void showPopup(Component sender, Point mousePoint)
         {
            if (messagesTable_.getRowCount() > 0)
            {
               fillPopupMenu();
               messagesPopupMenu_.pack();
               MenuUtilities.showPopupMenu(messagesPopupMenu_, messagesTable_,
                                           mousePoint);
            }
         }
      }.addTo(messagesTable_);
      scrollPane_.getViewport().add(messagesTable_);
      // The viewport takes the table's background, so the empty area below the last row looks the
      // same as the table.
      scrollPane_.getViewport().setBackground(messagesTable_.getBackground());
      this.add(scrollPane_, BorderLayout.CENTER);
      this.add(messagesPanel_, BorderLayout.NORTH);
      messagesPanel_.add(messagesLabel_);
   }

   /**
    * Returns 0 when at least one row is selected and 1 when none is, including when the table is
    * empty; the value goes into each ELTMsgSelectionEvent.
    */
   private int getSelectionState()
   {
      int selectionState = 1;
      if (messagesTable_.getRowCount() > 0)
      {
         if (messagesTable_.getSelectedModelRows().length >= 1)
            selectionState = 0;
         else
            selectionState = 1;
      }
      return selectionState;
   }

   protected void prepare()
   {
      listenerList = new EventListenerList();
      messagesTable_.getSelectionModel().addListSelectionListener(new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent e)
         {
            // The label below is refreshed whether or not the listeners are notified.
            if (isSelectionEventNeeded())
            {
               IELTMsgSelectionListener[] msgSelectionListener = listenerList.getListeners(IELTMsgSelectionListener.class);
               ELTMsgSelectionEvent msgSelectionEvent = new ELTMsgSelectionEvent(getSelectedMessages(), getSelectionState());
               for (int i = 0; i < msgSelectionListener.length; i++)
                  msgSelectionListener[i].processMsgSelectionEvent(msgSelectionEvent);
            }
            updateMessagesLabel();
         }

      });
      // Uses the overridable factory, so subclasses can supply their own model, such as one that
      // trims rows.
      messagesTable_.setModel(createTableModel());
      messagesTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      messagesTable_.setDataPresentationModeState(4,
                                                  false);
   }

   protected ELTTableModel createTableModel()
   {
      return new ELTTableModel();
   }

   protected void fillPopupMenu()
   {
      // The menu is built once and reused on every later popup.
      if (messagesPopupMenu_ == null)
      {
         messagesPopupMenu_ = new JPopupMenu();
         messagesPopupMenu_.add(findMenuItem_);
         messagesPopupMenu_.add(findNextMenuItem_);
         messagesPopupMenu_.add(findPreviousMenuItem_);
         messagesPopupMenu_.addSeparator();
         messagesPopupMenu_.add(clearMenuItem_);
         messagesPopupMenu_.addSeparator();
         messagesPopupMenu_.add(getFormatMenuItem());
      }
   }

   void findMenuItem_actionPerformed(ActionEvent e)
   {
      find();
   }

   void findNextMenuItem_actionPerformed(ActionEvent e)
   {
      findNext();
   }

   void findPreviousMenuItem_actionPerformed(ActionEvent e)
   {
      findPrevious();
   }

   /**
    * An empty hook that subclasses override to handle the Format menu item.
    */
   protected void formatMenuItem__actionPerformed(ActionEvent e)
   {
   }

   /**
    * Checks if the Find action is ready to execute.
    * @return true or false
    */
   public boolean isFindReady()
   {
      return (findText!=null && findText.trim().length()>0);
   }

   /**
    * Starts the Find action
    */
   public void find()
   {
      VUtilityFunctions.getParentFrame(this);
      // The dialog opens with the last options used; its wrap box is checked only when findWrap is
      // WRAP_ALWAYS.
      VFindDialog dlg = new VFindDialog(messagesTable_, findText, findForward,
                                        findCaseSensitive, findWholeWordOnly,
                                        findWholeTable, (findWrap==WRAP_ALWAYS));
      dlg.setLabel(1, "Match whole field values");
      dlg.setLabel(4, "Whole table");
      dlg.setLabel(8, "Selected rows");
      dlg.rearrangeOptionPanel();

      int res = dlg.showModal();
      // Options are stored only after OK with non-blank text, so cancelling keeps the previous
      // search for Find Next and Find Previous.
      if (res == JOptionPane.OK_OPTION && dlg.getInfoToFind() != null &&
          dlg.getInfoToFind().trim().length() > 0)
      {
         findText = dlg.getInfoToFind();
         findForward = dlg.direction();
         findCaseSensitive = dlg.isCaseSensitive();
         findWholeWordOnly = dlg.isWholeWordOnly();
         findWholeTable = dlg.isGlobalFind();
         findWrap = (dlg.isWrap())?WRAP_ALWAYS:WRAP_NEVER;
         findQuickly(findText, findForward, findCaseSensitive, findWholeWordOnly, findWholeTable, findWrap);
      }
   }

   /**
    * Executes a find - forward(next) search for the string previously searched for
    */
   public void findNext()
   {
      // Uses the stored options but always searches forward; before any search has been entered,
      // findText is null and findQuickly does nothing.
      findQuickly(findText, true, findCaseSensitive, findWholeWordOnly, findWholeTable, findWrap);
   }

   /**
    * Executes a find - backward(previous) search for the string previously searched for
    */
   public void findPrevious()
   {
      findQuickly(findText, false, findCaseSensitive, findWholeWordOnly, findWholeTable, findWrap);
   }

   /**
    * Perform a quick find sequence. Start from the anchor cell on the table.
    * @param strToFind
    * @param direction : true if search next (forward) or false if search previous (backward)
    * @param caseSensitive - the search text is case sensitive or not
    * @param wholeInfo - true if the search text must be entirely on cell 
    * @param inWholeTable true if search on the entire table, false - selection
    * @param wrap - if the search must end at the end/beginning of the table in case of
    * find-forward/find-backward
    */
   protected void findQuickly(final String strToFind, final boolean direction, final boolean caseSensitive, final boolean wholeInfo, final boolean inWholeTable, final int wrap)
   {
      // Null or blank text returns at once, with no search and no message.
      if (strToFind != null && strToFind.trim().length() > 0)
      {
         final VSortedTable table = messagesTable_;
         final Frame frame = VUtilityFunctions.getParentFrame(ELTVTableView.this);
         final Cursor oldCursor = (frame != null) ? frame.getCursor() : null;
         // temporarily show the busy wait cursor while searching
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               try
               {
                  if (frame != null)
                  {
                     frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                  }

                  VTable.FindInformation fi = null;
                  // The table's search receives the inverse of inWholeTable.
                  final boolean wholeTable = !inWholeTable;
                  boolean bTryAgain = true;
                  /*  searching anchorRow & anchorColumn - are the indexes corresponding 
                   * to the last selected(anchor selected) cell
                   * If starting from that cell there is no result and the wrap search is used,
                   * try-again from the beginning/end and check result - such that only one try-again
                   * is allowed - the first one ( the parameter alreadyTryAgain is used for this.)
                   * */
                  int anchorRow    = table.getSelectionModel().getAnchorSelectionIndex();
                  int anchorColumn = table.getColumnModel().getSelectionModel().getAnchorSelectionIndex();
                  // There are at most two passes. For example, with an anchor at row 5, a forward
                  // search with no match and WRAP_ALWAYS sets bTryAgain, so the second pass starts
                  // from -1,-1 at the table edge. alreadyTryAgain is then false, so a second miss
                  // ends the loop.
                  for (boolean alreadyTryAgain=true; bTryAgain; anchorRow=-1,anchorColumn=-1)
                  {
                     if (direction)
                     {
                        fi = table.findNext(strToFind, anchorRow,
                                            anchorColumn, caseSensitive, wholeInfo,
                                            wholeTable, null);
                     }
                     else
                     {
                        fi = table.findPrevious(strToFind, anchorRow,
                                            anchorColumn, caseSensitive, wholeInfo,
                                            wholeTable, null);
                     }
                     bTryAgain = (fi==null && wrap==WRAP_ALWAYS && alreadyTryAgain);
                     alreadyTryAgain=false;
                  }

                  if (fi != null)
                  {
                     int    row = fi.getRow();
                     int column = fi.getColumn();
                     // The found cell is selected and scrolled into view.
                     table.setSelectedCell(row, column);
                     table.scrollRectToVisible(table.getCellRect(row, column, true));
                  }
                  else
                  {
                     // A not-found result is reported in a modal dialog with the error icon.
                     JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(ELTVTableView.this),
                                                   "The search text " + strToFind + " was not found",
                                                   "Information",
                                                   JOptionPane.ERROR_MESSAGE);
                  }
               }
               finally
               {
                  if (frame != null)
                  {
                     frame.setCursor(oldCursor);
                  }
               }
            }
         }); //invokeLater
      }

   }

   public void storeSettings()
   {
      // save fields order
      UserPreferences.getInstance().put(FIELDS_ORDER_HISTORY_KEY, UtilityFunctions.arrayToString(getColumnOrder(), TOKEN_SEPARATOR));
      // The column order is stored as names joined by ":" before the table's own settings are
      // stored.
      messagesTable_.storeSettings(TABLE_HISTORY_KEY);

      // save format (renderer) schema
      XMLData data = new XMLData();
      data.setDocumentRoot(data.createNewElement("Schemas"));
      rendererSchema_.save(data, "RendererSchema", false);
      // The schema is saved only when security is in use; any failure is logged and not thrown.
      try
      {
         if (GlobalSystem.isUseSecurity())
         {
            SecurityUtilities.savePersonalResource(GlobalSystem.getUserTicket(),
                    "renderer",
                    "FIX Message fields (for orders, targets, etc.).format",
                    data.stringValue(true));
         }
      }
      catch (Exception e1)
      {
         GlobalSystem.getLogFacility().error().write(e1);
      }
   }

   public void restoreSettings()
   {
      // Columns are first sized to their header text, and the stored table settings may then
      // override those widths.
      messagesTable_.sizeColumnsToFitHeaderText();
      messagesTable_.restoreSettings(TABLE_HISTORY_KEY);

      // restore fields order
      String[] tokens = UtilityFunctions.getTokens(UserPreferences.getInstance().getString(FIELDS_ORDER_HISTORY_KEY),
                                                   TOKEN_SEPARATOR);
      // A stored order is applied only if it yields at least one token, so the spec's order stays
      // in place otherwise.
      if (tokens.length > 0)
      {
         applyColumnOrder(tokens);
      }

      // restore format (renderer) schema
      try
      {
         if (GlobalSystem.isUseSecurity())
         {
            String rendererData = SecurityUtilities.findResourceForProcessInUserProfile2(GlobalSystem.getUserTicket(),
                            "renderer",
                            "FIX Message fields (for orders, targets, etc.).format",
                            false);
            // If the process-specific resource is null or empty, the general user-profile resource
            // is used instead.
            if (rendererData == null || rendererData.length() == 0)
            {
               rendererData = SecurityUtilities.findResourceInUserProfile("renderer",
                       "FIX Message fields (for orders, targets, etc.).format");
            }
            rendererSchema_.load(new XMLData(rendererData), "Default");
            updateTableRenderer();
         }
      }
      catch (Exception ex)
      {
         GlobalSystem.getLogFacility().error().write(ex);
      }
   }

   /**
    * For example, 12 rows with 3 selected gives "Messages (12 total, 3 selected):", 12 rows with
    * none selected gives "Messages (12 total):", and an empty table gives "Messages:".
    * MessageFormat formats the counts with locale grouping, so 1234 may show as "1,234".
    */
   private void updateMessagesLabel()
   {
      String messagesLabelString = MESSAGES_TITLE;
      int totalMessages = getMessagesCount();
      int totalSelectedMessages = messagesTable_.getSelectedRowCount();

      if (totalMessages > 0)
      {
         if (totalSelectedMessages > 0)
         {
            messagesLabelString = MESSAGES_SELECTED_FORMAT;
         }
         else
         {
            messagesLabelString = MESSAGES_TOTAL_FORMAT;
         }
      }

      messagesLabel_.setText(MessageFormat.format(messagesLabelString, new Object [] { Integer.valueOf(totalMessages), Integer.valueOf(totalSelectedMessages) }));
   }

   public RendererSchema getRendererSchema()
   {
      return rendererSchema_;
   }

   public boolean isDefaultRendererSchema()
   {
      return rendererSchema_ instanceof DefaultSchema;
   }

   public void setRendererSchema(RendererSchema rendererSchema)
   {
      rendererSchema_ = rendererSchema;
      updateTableRenderer();
   }

   /**
    * Installs a clone of the default schema that RendererSystem holds for the message-field
    * metadata.
    */
   public void setDefaultRendererSchema()
   {
      setRendererSchema(RendererSystem.getInstance()
              .getFieldsMetaDataRendererSettings("FIX Message fields (for orders, targets, etc.)")
              .getDefaultRendererSchema().clone());
   }

   protected void updateTableRenderer()
   {
      // Only the renderer named "All" is used; if the schema has none, the table and tree keep
      // their current renderers.
      ValueRenderer valueRenderer = rendererSchema_.getRenderer("All");
      if (valueRenderer != null)
      {
         messagesTable_.setDefaultRenderer(Object.class, valueRenderer);
         messagesTable_.repaint();
         if (treePanel_ != null)
         {
            treePanel_.setDefaultRenderer(valueRenderer);
         }
      }
   }

   /**
    * Created once, so the popup menu and installActions share the same item.
    */
   protected JMenuItem getFormatMenuItem()
   {
      if (formatMenuItem_ == null)
      {
         formatMenuItem_ = MenuUtilities.createMenuItem();
         formatMenuItem_.setMnemonic('R');
         formatMenuItem_.setText("Format...");
         formatMenuItem_.setActionCommand("Format");
         formatMenuItem_.addActionListener(new java.awt.event.ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               formatMenuItem__actionPerformed(e);
            }
         });
      }
      return formatMenuItem_;
   }

   public void installActions(VAbstractActionPerformer actionPerformer)
   {
      actionPerformer.addAbstractButton(getFormatMenuItem());
   }

   private boolean isSelectionEventNeeded()
   {
      return selectionEventNeeds;
   }

   public void setSelectionEventNeeds(boolean selectionEventNeeds)
   {
      this.selectionEventNeeds = selectionEventNeeds;
   }

   /**
    * Results may arrive on any thread, and they are handed to the event dispatch thread before the
    * Swing model is touched.
    */
   private class TableViewResultsListener
     implements IELTResultsListener
   {
      public void processResultEvent(final ELTResultsEvent resultsEvent)
      {
         if (SwingUtilities.isEventDispatchThread())
         {
            handleResults(resultsEvent);
         }
         else
         {
            SwingUtilities.invokeLater(new Runnable()
            {
               public void run()
               {
                  handleResults(resultsEvent);
               }
            });
         }
      }

      /**
       * The label is updated once per batch, because addMessage does not update it itself.
       */
      private void handleResults(final ELTResultsEvent resultsEvent)
      {
         addMessages(resultsEvent.getMessages());
         updateMessagesLabel();
      }

   }
}
