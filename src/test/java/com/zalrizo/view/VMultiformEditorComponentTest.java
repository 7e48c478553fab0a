package com.zalrizo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.editors.VColorEditor;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyListener;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ColorUIResource;

import org.junit.Test;

/**
 * Values set one after another into the multiform editor keep the key listener on the shown
 * editor component exactly once, also for a text value shown in a scrolled text area. A value
 * whose class extends a registered class gets that class's editor.
 */
public class VMultiformEditorComponentTest
{
    private static int count(KeyListener[] listeners, KeyListener listener)
    {
        int n = 0;
        for (KeyListener l : listeners)
        {
            if (l == listener)
            {
                n++;
            }
        }
        return n;
    }

    @Test(timeout = 60000)
    public void wrappedTextAreaGetsKeyListenerOnce() throws Exception
    {
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.METAL_LF);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                VMultiformEditorComponent editor = new VMultiformEditorComponent();
                KeyListener listener = new KeyAdapter() { };
                editor.addKeyListener(listener);
                editor.setTextWrappingEnabled(true);
                editor.setValue(Value.valueOf("first"));
                editor.setValue(Value.valueOf("second"));
                editor.setValue(Value.valueOf("third"));

                Component shown = editor.getComponent(0);
                assertTrue(shown instanceof JScrollPane);
                Component area = ((JScrollPane) shown).getViewport().getView();
                assertTrue(area instanceof JTextArea);
                assertEquals(1, count(area.getKeyListeners(), listener));
                assertEquals("third", editor.getValue().toString());
            }
        });
    }

    @Test(timeout = 60000)
    public void multilineValueEditorGetsKeyListenerOnce() throws Exception
    {
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.METAL_LF);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                VMultiformEditorComponent editor = new VMultiformEditorComponent();
                KeyListener listener = new KeyAdapter() { };
                editor.addKeyListener(listener);
                editor.setValue(new Value("first", 26));
                editor.setValue(new Value("second", 26));
                editor.setValue(new Value("third", 26));

                Component shown = editor.getComponent(0);
                assertEquals(1, editor.getComponentCount());
                assertEquals(1, count(shown.getKeyListeners(), listener));
            }
        });
    }

    @Test(timeout = 60000)
    public void colorSubclassGetsColorEditor() throws Exception
    {
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.METAL_LF);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                VMultiformEditor editor = new VMultiformEditor();
                assertTrue(editor.getEditor(ColorUIResource.class) instanceof VColorEditor);
            }
        });
    }
}
