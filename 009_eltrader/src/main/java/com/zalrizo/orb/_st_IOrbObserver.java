/*
 * Client-side stub for IOrbObserver. update marshals the OrbEvent and sends it with a reply
 * expected, and returns when the call succeeds. A second TRANSIENT failure is thrown to the
 * caller, as are other system exceptions.
 */
package com.zalrizo.orb;

import com.inprise.vbroker.CORBA.portable.ObjectImpl;

/**
 * Client-side stub for IOrbObserver. A TRANSIENT failure resends the update once; other system
 * exceptions (an observer gone away) reach the observable.
 */
public class _st_IOrbObserver extends ObjectImpl
    implements IOrbObserver {
    protected IOrbObserver _wrapper = null;

    public IOrbObserver _this() {
        return this;
    }

    public String[] _ids() {
        return ids;
    }
    private static String[] ids = {"IDL:orbcommon/IOrbObserver:1.0"};
    // method: update
    public void update(OrbEvent event) {
        // Counts the single retry that is allowed: the first TRANSIENT sets the flag, and the
        // second is rethrown.
        boolean _retried = false;
        while (true) {
            // Each attempt builds a new request, because the stream of a failed attempt cannot be
            // sent again.
            org.omg.CORBA.portable.OutputStream _os = _request("update", true);
            OrbEventHelper.write(_os, event);
            try {
                // No holder is passed, because update declares no user exceptions to identify.
                _invoke(_os, null);
                return;
            }
            catch (org.omg.CORBA.TRANSIENT _ex) {
                // transient failure: retry the request once
                if (_retried) {
                    throw _ex;
                }
                _retried = true;
            }
        }
    }
}
