package com.zalrizo.eltrader.engine;

import com.zalrizo.util.IExternalizable;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 * Encapsulate the name of ELTConnection
 */
public final class ELTConnectionName implements IExternalizable, Comparable {
	/** Delimiter for connection names, i.e. - */
	public static final char DELIMITER = '-';
	
	/**
	 * Shared instance whose isSet() is false; it equals any object whose toString() is empty.
	 */
	public static final ELTConnectionName EMPTY_CONNECTION_NAME = new ELTConnectionName("");
	
	/** Construct an empty instance of the name */
	public ELTConnectionName() {
	}
	
	/** Construct instance of the name according to input parameter 
	 * @param name - connection name
	 */
	public ELTConnectionName(String name) {
	    name_ = name;
	    // A null name throws here. The hash is cached because the name changes only through
	    // readExternal, which recomputes it.
	    hashCode_ = name_.hashCode();
	}
	
	/**
	 * @return connection name
	 */
	public final String getName() {
	    return name_;
	}
	/**
	 * @return connection name
	 */
    public final String toString() {
        return name_;
    }
    /**
     * @return hash code
     */
    public final int hashCode() {
    	return hashCode_;
    }    
    
    /** @return True, if the name is not empty, false otherwise */
    public final boolean isSet() {
        // Throws if name_ is still null, as after the no-argument constructor and before
        // readExternal.
        return (name_.length() > 0);
    }
    
    /**
     * @param obj - object to compare against
     * @return True - if equal, False - otherwise
     */
    public final boolean equals(Object obj) {
    	// Matches by text: any object whose toString() equals the name counts as equal, including
    	// a plain String. A null obj throws.
    	return name_.equals(obj.toString());
    }
    
    /**
	 * @param obj - ELTConnectionName to compare against
	 * @return result of comparing the names
	 */
	public int compareTo(Object obj)
	{		
        // Anything other than an ELTConnectionName throws ClassCastException. The order is
        // String's lexicographic order.
        return name_.compareTo(((ELTConnectionName)obj).name_);
	}
	
    /** @see com.zalrizo.util.IExternalizable#writeExternal(java.io.ObjectOutput) */
    public void writeExternal(ObjectOutput obout) throws IOException {
        UtilityFunctions.writeString(obout, name_);
    }

    /** @see com.zalrizo.util.IExternalizable#readExternal(java.io.ObjectInput) */
    public void readExternal(ObjectInput objin) throws IOException, ClassNotFoundException {
        readExternal(objin, new StringBuilder());
    }

    /** Reads the name using the given reusable buffer */
    public void readExternal(ObjectInput objin, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
        name_ = UtilityFunctions.readString(objin, reusableBuffer);
        // The hash is not part of the stream, so it is rebuilt from the name just read.
        hashCode_ = name_.hashCode();
    }

    /**
     * Java serialization hooks sent through the same string format as the externalizable path, so
     * both use one layout.
     */
    private void readObject(ObjectInputStream objin) throws IOException, ClassNotFoundException {
        readExternal(objin, new StringBuilder());
    }

    private void writeObject(ObjectOutputStream oobjout) throws IOException {
        writeExternal(oobjout);
    }

	/** Connection name */
	private String name_;
	/** calculated hash code of the name */
	private int hashCode_;
	
	private static final long serialVersionUID = 9014682101251225046L;
}
