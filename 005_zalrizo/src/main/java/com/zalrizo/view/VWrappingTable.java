/*
 * Keeps each row of a spreadsheet table tall enough to show its wrapped cell text. Its default
 * cell renderer draws cells through one reused JEditorPane that centers text vertically and wraps
 * it only in the chosen columns. Table-model changes, width changes of wrapped columns and the
 * table becoming shown all lead to wrapRows, which recomputes row heights. A pass requested while
 * the table is hidden is recorded in wrapPending and run on the next showing-changed hierarchy
 * event. dirtyRows holds model rows still to re-measure, and an empty set means every row is
 * measured. For each row, updateWrappedRowHeight takes the tallest preferred height among the
 * wrapped columns, reusing heights cached by column width during the current pass.
 */
package com.zalrizo.view;

import com.zalrizo.util.map.IntHashSet;
import com.zalrizo.util.map.IntToIntHashMap;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheetTable;
import com.zalrizo.view.table.advanced.event.AdvancedTableModelEvent;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.HierarchyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.WrappedPlainView;
import javax.swing.text.html.BlockView;

/**
 * Registers itself as a PropertyChangeListener on each wrapped TableColumn, so a width change
 * re-wraps all rows.
 */
public class VWrappingTable extends VSpreadsheetTable implements PropertyChangeListener {
    
    private static final long serialVersionUID = 1L;
    
    private static final String WIDTH_PROPERTY = "width";
    
    /**
     * When true, isColumnWrapped answers yes for any index without consulting wrappedColumns, and
     * columnAdded adopts new columns into the set.
     */
    private boolean allColumnsWrapped = true;
    /**
     * Holds TableColumn objects rather than indices, so moving a column keeps its membership;
     * setWrappedColumnIndices and wrapRows unregister this table from any column they drop.
     */
    private Set<TableColumn> wrappedColumns = new HashSet<TableColumn>(); 
    /**
     * Model row indexes awaiting re-measurement; empty means the next wrapRows measures every row,
     * so clearing it requests a full pass rather than cancelling one.
     */
    private IntHashSet dirtyRows = new IntHashSet();
    /**
     * Set when wrapRows is called while not showing; processHierarchyEvent runs the deferred pass
     * once the table is shown.
     */
    private boolean wrapPending;
    /**
     * Extra horizontal padding in pixels that the renderer adds on both sides of each cell.
     */
    private int extraColumnMargin;
    
    /**
     * Measured heights keyed by column width, then by cell value; both caches are cleared at the
     * start of every wrapRows, so they only share results between cells of one pass.
     */
    private IntToObjectHashMap<ObjectToIntHashMap<Object>> valueHeightCache = new IntToObjectHashMap<ObjectToIntHashMap<Object>>();
    /**
     * Measured heights keyed by column width, then by the text's pixel width in the table font, so
     * different values of equal rendered width reuse one measurement.
     */
    private IntToObjectHashMap<IntToIntHashMap> rowHeightCache = new IntToObjectHashMap<IntToIntHashMap>();
    
    public VWrappingTable() {
        // Lets processHierarchyEvent receive showing changes even when no HierarchyListener is
        // registered.
        enableEvents( AWTEvent.HIERARCHY_EVENT_MASK );
        setWrappedColumnIndices( null );
        installWrappingRenderer();        
    }
    
