package com.zalrizo.util.enums;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * <p>
 * This is an Abstract class for defining type-safe typesafe enum
 * </p>
 * 
 */
public abstract class Enum implements Serializable {

	// protected constructor so that only subclasses can define the enum
	// values
	protected Enum() {
	}

	/**
	 * Set only by readObject. readResolve uses this field name to find the shared instance.
	 */
	private transient String thisName_;

	/*
	 * Method to provide custom serialization of enum
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// make sure this object is an element of the enum class by checking
		// all the public static final fields of the class
		Class clazz = this.getClass();
		// Only fields declared by the runtime class itself are searched, so each element must be a
		// public static final field of that exact class.
		Field[] f = clazz.getDeclaredFields();
		for (int i = 0; i < f.length; i++) {
			try {
				int mod = f[i].getModifiers();
				if (!Modifier.isStatic(mod) || !Modifier.isFinal(mod) || !Modifier.isPublic(mod))
					continue;

				// Identity check, so an equal but distinct instance is not matched.
				if (this == f[i].get(null)) {
					String thisName = f[i].getName();
					out.writeObject(thisName);
					return;
				}
			} catch (IllegalAccessException ex) {
				throw new IOException(ex.getMessage());
			}
		}

		// Reached when no public static final field of this class holds this instance.
		throw new IOException("Enum element should be declared as 'public static final'.");
	}

	/*
	 * Method to provide custom deserialization of enum
	 */
	private void readObject(ObjectInputStream in) throws IOException {
		try {
			thisName_ = (String) in.readObject();
		} catch (ClassNotFoundException ex) {
			throw new IOException(ex.getMessage());
		}
	}

	/*
	 * Method to provide custom deserialization of enum
	 */
	public Object readResolve() throws ObjectStreamException {
		Class clazz = this.getClass();

		try {
			// getField sees only public fields, so renaming an element field stops older streams
			// from resolving.
			java.lang.reflect.Field f = clazz.getField(this.thisName_);
			return f.get(null);

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new InvalidObjectException("Cannot find enum element : '" + clazz.getName() + "." + thisName_ + "'.");
		}
	}
}
