package com.zalrizo.view;

import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.util.WindowConfigurator;

import java.beans.PropertyVetoException;

import javax.swing.event.EventListenerList;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Internal frame that you can store/restore its content, using some configurator object
 */
public abstract class VStorableInternalFrame extends VInternalFrame {
    /**
     * Serialization version of this frame class.
     */
    private static final long serialVersionUID = 1L;

    public static String WINDOW_TYPE = "simpe_window";

    protected boolean dataChanged_ = false;
    protected EventListenerList listenerList = new EventListenerList();

    /**
     * Default name of file opened (set up) in frame
     */
    public static String DEFAULT_FILE_NAME = "Untitled";

    protected String fileName = null;
    protected WindowConfigurator winInstance_;

    /**
     * Constructor for the VStorableInternalFrame object
     */
    public VStorableInternalFrame() {
        // Closing disposes the frame rather than hiding it, so a closed frame cannot be shown
        // again.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        setClosable(true);
        setMaximizable(true);
        setIconifiable(true);
        setResizable(true);

        // Starts under DEFAULT_FILE_NAME, which isFileNameDefined treats as "no file", so save()
        // does nothing until save(String) or load(String) succeeds.
        setFileName(DEFAULT_FILE_NAME);
        // With frameNumber 3 this gives the title "3. Untitled".
        setTitle(composeTitle());

        // This is called from the constructor, so implementations run before the subclass's own
        // field initializers and must not rely on them.
        winInstance_ = createDefaultWindowConfigurator();

        // Any failure while registering the listeners is printed and swallowed; construction still
        // completes.
        try {
            addInternalFrameListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This method should be implemented in subclasses. Depending on this file type, we shall have different
     * configurator settings
     *
     * @return WindowConfigurator
     */
    protected abstract WindowConfigurator createDefaultWindowConfigurator();

    /**
     * Method for testing whether data was changed
     *
     * @return boolean
     */
    public boolean isDataChanged() {
        return dataChanged_;
    }

    /**
     * Method for marking data changed or not.
     *
     * @param isChanged Boolean - data are changed or not
     */
    public void setDataChanged(boolean isChanged) {
        dataChanged_ = isChanged;
    }

    /**
     * Method for loading the frame content from specified file
     *
     * @param fName String representing file path
     */
    public void load(String fName) {
        // Clear the frame content first
        clearFrameContent();

        // The content was already cleared above, so if either step throws, the frame stays empty
        // but keeps its old file name, title and changed flag.
        try {
            // Read the file into the configurator first, then apply it to this frame.
            winInstance_.load(fName);
            winInstance_.restoreWindowContent(this);

            // Name has been successfully assigned - update title
            setFileName(fName);
            // Must follow setFileName, because composeTitle reads fileName.
            setTitle(composeTitle());

            setDataChanged(false);
        } catch (BadConfigFileException bE) {
            // Failures are reported to the user only; the caller gets no exception and no return
            // value.
            VMessagingFacility.showErrorMessageEDT(this, "Couldn't create file\n" + fName);
        }
    }

    /**
     * Method for storing window content in file
     *
     * @param fName String representing file path
     */
    public void save(String fName) {
        try {
            // Capture the frame state into the configurator before writing it out; reversing the
            // order would write stale content.
            winInstance_.storeWindowContent(this);
            winInstance_.save(fName);

            // File hasn't been modified since saving - clear modified
            // flag on title and name of file in frame
            setFileName(fName);
            setTitle(composeTitle());

            // Reached only after a successful write, so a failed save leaves the frame still
            // marked as changed.
            setDataChanged(false);
        } catch (BadConfigFileException bE) {
            VMessagingFacility.showErrorMessageEDT(this, "Saving was failed");
        }

    }

    /**
     * Method for saving the configuration
     * NOTE: It would be an error to save the data if file name isn't defined
     */
    public void save() {
        // Does nothing when the name is null, blank or DEFAULT_FILE_NAME; untitled frames must go
        // through save(String).
        if (isFileNameDefined()) {
            save(getFileName());
        }
    }

    protected abstract void clearFrameContent();

    /**
     * This method is used to show frame content to a user
     * by displaying frame and performing other necessary
     * activities.
     */
    public abstract void showFrameContent();

    /**
     * Method for checking whether file Name was defined
     * NOTE: If file name is null, blank or is the same as DEFAULT - it's
     * not defined)
     *
     * @return boolean - true if file name was defined, false - otherwise
     */
    public boolean isFileNameDefined() {
        // The comparison with DEFAULT_FILE_NAME is exact, so a name like " Untitled" with
        // surrounding spaces counts as defined.
        return (fileName != null
                && fileName.trim().length() > 0
                && !fileName.equals(DEFAULT_FILE_NAME));
    }

    /**
     * Return the name of file that is open in frame
     *
     * @return String
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Set the name of file that will be associated with frame
     *
     * @param fName Name of file
     */
    public void setFileName(String fName) {
        fileName = fName;
    }

    /**
     * Method for composing frame name composed
     *
     * @return string that should be used in title of the frame
     */
    protected String composeTitle() {
        // With frameNumber 3, fileName "a.cfg" gives "3. a.cfg", and a null name gives "3.".
        return (fileName != null ? String.valueOf(frameNumber) + ". " + fileName :
                String.valueOf(frameNumber) + ".");
    }

    /**
     * Overriden method for notifying frame title change listeners
     *
     * @param title String - new title of the frame
     */
    @Override
    public void setTitle(String title) {
        // Compares references, not contents, so an equal but distinct String still fires the
        // notification.
        if (getTitle() != title) {
            super.setTitle(title);
            // Listeners always receive true for a title change.
            fireTitleChanged(true);
        }
    }

    /**
     * Method for adding frame title change listeners
     *
     * @param toAdd IObjectChangeListener - a listener for title change
     */
    public void addFrameTitleChangeListener(IObjectChangeListener toAdd) {
        listenerList.add(IObjectChangeListener.class, toAdd);
    }

    /**
     * Method for removing frame title change listener
     *
     * @param toRemove IObjectChangeListener - a listener to remove
     */
    public void removeFrameTitleChangeListener(IObjectChangeListener toRemove) {
        listenerList.remove(IObjectChangeListener.class, toRemove);
    }

    /**
     * Method for notifying all listeners about title change
     *
     * @param changed Boolean indicating the operation (data changed or not)
     */
    protected void fireTitleChanged(boolean changed) {
        // Guaratees the listeners list isn't null
        if (listenerList == null) {
            // Returns without notifying when called before the field initializer has run, such as
            // from a superclass constructor.
            return;
        }

        // phase 1. Extract an Array that contains pairs of listener class
        // and listener instance
        Object[] listeners;
        // The array alternates listener class and listener instance, so pairs are read two entries
        // at a time.
        listeners = listenerList.getListenerList();

        // phase 2. From end to start, in reverse order, find such listeners as
        // and report changes to them
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // Only listeners registered under exactly IObjectChangeListener.class are notified.
            if (listeners[i] == IObjectChangeListener.class) {
                // name has changed and this is what we 're reporting here
                ((IObjectChangeListener) listeners[i + 1]).dataChanged(changed);
            }
        }

    }

    /**
     * Configure frame to utilize internal frame listeners
     *
     * @throws Exception exception in case creation and configuratino of frame failed
     */
    private void addInternalFrameListeners() throws java.lang.Exception {
        this.addInternalFrameListener(
                new InternalFrameAdapter() {
                    public void internalFrameIconified(InternalFrameEvent e) {
                        this_internalFrameIconified(e);
                    }

                    public void internalFrameDeiconified(InternalFrameEvent e) {
                        this_internalFrameDeiconified(e);
                    }
                });
    }

    /**
     * Iconifying first clears the maximized state; if setMaximum is vetoed, the exception
     * propagates and the frame is not iconified.
     */
    public void setIcon(boolean b) throws java.beans.PropertyVetoException {
        if (b) {
            this.setMaximum(false);
        }
        super.setIcon(b);
    }

}
