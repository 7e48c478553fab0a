/*
 * Action whose enabled state is the caller's requested state combined with a permission check from
 * SecurityService. setEnabled only records the request and then recomputes the state. A static
 * updater groups actions by permission id in a WeakHashSet per permission and creates one
 * security-data listener for each id. When that listener sees a change, it recomputes the state of
 * every action registered for that permission.
 */
package com.zalrizo.view.action;

import com.zalrizo.security.SecurityService;
import com.zalrizo.security.util.AbstractSecurityDataListener;
import com.zalrizo.util.WeakHashSet;

import java.util.HashMap;
import java.util.Map;

import javax.jms.Message;

public abstract class AbstractPermissionedAction extends AbstractAction {

	static class PermissionedActionStatusUpdater {

		static class PermissionDepenency {
			AbstractSecurityDataListener securityListener_;
			WeakHashSet<AbstractPermissionedAction> actions_;

			public PermissionDepenency(AbstractSecurityDataListener securityListener_) {
				super();
				this.securityListener_ = securityListener_;
				this.actions_ = new WeakHashSet<AbstractPermissionedAction>();
			}

			public String toString() {
				StringBuilder builder = new StringBuilder();
				builder.append("PermissionDepenency [actions=");
				for (AbstractPermissionedAction action : this.actions_) {
					builder.append(action.getIdentifier()).append(',');
				}
				// Overwrites the trailing comma after the last identifier with the closing
				// bracket.
				builder.setCharAt(builder.length() - 1, ']');
				return builder.toString();
			}

		}

		class SecurityDataListener extends AbstractSecurityDataListener {

			public SecurityDataListener(String permissionName) {
				super(permissionName);
			}

			protected void onSecurityDataChange(Message message) {
				// Locks the same map as registerAction, so iteration and registration do not
				// interleave.
				synchronized (dependencies) {
					// The dependency is found by this listener's permission name; registerAction
					// creates the listener and its dependency together.
					PermissionDepenency dependency = dependencies.get(getPermissionName());
					for (AbstractPermissionedAction action : dependency.actions_) {
						action.updateActionStatus();
					}
				}
			}

		}

		private Map<String, PermissionDepenency> dependencies;

		public PermissionedActionStatusUpdater() {
			super();
			dependencies = new HashMap<String, PermissionDepenency>();
		}

		public void registerAction(AbstractPermissionedAction action) {
			synchronized (dependencies) {
				// Creates one dependency and one security listener per distinct permission id, on
				// its first registration. Later actions with the same id join the existing set.
				String permission = action.getPermissionId();
				PermissionDepenency dependency = dependencies.get(permission);
				if (dependency == null) {
					dependency = new PermissionDepenency(createSecurityListener(permission));
					dependencies.put(permission, dependency);
				}
				dependency.actions_.add(action);
			}
		}

		protected AbstractSecurityDataListener createSecurityListener(String permissionName) {
			return new SecurityDataListener(permissionName);
		}

	}

	/**
	 * Shared by every permissioned action, so all instances register in one map.
	 */
	private static PermissionedActionStatusUpdater statusUpdater = new PermissionedActionStatusUpdater();

	private String permissionId;

	private boolean requestedEnabled;

	public AbstractPermissionedAction(IActionProperties properties, String permissionId) {
		super(properties);
		this.permissionId = permissionId;
		// Takes the enabled state the base constructor left (true) as the initial request, before
		// the first permission check.
		requestedEnabled = isEnabled();
		// The state is computed before registration, so the action starts with the right state
		// even if no security event ever arrives.
		updateActionStatus();
		statusUpdater.registerAction(this);
	}

	public String getPermissionId() {
		return permissionId;
	}

	/**
	 * Own implementation of enabled property. Method does not change enabled-property directly,
	 * but memorizes it. Actual enabled-property value is based on requested enabled-property
	 * value and permission-state
	 */
	public void setEnabled(boolean b) {
		requestedEnabled = b;
		updateActionStatus();
	}

	protected void updateActionStatus() {
		// For example, with the request true and the permission denied, the action stays disabled.
		// A later security event can then enable it without any setEnabled call.
		setEnabledImpl(requestedEnabled && checkActionPermission());
	}

	/**
	 * Calls the base setter directly, bypassing the setEnabled override, so the recorded request
	 * is not overwritten.
	 */
	protected void setEnabledImpl(boolean b) {
		super.setEnabled(b);
	}

	protected boolean checkActionPermission() {
		return SecurityService.checkActionPermission(getPermissionId());
	}

}
