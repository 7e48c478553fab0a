package com.zalrizo.view.chart;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * MouseAdapter (with ToolTipManager integrated) that displays a tooltip close
 * (and basically on top of) the mouse pointer.  Simply extend this class, implement the
 * setMousePoint method and add it as a mouse & mouse motion listener to the
 * component in question.
 */
public abstract class MouseToolTipManager extends MouseAdapter implements MouseMotionListener
{
    /**
     * Initial, reshow and dismiss delays of the shared ToolTipManager, held at indexes 0, 1 and 2.
     * They are saved on entry and written back by restoreToolTipDelays.
     */
    private int[] savedDelays = new int[3];
    private ComponentHidingHandler hidingHandler = null;
    private FocusListener focusListener = null;
    /**
     * True while the shared delays are overridden. Lets deactivate run more than once with no
     * effect after the first call.
     */
    private boolean tooltipsOverridden;

    /**
     * Upon this method, repaint the component and tool tip (using calculating the approximate location
     * of the tooltip close to the mouseLoc point).  null indicates the mouse pointer left the component
     * @param loc - mouse pointer location
     */
    public abstract void setMousePoint(Point loc);

    public void mouseMoved(MouseEvent e)
    {
        setMousePoint(e.getPoint());
    }

    public void mouseEntered(MouseEvent e)
    {
        Window window = SwingUtilities.getWindowAncestor(e.getComponent());
        // Return early when the window is inactive or the delays are already overridden. Saving a
        // second time would capture 0/0/100000 and later restore those instead of the real
        // settings.
        if (!window.isActive() || tooltipsOverridden)
            return;
        ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
        savedDelays[0] = toolTipManager.getInitialDelay();
        savedDelays[1] = toolTipManager.getReshowDelay();
        savedDelays[2] = toolTipManager.getDismissDelay();
        // Zero initial and reshow delays make the tooltip follow the mouse at once. A dismiss
        // delay of 100000 ms keeps it up for 100 seconds.
        toolTipManager.setInitialDelay(0);
        toolTipManager.setReshowDelay(0);
        toolTipManager.setDismissDelay(100000);
        tooltipsOverridden = true;

        // Each handler is created once and cleared by its own unitialize, so the first
        // mouseEntered after the component is hidden registers fresh ones.
        if (hidingHandler == null)
            hidingHandler = new ComponentHidingHandler(e.getComponent());

        if (focusListener == null)
            focusListener = new FocusListener(window);

    }

    public void mouseExited(MouseEvent e)
    {
        deactivate();
    }

    public void mouseDragged(MouseEvent e)
    {
    }

    private void deactivate()
    {
        if (tooltipsOverridden)
        {
            restoreToolTipDelays();
            // A null point tells the subclass the pointer has left, as the setMousePoint contract
            // states.
            setMousePoint(null);
            tooltipsOverridden = false;
        }
    }

    private void restoreToolTipDelays()
    {
        ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
        toolTipManager.setInitialDelay(savedDelays[0]);
        toolTipManager.setReshowDelay(savedDelays[1]);
        toolTipManager.setDismissDelay(savedDelays[2]);
    }

    /**
     * Listens for the parent window losing focus and
     * deactivates tooltips when this occurs
     */
    private class FocusListener extends WindowAdapter
    {
        private Window window;

        public FocusListener(Window window)
        {
            this.window = window;
            this.window.addWindowFocusListener(this);
        }

        public void windowLostFocus(WindowEvent windowevent)
        {
            deactivate();
        }
        
        public void unitialize()
        {
        	window.removeWindowFocusListener(this);
        	focusListener = null;
        }
    }

    /**
     * Listens to the parent component and deactivates its tooltip overrides if it becomes hidden
     */
    private class ComponentHidingHandler implements HierarchyListener
    {
        private Component component;

        public ComponentHidingHandler(Component component)
        {
            this.component = component;
            this.component.addHierarchyListener(this);
        }

        public void hierarchyChanged(HierarchyEvent hierarchyevent)
        {
            // Only this flag bit of the change flags is acted on. When the component is no longer
            // showing, tooltips are deactivated and both listeners detach themselves.
            if ((hierarchyevent.getChangeFlags() & 4L) != 0L)
            {
                Component c = hierarchyevent.getComponent();
                if (!c.isShowing())
                {
                    deactivate();
                    if(focusListener != null)
                    	focusListener.unitialize();
                    unitialize();
                }
            }
        }
        
        public void unitialize()
        {
        	component.removeHierarchyListener(this);
        	hidingHandler = null;
        }
    }
}
