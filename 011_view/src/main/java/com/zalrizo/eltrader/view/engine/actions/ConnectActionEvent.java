/*
 * Bundles a connect request (an action object, a connection name and an optional logon message)
 * with the engine view frame current when the event is built.
 */
package com.zalrizo.eltrader.view.engine.actions;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.view.engine.ELTVEngineViewFrame;
import com.zalrizo.eltrader.view.engine.providers.ELTEngineViewActionDataProvider;

class ConnectActionEvent {

	private ELTConnectionName connectionName;

	private Object action;

	private ELTMessage logonMessage = null;

	private ELTVEngineViewFrame parentFrame = null;

	public ConnectActionEvent(Object action, ELTConnectionName connectionName) {
		// Passes a null logon message, so getLogonMessage returns null for events built this way.
		this(action, connectionName, null);
	}

	public ConnectActionEvent(Object action, ELTConnectionName connectionName,
			ELTMessage logonMessage) {
		this.action = action;
		this.connectionName = connectionName;
		this.logonMessage = logonMessage;
		// The frame is read once from the provider singleton; this event keeps that frame, since
		// nothing reassigns the field.
		parentFrame = ELTEngineViewActionDataProvider.getInstance()
				.getParentEngineViewFrame();
	}

	public ELTMessage getLogonMessage() {
		return logonMessage;
	}

	public ELTConnectionName getConnectionName() {
		return connectionName;
	}

	public Object getAction() {
		return action;
	}

	public ELTVEngineViewFrame getParentFrame() {
		return parentFrame;
	}

	@Override
	public String toString() {
		// The logon message is left out of this text.
		return "Event: action = " + action + " connectionName ="
				+ connectionName;
	}

}
