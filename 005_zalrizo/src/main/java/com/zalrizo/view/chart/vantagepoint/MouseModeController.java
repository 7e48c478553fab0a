package com.zalrizo.view.chart.vantagepoint;

import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.IToolPanelProperties;
import com.zalrizo.view.chart.ZoomStateData;
import com.visualizeinc.vantagepoint.jdk12.jfc.Axis;
import com.visualizeinc.vantagepoint.jdk12.jfc.VisualViewer;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Timer;
import javax.swing.event.MouseInputAdapter;

/**
 * Class to handle different Vantage Point mouse modes.
 */
class MouseModeController {

    /** Current mouse mode operating on the chart. */
    private int mode;
    
    /** Graph viewer, needed for specific information about its visualization. */
    private final VPMultiGraphViewer graphViewer;
    
    /** Mouse adapter to handle drag'n'drop translate. */
    private final MouseInputAdapter mouseAdapter;

    /** Visualization viewer component, null until set. */
    private VisualViewer viewer;

    /**
     * New mouse mode handled for given viewer.
     * @param graphViewer graph viewer this controller handles.
     */
    MouseModeController(VPMultiGraphViewer graphViewer) {
        this.graphViewer = graphViewer;
        this.mouseAdapter = new MoveMouseAdapter();
    }
    
    /** Sets current viewer and resets it to the default mouse mode. */
    void setViewer(VisualViewer visualViewer) {
        // The first reset runs against the old viewer, detaching move-mode listeners from it;
        // the second applies default mouse modes to the new one.
        setMode(IToolPanelProperties.EMPTY_MODE);
        this.viewer = visualViewer;
        setMode(IToolPanelProperties.EMPTY_MODE);
    }
    
    /**
     * Sets specified mode and the matching drag modes of the viewer.
     * Available modes are the IToolPanelProperties modes, where the move mode
     * enables drag'n'drop translating of a zoomed chart.
     * Setting the current mode again, or an unsupported mode, resets to default mode.
     */
    void setMode(int mode) {
        // With no viewer the call is ignored and the stored mode stays unchanged.
        if (viewer != null) {
            // Only the move mode attaches listeners, so they are detached before any switch, which
            // keeps them from being left behind or added twice.
            if (this.mode == IToolPanelProperties.MOVE_MODE) {
                removeViewerListeners();
            }
            // Requesting the current mode again toggles back to the empty mode.
            this.mode = this.mode == mode ? IToolPanelProperties.EMPTY_MODE : mode;
            
            // Viewer updates are held while several mouse modes change, then released once.
            viewer.setHold(true);
            switch(this.mode) {
            case IToolPanelProperties.LABEL_MODE:
                viewer.setMouseMode(0, 2);
                viewer.setMouseMode(3, 2);
                break;
            case IToolPanelProperties.MOVE_MODE:
                // translating is handled by own listeners
                viewer.setMouseMode(0, 0);
                viewer.setMouseMode(3, 0);
                addViewerListeners();
                break;
            case IToolPanelProperties.SELECT_MODE:
                // The select mode picks a different setting for time charts with connected points.
                viewer.setMouseMode(0, graphViewer
                        .getChartProperties().getChartType() == ChartType.TIME
                        && graphViewer.getChartProperties().isConnectPoints() ? 512
                        : 1);
                viewer.setMouseMode(3, 1);
                break;
            case IToolPanelProperties.ZOOM_MODE:
                viewer.setMouseMode(0, 128);
                viewer.setMouseMode(3, 64);
                break;
            default:
                // The default mode also clears settings 2 and 5, which no other mode sets.
                viewer.setMouseMode(0, 0);
                viewer.setMouseMode(3, 0);
                viewer.setMouseMode(2, 0);
                viewer.setMouseMode(5, 0);
            }
            viewer.setHold(false);
        }
    }
    
    /** @return Current mouse mode monitored and applied to viewer. */
    int getMode() {
        return mode;
    }
    
    /** Adds listeners to allow drag'n'drop support. */
    private void addViewerListeners() {
        viewer.addMouseListener(mouseAdapter);
        viewer.addMouseMotionListener(mouseAdapter);
    }
    
    /** Removes listeners responsible for drag'n'drop support. */
    private void removeViewerListeners() {
        viewer.removeMouseListener(mouseAdapter);
        viewer.removeMouseMotionListener(mouseAdapter);
    }

