/*
 * Client-side proxy that turns each IOMSComponent call into a remote request over the VisiBroker
 * ORB and turns the reply back into a Java value or exception. Every operation follows one
 * pattern: open a request stream named after the operation, marshal the arguments in declaration
 * order, invoke, check the holder for a user-exception id, then unmarshal the result. A TRANSIENT
 * system exception sends the method back to the top of its loop, so the request is rebuilt and
 * sent again from scratch. Any other system exception reaches the caller. The arguments written
 * here, in their order and types, must match what the server side reads.
 */
package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.orb.IntegerValueListHelper;
import com.zalrizo.orb.OrbException;
import com.zalrizo.orb.OrbExceptionHelper;
import com.zalrizo.orb.OrbUserTicket;
import com.zalrizo.orb.OrbUserTicketHelper;
import com.zalrizo.orb.StringValueListHelper;
import com.inprise.vbroker.CORBA.portable.ObjectImpl;

public class _st_IOMSComponent extends ObjectImpl
    implements IOMSComponent {
    /**
     * No method in this class reads or writes this field.
     */
    protected IOMSComponent _wrapper = null;

    /**
     * The proxy already implements the interface, so it returns itself.
     */
    public IOMSComponent _this() {
        return this;
    }

    /**
     * The ORB uses these repository ids to answer type queries such as _is_a. The shared static
     * array is handed out directly.
     */
    public String[] _ids() {
        return ids;
    }
    /**
     * Holds the single repository id this proxy reports, in the IDL:module/interface:version form.
     */
    private static String[] ids = {"IDL:orboms/IOMSComponent:1.0"};
    // method: createTradeReport
    public IOMSTradeReport createTradeReport(OMSDTradeReportSpec spec)
        throws OrbException {
        // Stays null until a reply is read. Every exit from the loop either returns the value read
        // or throws.
        IOMSTradeReport _result = null;
        // Each pass builds a fresh output stream, so a retry after TRANSIENT resends the whole
        // argument list instead of reusing a stream already handed to _invoke. The loop ends only
        // through return or a thrown exception.
        while (true) {
            // The second argument, true, marks the operation as two-way, so _invoke waits for a
            // reply and returns the reply stream.
            org.omg.CORBA.portable.OutputStream _os = _request("createTradeReport", true);
            // The spec is the only argument. Its generated helper marshals all of it into the
            // request.
            OMSDTradeReportSpecHelper.write(_os, spec);
            // The holder receives the repository id of a user exception if the server raised one.
            // On a normal reply it stays null.
            org.omg.CORBA.StringHolder _id = new org.omg.CORBA.StringHolder();
            try {
                // Because a holder is supplied, a user exception comes back as an id in _id.value
                // together with a stream positioned at the exception body, instead of being thrown
                // by _invoke.
                org.omg.CORBA.portable.InputStream _is = _invoke(_os, _id);
                if (_id.value != null) {
                    // OrbException is the only user exception this operation declares, so its id
                    // is the only one decoded into a typed exception and rethrown to the caller.
                    if (_id.value.equals(OrbExceptionHelper.id())) {
                        throw OrbExceptionHelper.read(_is);
                    }
                    else {
                        // Any other user-exception id cannot be decoded here. It surfaces as a
                        // MARSHAL system exception whose message carries the unknown id.
                        throw new org.omg.CORBA.MARSHAL("Unexpected User Exception: " + _id.value);
                    }
                }
                // Reached only on a normal reply. The helper reads the returned IOMSTradeReport
                // object reference from the stream.
                _result = IOMSTradeReportHelper.read(_is);
                return _result;
            }
            catch (org.omg.CORBA.TRANSIENT _ex) {
                // transient failure: retry the request
            }
        }
    }
    // method: addTradeReport
    public IOMSTradeReport addTradeReport(String name, int[] portfolios,
                                          boolean recursive,
                                          OMSDGroupBy[] grouping,
                                          OMSDFieldSet[] fields) throws
        OrbException {
        IOMSTradeReport _result = null;
        while (true) {
            org.omg.CORBA.portable.OutputStream _os = _request("addTradeReport", true);
            // The server reads the arguments back in this exact order: name, portfolio id list,
            // recursive flag, grouping list, field sets. Reordering or dropping any of these
            // writes breaks the request.
            _os.write_string(name);
            // The int array is written as a sequence by the shared helper.
            IntegerValueListHelper.write(_os, portfolios);
            _os.write_boolean(recursive);
            // The grouping and field-set arrays each go through their own generated sequence
            // helper.
            OMSDGroupingHelper.write(_os, grouping);
            OMSDFieldsHelper.write(_os, fields);
            org.omg.CORBA.StringHolder _id = new org.omg.CORBA.StringHolder();
            try {
                org.omg.CORBA.portable.InputStream _is = _invoke(_os, _id);
                if (_id.value != null) {
                    if (_id.value.equals(OrbExceptionHelper.id())) {
                        throw OrbExceptionHelper.read(_is);
                    }
                    else {
                        throw new org.omg.CORBA.MARSHAL("Unexpected User Exception: " + _id.value);
                    }
                }
                // As in createTradeReport, the result is a remote object reference, read only
                // after the user-exception check passes.
                _result = IOMSTradeReportHelper.read(_is);
                return _result;
            }
            catch (org.omg.CORBA.TRANSIENT _ex) {
                // transient failure: retry the request
            }
        }
    }
    // method: addTradeReportToTree
    public IOMSTradeReport addTradeReportToTree(String name,
        String tradeTreeName, OMSDFieldSet[] fields) throws OrbException {
        IOMSTradeReport _result = null;
        while (true) {
            org.omg.CORBA.portable.OutputStream _os = _request("addTradeReportToTree", true);
            // Two strings go first, then the field-set sequence. The error handling matches
            // createTradeReport.
            _os.write_string(name);
            _os.write_string(tradeTreeName);
            OMSDFieldsHelper.write(_os, fields);
            org.omg.CORBA.StringHolder _id = new org.omg.CORBA.StringHolder();
            try {
                org.omg.CORBA.portable.InputStream _is = _invoke(_os, _id);
                if (_id.value != null) {
                    if (_id.value.equals(OrbExceptionHelper.id())) {
                        throw OrbExceptionHelper.read(_is);
                    }
                    else {
                        throw new org.omg.CORBA.MARSHAL("Unexpected User Exception: " + _id.value);
                    }
                }
                _result = IOMSTradeReportHelper.read(_is);
                return _result;
            }
            catch (org.omg.CORBA.TRANSIENT _ex) {
                // transient failure: retry the request
            }
        }
    }
    // method: removeTradeReport
    public void removeTradeReport(String name) throws OrbException {
        while (true) {
            org.omg.CORBA.portable.OutputStream _os = _request("removeTradeReport", true);
            // The report name is the only argument sent.
            _os.write_string(name);
            org.omg.CORBA.StringHolder _id = new org.omg.CORBA.StringHolder();
            try {
                org.omg.CORBA.portable.InputStream _is = _invoke(_os, _id);
                if (_id.value != null) {
                    if (_id.value.equals(OrbExceptionHelper.id())) {
                        throw OrbExceptionHelper.read(_is);
                    }
                    else {
                        throw new org.omg.CORBA.MARSHAL("Unexpected User Exception: " + _id.value);
                    }
                }
                // The operation returns nothing, so a normal reply has no body and the stream is
                // not read.
                return;
            }
            catch (org.omg.CORBA.TRANSIENT _ex) {
                // transient failure: retry the request
            }
        }
    }
    // method: getTradeReport
    public IOMSTradeReport getTradeReport(String name) {
        IOMSTradeReport _result = null;
        while (true) {
            org.omg.CORBA.portable.OutputStream _os = _request("getTradeReport", true);
            _os.write_string(name);
            try {
                // A null holder means this operation declares no user exceptions, which matches
                // its missing throws clause. Failures arrive only as system exceptions from
                // _invoke.
                org.omg.CORBA.portable.InputStream _is = _invoke(_os, null);
                // Without a holder there is no user-exception check, so the reply is read as the
                // report reference straight away.
                _result = IOMSTradeReportHelper.read(_is);
                return _result;
            }
            catch (org.omg.CORBA.TRANSIENT _ex) {
                // transient failure: retry the request
            }
        }
    }
    // method: getTradeReportList
    public String[] getTradeReportList() {
        String[] _result = null;
        while (true) {
            // No arguments are written. The request carries only the operation name.
            org.omg.CORBA.portable.OutputStream _os = _request("getTradeReportList", true);
            try {
                org.omg.CORBA.portable.InputStream _is = _invoke(_os, null);
                // The reply is a string sequence, read by the shared list helper into a Java
                // String array.
                _result = StringValueListHelper.read(_is);
                return _result;
            }
            catch (org.omg.CORBA.TRANSIENT _ex) {
                // transient failure: retry the request
            }
        }
    }
    // method: getTradeTreeList
    public String[] getTradeTreeList() {
        String[] _result = null;
        while (true) {
            // Same shape as getTradeReportList, with no arguments and no user exceptions. Only the
            // operation name sent differs.
            org.omg.CORBA.portable.OutputStream _os = _request("getTradeTreeList", true);
            try {
                org.omg.CORBA.portable.InputStream _is = _invoke(_os, null);
                _result = StringValueListHelper.read(_is);
                return _result;
            }
            catch (org.omg.CORBA.TRANSIENT _ex) {
                // transient failure: retry the request
            }
        }
    }
    // method: getExecutionMessages
    public String[] getExecutionMessages(String execId) throws OrbException {
        String[] _result = null;
        while (true) {
            org.omg.CORBA.portable.OutputStream _os = _request("getExecutionMessages", true);
            // The execution id string is the only argument.
            _os.write_string(execId);
            org.omg.CORBA.StringHolder _id = new org.omg.CORBA.StringHolder();
            try {
                org.omg.CORBA.portable.InputStream _is = _invoke(_os, _id);
                if (_id.value != null) {
                    if (_id.value.equals(OrbExceptionHelper.id())) {
                        throw OrbExceptionHelper.read(_is);
                    }
                    else {
                        throw new org.omg.CORBA.MARSHAL("Unexpected User Exception: " + _id.value);
                    }
                }
                // The string sequence is read only after the holder shows no user exception.
                _result = StringValueListHelper.read(_is);
                return _result;
            }
            catch (org.omg.CORBA.TRANSIENT _ex) {
                // transient failure: retry the request
            }
        }
    }
    // method: moveTradeToPortfolio
    public boolean moveTradeToPortfolio(String tradeId, int destPortfolioId) throws
        OrbException {
        // A primitive has no null starting value. The compiler accepts leaving it unset because
        // the loop exits only through return or throw.
        boolean _result;
        while (true) {
            org.omg.CORBA.portable.OutputStream _os = _request("moveTradeToPortfolio", true);
            _os.write_string(tradeId);
            // write_long sends a 32-bit IDL long, the size of a Java int, after the trade id
            // string.
            _os.write_long(destPortfolioId);
            org.omg.CORBA.StringHolder _id = new org.omg.CORBA.StringHolder();
            try {
                org.omg.CORBA.portable.InputStream _is = _invoke(_os, _id);
                if (_id.value != null) {
                    if (_id.value.equals(OrbExceptionHelper.id())) {
                        throw OrbExceptionHelper.read(_is);
                    }
                    else {
                        throw new org.omg.CORBA.MARSHAL("Unexpected User Exception: " + _id.value);
                    }
                }
                // The reply body is a single IDL boolean.
                _result = _is.read_boolean();
                return _result;
            }
            catch (org.omg.CORBA.TRANSIENT _ex) {
                // transient failure: retry the request
            }
        }
    }
    // method: registerOMSComponent
    public void registerOMSComponent(String name) {
        while (true) {
            org.omg.CORBA.portable.OutputStream _os = _request("registerOMSComponent", true);
            // The component name is the only argument.
            _os.write_string(name);
            try {
                // The reply stream is discarded: the operation returns nothing and, with a null
                // holder, declares no user exceptions.
                _invoke(_os, null);
                return;
            }
            catch (org.omg.CORBA.TRANSIENT _ex) {
                // transient failure: retry the request
            }
        }
    }
    // method: registerTradeReport
    public void registerTradeReport(String reportName, String componentName) throws
        OrbException {
        while (true) {
            org.omg.CORBA.portable.OutputStream _os = _request("registerTradeReport", true);
            // The report name is written before the component name, and the server reads them in
            // that order.
            _os.write_string(reportName);
            _os.write_string(componentName);
            org.omg.CORBA.StringHolder _id = new org.omg.CORBA.StringHolder();
            try {
                org.omg.CORBA.portable.InputStream _is = _invoke(_os, _id);
                if (_id.value != null) {
                    if (_id.value.equals(OrbExceptionHelper.id())) {
                        throw OrbExceptionHelper.read(_is);
                    }
                    else {
                        throw new org.omg.CORBA.MARSHAL("Unexpected User Exception: " + _id.value);
                    }
                }
                return;
            }
            catch (org.omg.CORBA.TRANSIENT _ex) {
                // transient failure: retry the request
            }
        }
    }
    // method: getClientConfigData
    public String getClientConfigData(OrbUserTicket userTicket,
                                      String appName,
                                      String appModule) throws
        OrbException {
        String _result = null;
        while (true) {
            org.omg.CORBA.portable.OutputStream _os = _request("getClientConfigData", true);
            // The user ticket struct goes first, through its helper, followed by the application
            // name and module strings.
            OrbUserTicketHelper.write(_os, userTicket);
            _os.write_string(appName);
            _os.write_string(appModule);
            org.omg.CORBA.StringHolder _id = new org.omg.CORBA.StringHolder();
            try {
                org.omg.CORBA.portable.InputStream _is = _invoke(_os, _id);
                if (_id.value != null) {
                    if (_id.value.equals(OrbExceptionHelper.id())) {
                        throw OrbExceptionHelper.read(_is);
                    }
                    else {
                        throw new org.omg.CORBA.MARSHAL("Unexpected User Exception: " + _id.value);
                    }
                }
                // The reply is a single string, read after the user-exception check.
                _result = _is.read_string();
                return _result;
            }
            catch (org.omg.CORBA.TRANSIENT _ex) {
                // transient failure: retry the request
            }
        }
    }
    /**
     * Sends one trade id string and reads back a string sequence, mapping OrbException and
     * retrying on TRANSIENT like the methods above.
     */
    public String[] getLatestActiveExecutionMessages(String tradeId) throws
        OrbException {
        String[] _result;
        while (true) {
            org.omg.CORBA.portable.OutputStream _os = _request(
                "getLatestActiveExecutionMessages", true);
            _os.write_string(tradeId);
            org.omg.CORBA.StringHolder _id = new org.omg.CORBA.StringHolder();
            try {
                org.omg.CORBA.portable.InputStream _is = _invoke(_os, _id);
                if (_id.value != null) {
                    if (_id.value.equals(OrbExceptionHelper.id())) {
                        throw OrbExceptionHelper.read(_is);
                    }
                    else {
                        throw new org.omg.CORBA.MARSHAL("Unexpected User Exception: " + _id.value);
                    }
                }
                _result = StringValueListHelper.read(_is);
                return _result;
            }
            catch (org.omg.CORBA.TRANSIENT _ex) {
                // transient failure: retry the request
            }
        }
    }
    /**
     * Sends one execution id and reads back a single string. Error handling and retry are the same
     * as in the methods above.
     */
    public String getExecutionRequestMessage(String execId) throws
        OrbException {
        String _result;
        while (true) {
            org.omg.CORBA.portable.OutputStream _os = _request(
                "getExecutionRequestMessage", true);
            _os.write_string(execId);
            org.omg.CORBA.StringHolder _id = new org.omg.CORBA.StringHolder();
            try {
                org.omg.CORBA.portable.InputStream _is = _invoke(_os, _id);
                if (_id.value != null) {
                    if (_id.value.equals(OrbExceptionHelper.id())) {
                        throw OrbExceptionHelper.read(_is);
                    }
                    else {
                        throw new org.omg.CORBA.MARSHAL("Unexpected User Exception: " + _id.value);
                    }
                }
                _result = _is.read_string();
                return _result;
            }
            catch (org.omg.CORBA.TRANSIENT _ex) {
                // transient failure: retry the request
            }
        }
    }
    /**
     * Same request and reply shape as getExecutionRequestMessage, keyed by a trade id and sent
     * under its own operation name.
     */
    public String getLatestActiveExecutionRequestMessage(String tradeId) throws
        OrbException {
        String _result;
        while (true) {
            org.omg.CORBA.portable.OutputStream _os = _request(
                "getLatestActiveExecutionRequestMessage", true);
            _os.write_string(tradeId);
            org.omg.CORBA.StringHolder _id = new org.omg.CORBA.StringHolder();
            try {
                org.omg.CORBA.portable.InputStream _is = _invoke(_os, _id);
                if (_id.value != null) {
                    if (_id.value.equals(OrbExceptionHelper.id())) {
                        throw OrbExceptionHelper.read(_is);
                    }
                    else {
                        throw new org.omg.CORBA.MARSHAL("Unexpected User Exception: " + _id.value);
                    }
                }
                _result = _is.read_string();
                return _result;
            }
            catch (org.omg.CORBA.TRANSIENT _ex) {
                // transient failure: retry the request
            }
        }
    }
    /**
     * Takes a trade id and returns a string sequence, using the same exception mapping and
     * TRANSIENT retry.
     */
    public String[] getTradeExecutionIds(String tradeId) throws
        OrbException {
        String[] _result;
        while (true) {
            org.omg.CORBA.portable.OutputStream _os = _request("getTradeExecutionIds", true);
            _os.write_string(tradeId);
            org.omg.CORBA.StringHolder _id = new org.omg.CORBA.StringHolder();
            try {
                org.omg.CORBA.portable.InputStream _is = _invoke(_os, _id);
                if (_id.value != null) {
                    if (_id.value.equals(OrbExceptionHelper.id())) {
                        throw OrbExceptionHelper.read(_is);
                    }
                    else {
                        throw new org.omg.CORBA.MARSHAL("Unexpected User Exception: " + _id.value);
                    }
                }
                _result = StringValueListHelper.read(_is);
                return _result;
            }
            catch (org.omg.CORBA.TRANSIENT _ex) {
                // transient failure: retry the request
            }
        }
    }
    public String changeMessage(int messageId, int changeCommand,
                                String changeData) throws OrbException {
        String _result;
        while (true) {
            org.omg.CORBA.portable.OutputStream _os = _request("changeMessage", true);
            // Both int arguments travel as 32-bit IDL longs, message id first and change command
            // second, followed by the change data string.
            _os.write_long(messageId);
            _os.write_long(changeCommand);
            _os.write_string(changeData);
            org.omg.CORBA.StringHolder _id = new org.omg.CORBA.StringHolder();
            try {
                org.omg.CORBA.portable.InputStream _is = _invoke(_os, _id);
                if (_id.value != null) {
                    if (_id.value.equals(OrbExceptionHelper.id())) {
                        throw OrbExceptionHelper.read(_is);
                    }
                    else {
                        throw new org.omg.CORBA.MARSHAL("Unexpected User Exception: " + _id.value);
                    }
                }
                // The server's answer is a single string.
                _result = _is.read_string();
                return _result;
            }
            catch (org.omg.CORBA.TRANSIENT _ex) {
                // transient failure: retry the request
            }
        }
    }
    public String[] changeExecution(String execId, int changeCommand,
                                    String changeData) throws OrbException {
        String[] _result;
        while (true) {
            org.omg.CORBA.portable.OutputStream _os = _request("changeExecution", true);
            _os.write_string(execId);
            // The argument layout matches changeTrade: an id string, the command as an IDL long,
            // then the data string. Only the operation name and the meaning of the id differ.
            _os.write_long(changeCommand);
            _os.write_string(changeData);
            org.omg.CORBA.StringHolder _id = new org.omg.CORBA.StringHolder();
            try {
                org.omg.CORBA.portable.InputStream _is = _invoke(_os, _id);
                if (_id.value != null) {
                    if (_id.value.equals(OrbExceptionHelper.id())) {
                        throw OrbExceptionHelper.read(_is);
                    }
                    else {
                        throw new org.omg.CORBA.MARSHAL("Unexpected User Exception: " + _id.value);
                    }
                }
                // The reply is a string sequence, not the single string that changeMessage
                // returns.
                _result = StringValueListHelper.read(_is);
                return _result;
            }
            catch (org.omg.CORBA.TRANSIENT _ex) {
                // transient failure: retry the request
            }
        }
    }
    public String[] changeTrade(String tradeId, int changeCommand,
                                String changeData) throws OrbException {
        String[] _result;
        while (true) {
            org.omg.CORBA.portable.OutputStream _os = _request("changeTrade", true);
            // Same three-argument layout as changeExecution, here keyed by the trade id.
            _os.write_string(tradeId);
            _os.write_long(changeCommand);
            _os.write_string(changeData);
            org.omg.CORBA.StringHolder _id = new org.omg.CORBA.StringHolder();
            try {
                org.omg.CORBA.portable.InputStream _is = _invoke(_os, _id);
                if (_id.value != null) {
                    if (_id.value.equals(OrbExceptionHelper.id())) {
                        throw OrbExceptionHelper.read(_is);
                    }
                    else {
                        throw new org.omg.CORBA.MARSHAL("Unexpected User Exception: " + _id.value);
                    }
                }
                _result = StringValueListHelper.read(_is);
                return _result;
            }
            catch (org.omg.CORBA.TRANSIENT _ex) {
                // transient failure: retry the request
            }
        }
    }
    public void sendMessage(String sessionId, String message) throws
        OrbException {
        while (true) {
            org.omg.CORBA.portable.OutputStream _os = _request("sendMessage", true);
            // The session id is written before the message text.
            _os.write_string(sessionId);
            _os.write_string(message);
            org.omg.CORBA.StringHolder _id = new org.omg.CORBA.StringHolder();
            try {
                org.omg.CORBA.portable.InputStream _is = _invoke(_os, _id);
                if (_id.value != null) {
                    if (_id.value.equals(OrbExceptionHelper.id())) {
                        throw OrbExceptionHelper.read(_is);
                    }
                    else {
                        throw new org.omg.CORBA.MARSHAL("Unexpected User Exception: " + _id.value);
                    }
                }
                // The reply has no body. Returning here ends the retry loop.
                return;
            }
            catch (org.omg.CORBA.TRANSIENT _ex) {
                // transient failure: retry the request
            }
        }
    }
    public void postInternalMessage(String transactionDestination,
                                           String message) throws
        OrbException {
        while (true) {
            org.omg.CORBA.portable.OutputStream _os = _request(
                "postInternalMessage", true);
            // The destination string precedes the message, and the server reads them in that
            // order.
            _os.write_string(transactionDestination);
            _os.write_string(message);
            org.omg.CORBA.StringHolder _id = new org.omg.CORBA.StringHolder();
            try {
                org.omg.CORBA.portable.InputStream _is = _invoke(_os, _id);
                if (_id.value != null) {
                    if (_id.value.equals(OrbExceptionHelper.id())) {
                        throw OrbExceptionHelper.read(_is);
                    }
                    else {
                        throw new org.omg.CORBA.MARSHAL("Unexpected User Exception: " + _id.value);
                    }
                }
                // Void operation: nothing is read after the user-exception check.
                return;
            }
            catch (org.omg.CORBA.TRANSIENT _ex) {
                // transient failure: retry the request
            }
        }
    }
}
