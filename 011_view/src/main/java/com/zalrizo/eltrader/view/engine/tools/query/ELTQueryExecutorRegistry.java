package com.zalrizo.eltrader.view.engine.tools.query;

import com.zalrizo.util.map.OrderedMap;

/**
 * Process-wide registry of query executors keyed by query type; getInstance() throws until
 * initialize() has run once.
 */
public class ELTQueryExecutorRegistry {
	private static ELTQueryExecutorRegistry instance = null;

	private OrderedMap executors;

	/**
	 * method to obtain instance
	 * @return	ELTQueryExecutorRegistry instance
	 */
	public static ELTQueryExecutorRegistry getInstance(){
		if(!isInitialized()){
			throw new IllegalStateException(ELTQueryExecutorRegistry.class.getName()+" was not initialized!" );
		}
		return instance;
	}
	
	/**
	 * method to set instance
	 * @param registry	instance to set
	 */
	public static void initialize(ELTQueryExecutorRegistry registry){
		// Only one initialize call is allowed; a second call throws, even with the same registry.
		if (isInitialized()) 
			throw new IllegalStateException("Already initialized");
		instance = registry;
	}

	/**
	 * method to set default instance
	 */
	public static void initialize() {
		initialize(new ELTQueryExecutorRegistry());
	}
	
	/**
	 * method which indicates whether this class was initialized ot not
	 * @return True if instance was initialized, false otherwise
	 */
	public static boolean isInitialized() {
		return instance != null;
	}	
	
	/**
	 * Constructor. Forbidded in class scope.
	 */
	protected ELTQueryExecutorRegistry(){
		prepare();
	}
	
	/**
	 * method which initialize all fields
	 */
	protected void prepare(){
		executors = new OrderedMap(2);
	}

	/**
	 * method which registers query executor by defined type
	 * @param type			query type
	 * @param executor		query executor
	 */
	public void registerExecutor(Object type,IELTQueryExecutor executor){
		executors.put(type,executor);
	}
	
	/**
	 * method which registers query executor
	 * @param executor	query executor
	 */
	public void registerExecutor(IELTQueryExecutor executor){
		// Writes to the map directly, so an override of registerExecutor(type, executor) is not
		// called from here.
		executors.put(executor.getType(), executor);
	}
	
	/**
	 * method which unregisters query executor by specified type
	 * @param type	query type
	 */
	public void unregisterExecutor(Object type){
		executors.remove(type);
	}
	
	/**
	 * method which allow to obtain query executor by requested type
	 * @param type	query type
	 * @return	query executor
	 */
	public IELTQueryExecutor getExecutor(Object type){
		return (IELTQueryExecutor)executors.get(type);
	}
}
