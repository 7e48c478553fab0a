/*
 * Supplies report actions with the frame, views, status bar and tool panels they act on, through
 * one shared instance. Each query first asks the topmost VFrame, and when that frame is itself an
 * IRPTActionDataProvider the call is forwarded to it. Otherwise it falls back to the parent
 * RPTVBaseFrame or to the frame manager's active frame, and gives null when there is none. A view
 * manager is the only state held here, and it is used when no frame provider answers.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewContainer;
import com.zalrizo.security.SecurityService;
import com.zalrizo.view.ILockableView;
import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.framework.VSDIFrame;

import java.awt.Frame;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class RPTActionDataProvider implements IRPTActionDataProvider
{

    private static RPTActionDataProvider instance = null;
    private RPTViewManager viewManager;

    /**
     * The instance is created on first call and shared afterwards.
     */
    public static RPTActionDataProvider getInstance() 
    {
        if (instance == null)
            instance = new RPTActionDataProvider();
        return instance;
    }
    
    public static boolean checkPermission( String permission) {
        return SecurityService.checkActionPermission( permission);
    }
    
    /**
     * Shows a warning over a locked frame and returns true so that the caller can skip its action.
     * Frames that are not ILockableView never count as locked.
     */
    public boolean checkWindowIsLocked( Frame frame)
    {
        if (frame instanceof ILockableView && ((ILockableView)frame).isViewLocked())
        {
            JOptionPane.showMessageDialog(frame, "Window is locked", "Warning", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }
    
    public RPTVFrame getParentRPTVFrame()
    {
        Frame parentFrame = getParentFrame();
        if (parentFrame instanceof RPTVFrame)
            return (RPTVFrame)parentFrame;
        else
            return (RPTVFrame)VSDIFrame.getActiveSDIFrame();
    }

    public RPTVBaseFrame getParentRPTVBaseFrame()
    {
        Frame parentFrame = getParentFrame();
        if (parentFrame instanceof RPTVBaseFrame)
            return (RPTVBaseFrame)parentFrame;
        else
            return (RPTVBaseFrame)VSDIFrame.getActiveSDIFrame();
    }
    
    @Override
    public Frame getParentFrame()
    {
        IRPTActionDataProvider frame = getActiveFrameActionProvider();
        if (frame != null)
            return frame.getParentFrame();
        // Gives null when no topmost frame provides data and no frame manager exists.
        return RPTVBaseFrame.getFrameManager() != null ? RPTVBaseFrame.getFrameManager().getActiveFrame() : null; 
    }
    
    @Override
    public ToolPanelContainerGroup getToolPanelContainerGroup()
    {
        IRPTActionDataProvider frame = getActiveFrameActionProvider();
        if (frame != null)
            return frame.getToolPanelContainerGroup();
        RPTVBaseFrame baseFrame = getParentRPTVBaseFrame();
        return baseFrame != null ? baseFrame.getToolPanelContainerGroup() : null;
    }

    @Override
    public void setWaitStatus( String actionKey, boolean startTimer)
    {
        String shortDescription = actionKey;
        IRPTActionDataProvider activeProvider = getActiveFrameActionProvider();
        if (activeProvider != null) {
            // The key is replaced by its short description before display. For example, a key
            // whose SHORT_DESCRIPTION is "Print report" shows that text, while a missing or blank
            // description keeps the key.
            shortDescription = resolveShortDescription( actionKey, activeProvider.getParentFrame());
            activeProvider.setWaitStatus( shortDescription, startTimer);
        }
        else {
            RPTVBaseFrame frame = getParentRPTVBaseFrame();
            if (frame != null) {
                shortDescription = resolveShortDescription( actionKey, frame);
                frame.setWaitStatus( shortDescription, startTimer);
            }
        }
    }

    @Override
    public void setReadyStatus()
    {
        IRPTActionDataProvider frame = getActiveFrameActionProvider();
        if (frame != null)
            frame.setReadyStatus();
        else {
            RPTVBaseFrame baseFrame = getParentRPTVBaseFrame();
            if (baseFrame != null)
                baseFrame.setReadyStatus();
        }
    }
    
    @Override
    public IRPTViewContainer getViewContainer()
    {
        IRPTActionDataProvider frame = getActiveFrameActionProvider();
        if (frame != null)
            return frame.getViewContainer();
        RPTVBaseFrame parentRPTVBaseFrame = getParentRPTVBaseFrame();
        return parentRPTVBaseFrame != null ? parentRPTVBaseFrame.getViewContainer() : null;
    }

    @Override
    public IRPTView getSelectedView()
    {
        IRPTActionDataProvider frame = getActiveFrameActionProvider();
        if (frame != null)
            return frame.getSelectedView();
        RPTVBaseFrame parentRPTVBaseFrame = getParentRPTVBaseFrame();
        return parentRPTVBaseFrame != null ? parentRPTVBaseFrame.getViewContainer().getSelectedView() : null;
    }

    @Override
    public RPTViewManager getViewManager()
    {
        return getViewManager( false);
    }
    
    public RPTViewManager getViewManager( boolean forcesView)
    {
        // When forcesView is true, the topmost frame is skipped and this instance's own view
        // manager is always returned. That manager is created on first need and then kept.
        IRPTActionDataProvider frame = forcesView ? null : getActiveFrameActionProvider();
        if (frame != null)
            return frame.getViewManager();
        else {
            if (viewManager == null)
                viewManager = new RPTViewManager();
            return viewManager;
        }
    }

    @Override
    public void ensureActionStateUpdated()
    {
        IRPTActionDataProvider frame = getActiveFrameActionProvider();
        if (frame != null) {
            frame.ensureActionStateUpdated();
        }
        else {
            RPTVBaseFrame baseFrame = getParentRPTVBaseFrame();
            if (baseFrame != null) 
                baseFrame.ensureActionStateUpdated();
        }
    }

    protected IRPTActionDataProvider getActiveFrameActionProvider()
    {
        // Only the topmost frame is consulted. If it does not implement IRPTActionDataProvider,
        // the result is null and callers use their fallbacks.
        VFrame frame = VFrame.getTopmostFrame();
        return frame instanceof IRPTActionDataProvider ? (IRPTActionDataProvider)frame : null;
    }
    
    private String resolveShortDescription( String actionKey, Frame frame)
    {
        // A frame that is not a VFrame, or has no registry, leaves the key unchanged.
        if (frame instanceof VFrame && ((VFrame)frame).getActionPropertiesRegistry() != null)
        {
            IActionProperties properties = ((VFrame)frame).getActionPropertiesRegistry().getActionProperties( actionKey);
            if (properties != null)
            {
                String updatedKey = (String) properties.getProperty( Action.SHORT_DESCRIPTION);
                // A description of only whitespace counts as blank.
                if (updatedKey != null && updatedKey.trim().length() > 0)
                    actionKey = updatedKey;
            }
        }
        return actionKey;
    }
}
