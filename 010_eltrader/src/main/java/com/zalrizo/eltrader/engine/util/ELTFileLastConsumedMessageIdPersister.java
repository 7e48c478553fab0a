/*
 * Stores, for each connection, the last consumed message id of each id type in an XML resource.
 * The resource is read once at initialize, and the whole document is rewritten on every update.
 * initialize must be called first. It records the resource name and, if the resource exists,
 * parses it and indexes each Connection element by its name attribute. The public getters read ids
 * from that in-memory index. The persist hooks set an attribute on the connection's element,
 * creating the element, and the document if none was loaded, on first use, and then save. Each id
 * is stored as an attribute named after its ELTMessageIDType.
 */
package com.zalrizo.eltrader.engine.util;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.PrimeNumbers;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Iterator;

/**
 * <p><b>Description of ELTFileLastConsumedMessageIdPersister</b>
 *  <br>This class implements simple persistance of messages' IDs, which have already been sent or received.
 *  <br>Implementation of persister assumes that persisted resource is stored as XML of format
 *  below, where each message id is stored as an attribute named after its message id type:
 *  <pre>
 *  <ConnectionMessageIds>
 *    <Connection name="FIX" .../>
 *    <Connection name="OME" .../>
 *  </ConnectionMessageIds>
 * </pre>
 * </p>
 * @see ELTAbstractLastConsumedMessageIdPersister
 */
public class ELTFileLastConsumedMessageIdPersister extends ELTAbstractLastConsumedMessageIdPersister  {

    private static final boolean DEBUG_ = false;

    //XMl root node name
    private static final String ROOT_NAME = "ConnectionMessageIds";

    //name of managed resource
    private String resourceName_;
    //XML data object
    private XMLData data_;
    //hashtable connection name -> connection properties
    private HashMap connectionNameToXmlElement_ = new HashMap( PrimeNumbers.getNearestGreaterPrime( 10 ) );


    /**
     * Loads data stored in the given resource, if it exists
     */
    public void initialize( String url ) throws BadConfigInfoException, PersistentStorageException {
        resourceName_ = url;

        // A null or zero-length resource name is rejected with BadConfigInfoException. Any
        // non-empty name is accepted, whether or not the resource exists yet.
        if( null != resourceName_ && resourceName_.length() >= 1 ){
            try{
                // When the resource does not exist yet, data_ stays null and the index stays
                // empty. The document is then created by the first persist call.
                if( ResourceLoader.getInstance().doesResourceExist(resourceName_) ){
                    data_ = XMLData.valueOf(new String( ResourceLoader.getInstance().load(resourceName_) ) );
                    for (Iterator iterator = data_.getDocumentPartsByTagName("Connection"); iterator.hasNext();) {
                        XMLData connectionProperties = (XMLData) iterator.next();
                        String connectionName = connectionProperties.getAttributeStringValue("name", null);
                        // An element without a name attribute only produces a warning. Loading
                        // goes on with the remaining elements.
                        if( null == connectionName ){
                            ELTSystem.getLogFacility().warning().write(resourceName_ + " contains unnamed connection element.");
                        }
                        connectionNameToXmlElement_.put(connectionName, connectionProperties);
                    }
                }
            }catch (ResourceLoaderException ex) {
                // Loader failures are wrapped, so callers only have to handle
                // PersistentStorageException.
                throw new PersistentStorageException(ex);
            }
        }else{
            throw new BadConfigInfoException("Configuration cannot be empty.");
        }
    }

    /**
     * The public getters lock on this persister and delegate by id type. Each returns
     * Integer.MIN_VALUE when nothing is stored for that connection and type.
     */
    public synchronized int getLastConsumedAdminMessageFromCounterPartyId( ELTConnectionName connectionName )
            throws PersistentStorageException{
        return getLastConsumedMessageId(connectionName.getName(), ELTMessageIDType.ADMIN_FROM_COUNTERPARTY );
    }

    public synchronized int getLastConsumedAdminMessageToCounterPartyId( ELTConnectionName connectionName )
            throws PersistentStorageException{
        return getLastConsumedMessageId(connectionName.getName(), ELTMessageIDType.ADDMIN_TO_COUNTERPARTY );
    }

    public synchronized int getLastConsumedAppMessageFromCounterPartyId( ELTConnectionName connectionName )
            throws PersistentStorageException{
        return getLastConsumedMessageId(connectionName.getName(), ELTMessageIDType.APP_FROM_COUNTERPARTY );
    }

    public synchronized int getLastConsumedAppMessageToCounterPartyId( ELTConnectionName connectionName )
            throws PersistentStorageException {
        return getLastConsumedMessageId(connectionName.getName(), ELTMessageIDType.APP_TO_COUNTERPARTY );
    }

    public synchronized int getLastConsumedResentMessageId( ELTConnectionName connectionName )
            throws PersistentStorageException{
        return getLastConsumedMessageId(connectionName.getName(), ELTMessageIDType.RESENT );
    }

    /**
     * Only this hook is declared synchronized. The other persist hooks take the same lock inside
     * persistLastConsumedMessageId.
     */
    @Override
    protected synchronized void persistAdminMessageFromCounterPartyId( String connectionName, int messageId )
            throws PersistentStorageException{
        persistLastConsumedMessageId(connectionName, ELTMessageIDType.ADMIN_FROM_COUNTERPARTY, messageId );
    }

