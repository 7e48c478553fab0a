/*
 * Converts editor panel metadata to XML and back. An EditorPanel root holds one Field element per
 * holder entry, and each Field is handled by a converter from a shared registry. That registry is
 * filled once in the static block. When writing, it picks the converter by the metadata's exact
 * class; when reading, it picks it by the editorMetaDataType attribute. A field whose component
 * ids match its canonical registry entry is stored as just a name with useCanonical set, and is
 * read back from that registry. Group and decorating converters store Binding parts, and
 * decorating converters also nest a full Field element recursively.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.Pair;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.StringUtilityFunctions.BiFunction;
import com.zalrizo.util.StringUtilityFunctions.Function;
import com.zalrizo.util.StringUtilityFunctions.Supplier;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.util.designer.CanonicalFieldEditorsRegistry;
import com.zalrizo.view.util.designer.editorpanel.IFieldPresentationType.ComponentMeta;
import com.zalrizo.view.util.designer.palette.EditorComponentMetaDataHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helper class for converting EditorComponentMetaDataHolder objects to their 
 * XML representation and back.
 */
public class XMLEditorComponentMetaDataConverter
{
    /**
     * The element and attribute names below make up the stored format. Renaming any of them stops
     * XML that was written earlier from being read.
     */
    public static final String EDITOR_PANEL_ELEM = "EditorPanel";
    
    public static final String FIELD_ELEM = "Field";
    
    private static final String BINDING_ELEM = "Binding";
    
    private static final String PART_ELEM = "Part";
    
    private static final String NAME_ATTR = "name";
    
    private static final String COMPONENT_ID_ATTR = "componentId";
    
    private static final String OWN_VALUE_ATTR = "ownValue";
    
    private static final String EDITOR_NAME_ATTR = "editorName";
    
    private static final String COMPONENT_META_ATTR = "componentMeta";
    
    private static final String DEPENDENT_EDITOR_ELEM = "DependentEditor";
    
    private static final String USE_CANONICAL_ATTR = "useCanonical";
    
    private static final String FIELD_PRESENTATION_TYPE_INFO_ELEM = "FieldPresentationTypeInfo";
    
    private static final String PRESENTATION_TYPE_NAME_ATTR = "presentationTypeName";
    
    private static final String ATTRIBUTES_ATTR = "attributes";
    
    /**
     * Every static method uses this one instance, and the decorating converters use it for nested
     * fields. Its maps are filled only by the static block, so metadata of any class not
     * registered there makes conversion throw IllegalStateException.
     */
    private static ComponentMetaDataConverter metaDataConverter = new ComponentMetaDataConverter();
    
    /**
     * Each converter is put into a type map and a class map. A later registration with the same
     * type string or the same class replaces the earlier one for that key.
     */
    static 
    {
        metaDataConverter.registerConverter(new SimpleComponentMetaDataConverter());
        metaDataConverter.registerConverter(new GroupComponentMetaDataConverter());
        metaDataConverter.registerConverter(new OptionalComponentMetaDataConverter());
        metaDataConverter.registerConverter(new LockableComponentMetaDataConverter());
    }
    
    /**
     * Converts given EditorComponentMetaData holder to its XML representation.
     * @param metaDataHolder The metadata holder to convert to XML.
     * @return The XML document for the given metadata holder.
     */
    public static XMLData metaDataToXml(EditorComponentMetaDataHolder metaDataHolder)
    {
        XMLData xmldata = new XMLData();
        xmldata.setDocumentRoot(xmldata.createNewElement(EDITOR_PANEL_ELEM));
        
        // The root element has already been created, so a null holder yields an EditorPanel
        // element with no Field children rather than null.
        if (metaDataHolder != null) 
        {
            for (Iterator it = metaDataHolder.iterator(); it.hasNext();)
            {
            	// The casts assume each entry maps a field name to its IEditorComponentMetaData.
            	// Any other entry makes them throw ClassCastException.
            	Map.Entry entry = (Map.Entry)it.next();
            	
                xmldata.addData(fieldToXml((String)entry.getKey(), 
                        (IEditorComponentMetaData)entry.getValue()));
            }
        }
        
        return xmldata;
    }

