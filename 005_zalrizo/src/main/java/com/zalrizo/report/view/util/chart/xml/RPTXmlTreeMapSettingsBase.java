/*
 * Reads and writes the shared tree map settings as a TreeMapSettings element: field ids, legend
 * and label formats, the labeled level for each zoom level, color and highlight schemes, tree map
 * properties and synchronization options. load finds the element under its argument and reads its
 * attributes and children. It passes them to the inherited initialize and then applies the labeled
 * levels. toXML rebuilds the same layout from the inherited getters. Each scheme and the
 * properties have their own protected load and store methods, which subclasses can override.
 */
package com.zalrizo.report.view.util.chart.xml;

import com.zalrizo.report.view.util.chart.RPTTreeMapSettingsBase;
import com.zalrizo.report.view.util.sync.RPTBaseSynchronizationParameters;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.chart.treemap.ITreeMapProperties;
import com.zalrizo.view.chart.treemap.TreeMapColorScheme;
import com.zalrizo.view.chart.treemap.TreeMapHighlightScheme;
import com.zalrizo.view.chart.treemap.xml.XmlTreeMapProperties;
import com.zalrizo.view.chart.xml.XmlBrightnessGradientRangeSet;
import com.zalrizo.view.chart.xml.XmlColorGradientRangeSet;

import java.awt.Color;

public class RPTXmlTreeMapSettingsBase extends RPTTreeMapSettingsBase
{
    public static final String ELEMENT_TREEMAP_SETTINGS     = "TreeMapSettings";

    protected static final String ELEMENT_COLOR_SCHEME      = "ColorScheme";
    protected static final String ELEMENT_HIGHLIGHT_SCHEME  = "HighlightScheme";
    protected static final String ELEMENT_LABELS_VISIBILITY = "LabelsVisibility";
    protected static final String ELEMENT_ZOOM_LEVEL        = "ZoomLevel";
    protected static final String ELEMENT_SYNC_PARAMETERS   = "Synchronization";

    protected static final String ATTRIBUTE_SIZING_FIELD_ID             = "sizingFieldId";
    protected static final String ATTRIBUTE_FIRST_VOLATILE_LEVEL_ID     = "firstVolatileLevelId";
    protected static final String ATTRIBUTE_COLORING_FIELD_ID           = "coloringFieldId";
    protected static final String ATTRIBUTE_HIGHLIGHTING_FIELD_ID       = "highlightingFieldId";
    protected static final String ATTRIBUTE_LEGEND_FORMAT               = "legendFormat";
    protected static final String ATTRIBUTE_LABEL_FORMAT                = "labelFormat";

    protected static final String ATTRIBUTE_INDEX                        = "index";
    protected static final String ATTRIBUTE_LABELED_LEVEL                = "labeledLevel";
    protected static final String ATTRIBUTE_SYNC_SELECTION               = "selection";

    protected static final String ATTRIBUTE_SPOT_SCALE                   = "spotScale";
    protected static final String ATTRIBUTE_DEFAULT_COLOR                = "defaultColor";

    /**
     * Serializing path: the given settings go to the superclass constructor, and toXML then reads
     * them back through the inherited getters.
     */
    public RPTXmlTreeMapSettingsBase(RPTTreeMapSettingsBase baseSettings)
    {
        super(baseSettings);
    }

    /**
     * Parsing path. Throws XMLException when data has no TreeMapSettings child.
     */
    public RPTXmlTreeMapSettingsBase(XMLData data) throws XMLException
    {
        load(data);
    }

