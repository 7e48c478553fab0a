/*
 * Keeps one process-wide security object that loads permission infos and a permission factory,
 * builds an admin assistant, authenticator and permission providers from a config provider, and
 * relays security change events over a JMS topic. The constructor wires JMS first, deferring
 * through a registered initializer if JMS is not up yet; initialize() then stores the instance and
 * runs initializeSystem, which sets isInitialized_. Events sent by fireSecurityDataChanged reach
 * onMessage in every subscribed process. There, permission update events reload the registry and
 * factory before all registered listeners are called. Login and password policy queries are passed
 * through to the config providers.
 */
package com.zalrizo.security;

import com.zalrizo.jms.JMSRequestParameters;
import com.zalrizo.jms.JMSSystem;
import com.zalrizo.jms.eventsrvc.ESConnection;
import com.zalrizo.security.assistant.AdminAssistantFactory;
import com.zalrizo.security.assistant.IAdminAssistant;
import com.zalrizo.security.assistant.IAdminAssistantConfigProvider;
import com.zalrizo.security.authenticator.AuthenticatorFactory;
import com.zalrizo.security.authenticator.IAuthenticator;
import com.zalrizo.security.authenticator.IAuthenticatorConfigProvider;
import com.zalrizo.security.esevents.SecurityDataIsChangedEvent;
import com.zalrizo.security.esevents.SecurityPermissionsDataIsChangedEvent;
import com.zalrizo.security.login.ILoginConfigProvider;
import com.zalrizo.security.permissions.IPermissionFactory;
import com.zalrizo.security.permissions.IPermissionFactoryLoader;
import com.zalrizo.security.permissions.IPermissionInfoRegistry;
import com.zalrizo.security.permissions.IPermissionInfosLoader;
import com.zalrizo.security.provider.IPermissionProvider;
import com.zalrizo.security.provider.IPermissionProviderConfigProvider;
import com.zalrizo.security.provider.IPermissionProviderManager;
import com.zalrizo.security.provider.PermissionProvider;
import com.zalrizo.security.provider.PermissionProviderManager;
import com.zalrizo.security.provider.PermissionProviderProxy;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IInitializer;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

public class SecuritySystem implements MessageListener
{
  private TopicSession               session_;
  /**
   * Set from the default topic session; when true, events travel as JMS messages themselves,
   * otherwise wrapped in an ObjectMessage, and both publish and receive must use the same choice.
   */
  private boolean                    isSessionES_;
  private Topic                      topic_;
  private TopicSubscriber            subscriber_;
  private TopicPublisher             publisher_;

  private List                       securityListenerList_ = new ArrayList();

  /**
   * Null until initialize() runs, so getInstance() returns null before that.
   */
  private static SecuritySystem      Instance_;
  /**
   * Stays false until initializeSystem finishes; onMessage ignores everything that arrives before
   * then.
   */
  private boolean                    isInitialized_ = false;
  /**
   * Static and normalized by setSecurityHome to end in '/', unless null or empty.
   */
  private static String              SecurityHome_;

  private IPermissionProviderManager permissionProviderManager_;
  private IAdminAssistant            adminAssistant_;
  private IAuthenticator             authenticator_;
  /**
   * Holds the last provider whose config is marked internal; a later internal provider replaces an
   * earlier one.
   */
  protected IPermissionProvider      internalPermissionProvider_;

  private IPermissionFactory         permissionFactory_;
  private IPermissionFactoryLoader   permissionFactoryLoader_;
  private IPermissionInfoRegistry    permissionInfoRegistry_;
  private IPermissionInfosLoader     permissionInfosLoader_;

  protected ILoginConfigProvider     loginConfigProvider_;

  /**
   * Overrides the configured login kind when non-null; see getLoginKind.
   */
  protected String                   loginKind_;

  private ISecuritySystemConfigProvider configProvider_;

  public static void initialize( ISecuritySystemConfigProvider configProvider, String securityHome )
  {
    initialize( new SecuritySystem( configProvider, securityHome ) );
  }

  protected static void initialize( SecuritySystem instance )
  {
    // The instance is stored before initializeSystem runs, so getInstance() already returns it
    // while its fields are still being filled.
    Instance_ = instance;
    Instance_.initializeSystem();
  }

