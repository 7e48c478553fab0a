/*
 * Keeps the client's server alert subscriptions: each alert info (report reference, alert spec,
 * reaction action id) is paired with a reconnecting report listener wrapper that turns trigger
 * events into alerts on the alert console. The single instance is created by initialize, which
 * loads the infos from the user's personal XML resource and opens subscriptions for the enabled
 * ones; system uninitialization cancels them. setAlertInfos and addAlertInfos replace the kept
 * set, reusing subscriptions whose infos are equal, saving the new set back to the resource and
 * disconnecting the rest. Non-group trigger events are moved to the Swing event thread before a
 * ServerAlert is built and handed to the console.
 */
package com.zalrizo.app.report.client.alert;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReconnectableEventListener;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.trigger.IRPTTriggerElement;
import com.zalrizo.report.trigger.IRPTTriggerElementSpec;
import com.zalrizo.report.trigger.RPTConditionTriggerElementSpec;
import com.zalrizo.report.trigger.RPTConditionTriggerEvent;
import com.zalrizo.report.trigger.RPTTriggerQuery;
import com.zalrizo.report.trigger.util.RPTTriggerUtilities;
import com.zalrizo.report.util.RPTReportListenerReconnectingWrapper;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IUninitializer;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.mutabletypes.MutableBoolean;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.ParameterizedActionEvent;
import com.zalrizo.view.alert.Alert;
import com.zalrizo.view.alert.IAlert;
import com.zalrizo.view.alert.IAlertSpec;
import com.zalrizo.view.alert.IAlertUserReactionProcessor;
import com.zalrizo.view.alert.VAlertConsole;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Class handles user-defined alert wrapping result trigger alert info so that loads it into memory.
 */
public class RPTServerAlertManager
{

  /**
   * Holds loaded alert infos the next forms: first elem is the alert info, second one is listener object.
   */
  private List<Pair<ServerAlertInfo, RPTReportListenerReconnectingWrapper>> alertSubscriptions;

  /**
   * Set once by initialize; getInstance returns null before that.
   */
  private static RPTServerAlertManager instance;

  /**
   * Name of the personal resource in the user profile from which alerts are loaded and to which
   * setAlertInfos saves them.
   */
  protected static final String RESOURCE_NAME = "ServerAlerts.xml";


  /**
   * Loads the saved alerts at once, then registers cancelSubscriptions to run on system
   * uninitialization so the open listener wrappers get disconnected.
   */
  private RPTServerAlertManager()
  {
    loadAlerts();
    GlobalSystem.registerUninitializer( new IUninitializer()
    {
      public void uninitialize()
      {
        cancelSubscriptions();
      }
    } );
  }

  /**
   * Performs static initialization.
   */
  public static void initialize()
  {
    // A second call fails rather than replacing the instance and leaving the first one's
    // subscriptions open.
    if ( instance != null )
    {
      throw new IllegalStateException( "Already initialized" );
    }
    instance = new RPTServerAlertManager();
  }

  public static synchronized RPTServerAlertManager getInstance()
  {
    return instance;
  }

  /**
   * To describe registered alert report specs.
   */
  public static class ServerAlertInfo
  {
    IRPTReportReference reportReference_;
    RPTAlertSpec alertSpec_;
    String reactActionId_;

    public ServerAlertInfo( IRPTReportReference reportReference, RPTAlertSpec alertSpec, String reactActionId )
    {
      this.reportReference_ = reportReference;
      this.alertSpec_ = alertSpec;
      reactActionId_ = reactActionId;
    }


    public boolean isEnabled()
    {
      return alertSpec_.isEnabled();
    }

    /**
     * Replaces the spec with one derived for the new flag instead of changing it in place; a null
     * spec or an unchanged flag leaves the info as it is.
     */
    public void setEnabled( boolean enabled )
    {
      if ( alertSpec_ != null && alertSpec_.isEnabled() != enabled )
      {
        alertSpec_ = alertSpec_.deriveSpec( enabled );
      }
    }

    public IRPTReportReference getReportReference()
    {
      return reportReference_;
    }

    public RPTAlertSpec getAlertSpec()
    {
      return alertSpec_;
    }

