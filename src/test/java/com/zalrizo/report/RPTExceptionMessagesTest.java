/*
 * Starts the report system through RPTReportSystemTest, then builds the not-registered exception
 * for element "Group filter" and identifier "ByDesk". Both values must appear at their places in
 * the resource text.
 */
package com.zalrizo.report;

import static org.junit.Assert.assertEquals;

import com.zalrizo.report.system.RPTReportSystemTest;

import org.junit.Test;

/**
 * Report exceptions take their messages from the report message resource of the directory, filled
 * with the exception's values.
 */
public class RPTExceptionMessagesTest {

    @Test
    public void messageComesFromTheResourceWithItsValues() throws Exception {
        RPTReportSystemTest.startReportSystem();
        assertEquals("Element with identifier is not registered: element Group filter, identifier ByDesk.",
            RPTElementStructureException.createElementWithIdentifierIsNotRegistered("Group filter", "ByDesk").getMessage());
    }
}
