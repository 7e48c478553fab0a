package com.zalrizo.view.plaf.basic;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VFreezableTable;
import com.zalrizo.view.VTable;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table header UI delegate with support for frozen columns of a {@link VFreezableTable},
 * rollover header cells, an auto-size tooltip over resize grips and an optional
 * enhanced default renderer.
 */
public class BasicTableHeaderUI extends javax.swing.plaf.basic.BasicTableHeaderUI {
    /**
     * UIManager key of a boolean value that turns on the enhanced table header renderer
     * 
     * @see #getDefaultRenderer()
     */
    public final static String CUSTOM_RENDERING_PROPERTY = "TableHeader.customRendering";

    /**
     * Width of the area around the border rectangle of the header of each table's column
     * for resizing handlers allowance 
     */
    protected static final int RESIZING_AREA_WIDTH = 3;

    private String savedToolTipText;

    private JTableHeader rendererProvider;
    
    private TableCellRenderer enhancedRenderer;
    private TableCellRenderer nativeRenderer;    
    
    // header-related methods    
    
    /**
     * Returns the enhanced renderer if the "useEnhancedRenderer" client property of the header
     * is Boolean.TRUE or {@link #CUSTOM_RENDERING_PROPERTY} is set, or the native renderer otherwise
     */
    final public TableCellRenderer getDefaultRenderer() {
        // Either the client property or the UIManager flag selects the enhanced renderer. Both
        // renderers are created once and cached per delegate.
        if(Boolean.TRUE.equals(header.getClientProperty("useEnhancedRenderer"))
            || UIManager.getBoolean(CUSTOM_RENDERING_PROPERTY))
        {
            if(enhancedRenderer == null) {
                enhancedRenderer = createEnhancedRenderer();
            }
            
            return enhancedRenderer;
        }
        else {
            return getNativeRenderer();
        }
    }
    
    /**
     * Creates enhanced renderer if it is needed. Default implementation 
     * simply returns native renderer
     * 
     * @return enhanced renderer if it is supported, or native default renderer otherwise
     * 
     * @see #getDefaultRenderer() 
     */
    protected TableCellRenderer createEnhancedRenderer() {
        // By default both renderer choices return the same cached native instance.
        return getNativeRenderer();
    }    

    /**
     * Returns native default renderer
     * 
     * @return native default renderer 
     */
    final public TableCellRenderer getNativeRenderer() {
        if(nativeRenderer == null) {
            nativeRenderer = createNativeRenderer();
        }
        
        return nativeRenderer;
    }     
    
    /**
     * Creates a new {@link TableCellRenderer} instance by using {@link NativeRendererProvider} class
     * for nested {@link JTableHeader} instance
     * 
     * @return a new {@link TableCellRenderer} instance
     */
    protected TableCellRenderer createNativeRenderer() {
        if(rendererProvider == null) {
            // A separate header instance supplies the look-and-feel default renderer. It reports
            // the real header's model, table and dragged column so that renderer sees the real
            // state.
            rendererProvider = new NativeRendererProvider(this);
        }
        
        return rendererProvider.getDefaultRenderer();
    }
    

    @Override
    protected void installDefaults() {
        super.installDefaults();
        // Autoscrolls makes Swing keep sending drag events while the mouse is outside the header,
        // which drives column autoscrolling.
        getHeader().setAutoscrolls(true);
    }

    /**
     * Returns some width that can be added to header column's border, e.g. width of sort icon
     * 
     * @param columnIndex column's view index
     * 
     * @return width that can be added to header column's border, if there is enough space 
     */
    public int getExtraWidth(int columnIndex) {
        // The default adds no width.
        return 0;
    }

    @Override
    public Dimension getMinimumSize(JComponent component) {
        return adjustHeaderSize(super.getMinimumSize(component));
    }

    @Override
    public Dimension getPreferredSize(JComponent component) {
        return adjustHeaderSize(super.getPreferredSize(component));
    }

    @Override
    public Dimension getMaximumSize(JComponent component) {
        return adjustHeaderSize(super.getMaximumSize(component));
    }

    /**
     * Standard static UI delegate factory method
     * 
     * @param component component to create UI delegate for 
     * 
     * @return UI deleagate for passed component 
     */
    public static ComponentUI createUI(JComponent component) {
        return new BasicTableHeaderUI();
    }

    @Override
    protected MouseInputListener createMouseInputListener() {
        return new MouseHandler();
    }

    // rollover processing
    
    protected Point mousePoint_;

    /**
     * Rectangle of the last hovered over table header cell (including border) 
     */
    private Rectangle rolloverRect;
    
