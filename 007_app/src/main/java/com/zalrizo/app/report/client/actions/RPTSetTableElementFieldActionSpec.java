/*
 * Holds the settings for the set-table-element action: report manager name, report name, record id
 * and a container of field values. The fields are set only by the constructor and are read through
 * getters. equalsTo adds a comparison of all four fields to the base class check.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.util.IParametersContainer;
import com.zalrizo.view.action.AbstractActionSpec;
import com.zalrizo.view.action.IActionSpec;

import java.util.Objects;

public class RPTSetTableElementFieldActionSpec extends AbstractActionSpec {

    /**
     * The action and the editor both use this value together with reportName to find the report.
     */
    private String reportManager;
    private String reportName;
    /**
     * The record id is kept as an Object; the converter restores its type, while the editor
     * supplies the text field's String.
     */
    private Object recordId;
    private IParametersContainer parametersContainer;

    public RPTSetTableElementFieldActionSpec(String reportManager, String reportName, Object recordId,
                                             IParametersContainer parametersContainer) {
        this.reportManager = reportManager;
        this.reportName = reportName;
        this.recordId = recordId;
        this.parametersContainer = parametersContainer;
    }

    public String getReportManager() {
        return reportManager;
    }

    public String getReportName() {
        return reportName;
    }

    public Object getRecordId() {
        return recordId;
    }

    public IParametersContainer getParametersContainer() {
        return parametersContainer;
    }

    /**
     * Each field is compared with Objects.equals, so two null values count as equal, and the
     * parameter container is compared by its own equals.
     */
    @Override
    public boolean equalsTo(IActionSpec otherSpec) {
        if (!super.equalsTo(otherSpec)){
            return false;
        }
        RPTSetTableElementFieldActionSpec spec = (RPTSetTableElementFieldActionSpec) otherSpec;
        return  Objects.equals(reportManager,spec.reportManager)&&
                Objects.equals(reportName,spec.reportName)&&
                Objects.equals(recordId,spec.recordId)&&
                Objects.equals(parametersContainer,spec.parametersContainer);
    }
}