    /**
     * Set indices of columns that will be wrapped.
     * @param indeces columns to wrap, all columns if parameter is <code>null</code>
     */
    public void setWrappedColumnIndices( int[] indeces ) {
        // Detach from the old columns first so they no longer trigger re-wrapping.
        for( TableColumn column : wrappedColumns ) {
            column.removePropertyChangeListener( this );
        }
        wrappedColumns.clear();
        // The cleared set makes the next wrapRows a full pass; this method does not start one
        // itself.
        dirtyRows.clear();
        allColumnsWrapped = ( indeces == null );
        if ( indeces != null ) {
        	for( int index : indeces ) {
	            // Indices are positions in the column model at call time; out-of-range ones are
	            // skipped silently.
	            if ( index >= 0 && index < getColumnCount() ) {
	            	TableColumn column = getColumnModel().getColumn( index );
	                wrappedColumns.add( column );
	                column.addPropertyChangeListener( this );
	            }
        	}
        } else {
        	Enumeration<TableColumn> en = getColumnModel().getColumns();
    		while( en.hasMoreElements() ) {
            	TableColumn column = en.nextElement();
                wrappedColumns.add( column );
                column.addPropertyChangeListener( this );
            }
        }
    }

    public boolean areAllColumnsWrapped() {
    	return allColumnsWrapped;
    }
    
    public boolean isColumnWrapped( int index ) {
        return areAllColumnsWrapped() || wrappedColumns.contains( getColumnModel().getColumn( index ) );
    }

    public boolean hasWrappedColumns() {
    	return areAllColumnsWrapped() || !wrappedColumns.isEmpty();
    }
    
    public void wrapRows() {
    	// Caches are cleared before the showing check, so even a deferred call discards them.
    	valueHeightCache.clear();
    	rowHeightCache.clear();
    	// While hidden, only record the request; dirtyRows is kept, so the deferred pass still
    	// covers the rows collected so far.
    	if ( !isShowing() ) {
    		wrapPending = true;
    		return;
    	}
    	wrapPending = false;
        int[] indexes = new int[ wrappedColumns.size()];
        int idx = 0;
        for( Iterator iterator = wrappedColumns.iterator();iterator.hasNext(); ) {
            TableColumn column = (TableColumn)iterator.next();
            // Columns the table no longer finds by identifier are dropped from the set and stop
            // being listened to.
            int columnIndex = getColumnIndex( column.getIdentifier() );
            if ( columnIndex == -1 ) {
                iterator.remove();
                column.removePropertyChangeListener( this );
            } else {
                indexes[idx++] = columnIndex;
            }
        }
        // Returns only when the set was empty to begin with, since the array is sized before stale
        // columns are removed.
        if (indexes.length==0) {
        	return;
        }
        
        // Partial pass: each dirty model row is mapped to a view row, and rows that map outside 0
        // to getRowCount() - 1 are skipped.
        if ( !dirtyRows.isEmpty() ) {
            int[] rowIndexes = dirtyRows.toArray();
            for(int i=0;i<rowIndexes.length;i++) {
                int viewRowIdx = modelRowToScreen( rowIndexes[i] );
                if ( viewRowIdx >= 0 && viewRowIdx < getRowCount() ) {
                    updateWrappedRowHeight( viewRowIdx, indexes );
                }
            }
            // Emptied after use, so the next call is a full pass unless new rows are collected
            // first.
            dirtyRows.clear();
        } else {
            for(int i=0;i<getRowCount();i++) {
                updateWrappedRowHeight( i, indexes );
            }
        }
    }
    
    public void propertyChange( PropertyChangeEvent evt ) {
        // Only width changes matter; a width change alters wrapping in every row, so the dirty set
        // is cleared to force a full pass.
        if ( evt.getPropertyName().equals( WIDTH_PROPERTY ) ) {
            dirtyRows.clear();
            wrapRows();
        }
    }
    
    public void columnAdded( TableColumnModelEvent evt ) {
    	super.columnAdded(evt);
        // Only in all-columns mode does a new column join the wrapped set. Rows are not
        // re-measured here; clearing dirtyRows only makes the next pass a full one.
        if ( areAllColumnsWrapped() ) {
            dirtyRows.clear();
            TableColumn newCol = getColumnModel().getColumn( evt.getToIndex() );
            wrappedColumns.add( newCol );
            newCol.addPropertyChangeListener( this );
        }
    }

