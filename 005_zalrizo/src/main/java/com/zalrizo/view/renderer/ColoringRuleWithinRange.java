/*
 * Picks one of five styles for a value by where it falls against a left and a right bound: below,
 * on the left bound, between, on the right bound, or above. The bounds are either fixed values
 * held by the rule or, when comparable columns are set, the first two entries of otherValues. The
 * comparator comes from the renderer settings of the provider's key. RELATIONS_MAP ties each style
 * slot to a relation name, which names the configuration keys and the XML relation attribute, so
 * the loaders and savers move all five styles by slot. Fixed bounds are converted to and from
 * strings by the settings' value converter.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.DualHashMap;
import com.zalrizo.util.IComparator;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.util.Arrays;
import java.util.Vector;

public class ColoringRuleWithinRange extends ColoringRule {

//  ****************************************************************************
//  *** Static stuff.
//  ****************************************************************************

  // Rule name.
  public static String SPECIFICATION = "WithinRange";

//  ****************************************************************************
//  *** Constants.
//  ****************************************************************************  

  protected final static String LEFT_VALUE_TAG  = "leftValue";
  protected final static String RIGHT_VALUE_TAG = "rightValue";  
  protected final static String RELATION_TAG    = "relation";
  
  /**
   * Slots of styles_, in order of the value moving from below the left bound to above the right
   * one.
   */
  protected final static int LESS_LB      = 0;
  protected final static int EQUAL_LB     = 1;
  protected final static int IN_RANGE     = 2;
  protected final static int EQUAL_RB     = 3;
  protected final static int GREATER_RB   = 4;
  
  /**
   * Two-way map: getValue turns a slot into its name for writing, and getKey turns a name that was
   * read back into a slot.
   */
  protected final static DualHashMap<Integer, String> RELATIONS_MAP;
  
  static {
  
    RELATIONS_MAP = new DualHashMap<Integer, String>();
    
    RELATIONS_MAP.put(new Integer(LESS_LB), "LESS_LEFT_BOUND");
    RELATIONS_MAP.put(new Integer(EQUAL_LB), "EQUAL_LEFT_BOUND");
    RELATIONS_MAP.put(new Integer(IN_RANGE), "IN_RANGE");
    RELATIONS_MAP.put(new Integer(EQUAL_RB), "EQUAL_RIGHT_BOUND");
    RELATIONS_MAP.put(new Integer(GREATER_RB), "GREATER_RIGHT_BOUND");
  
  }
  
//  ****************************************************************************
//  *** Members.
//  ****************************************************************************  

  protected FormatStyle[] styles_ = new FormatStyle[5];
  /**
   * Fixed bounds, used only when getComparableColumns gives null; they stay null when the rule is
   * built from columns.
   */
  protected Object leftBound_ = null;
  protected Object rightBound_ = null;
  
