package com.zalrizo.view.chart.axis.step;

import com.zalrizo.util.IDoubleIterator;
import com.zalrizo.util.xml.XMLData;

/**
 * getIdentifier() must equal the creator's getPatternIdentifier(), because the registry finds
 * creators by it. toXMLData and parseXMLData must round-trip, because the registry copies patterns
 * that way.
 */
public interface IRecurrencePattern {

  /**
   * Returns the recurrence pattern identifier
   * @return string that distinguishes all recurrence pattern types
   */
  String getIdentifier();

  /**
   * Sets recurrence pattern range
   * @param start the start time of the range
   * @param end the end time of the range
   */
  void setRange(double start, double end);

  /**
   * Returns the iterator object of this recurrence pattern
   * for iterating along the range set by setRange() method.
   * @return the iterator object
   */
  IDoubleIterator getIterator();

  /**
   * Checks whether this pattern has all structures filled
   * @return true if pattern is valid; otherwise false
   */
  boolean isValid();

  /**
   * Parses xml data to the internal structure of this object.
   * @param data the given xml data to be parsed
   */
  void parseXMLData(XMLData data);

  /**
   * Converts the internal structure into xml data with given xml item.
   * @param item the head of xml item to be appended 
   */
  XMLData toXMLData(XMLData item);
}
