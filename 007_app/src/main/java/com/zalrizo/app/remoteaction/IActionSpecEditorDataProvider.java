/*
 * Gives spec editors the parent frame, selected records, view name and level name.
 */
package com.zalrizo.app.remoteaction;

import com.zalrizo.util.IRecord;

import java.awt.Frame;

public interface IActionSpecEditorDataProvider {

    Frame getParentFrame();

    IRecord[] getSelectedRecords();

    String getSelectedViewName();

    String getSelectedLevelName();

}
