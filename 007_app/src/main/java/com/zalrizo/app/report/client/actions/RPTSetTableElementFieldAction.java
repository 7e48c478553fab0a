/*
 * An action that writes configured field values into the table element of a named report by
 * creating a record event and giving it to that report. It looks the report up by manager and name
 * and refuses reports that live in another process. For a chain report, it checks whether the last
 * table element already holds the configured record id. It then builds a record context from the
 * parameter names and value types, and sends either an update event for the known record or an
 * inserted-record event. Any exception is logged and shown to the user in an error dialog, and is
 * not rethrown.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.chainreport.RPTChainReport;
import com.zalrizo.report.distribution.RPTReportProxy;
import com.zalrizo.report.record.RPTDefaultRecordBuilder;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordContextBuilder;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordUpdateBuilder;
import com.zalrizo.report.table.RPTTableElement;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IParametersContainer;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.IActionProperties;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * The action which modifies the {@link RPTTableElement}-state
 */
public class RPTSetTableElementFieldAction extends AbstractConfiguredAction<RPTSetTableElementFieldActionSpec> {

    public RPTSetTableElementFieldAction(IActionProperties properties) {
        super(properties);
    }

    public Class<RPTSetTableElementFieldActionSpec> getSpecClass() {
        return RPTSetTableElementFieldActionSpec.class;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            RPTSetTableElementFieldActionSpec actionSpec = getSpec();
            // The spec supplies the report manager and report name, and the lookup needs both.
            IRPTReport report = RPTUtilityFunctions.getReport(actionSpec.getReportManager(), actionSpec.getReportName());

            // This throw is caught below, so the user sees the message in the error dialog.
            if (report instanceof RPTReportProxy){
                throw new IllegalArgumentException("Report '"+actionSpec.getReportName()+
                        "' is registered at another process and cannot be updated");
            }

            // For a report that is not a chain report, this stays false, so the record is always
            // sent as an insert.
            boolean isTableElementLinkedToReport = false;

            if (report instanceof RPTChainReport){
                RPTChainReport chainReport = (RPTChainReport) report;
                RPTTableElement tableElement = (RPTTableElement) chainReport.findLastElementOfClass(RPTTableElement.class);

                // we need to understand which state of table is in current report
                isTableElementLinkedToReport = tableElement.getTableRecord(null,actionSpec.getRecordId()) != null;
            }

            IParametersContainer parametersContainer = actionSpec.getParametersContainer();

            // we need to construct the record context
            RPTRecordContextBuilder contextBuilder = new RPTRecordContextBuilder();

            // The context gets one field per parameter, in the container's name order, with the
            // type of that parameter's current value.
            for(String fieldName: parametersContainer.getAllParameterNames()){
                contextBuilder.addField(fieldName,parametersContainer.getParameterValue(fieldName).type());
            }
            RPTRecordContext recordContext = contextBuilder.finish();

            RPTRecordEvent event;
            if (isTableElementLinkedToReport){

                // this recordId found in current report which means that the report already has RPTRecordAddedEvent. We can simply
                // update an existing record
                RPTRecordUpdateBuilder builder = new RPTRecordUpdateBuilder(recordContext);
                builder.start();
                builder.setRecordIdentifier(actionSpec.getRecordId());
                // Values whose type can be numeric are written as doubles, so an integer 5 is
                // written as 5.0; all other values are written as strings.
                for(String fieldName: parametersContainer.getAllParameterNames()){
                    Value value = parametersContainer.getParameterValue(fieldName);
                    if (Value.canHaveNumericRepresentation(value.type())) {
                        builder.setNumericFieldValue(value.doubleValue(),fieldName);
                    } else {
                        builder.setStringFieldValue(value.stringValue(),fieldName);
                    }
                }
                // The update event is built without an explicit event type, unlike the insert
                // branch below.
                event = new RPTRecordEvent(report, builder.finish(), false);
            } else{

                // this recordId is not found in current report so it's not known to report. We need to synthesize the RPTRecordAdded event
                RPTDefaultRecordBuilder builder = new RPTDefaultRecordBuilder(recordContext);
                builder.start();
                builder.setIdentifier(actionSpec.getRecordId());

                // This fills fields the same way as the update branch, but under the identifier
                // setter of the default record builder.
                for(String fieldName: parametersContainer.getAllParameterNames()){
                    Value value = parametersContainer.getParameterValue(fieldName);
                    if (Value.canHaveNumericRepresentation(value.type())) {
                        builder.setNumericFieldValue(value.doubleValue(),fieldName);
                    } else {
                        builder.setStringFieldValue(value.stringValue(),fieldName);
                    }
                }
                event = new RPTRecordEvent(report, RPTRecordEvent.EVENT_RECORD_INSERTED, builder.finish(), false);
            }

            // The report applies the event itself, and any failure there falls into the catch
            // below.
            report.processEvent(event);
        } catch (Exception ex) {
            // The dialog's parent is the topmost frame, and the exception message is shown as it
            // is.
            GlobalSystem.getLogFacility().error().write(ex);
            JOptionPane.showMessageDialog(VFrame.getTopmostFrame(), ex.getMessage(),"Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
