package com.zalrizo.directory;

import com.zalrizo.directory.impl.DirectoryAdapterFactory;
import com.zalrizo.directory.impl.FileDirectory;
import com.zalrizo.directory.impl.FileDirectoryProxy;
import com.zalrizo.directory.impl.InitRefProvider;
import com.zalrizo.directory.impl.InitRefProviderInwardAdapter;
import com.zalrizo.directory.impl.SecureDirectoryWrapper;
import com.zalrizo.directory.impl.InitRefProviderOutwardAdapter;
import com.zalrizo.directory.impl.JNDIDirectory;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.configprovider.IAdapterConfigProvider;
import com.zalrizo.util.configprovider.OutwardAdapterConfigProvider;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.naming.CompoundName;
import javax.naming.Context;
import javax.naming.InvalidNameException;

/**
 * <p> This class serves as a DIRECTORY access point.
 * It provides an access to IDirectory instance that is maintaned by the DirectorySystem class.</p>
 *
 */
public class DirectorySystem
{
    /**
     * The constant definitely indicating whether to write to stdout
     * additional debugging information or not.
     */
    public static final boolean DEBUG_ = false; // INSTRUMENTAL CONSTANT

    /**
     * A string which is inserted into the DIRECTORY resource name
     * before share name.
     */
    public static final String SHARE_SEPARATOR  = ":";

    /**
     * A logical share that represents DIRECTORY root.
     */
    public static final String DIRECTORY_SHARE_PREFIX = "Directory";

    /**
     * A logical share that represents path to user HOME directory.
     */
    public static final String HOME_SHARE_PREFIX      = "Home";

    /**
     * A prefix used for construction of groups of home directories.
     */
    public static final String GROUP_PROFILE_PREFIX     = "group_";

    /**
     * Объект, описывающий все шары, определенные для текущей конфигурации.
     */
    private static SharesInfo SharesInfo_ = null;

    /**
     * Shares description resource (XML format).
     */
    private static final String SHARES_INFO_RESOURCE = "Shares.xml";

    /**
     * A tag name for specification of DIRECTORY kind to be constructed.
     */
    public static final String DIRECTORY_KIND_TAG = "kind";

    /**
     * A tag name for specification of initial context factory for JNDI.
     */
    public static final String INITIAL_CONTEXT_FACTORY_TAG = "initialContextFactory";

    /**
     * A tag name for specification of JNDI name translator class name
     * to be used by DIRECTORY.
     */
    public static final String NAME_TRANSLATOR_CLASS_TAG = "nameTranslatorClass";

    /**
     * A tag name for specification of JNDI provider URL to be used by DIRECTORY.
     */
    public static final String DIRECTORY_PROVIDER_URL_TAG = "providerURL";

    /**
     * A tag name for specification of folder that sets the DIRECTORY root
     * in the case of FILE DIRECTORY implementation.
     */
    public static final String ROOT_FOLDER_TAG = "rootFolder";

    /**
     * A tag name for specification of folder to hold backup file resources, which
     * are deleted and/or overwritten
     * in the case of FILE DIRECTORY implementation.
     */
    public static final String BACKUP_FOLDER_TAG = "backupFolder";

    /**
     * The name of the element containing outward adapter properties.
     */
    public static final String OUTWARD_ADAPTER_ELEMENT = "OutwardAdapter";

    /**
     * The name of the element containing inward adapter properties.
     */
    public static final String INWARD_ADAPTER_ELEMENT = "InwardAdapter";

    /**
     * User for options which are currently loaded into system.
     */
    public static final String USER_SYSTEM = "system";

    /**
     * Name of the JNDI-based DIRECTORY implementation.
     */
    public static final String JNDI_DIRECTORY = "JNDI";

    /**
     * Name of the FILE-based DIRECTORY implementation.
     */
    public static final String FILE_DIRECTORY = "FILE";

    /**
     * Name of the FILE-based Remote DIRECTORY implementation.
     */
    public static final String FILE_REMOTE_DIRECTORY = "FILE_REMOTE";

    /**
     * Имя класс по умолчанию для транслятора имен ресурсов.
     */
    private static final String DEFAULT_NAME_TRANSLATOR_CLASS = "com.zalrizo.directory.translator.LDAPNameTranslator";

    /**
     * The default DIRECTORY folder holding objects.
     */
    private static final String OBJECTS_HOME_DEFAULT = "/Objects";

    /**
     * Null until initialize succeeds. Its runtime class decides what getRootPath and
     * isDirectoryServerAccessible report.
     */
    private static IDirectory Directory_;
    /**
     * Once true, initialize returns immediately when the directory already exists.
     */
    private static boolean IsInwardAdapterInitialized_;

    static
    {
        // Appends this package to any handler packages already listed, separated by "|", so that
        // URLs whose protocol has a handler under com.zalrizo.directory.protocol can be opened.
        // This runs once when the class is loaded, before any call to initialize.
        System.setProperty("java.protocol.handler.pkgs",
                           ( System.getProperty("java.protocol.handler.pkgs") != null ?
                           System.getProperty("java.protocol.handler.pkgs") + "|" : "") +
                           "com.zalrizo.directory.protocol");
    }


	//CFG
	/**
	 * Name of the element which describes the Initial Reference Provider server
	 */
	public static final String CFG_INIT_REF_PROVIDER = "InitRefProvider";

