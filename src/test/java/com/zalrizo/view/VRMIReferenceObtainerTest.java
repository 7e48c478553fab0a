/*
 * Calls VRMIReferenceObtainer.connect off the event thread with an algorithm that always throws
 * CannotConnectException. It expects that exception back from connect after exactly one attempt,
 * with no retries.
 */
package com.zalrizo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zalrizo.rmi.IConnectAlgorithm;
import com.zalrizo.util.CannotConnectException;

import org.junit.Test;

/**
 * A GUI process reaches its directory server through the obtainer with the waiting dialog; when
 * the server cannot be reached the attempt's failure comes back to the caller.
 */
public class VRMIReferenceObtainerTest
{
    @Test(timeout = 60000)
    public void connectThrowsWhenServerCannotBeReached() throws Exception
    {
        // Counts calls to the algorithm; a one-slot array is used because the anonymous class can
        // only write to a final local.
        final int[] attempts = new int[1];
        try
        {
            new VRMIReferenceObtainer().connect(new IConnectAlgorithm()
            {
                public void connect() throws CannotConnectException
                {
                    attempts[0]++;
                    throw new CannotConnectException("Unable to obtain initial directory server reference.");
                }
            });
            // Reached only if connect returned normally.
            fail("connected although the server could not be reached");
        }
        catch (CannotConnectException ex)
        {
            // the failure of the attempt
        }
        assertEquals(1, attempts[0]);
    }
}