    public void load(XMLData data) throws XMLException
    {
        XMLData settingsData = data.getDocumentPart(ELEMENT_TREEMAP_SETTINGS);
        if (settingsData == null)
        {
            throw XMLException.createElementNotFoundInElement(ELEMENT_TREEMAP_SETTINGS, data.getDocumentRoot()
                    .getNodeName());
        }

        // Each missing attribute reads as null. This matches toXML, which omits null values.
        String sizingFieldId = settingsData.getAttributeStringValue(ATTRIBUTE_SIZING_FIELD_ID, null);
        String firstVolatileLevelId = settingsData.getAttributeStringValue(ATTRIBUTE_FIRST_VOLATILE_LEVEL_ID, null);
        String coloringFieldId = settingsData.getAttributeStringValue(ATTRIBUTE_COLORING_FIELD_ID, null);
        String highlightingFieldId = settingsData.getAttributeStringValue(ATTRIBUTE_HIGHLIGHTING_FIELD_ID, null);
        String legendFormat = settingsData.getAttributeStringValue(ATTRIBUTE_LEGEND_FORMAT, null);
        String labelFormat = settingsData.getAttributeStringValue(ATTRIBUTE_LABEL_FORMAT, null);
        // Without a Synchronization element the parameters keep their constructor defaults. With
        // one, a missing selection attribute means selection is coordinated.
        RPTBaseSynchronizationParameters syncParameters = new RPTBaseSynchronizationParameters();
        XMLData syncData = settingsData.getDocumentPart(ELEMENT_SYNC_PARAMETERS);
        if (syncData != null)
        {
            syncParameters.setSelectionCoordinated(syncData.getAttributeBooleanValue(ATTRIBUTE_SYNC_SELECTION, true));
        }

        // The schemes and properties are loaded from the settings element as arguments here. An
        // absent ColorScheme or HighlightScheme element passes null.
        initialize(sizingFieldId, firstVolatileLevelId, coloringFieldId, highlightingFieldId, legendFormat,
                labelFormat, loadColorScheme(settingsData), loadHighlightScheme(settingsData),
                loadTreeMapProperties(settingsData), syncParameters);

        // Labels visibility
        XMLData labelsVisibility = settingsData.getDocumentPart(ELEMENT_LABELS_VISIBILITY);
        // Labeled levels are set after initialize. An entry without an index or a labeledLevel is
        // skipped. Because -1 marks a missing index, an explicit index of -1 is skipped too.
        // Example: ZoomLevel index="2" labeledLevel="region" calls setLabeledLevel(2, "region").
        if (labelsVisibility != null)
        {
            ISizedIterator visIt = labelsVisibility.getDocumentPartsByTagName(ELEMENT_ZOOM_LEVEL);
            while (visIt.hasNext())
            {
                XMLData label = (XMLData)visIt.next();
                int index = label.getAttributeIntegerValue(ATTRIBUTE_INDEX, -1);
                String level = label.getAttributeStringValue(ATTRIBUTE_LABELED_LEVEL, null);
                if (index != -1 && level != null)
                {
                    setLabeledLevel(index, level);
                }
            }
        }
    }

    /**
     * Appends the element from toXML to data, so data becomes the parent that load expects.
     */
    public void save(XMLData data)
    {
        data.addData(toXML());
    }

    public XMLData toXML()
    {
        XMLData treeMapSettings = XMLData.newInstance(ELEMENT_TREEMAP_SETTINGS);

        // Null ids and formats are left out rather than written, so load reads them back as null.
        if (getSizingFieldId() != null)
        {
            treeMapSettings.setAttributeValue(ATTRIBUTE_SIZING_FIELD_ID, getSizingFieldId().toString());
        }
        if (getFirstVolatileLevelId() != null)
        {
            treeMapSettings.setAttributeValue(ATTRIBUTE_FIRST_VOLATILE_LEVEL_ID, getFirstVolatileLevelId().toString());
        }
        if (getColoringFieldId() != null)
        {
            treeMapSettings.setAttributeValue(ATTRIBUTE_COLORING_FIELD_ID, getColoringFieldId().toString());
        }
        if (getHighlightingFieldId() != null)
        {
            treeMapSettings.setAttributeValue(ATTRIBUTE_HIGHLIGHTING_FIELD_ID, getHighlightingFieldId().toString());
        }
        if (getLegendFormat() != null)
        {
            treeMapSettings.setAttributeValue(ATTRIBUTE_LEGEND_FORMAT, getLegendFormat());
        }
        if (getLabelFormat() != null)
        {
            treeMapSettings.setAttributeValue(ATTRIBUTE_LABEL_FORMAT, getLabelFormat());
        }
        // Labels visibility
        XMLData labelsVisibility = XMLData.newInstance(ELEMENT_LABELS_VISIBILITY);
        // LabelsVisibility is always added, even with no entries. Zoom levels whose labeled level
        // is null are left out, so load does not restore them.
        int[] zoomLevels = getRegisteredZoomLevels();
        for (int i = 0; i < zoomLevels.length; i++)
        {
            Object labeledLevel = getLabeledLevel(zoomLevels[i]);
            if (labeledLevel != null)
            {
                XMLData label = XMLData.newInstance(ELEMENT_ZOOM_LEVEL);
                label.setAttributeValue(ATTRIBUTE_INDEX, zoomLevels[i]);
                label.setAttributeValue(ATTRIBUTE_LABELED_LEVEL, labeledLevel.toString());
                labelsVisibility.addData(label);
            }
        }
        treeMapSettings.addData(labelsVisibility);

        // The color scheme's default color is turned into text with VColorUtilities.
        // loadColorScheme turns it back with stringToColor.
        storeColorScheme(treeMapSettings, getColorScheme());

        storeHighlightScheme(treeMapSettings, getHighlightScheme());

        storeTreeMapProperties(treeMapSettings, getTreeMapProperties());

        // The cast requires the parameters to be RPTBaseSynchronizationParameters. Null parameters
        // leave out the Synchronization element.
        if (getSynchronizationParameters() != null)
        {
            XMLData syncData = XMLData.newInstance(ELEMENT_SYNC_PARAMETERS);
            syncData.setAttributeValue(ATTRIBUTE_SYNC_SELECTION, ((RPTBaseSynchronizationParameters)getSynchronizationParameters())
                    .isSelectionCoordinated());
            treeMapSettings.addData(syncData);
        }
        return treeMapSettings;
    }

