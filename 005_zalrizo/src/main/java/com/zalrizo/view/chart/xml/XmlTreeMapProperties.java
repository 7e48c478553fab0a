/*
 * Reads and writes tree map display settings as one TreeMapProperties XML element, which can hold
 * child LabelProperties elements keyed by level id. load copies attributes onto the inherited
 * setters and skips any value that is missing or not recognized. toXML builds a new element from
 * the inherited getters, and save appends that element to a given parent. Both directions use the
 * same attribute name constants, so a saved element can be read back by load.
 */
package com.zalrizo.view.chart.xml;

import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.chart.treemap.ActiveNodeStyle;
import com.zalrizo.view.chart.treemap.ITreeMapLabelProperties;
import com.zalrizo.view.chart.treemap.ITreeMapProperties;
import com.zalrizo.view.chart.treemap.LabelStyle;
import com.zalrizo.view.chart.treemap.SplitType;
import com.zalrizo.view.chart.treemap.TreeMapLabelProperties;
import com.zalrizo.view.chart.treemap.TreeMapProperties;

import java.awt.Color;
import java.awt.Font;

/**
 * In-memory representation of ITreeMap settings.
 *
 */
public class XmlTreeMapProperties extends TreeMapProperties
{
    /**
     * Element tag for treemap properties. 
     */
    private static final String ELEMENT_TREEMAP_PROPERTIES = "TreeMapProperties";
    
    /**
     * Element tag for label properties. 
     */
    private static final String ELEMENT_LABEL_PROPERTIES = "LabelProperties";
    
    /**
     * Attribute splitMethod.
     */
    private static final String SPLIT_METHOD_ATTR = "splitMethod";

    /**
     * Attribute labelStyle.
     */
    private static final String LABEL_STYLE_ATTR = "labelStyle";
    
    /**
     * Attribute highlightStyle.
     */
    private static final String HIGHLIGHT_STYLE_ATTR = "highlightStyle";
    
    /**
     * Attribute highlightColor.
     */
    private static final String HIGHLIGHT_COLOR_ATTR = "highlightColor";
    
    /**
     * Attribute color.
     */
    private static final String COLOR_ATTR = "color";
    
    /**
     * Attribute font.
     */
    private static final String FONT_ATTR = "font";
    
    /**
     * Attribute backColor.
     */
    private static final String BACK_COLOR_ATTR = "backColor";
    
    /**
     * Attribute levelId.
     */
    private static final String LEVEL_ID_ATTR = "levelId";
    
    /**
     * Attribute labelColor.
     */
    private static final String LABEL_COLOR_ATTR = "labelColor";
    
    /**
     * Attribute holding the label font.
     */
    private static final String LABEL_FONT_ATTR = "fontColor";
    
    /**
     * Attribute flatMode.
     */
    private static final String FLAT_MODE_ATTR = "flatMode";
    
    /**
     * Instantiates an TreeMapProperties from an XMLData.
     * @param xmlData the in-memory representation of the TreeMapProperties.
     */
    public XmlTreeMapProperties(XMLData xmlData)
    {
        // Applies whatever the XML holds on top of the state the superclass constructor sets up.
        load(xmlData);
    }
    
    public XmlTreeMapProperties(ITreeMapProperties props)
    {
    	// Builds the object from existing properties without reading any XML, for example to
    	// serialize them later with toXML or save.
    	super(props);
    }
    
