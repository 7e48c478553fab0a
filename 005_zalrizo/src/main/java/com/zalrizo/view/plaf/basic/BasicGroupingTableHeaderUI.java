/*
 * Paints and drives a table header whose column model may be a VGroupingTableColumnModel, stacking
 * rows of group cells above the column cells; most methods fall back to the inherited behaviour
 * when the model is a plain TableColumnModel. paintArea walks each column's groups from the top,
 * lays out and paints each group once, and caches its rectangle in groupBounds. paintCell records
 * in filterRectangles every cell that gets a filter button. HeaderMouseHandler reads both maps to
 * hit-test that button, to open HeaderPopup for choosing which child of a group is shown, and to
 * drag, swap and resize columns and whole groups. installUI must run before any painting or mouse
 * handling, because it creates the maps, popup, button and icon provider.
 */
package com.zalrizo.view.plaf.basic;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.view.ArrowIcon;
import com.zalrizo.view.IIconProvider;
import com.zalrizo.view.VFreezableTable;
import com.zalrizo.view.VSelectableButtonList;
import com.zalrizo.view.VSelectionPopup;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.presentation.IdentifierPresentationRegistry;
import com.zalrizo.view.table.advanced.VGroupingTableHeader;
import com.zalrizo.view.table.advanced.pipes.VGroupingTableColumnModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

public class BasicGroupingTableHeaderUI extends BasicFilteringSearchTableHeaderUI {

    /**
     * Client property key on the header. paint stores under it whether any filter button is shown,
     * and rewrites it only when that state changes.
     */
    public static final String CP_FILTER_BUTTON = "filterButton";
    
    /**
     * Pixels left between a cell's right edge and its filter button; used by
     * getFilterButtonBounds.
     */
    protected static final int FILTER_BUTTON_GAP = 3;
    
    /**
     * Sentinel reordering mode that mousePressed treats as "start no drag on press".
     */
    private static final int REORDERING_DISABLED = Integer.MAX_VALUE;
    
    /**
     * Clones of the cell rectangles of every group or column last painted with a filter button,
     * keyed by the group object or the TableColumn. paintCell adds and removes entries;
     * hit-testing, showPopup and getExtraWidth read them, and isFilterButtonActive depends on
     * whether the map is empty.
     */
    private HashMap<Object, Rectangle> filterRectangles;
    
    /**
     * One popup reused for every group; setGroup refills its list before each showing.
     */
    private HeaderPopup headerPopup;
    
    /**
     * A single button shared by all cells. It is only stamped through rendererPane, so clicks on
     * it are detected by geometry against filterRectangles.
     */
    private AbstractButton filterButton;
    
    /**
     * Supplies the group button icons, keyed by the IconProvider type bytes.
     */
    private IIconProvider<Byte> iconProvider;

    /**
     * Bounds of each group cell from the latest grouping paint pass, keyed by group. It is used
     * for rollover repaints and so that a group spanning several columns is laid out and painted
     * only once per pass.
     */
    private Map<Object, Rectangle> groupBounds;
    
    /**
     * Popup that lists a group's actual children as check-box items. Enter, Space outside a text
     * field, or a left-button release commits the choice, which then becomes the group's only
     * visible item.
     */
    protected class HeaderPopup extends VSelectionPopup {
        
        private static final long serialVersionUID = 1L;
        
        /**
         * Group whose children are listed; set by setGroup and read by showSelection.
         */
        private Object group;
        
        /**
         * By default every list cell is drawn with a check-box menu item from MenuUtilities.
         */
        protected HeaderPopup() {
            this(MenuUtilities.createCheckBoxMenuItem());
        }
        
        /**
         * The same prototype button is passed to the superclass and to the renderer. As a focus
         * cycle root, the popup keeps keyboard focus traversal inside itself.
         */
        protected HeaderPopup(AbstractButton checkBoxMenuItem) {
            super(checkBoxMenuItem);
            setListCellrenderer(new GroupingTableHeaderPopupListCellRenderer(checkBoxMenuItem));
            setFocusCycleRoot(true);
        }
        
        /**
         * Loads the group's actual children into the list and pre-checks the first of its
         * currently visible items. For a non-grouping model the list is emptied.
         */
        protected void setGroup(Object group) {
            this.group = group;
            TableColumnModel columnModel = getHeader().getColumnModel();
            if (columnModel instanceof VGroupingTableColumnModel) {
                VGroupingTableColumnModel tableColumnModel = (VGroupingTableColumnModel) columnModel;
                setContent(tableColumnModel.getActualGroupChildren(this.group).toArray());
                setItemSelection(tableColumnModel.getVisibleItems(this.group).get(0), true);
            }
            else {
                setContent(EmptyArrays.OBJECT_ARRAY);
            }
        }
        
        /**
         * Inherited key handling runs first. On a key press, Enter hides the popup and commits,
         * while Space commits and leaves the popup open. Space is ignored when it comes from a
         * text component, so that it can still be typed there.
         */
        protected void processChildKeyEvent(KeyEvent event) {
            super.processChildKeyEvent(event);            
            if (event.getID() == KeyEvent.KEY_PRESSED) {
                switch(event.getKeyCode()) {
                case KeyEvent.VK_ENTER :
                    setVisible(false);
                    showSelection();
                    break;
                    
                case KeyEvent.VK_SPACE :
                    if (!(event.getSource() instanceof JTextComponent)) {
                        showSelection();
                    }
                    break;
                    
                }
            }
        }
        
        /**
         * Replaces the inherited list mouse listener so that a left-button release also closes the
         * popup and commits the choice.
         */
        @Override
        protected MouseListener createDefaultListMouseListener() {
            return new GroupingTableHeaderPopupMouseListener();
        }
        
        /**
         * Replaces the group's visible items with the single selected one. Nothing happens in mode
         * SHOW_ALL_COLUMNS or with no selection.
         */
        protected void showSelection() {
            TableColumnModel columnModel = getHeader().getColumnModel();
            // The instanceof check runs first, so getPresentationMode only casts a grouping
            // model.
            if (columnModel instanceof VGroupingTableColumnModel && getPresentationMode() != VGroupingTableColumnModel.SHOW_ALL_COLUMNS) {
                VGroupingTableColumnModel tableColumnModel = (VGroupingTableColumnModel) columnModel;                
                if (getSelectedItem() != null) {
                    ArrayList visibleItems = new ArrayList();
                    visibleItems.add(getSelectedItem());
                    tableColumnModel.setVisibleItems(group, visibleItems);
                }
            }
        }

        /**
         * Draws each child with the identifier presentation registered for its string form, when
         * there is one. The check state comes from the popup's own selection, not from the list's
         * selection.
         */
        protected class GroupingTableHeaderPopupListCellRenderer extends
            VSelectableButtonList.SelectableButtonListCellRenderer {
            
            protected GroupingTableHeaderPopupListCellRenderer(AbstractButton checkBoxMenuItem) {
                super(checkBoxMenuItem);
            }
            
            public AbstractButton getListCellRendererComponent(JList list,
                Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
                
                Object presentation = null;
                // Icons pass through unchanged. Other values are looked up by String.valueOf, so a
                // null value is looked up as "null".
                if (!(value instanceof Icon)) {
                    presentation = 
                        IdentifierPresentationRegistry.getInstance().getPresentation(String.valueOf(value));
                }
                AbstractButton renderer = 
                    super.getListCellRendererComponent(list, 
                        presentation != null ? presentation : value, index, isSelected, cellHasFocus);
                
                // The check mark follows isItemSelected on the original value, not on the
                // presentation object substituted above.
                renderer.setSelected(isItemSelected(value));
                return renderer;
            }
            
        }
        
