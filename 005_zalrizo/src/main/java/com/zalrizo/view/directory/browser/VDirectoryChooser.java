/*
 * Shows a folder tree and a file table over an IDirectory, so a user can pick a file, several
 * files or a folder, and can also create, rename or delete folders. The tree's hidden root holds
 * one node per share, and folders below a share load only when that share or folder is first
 * filled or expanded. Selecting a tree node turns the share alias plus the node path into a
 * CompoundName through resolveCompoundName. That name then drives the table model, which lists the
 * folder's resources through the current filter. OK, Enter and double-click all go through
 * okButtonPressed, which validates the input and asks an IApprovingHandler whether to approve,
 * keep the dialog open or cancel. The result ends up in returnValue, and ActionListeners are told
 * through fireActionPerformed.
 */
package com.zalrizo.view.directory.browser;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.directory.IDirectory;
import com.zalrizo.directory.SharesInfo;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.VNonEditableTextField;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VTree;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.accessibility.AccessibleContext;
import javax.naming.CompoundName;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A JavaTM Swing component for choosing resource to Directory.
 */
public class VDirectoryChooser extends JPanel
{
   private static final long serialVersionUID = 1L;
   /**
    * Index of the share node in every TreePath: index 0 is the hidden root, index 1 the share, and
    * indexes 2 and up are folders under that share.
    */
   protected static final int SHARE_NUMBER_IN_TREE_PATH = 1;
   /**
    * Key under which UIManager looks up this component's UI delegate in getUIClassID and updateUI.
    */
   private static final String uiClassId = "DirectoryChooserUI";

   public final static int OPEN_DIALOG = 0;
   public final static int SAVE_DIALOG = 1;
   public final static int CUSTOM_DIALOG = 2;

   /**
    * Results returned by showDialog; they have the same values as JFileChooser's APPROVE_OPTION,
    * CANCEL_OPTION and ERROR_OPTION.
    */
   public final static int CANCEL_OPTION = 1;
   public final static int APPROVE_OPTION = 0;
   public final static int ERROR_OPTION = -1;

   /**
    * Action commands passed to listeners by approveSelection and cancelSelection through
    * fireActionPerformed.
    */
   public static final String CANCEL_SELECTION = "CancelSelection";
   public static final String APPROVE_SELECTION = "ApproveSelection";

   /**
    * Used by the no-argument constructor as the root name of its single fallback share.
    */
   public static CompoundName EMPTY_RESOURCE_NAME = DirectorySystem.convertStringToCompoundName("","/");

   public static final String DEFAULT_SHARE_NAME = "Directory";
   public static final boolean DEFAULT_TREE_PERSISTENCE_ALLOWED = false;

   /**
    * Suffixes added to a history name so that table and tree settings are stored under separate
    * keys.
    */
   public static final String TABLE_SETTINGS = "_table_settings";
   public static final String TREE_SETTINGS = "_tree_settings";

   /**
    * Reserved for Cancel; setApproveButtonText skips this letter when it picks the approve
    * mnemonic.
    */
   protected static final char CANCEL_BUTTON_MNEMONIC = 'C';
   public static final String NEW_FOLDER_INITIAL_NAME = "New Folder";

   private boolean warnOnSaveExistingFile = true;
   private int dialogType;
   private String defaultExtension = null;
   private Frame ownerFrame;
   private VSortedTable resourceTable;
   private VTree directoryTree;
   private ResourceTableModel tableModel;
   private VDialog dialog;
   private String dialogTitle;
   private String approveButtonText = null;
   /**
    * Reset to ERROR_OPTION before each showDialog; only approveSelection or cancelSelection change
    * it afterwards.
    */
   private int returnValue = ERROR_OPTION;
   private IDirectory directory;
   private String resourceName;
   /**
    * Stays null until okButtonPressed runs with multi-selection on; getSelectedFiles and
    * getSelectedNames fall back to the single selection while it is null.
    */
   private String[] selectedResourceNames;
   private IResourceFilter resourceFilter;
   private ArrayList resourceFilters;
   /**
    * Hidden root whose direct children are the share nodes; DirectoryTreeModel.addShare appends to
    * it and removeAllShares empties it.
    */
   private DirectoryTreeNode treeRoot;
   private DirectoryTreeModel treeModel;
   private SharesInfo sharesInfo;
   /**
    * Non-null only while a folder created by the New button is being named; stopEditing reads it
    * to tell creation from renaming and clears it after a successful create.
    */
   private CompoundName newFolderParent = null;
   /**
    * Last selected tree node's text, and also the generated name of a folder being created;
    * stopEditing uses it as the old name and as the fallback when editing is cancelled or
    * rejected.
    */
   private String folderName;
   /**
    * Set only during the New button handler so that the selection listener does not reload the
    * table while the placeholder node is inserted.
    */
   private boolean creatingNewFolder = false;
   private boolean allowTreePersistence = DEFAULT_TREE_PERSISTENCE_ALLOWED;
   /**
    * Divider width saved in initSplitPane so that setChooseDirectoryOnly(false) can restore it
    * after hiding the divider.
    */
   private int splitDividerSize;
   private boolean chooseDirectoryOnly = false;
   private boolean multiSelectionEnabled = false;
   private boolean addDefaultExtensionAnyway = false;
   /**
    * Shared by every editing session; DirectoryTreeCellEditor creates it once and attaches it only
    * the first time.
    */
   private FocusAdapter focusListener;

   /**
    * Read only in prepare, which runs inside the constructor, so the icon setters below just
    * update these fields.
    */
   private Icon
      upIcon,
      homeIcon,
      newFolderIcon,
      deleteFolderIcon,
      folderIcon,
      fileIcon,
      linkFileIcon,
      linkFolderIcon,
      hiddenIcon;

   /**
    * Конструктор, использующий данные о дисках из DirectorySystem
    * (или диск по умолчанию, если данных нет).
    */
   public VDirectoryChooser ()
   {
      super();
      // Both constructors take the directory backend from DirectorySystem; every listing, create,
      // rename and delete goes through this one object.
      directory = DirectorySystem.getDirectory();
      SharesInfo si = DirectorySystem.getSharesInfo();
      // Without share data from DirectorySystem, one share named DEFAULT_SHARE_NAME is built over
      // EMPTY_RESOURCE_NAME, so the tree always has at least one top-level node.
      if (si != null)
      {
         initialize(si);
      }
      else
      {
         SharesInfo shares = new SharesInfo();
         shares.addShare(DEFAULT_SHARE_NAME, EMPTY_RESOURCE_NAME);
         initialize(shares);
      }
   }

   /**
    * Конструктор.
    * @param sharesInfo Данные для инициализации компоненты.
    */
   public VDirectoryChooser (SharesInfo sharesInfo)
   {
      super();
      directory = DirectorySystem.getDirectory();
      initialize(sharesInfo);
   }


   /**
    * Инициализация компоненты.
    * @param sharesInfo Данные для инициализации компоненты.
    */
   protected void initialize (final SharesInfo sharesInfo)
   {
      this.sharesInfo = sharesInfo;
      // The order matters: updateTreeModelWithShares reads tableModel and resourceTable, and
      // installListeners in prepare fetches the cell editor set by initTreePane, so the models and
      // widgets must exist before either call.
      this.tableModel = createResourceTableModel();
      this.resourceTable = new ResourceTable();
      treeRoot = createTreeRoot();
      treeModel = createTreeModel(treeRoot);
      directoryTree = createDirectoryTree();
      directoryTree.setModel(treeModel);

      // Fills the tree with share nodes before the listeners exist, so selection changes made here
      // do not yet reach the table.
      updateTreeModelWithShares();

      prepare();

      // Selecting row 0 now fires the selection listener and points the table at the first share.
      // The accept-all filter is then added, and because prepareItems keeps nothing while the
      // filter is null, the table only shows entries once that filter is set. With no shares,
      // neither step runs.
      if (this.sharesInfo != null && this.sharesInfo.getShareCount() != 0)
      {
         directoryTree.setSelectionRow(0);
         addResourceFilter(getAcceptAllResourceFilter());
      }
   }

   /**
    * Java runs instance field initializers before the constructor body, so these handlers, panes
    * and buttons, as well as acceptAllResourceFilter further down, already exist when the
    * constructor calls initialize.
    */
   protected IApprovingHandler fileApprovingHandler_ = new FileApprovingHandler();
   protected IApprovingHandler directoryApprovingHandler_ = new DirectoryApprovingHandler();
   protected JSplitPane splitPane = new JSplitPane();
   protected JScrollPane treePane = new JScrollPane();
   protected JScrollPane tablePane = new JScrollPane();
   protected JButton okButton = new JButton("OK");
   protected JButton cancelButton = new JButton("Cancel");
   protected JPanel toolBarPanel = new JPanel();
   protected JButton upButton = new JButton();
   protected JButton homeButton = new JButton();
   protected JButton newButton = new JButton();
   protected JButton deleteButton = new JButton();
   protected JLabel statusText = new JLabel();
   protected JLabel filterLabel = new JLabel("Filter : ");
   protected VComboBox filterBox = new VComboBox();
   protected JLabel fileLabel = new JLabel("File : ");
   protected JTextField fileBox = new JTextField();
   protected JPanel bottomPanel = new JPanel();
   protected JLabel pathLabel = new JLabel("Path : ");
   protected JTextField pathField = new VNonEditableTextField();
   protected JPanel toolBarButtonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
   protected VEqualSizeButtonPanel bottomButtonsPanel =
      new VEqualSizeButtonPanel(VEqualSizeButtonPanel.HORIZONTAL_POZITION);
   /**
    * Holds the filter and file-name panels side by side; setFilterPanelVisible hides it, and the
    * file box listener only updates OK while it is visible.
    */
   protected JPanel unitingPanel_;

   //////////////////////////////////////////////Инициализация UI////////////////////////////////

