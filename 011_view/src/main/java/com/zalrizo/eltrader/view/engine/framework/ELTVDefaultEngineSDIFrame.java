/*
 * The main single-document window of the engine application, built from the shared RPTAppViewModel
 * menu, toolbar and action registries. It enables the window-close, file-close and format actions
 * according to the window count and whether any content is loaded, and rechecks this each time the
 * window is activated. Menu listeners rebuild the recent-files submenu from RecentEntityManager
 * and the window list from the frame manager each time those menus open, so both show the current
 * state. Menu and toolbar spec changes are written back to the shared view model, which later
 * frames read in their constructor.
 */
package com.zalrizo.eltrader.view.engine.framework;

import com.zalrizo.app.report.client.RPTAppViewModel;
import com.zalrizo.view.MenuAdapter;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.CheckableAction;
import com.zalrizo.view.action.DefaultAction;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.framework.RecentEntityManager;
import com.zalrizo.view.framework.VSDIFrame;
import com.zalrizo.view.framework.VSDIMenuConfigurableFrame;
import com.zalrizo.view.framework.action.FolderAction;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.MenuEvent;

public class ELTVDefaultEngineSDIFrame extends VSDIMenuConfigurableFrame implements IELTDefaultConstants {

  private static final long serialVersionUID      = 1L;
  private static final String APPLICATION_NAME    = "FIX Engine Application";

  /**
   * Shared by all instances: each construction takes the current value and increments it, so the
   * first frame is Untitled1, the next Untitled2, and so on.
   */
  private static int untitledCounter              = 1;

  /**
   * Fixed at construction. It appears in the title only when no resource name is shown and the
   * frame has content.
   */
  private final String untitledName               = "Untitled" + untitledCounter++;

  /**
   * An identifier ending in any of these suffixes is registered as a FolderAction container
   * instead of a command in registerActions.
   */
  private static final String[] FOLDER_SUFFIXES   = {"Menu", "Submenu", "Toolbar"};

  private static final String STORABLE_KEY_PREFIX =
      "FIX Engine Application Frame";

  /**
   * Passing true adds one to the window manager's count for this frame. For example, one existing
   * window gives 2, so the window-close actions start enabled.
   */
  protected ELTVDefaultEngineSDIFrame() {

    super(RPTAppViewModel.getInstance().getMenubarSpec(),
          RPTAppViewModel.getInstance().getToolbarSpec(),
          RPTAppViewModel.getInstance().getActionRegistry(),
          RPTAppViewModel.getInstance().getActionPropertiesRegistry());

    this.prepare();
    this.setActionsStatus(true);
  }

  /**
   * Creates the static frame manager only once; later calls keep the existing one.
   */
  public static void buildFrameManager() {

    if (frameManager_ == null) {
      frameManager_ = new ELTDefaultEngineFrameManager();
    }
  }

  public String getApplicationName() {

    return ELTVDefaultEngineSDIFrame.APPLICATION_NAME;
  }

  /**
   * The title shows the file name when the base asks for the resource to be displayed. Otherwise
   * it is blank for an empty frame, or the untitled name such as Untitled3.
   */
  public String getFrameTitle() {

    return ViewSystem.createWindowTitle(this.shouldDisplayResourceInTitle() ? this
        .getFileName() : this.isFrameContentEmpty() ? "" : this.untitledName);
  }

  /**
   * For example, the key is "FIX Engine Application Frame_" followed by the base key.
   */
  protected String getStorableKey() {

    return STORABLE_KEY_PREFIX + "_" + super.getStorableKey();
  }

  public void createNewEditor() {

    this.setActionsStatus();
  }

  /**
   * Content is cleared before the base disposal runs, and nothing is disposed if mayClear refuses;
   * here mayClear always allows it.
   */
  public void dispose() {

    if (this.mayClear()) {
      this.clearFrameContent();
      super.dispose();
    }
  }

  public void clear() {

    if (this.mayClear()) {
      this.clearFrameContent();
    }
  }

