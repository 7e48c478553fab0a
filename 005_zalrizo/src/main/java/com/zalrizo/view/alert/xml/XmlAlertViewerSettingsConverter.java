/*
 * Converts alert viewer settings to and from XML, and reads and writes them as resource files.
 * Saving adds, under the given parent node, a General element with table appearance attributes and
 * a PatternFormats element with one PatternFormat child per message format. Loading first finds
 * the AlertViewerSettings element, then reads the two parts back, using defaults for missing
 * attributes. Several attributes are written only when they are not at a value that loading
 * supplies on its own when they are absent, which keeps the output short. load and save connect
 * this conversion to a named resource through UtilityFunctions.
 */
package com.zalrizo.view.alert.xml;

import com.zalrizo.util.AbstractEntityLoader;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.alert.AlertGeneralTableInfo;
import com.zalrizo.view.alert.AlertMessagePatternFormat;
import com.zalrizo.view.alert.AlertViewerSettings;
import com.zalrizo.view.alert.IAlertGeneralTableInfo;
import com.zalrizo.view.alert.IAlertViewerSettings;
import com.zalrizo.view.table.IGeneralTableInfo;

import java.awt.Color;
import java.awt.Font;
import java.util.LinkedList;
import java.util.List;

/**
 * XML converter for alert viewer settings.
 */
public class XmlAlertViewerSettingsConverter extends AbstractEntityLoader<IAlertViewerSettings> {

    // Constants
    // Settings
    protected static final String ELEMENT_SETTINGS = "AlertViewerSettings";
    protected static final String ELEMENT_GENERAL = "General";
    protected static final String ATTRIBUTE_GRID_COLOR = "gridColor";
    protected static final String ATTRIBUTE_IS_HEADER_VISIBLE = "isHeaderVisible";
    protected static final String ATTRIBUTE_AUTO_SHOW_HEADER = "autoShowHeader";
    protected static final String ATTRIBUTE_IS_GRID_VISIBLE = "isGridVisible";
    protected static final String ATTRIBUTE_BACKGROUND = "background";
    protected static final String ATTRIBUTE_ROW_HEIGHT = "rowHeight";
    protected static final String ATTRIBUTE_FONT_SCALE = "fontScale";
    protected static final String ATTRIBUTE_IS_HEADER_SCALABLE = "isHeaderScalable";
    protected static final String ATTRIBUTE_HEADER_BACKGROUND = "headerBackground";
    protected static final String ATTRIBUTE_HEADER_FOREGROUND = "headerForeground";
    protected static final String ATTRIBUTE_HEADER_FONT = "headerFont";
    protected static final String ATTRIBUTE_IS_HEADER_TEXTWRAPPING = "isHeaderTextWrapping";
    protected static final String ATTRIBUTE_IS_HEADER_WORDBREAKING = "isHeaderWordBreaking";
    protected static final String ATTRIBUTE_HEADER_MAX_LINES = "headerMaxLines";
    protected static final String ATTRIBUTE_FONT = "font";
    protected static final String ATTRIBUTE_TEXT_WRAP = "textWrapping";
    protected static final String ELEMENT_PATTERN_FORMATS = "PatternFormats";
    protected static final String ELEMENT_PATTERN_FORMAT = "PatternFormat";
    protected static final String ATTRIBUTE_PATTERN = "pattern";
    /**
     * The same attribute name as ATTRIBUTE_BACKGROUND, but it is set on PatternFormat elements,
     * not on General, so the two do not collide.
     */
    protected static final String ATTRIBUTE_PATTERN_BACKGROUND = "background";
    protected static final String ATTRIBUTE_PATTERN_FOREGROUND = "foreground";
    protected static final String ATTRIBUTE_PATTERN_AUTOREACT = "autoReact";
    protected static final String ATTRIBUTE_SOUND_FILE_NAME = "soundFileName";