  /**
   * Connects this object to the shared "security" topic, or schedules a retry when JMS is not
   * available yet.
   */
  private void initializeJMS( boolean scheduleInitializer, boolean connectDynamically )
  {
    if( !JMSSystem.isInitialized() )
    {
      // Dynamic connection needs the admin assistant, so it is only requested once
      // initializeSystem has set it; the constructor passes false here.
      if( connectDynamically )
      {
        String adminEventBroker = getAdminAssistant().getAdminEventBrokerName();
        GlobalSystem.getLogFacility().debug().write(
         "Trying to connect dynamically with event broker '" + adminEventBroker + "'" );
        if( adminEventBroker != null )
        {
          JMSSystem.initialize();

          XMLData eventBrokerbootStrapData = new XMLData();
          // The bootstrap data names this process as an endpoint, using its process handle, before
          // the topic connection is opened and linked to the admin event broker.
          eventBrokerbootStrapData.setAttributeValue( "name", GlobalSystem.getProcessHandle() );
          eventBrokerbootStrapData.setAttributeValue( "isEndPoint", true );
          JMSRequestParameters requestParams = new JMSRequestParameters( eventBrokerbootStrapData );
          requestParams.setSupplementaryData( eventBrokerbootStrapData );
          GlobalSystem.initializeTopicConnection( requestParams );

          //need to cast to ESConnection
          ESConnection esConnection = (ESConnection)GlobalSystem.getTopicConnection();
          esConnection.getEventBroker().connectToAdjacentEventBroker( adminEventBroker );
        }
      }
    }

    if( JMSSystem.isInitialized() )
    {
      session_ = GlobalSystem.getDefaultTopicSession();
      isSessionES_ = GlobalSystem.isTopicProviderES();
      try
      {
        // The destination name comes from the shared factory with the argument "security", so
        // every process using the same factory resolves the same topic.
        String destName = GlobalSystem.getTopicDestinationNameFactory().createDestinationName(
         new Object[] { "security" } );
        topic_ = session_.createTopic( destName );
        publisher_ = session_.createPublisher( topic_ );
        // The subscriber is on the same topic as the publisher, and createSubscriber(topic) does
        // not filter local messages, so this process also receives the events it publishes.
        subscriber_ = session_.createSubscriber( topic_ );
        subscriber_.setMessageListener( this );
      }
      catch( JMSException ex )
      {
        GlobalSystem.getLogFacility().error().write( ex );
      }
    }
    else if( scheduleInitializer )
    {
      // The retry passes false for scheduleInitializer, so it registers no further initializers if
      // JMS is still unavailable. It connects dynamically only when a process operator exists.
      GlobalSystem.registerInitializer( new IInitializer()
      {
        public void initialize()
        {
          SecuritySystem.this.initializeJMS(
           false, GlobalSystem.getProcessOperator() != null );
        }
      } );
    }
  }

  /**
   * Adding the same listener twice has no effect, because contains() is checked under the list
   * lock.
   */
  public void addSecurityListener( MessageListener l )
  {
     synchronized( securityListenerList_ )
     {
       if( !securityListenerList_.contains( l ) )
         securityListenerList_.add( l );
     }
  }

  public void removeSecurityListener( MessageListener l )
  {
     synchronized( securityListenerList_ )
     {
       securityListenerList_.remove( l );
     }
  }

  /**
   * Does nothing when JMS was never set up, because publisher_ is then null. An empty event
   * description is not logged, but the event is still published.
   */
  public void fireSecurityDataChanged( SecurityDataIsChangedEvent event )
  {
    if( publisher_ != null )
    {
      try
      {
        String eventDescr = event.getEventDescription();
        if( eventDescr.length() > 0 )
          GlobalSystem.getLogFacility().info().write( eventDescr );

        // An ES session publishes the event object itself, which must therefore be a Message;
        // other providers wrap it in an ObjectMessage.
        publisher_.publish( isSessionES_ ? (Message)event :
         session_.createObjectMessage( event ) );
      }
      catch( JMSException e )
      {
        GlobalSystem.getLogFacility().error().write( e );
      }
    }
  }

