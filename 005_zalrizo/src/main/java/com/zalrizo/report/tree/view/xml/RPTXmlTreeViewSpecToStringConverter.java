package com.zalrizo.report.tree.view.xml;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.specconverters.RPTElementSpecToStringConverterRegistry;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.view.RPTTreeSummaryMetaDataTable;
import com.zalrizo.report.tree.view.RPTTreeViewSpec;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.config.IRPTViewSpecConversionParameters;
import com.zalrizo.report.view.config.RPTCannotConvertViewSpecException;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.alert.RPTXmlAlertSpecConversionUtilities;
import com.zalrizo.report.view.util.tree.IRPTLevelTableSettings;
import com.zalrizo.report.view.util.tree.IRPTTreePanelSettings;
import com.zalrizo.report.view.util.tree.RPTLevelTableSettings;
import com.zalrizo.report.view.util.tree.xml.RPTXmlTreePanelSettings;
import com.zalrizo.report.view.util.xml.RPTXmlAbstractViewSpecConverter;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

import java.util.ArrayList;

/**
* Converter pro konverzi specifikace stromového okna do řetězcové reprezentace ve stylu XML.
*/

public class RPTXmlTreeViewSpecToStringConverter extends RPTXmlAbstractViewSpecConverter {

   /**
   * Tag označující root element popisu okna.
   */
   private final static String ELEMENT_VIEW_SPEC_TAG = "ViewSpecification";

   /**
   * Tag pro položku Tree.
   */
   private final static String ELEMENT_TREE_TAG = "Tree";

  /**
   * Constructs a new instance.
   */
   public RPTXmlTreeViewSpecToStringConverter() {
   }

   public Class getViewSpecClass() {
      return RPTTreeViewSpec.class;
   }

   /**
    * The cast accepts only RPTTreeViewSpec. RPTException is wrapped, but a ClassCastException is
    * not.
    */
   public XMLData convertViewSpecToString(IRPTViewSpec spec, IRPTViewSpecConversionParameters params) throws RPTCannotConvertViewSpecException {
      try {
          return specToXml((RPTTreeViewSpec) spec, params);
      } catch (RPTException ex) {
        throw new RPTCannotConvertViewSpecException(ex);
      }
   }

   public IRPTViewSpec convertStringToViewSpec(XMLData xmlSpec, IRPTViewSpecConversionParameters params) throws RPTCannotConvertViewSpecException {
     try {
       return xmlToSpec( xmlSpec, params);
     } catch (RPTException ex) {
        throw new RPTCannotConvertViewSpecException(ex);
     }
   }

   /**
    * Steps run in a fixed order because the panel settings built at the return statement need the
    * tree spec loaded in step 3.
    */
   private RPTTreeViewSpec xmlToSpec(XMLData xmlData, IRPTViewSpecConversionParameters params) throws RPTException {

      // 1. Najdi korenovy element spec-u
      XMLData viewSpecData = xmlData.getDocumentPart(ELEMENT_VIEW_SPEC_TAG);
      if (viewSpecData == null) {
         throw new RPTConfigurationException(XMLException.createElementNotFound(ELEMENT_VIEW_SPEC_TAG));
      }

      // 2. Vyextrahuj Name ze specu
      String viewName = extractViewName(viewSpecData);

      // 3. Nacti TreeSpecifikaci
      RPTTreeElementSpec treeSpec = loadTreeSpec(viewSpecData);

      // 4. Nacti reference na reporty
      String basePath = (String)params.getParameterValue("resourceName");
      // The resourceName parameter is cast to String. A value of any other type fails with
      // ClassCastException.
      IRPTReportReference[] reportReferences = RPTXmlUtilityFunctions.loadReportReferenceList(viewSpecData, false, basePath);

      // 5. Nacti specifikaci alertu
      RPTAlertSpec[] alertSpecs = RPTXmlAlertSpecConversionUtilities.createAlertSpecsFromXml(viewSpecData, false);

      return new RPTTreeViewSpec(viewName, treeSpec, loadPanelSettings(viewSpecData, treeSpec), alertSpecs, reportReferences);
   }

