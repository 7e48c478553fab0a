/*
 * Persists a frameset as a resource of type "windows". The resource is an XML Frameset root with
 * one Frame child per frame, each holding a name, a visible flag and an optional
 * lastUsedFrameOfThisType flag. Loading reads each child, loads that frame's spec through the
 * loader registered for RPTPersistableFrameSpec, and puts hidden frames with no placeholder views
 * into hibernate mode. A frame whose spec can't be found is reported in a dialog and skipped.
 * Saving first writes every frame's spec and marks its info as saved, then writes the frameset
 * index built from the same infos.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.container.RPTViewContainerViewSpec;
import com.zalrizo.report.view.util.RPTDummyTreeViewSpec;
import com.zalrizo.report.view.util.RPTDummyViewSpec;
import com.zalrizo.util.Pair;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.IDataResourceLoader;
import com.zalrizo.util.resourceloader.ILoadedResource;
import com.zalrizo.util.resourceloader.directory.IFileNameGenerator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VFrame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

public class RPTFramesetLoader extends RPTAbstractWorkspaceComponentLoader<RPTFrameset, String> {
  protected static final String FRAMESET_WORKSPACE_RES_TYPE = "windows";
  
  protected static final String FRAMESET_ELEMENT = "Frameset";
  protected static final String FRAME_ELEMENT = "Frame";
  protected static final String NAME_ATTRIBUTE = "name";
  protected static final String VISIBLE_ATTRIBUTE = "visible";
  protected static final String LAST_USED_FRAME_OF_THIS_TYPE = "lastUsedFrameOfThisType";
  
  public Class<? extends RPTFrameset> getComponentClass() {
    return RPTFrameset.class;
  }

  public String getResourceType() {
    return FRAMESET_WORKSPACE_RES_TYPE;
  }

  public IFileNameGenerator<String> getFileNameGenerator() {
    return null;
  }
  
  public Pair<RPTFrameset, String> load(IDataResourceLoader<XMLData> resourceLoader, String framesetName) throws DataResourceLoaderException {
    List<RPTFrameset.Frame> frames = new ArrayList<RPTFrameset.Frame>();
    ILoadedResource resource = resourceLoader.loadResource(createResourceInfo(framesetName));
    // A missing resource gives a null frameset together with the file name that was tried.
    if (resource.getContent() == null) {
      return new Pair<RPTFrameset, String>(null, resource.getFullFileName());
    }
    
    XMLData framesetXml = (XMLData)resource.getContent();
    // Each document part is treated as one Frame element. When an attribute is absent, visible
    // defaults to true and lastUsed to false.
    List<XMLData> frameDatas = Arrays.asList(framesetXml.getDocumentParts());
    for (XMLData frameData : frameDatas) {
      RPTFrameset.Frame frame = loadFrameImpl(
              resourceLoader,
              frameData.getAttributeStringValue(NAME_ATTRIBUTE),
              frameData.getAttributeBooleanValue(VISIBLE_ATTRIBUTE, true),
              frameData.getAttributeBooleanValue(LAST_USED_FRAME_OF_THIS_TYPE, false));
      // loadFrameImpl returns null for frames whose spec could not be loaded, so those frames are
      // dropped from the list.
      if (frame != null) {
        frames.add(frame);
      }
    }
    // createFrameset is protected so subclasses can supply frame infos; the base version leaves
    // them null.
    return new Pair<RPTFrameset, String>(createFrameset(frames), resource.getFullFileName());
  }
  
  public String save(
      IDataResourceLoader<XMLData> loader,
      String resourceId,
      RPTFrameset frameset) throws DataResourceLoaderException {
    
    // Frame specs are saved one by one before the frameset index. Each info must be an
    // RPTFrameInfo, or the casts below throw ClassCastException.
    List<RPTFrameRegistry.IRPTFrameInfo> frameInfos = frameset.getFrameInfos();
    for (RPTFrameRegistry.IRPTFrameInfo frameInfo : frameInfos) {
      String frameName = frameInfo.getFrameName();
      RPTPersistableFrameSpec frameSpec = ((RPTFrameInfo)frameInfo).getFrameSpecToSave();
      // savingFinished is called only after that frame's spec has been written without an
      // exception.
      getFrameSpecLoader().save(loader, frameName, frameSpec);
      ((RPTFrameInfo)frameInfo).savingFinished();
    }
    
    return loader.saveResource(createResourceInfo(resourceId), buildFramesetXml(frameInfos));
  }
  
  private XMLData buildFramesetXml(List<RPTFrameRegistry.IRPTFrameInfo> frameInfos) {
    XMLData framesetXml = getFramesetRoot();
    for (RPTFrameRegistry.IRPTFrameInfo frameInfo : frameInfos) {
      String frameName = frameInfo.getFrameName();
      // A frame counts as visible only while its info holds an open frame object.
      boolean visible = frameInfo.getFrame() != null;
      // The last-used flag is taken from RPTFrameRegistry at save time, not from the loaded Frame.
      boolean lastUsed = RPTFrameRegistry.getInstance().isFrameLastUsedOne(frameInfo);
      XMLData frameXml = generateFrameData(frameName, visible, lastUsed);
      framesetXml.addData(frameXml);
    }
    return framesetXml;
  }
  
  protected RPTFrameset createFrameset(List<RPTFrameset.Frame> frames) {
    return new RPTFrameset(frames, null);
  }
  
  protected XMLData getFramesetRoot() {
    XMLData result = new XMLData();
    result.setDocumentRoot(result.createNewElement(FRAMESET_ELEMENT));
    return result;
  }
  
  protected XMLData generateFrameData(String frameName, boolean visible, boolean lastUsed) {
    XMLData result = new XMLData();
    result.setDocumentRoot(result.createNewElement(FRAME_ELEMENT));
    result.setAttributeValue(NAME_ATTRIBUTE, frameName);
    result.setAttributeValue(VISIBLE_ATTRIBUTE, visible);
    // The attribute is written only when true, which matches the false default that load uses when
    // it is absent.
    if (lastUsed) {
      result.setAttributeValue(LAST_USED_FRAME_OF_THIS_TYPE, true);
    }
    return result;
  }
  
  protected RPTFrameset.Frame loadFrameImpl(
      IDataResourceLoader<XMLData> resourceLoader,
      String frameName,
      boolean visible,
      boolean lastUsed) throws DataResourceLoaderException {
    
    Pair<RPTPersistableFrameSpec, String> frameSpec =
      getFrameSpecLoader().load(resourceLoader, frameName);
    RPTPersistableFrameSpec frameSpecImpl = frameSpec.getFirst();
    if (frameSpecImpl != null) {
      boolean anyLoadingViewFound = false;
      RPTViewContainerViewSpec containerSpec = frameSpecImpl.getContainerSpec();
      if (containerSpec != null) {
        IRPTViewSpec[] viewSpecs = containerSpec.getViewsSpecs();
        for (IRPTViewSpec viewSpec : viewSpecs) {
          // Dummy view specs are placeholders for views that are still loading, so a frame
          // containing one is not hibernated.
          if (viewSpec instanceof RPTDummyViewSpec ||
              viewSpec instanceof RPTDummyTreeViewSpec) {
            anyLoadingViewFound = true;
          }
        }
      }
      // Hibernation happens only when the frame is hidden and every view is real, so hidden frames
      // that are still loading stay fully active.
      if (!visible && !anyLoadingViewFound) {
        frameSpecImpl.switchToHibernateMode();
      }
      return new RPTFrameset.Frame(frameSpecImpl, visible, lastUsed);
    } else {
      // When the frame spec loader returned a file name, the message includes it; otherwise it
      // ends with a period.
      JOptionPane.showMessageDialog(
          VFrame.getTopmostFrame(),
          "Frame '" + frameName + "' cannot be loaded" + (frameSpec.getSecond() != null ? (":\n resource '" + frameSpec.getSecond() + "' not fould.") : "."),
          "Error",
          JOptionPane.ERROR_MESSAGE);
      return null;
    }
  }
  
  /**
   * Looks up the loader registered for RPTPersistableFrameSpec in the workspace loader registry on
   * each call.
   */
  private IRPTWorkspaceComponentLoader<RPTPersistableFrameSpec, String> getFrameSpecLoader() {
    return RPTWorkspaceLoaderRegistry.getInstance().<RPTPersistableFrameSpec, String>
                getComponentLoader(RPTPersistableFrameSpec.class);
  }
}
