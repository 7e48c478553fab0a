/*
 * Holds the string keys for editor actions: file handling, window closing, clipboard, search,
 * formatting and settings. It extends the report-client constants, so any implementer sees both
 * sets through one type.
 */
package com.zalrizo.eltrader.view.engine.framework;

import com.zalrizo.app.report.client.IRPTConstants;

public interface IELTDefaultConstants extends IRPTConstants
{
    String ACTION_RECENT_FILES_SUBMENU = "recentFilesSubmenu";
    String ACTION_FILE_TOOLBAR = "fileToolbar";
    String ACTION_NEW_FILE = "newFile";
    String ACTION_OPEN_FILE = "openFile";
    String ACTION_SAVE_FILE = "saveFile";
    String ACTION_SAVE_FILE_AS = "saveFileAs";
    String ACTION_CLOSE_FILE = "closeFile";
    String ACTION_CLOSE_ALL_WINDOWS = "closeAllWindows";
    String ACTION_ALL_WINDOWS = "allWindows";
    /**
     * The clipboard keys carry a ToClipboard or FromClipboard suffix, so their values differ from
     * the constant names.
     */
    String ACTION_COPY = "copyToClipboard";
    String ACTION_CUT = "cutToClipboard";
    String ACTION_PASTE = "pasteFromClipboard";
    String ACTION_FIND = "find";
    String ACTION_FIND_NEXT = "findNext";
    String ACTION_FIND_PREVIOUS = "findPrevious";
    String ACTION_FORMAT = "format";
    String ACTION_SETTINGS = "settings";
}