    /**
     * Adds the model rows touched by an insert or update event to changedRows, and nothing for
     * deletes. An AdvancedTableModelEvent supplies its own row list; otherwise the range from
     * first to last row is used, with Integer.MAX_VALUE meaning through the model's last row.
     * Example: first 3, last Integer.MAX_VALUE and a 10-row source model add rows 3 to 9.
     */
    private static void collectChangedRows( TableModelEvent evt, IntHashSet changedRows ) {
        final int type = evt.getType();
        if ( type != TableModelEvent.DELETE ) {

            if ( evt instanceof AdvancedTableModelEvent ) {
                int[] rows = ((AdvancedTableModelEvent)evt).getRows();
                for( int i=0;i<rows.length;i++ ) {
                    changedRows.add( rows[i] );
                }
            } else {
            	final int lastRow = (evt.getLastRow() == Integer.MAX_VALUE ) ? (( TableModel )evt.getSource()).getRowCount() - 1 : evt.getLastRow();
                for( int i = evt.getFirstRow(); i <= lastRow; i++ ) {
                    changedRows.add( i );
                }
            }
        }                
    }

    public int getExtraColumnMargin() {
		return extraColumnMargin;
	}

	/**
	 * Only repaints and resizes; row heights stay as measured until the next wrapRows.
	 */
	public void setExtraColumnMargin(int extraColumnMargin) {
		this.extraColumnMargin = extraColumnMargin;
		resizeAndRepaint();
	}
	
	/**
	 * Every height passed in, including those measured by updateWrappedRowHeight, is divided by
	 * getFontScale() and rounded before it is stored. Example: 30 at scale 1.5 stores 20.
	 */
	@Override
	public void setRowHeight(int row, int rowHeight) {
		super.setRowHeight(row, (int)Math.round(rowHeight/getFontScale()));
	}

	/**
	 * Runs after the superclass has handled the change. Deletes are ignored, and other events
	 * re-wrap only when they may affect a wrapped column.
	 */
	protected void tableChangedImpl( TableModelEvent e ) {
    	super.tableChangedImpl( e );
        // dirtyRows is null only while the superclass constructor runs, before this class's field
        // initializers; events arriving then are skipped.
        if ( dirtyRows == null ) {
            return;
        }
        final int type = e.getType();
        if ( type != TableModelEvent.DELETE ) {
        	final int viewColumn = e.getColumn();
        	// The unbraced if governs the whole following if block.
        	if ( hasWrappedColumns() ) 
            if ( ( viewColumn == TableModelEvent.ALL_COLUMNS ) || isColumnWrapped( viewColumn ) ) {
            	final int firstRow = e.getFirstRow(); 
            	final int lastRow = e.getLastRow();
                // A header-row event (first row -1, as sent for structure changes) or a single-row
                // event clears the set, making wrapRows measure every row; wider ranges add just
                // their rows.
                if ( (firstRow == -1) || (firstRow == lastRow) ) {
                    dirtyRows.clear();
                } else {
                    collectChangedRows( e, dirtyRows );
                }
                wrapRows();
            }
        }  
    }

    protected void processHierarchyEvent( HierarchyEvent e ) {
        super.processHierarchyEvent( e );
        if ( e.getID() == HierarchyEvent.HIERARCHY_CHANGED ) {
            if ( ( e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED ) == HierarchyEvent.SHOWING_CHANGED ) {
                // Runs the deferred pass only when the showing flag changed, the table is now
                // showing and a pass is pending.
                if( isShowing() && wrapPending ) {
                    wrapRows();
                }
            }
        }
    }    

    private void installWrappingRenderer() {
        setDefaultRenderer( Object.class, new WrappingTableCellRenderer() ); 
    }       

    public void updateUI() {
        // updateUI is called on look-and-feel changes; the alpha is re-read because it comes from
        // a UIManager key. A default renderer of another type is left alone.
        super.updateUI();
        TableCellRenderer defaultRenderer = getDefaultRenderer(Object.class);
        if ( defaultRenderer instanceof WrappingTableCellRenderer ) {
            ((WrappingTableCellRenderer)defaultRenderer).refreshSelectionAlpha();
        }        
    }    
    