	/**
	 * Additional Initial Reference Provider Servers connection info
	 */
	public static final String CFG_INIT_REF_PROVIDER_LIST = "InitRefProviderList";

	/**
	 * Name of attribute which describes Initial Reference Provider server host
	 */
	public static final String CFG_INIT_REF_PROVIDER_HOST = "initRefProviderHost";

	/**
	 * Name of attribute which describes Initial Reference Provider server port
	 */
	public static final String CFG_INIT_REF_PROVIDER_PORT = "initRefProviderPort";


	/**
	 * <p>A path to the home folder of the SYSTEM user, under which
	 * shared resources and data of the system are stored.</p>
	 *
	 */
	private static String UserHomeSystem_;

	/**
	 * <p>A path to the base folder in the DIRECTORY, within which users' home
	 * folders are located.</p>
	 *
	 */
	private static String UserHomeBase_;

	/**
	 * A home folder in DIRECTORY containing DIRECTORY objects as resources of "Object" kind,
	 * which are used by the system by their names for some needs.
	 */
	private static String ObjectsHome_;

	/**
	 * a Reference to Initial Reference Provider of the remote DIRECTORY service
	 */
	private static InitRefProviderOutwardAdapter InitRefProviderOutwardAdapter_;

	/**
	 * Initial Reference Provider served by this process
	 */
	private static InitRefProviderInwardAdapter  InitRefProviderInwardAdapter_;


	/**
     * Answers whether DIRECTORY is initialized or not.
     *
     * @return the boolean value which says whether DIRECTORY is initialized
     *  or not.
	 */
	public static boolean isInitialized()
	{
		return Directory_ != null;
	}