   /**
    *  Инициализация внутренней структуры UI.
    */
   protected void prepare ()
   {
      // Tooltips, path field, split pane, tree, table and filters are set up before
      // installListeners, which attaches listeners to the widgets these steps configure.
      installToolTips();

      initPathField();

      initSplitPane();

      initTreePane();

      initTablePane();

      initFiltersBox();

      installListeners();

      setLayout(new BorderLayout());
      add(splitPane, BorderLayout.CENTER);
      add(toolBarPanel, BorderLayout.NORTH);
      add(bottomPanel, BorderLayout.SOUTH);

      // Icons come from the fields at this moment, so a set...Icon call made after construction
      // does not reach these buttons.
      upButton.setIcon(upIcon);
      homeButton.setIcon(homeIcon);
      newButton.setIcon(newFolderIcon);
      deleteButton.setIcon(deleteFolderIcon);
      // Up, New and Delete start disabled; the tree selection listener enables them once a node is
      // selected.
      upButton.setEnabled(false);
      newButton.setEnabled(false);
      deleteButton.setEnabled(false);

      upButton.setPreferredSize(new Dimension(25, 25));
      homeButton.setPreferredSize(new Dimension(25, 25));
      newButton.setPreferredSize(new Dimension(25, 25));
      deleteButton.setPreferredSize(new Dimension(25, 25));

      toolBarButtonsPanel.add(upButton);
      toolBarButtonsPanel.add(homeButton);
      toolBarButtonsPanel.add(newButton);
      toolBarButtonsPanel.add(deleteButton);

      Font font = statusText.getFont();
      // Status text is drawn one point smaller than its default font.
      statusText.setFont(font.deriveFont((float) (font.getSize() - 1)));

      fileBox.setEditable(true);
      // The file box can be edited but stays disabled until a tree node is selected.
      fileBox.setEnabled(false);

      JPanel filterPanel = new JPanel();
      filterPanel.setLayout(new BorderLayout());
      filterPanel.add(filterLabel, BorderLayout.WEST);
      filterPanel.add(filterBox, BorderLayout.CENTER);

      JPanel fileNamePanel = new JPanel();
      fileNamePanel.setLayout(new BorderLayout());
      fileNamePanel.add(fileLabel, BorderLayout.WEST);
      fileNamePanel.add(fileBox, BorderLayout.CENTER);

      // Row 0 holds the filter and file panels, stretched across six columns; row 1 holds the OK
      // and Cancel buttons.
      bottomPanel.setLayout(new GridBagLayout());
      unitingPanel_ = new JPanel();
      unitingPanel_.setLayout(new GridLayout(1, 2, 5, 0));
      unitingPanel_.add(filterPanel);
      unitingPanel_.add(fileNamePanel);
      bottomPanel.add(unitingPanel_,
                      new GridBagConstraints(0, 0, 6, 1, 1.0, 0.0,
                                             GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

      filterBox.setPreferredSize(new Dimension(20, 22));
      filterBox.setPopupSizeMode(VComboBox.AUTO_POPUP_SIZE_MODE);

      // OK starts disabled; the file box's accessible-text listener enables it once the box holds
      // non-blank text.
      okButton.setEnabled(false);
      cancelButton.setMnemonic(CANCEL_BUTTON_MNEMONIC);
      bottomButtonsPanel.addButton(okButton);
      bottomButtonsPanel.addButton(cancelButton);
      bottomPanel.add(bottomButtonsPanel,
                      new GridBagConstraints(0, 1, 6, 1, 0.0, 0.0,
                                             GridBagConstraints.EAST, 13, new Insets(0, 0, 0, 0), 0, 0));

      toolBarPanel.setLayout(new GridBagLayout());
      toolBarPanel.add(pathLabel,
                       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      // Replaces the 260×20 size set in initPathField; the GridBag weight of 1.0 lets the field
      // take the spare width of the toolbar.
      pathField.setPreferredSize(new Dimension(20, 22));
      toolBarPanel.add(pathField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
      toolBarPanel.add(toolBarButtonsPanel,
                       new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
   }

   /**
    * Добавляет слушателя событий подтверждения и отмены выбора.
    * @param l Listener для обработки события.
    */
   public void addActionListener (ActionListener l)
   {
      // Uses JComponent's shared listenerList, keyed by ActionListener.class, so
      // fireActionPerformed can find these among any other listener types.
      listenerList.add(ActionListener.class, l);
   }

   /**
    * Удаляет слушателя событий подтверждения и отмены выбора.
    * @param l Listener для обработки события.
    */
   public void removeActionListener (ActionListener l)
   {
      listenerList.remove(ActionListener.class, l);
   }

   /**
    * Оповещает слушателей о подтверждении или отмене выбора.
    * @param command Команда события.
    */
   protected void fireActionPerformed (String command)
   {
      // Guaranteed to return a non-null array
      Object[] listeners = listenerList.getListenerList();
      // Process the listeners last to first, notifying
      // those that are interested in this event
      ActionEvent e = null;
      // The listener list stores pairs of class and listener, so the loop steps by two from the
      // last pair to the first. With two action listeners in a four-slot array, it checks index 2
      // and then index 0.
      for (int i = listeners.length - 2; i >= 0; i -= 2)
      {
         if (listeners[i] == ActionListener.class)
         {
            // The event is built on the first match only and the same instance goes to every
            // listener; when no ActionListener is registered, no event is created.
            if (e == null)
            {
               e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
            }
            ((ActionListener) listeners[i + 1]).actionPerformed(e);
         }
      }
   }

   /**
    * Initializes filters for table.
    */
   protected void initFiltersBox ()
   {
      // Rebuilds the combo from resourceFilters; during construction that list is still null, so
      // the combo stays empty until addResourceFilter runs.
      filterBox.removeAllItems();
      filterBox.setRenderer(new FiltersBoxRenderer());
      int fCount = resourceFilters != null ? resourceFilters.size() : 0;

      for (int i = 0; i < fCount; ++i)
      {
         Object pftFilter = resourceFilters.get(i);
         filterBox.addItem(pftFilter);
      }
   }

   /**
    * Initializes  path field.
    */
   protected void initPathField ()
   {
      pathField.setPreferredSize(new Dimension(260, 20));
      pathField.setEnabled(false);
   }

   /**
    * Initializes  split pane.
    */
   protected void initSplitPane ()
   {
      splitPane.setLeftComponent(treePane);
      splitPane.setRightComponent(tablePane);
      splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
      // The tree starts 250 pixels wide, and resize weight 0.5 splits extra width equally between
      // tree and table.
      splitPane.setDividerLocation(250);
      splitPane.setResizeWeight(0.5);
      splitPane.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
      splitDividerSize = splitPane.getDividerSize();
   }

   /**
    * Initializes  tree pane.
    */
   protected void initTreePane ()
   {
      // Nodes are editable so that new folders can be named and existing ones renamed in place;
      // stopEditing applies the result.
      directoryTree.setEditable(true);
      DirectoryTreeCellRenderer renderer = new DirectoryTreeCellRenderer();
      directoryTree.setCellRenderer(renderer);
      directoryTree.setCellEditor(new DirectoryTreeCellEditor(directoryTree, renderer));
      // The hidden root makes the share nodes appear as top-level entries.
      directoryTree.setRootVisible(false);
      directoryTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      directoryTree.putClientProperty("JTree.lineStyle", "Angled");
      directoryTree.setShowsRootHandles(true);
      // When editing is interrupted, for example by a selection change, the edit is committed
      // rather than discarded, which sends it to stopEditing(false).
      directoryTree.setInvokesStopCellEditing(true);
      treePane.getViewport().add(directoryTree);
      treePane.setMinimumSize(new Dimension(150, 30));
   }

   /**
    * Initializes  table pane.
    */
   protected void initTablePane ()
   {
      resourceTable.setModel(tableModel);
      resourceTable.setDefaultRenderer(String.class, new ResourceTableRenderer());
      resourceTable.getTableHeader().setReorderingAllowed(false);
      resourceTable.setAutoResortingAllowed(true);
      // Single selection is the default; setMultiSelectionEnabled switches to interval selection.
      resourceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      resourceTable.setFillsViewportHeight(true);
      tablePane.setMinimumSize(new Dimension(100, 30));
      tablePane.getViewport().add(resourceTable);
      tablePane.getViewport().setBackground(resourceTable.getBackground());
   }

   ////////////////////////////////подсказки для компонент///////////////////

   /**
    * Installs tool tips for dialogs components.
    * Устанавливает сообщение-подсказку для компонент диалога.
    */
   protected void installToolTips ()
   {
      upButton.setToolTipText("Up One Level");
      homeButton.setToolTipText("Home");
      newButton.setToolTipText("Create New Folder");
      deleteButton.setToolTipText("Delete Folder");
      cancelButton.setToolTipText("Abort Resource Browser Dialog");
   }

   ///////////////////////////////////////////////////////////
   ///////////////////БЛОК СЛУШАТЕЛЕЙ:////////////////////////
   ///////////////////////////////////////////////////////////

   /**
    * Installs listeners for dialogs components.
    */
   protected void installListeners ()
   {
      directoryTree.addTreeWillExpandListener(new TreeWillExpandListener()
      {
         public void treeWillExpand (TreeExpansionEvent event)
         {
            // Expanding a node also selects it, loads its child folders on first expansion and
            // points the table and path field at it. This is how the tree fills lazily, one level
            // at a time.
            TreePath expandPath = event.getPath();
            String path = treePathToUsualPath(expandPath);
            directoryTree.setSelectionPath(expandPath);
            CompoundName createPath =
               resolveCompoundName(
                  expandPath.getPathComponent(SHARE_NUMBER_IN_TREE_PATH).toString(), path);
            // updateNode lists children only once per node, so later expansions reuse what was
            // loaded.
            treeModel.updateNode((DirectoryTreeNode) expandPath.getLastPathComponent(), createPath);
            tableModel.setCurrentFolder(createPath);
            setPathField();
         }

         public void treeWillCollapse (TreeExpansionEvent event)
         {
            // Collapsing a node selects it too, so the selection never stays on a hidden
            // descendant.
            directoryTree.setSelectionPath(event.getPath());
         }
      });

      directoryTree.addTreeSelectionListener(new TreeSelectionListener()
      {
         public void valueChanged (TreeSelectionEvent e)
         {
            TreePath path = e.getNewLeadSelectionPath();
            // Skipped while a node is being edited or while the New handler inserts a placeholder,
            // so that a folder that does not yet exist is not listed.
            if (path != null && !directoryTree.isEditing() &&
                !VDirectoryChooser.this.creatingNewFolder)
            {
               String createPath = treePathToUsualPath(path);

               CompoundName createCompoundName =
                  resolveCompoundName(
                     path.getPathComponent(SHARE_NUMBER_IN_TREE_PATH).toString(), createPath);
               tableModel.setCurrentFolder(createCompoundName);
               setPathField();
               if (chooseDirectoryOnly)
               {
                  // In folder-only mode the file box shows the selected folder's own name rather
                  // than a file name.
                  fileBox.setText(path.getLastPathComponent().toString());
               }
            }
            // The buttons run after the guard on purpose, so their enabled state follows the
            // selection even during editing.
            boolean selectionExists = !directoryTree.isSelectionEmpty();
            upButton.setEnabled(selectionExists && true);
            newButton.setEnabled(selectionExists && true);
            // Delete is enabled only for nodes below the share level of a share listed for the
            // current dialog type; a share node itself cannot be deleted.
            deleteButton.setEnabled(selectionExists && path != null &&
                                    directoryTree.isPathEditable(path));
            fileBox.setEnabled(selectionExists && true);
            if (path != null)
            {
               // Remembered as the old name for a later rename in stopEditing.
               folderName = path.getLastPathComponent().toString();
            }
         }
      });

      // Both outcomes of an edit go to stopEditing; cancelling passes true so that the remembered
      // folderName is used instead of the editor's value.
      TreeCellEditor editor = directoryTree.getCellEditor();
      editor.addCellEditorListener(new CellEditorListener()
      {
         public void editingCanceled (ChangeEvent e)
         {
            stopEditing(true);
         }


         public void editingStopped (ChangeEvent e)
         {
            stopEditing(false);
         }
      });
      directoryTree.setCellEditor(editor);

      filterBox.addItemListener(new ItemListener()
      {
         public void itemStateChanged (ItemEvent e)
         {
            // A combo change fires a DESELECTED event and a SELECTED event; only the SELECTED one
            // applies a filter.
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
               setResourceFilter((IResourceFilter) e.getItem());
            }
         }
      });

      fileBox.getAccessibleContext().addPropertyChangeListener(new PropertyChangeListener()
      {
         public void propertyChange (PropertyChangeEvent event)
         {
            // Watching the accessible text property catches every edit to the box, typed or set by
            // code, and keeps OK enabled only while the text is non-blank.
            if (event.getPropertyName().equals(AccessibleContext.ACCESSIBLE_TEXT_PROPERTY) &&
                unitingPanel_.isVisible())
            {
               okButton.setEnabled(fileBox.getText().trim().length() != 0);
            }
         }
      });

      fileBox.addActionListener(new ActionListener()
      {
         public void actionPerformed (ActionEvent e)
         {
            // Enter in the file box submits only when OK is enabled, which means only when the box
            // holds non-blank text.
            if (okButton.isEnabled())
            {
               okButtonPressed();
            }
         }
      });

      resourceTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
      {
         public void valueChanged (ListSelectionEvent e)
         {
            // The view row is converted to a model row, so the right entry is used when the table
            // is sorted.
            int row = resourceTable.getSelectedModelRow();
            fillFileBoxWithDirectoryEntry(row);
         }
      });

      resourceTable.addMouseListener(new MouseAdapter()
      {
         public void mouseClicked (MouseEvent event)
         {
            if (event.getClickCount() == 1)
            {
               int row = resourceTable.rowAtPoint(event.getPoint());
               // A single click on a row that is already selected fills the box again, which
               // restores the entry name after the user has typed over it.
               if (row != -1 && resourceTable.getSelectedRow() == row)
               {
                  fillFileBoxWithDirectoryEntry(resourceTable.convertScreenRowToModel(row));
               }
            }
            else if (event.getClickCount() == 2)
            {
               // A double click fills the box from the clicked row and submits right away, going
               // through the same validation and approval as OK.
               int row = resourceTable.rowAtPoint(event.getPoint());
               if (row != -1)
               {
                  fillFileBoxWithDirectoryEntry(resourceTable.convertScreenRowToModel(row));
                  okButtonPressed();
               }
            }
         }
      });

      upButton.addActionListener(new ActionListener()
      {
         public void actionPerformed (ActionEvent event)
         {
            TreePath selection = directoryTree.getSelectionPath();
            // Works only below the share level: root, Home, docs has three components and moves up
            // to root, Home, while root, Home is left as it is.
            if (!directoryTree.isSelectionEmpty() &&
                selection.getPathCount() > SHARE_NUMBER_IN_TREE_PATH + 1)
            {
               resourceTable.clearSelection();
               // The table moves to the parent first, then the tree selection moves to the parent
               // node, which makes the selection listener set the same folder again.
               tableModel.goParent();
               if (selection != null)
               {
                  directoryTree.setSelectionPath(selection.getParentPath());
                  directoryTree.scrollPathToVisible(selection.getParentPath());
               }
               setPathField();
            }
         }
      });

      homeButton.addActionListener(new ActionListener()
      {
         public void actionPerformed (ActionEvent e)
         {
            try
            {
               // Any failure while selecting the home share is reported to the caller as an
               // IllegalArgumentException.
               goHome();
            }
            catch (Exception exception)
            {
               throw new IllegalArgumentException("Home path doesn't exist.");
            }
         }
      });

      newButton.addActionListener(new ActionListener()
      {
         public void actionPerformed (ActionEvent e)
         {
            // The button is enabled only while a node is selected, so the selection path exists
            // here.
            TreePath selection = directoryTree.getSelectionPath();
            DirectoryTreeNode node = (DirectoryTreeNode) selection.getLastPathComponent();
            newFolderParent =
               resolveCompoundName(
                  selection.getPathComponent(SHARE_NUMBER_IN_TREE_PATH).toString(),
                  treePathToUsualPath(selection));
            folderName = createUniqueFolderName(newFolderParent);
            // The flag is raised only around the node insertion, so the reload and the selection
            // changes it causes do not list a folder that is not created yet.
            creatingNewFolder = true;
            DirectoryTreeNode child = new DirectoryTreeNode(folderName);
            node.add(child);
            treeModel.reload(node);
            // Clears the listing while the new folder is named; the folder is created in the
            // directory only when stopEditing commits.
            tableModel.setCurrentFolder(null);

            fileBox.setText("");
            TreePath test = selection.pathByAddingChild(child);
            // Editing starts on the placeholder node with its generated name; when editing ends,
            // stopEditing creates the folder under the typed name.
            directoryTree.startEditingAtPath(test);
            creatingNewFolder = false;
         }
      });

      deleteButton.addActionListener(new ActionListener()
      {
         public void actionPerformed (ActionEvent e)
         {
            TreePath selection = directoryTree.getSelectionPath();

            // Skips share nodes and nodes whose share is not listed for the current dialog type,
            // the same rule that enables the button.
            if (!directoryTree.isPathEditable(selection))
            {
               return;
            }

            CompoundName path = resolveCompoundName(selection.getPathComponent(
                                                       SHARE_NUMBER_IN_TREE_PATH).toString(),
                                                    treePathToUsualPath(selection));
            if (JOptionPane.showConfirmDialog(VDirectoryChooser.this,
                                              "Are you sure you want to remove the folder\n" + "\"" + path +
                                              "\"?", "Confirm Folder Delete",
                                              JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            {
               try
               {
                  // The folder is removed from the directory before the tree changes; a
                  // DirectoryException leaves the tree as it was and shows an error.
                  directory.removeFolder(path);
                  TreePath parentPath = selection.getParentPath();
                  DirectoryTreeNode node = (DirectoryTreeNode) parentPath.getLastPathComponent();
                  // The parent is selected before the node is detached, so the selection never
                  // refers to a removed node and the table switches to the parent.
                  directoryTree.setSelectionPath(parentPath);
                  node.remove((DirectoryTreeNode) selection.getLastPathComponent());
                  treeModel.reload(node);
               }
               catch (DirectoryException de)
               {
                  VMessagingFacility.showErrorMessageEDT(VDirectoryChooser.this, "Error deleting directory\n" +
                                                         "\"" + path + "\"");
               }
            }
         }
      });

      // Resizing recomputes the path field, whose tooltip depends on the available width.
      addComponentListener(new ComponentAdapter()
      {
         public void componentResized (final ComponentEvent event)
         {
            setPathField();
         }
      });

      okButton.addActionListener(new ActionListener()
      {
         public void actionPerformed (ActionEvent event)
         {
            okButtonPressed();
         }
      });

      cancelButton.addActionListener(new ActionListener()
      {
         public void actionPerformed (ActionEvent event)
         {
            cancelSelection();
         }
      });
   }

   /**
    * Обновляет корень дерева согласно списку дисков(share's).
    * Updates tree root according to shares list.
    */
   protected void updateTreeModelWithShares ()
   {
      // The current folder and the selected rows are saved first, because rebuilding the shares
      // replaces every node.
      CompoundName currentFolder = tableModel.getCurrentFolder();
      int[] selectedRows = resourceTable.getSelectedRows();

      treeModel.removeAllShares();

      // The share list depends on whether this is a save dialog, so calling setDialogType can
      // change which shares appear.
      String[] shareAlisesArray =
         sharesInfo.getAllShareIdentifiers(getDialogType() == SAVE_DIALOG);
      for (String shareAlias : shareAlisesArray)
      {
         treeModel.addShare(shareAlias, sharesInfo.getShareCompoundName(shareAlias));
      }
      // updateUI makes the tree pick up the replaced share nodes.
      directoryTree.updateUI();
      // When the previous folder can still be reached through a share, it is selected again
      // together with its rows. Otherwise the first share is selected, or the selection is cleared
      // when no shares exist.
      if (currentFolder != null && setCurrentPath(currentFolder.toString(), ""))
      {
         resourceTable.setSelectedModelRows(selectedRows);
      }
      else
      {
         if (shareAlisesArray.length > 0)
         {
            directoryTree.setSelectionRow(0);
         }
         else
         {
            directoryTree.clearSelection();
         }
         resourceTable.clearSelection();
      }
   }

   ///////////////////////////////////////////////////////////

   public void setFileApprovingHandler (IApprovingHandler handler)
   {
      // These handlers decide what OK does; see approve for the meaning of their return values.
      fileApprovingHandler_ = handler;
   }

   public void setDirectoryApprovingHandler (IApprovingHandler handler)
   {
      directoryApprovingHandler_ = handler;
   }

   /**
    * Approves the selection on 0, keeps the dialog open on 1, and cancels on 2; any other value,
    * such as -1 from a closed confirm box, does nothing.
    */
   protected void approve (IApprovingHandler handler, String path)
   {
      // 0 - подтвердить выбор, 1 - оставить диалог открытым, 2 - отменить выбор
      switch (handler.approve(path))
      {
         case 0:
            approveSelection();
            break;

         case 1:

            break;

         case 2:
            cancelSelection();
            break;

         default:
      }
   }

   /**
    * Обрабатывает нажатие кнопки подтверждения выбора.
    */
   protected void okButtonPressed ()
   {
      if (chooseDirectoryOnly)
      {
         // In folder-only mode the approved path is the table's current folder joined with "/", or
         // an empty string when there is none, which DirectoryApprovingHandler turns down.
         CompoundName folder = tableModel.getCurrentFolder();
         String path = "";
         if (folder != null)
         {
            path = DirectorySystem.convertCompoundNameToString(folder, "/");
         }
         approve(directoryApprovingHandler_, path);
      }
      else
      {
         // resourceSelected sets resourceName only when the file box text is an allowed name, and
         // may add the default extension first; with multi-selection on, the selected rows are
         // also collected.
         resourceSelected(resourceTable.getSelectedModelRow());

         if (isMultiSelectionEnabled())
         {
            resourcesSelected(resourceTable.getSelectedModelRows());
         }

         // When the name was rejected, resourceName is null and no approval is attempted, so the
         // dialog stays open.
         if (resourceName != null)
         {
            String path = DirectorySystem.convertCompoundNameToString(getSelectedName(), "/");
            approve(fileApprovingHandler_, path);
         }
      }
   }

   /**
    * Sets whether the user has to confirm replacment of an existing file on save.
    * Устанавливает предупреждает ли пользоваться об замене существующего файла при сохранении.
    * @param enabled Значение с которым происходит обновление.
    */
   public void setWarnOnSaveExistingFile (boolean enabled)
   {
      warnOnSaveExistingFile = enabled;
   }

   /**
    * Enables or disables user to choice file or directory.
    * @param newValue The value to set. | Значение для установки.
    */
   public void setChooseDirectoryOnly (boolean newValue)
   {
      this.chooseDirectoryOnly = newValue;
      // Folder-only mode hides the table and collapses the divider to zero width; switching back
      // restores the width saved in initSplitPane.
      tablePane.setVisible(!newValue);
      splitPane.setDividerSize(newValue ? 0 : splitDividerSize);
   }// setChooseDirectoryOnly

   /**
    *  Устанавливает расширение для рисурcов.
    * @param defaultExtension The extension for setting.
    */
   public void setDefaultExtension (String defaultExtension)
   {
      this.defaultExtension = defaultExtension;
   }

   /**
    * Инициализирует поле ввода файла.
    * @param resourceName Строка, которое будет инициализировать поле ввода файла.
    */
   public void setDefaultResourceName (String resourceName)
   {
      // Only an allowed name is kept as resourceName, but the box shows the given text either way.
      this.resourceName = UtilityFunctions.isFileNameAllowed(resourceName) ? resourceName : null;
      fileBox.setText(resourceName);
   }

   /**
    * Устанавливает текст для кнопки для утвеждения.
    * @param approveButtonText Текст для кнопки для утвеждения.
    */
   public void setApproveButtonText (String approveButtonText)
   {
      this.approveButtonText = approveButtonText;
      okButton.setText(this.approveButtonText);
      // Takes the first letter of the text that is not C, since C belongs to Cancel: "Choose"
      // becomes CHOOSE, C is skipped and H is the mnemonic. The text must not be null.
      String upperCaseAbb = approveButtonText.toUpperCase();
      for (int i = 0; i < approveButtonText.length(); ++i)
      {
         char approveButtonMnemonic = upperCaseAbb.charAt(i);
         if (approveButtonMnemonic != 'C') //cancel mnemonic
         {
            okButton.setMnemonic(approveButtonMnemonic);
            break;
         }
      }
   }//setApproveButtonText

   /**
    * Устанавливает тип диалога (Open dialog, Save dialog).
    * @param dialogType Тип диалога.
    */
   public void setDialogType (int dialogType)
   {
      // Text set through setApproveButtonText wins; CUSTOM_DIALOG without custom text leaves the
      // button as it was.
      if (approveButtonText != null)
      {
         okButton.setText(approveButtonText);
      }
      else if (dialogType == OPEN_DIALOG)
      {
         okButton.setText("Open");
         okButton.setMnemonic('O');
      }
      else if (dialogType == SAVE_DIALOG)
      {
         okButton.setText("Save");
         okButton.setMnemonic('S');
      }
      this.dialogType = dialogType;
      // Open dialogs hide the New and Delete buttons.
      newButton.setVisible(this.dialogType != OPEN_DIALOG);
      deleteButton.setVisible(this.dialogType != OPEN_DIALOG);

      // Shares are rebuilt because the share list depends on whether this is a save dialog.
      updateTreeModelWithShares();
   }//setDialogType

   /**
    * @param applyFilterToFolders The value to set. | Значение для установки.
    */
   public void setApplyFilterToFolders (boolean applyFilterToFolders)
   {
      // Changing this flag rescans the current folder in the table model.
      tableModel.setApplyFilterToFolders(applyFilterToFolders);
   }//setApplyFilterToFolders

   ///////////////////////////////////////////////////////////

   public void cancelSelection ()
   {
      // The dialog is hidden before listeners are told, so they run after the chooser is no longer
      // visible.
      returnValue = CANCEL_OPTION;
      if (dialog != null)
      {
         dialog.setVisible(false);
      }
      fireActionPerformed(CANCEL_SELECTION);
   }

   public int showOpenDialog (Component parent)
   {
      setDialogType(OPEN_DIALOG);
      return showDialog(parent);
   }

   public int showSaveDialog (Component parent)
   {
      setDialogType(SAVE_DIALOG);
      return showDialog(parent);
   }

   public int showDialog (Component parent)
   {
      // The owner is the parent itself when it is a Frame, otherwise its nearest Frame ancestor,
      // which may be null.
      ownerFrame = parent instanceof Frame ? (Frame) parent
                  : (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent);

      String title = getDialogTitle();
      if (title == null)
      {
         title = "Directory Resource Browser";
      }
      // A new VDialog is built on every call and this panel is placed in its content pane.
      dialog = new VDialog(ownerFrame, title, true);
      dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      Container contentPanel = dialog.getContentPane();
      contentPanel.setLayout(new BorderLayout());
      contentPanel.add(this, BorderLayout.CENTER);

      dialog.pack();
      dialog.setLocationRelativeTo(parent);
      // Reset before showing, so a result left from an earlier run cannot be returned.
      returnValue = ERROR_OPTION;
      dialog.setVisible(true);

      // A window closed without OK or Cancel returns ERROR_OPTION.
      return returnValue;
   }

   /**
    * Обновляет поле с путём к выбранной папке.
    */
   protected void setPathField ()
   {
      TreePath treePath = directoryTree.getSelectionPath();
      String shareAlis;
      String path;
      if (treePath != null)
      {
         shareAlis = treePath.getPathComponent(SHARE_NUMBER_IN_TREE_PATH).toString();
         path = treePathToUsualPath(treePath);
      }
      else
      {
         shareAlis = "";
         path = "";
      }
      // A path that is exactly "/" is shown as the share alias followed by "://".
      path = shareAlis + "://" + (path.equals("/") ? "" : path);
      path = (path.length() > 0) ? path : "";
      // The tooltip carries the full path only when its pixel width is larger than the field's
      // preferred width.
      if (getFontMetrics(pathField.getFont()).stringWidth(path)
          > pathField.getPreferredSize().width)
      {
         pathField.setToolTipText(path);
      }
      else
      {
         pathField.setHorizontalAlignment(JTextField.LEFT);
         pathField.setToolTipText(null);
      }
      pathField.setText(path);
   }

   /**
    * @param addDefaultExtensionAnyway The value to set. | Значение для установки.
    */
   public void setAddDefaultExtensionAnyway (boolean addDefaultExtensionAnyway)
   {
      this.addDefaultExtensionAnyway = addDefaultExtensionAnyway;
   }

   /**
    * @param multiSelectionEnabled The value to set. | Значение для установки.
    */
   public void setMultiSelectionEnabled (boolean multiSelectionEnabled)
   {
      // Returns early when nothing changes, so the table's selection mode is reset only on a real
      // switch.
      if (this.multiSelectionEnabled == multiSelectionEnabled)
      {
         return;
      }
      this.multiSelectionEnabled = multiSelectionEnabled;
      resourceTable.setSelectionMode(multiSelectionEnabled ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION :
                                     ListSelectionModel.SINGLE_SELECTION);
   }

   /**
    * Добавляет новый фильтр, и устанавливает его как текущий.
    * @param resourceFilter Фильтр рисурсов.
    */
   public void addResourceFilter (IResourceFilter resourceFilter)
   {
      // Duplicates are not checked here; selecting the filter in the combo runs the item listener,
      // which applies it to the table.
      if (resourceFilters == null)
      {
         resourceFilters = new ArrayList();
      }
      resourceFilters.add(resourceFilter);
      filterBox.addItem(resourceFilter);
      filterBox.setSelectedItem(resourceFilter);
   }

   /**
    * Добавляет новый фильтр по шаблонам, и устанавливает его как текущий.
    * @param description Описание фильтра.
    * @param patterns Шаблоны фильтра.
    * @return Созданный фильтр.
    */
   public IResourceFilter addPatternResourceFilter (String description, String patterns)
   {
      IResourceFilter resourceFilter = new PatternResourceFilter(description, patterns);
      addResourceFilter(resourceFilter);
      return resourceFilter;
   }

   /**
    * Удаляет указанный фильтр.
    * @param resourceFilter Фильтр рисурсов.
    */
   public void removeResourceFilter (IResourceFilter resourceFilter)
   {
      if (resourceFilters == null)
      {
         return;
      }
      boolean currentPft = false;
      // Compared by identity, so only the very object that is current counts as current.
      if (getResourceFilter() == resourceFilter)
      {
         currentPft = true;
      }
      resourceFilters.remove(resourceFilter);
      // When the current filter is removed and others remain, the first one left becomes current;
      // when none remain, the table keeps the removed filter.
      if (currentPft && resourceFilters.size() > 0)
      {
         setResourceFilter((IResourceFilter) resourceFilters.get(0));
      }
      filterBox.removeItem(resourceFilter);
   }

   public void approveSelection ()
   {
      returnValue = APPROVE_OPTION;
      if (dialog != null)
      {
         dialog.setVisible(false);
      }
      fireActionPerformed(APPROVE_SELECTION);
   }

   /**
    * Устанавливает текущий фильтр.
    * @param resourceFilter Фильтр рисурсов.
    */
   public void setResourceFilter (IResourceFilter resourceFilter)
   {
      // The table rescans with the new filter before the combo is updated.
      this.resourceFilter = resourceFilter;
      tableModel.setFilter(getResourceFilter());
      if (resourceFilters == null)
      {
         resourceFilters = new ArrayList();
      }
      // Selecting in the combo calls this method again through the item listener; the contains
      // check keeps that second call from adding the filter twice.
      if (!resourceFilters.contains(resourceFilter))
      {
         resourceFilters.add(resourceFilter);
         filterBox.addItem(resourceFilter);
      }
      filterBox.setSelectedItem(resourceFilter);
   }

   /**
    * These setters only store the icon; only icons set before prepare runs reach the toolbar
    * buttons.
    */
   public void setUpLevelIcon (Icon icon)
   {
      upIcon = icon;
   }

   public void setHomeIcon (Icon icon)
   {
      homeIcon = icon;
   }

   public void setNewFolderIcon (Icon icon)
   {
      newFolderIcon = icon;
   }

   public void setDeleteFolderIcon (Icon icon)
   {
      deleteFolderIcon = icon;
   }

   public void setFolderIcon (Icon icon)
   {
      folderIcon = icon;
   }

   public void setFileIcon (Icon icon)
   {
      fileIcon = icon;
   }

   /**
    * Устанавливает имя диалога.
    * @param dialogTitle
    */
   public void setDialogTitle (String dialogTitle)
   {
      this.dialogTitle = dialogTitle;
   }

   public void goHome ()
   {
      // Looks for a top-level share whose name is "Home" in any letter case; when none exists, the
      // selection does not change.
      for (int i = 0; i < treeRoot.getChildCount(); ++i)
      {
         TreeNode node = treeRoot.getChildAt(i);
         if (node.toString().equalsIgnoreCase("Home"))
         {
            TreePath treePath = new TreePath(((DirectoryTreeNode) node).getPath());
            directoryTree.setSelectionPath(treePath);
            directoryTree.scrollPathToVisible(treePath);
            break;
         }
      }
   }

   /**
    * Метод используется для установки текущего пути (шара) директории и имени файла.
    * @param directory Устанавливаемый директория.
    * @param resourceName Устанавливаемое имя фала.
    * @return индикатор успешности завершения работы метода.
    */
   public boolean setCurrentPath (String directory, String resourceName)
   {
      // An empty or null file name becomes null, so no table row is selected afterwards.
      return setCurrentPath(DirectorySystem.convertStringToCompoundName(directory, "/"),
                            resourceName != null &&
                            resourceName.length() > 0 ?
                            DirectorySystem.convertStringToCompoundName(resourceName, "/") : null);
   }//setCurrentPath

   /**
    * Метод используется для установки текущего пути и имени файла.
    * @param directory Устанавливаемый директория.
    * @param resourceName Устанавливаемое имя фала.
    * @return индикатор успешности завершения работы метода.
    */
   public boolean setCurrentPath (CompoundName directory, CompoundName resourceName)
   {
      try
      {
         // A trailing blank component is dropped, so a directory given with a trailing separator
         // still matches its share.
         if (directory.get(directory.size() - 1).trim().length() == 0)
         {
            directory = (CompoundName) directory.getPrefix(directory.size() - 1);
         }
         boolean isExisting = false;
         // The first share whose root is a prefix of the directory wins, and that prefix is
         // replaced by the share alias. With share Home mapped to data, "data/docs/img" becomes
         // "Home/docs/img".
         for (String shareName : sharesInfo.getAllShareIdentifiers())
         {
            CompoundName value = sharesInfo.getShareCompoundName(shareName);
            if (directory.startsWith(value))
            {
               directory = (CompoundName) directory.getSuffix(value.size());
               directory.add(0, shareName);
               isExisting = true;
               break;
            }
         }
         // From here on, directory is alias-based and directoryN is the real path: Home/docs/img
         // resolves back to data/docs/img.
         if (isExisting)
         {
            Name share = directory.getSuffix(1);
            CompoundName directoryN = resolveCompoundName(directory.get(0), share.toString());
            // One slot for the hidden root plus one per component: root, Home, docs and img makes
            // four.
            Object[] nodes = new Object[directory.size() + 1];
            MutableTreeNode curNode = treeRoot;
            nodes[0] = treeRoot;
            // del is the number of components in the share root itself: data/docs/img has 3
            // components and docs/img has 2, so del is 1.
            int del = directoryN.size() - share.size();
            for (int i = 0; i < directory.size(); ++i)
            {
               String name = directory.get(i);

               if (i > 0)
               {
                  // Before looking for a child, the current node is filled with the real path up
                  // to that depth: the Home node gets "data" and the docs node gets "data/docs".
                  // The share node is skipped at i equal to 0 because addShare already filled it.
                  treeModel.updateNode((DirectoryTreeNode) curNode, (CompoundName) directoryN.getPrefix(del++));
               }
               isExisting = false;
               for (int j = 0; j < curNode.getChildCount(); ++j)
               {
                  // Children are matched by name in any letter case; a component with no matching
                  // child makes the method return false, and the tree selection stays unchanged.
                  if (name.equalsIgnoreCase(curNode.getChildAt(j).toString()))
                  {
                     nodes[i + 1] = curNode.getChildAt(j);
                     curNode = (MutableTreeNode) nodes[i + 1];
                     isExisting = true;
                     break;
                  }
               }
               if (!isExisting)
               {
                  return false;
               }
            }
            TreePath path = new TreePath(nodes);
            // The path is expanded and selected, and the table is pointed at directoryN directly,
            // so it shows the folder even when the selection listener skips it during editing.
            directoryTree.expandPath(path);
            directoryTree.setSelectionPath(path);
            directoryTree.scrollPathToVisible(path);
            tableModel.setCurrentFolder(directoryN);
            if (resourceName != null)
            {
               // The file is found by its last name component in any letter case, using
               // DirectoryEntry.equals.
               resourceTable.setSelectedModelRows(new int[]
               {
                  tableModel.getIndexOfEntry(new DirectoryEntry(resourceName))
               });
            }
            return true;
         }
         else
         {
            return false;
         }
      }
      catch (Exception e)
      {
         // Any exception, such as a bad name or an empty listing, makes the method return false.
         return false;
      }
   }//setCurrentPath

   /**
    * Заполняет поле ввода файла именем элемента таблицы.
    * @param row The row of entry.
    */
   protected void fillFileBoxWithDirectoryEntry (int row)
   {
      // Out-of-range rows, including -1 when nothing is selected, clear the box.
      if (row >= 0 && row < tableModel.getEntryCount())
      {
         DirectoryEntry entry = tableModel.getEntryAt(row);
         fileBox.setText(entry.toString());
      }
      else
      {
         fileBox.setText("");
      }
   }

   /**
    * Обрабатывает выбор рисурса.
    * @param row The row of entry.
    */
   protected void resourceSelected (int row)
   {
      // An allowed name has the default extension added through UtilityFunctions, depending on
      // isAddDefaultExtensionAnyway, and the box is updated to show the final name.
      if (UtilityFunctions.isFileNameAllowed(fileBox.getText()))
      {
         resourceName = UtilityFunctions
                        .addExtensionToName(fileBox.getText(), getDefaultExtension(), isAddDefaultExtensionAnyway());
         fileBox.setText(resourceName);
      }
      else
      {
         // A prohibited name leaves resourceName null, which makes okButtonPressed skip approval.
         JOptionPane.showMessageDialog(this,
                                       "Characters \"\\/:*?\"<>|\" are prohibited in file name.", "Error",
                                       JOptionPane.ERROR_MESSAGE);
         resourceName = null;
      }
   }// resourceSelected

   protected void resourcesSelected (int[] selectedModelRows)
   {
      // Names come from the model rows, so they match the entries even when the table is sorted.
      selectedResourceNames = new String[selectedModelRows.length];
      for (int i = 0; i < selectedModelRows.length; ++i)
      {
         selectedResourceNames[i] = tableModel.getEntryAt(selectedModelRows[i]).toString();
      }
   }

   protected void stopEditing (boolean cancel)
   {
      boolean isNew = newFolderParent != null;
      // On cancel, the remembered folderName is used instead of the editor's value. For a new
      // folder that is its generated unique name, so cancelling still creates the folder under
      // that name.
      final Object newNameObject = !cancel ?
                                   directoryTree.getCellEditor().getCellEditorValue() : folderName;
      try
      {
         final boolean isNewNameEmpty = newNameObject.toString().trim().isEmpty();
         final boolean isNewNameEnabled = UtilityFunctions.isFileNameAllowed(newNameObject.toString());
         CompoundName checkingPath;
         if (isNew)
         {
            // A new folder is checked under newFolderParent; a rename is checked under the parent
            // of the selected node.
            checkingPath = DirectorySystem.convertStringToCompoundName(newFolderParent + "/" + newNameObject, "/");
         }
         else
         {
            CompoundName nodesPath =
               resolveCompoundName(
                  directoryTree.getSelectionPath().getPathComponent(SHARE_NUMBER_IN_TREE_PATH).toString(),
                  treePathToUsualPath(directoryTree.getSelectionPath().getParentPath()));
            checkingPath = DirectorySystem.convertStringToCompoundName(nodesPath + "/" + newNameObject, "/");
         }
         // A rename to exactly the same text, compared with letter case, does nothing; creation is
         // always checked.
         if (isNew || !newNameObject.equals(folderName))
         {
            // The change is applied only when the name is non-blank, allowed and not yet used in
            // the parent folder.
            if (!isNewNameEmpty && isNewNameEnabled && !directory.containsResource(checkingPath))
            {
               if (isNew)
               {
                  directory.createFolder(checkingPath);
                  // newFolderParent is cleared only after a successful create; when the name is
                  // rejected it stays set, so the retried edit is still treated as a creation.
                  newFolderParent = null;
               }
               else
               {
                  CompoundName nodesPath =
                     resolveCompoundName(
                        directoryTree.getSelectionPath().getPathComponent(SHARE_NUMBER_IN_TREE_PATH).toString(),
                        treePathToUsualPath(directoryTree.getSelectionPath().getParentPath()));
                  CompoundName oldPath = DirectorySystem.convertStringToCompoundName(nodesPath + "/" + folderName, "/");
                  directory.renameFolder(oldPath, checkingPath);
               }
               // The table switches to the new or renamed folder and the path field is refreshed.
               tableModel.setCurrentFolder(checkingPath);
               setPathField();
               if (chooseDirectoryOnly)
               {
                  fileBox.setText(newNameObject.toString());
               }
            }
            else
            {
               // On rejection, the node's text goes back to folderName and the model is told that
               // this one child changed.
               DefaultMutableTreeNode changingNode =
                  (DefaultMutableTreeNode) directoryTree.getSelectionPath().getLastPathComponent();
               changingNode.setUserObject(folderName);
               treeModel.nodesChanged(changingNode.getParent(),
                                      new int[]
               {
                  changingNode.getParent().getIndex(changingNode)
               });
               final TreePath pathToEdit = directoryTree.getSelectionPath();
               // The error is shown later on the event thread so that the current editing event
               // finishes first. If the chooser is still visible, editing starts again on the same
               // node. Otherwise the cancel path runs, which falls back to the name held in
               // folderName.
               SwingUtilities.invokeLater(new Runnable()
               {
                  public void run ()
                  {
                     JOptionPane.showMessageDialog(VDirectoryChooser.this.getParent(),
                                                   "Cannot rename \"" + folderName + "\" " +
                                                   (!isNewNameEmpty ?
                                                    "because " + (isNewNameEnabled ? "folder \nwith name \"" +
                                                                  newNameObject + "\" already exists." :
                                                                  "folder \nname \"" +
                                                                  newNameObject + "\" is not allowed.") : "to empty name."), "Error",
                                                   JOptionPane.ERROR_MESSAGE);
                     if (isVisible())
                     {
                        fileBox.setText("");
                        directoryTree.startEditingAtPath(pathToEdit);
                     }
                     else
                     {
                        stopEditing(true);
                     }
                  }
               });
            }
         }
      }
      catch (DirectoryException e)
      {
         // A DirectoryException from the checks, the create or the rename is only logged; the tree
         // keeps the typed name.
         GlobalSystem.getLogFacility().error().write(e.getMessage());
      }
   }

   /**
    * Возвращает имя рисурса.
    * @return resourceName.
    */
   protected String getResourceName ()
   {
      // Returns the live text of the file box, not the validated resourceName field.
      return fileBox.getText();
   }

   public boolean getWarnOnSaveExistingFile ()
   {
      return warnOnSaveExistingFile;
   }//getWarnOnSaveExistingFile

   public int getDialogType ()
   {
      return dialogType;
   }//getDialogType

   public String getDefaultExtension ()
   {
      return defaultExtension;
   }//getDefaultExtension

   public File getSelectedFile ()
   {
      // The File path is the string form of the selected CompoundName.
      return new File(getSelectedName().toString());
   }

   public CompoundName getSelectedName ()
   {
      // A clone is used, so appending the file name does not change the table model's current
      // folder. For example, data/docs plus "a.txt" gives data/docs/a.txt.
      CompoundName result = (CompoundName) tableModel.getCurrentFolder().clone();
      if (!chooseDirectoryOnly)
      {
         try
         {
            result.add(resourceName);
         }
         catch (InvalidNameException ine)
         {
         }
      }
      return result;
   }

   public File[] getSelectedFiles ()
   {
      // Without a multi-selection result, the single selection is wrapped in a one-element array.
      if (selectedResourceNames == null)
      {
         return new File[]
         {
            getSelectedFile()
         };
      }
      ArrayList result = new ArrayList();
      try
      {
         // Each selected name is appended to a fresh clone of the current folder, so every file
         // shares the same parent.
         CompoundName path = tableModel.getCurrentFolder();
         for (int i = 0; i < selectedResourceNames.length; ++i)
         {
            CompoundName name = (CompoundName) path.clone();
            name.add(selectedResourceNames[i]);
            result.add(new File(name.toString()));
         }
      }
      catch (InvalidNameException ine)
      {
      }

      File[] files = new File[selectedResourceNames.length];
      for (int i = 0; i < selectedResourceNames.length; ++i)
      {
         files[i] = (File) result.get(i);
      }

      return files;
   }

   public CompoundName[] getSelectedNames ()
   {
      if (selectedResourceNames == null)
      {
         return new CompoundName[]
         {
            getSelectedName()
         };
      }
      // In folder-only mode the array holds just the current folder, whatever names were
      // collected.
      CompoundName path = (CompoundName) tableModel.getCurrentFolder().clone();
      if (!chooseDirectoryOnly)
      {
         ArrayList result = new ArrayList();
         try
         {
            for (int i = 0; i < selectedResourceNames.length; ++i)
            {
               CompoundName name = (CompoundName) path.clone();
               name.add(selectedResourceNames[i]);
               result.add(name);
            }
         }
         catch (InvalidNameException ine)
         {
         }

         CompoundName[] files = new CompoundName[selectedResourceNames.length];
         for (int i = 0; i < selectedResourceNames.length; ++i)
         {
            files[i] = (CompoundName) result.get(i);
         }

         return files;
      }
      else
      {
         return new CompoundName[]
         {
            path
         };
      }
   }

   public boolean isApplyFilterToFolders ()
   {
      return tableModel.isApplyFilterToFolders();
   }

   public boolean isMultiSelectionEnabled ()
   {
      return multiSelectionEnabled;
   }

   public boolean isAddDefaultExtensionAnyway ()
   {
      return addDefaultExtensionAnyway;
   }

   public boolean isChooseDirectoryOnly ()
   {
      return chooseDirectoryOnly;
   }

   public IResourceFilter getResourceFilter ()
   {
      return resourceFilter;
   }

   public IResourceFilter[] getPatternResourceFilters ()
   {
      // Returns a new array each time, with length 0 when no filter was ever added.
      IResourceFilter[] result = new IResourceFilter[resourceFilters != null ? resourceFilters.size() : 0];

      if (resourceFilters != null)
      {
         resourceFilters.toArray(result);
      }
      return result;
   }

   public String getDialogTitle ()
   {
      return dialogTitle;
   }

   public void setFilterPanelVisible (boolean isVisible)
   {
      // Hiding the panel enables OK for good, since the file box listener no longer updates OK
      // while the panel is hidden.
      unitingPanel_.setVisible(isVisible);
      okButton.setEnabled(!isVisible);
   }

   protected String createUniqueFolderName (CompoundName parent)
   {
      String result = null;
      int i = 1;
      try
      {
         // Tries "New Folder", then "New Folder (2)", "New Folder (3)" and so on, returning the
         // first name not found in the parent folder.
         do
         {
            result = NEW_FOLDER_INITIAL_NAME;
            if (i > 1)
            {
               result += " (" + i + ")";
            }
            ++i;
         }
         while (directory.containsResource(DirectorySystem.convertStringToCompoundName(
                                              parent + "/" + result, "/")));
      }
      catch (DirectoryException de)
      {
         // If the directory check fails, null is returned.
         result = null;
         de.printStackTrace();
      }
      return result;
   }

   /**
    * Gets the class ID for a UI.
    *
    * @return the string "DirectoryChooserUI"
    */
   public String getUIClassID ()
   {
      // JPanel's constructor calls updateUI, so this id is used during super(), before any field
      // of this class is assigned.
      return uiClassId;
   }

   /**
    * Replaces this component's UI with an instance obtained from UIManager.
    */
   public void updateUI ()
   {
      // The delegate is looked up through UIManager under getUIClassID.
      setUI(UIManager.getUI(this));
   }

   /**
    * Таблица ресурсов без отображения сетки.
    */
   protected static class ResourceTable extends VSortedTable
   {
      private static final long serialVersionUID = 1L;

      /**
       * Используется чтобы отключить графическое воспроизведение сетки.
       */
      public Color getGridColor ()
      {
         // Drawing the grid in the background color hides the grid lines.
         return getBackground();
      }

      /**
       * Настраивает таблицу и предпочтительный размер области просмотра.
       */
      protected void prepare ()
      {
         // Runs the table's own preparation, then asks for a 400×160 viewport inside the scroll
         // pane.
         super.prepare();
         setPreferredScrollableViewportSize(new Dimension(400, 160));
      }

   }// class ResourceTable

   /**
    *  Позволяет сохранять и получать имена рисурсов (файлов, папок, пр.).
    */
   protected static class DirectoryEntry implements Comparable
   {
      protected CompoundName name_;

      /**
       * Вставляет имя рисурса.
       * @param name The name of the resource. | Имя ресурса.
       */
      public DirectoryEntry (CompoundName name)
      {
         name_ = name;
      }

      /**
       * Возвращает имя рисурса.
       * @return The name of the resource. | Имя ресурса.
       */
      public CompoundName getName ()
      {
         return name_;
      }

      public String toString ()
      {
         // Shows only the last component of the name, for example "a.txt" for data/docs/a.txt.
         return name_.get(name_.size() - 1);
      }

      public boolean equals (Object other)
      {
         DirectoryEntry self = this;
         DirectoryEntry d = (DirectoryEntry) other;
         // Entries are equal when their last components match in any letter case; getIndexOfEntry
         // relies on this to find a file by name.
         return self.toString().equalsIgnoreCase(d.toString());
      }

      public int compareTo (Object o)
      {
         DirectoryEntry self = this;
         DirectoryEntry d = (DirectoryEntry) o;
         // Sorting ignores letter case, so "b.txt" sorts before "C.txt".
         return self.toString().compareToIgnoreCase(d.toString());
      }
   }//class  DirectoryEntry

   /**
    * Рисует (Формат Swing) ячейки таблицы ресурсов, с установкой соответствующей  иконки.
    */
   protected class ResourceTableRenderer extends DefaultTableCellRenderer
   {
      private static final long serialVersionUID = 1L;

      /**
       * Устанавливает, с помощью стандартного метода DefaultTableCellRenderer setIcon
       * параметры ячейки таблицы:параметр value задает оображаемую строку в ячейке, параметры isSelected, hasFocus
       * задают её состояние, а row и column — текущие строку и поле таблицы.
       * @param table Таблица.
       * @param value Отображаемая строка в ячейке.
       * @param isSelected Представление об ячейке: выбрана ли она.
       * @param hasFocus Представление об ячейке: подсвечена ли она.
       * @param row Текущая строка.
       * @param column Текущий ряд.
       * @return Overrided DefaultTableCellRenderer method  getTableCellRendererComponent.
       */
      public Component getTableCellRendererComponent (
         JTable table, Object value, boolean isSelected, boolean hasFocus,
         int row, int column)
      {
         Component res = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
         // Cells whose value is a String get the file icon; any other value gets no icon.
         setIcon(value instanceof String ? fileIcon : null);
         return res;
      }
   }


   /**
    * Рисует (Формат Swing) ячейки дерева каталогов с установкой соответстенной иконки.
    */
   protected static class DirectoryTreeCellRenderer extends DefaultTreeCellRenderer
   {
      private static final long serialVersionUID = 1L;
      /**
       * Tree theme icons are captured when the renderer is created and serve as fallbacks.
       */
      Icon openIcon_ = UIManager.getIcon("Tree.openIcon");
      Icon closedIcon_ = UIManager.getIcon("Tree.closedIcon");

      public DirectoryTreeCellRenderer ()
      {
         // Before the first paint, expanded and collapsed folders both use the closed icon.
         setOpenIcon(closedIcon_);
         setClosedIcon(closedIcon_);
      }

      public Component getTreeCellRendererComponent (
         JTree tree, Object value, boolean selected, boolean expanded,
         boolean leaf, int row, boolean hasFocus)
      {
         // At each paint, the file-view folder icons of the look and feel are preferred; when a
         // look and feel supplies none, the captured tree icons are used.
         Icon closedIcon = UIManager.getIcon("FileView.closedFolderIcon");
         Icon openIcon = UIManager.getIcon("FileView.folderIcon");
         setOpenIcon(openIcon != null ? openIcon : openIcon_);
         setClosedIcon(closedIcon != null ? closedIcon : closedIcon_);
         return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
      }
   }

   protected class DirectoryTreeCellEditor extends DefaultTreeCellEditor
   {
      public DirectoryTreeCellEditor (JTree tree, DefaultTreeCellRenderer renderer)
      {
         super(tree, renderer);
      }

      public void prepareForEditing ()
      {
         // The editing component is built ahead of the base class call so the focus listener and
         // the text selection can be added to it.
         editingComponent =
            realEditor.getTreeCellEditorComponent(tree, getCellEditorValue(), true, true,
                                                  true, 0);
         if (editingComponent != null)
         {
            // The listener is created and attached only once, since it is kept in a field shared
            // by all editing sessions.
            if (focusListener == null)
            {
               focusListener = new FocusAdapter()
               {
                  public void focusLost (FocusEvent e)
                  {
                     // Stopping is deferred, so editing commits through stopEditing after the
                     // focus change has finished.
                     SwingUtilities.invokeLater(new Runnable()
                     {
                        public void run ()
                        {
                           directoryTree.stopEditing();
                        }
                     });
                  }
               };
               editingComponent.addFocusListener(focusListener);
            }
            // All text is selected so that typing replaces the old or generated name.
            if (editingComponent instanceof JTextField)
            {
               ((JTextField) editingComponent).selectAll();
            }
         }
         super.prepareForEditing();
      }
   }

   /**
    * Модель таблицы ресурсов текущей папки, отобранных текущим фильтром.
    */
   protected class ResourceTableModel extends AbstractTableModel
   {
      private static final long serialVersionUID = 1L;
      /**
       * Filtered and sorted entries of the current folder; null when the folder has no resources
       * or cannot be listed.
       */
      protected DirectoryEntry[] items_;
      private CompoundName currentFolder;
      private IResourceFilter filter;
      private boolean applyFilterToFolders = false;

      /**
       * Возвращает количество элементов в таблице.
       * @return Количество элементов.
       */
      public int getEntryCount ()
      {
         return items_ != null ? items_.length : 0;
      }//getEntryCount

      public int getRowCount ()
      {
         return getEntryCount();
      }

      public int getColumnCount ()
      {
         return 1;
      }

      public Object getValueAt (int rowIndex, int columnIndex)
      {
         return getEntryAt(rowIndex);
      }

      public DirectoryEntry getEntryAt (int index)
      {
         // items_ must be non-null and the index in range, which fillFileBoxWithDirectoryEntry
         // checks through getEntryCount.
         return items_[index];
      }

      public int getIndexOfEntry (DirectoryEntry entry)
      {
         // Linear search by DirectoryEntry.equals, so letter case is ignored; returns -1 when no
         // entry matches.
         for (int i = 0; i < items_.length; ++i)
         {
            if (items_[i].equals(entry))
            {
               return i;
            }
         }
         return -1;
      }

      public Class getColumnClass (int columnIndex)
      {
         return DirectoryEntry.class;
      }

      public String getColumnName (int column)
      {
         return "Resources";
      }

      public void setFilter (IResourceFilter filter)
      {
         this.filter = filter;
         rescanCurrent();
      }

      public boolean setCurrentFolder (CompoundName folderId)
      {
         currentFolder = folderId;

         // In folder-only mode the folder is stored but not listed, since the table is hidden.
         if (chooseDirectoryOnly)
         {
            return true;
         }
         // The old row count is kept so that only the changed range is reported to the table.
         int ourArgs = getRowCount();
         boolean isOK = prepareItems(folderId);

         // When listing fails, items_ stays as it was and no table event fires, but currentFolder
         // already holds the new folder.
         if (!isOK)
         {
            return false;
         }
         resourceTable.clearSelection();
         int absArgs = getRowCount();
         int diffArgs = absArgs - ourArgs;
         // diffMax is the number of rows present both before and after. Going from 5 to 8 rows
         // inserts rows 5 to 7 and updates rows 0 to 4; going from 8 to 5 deletes rows 5 to 7 and
         // updates rows 0 to 4.
         int diffMax = diffArgs >= 0 ? ourArgs : absArgs;

         if (diffArgs > 0)
         {
            fireTableRowsInserted(ourArgs, ourArgs + diffArgs - 1);
         }
         else if (diffArgs < 0)
         {
            fireTableRowsDeleted(absArgs, absArgs - diffArgs - 1);
         }

         // With no rows in common, the range is 0 to -1 and no row is reported as updated.
         fireTableRowsUpdated(0, diffMax - 1);

         return true;
      }

      public void setApplyFilterToFolders (boolean applyFilterToFolders)
      {
         // A rescan happens only when the flag really changes.
         if (this.applyFilterToFolders != applyFilterToFolders)
         {
            this.applyFilterToFolders = applyFilterToFolders;
            rescanCurrent();
         }
      }

      public void rescanCurrent ()
      {
         setCurrentFolder(currentFolder);
      }

      public CompoundName getCurrentFolder ()
      {
         return currentFolder;
      }

      public boolean isApplyFilterToFolders ()
      {
         return applyFilterToFolders;
      }

      protected boolean prepareItems (CompoundName idPath)
      {
         try
         {
            // Only an existing folder is listed; a missing path or a file gives an empty listing.
            CompoundName[] folder =
               directory.containsResource(idPath) && directory.isFolder(idPath) ?
               directory.listResourceNames(idPath) :
               null;
            int size = folder != null ? folder.length : 0;
            // The scratch array is sized for every name, then only the names the filter accepts
            // are kept. While the filter is null nothing is kept, which is why the table stays
            // empty until a filter is set.
            DirectoryEntry[] entries = size > 0 ? new DirectoryEntry[size] : null;

            int tempSize = 0;
            for (int i = 0; i < size; ++i)
            {
               DirectoryEntry entry = new DirectoryEntry(folder[i]);
               if (filter != null && filter.accept(entry.getName()))
               {
                  entries[tempSize] = entry;
                  tempSize++;
               }
            }

            // A folder with resources but none accepted gives a zero-length array; a folder with
            // no resources gives null.
            if (entries != null)
            {
               items_ = new DirectoryEntry[tempSize];
               System.arraycopy(entries, 0, items_, 0, tempSize);
            }
            else
            {
               items_ = null;
            }

            if (items_ != null)
            {
               // Sorted with DirectoryEntry.compareTo, ignoring letter case.
               Arrays.sort(items_);
            }
            return true;
         }
         catch (DirectoryException e)
         {
            // On a DirectoryException, items_ is left unchanged and false reaches
            // setCurrentFolder.
            return false;
         }
      }//prepareItems

      public boolean goParent ()
      {
         // Moves to the parent by dropping the last component of a clone; an empty name stays
         // where it is.
         int pathSize = currentFolder.size();
         if (pathSize > 0)
         {
            try
            {
               CompoundName path = (CompoundName) currentFolder.clone();
               path.remove(pathSize - 1);
               setCurrentFolder(path);
            }
            catch (InvalidNameException e)
            {
               return false;
            }
         }
         // Returns the Up button's enabled state, or false if removing the component fails.
         return upButton.isEnabled();
      }
   }

   /**
    * Рисует (Формат Swing) элементы выпадающего списка фильтров.
    */
   protected static class FiltersBoxRenderer extends DefaultListCellRenderer
   {
      private static final long serialVersionUID = 1L;

      public Component getListCellRendererComponent (JList list,
                                                     Object value,
                                                     int index, boolean isSelected,
                                                     boolean cellHasFocus)
      {
         super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
         // The combo shows the filter's description, or an empty string for a null entry.
         setText(value == null ? "" : ((IResourceFilter) value).getDescription());
         return this;
      }
   }

   protected class DirectoryTreeModel extends DefaultTreeModel
   {
      private static final long serialVersionUID = 1L;

      public DirectoryTreeModel (MutableTreeNode root, boolean asksAllowsChildren)
      {
         // Passing true for asksAllowsChildren makes DefaultTreeModel judge a leaf by
         // getAllowsChildren, which DefaultMutableTreeNode sets to true, so every folder shows an
         // expand handle before its children load.
         super(root, asksAllowsChildren);
      }

      public DirectoryTreeNode addShare (String disk, CompoundName path)
      {
         // Each share node is added under the root and filled at once with its first level of
         // folders.
         DirectoryTreeNode shareNode = new DirectoryTreeNode(disk);
         VDirectoryChooser.this.treeRoot.add(shareNode);
         updateNode(shareNode, path);
         return shareNode;
      }

      public void updateNode (DirectoryTreeNode node, CompoundName path)
      {
         // Children are loaded only once per node; later calls do nothing, even when the folder
         // has changed since.
         if (!node.isUpdated())
         {
            try
            {
               if (directory.containsResource(path))
               {
                  CompoundName[] names = directory.listFolderNames(path);
                  if (names != null)
                  {
                     Arrays.sort(names);
                     for (CompoundName name : names)
                     {
                        // Each child node holds only the last component of its folder name, in
                        // sorted order.
                        node.add(new DirectoryTreeNode(name.get(name.size() - 1)));
                     }
                  }
               }
               // A path that does not exist still marks the node as updated, leaving it with no
               // children.
               node.setUpdated(true);
            }
            catch (DirectoryException e)
            {
               // On a DirectoryException the node stays not updated, so the next expansion tries
               // again.
               e.printStackTrace();
            }
         }
      }

      public void removeAllShares ()
      {
         VDirectoryChooser.this.treeRoot.removeAllChildren();
      }
   }

   /**
    * Узел дерева для представления диска или папки.
    */
   static class DirectoryTreeNode extends DefaultMutableTreeNode
   {
      private static final long serialVersionUID = 1L;
      boolean updated_ = false;

      public DirectoryTreeNode (Object resourse)
      {
         super(resourse);
      }

      public void setUpdated (boolean updated)
      {
         updated_ = updated;
      }

      public boolean isUpdated ()
      {
         return updated_;
      }
   }//class DirectoryTreeNode

   protected boolean isFileNameAllowed (String fileName)
   {
      // Only the last name part is checked and shown in the message; returns false after telling
      // the user.
      fileName = UtilityFunctions.getFileName(fileName);
      if (!UtilityFunctions.isFileNameAllowed(fileName))
      {
         JOptionPane.showMessageDialog(VDirectoryChooser.this,
                                       "The file name \"" + fileName +
                                       "\" is not valid. Type file name and location in the correct format.",
                                       "Information", JOptionPane.INFORMATION_MESSAGE);
         return false;
      }
      return true;
   }

   /**
    * Реализует логику диалогового окна, выбора файла.
    */
   class FileApprovingHandler implements IApprovingHandler
   {
      public int approve (String absoluteName)
      {
         try
         {
            // Returns 1 for an invalid name, keeping the dialog open after the message.
            if (
               !isFileNameAllowed(absoluteName))
            {
               return 1;
            }

            CompoundName fileName = DirectorySystem.convertStringToCompoundName(absoluteName, "/");
            // When saving over an existing file with warnings on, the user's choice is returned as
            // is: Yes is 0 and approves, No is 1 and keeps the dialog open, Cancel is 2 and
            // cancels.
            if (getDialogType() == SAVE_DIALOG &&
                warnOnSaveExistingFile &&
                directory.containsResource(fileName) && !directory.isFolder(fileName))
            {
               return JOptionPane.showConfirmDialog(VDirectoryChooser.this,
                                                    "OK to replace the existing file \"" +
                                                    UtilityFunctions.getFileName(absoluteName) + "\"?", "Saving",
                                                    JOptionPane.YES_NO_CANCEL_OPTION);
            }

            // When opening, a path that does not exist keeps the dialog open.
            if (getDialogType() == OPEN_DIALOG &&
                !directory.containsResource(fileName) &&
                !directory.isFolder(fileName))
            {
               return 1;
            }
         }
         catch (DirectoryException e)
         {
         }
         // Approves when every check passes; a DirectoryException skips the remaining checks and
         // also ends here.
         return 0;
      }
   }

   /**
    * Реализует логику диалогового окна, выбора папки.
    */
   class DirectoryApprovingHandler implements IApprovingHandler
   {
      public int approve (String absoluteName)
      {
         // An empty or null path keeps the dialog open, and so does a path whose last part is not
         // an allowed name.
         if (absoluteName == null || absoluteName.length() <= 0 || !isFileNameAllowed(absoluteName))
         {
            return 1;
         }
         return 0;
      }
   }

   public interface IApprovingHandler
   {
      /**
       * Returns 0 to approve, 1 to keep the dialog open or 2 to cancel, as read by
       * VDirectoryChooser.approve.
       */
      public int approve (String fileName);
   }

   private IResourceFilter acceptAllResourceFilter = new IResourceFilter()
   {
      // Accepts every path, so every resource in a folder is listed.
      public boolean accept (CompoundName path)
      {
         return true;
      }

      public String getDescription ()
      {
         return "All resources (*.*)";
      }
   };

   public IResourceFilter getAcceptAllResourceFilter ()
   {
      return acceptAllResourceFilter;
   }

   private CompoundName resolveCompoundName (String share, String path)
   {
      // An unknown share, or one without a compound name, adds nothing in front of the path.
      CompoundName shareCompoundName = sharesInfo.getShareCompoundName(share);
      String shareName = shareCompoundName != null ? shareCompoundName.toString() : "";
      String pathStartBoundary = shareName.length() > 0 ? "/" : "";
      // Joins the share root and the relative path with "/", omitting the slash when either part
      // is empty: share root data with path docs/img gives "data/docs/img", and an empty path
      // gives "data".
      shareName = shareName + (path.length() > 0 ? pathStartBoundary + path : "");
      return  DirectorySystem.convertStringToCompoundName(shareName, "/");
   }

   protected ResourceTableModel createResourceTableModel ()
   {
      return new ResourceTableModel();
   }

   protected DirectoryTreeNode createTreeRoot ()
   {
      // The root always reports itself as a non-leaf, so it can hold share nodes even while it has
      // none.
      return new DirectoryTreeNode("")
      {
         private static final long serialVersionUID = 1L;

          public boolean isLeaf ()
         {
            return false;
         }
      };
   }

   protected VTree createDirectoryTree ()
   {
      return new VTree()
      {
         private static final long serialVersionUID = 1L;

         // Overridden to do nothing, so a selection cannot be removed one path at a time.
         public void removeSelectionPath (TreePath path)
         {
         }

         // A path is editable only below the share level (more than two components) and only when
         // its share is listed for the current dialog type. For example, root, Home is not
         // editable, while root, Home, docs is.
         public boolean isPathEditable (TreePath path)
         {
            //share level
            return path.getPathCount() > SHARE_NUMBER_IN_TREE_PATH + 1 &&
                   UtilityFunctions.indexOfInArray(path.getPath()[SHARE_NUMBER_IN_TREE_PATH].toString(),
                                                   sharesInfo.getAllShareIdentifiers(getDialogType() == SAVE_DIALOG)) > -1;
         }
      };
   }

   protected DirectoryTreeModel createTreeModel (DirectoryTreeNode treeRoot)
   {
      return new DirectoryTreeModel(treeRoot, true);
   }

   static String treePathToUsualPath (TreePath path)
   {
      String res = "";
      int size = path.getPathCount();
      // Joins the folder components after the share with "/": root, Home, docs, img gives
      // "docs/img", and a share node alone gives an empty string.
      for (int i = SHARE_NUMBER_IN_TREE_PATH + 1; i < size; ++i)
      {
         res += (((MutableTreeNode) path.getPathComponent(i)).toString());
         if (i < size - 1)
         {
            res += ("/");
         }
      }
      return res;
   }

   protected String generateDefaultChooserHistoryId ()
   {
      if (resourceFilters != null)
      {
         // The id is the sum of the description hash codes, so the same filters in any order give
         // the same id; the int sum wraps on overflow.
         int id = 0;
         for (int i = 0; i < resourceFilters.size(); ++i)
         {
            id += ((IResourceFilter) resourceFilters.get(i)).getDescription().hashCode();
         }

         return String.valueOf(id);
      }
      // Without any filter, the class name serves as the history id.
      return getClass().getName();
   }

   public void storeToHistory ()
   {
      storeToHistory(generateDefaultChooserHistoryId());
   }

   public void storeToHistory (String name)
   {
      String tableHistoryName = name + TABLE_SETTINGS;
      // Table settings are always stored, while tree settings are stored only when tree
      // persistence is allowed.
      resourceTable.storeSettings(tableHistoryName);

      String treeHistoryName = name + TREE_SETTINGS;
      // Tree persistence is off by default (DEFAULT_TREE_PERSISTENCE_ALLOWED).
      if (isTreePersistenceAllowed())
      {
         directoryTree.storeToHistory(treeHistoryName);
      }
   }

   public void restoreFromHistory ()
   {
      restoreFromHistory(generateDefaultChooserHistoryId());
   }

   public void restoreFromHistory (String name)
   {
      String tableHistoryName = name + TABLE_SETTINGS;
      // Keys are built as in storeToHistory, so the same name restores what was stored under it.
      resourceTable.restoreSettings(tableHistoryName);

      String treeHistoryName = name + TREE_SETTINGS;
      if (isTreePersistenceAllowed())
      {
         directoryTree.restoreFromHistory(treeHistoryName);
      }
   }

   public void clearSelection ()
   {
      // Clears only the table selection; the tree selection and the file box are left as they are.
      resourceTable.clearSelection();
   }

   public void setAllowTreePersistence (boolean allowTreePersistence)
   {
      this.allowTreePersistence = allowTreePersistence;
   }

   public boolean isTreePersistenceAllowed ()
   {
      return allowTreePersistence;
   }
}//class VDirectoryChooser
