/*
 * A JMSDestinationNameBuilder that either hands every call to a next builder or, when it has none,
 * builds names with its factory. Without a next builder, the array and list methods return their
 * input unchanged.
 */
package com.zalrizo.appadmin;

import com.zalrizo.jms.JMSDestinationNameBuilder;
import com.zalrizo.jms.JMSDestinationNameFactory;

import java.util.List;

public class ChainTopicBuilder
  extends JMSDestinationNameBuilder
{
  public ChainTopicBuilder(JMSDestinationNameFactory destinationNameFactory) {
    super(destinationNameFactory);
  }

  public ChainTopicBuilder(JMSDestinationNameBuilder nextBuilder) {
    // This form passes a null factory to the superclass, so it depends on nextBuilder_ for all of
    // its results.
    super((JMSDestinationNameFactory)null);
    nextBuilder_ = nextBuilder;
  }

  @Override
  public String buildDestinationName(Object[] destinationNameComponents) {
    if (null != nextBuilder_)
      return nextBuilder_.buildDestinationName(destinationNameComponents);
    // Reached only without a next builder, using the factory that was passed to the first
    // constructor.
    return destinationNameFactory_.createDestinationName(destinationNameComponents);
  }

  @Override
  public Object[] buildDestinationNameArray(Object[] destinationNameComponents) {
    if (null != nextBuilder_)
      return nextBuilder_.buildDestinationNameArray(destinationNameComponents);
    // The same array object is returned and is not copied.
    return destinationNameComponents;
  }

  @Override
  public String buildDestinationName(List destinationNameComponents) {
    if (null != nextBuilder_)
      return nextBuilder_.buildDestinationName(destinationNameComponents);
    return destinationNameFactory_.createDestinationName(destinationNameComponents);
  }

  @Override
  public List buildDestinationNameList(List destinationNameComponents) {
    if (null != nextBuilder_)
      return nextBuilder_.buildDestinationNameList(destinationNameComponents);
    return destinationNameComponents;
  }
  
  /**
   * Package-private, and null unless set by the second constructor.
   */
  JMSDestinationNameBuilder nextBuilder_ = null;
}