    /**
     * Lets the renderer switch line wrapping on or off through whatever view factory the current
     * editor kit returns.
     */
    interface IWrappingFactory {
        boolean isWrappingEnabled();
        void setWrappingEnabled( boolean wrapping );
    }

    /**
     * Plain-text kit that is its own view factory, so the wrapping flag set on it decides which
     * view each new element gets and is read again by CenteredBoxView.layout.
     */
    static class CenteringDefaultEditorKit extends DefaultEditorKit implements IWrappingFactory, ViewFactory {

        private static final long serialVersionUID = 1L;
        private boolean wrappingEnabled;

        public ViewFactory getViewFactory() {
            return this;
        }

        /**
         * Wrapping on yields a word-wrapping, vertically centered CenteredBoxView; off yields a
         * PlainView, which does not wrap.
         */
        public View create(Element elem) {
            if ( isWrappingEnabled() ) {
                return new CenteredBoxView( elem );
            } else {
                return new PlainView( elem );
            }
        }

        public boolean isWrappingEnabled() {
            return wrappingEnabled;
        }

        public void setWrappingEnabled( boolean wrappingEnabled ) {
            this.wrappingEnabled = wrappingEnabled;
        }
    }

    /**
     * Block view that wraps at the given width only when its view factory reports wrapping
     * enabled, and centers its children vertically.
     */
    static class CenteredBlockView extends BlockView {

        CenteredBlockView( Element elem, int axis ) {
            super( elem, axis );
        }
    
        protected void layout( int width, int height ) {
            ViewFactory editorKit = getViewFactory();
            // With wrapping off, laying out against Short.MAX_VALUE gives lines room so they do
            // not break at the cell width.
            super.layout( ( editorKit instanceof IWrappingFactory && ((IWrappingFactory)editorKit ).isWrappingEnabled() ) ? 
                    width : Short.MAX_VALUE, height );
        }
    
        protected void layoutMajorAxis( int targetSpan, int axis, int[] offsets, int[] spans ) {
            super.layoutMajorAxis( targetSpan, axis, offsets, spans );
    
            // Axis 1 is View.Y_AXIS: each child offset moves down by half the spare height.
            // Example: target span 40 and preferred span 20 shift by floor(0.5 * 20) = 10; content
            // taller than the target shifts up.
            if ( axis == 1 ) {
                int width = ( int )getPreferredSpan( axis );
                for( int i = 0; i < offsets.length; i++ ) {
                    offsets[i] += Math.floor( 0.5f * ( targetSpan - width ) );
                }
            }
        }
    }

    /**
     * WrappedPlainView created with word wrap on, with the same width switch and vertical
     * centering as CenteredBlockView.
     */
    static class CenteredBoxView extends WrappedPlainView {

        CenteredBoxView( Element elem ) {
            super( elem, true );
        }
    
        protected void layout( int width, int height ) {
            ViewFactory editorKit = getViewFactory();
            super.layout( ( editorKit instanceof IWrappingFactory && ((IWrappingFactory)editorKit ).isWrappingEnabled() ) ? 
                    width : Short.MAX_VALUE, height );
        }
    
        protected void layoutMajorAxis( int targetSpan, int axis, int[] offsets, int[] spans ) {
            super.layoutMajorAxis( targetSpan, axis, offsets, spans );
    
            if ( axis == 1 ) {
                int width = ( int )getPreferredSpan( axis );
                for( int i = 0; i < offsets.length; i++ ) {
                    offsets[i] += Math.floor( 0.5f * ( targetSpan - width ) );
                }
            }
        }
    }   

    /**
     * One editor pane serves as the rubber stamp for every cell this renderer draws, so each call
     * resets colors, font, border, content type and text.
     */
    public static class WrappingTableCellRenderer implements TableCellRenderer {
        
