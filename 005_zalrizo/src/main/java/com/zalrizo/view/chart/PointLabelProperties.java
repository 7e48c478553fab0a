/*
 * Holds how point labels are drawn: a font, whether label lines are shown, and a format string.
 * Font and format can be replaced through setters, while the label-lines flag is fixed at
 * construction because it has no setter.
 */
package com.zalrizo.view.chart;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.ViewSystem;

import java.awt.Font;

public class PointLabelProperties implements IPointLabelProperties {
    private Font font;
    private boolean labelLinesVisible;
    private String format;

    /**
     * Defaults to a 10-point Dialog font passed through ViewSystem.adjustFont, visible label lines
     * and an empty format.
     */
    public PointLabelProperties() {
        this(ViewSystem.adjustFont(new Font("Dialog", Font.PLAIN, 10)), true, "");
    }

    public PointLabelProperties(Font font, boolean labelLinesVisible, String format) {
        this.font = font;
        this.labelLinesVisible = labelLinesVisible;
        this.format = format;
    }

    /**
     * {@inheritDoc}
     */
    public Font getFont() {
        return font;
    }

    /**
     * {@inheritDoc}
     */
    public void setFont(Font font) {
        this.font = font;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isLabelLinesVisible() {
        return labelLinesVisible;
    }

    /**
     * {@inheritDoc}
     */
    public String getFormat() {
        return format;
    }

    /**
     * {@inheritDoc}
     */
    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object object) {
        if (object == this)
            return true;
        if (!(object instanceof PointLabelProperties))
            return false;
        PointLabelProperties other = (PointLabelProperties) object;
        // Font and format go through UtilityFunctions.propertiesEqual; the boolean flag is
        // compared directly.
        return UtilityFunctions.propertiesEqual(font, other.font) &&
                UtilityFunctions.propertiesEqual(format, other.format) &&
                labelLinesVisible == other.labelLinesVisible;
    }
}
