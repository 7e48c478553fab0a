/*
 * Lets the user choose which engine connections get message-info subscriptions and set the view
 * refresh interval in seconds. Checked connections are sent to the subscribal manager as the
 * subscribe list and unchecked ones as the unsubscribe list. The two static methods read the
 * stored subscribed list, so other code can get the same split without building the panel. The
 * interval is shown in seconds but saved and compared in milliseconds. Every edit of the field
 * notifies data-change listeners.
 */
package com.zalrizo.eltrader.view.engine.tools;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.report.ELTEngineStateReport;
import com.zalrizo.eltrader.view.engine.ELTVEngineViewUtil;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UserTicket;
import com.zalrizo.view.VNumEditField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ELTVMessageInfoSubscribePanel extends ELTVSubscribePanel
{
  private static final long serialVersionUID = 1L;

  /**
   * Preference-key prefix; the static methods read the subscribed list under this prefix plus
   * "_subscribed_list".
   */
  protected static final String HISTORY_PREFIX = 
    ELTVMessageInfoSubscribePanel.class.getName();

  protected static final String[] COLUMN_NAMES =
    { "Subscribe", "Connection" };

  protected JPanel refreshIntervalPanel_ = new JPanel();
  protected FlowLayout refreshIntervalPanelLayout_ = new FlowLayout();
  protected JLabel refreshIntervalLabel_ = new JLabel();
  protected VNumEditField refreshIntervalField_ = new VNumEditField();

  /**
   * returns the list of connection names that have been set for subscription
   */
  public static ELTConnectionName[] getConnectionsForSubscribe()
  {
    List temp = (List)UserPreferences.getInstance().get(HISTORY_PREFIX + "_subscribed_list");
    
    // With no stored list this returns an empty array, which matches the not-subscribed default
    // below.
    return temp != null ? (ELTConnectionName[])temp.toArray(new  ELTConnectionName[0]) : new ELTConnectionName[0];
  }
  /**
   * returns the list of connection names that have NOT been set for subscription
   */
  public static ELTConnectionName[] getConnectionsForUnsubscribe()
  {
    List subscribedList = (List)UserPreferences.getInstance().get(HISTORY_PREFIX + "_subscribed_list");   
    ELTConnectionName[] allConnections = ELTSystem.getEngineProxy().getConnectionNameList(UserTicket.getSystemTicket());
    // Without a stored list every connection counts as unsubscribed. removeAll compares by equals,
    // so stored names that are no longer known connections have no effect.
    if (subscribedList == null)
        return  allConnections;
    
    List<ELTConnectionName> unsubs = new ArrayList<ELTConnectionName>(Arrays.asList(allConnections));
    unsubs.removeAll(subscribedList);
    return unsubs.toArray(new  ELTConnectionName[0]);    
  }    

  public ELTVMessageInfoSubscribePanel()
  {
    initRefreshPanel();

    setColumnNames(COLUMN_NAMES);

    // The items are the connection names the engine proxy reports at construction, so connections
    // added later appear only in a newly built panel.
    setSubscribalItems(ELTSystem.getEngineProxy().getConnectionNameList(UserTicket.getSystemTicket()));
  }

  public void storeSettings()
  {
    super.storeSettings();
    // The seconds in the field are saved as milliseconds under a plain "refreshInterval" key, not
    // under the history prefix.
    UserPreferences.getInstance().putLong("refreshInterval",
                                          refreshIntervalField_.getLongValue()*1000);
  }

  public void restoreSettings()
  {
    super.restoreSettings();
    // Integer division truncates: a stored 1500 ms shows as 1 second.
    refreshIntervalField_.setLongValue(ELTVEngineViewUtil.readViewRefreshInterval()/1000);
  }

  public boolean apply()
  {
    // An empty or zero field gives 0 and is rejected, and the field blocks negative input. For
    // example, 5 becomes 5000 ms.
    long refreshInterval = refreshIntervalField_.getLongValue()*1000;
    if (refreshInterval <= 0)
    {
      JOptionPane.showMessageDialog(this, "Refresh interval is required",
                                    "Error", JOptionPane.ERROR_MESSAGE);
      refreshIntervalField_.requestFocus();
      return false;
    }

    // check if refresh interval has changed
    ELTEngineStateReport report = ELTEngineStateReport.getInstance();
    // The state report is restarted only when the interval differs from its current one. That
    // restart happens before the inherited apply runs and stays in effect even if that apply
    // returns false.
    if (refreshInterval != report.getUpdatingStateInterval())
    {
      report.startUpdatingStateRegularly(refreshInterval);
    }

    return super.apply();
  }

  protected boolean isObjectSubscribedByDefault()
  {
    return false;
  }

  protected String getHistoryPrefix()
  {
    return HISTORY_PREFIX;
  }

  protected void performSubscribal()
  {
    Object[] connectionNames = getCheckedItems();
    ELTConnectionName[] subscribeNames = new ELTConnectionName[connectionNames.length];

    // The items are connection names, so arraycopy can store them in the typed array.
    // subscribalManager_ must be set before this runs.
    System.arraycopy(connectionNames, 0, subscribeNames, 0, connectionNames.length);

    subscribalManager_.subscribeForMessageInfo(subscribeNames);

    connectionNames = getUncheckedItems();
    ELTConnectionName[] unsubscribeNames = new ELTConnectionName[connectionNames.length];

    System.arraycopy(connectionNames, 0, unsubscribeNames, 0, connectionNames.length);

    subscribalManager_.unsubscribeForMessageInfo(unsubscribeNames);
  }

  private void initRefreshPanel()
  {
    centralPanel_.setBorder(BorderFactory.createCompoundBorder(
      BorderFactory.createTitledBorder(" Message Sequence Numbers "),
      BorderFactory.createEmptyBorder(0, 5, 5, 5)));

    refreshIntervalLabel_.setText("Refreshing Interval (sec.):");
    refreshIntervalLabel_.setDisplayedMnemonic('R');
    refreshIntervalField_.setFractional(false);
    refreshIntervalField_.setAllowNegative(false);
    refreshIntervalField_.setColumns(5);
    // Every insert or removal fires a data change, and the preferences dialog uses that to enable
    // its Apply button.
    refreshIntervalField_.getDocument().addDocumentListener(
      new RefreshIntervalChangeListener());
    // Linking the label lets its R mnemonic move focus to the field.
    refreshIntervalLabel_.setLabelFor(refreshIntervalField_);

    refreshIntervalPanelLayout_.setAlignment(FlowLayout.LEFT);
    refreshIntervalPanelLayout_.setHgap(5);
    refreshIntervalPanelLayout_.setVgap(0);
    refreshIntervalPanel_.setLayout(refreshIntervalPanelLayout_);

    refreshIntervalPanel_.add(refreshIntervalLabel_);
    refreshIntervalPanel_.add(refreshIntervalField_);

    add(refreshIntervalPanel_, BorderLayout.NORTH);
  }

  private class RefreshIntervalChangeListener implements DocumentListener
  {
    public void insertUpdate(DocumentEvent e)
    {
      fireDataChanged();
    }

    public void removeUpdate(DocumentEvent e)
    {
      fireDataChanged();
    }

    public void changedUpdate(DocumentEvent e)
    {
      fireDataChanged();
    }
  }

}