    /**
     * Sets rollover mouse point hovered over table's header 
     * together will rollover rectangle for diving performance of resulting repainting
     * 
     * @param event mouse event at table's header
     * 
     * @see #rolloverRect
     * @see #resetRolloverColumn()
     * @see #getRolloverCellRect(Point)
     * @see #mousePoint_ 
     */
    protected void updateRolloverColumn(MouseEvent event) {
        mousePoint_ = null;
        Rectangle newRect = null;
        
        if(event != null) {
            mousePoint_ = event.getPoint();

            // This assumes createMouseInputListener still returns a MouseHandler.
            MouseHandler mouseHandler = (MouseHandler) mouseInputListener;
            MouseEvent converted = mouseHandler.convertMouseEvent(event);

            // A consumed event means the pointer is on the divider, so no cell is highlighted.
            if(!converted.isConsumed()) {
                newRect = getRolloverCellRect(converted.getPoint());
            }
            else {
                newRect = null;
            }
            
            if(newRect != null) {
                // The stored mouse x is clamped into the hovered cell, so isRolloverCell still
                // matches near cell edges.
                if(newRect.x > mousePoint_.x) {
                    mousePoint_.x = newRect.x;
                }
                else if(newRect.x + newRect.width < mousePoint_.x) {
                    mousePoint_.x = newRect.x + newRect.width;
                }
            }
        }
        
        // Only the old and new cell rectangles are repainted, and only when the hovered cell
        // changes.
        if(!UtilityFunctions.eq(newRect, rolloverRect)) {
            Rectangle oldRect = rolloverRect;
            rolloverRect = newRect;

            if(oldRect != null) {
                header.repaint(oldRect);
            }
            
            if(rolloverRect != null) {
                header.repaint(rolloverRect);
            }
        }
    }

    /**
     * Just calls updateRolloverColumn(null)
     */
    protected void resetRolloverColumn() {
        updateRolloverColumn(null);
    }

    /**
     * Returns the header cell rectangle hovered over 
     * 
     * @param point point to check, in header base coordinates
     *  
     * @return hovered over table header cell's rectangle 
     */
    protected Rectangle getRolloverCellRect(Point point) {        
        // Points below the header height have no rollover cell.
        if((point != null) && (point.y < getHeader().getHeight())) {
            return getHeaderRect(getHeader().getColumnModel().getColumnIndexAtX(point.x));
        }            
        else {
            return null;
        }
    }
    
    /**
     * Check whether the specified header cell rectangle is lying under mouse cursor. 
     * 
     * @param cellRect cell rectangle to check
     * 
     * @return true if the specified header cell rectangle is lying under mouse cursor, or false otherwise 
     */
    protected boolean isRolloverCell(Rectangle cellRect) {
        // There is no rollover while a column is dragged. The cell must lie in the last rollover
        // rectangle and contain the mouse point.
        return ((header.getDraggedColumn() == null)
            && (cellRect != null) && (rolloverRect != null) && rolloverRect.contains(cellRect)
            && (cellRect != null) && (mousePoint_ != null) && cellRect.contains(mousePoint_));
    }
    
    /**
     * Repaints last hovered over cell's rectangle 
     */
    protected void repaintRolloverCell() {
        if(rolloverRect != null) {
            header.repaint(rolloverRect);
        }
    }    
    

    // paint elements  

    @Override
    public void update(Graphics g, JComponent c) {
        // The header background matches the table up to the table width. Beyond that it matches
        // the table's parent, so a table must have a parent.
        if(c.isOpaque()) {
            JTable table = ((JTableHeader)c).getTable();
            g.setColor(table.getBackground());
            g.fillRect(0, 0, table.getWidth(), c.getHeight());
            g.setColor(table.getParent().getBackground());
            g.fillRect(table.getWidth(), 0, c.getWidth(), c.getHeight());
        }
        paint(g, c);
    }
        
    @Override
    public void paint(Graphics g, JComponent c) {
        if(header.getColumnModel().getColumnCount() <= 0) {
            return;
        }
        
        TableColumnModel cm = header.getColumnModel();
        
        TableColumn draggedColumn = header.getDraggedColumn();
        
        Rectangle clip = g.getClipBounds();
        Point left = clip.getLocation();
        Point right = new Point(clip.x + clip.width - 1, clip.y + clip.height - 1);
        int cMin = header.getTable().columnAtPoint(left);
        int cMax = header.getTable().columnAtPoint(right);
        
        if(cMin == -1) {
            cMin = 0;
        }        
        // If the table does not have enough columns to fill the view we'll get -1.
        // Replace this with the index of the last column.
        if(cMax == -1) {
            cMax = cm.getColumnCount()-1;
        }

        // Unfrozen columns are painted first, so the frozen ones, painted afterwards, cover
        // anything that overlaps them. Columns from the frozen count up to frozen plus excluded
        // count are skipped.
        if(hasFrozenColumns()) {
            // Paint the unfixed area first then fixed one will be painted above 
            paintArea(g, Math.max(getFrozenColumnsCount() + getExcludedColumnsCount(), cMin), 
                     Math.min(cm.getColumnCount() - 1, cMax), draggedColumn);
            paintArea(g, cMin, Math.min(getFrozenColumnsCount() - 1, cMax), draggedColumn);
        } 
        else {
            paintArea(g, cMin, cMax, draggedColumn);
        }
        
        if(hasFrozenColumns()) {
            VFreezableTable table = (VFreezableTable) header.getTable();
            int width = table.getFrozenAreaVerticalDividerWidth();
            // The divider is drawn after both areas, at the frozen area width. It uses the grid
            // colour when vertical grid lines are shown.
            if(width > 0) {
                int x = table.getFrozenAreaWidth();
                g.setColor(table.getShowVerticalLines() ? table.getGridColor() : table.getFrozenAreaDividerColor());
                g.fillRect(x, 0, width, header.getHeight());
            }
        }
        
        // Paint the dragged column if we are dragging.
        paintDraggedArea(g, draggedColumn);
        
        // This detaches renderer components left in the renderer pane after painting.
        rendererPane.removeAll();
    }    

