/*
 * Builds a lookup table from the configuration's AddressTranslationList, mapping each Address
 * element's from attribute to its to attribute, and convert answers from that table.
 */
package com.zalrizo.eventsrvc.sockets;

import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ESDefaultAddressTranslator 
  implements IESAddressTranslator {
  
  public static final String CFG_ADDRESS_TRANSLATION_LIST = 
    "AddressTranslationList";
  public static final String CFG_ADDRESS = "Address";
  public static final String ATTR_FROM = "from";
  public static final String ATTR_TO = "to";
  
  protected Map addressMap_ = new HashMap();
  
  public ESDefaultAddressTranslator(XMLData configData) {
    XMLData addrList = configData.getDocumentPart(
      CFG_ADDRESS_TRANSLATION_LIST, false);
    if (null == addrList) {
      return;
    }
    
    Iterator it = addrList.getDocumentPartsByTagName(CFG_ADDRESS);
    if (it == null) {
      return;
    }
    
    while (it.hasNext()) {
      XMLData addr = (XMLData)it.next();
      try {
        // A later Address with the same from value replaces the earlier one. An entry whose
        // attributes cannot be read is logged and skipped, so the remaining entries still load.
        addressMap_.put( addr.getAttributeStringValue(ATTR_FROM),
          addr.getAttributeStringValue(ATTR_TO) );
      }
      catch (Exception ex) {
        EventService.getLogFacility().error().write(ex);
      }
    }
  }

  public String convert(String address) {
    String translatedAddr = (String)addressMap_.get(address);
    return null == translatedAddr ? address : translatedAddr;
  }
  
}
