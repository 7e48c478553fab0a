/*
 * Connects view specifications to the workspace component loader contract, in the same way as the
 * report-info loader but with the "report view" type. Loading passes the view-spec loader's pair
 * through unchanged. Saving first builds conversion parameters carrying an include saver bound to
 * the same data resource loader, so included XML fragments are written back through that loader as
 * IRPTViewSpec resources. An RPTException from either path is wrapped in
 * DataResourceLoaderException.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.report.RPTException;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.config.RPTViewSpecConversionParameters;
import com.zalrizo.report.view.config.RPTViewSpecLoader;
import com.zalrizo.util.Pair;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.IDataResourceLoader;
import com.zalrizo.util.resourceloader.directory.IFileNameGenerator;

public class RPTWorkspaceReportViewSpecLoader extends RPTAbstractWorkspaceComponentLoader<IRPTViewSpec, String> {

    public static final String WORKSPACE_RESOURCE_TYPE = "report view";

    @Override
    public Class<IRPTViewSpec> getComponentClass() {
        return IRPTViewSpec.class;
    }

    @Override
    public String getResourceType() {
        return WORKSPACE_RESOURCE_TYPE;
    }

    @Override
    public IFileNameGenerator<String> getFileNameGenerator() {
        return new RPTFrameViewFileNameGenerator();
    }

    @Override
    public Pair<IRPTViewSpec, String> load(IDataResourceLoader loader, String resourceName) throws DataResourceLoaderException {
        try {
            // The pair comes straight from loadViewSpec, so its second element is whatever that
            // loader supplies, unlike the report-info loader, which always sets it to null.
            return RPTViewSpecLoader.getInstance().loadViewSpec(resourceName, loader);
        } catch (RPTException reportException) {
            throw new DataResourceLoaderException(reportException);
        } 
    }

    @Override
    public String save(IDataResourceLoader loader, String resourceName, IRPTViewSpec componentToSave) throws DataResourceLoaderException {
        RPTViewSpecConversionParameters lConvertionParameters = new RPTViewSpecConversionParameters();
        // The include saver is registered under the "xmlIncludeResolver" parameter name and gets
        // the same loader object, so includes are saved through the same loader as the view spec
        // itself.
        lConvertionParameters.addParameterValue("xmlIncludeResolver",
                                                new RPTXMLWorkspaceIncludeSaver<IRPTViewSpec>(loader, IRPTViewSpec.class));
        try {
            return RPTViewSpecLoader.getInstance().saveViewSpec(componentToSave, resourceName, loader, lConvertionParameters);
        } catch (RPTException re) {
            throw new DataResourceLoaderException(re);
        }
    }

}