    /**
     * <p>Initializes the DIRECTORY instance.
     * NB: must be called before any use of <code>DirectorySystem</code>.</p>
     *
     * @param configuration the DIRECTORY configuration
     * @throws DirectoryException
     * @throws IllegalArgumentException
     */
    public static final void initialize(XMLData configuration)
        throws DirectoryException, IllegalArgumentException
    {
        if (configuration == null)
        {
            throw new IllegalArgumentException("configuration cannot be null");
        }

        // The kind is required even on repeated calls, because the already-initialized branch also
        // reads it.
        String kind = configuration.getAttributeStringValue(
                            DIRECTORY_KIND_TAG, null);
        if (kind == null)
        {
            throw new IllegalArgumentException(
                    "configuration should contain \"" + DIRECTORY_KIND_TAG + "\" argument");
        }

        // Once Directory_ is set, later calls never replace it. They can only set up the inward
        // adapter and the initial reference provider of a FILE directory.
        if ( !isInitialized() )
        {
            if (kind.equals(JNDI_DIRECTORY))
            {
                String initialContextFactory = configuration.getAttributeStringValue(
                                    INITIAL_CONTEXT_FACTORY_TAG, null);
                String nameTranslator = configuration.getAttributeStringValue(
					NAME_TRANSLATOR_CLASS_TAG, DEFAULT_NAME_TRANSLATOR_CLASS);
				String providerURL = configuration.getAttributeStringValue(DIRECTORY_PROVIDER_URL_TAG, null);
				if (initialContextFactory == null)
				{
					throw new IllegalArgumentException(
						"configuration should contain \""
						+ INITIAL_CONTEXT_FACTORY_TAG + "\" argument");
				}
				if (providerURL == null)
				{
					throw new IllegalArgumentException(
						"configuration should contain \""
						+ DIRECTORY_PROVIDER_URL_TAG + "\" argument");
				}

				// Only two entries are put: the factory and the provider URL.
				Map env = new HashMap(3);
				env.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactory);
				env.put(Context.PROVIDER_URL, providerURL);

				ICompoundNameTranslator translator = null;
				try
				{
					// The translator class needs a public no-argument constructor and must
					// implement ICompoundNameTranslator. Any failure to load, create or cast it
					// becomes IllegalArgumentException.
					translator = (ICompoundNameTranslator)Class.forName(nameTranslator).newInstance();
				}
				catch (Exception e)
				{
					throw new IllegalArgumentException("Name translator class"
						+ "\"" + nameTranslator + "\" cannot be created:\n" + e);
				}

			    Directory_ = new JNDIDirectory(env, translator);
			}
			else
			if (kind.equals(FILE_DIRECTORY))
			{
				String rootFolder  = configuration.getAttributeStringValue(
								ROOT_FOLDER_TAG, null);
				String backupFolder = configuration.getAttributeStringValue(
								BACKUP_FOLDER_TAG, null);
				if (rootFolder == null )
				{
					throw new IllegalArgumentException(
							"configuration should contain \""
							+ ROOT_FOLDER_TAG + "\" argument");
				}

				Directory_ = new FileDirectory(rootFolder, backupFolder);
				// An empty or unset objectsHome property makes getObjectsHome fall back to
				// "/Objects".
				setObjectsHome(System.getProperty("objectsHome", ""));

				// The steps keep this order. First the check that no provider already answers on
				// this host and port, then creation of the provider, then the inward adapter, and
				// only then listening. Reference queries are therefore served only after the
				// adapter is registered.
				XMLData initRefConnectorProperties = configuration.getDocumentPart(CFG_INIT_REF_PROVIDER);

				//check if initial reference provider is already running.
				int    initRefConnectorServerPort = -1;
				String initRefConnectorServerHost = null;
				if (initRefConnectorProperties != null)
				{
					String initRefConnectorServerPortStr = initRefConnectorProperties.getAttributeStringValue("port", "");
					try
					{
						initRefConnectorServerPortStr = UtilityFunctions.substituteEnvironmentVariables(initRefConnectorServerPortStr);
					    // The port is parsed after environment variables are substituted. A
					    // missing "port" attribute gives "" and ends in IllegalStateException.
					    initRefConnectorServerPort    = Integer.valueOf(initRefConnectorServerPortStr).intValue();
					}
					catch(NumberFormatException ex)
					{
						throw new IllegalStateException("Wrong configuration for directory initial reference provider port: "
						                                + initRefConnectorServerPortStr);
					}
					catch (ParseException e)
                    {
						throw new IllegalStateException("Wrong configuration for directory initial reference provider port: "
										+ initRefConnectorServerPortStr);
                    }

					initRefConnectorServerHost = initRefConnectorProperties.getAttributeStringValue("host", null);
					if (initRefConnectorServerHost != null)
					{
						try
                        {
							initRefConnectorServerHost = UtilityFunctions.substituteEnvironmentVariables(initRefConnectorServerHost);
                        }
                        catch (ParseException e)
                        {
							new IllegalStateException("Wrong configuration for directory initial reference provider host: "
										    + initRefConnectorServerHost
											+ ". This host's name will be used.").printStackTrace();
							// A null host makes initializeInitRefProvider fall back to
							// GlobalSystem.getLocalHost.
							initRefConnectorServerHost = null;
                        }
					}

					// Refuses to start when a provider already answers on this port and host. A
					// second directory service in the same place then fails instead of competing.
					if ( InitRefProviderInwardAdapter.IsItInstalled(initRefConnectorServerPort, initRefConnectorServerHost) )
					{
						throw new IllegalStateException("Directory service is already running.");
					}
				}

				//setup initial reference provider instance
				if (initRefConnectorProperties != null)
				{
					// This only creates the provider adapter. Listening starts separately, below.
					initializeInitRefProvider(initRefConnectorServerHost, initRefConnectorServerPort);
				}

				XMLData inwardAdapterData = configuration.getDocumentPart(INWARD_ADAPTER_ELEMENT);
				if (inwardAdapterData != null)
				{
					initializeService(inwardAdapterData);
				}

				//publish initial reference provider, so directory process is able to be contacted for initial reference
				if(null != InitRefProviderInwardAdapter_)
				{
					// Only starts listening if a provider adapter exists, whether created in this
					// call or an earlier one.
					initRefProviderServerStartListening();
				}

                UserHomeBase_ = System.getProperty("directoryUserHomeBase");
                if (UserHomeBase_ == null)
                {
					GlobalSystem.getLogFacility().warning().write(
						"System property \"directoryUserHomeBase\" is not set.");
                }
				// A leading "/" is stripped, so "/users" becomes "users" and the SYSTEM home
				// becomes "users/system".
				UserHomeBase_ = UserHomeBase_ != null && UserHomeBase_.charAt(0) == '/'
							  ? UserHomeBase_.substring(1)
							  : UserHomeBase_;
				UserHomeSystem_ = UserHomeBase_ + "/" + USER_SYSTEM;
			}
			else
			{
				if (!kind.equals(FILE_REMOTE_DIRECTORY))
				{
					throw new IllegalArgumentException(
						"configuration contains unknown value=" + kind
						+ " of the argument \"" + DIRECTORY_KIND_TAG + "\"");
				}

				// Note: Here we are trying to get outward adapter configuration data
				// from the OutwardAdapter sub-element of the given data "configuration".
				// If it is not so, an exception is thrown.
				XMLData outwardAdapterData = configuration.getDocumentPart(
									OUTWARD_ADAPTER_ELEMENT);

				// The objects home is set before the OutwardAdapter check, so it is set even when
				// that check throws.
				setObjectsHome(System.getProperty("objectsHome", ""));
				if (outwardAdapterData == null)
				{
					throw new IllegalArgumentException(
						"configuration should contain \"" + OUTWARD_ADAPTER_ELEMENT + "\"  sub-element");
				}

				// support for "directory server fail over"
				// fetch additional initial reference provider hosts
				// make array of hosts and ports + configured
				String initRefProviderHost     = configuration.getAttributeStringValueSubst(CFG_INIT_REF_PROVIDER_HOST, "localhost");
				int    initRefProviderPort     = configuration.getAttributeIntValueSubst(CFG_INIT_REF_PROVIDER_PORT, -1);

				String[] initRefProviderHosts = null;
				int    [] initRefProviderPorts = null;
				int       hostsCount        = 0;
				int       additionalHostsCount  = 0;

				// The top-level pair takes slot 0 only when the host is non-empty and the port is
				// positive. The defaults are "localhost" and -1, so an omitted port excludes it.
				if (initRefProviderHost != null && initRefProviderHost.length() > 0 && initRefProviderPort > 0 )
			    {
					additionalHostsCount = 1;
			    }

				XMLData  initRefProviderListConfiguration = configuration.getDocumentPart(CFG_INIT_REF_PROVIDER_LIST);
				ISizedIterator iterator = null;
				if(null != initRefProviderListConfiguration)
				{
					iterator = initRefProviderListConfiguration.getChildElements();
					if(null != iterator)
					{
						// The list's size fixes the array length. List entries follow the slot
						// taken by the top-level pair. With a valid pair and two children, the
						// arrays have length 3: the pair at index 0 and the children at 1 and 2.
						hostsCount = iterator.size();
					}
				}
				if (hostsCount + additionalHostsCount != 0)
				{
					initRefProviderHosts = new String[hostsCount + additionalHostsCount];
					initRefProviderPorts = new int   [hostsCount + additionalHostsCount];

					if(additionalHostsCount != 0) // already configured host
					{
						initRefProviderHosts[0] = initRefProviderHost;
						initRefProviderPorts[0] = initRefProviderPort;
					}

					if(hostsCount != 0)
					{
						int counter = additionalHostsCount; // 1 if the host and port attributes are configured
						while(iterator.hasNext() == true)
						{
							XMLData child = (XMLData)iterator.next();
							initRefProviderHosts[counter] = child.getAttributeStringValueSubst(CFG_INIT_REF_PROVIDER_HOST, "localhost");
							// List entries are not filtered like the top-level pair. A child
							// without a port keeps -1, and one without a host gets "localhost".
							initRefProviderPorts[counter] = child.getAttributeIntValueSubst(CFG_INIT_REF_PROVIDER_PORT, -1);
							counter++;
						}
					}
				}

				// If no valid host/port pair and no list children are configured, no outward
				// provider adapter is created and the "reference" attribute is left as configured.
				if (initRefProviderHosts != null && initRefProviderHosts.length != 0)
			    {
					// initialize InitRefProviderOutwardAdapter_ , to use these hosts for connection
					try
					{
						InitRefProviderOutwardAdapter_ = new InitRefProviderOutwardAdapter(initRefProviderHosts, initRefProviderPorts);

						// The reference is written into outwardAdapterData before
						// FileDirectoryProxy is built from it below, so the proxy receives it. Any
						// failure is logged, and only a DirectoryException without the cause
						// reaches the caller.
						outwardAdapterData.setAttributeValue(
	                    							"reference",
	                    			getInitialReference(outwardAdapterData));

					}
					catch(Exception ex)
					{
						GlobalSystem.getLogFacility().error().write(ex);
						throw new DirectoryException("Cannot get an initial reference to remote directory!");
					}

				}

				Directory_ = new FileDirectoryProxy(outwardAdapterData);

				UserHomeBase_ = System.getProperty("directoryUserHomeBase");
                if (UserHomeBase_ == null)
                {
					GlobalSystem.getLogFacility().warning().write(
						"System property \"directoryUserHomeBase\" is not set.");
                }
				UserHomeBase_ = UserHomeBase_ != null && UserHomeBase_.charAt(0) == '/'
							  ? UserHomeBase_.substring(1)
							  : UserHomeBase_;
				UserHomeSystem_ = UserHomeBase_ + "/" + USER_SYSTEM;

			}

			// Logged once, only when a directory is actually created.
			GlobalSystem.getLogFacility().info().write(
					"DIRECTORY SYSTEM has been initialized with the class \""
					+ Directory_.getClass().getName() + "\"");

        }
        else
		{
			//the Directory is already initialized: only the inward adapter and the
			//initial reference provider of a FILE directory are set up here, once
			if (IsInwardAdapterInitialized_)
			{
				return;
			}

				// For JNDI and FILE_REMOTE kinds, a repeated call does nothing. Unlike the first
				// call, this branch makes no IsItInstalled check.
				if (kind.equals(FILE_DIRECTORY))
				{
					XMLData initRefConnectorProperties = configuration.getDocumentPart(CFG_INIT_REF_PROVIDER);
					String initRefConnectorServerHost = null;
					if (initRefConnectorProperties != null)
					{
						String initRefConnectorServerPortStr = initRefConnectorProperties.getAttributeStringValue("port", "");
						int    initRefConnectorServerPort = -1;
						try
						{
							initRefConnectorServerPortStr = UtilityFunctions.substituteEnvironmentVariables(initRefConnectorServerPortStr); 
						    initRefConnectorServerPort = Integer.valueOf(initRefConnectorServerPortStr).intValue();
						}
						catch(NumberFormatException ex)
						{
							// This message shows the raw attribute, before environment variables
							// were substituted.
							throw new IllegalStateException("Wrong configuration for directory initial reference provider port: "
							                                + initRefConnectorProperties.getAttributeStringValue("port", ""));
						}
						catch (ParseException e)
                        {
							throw new IllegalStateException("Wrong configuration for directory initial reference provider port: "
										    + initRefConnectorServerPortStr);
                        }

						initRefConnectorServerHost = initRefConnectorProperties.getAttributeStringValue("host", null);
						if (initRefConnectorServerHost != null)
						{
                        	try
                            {
								initRefConnectorServerHost = UtilityFunctions.substituteEnvironmentVariables(initRefConnectorServerHost);
                            }
                            catch (ParseException e)
                            {
                            	new IllegalStateException("Wrong configuration for directory initial reference provider host: "
										    + initRefConnectorServerHost
											+ ". This host's name will be used.").printStackTrace();
                            	initRefConnectorServerHost = null;
                            }
						}

						initializeInitRefProvider(initRefConnectorServerHost, initRefConnectorServerPort);
					}


					XMLData inwardAdapterData = configuration.getDocumentPart(INWARD_ADAPTER_ELEMENT);
					if (inwardAdapterData != null)
					{
						initializeService(inwardAdapterData);
					}

					//publish initial reference provider, so directory process is able to be contacted for initial reference
					if(null != InitRefProviderInwardAdapter_)
					{
						initRefProviderServerStartListening();
					}
				}
		}
    }


	/**
	 * Fast way to initialize the DIRECTORY instance, with the current working
	 * folder as the root of a FILE directory.
	 * @throws DirectoryException
	 */
	public static final void initializeDefault() throws DirectoryException
	{
		initializeDefault(null);
	}

	public static final void initializeDefault(String root) throws DirectoryException
    {
    	if (root == null)
        {
	       	// The absolute path of "." keeps the trailing ".", for example "/work/.".
	       	File file = new File(".");
    		root = file.getAbsolutePath();
        }

    	XMLData settings = new XMLData();
		settings.setAttributeValue(DIRECTORY_KIND_TAG, FILE_DIRECTORY);
		settings.setAttributeValue(ROOT_FOLDER_TAG, root);
		initialize(settings);
    }


    /**
     * Obtains the initial reference to the directory from another process
     * space.
     *
     * @param outwardAdapterData is the XML description of the outward adapter
	 * to be used for retrieval of the DIRECTORY reference.
     * @return the reference to the DIRECTORY serialized as String
     * @throws CannotConnectException
     */
    public static String getInitialReference(XMLData outwardAdapterData)
   		throws CannotConnectException
    {
		// Passes -1 attempts when the process waits for other components, otherwise a single
		// attempt.
		return getInitialReference(outwardAdapterData, GlobalSystem.isWaitForOtherComponents() ? -1 : 1);
    }

	/**
	 * @return host:port of the initial reference provider through which the remote Directory is
	 * reached, or null when it is not reached through one
	 */
	public static String getInitRefProviderAddress()
	{
		return InitRefProviderOutwardAdapter_ != null ? InitRefProviderOutwardAdapter_.getStringReference() : null;
	}

    public static String getInitialReference(XMLData outwardAdapterData, final int attemptsPerInitRef)
		throws CannotConnectException
	{
		//check if process shutdown has been initiated
		if(GlobalSystem.isUninitializing() == true)
		{
			// No reference is fetched once process shutdown has begun.
			throw new CannotConnectException("Process goes down.");
		}

		if(InitRefProviderOutwardAdapter_.isConnected() == false)
		{
			// Connects only if not already connected. The connection is dropped after every
			// lookup, so each call reconnects.
			InitRefProviderOutwardAdapter_.connect(attemptsPerInitRef);
		}

		OutwardAdapterConfigProvider outwardConfigProvider = new OutwardAdapterConfigProvider(outwardAdapterData);
	    String initRef = InitRefProviderOutwardAdapter_.getInitialReference(outwardConfigProvider.getAdapterKind(),
                                                                            outwardConfigProvider.getAdapterName());
		InitRefProviderOutwardAdapter_.disconnect();
		if(initRef == null)
		{
			//set global process readiness flag to 'no readiness' state
			GlobalSystem.setProcessIsHealthy(false, false);
			throw new CannotConnectException("Cannot get initial directory reference.");
		}
		GlobalSystem.getLogFacility().debug().write(0,
			"Initial directory reference was successfully retrieved.");

		return initRef;
	}


    /**
     * This method returns the reference to IDirectory instance, which is loaded
     * in DirectorySystem.
     *
     * @return the valid IDirectory instance
     * @throws IllegalStateException is thrown in the case when DIRECTORY has not
     * been initialized yet.
     */
    /**
     * When security is on, puts the directory behind a SecureDirectoryWrapper, which refuses
     * changes inside read-only shares; does nothing when that is done already.
     */
    public static synchronized void initializeSecureWrapperIfNeeded()
    {
        if (GlobalSystem.isUseSecurity() && Directory_ != null && !(Directory_ instanceof SecureDirectoryWrapper))
        {
            Directory_ = new SecureDirectoryWrapper(Directory_);
        }
    }

    /** @return the directory, without the SecureDirectoryWrapper when there is one */
    private static IDirectory getUnwrappedDirectory()
    {
        return Directory_ instanceof SecureDirectoryWrapper ? ((SecureDirectoryWrapper)Directory_).getDirectory() : Directory_;
    }

    public static IDirectory getDirectory()
    {
        if (Directory_ == null)
        {
            throw new IllegalStateException("DirectorySystem has not been initialized\nCall DirectorySystem.initialize() first");
        }

        return Directory_;
    }

    /**
     * Answers whether Directory server is enabled for current IDirectory instance.
     *
     * @return the rather the default IDirectory instance can work with the Directory server or not.
     * @see DirectorySystem#getDirectory()
     */
    public static boolean isDirectoryServerAccessible()
    {
    	// Only a FileDirectoryProxy can report the server as unreachable. Every other
    	// implementation is reported as accessible.
    	IDirectory directory = getUnwrappedDirectory();
    	if (directory instanceof FileDirectoryProxy)
        {
        	return ((FileDirectoryProxy)directory).isDirectoryServerAccessible();
        }
        return true;
    }

    /**
     * Method creates an instance of CompoundName from string with a given
     * separator.
     */
    public static CompoundName convertStringToCompoundName(String string, String separator)
    {
    	// Returns null when the string is not a valid name under this syntax. Components are read
    	// left to right, split on the given separator.
    	Properties syntax = new Properties();
    	syntax.setProperty("jndi.syntax.separator", separator);
    	syntax.setProperty("jndi.syntax.direction", "left_to_right");
    	CompoundName compoundName = null;
    	try
        {
			compoundName = new CompoundName(string, syntax);
        }
        catch (InvalidNameException ex)
        {
        }
        return compoundName;
    }

    /**
     * Method creates string representation for CompoundName with specified
     * separator.
     */
    public static String convertCompoundNameToString(CompoundName name, String separator)
    {
    	StringBuffer result = new StringBuffer();
	    // The components ["a","b","c"] with "/" give "a/b/c". An empty name gives "".
	    for (int i = 0; i < name.size(); ++i)
        {
        	result.append(name.get(i));
        	if (i < name.size() - 1)
            {
	           result.append(separator);
            }
        }
        return result.toString();
    }




	/**
	 * Method initializes adapters according to the given configuration.
	 */
	public static final void initializeService(XMLData adapterProperties)	throws DirectoryException
    {
    	// The flag is set only if the factory returns without an exception. After that, repeated
    	// initialize calls return at once.
    	DirectoryAdapterFactory.createInwardDirectoryAdapter(adapterProperties);
		IsInwardAdapterInitialized_ = true;
    }

	/**
	 * Local initialization of DIRECTORI inward adapter, performs job resposible for Directory "local lifecycle" support
	 * NOTE: ! Initialization does NOT  MEAN to StartListening() and activating peer connector,
	 *         to activate the service perform explicit call to DirectorySystem.initRefProviderServerStartListening()
	 */
	public static final void initializeInitRefProvider(String initRefConnectorServerHost, int initRefConnectorPort)
	{
		try
		{
			//use the configured host, falling back to the local host
			InetAddress address = null;
			try
			{
				if(null != initRefConnectorServerHost)
				{
					address = InetAddress.getByName(initRefConnectorServerHost);
				}
			}
			catch(UnknownHostException ex)
			{
				GlobalSystem.getLogFacility().warning().write(ex);
			}
			
			if(null == address)
			{
				// An unset or unresolvable host falls back to the local host.
				address = GlobalSystem.getLocalHost();
			}
	
			InitRefProviderInwardAdapter_ = new InitRefProviderInwardAdapter(
	                                                          new InitRefProvider(),
	                                                          initRefConnectorPort,
	                                                          address);
	        //set context properties for this process
	        if(null == address)
	        {
	        	address = InetAddress.getLocalHost();
	        }
	
			// Publishes the resolved host (canonical, lower-cased) and the port as system
			// properties. They use the same names as the attributes that a FILE_REMOTE
			// configuration reads in initialize.
			System.setProperty(CFG_INIT_REF_PROVIDER_HOST, address.getCanonicalHostName().toLowerCase());
			System.setProperty(CFG_INIT_REF_PROVIDER_PORT, String.valueOf(initRefConnectorPort));
	        GlobalSystem.getLogFacility().debug().write(0,
	                                               "Initial reference provider for directory was setup successfully" +
	                                               " on " + address + ":" + initRefConnectorPort + ".");
		}
        catch(Exception ex)
        {
        	// Any setup failure becomes IllegalStateException carrying only the cause's message.
        	throw new IllegalStateException("Fail to setup initial directory reference provider. "
        	                                + "Reason: " + ex.getMessage());
        }


	}

	/**
	 * This method should be called to make directory process available for reference queries
	 */
	public static final void initRefProviderServerStartListening()
	{
		try
		{
			// Must follow initializeInitRefProvider. Without it, or on any connect failure, the
			// call ends in IllegalStateException carrying only the cause's message.
			InitRefProviderInwardAdapter_.connect();
			GlobalSystem.getLogFacility().debug().write(0,
	                                               "Initial reference provider for directory is ready to accept requests.");
		}
		catch(Exception ex)
		{
			throw new IllegalStateException("Fail to setup initial directory reference provider. "
	    		                            + "Reason: " + ex.getMessage());
		}
	}


	/**
	 * <p>Returns the home folder within the DIRECTORY tree, under which
	 * user data and preferences must be stored.</p>
	 *
	 * @return the home folder path in the DIRECTORY tree as a string
	 */
	public static String getUserHomeBase()
	{
		return UserHomeBase_;
	}

	/**
	 * <p>Returns the folder in the DIRECTORY tree, under which
	 * a set of system shared resources must be stored.</p>
	 *
	 * @return the SYSTEM user's data home folder path in the DIRECTORY tree as a string
	 */
	public static String getUserHomeSystem()
	{
		return UserHomeSystem_;
	}

	/**
	 * This method returns path to url describing user's home directory in
	 * DIRECTORY. User's ticket is extracted from GlobalSystem; without a ticket
	 * the SYSTEM user's home is returned.
	 */
	public static String getUserPreferencesHome()
	{
		if (GlobalSystem.getUserTicket() != null)
        {
	       	return getUserPreferencesHome(GlobalSystem.getUserTicket());
        }
        else
        {
	    	return getUserPreferencesHomeSystem();
        }
	}

	/**
	 * This method returns path to url describing user's home directory in
	 * DIRECTORY for the given user ticket.
	 */
	public static String getUserPreferencesHome(UserTicket ticket)
	{
    	// With base "users" and user id "u1", the result is "users/u1", or "users/group_u1" when
    	// "u1" is a group name. A null ticket gives null.
    	return (ticket != null)
    		? UserHomeBase_ + "/" + getGroupProfilePrefix(ticket.getUserId())
    							   + ticket.getUserId()
			: null;
	}

	/**
	 * Like getUserPreferencesHome(UserTicket), asking the security system whether the id is a
	 * group (which adds the group prefix) only when told to.
	 * @param resolveGroupProfile false for the home of the id as a user, without asking security
	 */
	public static String getUserPreferencesHome(UserTicket ticket, boolean resolveGroupProfile)
	{
		if (resolveGroupProfile)
			return getUserPreferencesHome(ticket);
		return (ticket != null) ? UserHomeBase_ + "/" + ticket.getUserId() : null;
	}

	/**
	 * This method returns group name which is included in the user home directory path.
	 */
	private static String getGroupProfilePrefix(String userId)
	{
    	String result = "";
    	if (GlobalSystem.isUseSecurity())
        {
	    	try
	        {
		    	// Groups are fetched with the global user ticket, not the given user's. The prefix
		    	// is added only when the user id itself equals one of those group names. A
		    	// security failure is logged, and no prefix is used.
		    	String[] groups = SecuritySystem.getInstance().getAdminAssistant()
		    			.getGroups(GlobalSystem.getUserTicket());
	        	if (UtilityFunctions.indexOfInArray(userId, groups) >= 0)
	            {
	        		result = GROUP_PROFILE_PREFIX;
	            }
	        }
	        catch (SecurityAssistantException ex)
	        {
	    		GlobalSystem.getLogFacility().warning().write(ex);
	        }
        }

    	return result;
	}

	/**
	 * <p>A method returns a root folder in the DIRECTORY in which all the
	 * objects stored by the SYSTEM on behalf of the system's user must be
	 * stored.</p>
	 *
	 * @return the String path to the SYSTEM's data folder within DIRECTORY
	 */
	public static String getUserPreferencesHomeSystem()
	{
		// An empty SYSTEM home is reported as null.
		return UserHomeSystem_ != null && UserHomeSystem_.length() > 0
			? UserHomeSystem_
			: null;
	}

	/**
	 * This method returns the current root path, if available.
	 */
	public static String getRootPath()
	{
		IDirectory directory = getUnwrappedDirectory();
		if (directory instanceof FileDirectory)
        {
	       	return ((FileDirectory)directory).getRootFolder().toString();
        }
		else
		{
			return "";
		}
	}

	/**
	 * @return the objectsHome
	 */
	public static final String getObjectsHome()
	{
		// A null or empty value falls back to "/Objects".
		return ObjectsHome_ != null && ObjectsHome_.length() > 0 ? ObjectsHome_
																 : OBJECTS_HOME_DEFAULT;
	}

	/**
	 * @param newObjectsHome
	 */
	public static final void setObjectsHome(String newObjectsHome)
	{
    	ObjectsHome_ = newObjectsHome;
		GlobalSystem.getLogFacility().info().write("objectsHome is " + getObjectsHome());
	}

	/**
     * This method composes a simple Object name from object configuration.
     */
	public static final String getObjectName(IAdapterConfigProvider configProvider)
	{
		// Kind "K" and name "N" under the default give "/Objects/K/N".
		return getObjectsHome() + "/" + configProvider.getAdapterKind() + "/"
								      + configProvider.getAdapterName();
	}

	/**
	 * This method stores previously loaded shares information into DirectorySystem.
	 */
	public static void setSharesInfo(SharesInfo shares)
	{
		// The first non-null value wins. Later calls are ignored while shares are set.
		if(SharesInfo_ == null)
        {
			SharesInfo_ = shares;
        }
	}

	/**
	 * This method returns shares information which was loaded or set previously.
	 */
	public static SharesInfo getSharesInfo()
	{
		// Loads lazily on first use. The result can still be null when no resource was found and
		// no Home share could be defined.
		if((SharesInfo_ == null) && (loadSharesInfo(getUserPreferencesHome())== false))
		{
			GlobalSystem.getLogFacility().error().write("DIRECTORY SYSTEM's shares information is unavailable in user profile");			
		}

		return SharesInfo_;
	}

	/**
	 * Returns the resource name for shares info specific for this type of
	 * instance.
	 */
	private static String getSharesInfoResourceName()
	{
		return "/" + GlobalSystem.getProcessType() + "_" + SHARES_INFO_RESOURCE;
	}

	/**
	 * Returns the default shares info resource name.
	 */
	private static String getDefaultSharesInfoResourceName()
	{
		return "/" + SHARES_INFO_RESOURCE;
    }

	/**
	 * Loads the shares information of the current user's profile.
	 */
	public static boolean loadSharesInfo()
	{
		return loadSharesInfo(getUserPreferencesHome());
	}

	/**
	 * This method searches for resource with information about shares, and if
	 * found parses it into SharesInfo instance.
	 */
	public static boolean loadSharesInfo(String path)
	{
		// The process-specific resource is preferred. For process type "Server" it is
		// "/Server_Shares.xml", and the fallback is "/Shares.xml".
		String nameRes = SecurityUtilities.findResourceInUserProfile(getSharesInfoResourceName());
		if(nameRes == null)
		{
			nameRes = SecurityUtilities.findResourceInUserProfile(getDefaultSharesInfoResourceName());
        }
		if (nameRes != null)
        {
			try
	        {
				XMLData configData = XMLData.createOnResource(SimpleDirectoryAccess.retrieveResource(nameRes));
				if (SharesInfo_ == null)
                {
					SharesInfo_ = new SharesInfo(configData);
                }
				else
	            {
	            	// The existing instance is refilled rather than replaced, so references
	            	// already handed out see the new shares.
	            	SharesInfo_.clear();
	    			SharesInfo_.loadFromXML(configData);
	            }
				// Home is defined after loading, so it survives the clear above. If parsing fails,
				// Home is still defined but false is returned.
				defineShareForUserHome();
				return true;
	        }
	        catch (Exception ex)
	        {
	        	defineShareForUserHome();
	        }
        }
		return false;
	}

	/**
	 * This method defines "Home:" share according to the user's profile specified
	 * in the GlobalSystem.
	 */
	public static void defineShareForUserHome()
	{
		CompoundName userHome = convertStringToCompoundName(getUserPreferencesHome(), "/");
		defineShareForUserHome(userHome);
    }

	/**
	 * This method defines "Home:" share according to the specified user's profile.
	 */
	public static void defineShareForUserHome(CompoundName path)
	{
		try
        {
			if(SharesInfo_ == null)
	        {
				SharesInfo_ = new SharesInfo();
	        }

			// For an existing folder, the Home share is added. For an existing non-folder
			// resource, only an error is logged. For a missing path, the folder is created and
			// then shared.
			if (Directory_.containsResource(path) && Directory_.isFolder(path))
            {
				SharesInfo_.addShare(HOME_SHARE_PREFIX, path);
            }
            else if (Directory_.containsResource(path))
            {
				GlobalSystem.getLogFacility().error().write(
	    				"Cannot define share for user home: " + path);
            }
            else
	        {
				Directory_.createFolder(path);
				SharesInfo_.addShare(HOME_SHARE_PREFIX, path);
	        }

			// An empty SharesInfo is reset to null, so the next getSharesInfo tries to load the
			// resource again.
			if(SharesInfo_.getShareCount() == 0)
	        {
				SharesInfo_ = null;
	        }
        }
        catch (DirectoryException ex)
        {
        }
	}

	/**
	 * This methods processes shared resource name expanding a share in it
	 * in the case when it has a share prefix.
	 */
	public static CompoundName expandSharePath(String path)
	{
		return expandSharePath(getSharesInfo(), path);
	}

	/**
	 * This methods processes shared resource name expanding a share in it
	 * in the case when it has a share prefix.
	 */
	public static CompoundName expandSharePath(SharesInfo shares, String path)
	{
		// Only the text before the first ":" is treated as a share prefix.
		int pos = path.indexOf(SHARE_SEPARATOR);
		String parent = "";
		boolean stopExpand = false;
		if (pos != -1)
        {
			String prefix = path.substring(0, pos);
			boolean shareExist = true;
			if (prefix.equals(DIRECTORY_SHARE_PREFIX))
            {
				parent = getRootPath();
				// The file root is turned into "/" form. If file.separator is unset, "\\" is
				// assumed.
				parent = parent.replace(System.getProperty("file.separator", "\\").
						charAt(0), '/');
            }
			else
			if (shares != null)
            {
	    		CompoundName name = shares.getShareCompoundName(prefix);
	    		if (name != null)
                {
		    		parent = name.toString();
                }
	    		else
                {
		    		shareExist = false;
                }
            }
	    	else
            {
	    		shareExist = false;
            }
	    	stopExpand = !shareExist;
        }
		else
        {
			stopExpand = true;
        }
		// Without ":" or with an unknown prefix, the whole path is converted unchanged.
		if(stopExpand)
        {
			return convertStringToCompoundName(path, "/");
        }
		else
        {
			// The expansion recurses through expandSharePath(String), which reads the global
			// shares rather than the shares argument. It repeats until the first segment before
			// ":" is not a known share. The share path and the remainder are joined as they stand,
			// so "Home:/docs" with Home at "users/u1" becomes "users/u1/docs".
			return expandSharePath(parent.concat(path.substring(pos + 1)));
        }
	}


public static void main(String[] args)
{
	// initializing with config file
	XMLData xmlData = new XMLData("c:/temp/bootstrap.xml");
	XMLData directorySystemData = xmlData.getDocumentPart(new XMLDataPathElement(DIRECTORY_SHARE_PREFIX));
	try
	{
		DirectorySystem.initialize(directorySystemData);
		if(DirectorySystem.loadSharesInfo(DirectorySystem.getUserPreferencesHome()))
		{
			for(int i = 0; i < SharesInfo_.getShareCount(); i++)
			{
				System.out.println(SharesInfo_.getShareCompoundName(SharesInfo_.getShareAt(i)).toString());
			}
		}

	}
	catch (DirectoryException ex)
	{
		;
	}

}

}
