package com.zalrizo.report.view.util.alert;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.util.IRPTRecordFieldValueFiller;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTFilterableView;
import com.zalrizo.report.view.util.IRPTSubView;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.MaskedIcon;
import com.zalrizo.view.VTabbedPane;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * Utility class allowing to manage a tab's decorations based on alerts such as
 * its background color and icon according to the current settings
 * for each alert.  This class must be used solely in the AWT event thread.
 *
 */
public abstract class RPTTabDecorationSupport implements IRPTAlertManagerListener, PropertyChangeListener {


  /**
   * The icons are loaded once and shared. updateTabIcons compares tab icons to them by identity to
   * recognise its own marks.
   */
  private static final String alertMarkSmallPath = "classpath://com/zalrizo/view/alert/images/AlertMarkSmall.png";
  private static final String alertMarkLargePath = "classpath://com/zalrizo/view/alert/images/AlertMarkLarge.png";

  /**
   * Icon applied to a tab in several circumstances (see {@link #updateTabIcons()})
   */
  static ImageIcon AlertMarkIcon_ = VUtilityFunctions.loadImageIcon(
      alertMarkSmallPath, 16, 16);
  static ImageIcon AlertMarkIconStandalone_ = VUtilityFunctions.loadImageIcon(
      alertMarkLargePath, 16, 16);

  /**
   * The alert manager implementation from which this class obtains information on alerts
   */
  private RPTViewAlertManager alertManager;

  /**
   * The tabbed pane on which this class performs decorations
   */
  private VTabbedPane tabPane;

  /**
   * A timer used to coalesce tab updates
   */
  private Timer refreshTimer;

  /**
   * Flag indicating whether updates are processed
   */
  private boolean active;

  /**
   * Flag indicating at least one tab is awaiting update
   */
  private boolean pendingUpdate;

  /**
   * Filler used to turn a record in a string-based map
   */
  private IRPTRecordFieldValueFiller<IRPTRecord> recordFiller;

  // ================================================================================
  /**
   * Constructor.
   *
   * @param tabPane - The tabbed pane to use for decorations
   * @param alertManager - The alert manager from which to receive alert information
   */
  public RPTTabDecorationSupport(VTabbedPane tabPane, RPTViewAlertManager alertManager) {
    this.tabPane = tabPane;
    this.alertManager = alertManager;
  }