  /**
   * Prevede specifikaci stromoveho pohledu do XML reprezentace.
   *
   * @param spec  Specifikace stromoveho pohledu.
   * @param params  Parametry konverze.
   * @return XML reprezentace specifikace.
   * @throws com.zalrizo.report.RPTException
   */
   private XMLData specToXml(RPTTreeViewSpec spec, IRPTViewSpecConversionParameters params) throws RPTException {

        // vytvor korenovy element
        XMLData xmlViewSpec = new XMLData();
        // The root element must exist before the child parts below are added to it.
        xmlViewSpec.setDocumentRoot(xmlViewSpec.createNewElement(ELEMENT_VIEW_SPEC_TAG));

        // instaluj Name
        installViewName(xmlViewSpec, spec);

        // uloz specifikaci pro strom
        saveTreeSpec(xmlViewSpec, spec.getTreeSpec());

        // uloz specifikaci panelu
        savePanelSettings(xmlViewSpec, spec.getPanelSettings(), spec.getTreeSpec().getGrouperIds());

        // uloz specifikace alertu
        xmlViewSpec.addData(RPTXmlAlertSpecConversionUtilities.convertAlertSpecsToXml(spec.getAlertSpecs()));
        
        // uloz report reference
        xmlViewSpec.addData(convertReportReferencesToXml(spec, params));
        
        return xmlViewSpec;
  }

  /**
   * Nacita z XML popisu tree view specifikaci tree elementu.
   *
   * @param xmlData  XML reprezentace view-network specifikace.
   * @return Specifikace tree elementu.
   *
   * @throws com.zalrizo.report.RPTConfigurationException
   *                  Pokud element s nastavenim neexistuje.
   * @throws com.zalrizo.report.RPTElementStructureException
   *                  Chyba ve strukture konfiguracniho elementu TreeElementSpec
   */
   protected RPTTreeElementSpec loadTreeSpec(XMLData xmlData) throws RPTConfigurationException, RPTElementStructureException {

      // najdi tag
      XMLData treeSpecPart = xmlData.getDocumentPart(ELEMENT_TREE_TAG);
      RPTTreeElementSpec treeSpec = null;

      if (treeSpecPart != null) {
         // Only the first child of the Tree element is converted; any further children are
         // ignored.
         ArrayList childs = treeSpecPart.getChildElementsAsArrayList();
         // A Tree element with no children is not an error: treeSpec stays null and null is
         // returned.
         if (childs.size() > 0) {
            XMLData elementData = (XMLData) childs.get(0);
            try {
               // The registry picks the converter from the element's own XML. The result is cast
               // to RPTTreeElementSpec, so any other spec type fails with ClassCastException.
               treeSpec = (RPTTreeElementSpec) RPTElementSpecToStringConverterRegistry.getInstance().convertStringToRPTElementSpec(elementData.stringValue());
            } catch (RPTCannotConvertSpecException ex) {
                // A configuration error from the nested conversion is rethrown as it is, so
                // callers see the original cause. Any other failure is wrapped.
                Throwable triggeredEx = ex.getTriggeringException();
                if(triggeredEx instanceof RPTConfigurationException) {
                    throw (RPTConfigurationException) triggeredEx;
                } else {
                    throw new RPTConfigurationException(ex);
                }
            }

         }

      } else {
         // A missing Tree element is an error, unlike an empty one, which returns null.
         throw new RPTConfigurationException(XMLException.createElementNotFound(ELEMENT_TREE_TAG));
      }

      return treeSpec;
   }

