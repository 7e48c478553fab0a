package com.zalrizo.view.chart.treemap.xml;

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
 * XmlTreeMapProperties implements an XML persistent version.
 */
public class XmlTreeMapProperties
        extends TreeMapProperties{
    
    /**
     * tag of TreeMapProperties.
     */
    private static final String treeMapPropertiesTag = "TreeMapProperties";
    
    /**
     * tag of treemap label properties.
     */
    private static final String labelPropertiesTag = "LabelProperties";
    
    /**
     * attribute: splitMethod.
     */
    private static final String splitMethodAttr = "splitMethod";
    
    /**
     * attribute: labelStyle.
     */
    private static final String labelStyleAttr = "labelStyle";
    
    /**
     * attribute: activeNodeStyle.
     */
    private static final String activeNodeStyleAttr = "activeNodeStyle";
    
    /**
     * attribute: activeNodeColor.
     */
    private static final String activeNodeColorAttr = "activeNodeColor";
    
    /**
     * attribute: color.
     */
    private static final String colorAttr = "color";
    
    /**
     * attribute: font.
     */
    private static final String fontAttr = "font";
    
    /**
     * attribute: color of the background.
     */
    private static final String backColorAttr = "backColor"; 
    
    /**
     * attribute: level id of the label.
     * (under which level id, the label is painted)
     */
    private static final String levelIdAttr = "levelId";
    
    /**
     * attribute: labelColor.
     */
    private static final String labelColorAttr = "labelColor";
    
    /**
     * attribute: fontColor (holds the label font).
     */
    private static final String fontColorAttr = "fontColor";
    
    /**
     * attribute: whether use flat mode.
     */
    private static final String flatModeAttr = "flatMode"; 

    /**
     * attribute: whether use compact mode.
     */
    private static final String compactModeAttr = "compactMode"; 
    
    /**
     * Constructs a new instance of <code>XmlTreeMapProperties</code>
     * for the given xml element.
     * 
     * @param xml xml element
     */
    public XmlTreeMapProperties(XMLData xml){
        // The implicit superclass constructor runs first, so values that load leaves untouched
        // keep its settings.
        load(xml);
    } 
    
    /**
     * Constructs a new instance of <code>XmlTreeMapProperties</code>
     * as a copy of the given treemap properties. 
     * 
     * @param properties properties
     */
    public XmlTreeMapProperties(ITreeMapProperties properties){
        super(properties);
    }
    
    /**
     * Load the properties of the XML part.
     * 
     * @param xmlPart X element containing the content
     */
    public void load(XMLData xmlPart) {
        // When the TreeMapProperties element is absent, nothing is changed.
        XMLData treeMapProperties = xmlPart.getDocumentPart(treeMapPropertiesTag);
        if (treeMapProperties != null) {
            
            // splitType
            SplitType splitType = SplitType.valueOfName(treeMapProperties.getAttributeStringValue(splitMethodAttr, null));
            // When valueOfName yields null, the current style is kept. Unlike the styles, colors
            // below that are missing fall back to fixed defaults, and a missing label color
            // becomes null.
            if (splitType != null){
                setSplitMethod(splitType);
            }
            
            // labelStye
            LabelStyle labelStyle = LabelStyle.valueOfName(treeMapProperties.getAttributeStringValue(labelStyleAttr, null));
            if (labelStyle != null){
                setLabelStyle(labelStyle);
            }
            
            // highlightStyle
            ActiveNodeStyle highlightStyle = ActiveNodeStyle.valueOfName(treeMapProperties.getAttributeStringValue(activeNodeStyleAttr, null));
            if (highlightStyle != null){
                setHighlightStyle(highlightStyle);
            }
            
            // highlightColor
            setHighlightColor(parseColor(
                    treeMapProperties.getAttributeStringValue(activeNodeColorAttr, null), DEFAULT_HIGHLIGHT_COLOR));

            // backgroundColor
            setBackgroundColor(parseColor(
                            treeMapProperties.getAttributeStringValue(backColorAttr, null), 
                            DEFAULT_BACKGROUND_COLOR));
            
            // flatMode
            setFlatMode(treeMapProperties.getAttributeBooleanValue(flatModeAttr, false));

            // compactMode
            setCompactMode(treeMapProperties.getAttributeBooleanValue(compactModeAttr, false));
            
            // labelColor
            setLabelColor(parseColor(
                    treeMapProperties.getAttributeStringValue(labelColorAttr, null),
                    null));
            
            // labelFont
            String labelFont = treeMapProperties.getAttributeStringValue(fontColorAttr, null);
            setLabelFont(labelFont != null ? VUtilityFunctions.stringToFont(labelFont) : null);
            // This check relies on setFlatMode having run above, so it sees the loaded mode.
            if (getLabelFont() == null && !isFlatMode()) {
                setLabelFont(DEFAULT_LABEL_FONT);  // in flat mode no default font is set
            }
            
            // get the label properties map
            ISizedIterator labelProperties = treeMapProperties.getDocumentPartsByTagName(labelPropertiesTag);
            while (labelProperties.hasNext()) {
                XMLData current = (XMLData) labelProperties.next();
                String id = current.getAttributeStringValue(levelIdAttr, null);
                // Entries without a levelId are skipped. A missing color or font falls back to the
                // label-properties defaults.
                if (id != null) {
                    Color labelColor = parseColor(current.getAttributeStringValue(colorAttr, null),
                            ITreeMapLabelProperties.DEFAULT_COLOR);
                    // This local shadows the static fontAttr field, so the attribute name is
                    // qualified with the class.
                    String fontAttr = current.getAttributeStringValue(XmlTreeMapProperties.fontAttr, null);
                    Font font = fontAttr != null 
                                    ? VUtilityFunctions.stringToFont(fontAttr)
                                    : ITreeMapLabelProperties.DEFAULT_FONT;
                    addLabelProperties(id, new TreeMapLabelProperties(labelColor, font));
                }
            }
        }
    }
    
    /**
     * Save the properties to the XML part.
     * 
     * @param xmlPart X element containing the content
     */
    public void save(XMLData xmlPart) {
        // This appends the element built by toXML; xmlPart itself gets no attributes.
        xmlPart.addData(toXML());
    }

    /**
     * Builds the XML element holding these properties.
     * 
     * @return XML element
     */
    public XMLData toXML(){
        XMLData treeMapPropertiesPart = XMLData.newInstance(treeMapPropertiesTag);
        
        // save the splitMethod
        treeMapPropertiesPart.setAttributeValue(splitMethodAttr, getSplitMethod().getName());
        
        // save the labelStye
        treeMapPropertiesPart.setAttributeValue(labelStyleAttr, getLabelStyle().getName());
        
        // save the highlightStyle
        treeMapPropertiesPart.setAttributeValue(activeNodeStyleAttr, getHighlightStyle().getName());

        // save the highlightColor
        treeMapPropertiesPart.setAttributeValue(activeNodeColorAttr, VColorUtilities.colorToString(getHighlightColor()));
                
        // save the backgroudnColor
        treeMapPropertiesPart.setAttributeValue(backColorAttr, VColorUtilities.colorToString(getBackgroundColor()));
        
        // save the flatMode
        if (isFlatMode()) {
            // flatMode and compactMode are written only when true, since load treats an absent
            // attribute as false.
            treeMapPropertiesPart.setAttributeValue(flatModeAttr, isFlatMode());
        }
        
        // save the CompactMode
        if (isCompactMode()) {
            treeMapPropertiesPart.setAttributeValue(compactModeAttr, isCompactMode());
        }
        
        // save the labelColor
        if (getLabelColor() != null){
            // This is written only when set. On load, an absent labelColor becomes null, and an
            // absent label font becomes the default unless flat mode is on.
            treeMapPropertiesPart.setAttributeValue( 
                    labelColorAttr, VColorUtilities.colorToString(getLabelColor()));
        }
        
        // save the labelFont
        if (getLabelFont() != null){
            treeMapPropertiesPart.setAttributeValue(
                    fontColorAttr, VUtilityFunctions.fontToString(getLabelFont()));
        }
        
        // save the label properties
        Object[] labelPropertiesKeys = getLabelPropertiesKeys();
        for (int i=0; i<labelPropertiesKeys.length; i++){            
            ITreeMapLabelProperties labelProperties = getLabelProperties(labelPropertiesKeys[i]);
            XMLData labelPropertiesPart = XMLData.newInstance(labelPropertiesTag);
            
            // levelId
            labelPropertiesPart.setAttributeValue(levelIdAttr, labelPropertiesKeys[i].toString());
            
            // color
            labelPropertiesPart.setAttributeValue(colorAttr, VColorUtilities.colorToString(labelProperties.getColor()));
            
            // font
            labelPropertiesPart.setAttributeValue(fontAttr, VUtilityFunctions.fontToString(labelProperties.getFont()));
            treeMapPropertiesPart.addData(labelPropertiesPart);
        }
        
        return treeMapPropertiesPart;
    }
    
    /**
     * Parse the given string to a Color object
     * 
     * @param colorString string
     * @param defaultColor color to return if the string is null
     * @return color
     */
    private Color parseColor(String colorString, Color defaultColor) {
        if (colorString != null) {
            // The default applies only when the attribute is absent; any present string goes to
            // stringToColor.
            return VColorUtilities.stringToColor(colorString);
        }
        return defaultColor;
    }
    
}
