/*
 * Describes one shared workspace item and converts it to and from an XMLData tree. The item is a
 * content class, a type name, an identifier and optional link and relation data, plus an ordered
 * list of path elements that locate it. The public constructors leave the identifier, display name
 * and icon unset until setContentMetaData is called; the package-private XML constructor reads
 * them from a Patch element instead. toXml writes a Patch root with scalar attributes, a Path
 * child holding one PathElement per entry and, if present, a CustomData child built by
 * RPTXmlCustomPatchInfoConverter. The XML constructor reads back the same layout, and identifiers
 * pass through RPTWorkspaceLoaderRegistry as strings, converted using the content or element
 * class.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.app.report.client.RPTWorkspaceLoaderRegistry;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.List;

/**
 * RPTWorkspacePatch represents patch for all repositories. Every element of
 * patch has his path discribed by 
 * {@link RPTWorkspacePatch.PathElement} instance.
 * 
 */
public class RPTWorkspacePatch <ComponentClass,Identifier>  {
    /**
     * Root tag of a serialized patch and tag of the container for its path entries; the XML
     * constructor reads only the first Path child it finds.
     */
    static String PATCH_ELEMENT = "Patch";
    static String PATH_LIST_ELEMENT = "Path";
    
    private static String contentClassAttribute = "contentClass";
    private static String contentTypeNameAttribute = "contentTypeName";
    private static String contentIdClassAttribute = "contentIdClass";
    private static String contentIdentifierAttribute = "contentIdentifier";
    private static String linkIdAttribute = "linkId";
    private static String relationIdAttribute = "relationId";
    /**
     * The trailing underscore is part of the attribute name, so reading and writing must keep this
     * exact spelling for stored XML to round-trip.
     */
    private static String isMainInRelationAttribute = "isMainInRelation_";
    private static String userFriendlyNameAttribute = "userFriendlyName";    
    private static String iconAttribute = "icon";
    private static String mandatoryAttribute = "mandatory";
    
    /**
     * Kept in the order it is written to and read from the Path child; the constructors store the
     * given list reference as is.
     */
    private List<PathElement> path;

    private Class<ComponentClass> contentClass;
    private String contentTypeName;
    /**
     * Null after the public constructors; set only by setContentMetaData or by the XML
     * constructor.
     */
    private Identifier contentId;
    private String linkId;
    /**
     * Optional extension data; it is serialized only when non-null and when its own toXml returns
     * a non-null element.
     */
    private IRPTCustomPatchInfo customInfo;
    /**
     * False by default; set through setMandatory or the mandatory attribute, and always written by
     * toXml.
     */
    private boolean mandatory;    
 
    /** 
     * relationId is a PK to connection Parent<->Child  
     * mainInRelation is the main part the pair Parent<->Child (in relational terms - it is FK)    
     **/
    private String relationId;
    private boolean mainInRelation;
    /**
     * When set, the identifier is built from this class's single-String constructor instead of
     * through RPTWorkspaceLoaderRegistry. toXml records it in contentIdClass so that reading takes
     * the same route.
     */
    private String contentIdExplicitClassName;
    
    
    /** transient data, could be null */
    private String userFriendlyName;    
    private String icon;
    /**
     * Not part of the XML form; lives only in memory through setOverrides.
     */
    private boolean overriding;    
    
    public RPTWorkspacePatch (List<PathElement> path, String contentTypeName, Class<ComponentClass> contentClass) {
      // Delegates with no link id, no relation id, mainInRelation false and no custom info.
      this(path, contentTypeName, contentClass, null, null, false, null);
    }
    public RPTWorkspacePatch (List<PathElement> path, String contentTypeName, Class<ComponentClass> contentClass, String linkId, 
                              String relationId, boolean mainInRelation, IRPTCustomPatchInfo customInfo) {
        this.path = path;
        this.contentClass = contentClass;        
        this.contentTypeName = contentTypeName;
        this.linkId = linkId;
        this.relationId = relationId;
        this.mainInRelation = mainInRelation;
        this.customInfo = customInfo;
    }
    
    public List<PathElement> getPath() {
        return path;
    }
        
    public Class<ComponentClass> getContentClass() {
        return contentClass;
    }
    
    public String getContentTypeName() {
        return contentTypeName;
    }
    
    public Identifier getContentId() {
        return contentId;
    }

    public String getUserFriendlyName() {
        return userFriendlyName;
    }

    public String getIcon() {
        return icon;
    }
    
    public String getLinkId() {
      return linkId;
    }
    
    public String getRelationId() {
      return relationId;
    }
    
    public boolean isMainInRelation() {
        return mainInRelation;
    } 
    
