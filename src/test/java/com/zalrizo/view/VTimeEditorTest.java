package com.zalrizo.view;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Calendar;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The time field of a date-time chooser: pressing Enter once accepts the entered time once, and
 * spinning the time zone field leaves the time as it is.
 */
public class VTimeEditorTest
{
    @Test(timeout = 60000)
    public void enterFiresOneActionEvent() throws Exception
    {
        final int[] actions = new int[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                VTimeEditor editor = new VTimeEditor();
                editor.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        actions[0]++;
                    }
                });
                long when = System.currentTimeMillis();
                editor.processKeyEvent(new KeyEvent(editor, KeyEvent.KEY_PRESSED, when, 0, KeyEvent.VK_ENTER, '\n'));
                editor.processKeyEvent(new KeyEvent(editor, KeyEvent.KEY_TYPED, when, 0, KeyEvent.VK_UNDEFINED, '\n'));
                editor.processKeyEvent(new KeyEvent(editor, KeyEvent.KEY_RELEASED, when, 0, KeyEvent.VK_ENTER, '\n'));
            }
        });
        assertEquals(1, actions[0]);
    }

    @Test(timeout = 60000)
    public void spinningZoneFieldKeepsTime() throws Exception
    {
        SpinnerTimeModel model = new SpinnerTimeModel();
        long time = ((Calendar) model.getValue()).getTimeInMillis();
        model.setSelectedTimeField(Calendar.ZONE_OFFSET);
        model.increaseSelectedField();
        model.decreaseSelectedField();
        assertEquals(time, ((Calendar) model.getValue()).getTimeInMillis());
    }
}
