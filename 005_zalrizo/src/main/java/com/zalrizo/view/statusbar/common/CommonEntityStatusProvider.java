/*
 * Connects a status view to the CommonEntityStatusNotifier for the view's spec type and turns
 * connection events into up/down state and alerts. Listening starts by registering this provider
 * under the view's presentation type, and it stops by removing that same presentation type. Each
 * event stands for exactly one component, its element name, which is down when the event is not
 * connected. The inner assistant builds the alerts. It refuses scheduling, which matches the spec
 * type reporting that scheduling is unsupported.
 */
package com.zalrizo.view.statusbar.common;

import com.zalrizo.util.IEventListener;
import com.zalrizo.util.statusbar.CommonEntityStatusNotifier;
import com.zalrizo.util.statusbar.CommonEntityStatusNotifier.CommonEntityStatusEvent;
import com.zalrizo.view.alert.Alert;
import com.zalrizo.view.statusbar.BaseUpDownStatusViewProvider;
import com.zalrizo.view.statusbar.UpDownStatusViewEvent;
import com.zalrizo.view.statusbar.VBaseStatusView;

import java.util.TimerTask;

public class CommonEntityStatusProvider extends BaseUpDownStatusViewProvider<CommonEntityStatusEvent> implements
																										IEventListener<CommonEntityStatusEvent> {
	
	/**
	 * Package-private, so only classes in this package can create a provider, as the status bar
	 * and details views do.
	 */
	CommonEntityStatusProvider(VBaseStatusView<?, UpDownStatusViewEvent, ?, ?> statusView,
													  		   HandlingMode handlingMode) {
		super(statusView, handlingMode);
	}
	
	@Override
	protected void startListening(String[] observedElements) {
		// The observed element names are ignored, and every event from this spec type's notifier
		// reaches the provider.
		CommonEntityStatusNotifier.getInstance(statusView_.getSpecType()).addListener(this, statusView_.getPresentationType());
	}

	@Override
	protected void stopListeningImpl() {
		CommonEntityStatusNotifier.getInstance(statusView_.getSpecType()).removeListener(statusView_.getPresentationType());
	}

	@Override
	protected Assistant<?> createAssistant() {
		return new CommonEntityStatusAssistant();
	}

	@Override
	protected String[] getObservedComponentNames(CommonEntityStatusEvent t) {
		return new String[] { t.getElementName() };
	}

	@Override
	protected boolean isDownValue(CommonEntityStatusEvent t) {
		return !t.isConnected();
	}

	protected class CommonEntityStatusAssistant extends Assistant<String> {

		protected CommonEntityStatusAssistant() {
		}
		
		@Override
		protected TimerTask createTimerTask() {
			throw new UnsupportedOperationException("Common entity status view provider cannot support schedule");
		}
		
		@Override
		protected Alert composeAlert(String item, boolean isUp) {
			// For an item "db1" going down, the alert text is "db1 is disconnected - Administrator
			// assistance might be required" with the exception spec. Coming back up, it is "db1 is
			// connected" with the notification spec.
			return new Alert(item + (isUp ? " is connected" : " is disconnected - Administrator assistance might be required"),
					 isUp ? Alert.NOTIFICATION_ALERT_SPEC : Alert.EXCEPTION_ALERT_SPEC);
		}

		@Override
		protected String[] getComponentNames(CommonEntityStatusEvent t) {
			return new String[] { t.getElementName() };
		}
		
		@Override
		protected String[] getComponentNamesByScheduledObject(String item) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		protected String getScheduledObject(CommonEntityStatusEvent t) {
			// The element name serves as the scheduled object, although no timer task can be
			// created for it.
			return t.getElementName();
		}

	}
}
