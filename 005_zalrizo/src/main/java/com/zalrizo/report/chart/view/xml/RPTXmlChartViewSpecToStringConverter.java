/*
 * Converts a chart view spec to and from XML. Saving builds a ViewSpecification root and appends
 * the view name, close mode, chart element, chart properties, format rule, sorting condition and
 * report references in that order. Loading reads these parts back out of that root and builds an
 * RPTChartViewSpec. Static helpers handle each part; the chart element and format rule are turned
 * into strings by their registries, and those strings are embedded as child XML. The two public
 * entry points wrap any RPTException in RPTCannotConvertViewSpecException.
 */
package com.zalrizo.report.chart.view.xml;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.chart.RPTChartElementSpec;
import com.zalrizo.report.chart.view.RPTChartViewSpec;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.specconverters.RPTElementSpecToStringConverterRegistry;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.config.IRPTViewSpecConversionParameters;
import com.zalrizo.report.view.config.RPTCannotConvertViewSpecException;
import com.zalrizo.report.view.util.xml.RPTXmlAbstractViewSpecConverter;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.chart.IChartProperties;
import com.zalrizo.view.chart.format.ChartFormatRuleCreatorRegistry;
import com.zalrizo.view.chart.format.IChartFormatRuleCreator;
import com.zalrizo.view.chart.format.IChartFormatRuleSpec;
import com.zalrizo.view.chart.model.FieldSortingCondition;
import com.zalrizo.view.chart.model.IFieldSortingCondition;
import com.zalrizo.view.chart.xml.XmlChartConverter;

import java.util.ArrayList;

