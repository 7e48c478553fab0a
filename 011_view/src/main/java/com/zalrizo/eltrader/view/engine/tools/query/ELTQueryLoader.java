package com.zalrizo.eltrader.view.engine.tools.query;

/**
 * Holds the single loader instance; there is no default, so initialize(loader) must be called
 * before getInstance().
 */
public abstract class ELTQueryLoader implements IELTQueryLoader {
	private static IELTQueryLoader instance = null;
	
	/**
	 * method to obtain instance
	 * @return	ELTQueryLoader instance
	 */
	public static IELTQueryLoader getInstance(){
		if(!isInitialized()){
			throw new IllegalStateException(ELTQueryLoader.class.getName()+" was not initialized!" );
		}
		return instance;
	}
	
	/**
	 * method to set instance
	 * @param loader	instance to set
	 */
	public static void initialize(IELTQueryLoader loader){
		// A second initialize call throws instead of replacing the loader.
		if (isInitialized()) 
			throw new IllegalStateException("Already initialized");
		instance = loader;
	}

	/**
	 * method which indicates whether this class was initialized ot not
	 * @return True if instance was initialized, false otherwise
	 */
	public static boolean isInitialized() {
		return instance != null;
	}	
}
