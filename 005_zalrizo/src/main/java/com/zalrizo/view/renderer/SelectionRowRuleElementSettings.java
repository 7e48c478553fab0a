/*
 * Holds the colors and priority applied to a selected row and converts them to and from
 * `Configurator` keys and `XMLData` attributes, following the same scheme as the row element
 * settings. It adds no fields to the superclass, so it has no font or alignment switches. Every
 * tag starts with "selection", which keeps its names apart from the row element's names, so both
 * sets can share one prefix or one XML element without clashing. Each `load` returns null when
 * every value is at its default, and each `save` ignores null settings.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VColorUtilities;

import java.awt.Color;
import java.util.Vector;

public class SelectionRowRuleElementSettings extends AbstractRowRuleElementSettings {

    /**
     * These names serve as XML attribute names and as suffixes of configurator keys; renaming one
     * makes previously stored values unreadable under the new name.
     */
    protected static final String SELECTION_APPLY_BACKGROUND_TAG = "selectionApplyBackground";

    protected static final String SELECTION_BACKGROUND_TAG = "selectionBackground";

    protected static final String SELECTION_BACKGROUND_TRANSPARENT_TAG = "selectionBackgroundTransparent";

    protected static final String SELECTION_APPLY_FOREGROUND_TAG = "selectionApplyForeground";

    protected static final String SELECTION_FOREGROUND_TAG = "selectionForeground";

    protected static final String SELECTION_PRIORITY_TAG = "selectionPriority";

    /**
     * Passes every value straight to the superclass, which owns all the state.
     */
    public SelectionRowRuleElementSettings(boolean selectionApplyBackground, Color selectionBackground,
            boolean selectionBackgroundTransparent, boolean selectionApplyForeground, Color selectionForeground,
            int selectionPriority) {
        super(selectionApplyBackground, selectionBackground, selectionBackgroundTransparent, 
                selectionApplyForeground, selectionForeground, selectionPriority);
    }

    @Override
    public boolean equals(Object obj) {
        // The type check comes first, so null or any object that is not a
        // `SelectionRowRuleElementSettings` gives false before the superclass comparison runs.
        return obj instanceof SelectionRowRuleElementSettings && super.equals(obj);
    }

    @Override
    public String toString() {
        // Prints the inherited settings in one bracketed line under a label that marks it as the
        // selection variant.
        return new StringBuilder().append("SelectionRowRuleElement [applyForeground: ")
                .append(isApplyForeground()).append(", ").append("foreground: ")
                .append(this.getForeground()).append(", ").append("applyBackground: ")
                .append(this.isApplyBackground()).append(", ").append("background: ")
                .append(this.getBackground()).append(", ").append("backgroundTransparent: ")
                .append(this.isBackgroundTransparent()).append(", ").append("priority: ")
                .append(this.getPriority()).append("]").toString();
    }

    /**
     * Reads six keys, for example "r_selectionForeground" for prefix "r". Missing keys fall back
     * to false for the switches, null for the colors, true for transparency and 1 for priority.
     */
    static SelectionRowRuleElementSettings load(Configurator configurator, String prefix) {
        SelectionRowRuleElementSettings result = null;

        // read settings
        boolean selectionApplyForeground = configurator.getPropertyBooleanValue(prefix + '_'
                + SELECTION_APPLY_FOREGROUND_TAG, false);
        String selectionForeground = configurator.getPropertyStringValue(prefix + '_'
                + SELECTION_FOREGROUND_TAG, null);
        boolean selectionApplyBackground = configurator.getPropertyBooleanValue(prefix + '_'
                + SELECTION_APPLY_BACKGROUND_TAG, false);
        String selectionBackground = configurator.getPropertyStringValue(prefix + '_'
                + SELECTION_BACKGROUND_TAG, null);
        boolean selectionBackgroundTransparent = configurator.getPropertyBooleanValue(
                prefix + '_' + SELECTION_BACKGROUND_TRANSPARENT_TAG, true);
        int selectionPriority = configurator.getPropertyIntValue(prefix + '_'
                + SELECTION_PRIORITY_TAG, 1);

        // Priority does not count here. A stored "r_selectionPriority=3" with everything else at
        // its default still makes the method return null.
        if (selectionApplyForeground || selectionApplyBackground || selectionForeground != null ||
                selectionBackground != null || !selectionBackgroundTransparent) {
            Color selectionBg;
            // A missing color string gives a null color, so `stringToColor` is only called with a
            // stored value.
            if (selectionBackground != null)
                selectionBg = VColorUtilities.stringToColor(selectionBackground);
            else
                selectionBg = null;
            Color selectionFg;
            if (selectionForeground != null)
                selectionFg = VColorUtilities.stringToColor(selectionForeground);
            else
                selectionFg = null;

            result = new SelectionRowRuleElementSettings(selectionApplyBackground, selectionBg,
                    selectionBackgroundTransparent, selectionApplyForeground, selectionFg, selectionPriority);
        }
        return result;
    }

    /**
     * Records every key it writes in the vector, so the vector lists exactly the keys set for this
     * element. Null settings add nothing.
     */
    static void save(SelectionRowRuleElementSettings settings, Configurator configurator,
            Vector<String> vector, String prefix) {
        if (settings != null) {
            vector.addElement(prefix + '_' + SELECTION_APPLY_FOREGROUND_TAG);
            configurator.setPropertyValue(prefix + '_' + SELECTION_APPLY_FOREGROUND_TAG,
                    settings.isApplyForeground());
            // Null colors are skipped, so neither the key nor its vector entry is written. An
            // older value under that key is left where it was.
            if (settings.getForeground() != null) {
                vector.addElement(prefix + '_' + SELECTION_FOREGROUND_TAG);
                configurator.setPropertyValue(prefix + '_' + SELECTION_FOREGROUND_TAG, VColorUtilities.colorToString(settings
                        .getForeground()));
            }
            vector.addElement(prefix + '_' + SELECTION_APPLY_BACKGROUND_TAG);
            configurator.setPropertyValue(prefix + '_' + SELECTION_APPLY_BACKGROUND_TAG,
                    settings.isApplyBackground());
            if (settings.getBackground() != null) {
                vector.addElement(prefix + '_' + SELECTION_BACKGROUND_TAG);
                configurator.setPropertyValue(prefix + '_' + SELECTION_BACKGROUND_TAG, VColorUtilities
                        .colorToString(settings.getBackground()));
            }
            vector.addElement(prefix + '_' + SELECTION_BACKGROUND_TRANSPARENT_TAG);
            configurator.setPropertyValue(prefix + '_' + SELECTION_BACKGROUND_TRANSPARENT_TAG, settings
                    .isBackgroundTransparent());
            vector.addElement(prefix + '_' + SELECTION_PRIORITY_TAG);
            configurator.setPropertyValue(prefix + '_' + SELECTION_PRIORITY_TAG, settings.getPriority());
        }
    }
    
    /**
     * This is the XML counterpart of the configurator `load`, using bare attribute names and the
     * same defaults.
     */
    static SelectionRowRuleElementSettings load(XMLData xmlData) {
        SelectionRowRuleElementSettings result = null;

        // read settings
        boolean selectionApplyForeground = xmlData.getAttributeBooleanValue(SELECTION_APPLY_FOREGROUND_TAG, false);
        String selectionForeground = xmlData.getAttributeStringValue(SELECTION_FOREGROUND_TAG, null);
        boolean selectionApplyBackground = xmlData.getAttributeBooleanValue(SELECTION_APPLY_BACKGROUND_TAG, false);
        String selectionBackground = xmlData.getAttributeStringValue(SELECTION_BACKGROUND_TAG, null);
        boolean selectionBackgroundTransparent = xmlData.getAttributeBooleanValue(SELECTION_BACKGROUND_TRANSPARENT_TAG, true);
        int selectionPriority = xmlData.getAttributeIntegerValue(SELECTION_PRIORITY_TAG, 1);

        // As in the configurator form, priority alone does not produce an element.
        if (selectionApplyForeground || selectionApplyBackground || selectionForeground != null || 
            selectionBackground != null || !selectionBackgroundTransparent) {
                
            Color selectionBg;
            if (selectionBackground != null) {
                selectionBg = VColorUtilities.stringToColor(selectionBackground);
            } else {
                selectionBg = null;
            }
            Color selectionFg;
            if (selectionForeground != null) {
                selectionFg = VColorUtilities.stringToColor(selectionForeground);
            } else {
                selectionFg = null;
            }

            result = new SelectionRowRuleElementSettings(selectionApplyBackground, selectionBg,
                    selectionBackgroundTransparent, selectionApplyForeground, selectionFg, selectionPriority);
        }
        return result;
    }
    
    /**
     * Writes the same attributes in the same order as the configurator `save`, leaving out colors
     * that are null.
     */
    static void save(SelectionRowRuleElementSettings settings, XMLData xmlData) {
        if (settings != null) {
            
            xmlData.setAttributeValue(SELECTION_APPLY_FOREGROUND_TAG, settings.isApplyForeground());
            if (settings.getForeground() != null) {
                xmlData.setAttributeValue(SELECTION_FOREGROUND_TAG, VColorUtilities.colorToString(settings.getForeground()));
            }
            xmlData.setAttributeValue(SELECTION_APPLY_BACKGROUND_TAG, settings.isApplyBackground());
            if (settings.getBackground() != null) {
                xmlData.setAttributeValue(SELECTION_BACKGROUND_TAG, VColorUtilities.colorToString(settings.getBackground()));
            }
            xmlData.setAttributeValue(SELECTION_BACKGROUND_TRANSPARENT_TAG, settings.isBackgroundTransparent());                
            xmlData.setAttributeValue(SELECTION_PRIORITY_TAG, settings.getPriority());                
        }
    }
}
