/*
 * Toggles a thicker line on a series each time an edit event hits it, and remembers which series
 * are currently thickened. The series index is the event's Y-axis index minus one. A first edit
 * adds 2 pixels to the line style, and a second edit removes them again. modelStructureChanged
 * drops remembered indices that no longer fit the model.
 */
package com.zalrizo.view.chart.vantagepoint;

import com.zalrizo.util.IntArrayList;
import com.zalrizo.view.chart.model.IChartDataModel;
import com.visualizeinc.vantagepoint.jdk12.jfc.EditEvent;
import com.visualizeinc.vantagepoint.jdk12.jfc.EditListener;
import com.visualizeinc.vantagepoint.jdk12.jfc.Style;
import com.visualizeinc.vantagepoint.jdk12.jfc.VariableAttributes;
import com.visualizeinc.vantagepoint.jdk12.jfc.VisualViewer;

/**
 * Thickens selected series, thins deselected
 */
class TSEditListener implements EditListener {
    private static final int THICKNESS_STEP = 2; 
    private static final boolean STYLE_ENABLED = true;
    
    // NOTE: point indices, not IDs. Series index is y axis index - 1
    IntArrayList selectedSeriesIndices_ = new IntArrayList();
    VisualViewer viewer_;
    
    public TSEditListener(VisualViewer viewer) {
        viewer_ = viewer;
    }
    
    public void processEditEvent(EditEvent evt) {
        viewer_.setHold(true);
        int[][] indices = (int[][]) evt.getIndices();
        int seriesIdx = indices[0][1] - 1;
        if(selectedSeriesIndices_.contains(seriesIdx)) {
            thin(seriesIdx);
            selectedSeriesIndices_.removeValue(seriesIdx);
        } else {
            selectedSeriesIndices_.add(seriesIdx);
            thicken(seriesIdx);
        }
        viewer_.setHold(false);
    }
    
    private void adjustThickness(int seriesIdx, int deltaLineThicknessInPixels) {
        if(!STYLE_ENABLED) { return; }
        
        VariableAttributes varAttrs = viewer_.getVariableAttributes(seriesIdx);
        // Cumulative, addressed exclusively to line. General style copied.
        Style style = varAttrs.getStyle(0);
        // Adjustments are relative to the current thickness, so a 1-pixel line goes to 3 and back
        // to 1.
        int lineThickness = style.getLineThickness();
        
        style.setLineThickness(lineThickness + deltaLineThicknessInPixels);
        varAttrs.setStyle(0, style);
    }
    
    private void thicken(int seriesIdx) { adjustThickness(seriesIdx, THICKNESS_STEP); }
    private void thin(int seriesIdx) { adjustThickness(seriesIdx, -THICKNESS_STEP); }

    public void modelStructureChanged(IChartDataModel model) {
        // With 5 coordinates the limit is 4, which keeps series 0 to 3 and drops any index of 4 or
        // more.
        int validIndexLimit = model.getCoordCount() - 1;
        
        for(int i=0; i < selectedSeriesIndices_.size(); i++) {
            if(selectedSeriesIndices_.get(i) >= validIndexLimit) {
                // The decrement makes the next pass revisit slot i, which now holds the following
                // element.
                selectedSeriesIndices_.remove(i--);
            }
        }
    }
}