    /**
     * Converts given XML representation of the EditorComponentMetaData holder 
     * to the holder itself.
     * @param xmlRepresentation The XML document representing the metadata 
     * holder to parse.
     * @return The parsed metadata holder.
     */
    public static EditorComponentMetaDataHolder xmlToMetaData(XMLData xmlRepresentation)
    {
        // Unlike metaDataToXml, a null input gives null here rather than an empty holder.
        if (xmlRepresentation != null) 
        {
            EditorComponentMetaDataHolder holder = new EditorComponentMetaDataHolder();
    
            // Each Field child is registered under its name attribute. An unknown type, or a
            // canonical field missing from the registry, throws IllegalStateException, and then no
            // holder is returned.
            for (XMLData xmlData : xmlRepresentation.getChildrenByTagName(FIELD_ELEM))
                holder.registerComponentMetaData(
                		xmlData.getAttributeStringValue(NAME_ATTR),
                		xmlToField(xmlData));
    
            return holder;
        }
        
        return null;
    }
    
    /**
     * Converts field with given name and editor component metadata to XML.
     * @param fieldName The name of the field to convert to XML.
     * @param editorComponentMetaData The editor component metadata for 
     * the given field.
     * @return The XML representation of the given field.
     */
    public static XMLData fieldToXml(String fieldName, IEditorComponentMetaData editorComponentMetaData)
    {
        // The shared converter writes either a short canonical reference or a full typed element,
        // depending on the canonical registry.
        return metaDataConverter.fieldToXML(fieldName, editorComponentMetaData);
    }
    
    /**
     * Builds a Binding element with one Part per editor part, in list order, each carrying its
     * componentId. A group part also gets either a nested DependentEditor holding the dependent
     * component's Field element or an ownValue attribute. xmlToParts uses the presence of these to
     * tell group parts from plain ones.
     */
    private static XMLData bindingToXml(String fieldName, List<IFieldEditorPart> fieldEditorParts)
    {
        XMLData xmldata = new XMLData();
        xmldata.setDocumentRoot(xmldata.createNewElement(BINDING_ELEM));
        
        for (IFieldEditorPart part : fieldEditorParts)
        {
            XMLData partElem = new XMLData();
            partElem.setDocumentRoot(xmldata.createNewElement(PART_ELEM));
            
            partElem.setAttributeValue(COMPONENT_ID_ATTR, part.getComponentId());
            
            if (part instanceof GroupEditorPart)
            {
                // When a dependent component is set, only it is written, and the part's own value
                // is not stored.
                if (((GroupEditorPart)part).getDependentComponent() != null) 
                {
                    XMLData dependentEditor = new XMLData();
                    dependentEditor.setDocumentRoot(
                            dependentEditor.createNewElement(DEPENDENT_EDITOR_ELEM));
                    // The dependent component is serialized under the same field name through
                    // fieldToXml, so it may come out as a canonical reference or as a typed
                    // element.
                    dependentEditor.addData(fieldToXml(fieldName, 
                            ((GroupEditorPart)part).getDependentComponent()));
                    partElem.addData(dependentEditor);
                }
                else 
                    partElem.setAttributeValue(OWN_VALUE_ATTR, 
                            ((GroupEditorPart)part).getOwnValue());
            }
            
            xmldata.addData(partElem);
        }
        
        return xmldata;
    }
    
    /**
     * Reads the editor component metadata for a field from a field description 
     * represented as an XML document.
     * @param xmldata The XML document describing the field meta data.
     * @return The field editor component metadata that is parsed from 
     * the given XML document.
     */
    public static IEditorComponentMetaData xmlToField(XMLData xmldata)
    {
        return metaDataConverter.xmlToField(xmldata);
    }
    
