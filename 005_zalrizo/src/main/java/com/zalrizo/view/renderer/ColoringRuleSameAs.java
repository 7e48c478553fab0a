/*
 * Gives a field the coloring of another field. It follows the configured field name through any
 * chain of same-settings rules to the first field with a different rule kind, asks that rule for a
 * style, and wraps the result in one shared overwrite style. The wrapper returns this rule's own
 * foreground, background, font or alignment for each overwrite flag that is set, and the source
 * style's value otherwise. Comparable columns are the target rule's columns with the referenced
 * field put first, so the values handed in follow that layout and are split back apart before
 * delegating. The overwrite style and the four flags come from the constructor or from the
 * properties or XML loaders, which the save methods write back, and every one of these paths ends
 * in initOverwriteStyle so the wrapper matches the stored style.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

public class ColoringRuleSameAs extends ColoringRule {

//  ****************************************************************************
//  *** Package static stuff.
//  ****************************************************************************  

  // Rule name.
  static String OLD_SPECIFICATION = "SameAs";

//  ****************************************************************************
//  *** Static stuff.
//  ****************************************************************************

  // Rule name.
  public static String SPECIFICATION = "SameSettingsAs";
  
//  ****************************************************************************
//  *** Constants.
//  ****************************************************************************  

  protected static final String OVERWRITE_BACKGROUND  = "overwriteBackground";
  protected static final String OVERWRITE_FOREGROUND  = "overwriteForeground";
  protected static final String OVERWRITE_FONT        = "overwriteFont";
  protected static final String OVERWRITE_ALIGNMENT   = "overwriteAlignment";
  
  protected static final String RELATION_TAG = "relation";
  protected static final String RELATION = "ANY_VALUES";
  
  protected static final String FIELD_NAME_TAG = "fieldName";
  
//  ****************************************************************************
//  *** Members.
//  ****************************************************************************  

  protected String fieldName_;
  /**
   * Reused result array of prependFieldName; each call may overwrite the array the previous call
   * returned.
   */
  private String[] columnsBuffer;
  /**
   * Reused result array of valuesWithoutOwnField, shared across calls in the same way as
   * columnsBuffer.
   */
  private Value[] valuesBuffer;
  /**
   * Style whose attributes replace the source ones for the flags that are set; this is what the
   * loaders read and the save methods write.
   */
  private FormatStyle overwriteStyle;
  /**
   * Single wrapper returned by every getFormatStyle call and repointed at the newest source style,
   * so a caller keeping an earlier result sees later sources.
   */
  private OverwriteFormatStyle overwriteFormatStyle;
  /**
   * Each flag picks, per attribute, this rule's style over the referenced one;
   * OverwriteFormatStyle reads these flags live at each getter call.
   */
  private boolean overwriteForeground;
  private boolean overwriteBackground;
  private boolean overwriteFont;
  private boolean overwriteAlignment;

//  ****************************************************************************
//  *** Private classes.
//  ****************************************************************************
  
  private class OverwriteFormatStyle extends FormatStyle {

    /**
     * Style produced by the referenced field's rule; it is null until the first getFormatStyle
     * call, and while null every getter falls back to the overwrite values.
     */
    private FormatStyle sourceFormat;
    
    /**
     * Receives the overwrite style's attribute values, copied in by initOverwriteStyle.
     */
    public OverwriteFormatStyle(Color foreColor, Color backColor, Font font, int alignment) {
      super(foreColor, backColor, font, alignment);
    }
    
    void setSourceFormat(FormatStyle sourceFormat) {
      this.sourceFormat = sourceFormat;
    }
    
    public Color getForegroundColor() {
      
      // Example: with overwriteForeground false and a source style present, the source color is
      // returned; with the flag true, or with no source yet, the color passed to the constructor
      // is returned.
      return !overwriteForeground && sourceFormat != null ? sourceFormat.getForegroundColor() : super.getForegroundColor(); 
    }

    public Color getBackgroundColor() {
      
      return !overwriteBackground && sourceFormat != null ? sourceFormat.getBackgroundColor() : super.getBackgroundColor();
    }

    public Font getFont() {
      
      return !overwriteFont && sourceFormat != null ? sourceFormat.getFont() : super.getFont();
    }

    public int getAlignment() {

      return !overwriteAlignment && sourceFormat != null ? sourceFormat.getAlignment() : super.getAlignment();
    }

  }
   
