/*
 * Shows the warning that a standard protocol version can't be edited, with a "don't show again"
 * box. The choice is kept in user preferences under one key, stored inverted: true means hidden.
 * All state is static. Change listeners are notified only when the visible setting actually flips,
 * whether it changes from the dialog or from setDialogVisible.
 */
package com.zalrizo.eltrader.view.engine.config.metadata;

import com.zalrizo.util.UserPreferences;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class ELTVProtocolReadonlyMessage
{
  /**
   * The stored value is true when the dialog is hidden.
   */
  private static final String DO_NOT_SHOW_KEY = "_do_not_show_read_only_dialog_next_time_history_key_";

  /**
   * Shared by every caller; adding and removing listeners is synchronized on this list.
   */
  private static EventListenerList listeners = new EventListenerList();

  private ELTVProtocolReadonlyMessage()
  {
  }

  public static void addChangeListener(ChangeListener l)
  {
    synchronized(listeners) {
      listeners.add(ChangeListener.class, l);
    }
  }

  public static void removeChangeListener(ChangeListener l)
  {
    synchronized(listeners) {
      listeners.remove(ChangeListener.class, l);
    }
  }

  public static boolean isDialogVisible()
  {
    // With no stored value the default is false, so the dialog shows until the user opts out.
    return !UserPreferences.getInstance().getBoolean(DO_NOT_SHOW_KEY, false);
  }

  public static void setDialogVisible(boolean visible)
  {
    boolean wasVisible = isDialogVisible();
    UserPreferences.getInstance().putBoolean(DO_NOT_SHOW_KEY, !visible);
    // Listeners fire only on a real change; setting the current value again is silent.
    if (wasVisible != visible)
      fireStateChanged();
  }

  public static void showMessageDialog(Component parent)
  {
    JLabel text = new JLabel();
    JPanel labelPanel = new JPanel();
    final JCheckBox hideQuestion = new JCheckBox("Don't show this message next time.");

    // The box would start ticked only when the dialog is hidden, and then nothing is shown, so a
    // shown dialog always starts unticked.
    hideQuestion.setSelected(!isDialogVisible());

    if (!hideQuestion.isSelected()) {
      text.setText("Standard version cannot be modified. Copy and rename it for editing.");
      text.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
      labelPanel.setLayout(new BorderLayout(0, 0));
      labelPanel.add(text, BorderLayout.CENTER);      labelPanel.add(hideQuestion, BorderLayout.SOUTH);

      JOptionPane.showMessageDialog(parent, labelPanel, "Warning", JOptionPane.WARNING_MESSAGE);
      // Ticking the box stores the hidden flag and fires the listeners; leaving it unticked
      // changes nothing.
      setDialogVisible(!hideQuestion.isSelected());
    }
  }

  protected static void fireStateChanged()
  {
    // The event source is a new Object, so listeners cannot tell a sender from the source.
    ChangeEvent changeEvent = new ChangeEvent(new Object());
    // Guaranteed to return a non-null array
    Object[] listenerArray = listeners.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listenerArray.length - 2; i >= 0; i -= 2) {
      if (listenerArray[i] == ChangeListener.class) {
        ((ChangeListener) listenerArray[i + 1]).stateChanged(changeEvent);
      }
    }
  }
}