    /**
     * Rebuilds editor parts from the Part children of a Binding element, keeping their document
     * order in the returned array.
     */
    private static IFieldEditorPart[] xmlToParts(XMLData xmlData)
    {
        XMLData[] partElems = xmlData.getChildrenByTagName(PART_ELEM);
        IFieldEditorPart[] parts = new IFieldEditorPart[partElems.length];
        
        for (int i=0; i<partElems.length; i++)
        {
            String componentId = partElems[i].getAttributeStringValue(COMPONENT_ID_ATTR);
            // The null default lets a missing ownValue be told apart from a present one in the
            // check below.
            String ownValue = partElems[i].getAttributeStringValue(OWN_VALUE_ATTR, null);
            
            IEditorComponentMetaData dependentCompdata = null;
            // The result is checked for null because a Part written for a plain part or an
            // own-value part has no DependentEditor child.
            XMLData dependentEditorElem = partElems[i].getDocumentPart(DEPENDENT_EDITOR_ELEM, false);
            if (dependentEditorElem != null)
                dependentCompdata = 
                    metaDataConverter.xmlToField(
                    		dependentEditorElem.getDocumentPart(FIELD_ELEM));
            
            // For example, a Part with componentId="c1" alone becomes FieldEditorPart("c1").
            // Adding ownValue="x" gives a GroupEditorPart with value "x" and no dependent.
            if (ownValue == null && dependentCompdata == null)
                parts[i] = new FieldEditorPart(componentId);
            else 
                parts[i] = new GroupEditorPart(componentId, ownValue, dependentCompdata);
        }
        
        return parts;
    }
    
    /**
     * This is factory class for XML representation of EditorComponentMetaData 
     * objects. Each metadata class supported by the factory is identified by 
     * unique type. Converter class corresponding to a specific metadata type 
     * handles the conversion from the metadata objects to XML representation 
     * of that objects.
     * <br>New EditorComponentMetaData classes are handled by registering 
     * a converter for them.
     */
    private static class ComponentMetaDataConverter
    {
        /**
         * Written on every typed Field and used to find the converter again when reading.
         * Canonical Field elements do not carry it.
         */
        private static final String EDITOR_META_DATA_TYPE_ATTR = "editorMetaDataType";
        
        /**
         * Lookup used for reading, keyed by each converter's getType string.
         */
        private Map<String, IComponentMetaDataConverter<? extends IEditorComponentMetaData>> convertersByType = 
			 new HashMap<String, IComponentMetaDataConverter<? extends IEditorComponentMetaData>>();
        
        /**
         * Lookup used for writing, keyed by exact class. Because fieldToXML looks up getClass(), a
         * subclass of a registered metadata class finds no converter.
         */
        private Map<Class<? extends IEditorComponentMetaData>, IComponentMetaDataConverter<? extends IEditorComponentMetaData>> convertersByClass = 
			 new HashMap<Class<? extends IEditorComponentMetaData>, IComponentMetaDataConverter<? extends IEditorComponentMetaData>>();
		 
        ComponentMetaDataConverter()
        {
        }
        
        /**
         * Canonical references are resolved first. The type attribute is consulted only when
         * useCanonical is absent or false. A missing type attribute looks up a null key, which
         * matches none of the registered converters and so throws.
         */
        IEditorComponentMetaData xmlToField(XMLData xmldata)
        {
            IEditorComponentMetaData componentMetaData = xmlToCanonicalField(xmldata);
            
            if (componentMetaData == null)
            {
                String editorMetaDataType = xmldata.getAttributeStringValue(EDITOR_META_DATA_TYPE_ATTR, null);
                IComponentMetaDataConverter componentMetaDataConverter = convertersByType.get(editorMetaDataType);
                
                if (componentMetaDataConverter != null)
                    componentMetaData = componentMetaDataConverter.xmlToField(xmldata, xmlToPresentationTypeInfo(xmldata));
                else
                    throw new IllegalStateException("No XML converter for editor component metadata type '" + editorMetaDataType + "'");
            }
            
            return componentMetaData;
        }
        
