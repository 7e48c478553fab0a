/*
 * Builds a map from tree level identifiers to icons out of XML configuration, either read from a
 * named resource or passed in already parsed. The XML constructor takes Level elements from a
 * LevelIconProvider part, or from the given data itself when that part is absent. For each level
 * that has an id and a non-empty iconResource attribute, it loads the icon through
 * VUtilityFunctions with this class and stores it in the inherited levelToIcon_ map.
 */
package com.zalrizo.report.view.util.basetree.xml;

import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.report.view.util.basetree.RPTTreeLevelIconProvider;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VUtilityFunctions;

import javax.swing.ImageIcon;

public class RPTXmlTreeLevelIconProvider extends RPTTreeLevelIconProvider
{
    public static final String CFG_LEVEL_ICON_PROVIDER = "LevelIconProvider";
    public static final String CFG_LEVEL = "Level";
    public static final String CFG_IDENTIFIER = "id";
    public static final String CFG_ICON_RESOURCE = "iconResource";

    /**
     * Exceptions from reading or parsing the resource reach the caller before any level is
     * examined.
     */
    public RPTXmlTreeLevelIconProvider(final String resourceName) throws RPTConfigurationException, RPTBadResourceException
    {
        this(RPTXmlUtilityFunctions.createXmlDataFromResource(resourceName));
    }

    public RPTXmlTreeLevelIconProvider(final XMLData xmlData)
    {
        // A null XMLData leaves the provider with no icons.
        if(xmlData != null)
        {
            XMLData levelsData = xmlData.getDocumentPart(CFG_LEVEL_ICON_PROVIDER);
            // Falls back to Level elements directly under the given data, so both wrapped and bare
            // layouts are accepted.
            ISizedIterator levelsIt = levelsData != null
                ? levelsData.getDocumentPartsByTagName(CFG_LEVEL)
                : xmlData.getDocumentPartsByTagName(CFG_LEVEL);

            while(levelsIt.hasNext())
            {
                XMLData levelData = (XMLData) levelsIt.next();
                String levelIdentifier = levelData.getAttributeStringValue(CFG_IDENTIFIER, null);

                // Levels without an id are skipped, as are levels whose icon resource is missing
                // or empty.
                if(levelIdentifier != null)
                {
                    String iconResourceAttr = levelData.getAttributeStringValue(CFG_ICON_RESOURCE, null);

                    if(iconResourceAttr != null && iconResourceAttr.length() > 0)
                    {
                        ImageIcon icon = VUtilityFunctions.loadImageIcon(getClass(), iconResourceAttr, 0, 0);

                        // Only an icon that loaded and has a non-null string form gets an entry;
                        // otherwise the level keeps no icon.
                        if(icon != null && icon.toString() != null)
                        {
                            levelToIcon_.put(levelIdentifier, icon);
                        }
                    }
                }
            }
        }
    }
}