        /**
         * Used when the UIManager supplies no positive alpha percentage.
         */
        private static final float DEFAULT_ALPHA = 0.9f;

        private static final String FONT_TAG = "<font";
        
        private static final String COLOR_ATTRIBUTE = "color";

        private static final String QUOTE = "\""; 

        private static final String HASH_PREFIX = "#";        

        protected JEditorPane editorPane_;

        /**
         * Blend factor for selected-cell font colors, in the range (0, 1]; set by
         * refreshSelectionAlpha.
         */
        private float colorAlpha = 1.f;
        
        public WrappingTableCellRenderer() {
            prepare();
            refreshSelectionAlpha();
        }

        public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, 
                int row, int column ) {
            String stringValue = getStringValue( value );
            if ( isSelected ) {
                editorPane_.setForeground( table.getSelectionForeground() );
                editorPane_.setBackground( table.getSelectionBackground() );

            } else {
                editorPane_.setForeground( table.getForeground() );
                editorPane_.setBackground( table.getBackground() );
            }
            editorPane_.setFont( table.getFont() );

            // A focused cell uses the selected-focus border if selected, falling back to the plain
            // focus border; unfocused cells use the no-focus border.
            Border border = null;
            if ( hasFocus ) {
                if ( isSelected ) {
                    border = UIManager.getBorder( "Table.focusSelectedCellHighlightBorder" );
                }
                if ( border == null ) {
                    border = UIManager.getBorder( "Table.focusCellHighlightBorder" );
                }
            } else {
                border = UIManager.getBorder( "Table.cellNoFocusBorder" );
            }
            int extraColumnMargin = ( table instanceof VWrappingTable) ? ( ( VWrappingTable )table ).getExtraColumnMargin() : 0; 
            // The margin widens only the horizontal padding. Example: with no UI border and margin
            // 3, insets are 1, 4, 1, 4; with a UI border, an empty 0, 3, 0, 3 border is nested
            // inside it.
            if ( border == null ) {
            	border = BorderFactory.createEmptyBorder( 1, 1 + extraColumnMargin, 1, 1 + extraColumnMargin );
            } else if( extraColumnMargin > 0 ) {
            	border = BorderFactory.createCompoundBorder( border, BorderFactory.createEmptyBorder( 0, extraColumnMargin, 0, extraColumnMargin ) );
            }
            editorPane_.setBorder( border );

            // Content type and wrapping flag are set before the text, so views built from the new
            // text use the right kit and flag; isColumnWrapped is consulted only for a
            // VWrappingTable.
            configureContentType( BasicHTML.isHTMLString( stringValue ), (table instanceof VWrappingTable) &&
            		((VWrappingTable)table).isColumnWrapped( column ) );

            setText( stringValue, isSelected );

            return editorPane_;
        }

        /**
         * setContentType switches to the kit registered in prepare() for that type; the flag then
         * goes to that kit's view factory, which for plain text is the kit itself.
         */
        protected void configureContentType( boolean isHTML, boolean columnIsWrapped ) {
            editorPane_.setContentType( isHTML ? "text/html" : "text/plain" );
            ViewFactory editorKit = editorPane_.getEditorKit().getViewFactory();
            if ( editorKit instanceof IWrappingFactory ) {
                ( ( IWrappingFactory )( editorKit ) ).setWrappingEnabled( columnIsWrapped );
            }
        }