  /**
   * Listeners are attached after each menubar is installed, so the file, recent-files and window
   * menus are wired again.
   */
  public void setJMenuBar(JMenuBar menubar) {

    super.setJMenuBar(menubar);
    this.prepareMenuListeners();
  }

  public void setMenuBarSpec(IMenuSpec menuSpec) {

    // The spec is also stored in the shared model, so frames constructed later start with it.
    super.setMenuBarSpec(menuSpec);
    this.applyMenuBarSpec(menuSpec);
  }

  public void setToolBarSpec(IMenuSpec toolSpec) {

    super.setToolBarSpec(toolSpec);
    this.applyToolBarSpec(toolSpec);
  }

  protected void applyMenuBarSpec(IMenuSpec menuSpec) {

    RPTAppViewModel.getInstance().setMenubarSpec(menuSpec);
  }

  protected void applyToolBarSpec(IMenuSpec toolBarSpec) {

    RPTAppViewModel.getInstance().setToolbarSpec(toolBarSpec);
  }

  protected void prepare() {

    this.setIconImage(ViewSystem.getApplicationLogoImage());
    this.setFileName("");
    this.setReadyStatus();

    this.addWindowListener(new WindowAdapter () {
      public void windowActivated(WindowEvent e) {
        ELTVDefaultEngineSDIFrame.this.setActionsStatus();
      }
    });
  }

  protected void clearFrameContent() {

    this.setFileName("");
    this.setActionsStatus();
  }

  protected void setActionsStatus() {

    this.setActionsStatus(false);
  }

  /**
   * Close window and close all windows need more than one window, while close file and format need
   * loaded content. For example, with one window and a newWindow value of false, wc is 1, so both
   * close-window actions are disabled.
   */
  protected void setActionsStatus(boolean newWindow) {

    int wc = this.getFrameManager().getWindowManager().getWindowCount();
    if (newWindow) {
      wc++;
    }
    boolean enabled = (wc > 1);
    this.actionRegistry_.setActionEnabled("closeWindow", enabled);
    this.actionRegistry_.setActionEnabled("closeAllWindows", enabled);

    enabled = (!this.isFrameContentEmpty());
    this.actionRegistry_.setActionEnabled("closeFile", enabled);
    this.actionRegistry_.setActionEnabled("format", enabled);
  }

  protected boolean mayClear() {

    return true;
  }

  protected void prepareMenuListeners() {

    this.addListenerToFileMenu();
    this.addListenerToResentSubmenu();
    this.addListenerToWindowMenu();
  }

  protected void registerActions() {

    // Without a properties registry nothing is registered, and that includes the base registration
    // at the end.
    if (this.propertiesRegistry_ == null) {
      return;
    }
    Object[] identifiers = this.propertiesRegistry_.getActionPropertiesIdentifiers();
    for (int i = 0; i < identifiers.length; i++) {

      boolean folder = false;
      String id = identifiers[i].toString();
      // The split actions become checkable actions whose state changes do nothing.
      if (id.equals("splitVertically")
          || id.equals("splitHorizontally")) {

        IActionProperties props = this.propertiesRegistry_.getActionProperties(identifiers[i]);
        if (props != null) {
          this.actionRegistry_.registerAction(new EmptyCheckableAction(props));
        }
      }
      else {

        for (int j = 0; j < FOLDER_SUFFIXES.length; j++) {
          if (id.endsWith(FOLDER_SUFFIXES[j])) {
            this.registerAction(FolderAction.class, identifiers[i]);
            folder = true;
            break;
          }
        }

        // A DefaultAction is registered only when the shared registry has no action for the
        // identifier or already holds a DefaultAction; other action kinds are not registered here.
        if (!folder) {
          IAction a = RPTAppViewModel.getInstance().getActionRegistry()
            .getAction(identifiers[i]);

          if (a == null || a instanceof DefaultAction) {
            this.registerAction(DefaultAction.class, identifiers[i]);
          }
        }
      }
    }
    
    // The base registration runs after all identifiers have been handled.
    super.registerActions();
  }