    protected int getVerticalDividerWidth() {
        int result = 0;
        
        if(hasFrozenColumns()) {
            result = ((VFreezableTable)getHeader().getTable()).getFrozenAreaVerticalDividerWidth();
        }
        
        return result;
    }

    /**
     * Paints dragged column if it is not <code>null</code>
     * 
     * @param g graphics to paint
     * @param draggedColumn dragged column, can be <code>null</code>
     */
    protected void paintDraggedArea(Graphics g, TableColumn draggedColumn) {
        if(draggedColumn != null) {
            // Paint a dragged column if we are dragging.                        
            Shape clip = g.getClip();
            // A dragged unfrozen column is clipped to the unfrozen area so its image never covers
            // the frozen columns.
            if(preserveFixedArea(getHeader().getColumnModel(), draggedColumn)) {
                g.setClip(getUnfixedArea(g));
            }
            
            int draggedColumnIndex = viewIndexForColumn(draggedColumn);
            Rectangle r = getHeaderRect(draggedColumnIndex);
                 
            //paint over same rectangle to delete previously paitered column 
            //(don't forget to check whether previous drag went beyond the frozen area)             
            g.setColor(header.getTable().getBackground());
            // If the slot straddles the frozen boundary, only the part right of the frozen width
            // is cleared. This keeps the frozen cells intact.
            if(hasFrozenColumns() && r.x < getFrozenAreaWidth() && r.x + r.width > getFrozenAreaWidth()) {
                g.fillRect(getFrozenAreaWidth(), r.y, r.x + r.width - getFrozenAreaWidth(), r.height);
            }
            else {
                g.fillRect(r.x, r.y, r.width, r.height);
            }
            
            // The dragged image is drawn at its slot shifted by the dragged distance. The original
            // clip is then restored.
            r.x += header.getDraggedDistance();
            
            paintCell(g, r, draggedColumnIndex);
            g.setClip(clip);
        }
    }    
    
    protected JTableHeader getHeader() {
        return header;
    }
    
    protected int viewIndexForColumn(TableColumn aColumn) {
        TableColumnModel cm = header.getColumnModel();
        
        // Columns are matched by identity. A null or unknown column gives -1.
        for(int column = 0, columnCount = cm.getColumnCount(); column < columnCount; ++column) {
            if(cm.getColumn(column) == aColumn)
                return column;
        }
        
        return -1;
    }    
    
    protected void paintArea(Graphics g, int leftColumn, int rightColumn, TableColumn draggedColumn) {
        if(rightColumn >= leftColumn) {
            TableColumnModel cm = header.getColumnModel();
            // One rectangle is reused and advanced by each column width. The first column's
            // rectangle sets x, y and height.
            Rectangle cellRect = getHeaderRect(leftColumn);
            
            for(int column = leftColumn; column <= rightColumn; ++column) {
                TableColumn aColumn = cm.getColumn(column);
                int columnWidth = aColumn.getWidth();
                cellRect.width = columnWidth;
                // The dragged column's slot is skipped here, but x still advances past it.
                // paintDraggedArea draws that column.
                if(aColumn != draggedColumn) {
                    paintCell(g, cellRect, column);
                }
                cellRect.x += columnWidth;
            }
        }
    }
    
    protected Component getHeaderRenderer(int columnViewIndex, Rectangle cellRect) {
        TableColumn aColumn = header.getColumnModel().getColumn(columnViewIndex);
        
        TableCellRenderer renderer = aColumn.getHeaderRenderer();
        if(renderer == null) {
            renderer = header.getDefaultRenderer();
        }
        
        // The rollover state is passed in the hasFocus argument. Row -1 marks a header cell.
        return renderer.getTableCellRendererComponent(header.getTable(), aColumn.getHeaderValue(),
            false, isRolloverCell(cellRect), -1, columnViewIndex);        
    }
    
    protected void paintCell(Graphics g, Rectangle cellRect, int columnViewIndex) {
        Component aComponent = getHeaderRenderer(columnViewIndex, cellRect);
        rendererPane.paintComponent(g, aComponent, header, cellRect.x, cellRect.y,
            cellRect.width, cellRect.height, true);
    }
    
