/*
 * Keeps report view preferences in a lazily created singleton and persists them as an XML part
 * named by OPTION_NAME. load reads each attribute with a default, save writes them back, and both
 * push the correction style into RPTCorrectionProperties. Some setters notify registered listeners
 * only when the value changes, while other setters and load's direct field writes change state
 * without any event. The caption color getters fall back to the DFLT_ constants when a color is
 * unset, unless dialog usage mode is on.
 */
package com.zalrizo.report.view.config;

import com.zalrizo.report.view.util.correction.RPTCorrectionProperties;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.ValueStyle;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VColorUtilities;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Element;

public class RPTReportsOptions implements IRPTOptions {

  /**
   * Cleared by uninitialize, so the next getInstance returns a new object with default fields and
   * no listeners.
   */
  protected static RPTReportsOptions Instance_ = null;

  // predefined report caption colors
  public static final Color DFLT_RPT_CAPTION_ACTIVE_BACKGROUND = new Color(44, 70, 139);

  public static final Color DFLT_RPT_CAPTION_INACTIVE_BACKGROUND = Color.gray;

  public static final Color DFLT_RPT_CAPTION_FOREGROUND = Color.white;

  // property names for firing property changes
  public static final String RPT_CAPTION_BACKGROUND_PROPERTY = "reportCaptionBackground";

  public static final String RPT_CAPTION_FOREGROUND_PROPERTY = "reportCaptionForeground";

  public static final String DISABLE_TRANSPARENCY_PROPERTY = "disableGUITransparency";

  // XML element attributes
  private static final String specEditorCorrectionStyleKey = "specEditorCorrectionStyle";

  private static final String transparentScrollBarsKey = "transparentScrollBars";

  private static final String showFilterSuggestionsKey = "showFilterSuggestions";

  private static final String filterByPresetsOnlyKey = "filterByPresetsOnly";

  // XML element and attribute names
  private static final String reportCaptionColorsKey = "ReportCaptionColors";

  private static final String activeBackgroundKey = "activeBackground";

  private static final String inactiveBackgroundKey = "inactiveBackground";

  private static final String foregroundKey = "foreground";

  private static final String delimiterKey = "delimiter";

  private static final String copyDataStyleKey = "copyDataStyle";

  /**
   * The default 1 is the same fallback load uses when the attribute is missing.
   */
  private int specEditorCorrectionStyle = 1;

  /**
   * Matches the style that load gives a missing attribute.
   */
  private ValueStyle valuesCopyStyle = ValueStyle.VALUE;
  
  private boolean useTransparentScrollBars;

  private boolean showFilterSuggestions = true;

  private boolean filterByPresetsOnly;

  /**
   * Null means unset: the getter then returns the matching DFLT_ constant, or null in dialog usage
   * mode, and save omits the attribute.
   */
  private Color reportCaptionActiveBackground;

  private Color reportCaptionInactiveBackground;

  private Color reportCaptionForeground;

  private Collection<PropertyChangeListener> propertyChangeListeners;

  /**
   * Read once at construction with Boolean.getBoolean, so it is true only if the system property
   * is set to "true" ignoring case; later changes to the property do not affect this instance.
   */
  private boolean guiTransparencyDisabled;

  /**
   * Stays null until load or setDelimiter runs; load gives it a tab when the attribute is missing.
   */
  private String delimiter;

  /**
   * When true, the caption color getters return the stored value as is, which may be null, instead
   * of substituting defaults.
   */
  private boolean dialogUsageMode = false;

  public static final String OPTION_NAME = "ReportsOptions";

  /**
   * Protected constructor.
   */
  protected RPTReportsOptions() {

    propertyChangeListeners = new ArrayList<PropertyChangeListener>();
    guiTransparencyDisabled = Boolean.getBoolean(DISABLE_TRANSPARENCY_PROPERTY);
  }

  /**
   * Used to get the unique instance of the singleton.
   */
  public static RPTReportsOptions getInstance() {

    if (Instance_ == null) {
      Instance_ = new RPTReportsOptions();
    }

    return Instance_;
  }

  /**
   * @see com.zalrizo.report.view.config.IRPTOptions#uninitialize()
   */
  public void uninitialize() {

    Instance_ = null;
  }

  /**
   * Sets the spec editor correction style
   */
  public void setSpecEditorCorrectionStyle(int style) {

    // An equal value fires nothing, and a change is not passed to RPTCorrectionProperties until
    // the next load or save.
    if (specEditorCorrectionStyle != style) {
      int oldStyle = getSpecEditorCorrectionStyle();
      specEditorCorrectionStyle = style;
      firePropertyChange(specEditorCorrectionStyleKey, Integer.valueOf(oldStyle), Integer.valueOf(getSpecEditorCorrectionStyle()));
    }
  }

