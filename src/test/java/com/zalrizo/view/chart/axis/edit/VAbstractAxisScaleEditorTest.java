package com.zalrizo.view.chart.axis.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.view.chart.ContinuousAxisScaleProperties;
import com.zalrizo.view.chart.IAxisScaleProperties;
import com.zalrizo.view.chart.axis.continuous.VContinuousAxisScaleEditor;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Saved scale settings set on the editor are still there once its component is fetched to show.
 */
public class VAbstractAxisScaleEditorTest {

    @Test(timeout = 60000)
    public void editorComponentKeepsSetProperties() throws Exception {
        final IAxisScaleProperties[] result = new IAxisScaleProperties[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                IAxisScaleProperties saved = new ContinuousAxisScaleProperties();
                saved.setMinManual(true);
                saved.setMin(5);
                saved.setMaxManual(true);
                saved.setMax(20);
                VContinuousAxisScaleEditor editor = new VContinuousAxisScaleEditor();
                editor.setProperties(saved);
                editor.getEditorComponent();
                result[0] = editor.getProperties();
            }
        });
        assertTrue(result[0].isMinManual());
        assertTrue(result[0].isMaxManual());
        assertEquals(5, result[0].getMin(), 0);
        assertEquals(20, result[0].getMax(), 0);
    }
}