    public String getReactActionId()
    {
      return reactActionId_;
    }

    public boolean equals( Object object )
    {
      if ( object == this )
      {
        return true;
      }
      if ( !( object instanceof ServerAlertInfo ) )
      {
        return false;
      }
      // Two infos are equal only when report reference, alert spec and reaction action id all
      // match; setAlertInfos relies on this to decide which subscriptions to keep.
      return reportReference_.equals( ( ( ServerAlertInfo ) object ).reportReference_ ) &&
             alertSpec_.equals( ( ( ServerAlertInfo ) object ).alertSpec_ ) &&
             UtilityFunctions.eq( reactActionId_, ( ( ServerAlertInfo ) object ).reactActionId_ );
    }
  }

  
  /**
   * Returns a list of infos on all alert report specs kept by this manager.
   */
  public synchronized ServerAlertInfo[] getAlertInfos()
  {
    // The array follows the order of alertSubscriptions.
    ServerAlertInfo[] infos_ = new ServerAlertInfo[ alertSubscriptions.size() ];
    for( int i = 0; i < infos_.length; i++ )
    {
      infos_[ i ] = ( alertSubscriptions.get( i ) ).getFirst();
    }
    return infos_;
  }

  /**
   * Adds alert infos to the kept subscriptions.
   *
   * @param infos ServerAlertInfo []
   * @throws BadResourceException
   * @throws RPTException
   */
  public synchronized void addAlertInfos( ServerAlertInfo[] infos ) throws RPTException, BadResourceException
  {
    // Incoming infos come first; an existing info is appended only if no incoming info has an
    // alert spec of the same name, so an incoming info replaces an existing one by name. For
    // example, kept names x and y with an incoming info named y give the list [incoming y, x].
    List list = new ArrayList();
    list.addAll( Arrays.asList( infos ) );
    ServerAlertInfo[] _infos = getAlertInfos();
    for ( int i = 0; i < _infos.length; i++ )
    {
      ServerAlertInfo info_ = _infos[ i ];
      boolean isDifferent = true;
      for ( int j = 0; j < infos.length; j++ )
      {
        ServerAlertInfo inInfo = infos[ j ];
        if ( info_.getAlertSpec().getName().equals( inInfo.getAlertSpec().getName() ) )
        {
          isDifferent = false;
          break;
        }
      }
      if ( isDifferent )
      {
        list.add( info_ );
      }
    }
    // setAlertInfos then reuses subscriptions for infos equal to kept ones and creates wrappers
    // for the others.
    setAlertInfos( ( ServerAlertInfo[] ) list.toArray( new ServerAlertInfo[ list.size() ] ) );
  }

  /**
   * Sets specified infos as actual.
   *
   * @param infos ServerAlertInfo []
   * @throws RPTException
   * @throws BadResourceException
   */
  public synchronized void setAlertInfos( ServerAlertInfo[] infos ) throws RPTException, BadResourceException
  {
    //Set new subscriptions and prepare a collection with new ones to replace it in alertSubscriptions.
    boolean changedInfos = false;
    // Built in the order of infos; it replaces alertSubscriptions at the end.
    List newSubscribtions_ = new ArrayList();
    // Collects the XML form of each incoming info, which becomes the whole content of the resource
    // when it is saved.
    XMLData alertsDoc = XMLData.newInstance( "Alerts" );

    for( int i = 0; i < infos.length; i++ )
    {
      // Linear search for a kept subscription whose info equals this one.
      int index = -1;
      for ( int j = 0; j < alertSubscriptions.size(); j++ )
      {
        //Search for infos, that have been added. Note that two infos are considered the same if they are equal with the help of method equals().
        if ( ( ( alertSubscriptions.get( j ) ).getFirst() ).equals( infos[ i ] ) )
        {
          index = j;
          break;
        }
      }
      if( index < 0 )
      {//No equal found
        // A new wrapper is created and connected here; it is null for a disabled spec.
        newSubscribtions_.add( new Pair( infos[ i ], createSubscriptionWrapper( infos[ i ] ) ) );
        changedInfos = true;
      }
      else
      {//Keeping the found old equal
        // Removing the reused pair from alertSubscriptions leaves there only the subscriptions to
        // drop. For example, kept [A, B] and incoming [A, C]: A is moved over, C gets a new
        // wrapper and B stays behind to be disconnected.
        newSubscribtions_.add( alertSubscriptions.remove( index ) );
      }
      alertsDoc.addData(
          RPTXmlServerAlertInfoConversionUtilities.convertServerAlertInfoToXml( infos[ i ] ) );
    }
    // The resource is rewritten only if an info was added or one was left behind; an identical set
    // saves nothing.
    if ( changedInfos || alertSubscriptions.size() > 0 )
    {//Save if there were new infos or there were infos to be removed.
      SecurityUtilities.savePersonalResource(
          null, RESOURCE_NAME, alertsDoc.stringValue( true, true ));
    }
    // Disconnects only the leftover subscriptions, since reused ones were removed from the list
    // above, and clears that list before the new one takes its place.
    cancelSubscriptions();
    alertSubscriptions = newSubscribtions_;
  }


