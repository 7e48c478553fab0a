/*
 * Converts RPTNavigateActionSpec objects to an XML attribute string and back, and reads two
 * layouts. A spec built from a navigate action id alone round-trips as a single actionId
 * attribute. Any other spec is written in the element layout, marked by textExpression=true, with
 * one TargetReport child per target. stringToSpec checks actionId first, then textExpression;
 * without that flag it parses the older flat layout, where targets are comma-separated attribute
 * lists and key fields are plain field names. Both readers turn mode text into a NavigationMode
 * through parseNavigationMode, which also accepts old boolean values.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.actions.RPTNavigateActionSpec.NavigationMode;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpecConverter;

public class RPTNavigateActionSpecConverter implements
    IActionSpecConverter<RPTNavigateActionSpec>
{
  /**
   * Attributes of the flat root layout; actionId, sourceReportName, onlyForSingleSelection,
   * treeLevel and sourceKeyField are also used by the element layout, while targetReportNames,
   * targetFrameNames, targetKeyFields and filtering are only read, never written.
   */
  private static final String ACTION_ID_ATTR = "actionId";
  private static final String SOURCE_REPORT_NAME_ATTR = "sourceReportName";
  protected static final String ONLY_FOR_SINGLE_SELECTION = "onlyForSingleSelection";
  private static final String TREE_LEVEL_ATTR = "treeLevel";
  private static final String TARGET_REPORT_NAMES_ATTR = "targetReportNames";
  private static final String TARGET_FRAME_NAMES_ATTR = "targetFrameNames";
  private static final String SOURCE_KEY_FIELD_ATTR = "sourceKeyField";
  private static final String TARGET_KEY_FIELDS_ATTR = "targetKeyFields";
  private static final String FILTERING_ATTR = "filtering";

  // XML format support
  private static final String TEXT_EXPRESSION_ATTR = "textExpression";
  private static final String TARGET_REPORT_TAG = "TargetReport";
  private static final String REPORT_NAME_ATTR = "reportName";
  private static final String FRAME_NAME_ATTR = "frameName";
  private static final String TARGET_TREE_LEVEL_ATTR = "treeLevel";
  private static final String EXPR_ATTR = "expr";
  /**
   * Per-target older name for the mode; stringToSpec reads it before mode, but specToString writes
   * only mode.
   */
  private static final String TARGET_FILTERING_ATTR = "filtering";
  private static final String MODE_ATTR = "mode";

  public Class<RPTNavigateActionSpec> getSpecClass()
  {
    return RPTNavigateActionSpec.class;
  }

  public String specToString(RPTNavigateActionSpec spec)
  {
    XMLData xml = new XMLData();
    // An opposite spec is written as the navigate action id alone, and stringToSpec rebuilds it
    // from that one attribute.
    if (spec.isOpposite())
    {
      xml.setAttributeValue(ACTION_ID_ATTR, spec.getNavigateActionId());
    }
    else
    {
      xml.setAttributeValue(SOURCE_KEY_FIELD_ATTR, spec.getSourceExpression());
      String sourceReportName = spec.getSourceReportName();
      if (sourceReportName != null)
        xml.setAttributeValue(SOURCE_REPORT_NAME_ATTR, sourceReportName);
      xml.setAttributeValue(ONLY_FOR_SINGLE_SELECTION, spec.isOnlyForSingleSelection());
      xml.setAttributeValue(TREE_LEVEL_ATTR, spec.getSourceTreeLevel());
      // This flag makes stringToSpec choose the element branch; without it the TargetReport
      // children would be ignored and the flat list attributes, absent here, would be read.
      xml.setAttributeValue(TEXT_EXPRESSION_ATTR, true);
      // Every target array is indexed by the report-name count, so each must be at least that long
      // and frame names must be non-null; an empty frame name or a null tree level leaves that
      // attribute out, and the reader restores it as an empty string.
      for (int i = 0; i < spec.getTargetReportNames().length; i++)
      {
        XMLData targetXml = XMLData.newInstance(TARGET_REPORT_TAG);
        if (!spec.getTargetFrameNames()[i].isEmpty())
          targetXml.setAttributeValue(FRAME_NAME_ATTR, spec.getTargetFrameNames()[i]);
        targetXml.setAttributeValue(REPORT_NAME_ATTR, spec.getTargetReportNames()[i]);
        targetXml.setAttributeValue(EXPR_ATTR, spec.getTargetExpressions()[i]);
        if (spec.getTargetTreeLevels()[i] != null)
          targetXml.setAttributeValue(TARGET_TREE_LEVEL_ATTR, spec.getTargetTreeLevels()[i]);
        targetXml.setAttributeValue(MODE_ATTR, spec.getNavigationModes()[i]);
        xml.addData(targetXml);
      }
    }
    return xml.stringValue();
  }

  public RPTNavigateActionSpec stringToSpec(String xmlString)
  {
    if (xmlString == null)
      throw new IllegalArgumentException("Null cannot be converted to the specification");
    XMLData xml = XMLData.valueOf(xmlString);
    RPTNavigateActionSpec spec;
    // A present actionId wins, so any other attributes on the same element are ignored.
    String actionId = xml.getAttributeStringValue(ACTION_ID_ATTR, null);
    if (actionId != null)
    {
      spec = new RPTNavigateActionSpec(actionId);
    }
    else
    {
      String sourceReportName = xml.getAttributeStringValue(SOURCE_REPORT_NAME_ATTR, null);
      boolean onlyForSingleSelection = xml.getAttributeBooleanValue(ONLY_FOR_SINGLE_SELECTION, 
          false);
      String sourceTreeLevel = xml.getAttributeStringValue(TREE_LEVEL_ATTR, "");
      String sourceKeyField = xml.getAttributeStringValue(SOURCE_KEY_FIELD_ATTR, null);
      String targetKeyFields = xml.getAttributeStringValue(TARGET_KEY_FIELDS_ATTR, "");
      String[] targetReportNames;
      String[] targetFrameNames;
      String[] targetTreeLevels;
      String[] targetExpressions;
      NavigationMode[] navigationModes;
      if (!xml.getAttributeBooleanValue(TEXT_EXPRESSION_ATTR, false))
      {
        // old format
        targetReportNames = xml.getAttributeArrayValue(TARGET_REPORT_NAMES_ATTR, ",", true, new String[0]);
        targetFrameNames = xml.getAttributeArrayValue(TARGET_FRAME_NAMES_ATTR, ",", true, new String[0]);
        // Splits the level=field pairs into tree levels in row 0 and field names in row 1.
        String[][] targetFields = parseTargetKeyFields(targetKeyFields);
        targetTreeLevels = targetFields[0];
        targetExpressions = targetFields[1];
        navigationModes = parseNavigationModes(xml.getAttributeStringValue(FILTERING_ATTR, ""));
        // Old-format key fields are plain field names, so they are wrapped as expressions: source
        // field ID becomes $(ID), and each target field such as CODE becomes $(CODE).
        sourceKeyField = "$(" + sourceKeyField + ")";
        for (int i = 0; i < targetExpressions.length; i++)
          targetExpressions[i] = "$(" + targetExpressions[i] + ")";
      }
      else
      {
        // new format
        XMLData[] targetReports = xml.getChildrenByTagName(TARGET_REPORT_TAG);
        targetFrameNames = new String[targetReports.length];
        targetReportNames = new String[targetReports.length];
        targetTreeLevels = new String[targetReports.length];
        targetExpressions = new String[targetReports.length];
        navigationModes = new NavigationMode[targetReports.length];
        for (int i = 0; i < targetReports.length; i++)
        {
          targetFrameNames[i] = targetReports[i].getAttributeStringValue(FRAME_NAME_ATTR, "");
          targetReportNames[i] = targetReports[i].getAttributeStringValue(REPORT_NAME_ATTR);
          targetTreeLevels[i] = targetReports[i].getAttributeStringValue(TARGET_TREE_LEVEL_ATTR, "");
          targetExpressions[i] = targetReports[i].getAttributeStringValue(EXPR_ATTR, "");
          // A per-target filtering attribute takes priority over mode.
          String mode = targetReports[i].getAttributeStringValue(TARGET_FILTERING_ATTR, null);
          if (mode == null)
            mode = targetReports[i].getAttributeStringValue(MODE_ATTR, "");
          navigationModes[i] = parseNavigationMode(mode);
        }
      }
      spec =
          new RPTNavigateActionSpec(sourceReportName, onlyForSingleSelection, sourceKeyField, 
              sourceTreeLevel, targetFrameNames, targetReportNames, targetTreeLevels, 
              targetExpressions, navigationModes);
    }
    return spec;
  }

  /**
   * Parses a comma list whose items are either level=field or just field; for example 1=ID,CODE
   * gives levels {1, null} and fields {ID, CODE}, so an item without = gets a null level.
   */
  private String[][] parseTargetKeyFields(String targetKeyFields)
  {
    String[] tokens = UtilityFunctions.getTokens(targetKeyFields, ",", true);
    String[][] result = new String[2][tokens.length];
    for (int i = 0; i < tokens.length; i++)
    {
      String[] fldTokens = UtilityFunctions.getTokens(tokens[i], "=", true);
      result[0][i] = fldTokens.length > 1 ? fldTokens[0] : null;
      result[1][i] = fldTokens.length > 1 ? fldTokens[1] : fldTokens[0];
    }
    return result;
  }

  private NavigationMode[] parseNavigationModes(String tokensString)
  {
    String[] tokens = UtilityFunctions.getTokens(tokensString, ",");
    NavigationMode[] modes = new NavigationMode[tokens.length];
    for (int i = 0; i < tokens.length; i++)
      modes[i] = parseNavigationMode(tokens[i]);
    return modes;
  }

  /**
   * Tries the extended mode names first; when valueOfExtended returns null the text is read as an
   * old boolean, so true in any case means FILTER_CURRENT_TAB and anything else SELECT_AND_GROUP.
   */
  private NavigationMode parseNavigationMode(String tokensString)
  {
    NavigationMode mode = NavigationMode.valueOfExtended(tokensString);
    if (mode == null)
    {
      mode =
          Boolean.valueOf(tokensString) ? NavigationMode.FILTER_CURRENT_TAB
              : NavigationMode.SELECT_AND_GROUP;
    }
    return mode;
  }
}