    /**
     * Returns null when there is no ColorScheme element. A missing defaultColor attribute falls
     * back to TreeMapColorScheme.DEFAULT_COLOR. The gradient ranges are read from the same child.
     */
    protected TreeMapColorScheme loadColorScheme(XMLData data)
    {
        TreeMapColorScheme colorScheme = null;
        XMLData sub = data.getDocumentPart(ELEMENT_COLOR_SCHEME);
        if (sub != null)
        {
            String colorString = sub.getAttributeStringValue(ATTRIBUTE_DEFAULT_COLOR, null);
            Color defaultColor = colorString != null ? VColorUtilities.stringToColor(colorString)
                    : TreeMapColorScheme.DEFAULT_COLOR;
            colorScheme = new TreeMapColorScheme(new XmlColorGradientRangeSet(sub), defaultColor);
        }
        return colorScheme;
    }

    protected void storeColorScheme(XMLData data, TreeMapColorScheme colorScheme)
    {
        XMLData sub = XMLData.newInstance(ELEMENT_COLOR_SCHEME);
        sub.setAttributeValue(ATTRIBUTE_DEFAULT_COLOR, VColorUtilities.colorToString(colorScheme.getDefaultColor()));
        XmlColorGradientRangeSet xmlRangeSet = new XmlColorGradientRangeSet(colorScheme);
        xmlRangeSet.save(sub);
        data.addData(sub);
    }

    /**
     * Returns null without a HighlightScheme element. spotScale is read as a double with a default
     * of 0.5 and narrowed to float.
     */
    protected TreeMapHighlightScheme loadHighlightScheme(XMLData data)
    {
        TreeMapHighlightScheme highlightScheme = null;
        XMLData sub = data.getDocumentPart(ELEMENT_HIGHLIGHT_SCHEME);
        if (sub != null)
        {
            float spotScale = (float)sub.getAttributeDoubleValue(ATTRIBUTE_SPOT_SCALE, 0.5);
            highlightScheme = new TreeMapHighlightScheme(new XmlBrightnessGradientRangeSet(sub), spotScale);
        }
        return highlightScheme;
    }

    /**
     * A null scheme writes nothing, which load turns back into null. The spot scale is written as
     * text, for example 0.5f as "0.5". The brightness ranges go into the same child.
     */
    protected void storeHighlightScheme(XMLData data, TreeMapHighlightScheme highlightScheme)
    {
        if (highlightScheme != null)
        {
            XMLData sub = XMLData.newInstance(ELEMENT_HIGHLIGHT_SCHEME);
            sub.setAttributeValue(ATTRIBUTE_SPOT_SCALE, String.valueOf(highlightScheme.getSpotScale()));
            XmlBrightnessGradientRangeSet xmlRangeSet = new XmlBrightnessGradientRangeSet(highlightScheme);
            xmlRangeSet.save(sub);
            data.addData(sub);
        }
    }

    protected ITreeMapProperties loadTreeMapProperties(XMLData data)
    {
        return new XmlTreeMapProperties(data);
    }

    protected void storeTreeMapProperties(XMLData data, ITreeMapProperties treeMapProps)
    {
        new XmlTreeMapProperties(treeMapProps).save(data);
    }
}
