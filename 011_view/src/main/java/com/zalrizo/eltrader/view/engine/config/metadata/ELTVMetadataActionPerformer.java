/*
 * Routes the metadata editor's menu commands to handler methods. init maps each command string to
 * a handler named by a string. Most handlers pass the call to the editor given through setEditor,
 * or act on the active SDI frame while its status shows a wait message and then ready.
 * importVersionAction converts a QuickFix XML file under a wait display and pastes the result into
 * the versions editor. stateChanged enables or disables commands by name when editor events
 * arrive.
 */
package com.zalrizo.eltrader.view.engine.config.metadata;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.superset.ELTFixProtocolData;
import com.zalrizo.eltrader.message.superset.ELTQuickFixMetadataConverter;
import com.zalrizo.eltrader.view.engine.config.metadata.editors.ELTVMetadataEditor;
import com.zalrizo.eltrader.view.engine.config.metadata.editors.IELTVMetadataElementEditor;
import com.zalrizo.eltrader.view.engine.config.metadata.event.ELTChangeActionStateEvent;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLDefaultErrorHandler;
import com.zalrizo.view.IActionDataProvider;
import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.VSplashWaiter;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.directory.browser.VCompoundBrowser;
import com.zalrizo.view.framework.VDefaultSDIFrame;
import com.zalrizo.view.framework.VSDIFrame;
import com.zalrizo.view.framework.VSplashScreen;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ELTVMetadataActionPerformer
    extends VAbstractActionPerformer
    implements IELTActionNames,
               IELTChangeActionStateListener
{

  /**
   * Used by the edit, find, new-element and clipboard handlers and by importVersionAction; it
   * stays null until setEditor is called, so those handlers need setEditor to run first.
   */
  protected ELTVMetadataEditor editor_ = null;

  public ELTVMetadataActionPerformer()
  {
    // Starts with no data provider and an empty button list; the menus attach their items later
    // through their installActions methods.
    super(null, new AbstractButton[] {});
  }

  public void setEditor(ELTVMetadataEditor aEditor)
  {
    editor_ = aEditor;
  }

  public void propertiesAction(ActionEvent ev)
  {
    editor_.performEditAction();
  }

  public void newVersionAction(ActionEvent ev)
  {
    editor_.performNewVersionAction();
  }

  public void newMetadataAction(ActionEvent ev)
  {
    // The cast needs the active SDI frame to be an ELTVMetadataEditorFrame; with no active frame
    // the method does nothing.
    ELTVMetadataEditorFrame lFrame = (ELTVMetadataEditorFrame) VDefaultSDIFrame.getActiveSDIFrame();

    if (lFrame != null) {
      // The wait status is set before newEditor so it shows while the editor is built.
      lFrame.setWaitStatus("Creating...", true);
      lFrame.newEditor();
      lFrame.setReadyStatus();
    }
  }

  public void newFieldAction(ActionEvent ev)
  {
    editor_.performNewFieldAction();
  }

  public void newMessageAction(ActionEvent ev)
  {
    editor_.performNewMessageAction();
  }

  public void copyAction(ActionEvent ev)
  {
    // The clipboard actions use the system clipboard, so content can pass to and from other
    // applications.
    editor_.copy(Toolkit.getDefaultToolkit().getSystemClipboard());
  }

  public void cutAction(ActionEvent ev)
  {
    editor_.cut(Toolkit.getDefaultToolkit().getSystemClipboard());
  }

  public void pasteAction(ActionEvent ev)
  {
    editor_.paste(Toolkit.getDefaultToolkit().getSystemClipboard());
  }

  public void deleteAction(ActionEvent ev)
  {
    editor_.performDeleteAction();
  }

  public void findAction(ActionEvent ev)
  {
    editor_.find();
  }

  public void nextAction(ActionEvent ev)
  {
    editor_.findNext();
  }

  public void prevAction(ActionEvent ev)
  {
    editor_.findPrevious();
  }

  public void openAction(ActionEvent ev)
  {
    VSDIFrame lFrame = VDefaultSDIFrame.getActiveSDIFrame();

    if (lFrame != null) {
      lFrame.setWaitStatus("Opening...", true);
      // The frame manager does the loading; the active frame only carries the status text.
      VDefaultSDIFrame.getFrameManager().loadWindow();
      lFrame.setReadyStatus();
    }
  }

  public void saveAction(ActionEvent ev)
  {
    VSDIFrame lFrame = VDefaultSDIFrame.getActiveSDIFrame();

    if (lFrame != null) {
      lFrame.setWaitStatus("Saving...", true);
      // The active frame is the window the frame manager saves.
      VDefaultSDIFrame.getFrameManager().saveWindow(lFrame);
      lFrame.setReadyStatus();
    }
  }

  public void saveAsAction(ActionEvent ev)
  {
  }

  public void closeAction(ActionEvent ev)
  {
    ELTVMetadataEditorFrame lFrame =
        (ELTVMetadataEditorFrame) VDefaultSDIFrame.getActiveSDIFrame();

    if (lFrame != null) {
      lFrame.setWaitStatus("Closing...", true);
      // Options are stored while the frame is still open, before close runs.
      lFrame.storeAllOptions();

      lFrame.close();
      lFrame.setReadyStatus();
    }
  }

  public void closeAllAction(ActionEvent ev)
  {
    Frame[] lFrames = VDefaultSDIFrame.getFrames();
    ELTVMetadataEditorFrame lFrame =
        (ELTVMetadataEditorFrame) VDefaultSDIFrame.getActiveSDIFrame();
    lFrame.setWaitStatus("Closing...", true);

    // Every frame other than the active one is disposed first; the active one then stores its
    // options and closes last, as in closeAction.
    for (int i = 0; i < lFrames.length; i++) {
      if (lFrames[i] != lFrame) {
        lFrames[i].dispose();
      }
    }

    lFrame.storeAllOptions();
    lFrame.close();
    lFrame.setReadyStatus();
  }

  public void exitAction(ActionEvent ev)
  {
    ELTVMetadataEditorFrame lFrame =
        (ELTVMetadataEditorFrame)VDefaultSDIFrame.getActiveSDIFrame();
    lFrame.setWaitStatus("Exiting...", true);

    Frame[] frames = VDefaultSDIFrame.getFrames();
    // Other frames are disposed first and the active frame last; no options are stored on this
    // path.
    for (int i = 0; i < frames.length; i++) {
      if (frames[i] != lFrame) {
        frames[i].dispose();
      }
    }
    lFrame.dispose();
  }

  public void settingsAction(ActionEvent ev)
  {
    ELTVMetadataEditorSettingsDialog settings =
        new ELTVMetadataEditorSettingsDialog(VDefaultSDIFrame.getActiveSDIFrame());
    settings.showModal();
  }

  public void aboutAction(ActionEvent ev)
  {
    VSplashScreen.getInstance().showAsAboutPanel(
        VSDIFrame.getActiveSDIFrame());
  }

  public void importVersionAction(ActionEvent ev)
  {
    final VSDIFrame activeFrame = VSDIFrame.getActiveSDIFrame();

    // The chooser accepts one file only and offers only the *.xml filter.
    final VCompoundBrowser browser =
        new VCompoundBrowser(VCompoundBrowser.FILE_AND_DIR);
    browser.setDialogType(JFileChooser.OPEN_DIALOG);
    browser.setDialogTitle("Select source file");
    browser.setMultiSelectionEnabled(false);
    browser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    browser.removeAcceptAllFilter();
    browser.addChoosableFileFilter(
        "*.xml", "QuickFix format files (*.xml)");

    // Cancelling the chooser returns before any status is changed.
    if (browser.showOpenDialog(activeFrame) != JFileChooser.APPROVE_OPTION) {
      return;
    }
    String versionName = null;
    // Repeats until a non-blank name is given: Cancel yields null and aborts with a warning, while
    // a name such as three spaces trims to empty, shows an error and prompts again.
    do {
      versionName = JOptionPane.showInputDialog(
          activeFrame, "Version name:", "Input", JOptionPane.QUESTION_MESSAGE);
      if (versionName == null) {
        JOptionPane.showMessageDialog(
            activeFrame, "Conversion ABORTED",
            "Warning", JOptionPane.WARNING_MESSAGE);
        return;
      }
      if (versionName != null && versionName.trim().isEmpty()) {
        JOptionPane.showMessageDialog(
            activeFrame, "Version name cannot be empty",
            "Error", JOptionPane.ERROR_MESSAGE);
      }
    } while (versionName != null && versionName.trim().isEmpty());

    // Copied into final locals so the anonymous Runnable can capture them.
    final String finalVersionName = versionName;
    final String selectedName = browser.getSelectedName();
    // A selection from DIRECTORY_PANE is a resource name and is turned into an external path under
    // "directory". Names from other panes are used as they are.
    final String finalQuickFixFileName = browser.getSelectedPaneIndex() == VCompoundBrowser.DIRECTORY_PANE ?
            ResourceLoader.ResourcePath.toExternalForm("directory", selectedName) : selectedName;

    // Carries the converted data out of the Runnable; it stays empty when the conversion throws.
    final ObjectHolder protocolDataHolder = new ObjectHolder();
    activeFrame.setWaitStatus("Importing", false);

    // Runs the conversion under a "Converting..." wait display; the returned status is compared
    // with VSplashWaiter.DONE below.
    int result = VUtilityFunctions.executeAndWait(
        activeFrame,
        new Runnable()
        {
          @Override
          public void run()
          {
            try {
              ELTFixProtocolData protocolData =
                  ELTQuickFixMetadataConverter.getInstance()
                      .convert(finalQuickFixFileName, finalVersionName);
              protocolDataHolder.setObject(protocolData);
            }
            catch (Exception exc) {
              // A failure is logged and then reported with the file name and the exception text;
              // performInEDT shows that dialog on the Swing event thread.
              ELTSystem.getLogFacility().error().write(exc);
              final String message = "Failed to convert QuickFix file " +
                  UtilityFunctions.getFileName(finalQuickFixFileName) + ":\n" +
                  exc.getMessage();
              VUtilityFunctions.performInEDT(
                  new Runnable() {
                    public void run()
                    {
                      JOptionPane.showMessageDialog(
                          activeFrame, message,
                          "Error", JOptionPane.ERROR_MESSAGE);
                    }
                  }
              );
            }
          }
        },
        "Converting...", true);

    ELTFixProtocolData protocolData =
        (ELTFixProtocolData) protocolDataHolder.getObject();

    if (result == VSplashWaiter.DONE && protocolData != null) {

      // Issues are read back from the shared converter instance after the conversion, keyed by XML
      // error-handler event type.
      final Map importIssues = ELTQuickFixMetadataConverter.getInstance().
          getConversionIssuesSummary();

      // Any ERROR key means failure and an error dialog; otherwise a WARNING key gives a warning
      // dialog, and neither gives an information dialog. A map holding only WARNING entries, for
      // example, yields success and WARNING_MESSAGE.
      boolean success = !importIssues.containsKey(XMLDefaultErrorHandler.EventType.ERROR);
      int messageType = JOptionPane.INFORMATION_MESSAGE;
      if (!success) {
        messageType = JOptionPane.ERROR_MESSAGE;
      }
      else if (importIssues.containsKey(XMLDefaultErrorHandler.EventType.WARNING)) {
        messageType = JOptionPane.WARNING_MESSAGE;
      }

      // The result dialog's title is the converted data's "version" attribute.
      final String version =
          protocolData.getVersionData().getAttributeStringValue(
              "version");
      String message = "Conversion " + (success ? "SUCCESSFUL" : "FAILED");

      // Only warning and error results show the issues text in a scrollable panel; a clean result
      // shows the plain message.
      VScrollablePanel messageComponent = messageType == JOptionPane.INFORMATION_MESSAGE ? null :
          new VScrollablePanel(activeFrame, message, importIssues.toString());

      JOptionPane.showMessageDialog(activeFrame,
          messageComponent == null ? (Object) message : (Object) messageComponent,
          version, messageType);

      // Only a successful conversion is pasted, into the versions editor after it is activated.
      if (success) {
        IELTVMetadataElementEditor versionsEditor = editor_.getVersionsEditor();
        versionsEditor.activate();
        versionsEditor.pasteImpl(protocolData);
      }
    }

    // Reached on each path after the wait status was set, whatever executeAndWait returned or the
    // conversion produced.
    activeFrame.setReadyStatus();
  }

  @Override
  public void stateChanged(ELTChangeActionStateEvent ev)
  {
    // ENABLED_ACTIONS_CHANGED_EVENT enables the listed actions and DISABLED_ACTIONS_CHANGED_EVENT
    // disables them; other types are ignored, as is a null list.
    if (ev.getEventType() == ELTChangeActionStateEvent.ENABLED_ACTIONS_CHANGED_EVENT) {
      String[] lActionNames = ev.getEnabledActions();

      if (lActionNames != null) {
        for (int i=0; i < lActionNames.length; i++) {
          setEnabled(lActionNames[i], true);
        }
      }
    }

    if (ev.getEventType() == ELTChangeActionStateEvent.DISABLED_ACTIONS_CHANGED_EVENT) {
      String[] lActionNames = ev.getDisabledActions();

      if (lActionNames != null) {
        for (int i=0; i < lActionNames.length; i++) {
          setEnabled(lActionNames[i], false);
        }
      }
    }
  }

  @Override
  protected void init(IActionDataProvider lProvider,
                      AbstractButton[] lActions)
  {
    // Each command string must equal the action command set on an Edit or File menu item, such as
    // "Protocol Version..." on the version item; since the handler is named by a string, renaming
    // a method needs its string changed too.
    registerActionHandler("copy", getClass(), "copyAction");
    registerActionHandler("cut", getClass(), "cutAction");
    registerActionHandler("paste", getClass(), "pasteAction");
    registerActionHandler("delete", getClass(), "deleteAction");
    registerActionHandler("find", getClass(), "findAction");
    registerActionHandler("next", getClass(), "nextAction");
    registerActionHandler("prev", getClass(), "prevAction");

    registerActionHandler("properties", getClass(), "propertiesAction");

    registerActionHandler("Protocol Version...", getClass(), "newVersionAction");
    registerActionHandler("Metadata", getClass(), "newMetadataAction");
    registerActionHandler("Message...", getClass(), "newMessageAction");
    registerActionHandler("Field...", getClass(), "newFieldAction");

    // Save, Open and SaveAs get these commands from the File menu's registerButton.
    registerActionHandler("Save", getClass(), "saveAction");
    registerActionHandler("SaveAs", getClass(), "saveAsAction");
    registerActionHandler("Open", getClass(), "openAction");
    registerActionHandler("Close", getClass(), "closeAction");
    registerActionHandler("Close All", getClass(), "closeAllAction");
    registerActionHandler("Exit", getClass(), "exitAction");

    registerActionHandler("About", getClass(), "aboutAction");

    registerActionHandler("settings", getClass(), "settingsAction");
    registerActionHandler("importVersion", getClass(), "importVersionAction");
  }
}