  /**
   * Nacita z XML popisu tree view panel settings. Nacteni provede na zaklade idetifikatoru
   * treeMetadat. Z treeMetadat naplni metaData pro settings.
   *
   * @param xmlData  XML reprezentace tree view-network specifikace.
   * @param treeSpec  Specifikace viziualni casti stromu
   * @return Zavedeni panelu s nastavenim tree panelu.
   *
   */
    protected IRPTTreePanelSettings loadPanelSettings(XMLData xmlData, RPTTreeElementSpec treeSpec) throws RPTConfigurationException {

        // Konstruuj data pro xmlSettings na zaklade metamat z treeSpecifikace
        Object metaDataId = (treeSpec.getTreeMetaDataIdentifier() != null ? treeSpec.getTreeMetaDataIdentifier() : RPTTreeElementSpec.getDefaultTreeMetaData().getIdentifier());
        // A spec without its own metadata identifier falls back to the default tree metadata
        // identifier. The summary metadata table is passed only once it is initialized, otherwise
        // null.
        RPTXmlTreePanelSettings treePanelSettings = new RPTXmlTreePanelSettings(xmlData, RPTTreeViewSpec.class, metaDataId.toString(), RPTTreeSummaryMetaDataTable.isInitialized() ? RPTTreeSummaryMetaDataTable.getInstance() : null);

        // Podle treespecifikace oprav nastaveni uzlu.
        Object[] levels = new Object[treeSpec.getLevelCount()];
        for (int i = 0; i < treeSpec.getLevelCount(); i++) {
            levels[i] = treeSpec.getLevelSpecAt(i).getGroupingConditionIdentifier();
        }

        IRPTTreeMetaData treeMetaData = RPTTreeElementSpec.getTreeMetaData(treeSpec.getTreeMetaDataIdentifier());

        // An unknown identifier also falls back to the default tree metadata, so the loop below
        // always has metadata to subset.
        if (treeMetaData == null) treeMetaData = RPTTreeElementSpec.getDefaultTreeMetaData();

        // The loop runs over the level ids registered in the loaded panel settings, not over the
        // levels of the tree spec.
        Object[] levelIds = treePanelSettings.getRegisteredLevelIds();

        for(int i = 0; i < levelIds.length; i++) {
            Object levelId = levelIds[i];
            // Field ids come from the tree spec, so the stored settings of each level are limited
            // to the fields the spec defines for it.
            Object[] fieldIds = treeSpec.getFieldIdentifiers(levelId);
            IFieldsMetaData fieldsMetaData = RPTVUtilityFunctions.buildFieldsMetaDataSubset(treeMetaData.getFieldsMetaData(), fieldIds);
            // Pozor, musi se zachovat stare nastaveni
            IRPTLevelTableSettings levelSettings = treePanelSettings.getLevelTableSettings(levelId);
            // The existing row filter object is rebound to the reduced metadata in place. The
            // rebuilt settings below then reuse that same object.
            if (levelSettings.getRowFilterExpression() != null) levelSettings.getRowFilterExpression().setFieldsMetaData(fieldsMetaData);
            // Every stored value is copied over unchanged except the field ids, which are replaced
            // by the tree spec's ids.
            levelSettings = new RPTLevelTableSettings(levelSettings.getGeneralTableInfo(),
                    levelSettings.getTableFreezingInfo(), levelSettings.getColumnOrder(), levelSettings.getColumnSizes(),
                    levelSettings.getSortColumns(), levelSettings.getSortDirections(),
                    levelSettings.getHorizontalScrollValue(), levelSettings.getVerticalScrollValue(),
                    fieldIds,
                    levelSettings.getRowFilterExpression(), levelSettings.getQuickFilterExpression(),
                    levelSettings.isLevelColumnShown(), levelSettings.getSummaryLocation(),
                    levelSettings.getSummaryMode(), levelSettings.getSummaryColumns(), levelSettings.getChartInfo());
            // This overwrites the entry for the level under the same id.
            treePanelSettings.storeLevelTableSettings(levelId, levelSettings);
        }

      return treePanelSettings;
   }

  /**
   * Ukládá do XML popisu tree view specifikaci tree elementu.
   *
   * @param xmlData  XML reprezentace view-network specifikace.
   * @param treeSpec Specifikace tree elementu.
   * @throws com.zalrizo.report.RPTConfigurationException
   *
   */
   protected void saveTreeSpec(XMLData xmlData, RPTTreeElementSpec treeSpec) throws RPTConfigurationException {

      String stringTreeSpec = "";
      try {
         stringTreeSpec = RPTElementSpecToStringConverterRegistry.getInstance().convertRPTElementSpecToString(treeSpec);
      } catch (RPTCannotConvertSpecException ex) {
           throw new RPTConfigurationException(ex);
      }

      // The converted spec is wrapped in its own Tree element. That lets loadTreeSpec find it by
      // tag and read it back as the first child.
      XMLData xmlTreeSpec = XMLData.valueOf(stringTreeSpec);
      XMLData xmlTree = new XMLData();
      xmlTree.setDocumentRoot(xmlTree.createNewElement(ELEMENT_TREE_TAG));
      xmlTree.addData(xmlTreeSpec);
      xmlData.addData(xmlTree);
   }

  /**
   * Uloz do XML popisu pro tree view zaklaidni nastaveni panelu.
   *
   * @param xmlData  Kam ulozit
   * @param settings   Jake nastaveni
   */
    protected void savePanelSettings(XMLData xmlData, IRPTTreePanelSettings settings, Object[] grouperIds) {
        // Prevedr pro ulozeni
        RPTXmlTreePanelSettings settingsForSave = new RPTXmlTreePanelSettings(settings, grouperIds);
        // Grouper ids from the tree spec are handed to the saved settings together with the panel
        // settings.
        settingsForSave.save(xmlData);
    }
}
