/*
 * Models a labelled header group that spans several table columns, as a tree whose leaves are
 * TableColumn objects and whose inner nodes are nested groups. Adding a nested group records this
 * group as its parent and renumbers that subtree's levels, so a root group stays at level zero.
 * Callers use getColumnGroups to find the chain of groups above a column and getGroupColumns to
 * flatten the leaf columns. getSize measures a group by asking its renderer for the height and
 * summing column widths plus the margin set through setColumnMargin. When no renderer is given, a
 * centered renderer styled from the table header is used.
 */
package com.zalrizo.view;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class VColumnGroup {
  protected TableCellRenderer renderer;
  /**
   * Holds TableColumn and VColumnGroup children in insertion order; add admits no other types.
   */
  protected LinkedList subcolumns;
  protected String text;

  public VColumnGroup(String text) {
    this(null, text);
  }

  public VColumnGroup(TableCellRenderer renderer, String text) {
    if (renderer == null) {
      // The default renderer imitates a header cell: it copies the header's colours and font when
      // the table has a header, centers the text, shows a null value as empty text and uses the
      // look-and-feel's header cell border.
      this.renderer = new DefaultTableCellRenderer() {
        public Component getTableCellRendererComponent(JTable table,
          Object value, boolean isSelected, boolean hasFocus, int row,
          int column) {
          JTableHeader header = table.getTableHeader();
          if (header != null) {
            setForeground(header.getForeground());
            setBackground(header.getBackground());
            setFont(header.getFont());
          }
          
          setHorizontalAlignment(SwingConstants.CENTER);
          setText( (value == null) ? "" : value.toString());
          setBorder(UIManager.getBorder("TableHeader.cellBorder"));
          return this;
	}
     };
    } else{
      this.renderer = renderer;
    }
    this.text = text;
    subcolumns = new LinkedList();
  }

  /**
   * Any other type raises IllegalArgumentException. Duplicates are not checked, so adding the same
   * column twice stores it twice.
   */
  public void add(Object column) {
    if ((column instanceof javax.swing.table.TableColumn)) {
      this.subcolumns.add(column);
    }
    else if ((column instanceof VColumnGroup)) {
      ((VColumnGroup)column).setGroupLevel(this.groupLevel_ + 1);
      ((VColumnGroup)column).setParentGroup(this);
      this.subcolumns.add(column);
    }
    else {
      throw new IllegalArgumentException("Only instances of TableColumn or ColumnGroup are allowed."
      );
    }
  }

  /**
   * Returns the path of groups from this group down to the one that directly holds the column, or
   * null if the column is not under this group.
   */
  public LinkedList getColumnGroups(TableColumn column, LinkedList group)
  {
    group.add(this);
    if (listContainsColumn(subcolumns, column)){
      return group;
    }
    Iterator iter = this.subcolumns.iterator();
    while (iter.hasNext()) {
      Object subgroup = iter.next();
      if ((subgroup instanceof VColumnGroup)) {
        // Each branch gets a clone of the path, so groups from a branch that fails to match never
        // end up in the result.
        LinkedList groups = ((VColumnGroup)subgroup).getColumnGroups(column, (LinkedList)group.clone());
        if (groups != null)
          return groups;
      }
    }
    return null;
  }

  /**
   * Appends the leaf columns in depth-first order to the caller's list, skipping any already
   * present, and returns that same list.
   */
  public ArrayList getGroupColumns(ArrayList columns)
  {
    Iterator iter = this.subcolumns.iterator();
    while (iter.hasNext()) {
      Object subgroup = iter.next();
      if ((subgroup instanceof VColumnGroup))
      {
        ((VColumnGroup)subgroup).getGroupColumns(columns);
      }
      else if (((subgroup instanceof TableColumn)) && (!columns.contains(subgroup))) {
        columns.add(subgroup);
      }
    }
    return columns;
  }

  public TableCellRenderer getHeaderRenderer() {
    return this.renderer;
  }

  /**
   * A null renderer is ignored, so the current one stays in place.
   */
  public void setHeaderRenderer(TableCellRenderer renderer) {
    if (renderer != null)
      this.renderer = renderer;
  }

  public Object getHeaderValue() {
    return this.text;
  }

  /**
   * Height is the renderer's preferred height for the label. Width adds each direct column's width
   * plus the margin, and the full width of each nested group. For example, columns of width 50 and
   * 70 with a margin of 1 give a width of 122.
   */
  public Dimension getSize(JTable table) {
    Component comp = this.renderer.getTableCellRendererComponent(table, getHeaderValue(), false, false, -1, -1);

    int height = comp.getPreferredSize().height;
    int width = 0;
    Iterator iter = this.subcolumns.iterator();
    while (iter.hasNext()) {
      Object subcolumn = iter.next();
      if ((subcolumn instanceof TableColumn)) {
        TableColumn aColumn = (TableColumn)subcolumn;
        width += aColumn
          .getWidth();
        width += this.margin;
      }
      else {
        width += ((VColumnGroup)subcolumn).getSize(table).width;
      }
    }
    return new Dimension(width, height);
  }

  /**
   * Pushes the margin down to every nested group so that getSize uses the same spacing at every
   * level.
   */
  public void setColumnMargin(int margin) {
    this.margin = margin;
    Iterator iter = this.subcolumns.iterator();
    while (iter.hasNext()) {
      Object column = iter.next();
      if ((column instanceof VColumnGroup))
        ((VColumnGroup)column).setColumnMargin(margin);
    }
  }

  /**
   * Returns true for the group itself, for a direct child equal to the argument, or for a match
   * anywhere in the nested groups; null gives false.
   */
  public boolean contains(Object subcolumn)
  {
    if (subcolumn == null)
      return false;
    if (subcolumn.equals(this))
      return true;
    Iterator iter = this.subcolumns.iterator();
    while (iter.hasNext()) {
      Object currentSubcolumn = iter.next();
      if (currentSubcolumn.equals(subcolumn))
        return true;
      if ((currentSubcolumn instanceof VColumnGroup)) {
        boolean result = ((VColumnGroup)currentSubcolumn).contains(subcolumn);
        if (result) {
          return true;
        }
      }
    }
    return false;
  }
  
  public VColumnGroup getParentGroup(){
    return parentGroup_;
  }
  
  public int getGroupLevel(){
    return groupLevel_;
  }
  
  protected void setParentGroup(VColumnGroup group){
    parentGroup_ = group;
  }
  
  /**
   * Sets this group's level and gives each nested group one more than its parent. A group added to
   * a level-0 root becomes level 1, and its own subgroups become level 2.
   */
  protected void setGroupLevel(int level){
    groupLevel_ = level;
    Iterator iter = this.subcolumns.iterator();
    while (iter.hasNext()) {
      Object subcolumn = iter.next();
      if ((subcolumn instanceof VColumnGroup)) {
        ((VColumnGroup)subcolumn).setGroupLevel(level + 1);        
      }
    }
  }
  
  private boolean listContainsColumn(LinkedList list, TableColumn column) {
    Iterator iter = subcolumns.iterator();
    while (iter.hasNext()) {
      Object subcolumn = iter.next();
      if ((subcolumn instanceof TableColumn) &&
          subcolumn.equals(column)) {
        return true;
      }
    } 
    
    return false;
  }

  protected int margin = 0;
  /**
   * A null parent and level zero mark a root group until add places it under another group.
   */
  protected VColumnGroup parentGroup_ = null;
  protected int groupLevel_ = 0;
}
