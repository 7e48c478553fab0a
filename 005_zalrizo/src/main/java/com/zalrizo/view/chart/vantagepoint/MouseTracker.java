/*
 * Turns the mouse pointer position over a chart viewer into X and Y axis values and pushes them to
 * the annotation machinery on a timer. The constructor caches the two axes and records each mouse
 * move in an AxisValueFiller. It also creates a 250 ms Swing timer that calls updateValue with
 * that filler while the viewer is showing. The timer runs only while the annotation is visible:
 * entering the viewer restores the stored visibility, while leaving it or the viewer ceasing to
 * show hides it and stops the timer.
 */
package com.zalrizo.view.chart.vantagepoint;

import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.value.Value;
import com.visualizeinc.vantagepoint.jdk12.jfc.Axis;
import com.visualizeinc.vantagepoint.jdk12.jfc.VisualViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.Timer;

/**
 * Uses VisualViewer values to fill data placeholders and forward it to 
 * the real value provider (IValueProvider, for instance).
 */
class MouseTracker extends AbstractAnnotationController {
    /**
     * Allows at most four value refreshes per second, however fast the mouse moves.
     */
    private static final int UPDATE_DELAY_MS = 250; 
    
    /**
     * Slot 0 holds the X axis and slot 1 the Y axis, and fillValue relies on that order.
     */
    private final Axis[] axes_ = new Axis[2];
    private final AxisValueFiller valueFiller_;
	private final Timer timer_;
    
    MouseTracker(VisualViewer viewer) {
        super(viewer);
        
        // The read hold brackets both getAxis calls so the pair is read together.
        viewer_.setReadHold(true);
        this.axes_[0] = viewer_.getAxis(0);
        this.axes_[1] = viewer_.getAxis(1);
        viewer_.setReadHold(false);
        
        viewer_.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
            	setVisibleImpl(isVisible_);
            }
            
            public void mouseExited(MouseEvent e) {
            	setVisibleImpl(false);
            }
		});
        
        viewer_.addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent e) {
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0
                        && !e.getComponent().isShowing())
                	setVisibleImpl(false);
            }
        });
        
        viewer_.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                // Only stores the pixel; conversion to axis values waits until the timer asks the
                // filler.
                valueFiller_.setLocation(e.getX(), e.getY());
            }
        });
        
        valueFiller_ = new AxisValueFiller();
        timer_ = new Timer(UPDATE_DELAY_MS, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (viewer_.isShowing())
					updateValue(valueFiller_);
			}
        });
    }
    
    /**
     * Tying the timer to visibility means no updates are computed while the annotation is hidden.
     */
    protected void setVisibleImpl(boolean on) {
    	super.setVisibleImpl(on);
    	if (on)
    		timer_.start();
    	else
    		timer_.stop();
    }

    /**
     * @return axis value at the given pixel position
     */
    private double pixelToAxisValue(int axis, int pixelValue) {
        return axes_[axis].transformPixelToAxis(pixelValue);
    }
    
    private class AxisValueFiller implements IValueFiller {
        private int pixelX_ = 0, pixelY_ = 0;
        
        void setLocation(int pixelX, int pixelY) {
            pixelX_ = pixelX;
            pixelY_ = pixelY;
        }
        
        public boolean fillValue(Object key, Value value) {            
            if ("X-Value".equals(key)) {
                double x = pixelToAxisValue(0, pixelX_);
                value.setType(Value.typeDouble);
                // A NaN axis value is reported as 0 rather than passed on.
                value.setValue(Double.isNaN(x) ? 0 : x);
                return true;
            }
            
            if ("Y-Value".equals(key)) {                
                double y= pixelToAxisValue(1, pixelY_);
                value.setType(Value.typeDouble);
                value.setValue(Double.isNaN(y) ? 0 : y);
                return true;
            }
            
            return false;
        }
    }
}
