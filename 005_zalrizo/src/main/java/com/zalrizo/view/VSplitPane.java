package com.zalrizo.view;

import com.zalrizo.util.UserPreferences;
import com.zalrizo.view.settings.AbstractCompatibilitySettingsSaver;
import com.zalrizo.view.settings.CompatibilitySettingsSaver;
import com.zalrizo.view.settings.ISettingsSaver;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JSplitPane;

/**
 * Split pane can be locked, which means user cannot drag the divider.
 * 
 * <b>Settings support.</b>
 * Only the divider location is saved.
 */
public class VSplitPane extends JSplitPane
                        implements ILockableView,
                                   IStorableComponent {

  private static final long serialVersionUID = 1L;

  public final static String PROPERTY_DIVIDER_IS_LOCKED = "divider_is_locked";
  public final static String PROPERTY_DIVIDER_FILL = "dividerFill";
  public final static String DIVIDER_FILL_GRADIENT = "gradient";

  protected static final String HISTORY_NAME_POSTFIX_FOR_DIVIDER_LOCATION =
    "_divider_location";
  
  protected boolean isLocked_ = false;
  private boolean dividerLocked = false;
  protected int dividerLocation_ = 0;

  protected double cachedDividerLocation_;
  private int cachedLastDividerLocation;
  protected boolean isDividerLocationAdjustmentNeeded_ = true;
  private boolean dividerLocationPending;
  private boolean validating;

  /**
   * Cached settings saver to avoid memory allocations.
   */
  private AbstractCompatibilitySettingsSaver settingsSaver;

  public VSplitPane() {
    super();

    setFocusable(false);
    addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        refreshDividerLocation();
      }
    });
  }

  public VSplitPane(int newOrientation) {
    this();
    setOrientation(newOrientation);
  }

  public VSplitPane(boolean newOLT) {
    this();
    setOneTouchExpandable(newOLT);
  }

  /**
   * Returns <b>true</b> if this component has been locked(read-only).
   *
   * @return <b>true</b> if this component has been locked otherwise <b>false</b>
   */
  public boolean isViewLocked() {
    return isLocked_;
  }

  /**
   * Sets the component to be locked(read-only) or not.
   *
   * @param isLocked <b>true</b> - lock this component
   */
  public void setViewLocked(boolean isLocked) {
    if(isLocked_ != isLocked) {
      boolean oldDividerLockedState = isDividerLocked();
      isLocked_ = isLocked;
      if(oldDividerLockedState != isDividerLocked()) {
        // The event fires only when the effective lock (either flag) changes. Toggling isLocked_
        // while dividerLocked is set fires nothing.
        firePropertyChange(
          PROPERTY_DIVIDER_IS_LOCKED, oldDividerLockedState, !oldDividerLockedState);
      }
    }
    // The current location is recorded on every call, even when the lock state is unchanged.
    // refreshDividerLocation uses it as the upper limit while locked.
    dividerLocation_ = getDividerLocation();
  }

  /**
   * Toggles locking of the divider between the panes.
   *
   * @param dividerLocked    boolean <b>true</b> if this component has been locked otherwise <b>false</b>.
   */
  public void setDividerLocked(boolean dividerLocked) {
    if(this.dividerLocked != dividerLocked) {
      boolean oldDividerLockedState = isDividerLocked();
      this.dividerLocked = dividerLocked;
      if(oldDividerLockedState != isDividerLocked()) {
        firePropertyChange(
          PROPERTY_DIVIDER_IS_LOCKED, oldDividerLockedState, !oldDividerLockedState);
      }
    }
    dividerLocation_ = getDividerLocation();
  }

  /**
   * Returns if divider is locked.
   * @return if divider is locked.
   */
  public boolean isDividerLocked() {
    // The divider is locked by either its own flag or the whole-view lock.
    return dividerLocked || isViewLocked();
  }

  /**
   * Returns proportinal to the view size divider location.
   * @return proportinal to the view size divider location.
   */
  public double getProportionalDividerLocation() {
    if(getOrientation() == VERTICAL_SPLIT) {
      // For example, location 50 in a vertical pane of height 205 with divider size 5 gives 50 /
      // 200 = 0.25. This is double division, so a height not larger than the divider size gives
      // Infinity or NaN rather than an exception.
      return (double)getDividerLocation() / (getHeight() - getDividerSize());
    } else {
      return (double)getDividerLocation() / (getWidth() - getDividerSize());
    }
  }

  /**
   * Returns proportinal to the view size last divider location.
   * @return proportinal to the view size last divider location.
   */
  public double getProportionalLastDividerLocation() {
    if(getOrientation() == VERTICAL_SPLIT) {
      return
        (double)getLastDividerLocation() / (getHeight() - getDividerSize());
    } else {
      return
        (double)getLastDividerLocation() / (getWidth() - getDividerSize());
    }
  }

  /**
   * @inheritDoc
   */
  public void restoreSettings(Object historyName_) {
    // The history name must be a String, otherwise the cast throws ClassCastException.
    restoreSettings(getSettingsSaver((String)historyName_));
  }

  /**
   * @inheritDoc
   */
  public void saveSettings(Object historyName_) {
    saveSettings(getSettingsSaver((String)historyName_));
  }

  /**
   * Restores the divider location.
   * 
   * @param saver ISettingsSaver instance.
   * 
   * @see #saveSettings(ISettingsSaver)
   */
  public void restoreSettings(ISettingsSaver saver) {
    restoreDividerLocation(saver);
  }

  /**
   * Saves divider location.
   * 
   * @param saver ISettingsSaver instance.
   * 
   * @see #saveDividerLocation(ISettingsSaver)
   * @see #getDividerLocationToSaveToSettings()
   */
  public void saveSettings(ISettingsSaver saver) {
    saveDividerLocation(saver);
  }

  /**
   * Saves divider location, using {@link #getDividerLocationToSaveToSettings()}
   * method as location source.
   *
   * Override for custom behavior.
   *
   * @param saver ISettingsSaver instance.
   */
  public void saveDividerLocation(ISettingsSaver saver) {
    saveDividerLocationImpl(saver, getDividerLocationToSaveToSettings());
  }

  /**
   * Implementation of divider loactions saving.
   *
   * Override for custom behavior.
   *
   * @param saver ISettingsSaver instance.
   * @param location The location to be saved.
   */
  public void saveDividerLocationImpl(
              ISettingsSaver saver, int location) {
    String name = HISTORY_NAME_POSTFIX_FOR_DIVIDER_LOCATION;
    // The location is stored as a decimal string, which restoreDividerLocation parses back with
    // Integer.parseInt.
    Object obj = String.valueOf(location);
    saver.put(name, obj);
  }

  /**
   * Restores divider location.
   * If no positive location is restored, the default divider location is set up.
   *
   * Override for custom behavior.
   *
   * @param saver ISettingsSaver instance.
   */
  public void restoreDividerLocation(ISettingsSaver saver) {
    String locationStr =
      saver != null ? restoreDividerLocationImpl(saver) : null;
    // A missing value counts as 0. A non-numeric stored value throws NumberFormatException here.
    int location = locationStr != null ? Integer.parseInt(locationStr) : 0;

    // Zero and negative locations are treated as "not restored", so the subclass default applies
    // instead.
    if(location > 0) {
      applyRestoredFromSettingsDividerLocation(location);
    } else {
      setupDefaultDividerLocation();
    }
  }

  /**
   * Implementation of divider location restoring.
   *
   * Override for custom behavior.
   *
   * @param saver ISettingsSaver instance.
   * @return The restored divider location.
   */
  public String restoreDividerLocationImpl(ISettingsSaver saver) {
    return (String)saver.get(
      HISTORY_NAME_POSTFIX_FOR_DIVIDER_LOCATION);
  }

  /**
   * Returns the settings saver to be used to save and restore pane's properties.
   *
   * @param historyName The name to be used to save and restore settings.
   * @return The settings saver.
   */
  public final ISettingsSaver getSettingsSaver(String historyName) {
    // One saver instance is reused. Each call re-initializes it with the new history name, so a
    // saver returned earlier is rebound as well.
    if(settingsSaver == null) {
      settingsSaver = new SplitPaneCompatibilitySettingsSaver();
    }
    settingsSaver.initialize(historyName);
    return settingsSaver;
  }

  /**
   * Sets the bounds of the split pane.
   * 
   * @param x Bounding box x coord
   * @param y Bounding box y coord
   * @param w New width
   * @param h New height
   */
  public void setBounds(int x, int y, int w, int h) {
    // The size deltas and the range check must be taken before super.setBounds, because the size
    // changes afterwards.
    int dWidth = w - getWidth();
    int dHeight = h - getHeight();
    // if the divider is outside its allowed range, shift the last location with the resize
    boolean lastLocationAdjustmentNeeded =
      getDividerLocation() > getMaximumDividerLocation() ||
      getDividerLocation() < getMinimumDividerLocation();

    super.setBounds(x, y, w, h);

    if(isOneTouchExpandable() && lastLocationAdjustmentNeeded) {
      if(getOrientation() == JSplitPane.VERTICAL_SPLIT) {
        if(Math.abs(dHeight) > 0) {
          // The last location moves by the resize delta scaled by the resize weight. With weight
          // 0.5, a 100 pixel height increase moves it by 50, truncated toward zero.
          int newLastDividerLocation = (int)(getLastDividerLocation() +
                                             dHeight * getResizeWeight());
          setLastDividerLocation(newLastDividerLocation);
        }
      } else {
        if(Math.abs(dWidth) > 0) {
          int newLastDividerLocation = (int)(getLastDividerLocation() +
                                             dWidth * getResizeWeight());
          setLastDividerLocation(newLastDividerLocation);
        }
      }
    }
  }

  /**
   * @see JSplitPane#setDividerLocation(int)
   */
  public void setDividerLocation(int location) {
    setDividerLocation(location, false);
  }

  /**
   * @see JSplitPane#setDividerLocation(int)
   */
  public void setDividerLocation(int location, boolean isInBounds) {
    // The right component's minimum is applied first and the left one second. When both cannot
    // fit, the left minimum wins. For example, height 300, divider 10, location 250 and right
    // minimum 100 give 190.
    if(isInBounds) {
      if(getOrientation() == VERTICAL_SPLIT) {
        if(getHeight() - getDividerSize() - location < getRightComponent()
           .getMinimumSize().height) {
          location =
            getHeight() - getDividerSize() - getRightComponent().getMinimumSize().height;
        }
        if(location < getLeftComponent().getMinimumSize().height) {
          location = getLeftComponent().getMinimumSize().height;
        }
      } else {
        if(getWidth() - getDividerSize() - location < getRightComponent()
           .getMinimumSize().width) {
          location =
            getWidth() - getDividerSize() - getRightComponent().getMinimumSize().width;
        }
        if(location < getLeftComponent().getMinimumSize().width) {
          location = getLeftComponent().getMinimumSize().width;
        }
      }
    }

    super.setDividerLocation(location);
    // Locations set by layout during validateTree keep the pending proportional location. Any
    // other explicit location cancels it.
    if(!isValidating()) {
      dividerLocationPending = false;
    }
  }

  public void setDividerLocation(double location) {
    if(!isDisplayable()) {
      // Before the pane is displayable, a one-shot listener reapplies the proportion on the first
      // resize, unless adjustment has been disabled. Each such call adds another listener.
      addComponentListener(new ComponentAdapter() {
        public void componentResized(ComponentEvent e) {
          removeComponentListener(this);
          if(isDividerLocationAdjustmentNeeded()) {
            VSplitPane.super.setDividerLocation(location);
          }
        }
      });
    }
    // JSplitPane converts the proportion using the current size and rejects values outside 0..1
    // with IllegalArgumentException.
    super.setDividerLocation(location);
    if(!isDisplayable() || !isValid()) {
      // if the component is valid we don't need all these workarounds
      // - the location will be applied as needed in any case
      cachedDividerLocation_ = location;
      // The last location is remembered because reapplying the location in validateTree overwrites
      // it. It is restored afterwards.
      cachedLastDividerLocation = getLastDividerLocation();
      dividerLocationPending = true;
    }
  }

  public void setDividerLocationAdjustmentNeeded(boolean isDividerLocationAdjustmentNeeded_) {
    this.isDividerLocationAdjustmentNeeded_ = isDividerLocationAdjustmentNeeded_;
  }

  public boolean isDividerLocationAdjustmentNeeded() {
    return isDividerLocationAdjustmentNeeded_;
  }

  protected boolean isValidating() {
    return validating;
  }

  public void validateTree() {
    // While this flag is set, setDividerLocation calls made by layout do not clear
    // dividerLocationPending.
    validating = true;
    super.validateTree();
    validating = false;
    // The cached proportion is applied only after validation, so it is computed from the final
    // size.
    if(dividerLocationPending) {
      dividerLocationPending = false;
      super.setDividerLocation(cachedDividerLocation_);
      setLastDividerLocation(cachedLastDividerLocation);
    }
  }

  /**
   * Returns the divider location to be saved.
   *
   * Default implementation simply returns {@link #getDividerLocation()} value.
   *
   * @return The valus of divider location to be saved.
   */
  protected int getDividerLocationToSaveToSettings() {
    return getDividerLocation();
  }

  /**
   * Applies restored from the settings divider location.
   *
   * Default implementation simply sets the divider location if the
   * <c>location</c> is greater than zero.
   *
   * Override for customized behavior.
   *
   * @param location The divider location, restored from settings.
   */
  protected void applyRestoredFromSettingsDividerLocation(int location) {
    if(location > 0) {
      setDividerLocation(location);
    }
  }

  /**
   * Called when divider location was not restored from settings.
   *
   * Default implementation does nothing.
   *
   * Override for customized behavior.
   */
  protected void setupDefaultDividerLocation() {
    // intentionally empty
  }

  protected void refreshDividerLocation() {
    // This only pulls a locked divider back when it has moved past the location recorded at lock
    // time. It never moves it toward smaller values.
    if(isDividerLocked()) {
      if(getDividerLocation() > dividerLocation_) {
        setDividerLocation(dividerLocation_);
      }
    }
  }

  private static class SplitPaneCompatibilitySettingsSaver extends
    AbstractCompatibilitySettingsSaver {

    public SplitPaneCompatibilitySettingsSaver() {
      super();
    }

    public void initialize(String historyName_) {
      super.initialize(historyName_);
      // Divider location values are routed to DividerLocationHandler, which stores them as int
      // user preferences.
      compatibilitySettingsSaver_.addValueHandler(
        HISTORY_NAME_POSTFIX_FOR_DIVIDER_LOCATION, new DividerLocationHandler());
    }

    private static class DividerLocationHandler
      implements CompatibilitySettingsSaver.IHandler<String> {

      public void put(String key, String value) {
        key = getHistoryKey(key);
        // The value is the decimal string written by saveDividerLocationImpl.
        UserPreferences.getInstance().putInt(key, Integer.parseInt(value));
      }

      public String get(String key) {
        key = getHistoryKey(key);
        // An absent preference yields "0", which restoreDividerLocation treats as nothing
        // restored.
        return String.valueOf(UserPreferences.getInstance().getInt(key, 0));
      }

      private static String getHistoryKey(String key_) {
        // For key k the preference name is "Location_history_" + k + "_divider_location".
        return "Location_history_" + key_ + HISTORY_NAME_POSTFIX_FOR_DIVIDER_LOCATION;
      }
    }
  }
}