    // just friend
    void setContentMetaData(Identifier contentId, String userFriendlyName, String icon) {
        // Fills the identifier and display data that the public constructors leave null; toXml
        // needs contentId to write the contentIdentifier attribute.
        this.contentId = contentId;
        this.userFriendlyName = userFriendlyName;        
        this.icon = icon;
    }
    // just friend
    void setOverrides(boolean overriding) {
        this.overriding = overriding;
    }
    boolean isOverriding() {
        return overriding;
    }
    
    IRPTCustomPatchInfo getCustomInfo() {
         return this.customInfo;
    }
          
    void setMandatory(boolean b) {
        this.mandatory = b;
    }
    
    boolean isMandatory() {
        return this.mandatory;
    }
    
    void setContentIdExplicitClassName(String contentIdExplicitClassName){
        this.contentIdExplicitClassName = contentIdExplicitClassName;
    }
    
    RPTWorkspacePatch(XMLData data) {
        try {
            // The content class is loaded by name and cast unchecked; a name that cannot be
            // resolved ends in the IllegalStateException thrown by the outer catch.
            this.contentClass = (Class<ComponentClass>)Class.forName(data.getAttributeStringValue(contentClassAttribute));
            this.contentTypeName = data.getAttributeStringValue(contentTypeNameAttribute);
            this.contentIdExplicitClassName = data.getAttributeStringValue(contentIdClassAttribute, null);
            // Without contentIdClass, the identifier string is converted by
            // RPTWorkspaceLoaderRegistry with a null identifier class and the content class. With
            // it, the named class is instantiated through its String constructor, and any
            // reflective failure is rethrown as RuntimeException.
            if(this.contentIdExplicitClassName==null){
               this.contentId = (Identifier)RPTWorkspaceLoaderRegistry.stringToIdentifierObject(data.getAttributeStringValue(contentIdentifierAttribute), 
                                                                                      null, getContentClass());
            } else {
                try{
                   this.contentId = (Identifier)UtilityFunctions.createInstance(this.contentIdExplicitClassName , new Class[] { String.class }, 
                                                  new Object[]{data.getAttributeStringValue(contentIdentifierAttribute)});
                } catch (Exception e){
                   throw new RuntimeException(e);
                }   
            }
            // Absent optional attributes fall back to null or false. This mirrors toXml, which
            // skips linkId, relationId and icon when they are null and writes isMainInRelation_
            // only together with relationId.
            this.linkId = data.getAttributeStringValue(linkIdAttribute, null);
            this.relationId = data.getAttributeStringValue(relationIdAttribute, null);
            this.mainInRelation = data.getAttributeBooleanValue(isMainInRelationAttribute, false);
            this.userFriendlyName = data.getAttributeStringValue(userFriendlyNameAttribute);            
            this.icon = data.getAttributeStringValue(iconAttribute, null);
            this.mandatory = data.getAttributeBooleanValue(mandatoryAttribute, false);
        } catch (ClassNotFoundException e){
            throw new IllegalStateException(e.getMessage(), e);    
        }
        // Reads the PathElement children of the first Path child in document order, so the path
        // order written by toXml is restored.
        XMLData element[] = data.getChildrenByTagName(PATH_LIST_ELEMENT)[0].getChildrenByTagName(PathElement.PATH_ELEMENT);
        // Sized to the element count, since exactly one entry is added per PathElement child.
        this.path = new ArrayList<RPTWorkspacePatch.PathElement>(element.length);
        for( XMLData xmlData: element ){
            this.path.add(new RPTWorkspacePatch.PathElement<Object, Object>(xmlData));
        }
        // Only the first CustomData child is used; without one, customInfo stays null.
        XMLData[] customInfoElements = data.getChildrenByTagName(RPTXmlCustomPatchInfoConverter.CUSTOM_DATA_ELEMENT);
        if (customInfoElements.length > 0) {
            this.customInfo = RPTXmlCustomPatchInfoConverter.createInfoFromXml(customInfoElements[0]);
                        
        }
    }
    
