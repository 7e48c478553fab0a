/*
 * Tracks one workspace frame in one of two states: live, holding the frame object, or hidden,
 * holding only its spec and action properties. The getters answer from the frame when one exists
 * and from the kept spec otherwise. showHiddenFrame builds a frame from the spec through
 * RPTPersistableFrameFactory and registers it with RPTFrameRegistry. killFrameAndRememberItsSpec
 * goes the other way: it puts the spec into hibernate mode before the frame reference is dropped.
 * A toggle button model mirrors the frame: selecting it shows the frame, hide and close events
 * clear it, and a flag keeps the model's own listener from reacting to these programmatic changes.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.ActionPropertiesRegistry;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.ICustomizedActionPropertiesRegistry;
import com.zalrizo.view.framework.VSDIMenuConfigurableFrame;
import com.zalrizo.view.menu.IMenuSpec;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JToggleButton;
import javax.swing.event.MenuListener;

/**
 * Contains all info needed to bring the frame on the screen.
 * 
 */
class RPTFrameInfo implements RPTFrameRegistry.IRPTFrameInfo {

  /**
   * Null while the frame is hidden; frameSpec then holds its state.
   */
  private IRPTPersistableFrame frame;
  /**
   * Spec for a hidden frame; once a frame exists, getFrameSpec reads from the frame instead.
   */
  private RPTPersistableFrameSpec frameSpec;
  private String displayableFrameType;
  private String resourceManagingFrameType;
  private String frameName;
  private String frameAlias;
  /**
   * Per-type counter that generateName uses as the name suffix; decreaseNameSuffix lowers it.
   */
  private int number;
  private ButtonModel checkmarkModel;
  /**
   * False only inside setCheckMark and clearCheckmark, so the model's listener ignores the
   * selection changes those methods make.
   */
  private boolean checkmarkUpdateEnabled = true;
  /**
   * Set by the spec constructor, so that the first showHiddenFrame rebuilds the name from the
   * created frame's own displayable type.
   */
  private boolean nameNeedsUpdate = false;
  private Action frameRemoveAction;
  /**
   * Used only while hidden; for a live frame getActionPropertiesRegistry returns the frame's
   * registry instead.
   */
  private ICustomizedActionPropertiesRegistry actionPropertiesRegistry;

  /**
   * Builds a hidden entry: no frame is created, the checkmark starts cleared, and frame listeners
   * wait until showHiddenFrame.
   */
  RPTFrameInfo(RPTPersistableFrameSpec frameSpec, int counterToBeUsedInTheName) {
    this.frameSpec = frameSpec;
    resourceManagingFrameType = frameSpec.getResourceManagingFrameType();
    displayableFrameType = frameSpec.getDisplayableFrameType();
    // A null resource-managing type loads its action properties under "general".
    String tmpFrameType = resourceManagingFrameType == null ? "general" : resourceManagingFrameType;
    try {
      actionPropertiesRegistry = RPTFrameActionManager.getInstance().loadDefaultActionProperties(tmpFrameType);
    } catch (BadResourceException e) {
      GlobalSystem.getLogFacility().error().write("Could not load frame actions for type: '" + 
          ((tmpFrameType != null) ? tmpFrameType : "<general>") + "'");
      // Falls back to an empty registry, so construction still succeeds when the defaults cannot
      // be loaded.
      actionPropertiesRegistry = new ActionPropertiesRegistry();
    }
    number = counterToBeUsedInTheName;
    frameName = RPTWindowLoadingUtils.generateName(displayableFrameType, number);
    frameAlias = this.frameSpec.getFrameAlias();
    // A missing alias is taken from the generated name and written back into the spec, so the spec
    // carries it when saved.
    if (frameAlias == null) {
      frameAlias = frameName;
      this.frameSpec.setFrameAlias(frameAlias);
    }
    initCheckmarkModel(false);
    initFrameRemoveAction();
    nameNeedsUpdate = true;
  }

  /**
   * Wraps a frame that already exists: the checkmark starts as the frame's active state and
   * listeners are attached at once.
   */
  RPTFrameInfo(IRPTPersistableFrame frame, int counterToBeUsedInTheName) {
    this.frame = frame;
    displayableFrameType = this.frame.getDisplayableFrameType();
    resourceManagingFrameType = this.frame.getFrameType();
    number = counterToBeUsedInTheName;
    frameName = RPTWindowLoadingUtils.generateName(displayableFrameType, number);
    frameAlias = this.frame.getFrameAlias();
    // The write-back casts the frame to RPTVStorableFrame, which a frame without an alias must be.
    if (frameAlias == null) {
      frameAlias = frameName;
      ((RPTVStorableFrame)this.frame).setFrameAlias(frameAlias);
    }
    initCheckmarkModel(((Frame)this.frame).isActive());
    initFrameRemoveAction();
    addFrameListeners();
  }

