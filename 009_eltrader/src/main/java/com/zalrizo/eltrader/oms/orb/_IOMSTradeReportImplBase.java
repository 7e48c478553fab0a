/*
 * Server-side dispatch for a trade-report object that is also observable: _methods maps eleven
 * report operations to interface id 0 and addObserver and removeObserver to interface id 1, and
 * _execute routes id 0 to its own static switch and id 1 to the static dispatcher of
 * _IOrbObservableImplBase. The static switch reads in-parameters from the request stream, calls
 * the abstract operation, then writes any out-parameters held in Holder objects to the reply. An
 * OrbException from an operation is written to the reply and signalled by returning true; unknown
 * ids raise MARSHAL.
 */
package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.orb.IOrbObserver;
import com.zalrizo.orb.IntegerValueListHelper;
import com.zalrizo.orb.IntegerValueListHolder;
import com.zalrizo.orb.OrbException;
import com.zalrizo.orb.OrbExceptionHelper;
import com.zalrizo.orb._IOrbObservableImplBase;
import com.inprise.vbroker.CORBA.portable.Skeleton;

import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.MethodPointer;
import org.omg.CORBA.portable.OutputStream;

public abstract class _IOMSTradeReportImplBase extends Skeleton implements IOMSTradeReport {
    protected IOMSTradeReport _wrapper = null;

    public IOMSTradeReport _this() {
        return this;
    }

    protected _IOMSTradeReportImplBase(String s) {
        super(s);
    }

    public _IOMSTradeReportImplBase() {
    }

    /**
     * Falls back to a fixed text when super.toString raises a CORBA SystemException, so printing
     * an unbound servant does not fail.
     */
    public String toString() {
        try {
            return super.toString();
        } catch (SystemException e) {
            return "Unbound instance of " + "com.zalrizo.eltrader.oms.orb.IOMSTradeReport";
        }
    }

    public String[] _ids() {
        return __ids;
    }

    /**
     * The most-derived id comes first, then the inherited observable interface, matching the two
     * interface ids used in _methods.
     */
    private static String[] __ids = {"IDL:orboms/IOMSTradeReport:1.0", "IDL:orbcommon/IOrbObservable:1.0"};

    /**
     * Positions must match the case labels: getName 0 through connectionInitialized 10 for
     * interface 0, and addObserver 0 and removeObserver 1 for interface 1.
     */
    public MethodPointer[] _methods() {
        MethodPointer[] __ret = {new MethodPointer("getName", 0, 0),
                new MethodPointer("setFields", 0, 1),
                new MethodPointer("getStructure", 0, 2),
                new MethodPointer("getFields", 0, 3),
                new MethodPointer("getPortfolioIds", 0, 4),
                new MethodPointer("getSpec", 0, 5),
                new MethodPointer("getData", 0, 6),
                new MethodPointer("requestDataAndStructure", 0, 7),
                new MethodPointer("requestData", 0, 8),
                new MethodPointer("initializeConnection", 0, 9),
                new MethodPointer("connectionInitialized", 0, 10),
                new MethodPointer("addObserver", 1, 0),
                new MethodPointer("removeObserver", 1, 1)};
        return __ret;
    }

    public boolean _execute(MethodPointer __method, InputStream __input, OutputStream __output) {
        switch (__method.interface_id) {
            case 0:
                return _execute(_this(), __method.method_id, __input, __output);
            case 1:
                // Observer operations use the inherited interface's own numbering, so method id 0
                // here means addObserver, not getName.
                return _IOrbObservableImplBase._execute(_this(), __method.method_id, __input, __output);
            default:
                throw new MARSHAL();
        }
    }

