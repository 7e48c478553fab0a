package com.zalrizo.jms;

import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Configuration for a JMS provider.
 *
 * @see JMSProvider
 */
public abstract class JMSProviderConfig implements Cloneable
{
	/**
	 * The JMS provider kind identifier for this provider.
	 */
	protected String                     kind_;
	/**
	 * Installation configuration defaults for this provider.
	 */
	protected JMSProviderInstallationConfig installationDefaults_;
	/**
	 * Map of all installation configurations.
	 */
	protected Map                        installations_; // of JMSProviderInstallationConfig (key is name)


	/**
	 * Initializes this class that represents configuration for a JMS provider.
	 * <p>
	 * Note: The <code>JMSProviderConfig</code> parameter, <code>config</code>,
	 * is <b>NOT</b> cloned in any way (e.g. not deep cloned), so one
	 * must be cognizant of the potential side effects this can have on
	 * both the passed <code>config</code> as well as this
	 * <code>JMSProviderConfig</code> object. For example, if after being
	 * initialized with the passed <code>config</code> instance, the <b>same</b>
	 * <code>config</code> is subsequently received and its state must remain
	 * intact, then it is incumbent upon the programer to take measures to
	 * ensure that the <code>config</code> state is maintained. Clone it.
	 *
	 * @param config  Configuration data for the <code>JMSProvider</code> class.
	 */
	public void initialize(JMSProviderConfig config)
	{
		// A null config still runs the installation setup, which installs empty defaults.
		if (null != config)
			setKind(config.getKind());
		initializeInstallationConfig(config);	
	}

	/**
	 * Initializes this class that represents configuration for a JMS provider.
	 * <p>
	 * This call may be done during runtime of the environment and all internal values *can*
	 * be dynamically updated as apart of this call.
	 *
	 * @param configData Configuration data for the <code>JMSProvider</code> class.
	 */
	public void initialize(XMLData configData)
	{
		// When "kind" is absent the current kind is kept; setKind also ignores null.
		if (null != configData)
			setKind(configData.getAttributeStringValue("kind", kind_));
		initializeInstallationConfig(configData);
	}

	/**
	 * Retrieves the programmatic name of the JMS provider implementation.
	 *
	 * @return the JMS provider implementation class name.
	 */
	public abstract String getProviderImplClassName();

	/**
	 * Returns the kind of this JMS provider.
	 *
	 * @return the JMS provider kind.
	 */
	public abstract String getKind();