  /**
   * Create and return a listener wrapper for the alert subscription with all parameters set up according to
   * specified info object.
   */
  private RPTReportListenerReconnectingWrapper createSubscriptionWrapper( final ServerAlertInfo info )
      throws RPTException
  {
    // Stays null for a disabled alert spec; callers store the null and cancelSubscriptions skips
    // it.
    RPTReportListenerReconnectingWrapper listenerWrapper = null;
    RPTAlertSpec alertSpec = info.getAlertSpec();
    if ( alertSpec.isEnabled() )
    {
      IRPTReportReference reportReference = info.getReportReference();
      IRPTTriggerElementSpec triggerSpec = alertSpec.getTriggerSpec();
      // Checks the trigger spec's structure before any subscription is made.
      triggerSpec.checkStructure();
      // A missing report is logged as a warning rather than ending the method. The first manager
      // the reference is registered with is used here and for the wrappers below.
      IRPTReport report = RPTUtilityFunctions.findReport( reportReference );
      if ( report == null )
      {
        GlobalSystem.getLogFacility().warning()
          .write( RPTAccessException.createReportIsNotFound(
          reportReference.getManagersReportIsRegisteredWith()[ 0 ],
          reportReference.getReportName() ).getMessage() );
      }

      // Without a custom trigger class the trigger spec is passed to the wrapper as a trigger
      // query together with the reference's state query, and its events go straight to a
      // TriggerEventListener.
      if ( alertSpec.getCustomTriggerClass() == null )
      {
        listenerWrapper = RPTReportListenerReconnectingWrapper.createWithoutConnecting(
            reportReference.getReportName(),
            reportReference.getManagersReportIsRegisteredWith()[ 0 ],
            new RPTTriggerQuery( triggerSpec, alertSpec.isTriggerOnStateReceiving(),
                                 reportReference.getStateQuery() ),  new TriggerEventListener( alertSpec, info.getReactActionId() ) );
      } else
      {
        // Special settings for using RPTConditionTriggerElement for alerts.
        if ( triggerSpec instanceof RPTConditionTriggerElementSpec )
        {
          ( (RPTConditionTriggerElementSpec) triggerSpec ).setFieldsMetaData(
              RPTTriggerUtilities.getFieldsMetaData(
                  RPTUtilityFunctions.getMetaDataIdByReportSpec(
                      report.getSpec() ) ) );
        }

        // With a custom trigger class the trigger element runs here on the client: raw report
        // events are fed into it and its output reaches the alert listener; if no element is
        // created, no wrapper is made.
        final IRPTTriggerElement  triggerElement =
            RPTTriggerUtilities.createTriggerElement( triggerSpec, alertSpec.getCustomTriggerClass() );
        if ( triggerElement != null )
        {

          // True while a state snapshot is being delivered, from the event flagged first to the
          // one flagged last.
          final MutableBoolean stateReceiving = new MutableBoolean();
          final TriggerEventListener listener = new TriggerEventListener( alertSpec, info.getReactActionId() )
          {

            public void processEvent( RPTEvent event )
            {
              // Drops events the trigger element fires during a state snapshot unless the alert
              // spec asks to trigger on state receiving.
              if ( !stateReceiving.getValue() || alertSpec.isTriggerOnStateReceiving() )
              {
                super.processEvent( event );
              }
            }
          };
          // Receives the report's raw events and connection changes through the reconnecting
          // wrapper.
          IRPTReconnectableEventListener rel = new IRPTReconnectableEventListener()
          {

            public void processEvent( final RPTEvent event )
            {
              // The flag is set before and cleared after the trigger element processes the event,
              // so alerts fired by the first and last state events themselves are filtered too.
              if ( ( event instanceof RPTStateEvent ) && ( ( RPTStateEvent ) event ).isFirst() )
              {
                stateReceiving.setValue( true );
              }
              /* this listener is not supposed to process group events directly now.*/
              triggerElement.processEvent( event );
              if ( ( event instanceof RPTStateEvent ) && ( ( RPTStateEvent ) event ).isLast() )
              {
                stateReceiving.setValue( false );
              }
            }

            // On each reconnection the alert listener is attached to the trigger element again
            // with the default complete state query, and on disconnection it is detached, so the
            // element holds the listener only while the feed is connected.
            public void onReportDataFeedReconnected()
            {
              try
              {
                triggerElement.addListener( listener, RPTCompleteStateQuery.getDefaultInstance() );
              }
              catch( RPTException e )
              {
                //can not
              }
            }

            public void onReportDataFeedDisconnected()
            {
              try
              {
                triggerElement.removeListener( listener );
              }
              catch( RPTException e )
              {
                //can not
              }

            }

            public void onError( RPTException rptException )
            {
              //nothing to do
            }

          };

          // This wrapper subscribes with the reference's own state query and feeds raw events to
          // rel rather than using a trigger query.
          listenerWrapper = RPTReportListenerReconnectingWrapper.createWithoutConnecting( reportReference.getReportName(),
                                                     reportReference.getManagersReportIsRegisteredWith()[ 0 ],
                                                     reportReference.getStateQuery(),
                                                     rel
                                                   );

        }
      }
      // Wrappers are created without connecting; this call connects the subscription.
      listenerWrapper.reconnect();
    }
		return listenerWrapper;
  }


