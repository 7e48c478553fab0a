/*
 * Works on the Alert Report of the client's internal report manager and on the AlertDataModel it
 * holds. The first test adds two alerts straight to the model and checks that the report's record
 * count follows both adding and removing; the second posts an alert through a console command and
 * polls the event thread until the alert console is showing and the model has rows.
 */
package com.zalrizo.app.report.client.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.app.report.client.RPTViewAppInitializerTest;
import com.zalrizo.app.report.client.options.RPTAlertsOptions;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.alert.AlertDataModel;
import com.zalrizo.view.alert.DefaultAlertWithDetails;
import com.zalrizo.view.alert.IAlert;
import com.zalrizo.view.alert.VAlertConsole;

import java.io.StringWriter;
import java.util.Date;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Alerts the alert console adds to the data model the client gives it, and removes from it, are
 * mirrored in the client's alert report; an alert raised at the client's console comes up in its
 * alert console.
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

    // Alerts and dates pair up by position; two alerts should give the report two records.
    model.addAlertInfos(new IAlert[] {new DefaultAlertWithDetails("Error", "Disk full", null, true),
        new DefaultAlertWithDetails("Warning", "Disk low", null, true)}, new Date[] {new Date(), new Date()});
    assertEquals(2, report.getRecordCount());

    // With a limit of 1 one alert remains, and the test expects it to be Disk low, the second one
    // added.
    model.removeOldAlerts(1);
    assertEquals(1, report.getRecordCount());
    IRPTRecord record = (IRPTRecord) report.iterator().next();
    // The description field is found by name through the record's context rather than by a fixed
    // index.
    assertEquals("Disk low", record.getStringFieldValueAt(record.getRecordContext().getFieldIndex("Description")));
  }

  @Test(timeout = 60000)
  public void alertPostedAtClientConsoleIsShownInAlertConsole() throws Exception {
    // the user's alert options: the console brought up on an alert, no popups
    RPTAlertsOptions.getInstance().setBringToFront(true);
    RPTAlertsOptions.getInstance().setPopupNotificationsEnabled(false);
    StringWriter out = new StringWriter();
    GlobalSystem.getCmdInterpreter().interpretLine(out, "alerts postAlert -type err -description \"Order 12 rejected\"", true);
    assertTrue(out.toString(), out.toString().contains("Alert was posted"));
    final AlertDataModel model = ((RPTAlertRecordReport) RPTSystem.getReportManager("Internal Report Manager")
        .getReport("Alert Report")).getAlertDataModel();
    final boolean[] shown = new boolean[1];
    // Polls every 100 ms for up to 20 seconds; the check runs on the event thread because it reads
    // Swing state.
    for (long end = System.currentTimeMillis() + 20000; !shown[0] && System.currentTimeMillis() < end; Thread.sleep(100)) {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          shown[0] = VAlertConsole.getInstance().isShowing() && model.getRowCount() > 0;
        }
      });
    }
    assertTrue(shown[0]);
    // The posted alert is expected in the last row, with its description in column 2.
    assertEquals("Order 12 rejected", model.getValueAt(model.getRowCount() - 1, 2).toString());
  }
}
