package com.zalrizo.app.report.client.alert;

import static org.junit.Assert.assertEquals;

import com.zalrizo.app.report.client.RPTViewAppInitializerTest;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.view.alert.AlertDataModel;
import com.zalrizo.view.alert.DefaultAlertWithDetails;
import com.zalrizo.view.alert.IAlert;

import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Alerts the alert console adds to the data model the client gives it, and removes from it, are
 * mirrored in the client's alert report.
 */
public class RPTAlertDataModelTest {

  @BeforeClass
  public static void startClient() throws Exception {
    RPTViewAppInitializerTest.startClient();
  }

  @Test
  public void consoleAlertsBecomeRecordsOfAlertReport() throws Exception {
    RPTAlertRecordReport report = (RPTAlertRecordReport) RPTSystem.getReportManager("Internal Report Manager").getReport("Alert Report");
    AlertDataModel model = report.getAlertDataModel();

    model.addAlertInfos(new IAlert[] {new DefaultAlertWithDetails("Error", "Disk full", null, true),
        new DefaultAlertWithDetails("Warning", "Disk low", null, true)}, new Date[] {new Date(), new Date()});
    assertEquals(2, report.getRecordCount());

    model.removeOldAlerts(1);
    assertEquals(1, report.getRecordCount());
    IRPTRecord record = (IRPTRecord) report.iterator().next();
    assertEquals("Disk low", record.getStringFieldValueAt(record.getRecordContext().getFieldIndex("Description")));
  }
}
