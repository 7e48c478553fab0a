/*
 * Holds the per-row formatting switches and converts them to and from two stored forms. The
 * switches say whether to apply a background, a foreground, the font and the alignment. Background
 * and foreground colors, the transparency flag and the priority come from the superclass, and this
 * class adds the font and alignment flags. The `Configurator` form stores flat keys named prefix +
 * '_' + tag, while the `XMLData` form stores attributes named by the bare tag. Each `load` returns
 * null when every switch is at its default, and each `save` writes nothing for null, so an absent
 * element stays absent on a round trip. Colors are turned to and from strings by
 * `VColorUtilities`, and a null color is stored as no key at all.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VColorUtilities;

import java.awt.Color;
import java.util.Vector;

public class RowRuleElementSettings extends AbstractRowRuleElementSettings {

    /**
     * These names are used both as XML attribute names and as suffixes of configurator keys, so
     * renaming one changes both stored formats, and values written under the old name are then no
     * longer read.
     */
    protected static final String APPLY_BACKGROUND_TAG = "applyBackground";

    protected static final String BACKGROUND_TAG = "background";

    protected static final String BACKGROUND_TRANSPARENT_TAG = "backgroundTransparent";

    protected static final String APPLY_FOREGROUND_TAG = "applyForeground";

    protected static final String FOREGROUND_TAG = "foreground";

    protected static final String APPLY_FONT_TAG = "applyFont";

    protected static final String APPLY_ALIGNMENT_TAG = "applyAlignment";

    protected static final String PRIORITY_TAG = "priority";

    /**
     * Font and alignment are only on/off switches here; no font or alignment value is held in this
     * class.
     */
    private boolean applyFont;

    private boolean applyAlignment;

    /**
     * Uses no colors and a transparent background, the same values `load` falls back to when those
     * keys are absent.
     */
    public RowRuleElementSettings(boolean applyBackground,
            boolean applyForeground, boolean applyFont, boolean applyAlignment,
            int priority) {
        this(applyBackground, null, true, applyForeground, null, applyFont,
                applyAlignment, priority);
    }

    public RowRuleElementSettings(boolean applyBackground, Color background,
            boolean backgroundTransparent, boolean applyForeground,
            Color foreground, boolean applyFont,
            boolean applyAlignment, int priority) {
        super(applyBackground, background, backgroundTransparent,
                applyForeground, foreground, priority);
        this.applyFont = applyFont;
        this.applyAlignment = applyAlignment;
    }

    /**
     * The superclass comparison runs first, so a mismatch in the shared color and priority fields
     * ends the check. Font and alignment are compared only when obj is a `RowRuleElementSettings`;
     * for any other object that `super.equals` accepts, the superclass result is returned
     * unchanged.
     */
    @Override
    public boolean equals(Object obj) {
        boolean res = super.equals(obj);
        if (!res) {
            return false;
        }
        if (obj instanceof RowRuleElementSettings) {
            RowRuleElementSettings rowRuleElementSettings = (RowRuleElementSettings) obj;
            res = applyFont == rowRuleElementSettings.applyFont
                    && applyAlignment == rowRuleElementSettings.applyAlignment;
        }
        return res;
    }

    public boolean isApplyFont() {
        return applyFont;
    }

    public boolean isApplyAlignment() {
        return applyAlignment;
    }

    @Override
    public String toString() {
        // Lists every setting, reading the inherited ones through their getters, as one bracketed
        // line.
        return new StringBuilder().append("RowFormatRuleElement [").append(
                "applyForeground: ").append(isApplyForeground()).append(", ")
                .append("foreground: ").append(getForeground()).append(", ")
                .append("applyBackground: ").append(isApplyBackground())
                .append(", ").append("background: ").append(getBackground())
                .append(", ").append("backgroundTransparent: ").append(
                        isBackgroundTransparent()).append(", ").append(
                        "applyFont: ").append(applyFont).append(", ").append(
                        "applyAlignment: ").append(applyAlignment).append(", ")
                .append("priority: ").append(getPriority()).append("]")
                .toString();
    }

    /**
     * Reads eight keys built from the prefix, for example "rule1_applyForeground" for prefix
     * "rule1". Missing keys default to false for the switches, null for the colors, true for
     * transparency and 1 for priority.
     */
    static RowRuleElementSettings load(Configurator configurator, String prefix) {
        RowRuleElementSettings elem = null;

        // read settings
        boolean applyForeground_ = configurator.getPropertyBooleanValue(prefix
                + '_' + APPLY_FOREGROUND_TAG, false);
        String foreground = configurator.getPropertyStringValue(prefix + '_'
                + FOREGROUND_TAG, null);
        boolean applyBackground_ = configurator.getPropertyBooleanValue(prefix
                + '_' + APPLY_BACKGROUND_TAG, false);
        String background = configurator.getPropertyStringValue(prefix + '_'
                + BACKGROUND_TAG, null);
        boolean backgroundTransparent = configurator.getPropertyBooleanValue(
                prefix + '_' + BACKGROUND_TRANSPARENT_TAG, true);
        boolean applyFont = configurator.getPropertyBooleanValue(prefix + '_'
                + APPLY_FONT_TAG, false);
        boolean applyAlignment = configurator.getPropertyBooleanValue(prefix
                + '_' + APPLY_ALIGNMENT_TAG, false);
        int priority = configurator.getPropertyIntValue(prefix + '_'
                + PRIORITY_TAG, 1);

        // Priority is not part of this test. If only "rule1_priority=5" is stored, every other
        // value keeps its default, no element is built, and the method returns null.
        if (applyForeground_ || applyBackground_ || applyFont
                || applyAlignment || foreground != null || background != null
                || !backgroundTransparent) {
            Color bg;
            // A missing color string becomes a null color without calling `stringToColor`, which
            // leaves the superclass without a color for that side.
            if (background != null)
                bg = VColorUtilities.stringToColor(background);
            else
                bg = null;
            Color fg;
            if (foreground != null)
                fg = VColorUtilities.stringToColor(foreground);
            else
                fg = null;

            elem = new RowRuleElementSettings(applyBackground_, bg,
                    backgroundTransparent, applyForeground_, fg, applyFont,
                    applyAlignment, priority);
        }
        return elem;
    }

    /**
     * Each key written is also appended to the vector, so the vector names exactly the keys this
     * call set. Null settings write nothing and leave the vector unchanged.
     */
    static void save(RowRuleElementSettings settings, Configurator configurator,
            Vector<String> vector, String prefix) {
        if (settings != null) {
            vector.addElement(prefix + '_' + APPLY_FOREGROUND_TAG);
            configurator.setPropertyValue(prefix + '_' + APPLY_FOREGROUND_TAG,
                    settings.isApplyForeground());
            // A null color gets no key and no vector entry. Any value already stored under that
            // key is not removed by this method, so a later `load` may still read it.
            if (settings.getForeground() != null) {
                vector.addElement(prefix + '_' + FOREGROUND_TAG);
                configurator.setPropertyValue(prefix + '_' + FOREGROUND_TAG,
                        VColorUtilities.colorToString(settings.getForeground()));
            }
            vector.addElement(prefix + '_' + APPLY_BACKGROUND_TAG);
            configurator.setPropertyValue(prefix + '_' + APPLY_BACKGROUND_TAG,
                    settings.isApplyBackground());
            if (settings.getBackground() != null) {
                vector.addElement(prefix + '_' + BACKGROUND_TAG);
                configurator.setPropertyValue(prefix + '_' + BACKGROUND_TAG,
                        VColorUtilities.colorToString(settings.getBackground()));
            }
            vector.addElement(prefix + '_' + BACKGROUND_TRANSPARENT_TAG);
            configurator.setPropertyValue(prefix + '_'
                    + BACKGROUND_TRANSPARENT_TAG,
                    settings.isBackgroundTransparent());
            vector.addElement(prefix + '_' + APPLY_FONT_TAG);
            configurator.setPropertyValue(prefix + '_' + APPLY_FONT_TAG,
                    settings.isApplyFont());
            vector.addElement(prefix + '_' + APPLY_ALIGNMENT_TAG);
            configurator.setPropertyValue(prefix + '_' + APPLY_ALIGNMENT_TAG,
                    settings.isApplyAlignment());
            vector.addElement(prefix + '_' + PRIORITY_TAG);
            configurator.setPropertyValue(prefix + '_' + PRIORITY_TAG, settings
                    .getPriority());
        }
    }

    /**
     * This is the XML counterpart of the configurator `load`, with the same defaults, but the
     * attributes carry the bare tag names with no prefix.
     */
    static RowRuleElementSettings load(XMLData xmlData) {
        RowRuleElementSettings elem = null;

        // read settings
        boolean applyForeground_ = xmlData.getAttributeBooleanValue(
                APPLY_FOREGROUND_TAG, false);
        String foreground = xmlData.getAttributeStringValue(FOREGROUND_TAG,
                null);
        boolean applyBackground_ = xmlData.getAttributeBooleanValue(
                APPLY_BACKGROUND_TAG, false);
        String background = xmlData.getAttributeStringValue(BACKGROUND_TAG,
                null);
        boolean backgroundTransparent = xmlData.getAttributeBooleanValue(
                BACKGROUND_TRANSPARENT_TAG, true);
        boolean applyFont = xmlData.getAttributeBooleanValue(APPLY_FONT_TAG,
                false);
        boolean applyAlignment = xmlData.getAttributeBooleanValue(
                APPLY_ALIGNMENT_TAG, false);
        int priority = xmlData.getAttributeIntegerValue(PRIORITY_TAG, 1);

        // The test matches the configurator form: priority alone does not create an element.
        if (applyForeground_ || applyBackground_ || applyFont|| applyAlignment || foreground != null || background != null|| !backgroundTransparent) {
            Color bg;
            if (background != null)
                bg = VColorUtilities.stringToColor(background);
            else
                bg = null;
            Color fg;
            if (foreground != null)
                fg = VColorUtilities.stringToColor(foreground);
            else
                fg = null;

            elem = new RowRuleElementSettings(applyBackground_, bg, backgroundTransparent, applyForeground_, fg, applyFont, applyAlignment, priority);
        }
        return elem;
    }

    /**
     * Writes the same values in the same order as the configurator `save`. Null colors produce no
     * attribute, and null settings leave the element untouched.
     */
    static void save(RowRuleElementSettings settings, XMLData xmlData) {
        if (settings != null) {
            xmlData.setAttributeValue(APPLY_FOREGROUND_TAG, settings.isApplyForeground());
            if (settings.getForeground() != null) {
                xmlData.setAttributeValue(FOREGROUND_TAG, VColorUtilities.colorToString(settings.getForeground()));
            }
            xmlData.setAttributeValue(APPLY_BACKGROUND_TAG, settings.isApplyBackground());
            if (settings.getBackground() != null) {
                xmlData.setAttributeValue(BACKGROUND_TAG, VColorUtilities.colorToString(settings.getBackground()));
            }
            xmlData.setAttributeValue(BACKGROUND_TRANSPARENT_TAG, settings.isBackgroundTransparent());
            xmlData.setAttributeValue(APPLY_FONT_TAG, settings.isApplyFont());
            xmlData.setAttributeValue(APPLY_ALIGNMENT_TAG, settings.isApplyAlignment());
            xmlData.setAttributeValue(PRIORITY_TAG, settings.getPriority());
        }
    }
}
