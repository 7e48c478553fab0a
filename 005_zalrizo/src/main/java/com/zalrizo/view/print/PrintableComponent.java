/*
 * Pages a Swing component onto printer pages through the Printable interface, and works out how
 * many pages it needs or what scale fits it onto a given number of pages. The constructor fixes
 * the region to print (left_, top_, w_, h_ in component coordinates). That region can be limited
 * to a table's selection or to a chart zoomed to its selection, and a chart is rendered once into
 * a cached image. The protected print method is the one engine: it finds the region covered by a
 * requested page and either draws it (scaled, translated and clipped) or, with draw false, only
 * reports whether the page exists, which getPageCount relies on. Tables are paged by column slices
 * and row bands, other components by a plain grid of page-sized tiles, and the auto-scale methods
 * binary-search table scales against simulated column and row layouts.
 */
package com.zalrizo.view.print;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.view.VFreezableTable;
import com.zalrizo.view.VList;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.chart.IChart;
import com.zalrizo.view.chart.ZoomStateData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Holds one source component plus the region and scales computed for it; the scales set through
 * setScale or setAutoScale are read by every page request, so they should be set before pages are
 * counted or printed.
 */
public class PrintableComponent
    extends
    JPanel
    implements
    Printable
    {

    private static final long serialVersionUID = 1L;

    /**
     * Sentinel returned by getColumnPageWidth and getRowPageHeight when a single column, a single
     * row or the header cannot fit on one page at the given scale; as the largest int it fails
     * every fit comparison in the auto-scale searches.
     */
    public final static int   SCALE_TOO_LARGE  = Integer.MAX_VALUE;

    Component                 source_;

    /**
     * Factor from component units to page units on the x axis; 1.0 prints at natural size.
     */
    double                    scaleX_;

    double                    scaleY_;

    /**
     * Region to print in component coordinates: left_ and top_ are its origin, w_ and h_ its size;
     * the origin is zero unless a table selection is printed, and for a whole table with a showing
     * header h_ also includes the header height.
     */
    int                       left_;

    int                       top_;

    int                       w_;

    int                       h_;

    /**
     * Cached rendering of an IChart source, made once in the constructor; when non-null, pages are
     * copied out of this image instead of printing the live component.
     */
    BufferedImage             sourceImage_        = null;

    /**
     * True when only the selection of a table, or the selection a chart was zoomed to, is printed;
     * it changes how rows, columns and the header are counted.
     */
    boolean                   printSelectionOnly_ = false;

    /**
     * Width of the scale interval at which the auto-scale binary searches stop.
     */
    double                    autoScalePrecission_ = 0.005;

    /**
     * Prints the whole component at scale 1.0 on both axes.
     */
    public PrintableComponent( Component source )
        throws PrinterException
        {
        this( source, false );
        }

    public PrintableComponent( Component source, boolean printSelectionOnly )
        throws PrinterException
        {
        this( source, 1.0, printSelectionOnly );
        }

    public PrintableComponent( Component source, double scale )
        throws PrinterException
        {
        this( source, scale, false );
        }

    /**
     * Uses the same scale on both axes.
     */
    public PrintableComponent( Component source, double scale, boolean printSelectionOnly )
        throws PrinterException
        {
        this( source, scale, scale, printSelectionOnly );
        }

    public PrintableComponent( Component source, double scaleX, double scaleY )
        throws PrinterException
        {
        this( source, scaleX, scaleY, false );
        }

    /**
     * Fixes the printed region and, for a chart, renders it; throws PrinterException when a table
     * selection has no selected rows or a chart is not showing.
     */
    public PrintableComponent( Component source, double scaleX, double scaleY, boolean printSelectionOnly )
        throws PrinterException
        {
        this.source_ = source;
        ZoomStateData storedState = null;
        // Zooming happens before the chart is rendered below, so the cached image shows the chart
        // zoomed to its selection.
        if( source_ instanceof IChart && printSelectionOnly )
            {
            // zoom to the selection and remember the current zoom state
            storedState = ( (IChart)source_ ).zoomToSelection();
            }
        setScale( scaleX, scaleY );
        printSelectionOnly_ = printSelectionOnly;
        if( source_ instanceof JTable )
            {
            // Print table selection only
            if( printSelectionOnly_ )
                {
                JTable table = (JTable)source_;
                int columns[] = table.getSelectedColumns();
                // With whole rows selected but no column selected, column 0 stands in as the
                // column of the start and end cells so their rectangles still span the selected
                // rows.
                if( columns.length == 0 )
                    { 
                    // for rows selected mode only 
                    columns = new int[1]; columns[0] = 0; 
                    }
                int rows[] = table.getSelectedRows();
                if( rows.length == 0 )
                    throw new PrinterException( "Selection is empty." );
                // The region is the union of the first and the last selected cell: cells (2,1) and
                // (5,3) give a rectangle from the top-left of (2,1) to the bottom-right of (5,3).
                Rectangle startCell = table.getCellRect( rows[0], columns[0], true );
                Rectangle endCell = table.getCellRect( rows[rows.length-1], columns[columns.length-1], true );
                Rectangle dimension = new Rectangle();
                Rectangle.union( startCell, endCell, dimension );
                left_ = (int)dimension.getX();
                top_ = (int)dimension.getY();
                // In row-only selection mode whole rows are printed, so the width is the full
                // table width rather than the width of the selected cells.
                if( table.getRowSelectionAllowed() && !table.getColumnSelectionAllowed() )
                     {
                     if( table instanceof VFreezableTable )
                         w_ = ((VFreezableTable)table).getPrintableSize().width;
                     else
                         w_ = table.getWidth();
                     }
                else
                     w_ = (int)dimension.getWidth();
                // Likewise, in column-only selection mode whole columns are printed at full table
                // height.
                if( !table.getRowSelectionAllowed() && table.getColumnSelectionAllowed() )
                     {
                     if( table instanceof VFreezableTable )
                         h_ = ((VFreezableTable)table).getPrintableSize().height;
                     else
                         h_ = table.getHeight();
                     }
                 else
                     h_ = (int)dimension.getHeight();
                }
            // Print entire table
            else if( source_ instanceof VFreezableTable )
                {
                // A freezable table reports its own printable size, which is used instead of its
                // component size.
                Dimension d = ((VFreezableTable)source_).getPrintableSize();
                left_ = top_ = 0;
                w_ = d.width;
                h_ = d.height;
                }
            else
                {
                left_ = top_ = 0;
                w_ = source_.getWidth();
                h_ = source_.getHeight();
                }
            }
        else if( source_ instanceof VList )
            {
            VList vl = (VList)source_;
            // A VList also supplies its own printable size.
            Dimension d = vl.getPrintableSize();
            left_ = top_ = 0;
            w_ = d.width;
            h_ = d.height;
            }
        else
            {
            left_ = top_ = 0;
            w_ = source_.getWidth();
            h_ = source_.getHeight();
            }
        // The header height is added on top of the size taken above, only for whole-table printing
        // with a header that is showing.
        if( source_ instanceof JTable )
            {
            // Add the height when printing the entire table (with headers)
            if( ( (JTable)source_ ).getTableHeader() != null && ( (JTable)source_ ).getTableHeader().isShowing() &&
                !printSelectionOnly )
                h_ += ( (JTable)source_ ).getTableHeader().getHeight();
            }
        // Render IChart into an image
        else if( source_ instanceof IChart )
            {
            // Byte-indexed image of exactly w_ by h_ pixels that the chart paints into once; a
            // zero width or height makes this BufferedImage constructor throw
            // IllegalArgumentException.
            sourceImage_ = new BufferedImage( w_, h_, BufferedImage.TYPE_BYTE_INDEXED );
            Graphics2D g2d = sourceImage_.createGraphics();
            if( source_.isShowing() )
                source_.print( g2d );
            else
                throw new PrinterException( "Source component is not shown." );
            // Puts back the zoom that was active before zoomToSelection, now that the image holds
            // the selection.
            if( storedState != null ) ( (IChart)source_ ).setCurrentZoom( storedState );
            }
        }

    public Component getSourceComponent()
        {
        return source_;
        }

    /**
     * Unscaled width of the printed region, in component units.
     */
    public int getPrintableWidth()
        {
        return w_;
        }

    /**
     * Unscaled height of the printed region, including any header height added in the constructor.
     */
    public int getPrintableHeight()
        {
        return h_;
        }

    /**
     * Scales are not checked; a scale that makes the scaled region less than one unit wide or high
     * yields no pages at all.
     */
    public void setScale( double scaleX, double scaleY )
        {
        scaleX_ = scaleX;
        scaleY_ = scaleY;
        }

    /**
     * Printable entry point called by the print system; it always draws.
     */
    public int print( Graphics pg, PageFormat pf, int pageIndex )
        throws PrinterException
        {
        return print( pg, pf, pageIndex, true );
        }

    /**
     * Counts pages by asking the non-drawing print for index 0, 1, 2 and so on until it reports
     * NO_SUCH_PAGE, so the count equals the first missing index; a null Graphics is passed because
     * nothing is drawn, and a PrinterException ends the count at the pages found so far.
     */
    public int getPageCount( PageFormat pageFormat )
        {
        int count = 0;
        try
            {
            while( true )
                {
                if( print( null, pageFormat, count, false ) == Printable.NO_SUCH_PAGE ) return count;
                count++;
                }
            }
        catch( PrinterException e )
            {
            }
        return count;
        }

    /**
     * Simulates laying the region's columns side by side across pages of pageWidth at the scale
     * rounded up to the next hundredth (0.123 becomes 0.13); each page break adds a full pageWidth
     * and the last partial page adds its scaled width. Example: scale 0.5, page width 100, three
     * columns of 120 break at the second and third columns, giving 100 + 100 + 60 = 260.
     */
    private int getColumnPageWidth( JTable table, double scaleX, int pageWidth )
        {
        int lastX = 0;
        int result = 0;
        int lastSegment = 0;
        double roundedScale = Math.ceil( scaleX * 100 ) / 100;
        if( table instanceof VFreezableTable )
            {
            VFreezableTable fTable = (VFreezableTable)table;
            // The frozen area's vertical divider takes room on the first page before any column.
            lastX += fTable.getFrozenAreaVerticalDividerWidth();
            }
        // Get start and end columns
        int minColumnIndex, maxColumnIndex;
        if( printSelectionOnly_ )
            {
            // The selection's first and last columns are the ones under its top-left corner and
            // under a point two units inside its bottom-right corner.
            minColumnIndex = table.columnAtPoint( new Point( left_, top_ ) );
            maxColumnIndex = table.columnAtPoint( new Point( left_ + w_ - 2, top_ + h_ - 2 ) );
            }
        else
            {
            minColumnIndex = 0;
            maxColumnIndex = table.getColumnCount() - 1;
            }
        for( int i = minColumnIndex; i <= maxColumnIndex; i++ )
            {
            int columnWidth = table.getColumnModel().getColumn( i ).getWidth();
            // A column too wide for a page even on its own makes this scale unusable.
            if( columnWidth * roundedScale > pageWidth ) return SCALE_TOO_LARGE;
            lastX += columnWidth;
            // Once the running width reaches the page, the whole page is counted; lastX then
            // restarts at 0 on an exact fit, or at the overflowing column's width because that
            // column moves to the next page.
            if( (int)( lastX * roundedScale ) >= pageWidth )
                {
                result += pageWidth;
                if( (int)( lastX * roundedScale ) == pageWidth )
                    // column width just fits
                    lastX = 0;
                else
                    // column does not fit and starts the next page
                    lastX = columnWidth;
                }
            }
        lastSegment = (int)( lastX * roundedScale );
        return result + lastSegment;
        }

    /**
     * Searches, to within autoScalePrecission_, for an x scale at which the table's columns fit
     * across pageCount pages; max_scaleX makes the region width equal pageCount page widths
     * (imageable width 500, 2 pages and w_ 2000 give 0.5), and components other than tables get
     * that value directly.
     */
    private double getAutoScaleX( PageFormat pageFormat, int pageCount )
        {
        // set maximum reasonable scale - minimal image width
        double max_scaleX = ( pageFormat.getImageableWidth() * pageCount ) / (double)w_;
        if( source_ instanceof JTable )
            {
            JTable table = (JTable)source_;
            // binary search is a simplest way to find MAX value meeting condition
            double scale_A = max_scaleX;
            double scale_B = max_scaleX; // upper bound of the search
            double scale;
            // The lower bound below is max_scaleX times the ratio of the available width to the
            // width the columns take at max_scaleX, halved; when that layout is SCALE_TOO_LARGE,
            // the bound comes out close to zero.
            int result = 0;
            int minHit = 0, maxHit = 0;
            // set minimum scale which is reasonable with table real width
            scale_A = max_scaleX * ( pageFormat.getImageableWidth() * pageCount ) /
                      (double)getColumnPageWidth( table, max_scaleX, (int)pageFormat.getImageableWidth() ) / 2.0;
            // search in range between scale_A and scale_B
            while( true )
                {
                // Each pass takes the midpoint of the interval and lays the columns out at the
                // lower bound and at the midpoint.
                scale = scale_A + Math.abs( scale_A - scale_B ) / 2;
                minHit = getColumnPageWidth( table, scale_A, (int)pageFormat.getImageableWidth() );
                maxHit = getColumnPageWidth( table, scale_B, (int)pageFormat.getImageableWidth() );
                result = getColumnPageWidth( table, scale, (int)pageFormat.getImageableWidth() );
                // When the midpoint lays out to the same total width as the lower bound, the
                // search stops and returns scale_A.
                if( result == minHit )
                    break;
                // A midpoint that fits within pageCount pages becomes the new lower bound,
                // otherwise the new upper bound, so scale_A only moves to scales that fit.
                if( result <= pageFormat.getImageableWidth() * pageCount )
                    scale_A = scale;
                else
                    scale_B = scale;
                // stop when the range is narrower than the precision
                if( Math.abs( scale_A - scale_B ) <= autoScalePrecission_ ) break;
                }
            return scale_A;
            }
        else return max_scaleX;
        }

    /**
     * Same simulation as getColumnPageWidth for rows stacked down pages of pageHeight: header room
     * comes first, then the frozen divider, then each row at its own height, with a full
     * pageHeight per page break and the scaled remainder at the end.
     */
    private int getRowPageHeight( JTable table, double scaleY, int pageHeight )
        {
        int lastY = 0;
        int result = 0;
        int lastSegment = 0;
        // A whole-table print reserves the header's preferred height; in selection mode, or when
        // that height is 0, the header's maximum height is used instead, and adding the double to
        // the int lastY truncates the sum.
        double roundedScale = Math.ceil( scaleY * 100 ) / 100;
        // calculate table header height
        JTableHeader th = table.getTableHeader();
        // add necessary space for printing header
        if( !printSelectionOnly_ && th != null && th.isShowing() ) lastY += th.getPreferredSize().getHeight();
        // use the header's maximum height when nothing was added yet
        if( lastY == 0 && th != null && th.isShowing() ) lastY += th.getMaximumSize().getHeight();
        // The header room is compared to the page before scaling; a header taller than the page
        // makes every scale unusable.
        if( lastY > pageHeight ) return SCALE_TOO_LARGE;
        if( table instanceof VFreezableTable )
            {
            VFreezableTable fTable = (VFreezableTable)table;
            lastY += fTable.getFrozenAreaHorizontalDividerWidth();
            }
        // Get start and end rows
        int minRowIndex, maxRowIndex;
        if( printSelectionOnly_ )
            {
            // The selected row range is found from the selection's corners, as for columns.
            minRowIndex = table.rowAtPoint( new Point( left_, top_ ) );
            maxRowIndex = table.rowAtPoint( new Point( left_ + w_ - 2, top_ + h_ - 2 ) );
            }
        else
            {
            minRowIndex = 0;
            maxRowIndex = table.getRowCount() - 1;
            }
        for( int i = minRowIndex; i <= maxRowIndex; i++ )
            {
            int rowHeight = table.getRowHeight( i );
            // A row taller than a page makes this scale unusable.
            if( rowHeight * roundedScale > pageHeight ) return SCALE_TOO_LARGE;
            lastY += rowHeight;
            if( (int)( lastY * roundedScale ) >= pageHeight )
                {
                result += pageHeight;
                if( (int)( lastY * roundedScale ) == pageHeight )
                    // row height just fits
                    lastY = 0;
                else
                    // row does not fit and starts the next page
                    lastY = rowHeight;
                }
            }
        lastSegment = (int)( lastY * roundedScale );
        return result + lastSegment;
        }

    /**
     * Vertical counterpart of getAutoScaleX: max_scaleY makes h_ fill pageCount page heights, and
     * tables are searched against getRowPageHeight in the same way.
     */
    private double getAutoScaleY( PageFormat pageFormat, int pageCount )
        {
        // set maximum reasonable scale - minimal image height
        double max_scaleY = ( pageFormat.getImageableHeight() * pageCount ) / (double)h_;
        if( source_ instanceof JTable )
            {
            JTable table = (JTable)source_;
            // binary search is a simplest way to find MAX value meeting condition
            double scale_A = max_scaleY;
            double scale_B = max_scaleY; // upper bound of the search
            double scale;
            int result = 0;
            int minHit = 0, maxHit = 0;
            // set minimum scale which is reasonable with table real height
            scale_A = max_scaleY * ( pageFormat.getImageableHeight() * pageCount ) /
                      (double)getRowPageHeight( table, max_scaleY, (int)pageFormat.getImageableHeight() ) / 2.0;
            // search in range between scale_A and scale_B
            while( true )
                {
                scale = scale_A + Math.abs( scale_A - scale_B ) / 2;
                minHit = getRowPageHeight( table, scale_A, (int)pageFormat.getImageableHeight() );
                maxHit = getRowPageHeight( table, scale_B, (int)pageFormat.getImageableHeight() );
                result = getRowPageHeight( table, scale, (int)pageFormat.getImageableHeight() );
                // The search stops when the midpoint stacks to the same total height as the lower
                // bound; otherwise the midpoint replaces whichever bound keeps scale_A within
                // pageCount pages.
                if( result == minHit )
                    break;
                if( result <= pageFormat.getImageableHeight() * pageCount )
                    scale_A = scale;
                else
                    scale_B = scale;
                // stop when the range is narrower than the precision
                if( Math.abs( scale_A - scale_B ) <= autoScalePrecission_ ) break;
                }
            return scale_A;
            }
        else return max_scaleY;
        }

    /**
     * Tries each split of pageCount into columns pages across and pageCount / columns pages down
     * (integer division), keeps the smaller axis scale because one scale serves both axes, and
     * returns the best over all splits. For 4 pages the splits are 1 by 4, 2 by 2, 3 by 1 and 4 by
     * 1; a pageCount below 1 tries none and returns 0.0.
     */
    public double getAutoScale( PageFormat pageFormat, int pageCount )
        {
        double result = 0.0;
        double max = 0.0;
        for( int columns = 1; columns <= pageCount; columns++ )
            {
            int rows = pageCount / columns;
            double resultX = getAutoScaleX( pageFormat, columns );
            double resultY = getAutoScaleY( pageFormat, rows );
            if( max < ( result = Math.min( resultX, resultY ) ) ) max = result;
            }
        return max;
        }

    /**
     * Gives both axes the same factor so the aspect ratio is kept; a 0.0 result makes later page
     * counts 0.
     */
    public void setAutoScale( PageFormat pageFormat, int pageCount )
        {
        double result = getAutoScale( pageFormat, pageCount );
        scaleX_ = result;
        scaleY_ = result;
        }

    /**
     * Finds the region covered by page pageIndex and, when draw is true, paints it; with draw
     * false pg is never used and may be null. The computation runs under the AWT component tree
     * lock, so it does not interleave with other code that synchronizes on that lock.
     */
    protected int print( Graphics pg, PageFormat pageFormat, int pageIndex, boolean draw )
        throws PrinterException
        {
        synchronized( getTreeLock() )
            {
            // get page size in device independent units
            int pageWidth = (int)pageFormat.getImageableWidth();
            int pageHeight = (int)pageFormat.getImageableHeight();

            // A zero imageable width or height sends a table to the tile-grid branch below instead
            // of column paging.
            boolean validSize = pageHeight > 0 && pageWidth > 0;

            // get printable area size in device independent units
            int contentWidth = (int)( w_ * scaleX_ );
            // Scaled region size in page units, truncated: w_ 2000 at scale 0.5 gives 1000.
            int contentHeight = (int)( h_ * scaleY_ );
            // if can not fit even a part then abort rendering
            if( contentWidth <= 0 || contentHeight <= 0 ) return NO_SUCH_PAGE;

            // Page origin within the region; it starts at the region's corner and is moved to the
            // requested page below.
            int internalPageY = top_;
            int internalPageX = left_;
            // width and height of the printed part in component units
            int rowX = 0;
            int columnY = 0;
            // A VFreezableTable with a frozen area and PRINT_MODE_VISIBLE is paged as a plain image
            // grid, not by columns and rows.
            boolean printFrozenArea = source_ instanceof VFreezableTable && (( VFreezableTable )source_).hasFrozenArea() &&
                    (( VFreezableTable )source_).getPrintMode() == VFreezableTable.PRINT_MODE_VISIBLE;
            // Tables are paged by row bands and column slices; frozen-area tables in visible print
            // mode and every other component use the tile grid in the else branch.
            if( source_ instanceof JTable && !printFrozenArea && validSize )
                {
                JTable table = (JTable)source_;
                // get table header
                JTableHeader th = table.getTableHeader();
                // minimum bounds required for table header
                int header_min_Y = th != null && th.isShowing() ? th.getHeight() : 0;
                // shift by the table header when printing selection only
                if( printSelectionOnly_ ) internalPageY += header_min_Y;
                // Get start and end row\columns
                int minRowIndex, maxRowIndex;
                int minColumnIndex, maxColumnIndex;
                if( printSelectionOnly_ )
                    {
                    minRowIndex = table.rowAtPoint( new Point( left_, top_ ) );
                    maxRowIndex = table.rowAtPoint( new Point( left_ + w_ - 2, top_ + h_ - 2 ) );
                    minColumnIndex = table.columnAtPoint( new Point( left_, top_ ) );
                    maxColumnIndex = table.columnAtPoint( new Point( left_ + w_ - 2, top_ + h_ - 2 ) );
                    }
                else
                    {
                    minRowIndex = 0;
                    maxRowIndex = table.getRowCount() - 1;
                    minColumnIndex = 0;
                    maxColumnIndex = table.getColumnCount() - 1;
                    }
                // Freezable table case
                if( table instanceof VFreezableTable )
                    {
                    VFreezableTable fTable = (VFreezableTable)table;
                    // The horizontal divider of frozen rows is taken off the height before
                    // scaling.
                    if( fTable.hasFrozenRows() && fTable.getFrozenAreaHorizontalDividerWidth() > 0 )
                        contentHeight = (int)( ( h_ - fTable.getFrozenAreaHorizontalDividerWidth() ) * scaleY_ );
                    }
                // Pages are numbered across each row band first: columns counts pages over all
                // bands, so page 0 is the first column slice of band 0 and the numbering carries
                // on into later bands.
                int columns = -1; // index of the last page passed
                // Page size in component units: 500 page units at scale 0.5 hold 1000 units of
                // table.
                int pageSegmentWidth = (int)( pageWidth / scaleX_ );
                int pageSegmentHeight = (int)( pageHeight / scaleY_ );
                int recordIndex = -1; // index of the current row segment
                int pageX;
                // Each pass handles one row band: it moves internalPageY down by the previous
                // band's height, then steps across the columns one page at a time until the
                // requested page is reached or the columns run out.
                do
                    {
                    // number of rows fitting on a page, the first segment also holds the header
                    int rows = ( ++recordIndex > 0 ) ? pageSegmentHeight / table.getRowHeight() : ( pageSegmentHeight -
                            header_min_Y ) / table.getRowHeight();
                    // Rows per band come from the table's default row height; when not one row
                    // fits, no page is reported.
                    if( rows == 0 ) return NO_SUCH_PAGE;
                    pageX = left_;
                    int startX = minColumnIndex;
                    internalPageY += columnY;
                    // if current page number exceeds maximum page value to be printed
                    if( internalPageY >= top_ + contentHeight / scaleY_ ) return NO_SUCH_PAGE;
                    rowX = 0;
                    int printedPart = 0; // printed width of a column wider than the page
                    // Each iteration is one page: pageX advances by the previous page's width, and
                    // rowX becomes the width this page covers.
                    for( ; startX <= maxColumnIndex && columns < pageIndex; columns++ )
                        {
                        pageX += rowX;
                        rowX = 0;
                        int columnWidth = table.getColumnModel().getColumn( startX ).getWidth();
                        // A column wider than a page is cut into page-width slices tracked by
                        // printedPart: with pages of 1000 units, a 2500-wide column takes 1000,
                        // then 1000, and its last 500 shares a page with the columns that follow.
                        if( columnWidth > pageSegmentWidth )
                            {
                            if( printedPart == 0 )
                                {
                                // first part of a column wider than the page
                                rowX = pageSegmentWidth;
                                printedPart = pageSegmentWidth;
                                }
                            else if( columnWidth - printedPart > pageSegmentWidth )
                                {
                                // middle part of a column wider than the page
                                rowX = pageSegmentWidth;
                                printedPart += pageSegmentWidth;
                                }
                            else if( columnWidth - printedPart == pageSegmentWidth )
                                {
                                // rest of the wide column fills the page exactly
                                rowX = pageSegmentWidth;
                                printedPart = 0;
                                startX++;
                                }
                            else if( columnWidth - printedPart < pageSegmentWidth )
                                {
                                // rest of the wide column, followed by as many columns as fit
                                rowX = columnWidth - printedPart;
                                printedPart = 0;
                                startX++;
                                while( startX <= maxColumnIndex && rowX +
                                        table.getColumnModel().getColumn( startX ).getWidth() <= pageSegmentWidth )
                                    rowX += table.getColumnModel().getColumn( startX++ ).getWidth();
                                }
                            }
                        else
                            {
                            // as many whole columns as fit on the page
                            while( startX <= maxColumnIndex && rowX +
                                    table.getColumnModel().getColumn( startX ).getWidth() <= pageSegmentWidth )
                                rowX += table.getColumnModel().getColumn( startX++ ).getWidth();
                            }
                        }
                    // Rows in this band are capped by the rows in the range, and the band height
                    // set next becomes the next band's offset.
                    int printedRows = Math.min( rows, maxRowIndex - minRowIndex + 1 );
                    // the first segment also holds the table header unless printing selection only
                    columnY = recordIndex <= 0 && !printSelectionOnly_ ? header_min_Y + printedRows * table.getRowHeight()
                            : printedRows * table.getRowHeight();
                    }
                while( columns < pageIndex );
                // corrections
                if( h_ - internalPageY < columnY )
                    columnY = h_ - internalPageY;
                // The clamp above stops the last band from reaching past h_; the origin is then
                // converted to page units, while rowX and columnY stay in component units for the
                // clip.
                internalPageX = (int)( pageX * scaleX_ );
                internalPageY = (int)( internalPageY * scaleY_ );
                }
            else
                {
                // draw not Swing Table or JTable component
                // get matrix required for entire component image printing
                int rows = Math.max( (int)( Math.ceil( (double)contentWidth / pageWidth ) ), 1 );
                int columns = Math.max( (int)( Math.ceil( (double)contentHeight / pageHeight ) ), 1 );
                // if current page number exceeds maximum page value to be printed
                if( pageIndex >= rows * columns ) return NO_SUCH_PAGE;
                // calculate position of sub-image on page
                int x = pageIndex % rows;
                int y = pageIndex / rows;
                // image starting point
                internalPageX = x * pageWidth;
                internalPageY = y * pageHeight;
                // get part size to be printed (least of page metrics or remain part size)
                rowX = (int)( Math.min( pageWidth, contentWidth - internalPageX ) / scaleX_ );
                columnY = (int)( Math.min( pageHeight, contentHeight - internalPageY ) / scaleY_ );
                }
            // Scaling first lets the translate and clip work in component units: the page's origin
            // in the region is moved to the imageable corner, and the clip limits drawing to this
            // page's slice.
            if( draw )
                {
                Graphics2D gr2d = (Graphics2D)pg;
                gr2d.scale( scaleX_, scaleY_ );
                pg.translate( (int)( ( pageFormat.getImageableX() - internalPageX ) / scaleX_ ),
                        (int)( ( pageFormat.getImageableY() - internalPageY ) / scaleY_ ) );
                pg.clipRect( (int)( internalPageX / scaleX_ ), (int)( internalPageY / scaleY_ ), rowX, columnY );
                if( sourceImage_ == null )
                    {
                    // Before the body, a plain JTable's visible header is printed at the top of
                    // the table's coordinate space, and the graphics are shifted down by the
                    // header height that was also added to h_.
                    if( source_ instanceof JTable && !( source_ instanceof VFreezableTable ) )
                        {
                        // print table header for all table pages to be printed
                        JTableHeader thdr = ( (JTable)source_ ).getTableHeader();
                        if( thdr != null && thdr.isShowing() )
                            {
                            int nCoord = thdr.getHeight();
                            thdr.print( pg );
                            pg.translate( 0, nCoord );
                            }
                        }
                    // The live component paints itself through the clip; a component that is not
                    // showing raises PrinterException instead.
                    if( source_.isShowing() )
                        source_.print( pg );
                    else
                        throw new PrinterException( "Source component is not shown." );
                    }
                else
                    {
                    // For a chart, the origin is turned back into image pixels and the slice's end
                    // corner is computed, so the same rectangle is copied from the cached image to
                    // the same spot in the scaled, translated graphics.
                    internalPageX = (int)( internalPageX / scaleX_ );
                    internalPageY = (int)( internalPageY / scaleY_ );
                    rowX += internalPageX;
                    columnY += internalPageY;
                    pg.drawImage( sourceImage_, internalPageX, internalPageY, rowX, columnY, internalPageX, internalPageY, rowX, columnY, null );
                    }
                }
            // Reached in both modes, so a page that was only measured counts as existing.
            return PAGE_EXISTS;
            }
        }


    /**
     * Manual test that opens a frame with a 20 by 20 table and a button that calls
     * PrintingUtil.showPrintPreview on that table; a DirectoryException from initialization is
     * printed and the frame is still shown.
     */
    public static void main( String[] argv )
        {
        VUtilityFunctions.setOwnLookAndFeel( VUtilityFunctions.WINDOWS_LF );
        try
            {
            DirectorySystem.initializeDefault( "\\Temp\\" );
            }
        catch( DirectoryException ex )
            {
            System.out.println( ex );
            }
        final int cols = 20;
        final int rows = 20;
        String dataValues[][] = new String[rows][cols];
        String headerValues[] = new String[cols];
        // Each cell holds (row index + 1) times (column index + 1); row index 2 and column index 3
        // give 12.
        for( int i = 0; i < rows; i++ )
            for( int j = 0; j < cols; j++ )
                dataValues[i][j] = "" + ( ( i + 1 ) * ( j + 1 ) );
        // Column headers are the column indices 0 to 19.
        for( int i = 0; i < cols; i++ )
            headerValues[i] = "" + ( i );
        final JTable table = new JTable( dataValues, headerValues );
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setViewportView( table );
        JButton button1 = new JButton( "Print preview" );
        button1.addActionListener( new ActionListener()
            {
            public void actionPerformed( ActionEvent ev )
                {
                PrintingUtil.showPrintPreview( table );
                }
            } );
        JFrame frame = new JFrame( "Print test" );
        frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
        frame.getContentPane().setLayout( new BorderLayout() );
        frame.getContentPane().add( button1, BorderLayout.NORTH );
        frame.getContentPane().add( scrollPane, BorderLayout.CENTER );
        frame.setSize( 500, 600 );
        frame.setVisible( true );
        }

    }
