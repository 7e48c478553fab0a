/*
 * Holds the legend settings of a chart: visibility, position, whether series styles are shown,
 * background and foreground colours, font, and a nested point-legend settings object. Values are
 * set only in the constructors and read back through getters, since the class has no setters.
 * Equality compares every field, with the object-valued ones delegated to
 * UtilityFunctions.propertiesEqual.
 */
package com.zalrizo.view.chart;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.ViewSystem;

import java.awt.Color;
import java.awt.Font;

public class LegendProperties implements ILegendProperties {
    /**
     * Built once when the class loads and shared by every instance made with the no-argument
     * constructor; ViewSystem.adjustFont adapts the 12-point Dialog font before it is stored.
     */
    private static final Font defaultFont = ViewSystem.adjustFont(new Font("Dialog", Font.PLAIN, 12));

    protected boolean visible_;

    /**
     * Holds one of the interface's position constants, such as LEGEND_POSITION_NORTH; the
     * constructor accepts any int without checking it.
     */
    protected int position_;

    protected Color foregroundColor_;

    protected Font font_;

    protected Color backgroundColor_;

    protected boolean isStylesVisible_;

    private IPointLegendProperties pointLegendProperties;

    public LegendProperties() {
        // Defaults: visible, north, styles hidden, white background, black text, 12pt Dialog.
        // Background comes before foreground in the constructor's argument order.
        this(true, LEGEND_POSITION_NORTH, false, Color.white, Color.black, defaultFont, new PointLegendProperties());
    }

    /**
     * Stores each argument as given, with no null checks; the Font, Color and point-legend objects
     * are shared with the caller rather than copied.
     */
    public LegendProperties(boolean visible,
                            int position,
                            boolean stylesVisible,
                            Color backgroundColor,
                            Color foregroundColor,
                            Font font,
                            IPointLegendProperties pointLegendProperties) {
        visible_ = visible;
        position_ = position;
        isStylesVisible_ = stylesVisible;
        backgroundColor_ = backgroundColor;
        foregroundColor_ = foregroundColor;
        font_ = font;
        this.pointLegendProperties = pointLegendProperties;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isVisible() {
        return visible_;
    }

    /**
     * {@inheritDoc}
     */
    public int getPosition() {
        return position_;
    }

    /**
     * {@inheritDoc}
     */
    public Font getFont() {
        return font_;
    }

    /**
     * {@inheritDoc}
     */
    public Color getForegroundColor() {
        return foregroundColor_;
    }

    /**
     * {@inheritDoc}
     */
    public Color getBackgroundColor() {
        return backgroundColor_;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isStylesVisible() {
        return isStylesVisible_;
    }

    /**
     * {@inheritDoc}
     */
    public IPointLegendProperties getPointLegendProperties() {
        return pointLegendProperties;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object object) {
        if (object == this)
            return true;
        if (!(object instanceof LegendProperties))
            return false;
        LegendProperties other = (LegendProperties) object;
        // All seven fields must match. Because the type test uses instanceof, a subclass instance
        // can compare equal to a plain LegendProperties with the same values.
        return (UtilityFunctions.propertiesEqual(pointLegendProperties, other.pointLegendProperties)) &&
                (UtilityFunctions.propertiesEqual(foregroundColor_, other.foregroundColor_)) &&
                (UtilityFunctions.propertiesEqual(backgroundColor_, other.backgroundColor_)) &&
                (UtilityFunctions.propertiesEqual(font_, other.font_)) &&
                (visible_ == other.visible_) &&
                (isStylesVisible_ == other.isStylesVisible_) &&
                (position_ == other.position_);
    }
}
