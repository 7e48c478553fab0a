package com.zalrizo.view.listfilter;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * An entry picked in the list reaches the pattern updater, by mouse release as by the select
 * current action.
 */
public class ListFilterViewTest
{
    private static ListFilterView createView(final Object[] pattern)
    {
        DefaultListModel model = new DefaultListModel();
        model.addElement("IBM");
        model.addElement("MSFT");
        return new ListFilterView(model, new IPatternUpdater()
        {
            public void updatePattern(Object selectedObject)
            {
                pattern[0] = selectedObject;
            }
        })
        {
            public void setActive(boolean active)
            {
            }

            public boolean isActive()
            {
                return true;
            }

            public void commitChanges()
            {
            }
        };
    }

    @Test(timeout = 60000)
    public void mouseReleaseUpdatesPattern() throws Exception
    {
        final Object[] pattern = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                ListFilterView view = createView(pattern);
                view.getList().setSelectedIndex(1);
                MouseEvent release = new MouseEvent(view.getList(), MouseEvent.MOUSE_RELEASED,
                    System.currentTimeMillis(), 0, 5, 20, 1, false);
                for (MouseListener listener : view.getList().getMouseListeners())
                {
                    listener.mouseReleased(release);
                }
            }
        });
        assertEquals("MSFT", pattern[0]);
    }

    @Test(timeout = 60000)
    public void selectCurrentActionUpdatesPattern() throws Exception
    {
        final Object[] pattern = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                ListFilterView view = createView(pattern);
                view.getList().setSelectedIndex(0);
                view.new SelectCurrentAction().actionPerformed(null);
            }
        });
        assertEquals("IBM", pattern[0]);
    }
}
