package com.zalrizo.view.action;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.xml.XMLData;

/**
 *  IActionPropertiesConverter is intended for converting action properties to different representations and vice versa.
 */

public interface IActionPropertiesConverter
{
    /**
     *
     * Method converts xml representation into {@link IActionProperties} object
     * @param xmlData source data
     * @return converted object
     * @throws BadResourceException if the data can't be converted
     */
    IActionProperties convert(XMLData xmlData) throws BadResourceException;

    /**
     * Method converts object to xml representation
     * @param actionProperties the object
     * @return xml representation of {@link IActionProperties}
     */
    XMLData convert(IActionProperties actionProperties);
}