        /**
         * Reads the optional FieldPresentationTypeInfo child. The attributes value is comma
         * separated, so attributes="a,b" gives the set {a, b}, and a missing attribute gives an
         * empty set. If the child itself is missing, the method returns null and that null is
         * passed straight to the metadata constructors.
         */
        IFieldPresentationTypeInfo xmlToPresentationTypeInfo(XMLData actualFieldDefinitionElem)
        {
            XMLData presentationTypeInfoElem = actualFieldDefinitionElem.getDocumentPart(FIELD_PRESENTATION_TYPE_INFO_ELEM, false);
			
            if (presentationTypeInfoElem != null) 
            {
                String presentationTypeName = presentationTypeInfoElem.getAttributeStringValue(PRESENTATION_TYPE_NAME_ATTR);
                String[] attributes = presentationTypeInfoElem.getAttributeArrayValue(ATTRIBUTES_ATTR, ",", true, EmptyArrays.STRING_ARRAY);
                
                Set<String> attributeSet = new HashSet<String>();
                if (attributes.length > 0) 
                {
                    Collections.addAll(attributeSet, attributes);
                }
                
                return new FieldPresentationTypeInfo(presentationTypeName, attributeSet);
            } 
            else 
                return null;
        }
        
        /**
         * The canonical shortcut is written only when the field has a registry entry whose
         * getAllComponentIds equals the metadata's under equals. A canonical field whose
         * components differ is stored as a full typed element instead.
         */
        XMLData fieldToXML(String fieldName, IEditorComponentMetaData metaData)
        {
            CanonicalFieldEditorsRegistry canonicalEditorsRegistry = CanonicalFieldEditorsRegistry.getInstance();
            if (canonicalEditorsRegistry.containsCanonicalEditorForField(fieldName)) 
            {
                IEditorComponentMetaData canonicalMetaData = canonicalEditorsRegistry.getCanonicalMetaData(fieldName);
                if (canonicalMetaData.getAllComponentIds().equals(metaData.getAllComponentIds()))
                {
                    // A canonical element holds only name and useCanonical, with no type,
                    // component meta or presentation info. When reading, all of that comes from
                    // the registry.
                    XMLData fieldElem = XMLData.newInstance(FIELD_ELEM);
                    fieldElem.setAttributeValue(NAME_ATTR, fieldName);
                    fieldElem.setAttributeValue(USE_CANONICAL_ATTR, true);
                    
                    return fieldElem;
                }
            }
            
            IComponentMetaDataConverter componentMetaDataConverter = convertersByClass.get(metaData.getClass());
            if (componentMetaDataConverter != null) 
            {
                XMLData fieldElem = new XMLData();
                fieldElem.setDocumentRoot(fieldElem.createNewElement(FIELD_ELEM));
                
                // xmlToField uses this type string to find the converter again, so changing a
                // converter's TYPE constant makes XML saved earlier unreadable.
                fieldElem.setAttributeValue(EDITOR_META_DATA_TYPE_ATTR, componentMetaDataConverter.getType());                
                fieldElem.setAttributeValue(NAME_ATTR, fieldName);
                fieldElem.setAttributeValue(EDITOR_NAME_ATTR, metaData.getEditorComponentName());
                
                // Subclass content is added before the presentation info child, so any Binding or
                // nested element comes before FieldPresentationTypeInfo inside the Field.
                componentMetaDataConverter.storeFieldToXML(metaData, fieldElem);
                
                IFieldPresentationTypeInfo presentationTypeInfo = metaData.getFieldPresentationTypeInfo();
                if (presentationTypeInfo != null) 
                    fieldElem.addData(fieldPresTypeInfoToXML(presentationTypeInfo));
                
                return fieldElem;
            } 
            else 
                throw new IllegalStateException("No XML converter for editor component class: " + metaData.getClass().getName());
        }

        /**
         * Attributes are joined with commas so xmlToPresentationTypeInfo can split them back. A
         * null or empty collection writes no attributes attribute, and that reads back as an empty
         * set.
         */
        XMLData fieldPresTypeInfoToXML(IFieldPresentationTypeInfo presentationTypeInfo)
        {
            XMLData presTypeInfoElem = XMLData.newInstance(FIELD_PRESENTATION_TYPE_INFO_ELEM);
            
            presTypeInfoElem.setAttributeValue(PRESENTATION_TYPE_NAME_ATTR, presentationTypeInfo.getPresentationTypeName());
            
            Collection attributes = presentationTypeInfo.getAttributes();
            if (attributes != null && !attributes.isEmpty())
                presTypeInfoElem.setAttributeValue(ATTRIBUTES_ATTR, UtilityFunctions.listToString(new ArrayList(attributes), ","));
            
            return presTypeInfoElem;
        }
        