  public IRPTPersistableFrame getFrame() {
    return frame;
  }

  public RPTPersistableFrameSpec getFrameSpec() {
    return (frame != null) ? frame.getFrameSpec() : frameSpec;
  }
  
  /**
   * Returns frame spec ready to be dumped into a file. For a hidden frame the spec is switched to regular mode;
   * savingFinished() switches it back to hibernate mode.
   *
   */
  RPTPersistableFrameSpec getFrameSpecToSave() {
    if (frame != null)
      return frame.getFrameSpec();
    frameSpec.switchToRegularMode();
    return frameSpec;
  }
  
  /**
   * Counterpart of getFrameSpecToSave: returns a hidden frame's spec to hibernate mode and leaves
   * a live frame untouched.
   */
  void savingFinished() {
    if (frame == null)
      frameSpec.switchToHibernateMode();
  }
  
  public IMenuSpec getMenubarSpec() {
    // A live frame is read through VSDIMenuConfigurableFrame, so it must be one.
    return (frame != null) ? ((VSDIMenuConfigurableFrame)frame).getMenuBarSpec() : frameSpec.getMenuSpec();
  }

  public IMenuSpec getToolbarSpec() {
    return (frame != null) ? ((VSDIMenuConfigurableFrame)frame).getToolBarSpec() : frameSpec.getToolbarSpec();
  }

  public ICustomizedActionPropertiesRegistry getActionPropertiesRegistry() {
    return (frame != null) ? (ICustomizedActionPropertiesRegistry)((VFrame)frame).getActionPropertiesRegistry() : 
      actionPropertiesRegistry;
  }

  public String getResourceManagingFrameType() {
    return resourceManagingFrameType;
  }

  public String getFrameName() {
    return frameName;
  }

  public String getFrameAlias() {
    return frameAlias;
  }

  /**
   * Changes only this entry's alias; the alias the constructors wrote into the frame or spec stays
   * as it was.
   */
  public void setFrameAlias(String frameAlias) {
    this.frameAlias = frameAlias;
  }
  
  private void initFrameRemoveAction() {
	  // Passes this entry rather than the frame to the registry, so the same action serves a
	  // hidden or a live frame.
	  frameRemoveAction = new AbstractAction() {
		  private static final long serialVersionUID = 1L;
		  @Override
		  public void actionPerformed(ActionEvent e) {
			  RPTFrameRegistry.getInstance().removeFrameFromWorkspace(RPTFrameInfo.this);
		  }
	  };
	  frameRemoveAction.putValue(Action.SMALL_ICON, 
			  VUtilityFunctions.loadImageIcon("classpath://com/zalrizo/view/images/CloseCross"+".png"));
  }

  private void initCheckmarkModel(boolean selected) {
    checkmarkModel = new JToggleButton.ToggleButtonModel();
    checkmarkModel.setSelected(selected);

    checkmarkModel.addActionListener(new ActionListener() {

      public final static String STATUS_LOADING = "Loading...";
      
      public void actionPerformed(final ActionEvent e) {
        // Skips changes made by setCheckMark and clearCheckmark.
        if (!checkmarkUpdateEnabled) return;

        // Checking shows the frame through executeAndWaitEDT, with a wait status on the source
        // frame when there is one. Unchecking is reverted at once by setCheckMark, so the mark
        // clears only through the frame's hide and close events.
        if (checkmarkModel.isSelected()) {
          VFrame f = ActionUtilities.getSourceFrame(e);
          if (f != null)
            f.setWaitStatus(STATUS_LOADING, true);
          VUtilityFunctions.executeAndWaitEDT(f, new Runnable() {
            public void run() {
              showHiddenFrame();
            }
          }, STATUS_LOADING);
          if (f != null)
            f.setReadyStatus();
        }
        else setCheckMark();
      }
    });
  }