//  ****************************************************************************
//  *** Public methods.
//  ****************************************************************************

  protected ColoringRuleWithinRange(RendererSchema schema) {
    
    super(schema);
    
  }
    
  /**
   * The styles array is kept by reference and indexed by the slot constants.
   */
  public ColoringRuleWithinRange(IRendererSchema schema, Object leftBound, Object rightBound, FormatStyle[] styles) {

    super(schema);
    
    leftBound_ = leftBound; 
    rightBound_ = rightBound; 
    
    styles_ = styles;
    
  }

  /**
   * Bounds stay null; they come from otherValues at format time.
   */
  public ColoringRuleWithinRange(IRendererSchema schema, String[] columns, FormatStyle[] styles) {
    
    super(schema, columns);
    
    styles_ = styles;
    
  }
    
  public String getName() {
    
    return SPECIFICATION;
  
  }
  
  public FormatStyle getFormatStyle(Value value, Value[] otherValues, IRendererInfoProvider provider) {
    
    FormatStyle format = null;
    int rel;
    
    IComparator comparator = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(provider.getRendererSettingsKey()).getComparator();
    
    // Example with bounds 10 and 20 and a numeric comparator: 5 gives LESS_LB, 10 EQUAL_LB, 15
    // IN_RANGE, 20 EQUAL_RB, 25 GREATER_RB. The left bound is tested first, so with equal bounds a
    // value on them gets EQUAL_LB. With the left bound above the right one, a value can only land
    // below, on the left bound, or above.
    if (getComparableColumns(provider) == null) {

      if ((rel = comparator.compare(value, leftBound_)) < 0) format = styles_[LESS_LB]; else 
      if (rel == 0) format = styles_[EQUAL_LB]; else
      if ((rel = comparator.compare(value, rightBound_)) < 0) format = styles_[IN_RANGE]; else 
      if (rel > 0) format = styles_[GREATER_RB]; 
      else format = styles_[EQUAL_RB]; 
    
    } 
    else {
      
      // Bounds are configured by other values.
      
      Value leftBound = null, rightBound = null;
      
      if (otherValues != null) {
        if (otherValues.length > 0) leftBound = otherValues[0];
        // With one value both bounds are the same, so the slots reduce to below, equal and above:
        // with [10], 8 gives LESS_LB, 10 EQUAL_LB and 12 GREATER_RB. A null or empty array leaves
        // both bounds null for the comparator.
        if (otherValues.length > 1) rightBound = otherValues[1]; else rightBound = leftBound;
      }
      
      if ((rel = comparator.compare(value, leftBound)) < 0) format = styles_[LESS_LB]; else 
      if (rel == 0) format = styles_[EQUAL_LB]; else
      if ((rel = comparator.compare(value, rightBound)) < 0) format = styles_[IN_RANGE]; else 
      if (rel > 0) format = styles_[GREATER_RB]; 
      else format = styles_[EQUAL_RB]; 
      
    }
    
    return format;
  
  }

  /**
   * Returns the rule's own array, not a copy.
   */
  public FormatStyle[] getFormatStyles(IRendererInfoProvider provider) {
    
    return styles_;
  }
  
  public Object getLeftBound() {
    
    return leftBound_;
  
  }
  
  public Object getRightBound() {
    
    return rightBound_;
  
  }
  
  public boolean equals(Object other) {
    
    if (!(other instanceof ColoringRuleWithinRange)) return false;
    
    // Compare own parameter.
    ColoringRuleWithinRange coloringRule = (ColoringRuleWithinRange)other;
    
    // Bounds match when both are null or equal; styles are compared slot by slot, nulls included.
    if (leftBound_ == null && coloringRule.leftBound_ != null ||
        leftBound_ != null && coloringRule.leftBound_ == null) return false;
    
    if (rightBound_ == null && coloringRule.rightBound_ != null ||
        rightBound_ != null && coloringRule.rightBound_ == null) return false;
    
    if (leftBound_ != null && !leftBound_.equals(coloringRule.leftBound_)) return false;
    
    if (rightBound_ != null && !rightBound_.equals(coloringRule.rightBound_)) return false;
    
    if (!Arrays.equals(styles_, coloringRule.styles_)) return false;
    
    // Compare inherited parameter.
    return super.equals(other);
    
  }

  public ColoringRule cloneForScale(double scaleCoeff) {
    
    FormatStyle[] styles = cloneFormatsForScale(styles_, scaleCoeff);
    
    ColoringRuleWithinRange coloringRule = new ColoringRuleWithinRange(schema_, leftBound_, rightBound_, styles);
    // The constructor used takes no columns, so they are copied over to keep the clone reading its
    // bounds from otherValues.
    coloringRule.cmpColumns_ = this.cmpColumns_;
      
    return coloringRule;
    
  }

  public ColoringRule cloneWithChanges(IFormatStyleChanges changes) {
    
    FormatStyle[] styles = cloneFormatsWithChanges(styles_, changes);
    
    ColoringRuleWithinRange coloringRule = new ColoringRuleWithinRange(schema_, leftBound_, rightBound_, styles);
    coloringRule.cmpColumns_ = this.cmpColumns_;
      
    return coloringRule;
  
  }

