/*
 * Base for gradient range sets that persist as XML: a GradientRangeSet element with optional
 * minValue and maxValue, a pctRanges flag, and one GradientRange child per range with its own
 * bounds. Subclasses supply loadGradient and storeGradient to read and write the gradient
 * attributes on each child. Loading replaces ranges and bounds with what the XML holds; saving
 * appends a new element to the given parent.
 */
package com.zalrizo.view.chart.xml;

import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.Gradient;
import com.zalrizo.view.chart.GradientRange;
import com.zalrizo.view.chart.GradientRangeSet;

import java.util.ArrayList;

public abstract class XmlGradientRangeSet<T>
    extends GradientRangeSet<T> {

  private final static String rangeSetTag = "GradientRangeSet";
  private final static String rangeTag = "GradientRange";
  private final static String maxValueAttribute = "maxValue";
  private final static String minValueAttribute = "minValue";
  private final static String pctRangesAttribute = "pctRanges";

  public XmlGradientRangeSet(GradientRangeSet<T> gradientRangeSet) {
    super(gradientRangeSet);
  }

  public XmlGradientRangeSet(XMLData xmlData) {
    super();
    // Loading from the constructor calls the subclass loadGradient before the subclass constructor
    // body runs, so that method must not rely on subclass instance fields.
    load(xmlData);
  }

  public void load(XMLData xmlData) {
    // Capacity 2 is only a starting size; any number of ranges is accepted.
    final ArrayList<GradientRange> ranges = new ArrayList<GradientRange>(2);
    
    // A missing GradientRangeSet part leaves an empty range list, pctRanges false and both bounds
    // NaN.
    final XMLData xmlRangeSet = xmlData.getDocumentPart(rangeSetTag);
    if (xmlRangeSet != null) {
      final ISizedIterator iter = xmlRangeSet.getDocumentPartsByTagName(rangeTag);
      while (iter.hasNext()) {
        final XMLData xmlRange = (XMLData) iter.next();
        double maxValue = xmlRange.getAttributeDoubleValue(maxValueAttribute);
        double minValue = xmlRange.getAttributeDoubleValue(minValueAttribute);
        // Bounds are read from each child, and the GradientRange constructor takes min before max.
        GradientRange gradientRange = new GradientRange(loadGradient(xmlRange), minValue, maxValue);  
        ranges.add(gradientRange);
      }
    }
    boolean pctRanges = xmlRangeSet != null && xmlRangeSet.getAttributeBooleanValue(pctRangesAttribute, false);
    setRanges(ranges.toArray(new GradientRange[ranges.size()]), pctRanges);
    // toXML writes set-level bounds only when isMinFixed or isMaxFixed holds, so an absent
    // attribute here comes back as NaN.
    setMinValue(xmlRangeSet != null ? xmlRangeSet.getAttributeDoubleValue(minValueAttribute, Double.NaN) : Double.NaN);
    setMaxValue(xmlRangeSet != null ? xmlRangeSet.getAttributeDoubleValue(maxValueAttribute, Double.NaN) : Double.NaN);
  }

  public void save(XMLData xmlData) {
    // Adds a new element on each call, so saving twice into one parent leaves two GradientRangeSet
    // parts, and load takes whichever one getDocumentPart finds.
    xmlData.addData(toXML());
  }

  public XMLData toXML() {
    XMLData xmlRangeSet = XMLData.newInstance(rangeSetTag);

    if (isMinFixed()) {
      xmlRangeSet.setAttributeValue(minValueAttribute, getMin());
    }
    if (isMaxFixed()) {
      xmlRangeSet.setAttributeValue(maxValueAttribute, getMax());
    }
    xmlRangeSet.setAttributeValue(pctRangesAttribute, hasPctRanges());
    // Ranges are written in index order, and load adds children back in the order its iterator
    // yields them.
    for (int i = 0; i < getGradientRangeCount(); ++i) {
      final GradientRange range = getGradientRangeAt(i);
      final XMLData xmlRange = XMLData.newInstance(rangeTag);
      xmlRange.setAttributeValue(minValueAttribute, range.getMin());
      xmlRange.setAttributeValue(maxValueAttribute, range.getMax());
      // The subclass adds its gradient attributes to the same child element that holds the range
      // bounds.
      storeGradient(range.getGradient(), xmlRange);
      xmlRangeSet.addData(xmlRange);
    }
    return xmlRangeSet;
  }
  
  protected abstract Gradient<T> loadGradient(XMLData data);

  protected abstract void storeGradient(Gradient<T> gradient, XMLData data);
}
