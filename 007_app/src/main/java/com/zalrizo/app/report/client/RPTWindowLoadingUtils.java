/*
 * Loads window specs from a directory resource schema and opens them as frames registered with
 * RPTFrameRegistry. loadSpec reads an RPTPersistableFrameSpec through RPTWorkspaceLoader,
 * createWindow opens one spec under a given schema, and loadFramesetImpl opens every frame of a
 * frameset. In all of these, loadFrameImpl does the actual creation, registration and last-used
 * marking. Small helpers derive numbered names, aliases and resource names, and
 * chooseWorkspaceName shows a modal browser for picking a workspace.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VSingleFolderBrowserPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The utility functions for loading windows using predefined frame specs.
 * 
 *
 */
public class RPTWindowLoadingUtils
{
    /**
     * Returns the pair from loadWorkspace: the spec, which is null when nothing was loaded, and a
     * resource name that may also be null.
     */
    public static Pair<RPTPersistableFrameSpec, String> loadSpec(IDirectoryResourceSchema schema, String name)
    {
        return RPTWorkspaceLoader.getInstance().loadWorkspace(schema, RPTPersistableFrameSpec.class, name);
    }

    public static RPTFrameRegistry.IRPTFrameInfo createWindow(RPTPersistableFrameSpec spec, IDirectoryResourceSchema schema)
    {
        // The frame action manager's schema is swapped for the given one while the frame loads,
        // and the earlier schema is set back afterwards.
        IDirectoryResourceSchema schemaToRestore = 
            RPTFrameActionManager.getInstance().getWorkspaceResourceSchema();
        
        RPTFrameActionManager.getInstance().setWorkspaceResourceSchema(schema);
        
        // A frame opened this way is always registered and shown, and it is never marked as last
        // used.
        RPTFrameRegistry.IRPTFrameInfo newFrame = 
            loadFrameImpl(true, spec, true, false);
        
        RPTFrameActionManager.getInstance().setWorkspaceResourceSchema(schemaToRestore);
        
        return newFrame;
    }

    public static boolean createWindow(IDirectoryResourceSchema schema, String name)
    {
        Pair<RPTPersistableFrameSpec, String> entry = loadSpec(schema, name);

        if (entry.getFirst() != null) {
            createWindow(entry.getFirst(), schema);
            return true;
        } else {
            // The message names the resource when loadWorkspace reported one; otherwise it names
            // only the requested window.
            String displayName = entry.getSecond() != null ? "resource '" + entry.getSecond() + "' not found" : "'" + name + "'";
            
            JOptionPane.showMessageDialog(VFrame.getTopmostFrame(),
                  "Could not open window " + displayName, "Error", JOptionPane.ERROR_MESSAGE);
            
            return false;
        }
    }

    public static String generateName(String defaultViewName, int index)
    {
        // An index of 0 or below gives the base name unchanged; for example, ("Chart", 2) gives
        // "Chart 2".
        return index > 0 ? (defaultViewName + " " + index) : defaultViewName;
    }

    public static String generateAlias(String defaultViewName, int index)
    {
        // Same rule with the number in parentheses: ("Chart", 2) gives "Chart (2)", and ("Chart",
        // 0) gives "Chart".
        return index > 0 ? (defaultViewName + " (" + index + ")") : defaultViewName;
    }

    public static String generateDefaultViewResourceName(String alias, String defaultViewResourceName)
    {
        // The alias becomes the generator's base name, which is then combined with the given
        // default resource name.
        RPTFrameViewFileNameGenerator defaultViewResourceNameGenerator = new RPTFrameViewFileNameGenerator();
        defaultViewResourceNameGenerator.setBaseName(alias);
        return defaultViewResourceNameGenerator.getFileName(defaultViewResourceName);
    }

