/*
 * Keeps, for one messaging system, an ordered map from provider kind to provider configuration,
 * plus the kind used by default. The map is filled from XML data or copied from another instance.
 * Each initialize fills the map before settling the default kind, because the default falls back
 * to the first entry and, when its configuration is missing, one is created and put at the front.
 * Configurations are built by reflection from a provider class, and an entry for a kind already
 * present is merged into the existing object instead of replacing it.
 */
package com.zalrizo.jms;

import com.zalrizo.util.ArrayMap;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.Map;

/**
 * This class holds configuration information about a particular
 * JMS messaging system. This configuration data is universally
 * available to all who know the messaging systems kind (or the
 * implementation class name).
 * 
 */
final class 
JMSSystemConfig 
	implements Cloneable
{
	/**
	 * Creates a new JMSSystemConfig without any configuration data.
	 */
	JMSSystemConfig()
	{
		// The cast picks the XMLData constructor; with no data the map ends up holding only a
		// configuration for the built-in default kind.
		this((XMLData) null);
	}


	/**
	 * Creates a new JMSSystemConfig using the JMSSystemConfig as the default
	 * configuration.
	 * 
	 * @param defaultConfig the JMSSystemConfig to use as the default configuration
	 */
	JMSSystemConfig(JMSSystemConfig defaultConfig)
	{
		initialize(defaultConfig);
	}


	/**
	 * Creates a new JMSSystemConfig using the XMLData as the default
	 * configuration.
	 * 
	 * @param defaultConfigData the XMLData to use as the default config data
	 */
	JMSSystemConfig(XMLData defaultConfigData)
	{
		initialize(defaultConfigData);
	}


	protected final ArrayMap getProviderConfigs()
	{
		return providerConfigs_;
	}


	protected final String getDefaultProviderKind()
	{
		return defaultProviderKind_;
	}


	protected final void initialize(JMSSystemConfig config)
	{
		initializeProviderConfigList(config);
		initializeDefaultProviderKind(config);
	}


	/**
	 * May run on a filled instance: listed providers merge into entries of the same kind and the
	 * default kind is recomputed.
	 */
	protected final void initialize(XMLData configData)
	{
		initializeProviderConfigList(configData);
		initializeDefaultProviderKind(configData);
	}


	/**
	 * An unconfigured kind gets a configuration with no data, appended at the end so the existing
	 * order holds; later calls return that same object.
	 */
	final JMSProviderConfig getProviderConfig(JMSRequestParameters requestParams)
	{
		JMSProviderConfig config = (JMSProviderConfig) providerConfigs_.get(requestParams.getProviderKind());
		if(null == config)
		{
			String providerImpl = getProviderImplClassNameUsingKind(requestParams.getProviderKind());
			config = createProviderConfig(providerImpl, null);
			addProviderConfig(config, false);
		}
		return config;
	}


	/**
	 * This method is designed to clone a JMSSystemConfig instance.
	 * 
	 * @return Clone of the object on which this method was called.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		// Clone the super class
		JMSSystemConfig clone = (JMSSystemConfig) super.clone();

		// Now clone each of the JMSProviderConfig objects
		if((null != providerConfigs_) && (!providerConfigs_.isEmpty()))
		{
			// Each provider configuration is cloned into a new map at the same index, so the
			// clone's providers are independent; an empty map becomes null in the clone.
			clone.providerConfigs_ = new ArrayMap(providerConfigs_.size(), 1.0F);
			for(int i = 0;i < providerConfigs_.size();i++)
			{
				JMSProviderConfig config = (JMSProviderConfig) providerConfigs_.get(i);
				clone.providerConfigs_.add(i, config.getKind(), config.clone());
			}
		}
		else
		{
			clone.providerConfigs_ = null;
		}
		return clone;
	}


	private final void initializeProviderConfigList(JMSSystemConfig config)
	{
		ArrayMap providerConfigs = config.getProviderConfigs();
		if((null != providerConfigs) && (!providerConfigs.isEmpty()))
		{
			Iterator it = providerConfigs.entrySet().iterator();
			boolean firstEntry = true;
			while(it.hasNext())
			{
				Map.Entry entry = (Map.Entry) it.next();
				JMSProviderConfig providerConfig = (JMSProviderConfig) entry.getValue();
				try
				{
					// A configuration that cannot be cloned is logged and skipped, and firstEntry
					// stays true so the next successful clone takes the front slot.
					providerConfig = (JMSProviderConfig) providerConfig.clone();
					addProviderConfig(providerConfig, firstEntry);
					if(firstEntry)
						firstEntry = false;
				}
				catch(CloneNotSupportedException ex)
				{
					GlobalSystem.getLogFacility().error().write(new Object[] {"JMSProvider kind='",
							providerConfig.getKind(), "', impl='", providerConfig.getProviderImplClassName(),
							"' is not cloneable"});
				}
			}
		}
	}


	private final void initializeProviderConfigList(XMLData configData)
	{
		if(null == configData)
			return;

		XMLData providerListData = configData.getDocumentPart("ProviderList", false);
		if(null == providerListData)
			return;

		ISizedIterator it = providerListData.getDocumentPartsByTagName("Provider");
		if((it == null) || (!it.hasNext()))
			return;

		if(null == providerConfigs_)
			providerConfigs_ = new ArrayMap(it.size() + 1, 1.0F);

		boolean firstEntry = true;
		while(it.hasNext())
		{
			XMLData providerConfigData = (XMLData) it.next();
			// implClassName wins over kind; an unknown kind aborts the load with
			// IllegalStateException, keeping the providers already added.
			String providerImpl = providerConfigData.getAttributeStringValue("implClassName", null);
			if(null == providerImpl)
			{
				String providerKind = providerConfigData.getAttributeStringValue("kind", null);
				providerImpl = getProviderImplClassNameUsingKind(providerKind);
				if(null == providerImpl)
					throw new IllegalStateException("'" + providerKind + "' is an unrecognized JMSProvider kind");
			}
			// The first element goes to the front, making it the fallback default; a repeated kind
			// merges into its earlier entry.
			addProviderConfig(createProviderConfig(providerImpl, providerConfigData), firstEntry);
			if(firstEntry)
				firstEntry = false;
		}
	}


	/**
	 * With toFront, an existing entry of the same kind is removed, merged with the new data and
	 * reinserted at index 0; without it, the entry is merged in place, and only an unseen kind is
	 * stored as given. Example: [A, B] plus a new B gives [B, A] with toFront and [A, B] without,
	 * both keeping the old B object.
	 */
	private final void addProviderConfig(JMSProviderConfig providerConfig, boolean toFront)
	{
		JMSProviderConfig oldConfig;

		if(null == providerConfigs_)
		{
			providerConfigs_ = new ArrayMap(11, 1.0F);
			oldConfig = null;
		}
		else
		{
			oldConfig = (JMSProviderConfig) (toFront ? providerConfigs_.remove(providerConfig.getKind()) : providerConfigs_.get(providerConfig.getKind()));
		}

		if(null != oldConfig)
		{
			oldConfig.initialize(providerConfig);
			if(toFront)
				providerConfigs_.add(0, oldConfig.getKind(), oldConfig);
		}
		else
		{
			if(toFront)
				providerConfigs_.add(0, providerConfig.getKind(), providerConfig);
			else
				providerConfigs_.add(providerConfig.getKind(), providerConfig);
		}
	}


	private final static String getProviderImplClassNameUsingKind(String kind)
	{
		if(kind.equals("InfoReach.EventService"))
			return "com.zalrizo.jms.eventsrvc.ESProvider";
		if(kind.equals("InfoReach.MessageService"))
			return "com.zalrizo.jms.eventsrvc.NSProvider";
		if(kind.equals("iPlanet.JMQ"))
			return "com.zalrizo.jms.iplanet.JMQProvider";
		if(kind.equals("IBM.MQSeries"))
			return "com.zalrizo.jms.ibm.MQProvider";
		if(kind.equals("Sonic.SonicMQ"))
			return "com.zalrizo.jms.sonic.SMQProvider";
		return null;
	}


	/**
	 * Loads the provider class, reads its public static field PROVIDER_CONFIG_IMPL_CLASS_NAME for
	 * the configuration class name, and calls that class's no-argument constructor. A
	 * JMSProviderConfig param is copied from; anything else, null included, goes to the XML
	 * initializer. Any exception is logged and rethrown as IllegalStateException, so null is never
	 * returned.
	 */
	private final static JMSProviderConfig createProviderConfig(String providerImplClassName, Object param)
	{
		try
		{
			Class providerClass = Class.forName(providerImplClassName);
			Field providerConfigImplField = providerClass.getField(PROVIDER_CONFIG_IMPLEMENTATION_FIELD_NAME);
			Class providerConfigClass = Class.forName((String) providerConfigImplField.get(null));
			Constructor configConstructor = providerConfigClass.getConstructor(EMPTY_CONSTRUCTOR_PARAMETER_TYPES);
			JMSProviderConfig providerConfig = (JMSProviderConfig) configConstructor
					.newInstance(EMPTY_CONSTRUCTOR_PARAMETERS);
			if(param instanceof JMSProviderConfig)
				providerConfig.initialize((JMSProviderConfig) param);
			else
				providerConfig.initialize((XMLData) param);
			return providerConfig;
		}
		catch(ClassNotFoundException ex)
		{
			GlobalSystem.getLogFacility().error().write(ex);
		}
		catch(NoSuchFieldException ex)
		{
			GlobalSystem.getLogFacility().error().write(ex);
		}
		catch(InvocationTargetException ex)
		{
			GlobalSystem.getLogFacility().error().write(ex);
		}
		catch(IllegalAccessException ex)
		{
			GlobalSystem.getLogFacility().error().write(ex);
		}
		catch(InstantiationException ex)
		{
			GlobalSystem.getLogFacility().error().write(ex);
		}
		catch(Exception ex)
		{
			GlobalSystem.getLogFacility().error().write(ex);
		}
		throw new IllegalStateException("Unable to initialize provider implementation " + providerImplClassName);
	}


	private final void initializeDefaultProviderKind(JMSSystemConfig config)
	{
		initializeDefaultProviderKind((null == config) ? null : config.getDefaultProviderKind());
	}


	private final void initializeDefaultProviderKind(XMLData configData)
	{
		// A missing defaultProviderKind attribute gives null, leaving the choice to the provider
		// map.
		initializeDefaultProviderKind((null == configData) ? null : configData.getAttributeStringValue(
				"defaultProviderKind", null));
	}


	/**
	 * Chooses the explicit kind, else the first entry's kind, else a built-in kind; only the
	 * middle case needs no lookup. A missing configuration is created with no data at index 0.
	 * Example: providers [X, Y] with default Z give [Z, X, Y]; with default Y they stay [X, Y].
	 */
	private final void initializeDefaultProviderKind(String defaultProviderKind)
	{
		JMSProviderConfig defaultProviderConfig = null;
		if(null != defaultProviderKind)
		{
			defaultProviderKind_ = defaultProviderKind;
		}
		else if((null != providerConfigs_) && (!providerConfigs_.isEmpty()))
		{
			defaultProviderConfig = (JMSProviderConfig) providerConfigs_.get(0);
			defaultProviderKind_ = defaultProviderConfig.getKind();
		}
		else
		{
			defaultProviderKind_ = "InfoReach.EventService";
		}
		if(null == defaultProviderConfig)
		{
			// No map means no providers, so the lookup is skipped and the creation below always
			// happens.
			if(null == providerConfigs_)
				providerConfigs_ = new ArrayMap(11, 1.0F);
			else
				defaultProviderConfig = (JMSProviderConfig) providerConfigs_.get(defaultProviderKind_);
			if(null == defaultProviderConfig)
			{
				String providerImplClassName = getProviderImplClassNameUsingKind(defaultProviderKind_);
				defaultProviderConfig = createProviderConfig(providerImplClassName, null);
				addProviderConfig(defaultProviderConfig, true);
			}
		}
	}


	private final static Class[] EMPTY_CONSTRUCTOR_PARAMETER_TYPES = new Class[0];
	private final static Object[] EMPTY_CONSTRUCTOR_PARAMETERS = new Object[0];
	private final static String PROVIDER_IMPLEMENTATION_FIELD_NAME = "PROVIDER_IMPLEMENTATION_CLASS_NAME";
	private final static String PROVIDER_CONFIG_IMPLEMENTATION_FIELD_NAME = "PROVIDER_CONFIG_IMPL_CLASS_NAME";

	protected String defaultProviderKind_;
	/**
	 * Order matters: index 0 is the fallback default, and clone keeps each index.
	 */
	protected ArrayMap providerConfigs_;
}