    /**
     * Loads TreeMapProperties from xml data.
     * @param xmlData the in-memory representation of a chart properties
     */
    public void load(XMLData xmlData)
    {
        XMLData xmlProperties = xmlData.getDocumentPart(ELEMENT_TREEMAP_PROPERTIES);
        // When the element is absent, load changes nothing and leaves the current settings as they
        // are.
        if (xmlProperties != null)
        {
            String splitTypeStr = xmlProperties.getAttributeStringValue(SPLIT_METHOD_ATTR, null);
            SplitType splitType = SplitType.valueOfName(splitTypeStr);
            // The three enum settings are replaced only when valueOfName returns non-null. An
            // absent or unrecognized name therefore keeps the current value rather than resetting
            // it.
            if (splitType != null) setSplitMethod(splitType);
            
            String labelStyleStr = xmlProperties.getAttributeStringValue(LABEL_STYLE_ATTR, null);
            LabelStyle labelStyle = LabelStyle.valueOfName(labelStyleStr);
            if (labelStyle != null) setLabelStyle(labelStyle); 
            
            String highlightStyleStr = xmlProperties.getAttributeStringValue(HIGHLIGHT_STYLE_ATTR, null);
            ActiveNodeStyle highlightStyle = ActiveNodeStyle.valueOfName(highlightStyleStr);
            if (highlightStyle != null) setHighlightStyle(highlightStyle);
            
            // Unlike the enum settings, the two colors fall back to the class defaults when their
            // attribute is missing, so loading can overwrite a colour that was set earlier.
            setHighlightColor(decodeColor(xmlProperties.getAttributeStringValue(HIGHLIGHT_COLOR_ATTR, null), DEFAULT_HIGHLIGHT_COLOR));
            setBackgroundColor(decodeColor(xmlProperties.getAttributeStringValue(BACK_COLOR_ATTR, null), DEFAULT_BACKGROUND_COLOR));
            
            // A missing flatMode attribute turns flat mode off.
            setFlatMode(xmlProperties.getAttributeBooleanValue(FLAT_MODE_ATTR, false));
        
            // Label colour and label font are optional. A missing attribute clears them to null.
            setLabelColor(decodeColor(xmlProperties.getAttributeStringValue(LABEL_COLOR_ATTR, null), null));
            String labelFontStr = xmlProperties.getAttributeStringValue(LABEL_FONT_ATTR, null);
            setLabelFont(labelFontStr != null ? VUtilityFunctions.stringToFont(labelFontStr) : null);
            
            // A missing label font is replaced by DEFAULT_LABEL_FONT only outside flat mode. With
            // flatMode="true" and no font attribute, the label font stays null.
            if (getLabelFont() == null && !isFlatMode())
                setLabelFont(DEFAULT_LABEL_FONT);
            
            ISizedIterator<XMLData> propsIterator = xmlProperties.getDocumentPartsByTagName(ELEMENT_LABEL_PROPERTIES);
            while (propsIterator.hasNext())
            {
                XMLData xmlLabelProps = propsIterator.next();
                
                // The level id is always read back as a String, whatever key type was used before
                // saving, because toXML writes keys[i].toString().
                Object levelId = xmlLabelProps.getAttributeStringValue(LEVEL_ID_ATTR, null);
                // LabelProperties children that have no levelId are skipped.
                if (levelId != null)
                {
                    Color color = decodeColor(xmlLabelProps.getAttributeStringValue(COLOR_ATTR, null), ITreeMapLabelProperties.DEFAULT_COLOR);
                    labelFontStr = xmlLabelProps.getAttributeStringValue(FONT_ATTR, null);
                    // Each level falls back to the label defaults one attribute at a time. A child
                    // that has only a color attribute gets that colour plus
                    // ITreeMapLabelProperties.DEFAULT_FONT.
                    Font font = labelFontStr != null ? VUtilityFunctions.stringToFont(labelFontStr) : ITreeMapLabelProperties.DEFAULT_FONT;
                    addLabelProperties(levelId, new TreeMapLabelProperties(color, font));
                }
            }
        }
    }
    
    public void save(XMLData data)
    {
    	// Appends a freshly built element, so calling save twice on the same parent adds two
    	// TreeMapProperties children.
    	data.addData(toXML());
    }

    public XMLData toXML()
    {
        // Save this properties object.
        XMLData xmlProperties = XMLData.newInstance(ELEMENT_TREEMAP_PROPERTIES);
        
        // Split method, label style, highlight style and both colours are written without null
        // checks, so they must be non-null when this runs.
        xmlProperties.setAttributeValue(SPLIT_METHOD_ATTR, getSplitMethod().getName());
        xmlProperties.setAttributeValue(LABEL_STYLE_ATTR, getLabelStyle().getName());
        xmlProperties.setAttributeValue(HIGHLIGHT_STYLE_ATTR, getHighlightStyle().getName());
        xmlProperties.setAttributeValue(HIGHLIGHT_COLOR_ATTR, VColorUtilities.colorToString(getHighlightColor()));
        xmlProperties.setAttributeValue(BACK_COLOR_ATTR, VColorUtilities.colorToString(getBackgroundColor()));
        // Flat mode is always written, so a reload restores it exactly instead of falling back to
        // false.
        xmlProperties.setAttributeValue(FLAT_MODE_ATTR, isFlatMode());
        // The label colour and font attributes are left out when null, which makes load set them
        // back to null.
        if (getLabelColor() != null) xmlProperties.setAttributeValue(LABEL_COLOR_ATTR, VColorUtilities.colorToString(getLabelColor()));
        if (getLabelFont() != null) xmlProperties.setAttributeValue(LABEL_FONT_ATTR, VUtilityFunctions.fontToString(getLabelFont()));
        
        // Save label properties objects.
        Object[] keys = getLabelPropertiesKeys();
        // Writes one LabelProperties child per stored key, in the order getLabelPropertiesKeys
        // returns them.
        for (int i = 0; i < keys.length; i++)
        {
            ITreeMapLabelProperties labelProps = getLabelProperties(keys[i]);
            XMLData xmlLabelProps = XMLData.newInstance(ELEMENT_LABEL_PROPERTIES);
            xmlLabelProps.setAttributeValue(LEVEL_ID_ATTR, keys[i].toString());
            xmlLabelProps.setAttributeValue(COLOR_ATTR, VColorUtilities.colorToString(labelProps.getColor()));
            xmlLabelProps.setAttributeValue(FONT_ATTR, VUtilityFunctions.fontToString(labelProps.getFont()));
            xmlProperties.addData(xmlLabelProps);
        }
        
        return xmlProperties;
    }
    
    private Color decodeColor(String colorString, Color defaultColor)
    {
        // Uses the default only when the attribute is absent. Any present string goes to
        // stringToColor, whose result is returned as is.
        return (colorString != null ) ? VColorUtilities.stringToColor(colorString): defaultColor;
    }
}
