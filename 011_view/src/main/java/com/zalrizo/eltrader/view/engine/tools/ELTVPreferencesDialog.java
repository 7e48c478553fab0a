/*
 * Shows a modal preferences dialog with two tabs, one for message-info subscription and one for
 * process-state subscription. The dialog listens to data changes in both tabs and only then
 * enables Apply. OK and Apply run the same apply path, which skips both tabs when nothing has
 * changed. setSubscribalManager must be called before applying, because each tab hands its lists
 * to that manager. The selected tab index is saved and restored through user preferences.
 */
package com.zalrizo.eltrader.view.engine.tools;

import com.zalrizo.eltrader.engine.report.IELTSubscribalManager;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ELTVPreferencesDialog extends VDialog implements ChangeListener
{
  private static final long serialVersionUID = 1L;

  protected static final String MESSAGE_INFO_TAB_TITLE = "Live Updates";
  protected static final String PROCESS_INFO_TAB_TITLE = "Process State Updates";

  protected static final String SELECTED_TAB_INDEX_PREFIX =
    "_selected_tab_index";

  protected VEqualSizeButtonPanel buttonPanel =
    new VEqualSizeButtonPanel(VEqualSizeButtonPanel.HORIZONTAL_POZITION, false);

  protected ELTVMessageInfoSubscribePanel messageInfoSubscribeTab_;
  protected ELTVProcessInfoSubscribePanel processInfoSubscribeTab_;
  protected JTabbedPane tabbedPane_ = new JTabbedPane();
  protected JButton okButton_ = new JButton("OK");
  protected JButton applyButton_ = new JButton("Apply");
  protected JButton cancelButton_ = new JButton("Cancel");

  public void stateChanged(ChangeEvent ce)
  {
    // A data change in either tab enables Apply, and that enabled state is the flag that apply
    // work is pending.
    if (!applyButton_.isEnabled())
    {
      applyButton_.setEnabled(true);
    }
  }

  public ELTVPreferencesDialog(Frame owner)
  {
    super(owner, "Preferences", true, true);

    // A failure while building the components is only printed, so the dialog can still open partly
    // built. The default and cancel buttons are assigned after this either way.
    try
    {
      initComponents();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

    setDefaultButton(okButton_);
    setCancelButton(cancelButton_);
  }

  private void initComponents() throws Exception
  {
    messageInfoSubscribeTab_ = new ELTVMessageInfoSubscribePanel();
    messageInfoSubscribeTab_.addDataChangeListener(this);
    processInfoSubscribeTab_ = new ELTVProcessInfoSubscribePanel();
    processInfoSubscribeTab_.addDataChangeListener(this);

    // The message tab is wrapped in a bordered panel, while the process tab gets its border
    // directly.
    JPanel messageInfoTabPanel = new JPanel(new BorderLayout());
    messageInfoTabPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    messageInfoTabPanel.add(messageInfoSubscribeTab_);

    processInfoSubscribeTab_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    tabbedPane_.addTab(MESSAGE_INFO_TAB_TITLE, messageInfoTabPanel);
    tabbedPane_.addTab(PROCESS_INFO_TAB_TITLE, processInfoSubscribeTab_);

    okButton_.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          okButton__actionPerformed(evt);
        }
      });
    buttonPanel.addButton(okButton_);
    cancelButton_.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          cancelButton__actionPerformed(evt);
        }
      });
    buttonPanel.addButton(cancelButton_);
    applyButton_.setMnemonic('A');
    // Apply starts disabled until a tab reports a change.
    applyButton_.setEnabled(false);
    applyButton_.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          applyButton__actionPerformed(false);
        }
      });
    buttonPanel.addButton(applyButton_);

    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());
    ((JComponent) contentPane).setBorder(
      BorderFactory.createEmptyBorder(5, 5, 0, 5));
    contentPane.add(tabbedPane_, BorderLayout.CENTER);
    contentPane.add(buttonPanel, BorderLayout.SOUTH);
  }

  public void setSubscribalManager(IELTSubscribalManager subscribalManager)
  {
    messageInfoSubscribeTab_.setSubscribalManager(subscribalManager);
    processInfoSubscribeTab_.setSubscribalManager(subscribalManager);
  }

  protected void okButton__actionPerformed(ActionEvent ae)
  {
    applyButton__actionPerformed(true);
  }

  protected void applyButton__actionPerformed(boolean closeOnSuccess)
  {
    boolean success;

    // A disabled Apply means there is no pending change, so OK just closes without calling either
    // tab.
    if (!applyButton_.isEnabled())
    {
      success = true;
    }
    else
    {
      success = messageInfoSubscribeTab_.apply();
      // The && means the process tab is applied only if the message tab succeeded. If the process
      // tab then fails, the message tab's changes stay applied, and the dialog stays open with
      // Apply still enabled.
      success = success && processInfoSubscribeTab_.apply();
    }

    if (success)
    {
      if (closeOnSuccess)
      {
        // OK yields modal result OK and Cancel yields CANCEL. Cancel does not undo changes already
        // applied with Apply.
        modalResult_ = OK;
        setVisible(false);
      }
      else
      {
        if (applyButton_.isEnabled())
        {
          // After a plain Apply the button is disabled again, and focus moves to OK so it does not
          // stay on a disabled button.
          applyButton_.setEnabled(false);
          okButton_.requestFocus();
        }
      }
    }
  }

  protected void cancelButton__actionPerformed(ActionEvent ae)
  {
    // Cancel only sets the result and hides the dialog; it calls neither tab.
    modalResult_ = CANCEL;
    setVisible(false);
  }

  protected void restoreSettings()
  {
    int selectedIndex = UserPreferences.getInstance().getInt(
                          getStorableKey() + SELECTED_TAB_INDEX_PREFIX);
    // An out-of-range stored value leaves the current tab selection unchanged.
    if (selectedIndex >= 0 && selectedIndex < tabbedPane_.getTabCount())
    {
      tabbedPane_.setSelectedIndex(selectedIndex);
    }
  }

  protected void saveSettings()
  {
    // Stores -1 when no tab is selected, and the range check on restore ignores that value.
    UserPreferences.getInstance().putInt(getStorableKey()+SELECTED_TAB_INDEX_PREFIX,
                                         tabbedPane_.getSelectedIndex());
  }
}