    protected Rectangle getHeaderRect(int columnViewIndex) {
        Rectangle r = header.getHeaderRect(columnViewIndex);
        
        if(hasFrozenColumns() && r != null) {
            // Column outside the frozen area 
            if(columnViewIndex >= getFrozenColumnsCount()) {
                int width = ((VFreezableTable)header.getTable()).getFrozenAreaVerticalDividerWidth();                
                // Screen rectangles of unfrozen columns are the model rectangles moved left by the
                // excluded width and right by the divider width. For example, model x 300 with
                // excluded width 50 and divider 2 gives 252. This is the inverse of
                // convertMouseEvent.
                r = new Rectangle(r.x - getExcludedAreaWidth() + width, r.y, r.width, r.height);
            }
        }

        return r;
    }
    
    protected int convertX(int x) {
        // This maps a screen x to model x the same way convertMouseEvent does. Points at or left
        // of the frozen area plus divider are unchanged.
        if(x > getFrozenAreaWidth() + getVerticalDividerWidth()) {
            x += getExcludedAreaWidth() - getVerticalDividerWidth();
        }
        
        return x;
    }
    
    protected Dimension adjustHeaderSize(Dimension size) {
        int width = 0;
        
        if(hasFrozenColumns()) {
            width = ((VFreezableTable)header.getTable()).getFrozenAreaVerticalDividerWidth();
        }

        // The header is narrower than its columns by the excluded width, plus room for the
        // divider. For example, 800 - 50 + 2 = 752.
        return new Dimension(size.width - getExcludedAreaWidth() + width, size.height);
    }

    protected boolean hasFrozenColumns() {
        if(header.getTable() instanceof VFreezableTable) {
            return ((VFreezableTable)header.getTable()).getFrozenColumnsCount() > 0;
        }
        
        return false;
    }
    
    protected int getExcludedColumnsCount() {
        if(hasFrozenColumns()) {
            return ((VFreezableTable)header.getTable()).getExcludedColumnsCount();
        }
        
        return 0;
    }

    protected int getFrozenColumnsCount() {
        if(hasFrozenColumns()) {
            return ((VFreezableTable)header.getTable()).getFrozenColumnsCount();
        }
        
        return 0;
    }

    protected int getExcludedAreaWidth() {
        if(!hasFrozenColumns()) {
            return 0;
        }

        return ((VFreezableTable)header.getTable()).getExcludedAreaWidth();
    }

    protected int getFrozenAreaWidth() {
        if(!hasFrozenColumns()) {
            return 0;
        }

        return ((VFreezableTable)header.getTable()).getFrozenAreaWidth();
    }

    protected int getReorderingMode() {
        if(!hasFrozenColumns()) {
            return 0;
        }

        return ((VFreezableTable)header.getTable()).getReorderingMode();
    }

    /**
     * Checks whether the dragged column lies outside the frozen columns, so the frozen area
     * must not be painted over while dragging
     */
    boolean preserveFixedArea(TableColumnModel cm, Object draggedColumn) {
        int frozenColumnsCount = getFrozenColumnsCount();
        // Without frozen columns there is no area to protect, so no clipping is needed.
        if(frozenColumnsCount == 0) {
            return false;
        }
        
        for(int column = 0; column < frozenColumnsCount; ++column) {
            if(cm.getColumn(column).equals(draggedColumn)) {
                return false;
            }
        }
        
        return true;
    }

    /**
     * Returns the header area to the right of the frozen area and its divider,
     * limited by the current clip, or <code>null</code> if there are no frozen columns
     */
    Rectangle getUnfixedArea(Graphics g) {
        if(!hasFrozenColumns()) {
            return null;
        }
        
        Rectangle area = getHeader().getBounds();
        int fixedWidth = getFrozenAreaWidth() + getVerticalDividerWidth();
        // The area starts past the frozen columns and the divider, limited to the current clip.
        area.x += fixedWidth;
        area.width -= fixedWidth;
        
        Rectangle clip = g.getClipBounds();
        if(clip != null) {
            area = area.intersection(clip);
        }
        
        return area;
    }

    protected class NativeRendererProvider extends JTableHeader {
        private static final long serialVersionUID = 1L;
        private BasicTableHeaderUI ownerUI;

        public NativeRendererProvider(BasicTableHeaderUI ownerUI) {
            this.ownerUI = ownerUI;
        }

        @Override
        public TableColumn getDraggedColumn() {
            return BasicTableHeaderUI.this.getHeader().getDraggedColumn();
        }

        @Override
        public TableColumnModel getColumnModel() {
            return BasicTableHeaderUI.this.getHeader().getColumnModel();
        }

        @Override
        public JTable getTable() {
            return BasicTableHeaderUI.this.getHeader().getTable();
        }


        public BasicTableHeaderUI getOwnerUI() {
            return ownerUI;
        }

    }

    
    // mouse handler
    
    protected class MouseHandler implements MouseInputListener {
        /**
         * Width of the margin at the edges of the visible area where dragging a column autoscrolls
         */
        protected static final int AUTOSCROLL_WIDTH = 20;
        
