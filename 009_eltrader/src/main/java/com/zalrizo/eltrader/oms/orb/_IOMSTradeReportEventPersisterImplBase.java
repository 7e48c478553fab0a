/*
 * Server-side dispatch for a trade-report persister object: the ORB finds an operation in the
 * table built by _methods and calls _execute, which reads the arguments from the request stream,
 * calls one of three abstract operations a subclass implements, and writes any OrbException to the
 * reply. Only interface id 0 is accepted, since _ids lists no inherited interface; other interface
 * or method ids raise MARSHAL.
 */
package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.orb.IOrbObserver;
import com.zalrizo.orb.IOrbObserverHelper;
import com.zalrizo.orb.OrbException;
import com.zalrizo.orb.OrbExceptionHelper;
import com.inprise.vbroker.CORBA.portable.Skeleton;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.MethodPointer;
import org.omg.CORBA.portable.OutputStream;

public abstract class _IOMSTradeReportEventPersisterImplBase extends Skeleton implements IOMSTradeReportEventPersister {
    protected IOMSTradeReportEventPersister _wrapper = null;

    /**
     * Returns the servant itself as the target that the instance _execute passes to the static
     * dispatcher.
     */
    public IOMSTradeReportEventPersister _this() {
        return this;
    }

    protected _IOMSTradeReportEventPersisterImplBase(String s) {
        super(s);
    }

    public _IOMSTradeReportEventPersisterImplBase() {
    }

    /**
     * Falls back to a fixed text when super.toString raises a CORBA SystemException, as for a
     * servant not bound to an ORB.
     */
    public String toString() {
        try {
            return super.toString();
        } catch (SystemException e) {
            return "Unbound instance of " + "com.zalrizo.eltrader.oms.orb.IOMSTradeReportEventPersister";
        }
    }

    public String[] _ids() {
        return __ids;
    }

    private static String[] __ids = {"IDL:orboms/IOMSTradeReportEventPersister:1.0"};

    /**
     * startPersisting, stopPersisting and downloadReport get method ids 0, 1 and 2, the labels the
     * static _execute switches on, so the two lists must stay in step.
     */
    public MethodPointer[] _methods() {
        MethodPointer[] __ret = {new MethodPointer("startPersisting", 0, 0),
                new MethodPointer("stopPersisting", 0, 1),
                new MethodPointer("downloadReport", 0, 2)};
        return __ret;
    }

    public boolean _execute(MethodPointer __method, InputStream __input, OutputStream __output) {
        switch (__method.interface_id) {
            case 0:
                return _execute(_this(), __method.method_id, __input, __output);
            default:
                throw new MARSHAL();
        }
    }

    /**
     * Returns false when the void operation completed and true when an OrbException was written to
     * the reply instead.
     */
    public static boolean _execute(IOMSTradeReportEventPersister _self, int _method_id, InputStream _input, OutputStream _output) {
        switch (_method_id) {
            case 0:
                try {
                    // Arguments are read in the order the caller wrote them: the report reference,
                    // then the cache flag.
                    IOMSTradeReport reportServer = IOMSTradeReportHelper.read(_input);
                    boolean cacheReport = _input.read_boolean();
                    _self.startPersisting(reportServer, cacheReport);
                    return false;
                } catch (OrbException _exception) {
                    OrbExceptionHelper.write(_output, _exception);
                    return true;
                }
            case 1:
                try {
                    IOMSTradeReport reportServer = IOMSTradeReportHelper.read(_input);
                    _self.stopPersisting(reportServer);
                    return false;
                } catch (OrbException _exception) {
                    OrbExceptionHelper.write(_output, _exception);
                    return true;
                }
            case 2:
                try {
                    // The server name comes first, then the observer reference that downloadReport
                    // receives.
                    String reportServerName = _input.read_string();
                    IOrbObserver reportDestination = IOrbObserverHelper.read(_input);
                    _self.downloadReport(reportServerName, reportDestination);
                    return false;
                } catch (OrbException _exception) {
                    OrbExceptionHelper.write(_output, _exception);
                    return true;
                }

            default:
                throw new MARSHAL();
        }
    }

    public abstract void downloadReport(String reportServerName, IOrbObserver reportDestination) throws OrbException;

    public abstract void stopPersisting(IOMSTradeReport reportServer) throws OrbException;

    public abstract void startPersisting(IOMSTradeReport reportServer, boolean cacheReport) throws OrbException;
}