        protected class GroupingTableHeaderPopupMouseListener extends
            SelectionPopupMouseListener {

            public void mouseReleased(MouseEvent event) {
                super.mouseReleased(event);
                // Only BUTTON1 commits, so a right or middle release leaves the popup open with
                // nothing applied.
                if (event.getButton() == MouseEvent.BUTTON1) {
                    setVisible(false);
                    showSelection();
                }
            }
        }        
    }
    
    /**
     * Swing look-and-feel factory. Each call creates a new delegate, so no per-header state is
     * shared between headers.
     */
    public static ComponentUI createUI(JComponent c) {
        return new BasicGroupingTableHeaderUI();
    }
    
    /**
     * Right-aligns a button of prefSize inside bounds, FILTER_BUTTON_GAP pixels from the right
     * edge and centred vertically. Example: bounds (100,0,80,20) and size 10x10 give x =
     * 100+80-10-3 = 167 and y = (20-10)/2 = 5, so (167,5,10,10). Integer division puts an odd
     * leftover pixel below the button.
     */
    protected Rectangle getFilterButtonBounds(Rectangle bounds, Dimension prefSize) {
        return new Rectangle(bounds.x + bounds.width - prefSize.width - FILTER_BUTTON_GAP, bounds.y + 
            (bounds.height - prefSize.height)/2, prefSize.width, prefSize.height);
    }
    
    /**
     * Creates the per-header state after the superclass has installed. Painting, hit-testing and
     * every mouse handler read these fields, so none of them may run before this.
     */
    public void installUI(JComponent c) {
        super.installUI(c);
        headerPopup = createHeaderPopup();
        filterRectangles = new HashMap<Object, Rectangle>();
        filterButton = createFilterButton();
        iconProvider = createIconProvider();
        groupBounds = new HashMap<Object, Rectangle>();        
    }
    
    /**
     * For a grouping model, the width is the sum of the preferred column widths. It is kept in a
     * long so the sum cannot overflow before computeHeaderSize clamps it. The height comes from
     * computeHeaderHeight, and the result passes through adjustHeaderSize.
     */
    public Dimension getPreferredSize(JComponent c) {
        if (getHeader().getColumnModel() instanceof VGroupingTableColumnModel) {
            long width = 0;
            Enumeration columns = header.getColumnModel().getColumns();
            while (columns.hasMoreElements()) {
                TableColumn column = (TableColumn) columns.nextElement();
                width += column.getPreferredWidth();
            }
            return adjustHeaderSize(computeHeaderSize(width));
        }
        else {
            return super.getPreferredSize(c);
        }
    }
    
    /**
     * A column that currently carries a filter button reports the button's preferred width as its
     * extra width. Other columns defer to the superclass. The answer depends on the latest paint
     * pass, because that pass fills filterRectangles.
     */
    public int getExtraWidth(int modelColumnIndex) {
        TableColumn column = getHeader().getColumnModel().getColumn(modelColumnIndex);
        if (filterRectangles.containsKey(column)) {
            return getFilterButton().getPreferredSize().width;
        }
        else {
            return super.getExtraWidth(modelColumnIndex);
        }
    }

    /**
     * The previous flag is read before painting, because painting refills filterRectangles; an
     * absent property counts as false. The property is written only on a real change, so property
     * change listeners see only transitions.
     */
    public void paint(Graphics g, JComponent c) {
        Boolean oldButtonState = (Boolean)getHeader().getClientProperty(CP_FILTER_BUTTON);
        if (oldButtonState == null) {
            oldButtonState = Boolean.FALSE;
        }
        super.paint(g, c);
        if (!oldButtonState.equals(isFilterButtonActive())) {
            getHeader().putClientProperty(CP_FILTER_BUTTON, isFilterButtonActive());
        }
    }
    
    /**
     * Without frozen columns the mode is 0. With frozen columns the inherited mode is used, except
     * that mode 0 becomes 1 while the excluded area has a positive width.
     */
    protected int getReorderingMode() {
        int result = 0;
        if (hasFrozenColumns()) {
            result = super.getReorderingMode();
            if (result == 0 && getExcludedAreaWidth() > 0) {
                result = 1;
            }
        }
        return result;
    }
    
    /**
     * Paints the dragged group, or the dragged column when no group is dragged, across the whole
     * column range with dragging on. When preserveFixedArea says the frozen part must stay
     * untouched, the clip is narrowed to the unfrozen area, and the caller's clip is restored
     * afterwards.
     */
    protected void paintDraggedArea(Graphics g, TableColumn draggedColumn) {
        Object item = ((VGroupingTableHeader)header).getDraggedGroup();
        if (item == null) {
            item = draggedColumn;
        }
        if (item != null) {
            Shape clip = g.getClip();
            if (preserveFixedArea(getHeader().getColumnModel(), item)) {
                g.setClip(getUnfixedArea(g));
            }        
            paintArea(g, 0, getHeader().getColumnModel().getColumnCount(), draggedColumn, true);            
            g.setClip(clip);
        }        
    }
    
    /**
     * Non-dragging entry point, reached through the inherited painting.
     */
    protected void paintArea(Graphics g, int beginIndex, int endIndex,
        TableColumn selectedColumn) {
        paintArea(g, beginIndex, endIndex, selectedColumn, false);        
    }
    
