package com.zalrizo.app.report.client.options;

import static org.junit.Assert.assertEquals;

import com.zalrizo.report.view.config.IRPTOptions;
import com.zalrizo.util.xml.XMLData;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The Preferences dialog confirmed with OK, shown again and confirmed again.
 */
public class RPTVOptionsDialogTest {

  private static int applied;

  public static class Options implements IRPTOptions {
    public void load(XMLData data) {
    }

    public void save(XMLData data) {
    }

    public void uninitialize() {
    }
  }

  @Test(timeout = 60000)
  public void okInTheReopenedDialogAppliesTheOptions() throws Exception {
    RPTOptionsEditorRegistry.initialize();
    RPTOptionsEditorRegistry.getInstance().registerEditor(new IRPTOptionsEditor<Options>() {
      public Class<Options> getOptionsClass() {
        return Options.class;
      }

      public String getEditorName() {
        return "Test";
      }

      public Component getEditorComponent(Options options) {
        return new JPanel();
      }

      public void applyOptions() {
        applied++;
      }
    });
    final RPTVOptionsDialog dialog = new RPTVOptionsDialog(new IRPTOptions[] { new Options() });
    for (int i = 0; i < 2; i++) {
      SwingUtilities.invokeLater(dialog::showModal);
      while (!dialog.isShowing()) {
        Thread.sleep(50);
      }
      SwingUtilities.invokeAndWait(dialog::emulateOKPress);
    }
    SwingUtilities.invokeAndWait(dialog::dispose);
    assertEquals(2, applied);
  }
}
