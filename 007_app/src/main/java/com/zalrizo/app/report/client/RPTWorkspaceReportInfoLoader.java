/*
 * Adapts the report-info loader singleton to the workspace component loader contract. It names the
 * component class and the "report info" resource type, and supplies a file name generator. Load
 * and save are routed through RPTReportInfoLoader, and its RPTException is turned into
 * DataResourceLoaderException, so callers only ever see the loader exception type.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.report.IRPTReportInfo;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.config.RPTReportInfoLoader;
import com.zalrizo.util.Pair;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.IDataResourceLoader;
import com.zalrizo.util.resourceloader.directory.IFileNameGenerator;

public class RPTWorkspaceReportInfoLoader extends RPTAbstractWorkspaceComponentLoader<IRPTReportInfo, String> {

    public static final String WORKSPACE_RESOURCE_TYPE = "report info";

    @Override
    public Class<IRPTReportInfo> getComponentClass() {
        return IRPTReportInfo.class;
    }

    @Override
    public IFileNameGenerator<String> getFileNameGenerator() {
        // A fresh generator is built on every call, so no generator instance is shared between
        // callers.
        return new RPTFrameViewFileNameGenerator();
    }

    @Override
    public String getResourceType() {
        return WORKSPACE_RESOURCE_TYPE;
    }

    @Override
    public Pair<IRPTReportInfo, String> load(IDataResourceLoader loader, String resourceName) throws DataResourceLoaderException {
        try {
            // The second element of the returned pair is always null here; only the report info
            // itself comes back from the load.
            return new Pair<IRPTReportInfo, String>(RPTReportInfoLoader.getInstance().loadReportInfo(loader, resourceName), null);
        } catch (RPTException reportException) {
            throw new DataResourceLoaderException(reportException);
        }
    }

    @Override
    public String save(IDataResourceLoader loader, String resourceName, IRPTReportInfo componentToSave) throws DataResourceLoaderException {
        try {
            // Whatever string saveReportInfo returns is passed back unchanged as this method's
            // result.
            return RPTReportInfoLoader.getInstance().saveReportInfo(loader, componentToSave, resourceName);
        } catch (RPTException reportException) {
            throw new DataResourceLoaderException(reportException);
        }
    }

}
