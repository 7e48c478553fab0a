package com.zalrizo.view.chart.vantagepoint;

import com.zalrizo.view.chart.ISeriesLabelProperties;
import com.visualizeinc.vantagepoint.jdk12.jfc.Annotation;
import com.visualizeinc.vantagepoint.jdk12.jfc.AnnotationPosition;
import com.visualizeinc.vantagepoint.jdk12.jfc.DataSet;
import com.visualizeinc.vantagepoint.jdk12.jfc.DataUpdateEvent;
import com.visualizeinc.vantagepoint.jdk12.jfc.DataUpdateListener;
import com.visualizeinc.vantagepoint.jdk12.jfc.VisualViewer;

import java.awt.Font;
import java.util.ArrayList;

/**
 * Displays label values (chart series names) at the left or right sides of line charts.  
 */
class SeriesLabelManager implements DataUpdateListener {
  
    private VisualViewer viewer;
    private ISeriesLabelProperties[] labelProperties;
    private ArrayList annotations = new ArrayList();
    
    /**
     * Listener and annotations are taken off the old viewer before the field is replaced, because
     * removeLabels works on the current viewer.
     */
    public void setViewer(VisualViewer viewer) {
        if (this.viewer != null) {
            this.viewer.getDataSet().removeDataUpdateListener(this);
            removeLabels();
        }
        this.viewer = viewer;
        if (this.viewer != null) {
            this.viewer.getDataSet().addDataUpdateListener(this);
            applyLabels();
        }   
    }
    
    /**
     * With no viewer set, the call is dropped and the new properties are not stored.
     */
    public void setLabelsProperties(ISeriesLabelProperties[] labelProperties) {
        if (this.viewer != null) {
        	removeLabels();
        	this.labelProperties = labelProperties;
        	applyLabels();
        }
    }
    
    public ISeriesLabelProperties[] getLabelsProperties() {
    	return this.labelProperties;
    }
    
    public void processDataUpdateEvent(DataUpdateEvent evt) {
		// refresh annotations if the data updated
		if ((evt.getType() & 2) == 2
				||
			(evt.getType() & 0xe) == 14)
		{
			// Passing the current properties back removes every annotation and rebuilds it against
			// the updated data.
			setLabelsProperties( getLabelsProperties() );
		}
	}

    /**
     * The hold wraps all removals. The list is cleared after release, so it stays in step with the
     * viewer.
     */
    protected void removeLabels() {
    	holdViewer();
    	for (int i = 0; i < annotations.size(); ++i){
    		Annotation a = (Annotation)annotations.get(i);
    		viewer.removeAnnotation(a);
    	}    	
    	releaseViewer();
    	annotations.clear();
    }
    
    protected void applyLabels() {
    	// Nothing is added when there are no properties or dimension 1 of the data set is empty.
    	if (labelProperties == null || getSeriesCount() <=0)
    		return;

    	holdViewer();
    	int numVariables = viewer.getNumVariables();
    	
    	// labelProperties[i] belongs to series i. The loop stops at the shorter of the two lengths
    	// and skips null or invisible entries.
    	for (int i = 0;  i < numVariables && i < labelProperties.length; ++i) {
    		if (labelProperties[i] != null && labelProperties[i].isVisible()) {
    			Annotation a = createAnnotation(i, labelProperties[i]);
    			viewer.addAnnotation(a);
    			annotations.add(a);
    		}
    	}
    	releaseViewer();
    }
    
    protected Annotation createAnnotation(int varIndex, ISeriesLabelProperties properties) {
        final Annotation createAnnotation = new Annotation(viewer);
        createAnnotation.setText(properties.getLabel());
        // Series i is data variable i+1, because variable 0 holds the X values (see
        // hasNumericData).
        createAnnotation.setIndices(findLabelIndices(varIndex + 1, properties.getPosition()));
        setLabelPosition(createAnnotation, properties.getPosition());
    
        Font font = properties.getFont();
        
        createAnnotation.setFontFamily(font.getName());
        createAnnotation.setFontStyle(font.getStyle());
        createAnnotation.setFontSize(font.getSize());
        createAnnotation.setColor(Annotation.ibcoiTextColor, properties.getForegroundColor());
        createAnnotation.setColor(0, properties.getBackgroundColor());
        
        return createAnnotation;
    }
    
    /**
     * we will put the label to the point with last/first valid X value and selected varIndex
     * @return index[2] : [varIndex of series, valid index on XAxis]
     */
	private int[] findLabelIndices(final int varIndex, int labelPosition) {
	    final int[] indices = new int[2];
		indices[0] = varIndex;
	    
	    // Position 1 scans backward from the last point, and any other value scans forward from
	    // the first. If no point has both an X and a Y value, the index ends at -1 or at
	    // getSeriesCount().
	    if (labelPosition == 1) {
	        // if label will displayed near the right edge of the chart
	    	// find the last data point with defined Y value (but skip with undefined X)
	    	// paint the label to this data point
	        indices[1] = getSeriesCount() - 1;
	    	while(indices[1] >=0 && !hasNumericData(indices))
	    			indices[1]--;
	    } else {
	    	// if label will displayed near the left edge of the chart
	    	// find the first/leftest data point with defined Y value (but skip with undefined X)
	    	// paint the label to this data point
	    	indices[1] = 0;
	    	while(indices[1] < getSeriesCount() && !hasNumericData(indices))
	    			indices[1]++;
	    }
	    
	    return indices;
	}
    
    private static void setLabelPosition(Annotation text, int position) {
        AnnotationPosition annotPosition = new AnnotationPosition();
        annotPosition.setAlignment(position == 0 ? 2 : 1);
        text.setManualPosition(annotPosition);
        
        // forces Visual VIewer use enable the annotation position for this annotation only.
        // It will allow to place labels in the same location on the chart (same category/time slot, different series)
        // w/o annotation overlaps
        text.setOption(9, true) ;
        text.setOption(10, true) ;
    }
    
    private int getSeriesCount() {
    	DataSet dataSet = viewer.getDataSet();
        dataSet.setReadHold(true);
        int retval = dataSet.getNumIndices(1);
        dataSet.setReadHold(false);

        return retval;
    }
    
    /**
     * True only when both the X value (variable 0) and this series' value at the same point are
     * not NaN.
     */
    private boolean hasNumericData(final int[] annotationIndex) {
    	// annotation indexes [varIndex, valid time]
    	final int[] timeIndex = new int[2];
    	timeIndex[0] = 0;
    	timeIndex[1] = annotationIndex[1];

    	DataSet dataSet = viewer.getDataSet();
        dataSet.setReadHold(true);
        double value = dataSet.getData(annotationIndex);
        final boolean retval = !Double.isNaN(dataSet.getData(timeIndex)) && !Double.isNaN(value);
        dataSet.setReadHold(false);
        
        return retval;
    }
    
    private void holdViewer() {
    	viewer.setHold(true);
    }
    
    private void releaseViewer() {
    	viewer.setHold(false);
    }
}