    /**
     * Builds a fresh document on each call, so the result does not follow later changes to this
     * patch.
     */
    XMLData toXml() {
        XMLData doc = new XMLData();
        doc.setDocumentRoot(doc.createNewElement(PATCH_ELEMENT)); 

        doc.setAttributeValue(contentClassAttribute, this.contentClass.getName());
        doc.setAttributeValue(contentTypeNameAttribute, this.contentTypeName);
        if( this.contentIdExplicitClassName!=null )
            doc.setAttributeValue(contentIdClassAttribute, this.contentIdExplicitClassName);
        
        // The identifier is turned back into a string with the content class, the counterpart of
        // the registry call in the XML constructor when no explicit class is set.
        doc.setAttributeValue(
                contentIdentifierAttribute, 
                RPTWorkspaceLoaderRegistry.identifierObjectToString(this.contentId, getContentClass())
        );
        if(this.linkId!=null) {
          doc.setAttributeValue(linkIdAttribute, this.linkId);
        } 
        if(this.relationId!=null) {
          doc.setAttributeValue(relationIdAttribute, this.relationId);
          // The flag is written only when relationId is present; on reading, its absence yields
          // false.
          doc.setAttributeValue(isMainInRelationAttribute, this.mainInRelation);
        } 
        
        doc.setAttributeValue(userFriendlyNameAttribute, this.userFriendlyName);        
        if(this.icon!=null) {
            doc.setAttributeValue(iconAttribute, this.icon);
        } 
        
        doc.setAttributeValue(mandatoryAttribute, this.mandatory);
      
        // Entries go into a separate Path container rather than directly under the root, matching
        // the two-level lookup in the XML constructor.
        XMLData pathElement = new XMLData();
        pathElement.setDocumentRoot(pathElement.createNewElement(PATH_LIST_ELEMENT));                
        for (PathElement<?, ?> pe : path) {
            pathElement.addData(pe.toXml());
        }
        doc.addData(pathElement);
        
        
        // If the converter returns null, no CustomData child is added and a later read leaves
        // customInfo null.
        if (this.getCustomInfo() != null) {
            XMLData customInfoXml = RPTXmlCustomPatchInfoConverter.convertInfoToXml(this.getCustomInfo());
            if (customInfoXml != null) {
              doc.addData(customInfoXml);
            }
        }
        
        return doc;
    }
    
    /**
     * PathElement represents one elemnt of patch path.
     * Every element instance consist class, identifier, userFriendlyName 
     * and icon description for element.
     * 
     */
    public static class PathElement <ElementClass, ElementIdentifier>{
        /**
         * Tag of each path entry inside the Path container.
         */
        static String PATH_ELEMENT = "PathElement";
        
        private static String classAttribute = "class";
        private static String identifierAttribute = "identifier";
        private static String identifierClassAttribute = "identifierClass";
        private static String userFriendlyNameAttribute = "userFriendlyName";        
        private static String iconAttribute = "icon";
                
        private Class<ElementClass> elementClass;
        /**
         * Its runtime class is stored in the XML next to its string form, so the same identifier
         * type is rebuilt on reading.
         */
        private ElementIdentifier elementId;
        
        /** transient data, could be null */
        private String userFriendlyName;        
        private String icon;
        
        public PathElement(Class<ElementClass> elementClass, ElementIdentifier elementId, String userFriendlyName, String icon) {
            this.elementClass = elementClass;
            this.elementId = elementId;
            this.userFriendlyName = userFriendlyName;            
            this.icon = icon;
        }
        
        public Class<ElementClass> getElementClass() {
            return elementClass;
        }
        
        public ElementIdentifier getElementId() {
            return elementId;
        }

        public String getUserFriendlyName() {
            return userFriendlyName;
        }

        public String getIcon() {
            return icon;
        }

        /**
         * Loads both the element class and the recorded identifier class by name and passes them
         * to RPTWorkspaceLoaderRegistry to rebuild the identifier. A missing class becomes
         * IllegalStateException, and absent display attributes stay null.
         */
        PathElement(XMLData data) {
            try {
                this.elementClass = (Class<ElementClass>)Class.forName(data.getAttributeStringValue(classAttribute));
                Class<?> identifierClass = Class.forName(data.getAttributeStringValue(identifierClassAttribute));
                this.elementId = (ElementIdentifier)RPTWorkspaceLoaderRegistry.stringToIdentifierObject(data.getAttributeStringValue(identifierAttribute), 
                                                                                                   identifierClass,
                                                                                                   elementClass);
                this.userFriendlyName = data.getAttributeStringValue(userFriendlyNameAttribute, null);                
                this.icon = data.getAttributeStringValue(iconAttribute, null);
            } catch (ClassNotFoundException e){
                throw new IllegalStateException(e.getMessage(), e);    
            }
        }
        
        XMLData toXml() {
            XMLData doc = new XMLData();
            doc.setDocumentRoot(doc.createNewElement(PATH_ELEMENT));

            doc.setAttributeValue(classAttribute, this.elementClass.getName());
            doc.setAttributeValue(
                    identifierAttribute, 
                    RPTWorkspaceLoaderRegistry.identifierObjectToString(this.elementId, elementClass));
            
            // Uses elementId.getClass(), so elementId must be non-null when serializing.
            doc.setAttributeValue(identifierClassAttribute, this.elementId.getClass().getName());            
            
            // Display data is optional and written only when present, matching the null defaults
            // used when reading.
            if(this.userFriendlyName!=null) {                
                doc.setAttributeValue(userFriendlyNameAttribute, this.userFriendlyName);
            }
            if(this.icon!=null) {        
                doc.setAttributeValue(iconAttribute, this.icon);
            }
            
            return doc;
        }
    }
}