//  ****************************************************************************
//  *** Protected methods.
//  ****************************************************************************
   
  void load(Configurator cfg, RendererSchema schema, String configKeyPrefix, String rendererSettingsKey) {
    
    // Delegate.
    super.load(cfg, schema, configKeyPrefix, rendererSettingsKey);
    
    // Runs after super.load, whose columns decide whether fixed bounds are read.
    if (cmpColumns_ == null) {
      
      // Read new Values.
      String strVal = cfg.getPropertyStringValue(configKeyPrefix + "_" + LEFT_VALUE_TAG);
      leftBound_ = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererSettingsKey).getValueConverter().stringToValue(strVal);
      strVal = cfg.getPropertyStringValue(configKeyPrefix + "_" + RIGHT_VALUE_TAG);
      rightBound_ = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererSettingsKey).getValueConverter().stringToValue(strVal);
      
    }
    
    for (int i = 0; i < styles_.length; i ++) {
      
      String relation = RELATIONS_MAP.getValue(i);
      // Example: prefix R1 and slot 2 give the key prefix R1_ruleType_IN_RANGE_.
      String nifelheim = configKeyPrefix + "_" + "ruleType" +"_" + relation + "_";
      styles_[i] = FormatStyle.load(cfg, schema, nifelheim, rendererSettingsKey);   
      
    }
    
  }
  
  void save(Configurator cfg, Vector<String> propNameContainer, RendererSchema schema, String configKeyPrefix, String rendererSettingsKey) {

    // Delegate.
    super.save(cfg, propNameContainer, schema, configKeyPrefix, rendererSettingsKey);
      
    String ruleTypeKey = configKeyPrefix + "_" + "ruleType";
    propNameContainer.addElement(ruleTypeKey);
    cfg.setPropertyValue(ruleTypeKey, SPECIFICATION);

    // Bounds are written only when both are set and no columns are used; all five styles follow
    // regardless.
    if (cmpColumns_ == null && leftBound_ != null && rightBound_ != null) {
      
      // Write new Values.
      propNameContainer.addElement(configKeyPrefix + "_" + LEFT_VALUE_TAG);
      cfg.setPropertyValue(configKeyPrefix + "_" + LEFT_VALUE_TAG, RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererSettingsKey).getValueConverter().valueToString(leftBound_));
      propNameContainer.addElement(configKeyPrefix + "_" + RIGHT_VALUE_TAG);
      cfg.setPropertyValue(configKeyPrefix + "_" + RIGHT_VALUE_TAG, RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererSettingsKey).getValueConverter().valueToString(rightBound_));
      
    }

    for (int i = 0; i < styles_.length; i ++) {

      String relation = RELATIONS_MAP.getValue(i);
      String nifelheim = configKeyPrefix + "_" + "ruleType" + "_" + relation + "_";
      FormatStyle.save(cfg, propNameContainer, schema, nifelheim, styles_[i], rendererSettingsKey);

    }

  }
  
  void load(XMLData xmlData, RendererSchema schema, String rendererSettingsKey) {
    
    // Delegate.
    super.load(xmlData, schema, rendererSettingsKey);
    
    if (cmpColumns_ == null) {
      
      // Read new Values.
      String strVal = xmlData.getAttributeStringValue(LEFT_VALUE_TAG);
      leftBound_ = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererSettingsKey).getValueConverter().stringToValue(strVal);
      strVal = xmlData.getAttributeStringValue(RIGHT_VALUE_TAG);
      rightBound_ = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererSettingsKey).getValueConverter().stringToValue(strVal);
      
    }
    
    // Each ConditionalRule child fills the slot named by its relation attribute; a name with no
    // slot is skipped, and slots with no child keep their current styles.
    ISizedIterator ifelem = xmlData.getDocumentPartsByTagName("ConditionalRule");
    while (ifelem.hasNext()) {
      
      // Subtag for own format.
      XMLData rendererSettings = (XMLData)ifelem.next();
      String relation = rendererSettings.getAttributeStringValue(RELATION_TAG, ""); 
      Integer rel = RELATIONS_MAP.getKey(relation);
    
      if (rel != null) styles_[rel.intValue()] = FormatStyle.load(rendererSettings, schema, rendererSettingsKey);
    
    }
  
  }
  
  public void save(XMLData data, IRendererSchema schema, String rendererSettingsKey) {
    
    // Delegate.
    super.save(data, schema, rendererSettingsKey);
    
    ruleXmlData_.setAttributeValue("ruleType", SPECIFICATION);
    
    if (cmpColumns_ == null && leftBound_ != null && rightBound_ != null) {
      
      // Write new Values.
      ruleXmlData_.setAttributeValue(LEFT_VALUE_TAG, RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererSettingsKey).getValueConverter().valueToString(leftBound_));
      ruleXmlData_.setAttributeValue(RIGHT_VALUE_TAG, RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererSettingsKey).getValueConverter().valueToString(rightBound_));
      
    }
    
    // Writes one child per slot, each tagged with its relation name so load can put it back in the
    // same slot.
    for (int i = 0; i < styles_.length; i ++) {
      
      XMLData rendererSettings = new XMLData();
      rendererSettings.setDocumentRoot(rendererSettings.createNewElement("ConditionalRule"));
      
      FormatStyle.save(rendererSettings, schema, styles_[i], rendererSettingsKey);
      rendererSettings.setAttributeValue(RELATION_TAG, RELATIONS_MAP.getValue(Integer.valueOf(i)));
  
      ruleXmlData_.addData(rendererSettings);
    }
    
    data.addData(ruleXmlData_);
    
  }
  
}
