/*
 * Paints and handles the mouse for a Swing table header whose columns can sit under stacked
 * groups, and lets the user resize a column or drag a column or a whole group. paint walks the
 * columns left to right, drawing each group band above a column and then the column's own header
 * in the space left below. The preferred height is the tallest column renderer plus the heights of
 * that column's groups. MouseHandler decides on press whether to resize or drag, and moves the
 * item while dragging, swapping it with a same-level neighbour once it passes half of that
 * neighbour's width. The drag state is shared through the header: the dragged column, dragged
 * group, dragged distance and resizing column, which paint reads back to offset what is being
 * moved.
 */
package com.zalrizo.view.plaf;

import com.zalrizo.view.VColumnGroup;
import com.zalrizo.view.VGroupableTableHeader;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * 可分组的表头，用户界面
 */
public class GroupableTableHeaderUI extends BasicTableHeaderUI {

    /**
     * Gives access to the header field inherited from BasicTableHeaderUI, which is set when the UI
     * is installed on a header.
     */
    public final JTableHeader getHeader() {
        return header;
    }

    @Override
    protected MouseInputListener createMouseInputListener() {
        // Swaps in the group-aware handler, so press, drag and release work on groups as well as
        // on single columns.
        return new MouseHandler();
    }

    @Override
    public void paint(Graphics g,JComponent c) {
        Rectangle clipBounds = g.getClipBounds();

        // Without a column model there is nothing to lay out, so nothing is painted.
        if(header.getColumnModel()==null) return;

        Dimension size = header.getSize();
        Rectangle cellRect = new Rectangle(0,0,size.width,size.height);
        // Holds each group's rectangle the first time one of its columns is reached. Later columns
        // of the same group reuse it, so the group keeps one position and its drag offset is added
        // only once.
        Map<VColumnGroup,Rectangle> groupSize = new HashMap<VColumnGroup,Rectangle>();

        header.getColumnModel().getColumnMargin();

        TableColumn draggedColumn = header.getDraggedColumn();
        VColumnGroup draggedGroup = ((VGroupableTableHeader) header).getDraggedGroup();
        int columnCount = 0;
        // Columns come in model order, and cellRect.x accumulates their widths, so it always holds
        // the current column's left edge.
        Enumeration columns = header.getColumnModel().getColumns();
        while (columns.hasMoreElements()) {
            TableColumn aColumn = (TableColumn) columns.nextElement();

            // Resets to the full header height, because the previous column's groups pushed the
            // cell down.
            cellRect.height = size.height;
            cellRect.y = 0;

            // Groups are stacked from the top, in the order the iterator returns them; each one
            // starts where the previous one ended.
            Iterator it = ((VGroupableTableHeader)header).getColumnGroups(aColumn);

            int index = this.getColumnIndex(aColumn);
            // Header rectangle of this column, used instead of cellRect only when the column is
            // moved by a drag.
            Rectangle r1 = header.getHeaderRect(index);

            if (it != null) {
                int height = 0;
                while (it.hasNext()) {
                    VColumnGroup cGroup = (VColumnGroup) it.next();
                    Rectangle groupSizeRec = groupSize.get(cGroup);
                    if (groupSizeRec == null) {
                        groupSizeRec = new Rectangle(cellRect);
                        Dimension d = cGroup.getSize(header.getTable());
                        groupSizeRec.width = d.width;
                        groupSizeRec.height = d.height;
                        // The dragged group and any group it contains are shifted by the dragged
                        // distance; for example, a group at x=100 with a distance of 30 is drawn
                        // at x=130.
                        if (draggedGroup != null && draggedGroup.contains(cGroup)) {
                            if (draggedGroup.equals(cGroup)) {
                                // paint blank header at the location where we're coming from
                                g.setColor(this.header.getParent().getBackground());
                                // Blanks from the group's top to the header's bottom with the
                                // parent's background, covering the group and the columns beneath
                                // it at their old spot.
                                g.fillRect(groupSizeRec.x, groupSizeRec.y, groupSizeRec.width, (size.height - height));
                            }
                            groupSizeRec.x += header.getDraggedDistance();
                        }
                        groupSize.put(cGroup, groupSizeRec);
                    }
                    paintGroupHeader(g, groupSizeRec, cGroup);
                    // After each band, the column cell starts below all groups so far. With a 60
                    // px header and two 20 px groups, the column is drawn at y=40 with a height of
                    // 20.
                    height += groupSizeRec.height;
                    cellRect.height = size.height - height;
                    cellRect.y = height;
                    r1.height = size.height - height;
                    r1.y = height;
                }
            }
            // Width is set only now, because each group rectangle copied cellRect and then took
            // the group's own width.
            cellRect.width = aColumn.getWidth();
            // Only the column cell is clipped; group bands above were drawn whatever the clip.
            if (cellRect.intersects(clipBounds)) {

                if ((draggedGroup != null && draggedGroup.contains(aColumn)) || (aColumn == draggedColumn)) {
                    r1.x += header.getDraggedDistance();
                    paintColumnHeader(g, r1, columnCount);
                } else {
                    paintColumnHeader(g, cellRect, columnCount);
                }
            }
            // Advances to the next column's left edge, whether or not this one was painted.
            cellRect.x += cellRect.width;
            columnCount++;
        }
    }

