/*
 * Provides a CardLayout panel that switches between a decimal and a date-time format view. Each
 * view pairs a history combo box of patterns with a label that renders a sample value using the
 * entered pattern. No view is current until showFormatView runs. A format set before that is held
 * as pending and applied when the first view is shown, and getFormat returns the pending value
 * until then. The updatesAllowed_ flag suppresses example refreshes while controls are built or
 * set programmatically, so that half-initialized or intermediate states are never rendered. The
 * date-time view also holds a time zone combo and keeps its result in a TimeZoneDateFormat.
 */
package com.zalrizo.view.chart.edit;

import com.zalrizo.util.DecimalFormat;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.TimeZoneDateFormat;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VHistComboBox;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * A panel to edit the format of date-time or decimal values. <br>
 * <br>
 * The panel contains two format views: One for editing date-time formats and one for editing decimal formats. To
 * specify which view should be displayed, call the {@link #showFormatView} method.
 */
public class VFormatEditPanel extends JPanel {

  private static final long serialVersionUID = 1L;

  public static final String DECIMAL_FORMAT = "decimal";
  public static final String DATETIME_FORMAT = "date-time";

  private static final String formatLabelText = "Format:";

  /**
   * Keyed by DECIMAL_FORMAT and DATETIME_FORMAT, the same strings used as card names, so a single
   * id both looks up the view and shows its card.
   */
  private Map<String, IFormatView> formatViews = new HashMap<String, IFormatView>();
  private IFormatView currentFormatView;
  /**
   * Holds a format set while no view is current; it is read only while currentFormatView is null.
   */
  private String pendingFormat;

  private JPanel formatViewPanel;
  private CardLayout cardLayout = new CardLayout();

  /**
   * Returns an format view for editing decimal formats.
   * 
   * @param historyName prefix of the history name of the format combo box
   */
  public static IFormatView createDecimalFormatEditor(String historyName) {
    // The label text is null, so this standalone view shows no caption before its combo box.
    return new DecimalFormatView(historyName, null);
  }

  /**
   * Returns an format view for editing date-time format values.
   * 
   * @param historyName prefix of the history name of the format combo box
   */
  public static IFormatView createDateTimeFormatEditor(String historyName) {
    return new DateTimeFormatView(historyName, null);
  }

  /**
   * Constructor.
   * 
   * @param historyName prefix of the history name of the format combo boxes
   */
  public VFormatEditPanel(String historyName) {
    setLayout(new BorderLayout());
    // create format views
    formatViewPanel = createFormatViewPanel(historyName);
    add(formatViewPanel, BorderLayout.CENTER);
  }

  /**
   * CardLayout initially shows the first card added, the decimal view, even though
   * currentFormatView stays null until showFormatView is called.
   */
  protected JPanel createFormatViewPanel(String historyName) {
    JPanel formatViewPanel = new JPanel(cardLayout);
    IFormatView decimalFormatView = new DecimalFormatView(historyName, formatLabelText);
    IFormatView dateTimeFormatView = new DateTimeFormatView(historyName, formatLabelText);
    formatViews.put(DECIMAL_FORMAT, decimalFormatView);
    formatViews.put(DATETIME_FORMAT, dateTimeFormatView);
    formatViewPanel.add(decimalFormatView.createPanel(), DECIMAL_FORMAT);
    formatViewPanel.add(dateTimeFormatView.createPanel(), DATETIME_FORMAT);
    return formatViewPanel;
  }

  /**
   * Shows a format view.
   * 
   * @param viewId identifier of the format view (one of {@link #DECIMAL_FORMAT} or {@link #DATETIME_FORMAT})
   * @see #setFormat(String)
   */
  public void showFormatView(String viewId) {
    // A null id is ignored, leaving the current view unchanged.
    if (viewId != null) {
      IFormatView oldView = currentFormatView;
      currentFormatView = formatViews.get(viewId);
      // show the new format view
      cardLayout.show(formatViewPanel, viewId);
      // set pending format
      if (oldView == null && pendingFormat != null) {
        currentFormatView.setFormat(pendingFormat);
      }
    }
  }

  /**
   * Sets a format in the currently visible format view.
   * 
   * @param format a format string
   * @see #showFormatView(String)
   */
  public void setFormat(String format) {
    // Every view is cleared, not only the visible one, so a hidden view does not keep an older
    // format that would reappear after a switch.
    for (IFormatView formatView : formatViews.values()) {
      formatView.reinit();
    }
    if (currentFormatView == null) {
      pendingFormat = format;
    } else {
      currentFormatView.setFormat(format);
    }
  }

  /**
   * Returns the currently entered format.
   * 
   * @return a format string
   */
  public String getFormat() {
    return currentFormatView == null ? pendingFormat : currentFormatView.getFormat();
  }

  /**
   * Returns null while no view is current; otherwise it returns the current view's label size,
   * which callers can use to align other labels.
   */
  public Dimension getFormatLabelPreferredSize() {
    if (currentFormatView instanceof AbstractFormatView) {
      return ((AbstractFormatView) currentFormatView).formatLabel_.getPreferredSize();
    }
    return null;
  }

  /**
   * The interface to be implemented by a format view.
   */
  public static interface IFormatView {

    /**
     * Returns an identifier of this format view.
     */
    String getIdentifier();

    /**
     * Creates the GUI for this format view.
     * 
     * @return a {@link JComponent}
     */
    JComponent createPanel();

    /**
     * Reinitializes the GUI.
     */
    void reinit();

    /**
     * Sets a format string into the GUI.
     * 
     * @param format a format string
     */
    void setFormat(String format);

    /**
     * Returns the currently entered format.
     * 
     * @return a string
     */
    String getFormat();
  }

  /**
   * Base class containing common functionality for all format views.
   */
  static abstract class AbstractFormatView implements IFormatView {

    protected static final String EXAMPLE_LABEL = "Example: ";

    protected JLabel formatLabel_ = new JLabel();
    protected VHistComboBox formatComboBox_;
    protected JLabel exampleLabel_ = new JLabel();

    protected boolean updatesAllowed_;

    /**
     * Updates are off while the controls are built, because adding combo items can fire action
     * events. Without this, the date-time view would run updateExampleLabel before its time zone
     * combo and formatter exist.
     */
    AbstractFormatView(String historyName, String formatLabelText) {
      formatLabel_.setText(formatLabelText);
      // control format view
      updatesAllowed_ = false;
      prepareControls(historyName);
      updatesAllowed_ = true;
      Dimension prefSize = exampleLabel_.getPreferredSize();
      // Keeps the example label at least 200 pixels wide in layouts that honor minimum size, so it
      // does not collapse as the example text changes.
      exampleLabel_.setMinimumSize(new Dimension(200, prefSize.height));
      updateExample();
    }

    protected void prepareControls(String historyName) {
      formatComboBox_ = createFormatSelector(historyName);
      addDefaultFormats();
    }

    protected VHistComboBox createFormatSelector(String historyName) {
      // The history name combines the prefix and the view identifier, for example
      // "testHistory_decimal", so each view keeps a separate history. getIdentifier is called
      // during superclass construction, which works because both implementations return constants.
      VHistComboBox formatComboBox = new VHistComboBox(historyName + "_" + getIdentifier());
      formatComboBox.setTypeAheadWithUserPrecedence(true);
      formatComboBox.setMaxHistorySize(10);
      formatComboBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          updateExample();
        }
      });
      // The key listener refreshes the example as the user types, before the combo box commits the
      // edit as an action.
      formatComboBox.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          updateExample();
        }
      });
      return formatComboBox;
    }

    protected void addDefaultFormats() {
      String[] formats = getDefaultFormats();
      for (int i = 0; i < formats.length; i++) {
        formatComboBox_.addItem(formats[i]);
      }
    }

    protected abstract String[] getDefaultFormats();

    /**
     * A pattern that throws IllegalArgumentException shows "<error!>" instead of propagating;
     * other exceptions are not caught here.
     */
    protected void updateExample() {
      if (updatesAllowed_) {
        try {
          updateExampleLabel();
        } catch (IllegalArgumentException e) {
          exampleLabel_.setText(EXAMPLE_LABEL + "<error!>");
        }
      }
    }

    /**
     * Updates the example label.
     * 
     * @throws IllegalArgumentException if the entered format cannot be parsed
     */
    protected abstract void updateExampleLabel() throws IllegalArgumentException;

  }

  /**
   * Format view for editing decimal formats.
   */
  static class DecimalFormatView extends AbstractFormatView {

    protected static final String[] DEFAULT_DECIMAL_FORMATS = { "#,###", "#,##0.##", "#0.##", "#%", "0.###E00" };

    DecimalFormatView(String historyName, String formatLabelText) {
      super(historyName, formatLabelText);
    }

    public String getIdentifier() {
      return DECIMAL_FORMAT;
    }

    public JComponent createPanel() {
      JPanel panel = new JPanel(new GridBagLayout());
      panel.add(formatLabel_, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 0, 0, 0), 0, 0));
      panel.add(formatComboBox_, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      panel.add(exampleLabel_, new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
      return panel;
    }

    public void reinit() {
      // Clears the combo selection so that an earlier format is not shown.
      formatComboBox_.setSelectedItem("");
    }

    public String getFormat() {
      return formatComboBox_.getText();
    }

    public void setFormat(String format) {
      formatComboBox_.setText(format);
      updateExample();
    }

    protected String[] getDefaultFormats() {
      return DEFAULT_DECIMAL_FORMATS;
    }

    /**
     * Builds a new formatter on each call, so nothing from a previous pattern carries over, and
     * renders the fixed sample 12345.6789.
     */
    protected void updateExampleLabel() throws IllegalArgumentException {
      DecimalFormat format = new DecimalFormat();
      format.applyPattern(formatComboBox_.getText());
      exampleLabel_.setText(EXAMPLE_LABEL + format.format(12345.6789));
    }

  }

  /**
   * Format view for editing date-time formats.
   */
  static class DateTimeFormatView extends AbstractFormatView {

    protected static final String[] DEFAULT_DATE_FORMATS = { "hh:mm:ss a zzz", "hh:mm a", "MM.dd.yyyy hh:mm:ss a",
        "MM.dd.yyyy", "EEE, MMM d, yyyy" };

    protected VComboBox timeZoneEditor_;
    protected TimeZoneDateFormat timeZoneDateFormat_;

    DateTimeFormatView(String historyName, String formatLabelText) {
      super(historyName, formatLabelText);
    }

    /**
     * The superclass creates the format combo first; the time zone combo and formatter are created
     * afterwards, while updatesAllowed_ is still false, so events fired as the zone list fills do
     * not reach updateExampleLabel.
     */
    protected void prepareControls(String historyName) {
      super.prepareControls(historyName);
      timeZoneEditor_ = new VComboBox();
      timeZoneDateFormat_ = new TimeZoneDateFormat();
      // The renderer greys out list items whenever the time zone combo is disabled.
      timeZoneEditor_.setRenderer(new FixedComboBoxRenderer());
      timeZoneEditor_.setNullSelectionAllowed(false);
      timeZoneEditor_.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          updateExample();
        }
      });
      fillTimeZoneEditor();
    }

    public String getIdentifier() {
      return DATETIME_FORMAT;
    }

    public JComponent createPanel() {
      JComponent panel = Box.createHorizontalBox();
      panel.add(formatLabel_);
      panel.add(Box.createHorizontalStrut(5));
      panel.add(formatComboBox_);
      panel.add(Box.createHorizontalStrut(5));
      panel.add(timeZoneEditor_);
      panel.add(Box.createHorizontalStrut(5));
      panel.add(exampleLabel_);
      return panel;
    }

    public void reinit() {
      formatComboBox_.setSelectedItem("");
      // "<local>" is the first zone entry and stands for the local time zone.
      timeZoneEditor_.setSelectedItem("<local>");
    }

    /**
     * Returns the formatter's state rather than the combo text, so it reflects the pattern and
     * zone last applied by updateExampleLabel or setFormat.
     */
    public String getFormat() {
      return timeZoneDateFormat_.getFormat();
    }

    /**
     * The format is parsed first; an invalid one shows the error text and leaves the controls
     * unchanged.
     */
    public void setFormat(String format) {
      try {
        timeZoneDateFormat_.setFormat(format);
      } catch (IllegalArgumentException e) {
        exampleLabel_.setText(EXAMPLE_LABEL + "<error!>");
        return;
      }
      // Without this guard, the first control change would run updateExampleLabel, which writes
      // the combo's still-old time zone back into timeZoneDateFormat_ and loses the zone just
      // parsed from format.
      updatesAllowed_ = false;
      formatComboBox_.setText(timeZoneDateFormat_.toPattern());
      timeZoneEditor_.setSelectedItem(timeZoneDateFormat_.isLocalTimeZone() ? "<local>" : timeZoneDateFormat_
          .getTimeZoneId());
      updatesAllowed_ = true;
      updateExample();
    }

    protected TimeZone getLocalTimeZone() {
      // Prefers the zone from GlobalSystem and falls back to the JVM default when that is null.
      return GlobalSystem.getLocalTimeZone() != null ? GlobalSystem.getLocalTimeZone() : TimeZone.getDefault();
    }

    class FixedComboBoxRenderer extends BasicComboBoxRenderer {
      private static final long serialVersionUID = 1L;

      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
          boolean cellHasFocus) {
        Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        comp.setEnabled(timeZoneEditor_.isEnabled());
        return comp;
      }
    }

    protected String[] getDefaultFormats() {
      return DEFAULT_DATE_FORMATS;
    }

    protected void updateExampleLabel() throws IllegalArgumentException {
      // The pattern is applied before the zone, so an invalid pattern throws before the zone is
      // changed. The selected item, including "<local>", is passed to setTimeZone as its string.
      timeZoneDateFormat_.applyPattern(formatComboBox_.getText());
      timeZoneDateFormat_.setTimeZone(timeZoneEditor_.getSelectedItem().toString());
      exampleLabel_.setText(EXAMPLE_LABEL + timeZoneDateFormat_.format(new Date()));
    }

    /**
     * Fills the combo with "<local>" first, then every time zone id the JVM reports, sorted
     * alphabetically.
     */
    protected void fillTimeZoneEditor() {
      timeZoneEditor_.addItem("<local>");
      String[] ids = TimeZone.getAvailableIDs();
      Arrays.sort(ids);
      for (int i = 0; i < ids.length; i++) {
        timeZoneEditor_.addItem(ids[i]);
      }
    }

  }

  /**
   * Demo entry point: the panel opens on the date-time view, and the combo box beside it switches
   * between views.
   */
  public static void main(String[] args) {
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (Exception ex) {
      // ignore
    }
    final VFormatEditPanel formatEditPanel = new VFormatEditPanel("testHistory");
    formatEditPanel.showFormatView(DATETIME_FORMAT);
    final JComboBox formatSelector = new JComboBox(new String[] { DATETIME_FORMAT, DECIMAL_FORMAT });
    formatSelector.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        formatEditPanel.showFormatView(formatSelector.getSelectedItem().toString());
      }
    });
    JFrame frame = new JFrame();
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.getContentPane().setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
    frame.getContentPane().add(formatSelector);
    frame.getContentPane().add(formatEditPanel);
    frame.pack();
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
  }

}
