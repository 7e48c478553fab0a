/*
 * Builds RMI adapters for the application admin. The outward path wraps the generic config in an
 * RMI-specific provider, creates a client-side adapter and connects it before returning it. The
 * inward path wraps a local IAppAdmin in a server-side adapter and publishes it.
 */
package com.zalrizo.appadmin.rmi;

import com.zalrizo.appadmin.IAppAdmin;
import com.zalrizo.appadmin.IAppAdminAdapterFactory;
import com.zalrizo.rmi.RMIInwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIOutwardAdapterConfigProvider;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

public class RMIAppAdminAdapterFactory implements IAppAdminAdapterFactory {

    public IAppAdmin createOutwardAdapter( IOutwardAdapterConfigProvider configProvider )
        throws CannotConnectException
    {
        // The generic provider is wrapped first because both RMI adapters accept only the
        // RMI-specific provider type.
        RMIOutwardAdapterConfigProvider rmiConfigProvider = new RMIOutwardAdapterConfigProvider( configProvider );

        RMIOutwardAppAdminAdapter adapter = new RMIOutwardAppAdminAdapter( rmiConfigProvider );

        // This will connect the admin adapter.
        adapter.connect();

        // The adapter is returned already connected, so a connect failure surfaces here as
        // CannotConnectException rather than on first use.
        return adapter;
    }

    public void createInwardAdapter( IInwardAdapterConfigProvider configProvider, IAppAdmin appAdmin )
        throws CannotConnectException
    {
        RMIInwardAppAdminAdapter inwardAdapter = new RMIInwardAppAdminAdapter(
                appAdmin, new RMIInwardAdapterConfigProvider( configProvider ) );

        // Publish this implementation as an RMI service.
        inwardAdapter.connect();
    }

    public void destroyInwardAdapter( IAppAdmin admin )
    {
    }

}
