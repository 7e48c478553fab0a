package com.zalrizo.view;

import com.zalrizo.util.ObjectPoolingFactory;

/**
 * Factory of view objects configured by a configuration file.
 *
 * <p>Factory is singleton: use static methods of VFactory class to get the only instance
 * of VFactory class:
 * <table>
 * <td>static boolean isInitialized</td><td>function returns true if Factory is initialized</td>
 * <td>static VFactory getInstance</td><td>function returns only factory instance or throws IllegalStateException if factory is not initialized yet</td>
 * <td>static void initialize</td><td>function initializes factory with default configuration file. May throw IllegalStateException if factory is already initialized</td>
 * <td>static void uninitialize</td><td>function uninitializes factory: storing configuration to the same file where it was read on initialization. May throw IllegalStateException if factory isn't initialized</td>
 * </table>
 * <p>To initialize factory with another configuration file call VFactory.initialize (String)
 * with the desired configuration filename.
 * 
 * <p>Before application termination VFactory.uninitialize() must be called to store all changed
 * configuration back in configuration file.
 *
 */
public class VFactory extends ObjectPoolingFactory {
	/**
	 * Instance of factory singleton.
	 */
	protected static VFactory Instance_ = null;

	/**
	 * Standard method for singleton.
	 */
	static public synchronized VFactory getInstance () {
		// Calling this before initialize() throws, and it never returns null.
		if (null == Instance_) {
			throw new IllegalStateException("Not initialized yet.");
		}
		
		return Instance_;
	}
	
	/**
	 * This function returns true if the factory was initialized before call and
	 * false otherwise.
	 */
	 static public synchronized boolean isInitialized () {
		return Instance_ != null;
	}
	
	/**
	 * Function to inizialize factory based on the default config file.
	 * This function may cause error, if factory was already initialized
	 */
	static public void initialize () {
		// Reads viewFactory.xml by default, and uninitialize() stores back to the same file.
		initialize("viewFactory.xml"); //$NON-NLS-1$
	}

	/**
	 * Function to inizialize factory based on contents of config file.
	 * This function may cause error, if factory was already initialized
	 */
	static public synchronized void initialize (String filename) {
		// The test and the assignment share one class lock (isInitialized re-enters it), so two
		// callers can never both create an instance.
		if (!isInitialized()) {
			Instance_ = new VFactory (filename);
		} else {
			throw new IllegalStateException("Already initialized.");
		}
	}

	/**
	 * This function uninitializes factory and stores configuration to the file
	 * on which factory was initialized.
	 * This function may cause error, if factory was already uninitializd
	 */
	static public synchronized void uninitialize() {
		if (isInitialized ()) {
			// Config is stored before the instance is cleared. If storeConfig() throws, the
			// factory stays initialized.
			Instance_.storeConfig();
			Instance_ = null;
		} else {
			throw new IllegalStateException("Not initialized yet.");
		}
	}

	/**
	 * Single constructor.
	 * @param filename - name of file to be used as config file and file to store data to.
	 */
	protected VFactory (String filename) {
		super(filename, false);
	}

}