    /**
     * Converter constructor.
     */
    public XmlAlertViewerSettingsConverter() {
    }

    //
    // Save and load methods
    //
    /**
     * Save alert viewer subcomponents's settings to XML.
     *
     * @param xml экземпляр XMLData - родительский узел
     * @param ivas настройки визуального компонента
     */
    public void saveAlertViewerSettings(XMLData xml, IAlertViewerSettings ivas) {
        // A null settings object writes nothing, not even empty elements.
        if (ivas == null)
            return;

        // Both parts are added directly under the given node; save passes an AlertViewerSettings
        // element as that node.
        saveGeneralTableInfo(xml, ivas.getGeneralTableInfo());
        saveAlertMessagePatternFormats(xml, ivas.getAlertMessagePatternFormats());
    }

    /**
     * Load alert viewer panel's settings from XML definition.
     *
     * @param xml instance of XMLData to load from
     * @return load alert viewer subcomponents's settings from XML
     */
    public IAlertViewerSettings loadAlertViewerSettings(XMLData xml) {
        if (xml == null)
            return null;

        // Loading descends into the AlertViewerSettings element first, and the result is null
        // without it.
        xml = xml.getDocumentPart(ELEMENT_SETTINGS);
        if (xml == null)
            return null;

        IAlertGeneralTableInfo generalInfo = loadGeneralTableInfo(xml);
        AlertMessagePatternFormat[] alertMessagePatternFormats = loadAlertMessagePatternFormats(xml);

        // Settings are built when General exists or at least one pattern format was read.
        // Otherwise the result is null, so an element holding only an empty PatternFormats loads
        // as null.
        return (generalInfo != null || (alertMessagePatternFormats != null && alertMessagePatternFormats.length > 0))
                ? new AlertViewerSettings(generalInfo, alertMessagePatternFormats)
                : null;
    }

    /**
     * Save common table's properties into XMLData
     *
     * @param xml parent XMLData node to save into
     * @param generalInfo instance of IAlertGeneralTableInfo to save to XML
     */
    protected void saveGeneralTableInfo(XMLData xml, IAlertGeneralTableInfo generalInfo) {
        if (generalInfo == null)
            return;

        // Colors are always written through colorToString. The header font is written only when
        // set, and the body font only when it differs from DEFAULT_FONT.
        XMLData xmlGI = XMLData.newInstance(ELEMENT_GENERAL);

        xmlGI.setAttributeValue(ATTRIBUTE_IS_HEADER_VISIBLE, generalInfo.isHeaderVisible());
        xmlGI.setAttributeValue(ATTRIBUTE_AUTO_SHOW_HEADER, generalInfo.isAutoShowHeaderMode());
        xmlGI.setAttributeValue(ATTRIBUTE_ROW_HEIGHT, generalInfo.getRowHeight());
        xmlGI.setAttributeValue(ATTRIBUTE_FONT_SCALE, generalInfo.getFontScale());
        xmlGI.setAttributeValue(ATTRIBUTE_IS_HEADER_SCALABLE, generalInfo.isHeaderScalingEnabled());
        xmlGI.setAttributeValue(ATTRIBUTE_IS_GRID_VISIBLE, generalInfo.isGridVisible());
        xmlGI.setAttributeValue(ATTRIBUTE_GRID_COLOR, VColorUtilities.colorToString(generalInfo.getGridColor()));
        xmlGI.setAttributeValue(ATTRIBUTE_BACKGROUND, VColorUtilities.colorToString(generalInfo.getBackgroundColor()));

        xmlGI.setAttributeValue(ATTRIBUTE_HEADER_BACKGROUND, VColorUtilities.colorToString(generalInfo.getHeaderBackgroundColor()));
        xmlGI.setAttributeValue(ATTRIBUTE_HEADER_FOREGROUND, VColorUtilities.colorToString(generalInfo.getHeaderForegroundColor()));

        if (generalInfo.getHeaderFont() != null)
            xmlGI.setAttributeValue(ATTRIBUTE_HEADER_FONT, VUtilityFunctions.fontToString(generalInfo.getHeaderFont()));

        // Разумная экономия размера конфигурации
        if (!UtilityFunctions.eq(generalInfo.getFont(), IAlertGeneralTableInfo.DEFAULT_FONT))
            xmlGI.setAttributeValue(ATTRIBUTE_FONT, VUtilityFunctions.fontToString(generalInfo.getFont()));

        // Разумная экономия размера конфигурации
        if (generalInfo.getTextWrap())
            xmlGI.setAttributeValue(ATTRIBUTE_TEXT_WRAP, generalInfo.getTextWrap());

        // Разумная экономия размера конфигурации
        boolean headerWrappingEnabled = generalInfo.isHeaderTextWrappingEnabled();
        // The wrapping flag, word breaking and max lines are written together and only when
        // wrapping is on. When they are absent, loading reads wrapping and word breaking as false
        // and max lines as 5.
        if (headerWrappingEnabled) {
            xmlGI.setAttributeValue(ATTRIBUTE_IS_HEADER_TEXTWRAPPING, headerWrappingEnabled);
            xmlGI.setAttributeValue(ATTRIBUTE_IS_HEADER_WORDBREAKING, generalInfo.isHeaderWordBreakingEnabled());
            xmlGI.setAttributeValue(ATTRIBUTE_HEADER_MAX_LINES, generalInfo.getHeaderMaxTextLines());
        }

        // The General element is attached to the parent only after all of its attributes are set.
        xml.addData(xmlGI);
    }