        /**
         * For selected cells, each double-quoted color value following a "<font" tag is replaced.
         * The value, with any leading "#" removed, goes to getColorOfRange with the selection
         * foreground and colorAlpha, and is rewritten as "#" plus the result's hex string. Unquoted
         * values are left as they are.
         */
        protected void setText( String stringValue, boolean isSelected ) {
            if ( isSelected ) {
                StringBuilder buffer = new StringBuilder( stringValue );
                // exit holds the found tag's start, idx the opening quote and color the closing
                // quote; from is where the next tag search begins.
                int exit = 0, from = 0, color, idx;
                while( ( exit = buffer.indexOf( FONT_TAG, from ) ) >= 0 ) {
                	final int colorIdx = buffer.indexOf( COLOR_ATTRIBUTE, exit );
                  	if ( colorIdx > exit ) {
                        idx = buffer.indexOf( QUOTE, colorIdx );
                        color = idx < 0 ? -1 : buffer.indexOf( QUOTE, idx + 1 );
                        // Only a value quoted right after "color=" is taken; any other reads as empty.
                        String str = color > idx && buffer.substring( colorIdx + COLOR_ATTRIBUTE.length(), idx ).trim().equals( "=" )
                                ? buffer.substring( idx+1, color ) : "";
                        if ( str.startsWith( HASH_PREFIX ) ) {
                            str = str.substring( HASH_PREFIX.length() );
                        }
                        // Example: for <font color="#FF0000"> at position 0, colorIdx is 6, the
                        // text between 11 and the quote at 12 is "=", and the value between the
                        // quotes at 12 and 20 is replaced by the blended color.
                        if ( str.length() > 0 ) { 
                            Color c = VColorUtilities.stringToColor( str );
                            c = VColorUtilities.getColorOfRange( c, editorPane_.getForeground(), colorAlpha );
                            String nstr = HASH_PREFIX + VColorUtilities.colorToHexString( c );
                            buffer.replace( idx + 1, color, nstr );
                            // The search resumes inside the new value, past this tag's name, so
                            // the loop always moves forward and each tag is handled once.
                            from = idx + nstr.length();
                        } else {
                        	// An empty or unquoted value is left as is; scanning moves past the
                        	// tag name to the next tag.
                        	from = Math.min( exit + FONT_TAG.length(), buffer.length() );
                        }
                    } else {
                    	// No "color" text anywhere after this tag: skip past the tag name.
                    	from = Math.min( exit + FONT_TAG.length(), buffer.length() );
                    }
                }
                editorPane_.setText( buffer.toString() );
            } else {
                editorPane_.setText( stringValue );
            }
        }

        protected String getStringValue( Object value ) {
            // A null value renders as an empty string rather than the text null.
            return ( value != null ) ? String.valueOf( value ) : "";
        }

        protected void prepare() {
            // The overrides make the stamp pane inert: validation, repaint requests and boolean or
            // int property-change events do nothing, and object-valued changes pass through
            // needNotification.
            editorPane_ = new JEditorPane() {
				private static final long serialVersionUID = 1L;

				public void validate() {
                }

                public void revalidate() {
                }

                public void invalidate() {
                }

                public void repaint( long tm, int x, int y, int width, int height ) {
                }

                public void repaint( Rectangle r ) {
                }

                public void repaint() {
                }

                public void firePropertyChange( String propertyName, boolean oldValue, boolean newValue ) {
                }

                public void firePropertyChange( String propertyName, int oldValue, int newValue ) {
                }

                public boolean isDoubleBuffered() {
                    return false;
                }

                protected void firePropertyChange( String propertyName, Object oldValue, Object newValue ) {
                    if ( needNotification( propertyName ) ) {
                        super.firePropertyChange( propertyName, oldValue, newValue );
                    }
                }
            };
            // Each content type gets a centering kit; configureContentType picks between them per
            // cell.
            editorPane_.setEditorKitForContentType( "text/html", new CenteringHTMLEditorKit() );
            editorPane_.setEditorKitForContentType( "text/plain", new CenteringDefaultEditorKit() );
            // Text that sets no font or color of its own uses the pane's font and foreground, so
            // the table font and selection colors show through.
            editorPane_.putClientProperty( JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE );
        }

        /**
         * Every property name except "ancestor" is forwarded; subclasses can override this to
         * suppress more.
         */
        protected boolean needNotification( String propertyName ) {
            return !Objects.equals( propertyName, "ancestor" );
        }
        
