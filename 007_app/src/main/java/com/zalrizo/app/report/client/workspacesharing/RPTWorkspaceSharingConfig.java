/*
 * Loads workspace sharing settings once, from SharingConfig.xml in the configured base folder, and
 * serves them through a lazily created singleton. If the file is missing, or the existence check
 * fails, sharing is marked unsupported and the remaining settings stay null or empty. Otherwise
 * root attributes supply the schema names for listing, pushing and backup, three group-to-schema
 * maps and the order of applying, and each Component element becomes a ResourceType. A separate
 * set of view spec classes, filled at runtime, decides which specs may be pushed.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.app.report.client.RPTWorkspaceManagerConfig;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RPTWorkspaceSharingConfig {

	
    private static final String CONFIG_FILE_NAME = "SharingConfig.xml";
    private static final String CONFIG_ELEMENT = "SharingConfig";
    
    private static final String schemaNameToPushAttribute = "schemaNameToPush";
    private static final String schemaNameToPushToBackupAttribute = "schemaNameToPushToBackup";
    private static final String schemaNameToListAttribute = "schemaNameToList";
    private static final String schemaNameToListGroupAttribute = "schemaNameToListGroup";
    private static final String schemaNameToPushToGroupAttribute = "schemaNameToPushToGroup";
    private static final String schemaNameForTakerGroupSavingAttribute = "schemaNameForTakerGroupSaving";
    private static final String orderOfApplyingAttribute = "orderOfApplying";
    
    private static final String COMPONENT_ELEMENT = "Component";
    private static final String NAME_ATTRIBUTE = "name";
    private static final String resourceClassAttribute = "resourceClass";
    private static final String wizardEditorClassAttribute = "wizardEditorClass";
    private static final String resourceTypeAttribute = "resourceType";
    /**
     * Group mapping attributes are split on this separator into pairs and each pair on the colon.
     * For example, "a:s1;b:s2" gives the map {a=s1, b=s2}.
     */
    private static final String GROUP_SEPARATOR = ";";
    private static final String KEY_VALUE_SEPARATOR = ":";
    
    public static final String ENTIRE_WORKSPACE_TYPE_NAME = "workspace";
    public static final String ACTIONS_TYPE_NAME = "action";
    public static final String TOOLBAR_TYPE_NAME = "toolbar";
    public static final String VIEW_TYPE_NAME = "report view";
    public static final String SUBVIEW_TYPE_NAME = "report subview";
    public static final String COLUMN_TYPE_NAME = "report column";    
    public static final String ALERT_TYPE_NAME = "server alert";    
    public static final String FRAME_TYPE_NAME = "frame";    
    public static final String USER_PREFERENCES_TYPE = "user preferences";
    
    
    /**
     * Created on the first getInstance call and never replaced, so the file is read only once per
     * class loader.
     */
    private static RPTWorkspaceSharingConfig instance;    
    
    /**
     * False when the file is absent or cannot be checked; in that case the constructor returns
     * before the schema names, maps and resource types are set.
     */
    private boolean workspaceSharingSupported;
    private List<ResourceType> resourceTypes = new ArrayList<ResourceType>();

    private String schemaNameToPush;
    private String backupSchemaNameToPush;
    private String schemaNameToList;
    private Map<String, String> schemaNameToPushToGroupMap;
    private Map<String, String> schemaNameToListGroupMap;
    private Map<String, String> schemaNameForTakerGroupSavingMap;
    private String orderOfApplying[];
    
    /**
     * Filled only through registedNonPushableViewSpecClass, never from the configuration file.
     */
    private Set<Class<? extends IRPTViewSpec>> nonPushableViewSpecClasses; 
    
    private RPTWorkspaceSharingConfig() {
        // Set before the existence check, so registration and isSpecAllowedToPush work even when
        // sharing is unsupported.
        this.nonPushableViewSpecClasses = new HashSet<Class<? extends IRPTViewSpec>>();
    	// The file sits directly in the workspace manager's configuration base folder, joined with
    	// the separator for directory resources.
    	String fileName = RPTWorkspaceManagerConfig.getInstance().getConfigurationBaseFolder() + UtilityFunctions.getResourceSeparator("directory") + CONFIG_FILE_NAME;
    	try {
    		if (!ResourceLoader.doesResourceExist(fileName)) {
    			workspaceSharingSupported = false;
    			return;
    		}
        } catch (ResourceLoaderException e) {
        	GlobalSystem.getLogFacility().error().write("Cannot load workspace pushing configuration: ", e);
        	workspaceSharingSupported = false;
        	return;
        }
    	workspaceSharingSupported = true;
        XMLData xmlData = new XMLData(fileName);
        schemaNameToList = xmlData.getAttributeStringValue(schemaNameToListAttribute);
        schemaNameToPush = xmlData.getAttributeStringValue(schemaNameToPushAttribute);
        backupSchemaNameToPush = xmlData.getAttributeStringValue(schemaNameToPushToBackupAttribute);
        schemaNameToListGroupMap = new HashMap<String, String>();
        // For each pair, the first token becomes the group key and the second its schema name; a
        // repeated key keeps the last value.
        String tokensPairs[] = UtilityFunctions.getTokens(xmlData.getAttributeStringValue(schemaNameToListGroupAttribute), GROUP_SEPARATOR);
        for(String line : tokensPairs){
            String tokensPair[] = UtilityFunctions.getTokens(line, KEY_VALUE_SEPARATOR);
            schemaNameToListGroupMap.put(tokensPair[0], tokensPair[1]);
        }
        schemaNameToPushToGroupMap = new HashMap<String, String>();
        tokensPairs = UtilityFunctions.getTokens(xmlData.getAttributeStringValue(schemaNameToPushToGroupAttribute), GROUP_SEPARATOR);
        for(String line : tokensPairs){
            String tokensPair[] = UtilityFunctions.getTokens(line, KEY_VALUE_SEPARATOR);
            schemaNameToPushToGroupMap.put(tokensPair[0], tokensPair[1]);
        }
        schemaNameForTakerGroupSavingMap = new HashMap<String, String>();
        tokensPairs = UtilityFunctions.getTokens(xmlData.getAttributeStringValue(schemaNameForTakerGroupSavingAttribute), GROUP_SEPARATOR);
        for(String line : tokensPairs){
            String tokensPair[] = UtilityFunctions.getTokens(line, KEY_VALUE_SEPARATOR);
            schemaNameForTakerGroupSavingMap.put(tokensPair[0], tokensPair[1]);
        }
        // Kept as the attribute's array value; its entries are not checked against the configured
        // resource types.
        orderOfApplying = xmlData.getAttributeArrayValue(orderOfApplyingAttribute);
        
        // Resource types keep the order of the Component elements, which decides the match in
        // getResourceNameByResourceType when types repeat.
        ISizedIterator<?> components = xmlData.getDocumentPartsByTagName(COMPONENT_ELEMENT);
        while(components.hasNext()) {
            XMLData component = (XMLData) components.next();
            String name = component.getAttributeStringValue(NAME_ATTRIBUTE);
            String resourceClass = component.getAttributeStringValue(resourceClassAttribute);
            String wizardEditorClass = component.getAttributeStringValue(wizardEditorClassAttribute);
            String resourceType = component.getAttributeStringValue(resourceTypeAttribute);
            resourceTypes.add(new ResourceType(name, resourceClass, wizardEditorClass, resourceType));
        }  
    }	
	
    /**
     * Lazily builds the single instance on first use; every later call returns the same object.
     */
    public static RPTWorkspaceSharingConfig getInstance() {
    	if (instance == null) {
    		instance = new RPTWorkspaceSharingConfig();
    	}
    	return instance;
    }
    
    public boolean isWorkspaceSharingSupported() {
        return workspaceSharingSupported;
    }

    public List<ResourceType> getResourceTypes() {
        return resourceTypes;
    }
    
    /**
     * Searches the resource types in configuration order and returns the name of the first one
     * with a matching type. An unknown type throws IllegalArgumentException instead of returning
     * null.
     */
    public String getResourceNameByResourceType(String resourceTypeName) {
        for(ResourceType type : getResourceTypes()) {
            if (resourceTypeName.equals(type.getResourceTypeName())) {
                return type.getName();
            }
        }
        throw new IllegalArgumentException("Unknown resource type: " + resourceTypeName);
    }
    
    String getSchemaNameToList() {
        return schemaNameToList;
    }
    
    String getSchemaNameToPush() {
        return schemaNameToPush;
    }
    
    String getBackupSchemaNameToPush() {
        return backupSchemaNameToPush;
    }
    
    /**
     * Returns null for a group that has no entry in the configured mapping.
     */
    String getSchemaNameToPushToGroup(String groupName){
        return schemaNameToPushToGroupMap.get(groupName);
    }
    
    String getSchemaNameToListGroup(String groupName){
        return schemaNameToListGroupMap.get(groupName);
    }
    
    String getSchemaNameToListGroupForSaving(String groupName){
        return schemaNameForTakerGroupSavingMap.get(groupName);
    }
    
    String[] getOrderOfApplying(){
        return orderOfApplying;
    }
    
    public void registedNonPushableViewSpecClass(Class<? extends IRPTViewSpec> specClass) {
        this.nonPushableViewSpecClasses.add(specClass);
    }
    
    /**
     * Rejects a spec whose class equals, extends or implements any registered class, so
     * registering a base type blocks all of its subtypes. With nothing registered, every spec is
     * allowed.
     */
    public boolean isSpecAllowedToPush(IRPTViewSpec spec) {
        for(Class<? extends IRPTViewSpec> specClass : this.nonPushableViewSpecClasses) {
            if (specClass.isAssignableFrom(spec.getClass())) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Holds one Component entry's attributes as plain strings; the class names are not loaded or
     * checked here.
     */
    public static class ResourceType {
        private String name;
        private String resourceClass;
        private String wizardEditorClass;
        private String resourceTypeName;
        
        public ResourceType(String name, String resourceClass, String wizardEditorClass, String resourceTypeName) {
            this.name = name; 
            this.resourceClass = resourceClass;
            this.wizardEditorClass = wizardEditorClass;
            this.resourceTypeName = resourceTypeName;
        }
        
        public String getName() {
            return name;
        }
        
        public String getResourceClass() {
            return resourceClass;
        }

        public String getWizardEditorClass() {
            return wizardEditorClass;
        }
        
        public String getResourceTypeName() {
            return resourceTypeName;
        }
        
        @Override
        public String toString() {
            return "Resource type name=" + name + " class=" + resourceClass + " type=" + resourceTypeName;
        }
        
    }
    
}
