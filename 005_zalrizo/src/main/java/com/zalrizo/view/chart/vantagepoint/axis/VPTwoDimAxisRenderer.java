/*
 * Axis renderer that, after ticks are computed, removes every second tick until no two labels
 * overlap beyond a threshold. Overlap is measured by label width when the axis is the viewer's
 * axis 0 or 2, and by height otherwise.
 */
package com.zalrizo.view.chart.vantagepoint.axis;

import com.visualizeinc.vantagepoint.jdk12.jfc.Axis;
import com.visualizeinc.vantagepoint.jdk12.jfc.GraphViewer;
import com.visualizeinc.vantagepoint.jdk12.jfc.TwoDimAxisRenderer;
import com.visualizeinc.vantagepoint.jdk12.jfc.TwoDimTickPoint;

import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

public class VPTwoDimAxisRenderer extends TwoDimAxisRenderer {
    private static final long serialVersionUID = 1L;
    private final Axis axis;
    private final boolean isXAxis;

    public VPTwoDimAxisRenderer(GraphViewer gv, Axis axis) {
        super(gv, axis);
        this.axis = axis;
        isXAxis = gv.getAxis(0) == axis ||
        gv.getAxis(2) == axis;
    }
    
    
    @Override
    public TwoDimTickPoint calcMajorTickPoint(double major, double minor,
            boolean downtick, int labelsize, int ticksize) {
        return super.calcMajorTickPoint(major, minor, downtick, labelsize,
                ticksize);
    }
    
    void thinOutTicks(Vector<TwoDimTickPoint> tp) {

        // Thinning runs only when the axis reports option 1 as set; otherwise the tick list is
        // left unchanged.
        if (axis.getOption(1)) {

            boolean overlap;
            do {
                overlap = false;
                TwoDimTickPoint previous = null;

                // compare the first labelled tick against the following ones
                for (Enumeration e = tp.elements(); e.hasMoreElements();) {
                    TwoDimTickPoint nt = (TwoDimTickPoint) e.nextElement();
                    if (null != nt && nt.labelbox != null) {

                        if (null == previous) {
                            previous = nt;
                            continue;
                        }
                        Rectangle intersect = previous.labelbox
                        .intersection(nt.labelbox);
                        if (isXAxis) {

                            // Overlap means the shared part exceeds half the first label's size
                            // times the rotation factor. The halving is integer division, so width
                            // 41 gives 20, and with factor 0 any positive intersection counts.
                            overlap = intersect.width > (previous.labelbox.width / 2)
                                    * getRotationFactor();
                        } else {

                            overlap = intersect.height > (previous.labelbox.height / 2)
                                    * getRotationFactor();
                        }
                        if (overlap) {

                            break;
                        }
                    }
                }

                if (overlap) {
                    // drop every second tick
                    for (int i = 1, lenght = tp.size(); i < lenght; i++) {
                        tp.remove(i);
                        lenght--;
                    }
                }
            } while (overlap);
        }
    }
    
    private double getRotationFactor() {
        if (axis.getTickLabelOrientation() == 5) {
            // The parameter value is converted from degrees and doubled before the sine, so 45
            // gives factor 1 and 90 gives 0. Any other orientation value returns 0.
            double rad = 2.0 * (Math.PI * axis.getParameter(8) / 180.0);
            return Math.abs(Math.sin(rad));
        } else {
            return 0.0;
        }
    }


}