        protected int lastEffectiveMouseX;
        /**
         * Saved width of the frozen area to use it to calculate shift value
         */
        protected int lastEffectiveFrozenAreaWidth;
        /**
         * Saved width of the excluded area to use it to calculate shift value
         */
        protected int lastEffectiveExcludedWidth_ = -1;
        
        @Override
        public void mouseClicked(MouseEvent e) {
        }

        @Override
        public void mousePressed(MouseEvent e) {
            if(!getHeader().isEnabled()) {
                return;
            }
            
            MouseEvent converted = convertMouseEvent(e); 

            if(!converted.isConsumed()) {
                // Each press starts from no drag, no resize and zero distance. A press on the
                // divider leaves the previous state unchanged.
                getHeader().setDraggedColumn(null);
                getHeader().setResizingColumn(null);
                getHeader().setDraggedDistance(0);

                Point p = converted.getPoint();
                
                // Later drag deltas are measured from this converted x.
                lastEffectiveMouseX = p.x;
                int index = getHeader().getColumnModel().getColumnIndexAtX(p.x);
                
                if(index != -1) {
                    TableColumn resizingColumn = getResizingColumn(p, index);                    
                    if(canResize(resizingColumn)) {
                        getHeader().setResizingColumn(resizingColumn);
                    } 
                    else { 
                        if(getHeader().getReorderingAllowed()) {
                            if(SwingUtilities.isLeftMouseButton(converted)) {
                                TableColumn draggedColumn = getHeader().getColumnModel().getColumn(index);

                                // Reordering mode 0, or no frozen columns, lets any column be
                                // dragged. Mode 2 never drags a frozen column.
                                if(hasFrozenColumns() && getReorderingMode() != 0) {
                                    if(getReorderingMode() != 2
                                        || index >= ((VFreezableTable)getHeader().getTable()).getFrozenColumnsCount()) {
                                        // in reordering mode 2 frozen columns are not dragged 
                                        getHeader().setDraggedColumn(draggedColumn);
                                    }
                                }
                                else {
                                    getHeader().setDraggedColumn(draggedColumn);
                                }
                            }
                        }
                    }
                }
            }
            
            if(header.getReorderingAllowed()) {
                resetRolloverColumn();
            }
        }
        
        @Override
        public void mouseMoved(MouseEvent e) {
            if(!getHeader().isEnabled()) {
                return;
            }
            
            MouseEvent converted = convertMouseEvent(e);
            
            String previousText = getHeader().getToolTipText(); // previous tooltip offered by a table's column
            JTable table = getHeader().getTable();
            
            TableColumn resizingColumn = getResizingColumn(converted.getPoint());
            if(canResize(resizingColumn)) {
                TableColumnModel columnModel = table.getColumnModel();
                
                boolean exludeLastColumn = table.getAutoResizeMode() != JTable.AUTO_RESIZE_OFF;
                int visibleColumnCount = columnModel.getColumnCount();
                if(exludeLastColumn) {
                    // skip trailing columns that cannot be resized
                    while(visibleColumnCount > 0 && !columnModel.getColumn(visibleColumnCount - 1).getResizable()) {
                        --visibleColumnCount;
                    }
                }
                                    
                // Unless auto-resize is off, the grip of the last resizable column gives no resize
                // cursor or tooltip. Trailing non-resizable columns are skipped when finding it.
                if(!exludeLastColumn || columnModel.getColumnIndex(resizingColumn.getIdentifier()) + 1 < visibleColumnCount) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                    
                    // This saves the column's own tooltip only once. Otherwise repeated moves over
                    // a grip would overwrite it with the legend.
                    if(previousText == null || !previousText.endsWith(VTable.AUTO_SIZE_LEGEND)) {
                        savedToolTipText = previousText;                
                        getHeader().setToolTipText(VTable.AUTO_SIZE_LEGEND);

                        // let the tooltip manager show the new tooltip
                        ToolTipManager.sharedInstance().mouseEntered(new MouseEvent(getHeader(), MouseEvent.MOUSE_ENTERED, System.currentTimeMillis(), 0, e.getX(), e.getY(), 0, false));
                    }                    
                }
            }
            else {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));                
                