    public static boolean loadFramesetImpl(RPTFrameset frameset)
    {
        boolean framesLoaded = false;

        // Each frame keeps its own visibility and last-used flags; hidden frames are still
        // registered, because loadFrameImpl is called with registration on.
        for (RPTFrameset.Frame frame : frameset.getFrames()) {
            boolean showFrame = frame.isVisible();
            boolean loadAsLastUsed = frame.isLastUsed();

            RPTFrameRegistry.IRPTFrameInfo frameInfo =
                    RPTWindowLoadingUtils.loadFrameImpl(true, frame.getSpec(), showFrame, loadAsLastUsed);

            if (frameInfo != null) {
                framesLoaded = true;
            }
        }

        // True when at least one frame produced frame info; false for an empty frameset or when no
        // frame did.
        return framesLoaded;
    }

    public static Pair<String, Boolean> chooseWorkspaceName(boolean isSaveOperation,
        String[] rootFoldersWithAliases, String[] resourceNames)
    {
        final VSingleFolderBrowserPanel browserPanel = new VSingleFolderBrowserPanel(rootFoldersWithAliases, isSaveOperation, null,
            new String[] {"Workspaces"}, resourceNames);
        final VOKCancelContainerDialog dialog = new VOKCancelContainerDialog(VFrame.getTopmostFrame(),
            isSaveOperation ? "Save Workspace" : "Open Workspace", true, browserPanel);

        // Double-clicking an entry acts like pressing OK.
        browserPanel.setDoubleClickListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    dialog.emulateOKPress();
                }
            });

        try {
            int retCode = dialog.showModal();

            // Any result other than OK, such as cancel or closing the dialog, yields null.
            if (retCode != JOptionPane.OK_OPTION) {
                return null;
            }

            // Pairs the selected name with true when it is among the folder's listed entries, and
            // with false when it is not.
            return new Pair<String, Boolean>(browserPanel.getSelectedName(),
                    Boolean.valueOf(UtilityFunctions.indexOfInArray(browserPanel.getSelectedName(), browserPanel.getFolderContent()) >= 0));
        } finally {
            // The dialog is disposed on every path, including the early null return.
            dialog.dispose();
        }
    }

    /**
     * When showNewFrame is set, the factory builds a frame for the spec's frame type, gives it the
     * spec, optionally registers it and makes it visible; an exception is logged and shown in a
     * dialog, and the result is null unless registration already happened. When showNewFrame is
     * not set, a hidden frame is registered from the spec alone, and nothing happens if
     * registration is off.
     */
    static RPTFrameRegistry.IRPTFrameInfo loadFrameImpl(boolean addToFramesRegistry, RPTPersistableFrameSpec newFrameSpec, boolean showNewFrame, boolean loadAsLastUsedFrame)
    {
        RPTFrameRegistry.IRPTFrameInfo newFrameInfo = null;

        if (showNewFrame) {
            JFrame newWindow = null;

            try {
                RPTFrameRegistry frameRegistry = RPTFrameRegistry.getInstance();
                IRPTPersistableFrame newFrame = RPTPersistableFrameFactory.getInstance().createFrame(
                        newFrameSpec.getResourceManagingFrameType());

                newFrame.setFrameSpec(newFrameSpec);

                if (addToFramesRegistry) {
                    newFrameInfo = frameRegistry.addFrame(newFrame);
                }

                newWindow = (JFrame) newFrame;
                newWindow.setVisible(true);
            } catch (Exception e) {
                GlobalSystem.getLogFacility().error().write(e);

                JOptionPane.showMessageDialog(VFrame.getTopmostFrame(),
                      "Could not create frame of type '" + newFrameSpec.getResourceManagingFrameType() + "': " + e.getMessage(),
                      "Error", JOptionPane.ERROR_MESSAGE);
            }
        } else if (addToFramesRegistry) {
            newFrameInfo = RPTFrameRegistry.getInstance().addHiddenFrame(newFrameSpec);
        }

        // A frame becomes the last used one only when it was registered, its info is non-null and
        // the caller asked for it.
        if (addToFramesRegistry && newFrameInfo != null && loadAsLastUsedFrame) {
            RPTFrameRegistry.getInstance().defineLastUsedFrameInfo(newFrameInfo);
        }

        return newFrameInfo;
    }
}
