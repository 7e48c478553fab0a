/*
 * Server-side skeleton for IOrbObserver. The ORB looks up update through _methods, and _execute
 * reads the OrbEvent from the request and calls the servant's update. update declares no user
 * exception, so nothing is caught and any other failure leaves as a system exception.
 */
package com.zalrizo.orb;

import com.inprise.vbroker.CORBA.portable.Skeleton;

import org.omg.CORBA.MARSHAL;

/**
 * Local skeleton implementation of IOrbObserver.
 */
public abstract class _IOrbObserverImplBase extends Skeleton implements IOrbObserver {
    protected IOrbObserver _wrapper = null;

    public IOrbObserver _this() {
	return this;
    }

    protected _IOrbObserverImplBase(String objectReferenceString) {
	super(objectReferenceString);
    }

    public _IOrbObserverImplBase() {
	super();
    }

    public String toString() {
	try {
	    // Skeleton.toString can throw a system exception when the servant is not yet bound to an
	    // ORB, and the fixed text is used instead.
	    return super.toString();
	}
	catch(org.omg.CORBA.SystemException ex) {
	    return "Unbound instance of com.zalrizo.orb.IOrbObserver";
	}
    }

    public String[] _ids() {
	return(__ids);
    }
    private static String[] __ids = {
	"IDL:orbcommon/IOrbObserver:1.0"
    };

    public org.omg.CORBA.portable.MethodPointer[] _methods() {
	// The single entry maps "update" to interface 0, method 0, which the switches in _execute
	// expect.
	org.omg.CORBA.portable.MethodPointer[] methodPointers = {
		new org.omg.CORBA.portable.MethodPointer("update", 0, 0),
	};
	return(methodPointers );
    }

    public boolean _execute(org.omg.CORBA.portable.MethodPointer method, org.omg.CORBA.portable.InputStream _is, org.omg.CORBA.portable.OutputStream _os) {
	switch(method.interface_id) {
            case 0:
            {
		return (_execute(_this(), method.method_id, _is, _os));
	    }
            default:
		throw new MARSHAL();
	}
    }

    public static boolean _execute(IOrbObserver self, int method_id, org.omg.CORBA.portable.InputStream _is, org.omg.CORBA.portable.OutputStream _os) {
	switch(method_id) {
            case 0: {
		OrbEvent event;
		// The event is fully unmarshalled before the servant is called, so the servant never sees
		// a partly read stream.
		event = OrbEventHelper.read(_is);
		self.update(event);
		// false gives a normal, empty reply.
		return false; // System Flag
	    }
            default:
		throw new MARSHAL();
	}
    }

    public abstract void update(OrbEvent event);
}
