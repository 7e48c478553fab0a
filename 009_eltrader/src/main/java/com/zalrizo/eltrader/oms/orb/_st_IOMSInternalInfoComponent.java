/*
 * Client proxy for a two-operation remote interface. One call sends an int message id to the
 * server, and the other asks the server for the next id and reads back an int. Both follow the
 * same loop as the IOMSComponent stub: marshal, invoke with a user-exception holder, rethrow
 * OrbException, and resend on TRANSIENT.
 */
package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.orb.OrbException;
import com.zalrizo.orb.OrbExceptionHelper;
import com.inprise.vbroker.CORBA.portable.ObjectImpl;

public class _st_IOMSInternalInfoComponent extends ObjectImpl
    implements IOMSInternalInfoComponent {
    protected IOMSInternalInfoComponent _wrapper = null;

    public IOMSInternalInfoComponent _this() {
        return this;
    }

    public String[] _ids() {
        return ids;
    }
    /**
     * The repository id reported for type queries by this proxy.
     */
    private static String[] ids = {"IDL:orboms/IOMSInternalInfoComponent:1.0"};
    // method: setMessageId
    public void setMessageId(int id) throws OrbException {
        while (true) {
            org.omg.CORBA.portable.OutputStream _os = _request("setMessageId", true);
            // The id travels as a 32-bit IDL long.
            _os.write_long(id);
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
                // Nothing is read from a normal reply, since the operation returns nothing.
                return;
            }
            catch (org.omg.CORBA.TRANSIENT _ex) {
                // transient failure: retry the request
            }
        }
    }
    // method: getNextMessageId
    public int getNextMessageId() throws OrbException {
        int _result;
        while (true) {
            // No arguments are written. The request carries only the operation name.
            org.omg.CORBA.portable.OutputStream _os = _request("getNextMessageId", true);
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
                // The reply is read as an IDL long into a Java int, and only after the holder
                // shows no user exception.
                _result = _is.read_long();
                return _result;
            }
            catch (org.omg.CORBA.TRANSIENT _ex) {
                // transient failure: retry the request
            }
        }
    }
}
