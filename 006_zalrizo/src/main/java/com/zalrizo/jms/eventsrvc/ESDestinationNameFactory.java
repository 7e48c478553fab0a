/*
 * Supplies this provider's destination-name syntax: a two-colon segment delimiter and three
 * wildcard tokens, each returned by a final getter.
 */
package com.zalrizo.jms.eventsrvc;

import com.zalrizo.jms.JMSDestinationNameFactory;

public final class ESDestinationNameFactory extends JMSDestinationNameFactory
{
  public final static String DEST_DELIMITER = "::";
  /**
   * ESMessageProducer.validateDestination reads these three wildcard constants directly and
   * rejects send destinations that contain them.
   */
  public final static String DEST_WILD_CHARACTER = "?";
  public final static String DEST_WILD_STRING = "*";
  public final static String DEST_WILD_STRING_WITH_CONTINUATION = ">";

  public final String getWildString()
  {
    return DEST_WILD_STRING;
  }

  public final String getWildStringWithContinuation()
  {
    return DEST_WILD_STRING_WITH_CONTINUATION;
  }

  public final String getWildCharacter()
  {
    return DEST_WILD_CHARACTER;
  }

  public final String getDestinationNameDelimiter()
  {
    return DEST_DELIMITER;
  }
}