    /**
     * Lays out the header column by column. Each column's groups are stacked from the top, each
     * group is sized and painted the first time a column of it is reached, and the column cell
     * fills the height left below. While dragging, only the dragged group's contents and the
     * dragged column are drawn, shifted by the dragged distance, and their original spots are
     * filled with the table background.
     */
    protected void paintArea(Graphics g, int beginIndex, int endIndex,
        TableColumn selectedColumn, boolean dragging) {
        if (getHeader().getColumnModel() instanceof VGroupingTableColumnModel) {            
            if (endIndex < beginIndex) {
                return;
            }
            Rectangle clip = g.getClipBounds();            
            VGroupingTableColumnModel columnModel = 
                (VGroupingTableColumnModel) header.getColumnModel();
            if (columnModel == null) {
                return;
            }
            Dimension size = header.getSize();
            Rectangle cellRect = new Rectangle(0, 0, size.width, size.height);

            Object selectedItem = ((VGroupingTableHeader)header).getDraggedGroup();
            
            // Cleared on every pass, so each group is laid out afresh at the first column that
            // reaches it. Later columns of the same group reuse the cached rectangle.
            groupBounds.clear();            
            int count = columnModel.getColumnCount();            
            for(int i = 0; i < count; i++) {
                TableColumn aColumn = columnModel.getColumn(i);
                int columnIndex = i;

                // Every column starts again at the top. height accumulates the heights of the
                // group rows already stacked for this column.
                cellRect.height = size.height;   
                cellRect.y = 0;
                int height = 0;
                
                // The iterator yields the column's groups in stacking order, top row first.
                Iterator groupsIterator = columnModel.getColumnGroups(aColumn);
                Rectangle columnRect = getHeaderRect(columnIndex);
                cellRect.x = columnRect.x;
                if (groupsIterator != null) {
                    while (groupsIterator.hasNext()) {
                        Object item = groupsIterator.next();                        
                        // In single-column mode without the top-level group shown, top-level
                        // groups get no row at all.
                        if (getParentGroup(item) == null && columnModel.getPresentationMode() == VGroupingTableColumnModel.SHOW_SINGLE_COLUMN 
                            && !columnModel.isShowTopLevelGroup()) {
                            continue;
                        }
                        
                        // A group already met in an earlier column is not painted again, but its
                        // cached height still pushes this column's cell down.
                        Rectangle aRect = groupBounds.get(item);
                        if (aRect == null) {
                            aRect = new Rectangle(cellRect);
                            Dimension size1 = getSize(item);
                            aRect.width = size1.width;
                            aRect.height = size1.height;
                            // A group in a frozen column that starts inside the frozen area and
                            // runs past its edge is trimmed. If the excluded width exceeds the
                            // overhang, the group ends at the frozen edge; otherwise it loses the
                            // excluded width and gains the divider width. Example: frozen width
                            // 100 and a group at x 60 of width 80 overhang by 40. An excluded
                            // width of 50 gives width 40, while 30 gives 50 plus the divider
                            // width.
                            if (columnIndex < getFrozenColumnsCount() && aRect.x < getFrozenAreaWidth() 
                                && aRect.x + aRect.width > getFrozenAreaWidth()) {                                
                                if (getExcludedAreaWidth() > (aRect.x + aRect.width - getFrozenAreaWidth())) {
                                    aRect.width = getFrozenAreaWidth() - aRect.x;
                                }
                                else {
                                    aRect.width -= getExcludedAreaWidth();
                                    aRect.width += getVerticalDividerWidth();
                                }
                            }
                            // A group is painted when its first column lies in [beginIndex,
                            // endIndex], when it starts left of the range but meets the clip, or
                            // when it reaches past the frozen area while the range starts after
                            // the frozen columns.
                            if (columnIndex >= beginIndex && columnIndex <= endIndex ||
                                columnIndex < beginIndex && aRect.intersects(clip) || aRect.x + aRect.width > getFrozenAreaWidth() && 
                                    beginIndex >= getFrozenColumnsCount()) {                                
                                // While dragging, only the dragged group and the groups inside it
                                // are drawn, shifted by the dragged distance. The dragged group's
                                // own original spot is filled first, down to the bottom of the
                                // header.
                                if (selectedItem != null && dragging && 
                                    (columnModel.isGroupContains(selectedItem, item) || selectedItem == item)) {
                                    if (selectedItem == item) {
                                        g.setColor(header.getTable().getBackground());
                                        Rectangle headerRect = null;
                                        // When the dragged group starts from an unfrozen column
                                        // but straddles the frozen edge, the background fill
                                        // starts at the frozen edge so the frozen area keeps what
                                        // was painted there.
                                        if (hasFrozenColumns() && aRect.x < getFrozenAreaWidth() && aRect.x +
                                            aRect.width > getFrozenAreaWidth() && columnIndex >= getFrozenColumnsCount()) {
                                            headerRect = new Rectangle(getFrozenAreaWidth(), 
                                                aRect.y, aRect.x + aRect.width - getFrozenAreaWidth(), size.height - height);
                                        }
                                        else {
                                            headerRect = new Rectangle(aRect.x, aRect.y, aRect.width, size.height - height);
                                        }
                                        g.fillRect(headerRect.x, headerRect.y, headerRect.width, headerRect.height);
                                    }
                                    aRect.x += header.getDraggedDistance();
                                    paintGroupCell(g, aRect, item);
                                }
                                else if (!dragging) {
                                    paintGroupCell(g, aRect, item);
                                }
                            }                           
                            // The cached rectangle includes any drag shift applied above.
                            groupBounds.put(item, aRect);
                        }
                        // Moves the remaining area below this group row. columnRect follows as
                        // well, because drag painting places the column cell from it.
                        height += aRect.height;     
                        cellRect.height = size.height - height;
                        cellRect.y = height;
                        columnRect.height = size.height - height;
                        columnRect.y = height;
                    }
                }
                
                // The column cell takes the column's own width, read without the auto-resize-off
                // variant.
                cellRect.width = getSize(aColumn, false).width;
                // Outside dragging, a column cell is painted only when it meets the clip and its
                // index lies in [beginIndex, endIndex].
                if (!dragging && cellRect.intersects(clip) && columnIndex >= beginIndex && columnIndex <= endIndex) {                    
                    paintCell(g, cellRect, columnIndex);
                }
                else if (dragging) {
                    // Columns inside the dragged group move with it. A lone dragged column first
                    // has its original spot filled with background, starting at the frozen edge
                    // when it straddles that edge from the unfrozen side.
                    if (selectedItem != null && columnModel.isGroupContains(selectedItem, aColumn.getIdentifier())) {
                        columnRect.x += header.getDraggedDistance();
                        paintCell(g, columnRect, columnIndex);
                    }
                    else if (aColumn == selectedColumn) {
                        g.setColor(header.getTable().getBackground());
                        Rectangle headerRect = null;
                        if (hasFrozenColumns() && columnRect.x < getFrozenAreaWidth() && columnRect.x +
                            columnRect.width > getFrozenAreaWidth() && columnIndex >= getFrozenColumnsCount()) {
                            headerRect = new Rectangle(getFrozenAreaWidth(), columnRect.y, 
                                columnRect.x + columnRect.width - getFrozenAreaWidth(), columnRect.height);
                        }
                        else {
                            headerRect = new Rectangle(columnRect);
                        }
                        g.fillRect(headerRect.x, headerRect.y, headerRect.width, headerRect.height);
                        columnRect.x += header.getDraggedDistance();
                        paintCell(g, columnRect, columnIndex);
                    }
                }
            }
        }
        else {
            // Plain column models use the inherited painting, which takes no dragging flag.
            super.paintArea(g, beginIndex, endIndex, selectedColumn);
        }
    }
    
    /**
     * All mouse input for this header goes through HeaderMouseHandler.
     */
    protected MouseInputListener createMouseInputListener() {
        return new HeaderMouseHandler();
    }

    /**
     * Opens the popup under the item's filter button. The item must already be in filterRectangles
     * from a paint, because the anchor comes from that rectangle. In single-column mode without
     * top-level groups, the clicked cell stands for its parent group, so the popup lists the
     * parent's children. The popup is anchored at the right and bottom of the button.
     */
    protected void showPopup(Object item) {
        Rectangle rect = filterRectangles.get(item);
        VGroupingTableColumnModel columnModel = (VGroupingTableColumnModel)getHeader().getColumnModel();
        if (columnModel.getPresentationMode() == VGroupingTableColumnModel.SHOW_SINGLE_COLUMN && 
            !columnModel.isShowTopLevelGroup()) {
            item = getParentGroup(item);
        }
        headerPopup.setGroup(item);
        Point location = 
            VUtilityFunctions.computePopupLocation(getHeader(), getFilterButtonBounds(rect, getFilterButton().getPreferredSize()), 
                headerPopup.getPreferredSize(), VUtilityFunctions.POPUP_ANCHOR_RIGHT | VUtilityFunctions.POPUP_ANCHOR_BOTTOM);
        MenuUtilities.showPopupMenu(headerPopup, getHeader(), location);
    }
    
    protected Dimension getSize(Object item) {
        return getSize(item, true);
    }
    