                // The tooltip is restored only if the legend is still shown, so tooltips set
                // elsewhere are kept.
                if(previousText != null && previousText.endsWith(VTable.AUTO_SIZE_LEGEND)) {
                    getHeader().setToolTipText(savedToolTipText);
                }
            }
            
            updateRolloverColumn(e);
        }
        
        @Override
        public void mouseDragged(MouseEvent e) {
            if(!getHeader().isEnabled()) {
                return;
            }
            
            MouseEvent converted = convertMouseEvent(e);
            
            if(converted.isConsumed()) {
                return;
            }            

            int mouseX = converted.getX();
            int dividerWidth = getVerticalDividerWidth();
            // The -1 sentinel, reset on release, makes the first drag event report no change.
            // After that, this tracks how much autoscrolling changed the excluded width since the
            // previous event.
            int excludedDx = lastEffectiveExcludedWidth_ == -1 ? 0 : getExcludedAreaWidth() - lastEffectiveExcludedWidth_;
            lastEffectiveExcludedWidth_ = getExcludedAreaWidth();
            int frozenDx = getFrozenAreaWidth() - lastEffectiveFrozenAreaWidth;
            lastEffectiveFrozenAreaWidth = getFrozenAreaWidth();

            TableColumn resizingColumn = getHeader().getResizingColumn();
            TableColumn draggedColumn = getHeader().getDraggedColumn();            
            
            int dx;

            // move from frozen area
            if(lastEffectiveMouseX > getFrozenAreaWidth() + dividerWidth + frozenDx
                && mouseX <= getFrozenAreaWidth() + dividerWidth + frozenDx
                && resizingColumn == null)
            {
                dx = mouseX - lastEffectiveMouseX + getExcludedAreaWidth() - dividerWidth;
            }
            // move into frozen area
            else if(lastEffectiveMouseX <= getFrozenAreaWidth() + dividerWidth - frozenDx
                && mouseX > getFrozenAreaWidth() + dividerWidth - frozenDx
                && resizingColumn == null)
            {
                dx = mouseX - lastEffectiveMouseX - getExcludedAreaWidth() + dividerWidth;
            }
            //drag in the existing area
            else {
                dx = mouseX - lastEffectiveMouseX;
            }

            //fix width of the column during drag over the frozen area
            if(resizingColumn == null && lastEffectiveMouseX <= getFrozenAreaWidth() + dividerWidth) {
                dx += excludedDx;
            }
            
            if(dx == 0) {
                return;
            }
            
            if(resizingColumn != null) {                
                // Resize a table column.
                int width = resizingColumn.getWidth();
                resizingColumn.setWidth(width + dx);

                // Record how much the column width changed
                dx = resizingColumn.getWidth() - width;                
                lastEffectiveMouseX += dx;
            }
            else if(draggedColumn != null) {
                if(checkIfCanDrag(draggedColumn, dx)) {
                    move(converted, dx);
                    scrollToDraggingRect();
                }
                else {
                    // When a drag is refused, the drag is dropped and the header and table are
                    // repainted to clear the dragged image.
                    getHeader().setDraggedColumn(null);
                    setDraggedDistance(0, -1);
                    
                    getHeader().resizeAndRepaint();
                    getHeader().getTable().repaint();
                }
                
                lastEffectiveMouseX = mouseX;                                    
            }
            else {
                lastEffectiveMouseX = mouseX;                
            }                                
        }
        
        @Override
        public void mouseReleased(MouseEvent e) {
            if(!getHeader().isEnabled()) {
                return;
            }
            
            // The index is -1 when no column was dragged, and then no column event is fired.
            int index = viewIndexForColumn(getHeader().getDraggedColumn());
            setDraggedDistance(0, index);
            getHeader().setResizingColumn(null);
            getHeader().setDraggedColumn(null);
            
            // The sentinel is reset so the next drag does not count an excluded width change made
            // before it started.
            lastEffectiveExcludedWidth_ = -1;
            
            updateRolloverColumn(e);
        }
        
        @Override
        public void mouseEntered(MouseEvent e) {
        }
        
        @Override
        public void mouseExited(MouseEvent e) {
            resetRolloverColumn();
        }
        
        protected void setDraggedDistance(int draggedDistance, int column) {
            getHeader().setDraggedDistance(draggedDistance);
            if(column != -1) {
                // Moving a column to its own index does not reorder anything. With the default
                // column model it still fires a column-moved event, which makes listeners repaint
                // at the new dragged distance. -1 skips the move.
                getHeader().getColumnModel().moveColumn(column, column);
            }                    
        }                
        
        protected void move(MouseEvent converted, int shift) {
            TableColumnModel cm = getHeader().getColumnModel();
            int columnMax = cm.getColumnCount() - 1;
            TableColumn draggedColumn = getHeader().getDraggedColumn();
            int draggedDistance = getHeader().getDraggedDistance() + shift;
            
            // Swap the dragged column for tne current column.
            int draggedColumnIndex = viewIndexForColumn(draggedColumn);
            int rightColumnIndex = draggedColumnIndex + 1;
            int leftColumnIndex = draggedColumnIndex - 1;
            
            // A column at index getFrozenColumnsCount() is never swapped leftward into the frozen
            // columns.
            if(draggedDistance < 0 && draggedColumnIndex > 0 
                && draggedColumnIndex != BasicTableHeaderUI.this.getFrozenColumnsCount()) 
            {
                int leftColumnWidth = cm.getColumn(leftColumnIndex).getWidth();
                
                // Columns swap once the drag passes half the neighbour's width. The distance is
                // then re-based on the new slot. For example, with a left neighbour 80 wide, a
                // distance of -41 becomes 39.
                if(-draggedDistance > (leftColumnWidth/2)) {
                    swapColumns(draggedColumnIndex, leftColumnIndex);
                
                    draggedDistance += leftColumnWidth;
                    
                    draggedColumnIndex = leftColumnIndex;
                }
            }
            else if(draggedDistance > 0 && draggedColumnIndex < columnMax) {
                int rightColumnWidth = cm.getColumn(rightColumnIndex).getWidth();
                
                if(draggedDistance > (rightColumnWidth/2)) {
                    swapColumns(draggedColumnIndex, rightColumnIndex);
                    
                    // For example, with a right neighbour 80 wide, a distance of 41 becomes -39
                    // relative to the new slot.
                    draggedDistance = -(rightColumnWidth - draggedDistance);

                    draggedColumnIndex = rightColumnIndex;
                }
            }            
            
            setDraggedDistance(draggedDistance, draggedColumnIndex);
        }
        
        protected void scrollToDraggingRect() {
            TableColumn dragedColumn = getHeader().getDraggedColumn();
            if(dragedColumn != null) {
                int dragedColumnIndex = getHeader().getTable().getColumnModel().getColumnIndex(dragedColumn.getIdentifier());
                
                Rectangle Draggedrect = getHeaderRect(dragedColumnIndex);
                
                Draggedrect.x += getHeader().getDraggedDistance();
                scrollToDraggingRect(Draggedrect, dragedColumnIndex);
            }
        }
        
        protected void scrollToDraggingRect(Rectangle draggedRect, int dragedColumnIndex) {
            Rectangle visible = getHeader().getTable().getVisibleRect();
            if(hasFrozenColumns() && dragedColumnIndex >= ((VFreezableTable)getHeader().getTable()).getFrozenColumnsCount()) {
                // For unfrozen columns, the frozen area and divider are removed from the visible
                // area, so autoscroll starts at the unfrozen edge.
                visible.x += ((VFreezableTable)getHeader().getTable()).getFrozenAreaWidth() 
                    + ((VFreezableTable)getHeader().getTable()).getFrozenAreaVerticalDividerWidth();
                visible.width -= ((VFreezableTable)getHeader().getTable()).getFrozenAreaWidth() 
                    + ((VFreezableTable)getHeader().getTable()).getFrozenAreaVerticalDividerWidth();
            }
            
            // This uses the live pointer position rather than the event, so the scroll reflects
            // where the mouse is now.
            Point p = MouseInfo.getPointerInfo().getLocation();
            SwingUtilities.convertPointFromScreen(p, getHeader().getTable());            

            // The inner strip is the visible area inset by AUTOSCROLL_WIDTH on both sides. A
            // pointer outside it triggers scrolling.
            Rectangle auraRect = new Rectangle(visible.x + AUTOSCROLL_WIDTH, visible.y, visible.width - 2*(AUTOSCROLL_WIDTH), visible.height);
            
            if(auraRect.getX() > p.getX() || auraRect.getX() + auraRect.getWidth() < p.getX())
            {
                if(!hasFrozenColumns()) {
                    getHeader().getTable().scrollRectToVisible(new Rectangle(((int)p.getX()) - AUTOSCROLL_WIDTH, auraRect.y, 2*(AUTOSCROLL_WIDTH), 0));                    
                }
                else {
                    int shift = 0;
                    // With frozen columns, scrolling is done by changing the excluded width by how
                    // far the pointer is outside the inner strip. For example, an inner strip
                    // starting at 140 with the pointer at 130 gives a shift of -10.
                    if(p.getX() < auraRect.getX()) {
                        shift = p.x - auraRect.x;
                    }
                    else if(p.getX() > auraRect.getX() + auraRect.getWidth()) {
                        shift = p.x - auraRect.x - auraRect.width; 
                    }
                    
                    ((VFreezableTable)getHeader().getTable()).setExcludedAreaWidth(
                        ((VFreezableTable)getHeader().getTable()).getExcludedAreaWidth() + shift);
                }
            }
        }
                
        protected void setCursor(Cursor cursor) {
            // The new cursor is set only when it differs, which avoids redundant cursor updates on
            // each move.
            if(getHeader().getCursor() != cursor) {
                getHeader().setCursor(cursor);
            }
        }
        
        protected boolean checkIfCanDrag(Object draggedColumnObj, int shift) {
            boolean result = true;
            
            if(getReorderingMode() == 2 
               || getReorderingMode() == 1) 
            {
                int viewIndex = viewIndexForColumn((TableColumn)draggedColumnObj);;
                int frozenWidth = ((VFreezableTable)getHeader().getTable()).getFrozenColumnsCount();
                
                // In reordering mode 1 the last frozen column cannot be dragged to the right
                if(getReorderingMode() == 1 && ((frozenWidth - 1 == viewIndex) && ((getHeader().getDraggedDistance() + shift) > 0))) {
                    return false;
                }
                    
                // In reordering mode 2 drag is not allowed in frozen area
                if(getReorderingMode() == 2 && viewIndex < frozenWidth) {
                    return false;
                }
            }
            
            return result;
        }
        
        protected boolean canResize(TableColumn column) {
            return (column != null) && getHeader().getResizingAllowed() && column.getResizable();
        }
        
        /**
         * Returns the column whose resize grip is at the given point, or <code>null</code> if there is none.
         * <br>
         * With frozen columns, no column is resized from the band between the frozen area width
         * and the frozen area width plus the excluded area width and {@link #RESIZING_AREA_WIDTH}.
         */
        protected TableColumn getResizingColumn(Point point) {
            if(hasFrozenColumns()) {
                VFreezableTable table = (VFreezableTable)getHeader().getTable();
                
                int frozenWidth = table.getFrozenAreaWidth();
                int excludedWidth = table.getExcludedAreaWidth();
                
                // Outside the band next to the frozen area resize is allowed
                if(point.getX() < frozenWidth || point.getX() > frozenWidth + excludedWidth + RESIZING_AREA_WIDTH) {
                    return getResizingColumn(point, getHeader().getColumnModel().getColumnIndexAtX(point.x));                    
                }

                // Inside the band resize is prohibited
                return null;
            }
            else {
                return getResizingColumn(point, getHeader().getColumnModel().getColumnIndexAtX(point.x));
            }
        }
        
        protected void swapColumns(int startColumn, int finalColumn) {
            TableColumnModel cm = getHeader().getColumnModel();
            
            if(Math.abs(startColumn - finalColumn) <= 1) {                
                cm.moveColumn(startColumn, finalColumn);
            }
            else {
                if(startColumn > finalColumn) {
                    // order the indices so that startColumn is the left one 
                    int tmp;
                    tmp = startColumn;
                    startColumn = finalColumn;
                    finalColumn = tmp;
                }

                // Non-adjacent swap: the right column moves to the left slot, which shifts the
                // left column to left+1. That column then moves to the right slot. For example,
                // swapping 2 and 5: 5→2, then 3→5.
                cm.moveColumn(finalColumn, startColumn);
                cm.moveColumn(startColumn + 1, finalColumn);
            }                    
        }
        
        /**
         * Returns the column whose resize grip is at the given point.
         * A point near the left edge of a column header belongs to the previous column.
         * 
         * @param point point to test, should be in the header coordinates 
         * 
         * @param column view index of the column at the point, or -1
         * 
         * @return column with resize grip at the given point or null if there is no grip there
         * 
         * @see #canResize(TableColumn) 
         */
        protected TableColumn getResizingColumn(Point point, int column) {
            if(column == -1) {
                return null;
            }
            
            Rectangle r = getHeader().getHeaderRect(column);
            // Only a 3-pixel strip inside each edge of a column counts as a resize grip. The rest
            // of the header returns null.
            r.grow(-RESIZING_AREA_WIDTH, 0);
                        
            if(r.contains(point)) {
                return null;
            }
            
            int midPoint = r.x + r.width/2;
            // In the left edge strip, the grip belongs to the previous column. For the first
            // column this yields -1, which means no grip.
            int columnIndex = (point.x < midPoint)? column - 1: column;
            if(columnIndex == -1) {
                return null;
            }
            
            return getHeader().getColumnModel().getColumn(columnIndex);
        }                
    
    
        /**
         * Converts mouse event for handling by a freezable table header
         * 
         * @return mouse event for handling by a freezable table header or a converted event if required 
         */
        protected MouseEvent convertMouseEvent(MouseEvent event) {
            if(hasFrozenColumns()) {
                VFreezableTable table = (VFreezableTable)getHeader().getTable();            
                int frozenColumnsCount = table.getFrozenColumnsCount();
                int verticalDividerWidth = table.getFrozenAreaVerticalDividerWidth();

                boolean unfixedColumnResize = true;
                // Check the resized column catalog and change mouse position
                if(getHeader().getResizingColumn() != null) {
                    // A frozen column being resized must see unshifted coordinates even when the
                    // mouse passes the divider.
                    unfixedColumnResize = viewIndexForColumn(getHeader().getResizingColumn()) >= frozenColumnsCount;
                }  

                // Change mouse position to compute properly a column to resize
                if(event.getPoint().getX() > getFrozenAreaWidth() + verticalDividerWidth && unfixedColumnResize) {
                     // Points right of the frozen area and its divider are moved into column model
                     // coordinates: x plus the excluded area width minus the divider width. For
                     // example, with frozen width 100, divider 2 and excluded width 50, a point at
                     // 120 becomes 168. While a frozen column is being resized, no shift is
                     // applied, so that column keeps following the raw mouse x.
                     return new MouseEvent((Component) event.getSource(), 
                         event.getID(), event.getWhen(), event.getModifiers(), 
                         event.getX() + getExcludedAreaWidth() - verticalDividerWidth, 
                         event.getY(), event.getClickCount(), event.isPopupTrigger());
                }
                else if(event.getPoint().getX() > getFrozenAreaWidth() && event.getPoint().getX() <= getFrozenAreaWidth() + verticalDividerWidth && getHeader().getResizingColumn() == null) {
                    // Drop to protect divider drag
                    event.consume();
                }                
            }
        
            return event;        
        }
    }
}
