/*
 * Factory hook that builds an RPTTestAdapter from an adapter spec and rethrows any construction
 * failure, including RPTElementStructureException, as RPTReportCreationException.
 */
package com.zalrizo.report.external.test;

import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.external.RPTAbstractExternalAdapterTypeCreator;
import com.zalrizo.report.external.RPTExternalAdapter;
import com.zalrizo.report.external.RPTExternalAdapterSpec;

public class RPTTestAdapterCreator extends RPTAbstractExternalAdapterTypeCreator
{
    public RPTExternalAdapter createExternalAdapter(RPTExternalAdapterSpec spec)
            throws RPTReportCreationException
    {
        try
        {
            return new RPTTestAdapter(spec);
        }
        catch (Exception ex)
        {
            throw new RPTReportCreationException(ex);
        }
    }
}
