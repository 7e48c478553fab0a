/*
 * Declares how messages are fetched for a named connection: either up to a limit, filtered by two
 * boolean expressions, or as a chain matched by message type IDs, field names and a test case id.
 * Failures are reported as ELTRetrieveException.
 */
package com.zalrizo.eltrader.view.engine.tools;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;

public interface IELTMessageRetriever {

    public ELTMessage[] retrieveMessages(ELTConnectionName connectionName,
            int messagesLimit, ELTMessageBoolExpr additionalConstraints,
            ELTMessageBoolExpr measureTime) throws ELTRetrieveException;

    public ELTMessage[] retrieveMessageChain(ELTConnectionName connectionName,
            int[] messageTypeIDs, String[] fieldNames, String testCaseId)
            throws ELTRetrieveException;
}
