package com.zalrizo.report.edit.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.view.IRPTViewSpec;

import java.awt.Component;

/**
 * Interface to all view spec editors.
 */
public interface IRPTViewSpecEditor<ViewSpec extends IRPTViewSpec> {

    /**
     * Returns class of view spec which will be edited by this editor
     * @return class of view spec which will be edited by this editor
     */
    Class<ViewSpec> getViewSpecClass();

    /**
     * Returns editor component
     * @param vSpec view specification, which must be edited by the editor
     * @param params activation parameters, which can change GUI of the editor
     * @return editor component
     */
    Component getEditorComponent(ViewSpec vSpec, IRPTEditorActivationParameters params);

    /**
     * Changes report-dependent parts of editor, because report was changed
     * @param rSpec (new) current report
     * @param refsForReport references for the given report
     */
    void updateForReport(IRPTReportSpec rSpec, IRPTReportReference[] refsForReport);

   /**
	* Returns viewSpec edited by this editor
	* @return viewSpec edited by this editor
	*/
    ViewSpec getViewSpec();
}
