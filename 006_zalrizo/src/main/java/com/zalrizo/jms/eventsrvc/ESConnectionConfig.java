/*
 * Holds event-service connection settings on top of those in JMSConnectionConfig: XML sub-parts,
 * boolean flags, and implementation class names for bin managers, bin assigners and bin factories.
 * Values come from XML data or from another instance through the two initialize overloads, and
 * toXMLData writes them back under the same attribute names. Each source overwrites only what it
 * sets, so repeated initialize calls layer settings: null marks an unset name, Long.MIN_VALUE an
 * unset delay, and a paired set flag tells whether a boolean was given. The thread and
 * manager-creation flags have no such marker; they are always copied from another instance and
 * always written out.
 */
package com.zalrizo.jms.eventsrvc;

import com.zalrizo.jms.JMSConnectionConfig;
import com.zalrizo.util.xml.XMLData;

public class 
ESConnectionConfig 
	extends JMSConnectionConfig
{
	/**
	 * Controls the IMultiBinManager implementation used by sessions.
	 *  
	 * By default, null = com.zalrizo.util.multibin.DefaultMultiBinManager.
	 */
	public final static String CFG_SESSION_MULTI_BIN_MANAGER_IMPL_CLASS = "sessionMultiBinManagerImplClass";

	/**
	 * Controls whether an IBinAssigner is used to select a specific bin for a
	 * MessageConsumer. If null, no bin assigner is created.
	 *  
	 * By default, null.
	 */
	public final static String CFG_SESSION_BIN_ASSIGNER_IMPL_CLASS = "sessionBinAssignerImplClass";

	/**
	 * Controls the IBinFactory implementation that enables consumers to
	 * create new bins to optimize processing.
	 *  
	 * By default, null = com.zalrizo.util.multibin.DefaultBinFactory.
	 */
	public final static String CFG_SESSION_BIN_FACTORY_IMPL_CLASS = "sessionBinFactoryImplClass";

	/**
	 * Controls whether sessions run without their own threads.
	 * By default, false. 
	 */
	public final static String CFG_SESSION_NO_THREAD = "sessionNoThread";

	/**
	 * Copies every set value from another instance after the base settings; XML sub-parts are
	 * cloned so this object shares no nodes with the source.
	 */
	public void initialize(ESConnectionConfig config)
	{
		if(!(config instanceof ESConnectionConfig))
			throw new IllegalArgumentException("Cannot initialize " + getClass().getName() + " using a "
					+ config.getClass().getName());
		super.initialize(config);
		if(null != config)
		{
			if(null != config.binFactoryConfigData_)
				binFactoryConfigData_ = (XMLData) config.binFactoryConfigData_.clone();
			if(null != config.eventBrokerManagerData_)
				eventBrokerManagerData_ = (XMLData) config.eventBrokerManagerData_.clone();
			// The value is copied only together with its set flag, so an unset source leaves this
			// flag as it was.
			if(config.isEndPointSet())
			{
				isEndPointSet_ = true;
				isEndPoint_ = config.isEndPoint();
			}
			if(config.isBlockingAdvertisementsSet())
			{
				isBlockingAdvertisementsSet_ = true;
				isBlockingAdvertisements_ = config.isBlockingAdvertisements();
			}
			if(null != config.getMultiBinManagerImplClass())
				multiBinManagerImplClass_ = config.getMultiBinManagerImplClass();

			if(null != config.getBinAssignerImplClass())
				binAssignerImplClass_ = config.getBinAssignerImplClass();

			if(null != config.getBinFactoryImplClass())
				binFactoryImplClass_ = config.getBinFactoryImplClass();

			if(null != config.getSessionMultiBinManagerImplClass())
				sessionMultiBinManagerImplClass_ = config.getSessionMultiBinManagerImplClass();

			if(null != config.getSessionBinAssignerImplClass())
				sessionBinAssignerImplClass_ = config.getSessionBinAssignerImplClass();

			if(null != config.getSessionBinFactoryImplClass())
				sessionBinFactoryImplClass_ = config.getSessionBinFactoryImplClass();

			// Long.MIN_VALUE marks an unset delay, so it never overwrites a delay already held.
			if(Long.MIN_VALUE != config.getOnThresholdDelay())
				onThresholdDelay_ = config.getOnThresholdDelay();

			// Unlike the fields above, these two are copied unconditionally, so a source left at
			// its defaults resets them to true and false.
			createEventBrokerManagerIfNotPresent_ = config.isCreatingEventBrokerManagerIfNotPresent();
			sessionNoThread_ = config.areSessionsWithoutThreads();
		}
	}


	/**
	 * Reads the same settings from XML; absent attributes and parts leave current values
	 * untouched.
	 */
	public void initialize(XMLData configData)
	{
		super.initialize(configData);
		if(null != configData)
		{
			// The parts are kept by reference, not cloned, unlike in the copy path.
			XMLData evtBrkrMgrData = configData.getDocumentPart("EventBrokerManager", false);
			if(null != evtBrkrMgrData)
				eventBrokerManagerData_ = evtBrkrMgrData;

			// When present, this part is handed to the session bin factory's XMLData-taking
			// constructor; without it the no-argument constructor is used.
			XMLData binFactoryConfigData = configData.getDocumentPart("BinFactory", false);
			if(null != binFactoryConfigData)
				binFactoryConfigData_ = binFactoryConfigData;

			// isAttributeSet guards each read so an absent attribute keeps the previous value; for
			// the booleans it also raises the set flag that toXMLData checks.
			if(configData.isAttributeSet("isEndPoint"))
			{
				isEndPointSet_ = true;
				isEndPoint_ = configData.getAttributeBooleanValue("isEndPoint");
			}

			if(configData.isAttributeSet("isBlockingAdvertisements"))
			{
				isBlockingAdvertisementsSet_ = true;
				isBlockingAdvertisements_ = configData.getAttributeBooleanValue("isBlockingAdvertisements");
			}
			if(configData.isAttributeSet("multiBinManagerImplClass"))
				multiBinManagerImplClass_ = configData.getAttributeStringValue("multiBinManagerImplClass");

			if(configData.isAttributeSet("binAssignerImplClass"))
				binAssignerImplClass_ = configData.getAttributeStringValue("binAssignerImplClass");

			if(configData.isAttributeSet("binFactoryImplClass"))
				binFactoryImplClass_ = configData.getAttributeStringValue("binFactoryImplClass");

			if(configData.isAttributeSet(CFG_SESSION_MULTI_BIN_MANAGER_IMPL_CLASS))
				sessionMultiBinManagerImplClass_ = configData
						.getAttributeStringValue(CFG_SESSION_MULTI_BIN_MANAGER_IMPL_CLASS);

			if(configData.isAttributeSet(CFG_SESSION_BIN_ASSIGNER_IMPL_CLASS))
				sessionBinAssignerImplClass_ = configData.getAttributeStringValue(CFG_SESSION_BIN_ASSIGNER_IMPL_CLASS);

			if(configData.isAttributeSet(CFG_SESSION_BIN_FACTORY_IMPL_CLASS))
				sessionBinFactoryImplClass_ = configData.getAttributeStringValue(CFG_SESSION_BIN_FACTORY_IMPL_CLASS);

			if(configData.isAttributeSet("onThresholdDelay"))
				onThresholdDelay_ = configData.getAttributeLongValue("onThresholdDelay");

			if(configData.isAttributeSet("createManagerIfNotPresent"))
				createEventBrokerManagerIfNotPresent_ = configData
						.getAttributeBooleanValue("createManagerIfNotPresent");

			// The current value serves as the default, so an absent attribute leaves the flag
			// unchanged.
			sessionNoThread_ = configData.getAttributeBooleanValue(CFG_SESSION_NO_THREAD, sessionNoThread_);
		}
	}


	public String getName()
	{
		return name_;
	}


	public boolean isEndPointSet()
	{
		return isEndPointSet_;
	}


	public boolean isEndPoint()
	{
		return isEndPoint_;
	}


	public boolean areSessionsWithoutThreads()
	{
		return sessionNoThread_;
	}


	public boolean isCreatingEventBrokerManagerIfNotPresent()
	{
		return createEventBrokerManagerIfNotPresent_;
	}


	public boolean isBlockingAdvertisementsSet()
	{
		return isBlockingAdvertisementsSet_;
	}


	public boolean isBlockingAdvertisements()
	{
		return isBlockingAdvertisements_;
	}


	public String getMultiBinManagerImplClass()
	{
		return multiBinManagerImplClass_;
	}


	public String getBinAssignerImplClass()
	{
		return binAssignerImplClass_;
	}


	public String getBinFactoryImplClass()
	{
		return binFactoryImplClass_;
	}


	/**
	 * Null makes sessions use DefaultMultiBinManager.
	 */
	public String getSessionMultiBinManagerImplClass()
	{
		return sessionMultiBinManagerImplClass_;
	}


	/**
	 * Null means sessions create no bin assigner.
	 */
	public String getSessionBinAssignerImplClass()
	{
		return sessionBinAssignerImplClass_;
	}


	/**
	 * Null makes sessions use DefaultBinFactory.
	 */
	public String getSessionBinFactoryImplClass()
	{
		return sessionBinFactoryImplClass_;
	}


	public long getOnThresholdDelay()
	{
		return onThresholdDelay_;
	}


	public XMLData getBinFactoryConfigData()
	{
		return binFactoryConfigData_;
	}


	public String toString()
	{
		return toXMLData().toString();
	}


	/**
	 * Writes base attributes through the superclass first, then adds cloned sub-parts so the
	 * carrier shares no nodes, and sets attributes only for values that are set. The attribute
	 * names match those read by initialize(XMLData).
	 */
	public XMLData toXMLData(XMLData dataCarrier)
	{
		super.toXMLData(dataCarrier);
		if(null != binFactoryConfigData_)
			dataCarrier.addData((XMLData) binFactoryConfigData_.clone());
		if(null != eventBrokerManagerData_)
			dataCarrier.addData((XMLData) eventBrokerManagerData_.clone());
		if(isEndPointSet())
			dataCarrier.setAttributeValue("isEndPoint", isEndPoint());
		if(isBlockingAdvertisementsSet())
			dataCarrier.setAttributeValue("isBlockingAdvertisements", isBlockingAdvertisements());
		if(null != getMultiBinManagerImplClass())
			dataCarrier.setAttributeValue("multiBinManagerImplClass", getMultiBinManagerImplClass());
		if(null != getBinAssignerImplClass())
			dataCarrier.setAttributeValue("binAssignerImplClass", getBinAssignerImplClass());
		if(null != getBinFactoryImplClass())
			dataCarrier.setAttributeValue("binFactoryImplClass", getBinFactoryImplClass());
		if(null != getSessionMultiBinManagerImplClass())
			dataCarrier.setAttributeValue(CFG_SESSION_MULTI_BIN_MANAGER_IMPL_CLASS,
					getSessionMultiBinManagerImplClass());
		if(null != getSessionBinAssignerImplClass())
			dataCarrier.setAttributeValue(CFG_SESSION_BIN_ASSIGNER_IMPL_CLASS, getSessionBinAssignerImplClass());
		if(null != getSessionBinFactoryImplClass())
			dataCarrier.setAttributeValue(CFG_SESSION_BIN_FACTORY_IMPL_CLASS, getSessionBinFactoryImplClass());
		if(Long.MIN_VALUE != getOnThresholdDelay())
			dataCarrier.setAttributeValue("onThresholdDelay", getOnThresholdDelay());
		// These two flags are always written, whether or not they hold defaults.
		dataCarrier.setAttributeValue("createManagerIfNotPresent",
				isCreatingEventBrokerManagerIfNotPresent());
		dataCarrier.setAttributeValue(CFG_SESSION_NO_THREAD, areSessionsWithoutThreads());
		return dataCarrier;
	}



	private XMLData eventBrokerManagerData_;
	private XMLData binFactoryConfigData_;
	/**
	 * False until a source gives isEndPoint; it distinguishes unset from an explicit false.
	 */
	private boolean isEndPointSet_;
	private boolean isEndPoint_;
	private boolean isBlockingAdvertisementsSet_;
	private boolean isBlockingAdvertisements_;
	/**
	 * Defaults to true, unlike the other booleans.
	 */
	private boolean createEventBrokerManagerIfNotPresent_ = true;
	private String sessionMultiBinManagerImplClass_;
	private String sessionBinAssignerImplClass_;
	private String sessionBinFactoryImplClass_;
	private boolean sessionNoThread_;
	private String multiBinManagerImplClass_;
	private String binAssignerImplClass_;
	private String binFactoryImplClass_;
	/**
	 * Long.MIN_VALUE means unset; such a value is neither copied nor written out.
	 */
	private long onThresholdDelay_ = Long.MIN_VALUE;
}
