/*
 * Saves and restores a set of open document windows as a workspace file, and keeps a bounded,
 * most-recent-first list of workspace paths in user preferences. Saving walks the frame manager's
 * windows and writes each writable window's own content. It then records the file name and bounds
 * of every window with a defined file name in a Configurator, under indexed keys plus a count.
 * Loading closes all windows, reads those keys back and reopens each file. Each save or load that
 * uses history moves the path to the front, trims the list, persists it and rebuilds every frame's
 * recent-workspace menu. closeAllFrames clears ifNeedExit_ while windows are disposed, and
 * isNeedExit returns that flag.
 */
package com.zalrizo.view;

import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.view.directory.browser.VCompoundBrowser;
import com.zalrizo.view.framework.VSDIFrame;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * <span lang="EN-US">
 * VWorkspaceManager
 * <p>
 * Manager providing access to workspace functionality.</span>
 * </span>
 */
public class VWorkspaceManager {

    /**
     * Preference key suffix for the last chosen workspace path; it is stored with the
     * "Path_history_" prefix, as is the history key below.
     */
    static private final String LAST_OPENED_WORKSPACE_FILE = "last_opened_workspace_file";
    static private final String RECENT_WORKSPACE_REGISTRY = "list_of_recent_workspaces";
    /**
     * Used for the chooser's filter and default extension; reload uses its own literal "wrk".
     */
    static private final String WORKSPACE_FILE_EXTENSION = "wrk";

    /**
     * Configurator property names; the frame keys get a record index appended, e.g.
     * frame_file_name0 and frame_bounds0, and count_frame holds how many indexes were written.
     */
    static private final String FRAME_FILE_NAME = "frame_file_name";
    static private final String FRAME_BOUNDS = "frame_bounds";
    static private final String COUNT_FRAME = "count_frame";
    private String currentFileName_ = "";
    private Vector workspaceHistory_ = null; // file names of recent workspaces, most recent first
    /**
     * Maximum number of history entries kept; updateHistory drops entries from the end beyond it,
     * so 0 empties the list.
     */
    protected int workspaceHistoryLength_ = 4;
    /**
     * False only while closeAllFrames disposes windows; read by isNeedExit.
     */
    private boolean ifNeedExit_ = true;
    /**
     * Set by newWorkspace and by a successful dialog load; when true, close tries to save the
     * workspace file before disposing windows.
     */
    private boolean isWorkspaceActive_ = false;
    /**
     * Prefix of the temporary frame file names used by reload, e.g. frame0, frame1.
     */
    private final String PREFIX = "frame";

    protected final String SAVE_APPROVE_OPTION_TEXT = "Save";
    protected final String OPEN_APPROVE_OPTION_TEXT = "Open";

    /**
     * History is read from preferences at construction, so the menu and history methods can assume
     * a non-null list from then on.
     */
    public VWorkspaceManager() {
        restoreHistory();
    }
    //creates default workspace

    protected void createDefault() {
        VSDIFrame.getFrameManager().createNewWindow();
    }
    // create workspace in order to history or creates default

    public void create(boolean reloadLastWorkspace) {
        // With reloading on, a missing or empty last path and a failed load both fall back to one
        // new default window; with it off, the default is always created.
        if (reloadLastWorkspace) {
            String fileName = getLastWorkspaceFileName();
            if (fileName != null && !fileName.equals("")) {
                if (!load(fileName)) {
                    createDefault();
                }
            } else {
                createDefault();
            }
        } else {
            createDefault();
        }
    }
    // sets number of history

    public final void setWorkspacesHistoryLength(int value) {
        // Shrinking the length trims excess entries at once, rebuilds the menus and persists the
        // trimmed list.
        workspaceHistoryLength_ = value;
        updateHistory();
        storeHistory();
    }