    /**
     * Returns false on normal completion and true when an OrbException was marshalled into the
     * reply.
     */
    public static boolean _execute(IOMSTradeReport _self, int _method_id, InputStream _input, OutputStream _output) {
        switch (_method_id) {
            // getName and setFields declare no OrbException, so they have no catch; the result
            // string is the only thing written to the reply.
            case 0: {
                String _result = _self.getName();
                _output.write_string(_result);
                return false;
            }
            case 1: {
                // setFields is void with no out-parameters, so nothing is written to the output
                // stream on success.
                OMSDFieldSet[] fields = OMSDFieldsHelper.read(_input);
                _self.setFields(fields);
                return false;
            }
            case 2:
                try {
                    // Out-parameters use a fresh Holder that the implementation fills; its value
                    // is written only after the call returns, so if the call throws, only the
                    // exception reaches the reply.
                    OMSDTradeReportTreeHolder tree = new OMSDTradeReportTreeHolder();
                    _self.getStructure(tree);
                    OMSDTradeReportTreeHelper.write(_output, tree.value);
                    return false;
                } catch (OrbException _exception) {
                    OrbExceptionHelper.write(_output, _exception);
                    return true;
                }
            case 3:
                try {
                    OMSDFieldsHolder fields = new OMSDFieldsHolder();
                    _self.getFields(fields);
                    OMSDFieldsHelper.write(_output, fields.value);
                    return false;
                } catch (OrbException _exception) {
                    OrbExceptionHelper.write(_output, _exception);
                    return true;
                }
            case 4:
                try {
                    // Two out-parameters are written in declaration order, the portfolio id list
                    // first and then the subportfolio flag; the caller must read them in the same
                    // order.
                    IntegerValueListHolder portfolioIds = new IntegerValueListHolder();
                    BooleanHolder useSubportfolios = new BooleanHolder();
                    _self.getPortfolioIds(portfolioIds, useSubportfolios);
                    IntegerValueListHelper.write(_output, portfolioIds.value);
                    _output.write_boolean(useSubportfolios.value);
                    return false;
                } catch (OrbException _exception) {
                    OrbExceptionHelper.write(_output, _exception);
                    return true;
                }
            case 5:
                try {
                    OMSDTradeReportSpecHolder spec = new OMSDTradeReportSpecHolder();
                    _self.getSpec(spec);
                    OMSDTradeReportSpecHelper.write(_output, spec.value);
                    return false;
                } catch (OrbException _exception) {
                    OrbExceptionHelper.write(_output, _exception);
                    return true;
                }
            case 6:
                try {
                    // The request array is the in-parameter read before the call; the filled data
                    // holder is written after it.
                    OMSDTradeReportDataRequest[] dataRequests = OMSDTradeReportDataRequestsHelper.read(_input);
                    OMSDTradeReportDataHolder reportData = new OMSDTradeReportDataHolder();
                    _self.getData(dataRequests, reportData);
                    OMSDTradeReportDataHelper.write(_output, reportData.value);
                    return false;
                } catch (OrbException _exception) {
                    OrbExceptionHelper.write(_output, _exception);
                    return true;
                }
            case 7:
                try {
                    // stateTopicName is read before the request array, matching the parameter
                    // order of requestDataAndStructure.
                    String stateTopicName = _input.read_string();
                    OMSDTradeReportDataRequest[] dataRequests = OMSDTradeReportDataRequestsHelper.read(_input);
                    _self.requestDataAndStructure(stateTopicName, dataRequests);
                    return false;
                } catch (OrbException _exception) {
                    OrbExceptionHelper.write(_output, _exception);
                    return true;
                }
            case 8:
                try {
                    String stateTopicName = _input.read_string();
                    OMSDTradeReportDataRequest[] dataRequests = OMSDTradeReportDataRequestsHelper.read(_input);
                    _self.requestData(stateTopicName, dataRequests);
                    return false;
                } catch (OrbException _exception) {
                    OrbExceptionHelper.write(_output, _exception);
                    return true;
                }
            case 9:
                try {
                    // Cases 9 and 10 take only the topic name and write nothing back on success.
                    String stateTopicName = _input.read_string();
                    _self.initializeConnection(stateTopicName);
                    return false;
                } catch (OrbException _exception) {
                    OrbExceptionHelper.write(_output, _exception);
                    return true;
                }
            case 10:
                try {
                    String stateTopicName = _input.read_string();
                    _self.connectionInitialized(stateTopicName);
                    return false;
                } catch (OrbException _exception) {
                    OrbExceptionHelper.write(_output, _exception);
                    return true;
                }
            default:
                // Any method id outside 0 to 10 is rejected.
                throw new MARSHAL();
        }
    }

    public abstract void connectionInitialized(String stateTopicName) throws OrbException;

    public abstract void initializeConnection(String stateTopicName) throws OrbException;

    public abstract void requestData(String stateTopicName, OMSDTradeReportDataRequest[] dataRequests) throws OrbException;

    public abstract void requestDataAndStructure(String stateTopicName, OMSDTradeReportDataRequest[] dataRequests) throws OrbException;

    public abstract void getData(OMSDTradeReportDataRequest[] dataRequests, OMSDTradeReportDataHolder reportData) throws OrbException;

    public abstract void getSpec(OMSDTradeReportSpecHolder spec) throws OrbException;

    public abstract void getPortfolioIds(IntegerValueListHolder portfolioIds, BooleanHolder useSubportfolios) throws OrbException;

    public abstract void getFields(OMSDFieldsHolder fields) throws OrbException;

    public abstract void getStructure(OMSDTradeReportTreeHolder tree) throws OrbException;

    public abstract void setFields(OMSDFieldSet[] fields);

    public abstract String getName();

    public abstract void removeObserver(IOrbObserver observer) throws OrbException;

    public abstract void addObserver(IOrbObserver observer) throws OrbException;
}
