/*
 * Converts windows and their report views exported from an earlier workspace into the current
 * workspace. importWindows reads the exported window list and a per-frame-type action data file,
 * then copies the list under the general schema. For each listed frame it loads the old ".window"
 * XML and grafts in the main menu of the matching default window spec, minus actions recorded as
 * removed. It then saves the frame's ".report" files after field renaming, and builds and saves a
 * frame spec through createWindowSpec. createWindowSpec depends on the shared "report view" and
 * "report info" file name generators getting the right base name before each load or serialization
 * and being cleared afterwards.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.report.util.RPTWorkspaceResourceInfo;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.container.IRPTLayoutSettings;
import com.zalrizo.report.view.container.RPTViewContainerViewSpec;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.Pair;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.resourceloader.ILoadedResource;
import com.zalrizo.util.resourceloader.directory.DefaultFileNameGenerator;
import com.zalrizo.util.resourceloader.directory.IFileNameGenerator;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class to import windows and report views from previous product version.
 */
class RPTOldWindowsImporter {
  /**
   * Turns a frame name into the base file name. The ".window" lookup and the prefix match on
   * ".report" files both go through toFileName, so they must agree.
   */
  private static IFileNameGenerator<String> fileNameGenerator = new DefaultFileNameGenerator();

  /**
   * Imports windows and reports from exported dir.
   */
  @SuppressWarnings("unchecked")
  static void importWindows() {
    GlobalSystem.getLogFacility().debug().write("======= CONVERTING WINDOWS =======");
    // bypass view spec correction while importing, previous mode is restored at the end
    boolean silent_ = RPTViewSystem.isViewSpecCorrectionBypassUnattendedMode();
    RPTViewSystem.setViewSpecCorrectionBypassUnattendedMode(true);
    
    String baseDir = RPTOldWorkspaceExportConfig.getInstance().getBaseFolderForExport();
    String separator = UtilityFunctions.getResourceSeparator(ResourceLoader.getProtocol(baseDir));
    if (!baseDir.endsWith(separator)) baseDir = baseDir + separator;
    String windowsDir = baseDir + RPTOldWorkspaceExportConfig.getInstance().getSubFolderForWindows() + separator;
    String menuActionsDir = baseDir + RPTOldWorkspaceExportConfig.getInstance().getSubFolderForMenuActionData() + separator;

    // The "Frame" children of this list drive the per-window loop below.
    XMLData windowListXML = new XMLData(windowsDir + "windowlist");

    // 0.0) Use general schema for saving.
    RPTWorkspaceResourceLoader rl = new RPTWorkspaceResourceLoader();
    // The general schema carries the chosen workspace name, so saves through rl land in the target
    // workspace. It is swapped for the default schema only while a default menu is read.
    rl.setResourceSchema(RPTOldWorkspaceImporter.getGeneralSchema());

    // 1.0) Save list of _frame_ names. Use generall schema for this
    RPTWorkspaceResourceInfo ri = new RPTWorkspaceResourceInfo("windows", "windowlist");
    try {
      // A failed save of the list is only logged; the windows are still processed.
      rl.saveResource(ri, windowListXML);
    } catch (Exception e) {
      GlobalSystem.getLogFacility().error().write("Could not save window list due to exception ", e);
    }
    GlobalSystem.getLogFacility().debug().write("Copied windowlist");

    XMLData menusXML = new XMLData(menuActionsDir + RPTOldWorkspaceExportConfig.ACTION_DATA_FILENAME);
    // Both maps are keyed by frame type name and filled from the FrameType elements of the action
    // data file. Each value is the attribute array of action names removed from or added to the
    // main menu in the old version. A later element with the same type name overwrites an earlier
    // one.
    Map<String, String[]> frameTypesToRemovedActionsMap = new HashMap<>();
    Map<String, String[]> frameTypesToAddedActionsMap = new HashMap<>();
    XMLData[] frameTypes = menusXML.getChildrenByTagName(RPTOldWorkspaceExportConfig.FRAME_TYPE);
    for (XMLData oneFrameType : frameTypes) {
      String frameTypeName = oneFrameType.getAttributeStringValue(RPTOldWorkspaceExportConfig.FRAME_TYPE_ATTR);
      String[] removedActionList = oneFrameType.getAttributeArrayValue(RPTOldWorkspaceExportConfig.REMOVED_ACTION_LIST);
      String[] addedActionList = oneFrameType.getAttributeArrayValue(RPTOldWorkspaceExportConfig.ADDED_ACTION_LIST);
      frameTypesToRemovedActionsMap.put(frameTypeName, removedActionList);
      frameTypesToAddedActionsMap.put(frameTypeName, addedActionList);
    }
    // 1.1) Load each data file and build frame spec
    XMLData[] windows = windowListXML.getChildrenByTagName("Frame");
    // Each window is handled on its own; a failure in one step is logged and the remaining steps
    // and windows still run.
    for (XMLData x : windows) {
      String frameName = x.getAttributeStringValue("name");
      GlobalSystem.getLogFacility().debug().write("Processing window " + frameName + "...");
      // 1.1.1) Load window setting form old version
      XMLData unconstrFrameSpec = new XMLData(windowsDir + toFileName(frameName) + ".window");
      
      String displayableFrameType = "";
      String frameType = unconstrFrameSpec.getAttributeStringValue("frameType");
      // Both arrays come from the maps above, looked up by the frameType attribute of this
      // window's file.
      String removedActions[] = frameTypesToRemovedActionsMap.get(frameType);
      String addedActions[] = frameTypesToAddedActionsMap.get(frameType);
      // Added actions are not carried over automatically; they are only reported.
      if (addedActions.length > 0) {
        GlobalSystem.getLogFacility().warning().write("Following actions were ADDED to main menu in old version. Please add them manually in new version. " + Arrays.toString(addedActions));
      }
      // Frames with an empty type, "allocation" or "general" get no menu. For any other type, the
      // menu comes from the default workspace frame spec named after the displayable type with
      // spaces removed.
      if (!frameType.isEmpty() && !frameType.equals("allocation") && !frameType.equals("general")) {
        displayableFrameType = unconstrFrameSpec.getAttributeStringValue("displayableFrameType");
        // The default schema is used only to load the default window spec. It is set back to the
        // general schema after the try block, so later saves go to the imported workspace.
        rl.setResourceSchema(RPTOldWorkspaceImporter.getDefaultSchema());
        ri = new RPTWorkspaceResourceInfo("frame", UtilityFunctions.convertToNonSpaced(displayableFrameType));
        try {
          ILoadedResource loadedResource = rl.loadResource(ri);
          if (loadedResource.getContent() != null) {
            XMLData mainMenuSpec = ((XMLData)loadedResource.getContent()).getDocumentPart("MainMenuSpec");
            if (mainMenuSpec != null) {
              // Remove actions, which are removed from supplied menus on frametype in new default windowset.
              Set<String> removedActionsSet = new HashSet<String>();
              // The set drops duplicate names. Each name is struck off when a matching item is
              // found, so the names left at the end are actions the new default menu does not
              // contain.
              Collections.addAll(removedActionsSet, removedActions);
              if (removedActionsSet.size() > 0) {
                Set<XMLData> removedMenuItems = new HashSet<XMLData>();
                // Button elements are scanned first, then Menu elements, by the same rule. A name
                // is consumed by the first item carrying it, so a second item with the same action
                // stays in the menu.
                ISizedIterator<XMLData> it = mainMenuSpec.getDocumentPartsByTagName("Button", true);
                while (it.hasNext()) {
                  XMLData oneItem = it.next();
                  String action = oneItem.getAttributeStringValue("action");
                  if (removedActionsSet.contains(action)) {
                    removedMenuItems.add(oneItem);
                    removedActionsSet.remove(action);
                  }
                }
                it = mainMenuSpec.getDocumentPartsByTagName("Menu", true);
                while (it.hasNext()) {
                  XMLData oneItem = it.next();
                  String action = oneItem.getAttributeStringValue("action");
                  if (removedActionsSet.contains(action)) {
                    removedMenuItems.add(oneItem);
                    removedActionsSet.remove(action);
                  }
                }
                if (removedMenuItems.size() > 0) {
                  // Remove items' text from whole menu' text. This removal cuts correctly only one-line items.
                  // Multiline items now need to be explicitly removed eg. by manual conversion
                  Set<String> removedMenuItemsTextSet = new HashSet<String>();
                  // Removal works on text: the menu is serialized, and each removed item's
                  // serialized form, with line separators stripped, is cut out with
                  // String.replace. The result is parsed back afterwards. Every occurrence of that
                  // exact text disappears, not only the first.
                  String menuXML = mainMenuSpec.stringValue(false);
                  for (XMLData removedMenuItem : removedMenuItems) {
                    String removedMenuItemText = removedMenuItem.stringValue(false, false);
                    removedMenuItemText = removedMenuItemText.replace(System.getProperty("line.separator", "\n"), "");
                    // This copy is compared with the result of replace to tell whether anything
                    // was cut.
                    String newMenuXML = new String(menuXML);
                    menuXML = menuXML.replace(removedMenuItemText, "");
                    if (!menuXML.equals(newMenuXML)) {
                      GlobalSystem.getLogFacility().debug().write("Removed: " + "|" + removedMenuItemText + "|");
                      removedMenuItemsTextSet.add(removedMenuItemText);
                    } else {
                      // Check if this element was removed as sub-part of other element
                      // When we have something to remove, like <Button id="abc"/> 
                      // and there is also          <Button id="abcd"/> in menu,
                      // then <Button id="abc"/> can be removed correctly, but will also damage <Button id="abcd"/>,
                      // then trying to remove <Button id="abcd"/> it will hit this point => problem
                      boolean alreadyRemoved = false;
                      // A miss counts as covered only when some earlier removed text contains this
                      // item's text. Otherwise it is logged as an error and the menu keeps
                      // whatever text is left.
                      for (String oneRemovedText : removedMenuItemsTextSet) {
                        if (oneRemovedText.contains(removedMenuItemText)) {
                          alreadyRemoved = true;
                          break;
                        }
                      }
                      if (!alreadyRemoved) {
                        // Either removed already or some problem
                        GlobalSystem.getLogFacility().error().write("Could not remove: " + "|" + removedMenuItemText + "|");
                      }
                    }

                  }
                  // The reparsed menu replaces the loaded part. When nothing matched, the original
                  // part is kept untouched.
                  mainMenuSpec = XMLData.valueOf(menuXML);
                }
                // The names left over are those that no Button or Menu in the default menu
                // carried.
                if (removedActionsSet.size() > 0) {
                  GlobalSystem.getLogFacility().warning().write("Following actions were REMOVED from main menu in old version. " +
                  		"However there are no such actions in new version. Please check. " + removedActionsSet);
                }
              }
              // The menu, trimmed or not, is appended to the old window XML so createWindowSpec
              // receives it as part of the frame data.
              unconstrFrameSpec.addData(mainMenuSpec);
            } else {
              GlobalSystem.getLogFacility().error().write("Could not load menu spec to add it to window '" + frameName
                  + "': default window spec for type '" + displayableFrameType + "' does not contain menu.");
            }
          } else {
            GlobalSystem.getLogFacility().error().write("Could not load menu spec to add it to window '" + frameName
                + "': no default window spec for type '" + displayableFrameType + "'");
          }
        } catch (Exception ex) {
          GlobalSystem.getLogFacility().error().write("Could not load menu spec to add it to window '" + frameName
              + "' due to exception " + ex);
        }
        rl.setResourceSchema(RPTOldWorkspaceImporter.getGeneralSchema());
        GlobalSystem.getLogFacility().debug().write("Added menu to window " + frameName + "...");
      }
      
      // 1.1.2) Load report files of this window from the windows folder
      //        and save loaded report data.
      try {
        // The whole windows folder is listed again for every window. A resource is kept when its
        // name contains ".report" and the text between the last separator and the first "#" equals
        // the frame's file name. For example, ".../windows/Main#1.report" matches the frame file
        // name "Main".
        for (String oneName : ResourceLoader.getInstance().listResourceNames(windowsDir)) {
          if (oneName.contains(".report")) {
            String nameSeparator = UtilityFunctions.getResourceSeparator(ResourceLoader.getProtocol(oneName));
            String reportFileBaseName = oneName.substring(1 + oneName.lastIndexOf(nameSeparator), oneName.indexOf("#"));
            if (reportFileBaseName.equals(toFileName(frameName))) {
              // The saved name is the part after the last separator with the extension dropped,
              // e.g. "Main#1.report" gives "Main#1", which becomes the "report view" resource
              // name.
              String resourceName = oneName.substring(oneName.lastIndexOf(separator) + separator.length());
              String resoureceBaseName = resourceName.substring(0, resourceName.lastIndexOf("."));
              
              XMLData origData = new XMLData(oneName);
              
              String xmlReportText = origData.stringValue(false);
              // The XML makes a round trip through text so processRenamedFields can rewrite field
              // names in the raw markup before it is parsed again and saved.
              String processedXmlText = RPTWorkspaceImportingUtils.processRenamedFields(xmlReportText);
              origData = XMLData.valueOf(processedXmlText);
              
              ri = new RPTWorkspaceResourceInfo("report view", resoureceBaseName);
              try {
                rl.saveResource(ri, origData);
              } catch (Exception e) {
                GlobalSystem.getLogFacility().error().write("Could not save '" + resoureceBaseName
                    + "' report file due to exception ", e);
              }
            }
          }
        }
      } catch (ResourceLoaderException e) {
        // A listing failure skips report copying for this window only; its frame spec is still
        // built and saved.
        GlobalSystem.getLogFacility().error().write("Could not list report files to copy them due to exception ", e);
      }
      GlobalSystem.getLogFacility().debug().write("Copied report files.");

      // 1.1.3) Build persistable frame spec and create new window spec from it.
      XMLData windowSpecXML = createWindowSpec(frameName, unconstrFrameSpec, rl);
      // 1.1.4) Save retrieved window spec
      if (windowSpecXML != null) {
        // The window spec is saved under the frame name as a "frame" resource, the same base name
        // createWindowSpec gave the view generators.
        ri = new RPTWorkspaceResourceInfo("frame", frameName);
        try {
          rl.saveResource(ri, windowSpecXML);
        } catch (Exception e) {
          GlobalSystem.getLogFacility().error().write("Could not save '" + frameName
              + "' window spec due to exception ", e);
        }
        GlobalSystem.getLogFacility().debug().write("Finished processing window " + frameName + ".");
      } else {
        // createWindowSpec returns null when the frame spec could not be created, so nothing is
        // saved for this frame.
        GlobalSystem.getLogFacility().error().write("Could not process window " + frameName + ".");
      }
    }
    // The correction mode captured at the start is put back after all windows.
    RPTViewSystem.setViewSpecCorrectionBypassUnattendedMode(silent_);
    GlobalSystem.getLogFacility().debug().write("======= END CONVERTING WINDOWS =======");
  }

  
  /**
   * Prepare the structure for window
   * @param frameName Name frame
   * @param data XMLData data contains windows data
   * @param rl RPTWorkspaceResourceLoader workspace to load data
   * @return XMLData new structure to use in current version   
   */
  private static XMLData createWindowSpec(String frameName, XMLData data, RPTWorkspaceResourceLoader rl) {
    // spec stays null only when createFrameSpec throws, which makes the method return null. If a
    // later step throws, the spec built so far is still serialized. Around creation and
    // serialization, the "report view" and "report info" generators get the frame name as base
    // name, so the frame's view and info resources are resolved under it; they are reset to null
    // afterwards.
    RPTPersistableFrameSpec spec = null;
    try {
      // 1.0) Preparing for create frame spec
      ((RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator(
          "report view")).setBaseName(frameName);
      ((RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator(
          "report info")).setBaseName(frameName);
      // 1.1) Create frame Spec
      spec = RPTFrameSpecFactory.getInstance().createFrameSpec(data, rl, true);
      ((RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator(
          "report view")).setBaseName(null);
      ((RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator(
          "report info")).setBaseName(null);
      // 1.2) Determine which required views are missing in windows data;
      //      if any, add them from the default workspace to the container
      RPTViewContainerViewSpec containerViewSpec = spec.getContainerSpec();
      IRPTViewSpec[] reportViewSpecs = containerViewSpec.getViewsSpecs();

      Set<String> loadedViewNames = new HashSet<String>();
      for (IRPTViewSpec viewSpec : reportViewSpecs) {
        loadedViewNames.add(viewSpec.getViewName());
      }

      // The frame type's persistent view names, minus the names already loaded, leave the missing
      // views. For example, required {A, B, C} with loaded {A, C} leaves {B}.
      String[] requiredViews = RPTPersistentViewInfoProvider.getInstance().getPersistentViewNames(spec.getResourceManagingFrameType());
      // Create set of required views that were not loaded
      Set<String> requiredViewsSet = new HashSet<String>();
      Collections.addAll(requiredViewsSet, requiredViews);
      requiredViewsSet.removeAll(loadedViewNames);
      if (requiredViewsSet.size() > 0) {
        // not all views loaded, add missing from default spec
        GlobalSystem.getLogFacility().error().write("Window spec is misiing " + requiredViewsSet.size() + 
        " required views. Adding from Default...");
        List<IRPTViewSpec> addedViews = new ArrayList<IRPTViewSpec>();
        for (String viewName : requiredViewsSet) {
          ((RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator(
              "report view")).setBaseName(spec.getDisplayableFrameType());
          ((RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator(
              "report info")).setBaseName(spec.getDisplayableFrameType());
          // Each missing view is read from the default schema, with the generators pointed at the
          // displayable frame type. This finds the default workspace's view for that type rather
          // than one named after the imported frame.
          Pair<IRPTViewSpec, String> result = RPTWorkspaceLoader.getInstance().
          loadWorkspace(RPTOldWorkspaceImporter.getDefaultSchema(), IRPTViewSpec.class, viewName);
          ((RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator(
              "report view")).setBaseName(null);
          ((RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator(
              "report info")).setBaseName(null);

          // A view with no default spec is logged and skipped; the container is rebuilt with
          // whatever was found.
          IRPTViewSpec viewSpec = result.getFirst();
          if (viewSpec != null) {
            addedViews.add(viewSpec);
            GlobalSystem.getLogFacility().debug().write("Added required view '" + viewName + "'.");
          } else {
            GlobalSystem.getLogFacility().error().write("Could not add required view '" + viewName 
                + "' because its default spec could not be found. Please investigate.");
          }
        }
        // recombine and save window
        String containerName = containerViewSpec.getViewName();
        // The new container keeps the old name, layout type and layout settings, and lists the old
        // views followed by the added ones.
        IRPTViewSpec[] oldViewSpecs = containerViewSpec.getViewsSpecs();
        int presentationType = containerViewSpec.getLayoutType();
        IRPTLayoutSettings layoutSettings = containerViewSpec.getLayoutSettings();
        // Perform adding to array
        IRPTViewSpec[] resultViewSpec = UtilityFunctions.uniteArrays(oldViewSpecs,
            addedViews.toArray(new IRPTViewSpec[addedViews.size()]));
        spec.setContainerSpec(new RPTViewContainerViewSpec(containerName, resultViewSpec, presentationType, layoutSettings));
      } else {
        // all views loaded
        GlobalSystem.getLogFacility().debug().write("Window spec contains all required views");
      }
    } catch (Exception e) {
      GlobalSystem.getLogFacility().error().write("Could not process window due to exception. " +
      		"Please check that frame contains all required views according to new version. ", e);
    }
    // 3.0) Save persistable frame spec
    if (spec != null) {
      ((RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator(
          "report view")).setBaseName(frameName);
      ((RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator(
          "report info")).setBaseName(frameName);
      XMLData result = null;
      try {
        // A serialization failure leaves result null; the generators are still reset before
        // returning.
        result = spec.toXml(rl);
      } catch (Exception e) {
        GlobalSystem.getLogFacility().error().write("Could not process window due to exception. " +
        		"Please check that frame contains all required views according to new version. ", e);
      }
      ((RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator(
          "report view")).setBaseName(null);
      ((RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator(
          "report info")).setBaseName(null);
      return result;
    } else {
      ((RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator(
          "report view")).setBaseName(null);
      ((RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator(
          "report info")).setBaseName(null);
      // Both generators are cleared here too, so a failed creation leaves no base name behind for
      // the next window.
      return null;
    }
  }

  /**
   * Delegates to the shared generator so every lookup of a frame's files uses the same naming.
   */
  private static String toFileName(String str) {
    return fileNameGenerator.getFileName(str);
  }
  
}