    private void storeHistory() {
        // The old entry is removed first, so a null history leaves no stale list in preferences.
        UserPreferences.getInstance().remove("Path_history_" + RECENT_WORKSPACE_REGISTRY);
        if (workspaceHistory_ != null) {
            UserPreferences.getInstance().put("Path_history_" + RECENT_WORKSPACE_REGISTRY, workspaceHistory_);
        }
    }

    private void restoreHistory() {
        // The stored object is cast to Vector; a missing entry gives a fresh empty list.
        workspaceHistory_ = (Vector) UserPreferences.getInstance().get("Path_history_" + RECENT_WORKSPACE_REGISTRY);
        if (workspaceHistory_ == null) {
            workspaceHistory_ = new Vector();
        }
    }

    protected final void removeFromHistory(String fileName) {
        if (workspaceHistory_ != null) {
            workspaceHistory_.removeElement(fileName);
            updateHistory();
            storeHistory();
        }
    }
    // adds workspace to history

    protected final void addWorkspaceToHistory(String fileName) {
        // The path also becomes the last opened file, which create(true) reloads and
        // chooseFileName starts browsing from.
        setLastOpenedFileName(fileName);
        if (workspaceHistory_ == null) {
            workspaceHistory_ = new Vector();
        }
        // Removing before inserting keeps each path only once; e.g. history [a, b, c] with b added
        // becomes [b, a, c], before the length limit is applied.
        workspaceHistory_.removeElement(fileName);
        workspaceHistory_.insertElementAt(fileName, 0);
        storeHistory();
        updateHistory();
    }
    // fill menu for history

