/*
 * Handles the View menu actions. Each action name is bound to a public method of this class, and
 * most handlers pass the work to the current report panel or the shared Event Console. Clear
 * output, clear command history and select all do something only when the data provider supplies a
 * report panel, and Refresh does nothing. The Event Console toggle and a window listener keep that
 * action's selected state in step with the console window.
 */
package com.zalrizo.appadmin.view;

import com.zalrizo.view.IActionDataProvider;
import com.zalrizo.view.notification.VEventConsole;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;

// Class implements view actions.
public class VAppAdminFrameViewActionPerformer extends VAppAdminActionPerformer
{
  public VAppAdminFrameViewActionPerformer(IActionDataProvider dp,
    AbstractButton[] toolbarButtons)
  {
    super(dp, toolbarButtons);
  }

  /**
   * Each handler is given as a method-name string, so renaming a method below means changing its
   * string here too.
   */
  protected void init(IActionDataProvider dp, AbstractButton[] toolbarButtons)
  {
    registerActionHandler(IAppAdminViewActionNames.REFRESH_ACTION,
      getClass(), "refreshAction");
    registerActionHandler(IAppAdminViewActionNames.EVENT_CONSOLE_ACTION,
      getClass(), "eventConsoleAction");
    registerActionHandler(IAppAdminViewActionNames.CLEAR_ACTION,
      getClass(), "clearAction");
    registerActionHandler(IAppAdminViewActionNames.CLEAR_COMMAND_HISTORY_ACTION,
      getClass(), "clearCommandHistoryAction");
    registerActionHandler(IAppAdminViewActionNames.SELECT_ALL_ACTION,
      getClass(), "selectAllAction");
    super.init(dp, toolbarButtons);
  }

    /**
     * Refresh object operations data.
     * @param e - action event caused this invocation.
     */
  public void refreshAction(ActionEvent e)
  {
    // Nothing to do here: refreshing is driven centrally by the
    // subscriber-publisher (AppAdminProxy).
  }

  /**
   * getCurrentReportPanel returns null when the data provider is not a report panel provider, and
   * the action then does nothing.
   */
  public void clearAction(ActionEvent e)
  {
    VAppAdminReportPanel currentPanel = getCurrentReportPanel();
    if(currentPanel != null)
    {
      currentPanel.clearOutputLog();
    }
  }

  /**
   * Same null guard as clearAction; the panel holds the command history.
   */
  public void clearCommandHistoryAction(ActionEvent e)
  {
    VAppAdminReportPanel currentPanel = getCurrentReportPanel();
    if(currentPanel != null)
    {
      currentPanel.clearCommandHistory();
    }
  }

  /**
   * Same null guard; the report panel decides what "all" covers.
   */
  public void selectAllAction(ActionEvent e)
  {
    VAppAdminReportPanel currentPanel = getCurrentReportPanel();
    if(currentPanel != null)
    {
      currentPanel.selectAllApps();
    }
  }

    /**
     * Select Event Console dialog window.
     * @param  e - action event caused this invocation.
     */
  public void eventConsoleAction(ActionEvent e)
  {
    // Toggle Event Console visibility
    VEventConsole.getInstance().setVisible(!VEventConsole.getInstance().isVisible());
    VEventConsole.getInstance().addWindowListener(new EventConsoleListener());
    // Selection is read back after the toggle. For example, a hidden console becomes visible and
    // the action becomes selected.
    setSelected(IAppAdminViewActionNames.EVENT_CONSOLE_ACTION,
      VEventConsole.getInstance().isVisible());
  }

  /**
   * Sets the Event Console action's selected state from window events: closing or closed clears
   * it, and opened or activated sets it.
   */
  private class EventConsoleListener extends WindowAdapter
  {
    public void windowClosed(WindowEvent e)
    {
      setSelected(IAppAdminViewActionNames.EVENT_CONSOLE_ACTION, false);
    }

    public void windowClosing(WindowEvent e)
    {
      setSelected(IAppAdminViewActionNames.EVENT_CONSOLE_ACTION, false);
    }

    public void windowOpened(WindowEvent e)
    {
      setSelected(IAppAdminViewActionNames.EVENT_CONSOLE_ACTION, true);

    }

    public void windowActivated(WindowEvent e)
    {
      setSelected(IAppAdminViewActionNames.EVENT_CONSOLE_ACTION, true);
    }

    /**
     * Deactivation leaves the selection unchanged, because a console that only loses focus is
     * still open.
     */
    public void windowDeactivated(WindowEvent e)
    {
    }
  }
}