  public void onMessage( Message message )
  {
    if( isInitialized_ )
    {
      try
      {
        // Unwraps the event the same way fireSecurityDataChanged wrapped it, depending on
        // isSessionES_.
        SecurityDataIsChangedEvent securityEvent = isSessionES_ ?
         (SecurityDataIsChangedEvent)message :
         (SecurityDataIsChangedEvent)
         ( (ObjectMessage)message ).getObject();

        if( securityEvent instanceof SecurityPermissionsDataIsChangedEvent )
        {
          SecurityPermissionsDataIsChangedEvent event =
            (SecurityPermissionsDataIsChangedEvent)securityEvent;

          // Only UPDATE events reload permission data; the reload happens before listeners run, so
          // they already see the new registry and factory.
          if( event.getType() == SecurityPermissionsDataIsChangedEvent.UPDATE )
          {
            permissionInfoRegistry_ =
             createPermissionInfoRegistry( permissionInfosLoader_ );
            permissionFactory_ = createPermissionFactory(
             permissionFactoryLoader_ );
          }
        }

        // Listeners are called while the list lock is held, so adding or removing a listener from
        // another thread waits until every listener has finished.
        synchronized( securityListenerList_ )
        {
          int count = securityListenerList_.size();
          for( int i = 0; i < count; i++ )
          {
            ( (MessageListener)securityListenerList_.get( i ) ).onMessage( securityEvent );
          }
        }
      }
      catch( JMSException ex )
      {
        GlobalSystem.getLogFacility().error().write( ex );
      }
    }
  }

  public static SecuritySystem getInstance()
  {
    return Instance_;
  }

  /**
   * JMS setup runs before the config provider is stored, with dynamic connection off, so it does
   * not yet need the admin assistant.
   */
  protected SecuritySystem(
   ISecuritySystemConfigProvider configProvider, String securityHome )
  {
    initializeJMS( true, false );
    setSecurityHome( securityHome );
    configProvider_ = configProvider;
  }

  /**
   * Order matters: the loaders must be set before createAdminAssistant uses them, and the admin
   * assistant must exist before non-proxy permission providers are built with it.
   */
  protected void initializeSystem()
  {
    loginConfigProvider_ = configProvider_.getLoginConfigProvider();

    permissionInfosLoader_ = configProvider_.getPermissionInfosLoader();
    // The field is still null here, so a failing loader leaves the registry null; the same applies
    // to the factory below.
    permissionInfoRegistry_ = createPermissionInfoRegistry( permissionInfosLoader_ );

    permissionFactoryLoader_ = configProvider_.getPermissionFactoryLoader();
    permissionFactory_ = createPermissionFactory( permissionFactoryLoader_ );

    adminAssistant_ = createAdminAssistant(
     configProvider_.getAdminAssistantConfigProvider() );
    authenticator_ = createAuthenticator( configProvider_.getAuthenticatorConfigProvider() );
    permissionProviderManager_ = createPermissionProviderManager();
    fillPermissionProviderManager(
     configProvider_.getPermissionProviderConfigProviders() );
    isInitialized_ = true;
  }

  protected IPermissionProviderManager createPermissionProviderManager()
  {
    return new PermissionProviderManager();
  }

  /**
   * Providers are built and registered in array order. A proxy can only find a source provider
   * listed before it, because later ones are not yet registered.
   */
  protected void fillPermissionProviderManager(
   IPermissionProviderConfigProvider[] configProviders )
  {
    for( int i = 0; i < configProviders.length; i++ )
    {
      IPermissionProvider permissionProvider =
       createPermissionProvider( configProviders[ i ] );
      permissionProviderManager_.registerPermissionProvider(
       configProviders[ i ].getPermissionProviderName(), permissionProvider );
    }
  }

  protected IPermissionProvider createPermissionProvider(
   IPermissionProviderConfigProvider configProvider )
  {
    IPermissionProvider permissionProvider;
    // A proxy wraps the provider already registered under its source name and takes its cacheable
    // flag from the config; any other provider is backed by the admin assistant.
    if( configProvider.isProxy() )
    {
      IPermissionProvider sourceProvider = getPermissionProvider(
       configProvider.getSourceProviderName() );
      permissionProvider = new PermissionProviderProxy( sourceProvider );
      ( (PermissionProviderProxy)permissionProvider ).setCacheable(
       configProvider.isCacheable() );
    }
    else
    {
      permissionProvider = new PermissionProvider( getAdminAssistant() );
    }

    if( configProvider.isInternal() )
      internalPermissionProvider_ = permissionProvider;

    return permissionProvider;
  }

  protected IAdminAssistant createAdminAssistant(
   IAdminAssistantConfigProvider configProvider )
  {
    return AdminAssistantFactory.getInstance().createAdminAssistant(
     configProvider.getStorageType(), permissionFactoryLoader_, permissionInfosLoader_ );
  }