        /**
         * Both maps are updated, so the same converter serves reading by type and writing by
         * class.
         */
        void registerConverter(IComponentMetaDataConverter<? extends IEditorComponentMetaData> converter)
        {
            convertersByType.put(converter.getType(), converter);
            convertersByClass.put(converter.getMetaDataClass(), converter);
        }
        
        /**
         * Returns registry metadata only when useCanonical is true. A missing attribute defaults
         * to false and yields null, so the caller falls back to the typed converters. A field
         * marked canonical but absent from the registry is an error, not a fallback.
         */
        private static IEditorComponentMetaData xmlToCanonicalField(XMLData xmldata)
        {
            String fieldName = xmldata.getAttributeStringValue(NAME_ATTR);
            boolean useCanonical = xmldata.getAttributeBooleanValue(USE_CANONICAL_ATTR, false);
            
            CanonicalFieldEditorsRegistry canonicalEditorsRegistry = CanonicalFieldEditorsRegistry.getInstance();
            if (useCanonical)
            {
                if (canonicalEditorsRegistry.containsCanonicalEditorForField(fieldName))
                    return canonicalEditorsRegistry.getCanonicalMetaData(fieldName);
                else 
                    throw new IllegalStateException("Field \"" + fieldName + "\" uses canonical " +
                            "field editor that is not exist in the canonical field editors registry");
            }
            
            return null;
        }
    }
    
    /**
     * Interface defining structure of the class for XML conversion of different 
     * EditorComponentMetaData classes.
     */
    private static interface IComponentMetaDataConverter<MetaData extends IEditorComponentMetaData>
    {
        public String getType();
        
        public Class<MetaData> getMetaDataClass();
        
        public MetaData xmlToField(XMLData xmldata, IFieldPresentationTypeInfo fieldPresentationTypeInfo);

        public void storeFieldToXML(MetaData metaData, XMLData fieldElem);
    }
    
    /**
     * This class handles XML conversion for SimpleComponentMetaData class.
     */
    private static class SimpleComponentMetaDataConverter implements IComponentMetaDataConverter<SimpleComponentMetaData>
    {
        private static final String TYPE = "Simple Editor Component MetaData";
        
        public String getType()
        {
            return TYPE;
        }
        
        public Class<SimpleComponentMetaData> getMetaDataClass()
        {
            return SimpleComponentMetaData.class;
        }
        
        /**
         * Builds the metadata from the componentId, name and editorName attributes, then applies
         * any componentMeta entries.
         */
        public SimpleComponentMetaData xmlToField(XMLData xmldata, IFieldPresentationTypeInfo fieldPresentationTypeInfo)
        {
            SimpleComponentMetaData simpleEditorCompMetaData = 
                new SimpleComponentMetaData(xmldata.getAttributeStringValue(COMPONENT_ID_ATTR), 
                        xmldata.getAttributeStringValue(NAME_ATTR), 
                        xmldata.getAttributeStringValue(EDITOR_NAME_ATTR), 
                        fieldPresentationTypeInfo);
            
            readComponentMeta(simpleEditorCompMetaData, xmldata);
            
            return simpleEditorCompMetaData;
        }
        
        public void storeFieldToXML(SimpleComponentMetaData metaData, XMLData fieldElem)
        {
            fieldElem.setAttributeValue(COMPONENT_ID_ATTR, metaData.getComponentId());
            
            writeComponentMeta(metaData, fieldElem);
        }
        