    /**
     * For each column, adds its header renderer's preferred height to the heights of all its
     * groups and keeps the largest sum. For example, a renderer at 18 px under groups of 20 and 20
     * gives 58.
     */
    private int computeHeaderHeight() {
        int maxHeight = 0;
        TableColumnModel columnModel = header.getColumnModel();
        for (int column = 0; column < columnModel.getColumnCount(); column++) {
            TableColumn aColumn = columnModel.getColumn(column);
            TableCellRenderer renderer = aColumn.getHeaderRenderer();
            if (renderer == null) {
                renderer = header.getDefaultRenderer();
            }
            Component comp = renderer.getTableCellRendererComponent(
                    header.getTable(), aColumn.getHeaderValue(), false, false,
                    -1, column);
            int cHeight = comp.getPreferredSize().height;


            Iterator it = ((VGroupableTableHeader)header).getColumnGroups(aColumn);

            if (it != null) {
                while (it.hasNext()) {
                    VColumnGroup cGroup = (VColumnGroup) it.next();
                    cHeight += cGroup.getSize(header.getTable()).height;
                }
            }

            maxHeight = Math.max(maxHeight, cHeight);
        }
        return maxHeight;
    }

    private Dimension createPreferredSize(long width) {
        TableColumnModel columnModel = header.getColumnModel();
        // Summing in a long and clamping keeps a very wide table from overflowing the int width.
        // For example, 3 columns with a margin of 1 add 3 to the width.
        width += columnModel.getColumnMargin() * columnModel.getColumnCount();
        if (width > Integer.MAX_VALUE) {
            width = Integer.MAX_VALUE;
        }
        return new Dimension((int)width, computeHeaderHeight());
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        long width = 0;
        for (Enumeration enumeration = header.getColumnModel().getColumns(); enumeration
                .hasMoreElements();) {
            TableColumn aColumn = (TableColumn) enumeration.nextElement();
            width += aColumn.getPreferredWidth();
        }
        return createPreferredSize(width);
    }

    /**
     * Uses the group's own renderer. Column -1 is passed because a group is not one column. The
     * component is added to the renderer pane before it is painted into the group's rectangle.
     */
    private void paintGroupHeader(Graphics g, Rectangle groupSizeRec, VColumnGroup cGroup) {
        TableCellRenderer renderer = cGroup.getHeaderRenderer();

        Component component = renderer.getTableCellRendererComponent(header.getTable(), cGroup.getHeaderValue(), false, false,
                -1,-1);

        rendererPane.add(component);
        rendererPane.paintComponent(g, component, header, groupSizeRec.x, groupSizeRec.y,groupSizeRec.width, groupSizeRec.height, true);
    }

    /**
     * columnIndex is the position in the column model; columns without a renderer fall back to the
     * header's default renderer.
     */
    private void paintColumnHeader(Graphics g, Rectangle cellRect, int columnIndex) {
        TableColumnModel cm = header.getColumnModel();
        TableColumn aColumn = cm.getColumn(columnIndex);
        TableCellRenderer renderer = aColumn.getHeaderRenderer();

        if (renderer == null) {
            renderer = header.getDefaultRenderer();
        }

        Component component = renderer.getTableCellRendererComponent(header.getTable(), aColumn.getHeaderValue(), false, false,
                -1, columnIndex);

        rendererPane.add(component);

        rendererPane.paintComponent(g, component, header, cellRect.x, cellRect.y,cellRect.width, cellRect.height, true);
    }

    /**
     * Finds the model position of a column by identity, returning -1 when the model does not hold
     * it.
     */
    private int getColumnIndex(TableColumn col) {
        TableColumnModel cm = header.getColumnModel();
        int columnCount = cm.getColumnCount();
        int column = -1;
        for(int c=0;c<columnCount;c++) {
            if(cm.getColumn(c)==col) {
                column = c;
                break;
            }
        }
        return column;
    }


