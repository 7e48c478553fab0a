/*
 * Loads and saves an array of server alert descriptions as one XML workspace resource. Conversion
 * in both directions goes through RPTXmlServerAlertInfoConversionUtilities, and its RPTException
 * is rethrown as DataResourceLoaderException.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.app.report.client.alert.RPTServerAlertManager.ServerAlertInfo;
import com.zalrizo.app.report.client.alert.RPTXmlServerAlertInfoConversionUtilities;
import com.zalrizo.report.RPTException;
import com.zalrizo.util.Pair;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.IDataResourceLoader;
import com.zalrizo.util.resourceloader.ILoadedResource;
import com.zalrizo.util.resourceloader.directory.IFileNameGenerator;
import com.zalrizo.util.xml.XMLData;

public class RPTServerAlertsLoader extends RPTAbstractWorkspaceComponentLoader<ServerAlertInfo[], String>{
    
    public static final String WORKSPACE_RESOURCE_TYPE = "server alert";    

    public RPTServerAlertsLoader() {
    }

    @Override
    public IFileNameGenerator<String> getFileNameGenerator() {
        // Unlike the subview and preferences loaders, this one supplies a file name generator,
        // creating a new one on each call.
        return new RPTServerAlertSpecFileNameGenerator();
    }

    @Override
    public Class<? extends ServerAlertInfo[]> getComponentClass() {
        // The component class is the array type, so a whole set of alerts is loaded and saved as
        // one unit.
        return ServerAlertInfo[].class;
    }

    @Override
    public String getResourceType() {
        return WORKSPACE_RESOURCE_TYPE;
    }

    @Override
    public Pair<ServerAlertInfo[], String> load(IDataResourceLoader<XMLData> resourceLoader, String componentFileName)
        throws DataResourceLoaderException {
        ILoadedResource<XMLData> alertData = resourceLoader.loadResource(createResourceInfo(componentFileName));
        ServerAlertInfo[] serverAlertInfos = null;
        // Missing content yields a null array, not an empty one, together with the resource's full
        // file name.
        if (alertData.getContent() != null) {
            try {
                serverAlertInfos = RPTXmlServerAlertInfoConversionUtilities.createServerAlertInfosFromXml(alertData.getContent(), true);
            }catch (RPTException e) {
                throw new DataResourceLoaderException(e);
            }                       
        }
        return new Pair<ServerAlertInfo[], String>(serverAlertInfos, alertData.getFullFileName());        
    }

    @Override
    public String save(IDataResourceLoader<XMLData> resourceLoader, String componentFileName, ServerAlertInfo[] serverAlertInfos)
        throws DataResourceLoaderException {
        XMLData alertData;
        try {
            // The whole array is turned into a single XML document before anything is written, so
            // a conversion failure writes nothing.
            alertData = RPTXmlServerAlertInfoConversionUtilities.convertServerAlertInfosToXml(serverAlertInfos);
        } catch (RPTException e) {
            throw new DataResourceLoaderException(e);
        }        
        return resourceLoader.saveResource(createResourceInfo(componentFileName), alertData);
    }
}