//  ****************************************************************************
//  *** Public methods.
//  ****************************************************************************

  protected ColoringRuleSameAs(IRendererSchema schema) {
    // Leaves overwriteStyle null, so no wrapper exists until a loader sets the style and calls
    // initOverwriteStyle.
    this(schema, null, null, false, false, false, false);
  }
    
  public ColoringRuleSameAs(IRendererSchema schema, String fieldName, FormatStyle overwriteStyle, 
                            boolean overwriteForeground, boolean overwriteBackground, 
                            boolean overwriteFont, boolean overwriteAlignment) {
    
    super(schema);
    
    fieldName_ = fieldName;
    this.overwriteStyle = overwriteStyle;
    this.overwriteForeground = overwriteForeground;
    this.overwriteBackground = overwriteBackground;
    this.overwriteFont = overwriteFont;
    this.overwriteAlignment = overwriteAlignment;
    
    // Builds the wrapper from the style just assigned; with a null style the wrapper stays unset.
    initOverwriteStyle();
}
  
  public String getName() {
    
    return SPECIFICATION;
  
  }
  
  public FormatStyle getFormatStyle(Value value, Value[] otherValues, IRendererInfoProvider provider) {
    
    FormatStyle style;
    
    // A name that resolves to no field, a default field or a cycle falls back to the default style
    // for the provider's settings key.
    String field = findField(provider);
    if (field != null) {

      IValueRendererInfo info = provider.getValueRendererInfo(field);
      IColoringRule rule = info.getRule();
      
      String[] columns = rule.getComparableColumns(provider);
      
      // otherValues follow getComparableColumns: the referenced field first, then the target
      // rule's columns, unless the target already lists that field. Example: target columns [Lo,
      // Hi] with field Price give [Price, Lo, Hi]; the index is -1, so otherValues[0] is the value
      // and [lo, hi] go on. Target columns [Lo, Price] stay as they are; the index is 1 and all
      // values pass through. No target columns gives index 0.
      int ixOwnField = columns != null ? UtilityFunctions.indexOfInArray(fieldName_, columns) : 0; 
      
      Value userValue = ixOwnField >= 0 ? otherValues[ixOwnField] : otherValues[0];
      
      // The target rule chooses its style from the referenced field's value and the rest of
      // otherValues.
      style = rule.getFormatStyle(userValue, valuesWithoutOwnField(otherValues, columns), provider);

    } else style = RendererFieldsMetaDataUtil.createDefaultFormatStyle(provider.getRendererSettingsKey(), schema_);
    
    // The shared wrapper is repointed here; the returned object is the same instance every time.
    overwriteFormatStyle.setSourceFormat(style);
    
    return overwriteFormatStyle;
  
  }

  /**
   * Returns the target rule's style list, or null when the provider is null or no field resolves;
   * unlike the other lookups, this one checks the provider for null.
   */
  public FormatStyle[] getFormatStyles(IRendererInfoProvider provider) {
    
    FormatStyle[] styles = null;
    
    if (provider != null) {
      
      String field = findField(provider);
      if (field != null) {
        
        IValueRendererInfo info = provider.getValueRendererInfo(field);
        IColoringRule rule = info.getRule();
        
        styles = rule.getFormatStyles(provider);
        
      }
      
    }
    
    return styles;

  }
  
  public String[] getComparableColumns(IRendererInfoProvider provider) {
    
    String[] columns = null;

    // Delegate.
    String field = findField(provider);
    if (field != null) {
      
      IValueRendererInfo info = provider.getValueRendererInfo(field);
      IColoringRule rule = info.getRule();
      
      columns = rule.getComparableColumns(provider);
      
    }
    
    // When no field resolves, the result is just the field name, e.g. [Price], so getFormatStyle
    // then reads otherValues[0].
    return prependFieldName(columns);
    
  }
  
  public String getFieldName() {
    
    return fieldName_;
  
  }
  
  public boolean equals(Object other) {
    
    if (!(other instanceof ColoringRuleSameAs)) return false;
    
    // Compare own parameter.
    ColoringRuleSameAs coloringRule = (ColoringRuleSameAs)other;
    
    if (!fieldName_.equals(coloringRule.fieldName_)) return false;
    
    if (!overwriteStyle.equals(coloringRule.overwriteStyle)) return false;
    
    if (overwriteForeground != coloringRule.overwriteForeground ||
        overwriteBackground != coloringRule.overwriteBackground ||
        overwriteFont != coloringRule.overwriteFont ||
        overwriteAlignment != coloringRule.overwriteAlignment) return false;
      
    // Inherited state is compared last, only after the field name, overwrite style and all four
    // flags agree.
    return super.equals(other);
    
  }

  public FormatStyle getOverwriteFormatStyle() {
    
    return overwriteStyle;
  
  }
  
  public boolean isOverwriteBackground() {
    
    return overwriteBackground;
  
  }
  
  public boolean isOverwriteForeground() {
    
    return overwriteForeground;
  
  }
  
  public boolean isOverwriteFont() {
    
    return overwriteFont;
  
  }
  
  public boolean isOverwriteAlignment() {
    
    return overwriteAlignment;
  
  }
  
  /**
   * Only the overwrite style is scaled; the field name and flags are copied unchanged.
   */
  public ColoringRule cloneForScale(double scaleCoeff) {

    FormatStyle overwriteStyle = this.overwriteStyle.cloneForScale(scaleCoeff);
    
    ColoringRuleSameAs coloringRule = new ColoringRuleSameAs(schema_, fieldName_, overwriteStyle, overwriteForeground, overwriteBackground, overwriteFont, overwriteAlignment);
    coloringRule.initOverwriteStyle();
    
    return coloringRule;
    
  }
  
  /**
   * Works like cloneForScale, with the changes applied to the overwrite style.
   */
  public ColoringRule cloneWithChanges(IFormatStyleChanges changes) {

    FormatStyle overwriteStyle = this.overwriteStyle.cloneWithChanges(changes);
    
    ColoringRuleSameAs coloringRule = new ColoringRuleSameAs(schema_, fieldName_, overwriteStyle, overwriteForeground, overwriteBackground, overwriteFont, overwriteAlignment);
    coloringRule.initOverwriteStyle();
    
    return coloringRule;
    
  }
  