  protected IAuthenticator createAuthenticator(
   IAuthenticatorConfigProvider configProvider )
  {
    return AuthenticatorFactory.getInstance().createAuthenticator(
     configProvider.getStorageType() );
  }

  /**
   * Starts from the current factory, so a failed load keeps the previous one. For example, a
   * reload after an UPDATE event that throws leaves the old factory in use, and the error is only
   * logged.
   */
  protected IPermissionFactory createPermissionFactory( IPermissionFactoryLoader loader )
  {
    IPermissionFactory factory = permissionFactory_;
    try
    {
      factory = loader.load();
    }
    catch( Exception ex )
    {
      GlobalSystem.getLogFacility().error().write( ex );
    }
    return factory;
  }

  /**
   * Works like createPermissionFactory: a failed load keeps the current registry and only logs the
   * error.
   */
  protected IPermissionInfoRegistry createPermissionInfoRegistry( IPermissionInfosLoader loader )
  {
    IPermissionInfoRegistry registry = permissionInfoRegistry_;
    try
    {
      registry = loader.load();
    }
    catch( Exception ex )
    {
      GlobalSystem.getLogFacility().error().write( ex );
    }
    return registry;
  }

  public void uninitialize()
  {
    permissionProviderManager_.unregisterAllProviders();
    adminAssistant_.uninitialize();
    authenticator_.uninitialize();
  }

  public IPermissionProvider getPermissionProvider( Object accessKey )
  {
    return permissionProviderManager_.getPermissionProvider( accessKey );
  }

  public IPermissionProvider getInternalPermissionProvider()
  {
    return internalPermissionProvider_;
  }

  public IAdminAssistant getAdminAssistant()
  {
    return adminAssistant_;
  }

  public IAuthenticator getAuthenticator()
  {
    return authenticator_;
  }

  public IPermissionFactory getPermissionFactory()
  {
    return permissionFactory_;
  }

  public IPermissionInfoRegistry getPermissionInfoRegistry()
  {
    return permissionInfoRegistry_;
  }

  public IPermissionInfosLoader getPermissionInfosLoader()
  {
    return permissionInfosLoader_;
  }

  public void setLoginKind( String kind )
  {
    loginKind_ = kind;
  }

  /**
   * The value from setLoginKind wins; if none was set, the configured login kind is used.
   */
  public String getLoginKind()
  {
    return loginKind_ != null ? loginKind_ : loginConfigProvider_.getLoginKind();
  }

  public boolean isDefaultLogin()
  {
    return loginConfigProvider_.isDefault();
  }

  public String getNativeLoginFactoryLibraryName()
  {
    return loginConfigProvider_.getNativeLoginFactoryLibraryName();
  }

  public String getNativeLoginLibraryName()
  {
    return loginConfigProvider_.getNativeLoginLibraryName();
  }

  public String getNativeLoginMethodName()
  {
    return loginConfigProvider_.getNativeLoginMethodName();
  }

  /**
   * Adds a trailing slash so callers can append file names directly, for example "conf" becomes
   * "conf/". Null, empty and already slashed values are left as they are.
   */
  private void setSecurityHome( String securityHome )
  {
    SecurityHome_ = securityHome;
    if( SecurityHome_ != null && SecurityHome_.length() > 0 &&
        SecurityHome_.charAt( SecurityHome_.length() - 1 ) != '/' )
      SecurityHome_ += '/';
  }

  public static String getSecurityHome()
  {
    return SecurityHome_;
  }

  public int getPasswordMinLength()
  {
    return configProvider_.getPasswordPolicyConfigProvider().getPasswordMinLength();
  }

  public int getPasswordMinAlphabeticCharacters()
  {
    return configProvider_.getPasswordPolicyConfigProvider().getPasswordMinAlphabeticCharacters();
  }

  public int getPasswordMinNumericCharacters()
  {
    return configProvider_.getPasswordPolicyConfigProvider().getPasswordMinNumericCharacters();
  }

  /**
   * A user is permanent when its name occurs in the configured permanent users array, which is
   * shown by an index of 0 or more.
   */
  public boolean isUserPermanent(String userName)
  {
    return UtilityFunctions.indexOfInArray( userName, configProvider_.
                                            getPermanentUsers() ) >= 0;
  }

  public boolean isGroupPermanent(String groupName)
  {
    return UtilityFunctions.indexOfInArray( groupName, configProvider_.
                                            getPermanentGroups() ) >= 0;
  }

}
