package com.zalrizo.eltrader.view.engine.tree.message;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.view.engine.tree.message.node.IFieldNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.MessageNode;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.treetable.ITreeTableModel;

import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Generic Implementation of ITreeTableModel for ELTMessageNode.<BR>
 * This model supports one hierarchical column (that of ELTMessages)<BR>
 * and an arbitrary number of value columns which, by default, take<BR>
 * the header "Values"
 */

public class ELTVMessageTreeModel extends DefaultTreeModel implements ITreeTableModel {
  private static final long serialVersionUID = 1L;

  protected static final int MESSAGES_COLUMN_INDEX = 0;
  public static final int VALUES_COLUMN_INDEX   = 1;
  private static final ELTValue emptyValue = new ELTValue();
  private static final String[] columnNames = {"Messages", "Values"};
  private static Map protocolValues        = null;

  static {
    // Runs once, when the class loads. If ELTSystem is not initialized at that point,
    // protocolValues stays null and every message node shows emptyValue.
    if( ELTSystem.isInitialized() )
    {
      String[] versions = ELTSystem.protocol().getSupportedVersions();
      protocolValues    = new HashMap( versions.length );
      for (int i = 0; i < versions.length; i++)
      {
        String version = versions[i];
        // One shared ELTValue per supported version, looked up by the node's version string.
        protocolValues.put(version, new ELTValue(version, Value.typeAlphaNumeric));
      }
    }
  }
  protected boolean editable_;
  private String[] columnNames_;
  /**
   * Constructs a simple default instance of this class
   * @param root
   */
  public ELTVMessageTreeModel( TreeNode root ){
    this( root, (String[]) null, true);
  }

  /**
   * Constructs a simple default instance of this class
   * @param root
   */
  public ELTVMessageTreeModel( TreeNode root, String[] columnNames ){
    this(root, columnNames, true);
  }

  /**
   * Constructs an instance with the given column names and editability
   *
   * @param root
   */
  public ELTVMessageTreeModel( TreeNode root, String[] columnNames, boolean editable ){
    super(root);
    // A null array takes the default names; the given array is kept by this model alone.
    columnNames_ = ( columnNames != null )? columnNames: ELTVMessageTreeModel.columnNames;
    editable_ = editable;
  }

  /////////////////////////////////////////
  // ITreeTableModel inherited Methods
  /////////////////////////////////////////
  /**
   * Sets the value of a cell.
   *
   * @param value                        value to assign to cell
   * @param node                         Node for which value is to be set
   * @param column                       index of column which contains node
   * @throws java.lang.ClassCastException    if
   *      node is an IFieldNode and value is not an ELTValue.
   */
  public void setValueAt(Object value, Object node, int column) {
    // Nodes that are not field nodes are ignored, and the column index is not used.
    if( node instanceof IFieldNode )
    {
      ((IFieldNode) (node)).setValue( (ELTValue) value );
    }
  }

  /**
   * Returns number of columns.
   *
   * @return  int  number of columns
   */
  public int getColumnCount(){
    return columnNames_.length;
  }

  /**
   * Returns the name of the column at columnIndex.
   *
   * @param column    the index of column
   * @return  String  name of column
   */
  public String getColumnName(int column){
     return columnNames_[column];
  }

  /**
   * Returns the type (class) of column
   *
   * @return  Class  type (class) of column
   */
  public Class getColumnClass( int column ){
    return (column == MESSAGES_COLUMN_INDEX)?
         ITreeTableModel.class: ELTValue.class;
  }

  /**
   * Returns the value to be displayed for node at column.
   *
   * @param node - node in tree table
   * @param column  -column number of value being queried
   * @return  Object  value assigned to column
   */
  public Object getValueAt( Object node, int column ){
    Object result = null;
    if( column == MESSAGES_COLUMN_INDEX )
    {
       // The hierarchical column hands back the node itself.
       result = node;
    }
    else if( node instanceof IFieldNode )
    {
      // Any column other than MESSAGES_COLUMN_INDEX gives the same value for a node.
      result = ( (IFieldNode) (node)).getValue();
    }
    else if( node instanceof MessageNode )
    {
      ELTValue value = null;
      if( protocolValues != null )
      {
        String protocolVersion = ((MessageNode) (node)).getProtocolVersion();
        value = (ELTValue) protocolValues.get( protocolVersion );
      }
      // Message nodes with an unknown version, or with no version map, get emptyValue instead of
      // null. Other node types get null.
      result = (value!=null?value:emptyValue);
    }
    return result;
  }

  /**
   * Indicates whether the the value for node in cell at column is editable.
   *
   * @param node    Node whose value is to be queried
   * @param column  Column number of value to be queried
   * @return  boolean true if cell is editable
   */
  public boolean isCellEditable(Object node, int column){
    // Ignores both node and column, so either every cell is editable or none is.
    return editable_;
  }

  /**
   * Returns the column holding nodes.
   *
   * @return
   */
  public int getHierarchicalColumn() {
    // Gives -1 when there are no columns, so no column is treated as the tree column.
    return getColumnCount() > 0 ? MESSAGES_COLUMN_INDEX : -1;
  }
}