    /**
     * Save alert message pattern formats information into XMLData
     *
     * @param xml parent XMLData node to save into
     * @param patternFormats array of AlertMessagePatternFormat instances to save
     */
    protected void saveAlertMessagePatternFormats(XMLData xml, AlertMessagePatternFormat[] patternFormats) {
        // Null or empty formats write no PatternFormats element at all; on load, the absence of
        // that element gives null formats.
        if (patternFormats == null || patternFormats.length <= 0)
            return;

        XMLData xmlPatternFormats = XMLData.newInstance(ELEMENT_PATTERN_FORMATS);

        for (int i = 0, count = patternFormats.length; i < count; ++i) {
            XMLData xmlPatternFormat = XMLData.newInstance(ELEMENT_PATTERN_FORMAT);

            xmlPatternFormat.setAttributeValue(ATTRIBUTE_PATTERN, patternFormats[i].getMessagePattern());
            xmlPatternFormat.setAttributeValue(ATTRIBUTE_PATTERN_BACKGROUND, VColorUtilities.colorToString(patternFormats[i].getBackgroundColor()));
            xmlPatternFormat.setAttributeValue(ATTRIBUTE_PATTERN_FOREGROUND, VColorUtilities.colorToString(patternFormats[i].getForegroundColor()));
            xmlPatternFormat.setAttributeValue(ATTRIBUTE_PATTERN_AUTOREACT, patternFormats[i].isAutoReactNeeded());
            // The sound file attribute is omitted when null, and loading reads a missing one back
            // as null.
            if (patternFormats[i].getDefaultSoundFileName() != null)
                xmlPatternFormat.setAttributeValue(ATTRIBUTE_SOUND_FILE_NAME, patternFormats[i].getDefaultSoundFileName());

            xmlPatternFormats.addData(xmlPatternFormat);
        }

        xml.addData(xmlPatternFormats);
    }

