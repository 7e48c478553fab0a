package com.zalrizo.app.report.client;

import java.awt.Window;

/**
 * The interface which a concrete window loader implementation must implement in
 * order to be used as a persistence manager for a generic frame.
 */
public interface IRPTWindowLoader {

    /**
     * Retrieve the type identifier for this loader. Such identifier is necessary to
     * save it together with the frame data, so that a frame could in general be loaded
     * by a loader which's different from the loader which saved it.
     *
     * @return String the loader type identifier.
     */
    public String getType();

    /**
     * Load a frame from either a local or remote resource identified by the resourceSpec
     * parameter. This is the main method of the loader, which does all the work. It is responsible
     * for creating the concrete frame, place it somewhere, open the views, etc.
     *
     * @param resourceSpec String the resource specification which should be used, i.e. a path
     *        to local file or remote resource, from which the frame state should be restored.
     * @param displayResult boolean if true, the window is displayed before returning.
     * @param checkClosedWindows boolean if true, the check if such window has been already opened is made.
     * @return Window the frame which has been loaded.
     */
    public Window loadWindow(String resourceSpec, boolean displayResult, boolean checkClosedWindows);

    /**
     * Save the state of the passed frame to the specified location.
     *
     * @param frame Window the frame whose state must be saved.
     * @param resourceSpec String the resource specification which should be used, i.e. a path
     *        to local file where the state of the frame should be saved.
     * @param onlyModifiedContent boolean if true, only modified should be saved if can be distinguished.
     * @return boolean true if the window has been saved.
     */
    public boolean saveWindow(Window frame, String resourceSpec, boolean onlyModifiedContent);

    /**
     * Save the state of the passed frame to the specified location, using the given frame type.
     *
     * @param frame Window the frame whose state must be saved.
     * @param resourceSpec String the resource specification of the save location.
     * @param onlyModifiedContent boolean if true, only modified should be saved if can be distinguished.
     * @param frameType String the frame type.
     * @return boolean true if the window has been saved.
     */
    public boolean saveWindow(Window frame, String resourceSpec, boolean onlyModifiedContent, String frameType);
    
}
