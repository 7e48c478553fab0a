/*
 * Keeps one process-wide registry of table field factories, each keyed by its own identifier. A
 * registry must be installed through initialize before getInstance returns anything but null.
 * Later callers register factories and look them up by that key.
 */
package com.zalrizo.report.table;

import java.util.HashMap;

public class RPTTableFieldFactoryRegistry{

	private static RPTTableFieldFactoryRegistry Instance_;
	
	public static void initialize(){	
		initialize(new RPTTableFieldFactoryRegistry());
	}
	/**
	 * A second initialize throws IllegalStateException until uninitialize clears the installed
	 * registry, so replacing the registry takes both calls in that order.
	 */
	public static synchronized void initialize( RPTTableFieldFactoryRegistry registry ){
		if( isInitialized() )
			throw new IllegalStateException( "Already initialized" );
		Instance_ = registry;
	}
	
	public static boolean isInitialized(){  return getInstance()!=null; }
		
	public static RPTTableFieldFactoryRegistry getInstance(){	return Instance_; }
		
	public static synchronized void uninitialize(){	Instance_ = null; }
	
	private HashMap factories_ = new HashMap(11);

	public int getRegisteredTableFieldFactoryCount(){
		return factories_.size();
	}
	
	/**
	 * A factory whose identifier is already present replaces the earlier one, because the map is
	 * keyed by getIdentifier.
	 */
	public void registerTableFieldFactory( RPTTableFieldFactory fact ){
		factories_.put( fact.getIdentifier(), fact );
	}
	public void unregisterTableFieldFactory( RPTTableFieldFactory fact ){
		unregisterTableFieldFactory( fact.getIdentifier() );
	}
	/**
	 * @param identifier factory identifier
	 */
	public void unregisterTableFieldFactory( Object identifier ){
		factories_.remove(identifier);
	}
	public boolean isTableFieldFactoryRegistered( RPTTableFieldFactory fact ){
		return factories_.containsKey( fact.getIdentifier() );
	}
	
	public Object[] getTableFieldFactoryKeys(){
		Object[] res = new Object[factories_.size()];
		factories_.keySet().toArray(res);
		return res;
	}
	
	/**
	 * Returns null for a key with no registered factory.
	 */
	public RPTTableFieldFactory getTableFieldFactory( Object key ){ return (RPTTableFieldFactory)factories_.get( key ); }
	
	public String toString(){ 
		return "RPTTableFieldFactoryRegistry: " + factories_.toString();
	}
}