//  ****************************************************************************
//  *** Protected methods.
//  ****************************************************************************

  String findField(IRendererInfoProvider provider) {
    
    // Follows fieldName_ through chained SameSettingsAs rules to the first field whose rule is of
    // another kind. Example: A uses B, B uses C, C has a range rule: returns "C". Returns null for
    // a null name, a default field, or a chain leading back to fieldName_ or to any field passed.
    String field;
    Vector<String> visited = new Vector<String>();
    
    for (field = fieldName_; field != null;) {
      
      if (RendererFieldsMetaDataUtil.isDefaultField(field)) {
        
        field = null;
        
        break;
      
      }
      
      IColoringRule rule = provider.getValueRendererInfo(field).getRule();
      if (!(rule instanceof ColoringRuleSameAs)) {
        
        break;
      
      }
      visited.addElement(field);
      field = ((ColoringRuleSameAs)rule).getFieldName();
      // A chain that comes back to this rule's own field or to any field already passed is logged
      // as cyclic and yields null, so the default style is used.
      if (fieldName_.equals(field) || visited.contains(field)) {
        
        field = null;  
        GlobalSystem.getLogFacility().error().write("Format of '" + fieldName_ + 
                                                    "' has cyclic dependency by " + getName() + " coloring rule.");
        
        break;
      
      }
      
    }   
    
    return field;
  
  }
    
  void load(Configurator cfg, RendererSchema schema, String configKeyPrefix, String rendererSettingsKey) {
    
    // Delegate.
    super.load(cfg, schema, configKeyPrefix, rendererSettingsKey);
    
    // Keys are built from the prefix: with prefix R1 the field name sits under R1_fieldName, the
    // overwrite style under R1_ruleType_ANY_VALUES_ and the flags under R1_overwriteForeground and
    // its siblings; missing flags read as false.
    fieldName_ = cfg.getPropertyStringValue(configKeyPrefix + "_" + FIELD_NAME_TAG, null);
    
    overwriteStyle = FormatStyle.load(cfg, schema, configKeyPrefix + "_" + "ruleType" + "_" + RELATION + "_", rendererSettingsKey);   
    
    overwriteForeground = cfg.getPropertyBooleanValue(configKeyPrefix + "_" + OVERWRITE_FOREGROUND, false);
    overwriteBackground = cfg.getPropertyBooleanValue(configKeyPrefix + "_" + OVERWRITE_BACKGROUND, false);
    overwriteFont = cfg.getPropertyBooleanValue(configKeyPrefix + "_" + OVERWRITE_FONT, false);
    overwriteAlignment = cfg.getPropertyBooleanValue(configKeyPrefix + "_" + OVERWRITE_ALIGNMENT, false);

    // Must follow the style and flags so the wrapper carries the loaded values.
    initOverwriteStyle();
    
  }
  
  void save(Configurator cfg, Vector<String> propNameContainer, RendererSchema schema, String configKeyPrefix, String rendererSettingsKey) {

    // Delegate.
    super.save(cfg, propNameContainer, schema, configKeyPrefix, rendererSettingsKey);
    
    // Each key written is also added to propNameContainer, so the caller gets the full list of
    // names this rule used.
    String ruleTypeKey = configKeyPrefix + "_" + "ruleType";
    propNameContainer.addElement(ruleTypeKey);
    cfg.setPropertyValue(ruleTypeKey, SPECIFICATION);
    
    propNameContainer.addElement(configKeyPrefix + "_" + FIELD_NAME_TAG);
    cfg.setPropertyValue(configKeyPrefix + "_" + FIELD_NAME_TAG, fieldName_);
    
    // The overwrite style is stored only when some flag is set; with all flags false, its values
    // reach a caller only when the source style is null.
    if (overwriteForeground || overwriteBackground || overwriteFont || overwriteAlignment) {

      FormatStyle.save(cfg, propNameContainer, schema, configKeyPrefix + "_" + "ruleType" + "_" + RELATION + "_", overwriteStyle, rendererSettingsKey);

    }
    
    // Flags are written only when true; load's default of false restores the rest.
    if (overwriteForeground) {
      
      propNameContainer.addElement(configKeyPrefix + "_" + OVERWRITE_FOREGROUND);
      cfg.setPropertyValue(configKeyPrefix + "_" + OVERWRITE_FOREGROUND, overwriteForeground);
    
    }

    if (overwriteBackground) {
      
      propNameContainer.addElement(configKeyPrefix + "_" + OVERWRITE_BACKGROUND);
      cfg.setPropertyValue(configKeyPrefix + "_" + OVERWRITE_BACKGROUND, overwriteBackground);
    
    }
    
    if (overwriteFont) {
      
      propNameContainer.addElement(configKeyPrefix + "_" + OVERWRITE_FONT);
      cfg.setPropertyValue(configKeyPrefix + "_" + OVERWRITE_FONT, overwriteFont);
    
    }
    
    if (overwriteAlignment) {
      
      propNameContainer.addElement(configKeyPrefix + "_" + OVERWRITE_ALIGNMENT);
      cfg.setPropertyValue(configKeyPrefix + "_" + OVERWRITE_ALIGNMENT, overwriteAlignment);
    
    }
    
  }
  
  void load(XMLData xmlData, RendererSchema schema, String rendererSettingsKey) {
    
    super.load(xmlData, schema, rendererSettingsKey);
    
    fieldName_ = xmlData.getAttributeStringValue(FIELD_NAME_TAG, null);

    // Subtag for own format.
    XMLData rendererSettings = xmlData.getDocumentPart("ConditionalRule");
    // Without a ConditionalRule child, the default style is used and the four flags keep their
    // current values; this matches save, which writes the child only when a flag is set.
    if (rendererSettings != null) {
  
      overwriteStyle = FormatStyle.load(rendererSettings, schema, rendererSettingsKey);

      // The flags are attributes of the rule element itself, not of the child.
      overwriteForeground = xmlData.getAttributeBooleanValue(OVERWRITE_FOREGROUND, false);
      overwriteBackground = xmlData.getAttributeBooleanValue(OVERWRITE_BACKGROUND, false);
      overwriteFont = xmlData.getAttributeBooleanValue(OVERWRITE_FONT, false);
      overwriteAlignment = xmlData.getAttributeBooleanValue(OVERWRITE_ALIGNMENT, false);
      
    } 
    else {
  
      overwriteStyle = RendererFieldsMetaDataUtil.createDefaultFormatStyle(rendererSettingsKey, schema_);
      
    }
    
    initOverwriteStyle();
    
  }

  public void save(XMLData data, IRendererSchema schema, String rendererSettingsKey) {
    
    // Delegate.
    super.save(data, schema, rendererSettingsKey);

    // Own attributes go on ruleXmlData_, which is added to data only at the end, after its child.
    ruleXmlData_.setAttributeValue(FIELD_NAME_TAG, fieldName_);
    ruleXmlData_.setAttributeValue("ruleType", SPECIFICATION);

    if (overwriteForeground) ruleXmlData_.setAttributeValue(OVERWRITE_FOREGROUND, overwriteForeground);
    if (overwriteBackground) ruleXmlData_.setAttributeValue(OVERWRITE_BACKGROUND, overwriteBackground);
    if (overwriteFont) ruleXmlData_.setAttributeValue(OVERWRITE_FONT, overwriteFont);
    if (overwriteAlignment) ruleXmlData_.setAttributeValue(OVERWRITE_ALIGNMENT, overwriteAlignment);
    
    if (overwriteForeground || overwriteBackground || overwriteFont || overwriteAlignment) {
      
      XMLData rendererSettings = new XMLData();
      rendererSettings.setDocumentRoot(rendererSettings.createNewElement("ConditionalRule"));
      // The relation attribute marks the child as the rule's single ANY_VALUES style.
      rendererSettings.setAttributeValue(RELATION_TAG, RELATION);
      
      FormatStyle.save(rendererSettings, schema, overwriteStyle, rendererSettingsKey);
  
      ruleXmlData_.addData(rendererSettings);
    
    }
    
    data.addData(ruleXmlData_);
    
  }
  
  /**
   * Copies the four attributes into a new wrapper, dropping any source set on the previous one;
   * with a null style the old wrapper, if any, stays.
   */
  private void initOverwriteStyle() {
    
    if (overwriteStyle != null) {
      
      overwriteFormatStyle = new OverwriteFormatStyle(overwriteStyle.getForegroundColor(),
                                                      overwriteStyle.getBackgroundColor(),
                                                      overwriteStyle.getFont(),
                                                      overwriteStyle.getAlignment());    
    
    }
    
  }
  
  /**
   * Example: columns [Lo, Hi] with field Price give [Price, Lo, Hi]; null gives [Price]; [Lo,
   * Price] is returned unchanged. The buffer is reused while its length stays the same, and slot 0
   * is written only when the buffer is allocated.
   */
  private String[] prependFieldName(String[] columns){
    
    String[] buffer;
    
    if (columns != null && UtilityFunctions.indexOfInArray(fieldName_, columns) >= 0) {
      
      buffer = columns;
      
    }
    else {
          
    	int totalLenght = 1 + (columns != null ? columns.length : 0);
    	
      if (columnsBuffer == null || columnsBuffer.length != totalLenght) {
        columnsBuffer = new String[totalLenght];
        columnsBuffer[0] = fieldName_;
      }
      
      // Skipped for null columns, where the total length is 1.
      if (totalLenght > 1) System.arraycopy(columns, 0, columnsBuffer, 1, totalLenght - 1);
      
      buffer = columnsBuffer;
      
    }
  
    return buffer;
}
  
  /**
   * Reverses prependFieldName for values by dropping index 0 when the field was prepended.
   * Example: [p, lo, hi] gives [lo, hi]; a single value gives null, so the target rule gets no
   * other values; when the columns already held the field, the array passes through unchanged.
   */
  private Value[] valuesWithoutOwnField(Value[] otherValues, String[] columns) {
  	
  	Value[] buffer = null;
  	
    if (columns != null && UtilityFunctions.indexOfInArray(fieldName_, columns) >= 0) {
      
      buffer = otherValues;
      
    }
    else if (otherValues.length > 1){
          
      if (valuesBuffer == null || valuesBuffer.length != otherValues.length - 1)
        valuesBuffer = new Value[otherValues.length - 1];
      
      System.arraycopy(otherValues, 1, valuesBuffer, 0, otherValues.length - 1);
      
      buffer = valuesBuffer;
      
    }
  
    return buffer;

  }

}
