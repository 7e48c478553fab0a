/*
 * Client side of the RMI permission link: connect looks up the remote IRMIPermissionProvider for
 * this adapter's configuration, and getPermission and uninitialize forward to it. Both calls share
 * one retry pattern: a RemoteException drops the reference, and the next pass reconnects and tries
 * again before giving up. Connection failures are caught and logged rather than thrown, and a
 * failed permission request is answered with a NonGrantedPermission.
 */
package com.zalrizo.security.distribution.provider.adapters.rmi;

import com.zalrizo.rmi.RMIOutwardAdapterBase;
import com.zalrizo.rmi.RMIOutwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIUtilityFunctions;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.NonGrantedPermission;
import com.zalrizo.security.provider.IPermissionProvider;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

import java.rmi.RemoteException;

/**
 * This is the outward RMI adapter which acts as an IPermissionProvider which then behind the scenes communicates
 * with the real IPermissionProvider via IRMIPermissionProvider.
 */
public class RMIPermissionProviderOutwardAdapter extends RMIOutwardAdapterBase implements IPermissionProvider {

	/**
	 * A null value means disconnected, and the retry loops rely on this.
	 */
	private IRMIPermissionProvider permissionProvider_;

	public RMIPermissionProviderOutwardAdapter(IOutwardAdapterConfigProvider cfg) {
		super(new RMIOutwardAdapterConfigProvider(cfg));
	}

	public void connect() throws CannotConnectException {
		permissionProvider_ = (IRMIPermissionProvider) RMIUtilityFunctions
				.lookup(this);
	}

	public void disconnect() {
		permissionProvider_ = null;
	}

	public boolean isConnected() {
		return null != permissionProvider_;
	}

	public BasePermission getPermission(UserTicket user, String permission) {
		try {
			int retryCount = 0;
			// At most two calls are made. Connected on entry: a failed call sets the count to 1
			// and logs a warning, the reconnect raises it to 2, and a second failure makes it 3
			// and logs an error. Disconnected on entry: the first connect already counts 1, so one
			// failed call ends the loop.
			while (retryCount < 2) {
				if (!isConnected()) {
					connect();
					retryCount++;
				}
				try {
					return permissionProvider_.getPermission(user, permission).toJavaPermission();
				} catch (RemoteException ex) {
					permissionProvider_ = null;
					if (++retryCount > 1) {
						GlobalSystem.getLogFacility().error().write(0, "Unable to communicate with the PermissionProvider.");
						GlobalSystem.getLogFacility().error().write(0, ex);
					} else {
						GlobalSystem.getLogFacility().warning().write(
								2,
								new Object[] {
										"Connection to PermissionProvider has dropped, attempting to reconnect: ",
										ex.getMessage() });
					}
				}
			}
		} catch (CannotConnectException e) {
			// A failed lookup ends the whole loop at once, and the request falls through to the
			// denial below.
			GlobalSystem.getLogFacility().error().write(0, "PermissionProvider inaccessible.");
			GlobalSystem.getLogFacility().error().write(0, e);
		}
		return new NonGrantedPermission(user.getProcessType());
	}

	public void uninitialize() {
		try {
			int retryCount = 0;
			// Uses the same retry count as getPermission. After the final failure the method
			// returns once it has logged, without throwing.
			while (retryCount < 2) {
				if (!isConnected()) {
					connect();
					retryCount++;
				}
				try {
					permissionProvider_.uninitialize();
					return;
				} catch (RemoteException ex) {
					permissionProvider_ = null;
					if (++retryCount > 1) {
						GlobalSystem.getLogFacility().error().write(
								0,
								"Unable to communicate with the PermissionProvider.");
						GlobalSystem.getLogFacility().error().write(
								0, ex);
					} else {
						GlobalSystem
								.getLogFacility()
								.warning()
								.write(
										2,
										new Object[] {
												"Connection to PermissionProvider has dropped, attempting to reconnect: ",
												ex.getMessage() });
					}
				}
			}
		} catch (CannotConnectException e) {
			GlobalSystem.getLogFacility().error().write(0, "PermissionProvider inaccessible.");
			GlobalSystem.getLogFacility().error().write(0, e);
		}
	}

	public String getStringReference() {
		// Converts whatever reference is held now through RMIUtilityFunctions; after a failed call
		// that reference is null.
		return RMIUtilityFunctions.object_to_string(permissionProvider_);
	}
}
