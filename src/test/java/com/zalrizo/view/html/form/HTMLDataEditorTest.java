package com.zalrizo.view.html.form;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A shown form editor is given new fields metadata or a new model: the form stays in view.
 */
public class HTMLDataEditorTest
{
    @Test(timeout = 60000)
    public void shownFormStaysInViewWhenMetaDataOrModelIsSet() throws Exception
    {
        final Component[][] children = new Component[3][];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                JFrame frame = new JFrame();
                HTMLDataEditor editor = new HTMLDataEditor();
                frame.getContentPane().add(editor);
                frame.pack();
                editor.setFormSource("<html><body>Name</body></html>");
                children[0] = editor.getComponents();
                editor.setFieldsMetaData(null);
                children[1] = editor.getComponents();
                editor.setEditorModel(null);
                children[2] = editor.getComponents();
                frame.dispose();
            }
        });
        assertEquals(1, children[0].length);
        assertArrayEquals(children[0], children[1]);
        assertArrayEquals(children[0], children[2]);
    }
}