    /**
     * A column takes its width from the model and has height 0; the auto-resize-off width is
     * requested only when checkAutoResizeMode is set and the table's auto-resize mode is off. A
     * group takes the preferred height of its rendered header component and the model's group
     * width.
     */
    protected Dimension getSize(Object item, boolean checkAutoResizeMode) {
        int width = 0;
        int height = 0;
        VGroupingTableColumnModel columnModel = (VGroupingTableColumnModel) getHeader().getColumnModel();
        if (item instanceof TableColumn) {
            width = columnModel.getColumnWidth((TableColumn)item, 
                checkAutoResizeMode && getHeader().getTable().getAutoResizeMode() == JTable.AUTO_RESIZE_OFF);
        }
        else {            
            Component c = columnModel.getHeaderGroupRenderer(item).getTableCellRendererComponent(getHeader().getTable(),
                item.toString(), false, false, -1, -1);
            height = c.getPreferredSize().height;
            width = columnModel.getGroupWidth(item, getHeader().getTable().getAutoResizeMode() == JTable.AUTO_RESIZE_OFF);
        }
        return new Dimension(width, height);
    }

    /**
     * Overridable factory, called once from installUI.
     */
    protected IIconProvider<Byte> createIconProvider() {
        return new IconProvider();    
    }
    
    protected IIconProvider<Byte> getIconProvider() {
        return iconProvider;
    }
    
    protected AbstractButton getFilterButton() {
        return filterButton;
    }
    
    /**
     * True while filterRectangles holds any cell.
     */
    protected boolean isFilterButtonActive() {
        return !filterRectangles.isEmpty();
    }
    
    /**
     * Depth of an item, 0 at top level. A column sits one level below its innermost group, or at 0
     * when it has no group.
     */
    protected int getLevel(Object item) {
        if (item instanceof TableColumn) {
            return getColumnLevel((TableColumn)item);
        }
        else {
            return getGroupLevel(item);
        }
    }
    
    /**
     * A column is looked up by its identifier, which is the key the model's parent lookup is
     * given; any other item is passed as it is.
     */
    protected Object getParentGroup(Object item) {
        if (item instanceof TableColumn) {
            item = ((TableColumn)item).getIdentifier();
        }
        VGroupingTableColumnModel columnModel = (VGroupingTableColumnModel) getHeader().getColumnModel();
        return columnModel.getParentGroup(item);
    }
    
    /**
     * Returns the last group the column's iterator yields. Since paintArea stacks groups in
     * iterator order from the top, this is the row just above the column cell. Returns null when
     * the column has no groups.
     */
    protected Object getColumnParentGroup(TableColumn column) {
        Object group = null;
        VGroupingTableColumnModel columnModel = 
            (VGroupingTableColumnModel) getHeader().getColumnModel();
        Iterator groupsIterator = columnModel.getColumnGroups(column);
        if (groupsIterator != null && groupsIterator.hasNext()) {
            Object item = null;
            while (groupsIterator.hasNext()) {
                item = groupsIterator.next();
                group = item;
            }
        }
        return group;
    }
    
    /**
     * Finds the column under loc.x, then stacks that column's group heights from the top, skipping
     * hidden top-level groups as paintArea does. Returns the group whose band strictly contains
     * loc.y. Example: heights 20 and 18 give bands (0,20) and (20,38); y = 25 hits the second
     * group, and y = 20 hits neither.
     */
    protected Object getGroupAtPoint(Point loc) {
        VGroupingTableColumnModel columnModel = (VGroupingTableColumnModel) header.getColumnModel();
        int i = columnModel.getColumnIndexAtX(loc.x);
        if (i != -1) {
            Iterator groupsIterator = columnModel.getColumnGroups(columnModel.getColumn(i));
            if (groupsIterator != null) {
                int height = 0;
                while (groupsIterator.hasNext()) {
                    Object item = groupsIterator.next();
                    if (getParentGroup(item) == null && columnModel.getPresentationMode() == VGroupingTableColumnModel.SHOW_SINGLE_COLUMN 
                        && !columnModel.isShowTopLevelGroup()) {
                        continue;
                    }
                    int itemHeight = getSize(item).height;
                    if (loc.y > height && loc.y < height + itemHeight) {
                        return item;
                    }
                    height += getSize(item).height;
                }
            }
        }
        return null;
    }
    
    /**
     * Prefers the cached bounds of the group under the point. A group found but not yet laid out
     * gives null; without a group, the inherited rectangle is returned.
     */
    protected Rectangle getRolloverCellRect(Point rolloverPoint) {
        Object item = rolloverPoint != null ? getGroupAtPoint(rolloverPoint) : null;
        return item != null ? groupBounds.get(item) : super.getRolloverCellRect(rolloverPoint);
    }
    
    private HeaderPopup createHeaderPopup() {
        return new HeaderPopup();
    }

    /**
     * Borderless, unfilled button with no margin, so only its icon shows when it is stamped into a
     * cell.
     */
    protected AbstractButton createFilterButton() {
        AbstractButton button = new JButton();
        button.setBorder(null);
        button.setContentAreaFilled(false);
        button.setMargin(new Insets(0, 0, 0, 0));
        return button;    
    }
    
    private int getColumnLevel(TableColumn column) {
        Object parentItem = getColumnParentGroup(column);
        if (parentItem == null) {
            return 0;
        }
        else {
            return getGroupLevel(parentItem) + 1;
        }
    }
    
    /**
     * Counts parent steps until getParentGroup returns null, so a top-level group has level 0.
     */
    private int getGroupLevel(Object item) {
        int level = 0;
        Object parentItem = item;
        while (getParentGroup(parentItem) != null) {
            level++;
            parentItem = getParentGroup(parentItem);
        }
        return level;
    }
    
    /**
     * Resolves the column and its renderer component for a view index, then uses the item-based
     * paintCell.
     */
    protected void paintCell(Graphics g, Rectangle cellRect, int columnIndex) {
        paintCell(g, cellRect, ((VGroupingTableColumnModel)getHeader().getColumnModel()).getColumn(columnIndex),
            getHeaderRenderer(columnIndex, cellRect));
    }
    
    /**
     * A group needs the frozen area preserved only when it contains none of the frozen columns;
     * with no frozen columns nothing is preserved. Columns use the inherited rule.
     */
    boolean preserveFixedArea(TableColumnModel columnModel, Object item) {
        if (!(item instanceof TableColumn)) {
            int frozenColumns = getFrozenColumnsCount();
            if (frozenColumns == 0) {
                return false;
            }
            else {
                for (int i = 0; i < frozenColumns; i++) {
                    if (((VGroupingTableColumnModel)columnModel).isGroupContains(item, columnModel.getColumn(i), true)) {
                        return false;
                    }                    
                }
                return true;
            }
        }
        else {
            return super.preserveFixedArea(columnModel, item);
        }
    }
    
    /**
     * Renders the group's label through its header renderer. The cell is passed as focused
     * (hasFocus) when it is the rollover cell.
     */
    private void paintGroupCell(Graphics g, Rectangle cellRect, Object item) {
        paintCell(g, cellRect, item, ((VGroupingTableColumnModel) getHeader().getColumnModel()).getHeaderGroupRenderer(item)
            .getTableCellRendererComponent(header.getTable(), item.toString(), false, isRolloverCell(cellRect), -1, -1));
    }