        /**
         * Parses the componentMeta attribute into a map from component id to a set of
         * ComponentMeta constants and adds each pair to the metadata. The group converter also
         * calls this. An unknown constant name makes ComponentMeta.valueOf throw
         * IllegalArgumentException. A missing attribute leaves the metadata unchanged.
         */
        private static void readComponentMeta(IEditorComponentMetaData componentMetaData, XMLData xmldata)
        {
            String componentMetaValue = xmldata.getAttributeStringValue(COMPONENT_META_ATTR, null);
            if (componentMetaValue != null) 
            {
                Map<String, Set<ComponentMeta>> componentMetaMap = 
                    StringUtilityFunctions.stringToMap(componentMetaValue, 
                        new BiFunction<String, String, Pair<String, Set<ComponentMeta>>>() {
                        	public Pair<String, Set<ComponentMeta>> apply(
									String componentId, String meta) {
                                return new Pair<String, Set<ComponentMeta>>(componentId, 
                                        StringUtilityFunctions.stringToSet(meta, 
                                                new Function<String, ComponentMeta>() {
													public ComponentMeta apply(String meta) {
                                                        return ComponentMeta.valueOf(meta);
													}
                                                }, new Supplier<Set<ComponentMeta>>() {
													public Set<ComponentMeta> get() {
                                                        // An EnumSet holds the parsed constants of each
                                                        // component.
                                                        return EnumSet.noneOf(ComponentMeta.class);
													}
												}));
                            }
                        }, new Supplier<Map<String, Set<ComponentMeta>>>() {
							public Map<String, Set<ComponentMeta>> get() {
								// A LinkedHashMap keeps component ids in the order they appear in
								// the attribute string.
								return new LinkedHashMap<String, Set<ComponentMeta>>();
							}
						});
                for (String componentId : componentMetaMap.keySet()) 
                {
                    for (ComponentMeta meta : componentMetaMap.get(componentId)) 
                        componentMetaData.addComponentMeta(componentId, meta);
                }
            }
        }
        
        /**
         * Only components with a non-empty meta set are written, in the order getAllComponentIds
         * returns them.
         */
        private static void writeComponentMeta(IEditorComponentMetaData componentMetaData, XMLData fieldElem)
        {
            Map<String, Set<ComponentMeta>> componentMetaMap = new LinkedHashMap<String, Set<ComponentMeta>>();
            for (String componentId : componentMetaData.getAllComponentIds()) 
            {
                Set<ComponentMeta> meta = componentMetaData.getComponentMeta(componentId);
                if (meta != null && !meta.isEmpty()) 
                    componentMetaMap.put(componentId, meta);
            }
            
            String componentMetaValue = 
                StringUtilityFunctions.mapToString(componentMetaMap, new Function<Set<ComponentMeta>, String>() {
					public String apply(Set<ComponentMeta> componentMeta) {
                        // This map and set encoding must stay the inverse of the parsing in
                        // readComponentMeta, which reads the attribute back.
                        return StringUtilityFunctions.setToString(componentMeta);
					}
                });
            // The attribute is skipped when the encoded string is empty, and readComponentMeta
            // treats its absence as no meta.
            if (!componentMetaValue.isEmpty())
            	fieldElem.setAttributeValue(COMPONENT_META_ATTR, componentMetaValue);
        }
    }
    
    /**
     * This class handles XML conversion for GroupEditorComponentMetaData class.
     */
    private static class GroupComponentMetaDataConverter implements IComponentMetaDataConverter<GroupEditorComponentMetaData>
    {
        private static final String TYPE = "Group Editor Component MetaData";
        
        public String getType()
        {
            return TYPE;
        }
        
        public Class<GroupEditorComponentMetaData> getMetaDataClass()
        {
            return GroupEditorComponentMetaData.class;
        }
        
        /**
         * Rebuilds the parts from the Binding child written by storeFieldToXML, then reads
         * component meta in the same way as simple metadata.
         */
        public GroupEditorComponentMetaData xmlToField(XMLData xmldata, IFieldPresentationTypeInfo fieldPresentationTypeInfo)
        {
            XMLData bindingElem = xmldata.getDocumentPart(BINDING_ELEM);
            
            GroupEditorComponentMetaData groupEditorCompMetaData = 
                new GroupEditorComponentMetaData(xmldata.getAttributeStringValue(NAME_ATTR), 
                        xmldata.getAttributeStringValue(EDITOR_NAME_ATTR), 
                        fieldPresentationTypeInfo, 
                        xmlToParts(bindingElem));
            
            SimpleComponentMetaDataConverter.readComponentMeta(groupEditorCompMetaData, xmldata);
            
            return groupEditorCompMetaData;
        }
        
