/*
 * Stops a named report view from listening to all of its sources, in a frame chosen by the
 * action's spec. The frame is either the one that fired the event or one found by name.
 * loadFrameAttribute reads the stored frame definition through a read-only directory loader,
 * trying each schema from RPTLoadFrameAction in turn. getTargetFrame then uses the
 * resource-managing frame type read there to pick a match from RPTFrameRegistry. A missing frame
 * is reported to the user with an error dialog, while a missing view or an access failure is only
 * logged.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.IRPTFrame;
import com.zalrizo.app.report.client.IRPTPersistableFrame;
import com.zalrizo.app.report.client.RPTFrameRegistry;
import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.app.report.client.RPTWorkspaceLoaderRegistry;
import com.zalrizo.app.report.client.RPTWorkspaceResourceFileNameRegistry;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.ILoadedResource;
import com.zalrizo.util.resourceloader.IResourceInfo;
import com.zalrizo.util.resourceloader.ResourceInfo;
import com.zalrizo.util.resourceloader.directory.DirectoryResourceLoader;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.util.resourceloader.directory.IFileNameGenerator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IActionProperties;

import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;

import javax.swing.JOptionPane;

public class RPTUnsubscribeReportAction extends AbstractConfiguredAction<RPTUnsubscribeReportActionSpec>
{
    public RPTUnsubscribeReportAction(IActionProperties actionProperties)
    {
        super(actionProperties);
    }

    /**
     * Tells the configured-action base which spec type getSpec returns.
     */
    @Override
    public Class<RPTUnsubscribeReportActionSpec> getSpecClass()
    {
        return RPTUnsubscribeReportActionSpec.class;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        RPTUnsubscribeReportActionSpec spec = getSpec();
        VFrame sourceFrame = ActionUtilities.getSourceFrame(e);
        RPTUnsubscribeReportActionSpec.TargetFrameSpec targetFrameSpec = spec.getTargetFrameSpec();
        String targetFrameName = targetFrameSpec.getFrameName();
        IRPTFrame targetFrame;
        // For the current frame the source frame is cast directly, so the event must come from a
        // frame that implements IRPTFrame, or the cast throws ClassCastException.
        if (targetFrameSpec.isCurrentFrame()) {
            targetFrame = (IRPTFrame)sourceFrame;
        } else {
            targetFrame = getTargetFrame(targetFrameName);
        }
        // getTargetFrame returns null when no frame definition or no matching registered frame is
        // found, and the action then stops after the error dialog.
        if (targetFrame == null) {
            JOptionPane.showMessageDialog(sourceFrame, 
                                          VUtilityFunctions.getHtmlInitString() + "Could not find frame \"" + targetFrameName + "\"", 
                                          "Error", 
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        String viewName = spec.getViewName();

        // The view is looked up by the spec's view name inside the target frame's view container.
        IRPTView findView = RPTVUtilityFunctions.findView(targetFrame.getViewContainer(), viewName, false);

        if (findView != null) {
            // A failure to unsubscribe is logged rather than shown, so the action ends without a
            // dialog either way.
            try {
                findView.stopListeningAllSources();
            } catch (RPTAccessException e1) {
                GlobalSystem.getLogFacility().error().write(e1);
            }
        } else {
            GlobalSystem.getLogFacility().debug().write("View with name " + viewName + " is not found");
        }
    }


    /**
     * Directory loader that turns stored bytes into XMLData; it is used only for reading, and
     * converting content back to bytes throws UnsupportedOperationException.
     */
    private static class ResourceLoader extends DirectoryResourceLoader<XMLData>
    {
        @Override
        protected XMLData bytesToContentType(byte[] bytes) throws Exception
        {
            return new XMLData(new ByteArrayInputStream(bytes));
        }

        @Override
        protected byte[] contentTypeToBytes(XMLData xmlData)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object stringToIdentifier(String identifierString, String resourceType)
        {
            // Identifier parsing is handed, per resource type, to the workspace loader registry.
            return RPTWorkspaceLoaderRegistry.stringToIdentifierObject(resourceType, identifierString);
        }

        @Override
        protected IFileNameGenerator<?> getFileNameGenerator(IResourceInfo<?> resourceInfo)
        {
            // File names are generated per resource type; a type with no registered generator
            // fails at once with IllegalStateException instead of passing null to the loader.
            IFileNameGenerator fileNameGenerator =
                RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator(resourceInfo.getResourceType());
            if (fileNameGenerator == null) {
                throw new IllegalStateException("No file name generator for resource type = '" +
                                                resourceInfo.getResourceType() +
                                                "'");
            }
            return fileNameGenerator;
        }
    }


    /**
     * Returns the value that accessAttrFunc extracts from the first stored definition of the named
     * frame found across the schemas, tried in order. A schema that yields no XML is skipped, and
     * one that throws DataResourceLoaderException is logged and skipped. For example, with schemas
     * A and B, where A throws and B holds the frame, A's error is logged and the result comes from
     * B. Returns null when no schema yields content; other exception types are not caught here.
     */
    static String loadFrameAttribute(String frameName,
                                     final StringUtilityFunctions.Function<XMLData, String> accessAttrFunc)
    {
        ResourceLoader resourceLoader = new ResourceLoader();
        String frameAttribute = null;
        for (IDirectoryResourceSchema resourceSchema : RPTLoadFrameAction.getSchemasToTryLoadingDefaultFrame()) {
            try {
                // One loader instance is reused, so the schema has to be set before each load.
                resourceLoader.setResourceSchema(resourceSchema);
                // The resource is addressed by the component type name registered for
                // RPTPersistableFrameSpec together with the frame name.
                IResourceInfo<?> frameResourceInfo =
                    new ResourceInfo<Object>(RPTWorkspaceLoaderRegistry.getInstance().getComponentTypeName(
                                                 RPTPersistableFrameSpec.class),
                                             frameName);
                ILoadedResource<XMLData> info = resourceLoader.loadResource(frameResourceInfo);
                XMLData frameXml = info.getContent();
                if (frameXml == null) {
                    continue;
                }
                // The first schema that yields content decides the result, even when the accessor
                // returns null for it.
                frameAttribute = accessAttrFunc.apply(frameXml);
                return frameAttribute;
            } catch (DataResourceLoaderException e) {
                GlobalSystem.getLogFacility().error().write(e);
                frameAttribute = null;
            }
        }
        return frameAttribute;
    }

    /**
     * Resolves a frame name to a frame through the resource-managing frame type stored in its
     * definition. Registry entries that have a frame object and pass checkVisibleFrame are tried
     * first, in registry order. A second pass over entries without a frame object that pass
     * checkHiddenFrame runs only when the first pass finds nothing. Returns null when the type
     * cannot be loaded or no entry matches.
     */
    protected IRPTFrame getTargetFrame(String frameName)
    {
        @SuppressWarnings({"unchecked"})
        String resourceManagingFrameType = loadFrameAttribute(frameName, new StringUtilityFunctions.Function<XMLData, String>() {
            @Override
            public String apply(XMLData xmlData)
            {
                return RPTPersistableFrameSpec.getResourceManagingFrameType(xmlData);
            }
        });
        if (resourceManagingFrameType == null) {
            return null;
        }
        RPTFrameRegistry.IRPTFrameInfo targetFrameInfo = null;
        for (RPTFrameRegistry.IRPTFrameInfo frameInfo: RPTFrameRegistry.getInstance().getFrames()) {
            // Null registry entries are skipped.
            if (frameInfo == null) {
                continue;
            }
            // equals is called on the loaded type, which is non-null at this point, so entries
            // with a null type simply fail to match.
            if (resourceManagingFrameType.equals(frameInfo.getResourceManagingFrameType()) &&
                frameInfo.getFrame() != null &&
                checkVisibleFrame(frameInfo) )
            {
                targetFrameInfo = frameInfo;
                break;
            }
        }
        if (targetFrameInfo == null) {
            for (RPTFrameRegistry.IRPTFrameInfo frameInfo: RPTFrameRegistry.getInstance().getFrames()) {
                if (frameInfo == null) {
                    continue;
                }
                if (resourceManagingFrameType.equals(frameInfo.getResourceManagingFrameType()) &&
                    frameInfo.getFrame() == null &&
                    checkHiddenFrame(frameInfo)) {
                    targetFrameInfo = frameInfo;
                    break;
                }
            }
        }
        return targetFrameInfo != null? targetFrameInfo.getFrame() : null;
    }


    /**
     * Hook that lets subclasses reject a candidate frame; here every candidate is accepted.
     */
    protected boolean checkVisibleFrame(RPTFrameRegistry.IRPTFrameInfo frameInfo)
    {
        return true;
    }

    /**
     * Hook for the second-pass candidates, which likewise accepts all of them here.
     */
    protected boolean checkHiddenFrame(RPTFrameRegistry.IRPTFrameInfo frameInfo)
    {
        return true;
    }
}