  void loadAlerts()
  {
    // Starts from an empty list, so a missing or unreadable resource leaves the manager with no
    // alerts.
    alertSubscriptions = new ArrayList();
    String path = SecurityUtilities.findResourceForProcessInUserProfile( null, RESOURCE_NAME );
    // No resource found means no saved alerts; nothing is logged.
    if( path != null )
    {
      GlobalSystem.getLogFacility().debug().write( "Loading server alerts from " + path );
      //load alerts
      XMLData xml = new XMLData( path );
      try
      {
        // Any exception while parsing or subscribing is logged and ends the loop; infos added
        // before it stay subscribed.
        ServerAlertInfo[] infos = RPTXmlServerAlertInfoConversionUtilities.createServerAlertInfosFromXml(
            xml, true );
        for (int i = 0; i < infos.length; i++) {
          RPTReportListenerReconnectingWrapper listenerWrapper =  createSubscriptionWrapper( infos[i] );
          alertSubscriptions.add(
            new Pair( infos[i], listenerWrapper ) );
        }
      }catch(Exception e)
      {
        GlobalSystem.getLogFacility().error().write(
            "Can not load alerts from "+"'"+path+"'. Error: " + e.getMessage());
      }
    }
  }

  /**
   * Reloads infos from the alerts resource.
   */
  synchronized void reload()
  {
    // Cancels first so no listener from the previous set stays connected when the list is
    // replaced.
    cancelSubscriptions();
    loadAlerts();
  }

  /**
   * Cancels all subscriptions kept in this manager.
   */
  synchronized void cancelSubscriptions()
  {
    for ( Iterator iterator = alertSubscriptions.iterator(); iterator.hasNext(); )
    {
      Pair<ServerAlertInfo,RPTReportListenerReconnectingWrapper> alertSubscription_ =
          ( Pair ) iterator.next();
      // Null wrappers belong to disabled alerts and have nothing to disconnect.
      if ( alertSubscription_.getSecond() != null )
      {
        disconnectSubscription( alertSubscription_.getSecond() );
      }
    }
    // After this, getAlertInfos returns an empty array.
    alertSubscriptions.clear();
  }

