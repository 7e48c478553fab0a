/*
 * Converts a MapActionSpec to a string by writing each parameter as an attribute of an XMLData
 * element and serialising it. It parses the reverse way by reading that attribute list back into a
 * new map.
 */
package com.zalrizo.view.action;

import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapActionSpecConverter implements IActionSpecConverter<MapActionSpec>
{
    public Class<MapActionSpec> getSpecClass()
    {
        return MapActionSpec.class;
    }

    public String specToString(MapActionSpec spec)
    {
        XMLData xmlData = new XMLData();
        // Each map entry becomes one attribute. For example, {a=1, b=2} produces an element with
        // attributes a and b.
        for (Map.Entry<String, String> entry : spec.getParameters().entrySet())
        {
            xmlData.setAttributeValue(entry.getKey(), entry.getValue());
        }
        return xmlData.stringValue();
    }

    public MapActionSpec stringToSpec(String literal)
    {
        XMLData xmlData = XMLData.valueOf(literal);
        List<XMLData.XMLAttrNameValuePair> attributes = xmlData.getAttributeList();
        // The map is sized to the attribute count. If an attribute name repeats, the later value
        // overwrites the earlier one.
        Map<String, String> parameters = new HashMap<String, String>(attributes.size());
        for (XMLData.XMLAttrNameValuePair attribute : attributes)
        {
            parameters.put(attribute.getKey(), attribute.getValue());
        }
        return new MapActionSpec(parameters);

    }

}
