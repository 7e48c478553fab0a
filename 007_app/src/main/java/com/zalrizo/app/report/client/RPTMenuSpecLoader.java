/*
 * Loads and saves menu specs as XML resources of type "menus", identified by frame type and menu
 * name. File names come from RPTMenuSpecFileNameGenerator, and XmlMenuLoader's default instance
 * converts between XML and IMenuSpec.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.util.Pair;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.IDataResourceLoader;
import com.zalrizo.util.resourceloader.ILoadedResource;
import com.zalrizo.util.resourceloader.directory.IFileNameGenerator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.xml.XmlMenuLoader;

public class RPTMenuSpecLoader extends RPTAbstractWorkspaceComponentLoader<IMenuSpec, RPTMenuSpecResourceId> {
  static final String WORKSPACE_RESOURCE_TYPE = "menus";
  
  public Class<? extends IMenuSpec> getComponentClass() {
    return IMenuSpec.class;
  }

  public IFileNameGenerator<RPTMenuSpecResourceId> getFileNameGenerator() {
    // A new generator is returned on each call; the generator keeps no fields, so every instance
    // behaves the same.
    return new RPTMenuSpecFileNameGenerator();
  }
  
  public String getResourceType() {
    return WORKSPACE_RESOURCE_TYPE;
  }
  
  public Pair<IMenuSpec, String> load(IDataResourceLoader<XMLData> resourceLoader, RPTMenuSpecResourceId menuSpecResourceId) throws DataResourceLoaderException {
    ILoadedResource resource = resourceLoader.loadResource(createResourceInfo(menuSpecResourceId));
    IMenuSpec spec = null;
    // A missing resource gives a null spec together with the file name that was tried, so callers
    // can report which file was absent.
    if (resource.getContent() != null) {
      XMLData menuData = (XMLData)resource.getContent();
      spec = XmlMenuLoader.getDefaultInstance().convert(menuData);
    }
    return new Pair<IMenuSpec, String>(spec, resource.getFullFileName());
  }

  public String save(IDataResourceLoader<XMLData> resourceLoader, RPTMenuSpecResourceId menuSpecResourceId, IMenuSpec spec) throws DataResourceLoaderException {
    // The spec is converted to XML before saving, so a failed conversion writes nothing.
    XMLData menuData = XmlMenuLoader.getDefaultInstance().convertToXml(spec);
    return resourceLoader.saveResource(createResourceInfo(menuSpecResourceId), menuData);
  }
}