        public void storeFieldToXML(GroupEditorComponentMetaData metaData, XMLData fieldElem)
        {
            // The metadata's field name is also passed on, so dependent editors inside group parts
            // are serialized under this name.
            XMLData bindingElem = bindingToXml(metaData.getFieldName(), metaData.getAllComponentParts());
            
            fieldElem.addData(bindingElem);
            
            SimpleComponentMetaDataConverter.writeComponentMeta(metaData, fieldElem);
        }    
    }
    
    /**
     * This is the helper class that handles XML conversion for decorating 
     * editor component metadata classes (optional and lockable).
     */
    private static abstract class DecoratingComponentMetaDataConverter<M extends IEditorComponentMetaData>
        implements IComponentMetaDataConverter<M>
    {
        /**
         * Wraps the nested metadata's full Field element, so decorators can nest inside one
         * another to any depth.
         */
        private static final String NESTED_ELEM = "NestedEditorComponentMetaData";
        
        public M xmlToField(XMLData xmldata, IFieldPresentationTypeInfo fieldPresentationTypeInfo)
        {
            // The nested Field is parsed through the shared converter, so it may be canonical,
            // simple, group or another decorator.
            XMLData nestedEditorMetaDataElem = xmldata.getDocumentPart(NESTED_ELEM, false);
            IEditorComponentMetaData nestedEditorMetaData = 
                metaDataConverter.xmlToField(
                		nestedEditorMetaDataElem.getDocumentPart(FIELD_ELEM, false));
            
            XMLData bindingElem = xmldata.getDocumentPart(BINDING_ELEM, false);
            
            // The decorator's own component id is read from the attribute the subclass names, and
            // that is the same attribute storeFieldToXML wrote.
            return createEditorComponentMetaData(xmldata.getAttributeStringValue(NAME_ATTR), 
                    xmldata.getAttributeStringValue(EDITOR_NAME_ATTR), 
                    fieldPresentationTypeInfo, 
                    xmlToParts(bindingElem), 
                    xmldata.getAttributeStringValue(getDecoratingComponentIdXMLAttr()), 
                    nestedEditorMetaData);
        }	
        
        /**
         * Writes the decorator's id attribute, then the Binding, then the nested element.
         */
        public void storeFieldToXML(M metaData, XMLData fieldElem)
        {
            IEditorComponentMetaData nestedEditorComponentMetaData = getNestedEditorComponentMetaData(metaData);
            
            XMLData nestedEditorMetaDataElem = new XMLData();
            nestedEditorMetaDataElem.setDocumentRoot(nestedEditorMetaDataElem.createNewElement(NESTED_ELEM));
            nestedEditorMetaDataElem.addData(
            		metaDataConverter.fieldToXML(metaData.getFieldName(), nestedEditorComponentMetaData));
            
            fieldElem.setAttributeValue(getDecoratingComponentIdXMLAttr(), getDecoratingComponentId(metaData));
            
            XMLData bindingElem = bindingToXml(metaData.getFieldName(), metaData.getAllComponentParts());
            fieldElem.addData(bindingElem);
            fieldElem.addData(nestedEditorMetaDataElem);
        }
        
        protected abstract IEditorComponentMetaData getNestedEditorComponentMetaData(M metaData);
        
        protected abstract String getDecoratingComponentId(M metaData);
        
        /**
         * Subclasses return checkBoxComponentId or lockButtonComponentId here, so each decorator
         * type stores its own id under a separate attribute name.
         */
        protected abstract String getDecoratingComponentIdXMLAttr();
        
        /**
         * The checkBoxComponentId parameter carries whichever decorating id the subclass uses. For
         * the lockable converter it is the lock button id.
         */
        protected abstract M createEditorComponentMetaData(String fieldName, 
                String editorComponentName, IFieldPresentationTypeInfo fieldPresentationTypeInfo, 
                IFieldEditorPart[] allComponentParts, String checkBoxComponentId, 
                IEditorComponentMetaData nestedEditorComponentMetaData); 
    }
    
