/*
 * Converts a CustomLayoutEditorConfig to and from a FieldLayout XML document. Writing puts the
 * required and off-screen field names in attributes of the root, then adds child parts in a fixed
 * order: layout params, component model, editor metadata and, if present, style info. Reading
 * parses the layout params first, because the component model is built with them. It returns null
 * as soon as the params, the model or the metadata part is missing. It then prunes the metadata
 * against the model before assembling the config.
 */
package com.zalrizo.view.util.designer;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.util.designer.editorpanel.XMLEditorComponentMetaDataConverter;
import com.zalrizo.view.util.designer.layout.UnitPanelParams;
import com.zalrizo.view.util.designer.palette.ComponentModel;
import com.zalrizo.view.util.designer.palette.CustomLayoutEditorConfig;
import com.zalrizo.view.util.designer.palette.EditorComponentMetaDataHolder;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;

public class XMLComponentDataConverter {
	public static final String FIELD_LAYOUT_ELEM = "FieldLayout";
	public static final String REQUIRED_FIELDS_ATTR = "requiredFields";
	
    public static final String OFF_SCREEN_FIELDS_ATTR = "offScreenFields";
    
	
	/**
	 * Unpacks the config into componentDataToXml, so both entry points write the same format.
	 */
	public static XMLData configToXML(CustomLayoutEditorConfig config) {
		return componentDataToXml(config.getComponentModel(), config.getUnitPanelParams(),
				config.getEditorComponentMetaDataHolder(), config.getStyleInfo(), config.getRequiredFields(), config.getOffScreenFields());
	}
    
    public static XMLData componentDataToXml(IComponentModel componentModel, UnitPanelParams unitPanelParams,
            EditorComponentMetaDataHolder metaData, CustomLayoutEditorConfig.StyleInfo styleInfo, 
            Collection<String> requiredFields, Collection<String> offScreenFields) {
        XMLData xmlData = new XMLData();
        xmlData.setDocumentRoot(xmlData.createNewElement(FIELD_LAYOUT_ELEM));

        // Null and empty collections both omit the attribute. On reading, this makes
        // requiredFields null, while offScreenFields becomes an empty set.
        if (requiredFields != null && !requiredFields.isEmpty()) {
        	xmlData.setAttributeValue(REQUIRED_FIELDS_ATTR, requiredFields.toArray());
        }
        
        if (offScreenFields != null && !offScreenFields.isEmpty()) { 
            xmlData.setAttributeValue(OFF_SCREEN_FIELDS_ATTR, offScreenFields.toArray());
        }
        
        // The model part is built here but added after the layout params; the order of the addData
        // calls fixes the child order in the document.
        XMLData modelData = XMLComponentModelConverter.modelToXml(componentModel, unitPanelParams);
        
        XMLData metaDataData = XMLEditorComponentMetaDataConverter.metaDataToXml(metaData);
        xmlData.addData(XMLLayoutParamsConverter.layoutToXML(unitPanelParams));
        xmlData.addData(modelData);
        xmlData.addData(metaDataData);
        
        if(styleInfo!=null){
        	XMLData styleInfoData = XMLStyleInfoConverter.styleInfoToXml(styleInfo);
			xmlData.addData(styleInfoData);
        }

        return xmlData;
    }
	
	/**
	 * A missing ComponentModel part yields null from the model converter, which xmlToConfig treats
	 * as a load failure.
	 */
	public static ComponentModel xmlToModel(XMLData xmlData, UnitPanelParams panelParams) {
		return XMLComponentModelConverter.xmlToModel(
				xmlData.getDocumentPart(XMLComponentModelConverter.MODEL_ELEM, false), panelParams);
	}

	public static EditorComponentMetaDataHolder xmlToMetaData(XMLData xmlData) {
		return XMLEditorComponentMetaDataConverter.xmlToMetaData(
				xmlData.getDocumentPart("EditorPanel"));
	}

	public static UnitPanelParams xmlToPanelParams(XMLData xmlData) {
		return XMLLayoutParamsConverter.xmlToPanelParams(xmlData.getDocumentPart("LayoutParams"));
	}
	
	public static CustomLayoutEditorConfig xmlToConfig(XMLData xmlData) {
		// Params come first because xmlToModel needs them to convert component properties such as
		// the default font size.
		UnitPanelParams panelParams = xmlToPanelParams(xmlData);
		if (panelParams == null) {
			return null;
		}
		
		ComponentModel model = xmlToModel(xmlData, panelParams);
		if (model == null) {
			return null;
		}
		
		EditorComponentMetaDataHolder metaData = xmlToMetaData(xmlData);
		if (metaData == null) {
			return null;
		}
		
		// Runs only once the model has loaded, so the metadata is pruned against the components
		// actually present in this layout.
		metaData.removeUnboundFields(model);
		
	    CustomLayoutEditorConfig.StyleInfo styleInfo = XMLStyleInfoConverter.xmlToStyleInfo(xmlData);

	    LinkedHashSet<String> requiredFields = null;
        // LinkedHashSet preserves order of elements
        String[] requiredFieldsAttr = xmlData.getAttributeArrayValue(REQUIRED_FIELDS_ATTR, (String[])null);
        if (requiredFieldsAttr != null) {
            requiredFields = new LinkedHashSet<String>();
            Collections.addAll(requiredFields, requiredFieldsAttr);
        }
        
        // LinkedHashSet preserves order of elements
        LinkedHashSet<String> offScreenFields = new LinkedHashSet<String>();
        String[] offScreenFieldsAttr = xmlData.getAttributeArrayValue(OFF_SCREEN_FIELDS_ATTR, (String[])null);
        if (offScreenFieldsAttr != null) {
            Collections.addAll(offScreenFields, offScreenFieldsAttr);
        }

	    // Style info may be null here; the rest has been checked or defaulted above.
	    return new CustomLayoutEditorConfig(model, metaData, panelParams, styleInfo, requiredFields, offScreenFields);
	}
}
