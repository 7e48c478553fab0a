/*
 * Adds one remote call, getReportSpec, on top of the domain manager proxy, and reuses the parent's
 * lookup, single retry and exception mapping.
 */
package com.zalrizo.report.distribution.adapters.rmi;

import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTSecurityException;
import com.zalrizo.report.distribution.adapters.IRPTOutwardReplicatedDomainManagerAdapter;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

import java.rmi.RemoteException;

public class RPTRmiOutwardReplicatedDomainManagerAdapter
    extends RPTRmiOutwardDomainManagerAdapter
    implements IRPTOutwardReplicatedDomainManagerAdapter
{
    public RPTRmiOutwardReplicatedDomainManagerAdapter(IOutwardAdapterConfigProvider configProvider)
    {
        super(configProvider);
    }

    @Override
    public IRPTReportSpec getReportSpec(final String name, final UserTicket userTicket)
            throws RPTAccessException, RPTSecurityException
    {
        try
        {
            return (IRPTReportSpec)invokeOverRMI(new IRPTRmiActivity() {
                @Override
                public Object run() throws RemoteException, RPTAccessException, RPTSecurityException
                {
                    // The parent field is typed IRPTRmiDomainReportManager, so the reference is
                    // cast on each call. A looked-up object that lacks the replicated interface
                    // fails with ClassCastException, which invokeOverRMI does not retry.
                    return ((IRPTRmiReplicatedDomainReportManager)domainManagerRMI_).getReportSpec(name, userTicket);
                }
            });
        }
        catch (RPTAccessException ex)
        {
            throw ex;
        }
        catch (RPTSecurityException ex)
        {
            throw ex;
        }
        catch (RPTException ex)
        {
            // Any RPTException other than access or security errors becomes a RuntimeException
            // carrying only its message.
            throw new RuntimeException(ex.getMessage());
        }
    }

}
