/*
 * Bundles the pieces for continuous axis scales: new default properties on each call, plus a
 * single editor and a single XML converter that this instance creates once and returns on every
 * call.
 */
package com.zalrizo.view.chart.axis.continuous;

import com.zalrizo.view.chart.ContinuousAxisScaleProperties;
import com.zalrizo.view.chart.IAxisScaleProperties;
import com.zalrizo.view.chart.axis.IAxisScaleConverter;
import com.zalrizo.view.chart.axis.IAxisScaleCreator;
import com.zalrizo.view.chart.axis.IAxisScaleEditor;

public class ContinuousAxisScaleCreator implements IAxisScaleCreator {
    private IAxisScaleEditor editor = new VContinuousAxisScaleEditor();
    private IAxisScaleConverter converter = new XmlContinuousAxisScaleConverter();

    /**
     * AxisScaleCreatorRegistry stores this creator under this value and finds it again when a
     * ScaleProperties id equals it.
     */
    public Object getIdentifier() {
        return "continuousAxis";
    }

    public IAxisScaleProperties createProperties() {
        return new ContinuousAxisScaleProperties();
    }

    public IAxisScaleEditor getEditor() {
        return editor;
    }

    public IAxisScaleConverter getConverter() {
        return converter;
    }
}
