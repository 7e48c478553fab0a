/*
 * Client-side proxy for a remote trade report object. Each method turns a Java call into a named
 * request, writes the in-arguments to the request stream, sends it with _invoke, and reads the
 * reply into a return value or into the caller's Holder objects. Every method uses the same loop:
 * a TRANSIENT system exception drops the request and rebuilds and resends it from scratch. A reply
 * carrying a user exception id becomes an OrbException or a MARSHAL error. Reads and writes follow
 * a fixed order that must match the server's order for the same operation name, and the only state
 * kept here is the static list of repository ids.
 */
package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.orb._st_IOrbObservable;

import org.omg.CORBA.TRANSIENT;

/**
 * A concrete class must have every method of the interface, so any operation not declared here,
 * such as those of the observable base, has to come from the superclass.
 */
public class _st_IOMSTradeReport extends _st_IOrbObservable
        implements com.zalrizo.eltrader.oms.orb.IOMSTradeReport {

    /**
     * Returns the shared static array itself rather than a copy, so callers must treat it as
     * read-only; writing into it would change the ids reported by every instance.
     */
    public String[] _ids() {
        return __ids;
    }

    /**
     * Repository ids the ORB uses to type-check this reference: the trade report interface comes
     * first, followed by the observable interface that matches the superclass.
     */
    private static String[] __ids = { "IDL:orboms/IOMSTradeReport:1.0",
            "IDL:orbcommon/IOrbObservable:1.0" };

    /**
     * Passes null instead of an exception holder because this operation declares no user
     * exceptions, so the reply body holds only the name string.
     */
    public String getName() {
        // Loops until a reply arrives. Each pass builds a new request, and the loop ends only by
        // returning after a successful read or by an exception other than TRANSIENT, which then
        // propagates to the caller.
        for (;;) {
            org.omg.CORBA.portable.OutputStream _output = this
                    ._request(
                            "getName",
                            true);
            try {
                org.omg.CORBA.portable.InputStream _input = this
                        ._invoke(_output, null);
                String _result;
                _result = _input.read_string();
                return _result;
            }
            catch (TRANSIENT ex) {
                // A TRANSIENT failure from _invoke retries the whole call with a fresh output
                // stream from _request, so nothing from the failed attempt is reused.
                continue;
            }
        }
    }

    /**
     * Sends the request with response-expected set to false, making this a one-way call. No reply
     * is read, so neither a result nor an exception can come back, and the method returns once the
     * request has been sent.
     */
    public void setFields(OMSDFieldSet fields[]) {
        for (;;) {
            org.omg.CORBA.portable.OutputStream _output = this
                    ._request(
                            "setFields",
                            false);
            // Writes the field-set array as one sequence through its helper before invoking, and
            // the server must decode it with the matching helper.
            OMSDFieldsHelper.write(
                    _output,
                    fields);
            try {
                // Any returned stream is ignored because a one-way request has nothing to read.
                this._invoke(_output, null);
                return;

            }
            catch (TRANSIENT ex) {
                continue;
            }
        }
    }

    /**
     * Writes the decoded report tree into the caller's holder. The holder must be non-null because
     * its value field is assigned, and that value is overwritten only after a normal reply.
     */
    public void getStructure(OMSDTradeReportTreeHolder tree)
            throws com.zalrizo.orb.OrbException {
        for (;;) {
            org.omg.CORBA.portable.OutputStream _output = this
                    ._request(
                            "getStructure",
                            true);
            // Creating a new holder on each attempt means every attempt starts with a null
            // exception id.
            org.omg.CORBA.StringHolder _exception_id = new org.omg.CORBA.StringHolder();
            try {
                org.omg.CORBA.portable.InputStream _input = this
                        ._invoke(_output, _exception_id);
                // _invoke puts the repository id into the holder when the reply is a user
                // exception, and null means a normal reply whose body holds the out values.
                if (_exception_id.value != null) {
                    // OrbException is the only user exception this operation declares, so only its
                    // id is decoded from the stream and rethrown as the checked exception.
                    if (_exception_id.value.equals(com.zalrizo.orb.OrbExceptionHelper
                            .id())) {
                        throw com.zalrizo.orb.OrbExceptionHelper
                                .read(_input);
                    }
                    else {
                        // No other user exception id fits the declared throws clause, so it is
                        // reported as a MARSHAL system exception whose message includes the id.
                        throw new org.omg.CORBA.MARSHAL(
                                "Unexpected User Exception: "
                                        + _exception_id.value);
                    }
                }
                else {
                    // The tree is read only on a normal reply, because both exception branches
                    // above throw before reaching this point.
                    tree.value = OMSDTradeReportTreeHelper
                            .read(_input);
                }
                return;

            }
            catch (TRANSIENT ex) {
                continue;
            }
        }
    }

    /**
     * Handles the reply the same way as getStructure, except that the decoded field sequence is
     * stored in fields.value.
     */
    public void getFields(OMSDFieldsHolder fields)
            throws com.zalrizo.orb.OrbException {
        for (;;) {
            org.omg.CORBA.portable.OutputStream _output = this
                    ._request(
                            "getFields",
                            true);
            org.omg.CORBA.StringHolder _exception_id = new org.omg.CORBA.StringHolder();
            try {
                org.omg.CORBA.portable.InputStream _input = this
                        ._invoke(_output, _exception_id);
                if (_exception_id.value != null) {
                    if (_exception_id.value.equals(com.zalrizo.orb.OrbExceptionHelper
                            .id())) {
                        throw com.zalrizo.orb.OrbExceptionHelper
                                .read(_input);
                    }
                    else {
                        throw new org.omg.CORBA.MARSHAL(
                                "Unexpected User Exception: "
                                        + _exception_id.value);
                    }
                }
                else {
                    fields.value = OMSDFieldsHelper
                            .read(_input);
                }
                return;

            }
            catch (TRANSIENT ex) {
                continue;
            }
        }
    }

    /**
     * Has two out parameters and no in-arguments. The reply body is read in declaration order, the
     * list first and then the boolean, and both holders must be non-null.
     */
    public void getPortfolioIds(
            com.zalrizo.orb.IntegerValueListHolder portfolioIds,
            org.omg.CORBA.BooleanHolder useSubportfolios)
            throws com.zalrizo.orb.OrbException {
        for (;;) {
            org.omg.CORBA.portable.OutputStream _output = this
                    ._request(
                            "getPortfolioIds",
                            true);
            org.omg.CORBA.StringHolder _exception_id = new org.omg.CORBA.StringHolder();
            try {
                org.omg.CORBA.portable.InputStream _input = this
                        ._invoke(_output, _exception_id);
                if (_exception_id.value != null) {
                    if (_exception_id.value.equals(com.zalrizo.orb.OrbExceptionHelper
                            .id())) {
                        throw com.zalrizo.orb.OrbExceptionHelper
                                .read(_input);
                    }
                    else {
                        throw new org.omg.CORBA.MARSHAL(
                                "Unexpected User Exception: "
                                        + _exception_id.value);
                    }
                }
                else {
                    // These two reads must follow the order in which the server writes the values;
                    // swapping them would misread the stream.
                    portfolioIds.value = com.zalrizo.orb.IntegerValueListHelper
                            .read(_input);
                    useSubportfolios.value = _input
                            .read_boolean();
                }
                return;

            }
            catch (TRANSIENT ex) {
                continue;
            }
        }
    }

    /**
     * Decodes the report spec into spec.value on a normal reply; when an exception is thrown, the
     * holder keeps its previous value.
     */
    public void getSpec(OMSDTradeReportSpecHolder spec)
            throws com.zalrizo.orb.OrbException {
        for (;;) {
            org.omg.CORBA.portable.OutputStream _output = this
                    ._request(
                            "getSpec",
                            true);
            org.omg.CORBA.StringHolder _exception_id = new org.omg.CORBA.StringHolder();
            try {
                org.omg.CORBA.portable.InputStream _input = this
                        ._invoke(_output, _exception_id);
                if (_exception_id.value != null) {
                    if (_exception_id.value.equals(com.zalrizo.orb.OrbExceptionHelper
                            .id())) {
                        throw com.zalrizo.orb.OrbExceptionHelper
                                .read(_input);
                    }
                    else {
                        throw new org.omg.CORBA.MARSHAL(
                                "Unexpected User Exception: "
                                        + _exception_id.value);
                    }
                }
                else {
                    spec.value = OMSDTradeReportSpecHelper
                            .read(_input);
                }
                return;

            }
            catch (TRANSIENT ex) {
                continue;
            }
        }
    }

    /**
     * Combines an in-argument with an out parameter: the request array is written before _invoke,
     * and the decoded data goes into reportData.value after a normal reply.
     */
    public void getData(
            OMSDTradeReportDataRequest dataRequests[],
            OMSDTradeReportDataHolder reportData)
            throws com.zalrizo.orb.OrbException {
        for (;;) {
            org.omg.CORBA.portable.OutputStream _output = this
                    ._request(
                            "getData",
                            true);
            // Arguments are written after _request on every pass, so a retry writes them again
            // into the new stream.
            OMSDTradeReportDataRequestsHelper.write(
                    _output,
                    dataRequests);
            org.omg.CORBA.StringHolder _exception_id = new org.omg.CORBA.StringHolder();
            try {
                org.omg.CORBA.portable.InputStream _input = this
                        ._invoke(_output, _exception_id);
                if (_exception_id.value != null) {
                    if (_exception_id.value.equals(com.zalrizo.orb.OrbExceptionHelper
                            .id())) {
                        throw com.zalrizo.orb.OrbExceptionHelper
                                .read(_input);
                    }
                    else {
                        throw new org.omg.CORBA.MARSHAL(
                                "Unexpected User Exception: "
                                        + _exception_id.value);
                    }
                }
                else {
                    reportData.value = OMSDTradeReportDataHelper
                            .read(_input);
                }
                return;

            }
            catch (TRANSIENT ex) {
                continue;
            }
        }
    }

    /**
     * Writes the topic name and then the request array, and reads nothing back on success, so the
     * reply only signals either completion or an OrbException.
     */
    public void requestDataAndStructure(
            String stateTopicName,
            OMSDTradeReportDataRequest dataRequests[])
            throws com.zalrizo.orb.OrbException {
        for (;;) {
            org.omg.CORBA.portable.OutputStream _output = this
                    ._request(
                            "requestDataAndStructure",
                            true);
            // The string must go first because parameters are read on the server in declaration
            // order.
            _output.write_string(stateTopicName);
            OMSDTradeReportDataRequestsHelper.write(
                    _output,
                    dataRequests);
            org.omg.CORBA.StringHolder _exception_id = new org.omg.CORBA.StringHolder();
            try {
                org.omg.CORBA.portable.InputStream _input = this
                        ._invoke(_output, _exception_id);
                if (_exception_id.value != null) {
                    if (_exception_id.value.equals(com.zalrizo.orb.OrbExceptionHelper
                            .id())) {
                        throw com.zalrizo.orb.OrbExceptionHelper
                                .read(_input);
                    }
                    else {
                        throw new org.omg.CORBA.MARSHAL(
                                "Unexpected User Exception: "
                                        + _exception_id.value);
                    }
                }
                // There are no out values, so the input stream is used only to decode a user
                // exception.
                return;

            }
            catch (TRANSIENT ex) {
                continue;
            }
        }
    }

    /**
     * Marshals the same two arguments in the same order as requestDataAndStructure and differs
     * only in the operation name that is sent.
     */
    public void requestData(
            String stateTopicName,
            OMSDTradeReportDataRequest dataRequests[])
            throws com.zalrizo.orb.OrbException {
        for (;;) {
            org.omg.CORBA.portable.OutputStream _output = this
                    ._request(
                            "requestData",
                            true);
            _output.write_string(stateTopicName);
            OMSDTradeReportDataRequestsHelper.write(
                    _output,
                    dataRequests);
            org.omg.CORBA.StringHolder _exception_id = new org.omg.CORBA.StringHolder();
            try {
                org.omg.CORBA.portable.InputStream _input = this
                        ._invoke(_output, _exception_id);
                if (_exception_id.value != null) {
                    if (_exception_id.value.equals(com.zalrizo.orb.OrbExceptionHelper
                            .id())) {
                        throw com.zalrizo.orb.OrbExceptionHelper
                                .read(_input);
                    }
                    else {
                        throw new org.omg.CORBA.MARSHAL(
                                "Unexpected User Exception: "
                                        + _exception_id.value);
                    }
                }
                return;

            }
            catch (TRANSIENT ex) {
                continue;
            }
        }
    }

    /**
     * Sends only the topic name. Like the other void two-way calls, it waits for the reply so that
     * an OrbException raised by the server reaches the caller.
     */
    public void initializeConnection(
            String stateTopicName)
            throws com.zalrizo.orb.OrbException {
        for (;;) {
            org.omg.CORBA.portable.OutputStream _output = this
                    ._request(
                            "initializeConnection",
                            true);
            _output.write_string(stateTopicName);
            org.omg.CORBA.StringHolder _exception_id = new org.omg.CORBA.StringHolder();
            try {
                org.omg.CORBA.portable.InputStream _input = this
                        ._invoke(_output, _exception_id);
                if (_exception_id.value != null) {
                    if (_exception_id.value.equals(com.zalrizo.orb.OrbExceptionHelper
                            .id())) {
                        throw com.zalrizo.orb.OrbExceptionHelper
                                .read(_input);
                    }
                    else {
                        throw new org.omg.CORBA.MARSHAL(
                                "Unexpected User Exception: "
                                        + _exception_id.value);
                    }
                }
                return;

            }
            catch (TRANSIENT ex) {
                continue;
            }
        }
    }

    /**
     * Has the same wire shape as initializeConnection, a single string argument, so the two
     * requests are told apart only by the operation name.
     */
    public void connectionInitialized(
            String stateTopicName)
            throws com.zalrizo.orb.OrbException {
        for (;;) {
            org.omg.CORBA.portable.OutputStream _output = this
                    ._request(
                            "connectionInitialized",
                            true);
            _output.write_string(stateTopicName);
            org.omg.CORBA.StringHolder _exception_id = new org.omg.CORBA.StringHolder();
            try {
                org.omg.CORBA.portable.InputStream _input = this
                        ._invoke(_output, _exception_id);
                if (_exception_id.value != null) {
                    if (_exception_id.value.equals(com.zalrizo.orb.OrbExceptionHelper
                            .id())) {
                        throw com.zalrizo.orb.OrbExceptionHelper
                                .read(_input);
                    }
                    else {
                        throw new org.omg.CORBA.MARSHAL(
                                "Unexpected User Exception: "
                                        + _exception_id.value);
                    }
                }
                return;

            }
            catch (TRANSIENT ex) {
                continue;
            }
        }
    }
}
