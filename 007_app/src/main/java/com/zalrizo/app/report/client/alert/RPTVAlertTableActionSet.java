package com.zalrizo.app.report.client.alert;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.IRPTScalableView;
import com.zalrizo.report.view.util.RPTVAbstractView;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.report.view.util.table.IRPTInternalTableView;
import com.zalrizo.report.view.util.table.RPTVDefaultTableActionSet;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.alert.IAlert;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JMenu;

/**
 * Action set for alert tables.
 */
public class RPTVAlertTableActionSet extends RPTVDefaultTableActionSet
{
  /**
   * Runs after the super constructor, so getInternalTableView() sees the set-up base. An override
   * of createDismissAction would run before the subclass's own fields are initialized.
   */
  private IAction dismissAction = createDismissAction();

  public RPTVAlertTableActionSet( IRPTView view, IRPTInternalTableView tableView,
                                   IRPTScalableView scalableView )
  {
    super( view, tableView, scalableView, null );
  }

  /**
   * Adds the react and dismiss alert actions and a separator to the specified menu,
   * then lets the default table action set fill the rest of it.
   */
  public JMenu fillContextMenu( JMenu menu )
  {
    // The react item is added only for views with an action registry; dismiss is always added.
    // Both come before the separator and the default items.
    if ( view_ instanceof RPTVAbstractView )
    {
      menu.add( MenuUtilities.createMenuItem( ( ( RPTVAbstractView ) view_ ).getActionRegistry().getAction( 
        "reactTableAlertAction" ) ) );
    }
    menu.add( MenuUtilities.createMenuItem( dismissAction ) );
    menu.addSeparator();
    return super.fillContextMenu( menu );
  }

  /**
   * Returns the default value for the feature summary enabled setting.  Returns false.
   */
  protected boolean getFeatureSummaryEnabledDefaultValue()
  {
    return false;
  }

  /**
   * Creates and returns a new instance of an <code>IAction</code> to feature "dismiss" action.
   */
  protected IAction createDismissAction()
  {
    IActionProperties actionProperties = new ActionProperties();
    actionProperties.setProperty( "Name", "Dismiss" );
    return new DismissAlertContextMenuAction( actionProperties, getInternalTableView() );
  }

  
  /**
   * Dismisses all alerts selected in an alert table.
   */
  protected static class DismissAlertContextMenuAction extends AbstractAction
  {

    IRPTActiveRecordProvider recordProvider_;
    public DismissAlertContextMenuAction( IActionProperties actionProperties, 
      IRPTActiveRecordProvider recordProvider )
    {
      super( actionProperties );
      recordProvider_ = recordProvider;
    }

    public void actionPerformed( ActionEvent actionEvent )
    {
      for( Iterator it = AlertView.getSelectedAlerts( recordProvider_).iterator(); it.hasNext(); )
      {
        IAlert alert = ( IAlert ) it.next();
        // Alerts that are already dismissed are skipped, so each alert is dismissed at most once.
        if( !alert.isDismissed() )
          alert.dismiss();
      }
    }

    public boolean isEnabled()
    {
      // Enable this action if there is at least one alert is selected and
      // there is at least one alert that is not dismissed.
      boolean enabled = false;
      // Enabled only if at least one selected alert is still undismissed. An empty selection
      // disables the action.
      Set selectedAlerts = AlertView.getSelectedAlerts( recordProvider_);
      if( !selectedAlerts.isEmpty() )
      {
        boolean noDismissedAlerts = true;
        for( Iterator it = selectedAlerts.iterator(); it.hasNext(); )
        {
          IAlert alert = ( IAlert ) it.next();
          if( !alert.isDismissed() )
          {
            noDismissedAlerts = false;
            break;
          }
        }
        enabled = !noDismissedAlerts;
      }
      return enabled;
    }
  }

}
