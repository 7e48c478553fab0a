/*
 * Client-side stub for IOrbObservable. addObserver and removeObserver both go through call, which
 * sends the observer reference, waits for the reply and turns a reported OrbException back into a
 * thrown one. A TRANSIENT failure causes the whole request to be sent again, with no limit on the
 * number of attempts.
 */
package com.zalrizo.orb;

import com.inprise.vbroker.CORBA.portable.ObjectImpl;

/**
 * Client-side stub for IOrbObservable; stubs of derived interfaces extend it.
 */
public class _st_IOrbObservable extends ObjectImpl
    implements IOrbObservable {
    protected IOrbObservable _wrapper = null;

    public IOrbObservable _this() {
        return this;
    }

    public String[] _ids() {
        return ids;
    }
    /**
     * Must match the skeleton's repository id so the server's _is_a and dispatch accept this
     * stub's requests.
     */
    private static String[] ids = {"IDL:orbcommon/IOrbObservable:1.0"};
    // method: addObserver
    public void addObserver(IOrbObserver observer) throws OrbException {
        call("addObserver", observer);
    }
    // method: removeObserver
    public void removeObserver(IOrbObserver observer) throws OrbException {
        call("removeObserver", observer);
    }

    private void call(String operation, IOrbObserver observer) throws OrbException {
        // Each attempt builds a new request and argument stream, because a sent stream cannot be
        // reused.
        while (true) {
            // The true argument asks for a reply, which is needed so that an OrbException can come
            // back.
            org.omg.CORBA.portable.OutputStream _os = _request(operation, true);
            IOrbObserverHelper.write(_os, observer);
            // _invoke sets the holder to the repository id when the reply is a user exception, and
            // leaves it null otherwise.
            org.omg.CORBA.StringHolder _id = new org.omg.CORBA.StringHolder();
            try {
                org.omg.CORBA.portable.InputStream _is = _invoke(_os, _id);
                if (_id.value != null) {
                    if (_id.value.equals(OrbExceptionHelper.id())) {
                        throw OrbExceptionHelper.read(_is);
                    }
                    else {
                        // A user exception not declared for these operations cannot be
                        // unmarshalled here, so it becomes MARSHAL with the id in the message.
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
}