  private void addFrameListeners() {
    ((Frame)frame).addComponentListener(new ComponentAdapter() {
      // Both hiding and closing the frame clear the checkmark.
      public void componentHidden(ComponentEvent e) {
        onFrameHidden();
      }
    });

    ((Frame)frame).addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosed(WindowEvent e) {
        onFrameHidden();
      }
    });

    ((JFrame)frame).getRootPane().addPropertyChangeListener("menuBarToolPanel", new PropertyChangeListener() {
      // Each change of the root pane's menuBarToolPanel property refills the frame's workspace
      // menu.
      public void propertyChange(PropertyChangeEvent evt) {
        RPTFrameRegistry.getInstance().fillWorkspaceMenuOfNewFrame(frame);
      }
    });
    RPTFrameRegistry.getInstance().addFrameStateMenuListenerForFrame(frame);
  }

  void showHiddenFrame() {
    showHiddenFrame(true);
  }
  
  void showHiddenFrame(boolean needBringToFront) {
    if (frame != null) {  // Already active => just show it.
      bringFrameToFront(needBringToFront);
    }
    else {
      try {
        // The spec is switched back to regular mode before it is handed to the new frame.
        IRPTPersistableFrame frameTmp = RPTPersistableFrameFactory.getInstance().createFrame(resourceManagingFrameType);
        frameSpec.switchToRegularMode();
        frameTmp.setFrameSpec(frameSpec);
        // Assigned before the steps below, since the name rebuild, the registry calls and
        // addFrameListeners all read the field.
        frame = frameTmp;

        if (nameNeedsUpdate) {
          frameName = RPTWindowLoadingUtils.generateName(frame.getDisplayableFrameType(), number);
          nameNeedsUpdate = false;
        }

        ((JFrame)frameTmp).addWindowListener(RPTFrameRegistry.getInstance().new WindowClosingListener());
        // Order after creation: closing listener, workspace menu, show, entry listeners, registry
        // preparation, then the checkmark set silently.
        RPTFrameRegistry.getInstance().fillWorkspaceMenuOfNewFrame(frame);
        bringFrameToFront(needBringToFront);
        addFrameListeners();
        RPTFrameRegistry.getInstance().prepareFrame(frame);
        setCheckMark();
      }
      catch (Exception e) {
        // Errors are logged rather than thrown, and frameSpec stays held by this entry.
        GlobalSystem.getLogFacility().error().write("Could not bring up the frame '" + displayableFrameType +
            "' because of the exception. Frame specification will not be lost and will be saved as hidden frame", e);
      }
    }
  }

  /**
   * Clears only the ICONIFIED bit, so other state bits survive; for example ICONIFIED |
   * MAXIMIZED_BOTH becomes MAXIMIZED_BOTH.
   */
  private void bringFrameToFront(boolean needBringToFront) {
    ((Frame)frame).setVisible(true);
    if (needBringToFront)
      ((Frame)frame).toFront();
    int oldState = ((Frame)frame).getExtendedState();
    if ((oldState & Frame.ICONIFIED) == Frame.ICONIFIED)
      ((Frame)frame).setExtendedState(oldState & ~Frame.ICONIFIED);
  }
  
  private void onFrameHidden() {
    clearCheckmark();
  }

  void killFrameAndRememberItsSpec() {
    // Keep the frame's spec in hibernate mode so the frame can be recreated later.
    frameSpec = frame.getFrameSpec();
    frameSpec.switchToHibernateMode();

    // Remember action properties.
    actionPropertiesRegistry = (ICustomizedActionPropertiesRegistry)((VFrame)frame).getActionPropertiesRegistry();

    // Needs a live frame, since its spec and registry are read before killFrame clears the
    // reference.
    killFrame();
  }

  void killFrame() {
    // If frame has workspace menu displayed then we need to kill it too
    if (frame instanceof VSDIMenuConfigurableFrame) {
      JMenu workspaceMenu = RPTFrameRegistry.getMenu((VSDIMenuConfigurableFrame)frame);
      if (workspaceMenu != null) {
        workspaceMenu.removeAll();
        // Only FrameStateMenuListener instances are removed; other listeners on the menu stay
        // attached.
        MenuListener[] listeners = workspaceMenu.getMenuListeners();
        for (MenuListener l : listeners) {
          if (l instanceof RPTFrameRegistry.FrameStateMenuListener)
            workspaceMenu.removeMenuListener(l);
        }
      }
    }

    // Only this entry's reference is dropped; the frame object is not disposed here.
    frame = null;
  }

  /**
   * The listener is muted while the model is selected, so no show is triggered.
   */
  void setCheckMark() {
    checkmarkUpdateEnabled = false;
    checkmarkModel.setSelected(true);
    checkmarkUpdateEnabled = true;
  }

  void clearCheckmark() {
    checkmarkUpdateEnabled = false;
    checkmarkModel.setSelected(false);
    checkmarkUpdateEnabled = true;
  }

  ButtonModel getModel() {
    return checkmarkModel;
  }

  Action getFrameRemoveAction() {
	  return frameRemoveAction;
  }
  String getDisplayableFrameType() {
    return displayableFrameType;
  }

  int getNumber() {
    return number;
  }

  /**
   * Example: number 3 becomes 2 and frameName is rebuilt with suffix 2; the alias is not changed.
   */
  void decreaseNameSuffix() {
    number--;  // Decrease index of the frame with this frame's type.
    frameName = RPTWindowLoadingUtils.generateName(getDisplayableFrameType(), number);
  }

}
