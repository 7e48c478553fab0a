/*
 * Turns provider status events into up/down states for a status view, with one component per
 * provider alias. It subscribes itself to RDFGroupProviderStatusNotifier and counts any status
 * other than "connected" as down. Through RDFAssistant, it keeps providers of an unavailable
 * facility shown as up, asks the proxy whether a provider should be connected, and words alerts.
 */
package com.zalrizo.view.statusbar.rdf;

import com.zalrizo.recorddata.IRDRecordFacilityProxy;
import com.zalrizo.recorddata.RDException;
import com.zalrizo.recorddata.RDProviderInfo;
import com.zalrizo.recorddata.RDUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.alert.Alert;
import com.zalrizo.view.statusbar.BaseUpDownStatusViewProvider;
import com.zalrizo.view.statusbar.UpDownStatusViewEvent;
import com.zalrizo.view.statusbar.VBaseStatusView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class RDFStatusViewProvider extends BaseUpDownStatusViewProvider<RDFacilityGroupProviderStatusEvent>
implements IEventListener<RDFacilityGroupProviderStatusEvent> {

	static final String FACILITY_MARKER = "Facility";
	static final String PROVIDER_MARKER = "Provider";

	RDFStatusViewProvider(VBaseStatusView<?, UpDownStatusViewEvent, ?, ?> view,
			HandlingMode mode) {
		super(view,mode);
	}

	// start listen connection statuses of providers
	@Override
	protected void startListening(String[] aliases) {
		// aliases may be the notifier's all-aliases sentinel. Initial statuses reach onEvent
		// during this call.
		RDFGroupProviderStatusNotifier.getInstance().addListener(this, aliases);
	}

	@Override
	protected void stopListeningImpl() {
		RDFGroupProviderStatusNotifier.getInstance().removeListener(this);		
	}

	@Override
	protected BaseUpDownStatusViewProvider<RDFacilityGroupProviderStatusEvent>.Assistant<?> createAssistant() {
		return new RDFAssistant();
	}

	@Override
	protected String[] getObservedComponentNames(
			RDFacilityGroupProviderStatusEvent event) {
		// With no observed list, the event's alias is always reported. Otherwise the result holds
		// the alias only if it is observed, and is empty if it is not.
		return (getObservedComponentNames() == null) ?
				new String[]{event.getProviderAlias()}: filterObservedComponents(event);
	}


	private String[] filterObservedComponents(RDFacilityGroupProviderStatusEvent event){
		ArrayList<String> result = new ArrayList<String>();
		String[] observedComponentNames = getObservedComponentNames();
		if (UtilityFunctions.isArrayContained(observedComponentNames,
				new String[]{event.getProviderAlias()}))
				result.add(event.getProviderAlias());
		return result.toArray(new String[result.size()]);
	}

	@Override
	protected boolean isDownValue(RDFacilityGroupProviderStatusEvent event) {
		// Only the exact string "connected" is up; "disconnected" and any other status the proxy
		// reports count as down.
		return !event.getStatus().equals("connected");
	}

	// metod that not used at all
	private VRDFStatusBarView.FacilityUpDownStatusViewEvent notifyViewForComponent(String componentName, boolean status){
		return new VRDFStatusBarView.FacilityUpDownStatusViewEvent(this, status, componentName);
	}

	/**
	 * The component name, the scheduled object and the name mapped back from it are all the same
	 * provider alias.
	 */
	protected class RDFAssistant extends BaseUpDownStatusViewProvider<RDFacilityGroupProviderStatusEvent>.Assistant<String>{

		private Set<String> unavailableProviders;

		protected RDFAssistant() {
			super();
		}

		/**
		 * A null newValue means no fresh event; an alias last flagged unavailable then stays up.
		 * Otherwise the answer comes from the first provider name whose group proxy is connected
		 * and has provider info: its shouldBeConnected value. An RDException from
		 * getRecordFacilityProxy skips to the next name, and if no name decides, the result is
		 * true.
		 */
		@Override
		protected boolean shouldItBeUp(String componentName, RDFacilityGroupProviderStatusEvent newValue) {
			// provider may be temporarily unavailable, so it is still shown as up
			if (newValue != null){
				if (!newValue.isFacilityAvailable()){
					unavailableProviders.add(componentName);
					return true;
				} else {
					unavailableProviders.remove(componentName);
				}
			} else if (unavailableProviders.contains(componentName))
				return true;
			// we've got to check whether provider should be connected
			String facilityName = RDUtilityFunctions.getFacilityGroupByProviderAlias(componentName);
			Set<String> providerNames = RDUtilityFunctions.getProviderNames(componentName);
			for (String providerName : providerNames) {
				IRDRecordFacilityProxy facilityProxy = null;
				try {
					facilityProxy = GlobalSystem.getRecordFacilityProxy(facilityName);
					if (facilityProxy.isConnected()){
						RDProviderInfo providerInfo;
						try {
							providerInfo = facilityProxy.getProviderInfo(providerName);
							if (providerInfo == null)
								continue;
							return providerInfo.shouldBeConnected();
						} catch (RDException e) {
							throw new RuntimeException(e); // We shouldn't get here
						}
					}
				} catch (RDException e) {
					continue;
				}
			}
			return true;
		}

		@Override
		protected void clear() {
			super.clear();
			unavailableProviders.clear();
		}

		/**
		 * Creates the unavailable set, so this must run before shouldItBeUp or clear uses it.
		 */
		@Override
		protected void initialize() {
			super.initialize();
			unavailableProviders = new HashSet<String>();
		}

		@Override
		protected String[] getComponentNames(
				RDFacilityGroupProviderStatusEvent event) {
			return new String[]{event.getProviderAlias()};
		}

		@Override
		protected String getScheduledObject(
				RDFacilityGroupProviderStatusEvent event) {
			return event.getProviderAlias();
		}

		@Override
		protected String[] getComponentNamesByScheduledObject(
				String scheduledObject) {
			return new String[]{scheduledObject};
		}


		@Override
		protected Alert composeAlert(String componentName,
				boolean status) {
			// For group g and alias a with status true, the text reads "g::a record data feed has
			// been reconnected".
			String facilityName = RDUtilityFunctions.getFacilityGroupByProviderAlias(componentName);
			return new Alert(
						facilityName + "::" +
									componentName +
								" record data feed has been " +
								(status ? "reconnected" : "disconnected"),
							Alert.NOTIFICATION_ALERT_SPEC
			);
		}
	}

}
