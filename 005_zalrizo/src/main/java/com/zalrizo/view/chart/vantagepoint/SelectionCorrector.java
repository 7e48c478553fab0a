package com.zalrizo.view.chart.vantagepoint;

import com.zalrizo.util.IntArrayList;
import com.visualizeinc.vantagepoint.jdk12.jfc.DataSet;
import com.visualizeinc.vantagepoint.jdk12.jfc.GraphViewer;
import com.visualizeinc.vantagepoint.jdk12.jfc.GroupSelectEvent;
import com.visualizeinc.vantagepoint.jdk12.jfc.MultiSelectEvent;
import com.visualizeinc.vantagepoint.jdk12.jfc.SelectEvent;
import com.visualizeinc.vantagepoint.jdk12.jfc.SelectListener;
import com.visualizeinc.vantagepoint.jdk12.jfc.SingleSelectEvent;
import com.visualizeinc.vantagepoint.jdk12.jfc.Status;

import java.util.Iterator;

/**
 * Corrects the selection state of the data set rows after a simple click.
 */
class SelectionCorrector implements SelectListener {
    /**
     * Index encoding used below: NO_INDEX means "ignore", a non-negative value is a clicked row
     * whose status was not selected, and a negative value is a clicked row, negated minus one, whose status
     * was already selected.
     */
    private static final int NO_INDEX = Integer.MIN_VALUE;
    private GraphViewer graphViewer_;
    public SelectionCorrector(GraphViewer graphViewer) {
        graphViewer_ = graphViewer;
    }
    public void processGroupSelectEvent(GroupSelectEvent event) {
    	// collect indices... 
    	// determine whether there different data entries selected (mixed select) 
    	IntArrayList indices = new IntArrayList(event.getEvents().size());
    	boolean anySelected = false;
    	for (Iterator iter = event.getEvents().iterator(); iter.hasNext();) {
    		SelectEvent selectEvent = (SelectEvent) iter.next();
    		int index = NO_INDEX;
    		if (selectEvent instanceof MultiSelectEvent)
    			index = getMultiSelectIndex((MultiSelectEvent)selectEvent);
    		else if (selectEvent instanceof SingleSelectEvent)
    			index = getSingleSelectIndex((SingleSelectEvent)selectEvent);
    		if (index != NO_INDEX) {
    			// Stores the row number whatever its mark. anySelected is set only by a row that
    			// was not already selected.
    			indices.add(index < 0 ? -index - 1 : index);
    			anySelected |= index >= 0;
    		}
    	}
    	// Only when such a row took part: clicked rows get selected=false and every other row gets
    	// selected=true.
    	if (anySelected) {
    		// The viewer is held before the data set and released after it, so the whole rewrite
    		// happens inside one hold.
    		graphViewer_.setHold(true);
			DataSet dataSet = graphViewer_.getDataSet();
			dataSet.setHold(true);
			
			// Dimension 1 counts rows and dimension 0 counts columns. The index array is {column,
			// row}.
			int rows = dataSet.getNumIndices(1);
			int cols = dataSet.getNumIndices(0);
			int[] indices3D = new int[2];
			for (int row = 0; row != rows; row++) {
				indices3D[1] = row;
				boolean selected = indices.contains(row);
				for (int col = 0; col != cols; col++) {
					indices3D[0] = col;
					Status status = new Status(dataSet.getStatus(indices3D));
					// not selected rows are selected. 
					// this is corrected here
					status.selected = !selected; 
					dataSet.setStatus(indices3D, status);
				}
			}
			dataSet.setHold(false);
			graphViewer_.setHold(false);
    	}
    }
    public void processMultiSelectEvent(MultiSelectEvent event) {
        int index = getMultiSelectIndex(event);
        // A negative index means the clicked row was already selected, so nothing is changed.
        if (index != NO_INDEX && index >= 0)
        	selectAllExcept(index);
    }
    public void processSingleSelectEvent(SingleSelectEvent event) {
        int index = getSingleSelectIndex(event);
        if (index != NO_INDEX && index >= 0)
        	selectAllExcept(index);
    }
    private void selectAllExcept(int exceptRowIndex) {
        graphViewer_.setHold(true);
        DataSet dataSet = graphViewer_.getDataSet();
        dataSet.setHold(true);
        
        int rows = dataSet.getNumIndices(1);
        int cols = dataSet.getNumIndices(0);
        // A row at or past the end changes nothing. For example, rows=5 and exceptRowIndex=2 marks
        // rows 0-1 and 3-4.
        if (exceptRowIndex < rows) {
        	selectRange(dataSet, 0, exceptRowIndex, cols);
        	selectRange(dataSet, exceptRowIndex + 1, rows, cols);
        }
        dataSet.setHold(false);
        graphViewer_.setHold(false);
    }
	private void selectRange(DataSet dataSet, int minRow, int maxRow, int colCount) {
		int[] indices = new int[2];
		// The loop uses != and so needs minRow <= maxRow; selectAllExcept keeps that true.
		for (int row = minRow; row != maxRow; row++) {
			indices[1] = row;
			for (int col = 0; col != colCount; col++) {
				indices[0] = col;
				Status status = new Status(dataSet.getStatus(indices));
				status.selected = true;
				dataSet.setStatus(indices, status);
			}
		}
	}
    /**
     * Only a plain click counts: select mode 1 with no Ctrl or Shift. getIndices()[1][0] is the
     * row and getIndices()[0][1] the column, and the status is read at {column, row}.
     */
    private int getMultiSelectIndex(MultiSelectEvent event) {
        int index = NO_INDEX;
        // only for a simple click (select mode 1, no modifier keys)
        if(event.getSelectMode() == 1 
        		&& !event.isControlDown() && !event.isShiftDown()) { 
            graphViewer_.setHold(true);
            DataSet dataSet = graphViewer_.getDataSet();
            dataSet.setHold(true);
            
            index = event.getIndices()[1][0]; // index of click on Y-axis
            int[] indices = {event.getIndices()[0][1], index}; 
            	// row index for index on X axis
            
            if(index >= dataSet.getNumIndices(1))
            	index = NO_INDEX; // is this case possible?
            else if(dataSet.getStatus(indices).selected)
                index = -index - 1;
            
            dataSet.setHold(false);
            graphViewer_.setHold(false);
        }
        return index;
    }
    
    private int getSingleSelectIndex(SingleSelectEvent event) {
        int index = NO_INDEX;
        if(event.getSelectMode() == 1 && !event.isControlDown() 
                && !event.isShiftDown()) {
            graphViewer_.setHold(true);
            DataSet dataSet = graphViewer_.getDataSet();
            dataSet.setHold(true);
            
            // For a single event, getIndices()[1] is the row and the whole getIndices() array is
            // the status index.
            index = event.getIndices()[1];
            if(index >= dataSet.getNumIndices(1)) 
            	index = NO_INDEX;
            else if(dataSet.getStatus(event.getIndices()).selected)
            	index = -index - 1;
            
            dataSet.setHold(false);
            graphViewer_.setHold(false);
        }
        return index;
    }
}
