package com.zalrizo.app.report.client;

/**
 * The interface which must be supported by a VSDIFrame derived type in order for the
 * framework to be able to save and restore it, possibly, from/to a remote location.
 */
public interface IRPTPersistableWindow {

    /**
     * Return the loader type identifier of this persistable frame.
     *
     * @return String the loader type.
     *
     * @see IRPTWindowLoader#getType()
     */
    public String getType_2();

    /**
     * Retrieve the full path to the local file containing the persistence data
     * of this frame.
     *
     * @return String the path to the last file in which the frame has been saved/restored from.
     */
    public String getStoredFileName();

    /**
     * Set the full path to the local file containing the persistence data
     * of this frame. This method must be called every time the frame is
     * (saved or) restored.
     *
     * @param fileName String full path to the file.
     */
    public void setStoredFileName(String fileName);

    /**
     * Resource file name for a view spec stored separately from the frame file given by
     * getStoredFileName.
     */
    public String getSeparateViewSpecResourceFileName();
    
    /**
     * Frame type that goes with the separate view-spec resource.
     */
    public String getSeparateViewSpecFrameType();
}
