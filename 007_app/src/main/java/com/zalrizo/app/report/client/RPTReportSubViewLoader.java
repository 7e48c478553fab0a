/*
 * Loads and saves report subview settings as XML workspace resources named by file name. Loading
 * turns the XML into a template using the shared native parameters and takes the settings from
 * that template. Saving goes the other way through the template converter registered for the
 * settings' type.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.report.view.util.IRPTSubViewSettings;
import com.zalrizo.report.view.util.template.IRPTSubViewSettingsTemplate;
import com.zalrizo.report.view.util.template.xml.IRPTSubViewSettingsTemplateConverter;
import com.zalrizo.util.Pair;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.IDataResourceLoader;
import com.zalrizo.util.resourceloader.ILoadedResource;
import com.zalrizo.util.resourceloader.directory.IFileNameGenerator;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.TemplateUtil;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.ITemplateConverter;
import com.zalrizo.util.template.config.TemplateConverterRegistry;
import com.zalrizo.util.xml.XMLData;

class RPTReportSubViewLoader extends RPTAbstractWorkspaceComponentLoader<IRPTSubViewSettings, String>{
    
    public static final String WORKSPACE_RESOURCE_TYPE = "report subview";    

    @Override
    public Class<? extends IRPTSubViewSettings> getComponentClass() {
        return IRPTSubViewSettings.class;
    }

    @Override
    public String getResourceType() {
        return WORKSPACE_RESOURCE_TYPE;
    }

    @Override
    public IFileNameGenerator<String> getFileNameGenerator() {
        // No file name generator is supplied, so callers must pass the file name themselves.
        return null;
    }

    @Override
    public Pair<IRPTSubViewSettings, String> load(IDataResourceLoader<XMLData> resourceLoader, String componentFileName) throws DataResourceLoaderException {
        ILoadedResource<XMLData> subViewData = resourceLoader.loadResource(createResourceInfo(componentFileName));
        IRPTSubViewSettings subViewSettings = null;
        // A resource without content yields null settings, but the pair still carries the
        // resource's full file name.
        if (subViewData.getContent() != null) {
            IRPTSubViewSettingsTemplate template;
            try {
                // The native parameters come from RPTReportSubViewTemplateParametersHolder, so
                // they must have been set before loading or null is passed.
                template = (IRPTSubViewSettingsTemplate) TemplateUtil.convertXMLToTemplate(subViewData.getFullFileName(), subViewData.getContent(), RPTReportSubViewTemplateParametersHolder.getInstance().getNativeParameters());
            }catch (CannotConvertTemplateException e) {
               // Wrapping keeps the loader's contract of throwing only DataResourceLoaderException
               // for conversion failures.
               throw new DataResourceLoaderException(e);
            }           
            subViewSettings = (IRPTSubViewSettings) template.getSettings();
        }
        return new Pair<IRPTSubViewSettings, String>(subViewSettings, subViewData.getFullFileName());
    }

    @Override
    public String save(IDataResourceLoader<XMLData> resourceLoader, String componentFileName, IRPTSubViewSettings subViewSettings)
        throws DataResourceLoaderException {
        // The converter is chosen by the settings' type, and only converters implementing
        // IRPTSubViewSettingsTemplateConverter can build a template from settings.
        ITemplateConverter converter = TemplateConverterRegistry.getConverter(subViewSettings.getType());
        if (converter instanceof IRPTSubViewSettingsTemplateConverter) {
            ITemplate template = ((IRPTSubViewSettingsTemplateConverter)converter).createTemplate(componentFileName,
                subViewSettings);
            XMLData subViewData;
            try {
                subViewData = TemplateUtil.convertTemplateToXML(template);
            } catch (CannotConvertTemplateException e) {
                throw new DataResourceLoaderException(e);
            }
            // Returns whatever saveResource returns for the written resource.
            return resourceLoader.saveResource(createResourceInfo(componentFileName), subViewData);
        } else {
            // A converter of the wrong kind, or none at all for this type, is treated as a
            // configuration error rather than a load or save failure.
            throw new IllegalStateException("Template converter of type " + subViewSettings.getType() +
                " must implement " + IRPTSubViewSettingsTemplateConverter.class.getName() + " interface.");
        }
    }
}