    /**
     * Stamps a header component into cellRect. For items that may carry a filter button, it
     * records the cell, picks the normal or rollover icon from the mouse position, pads the
     * component on the right by the button width, and paints the button over the cell. For any
     * other item, a stale filter record is removed.
     */
    protected void paintCell(Graphics g, Rectangle cellRect, Object item, Component component) {
        VGroupingTableColumnModel columnModel = (VGroupingTableColumnModel) getHeader().getColumnModel();
        if (canShowFilterButton(item)) {
            // A clone is stored because paintArea keeps moving and resizing the rectangles it
            // passes in.
            filterRectangles.put(item, (Rectangle)cellRect.clone());            
            // getMousePosition is null when the pointer is outside the header, which selects the
            // plain icon.
            Point mousePosition = getHeader().getMousePosition();
            getFilterButton().setIcon(getIconProvider().getIcon(mousePosition != null && isOverFilterButton(mousePosition, item) ?
                IconProvider.TYPE_GROUPING_ROLLOVER : IconProvider.TYPE_GROUPING));
            Rectangle filterRect = getFilterButtonBounds(cellRect, getFilterButton().getPreferredSize());        
            Border oldBorder = null;
            // The compound border adds an empty right inset as wide as the button, so the content
            // stays clear of it. The old border is restored afterwards because renderer components
            // are reused.
            if (component instanceof JComponent) {
                oldBorder = ((JComponent) component).getBorder();
                ((JComponent) component).setBorder(BorderFactory.createCompoundBorder(oldBorder, 
                    BorderFactory.createEmptyBorder(0, 0, 0, filterRect.width)));
            }
            if (columnModel.getPresentationMode() == VGroupingTableColumnModel.SHOW_SINGLE_COLUMN && 
                !columnModel.isShowTopLevelGroup()) {
                // Identifier presentation mode. Mode 0 draws the item's own component. Mode 1
                // draws the parent group's label instead. Mode 2 splits the cell: the parent label
                // on the left half plus 2 pixels, and the item's component on the right half. Any
                // other value paints only the button.
                switch (columnModel.getGroupIdentifiersPresentationMode()) {
                case 0 : {
                    rendererPane.add(component);
                    rendererPane.paintComponent(g, component, header, 
                        cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
                    break;
                }
                case 1 : {
                    Object parentGroup = getParentGroup(item);
                    Component c = columnModel.getHeaderGroupRenderer(parentGroup).getTableCellRendererComponent(
                        header.getTable(), parentGroup.toString(), false, false, -1, -1);
                    rendererPane.add(c);
                    rendererPane.paintComponent(g, c, header, 
                        cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
                    break;
                }
                case 2 : {                                        
                    Object parentGroup = getParentGroup(item);
                    Component c = columnModel.getHeaderGroupRenderer(parentGroup).getTableCellRendererComponent(
                        header.getTable(), parentGroup.toString(), false, false, -1, -1);
                    rendererPane.add(c);
                    rendererPane.paintComponent(g, c, header, 
                        cellRect.x, cellRect.y, cellRect.width/2 + 2,
                        cellRect.height, true);
                    rendererPane.add(component);
                    rendererPane.paintComponent(g, component, header, 
                        cellRect.x + cellRect.width/2, cellRect.y, cellRect.width/2,
                        cellRect.height, true);
                    break;
                }
                }
            }
            else {
                rendererPane.add(component);
                rendererPane.paintComponent(g, component, header, 
                    cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
            }
            if (component instanceof JComponent) {
                ((JComponent) component).setBorder(oldBorder);    
            }            
            // The button is stamped last, so it lies over the padded right edge of the cell.
            rendererPane.paintComponent(g, getFilterButton(), header, filterRect.x, filterRect.y, 
                filterRect.width, filterRect.height, true);
        }
        else {
            rendererPane.add(component);
            rendererPane.paintComponent(g, component, header, 
                cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
            // Removing the record makes hit-tests and isFilterButtonActive ignore cells that no
            // longer qualify.
            filterRectangles.remove(item);
        }
    }
    
    /**
     * The header height is the tallest column stack: the column renderer's preferred height plus
     * the height of each shown group row. Hidden top-level groups are skipped, as in paintArea.
     */
    private int computeHeaderHeight() {
        int maxColumnHeight = 0;
        VGroupingTableColumnModel columnModel = (VGroupingTableColumnModel) header.getColumnModel();
        for (int i = 0; i < columnModel.getColumnCount(); i++) {            
            TableColumn column = columnModel.getColumn(i);
            int columnHeight = getHeaderRenderer(i, null).getPreferredSize().height;
            Iterator groupsIterator = columnModel.getColumnGroups(column);
            if (groupsIterator != null) {
                while (groupsIterator.hasNext()) {
                    Object group = groupsIterator.next();                    
                    if (getParentGroup(group) == null && columnModel.getPresentationMode() == VGroupingTableColumnModel.SHOW_SINGLE_COLUMN 
                        && !columnModel.isShowTopLevelGroup()) {
                        continue;
                    }
                    columnHeight += getSize(group).height;
                }   
            }
            maxColumnHeight = Math.max(maxColumnHeight, columnHeight);
        }
        return maxColumnHeight;
    }
    
    /**
     * Adds one column margin per column and clamps to Integer.MAX_VALUE before narrowing to int.
     * Example: widths summing to 300 with 4 columns and margin 1 give 304.
     */
    private Dimension computeHeaderSize(long width) {
        TableColumnModel colModel = header.getColumnModel();
        long headerWidth = width + (colModel.getColumnMargin() * colModel.getColumnCount());
        if (headerWidth > Integer.MAX_VALUE) {
            headerWidth = Integer.MAX_VALUE;
        }
        return new Dimension((int)headerWidth, computeHeaderHeight());
    }
    
    /**
     * Walks the view columns leftward, starting just before the item's column; for a group that is
     * the column the model's getFirstVisibleColumn returns with false. At each column, the column
     * itself is checked, then its groups in order. The first column or group at the item's level
     * is returned, or null when there is none.
     */
    private Object findLeftNeighbor(Object item) {
        VGroupingTableColumnModel columnModel = (VGroupingTableColumnModel) header.getColumnModel();
        Object neighbor = null;
        int level = getLevel(item);
        TableColumn column = null;
        if (item instanceof TableColumn) {
            column = ((TableColumn)item);
        }
        else {
            column = columnModel.getFirstVisibleColumn(item, false);
        }
        
        for (int i = viewIndexForColumn(column) - 1; i >= 0; i--) {
            TableColumn aColumn = columnModel.getColumn(i);            
            if (getLevel(aColumn) == level && aColumn != column) {
                return aColumn;
            }            
            Iterator groupsIterator = columnModel.getColumnGroups(columnModel.getColumn(i));            
            while (groupsIterator != null && groupsIterator.hasNext()) {
                Object group = groupsIterator.next();                
                if (group != item && getGroupLevel(group) == level) {
                    return group;
                }
            }
        }
        return neighbor;        
    }

    /**
     * Mirror of findLeftNeighbor going right. The start column's own groups are scanned too, so a
     * same-level sibling stacked over that column can be found. The item itself and its start
     * column are skipped by identity.
     */
    private Object findRightNeighbor(Object item) {
        VGroupingTableColumnModel columnModel = (VGroupingTableColumnModel) header.getColumnModel();
        Object neighbor = null;
        int level = getLevel(item);
        TableColumn column = null;
        if (item instanceof TableColumn) {
            column = ((TableColumn)item);
        }
        else {
            column = columnModel.getFirstVisibleColumn(item, true);
        }
        int startColumnIndex = viewIndexForColumn(column);
        int endColumnIndex = columnModel.getColumnCount();
        for (int i = startColumnIndex; i < endColumnIndex; i++) {
            TableColumn aColumn = columnModel.getColumn(i);            
            if (getLevel(aColumn) == level && aColumn != column) {
                return aColumn;
            }            
            Iterator groupsIterator = columnModel.getColumnGroups(columnModel.getColumn(i));            
            while (groupsIterator != null && groupsIterator.hasNext()) {
                Object group = groupsIterator.next();                
                if (group != item && getGroupLevel(group) == level) {
                    return group;
                }
            }
        }
        return neighbor;        
    }    

    /**
     * True only when the item has a recorded filter cell and the point lies in the button bounds
     * derived from it. A null item simply finds no record.
     */
    private boolean isOverFilterButton(Point point, Object item) {
        boolean result = false;
        Rectangle rect = filterRectangles.get(item);
        if (rect != null) {
            Rectangle filterRect = getFilterButtonBounds(rect, getFilterButton().getPreferredSize());
            result = filterRect.contains(point);
        }
        return result;
    }    

    /**
     * Group rows are tested before the column cell. The group and the column are located with the
     * converted x, while the button test uses the event's own point.
     */
    private Object getHeaderItemAt(MouseEvent e) {
        Point point = new Point(convertX(e.getX()), e.getY());
        Object groupItem = getGroupAtPoint(point);
        if (isOverFilterButton(e.getPoint(), groupItem)) {
            return groupItem;
        }
        int vc = getHeader().getColumnModel().getColumnIndexAtX(point.x);
        if (vc >= 0) {
            TableColumn vCol = getHeader().getColumnModel().getColumn(vc);
            if (isOverFilterButton(e.getPoint(), vCol)) {
                return vCol;
            }
        }
        return null;
    }
    
    /**
     * True when the event lands on any filter button.
     */
    public boolean isOverHeaderButton(MouseEvent e) {
        return getHeaderItemAt(e) != null;
    }
    
    /**
     * Decides which cells carry a filter button; none do in presentation mode 0. A group qualifies
     * when its target is changeable and has more than one actual child; in mode 2 without
     * top-level groups, the target is its parent. A column qualifies only in single-column mode
     * without top-level groups, when its innermost group has more than one actual child.
     */
    private boolean canShowFilterButton(Object item) {
        boolean result = false;
        VGroupingTableColumnModel columnModel = (VGroupingTableColumnModel)getHeader().getColumnModel();
        int presentationMode = columnModel.getPresentationMode();
        if (presentationMode != 0) {
            if (columnModel.isGroup(item)) {
                Object aGroup = item;
                if (presentationMode == 2 && !columnModel.isShowTopLevelGroup()) {
                    aGroup = getParentGroup(aGroup);
                }
                result = aGroup != null && columnModel.isGroupChangeable(aGroup) && columnModel.getActualGroupChildren(aGroup).size() > 1; 
            }
            else if (item instanceof TableColumn) {            
                TableColumn aColumn = (TableColumn)item;
                Object grp = getColumnParentGroup(aColumn);
                result = grp != null && columnModel.getPresentationMode() == VGroupingTableColumnModel.SHOW_SINGLE_COLUMN
                    && !columnModel.isShowTopLevelGroup() && columnModel.getActualGroupChildren(grp).size() > 1;
            }        
        }
        return result;
    }
    
    /**
     * Casts without checking; the callers run only after confirming a grouping model.
     */
    private int getPresentationMode() {
        return ((VGroupingTableColumnModel) getHeader().getColumnModel()).getPresentationMode();
    }

    /**
     * Clicks on filter buttons open the popup. Presses choose a column to resize, or a group or
     * column to drag. Drags resize, or reorder by swapping with same-level neighbours. A release
     * clears all drag state. Every handler except mouseMoved defers to the superclass for
     * non-grouping models.
     */
    protected class HeaderMouseHandler extends BasicTableHeaderUI.MouseHandler {
        
        protected HeaderMouseHandler() {
            super();
        }
        
        /**
         * Columns use the inherited check. In reordering modes 1 and 2, a group may be dragged
         * only if each of its columns still present in the model may be; in other modes any group
         * may be dragged.
         */
        protected boolean checkIfCanDrag(Object draggedItem, int distance) {
            if (draggedItem instanceof TableColumn) {
                return super.checkIfCanDrag(draggedItem, distance);
            }
            else if (getReorderingMode() == 2 || 
                getReorderingMode() == 1) {
                
                VGroupingTableColumnModel columnModel = 
                    (VGroupingTableColumnModel)getHeader().getColumnModel();
                // The group's columns come back as identifiers, so they are matched through a map
                // from identifier to model column; identifiers with no column are skipped.
                ArrayList groupColumns = columnModel.getGroupColumns(draggedItem);
                HashMap columnsMap = new HashMap(columnModel.getColumnCount());
                Enumeration columns = columnModel.getColumns();
                while(columns.hasMoreElements()) {
                    TableColumn aColumn = (TableColumn) columns.nextElement();
                    columnsMap.put(aColumn.getIdentifier(), aColumn);
                }
                int size = groupColumns.size();
                for (int i = 0; i < size; i++) {
                    Object id = groupColumns.get(i);
                    if (columnsMap.containsKey(id)) {
                        if (!checkIfCanDrag(columnsMap.get(id), distance)) {
                            return false;
                        }
                    }
                }
            }           

            return true;
        }
        
        /**
         * Two items may swap only at the same level and under the same parent group: both at top
         * level, or with parents that are equal by equals.
         */
        protected boolean canSwap(Object column1, Object column2) {
            int level1 = getLevel(column1);
            Object item1 = getParentGroup(column1);
            int level2 = getLevel(column2);
            Object item2 = getParentGroup(column2);
            
            if (level1 != level2) {
                return false;
            }
            if (item1 == null && item2 == null) {
                return true;
            }
            else if (item1 == null && item2 != null) {
                return false;
            }
            else if (item1 != null && item2 == null) {
                return false;
            }
            else if (item1.equals(item2)) {
                return true;
            }
            return false;   
        }
        
        /**
         * Pairs that canSwap rejects are ignored silently; otherwise the model moves them.
         */
        protected void swap(Object fromColumn, Object toColumn){
            if (!canSwap(fromColumn, toColumn)) {
                return;
            }
            VGroupingTableColumnModel columnModel = (VGroupingTableColumnModel) getHeader().getColumnModel();
            columnModel.moveColumns(fromColumn, toColumn);
        }

        /**
         * Probes 5 pixels toward the nearer edge of the column. If the point and the probe fall in
         * the same group, the pointer is inside a group spanning that boundary, so nothing is
         * resized there. Example: for a column at x 100 and width 80, a point at 110 probes 105,
         * and a point at 170 probes 175.
         */
        protected TableColumn getResizingColumn(Point point, int column){
            Object item = getGroupAtPoint(point);
            Rectangle headerRect = getHeader().getHeaderRect(column);
            Point nextPoint = new Point(point.x + (point.x < headerRect.x + headerRect.width/2 ? -5 : 5), point.y);
            Object nextItem = getGroupAtPoint(nextPoint);
            
            if (item != null && nextItem != null && item.equals(nextItem)) {
                return null;
            }
            
            return super.getResizingColumn(point, column);
        }
        
        /**
         * A click on a resize zone is ignored, so finishing a resize never opens a popup.
         */
        public void mouseClicked(MouseEvent e) {
            if (getHeader().getColumnModel() instanceof VGroupingTableColumnModel) {
                Point p = new Point(convertX(e.getX()), e.getY());
                if (getResizingColumn(p) != null) {
                    return;
                }
                Object item = getHeaderItemAt(e);
                if (item != null) {
                    showPopup(item);
                    e.consume();
                }
            }
            else {
                super.mouseClicked(e);
            }
        }

        /**
         * Resets the dragged distance, anchored at the dragged column's index when there is one.
         * Then it clears group drag, resizing and column drag, and updates the rollover column.
         */
        public void mouseReleased(MouseEvent e) {
            if (getHeader().getColumnModel() instanceof VGroupingTableColumnModel) {
                if (getHeader().getDraggedColumn() != null) {
                    setDraggedDistance(0, viewIndexForColumn(getHeader().getDraggedColumn()));
                }
                else {
                    setDraggedDistance(0, 0);
                }
                ((VGroupingTableHeader)getHeader()).setDraggedGroup(null);
                getHeader().setResizingColumn(null);
                getHeader().setDraggedColumn(null);
                updateRolloverColumn(e);
            }
            else {
                super.mouseReleased(e);
            }
        }

        /**
         * A press on a filter button is consumed on both the original and the converted event, so
         * no drag or resize starts there. Otherwise all drag state is cleared and the press x is
         * kept for mouseDragged. A resizable column is tried first; only after that can a
         * left-button press start dragging the group under the point, or the hit column when there
         * is no group.
         */
        public void mousePressed(MouseEvent e) {
            TableColumnModel columnModel = getHeader().getColumnModel();
            if (columnModel instanceof VGroupingTableColumnModel) {
                boolean hitHeaderButton = getHeaderItemAt(e) != null;

                if (hitHeaderButton) {
                    e.consume();
                }

                MouseEvent convertedEvent = convertMouseEvent(e);

                if (hitHeaderButton) {
                    convertedEvent.consume();
                }

                if (!convertedEvent.isConsumed()) {
                    ((VGroupingTableHeader)getHeader()).setDraggedGroup(null);
                    getHeader().setDraggedColumn(null);
                    getHeader().setResizingColumn(null);
                    getHeader().setDraggedDistance(0);

                    Point p = convertedEvent.getPoint();
                    lastEffectiveMouseX = p.x;
                    int index = columnModel.getColumnIndexAtX(p.x);
                    if (index != -1) {
                        TableColumn resizingColumn = getResizingColumn(p, index);
                        if(canResize(resizingColumn)) {
                            getHeader().setResizingColumn(resizingColumn);
                        }
                        else if(getHeader().getReorderingAllowed() && SwingUtilities.isLeftMouseButton(convertedEvent)){
                            TableColumn hitColumn = columnModel.getColumn(index);
                            // With frozen columns in reordering mode 2, a press on a frozen column
                            // starts no drag.
                            if (getReorderingMode() != REORDERING_DISABLED && (!hasFrozenColumns() || 
                                getReorderingMode() == 0 || getReorderingMode() != 2 || 
                                index >= ((VFreezableTable)getHeader().getTable()).getFrozenColumnsCount())) {
                                if (getGroupAtPoint(p) != null) {
                                    ((VGroupingTableHeader)getHeader()).setDraggedGroup(getGroupAtPoint(p));
                                }
                                else {
                                    getHeader().setDraggedColumn(hitColumn);
                                }
                            }
                        }
                    }
                }
                // Repaints the rollover cell for every grouping press, consumed or not.
                repaintRolloverCell();
            }
            else {
                super.mousePressed(e);
            }
        }
        
        /**
         * Turns the motion into a horizontal delta. When the pointer crosses the frozen boundary,
         * the delta is corrected: crossing leftward adds the excluded width less the divider, and
         * crossing rightward subtracts it. Changes in the frozen and excluded widths since the
         * last event are folded in through subX and addX.
         */
        public void mouseDragged(MouseEvent e) {
            if (getHeader().getColumnModel() instanceof VGroupingTableColumnModel) {
                MouseEvent convertedEvent = convertMouseEvent(e);
                if (!convertedEvent.isConsumed()) {
                    VGroupingTableColumnModel columnModel = (VGroupingTableColumnModel) getHeader().getColumnModel();
                    int diffX = 0;
                    int mouseX = convertedEvent.getX();
                    int dividerWidth = getVerticalDividerWidth();
                    // addX is 0 on the first event, while the remembered excluded width is still
                    // -1.
                    int addX = lastEffectiveExcludedWidth_ == -1 ? 0 : getExcludedAreaWidth() - lastEffectiveExcludedWidth_;
                    lastEffectiveExcludedWidth_ = getExcludedAreaWidth();                    
                    int subX = getFrozenAreaWidth() - lastEffectiveFrozenAreaWidth;
                    lastEffectiveFrozenAreaWidth = getFrozenAreaWidth();
                    
                    TableColumn resizingColumn = getHeader().getResizingColumn();
                    TableColumn draggedColumn = getHeader().getDraggedColumn();
                    if (lastEffectiveMouseX > getFrozenAreaWidth() + dividerWidth + subX && mouseX <=
                        getFrozenAreaWidth() + dividerWidth + subX && resizingColumn == null) {
                        diffX = mouseX - lastEffectiveMouseX + getExcludedAreaWidth() - dividerWidth;
                    }
                    else if (lastEffectiveMouseX <= getFrozenAreaWidth() + dividerWidth - subX && mouseX >
                        getFrozenAreaWidth() + dividerWidth - subX && resizingColumn == null) {
                        diffX = mouseX - lastEffectiveMouseX - getExcludedAreaWidth() + dividerWidth;
                    }                    
                    else {
                        diffX = mouseX - lastEffectiveMouseX;
                    }
                    
                    if (resizingColumn == null && lastEffectiveMouseX <= getFrozenAreaWidth() + dividerWidth) {
                        diffX += addX;
                    }

                    // A zero delta ends the handler early, leaving lastEffectiveMouseX unchanged.
                    if (diffX == 0) {
                        return; // no movement
                    }

                    // In single-column mode with collapsed group width kept, resizing a grouped
                    // column sets the width of the first yielded group's columns. Otherwise only
                    // the column itself is resized.
                    if (resizingColumn != null) {
                        int oldWidth = getSize(resizingColumn, false).width;
                        int newWidth = oldWidth + diffX;
                        if (columnModel.getPresentationMode() == VGroupingTableColumnModel.SHOW_SINGLE_COLUMN && 
                            columnModel.isKeepCollapsedGroupWidth()) {
                            Iterator groupsIterator = columnModel.getColumnGroups(resizingColumn); 
                            if (groupsIterator != null && groupsIterator.hasNext()) {
                                Object group = groupsIterator.next();
                                columnModel.setGroupColumnsWidth(group, newWidth);
                            }
                            else {
                                resizingColumn.setWidth(newWidth);
                            }
                        }
                        else {
                            resizingColumn.setWidth(newWidth);
                        }
                        // The mouse anchor moves only by the width actually applied, so a clamped
                        // resize leaves the anchor behind the pointer. Example: an old width of
                        // 100 and diffX 30, clamped to 115, gives dx 15.
                        int appliedWidth = getSize(resizingColumn, false).width;
                        int dx  = appliedWidth - oldWidth;
                        lastEffectiveMouseX += dx;
                    }
                    else if (draggedColumn != null || ((VGroupingTableHeader)getHeader()).getDraggedGroup() != null) {
                        // When the drag is refused, the item snaps back: the distance is reset and
                        // both header and table are repainted.
                        if (checkIfCanDrag(draggedColumn != null ? draggedColumn :
                            ((VGroupingTableHeader)getHeader()).getDraggedGroup(), diffX)) {
                            move(convertedEvent, diffX);
                            scrollToDraggingRect();
                        }
                        else {
                            setDraggedDistance(0, -1);
                            getHeader().resizeAndRepaint();
                            getHeader().getTable().repaint();
                        }
                        // The anchor follows the pointer whether or not the drag was allowed.
                        lastEffectiveMouseX = mouseX;
                    }
                    else {
                        lastEffectiveMouseX = mouseX;
                    }
                }
            }
            else {
                super.mouseDragged(e);
            }            
        }
        
        /**
         * After the inherited handling, repaints the rollover rectangle under the pointer so that
         * group cells also show rollover feedback.
         */
        public void mouseMoved(MouseEvent e) {
            super.mouseMoved(e);
            Point unconverted = new Point(convertX(e.getX()), e.getY());
            Rectangle rect = getRolloverCellRect(unconverted);
            if (rect != null) {
                getHeader().repaint(rect);
            }       
        }

        /**
         * Adds diffX to the dragged distance. Once the item has travelled more than half a
         * neighbour's width, it swaps with that neighbour and the distance is rebased so the item
         * stays under the pointer. Example: a right neighbour 80 wide and a distance of 50 cause a
         * swap, and the distance becomes -(80-50) = -30.
         */
        protected void move(MouseEvent e, int diffX) {
            VGroupingTableColumnModel columnModel = (VGroupingTableColumnModel) getHeader().getColumnModel(); 
            Object item = null;
            int draggedGroupFirstColumn = 0;
            if (((VGroupingTableHeader)getHeader()).getDraggedGroup() != null) {
                item = ((VGroupingTableHeader)getHeader()).getDraggedGroup();
            }
            else {
                item = getHeader().getDraggedColumn();
            }
            if (item == null) {
                return;
            }
            int newDraggedDistance = getHeader().getDraggedDistance() + diffX;
            // In single-column mode without top-level groups, a nested item moves as its parent
            // group.
            if (columnModel.getPresentationMode() == VGroupingTableColumnModel.SHOW_SINGLE_COLUMN && 
                !columnModel.isShowTopLevelGroup() && getLevel(item) > 0) {
                item = getParentGroup(item);
            }
            if (item instanceof TableColumn) {
                draggedGroupFirstColumn = viewIndexForColumn((TableColumn)item);
            }
            else {  
                draggedGroupFirstColumn = columnModel.getColumnIndex(
                    columnModel.getFirstVisibleColumn(item, newDraggedDistance >= 0).getIdentifier());
            }            
            // Leftward swapping is skipped while the item's first column sits exactly at the
            // frozen column count.
            if (newDraggedDistance < 0 && draggedGroupFirstColumn != getFrozenColumnsCount()) {                
                Object neighbour = findLeftNeighbor(item);
                if ((neighbour != null)) {
                    int width = getSize(neighbour).width;
                    if (canSwap(neighbour, item)) {
                        if (-newDraggedDistance > width /2) {
                            swap(neighbour, item);
                            // Example: a left neighbour 60 wide and a distance of -40 cause a
                            // swap, and the distance becomes 60-40 = 20.
                            newDraggedDistance = width + newDraggedDistance;
                        }
                    } 
                }                
            } else if (newDraggedDistance > 0) {
                Object neighbour = findRightNeighbor(item);
                if (neighbour != null) {
                    int width = getSize(neighbour).width;
                    if (canSwap(item, neighbour)) {
                        if (newDraggedDistance > width /2) {
                            swap(item, neighbour);
                            newDraggedDistance = -(width - newDraggedDistance);
                        }
                    }
                }
            }
            // The first column of the moved item is the anchor for the stored distance.
            setDraggedDistance(newDraggedDistance, draggedGroupFirstColumn);
        }
        
        /**
         * For a dragged group, asks the superclass to scroll to the header rectangle of each
         * column in the group, each resized to the group's full size. The general scroll runs
         * afterwards in every case.
         */
        protected void scrollToDraggingRect() {
            JTableHeader header = getHeader();
            if (header instanceof VGroupingTableHeader) {
                VGroupingTableHeader groupingTableHeader = (VGroupingTableHeader)header;
                Object group = groupingTableHeader.getDraggedGroup();
                if (group != null && !(group instanceof TableColumn)) {
                    VGroupingTableColumnModel columnModel = (VGroupingTableColumnModel)groupingTableHeader.getColumnModel();
                    if (columnModel != null) {
                        int columnCount = columnModel.getColumnCount();
                        for (int i = 0; i < columnCount; i++) {
                            if (columnModel.isGroupContains(group, columnModel.getColumn(i))) {
                                Rectangle r = getHeaderRect(i);
                                r.setSize(getSize(group));
                                super.scrollToDraggingRect(r, i);
                            }
                        }
                    }
                }
            }
            super.scrollToDraggingRect();
        }
        
    }
    
    /**
     * Icon lookup keyed by type bytes. A type with no icon, or with a null icon, falls back to the
     * default arrow icon.
     */
    protected static class IconProvider implements IIconProvider<Byte> {
        
        /**
         * Size passed to the default ArrowIcon.
         */
        protected static final int DEFAULT_ICON_SIZE = 6;
        protected static final Byte TYPE_FIRST = 0;
        /**
         * Highest type in use, equal to TYPE_GROUPING_ROLLOVER.
         */
        protected static final Byte TYPE_LAST = 2;
        protected static final Byte TYPE_DEFAULT = TYPE_FIRST; 
        protected static final Byte TYPE_GROUPING = (byte) (TYPE_FIRST + 1);
        protected static final Byte TYPE_GROUPING_ROLLOVER = (byte) (TYPE_FIRST + 2);
        
        private Map<Byte, Icon> icons = new HashMap<Byte, Icon>();
        
        protected IconProvider() {
            registerIcon(TYPE_DEFAULT, new ArrowIcon(DEFAULT_ICON_SIZE, SwingConstants.SOUTH));
            registerIcon(TYPE_GROUPING, VUtilityFunctions.loadImageIcon(
                "classpath://com/zalrizo/view/plaf/basic/icons/ColumnGroup.png"));
            
            registerIcon(TYPE_GROUPING_ROLLOVER, VUtilityFunctions.loadImageIcon(
                "classpath://com/zalrizo/view/plaf/basic/icons/ColumnGroupRollover.png"));

        }

        /**
         * Boxed Byte keys compare by value, so any Byte with a matching value finds its icon.
         */
        public Icon getIcon(Byte iconType) {
            Icon icon = icons.get(iconType);
            return icon != null ? icon : icons.get(TYPE_DEFAULT);
        }
        
        /**
         * Returns the icon previously registered for the type, or null, as Map.put does; a later
         * registration replaces an earlier one.
         */
        protected Icon registerIcon(Byte iconType, Icon icon) {
            return icons.put(iconType, icon);
        }       
        
    }

}
