/*
 * Loads and saves a single frame spec as an XML resource of type "frame", keyed by frame name.
 * Around both building the spec and serializing it, the frame name is set as the base name on the
 * "report view" and "report info" file-name generators, and then reset to null. As a result, view
 * and info resources read or written during that step get file names prefixed with the frame name.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.util.Pair;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.IDataResourceLoader;
import com.zalrizo.util.resourceloader.ILoadedResource;
import com.zalrizo.util.resourceloader.directory.IFileNameGenerator;
import com.zalrizo.util.xml.XMLData;

public class RPTFrameSpecLoader extends RPTAbstractWorkspaceComponentLoader<RPTPersistableFrameSpec, String> {
  static final String FRAME_WORKSPACE_RES_TYPE = "frame";
    
  public Class<RPTPersistableFrameSpec> getComponentClass() {
    return RPTPersistableFrameSpec.class;
  }

  public String getResourceType() {
    return FRAME_WORKSPACE_RES_TYPE;
  }
  
  public IFileNameGenerator<String> getFileNameGenerator() {
    // There is no frame-specific generator here, so resource file names come from elsewhere.
    return null;
  }
  
  public Pair<RPTPersistableFrameSpec, String> load(IDataResourceLoader<XMLData> resourceLoader, String frameName) throws DataResourceLoaderException {
    RPTPersistableFrameSpec s = null;
    ILoadedResource resource = resourceLoader.loadResource(createResourceInfo(frameName));
    // When the resource has no content, the spec stays null but the file name is still returned,
    // and callers use it in their error report.
    if (resource.getContent() != null) {
      // The base names have to be in place before createFrameSpec, because the nested view
      // resources it loads resolve their file names through these two generators.
      XMLData data = (XMLData)resource.getContent();
      ((RPTFrameViewFileNameGenerator)RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator("report view"))
          .setBaseName(frameName);
      ((RPTFrameViewFileNameGenerator)RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator("report info"))
          .setBaseName(frameName);
      // The factory applies evolution checking according to the system property.
      s = RPTFrameSpecFactory.getInstance().createFrameSpec(data, resourceLoader);
      ((RPTFrameViewFileNameGenerator)RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator("report view"))
          .setBaseName(null);
      ((RPTFrameViewFileNameGenerator)RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator("report info"))
          .setBaseName(null);
      
    }
    // The full file name is returned alongside the spec so that callers can report which resource
    // was read.
    return new Pair<RPTPersistableFrameSpec, String>(s, resource.getFullFileName());
  }

  public String save(IDataResourceLoader<XMLData> resourceLoader, String frameName, RPTPersistableFrameSpec spec)
  throws DataResourceLoaderException {
    ((RPTFrameViewFileNameGenerator)RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator("report view")).setBaseName(frameName);
    ((RPTFrameViewFileNameGenerator)RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator("report info")).setBaseName(frameName);
    // toXml runs while the base names are set, so nested view resources are saved under names
    // prefixed with this frame's name.
    XMLData data = spec.toXml(resourceLoader);
    ((RPTFrameViewFileNameGenerator)RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator("report view")).setBaseName(null);
    ((RPTFrameViewFileNameGenerator)RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator("report info")).setBaseName(null);
    // The result is whatever saveResource returns for the frame resource itself.
    return resourceLoader.saveResource(createResourceInfo(frameName), data);
  }
}