    /**
     * Mouse adapter adding possibility of free chart translate maintaining same
     * scale as before. 
     */
    private class MoveMouseAdapter extends MouseInputAdapter implements ActionListener {

        /** How often request to pan viewer. */
        private static final int ZOOM_REPEAT_DELAY = 300;

        /** If we are dragging. */
        private boolean dragging;

        /** Start point and last point of the translation. */
        private java.awt.Point startPoint, lastPoint;
        
        /** A timer to repeat action panning the viewer every few milliseconds. */
        private final Timer repeatTimer = new Timer(ZOOM_REPEAT_DELAY, this);

        /** Constructs new mouse adapter. */
        MoveMouseAdapter() {
        }

        // From MouseInputAdapter
        
        public void mousePressed(MouseEvent event) {
            this.startPoint = this.lastPoint = event.getPoint();
            // Dragging only pans a zoomed chart; presses on an unzoomed chart are ignored.
            this.dragging = graphViewer.isZoomed();
            if (dragging) {
                viewer.setHold(true);
                try {
                    // The zoom is read before the mouse-mode change and restored after it so the
                    // displayed range is kept.
                    ZoomStateData currentZoomData = graphViewer.getCurrentZoom();
                    viewer.setMouseMode(3, 0);
                    graphViewer.setCurrentZoom(currentZoomData);
                    // Axis options stay off for the whole drag and are turned back on in
                    // mouseReleased.
                    setAxesOption(false);
                } finally {
                    viewer.setHold(false);
                }
                viewer.setCursor(new Cursor(Cursor.MOVE_CURSOR));
                // Panning is driven by the timer every 300 ms, not by each drag event.
                repeatTimer.start();
            }
        }

        public void mouseReleased(MouseEvent event) {
            if (dragging) {
                repeatTimer.stop();
                viewer.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                viewer.setHold(true);
                try {
                    setAxesOption(true);
                    ZoomStateData currentZoomData = graphViewer.getCurrentZoom();
                    viewer.setMouseMode(3, 64);
                    graphViewer.setCurrentZoom(currentZoomData);
                } finally {
                    viewer.setHold(false);
                }
                this.dragging = false;
                viewer.updateViewer();
            }
        }

        private void setAxesOption(boolean enable) {
            viewer.setOption(4, enable);
            // The loop has no fixed bound; it ends when getAxis throws IllegalArgumentException
            // past the last axis.
            for (int i = 0; true; i++) {
                try {
                    Axis axis = viewer.getAxis(i);
                    axis.setOption(0, enable);
                    axis.setOption(1, enable);
                } catch (IllegalArgumentException e) {
                    // End reached
                    break;
                }
            }
        }

        public void mouseDragged(MouseEvent event) {
            if (this.dragging) {
                // Drag events only record the position, and the timer does the panning.
                this.lastPoint = event.getPoint();
            }
        }

        // From ActionListener
        
        public void actionPerformed(ActionEvent event) {
            viewer.setHold(true);
            try {
                this.panAxis(0, this.startPoint.x, this.lastPoint.x, viewer.getWidth());
                this.panAxis(1, this.startPoint.y, this.lastPoint.y, viewer.getHeight());
            } finally {
                viewer.setHold(false);
            }
            // Moving the start point means the next tick pans only what was dragged since this
            // one.
            this.startPoint = this.lastPoint;
        }
        
        // Private
        
        private void panAxis(int dim, double startVal, double endVal, int screenLen) {
            Axis axis = viewer.getAxis(dim);
            // Screen pixels become axis percent: 100 px on a 500 px viewer showing 20% of the
            // range moves the start by 4%.
            double dragLen = (endVal - startVal) * axis.getDisplayedRangePercent() / screenLen;
            double start = axis.getDisplayedRangeStartPercent();
            // Screen y grows downward, so the vertical start shifts the other way.
            if (dim == 1) {
                // vertical axis (axis index=1) moves opposite to the horizontal one
                start += dragLen;
            } else {
                start -= dragLen;
            }
            // The start is clamped to 0..100 percent.
            start = Math.max(0, Math.min(start, 100));
            axis.setDisplayedRangeStart(start, true);
        }
    }
}
