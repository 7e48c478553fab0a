package com.zalrizo.eltrader.oms.orb;

import com.inprise.vbroker.CORBA.portable.Skeleton;

import org.omg.CORBA.MARSHAL;

/**
 * Local skeleton implementation of IOMSInternalInfoComponent.
 * @generated
 */
public abstract class _IOMSInternalInfoComponentImplBase extends Skeleton implements com.zalrizo.eltrader.oms.orb.IOMSInternalInfoComponent {
    protected com.zalrizo.eltrader.oms.orb.IOMSInternalInfoComponent _wrapper = null;

    public com.zalrizo.eltrader.oms.orb.IOMSInternalInfoComponent _this() {
	return this;
    }

    protected _IOMSInternalInfoComponentImplBase(String objectReferenceString) {
	super(objectReferenceString);
    }

    public _IOMSInternalInfoComponentImplBase() {
	super();
    }

    public String toString() {
	try {
	    return super.toString();
	}
	catch(org.omg.CORBA.SystemException ex) {
	    return "Unbound instance of com.zalrizo.eltrader.oms.orb.IOMSInternalInfoComponent";
	}
    }


    public String[] _ids() {
	return(__ids);
    }
    private static String[] __ids = {
	"IDL:orboms/IOMSInternalInfoComponent:1.0"
    };

    public org.omg.CORBA.portable.MethodPointer[] _methods() {
	org.omg.CORBA.portable.MethodPointer[] methodPointers = {
		new org.omg.CORBA.portable.MethodPointer("setMessageId", 0, 0), 
		new org.omg.CORBA.portable.MethodPointer("getNextMessageId", 0, 1), 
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

    public static boolean _execute(com.zalrizo.eltrader.oms.orb.IOMSInternalInfoComponent self, int method_id, org.omg.CORBA.portable.InputStream _is, org.omg.CORBA.portable.OutputStream _os) {
	switch(method_id) {
            case 0: {
		try {
		    int id;
		    id = _is.read_long();
		    self.setMessageId(id);
		    return false; // System Flag
		}
		catch(com.zalrizo.orb.OrbException _ex) {
		    com.zalrizo.orb.OrbExceptionHelper.write(_os, _ex);
		    return true; // System Flag
		}
	    }
            case 1: {
		try {
			int result;
			result = self.getNextMessageId();
			_os.write_long(result);
		    return false; // System Flag
		}
		catch(com.zalrizo.orb.OrbException _ex) {
		    com.zalrizo.orb.OrbExceptionHelper.write(_os, _ex);
		    return true; // System Flag
		}
	    }
            default:
		throw new MARSHAL();
	}
    }


    /**
     * Sets the message id.
     * @param id the new id
     * @throws 
     * 	com.zalrizo.orb.OrbException
     */
    public abstract void setMessageId(int id) throws com.zalrizo.orb.OrbException;

    /**
     * Returns the next message id.
     * @return the next message id
     */
    public abstract int getNextMessageId() throws com.zalrizo.orb.OrbException;
}
