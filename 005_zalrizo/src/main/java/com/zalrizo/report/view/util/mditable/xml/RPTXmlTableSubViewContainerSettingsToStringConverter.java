/*
 * Converts table subview container settings to XML text and back. Writing builds a
 * SubViewContainer root carrying the name, active index, tab placement and, when it is off, tab
 * wrapping. It then adds one SubView element per child, holding the child's type, its visibility
 * and the child's own XML from the converter of its registered creator. Reading parses the text,
 * reads the root attributes with defaults and hands each SubView element to the converter
 * registered for its type. That converter is first given the metadata stored by initialize(), so
 * initialize() should run before convert(String). A subview that fails to load is reported and
 * skipped, so the result can hold fewer subviews than the XML lists.
 */
package com.zalrizo.report.view.util.mditable.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewCreator;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewCreatorRegistry;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewContainerSettings;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.chart.VChartUtilityFunctions;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

public class RPTXmlTableSubViewContainerSettingsToStringConverter
    implements IRPTTableSubViewSettingsToStringConverter
{
  /**
   * The registry maps a child's identifier, or its string form when reading, to the creator whose
   * converter handles that child.
   */
  public RPTXmlTableSubViewContainerSettingsToStringConverter(IRPTTableSubViewCreatorRegistry creatorRegistry)
  {
    creatorRegistry_ = creatorRegistry;
  }

  /**
   * Kept only to pass on to each child converter while reading; writing does not use these values.
   */
  public void initialize(IFieldsMetaData fieldsMetaData, Object metaId)
  {
    fieldsMetaData_ = fieldsMetaData;
    metaDataId_ = metaId;
  }

  public String convert(IRPTTableSubViewSettings settings)
  {
    // Only container settings can be written; any other settings type is rejected before any XML
    // is built.
    if (!(settings instanceof RPTTableSubViewContainerSettings))
      throw new IllegalArgumentException("Settins should be an instance of " +
                                         RPTTableSubViewContainerSettings.class);

    RPTTableSubViewContainerSettings containerSettings = (RPTTableSubViewContainerSettings) settings;

    XMLData[] xmlTree = new XMLData[1];
    xmlTree[0] = new XMLData();
    xmlTree[0].setDocumentRoot(xmlTree[0].createNewElement(SUB_VIEW_CONTAINER_ELEMENT));
    xmlTree[0].setAttributeValue(SUB_VIEW_CONTAINER_NAME, settings.getName());
    // These literal attribute names equal ACTIVE_SUB_VIEW_INDEX and SUB_VIEW_TAB_PLACEMENT, which
    // is what the reader looks up.
    xmlTree[0].setAttributeValue("activeIndex", containerSettings.getActiveViewIndex());
    xmlTree[0].setAttributeValue("tabPlacement", containerSettings.getTabPlacement());
    // The attribute is written only when wrapping is off, and the reader treats a missing
    // attribute as true, so both states survive a round trip.
    if (!containerSettings.useTabWrapping())
      xmlTree[0].setAttributeValue(USE_TAB_WRAPPING, containerSettings.useTabWrapping());

    for(int idx=0;idx!=containerSettings.getSubViewCount();idx++)
    {
      XMLData sub = XMLData.newInstance(SUB_VIEW_ELEMENT);
      IRPTTableSubViewSettings childSettings = containerSettings.getSubViewSettingsAt(idx);
      // The type is stored as the identifier's toString(), and the reader passes that string back
      // to getCreator(), so the registry must accept the string form as a key.
      sub.setAttributeValue(SUB_VIEW_TYPE, childSettings.getIdentifier().toString());
      sub.setAttributeValue(VISIBLE_STATE, containerSettings.isSubViewVisibleAt(idx));
      // The child's XML text is parsed and nested inside its SubView element, so the reader can
      // later pass the whole element to the same converter.
      sub.addData(XMLData.valueOf(
        creatorRegistry_.getCreator(childSettings.getIdentifier()).getConverter().convert(childSettings)));
      xmlTree[0].addData(sub);
    }

    return xmlTree[0].toString();
  }

  public IRPTTableSubViewSettings convert(String str)
    throws RPTConfigurationException
  {
    XMLData sourceXml = null;
    XMLData root = null;
    try
    {
      // A parse failure is wrapped into RPTConfigurationException, and a document without a
      // SubViewContainer element fails the same way below.
      sourceXml = XMLData.valueOfWithException(str);
      root = sourceXml.getDocumentPart(SUB_VIEW_CONTAINER_ELEMENT);
    }
    catch (XMLBadDataException e)
    {
      throw new RPTConfigurationException(e);
    }
    if (root == null)
      throw new RPTConfigurationException(
        XMLException.createElementNotFound(SUB_VIEW_CONTAINER_ELEMENT));
    // Missing attributes fall back to an empty name, the first tab active, tabs at the bottom and
    // wrapping on.
    String vContainerName = root.getAttributeStringValue(SUB_VIEW_CONTAINER_NAME, "");
    int activeIndex = root.getAttributeIntegerValue(ACTIVE_SUB_VIEW_INDEX, 0);
    int tabPlacement = root.getAttributeIntegerValue(SUB_VIEW_TAB_PLACEMENT, JTabbedPane.BOTTOM);
    boolean useTabWrapping = root.getAttributeBooleanValue(USE_TAB_WRAPPING, true);

    ArrayList<IRPTTableSubViewSettings> vSettingsList = new ArrayList<IRPTTableSubViewSettings>();
    ArrayList<Boolean> visibleList = new ArrayList<Boolean>();

    // Both lists grow together, one entry each per successfully loaded subview, so visibleList[i]
    // always belongs to vSettingsList[i].
    createSubViews(sourceXml, vSettingsList, visibleList);

    RPTTableSubViewContainerSettings vcSettings =
      new RPTTableSubViewContainerSettings(
        vContainerName,
        vSettingsList.toArray(new IRPTTableSubViewSettings[vSettingsList.size()]),
        visibleList.toArray(new Boolean[visibleList.size()]),
        activeIndex,
        tabPlacement,
        useTabWrapping);

    return vcSettings;
  }

  protected void createSubViews(XMLData doc,
                                List<IRPTTableSubViewSettings> settingsList,
                                List<Boolean> visibleList)
  {
    XMLData vcData = doc.getDocumentPart(SUB_VIEW_CONTAINER_ELEMENT);
    ISizedIterator subViewsData = vcData.getDocumentPartsByTagName(SUB_VIEW_ELEMENT);
    int subViewCount = subViewsData.size();
    // Checked once before the loop; it only decides whether an unregistered "Chart" type is
    // skipped silently.
    boolean isChartingAvailable = VChartUtilityFunctions.isChartingAvailable();
    for(int svIdx=0;svIdx<subViewCount;svIdx++)
    {
      XMLData svDocument = (XMLData) subViewsData.next();
      String svType = svDocument.getAttributeStringValue(SUB_VIEW_TYPE, "");
      try
      {
        IRPTTableSubViewCreator creator =
          creatorRegistry_.getCreator(svType);
        if (creator != null)
        {
          IRPTTableSubViewSettingsToStringConverter sConverter =
            creator.getConverter();
          // The metadata is set before converting, because the child converter is a fresh lookup
          // that has not been given it.
          sConverter.initialize(fieldsMetaData_, metaDataId_);
          IRPTTableSubViewSettings settings =
            sConverter.convert(svDocument.toString());
          settingsList.add(settings);
          // A SubView without a visible attribute counts as visible.
          visibleList.add(Boolean.valueOf(
            svDocument.getAttributeBooleanValue(VISIBLE_STATE, true)));
        }
        else
        {
          // With charting unavailable, a "Chart" subview has no creator and is dropped without an
          // error, so it simply disappears from the loaded settings.
          if (!isChartingAvailable && "Chart".equals(svType))
            // a chart subview can't be loaded while charting is unavailable;
            // don't report anything - no exceptions, no warnings
            ;
          else
          {
            // Any other unregistered type fails, and the message lists the registered creator
            // keys; the catch below reports it.
            throw new RPTConfigurationException(
              new XMLException(
                SUB_VIEW_TYPE,
                SUB_VIEW_ELEMENT,
                svType,
                creatorRegistry_.getCreatorKeys()));
          }
        }
      }
      catch (RPTConfigurationException ex)
      {
        // The name is read from the first element nested in the SubView, which is the child's own
        // settings root, and the fixed placeholder is used if there is none.
        String vName = "&lt;name unknown&gt;";
        XMLData[] parts = svDocument.getDocumentParts();
        if (parts.length > 0)
          vName = parts[0].getAttributeStringValue(SUB_VIEW_CONTAINER_NAME, vName);
        // The error is shown and logged, and the loop goes on with the next subview, so one bad
        // subview does not stop the rest from loading.
        VMessagingFacility.showErrorMessageEDT(
          null,
          "Cannot load subview '" + vName + "' of type '" + svType + "':\n" + ex.getMessage(),
          "Table Subview Loading Error");
        GlobalSystem.getLogFacility().error().write(ex);
      }
    }
  }

  /**
   * These names are shared by the writer and the reader; renaming one makes XML written earlier
   * unreadable.
   */
  protected static final String SUB_VIEW_CONTAINER_ELEMENT = "SubViewContainer";
  protected static final String SUB_VIEW_ELEMENT = "SubView";
  protected static final String SUB_VIEW_TYPE = "subViewType";

  protected static final String SUB_VIEW_CONTAINER_NAME = "name";
  protected static final String VISIBLE_STATE = "visible";
  protected static final String ACTIVE_SUB_VIEW_INDEX = "activeIndex";
  protected static final String SUB_VIEW_TAB_PLACEMENT = "tabPlacement";
  protected static final String USE_TAB_WRAPPING = "useTabWrapping";

  protected IRPTTableSubViewCreatorRegistry creatorRegistry_;
  protected IFieldsMetaData fieldsMetaData_;
  protected Object metaDataId_;
}