	 /**
	  * Returns a {@link JMSProviderInstallationConfig} instance that represents
	  * the configuration for an installation named <code>installationName</code>. 
	  *
	  * @param installationName The name of the installation that is requesting
	  * its configuration data.
	  * @return the {@link JMSProviderInstallationConfig} object, will never be null.
	  */
	public JMSProviderInstallationConfig getInstallationConfig(String installationName)
	{
		// not thread safe
		JMSProviderInstallationConfig installConfig = (JMSProviderInstallationConfig)
			installations_.get(installationName);
		// An unknown name gets a clone of the defaults, and the clone is stored. Later calls
		// return that same object, and later default updates propagate to it. Requires
		// installations_ and installationDefaults_ to have been set by initialize.
		if (null == installConfig)
		{
			try
			{
				installConfig = (JMSProviderInstallationConfig)installationDefaults_.clone();
			}
			catch (CloneNotSupportedException ex)
			{
				throw new IllegalStateException(ex.getMessage());
			}
			// With a null name, the clone keeps the defaults' name and is stored under it.
			if (null != installationName)
				installConfig.setName(installationName);
			installations_.put(installConfig.getName(), installConfig);
		}
		return installConfig;
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof JMSProviderConfig)
		{
			JMSProviderConfig providerConfig = (JMSProviderConfig)obj;
			// Equality depends only on kind. A null kind on this object throws
			// NullPointerException.
			return getKind().equals(providerConfig.getKind());
		}
		return false;
	}
	
	/**
	 * Returns a clone of this <code>JMSProviderConfig</code>.
	 * <p>
	 * Cloning this <code>JMSProviderConfig</code> also clones
	 * any added *clonable* member objects; this performs a deep
	 * clone.
	 *
	 * @return the clone.
	 * @throws CloneNotSupportedException Thrown by the Java language if any of this
	 * class member variables does not support cloning.
	 */
	public Object clone()
		throws CloneNotSupportedException
	{
		// super.clone shares the map and defaults with this object, so both are replaced below.
		// That keeps later changes to either object from reaching the other.
		JMSProviderConfig clone = (JMSProviderConfig)super.clone();
		if (null != installationDefaults_)
			clone.installationDefaults_ = (JMSProviderInstallationConfig)installationDefaults_.clone();
		if (null != installations_ && !installations_.isEmpty())
		{
			// Capacity 31 with load factor 1.0 means the map resizes only after 31 entries.
			// Entries are keyed by each copy's own name.
			clone.installations_ = new HashMap(31, 1.0f);
			JMSProviderInstallationConfig installConfig;
			for (Iterator it = installations_.values().iterator(); it.hasNext();)
			{
				installConfig = (JMSProviderInstallationConfig)it.next();
				clone.installations_.put(installConfig.getName(), installConfig.clone());
			}
		}
		else
			clone.installations_ = new HashMap(31, 1.0f);
		
		return clone;
	}

	/**
	 * Returns the delimiter used when joining destination name components.
	 *
	 * @return the destination name delimiter.
	 */
	public abstract String getDestinationNameDelimiter();
	

	/**
	 * Returns a printable xml <code>String</code> representation of this
	 * <code>JMSProviderConfig</code>.
	 *
	 * @return the printable xml <code>String</code> representation.
	 *
	 * @see XMLData#toString()
	 */
	public String toString()
	{
		return toXMLData().toString();
	}
	
	public XMLData toXMLData()
	{
		XMLData dataCarrier = XMLData.valueOf(
			"<?xml version=\"1.0\"?>\n<Provider/>"); 
		return toXMLData(dataCarrier);
	}
	
	public XMLData toXMLData(XMLData dataCarrier)
	{
		dataCarrier.setAttributeValue("kind", getKind());
		dataCarrier.setAttributeValue("destinationNameDelimiter",
			getDestinationNameDelimiter());
		return dataCarrier;
	}

	/**
	 * Sets the new kind of this JMS provider configuration.
	 *
	 * @param kind Kind of the JMS provider configuration to be set.
	 */
	protected void setKind(String kind)
	{
		// A null kind never clears an existing one.
		if (null != kind)
			kind_ = kind;
	}

	/**
	 * Returns the default {@link JMSProviderInstallationConfig} used by this
	 * <code>JMSProviderConfig</code>.
	 *
	 * @return the {@link JMSProviderInstallationConfig}.
	 */
	protected JMSProviderInstallationConfig getInstallationDefaults()
	{
		return installationDefaults_;
	}

	/**
	 * Constructs a <code>JMSProviderInstallationConfig</code> from
	 * provided parameters.
	 *
	 * @param initialConfig Initial provider installation configuration
	 * data that describes provider installation connectivity parameters.
	 *
	 * @return the <code>JMSProviderInstallationConfig</code> object instance.
	 */
	protected abstract JMSProviderInstallationConfig createProviderInstallConfig(
		XMLData initialConfig);

	/**
	 * Initializes the provider configuration.
	 *
	 * @param config Configuration data for the <code>JMSProvider</code> class.
	 */
	protected void initializeInstallationConfig(JMSProviderConfig config)
	{
		// create the installation map on first use
		if (null == installations_)
			installations_ = new HashMap(31, 1.0f);
		// A null config resets the defaults to a fresh empty instance. Existing installations are
		// left as they are.
		if (null != config)
		{
			// Retrieve any installation defaults and config defaults
			if (null != config.installationDefaults_)
			{
				// Retrieve any new installation defaults from new configuration
				if (null != installationDefaults_)
				{
					// New defaults are merged into the existing defaults object rather than
					// replacing it.
					installationDefaults_.initialize(config.installationDefaults_);
					
					// installation defaults were previously explicitly configured,
					// need to propagate any new defaults that were explicitly
					// configured to any of the existing installation configurations
					for (Iterator it=installations_.entrySet().iterator(); it.hasNext();)
					{
						// Changing an entry's value during iteration is not a structural change,
						// so the iterator stays valid.
						Map.Entry entry = (Map.Entry)it.next();
						JMSProviderInstallationConfig prevInstallConfig =
							(JMSProviderInstallationConfig)entry.getValue();
						JMSProviderInstallationConfig installConfig;
						try
						{
							// Each installation is rebuilt as a clone of the updated defaults with
							// its previous values layered on top. Settings chosen per installation
							// therefore win over the new defaults.
							installConfig = (JMSProviderInstallationConfig)installationDefaults_.clone();
						}
						catch (CloneNotSupportedException ex)
						{
							throw new IllegalStateException(ex.getMessage());
						}
						installConfig.initialize(prevInstallConfig);
						entry.setValue(installConfig);
					}
				}
				else
				{
					// On first use the defaults are copied into a new object rather than shared
					// with the incoming config.
					installationDefaults_ = createProviderInstallConfig(null);
					installationDefaults_.initialize(config.installationDefaults_);
				}
			}
			else if (null == installationDefaults_)
				installationDefaults_ = createProviderInstallConfig(null);
			
			// Retrieve the provider installation configurations and propagate defaults
			Map installations = config.installations_;
			if (null != installations)
			{
				JMSProviderInstallationConfig newInstallConfig;
				for (Iterator it=installations.values().iterator(); it.hasNext();)
				{
					newInstallConfig = (JMSProviderInstallationConfig)it.next();
					JMSProviderInstallationConfig installConfig;
					try
					{
						// Layering order is defaults, then previous config for the same name, then
						// incoming config. Later layers win for whatever they set.
						installConfig = (JMSProviderInstallationConfig)installationDefaults_.clone();
					}
					catch (CloneNotSupportedException ex)
					{
						throw new IllegalStateException(ex.getMessage());
					}
					JMSProviderInstallationConfig prevInstallConfig =
						(JMSProviderInstallationConfig)installations_.get(newInstallConfig.getName());
					if (null != prevInstallConfig)
						installConfig.initialize(prevInstallConfig);
					installConfig.initialize(newInstallConfig);
					// Stored under the merged name, replacing any earlier entry of that name.
					installations_.put(installConfig.getName(), installConfig);
				}
			}
		}
		else
			installationDefaults_ = createProviderInstallConfig(null);
	}

	protected void initializeInstallationConfig(XMLData configData)
	{
		// create the installation map on first use
		if (null == installations_)
			installations_ = new HashMap(31, 1.0f);
		if (null != configData)
		{
			// The XML variant follows the same layering rules as the object variant above.
			XMLData installDefaults = configData.getDocumentPart("InstallationDefaults", false);
			if (null != installDefaults)
			{
				// Retrieve any new installation defaults from new configuration
				if (null != installationDefaults_)
				{
					installationDefaults_.initialize(installDefaults);
					
					// installation defaults were previously explicitly configured,
					// need to propagate any new defaults that were explicitly
					// configured to any of the existing installation configurations
					for (Iterator it=installations_.entrySet().iterator(); it.hasNext();)
					{
						Map.Entry entry = (Map.Entry)it.next();
						JMSProviderInstallationConfig prevInstallConfig =
							(JMSProviderInstallationConfig)entry.getValue();
						JMSProviderInstallationConfig installConfig;
						try
						{
							installConfig = (JMSProviderInstallationConfig)installationDefaults_.clone();
						}
						catch (CloneNotSupportedException ex)
						{
							throw new IllegalStateException(ex.getMessage());
						}
						installConfig.initialize(prevInstallConfig);
						entry.setValue(installConfig);
					}
				}
				else
					installationDefaults_ = createProviderInstallConfig(installDefaults);
			}
			else if (null == installationDefaults_)
				installationDefaults_ = createProviderInstallConfig(null);
			
			// Retrieve the provider installation configurations and propagate defaults
			ISizedIterator newInstallsIt = configData.getDocumentPartsByTagName(
					"Installation");
			while (newInstallsIt.hasNext())
			{
				XMLData installConfigData = (XMLData)newInstallsIt.next();
				JMSProviderInstallationConfig installConfig;
				try
				{
					// Each Installation element is layered as defaults, then previous config, then
					// the XML values. Anything the XML omits falls back to earlier settings.
					installConfig = (JMSProviderInstallationConfig)installationDefaults_.clone();
				}
				catch (CloneNotSupportedException ex)
				{
					throw new IllegalStateException(ex.getMessage());
				}
				String name = installConfigData.getAttributeStringValue("name");
				JMSProviderInstallationConfig prevInstallConfig =
					(JMSProviderInstallationConfig)installations_.get(name);
				if (null != prevInstallConfig)
					installConfig.initialize(prevInstallConfig);
				installConfig.initialize(installConfigData);
				// Keyed by the name the merged config reports, so a re-read installation replaces
				// its older entry.
				installations_.put(installConfig.getName(), installConfig);
			}
		}
		else
			installationDefaults_ = createProviderInstallConfig(null);
	}
}
