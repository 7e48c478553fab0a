/*
 * Feeds connection states into a targeted report tree, with one record per connection holding its
 * name, a numeric state and an IsConnected flag. Once setSource receives the targeting source, the
 * class subscribes to the engine proxy for connection-info events on all connection names.
 * subscribe fills a record by polling the current state once. Later ELTConnectionStateEvent
 * objects arrive in onEvent and are passed on to the base class, keyed by connection name.
 * updateRecordForEvent writes an event's state into a record the same way subscribe does.
 */
package com.zalrizo.eltrader.engine.report;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTConnectionState;
import com.zalrizo.eltrader.engine.esevent.ELTConnectionStateEvent;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.targeting.RPTCustomTargetingEventSource;
import com.zalrizo.report.targeting.RPTCustomTargetingEventSourceImplBase;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.xml.XMLData;

/**
 * Custom targeting event source which provides information
 * about ELT Engine total connection states data for targeted tree
 *
 */
public class ELTEngineTargetingEventSource extends RPTCustomTargetingEventSourceImplBase implements IEventListener {
	public static final String NAME = "ELTEngineTargetingEventSource";
	
	public static final String FIELD_CONNECTION_NAME = "ConnectionName";
	public static final String FIELD_CONNECTION_STATE = "ConnectionState";
	public static final String FIELD_IS_CONNECTED = "IsConnected";
	
	/**
	 * Positions of the three fields within a record. They are resolved once in the constructor so
	 * the setters below can write by index.
	 */
	private int fieldConnectionNameIndex_;
	private int fieldConnectionStateIndex_;
	private int fieldIsConnectedIndex_;
	
	private RPTRecordContext recordContext_;
	
	/**
	 * Constructor from configuration data
	 * @param config
	 */
	public ELTEngineTargetingEventSource(XMLData config) {
		super();
		// The context is built from the same two arrays the class reports, so names and types line
		// up position by position. The index lookups that follow depend on this.
		recordContext_ = new RPTRecordContext(getRecordFieldNames(), getRecordFieldTypes());
		fieldConnectionNameIndex_ = recordContext_.getFieldIndex(FIELD_CONNECTION_NAME);
		fieldConnectionStateIndex_ = recordContext_.getFieldIndex(FIELD_CONNECTION_STATE);
		fieldIsConnectedIndex_ = recordContext_.getFieldIndex(FIELD_IS_CONNECTED);
	}
	
	/**
	 * Subscribes to connection state information of all connections.
	 * @see RPTCustomTargetingEventSourceImplBase#setSource(RPTCustomTargetingEventSource)
	 */
	@Override
	public void setSource(RPTCustomTargetingEventSource targetingSource) {
		super.setSource(targetingSource);
		XMLData prop = new XMLData();
		// The "*" name, with only connection info enabled, asks for state changes of every
		// connection without admin or application messages.
		prop.setAttributeValue("connectionNames", "*");
		prop.setAttributeValue("subscribeForConnInfo", true);
		prop.setAttributeValue("subscribeForAdminMsgs", false);
		prop.setAttributeValue("subscribeForAppMsgs", false);
		prop.setAttributeValue("subscribeDirectly", false);
		try {
			// This instance is registered as the listener, so events reach onEvent. A failure is
			// only logged, and the source then gets no live updates.
			ELTSystem.getEngineProxy().subscribe(GlobalSystem.getUserTicket(), this, prop);
		} catch (Exception e) {
			ELTSystem.getLogFacility().error().write(e);
		}
	}
	
	public Object composeSubscriptionIdentifier(Object[] parentKey) {
		// Only the first element of the parent key is used as the subscription identifier.
		return parentKey[0];
	}
	
	/**
	 * Fills the record with the current state of the connection it identifies.
	 */
	public void subscribe(Object parentKey, RPTDefaultRecord record) {
		try {
			// The record identifier must be a connection name string. Any failure here, a bad cast
			// included, is logged, and the record keeps the values it had.
			ELTConnectionName conn = new ELTConnectionName((String) record.getIdentifier());
			ELTConnectionState state = ELTSystem.getEngineProxy().getConnectionState(GlobalSystem.getUserTicket(), conn);
			record.setNumericFieldValueAt(state.getState(), fieldConnectionStateIndex_);
			if (state.isLinkActive())
				record.setNumericFieldValueAt((double)1, fieldIsConnectedIndex_);
			else
				record.setNumericFieldValueAt((double)0, fieldIsConnectedIndex_);
		}
		catch(Exception e) {
			ELTSystem.getLogFacility().error().write(e);
		}
	}
	
	public void unsubscribe(Object parentKey, RPTDefaultRecord record) {
		// nothing here
	}
	
	public boolean updateRecordForEvent(RPTDefaultRecord record, Object event) {
		// The cast assumes an ELTConnectionStateEvent, which is the only type onEvent forwards.
		ELTConnectionState state = ((ELTConnectionStateEvent)event).getConnectionState();
		record.setNumericFieldValueAt(state.getState(), fieldConnectionStateIndex_);
		if (state.isLinkActive())
			record.setNumericFieldValueAt((double)1, fieldIsConnectedIndex_);
		else
			record.setNumericFieldValueAt((double)0, fieldIsConnectedIndex_);
		// The record is always reported as changed, even when the state equals the previous one.
		return true;
	}
	
	public String[] getRecordFieldNames() {
		return new String[] { FIELD_CONNECTION_NAME, FIELD_CONNECTION_STATE, FIELD_IS_CONNECTED };
	}
	
	public int[] getRecordFieldTypes() {
		// Type codes follow the order of the names: 3 for ConnectionName, and 1 for
		// ConnectionState and IsConnected.
		return new int[] { 3, 1, 1 };
	}
	
	/**
	 * @see IEventListener#onEvent(Object)
	 */
	public void onEvent(Object event) {
		// Other event types are ignored. The connection name string is the key under which the
		// base class routes the event.
		if (event instanceof ELTConnectionStateEvent) {
			ELTConnectionStateEvent e = (ELTConnectionStateEvent)event;
			onEvent(e.getConnectionName().getName(), event);
		}
	}
}