    public void fillRecentWorkspaceMenu(final JMenu menu) {
        // Items are built from a snapshot of the history and appended; nothing already in the menu
        // is removed here.
        String recent[] = new String[workspaceHistory_.size()];
        workspaceHistory_.copyInto(recent);
        final int count = recent.length;

        for (int i = 0; i < count; i++) {
            final JMenuItem item = new JMenuItem(recent[i]);
            item.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {

                    // A failed load drops the path from history and its item from this menu, then
                    // opens a default window, because load has already closed all windows.
                    if (!load(item.getText())) {
                        removeFromHistory(item.getText());
                        menu.remove(item);
                        createDefault();
                    }
                }
            });
            menu.add(item);
        }

        // An empty history disables the menu.
        menu.setEnabled(count > 0);
    }
    // updates history

    private void updateHistory() {
        // Entries beyond the limit are dropped from the end, where the oldest paths sit.
        while (workspaceHistory_.size() > workspaceHistoryLength_) {
            workspaceHistory_.removeElementAt(workspaceHistory_.size() - 1);
        }
        // Each window is cast to VFrame so that every open window's recent menu is rebuilt from
        // the new list.
        Window frames[] = VSDIFrame.getFrameManager().getWindowManager().getWindows();
        int count = frames.length;
        // for all windows update history menu items
        for (int i = 0; i < count; i++) {
            ((VFrame) frames[i]).fillRecentWorkspaceMenu();
        }
    }
    //save current workspace(active frames)

    public boolean save() {
        // An empty current name means nothing has yet been saved or loaded with history under a
        // name, so the user is asked for one.
        if (currentFileName_.equals("")) {
            return saveAs();
        } else {
            return save(currentFileName_);
        }
    }
    //save workspace with choice  name(dialog)

    public boolean saveAs() {
        // Cancelling the dialog returns null, and then nothing is saved and the result is false.
        String fileName = chooseFileName("Select workspace file", true);
        if (fileName != null) {
            return save(fileName);
        }
        return false;
    }

    protected boolean save(String fileName) {
        return save(fileName, true);
    }
    //save workspace in file: save all active frames

    protected boolean save(String fileName, boolean isRecent) {
        // A read-only target aborts before any window content is saved.
        if (VUtilityFunctions.isReadOnlyFile(fileName)) {
            VMessagingFacility.showErrorMessageEDT(null, "Can't save workspace.\n" + fileName + " is read-only.");
            return false;
        } else {
            Window[] window = VSDIFrame.getFrameManager().getWindowManager().getWindows();
            int framesCount = VSDIFrame.getFrameManager().getWindowManager().getWindowCount();
            Configurator workspaceInfo = null;
            try {
                workspaceInfo = new Configurator();
                Vector savedProperty = new Vector();
                int count = 0;
                for (int i = 0; i < framesCount; i++) {
                    // Each writable window's content is saved first, including windows that then
                    // get no workspace entry because no file name is defined.
                    if (!((VSDIFrame) window[i]).isReadOnly()) {
                        VSDIFrame.getFrameManager().saveWindow((VSDIFrame) window[i], false);
                    }
                    // Only windows with a file name are recorded, under the dense index count
                    // rather than i, so load can read entries 0 to count-1; e.g. windows [named,
                    // unnamed, named] give entries 0 and 1 and a count of 2.
                    if (((VStorableFrame) window[i]).isFileNameDefined()) {
                        workspaceInfo.setPropertyValue(FRAME_FILE_NAME + count, ((VStorableFrame) window[i]).getFileName());
                        savedProperty.addElement(FRAME_FILE_NAME + count);
                        Rectangle rec = ((VStorableFrame) window[i]).getBounds();
                        // Bounds are stored as four strings of doubles, e.g. "10.0", which load
                        // parses with Double and truncates to int.
                        workspaceInfo.setPropertyValue(FRAME_BOUNDS + count, new Object[]{String.valueOf(rec.getX()), String.valueOf(rec.getY()),
                                    String.valueOf(rec.getWidth()), String.valueOf(rec.getHeight())});
                        savedProperty.addElement(FRAME_BOUNDS + count);
                        count++;
                    }
                }
                workspaceInfo.setPropertyValue(COUNT_FRAME, count);
                savedProperty.addElement(COUNT_FRAME);
                // Two keys per recorded window plus the count key, e.g. 2 windows give 5 names, so
                // the array matches savedProperty exactly for copyInto.
                String[] savedStringProperty = new String[count * 2 + 1];
                savedProperty.copyInto(savedStringProperty);
                workspaceInfo.setPropertiesToSave(savedStringProperty);
                workspaceInfo.save(fileName);
                // With isRecent false, as reload uses it, history and the current name are left
                // untouched.
                if (isRecent) {
                    addWorkspaceToHistory(fileName);
                    currentFileName_ = fileName;
                }
                return true;
            } catch (BadConfigFileException ex) {
                JOptionPane.showMessageDialog(VSDIFrame.getFrameManager().getActiveFrame(), "Saving workspace was failed", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
    }
    // save content only-without workspace

    protected void saveContentOnly() {
        // Same per-window content save as in save, without writing a workspace file.
        Window[] window = VSDIFrame.getFrameManager().getWindowManager().getWindows();
        int framesCount = VSDIFrame.getFrameManager().getWindowManager().getWindowCount();
        for (int i = 0; i < framesCount; i++) {
            if (!((VSDIFrame) window[i]).isReadOnly()) {
                VSDIFrame.getFrameManager().saveWindow((VSDIFrame) window[i], false);
            }
        }
    }

    protected boolean isSaveOnExit() {
        return isWorkspaceActive_;
    }
    //close workspace:save and close all frames

    public void close() {
        // With an active workspace, a failed or cancelled save still saves each window's content
        // before all windows are disposed; closeAllFramesAndExit leaves ifNeedExit_ true.
        if (isSaveOnExit()) {
            if (!save()) {
                saveContentOnly();
            }
        } else {
            saveContentOnly();
        }
        closeAllFramesAndExit();
    }
    //creates new workspace: close all frames and create default frame

    public void newWorkspace() {
        // Marks the workspace active so close will save it; the empty name makes the next save ask
        // for a file.
        isWorkspaceActive_ = true;
        currentFileName_ = "";
        closeAllFrames();
        createDefault();
    }
    // sets fileName for opened last

    public void setLastOpenedFileName(String fileName) {
        UserPreferences.getInstance().putString("Path_history_" + LAST_OPENED_WORKSPACE_FILE, fileName);
    }
    // gets name of last opened file name

    public String getLastWorkspaceFileName() {
        return UserPreferences.getInstance().getString("Path_history_" + LAST_OPENED_WORKSPACE_FILE);
    }
    //shows dialog for choice file name for saving or loading

    protected String chooseFileName(String dialogTitle, boolean forSaving) {
        // The last workspace path seeds the browser's starting location.
        String workspaceFilesDirectoryName = getLastWorkspaceFileName();
        String workspaceDirName = null;
        VCompoundBrowser fileChooser = new VCompoundBrowser(workspaceFilesDirectoryName);
        fileChooser.setDialogTitle(dialogTitle);
        fileChooser.addChoosableFileFilter("*." + WORKSPACE_FILE_EXTENSION, "Window files (*." + WORKSPACE_FILE_EXTENSION + ")");
        fileChooser.setDefaultExtension(WORKSPACE_FILE_EXTENSION);
        fileChooser.setApproveButtonText(forSaving ? SAVE_APPROVE_OPTION_TEXT : OPEN_APPROVE_OPTION_TEXT);
        int action = forSaving ? fileChooser.showSaveDialog(VSDIFrame.getFrameManager().getActiveFrame()) : fileChooser.showOpenDialog(VSDIFrame.getFrameManager().getActiveFrame());
        // An approved choice is stored as the last opened file at once, before any save or load
        // has succeeded.
        if (action == JFileChooser.APPROVE_OPTION) {
            String workspaceFile = fileChooser.getSelectedName();
            setLastOpenedFileName(workspaceFile);
            return workspaceFile;
        } else {
            return null;
        }
    }

    protected boolean load(String fileName) {
        return load(fileName, true);
    }
    // loads workspace from file.

    protected boolean load(String fileName, boolean isRecent) {
        // All windows are closed before the file is read, so a failed load leaves none open; the
        // callers shown here open a default window in that case.
        closeAllFrames();
        Configurator workspaceInfo = null;
        try {
            workspaceInfo = new Configurator(fileName);
            // A missing count reads as 0 and gives one default window rather than an empty
            // workspace.
            int framesCount = workspaceInfo.getPropertyIntValue(COUNT_FRAME, 0);
            if (framesCount == 0) {
                createDefault();
            } else {
                for (int i = 0; i < framesCount; i++) {
                    String frameFileName = workspaceInfo.getPropertyStringValue(FRAME_FILE_NAME + i);
                    VSDIFrame loadedFrame = VSDIFrame.getFrameManager().loadWindowFrom(frameFileName, false);
                    // Frames whose file cannot be written are marked read-only, so later saves
                    // skip their content.
                    if (!new File(frameFileName).canWrite()) {
                        loadedFrame.setReadOnly();
                    }
                    // Missing bounds default to nulls, and the window then keeps the bounds
                    // loadWindowFrom gave it.
                    String[] bounds = workspaceInfo.getPropertyArrayValue(FRAME_BOUNDS + i, new String[]{null, null, null, null});
                    if (bounds[0] != null) {
                        loadedFrame.setBounds(new Rectangle((new Double(bounds[0])).intValue(), (new Double(bounds[1])).intValue(), (new Double(bounds[2])).intValue(), (new Double(bounds[3])).intValue()));
                    }
                }
            }
            if (isRecent) {
                addWorkspaceToHistory(fileName);
                currentFileName_ = fileName;
            }
            return true;
        } catch (BadConfigFileException ex) {
            VMessagingFacility.showErrorMessageEDT(VSDIFrame.getFrameManager().getActiveFrame(), "Loading workspace was failed");
            return false;
        }
    }
    //loads workspace using dialog

    public boolean load() {
        // Cancel returns false without touching the windows; a failed load opens a default window
        // and leaves isWorkspaceActive_ unchanged.
        String fileName = chooseFileName("Select workspace file", false);
        if (fileName != null) {
            if (load(fileName)) {
                isWorkspaceActive_ = true;
                return true;
            } else {
                createDefault();
            }
        }
        return false;
    }

    private Window[] getWindows() {
        return VSDIFrame.getFrameManager().getWindowManager().getWindows();
    }

    protected void closeAllFrames() {
        // The flag is false only while windows are disposed, which isNeedExit reports, and is then
        // set back.
        ifNeedExit_ = false;
        disposeAllWindows();
        ifNeedExit_ = true;
    }

    protected void closeAllFramesAndExit() {
        disposeAllWindows();
    }

    private void disposeAllWindows() {
        // Windows are taken as an array before any of them is disposed.
        Window w[] = getWindows();
        int size = w.length;
        for (int i = 0; i < size; i++) {
            w[i].dispose();
        }
    }
    // reloads the workspace by saving it to and loading it from temporary files

    public void reload() {
        // The temp directory is relative to the working directory, and paths below are joined with
        // backslashes.
        File tmpDir = new File("__temp__");
        if (!tmpDir.exists()) {
            tmpDir.mkdir();
        }
        // Writable windows get temp file names first, so the save below writes their content into
        // the temp directory rather than to their real files.
        String[] tmpFilename = setTemporaryFrameFileName(getWindows(), tmpDir.getPath());
        String workspaceExtension = "wrk";
        // isRecent false keeps history and the current workspace name unchanged.
        save(tmpDir + "\\temp." + workspaceExtension, false);
        load(tmpDir + "\\temp." + workspaceExtension, false);
        // Original names are put back by index into the newly loaded windows, so window i gets the
        // name saved for window i before the reload; read-only entries are null and are skipped.
        restoreFrameFileName(getWindows(), tmpFilename);
        // Every file in the temp directory is deleted, then the directory itself.
        String[] tmpFiles = tmpDir.list();
        for (int i = 0; i < tmpFiles.length; i++) {
            File tmpFile = new File(tmpDir + "\\" + tmpFiles[i]);
            tmpFile.delete();
        }
        tmpDir.delete();
    }

    /**
     * Returns old names indexed like frames, null for read-only frames, which keep their names;
     * e.g. frames [writable, read-only] with dir __temp__ rename the first to __temp__\frame0 and
     * return [old name, null].
     */
    private String[] setTemporaryFrameFileName(Window[] frames, String tempDirName) {
        int framesCount = frames.length;
        String[] oldTitles = new String[framesCount];
        for (int i = 0; i < framesCount; i++) {
            if (((VSDIFrame) frames[i]).isReadOnly()) {
                oldTitles[i] = null;
            } else {
                oldTitles[i] = ((VSDIFrame) frames[i]).getFileName();
                ((VSDIFrame) frames[i]).setFileName(tempDirName + "\\" + PREFIX + i);
            }
        }
        return oldTitles;
    }

    private void restoreFrameFileName(Window[] frames, String[] oldTitles) {
        int framesCount = frames.length;
        for (int i = 0; i < framesCount; i++) {
            if (frames[i] != null && oldTitles[i] != null) {
                ((VSDIFrame) frames[i]).setFileName(oldTitles[i]);
            }
        }
    }

    /**
     * With no active frame the flag alone decides; otherwise the active frame must also report
     * isSingleFrame.
     */
    public boolean isNeedExit() {
        if (VSDIFrame.getActiveSDIFrame() == null) {
            return ifNeedExit_;
        }
        return ifNeedExit_ && VSDIFrame.getActiveSDIFrame().isSingleFrame();
    }
}