    /**
     * Read common table's properties from the XMLData.
     *
     * @param xml instance of XMLData to load from
     * @return instance of IAlertGeneralTableInfo read from the XML
     */
    protected IAlertGeneralTableInfo loadGeneralTableInfo(XMLData xml) {
        // Returns null when there is no General element, which loadAlertViewerSettings treats as
        // having no general info.
        xml = xml.getDocumentPart(ELEMENT_GENERAL);
        if (xml == null)
            return null;

        // Each color attribute is parsed only when present; a missing grid color falls back to
        // IGeneralTableInfo.DEFAULT_GRID_COLOR.
        String sGridColor = xml.getAttributeStringValue(ATTRIBUTE_GRID_COLOR, null);
        Color gridColor = sGridColor != null
            ? VColorUtilities.stringToColor(sGridColor)
            : IGeneralTableInfo.DEFAULT_GRID_COLOR;

        String sBackground = xml.getAttributeStringValue(ATTRIBUTE_BACKGROUND, null);
        Color background = sBackground != null
            ? VColorUtilities.stringToColor(sBackground)
            : IGeneralTableInfo.DEFAULT_GRID_COLOR;


        // Defaults for missing attributes: header visible true, auto-show false, row height 16,
        // grid visible true, font scale 1.0, header scaling false.
        boolean isHeaderVisible = xml.getAttributeBooleanValue(ATTRIBUTE_IS_HEADER_VISIBLE, true);
        boolean isAutoShowHeader = xml.getAttributeBooleanValue(ATTRIBUTE_AUTO_SHOW_HEADER, false);
        int rowHeight = xml.getAttributeIntValue(ATTRIBUTE_ROW_HEIGHT, 16);
        boolean isGridVisible = xml.getAttributeBooleanValue(ATTRIBUTE_IS_GRID_VISIBLE, true);
        double fontScale = xml.getAttributeDoubleValue(ATTRIBUTE_FONT_SCALE, 1.0);
        boolean isHeaderScalable = xml.getAttributeBooleanValue(ATTRIBUTE_IS_HEADER_SCALABLE, false);

        String headerBackground = xml.getAttributeStringValue(ATTRIBUTE_HEADER_BACKGROUND, null);
        String headerForeground = xml.getAttributeStringValue(ATTRIBUTE_HEADER_FOREGROUND, null);
        String headerFont = xml.getAttributeStringValue(ATTRIBUTE_HEADER_FONT, null);

        // Missing header colors and a missing header font stay null rather than taking a default.
        Color headerBackgroundColor = headerBackground != null
                ? VColorUtilities.stringToColor(headerBackground)
                : null;

        Color headerForegroundColor = headerForeground != null
                ? VColorUtilities.stringToColor(headerForeground)
                : null;

        Font headerFontFont = headerFont != null
                ? VUtilityFunctions.stringToFont(headerFont)
                : null;

        boolean headerTextWrappingEnabled = xml.getAttributeBooleanValue(ATTRIBUTE_IS_HEADER_TEXTWRAPPING, false);
        boolean headerWordBreakingEnabled = xml.getAttributeBooleanValue(ATTRIBUTE_IS_HEADER_WORDBREAKING, false);
        // Max lines defaults to 5, which covers files where saving left out the whole wrapping
        // group.
        int headerMaxTextLines = xml.getAttributeIntValue(ATTRIBUTE_HEADER_MAX_LINES, 5);

        String fontString = xml.getAttributeStringValue(ATTRIBUTE_FONT, null);
        // stringToFont is called even when the attribute is absent. Any null result falls back to
        // DEFAULT_FONT, the same font that save omits.
        Font font = VUtilityFunctions.stringToFont(fontString);
        if (font == null)
            font = IAlertGeneralTableInfo.DEFAULT_FONT;
        boolean textWrap = xml.getAttributeBooleanValue(ATTRIBUTE_TEXT_WRAP, false);

        // Arguments are positional and must follow the AlertGeneralTableInfo constructor order;
        // the eleventh is fixed to false and is not read from XML.
        return new AlertGeneralTableInfo(
            isHeaderVisible,
            isAutoShowHeader,
            rowHeight,
            font,
            fontScale,
            isHeaderScalable,
            textWrap,
            isGridVisible,
            gridColor,
            background,
            false,
            headerBackgroundColor,
            headerForegroundColor,
            headerFontFont,
            headerTextWrappingEnabled,
            headerWordBreakingEnabled,
            headerMaxTextLines);
    }

