/*
 * Holds a chart's two text-note settings, one for the title and one for the footnote, and compares
 * them by value. The default constructor builds a fresh TextNoteProperties for each note;
 * otherwise the two objects are kept as given.
 */
package com.zalrizo.view.chart;

import com.zalrizo.util.UtilityFunctions;

public class TextNotesProperties implements ITextNotesProperties {

    private ITextNoteProperties titleProperties;
    private ITextNoteProperties footnoteProperties;

    /**
     * Gives each note its own new TextNoteProperties instance, so here the title and the footnote
     * do not share one object.
     */
    public TextNotesProperties() {
        this(new TextNoteProperties(), new TextNoteProperties());
    }

    public TextNotesProperties(ITextNoteProperties titleProperties, ITextNoteProperties footnoteProperties) {
        this.titleProperties = titleProperties;
        this.footnoteProperties = footnoteProperties;
    }

    public ITextNoteProperties getTitleProperties() {
        return titleProperties;
    }

    public ITextNoteProperties getFootnoteProperties() {
        return footnoteProperties;
    }

    /**
     * Equal only to another TextNotesProperties whose title matches title and footnote matches
     * footnote under UtilityFunctions.propertiesEqual.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TextNotesProperties)) {
            return false;
        }
        TextNotesProperties props = (TextNotesProperties)obj;
        return UtilityFunctions.propertiesEqual(titleProperties, props.titleProperties) &&
            UtilityFunctions.propertiesEqual(footnoteProperties, props.footnoteProperties);
    }
}