  protected void addListenerToFileMenu() {

    JMenu fileMenu =
      (JMenu)MenuUtilities.findMenuItem(this.getMainMenuBar(), "fileMenu");
    // The recent-files submenu is enabled only when the history holds at least one name.
    fileMenu.addMenuListener(new MenuAdapter() {
      public void menuSelected(MenuEvent e) {
        String[] fileNames =
            RecentEntityManager.getInstance().getRegisteredEntityFileNames(VSDIFrame.class);
        boolean enabled = (fileNames.length > 0);
          ELTVDefaultEngineSDIFrame.this.actionRegistry_
            .getAction("recentFilesSubmenu").setEnabled(enabled);
      }
    });
  }

  protected void addListenerToResentSubmenu() {

    final JMenu submenu =
      (JMenu)MenuUtilities.findMenuItem(this.getMainMenuBar(), "recentFilesSubmenu");
    submenu.addMenuListener(new MenuAdapter() {
      public void menuSelected(MenuEvent e) {
        // The submenu is rebuilt on every opening so that additions and removals made by
        // loadWindowFrom appear. Each entry uses the file name both as its label and as the path
        // it reopens.
        submenu.removeAll();
        String[] fileNames =
          RecentEntityManager.getInstance().getRegisteredEntityFileNames(VSDIFrame.class);
        for (int i = 0; i < fileNames.length; i++) {
          ActionProperties props = new ActionProperties();
          props.setProperty("Name", fileNames[i]);
          submenu.add(MenuUtilities.createMenuItem(new AbstractAction(props) {

            public void actionPerformed(ActionEvent e) {
              VSDIFrame.getFrameManager().loadWindowFrom((String)this.getValue("Name"));
            }
          }));
        }
      }
    });
  }

  protected void addListenerToWindowMenu() {

    final JMenu windowMenu =
      (JMenu)MenuUtilities.findMenuItem(this.getMainMenuBar(), "windowMenu");
    windowMenu.addMenuListener(new MenuAdapter() {
      public void menuSelected(MenuEvent e) {
        // The dynamic window list sits below the last separator; clearing it first stops entries
        // from piling up on each opening.
        MenuUtilities.removeBelowLastSeparator(windowMenu);
        Window[] windows = VSDIFrame.getFrameManager().getWindowManager().getWindows();
        // At most nine windows are listed, numbered 1 to 9. With 12 windows, entries 1 to 9 are
        // shown, followed by a "More Windows..." item bound to allWindows when that action exists.
        int wcount = Math.min(windows.length, 9);
        for (int i = 0; i < wcount; i++) {
          final JFrame frame = (JFrame)windows[i];
          ActionProperties props = new ActionProperties();
          props.setProperty("Name", Integer.toString(i + 1) + ". " + frame.getTitle());
          JCheckBoxMenuItem item =
            MenuUtilities.createCheckBoxMenuItem(new AbstractAction(props) {
              public void actionPerformed(ActionEvent e) {
                frame.toFront();
              }
          });
          // Only the window that owns this menu is shown checked.
          item.setState(SwingUtilities.windowForComponent(windowMenu) == frame);
          windowMenu.add(item);
        }

        if (wcount < windows.length) {
          IAction wa = ELTVDefaultEngineSDIFrame.this.getActionRegistry()
            .getAction("allWindows");
          if (wa != null) {
            JMenuItem item = MenuUtilities.createMenuItem(wa);
            item.setText("More Windows...");
            windowMenu.add(item);
          }
        }
      }
    });
  }

  /**
   * A checkable action whose state-change handler does nothing, used for the split actions.
   */
  private static final class EmptyCheckableAction extends CheckableAction {

    EmptyCheckableAction(IActionProperties props) {

      super(props);
    }

    public void stateChanged(ChangeEvent e) {}
  }
}
