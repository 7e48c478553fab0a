package com.zalrizo.jms;

import com.zalrizo.util.xml.XMLData;

/**
 * Configuration for a JMS provider connection.
 *
 * @see JMSConnection
 */
public class JMSConnectionConfig implements Cloneable
{
	/**
	 * Name of the 'connection' (i.e. an alias to connection parameters).
	 */
	protected String name_;
	/**
	 * Type of connection.
	 * <p>
	 * For JMS providers, this is either "topic" or "queue".
	 */
	protected String type_;
	/**
	 * Name of the JMS connection factory to get connection objects from.
	 */
	protected String connectionFactoryName_;


	/**
	 * Initializes this class that represents configuration for a JMS provider connection.
	 * <p>
	 * Note: The <code>JMSConnectionConfig</code> parameter, <code>config</code>,
	 * is <b>NOT</b> cloned in any way (e.g. not deep cloned), so one
	 * must be cognizant of the potential side effects this can have on
	 * both the passed <code>config</code> as well as this
	 * <code>JMSConnectionConfig</code> object. For example, if after being
	 * initialized with the passed <code>config</code> instance, the <b>same</b>
	 * <code>config</code> is subsequently received and its state must remain
	 * intact, then it is incumbent upon the programer to take measures to
	 * ensure that the <code>config</code> state is maintained. Clone it.
	 *
	 * @param config  Configuration data for the JMS connection.
	 */
	public void initialize(JMSConnectionConfig config)
	{
		// A merge, not a copy: fields that are null in config leave the current values in place,
		// and a null config changes nothing.
		if (null != config)
		{
			if (null != config.getName())
				name_ = config.getName();
			if (null != config.getType())
				type_ = config.getType();
			if (null != config.getConnectionFactoryName())
				connectionFactoryName_ = config.getConnectionFactoryName();
		}
	}

	/**
	 * Initializes this class that represents configuration for a JMS provider connection.
	 * <p>
	 * This call may be done during runtime of the environment and all internal values *can*
	 * be dynamically updated as apart of this call.
	 *
	 * @param configData Configuration data for the JMS connection.
	 */
	public void initialize(XMLData configData)
	{
		if (null != configData)
		{
			// "connectionName" takes precedence over "name", and both fall back to the current
			// value. For example, name="a" connectionName="b" yields "b".
			name_ = configData.getAttributeStringValue("connectionName",
				configData.getAttributeStringValue("name", name_));
			// Absent attributes keep the current values, so repeated calls layer updates on top of
			// earlier ones.
			type_ = configData.getAttributeStringValue("type", type_);
			connectionFactoryName_ = configData.getAttributeStringValue(
				"connectionFactoryName", connectionFactoryName_);
		}
	}

	/**
	 * Returns the JMS connection name.
	 *
	 * @return the JMS connection name.
	 */
	public String getName()
	{
		return name_;
	}

	/**
	 * Returns the JMS connection type.
	 *
	 * @return the JMS connection type.
	 */
	public String getType()
	{
		return type_;
	}

	/**
	 * Returns the name of the JMS connection factory name that vends
	 * JMS connections.
	 * <p>
	 * For example, a JNDI lookup name by which a JMS connection
	 * factory can be retrieved from the appropriate naming service.
	 * <p>
	 * The JMS connection factory vends fully formed connections to <b>ONE</b>
	 * installation and system (i.e. active/standby pairs count as one).
	 *
	 * @return the <code>JMSConnectionFactory</code> name.
	 */
	public String getConnectionFactoryName()
	{
		return connectionFactoryName_;
	}

	/**
	 * Set the name of the JMS connection factory name that vends
	 * JMS connections.
	 * <p>
	 * For example, a JNDI lookup name by which a JMS connection
	 * factory can be retrieved from the appropriate naming service.
	 * <p>
	 * The JMS connection factory vends fully formed connections to <b>ONE</b>
	 * installation and system (i.e. active/standby pairs count as one).
	 *
	 * @param connectionFactoryName Name of the <code>JMSConnectionFactory</code>.
	 */
	public void setConnectionFactoryName(String connectionFactoryName)
	{
		this.connectionFactoryName_ = connectionFactoryName;
	}

	/**
	 * Returns a clone of this <code>JMSConnectionConfig</code>.
	 * <p>
	 * Note: This implementation is <b>not</b> a deep clone.
	 *
	 * @return the clone.
	 * @throws CloneNotSupportedException Thrown by the Java language if any of this
	 * class' member variables does not support cloning.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		// is not a deep clone *unless* values are changed to be deep cloned
		return super.clone();
	}

	/**
	 * Returns an xml representation of this
	 * <code>JMSConnectionConfig</code>.
	 *
	 * @return the xml representation.
	 *
	 * @see XMLData#toString()
	 */
	public XMLData toXMLData()
	{
		// Each call builds a fresh Connection carrier, so the returned documents are never shared.
		return toXMLData(XMLData.valueOf("<?xml version=\"1.0\"?>\n<Connection/>"));
	}
	
	/**
	 * Writes into and returns the given carrier. The name goes under both attribute names that
	 * initialize(XMLData) reads. The type is written only when set.
	 */
	public XMLData toXMLData(XMLData dataCarrier)
	{
		dataCarrier.setAttributeValue("name", getName());
		dataCarrier.setAttributeValue("connectionName", getName());
		if (null != type_)
		{
			dataCarrier.setAttributeValue("type", getType());
			dataCarrier.setAttributeValue("connectionType", getType());
		}
		return dataCarrier;
	}
}