    /**
     * Looks at the groups of the column under point.x from the top down, adding up band heights,
     * and returns the group whose band holds point.y. With bands of 20 and 20, y=25 gives the
     * second group. Returns null below the groups or outside any column.
     */
    protected VColumnGroup getGroupAtPoint(Point point) {
        TableColumnModel columnModel = header.getColumnModel();

        int groupHeight = 0;
        int column = columnModel.getColumnIndexAtX(point.x);
        if(column!=-1) {
            TableColumn aColumn = columnModel.getColumn(column);
            Iterator it = ((VGroupableTableHeader)header).getColumnGroups(aColumn);

            if(it!=null) {
                while(it.hasNext()) {
                    VColumnGroup cGroup = (VColumnGroup)it.next();
                    int groupCurrentHeight = cGroup.getSize(header.getTable()).height;
                    if(point.y>groupHeight && point.y<groupHeight+groupCurrentHeight) return cGroup;
                    groupHeight += cGroup.getSize(header.getTable()).height;
                }
            }
        }
        return null;
    }

    /**
     * Finds the next item to the right at the same level as o. That is either a column whose level
     * matches, or a group met over a column on the way. The scan starts at the column itself for a
     * column, or at the last column a group lists. It returns null when nothing matches or o is
     * neither kind.
     */
    private Object findRightNeighbor(Object o) {
        TableColumnModel columnModel = header.getColumnModel();

        Object column = null;
        int groupLevel=0;

        if(o instanceof TableColumn) {
            column = (TableColumn)o;
            groupLevel = ((VGroupableTableHeader)header).getColumnLevel((TableColumn)column);
        } else if(o instanceof VColumnGroup){
            ArrayList ar = new ArrayList();
            ((VColumnGroup)o).getGroupColumns(ar);
            column = ar.get(ar.size()-1);
            groupLevel = ((VColumnGroup)o).getGroupLevel();
        } else {
            return null;
        }

        int columnIndex = this.getColumnIndex((TableColumn)column);

        int columnCount = columnModel.getColumnCount();
        for(int c=columnIndex;c<columnCount;c++) {
            TableColumn currentColumn = columnModel.getColumn(c);
            // Skips o itself, since the scan starts at its own column.
            if(((VGroupableTableHeader)header).getColumnLevel(currentColumn)==groupLevel && currentColumn!=column) {
                return currentColumn;
            }
            Iterator it = ((VGroupableTableHeader)header).getColumnGroups(columnModel.getColumn(c));
            while(it!=null && it.hasNext()) {
                VColumnGroup currentGroup = (VColumnGroup)it.next();
                // Skips the dragged group when it turns up over one of its own columns.
                if(currentGroup==o) continue;
                if(currentGroup.getGroupLevel()==groupLevel) {
                    return currentGroup;
                }
            }
        }
        return null;
    }

    /**
     * Mirror of findRightNeighbor. It starts one column left of o, or left of the first column a
     * group lists, so o's own column is never checked.
     */
    private Object findLeftNeighbor(Object o) {
        TableColumnModel columnModel = header.getColumnModel();

        Object column = null;
        int groupLevel=0;

        if(o instanceof TableColumn) {
            column = (TableColumn)o;
            groupLevel = ((VGroupableTableHeader)header).getColumnLevel((TableColumn)column);
        } else if(o instanceof VColumnGroup){
            ArrayList ar = new ArrayList();
            ((VColumnGroup)o).getGroupColumns(ar);
            column = ar.get(0);
            groupLevel = ((VColumnGroup)o).getGroupLevel();
        } else {
            return null;
        }

        int columnIndex = this.getColumnIndex((TableColumn)column);

        for(int c=columnIndex-1;c>=0;c--) {
            TableColumn currentColumn = columnModel.getColumn(c);
            if(((VGroupableTableHeader)header).getColumnLevel(currentColumn)==groupLevel) return currentColumn;
            Iterator it = ((VGroupableTableHeader)header).getColumnGroups(columnModel.getColumn(c));
            while(it!=null && it.hasNext()) {
                VColumnGroup currentGroup = (VColumnGroup)it.next();
                if(currentGroup==o) continue;
                if(currentGroup.getGroupLevel()==groupLevel) {
                    return currentGroup;
                }
            }
        }
        return null;
    }

    /**
     * Tracks lastMouseX, the x up to which drag movement has already been applied, so each drag
     * event only handles the new part.
     */
    public class MouseHandler extends MouseInputHandler {
        private int lastMouseX;

        public MouseHandler() {
        }

        private boolean canResizeColumn(TableColumn column) {
            return column != null && header.getResizingAllowed() && column.getResizable();
        }

