/*
 * Server-side skeleton for IOrbObservable. The ORB dispatches a request through _methods and the
 * instance _execute, which passes on to the static _execute. That method reads the IOrbObserver
 * argument, calls addObserver or removeObserver on the servant, and reports an OrbException in the
 * reply. A subclass supplies the two operations.
 */
package com.zalrizo.orb;

import com.inprise.vbroker.CORBA.portable.Skeleton;

import org.omg.CORBA.MARSHAL;

/**
 * Local skeleton implementation of IOrbObservable. Skeletons of derived interfaces dispatch the
 * observer operations to the static _execute.
 */
public abstract class _IOrbObservableImplBase extends Skeleton implements IOrbObservable {
    protected IOrbObservable _wrapper = null;

    public IOrbObservable _this() {
	return this;
    }

    protected _IOrbObservableImplBase(String objectReferenceString) {
	super(objectReferenceString);
    }

    public _IOrbObservableImplBase() {
	super();
    }

    public String[] _ids() {
	return(__ids);
    }
    /**
     * Repository ids this skeleton answers to, the same one as _st_IOrbObservable uses.
     */
    private static String[] __ids = {
	"IDL:orbcommon/IOrbObservable:1.0"
    };

    public org.omg.CORBA.portable.MethodPointer[] _methods() {
	// Each entry is the operation name, an interface index and a method index. Interface 0, method
	// 0 is addObserver, and method 1 is removeObserver; _execute switches on these same numbers.
	org.omg.CORBA.portable.MethodPointer[] methodPointers = {
		new org.omg.CORBA.portable.MethodPointer("addObserver", 0, 0),
		new org.omg.CORBA.portable.MethodPointer("removeObserver", 0, 1),
	};
	return(methodPointers );
    }

    public boolean _execute(org.omg.CORBA.portable.MethodPointer method, org.omg.CORBA.portable.InputStream _is, org.omg.CORBA.portable.OutputStream _os) {
	// Only interface 0 is defined here, so any other index from the ORB ends with MARSHAL.
	switch(method.interface_id) {
            case 0:
            {
		return (_execute(_this(), method.method_id, _is, _os));
	    }
            default:
		throw new MARSHAL();
	}
    }

    /**
     * Being static, this can be called by skeletons of derived interfaces with their own servant
     * as self, for the two inherited operations.
     */
    public static boolean _execute(IOrbObservable self, int method_id, org.omg.CORBA.portable.InputStream _is, org.omg.CORBA.portable.OutputStream _os) {
	switch(method_id) {
            case 0: {
		try {
		    IOrbObserver observer;
		    observer = IOrbObserverHelper.read(_is);
		    self.addObserver(observer);
		    // false means the reply holds a normal result, which is empty for this void operation.
		    return false; // System Flag
		}
		catch(OrbException _ex) {
		    // The exception, id first, is written into the reply stream, and true tells the ORB to
		    // send that reply as a user exception.
		    OrbExceptionHelper.write(_os, _ex);
		    return true; // System Flag
		}
	    }
            case 1: {
		try {
		    IOrbObserver observer;
		    observer = IOrbObserverHelper.read(_is);
		    self.removeObserver(observer);
		    return false; // System Flag
		}
		catch(OrbException _ex) {
		    OrbExceptionHelper.write(_os, _ex);
		    return true; // System Flag
		}
	    }
            default:
		throw new MARSHAL();
	}
    }

    public abstract void addObserver(IOrbObserver observer) throws OrbException;

    public abstract void removeObserver(IOrbObserver observer) throws OrbException;
}