    /**
     * Read pattern formats information from the xml.
     *
     * @param xml instance of XMLData to load from
     * @return parsed pattern formats
     */
    protected AlertMessagePatternFormat[] loadAlertMessagePatternFormats(XMLData xml) {
        // No PatternFormats element gives null, while an element with no PatternFormat children
        // gives the shared empty array instead.
        xml = xml.getDocumentPart(ELEMENT_PATTERN_FORMATS);
        if (xml == null)
            return null;

        // The size is checked before iterating, so the list is allocated only when there is at
        // least one child.
        ISizedIterator iPatternFormats = xml.getDocumentPartsByTagNameWithIncludes(ELEMENT_PATTERN_FORMAT);

        if (iPatternFormats.size() > 0) {
            List result = new LinkedList();

            while (iPatternFormats.hasNext()) {
                XMLData xmlPatternFormat = (XMLData) iPatternFormats.next();

                String pattern = xmlPatternFormat.getAttributeStringValue(ATTRIBUTE_PATTERN);

                // Missing colors stay null; autoReact defaults to false and the sound file name to
                // null.
                String sBackground = xmlPatternFormat.getAttributeStringValue(ATTRIBUTE_PATTERN_BACKGROUND, null);
                Color background = sBackground != null
                    ? VColorUtilities.stringToColor(sBackground)
                    : null;

                String sForeground = xmlPatternFormat.getAttributeStringValue(ATTRIBUTE_PATTERN_FOREGROUND, null);
                Color foreground = sForeground != null
                    ? VColorUtilities.stringToColor(sForeground)
                    : null;

                boolean autoReact = xmlPatternFormat.getAttributeBooleanValue(ATTRIBUTE_PATTERN_AUTOREACT, false);
                String soundFileName = xmlPatternFormat.getAttributeStringValue(ATTRIBUTE_SOUND_FILE_NAME, null);

                // Formats are appended in the order the iterator returns them, so the array keeps
                // that order.
                result.add(new AlertMessagePatternFormat(pattern, background, foreground, autoReact, soundFileName));
            }

            // The array passed to toArray fixes the runtime element type of the result, so the
            // cast to AlertMessagePatternFormat[] holds.
            return (AlertMessagePatternFormat[]) result.toArray(AlertViewerSettings.EMPTY_MESSAGE_FORMATS);
        } else
            return AlertViewerSettings.EMPTY_MESSAGE_FORMATS;
    }

    //
    // AbstractEntityLoader methods
    //
    public IAlertViewerSettings load(String fileName) throws BadResourceException {
        // A null source from loadResource yields null settings and no parsing is attempted.
        String source = UtilityFunctions.loadResource(fileName);
        return source != null ? loadAlertViewerSettings(XMLData.valueOf(source)) : null;
    }

    public void save(String fileName, IAlertViewerSettings entity) throws BadResourceException {
        // The root is the AlertViewerSettings element that loadAlertViewerSettings looks for; with
        // a null entity the resource holds only this empty root.
        XMLData xmlData = XMLData.newInstance(ELEMENT_SETTINGS);

        saveAlertViewerSettings(xmlData, entity);

        UtilityFunctions.saveResource(fileName, xmlData.stringValue(true));
    }

    protected boolean isEmptyEntity(IAlertViewerSettings entity) {
        // A null entity is reported as not empty. A non-null one is empty when it has no general
        // info and its pattern formats are null or zero-length.
        if (entity != null) {
            return entity.getGeneralTableInfo() == null &&
                    (entity.getAlertMessagePatternFormats() == null || entity.getAlertMessagePatternFormats().length == 0);
        }

        return false;
    }
}
