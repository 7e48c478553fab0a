/*
 * Gradient range set whose gradients are brightness ranges, kept as firstBrightness and
 * lastBrightness attributes on each range element. Loading reads both as doubles and narrows them
 * to float; storing writes them with String.valueOf.
 */
package com.zalrizo.view.chart.xml;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.Gradient;
import com.zalrizo.view.chart.GradientRangeSet;
import com.zalrizo.view.chart.treemap.BrightnessGradient;

public class XmlBrightnessGradientRangeSet extends
    XmlGradientRangeSet<Float> {

  private final static String firstBrightnessAttribute = "firstBrightness";
  private final static String lastBrightnessAttribute = "lastBrightness";

  public XmlBrightnessGradientRangeSet(GradientRangeSet<Float> gradientRangeSet) {
    super(gradientRangeSet);
  }

  public XmlBrightnessGradientRangeSet(XMLData xmlData) {
    super(xmlData);
  }
  
  @Override protected Gradient<Float> loadGradient(XMLData xmlData) {
    double fromValue = xmlData.getAttributeDoubleValue(firstBrightnessAttribute);
    double toValue = xmlData.getAttributeDoubleValue(lastBrightnessAttribute);
    // The cast to float can lose precision, so a stored double such as 0.1 comes back as 0.1f.
    return new BrightnessGradient(Float.valueOf((float) fromValue), Float.valueOf((float) toValue));
  }
  
  @Override protected void storeGradient(Gradient<Float> gradient, XMLData xmlData) {
    // The Float values are written in their decimal form, for example "0.5", which
    // getAttributeDoubleValue reads back.
    xmlData.setAttributeValue(firstBrightnessAttribute, String.valueOf(gradient.getFromValue()));
    xmlData.setAttributeValue(lastBrightnessAttribute, String.valueOf(gradient.getToValue()));
  }
}