  public int getSpecEditorCorrectionStyle() {

    return specEditorCorrectionStyle;
  }

  public boolean getUseTransparentScrollBars() {

    return useTransparentScrollBars;
  }

  public boolean getShowFilterSuggestions() {

    return showFilterSuggestions;
  }

  public boolean getFilterByPresetsOnly() {

    return filterByPresetsOnly;
  }

  public Color getReportCaptionActiveBackground() {

    // For example, with no stored color and dialog mode off this returns (44, 70, 139); with
    // dialog mode on it returns null.
    return reportCaptionActiveBackground == null && !dialogUsageMode ? DFLT_RPT_CAPTION_ACTIVE_BACKGROUND : reportCaptionActiveBackground;
  }

  public Color getReportCaptionInactiveBackground() {

    return reportCaptionInactiveBackground == null && !dialogUsageMode ? DFLT_RPT_CAPTION_INACTIVE_BACKGROUND : reportCaptionInactiveBackground;
  }

  public String getDelimiter() {

    return delimiter;
  }

  public Color getReportCaptionForeground() {

    return reportCaptionForeground == null && !dialogUsageMode ? DFLT_RPT_CAPTION_FOREGROUND : reportCaptionForeground;
  }

  public void setDialogUsageMode(boolean dialogUsageMode) {

    this.dialogUsageMode = dialogUsageMode;
  }

  public void setUseTransparentScrollBars(boolean useTransparentScrollBars) {

    if (this.useTransparentScrollBars != useTransparentScrollBars) {
      boolean oldValue = getUseTransparentScrollBars();
      this.useTransparentScrollBars = useTransparentScrollBars;
      // The event's new value is forced to false when GUI transparency is disabled, while the
      // field keeps the requested value; for example, setting true with transparency disabled
      // fires old false, new false, and the event is delivered because firing is not filtered on
      // equal values.
      firePropertyChange("useTransparentScrollBars", Boolean.valueOf(oldValue), Boolean.valueOf(guiTransparencyDisabled ? false : getUseTransparentScrollBars()));
    }
  }

  public void setDelimiter(String delimiter) {

    // No event is fired here, as with setValuesCopyStyle and setShowFilterSuggestions.
    this.delimiter = delimiter;
  }

  public ValueStyle getValuesCopyStyle() {

    return valuesCopyStyle;
  }

  public void setValuesCopyStyle(ValueStyle valuesCopyStyle) {

    this.valuesCopyStyle = valuesCopyStyle;
  }

  public void setShowFilterSuggestions(boolean showFilterSuggestions) {

    this.showFilterSuggestions = showFilterSuggestions;
  }

  public void setReportCaptionBackgroundColors(Color activeBackground, Color inactiveBackground) {

    // A change to either color fires one event carrying no old or new values, so listeners must
    // read the getters to get the new colors.
    if (!UtilityFunctions.eq(reportCaptionActiveBackground, activeBackground) || !UtilityFunctions.eq(reportCaptionInactiveBackground, inactiveBackground)) {
      reportCaptionActiveBackground = activeBackground;
      reportCaptionInactiveBackground = inactiveBackground;

      // Fire a property change event
      firePropertyChange(RPT_CAPTION_BACKGROUND_PROPERTY);
    }
  }

