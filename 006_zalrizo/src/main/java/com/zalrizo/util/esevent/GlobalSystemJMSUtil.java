package com.zalrizo.util.esevent;

import com.zalrizo.jms.JMSDestinationNameBuilder;
import com.zalrizo.jms.JMSDestinationNameFactory;
import com.zalrizo.jms.exception.JMSUnsupportedProviderException;
import com.zalrizo.util.GlobalSystem;

/**
 * <p>
 * 
 * GlobalSystemJMSUtil.java - GlobalSystemJMSUtil class definition.
 * This class provides the JMS destination names used to publish and receive
 * global messages.
 * 
 * <p>
 */
public final class GlobalSystemJMSUtil {

	// following are different topics used
	private static final String TOPICTYPE_SYSTEM_ALERT = "SystemAlertEvents";
	private static final String TOPICTYPE_SYSTEM_ERROR = "SevereSystemErrorEvents";

	// following are the publications topics
	private static final int PUB_TOPICIDX_SYSTEM_ALERT = 0;
	private static final int PUB_TOPICIDX_SYSTEM_ERROR = 1;
	private static final int PUB_TOPIC_COUNT = 2;

	private static JMSDestinationNameBuilder builder_;
	private static String systemAlertDestination_;
	private static String systemErrorDestination_;

	/**
	 * Must run before any getter. Until then the destinations are null and
	 * getAlertMessageDestination cannot build a name.
	 */
	public static final void initialize() throws JMSUnsupportedProviderException {
		initialize(GlobalSystem.getTopicDestinationNameFactory());
	}

	public static final void initialize(JMSDestinationNameFactory destinationNameFactory)
			throws JMSUnsupportedProviderException {
		// Builder is kept so per-user alert destinations can be built later with the same factory.
		builder_ = new JMSDestinationNameBuilder(destinationNameFactory);
		// Create topics to publish the global messages
		systemAlertDestination_ = builder_.buildDestinationName(new Object[] { "GlobalSystem",
				TOPICTYPE_SYSTEM_ALERT });
		systemErrorDestination_ = builder_.buildDestinationName(new Object[] { "GlobalSystem",
				TOPICTYPE_SYSTEM_ERROR });

	}

	public static final String getSystemAlertDestination() {
		return systemAlertDestination_;
	}

	public static final String getSystemErrorDestination() {
		return systemErrorDestination_;
	}

	/**
	 * Name parts are process type then user name, in that order.
	 */
	public static final String getAlertMessageDestination(String processType, String userName) {
		return builder_.buildDestinationName(new Object[] { processType, userName });
	}
}
