package com.zalrizo.view;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Arrays;

/**
 * ProportionalGridLayout allocates cells 
 * proportionally to an actual container size
 * in the column and row dimensions. <br>
 * 
 * If the number of proportions for column and row dimensions
 * is smaller than the number of columns or rows respectively,
 * the last proportion is repeated for missing row or column.
 *
 */
public class ProportionalGridLayout extends GridLayout {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Proportions of columns. Content is assumed to be immutable.
	 */
	private double[] columnProportions;
	/**
	 * Proportions of rows. Content is assumed to be immutable.
	 */
	private double[] rowProportions;
	
	/**
	 * Creates Grid layout with number of rows and columns
	 * equal to number of specified row and column proportions.
	 * A missing proportion array gives 1 row or column.
	 * @param rowProportions
	 * @param columnProportions
	 */
	public ProportionalGridLayout (double[] rowProportions, double[] columnProportions) {
		// GridLayout rejects zero rows together with zero columns, so this starts from 1 by 1 and
		// applies the real counts afterwards. Columns are still 1 when rows are set, so one empty
		// array passes; two empty arrays make setColumns throw IllegalArgumentException.
		this(1, 1, 0, 0, rowProportions, columnProportions );
		setRows(rowProportions != null ? rowProportions.length : 1);
		setColumns(columnProportions != null ? columnProportions.length : 1);
	}
	
	/**
	 * Create Grid layout with given proportions and
	 * defined number of rows and columns.
	 * 
	 * @param rows
	 * @param columns
	 * @param rowProportions
	 * @param columnProportions
	 * 
	 */
	public ProportionalGridLayout (int rows, int columns,
							 double[] rowProportions, double[] columnProportions) {
		this(rows, columns, 0, 0, rowProportions, columnProportions);
	}
	
	/**
	 * Create Grid layout with given proportions,
	 * defined number of rows and columns,
	 * inter-column space and inter-row space.
	 * 
	 * @param rows
	 * @param columns
	 * @param hgap
	 * @param vgap
	 * @param rowProportions - Proportions for rows
	 * @param columnProportions - Proportions for columns
	 * 
	 */
	public ProportionalGridLayout (int rows, int columns,
							 int hgap, int vgap, 
							 double[] rowProportions, double[] columnProportions) {
		super(rows, columns, hgap, vgap);
		this.columnProportions = columnProportions;
		this.rowProportions = rowProportions;
	}
	
	/**
	 * Lays out components proportionally on the specified container.
	 */
	public void layoutContainer(Container parent) {
		// Holding the tree lock keeps the component list from changing while bounds are assigned.
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int ncomponents = parent.getComponentCount();
			int nrows = getRows();
			int ncols = getColumns();

			if (ncomponents == 0) {
				return;
			}
			// A non-zero row count wins and the column count is derived. For example, 7 components
			// in 3 rows gives (7+2)/3 = 3 columns.
			if (nrows > 0) {
				ncols = (ncomponents + nrows - 1) / nrows;	/* ncols = ceil (ncomponents/nrows) */ 
			} else {			/* guard */
				nrows = (ncomponents + ncols - 1) / ncols;	/* nrows = ceil(ncomponents/ncols) */
			}
			
			
            // Only space left after insets and gaps is shared out. With 3 columns and hgap 5, 10
            // pixels go to gaps.
            int w = parent.getWidth()  - (insets.left + insets.right);
            w -= (ncols - 1) * getHgap();
            int h = parent.getHeight()  - (insets.top  + insets.bottom);
            h -= (nrows - 1) * getVgap();

            double[] nRowProportions = normalizeProportions(rowProportions, nrows);
            double[] nColumnProportions = normalizeProportions(columnProportions, ncols); 

            java.awt.Component c;

            int xOrig = insets.left;
            int x = xOrig;
            int y = insets.top;
  
            for (int col = 0; col < ncols; ++col)  {
  
                // Truncation can leave pixels unused at the right or bottom edge. For example, w =
                // 100 with three equal shares gives 33 each, leaving 1 pixel.
                int wc = (int)(nColumnProportions[col] * w);
                y = insets.top;
                for (int row = 0; row < nrows; ++row) {
  	              int hr = (int)(nRowProportions[row] * h);
  	              // Components are placed row by row. Cells past the last component stay empty but
  	              // still advance y.
  	              int i = row * ncols + col;
  	              if (i < ncomponents) {
  	                  c = parent.getComponent(i);
  	                  c.setBounds(x, y, wc, hr);
  	              }
                  y += hr + getVgap();
              }
              x += wc + getHgap();  
            }
        }	
			
	}

	/**
	   * Normalizes proportions to any count of elements.
	   * 
	   * @param proportions
	   *            Measure of columns width proportions. 
	   * @return Normalized proportions array, if original array contain fewer elements
	   *         than the number of columns, the last column proportion is repeated for
	   *         missing array element.
	   */
	  private final static double[] normalizeProportions(double[] proportions, int columnCount) {
		        double[] targetProportions = new double[columnCount];
		        
		        // Missing entries reuse the last proportion, and extra entries are ignored. For
		        // example, {1, 2} over 3 columns sums to 1+2+2 = 5 and gives 0.2, 0.4, 0.4.
		        if (proportions != null && proportions.length > 0) {
			        double proportionSum = 0d;	
			        for (int column = 0; column < columnCount; column++) {
			        	proportionSum += (proportions.length > column) ?
			        						proportions[column] :
			        							proportions[proportions.length-1]; 
	
			        }
			        for (int column = 0; column < columnCount; column++) {
			        	targetProportions[column] = (proportions.length > column) ?
			        						proportions[column]/proportionSum :
			        							proportions[proportions.length-1]/proportionSum;
			        } 
		        } else {
		        	// A null or empty array gives equal shares.
		        	Arrays.fill(targetProportions, 1.0/columnCount);
		        }
		        return targetProportions;
	  } 
	
}