  public void setReportCaptionForeground(Color foreground) {

    if (!UtilityFunctions.eq(reportCaptionForeground, foreground)) {
      reportCaptionForeground = foreground;

      // Fire a property change event
      firePropertyChange(RPT_CAPTION_FOREGROUND_PROPERTY);
    }
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {

    propertyChangeListeners.add(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {

    propertyChangeListeners.remove(listener);
  }

  /**
   * @see com.zalrizo.report.view.config.IRPTOptions#load(com.zalrizo.util.xml.XMLData)
   */
  public void load(XMLData data) {

    if (data != null) {
      // If the part is missing, every field keeps its current value.
      XMLData rptOptionsData = data.getDocumentPart(OPTION_NAME);

      if (rptOptionsData != null) {
        // Assigned directly, so listeners are not told of this change.
        specEditorCorrectionStyle = rptOptionsData.getAttributeIntegerValue(specEditorCorrectionStyleKey, 1);
        // Goes through the setter, so a changed value fires an event to listeners that are already
        // registered.
        setUseTransparentScrollBars(rptOptionsData.getAttributeBooleanValue(transparentScrollBarsKey, false));

        delimiter = rptOptionsData.getAttributeStringValue(delimiterKey, "\t");
        // A missing attribute yields an empty string, which parseValuesCopyStyle maps to VALUE.
        valuesCopyStyle = parseValuesCopyStyle(rptOptionsData.getAttributeStringValue(copyDataStyleKey, ""));

        setShowFilterSuggestions(rptOptionsData.getAttributeBooleanValue(showFilterSuggestionsKey, true));
        filterByPresetsOnly = rptOptionsData.getAttributeBooleanValue(filterByPresetsOnlyKey, false);

        XMLData reportCaptionColors = rptOptionsData.getDocumentPart(reportCaptionColorsKey);
        // Each color attribute missing from the element overwrites the field with null; if the
        // whole element is absent, the colors keep their previous values.
        if (reportCaptionColors != null) {
          String colorStr = reportCaptionColors.getAttributeStringValue(activeBackgroundKey, null);
          reportCaptionActiveBackground = colorStr != null ? VColorUtilities.stringToColor(colorStr) : null;
          colorStr = reportCaptionColors.getAttributeStringValue(inactiveBackgroundKey, null);
          reportCaptionInactiveBackground = colorStr != null ? VColorUtilities.stringToColor(colorStr) : null;
          colorStr = reportCaptionColors.getAttributeStringValue(foregroundKey, null);
          reportCaptionForeground = colorStr != null ? VColorUtilities.stringToColor(colorStr) : null;
        }
      }
    }

    // Runs even when data or the part is null, pushing the style currently held into the
    // correction properties.
    RPTCorrectionProperties.getInstance().setSpecEditorCorrectionStyle(specEditorCorrectionStyle);
  }

  private ValueStyle parseValuesCopyStyle(String attributeStringValue) {

    ValueStyle style;

    // valueOf accepts only an exact enum constant name. For example, "False" or "isfalse" contain
    // "false" and give DESCRIPTION, while "true" or the empty string give VALUE.
    try {
      style = ValueStyle.valueOf(attributeStringValue);
    } catch (IllegalArgumentException ex) {
      // not a style name: map boolean-like values
      if (attributeStringValue.toLowerCase().contains("false"))
        style = ValueStyle.DESCRIPTION;
      else
        style = ValueStyle.VALUE;
    }

    return style;
  }

  /**
   * @see com.zalrizo.report.view.config.IRPTOptions#save(com.zalrizo.util.xml.XMLData)
   */
  public void save(XMLData data) {

    RPTCorrectionProperties.getInstance().setSpecEditorCorrectionStyle(specEditorCorrectionStyle);

    // The options element is attached to the document root before the color child is added to it.
    Element rptOptionsNode = data.createNewElement(OPTION_NAME);
    XMLData.setAttributeValueImpl(rptOptionsNode, specEditorCorrectionStyleKey, Integer.toString(specEditorCorrectionStyle));
    XMLData.setAttributeValueImpl(rptOptionsNode, transparentScrollBarsKey, String.valueOf(getUseTransparentScrollBars()));
    XMLData.setAttributeValueImpl(rptOptionsNode, copyDataStyleKey, getValuesCopyStyle().name());
    XMLData.setAttributeValueImpl(rptOptionsNode, showFilterSuggestionsKey, String.valueOf(getShowFilterSuggestions()));
    XMLData.setAttributeValueImpl(rptOptionsNode, filterByPresetsOnlyKey, String.valueOf(filterByPresetsOnly));
    XMLData.setAttributeValueImpl(rptOptionsNode, delimiterKey, delimiter);

    data.getDocumentRoot().appendChild(rptOptionsNode);

    // The colors element is always built but attached only when it received an attribute, so with
    // all colors unset nothing is written and a later load leaves the colors unchanged.
    Element reportCaptionColorsElem = data.createNewElement(reportCaptionColorsKey);
    if (reportCaptionActiveBackground != null) {
      XMLData.setAttributeValueImpl(reportCaptionColorsElem, activeBackgroundKey, VColorUtilities.colorToString(reportCaptionActiveBackground));
    }
    if (reportCaptionInactiveBackground != null) {
      XMLData.setAttributeValueImpl(reportCaptionColorsElem, inactiveBackgroundKey, VColorUtilities.colorToString(reportCaptionInactiveBackground));
    }
    if (reportCaptionForeground != null) {
      XMLData.setAttributeValueImpl(reportCaptionColorsElem, foregroundKey, VColorUtilities.colorToString(reportCaptionForeground));
    }
    if (reportCaptionColorsElem.hasAttributes()) { // Only if at least one of the colors is not null
      rptOptionsNode.appendChild(reportCaptionColorsElem);
    }
  }

  protected void firePropertyChange(String name) {

    // Events sent through this overload carry null old and new values.
    firePropertyChange(name, null, null);
  }

  protected void firePropertyChange(String name, Object oldVal, Object newVal) {

    PropertyChangeEvent event = new PropertyChangeEvent(this, name, oldVal, newVal);
    // The collection is iterated directly, so a listener must not add or remove listeners from
    // within propertyChange.
    for (PropertyChangeListener listener : propertyChangeListeners)
      listener.propertyChange(event);
  }
}
