package com.zalrizo.view.framework;

import com.zalrizo.view.VFrame;
import com.zalrizo.view.action.IActionPropertiesRegistry;

import java.awt.Frame;

/**
 * This class is an SDI (single document interface, in Swing terms - mono-window
 * interface) extension of the VFrame class. It is used to bind a specific
 * frame controller with a particular SDI frame using in the applications.
 * Inherit this class implementing the handler of your frame to reach
 * single window approach.
 * 
 */
public class VSDIFrame extends VFrame
{
    private static final long serialVersionUID = 1L;

    /**
     * Default title for all SDI frames.
     */
    public static final String DEFAULT_TITLE = "Untitled";

    private static final String STORABLE_KEY_PREFIX = "Base SDI Frame";

    /**
     * Shared by all SDI frames; it stays null until buildFrameManager is called.
     */
    protected static FrameManager frameManager_ = null;

    // sequence number assigned to this frame at construction
    private int frameNumber = 0;

    // number to assign to the next frame created
    private static int instanceCount = 0;

    public VSDIFrame()
    {
        // The first frame gets 0 and the next gets 1. The counter only grows, so numbers of
        // disposed frames are not reused.
        frameNumber = instanceCount;
        instanceCount++;
    }

    /**
     * Construct a new frame with an empty caption and the specified action
     * properties registry. The registry is used to look up the parameters of
     * the actions contained in the data model and configure them accordingly.
     * 
     * @param propertiesRegistry
     *            IActionPropertiesRegistry instance that will be used to
     *            configure the actions of the data models and its action
     *            properties controller.
     */
    public VSDIFrame(IActionPropertiesRegistry propertiesRegistry)
    {
        super("", propertiesRegistry);
        frameNumber = instanceCount;
        instanceCount++;
    }

    /**
     * Returns the currently active SDI frame.
     * 
     */
    @Override
    public Frame getParentFrame()
    {
        // Returns the active SDI frame, which need not be this one. buildFrameManager must have
        // run, because getActiveSDIFrame does not check for null.
        return getActiveSDIFrame();
    }

    public static void buildFrameManager()
    {
        // Repeated calls keep the first manager.
        if (frameManager_ == null)
        {
            frameManager_ = new FrameManager();
        }
    }

    public static FrameManager getFrameManager()
    {
        return frameManager_;
    }

    public static VSDIFrame getActiveSDIFrame()
    {
        return frameManager_.getActiveFrame();
    }

    /**
     * Activates the SDI frame by setting it to front. If the window is in
     * minimized state, it is set to be deminimized.
     */
    public void activate()
    {
        // A minimized window is restored before toFront, so it becomes visible and not just
        // ordered.
        if (getState() == Frame.ICONIFIED)
        {
            setState(Frame.NORMAL);
        }

        toFront();
    }

    @Override
    protected void postDispose(boolean aWindow)
    {
        // remove us from the list of the active frames on dispose
        if (frameManager_ != null)
        {
            // The frame is unregistered before the base disposal, so it no longer counts in
            // isSingleFrame or as an active frame.
            frameManager_.getWindowManager().removeWindow(this);
        }

        super.postDispose(aWindow);
    }

    /**
     * Returns <code>true</code> iff this frame is the only window registered
     * with the frame manager, or if there is no frame manager.
     */
    public boolean isSingleFrame()
    {
        if (frameManager_ != null)
        {
            // exactly one window is registered and it is this frame
            return ((frameManager_.getWindowManager().getWindowCount() == 1) && (frameManager_.getWindowManager()
                    .getIndexOfWindow(this) >= 0));
        }

        // With no frame manager, every frame counts as single.
        return true;
    }

    @Override
    protected String getStorableKey()
    {
        // The title is part of the key, so frames with different titles store separate settings,
        // and a retitled frame uses a new key.
        return (STORABLE_KEY_PREFIX + "_" + getTitle() + "_" + super.getStorableKey());
    }

    protected int getFrameNumber()
    {
        // returns the instance count number
        // assigned to this frame
        return frameNumber;
    }

    public void onWindowSaving()
    {
        // no default behavior
        // define in descendant classes.
    }

    // hook for descendant classes; no default behavior
    public void setUserIdentifier()
    {
    }
}