public class RPTXmlChartViewSpecToStringConverter extends
                                                  RPTXmlAbstractViewSpecConverter {
    /**
     * Element names are shared by the load and save helpers, so renaming one stops XML that was
     * already written from loading.
     */
    protected static final String ELEMENT_CHART_VIEW_SPEC = "ViewSpecification";
    protected static final String ELEMENT_CHART_ELEMENT_TAG = "ChartElement";
    protected static final String ELEMENT_FORMAT_RULE = "FormatRule";
    protected static final String ELEMENT_SORTING_CONDITION = "FieldSortingCondition";
    protected static final String ELEMENT_SORTED_FIELD = "SortedField";
    /**
     * These are attribute names, not element names: the format rule id sits on FormatRule, and the
     * name and direction sit on each SortedField.
     */
    protected static final String FORMAT_RULE_ID_TAG = "formatRuleId";
    protected static final String FIELD_NAME_TAG = "name";
    protected static final String DIRECTION_TAG = "direction";

    public XMLData convertViewSpecToString(IRPTViewSpec viewSpec, IRPTViewSpecConversionParameters params) throws RPTCannotConvertViewSpecException {
        try{
            // The cast expects an RPTChartViewSpec; any other spec type fails with
            // ClassCastException, which the RPTException handler below does not catch.
            return serializeViewSpec((RPTChartViewSpec)viewSpec, params);
        }
        catch(RPTException e){
            throw new RPTCannotConvertViewSpecException(e);
        }
    }

    public IRPTViewSpec convertStringToViewSpec(XMLData viewSpecData, IRPTViewSpecConversionParameters params) throws RPTCannotConvertViewSpecException {
        try{
            return parseViewSpec(viewSpecData, params);
        }
        catch(RPTException e){
            throw new RPTCannotConvertViewSpecException(e);
        }
    }

    public Class getViewSpecClass() {
        return RPTChartViewSpec.class;
    }

    //---------------------------------------------------------------------
    //                            load nodes
    //---------------------------------------------------------------------

    private RPTChartViewSpec parseViewSpec(XMLData xml, IRPTViewSpecConversionParameters params) throws RPTException{
        // The ViewSpecification element is required; every later lookup is made inside it rather
        // than in the whole document.
        XMLData xmlViewSpec = xml.getDocumentPart(ELEMENT_CHART_VIEW_SPEC);
        if(xmlViewSpec == null)
            throw new RPTConfigurationException(XMLException.createElementNotFound(ELEMENT_CHART_VIEW_SPEC));

        String viewName = extractViewName(xmlViewSpec);
        // The resource name comes from the conversion parameters rather than the XML, and is set
        // as the resource file path once the spec is built.
        String resourceName = (String)params.getParameterValue("resourceName");
        IRPTReportReference[] referenceList = loadReportReferenceList(xmlViewSpec, params);
        // Arguments are evaluated left to right, so a missing ChartElement throws before the
        // format rule and sorting condition are read.
        RPTChartViewSpec viewSpec =
        new RPTChartViewSpec(viewName,
                             loadChartProperties(xmlViewSpec),
                             loadChartElementSpec(xmlViewSpec),
                             loadChartFormatRuleSpec(xmlViewSpec),
                             loadFieldSortingCondition(xmlViewSpec),
                             referenceList);

        viewSpec.setViewCloseMode(extractViewCloseMode(xmlViewSpec));
        viewSpec.setResourceFilePath(resourceName);

        return viewSpec;
    }

    private XMLData serializeViewSpec(RPTChartViewSpec viewSpec, IRPTViewSpecConversionParameters params) throws RPTException{
        XMLData xmlViewSpec = new XMLData();
        xmlViewSpec.setDocumentRoot(xmlViewSpec.createNewElement(ELEMENT_CHART_VIEW_SPEC));

        installViewName(xmlViewSpec, viewSpec);
        installViewCloseMode(xmlViewSpec, viewSpec);
        saveChartElementSpec(xmlViewSpec, viewSpec.getChartElementSpec());
        // Properties are saved after the element spec because their conversion needs the element
        // spec's coordinate count.
        saveChartProperties(xmlViewSpec, viewSpec.getChartElementSpec(), viewSpec.getChartProperties());
        saveChartFormatRuleSpec(xmlViewSpec, viewSpec.getFormatRuleSpec());
        saveFieldSortingCondition(xmlViewSpec, viewSpec.getSortingCondition());

        xmlViewSpec.addData(convertReportReferencesToXml(viewSpec, params));

        return xmlViewSpec;
    }

    protected static IChartProperties loadChartProperties(XMLData xml){
        return XmlChartConverter.convertProperties(xml);
    }

    protected static RPTChartElementSpec loadChartElementSpec(XMLData xml) throws RPTConfigurationException{
        // The ChartElement wrapper is required, but it may be empty: with no child the method
        // returns null instead of throwing.
        XMLData xmlElement = xml.getDocumentPart(ELEMENT_CHART_ELEMENT_TAG);
        if(xmlElement == null)
            throw new RPTConfigurationException(XMLException.createElementNotFound(ELEMENT_CHART_ELEMENT_TAG));

        ArrayList xmlSubElements = xmlElement.getChildElementsAsArrayList();
        RPTChartElementSpec chartElementSpec = null;
        if(xmlSubElements.size() > 0){
            // Only the first child is converted. Its string form goes to the element spec
            // converter registry, which is the inverse of what saveChartElementSpec writes.
            XMLData xmlSubElement = (XMLData)xmlSubElements.get(0);
            try{
                chartElementSpec =
                (RPTChartElementSpec)
                RPTElementSpecToStringConverterRegistry.getInstance().
                convertStringToRPTElementSpec(xmlSubElement.stringValue());
            }
            catch(RPTCannotConvertSpecException e){
               throw new RPTConfigurationException(e);
            }
        }
        return chartElementSpec;
    }

    protected static IChartFormatRuleSpec loadChartFormatRuleSpec(XMLData xml) throws RPTConfigurationException{
        XMLData xmlRuleSpec = xml.getDocumentPart(ELEMENT_FORMAT_RULE);
        // A missing FormatRule element yields a null rule spec. A present one must carry a
        // formatRuleId that names a creator registered in ChartFormatRuleCreatorRegistry.
        if(xmlRuleSpec != null){
            String ruleId = xmlRuleSpec.getAttributeStringValue(FORMAT_RULE_ID_TAG, null);
            if(ruleId == null)
                throw new RPTConfigurationException(new XMLException(FORMAT_RULE_ID_TAG, ELEMENT_FORMAT_RULE));

            IChartFormatRuleCreator ruleCreator = ChartFormatRuleCreatorRegistry.getInstance().getChartFormatRuleCreator(ruleId);
            // An id that no creator is registered for is reported with the id itself, while a
            // missing id is reported without one.
            if(ruleCreator == null)
                throw new RPTConfigurationException(new XMLException(FORMAT_RULE_ID_TAG, ELEMENT_FORMAT_RULE, ruleId));
            return ruleCreator.getStringConverter().convert(xml.stringValue());
        }
        return null;
    }

    protected static IFieldSortingCondition loadFieldSortingCondition(XMLData xml) throws RPTConfigurationException{
        // Sorting is optional: a missing FieldSortingCondition element, or one with no SortedField
        // parts, gives a null condition.
        XMLData xmlSort = xml.getDocumentPart(ELEMENT_SORTING_CONDITION);
        if(xmlSort == null)
            return null;

        ISizedIterator it = xmlSort.getDocumentPartsByTagName(ELEMENT_SORTED_FIELD);
        if(it.size() == 0)
            return null;

        // Both arrays are sized from the iterator, and slot i of each is filled from the same
        // SortedField, so names and directions stay paired in iteration order.
        Object[] fields = new Object[it.size()];
        int[] directions = new int[it.size()];
        for(int i = 0; i != fields.length; i++){
            XMLData xmlField = (XMLData)it.next();
            fields[i] = xmlField.getAttributeStringValue(FIELD_NAME_TAG);
            directions[i] = xmlField.getAttributeIntegerValue(DIRECTION_TAG);
        }
        return new FieldSortingCondition(fields, directions);
    }

    //---------------------------------------------------------------------
    //                            save nodes
    //---------------------------------------------------------------------

    protected static void saveChartProperties(XMLData xml, RPTChartElementSpec spec, IChartProperties props){
        // When there is no element spec, -1 is passed in place of the coordinate count.
        if(props != null)
            xml.addData(XmlChartConverter.convertProperties(props, spec == null ? -1 : spec.getCoordinateCount()));
    }

    protected static void saveChartElementSpec(XMLData xml, RPTChartElementSpec spec) throws RPTConfigurationException{
        String xmlSpec = "";
        // The spec is turned into a string by the registry, parsed back into XML, and wrapped in a
        // ChartElement element, giving the single child that loadChartElementSpec reads.
        try{ xmlSpec = RPTElementSpecToStringConverterRegistry.getInstance().convertRPTElementSpecToString(spec); }
        catch(RPTCannotConvertSpecException e){ throw new RPTConfigurationException(e); }

        XMLData xmlSpecData = XMLData.valueOf(xmlSpec);
        XMLData xmlSubEl = new XMLData();
        xmlSubEl.setDocumentRoot(xmlSubEl.createNewElement(ELEMENT_CHART_ELEMENT_TAG));
        xmlSubEl.addData(xmlSpecData);
        xml.addData(xmlSubEl);
    }

    protected static void saveChartFormatRuleSpec(XMLData xml, IChartFormatRuleSpec spec){
        if(spec == null)
            return;

        // The creator is found by the spec's identifier, and that identifier's string form is
        // stored as formatRuleId so that loading can find the same creator.
        IChartFormatRuleCreator ruleCreator = ChartFormatRuleCreatorRegistry.getInstance().getChartFormatRuleCreator(spec.getIdentifier());
        String xmlSpec = ruleCreator.getStringConverter().convert(spec);
        XMLData xmlRuleSpec = new XMLData();
        xmlRuleSpec.setDocumentRoot(xmlRuleSpec.createNewElement(ELEMENT_FORMAT_RULE));
        xmlRuleSpec.setAttributeValue(FORMAT_RULE_ID_TAG, spec.getIdentifier().toString());
        xmlRuleSpec.addData(XMLData.valueOf(xmlSpec));

        xml.addData(xmlRuleSpec);
    }

    protected static void saveFieldSortingCondition(XMLData xml, IFieldSortingCondition condition){
        if(condition == null)
            return;

        // A null or empty condition writes nothing, which loading reads back as a null condition.
        int count = condition.getFieldCount();
        if(count == 0)
            return;

        XMLData xmlSort = new XMLData();
        xmlSort.setDocumentRoot(xmlSort.createNewElement(ELEMENT_SORTING_CONDITION));
        XMLData rootXmlField = null;
        XMLData xmlField;
        // Elements are built from last to first, and each new one takes the previously built one
        // as its child. For three fields, F2 is made, then F1 containing F2, then F0 containing
        // F1, so F0 ends up as the root of the chain.
        for(int i = count - 1; i >= 0; i--){
            xmlField = new XMLData();
            xmlField.setDocumentRoot(xmlField.createNewElement(ELEMENT_SORTED_FIELD));
            Object field = condition.getFieldIdentifierAt(i);
            xmlField.setAttributeValue(FIELD_NAME_TAG, field.toString());
            // The direction is looked up by field identifier, not by index, and is written as the
            // direction attribute next to the field's string name.
            xmlField.setAttributeValue(DIRECTION_TAG, condition.getSortingDirection(field));

            if(rootXmlField != null)
                xmlField.addData(rootXmlField);
            rootXmlField = xmlField;
        }

        // Only the outermost element is added; the other fields reach the document nested inside
        // it.
        xmlSort.addData(rootXmlField);
        xml.addData(xmlSort);
    }
}