        /**
         * Returns the column whose right border is near p, or null when p is not near any border.
         */
        private TableColumn getColumnAt(Point p) {
            TableColumnModel cm = header.getColumnModel();
            int column = cm.getColumnIndexAtX(p.x);
            return getDropColumn(p, column);
        }

        /**
         * A border counts within 3 px of either edge of the column under p. Near the left edge it
         * is the previous column's border, near the right edge this column's. For a column at
         * x=100 of width 80, the shrunk rectangle spans 103 to 177 with its midpoint at 140, so
         * x=101 picks column - 1.
         */
        private TableColumn getDropColumn(Point p, int column) {
            if(column == -1) {
                return null;
            }

            Rectangle r = header.getHeaderRect(column);
            r.grow(-3, 0);
            if(r.contains(p)) {
                return null;
            }

            int midPoint = r.x + r.width / 2;
            int columnIndex;
            if(p.x < midPoint) {
                columnIndex = column - 1;
            } else {
                columnIndex = column;
            }

            if(columnIndex == -1) {
                return null;
            }

            VColumnGroup g1 = getGroupAtPoint(p);
            // Probes 5 px further across the border, toward the side of the column chosen.
            Point nextPoint = new Point(p.x + (p.x < midPoint ? -5 : 5), p.y);
            VColumnGroup g2 = getGroupAtPoint(nextPoint);

            // both points lie in the same group, so this is not a column border
            if(g1 != null && g2 != null) {
                if(g1.equals(g2)) {
                    return null;
                }
            }

            return header.getColumnModel().getColumn(columnIndex);
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            if (canResizeColumn(getColumnAt(e.getPoint()))) {
                setHeaderCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
            } else {
                setHeaderCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }

        private void setHeaderCursor(Cursor cursor) {
            // Predefined cursors are shared instances, so comparing references avoids setting the
            // same cursor again.
            if (header.getCursor() != cursor) {
                header.setCursor(cursor);
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if ((header.getDraggedColumn() != null)) {
                // A zero distance snaps the dragged item into the slot it holds now. Without a
                // dragged column, index 0 is only used to trigger the same notification.
                applyDrag(0, getColumnIndex(header.getDraggedColumn()));
            }else {
                applyDrag(0,0);    
            }
            ((VGroupableTableHeader) header).setDraggedGroup(null);
            // Clears all drag and resize state, so the next paint draws every item in place.
            header.setResizingColumn(null);
            header.setDraggedColumn(null);
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // reset any drag or resize state left from a previous press
            ((VGroupableTableHeader) header).setDraggedGroup(null);
            header.setDraggedColumn(null);
            header.setResizingColumn(null);
            header.setDraggedDistance(0);

            Point p = e.getPoint();
            // Drag deltas are measured from here.
            lastMouseX = p.x;

            TableColumnModel columnModel = header.getColumnModel();
            int index = columnModel.getColumnIndexAtX(p.x);
            if (index != -1) {
                TableColumn col = getDropColumn(p, index);
                // A press near a resizable border starts a resize and never a drag.
                if (canResizeColumn(col)) {
                    header.setResizingColumn(col);
                } else if (header.getReorderingAllowed()) {
                    // The column under x is always recorded. The group is null when the press
                    // falls in the column's own header area below the bands.
                    TableColumn draggedColumn = columnModel.getColumn(index);
                    VColumnGroup group = getGroupAtPoint(p);
                    ((VGroupableTableHeader) header).setDraggedGroup(group);
                    header.setDraggedColumn(draggedColumn);
                }
            }
        }

        /*
        * When an item is being dragged.
        * If the dragged item is a column, just drag it as usual - and dragItem will
        * be called.
        * If we have a group, we'll have to move all the columns in the group atcoss
        * Then, to drag it accross headers - wea call dragItem to do the work
        */
        @Override
        public void mouseDragged(MouseEvent e) {
            int mouseX = e.getX();

            int deltaX = mouseX - lastMouseX;
            if (deltaX == 0) {
                return;
            }

            TableColumn resizingColumn = header.getResizingColumn();
            TableColumn draggedColumn = header.getDraggedColumn();

            // setWidth may clamp to the column's min or max width, so only the width actually
            // applied is counted. For example, width 45, min 40 and a delta of -10 give width 40,
            // so lastMouseX moves by just 5 and the cursor stays at the same offset from the
            // border.
            if (resizingColumn != null) {
                int oldWidth = resizingColumn.getWidth();
                resizingColumn.setWidth(oldWidth + deltaX);
                int newWidth = resizingColumn.getWidth();
                deltaX = newWidth - oldWidth;
                lastMouseX += deltaX;
            } else if ((draggedColumn != null) || ((VGroupableTableHeader) header).getDraggedGroup()!=null) {
                dragItem(e, deltaX);
                lastMouseX = mouseX;
            } else {
                lastMouseX = mouseX;
            }
        }

        /*
        * The trick here is for an item being dragged (either a group or column)
        * to add the delta to the current distance
        * If it is negative, we'll have to check the neighbor on the left
        * If it is positive, we'll have to check the neighbor on the right.
        * 
        * If we have a neighbor and the distance is more than half of the neighbor's width,
        * then we exchange the dragged item and its neighbor, and move appropriately
        * 
        * Notice that the neighbor might be a group or a column.
        * If we can't swap them, we just skip it.
        */
        private void dragItem(MouseEvent e, int delta) {
            // For a group, draggedPos stays 0 and the dragged column is cleared, so paint moves
            // the group's columns through the dragged group alone.
            TableColumnModel columnModel = header.getColumnModel();

            int draggedPos=0;
            Object draggedObject = null;

            if(((VGroupableTableHeader) header).getDraggedGroup()!=null) {
                draggedObject = ((VGroupableTableHeader) header).getDraggedGroup();
                header.setDraggedColumn(null);
            } else {
                draggedObject = header.getDraggedColumn();
                draggedPos = getColumnIndex((TableColumn)draggedObject);
            }

            if (draggedObject==null) {
                return;
            }

            // The item's offset from its slot accumulates over events, in pixels.
            int dist = header.getDraggedDistance();
            int totalDist = delta + dist;

            // Left
            if (totalDist < 0) {
                // With no left neighbour, or one it cannot swap with, the distance is not updated,
                // so the item stops at its edge.
                Object neighbor = findLeftNeighbor(draggedObject);
                if (neighbor != null) {
                    int newWidth;

                    if(neighbor instanceof TableColumn) {
                        newWidth = ((TableColumn)neighbor).getWidth();
                    } else {
                        newWidth = ((VColumnGroup)neighbor).getSize(header.getTable()).width;
                    }

                    // if we can swap them
                    if (((VGroupableTableHeader) header).canSwap(draggedObject, neighbor)) {
                        // After a swap, the offset is counted from the new slot. A neighbour 80
                        // wide with a total of -45 swaps and leaves +35, so the item does not jump
                        // on screen.
                        if (-totalDist > newWidth / 2) {
                            ((VGroupableTableHeader) header).swap(draggedObject, neighbor);
                            totalDist += newWidth;

                            if (draggedObject instanceof TableColumn) {
                                draggedPos --;
                            }
                        }
                        // Fetches the column now at the updated position again, so the header's
                        // dragged column follows the swap.
                        if (draggedObject instanceof TableColumn) {
                            TableColumn c = columnModel.getColumn(draggedPos);
                            header.setDraggedColumn(c);
                        }
                        applyDrag(totalDist, draggedPos);
                    }
                }
            } else if (totalDist > 0) {
                Object neighbor = findRightNeighbor(draggedObject);
                if (neighbor != null) {
                    int newWidth;
                    if(neighbor instanceof TableColumn) {
                        newWidth = ((TableColumn)neighbor).getWidth();
                    } else {
                        newWidth = ((VColumnGroup)neighbor).getSize(header.getTable()).width;
                    }

                    if (((VGroupableTableHeader) header).canSwap(draggedObject, neighbor)) {
                        // Mirror of the left case. A total of 45 against a neighbour 80 wide swaps
                        // and leaves -35.
                        if (totalDist > newWidth / 2) {
                            ((VGroupableTableHeader) header).swap(draggedObject, neighbor);
                            totalDist = -(newWidth - totalDist);
                            if (draggedObject instanceof TableColumn) {
                                draggedPos++;
                            }
                        }
                        if (draggedObject instanceof TableColumn) {
                            TableColumn c = columnModel.getColumn(draggedPos);
                            header.setDraggedColumn(c);
                        }
                        applyDrag(totalDist, draggedPos);
                    }
                }
            }
        }

        /**
         * Stores the offset that paint adds to the dragged item. Moving a column onto its own
         * index leaves the order unchanged, and the default column model still reports the move to
         * listeners.
         */
        private void applyDrag(int dist, int draggedPos) {
            header.setDraggedDistance(dist);
            if (draggedPos != -1) {
                TableColumnModel columnModel = header.getColumnModel();
                columnModel.moveColumn(draggedPos, draggedPos);
            }
        }
    }
}