        private void refreshSelectionAlpha() {
            // UIManager.getInt gives 0 when the key holds no Integer. The value is a percentage
            // capped at 100: 75 gives 0.75, 150 gives 1.0, and 0 or less falls back to 0.9.
            int alpha = UIManager.getInt( "TableRenderer.htmlColorSelectionAlpha" );
            colorAlpha = ( alpha > 0 ) ? Math.min(alpha, 100 )/100.f : DEFAULT_ALPHA; 
        }

    }    
    
    /**
     * Sets the row to the tallest preferred height among the wrapped columns, at least 1. For each
     * cell it tries the value cache, then the pixel-width cache, then an actual render, whose
     * result fills both caches.
     */
    private void updateWrappedRowHeight( int row, int[] indexes ) {
        int maxHeight = 1;
        FontMetrics fm = null;
        for( int i = 0, n = indexes.length; i < n; i++ ) {
            Object value = getValueAt( row, indexes[i] );
            int width = getColumnModel().getColumn( indexes[i] ).getWidth();
                        
            // A negative result counts as a miss; Integer.MIN_VALUE comes back when no map exists
            // for this width.
            int h = getCachedValueHeight( value, width );
            if ( h < 0 ) {
                if ( fm == null ) {
                    // Font metrics are fetched once per row, and only if some cell misses the
                    // value cache.
                    fm = getFontMetrics( getFont() );
                }
                int valueWidth = SwingUtilities.computeStringWidth( fm, ( value != null ) ? value.toString() : "" );
                h = getCachedRowHeight( valueWidth, width );
                if ( h < 0 ) {
                    int tempWidth = width;
                    TableCellRenderer cellRenderer = getCellRenderer( row, indexes[i] );
                    // Rendered unselected and unfocused, so the insets subtracted come from the
                    // no-focus border.
                    Component c = cellRenderer.getTableCellRendererComponent( this, value, false, false, row, indexes[i] );
                    if ( c instanceof JComponent ) {
                        Insets insets = ((JComponent)c).getInsets();
                        if ( insets != null ) {
                            // Example: column width 100 with left and right insets of 2 lays out
                            // at 96, while the caches stay keyed by the full width 100.
                            tempWidth -= ( insets.left + insets.right );
                        }
                    }
                    // Fixing the width first makes wrapping views lay out at that width, so the
                    // preferred height counts the wrapped lines.
                    c.setSize( tempWidth, Integer.MAX_VALUE );
                    h = c.getPreferredSize().height;
                    putCachedValueHeight( value, width, h );
                    putCachedRowHeight( valueWidth, width, h );
                } else {
                    putCachedValueHeight( value, width, h );
                }
            }
            maxHeight = Math.max( maxHeight, h );
        }
        // Goes through the overridden setRowHeight, which divides by the font scale.
        setRowHeight( row, maxHeight );
    }    

    private int getCachedValueHeight( Object value, int columnWidth ) {
        int result = Integer.MIN_VALUE;
        ObjectToIntHashMap<Object> map = valueHeightCache.get( columnWidth );
        if ( map != null ) {
            result = map.get( value );
        }
        return result;
    }
    
    private void putCachedValueHeight( Object value, int colWidth, int height ) {
        ObjectToIntHashMap<Object> map = valueHeightCache.get( colWidth );
        if ( map == null ) {
            map = new ObjectToIntHashMap<Object>();
            valueHeightCache.put( colWidth, map );
        }
        map.put( value, height );
    }

    private int getCachedRowHeight( int width, int columnWidth ) {
        int result = Integer.MIN_VALUE;
        IntToIntHashMap map = rowHeightCache.get( columnWidth );
        if ( map != null ) {
            result = map.get( width );
        }
        return result;
    }

    private void putCachedRowHeight( int width, int columnWidth, int height ) {
        IntToIntHashMap map = rowHeightCache.get( columnWidth );
        if ( map == null ) {
            map = new IntToIntHashMap();
            rowHeightCache.put( columnWidth, map );
        }
        map.put( width, height );
    }    

}