  // ================================================================================
  /**
   * Mark this decoration helper as being active or not, thus controlling whether it
   * will respond to underlying tab and alert change events. Decorations will be
   * immediately applied and further updated if active. If not active, any
   * additional update will be ignored.
   *
   * @param active - Whether this decoration helper is active
   */
  public void setActive(boolean active) {
    // Repeated calls with the same value do nothing, which prevents registering the listener
    // twice.
    if (active != this.active) {
      if (this.active) {
        if (refreshTimer != null) {
          // The timer is stopped before a new one is created on reactivation, so only one timer
          // runs at a time.
          refreshTimer.stop();
        }
        alertManager.removeListener(this);
      }
      this.active = active;
      if (this.active) {
        alertManager.addListener(this);
        // Updates requested through update() are coalesced. Any number of alert events within one
        // 300 ms tick cause a single updateTabIcons call.
        refreshTimer = new Timer(300, new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            if (pendingUpdate) {
              updateTabIcons();
              pendingUpdate = false;
            }
          }
        });
        // Decorations are applied at once on activation. This also covers any update requests
        // ignored while inactive.
        updateTabIcons();
        refreshTimer.start();
      }
    }
  }

  // ================================================================================
  /**
   * Schedule an update of tab icons and other alert-related decorations for this tab
   */
  public void update() {
    update(false);
  }

  // ================================================================================
  /**
   * Update or schedule an update for tab icons and other alert-related decorations
   * for this tab
   *
   * @param immediate - Whether decorations should be processed immediately
   */
  public void update(boolean immediate) {
    // Requests made while inactive are dropped, not queued.
    if (active) {
      if (immediate) {
        updateTabIcons();
      } else {
        pendingUpdate = true;
      }
    }
  }

  // ================================================================================
  /**
   * Get the filter listener to use with this class, which can be added to any filter
   * change or quick filter changes, so that alert decorations in this tabbed pane
   * may be updated accordingly.
   *
   * @return The appropriate filter change listener for this tabbed pane decoration helper
   */
  public PropertyChangeListener getFilterListener() {
    return this;
  }

  // ================================================================================
  /**
   * Checks whether the given record checks against the given composite filter
   *
   * @param record - The record to check
   * @param filterInfo - The set of filters to apply
   *
   * @return Whether the record checks against the filters
   */
  private boolean passesFilter(IRPTRecord record, IRPTCompositeFilterInfo filterInfo) {
    boolean passes = false;
    // The filler is created lazily on first use and reused for every record afterwards.
    if (recordFiller == null) {
      recordFiller = new RPTRecordFieldValueFiller();
    }
    try {
      // A null filter, or any exception raised while filtering, counts as the record not matching.
      passes = filterInfo != null &&
          filterInfo.getCompositeFilter().check(recordFiller.getInstance(record));
    } catch (Exception e) {
    }
    return passes;
  }

  // ================================================================================
  /**
   * Update the tab icons and background colors for tabs in the given tabbed pane,
   * if needed.
   * If there are no relevant alerts present for a tab, its icon will be reset an
   * the default background will be used.
   */
  protected void updateTabIcons() {
    Rectangle dirtyRect = null;
    for (int i = 0; i < tabPane.getTabCount(); i++) {
      IRPTSubView subView = getViewByTab(i);
      if (subView instanceof IRPTFilterableView) {
        boolean hasRelatedAlerts = false;
        boolean override = false;
        // Filtering is skipped when there are no alerts, so the tab falls back to its plain
        // background and icon.
        if (alertManager.hasAlerts(false)) {
          final IRPTCompositeFilterInfo filterInfo = ((IRPTFilterableView)subView).getFilterInfo();
          try {
            final IItemFilter<IRPTRecord> recordFilter = new IItemFilter<IRPTRecord>() {
              @Override
              public boolean accept(IRPTRecord record) {
                return passesFilter(record, filterInfo);
              }
            };
            // The first query covers only specs that override the tab style and gives the override
            // flag. The second covers all specs. If the second query throws, hasRelatedAlerts
            // keeps the value of override.
            hasRelatedAlerts = alertManager.hasRelatedAlerts(recordFilter, new IItemFilter<RPTAlertSpec>() {
              @Override
              public boolean accept(RPTAlertSpec spec) {
                return spec.getViewAffectingSettings().getOverrideTabStyle();
              }
            });
            override = hasRelatedAlerts;
            hasRelatedAlerts = alertManager.hasRelatedAlerts(recordFilter, null);
          } catch (Exception e) {
          }
        }
        Color curTabBg = tabPane.getBackgroundAt(i);
        Color tabBg = curTabBg;
        // The two decorations are exclusive. Overriding alerts recolour the tab, while other
        // related alerts only add the alert mark.
        if (hasRelatedAlerts && override) {
          // Red is used when the look and feel defines no alert tab background.
          Color bg = UIManager.getColor("Alert.originatingTabBackground");
          if (bg == null) {
            bg = Color.red;
          }
          // The innermost original is carried over when re-wrapping, so repeated updates never
          // nest substitutes and reverting always restores the first colour.
          tabBg = curTabBg instanceof ColorSubstitute ?
              new ColorSubstitute(bg, ((ColorSubstitute)curTabBg).getOriginal()) :
                new ColorSubstitute(bg, curTabBg);
        } else if (curTabBg instanceof ColorSubstitute) {
          tabBg = ((ColorSubstitute)curTabBg).getOriginal();
        }
        // The tab is only touched when the colour actually changes, to avoid needless repaints.
        if (!UtilityFunctions.eq(curTabBg, tabBg)) {
          setBackground(tabPane, i, tabBg);
          dirtyRect = tabPane.getUI().getTabBounds(tabPane, i);
        }
        Icon curTabIcon = tabPane.getIconAt(i);
        Icon tabIcon = curTabIcon;
        if (hasRelatedAlerts && !override) {
          // A tab with no icon, or with only the standalone mark, gets the standalone mark. Any
          // other icon gets the small mark overlaid.
          tabIcon = curTabIcon == null || curTabIcon == AlertMarkIconStandalone_ ? AlertMarkIconStandalone_ :
            MaskedIcon.addOverlayIcon(curTabIcon, AlertMarkIcon_, 4);
        } else {
          // The standalone mark was never a real icon, so removing it restores no icon at all.
          tabIcon = curTabIcon == AlertMarkIconStandalone_ ? null :
            MaskedIcon.removeOverlayIcon(curTabIcon, AlertMarkIcon_);
        }
        if (!UtilityFunctions.eq(tabIcon, curTabIcon)) {
          setIcon(tabPane, i, tabIcon);
          dirtyRect = tabPane.getTabBounds(i);
        }
      }
    }

    // Optimally repaint
    if (dirtyRect != null) {
      tabPane.repaint(dirtyRect);
    }
  }
  // ================================================================================
  // From IRPTAlertManagerListener
  /**
   * Called when an alert is added.
   *
   * @param event - The event
   */
  @Override
  public void alertAdded(RPTAlertManagerEvent event) {
    update();
  }

  // ================================================================================
  // From IRPTAlertManagerListener
  /**
   * Called when an alert is removed.
   *
   * @param event - The event
   */
  @Override
  public void alertRemoved(RPTAlertManagerEvent event) {
    update();
  }

  // ================================================================================
  // From IRPTAlertManagerListener
  /**
   * Called when the configuration is updated.
   *
   * @param applyToAllViews - Whether changes should be applied to all open views
   */
  @Override
  public void configurationUpdated(boolean applyToAllViews) {
  }

  // ================================================================================
  // From PropertyChangeListener
  /**
   * Called when the quick filter is changed.
   *
   * @param evt - The event
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Only quick filter changes are applied immediately; other property changes are ignored.
    if ("quickFilter".equals(evt.getPropertyName())) {
      update(true);
    }
  }

  // ================================================================================
  /**
   * Sets the tab icon for a given tab in this pane.
   *
   * @param tabPane - The tabbed pane for which to change a tab icon
   * @param index - The tab index
   * @param icon - The icon to apply to the tab
   */
  protected void setIcon(JTabbedPane tabPane, int index, Icon icon) {
    tabPane.setIconAt(index, icon);
  }

  // ================================================================================
  /**
   * Sets the background for a given tab in this pane.
   *
   * @param tabPane - The tabbed pane for which to change a tab background
   * @param index - The tab index
   * @param background - The background color to apply to the tab
   */
  protected void setBackground(JTabbedPane tabPane, int index, Color background) {
    tabPane.setBackgroundAt(index, background);
  }

  // ================================================================================
  /**
   * Get the client sub-view corresponding to a tab at a given index.
   *
   * @param tabIndex - The index of the tab for which to get a client sub-view
   *
   * @return The client sub-view managing the tab's content
   */
  protected abstract IRPTSubView getViewByTab(int tabIndex);

  // ================================================================================
  /**
   * A color masquerading as another, keeping the original color to revert to.
   */
  static class ColorSubstitute extends Color {
    private static final long serialVersionUID = 1L;
    private Color original;

    // ================================================================================
    /**
     * Constructor.
     *
     * @param masquerader - The color to impersonate
     * @param original - The original color to mask, to revert to later on
     */
    public ColorSubstitute(Color masquerader, Color original) {
      // Color(int) ignores the alpha bits, so the substitute is always opaque.
      super(masquerader.getRGB());
      this.original = original;
    }

    public Color getOriginal() {
      return original;
    }

    // ================================================================================
    public boolean equals(Object obj) {
      // Only substitutes compare equal from this side. A plain colour with the same RGB therefore
      // counts as different, so reverting to it registers as a change.
      if (!(obj instanceof ColorSubstitute)) {
        return false;
      }
      return super.equals(obj) && UtilityFunctions.eq(original, ((ColorSubstitute)obj).original);
    }
  }

}
