/*
 * Holds the point legend settings as an immutable value: whether it is shown, its Style, and four
 * format strings for timestamps, px fields, qty fields and a custom layout. Every field is final
 * and only read through getters, so changing a setting means building a new instance.
 */
package com.zalrizo.view.chart;

public class PointLegendProperties implements IPointLegendProperties {
    private final boolean visible;
    private final Style style;
    private final String timestampFormat;
    private final String pxFieldsFormat;
    private final String qtyFieldsFormat;
    private final String customFormat;

    /**
     * Defaults to a hidden legend showing VISIBLE_FIELDS, with preset timestamp, px and qty
     * patterns and an empty custom format.
     */
    public PointLegendProperties() {
        this(false, Style.VISIBLE_FIELDS, "HH:mm TZ:'<local>'", "#0.##", "#,###", "");
    }

    public PointLegendProperties(boolean visible, Style style,
            String timestampFormat, String pxFieldsFormat, String qtyFieldsFormat,
            String customFormat) {
        this.visible = visible;
        this.style = style;
        this.timestampFormat = timestampFormat;
        this.pxFieldsFormat = pxFieldsFormat;
        this.qtyFieldsFormat = qtyFieldsFormat;
        this.customFormat = customFormat;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * {@inheritDoc}
     */
    public Style getStyle() {
        return style;
    }

    /**
     * {@inheritDoc}
     */
    public String getTimestampFormat() {
        return timestampFormat;
    }

    /**
     * {@inheritDoc}
     */
    public String getPxFieldsFormat() {
        return pxFieldsFormat;
    }

    /**
     * {@inheritDoc}
     */
    public String getQtyFieldsFormat() {
        return qtyFieldsFormat;
    }

    /**
     * {@inheritDoc}
     */
    public String getCustomFormat() {
        return customFormat;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object object) {
        if (object == this)
            return true;
        if (!(object instanceof PointLegendProperties))
            return false;
        PointLegendProperties other = (PointLegendProperties)object;
        // Style is compared by reference, while each format string is compared with String.equals
        // called on this instance's value, so all four of this object's strings must be non-null
        // for the comparison to complete.
        return visible == other.visible &&
               style == other.style &&
               timestampFormat.equals(other.timestampFormat) &&
               pxFieldsFormat.equals(other.pxFieldsFormat) &&
               qtyFieldsFormat.equals(other.qtyFieldsFormat) &&
               customFormat.equals(other.customFormat);
    }

}
