/*
 * Creates status view specs by reflection through UtilityFunctions.createInstance, using a given
 * constructor signature. Each static factory makes an anonymous subclass whose createInstanceImpl
 * calls the wanted constructor, and then runs createInstance. createInstance logs any reflective
 * failure and rethrows it as IllegalStateException.
 */
package com.zalrizo.view.statusbar;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;

public class StatusViewSpecInstanceCreator<I extends IStatusViewSpec> {

	private StatusViewSpecInstanceCreator() {
		super();
	}

	/**
	 * The spec class needs a constructor that takes a single String, the type.
	 */
	static <I extends IStatusViewSpec> I createDefaultStatusViewSpec(
			final Class<I> statusViewSpecClass, final String typeString) {
		return new StatusViewSpecInstanceCreator<I>() {
			@SuppressWarnings("unchecked")
			protected I createInstanceImpl() throws SecurityException,
					NoSuchMethodException, IllegalArgumentException,
					InstantiationException, IllegalAccessException,
					InvocationTargetException {
				return (I) UtilityFunctions.createInstance(statusViewSpecClass,
						new Class[] { String.class }, new Object[] { typeString });
			};
		}.createInstance();
	}

	static <I extends IUpDownStatusViewSpec> I createUpDownStatusViewSpec(
			final Class<I> viewSpecClass, final String viewType,
			final Color fgColor, final Color bgColor,
			final String[] observedComponents, final boolean observedComponentsMode,
			final boolean postAlertToTheConsole,
			final boolean ignoreSchedule) {
		return new StatusViewSpecInstanceCreator<I>() {
			@SuppressWarnings("unchecked")
			protected I createInstanceImpl() throws SecurityException,
					NoSuchMethodException, IllegalArgumentException,
					InstantiationException, IllegalAccessException,
					InvocationTargetException {
				// The arguments go in constructor order, not this method's order: observed
				// components first and view type last. The signature lists Boolean wrapper
				// classes, and the booleans are boxed to match.
				return (I) UtilityFunctions.createInstance(
						viewSpecClass,
						new Class[] { new String[] {}.getClass(),
								Color.class, Color.class, Boolean.class,
								Boolean.class, Boolean.class, String.class },
						new Object[] { observedComponents, fgColor,
								bgColor, observedComponentsMode,
								postAlertToTheConsole,
								ignoreSchedule, viewType });
			};
		}.createInstance();
	}

	/**
	 * The base version returns null; only the factories' anonymous subclasses create anything.
	 */
	protected I createInstanceImpl() throws SecurityException,
			NoSuchMethodException, IllegalArgumentException,
			InstantiationException, IllegalAccessException,
			InvocationTargetException {
		return null;
	}

	/**
	 * All six failures are logged and then wrapped as IllegalStateException with the original as
	 * cause, including the unchecked SecurityException and IllegalArgumentException.
	 */
	protected I createInstance() {
		try {
			return createInstanceImpl();
		} catch (SecurityException e) {
			GlobalSystem.getLogFacility().error().write(e);
			throw new IllegalStateException(e);
		} catch (NoSuchMethodException e) {
			GlobalSystem.getLogFacility().error().write(e);
			throw new IllegalStateException(e);
		} catch (IllegalArgumentException e) {
			GlobalSystem.getLogFacility().error().write(e);
			throw new IllegalStateException(e);
		} catch (InstantiationException e) {
			GlobalSystem.getLogFacility().error().write(e);
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			GlobalSystem.getLogFacility().error().write(e);
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			GlobalSystem.getLogFacility().error().write(e);
			throw new IllegalStateException(e);
		}
	}

}
