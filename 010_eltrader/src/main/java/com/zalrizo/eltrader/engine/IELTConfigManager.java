package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.engine.util.ELTTimeFrames;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;

/**
 * <p> Title: IELTConfigManager </p>
 *
 * <p> Description: This interface defines FIX engine configuration query 
 *  capabilities. This interface extends IELTConnectionPropertyManager because
 *  configuration data may include connection properties
 * </p>
*/
public interface IELTConfigManager extends IELTConnectionPropertyManager
{
	
	
	/**
	 * Returns the current defaults for the FIX engine
	* @param userTicket UserTicket
	 * @return XMLData
	 */
	XMLData getDefaults(UserTicket userTicket);


	/**
	 * Returns the connection names for which properties have been
	 *  supplied via configuration management interfaces
	*  @param userTicket UserTicket
	 * @return ELTConnectionName[]
	 */
	ELTConnectionName[] getConnectionNameList(UserTicket userTicket);


	/**
	 * Returns a list of configured engine names.
	 * @param userTicket user permission ticket
	 * @return a list of configured engine names
	 * 
	 */
	String[] getEngineNameList( UserTicket userTicket);



	/**
	 * Defines an engine.
	* @param userTicket UserTicket
	* @param engineName String
	* @param properties XMLData
	 */
	void addEngineName( UserTicket userTicket, String engineName,
		XMLData properties);
	
	/**
	 * Removes an engine.
	* @param userTicket UserTicket
	* @param engineName String
	 */
	void removeEngineName( UserTicket userTicket, String engineName);
	

	/**
	 * Sets engine properties
	* @param userTicket UserTicket
	* @param engineName String
	* @param properties XMLData
	 */
	void setEngineProperties(UserTicket userTicket, String engineName, 
		XMLData properties);
	

	/**
	 * Returns engine properties
	* @param userTicket UserTicket
	* @param engineName String
	 * @return XMLData
	 */
	XMLData getEngineProperties(UserTicket userTicket, String engineName);


	/**
	 * Defines a connection with associated properties 
	* @param userTicket UserTicket
	* @param connectionName ELTConnectionName
	* @param properties XMLData
	 */
	void addConnectionName( UserTicket userTicket, 
		ELTConnectionName connectionName, XMLData properties);


	/**
	 * Removes a connection 
	* @param userTicket UserTicket
	* @param connectionName ELTConnectionName
	 */
	void removeConnectionName( UserTicket userTicket, 
		ELTConnectionName connectionName);


	/**
	 * Returns an array of engine proxy names
	* @param userTicket UserTicket
	 * @return String[]
	 */
	String[] getEngineProxyNameList( UserTicket userTicket);

	
	/**
	 * Defines an engine proxy.
	* @param userTicket UserTicket
	* @param proxyName String
	* @param props XMLData
	 */
	void addEngineProxyName ( UserTicket userTicket, String proxyName,
		XMLData props);
	

	/**
	 * Removes an engine proxy.	
	* @param userTicket UserTicket
	* @param proxyName String
	 */
	void removeEngineProxyName( UserTicket userTicket, String proxyName);


	/**
	 * Sets engine proxy properties.
	* @param userTicket UserTicket
	* @param proxyName String
	* @param properties XMLData
	 */
	void setEngineProxyProperties( UserTicket userTicket, String proxyName, 
		XMLData properties);


	/**
	 * Returns engine proxy properties.
	* @param userTicket UserTicket
	* @param proxyName String
	 * @return XMLData
	 */
	XMLData getEngineProxyProperties( UserTicket userTicket, String proxyName);
	
	
	/**
	 * Returns the user-modifiable FIX engine properties
	* @param userTicket UserTicket
	 * @return XMLData
	 */
	XMLData getProperties(UserTicket userTicket);
	
	
	/**
	 * Sets the user-modifiable FIX engine properties
	 * @param userTicket UserTicket
	* @param properties XMLData
	 */
	void setProperties(UserTicket userTicket, XMLData properties);
	
	
	/**
	 * Obtain protocol version for given connection
	* @param connectionName ELTConnectionName
	 * @return String
	 */
	String getProtocolVersion(ELTConnectionName connectionName);
	

	/**
	 * Obtain the connection Id associated with the given connection Name
	* @param connectionName ELTConnectionName
	 * @return String
	 */
	String getConnectionId(ELTConnectionName connectionName);
	
	
	/**
	 * Obtain the ELTConnectionName associated with the given connection Id
	* @param connectionId String
	 * @return ELTConnectionName
	 */
	ELTConnectionName getConnectionName(String connectionId);
	
	
	/**
	 * Returns the sending queue threshold for given connection 
	* @param userTicket UserTicket
	* @param connectionName ELTConnectionName
	 * @return int
	 */
	int getSendingQueueThreshold(UserTicket userTicket, 
		ELTConnectionName connectionName);
	
	
	/**
	 * Returns an array of fault tolerance server cluster names
	* @param userTicket UserTicket
	 * @return String[]
	 */
	String[] getFaultToleranceClusterNameList( UserTicket userTicket);


	/**
	 * Returns fault tolerance cluster properties 
	* @param userTicket UserTicket
	* @param clusterName String
	 * @return XMLData
	 */
	XMLData getFaultToleranceClusterProperties(UserTicket userTicket, 
		String clusterName);


	/**
	 * Returns the name of the fault tolerance cluster server state 
	 *  synchronization resource
	* @param userTicket UserTicket
	 * @return String
	 */
	String getFaultToleranceClusterStateResourceName(UserTicket userTicket);
	

	/**
	 * Returns the name of the message store resource for the FIX engine
	* @param userTicket UserTicket
	 * @return String
	 */
	String getPersistenceResourceName(UserTicket userTicket);


	
	/**
	 * Returns a configuration object that is used to configure a connection 
	*  @param userTicket UserTicket
	* @param connectionName ELTConnectionName
	 * @return IELTConnectionConfig
	 */
	IELTConnectionConfig getConnectionConfig( UserTicket userTicket,
		ELTConnectionName connectionName);

	/**
	 * Unlike most methods here it takes no UserTicket and declares no checked exceptions, so an
	 * implementation can report failure only through unchecked exceptions.
	 */
	void reinitialize();
	
	/**
	 * Return the prod time frames for the given connection.
	 **/
	ELTTimeFrames getConnectionProdTimeFrames( String connectionId);

	/**
	 * Returns true if any of the engine's connections have prod time settings, false 
	 * otherwise.
	 **/
	boolean isAnyProdTimeSet();

}
