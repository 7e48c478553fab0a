package com.zalrizo.eltrader.view.engine.tools.query;

import com.zalrizo.util.map.OrderedMap;

/**
 * Process-wide registry of query editors keyed by query type; getInstance() throws until
 * initialize() has run once.
 */
public class ELTQueryEditorRegistry {
	private static ELTQueryEditorRegistry instance = null;

	private OrderedMap editors;

	/**
	 * method to obtain instance
	 * @return	ELTQueryEditorRegistry instance
	 */
	public static ELTQueryEditorRegistry getInstance(){
		if(!isInitialized()){
			throw new IllegalStateException(ELTQueryEditorRegistry.class.getName()+" was not initialized!" );
		}
		return instance;
	}
	
	/**
	 * method to set instance
	 * @param registry	instance to set
	 */
	public static void initialize(ELTQueryEditorRegistry registry){
		// Only one initialize call is allowed; a second call throws, even with the same registry.
		if (isInitialized()) 
			throw new IllegalStateException("Already initialized");
		instance = registry;
	}

	/**
	 * method to set default instance
	 */
	public static void initialize() {
		initialize(new ELTQueryEditorRegistry());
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
	protected ELTQueryEditorRegistry(){
		prepare();
	}
	
	/**
	 * method which initialize all fields
	 */
	protected void prepare(){
		editors = new OrderedMap(2);
	}

	/**
	 * method which registers query editor by defined type
	 * @param type			query type
	 * @param editor		query editor
	 */
	public void registerEditor(Object type,IELTQueryEditor editor){
		editors.put(type,editor);
	}
	
	/**
	 * method which registers query editor
	 * @param editor	query editor
	 */
	public void registerEditor(IELTQueryEditor editor){
		registerEditor(editor.getType(), editor);
	}
	
	/**
	 * method which unregisters query editor by specified type
	 * @param type	query type
	 */
	public void unregisterEditor(Object type){
		editors.remove(type);
	}
	
	/**
	 * method which allow to obtain query editor by requested type
	 * @param type	query type
	 * @return	query editor
	 */
	public IELTQueryEditor getEditor(Object type){
		return (IELTQueryEditor)editors.get(type);
	}
}
