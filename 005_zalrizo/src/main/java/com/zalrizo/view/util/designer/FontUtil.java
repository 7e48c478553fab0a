package com.zalrizo.view.util.designer;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.util.SelectedValueUtil;
import com.zalrizo.view.util.designer.specificprops.FontNamePropertyMetaData;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.math.RoundingMode;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class FontUtil {
    /**
     * Name of a system property; when it is "true", unit size stays constant instead of following
     * the font.
     */
    private static final String doNotScaleProperty = "doNotScaleUnitSizeToFontSize";

    private static final Set<String> fontPropertyNames = new HashSet<>();
    static {
        fontPropertyNames.add("Font Name");
        fontPropertyNames.add("Font Size");
        fontPropertyNames.add("Font Style");
    }

    /**
     * Calculates sizes of abstract unit X and Y elements (unit width and unit height) basing on the font size of the reference
     * component.
     *
     * @param refComponent component, which may/sure has set font properties and is used to resolve sizes of units
     * @return (x -> widht of unit component, y -> height of unit component)
     */
    public static Dimension calculateUnitSizeInPixels(Component refComponent) {

        final FontMetrics fontMetrics = refComponent.getFontMetrics(refComponent.getFont());
        double refXWidth = SwingUtilities.computeStringWidth(fontMetrics, "W");
        double refMWidth = SwingUtilities.computeStringWidth(fontMetrics, "M");

        // Unit width is the W and M widths together divided by five, rounded up: widths 11 and 12
        // give ceil(4.6) = 5.
        double fontWWidth = UtilityFunctions.roundToPrecision((refXWidth + refMWidth) / 5.0d, 0, RoundingMode.CEILING);

        // Unit height comes from a fresh default combo box, not from refComponent: a preferred
        // height of 22 gives 3.67, rounded half up to 4.
        double fontCBOHeight = new VComboBox().getPreferredSize().height / 6.0;
        double fontYHeight = UtilityFunctions.roundToPrecision(fontCBOHeight, 0, RoundingMode.HALF_UP);

        // With a unit width of 4 or less and a smaller height, the unit is made square at the
        // width: width 4 and height 3 give 4 by 4.
        return fontWWidth <= 4 && fontYHeight < fontWWidth ? new Dimension((int) fontWWidth, (int) fontWWidth) :
                new Dimension((int) fontWWidth, (int) fontYHeight);
    }

    /**
     * @return if unit size in the layout should be calculated from font size (see
     * {@link #calculateUnitSizeInPixels(java.awt.Component)}) or the unit size should not depend on the changes in font size
     * and can be considered as a constant that is independent from the requirement to fit the text (font) in field templates.
     */
    public static boolean shouldTieUnitSizeToFontSize() {
        // Boolean.getBoolean is true only for "true" ignoring case, so an unset property means
        // units follow the font.
        return !Boolean.getBoolean(doNotScaleProperty);
    }

    /**
     * @return default font defined for the current platform
     */
    public static Font getDefaultFont() {
        return (Font) UIManager.get("Label.font");
    }

    /**
     * @return properties of default platform font
     */
    public static Map<String, Object> getDefaultFontProperties() {
        return getFontProperties(getDefaultFont());
    }

    public static Map<String, Object> getFontProperties(Font font) {
        Map<String, Object> map = new OrderedMap(fontPropertyNames.size());
        map.put("Font Name",
                SelectedValueUtil.createValue(FontNamePropertyMetaData.FONT_NAMES, font.getName()));
        map.put("Font Size", font.getSize());
        map.put("Font Style", new FontStyle(font.isBold(), font.isItalic()));
        return map;
    }

    public static Font convertPropertiesToFont(Map<String, Object> props) {
        Object fontName = props.get("Font Name");
        Object fontSize = props.get("Font Size");
        Object fontStyle = props.get("Font Style");
        // All three properties are required, otherwise null is returned. Font Name must hold a
        // SelectedValue, Font Style a FontStyle, and Font Size an Integer, or the casts throw.
        if (fontName != null && fontSize != null && fontStyle != null) {
            return new Font(((SelectedValue) fontName).getSelectedValue().toString(),
                    ((FontStyle) fontStyle).getFontStyle(),
                    (int) fontSize);
        }
        return null;
    }

    public static Font convertPropertiesToFont(IComponentInfo compInfo) {
        Map<String, Object> props = new OrderedMap(fontPropertyNames.size());
        // Copies every property, not only font ones; the other overload picks the three it needs.
        for (String property : compInfo.getAllPropertyNames()) {
            props.put(property, compInfo.getPropertyValue(property));
        }
        return convertPropertiesToFont(props);
    }

    public static boolean isFontProperty(String propertyName) {
        return fontPropertyNames.contains(propertyName);
    }

    public static boolean propertiesContainFontProps(Map<String, Object> props) {
        for (String property : props.keySet()) {
            if (isFontProperty(property)) {
                return true;
            }
        }
        return false;
    }
}