  /**
   * Disconnects specified listener wrapper.
   */
  private void disconnectSubscription( RPTReportListenerReconnectingWrapper listenerWrapper )
  {
    try
    {
      // Exceptions are logged instead of thrown, so one failing wrapper does not stop the others
      // from being disconnected.
      listenerWrapper.disconnect( true );
    }
    catch( Exception e )
    {
      GlobalSystem.getLogFacility().error().write( e );
    }
  }


  /**
   * Gains control on trigger event occurrence. Having received a condition trigger event,
   * creates a new server alert object and passes it to the alert console.
   */
  static class TriggerEventListener implements IRPTEventListener
  {

    /**
     * Passed unchanged to ServerAlert, which looks the reaction action up by it.
     */
    Object reactionActionId_;
    RPTAlertSpec alertSpec_;

    public TriggerEventListener( RPTAlertSpec alertSpec, String reactActionId )
    {
      alertSpec_ = alertSpec;
      reactionActionId_ = reactActionId;
    }

    /**
     * Called on trigger event occurrence. Triggers a server alert for a condition trigger event;
     * group events are handed over to the group event processing.
     */
    public void processEvent( RPTEvent event )
    {
      // Group events are handed to the group processing with this listener; other events are
      // posted to the Swing event thread, where only condition trigger events produce an alert.
      if( event instanceof RPTGroupEvent )
      {
        RPTUtilityFunctions.processGroupEvent( this, ( RPTGroupEvent )event );
      }
      else
      {
        SwingUtilities.invokeLater( new Runnable()
        {

          public void run()
          {
            if ( event instanceof RPTConditionTriggerEvent )
            {
              RPTConditionTriggerEvent triggerEvent = ( RPTConditionTriggerEvent )event;
              RPTAlertSpec actualAlertSpec = null;
              // The spec is specialized for the event's output record; with no spec the alert is
              // created with a null spec.
              if ( alertSpec_ != null )
              {
                actualAlertSpec = alertSpec_.newForRecord( triggerEvent.getOutputDataRecord() );
              }
              VAlertConsole.getInstance().processAlert(
                  new ServerAlert( triggerEvent, actualAlertSpec, reactionActionId_ ) );

            }
          }
        } );
      }
    }

  }

  /**
   * An alert raised by a trigger event; provides field values of the event's output record.
   */
  static class ServerAlert extends Alert implements IValueProvider<Object, Object>
  {

    /**
     * Output record of the firing event; getValue reads field values from it.
     */
    IRPTRecord outputRecord_;
    Object actionId_;
    /**
     * Shared by each ServerAlert; it looks the action up by the alert's action id at every use
     * rather than holding it.
     */
    static IAlertUserReactionProcessor ReactionProcessor_ = new IAlertUserReactionProcessor()
        {
      public void processReactionOnAlert( IAlert alert )
      {
        // The action is performed with the topmost frame as source and the alert as the event
        // parameter; an id with no action does nothing.
        IAction action_ =
            ActionUtilities.findDefaultOrCustomAction( ( (ServerAlert)alert ).actionId_);
        if( action_ != null )
        {
          action_.actionPerformed( new ParameterizedActionEvent(VFrame.getTopmostFrame(),
              0, null, alert ));
        }
      }

      // The reaction counts as active only while an action exists for the id.
      public boolean isActive( IAlert alert )
      {
        return ActionUtilities.findDefaultOrCustomAction(
          ( (ServerAlert)alert ).actionId_) != null;
      }

    };

    public ServerAlert( RPTConditionTriggerEvent triggerEvent, IAlertSpec alertSpec ,
                        Object actionId )
    {
      // The trigger event's firing info goes to the base alert together with the spec and the
      // shared reaction processor.
      super( triggerEvent.getFiringInfo(), alertSpec, ReactionProcessor_ );
      outputRecord_ = triggerEvent.getOutputDataRecord();
      actionId_ = actionId;
    }

    public Object getValue( Object object )
    {
      return RPTUtilityFunctions.getFieldValue( outputRecord_, object );
    }

  }

}
