/*
 * Builds a Swing panel that shows a registry as a tree of keys beside a two-column key/value
 * table, and lets the user add, edit, delete and search keys and entries. The inner
 * RegistryTreeAndTableModel adapts an IVRegistryModel for VTreeAndTablePanel: tree nodes come from
 * sub-registries, and table rows come from the leaf key/value pairs of the node on the table's
 * path. Mouse clicks, keys and popup-menu items all lead to the same public action methods. Each
 * of these reads the current tree or table selection, shows a modal dialog where needed, and
 * writes through the registry model. Registry change callbacks come back through the adapter as
 * tree or table structure events. The action methods call the registry model directly, so they
 * rely on setModel having been called first.
 */
package com.zalrizo.view.cfgedit;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.IVRegistryModel;
import com.zalrizo.view.IVRegistryModelListener;
import com.zalrizo.view.IVTreeAndTableModel;
import com.zalrizo.view.IVTreeAndTableModelListener;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VTreeAndTablePanel;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.cfgedit.editpane.CFGVObjectPropertiesDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class CFGVMainViewPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Each dialog is created on first use and reused afterwards, so a dialog object lives as long
     * as the panel.
     */
    private CFGVSearchDialog searchDialog=null;

  private CFGVObjectPropertiesDialog keyPropertiesDialog=null;
  private CFGVObjectPropertiesDialog addKeyDialog=null;

  private CFGVEntryPropertiesDialog entryPropertiesDialog=null;
  private CFGVEntryPropertiesDialog addEntryDialog=null;

  /**
   * This adapter is handed to m_MainPanel. It is replaced, not rebound, whenever a different
   * registry model is set.
   */
  private RegistryTreeAndTableModel tableModel=null;
  private IVRegistryModel registryModel=null;

  BorderLayout m_MainLayout = new BorderLayout();
  VTreeAndTablePanel m_MainPanel;
  /**
   * The popup is shared by the tree and the table. showPopupMenu enables its items for the current
   * selection before each showing.
   */
  JPopupMenu m_PopupMenu;
  JMenu m_NewMenu;
  JMenuItem m_NewKeyMenuItem;
  JMenuItem m_NewEntryMenuItem;
  JMenuItem m_DeleteKeyMenuItem;
  JMenuItem m_KeyPropertiesMenuItem;
  JMenuItem m_EntryPropertiesMenuItem;
  JMenuItem m_DeleteEntryMenuItem;
  /**
   * Builds the components and installs an adapter with no registry model yet, so the tree root
   * shows the placeholder text. It then wires input: a meta-down click (the right button in AWT)
   * on the tree or table opens the popup, a double click or Enter on the table edits the selected
   * entry, Delete removes the selected entries and Insert adds one. Any exception during setup is
   * logged rather than thrown.
   */
  public CFGVMainViewPanel() {
    try {
      jbInit();
      tableModel=new RegistryTreeAndTableModel();
      m_MainPanel.setModel(tableModel);
      m_MainPanel.addTreeMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          if(e.isMetaDown()) {
            showPopupMenu(e);
          }
        }
      });
      m_MainPanel.addTableMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if(e.isMetaDown()) {
          showPopupMenu(e);
        }
        else {
          // A single plain click does nothing here; only a double click opens the entry editor.
          if(2==e.getClickCount()) {
            editCurrentEntry();
          }
        }
      }
    });
      m_MainPanel.addTableKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
          switch(e.getKeyCode()) {
            case KeyEvent.VK_ENTER:
              editCurrentEntry();
              break;
            case KeyEvent.VK_0: test();break;
            case KeyEvent.VK_DELETE:
              deleteCurrentValue();
              break;
            case KeyEvent.VK_INSERT:
              addEntry();
              break;
          }
        }
      });
    }
    catch(Exception e) {
      GlobalSystem.getLogFacility().error().write(e);
    }
  }
  /**
   * Creates each component through Beans.instantiate with this class's loader. That call loads a
   * serialized bean named after the class if one exists; otherwise it uses the no-argument
   * constructor. The method then labels the menu items, binds each to its handler and builds the
   * popup in three groups: the New submenu, the delete items and the properties items.
   */
  void jbInit() throws Exception {
    m_MainPanel = (VTreeAndTablePanel)java.beans.Beans.instantiate(getClass().getClassLoader(), com.zalrizo.view.VTreeAndTablePanel.class.getName());
    m_PopupMenu = (JPopupMenu)java.beans.Beans.instantiate(getClass().getClassLoader(), javax.swing.JPopupMenu.class.getName());
    m_NewMenu = (JMenu)java.beans.Beans.instantiate(getClass().getClassLoader(), javax.swing.JMenu.class.getName());
    m_NewKeyMenuItem = (JMenuItem)java.beans.Beans.instantiate(getClass().getClassLoader(), javax.swing.JMenuItem.class.getName());
    m_NewEntryMenuItem = (JMenuItem)java.beans.Beans.instantiate(getClass().getClassLoader(), javax.swing.JMenuItem.class.getName());
    m_DeleteKeyMenuItem = (JMenuItem)java.beans.Beans.instantiate(getClass().getClassLoader(), javax.swing.JMenuItem.class.getName());
    m_KeyPropertiesMenuItem = (JMenuItem)java.beans.Beans.instantiate(getClass().getClassLoader(), javax.swing.JMenuItem.class.getName());
    m_EntryPropertiesMenuItem = (JMenuItem)java.beans.Beans.instantiate(getClass().getClassLoader(), javax.swing.JMenuItem.class.getName());
    m_DeleteEntryMenuItem = (JMenuItem)java.beans.Beans.instantiate(getClass().getClassLoader(), javax.swing.JMenuItem.class.getName());
    this.setLayout(m_MainLayout);
    m_EntryPropertiesMenuItem.setText("Entry Properties");
    m_EntryPropertiesMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_EntryPropertiesMenuItem_actionPerformed(e);
      }
    });
    m_PopupMenu.setLabel("jPopupMenu1");
    m_NewMenu.setText("New");
    m_NewKeyMenuItem.setText("Key");
    m_NewKeyMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_NewKeyMenuItem_actionPerformed(e);
      }
    });
    // The String Value item leads to addEntry, which prompts for a key and a value, not to
    // addStringValue.
    m_NewEntryMenuItem.setText("String Value");
    m_NewEntryMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_NewEntryMenuItem_actionPerformed(e);
      }
    });
    m_DeleteEntryMenuItem.setText("Delete Entry");
    m_DeleteEntryMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_DeleteEntryMenuItem_actionPerformed(e);
      }
    });
    m_DeleteKeyMenuItem.setText("Delete Key");
    m_DeleteKeyMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_DeleteKeyMenuItem_actionPerformed(e);
      }
    });
    m_KeyPropertiesMenuItem.setText("Key Properties");
    m_KeyPropertiesMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_KeyPropertiesMenuItem_actionPerformed(e);
      }
    });
    add(m_MainPanel, BorderLayout.CENTER);
    m_PopupMenu.add(m_NewMenu);
    m_PopupMenu.addSeparator();
    m_PopupMenu.add(m_DeleteKeyMenuItem);
    m_PopupMenu.add(m_DeleteEntryMenuItem);
    m_PopupMenu.addSeparator();
    m_PopupMenu.add(m_KeyPropertiesMenuItem);
    m_PopupMenu.add(m_EntryPropertiesMenuItem);
    m_NewMenu.add(m_NewKeyMenuItem);
    m_NewMenu.add(m_NewEntryMenuItem);
  }


  /**
   * Null is rejected with IllegalArgumentException, and setting the same model again does nothing.
   * A different model gets a fresh adapter, which registers itself with that model, and the panel
   * is pointed at it so the tree and table reload.
   */
  public void setModel(IVRegistryModel model) throws IllegalArgumentException {
    if(null==model) throw new IllegalArgumentException();
    if(registryModel!=model) {
      registryModel=model;
      tableModel=new RegistryTreeAndTableModel();
      tableModel.setModel(registryModel);
      m_MainPanel.setModel(tableModel);
    }
  }
  public IVRegistryModel getModel() {
    return registryModel;
  }

  /**
   * Does nothing unless a tree node is selected. The dialog is preset to "New Key". On OK, the
   * model creates the child under the selected path and returns its node, which then becomes the
   * tree selection.
   */
  public void addSubRegistry() {
    TreePath path=m_MainPanel.getTreeSelectionPath();
    if(null!=path) {
      if(null==addKeyDialog) {
        addKeyDialog=new CFGVObjectPropertiesDialog(
            VUtilityFunctions.getParentFrame(this),"Add Key",true
        );
        addKeyDialog.setBorderLabel("Key Properties");
      }
      addKeyDialog.setObject("New Key");
      addKeyDialog.centering();
      if(VDialog.OK==addKeyDialog.showModal()) {
        Object key=registryModel.addSubRegistry(path,addKeyDialog.getObject());
        // A path of n nodes becomes n+1 by copying the n nodes and putting the returned node last;
        // for example, [root, A] becomes [root, A, newKey].
        Object[] newPathObjs=new Object[path.getPathCount()+1];
        System.arraycopy(path.getPath(),0,newPathObjs,0,path.getPathCount());
        newPathObjs[newPathObjs.length-1]=key;
        m_MainPanel.setSelectionPath(new TreePath(newPathObjs));
      }
    }
  }

  /**
   * Adds an entry with a fixed placeholder key and value under the selected key without prompting,
   * then reloads the table. With no selection nothing changes.
   */
  public void addStringValue() {
    TreePath path=m_MainPanel.getTreeSelectionPath();
    if(null!=path) {
      registryModel.addValue(path,"new key 1","new value 1");
      m_MainPanel.updateCurrentTable();
    }
  }

  /**
   * Removes the selected key through the model without asking. The panel itself does no refresh
   * here; any update comes through the adapter's registry callbacks.
   */
  public void deleteCurrentKey() {
    TreePath path=m_MainPanel.getTreeSelectionPath();
    if(null!=path) {
      registryModel.removeSubRegistry(path);
    }
  }

  /**
   * Uses the table's path rather than the tree selection, and passes all selected rows in one
   * call. It acts only when rows are selected, a path exists and that node has at least one leaf
   * entry.
   */
  public void deleteCurrentValue() {
    int[] selectedIndices = m_MainPanel.getTableSelectionRows();
    TreePath path=m_MainPanel.getTablePath();

    if(null!=selectedIndices && 0<selectedIndices.length
        && null!=path
        && 0<registryModel.getLeafCount(path.getLastPathComponent())) {

      registryModel.removeValue(path,selectedIndices);
    }
  }

  /**
   * True only when a tree node other than the root is selected, the same rule editCurrentKey and
   * showPopupMenu apply. The root test compares by identity, so it depends on the model returning
   * the same root object each time.
   */
  public boolean keyCanBeEdited() {
    boolean result=false;
    TreePath path=m_MainPanel.getTreeSelectionPath();
    if(null!=path &&
        path.getLastPathComponent()!=tableModel.getRoot()) {
      result=true;
    }
    return result;
  }
  /**
   * True when at least one table row is selected; a null array and an empty array both count as no
   * selection.
   */
  public boolean entryCanBeEdited() {
    int[] selectedIndices=m_MainPanel.getTableSelectionRows();
    return null!=selectedIndices && 0!=selectedIndices.length;
  }

  /**
   * These six methods only forward to m_MainPanel, so the listeners are registered on the inner
   * panel, not on this one.
   */
  public void addTreeSelectionListener(TreeSelectionListener l) {
    m_MainPanel.addTreeSelectionListener(l);
  }

  public void removeTreeSelectionListener(TreeSelectionListener l) {
    m_MainPanel.removeTreeSelectionListener(l);
  }


  public void addTableSelectionListener(ListSelectionListener l) {
    m_MainPanel.addTableSelectionListener(l);
  }

  public void removeTableSelectionListener(ListSelectionListener l) {
    m_MainPanel.removeTableSelectionListener(l);
  }

  public void addTableKeyListener(KeyAdapter l) {
    m_MainPanel.addTableKeyListener(l);
  }

  public void removeTableKeyListener(KeyAdapter l) {
    m_MainPanel.removeTableKeyListener(l);
  }

  /**
   * Edits only the first selected row, even when several rows are selected. The key and value are
   * read through the adapter from the table's current path and shown in the shared dialog. On OK,
   * each is written back only if it changed under equals, and each write fires its own
   * table-structure event, so changing both fires two events.
   */
  public void editCurrentEntry() {
    int selectedRow=0;
    int[] selectedIndices=m_MainPanel.getTableSelectionRows();
    if(null!=selectedIndices && 0!=selectedIndices.length) {
      selectedRow=selectedIndices[0];
      Object key=tableModel.getKeyAtRow(m_MainPanel.getTablePath(),selectedRow);
      Object value=tableModel.getValueAtRow(m_MainPanel.getTablePath(),selectedRow);
      if(null==entryPropertiesDialog) {
        entryPropertiesDialog=new CFGVEntryPropertiesDialog(
          VUtilityFunctions.getParentFrame(this),"Entry Properties",true);
      }
      entryPropertiesDialog.setKey(key);
      entryPropertiesDialog.setValue(value);
      // resizing mode: the side holding a Vector gets the spare height, else an even split
      if(value instanceof Vector && !(key instanceof Vector)) {
        entryPropertiesDialog.setSubPanelResizingMode(CFGVEntryPropertiesPanel.MODE_RESIZE_VALUE);
      }
      else if(key instanceof Vector && !(value instanceof Vector)) {
        entryPropertiesDialog.setSubPanelResizingMode(CFGVEntryPropertiesPanel.MODE_RESIZE_KEY);
      }
      else {
        entryPropertiesDialog.setSubPanelResizingMode(CFGVEntryPropertiesPanel.MODE_RESIZE_ALL);
      }
      entryPropertiesDialog.centering();
      if(VDialog.OK==entryPropertiesDialog.showModal()) {
        Object newKey=entryPropertiesDialog.getKey();
        Object newValue=entryPropertiesDialog.getValue();
        // Comparing with equals rather than identity skips the write when the dialog returns an
        // equal but distinct object.
        if(!newKey.equals(key)) {
          tableModel.setKeyAtRow(m_MainPanel.getTablePath(),selectedRow,newKey);
        }
        if(!newValue.equals(value)) {
          tableModel.setValueAtRow(m_MainPanel.getTablePath(),selectedRow,newValue);
        }
      }
    }
  }

  /**
   * The root cannot be edited. For any other selected key, its sub-registry object is shown in the
   * shared key dialog, and on OK the new object is stored only if it is not equal to the old one.
   */
  public void editCurrentKey() {
    TreePath path=m_MainPanel.getTreeSelectionPath();
    if(null!=path && path.getLastPathComponent()!= tableModel.getRoot()) {
      Object subRegistry=tableModel.getSubRegistryObject(path);
      if(null==keyPropertiesDialog) {
        keyPropertiesDialog=new CFGVObjectPropertiesDialog(
            VUtilityFunctions.getParentFrame(this),
            "Key Properties",true
        );
        keyPropertiesDialog.setBorderLabel("Key Properties");
      }
      keyPropertiesDialog.setObject(subRegistry);
      keyPropertiesDialog.centering();
      if(VDialog.OK==keyPropertiesDialog.showModal()) {
        // Paints the panel at once with its current graphics, before the model write and the later
        // repaint request.
        update(getGraphics());
        Object object=keyPropertiesDialog.getObject();
        if(!object.equals(subRegistry)) {
          tableModel.setSubRegistryObject(path,object);
        }
        m_MainPanel.repaint();
      }
    }
  }

  /**
   * Prompts for a string and asks the registry model for a path to a matching entry, then selects
   * that key in the tree. If m_MainPanel finds the item in the table, that row is selected too; -1
   * means it was not found. With no path, the selection is left as it was.
   */
  public void search() {
    if(null==searchDialog) {
      searchDialog=new CFGVSearchDialog(
          VUtilityFunctions.getParentFrame(this),"Find Item",true);
    }
    searchDialog.centering();
    if(VDialog.OK==searchDialog.showModal()) {
      String toFind=searchDialog.getSearchString();
      TreePath path=registryModel.getPathToEntry(toFind);
      if(null!=path) {
        m_MainPanel.setSelectionPath(path);
        int index=m_MainPanel.getIndexOfItem(toFind);
        if(-1!=index) {
          m_MainPanel.setSelectionIndex(index);
        }
      }
    }
  }

  void test() {
    addEntry();
  }

  /**
   * Presets the dialog with "key" and "value" on every call. The tree selection is checked only
   * after OK, so with no key selected the dialog input is discarded.
   */
  public void addEntry() {
    if(null==addEntryDialog) {
      addEntryDialog=new CFGVEntryPropertiesDialog(
        VUtilityFunctions.getParentFrame(this),"Add Entry",true);
    }
    addEntryDialog.setKey("key");
    addEntryDialog.setValue("value");
    addEntryDialog.centering();
    if(VDialog.OK==addEntryDialog.showModal()) {
      TreePath treePath = m_MainPanel.getTreeSelectionPath();
      if(null!=treePath) {
        registryModel.addValue(treePath,
            addEntryDialog.getKey(),
            addEntryDialog.getValue());
        m_MainPanel.updateCurrentTable();
      }
    }
  }

  /**
   * Adapts IVRegistryModel to the IVTreeAndTableModel that VTreeAndTablePanel reads. Tree calls
   * map to sub-registry calls, and a path's table has one row per leaf of its last node, with
   * column 0 the key and column 1 the value. The adapter also listens to the registry model and
   * passes its changes on as tree or table structure events to its own listeners.
   */
  static class RegistryTreeAndTableModel implements IVRegistryModelListener,IVTreeAndTableModel {
    private final String nullListenerMessage="Null aren't allowed as listener of this mofdel.";

    private final int columnCount=2;
    private final int keyColumn=0;
    private final int valueColumn=1;
    private final String keyColumnName="Key";
    private final String valueColumnName="Value";
    private final String emptyRegistryText="Empty Registry ...";

    /**
     * Created on the first add and set back to null when the last listener is removed; the fire
     * methods treat null as having no listeners.
     */
    private Vector listeners=null;

    private IVRegistryModel registryModel=null;

    public RegistryTreeAndTableModel() {
    }

    /**
     * Moves this adapter's listener registration from the old model to the new one; the same model
     * is ignored.
     */
    public void setModel(IVRegistryModel model) {
      if(registryModel!=model) {
        if(null!=registryModel) {
          registryModel.removeRegistryModelListener(this);
        }
        registryModel=model;
        registryModel.addRegistryModelListener(this);
      }
    }

    public Object getKeyAtRow(TreePath path,int row) {
      return getValueAt(path,row,keyColumn);
    }
    public Object getValueAtRow(TreePath path,int row) {
      return getValueAt(path,row,valueColumn);
    }

    /**
     * Both row setters write straight to the registry model and then fire a table-structure event
     * themselves so the panel reloads its rows.
     */
    public void setKeyAtRow(TreePath path,int row,Object newValue) {
      setValueAt(path,newValue,row,keyColumn);
      fireTableStructureChanged();
    }
    public void setValueAtRow(TreePath path,int row,Object newValue) {
      setValueAt(path,newValue,row,valueColumn);
      fireTableStructureChanged();
    }

    public Object getSubRegistryObject(TreePath path) {
      return registryModel.getSubRegistryObject(path);
    }
    public void setSubRegistryObject(TreePath path,Object newObject) {
      registryModel.setSubRegistryObject(path,newObject);
    }

    /**
     * Notifies listeners in the order they were registered, by index over the Vector.
     */
    private void fireTreeStructureChanged() {
      if(null!=listeners) {
        for(int i=0;i<listeners.size();i++) {
          ((IVTreeAndTableModelListener)listeners.elementAt(i)).treeStructureChanged();
        }
      }
    }
    private void fireTableStructureChanged() {
      if(null!=listeners) {
        for(int i=0;i<listeners.size();i++) {
          ((IVTreeAndTableModelListener)listeners.elementAt(i)).tableStructureChanged();
        }
      }
    }

    /**
     * Rows are the leaves of the path's last node. A null path, meaning nothing is selected, gives
     * 0 rows.
     */
    public int getRowCount(TreePath path) {
      int result=0;
      if(null!=path) {
        result=registryModel.getLeafCount(path.getLastPathComponent());
      }
      return result;
    }

    public int getColumnCount(TreePath path) {
      return columnCount;
    }

    /**
     * Column 0 is "Key" and column 1 is "Value". Any other index gets a generated name, for
     * example 3 becomes "Column3", although getColumnCount always reports 2.
     */
    public String getColumnName(TreePath path,int column) {
      String result=null;

      switch(column) {
        case keyColumn: result=keyColumnName;break;
        case valueColumn: result=valueColumnName;break;
        default: result="Column"+column;
      }
      return result;
    }

    /**
     * No cell is edited in place; changes go through the dialogs in editCurrentEntry and addEntry.
     */
    public boolean isCellEditable(TreePath path,int row,int column) {
      return false;
    }

    /**
     * Columns other than the key and value columns return null. Unlike getRowCount, this method
     * needs a non-null path.
     */
    public Object getValueAt(TreePath path,int row,int column) {
      Object result=null;
      switch(column) {
        case keyColumn:
          result=registryModel.getKey(path.getLastPathComponent(),row);
          break;
        case valueColumn:
          result=registryModel.getValue(path.getLastPathComponent(),row);
          break;
      }

      return result;
    }

    public void setValueAt(TreePath path,Object aValue,int row,int column) {
      switch(column) {
        case keyColumn: registryModel.setKey(path.getLastPathComponent(),row,aValue);break;
        case valueColumn: registryModel.setValue(path.getLastPathComponent(),row,aValue);break;
      }
    }

    /**
     * Without a registry model, the root is the placeholder text shown before setModel. Otherwise
     * it is the model's root, which this file compares by identity.
     */
    public Object getRoot() {
      Object result=null;

      if(null!=registryModel) {
        result=registryModel.getRoot();
      }
      else {
        result=emptyRegistryText;
      }
      return result;
    }

    public Object getChild(Object parent,int index) {
      return registryModel.getSubRegistry(parent,index);
    }

    /**
     * Returns 0 without a model, so the placeholder root shows no children.
     */
    public int getChildCount(Object parent) {
      int result=0;

      if(null!=registryModel) {
        result=registryModel.getSubRegistryCount(parent);
      }
      return result;
    }

    /**
     * Every node is reported as a non-leaf, so each key looks expandable even without sub-keys;
     * leaf entries appear only in the table.
     */
    public boolean isLeaf(Object node) {
      return false;
    }

    public int getIndexOfChild(Object parent,Object child) {
      return registryModel.getIndexOfSubRegistry(parent,child);
    }


    /**
     * Null is rejected. Duplicates are kept, and a listener added twice is notified twice per
     * event.
     */
    public void addTreeAndTableModelListener(IVTreeAndTableModelListener listener) {
      if(null==listener) {
        throw new IllegalArgumentException(nullListenerMessage);
      }
      if(null==listeners) {
        listeners=new Vector(1,1);
      }
      listeners.addElement(listener);
    }

    /**
     * Removes one occurrence of the listener; removing a listener that was never added changes
     * nothing.
     */
    public void removeTreeAndTableModelListener(IVTreeAndTableModelListener listener) {
      if(null==listener) {
        throw new IllegalArgumentException(nullListenerMessage);
      }
      if(null!=listeners) {
        listeners.removeElement(listener);
        if(0==listeners.size()) {
          listeners=null;
        }
      }
    }

    /**
     * Passes the tree's edit of a node to the registry model.
     */
    public void valueForPathChanged(TreePath path,Object newValue) {
      registryModel.valueForPathChanged(path,newValue);
      if(registryModel.contains(path,newValue)) {
      }
    }

    /**
     * Registry callbacks: a tree change reloads the tree, and a sub-registry change reloads the
     * table whichever path changed.
     */
    public void registryTreeChanged() {
      fireTreeStructureChanged();
    }
    public void subRegistryChanged(TreePath path) {
      fireTableStructureChanged();
    }
  }

  /**
   * The menu handlers only delegate, so the menu, mouse and keyboard share one method per action.
   */
  void m_KeyPropertiesMenuItem_actionPerformed(ActionEvent e) {
    editCurrentKey();
  }

  void m_EntryPropertiesMenuItem_actionPerformed(ActionEvent e) {
    editCurrentEntry();
  }

  void m_DeleteEntryMenuItem_actionPerformed(ActionEvent e) {
    deleteCurrentValue();
  }

  void m_DeleteKeyMenuItem_actionPerformed(ActionEvent e) {
    deleteCurrentKey();
  }

  void m_NewEntryMenuItem_actionPerformed(ActionEvent e) {
    addEntry();
  }

  void m_NewKeyMenuItem_actionPerformed(ActionEvent e) {
    addSubRegistry();
  }

  /**
   * Enables items from the current selections, not from where the click landed. With no tree
   * selection, the key items and both New items are disabled. The root allows New but not delete
   * or properties, and any other key allows all of them. The entry items depend only on whether
   * table rows are selected. The menu opens at the click point on the clicked component.
   */
  private void showPopupMenu(MouseEvent e) {
    TreePath path=m_MainPanel.getTreeSelectionPath();
    if(null==path) {
      m_DeleteKeyMenuItem.setEnabled(false);
      m_KeyPropertiesMenuItem.setEnabled(false);
      m_NewKeyMenuItem.setEnabled(false);
      m_NewEntryMenuItem.setEnabled(false);
    }
    else if(path.getLastPathComponent()==tableModel.getRoot()) {
      m_DeleteKeyMenuItem.setEnabled(false);
      m_KeyPropertiesMenuItem.setEnabled(false);
      m_NewKeyMenuItem.setEnabled(true);
      m_NewEntryMenuItem.setEnabled(true);
    }
    else {
      m_DeleteKeyMenuItem.setEnabled(true);
      m_KeyPropertiesMenuItem.setEnabled(true);
      m_NewKeyMenuItem.setEnabled(true);
      m_NewEntryMenuItem.setEnabled(true);
    }
    int[] selectedIndices=m_MainPanel.getTableSelectionRows();
    if(null==selectedIndices || 0==selectedIndices.length) {
      m_DeleteEntryMenuItem.setEnabled(false);
      m_EntryPropertiesMenuItem.setEnabled(false);
    }
    else {
      m_DeleteEntryMenuItem.setEnabled(true);
      m_EntryPropertiesMenuItem.setEnabled(true);
    }
    m_PopupMenu.show(e.getComponent(),e.getX(),e.getY());
  }
}
