/*
 * Supplies a single ResourceSchemaFactory whose schema definitions come from ResourceSchemas.xml
 * in the workspace manager's configuration base folder. The instance is created on the first
 * getInstance call, which is when the path is built and handed to XMLData. The folder and file
 * name are joined with the "directory" resource separator.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.resourceloader.directory.ResourceSchemaFactory;
import com.zalrizo.util.xml.XMLData;

public class RPTWorkspaceResourceSchemaFactory extends ResourceSchemaFactory {
    private static final String SCHEMAS_FILE_NAME = "ResourceSchemas.xml";
    private static RPTWorkspaceResourceSchemaFactory instance = null;
    

    public static RPTWorkspaceResourceSchemaFactory getInstance() {
        if (instance == null) {
            instance = new RPTWorkspaceResourceSchemaFactory();
        }
        return instance;
    }
    
    private RPTWorkspaceResourceSchemaFactory() {
        // The path is resolved once, at construction, so a later change to the configuration base
        // folder does not affect the cached instance.
        super(new XMLData(RPTWorkspaceManagerConfig.getInstance().getConfigurationBaseFolder()
                    + UtilityFunctions.getResourceSeparator("directory") + SCHEMAS_FILE_NAME));
    }

    /**
     * Holds a schema name together with its XML data; both fields are set only through the
     * constructor.
     */
    private static class Schema {
        private String name;
        private XMLData data;
        
        private Schema(String name, XMLData data) {
            this.name = name;
            this.data = data;
        }
        
        private String getName() {
            return name;
        }
        
        private XMLData getData() {
            return data;
        }
    }
    
}
