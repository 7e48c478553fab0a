package com.zalrizo.view.chart.treemap;

import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.chart.ILabelProperties;

import java.awt.Color;
import java.awt.Font;

/**
 * Describes a set of properties which configure a presentation of labels of tree map items.
 */
public interface ITreeMapLabelProperties extends ILabelProperties {
    /**
     * Interface fields are implicitly public, static and final. This font is passed through
     * ViewSystem.adjustFont once, when the interface is initialised.
     */
    static final Font DEFAULT_FONT = ViewSystem.adjustFont(new Font("Dialog", Font.BOLD, 13));
    static final Color DEFAULT_COLOR = Color.black;

    /**
     * Getter for the color used to draw labels.
     *
     * @return  color of the label values.
     */
    Color getColor();

    /**
     * Setter for the color used to draw labels.
     *
     * @param color     color of labels.
     */
    void setColor(Color color);

    /**
     * Getter.
     *
     * @return true, if labels are visible.
     */
    boolean isVisible();

    /**
     * Setter.
     *
     * @param visible new value indicating visibility of labels.
     */
    void setVisible(boolean visible);
}