    /**
     * This class handles XML conversion for OptionalEditorComponentMetaData class.
     */
    private static class OptionalComponentMetaDataConverter 
    	extends DecoratingComponentMetaDataConverter<OptionalEditorComponentMetaData> 
    {
        private static final String TYPE = "Optional Editor Component MetaData";
        private static final String CHECK_BOX_COMPONENT_ID_ATTR = "checkBoxComponentId";
        
        public String getType()
        {
            return TYPE;
        }
        
        public Class<OptionalEditorComponentMetaData> getMetaDataClass()
        {
            return OptionalEditorComponentMetaData.class;
        }
        
        protected IEditorComponentMetaData getNestedEditorComponentMetaData(
                OptionalEditorComponentMetaData metaData)
        {
            return metaData.getNestedEditorComponentMetaData();
        }
        
        protected String getDecoratingComponentId(OptionalEditorComponentMetaData metaData)
        {
            // storeFieldToXML writes this id under checkBoxComponentId, and reading passes it back
            // into the constructor below.
            return metaData.getCheckBoxComponentId();
        }
        
        protected String getDecoratingComponentIdXMLAttr()
        {
            return CHECK_BOX_COMPONENT_ID_ATTR;
        }

        protected OptionalEditorComponentMetaData createEditorComponentMetaData(
                String fieldName, String editorComponentName, IFieldPresentationTypeInfo fieldPresentationTypeInfo, 
                IFieldEditorPart[] allComponentParts, String checkBoxComponentId, 
                IEditorComponentMetaData nestedEditorComponentMetaData)
        {
            // The arguments are passed in the same order the base class received them, with the
            // check box id before the nested metadata.
            return new OptionalEditorComponentMetaData(fieldName, editorComponentName, 
                    fieldPresentationTypeInfo, allComponentParts, checkBoxComponentId, 
                    nestedEditorComponentMetaData);
        }
    }
    
    /**
     * This class handles XML conversion for LockableEditorComponentMetaData class.
     */
    private static class LockableComponentMetaDataConverter 
    	extends DecoratingComponentMetaDataConverter<LockableEditorComponentMetaData> 
	{
        private static final String TYPE = "Lockable Editor Component MetaData";
        private static final String LOCK_BUTTON_COMPONENT_ID_ATTR = "lockButtonComponentId";
        
        public String getType()
        {
            return TYPE;
        }
        
        public Class<LockableEditorComponentMetaData> getMetaDataClass()
        {
            return LockableEditorComponentMetaData.class;
        }
        
        protected IEditorComponentMetaData getNestedEditorComponentMetaData(
                LockableEditorComponentMetaData metaData)
        {
            return metaData.getNestedEditorComponentMetaData();
        }
        
        protected String getDecoratingComponentId(LockableEditorComponentMetaData metaData)
        {
            // storeFieldToXML writes this id under lockButtonComponentId, and reading passes it
            // back as the lock button id below.
            return metaData.getLockButtonComponentId();
        }
        
        protected String getDecoratingComponentIdXMLAttr()
        {
            return LOCK_BUTTON_COMPONENT_ID_ATTR;
        }
        
        protected LockableEditorComponentMetaData createEditorComponentMetaData(
                String fieldName, String editorComponentName, IFieldPresentationTypeInfo fieldPresentationTypeInfo, 
                IFieldEditorPart[] allComponentParts, String lockButtonComponentId, 
                IEditorComponentMetaData nestedEditorComponentMetaData)
        {
            // This mirrors the optional converter, except that the decorating id is used as the
            // lock button id.
            return new LockableEditorComponentMetaData(fieldName, editorComponentName, 
                    fieldPresentationTypeInfo, allComponentParts, lockButtonComponentId, 
                    nestedEditorComponentMetaData);
        }
    }
}