    @Override
    protected void persistAdminMessageToCounterPartyId( String connectionName, int messageId )
            throws PersistentStorageException{
        persistLastConsumedMessageId(connectionName, ELTMessageIDType.ADDMIN_TO_COUNTERPARTY, messageId );
    }

    @Override
    protected void persistAppMessageFromCounterPartyId( String connectionName, int messageId )
            throws PersistentStorageException {
        persistLastConsumedMessageId(connectionName, ELTMessageIDType.APP_FROM_COUNTERPARTY, messageId );
    }

    @Override
    protected void persistAppMessageToCounterPartyId( String connectionName, int messageId )
            throws PersistentStorageException{
        persistLastConsumedMessageId(connectionName, ELTMessageIDType.APP_TO_COUNTERPARTY, messageId );
    }

    @Override
    protected void persistResentMessageId( String connectionName, int messageId )
            throws PersistentStorageException{
        persistLastConsumedMessageId(connectionName, ELTMessageIDType.RESENT, messageId );
    }


    /**
     * Reads the id from the in-memory index only. The resource is not reloaded, so changes made to
     * it by others after initialize are not seen.
     */
    private final int getLastConsumedMessageId( String strConnectionName, ELTMessageIDType messageType  ) throws PersistentStorageException{
        if( DEBUG_ )debug("getting last consumed message id of " + messageType + " for conn:" + strConnectionName);

        if( null == strConnectionName || strConnectionName.length() < 1 ){
            throw new IllegalArgumentException( "ConnectionName cannot be empty." );
        }

        XMLData connectionProperties = (XMLData) connectionNameToXmlElement_.get( strConnectionName );

        if( null == connectionProperties ){
            // Integer.MIN_VALUE means "nothing stored". It is returned both for an unknown
            // connection and for a known connection that lacks the attribute. For example, a
            // Connection element that has only a name attribute gives Integer.MIN_VALUE for every
            // type.
            return Integer.MIN_VALUE;
        }else{
            return connectionProperties.getAttributeIntegerValue(messageType.getName(), Integer.MIN_VALUE);
        }

    }

    private final synchronized void persistLastConsumedMessageId( String strConnectionName, ELTMessageIDType messageType, int newValue  ) throws PersistentStorageException{

        if( DEBUG_ ) debug("storing last consumed message id of " + messageType + " conn:" + strConnectionName+":"+newValue);

        if( null == strConnectionName || strConnectionName.length() < 1 ){
            throw new IllegalArgumentException( "ConnectionName cannot be empty." );
        }
        // The id type decides which values it accepts. A value that does not belong to it is
        // rejected before anything is changed or written.
        if( !messageType.doesBelong(newValue) ){
            throw new IllegalArgumentException( "ConnectionMessageId '" + newValue + "' is not " + messageType.getName() );
        }

        XMLData connectionProperties = (XMLData) connectionNameToXmlElement_.get( strConnectionName );
        // The first id stored for a connection creates its element and adds it to the index, so
        // later reads find it without reloading.
        if( null == connectionProperties ){
            connectionProperties = createEmptyConnectionElement( strConnectionName );
            connectionNameToXmlElement_.put( strConnectionName, connectionProperties );
        }
        connectionProperties.setAttributeValue(messageType.getName(), newValue );

        try{
            // The whole document is rewritten after each single change. If the save fails, the
            // attribute has already been changed in memory, and the error is wrapped in
            // PersistentStorageException.
            ResourceLoader.getInstance().save(resourceName_, data_.stringValue(2, true, 4).getBytes() );
        }catch (Exception ex) {
            throw new PersistentStorageException( ex );
        }

    }




    /**
     * Creates new &lt;Connection> element and assigns it's "name" parameter.
     * Newly created element is appended to the document root.
     * @param connectionName is name of connection, which will be a value of new element's "name" parameter
     * @return new &lt;Connection> element
     */
    private final XMLData createEmptyConnectionElement(String connectionName){
        if( null == connectionName || connectionName.length() < 1 ){
            throw new IllegalArgumentException( "ConnectionName cannot be empty." );
        }

        // data_ is null only when initialize found no existing resource. The document is built
        // here on the first write.
        if( null == data_ ){
            createData();
        }
        XMLData retVal = new XMLData(data_.createNewElement( "Connection" ));
        // The new element is attached under the document root before it is returned, so the next
        // save includes it.
        data_.getDocumentRoot().appendChild(retVal.getDocumentRoot());
        retVal.setAttributeValue("name", connectionName);

        return retVal;
    }
    /**
     * Creates empty XMLData with root tag &lt;ConnectionMessageIds>
     * @return new XMLData
     */
    private XMLData createData(){
        // Builds a new document whose root element is ConnectionMessageIds. data_ then holds the
        // part under that root, which later elements are appended to.
        XMLData tmp = new XMLData();
        tmp.setDocumentRoot( tmp.createNewElement(ROOT_NAME) );
        data_ = tmp.getDocumentPart(ROOT_NAME);
        return data_;
    }

    private static final void debug(String msg){
        // Messages go to the debug log, marked so they stand out. They are only written when
        // DEBUG_ is set.
        ELTSystem.getLogFacility().debug().write("\n !!!" + msg);
    }

}
