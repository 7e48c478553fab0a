/*
 * Keeps one registry of object updaters keyed by class. It applies to an object every updater
 * whose key is the object's runtime class, a superclass or an implemented interface. Updaters
 * registered for one class run in the order they were added, each getting the previous one's
 * output; the groups of different classes follow HashMap key order.
 */
package com.zalrizo.app.report.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RPTWorkspaceObjectEvolutionTrack {
	
	/**
	 * Each group holds the updaters for exactly its key class; matching by subtype happens only at
	 * lookup time.
	 */
	private Map<Class<?>, RPTWorkspaceObjectEvolution<?>> evolutionsByClass =
		new HashMap<Class<?>, RPTWorkspaceObjectEvolution<?>>();
	
	/**
	 * One helper shared by every update run.
	 */
	private IRPTWorkspaceObjectUpdaterHelper updaterHelper =
		new RPTWorkspaceObjectUpdaterHelper();
	
	private static RPTWorkspaceObjectEvolutionTrack instance;
	
	private RPTWorkspaceObjectEvolutionTrack() {
		
	}

	public static RPTWorkspaceObjectEvolutionTrack getInstance() {
		if (instance == null) {
			instance = new RPTWorkspaceObjectEvolutionTrack();
		}
		return instance;
	}
	
	/**
	 * Creates the group for the class on first use, then appends the updater.
	 */
	public <T> void addObjectUpdate(Class<T> objectClass, IRPTWorkspaceObjectUpdater<T> objectUpdate) {
		RPTWorkspaceObjectEvolution evolutionForObjectClass =
			(RPTWorkspaceObjectEvolution) evolutionsByClass.get(objectClass);
		if (evolutionForObjectClass == null) {
			evolutionForObjectClass = new RPTWorkspaceObjectEvolution();
			evolutionsByClass.put(objectClass, evolutionForObjectClass);
		}
		evolutionForObjectClass.addObjectUpdate(objectUpdate);
	}
	
	/**
	 * The object must not be null, because its runtime class is read.
	 */
	public <T> T checkAndUpdateObjectIfNeeded(T object) {
		T result = object;
		
		RPTWorkspaceObjectEvolution<T> allObjectUpdatesForClass =
			collectEvolutionsFor(object);
		if (allObjectUpdatesForClass != null) {
			result = allObjectUpdatesForClass.checkAndUpdateObjectIfNeeded(object, updaterHelper);
		}
		
		return result;
	}

	/**
	 * Builds a new combined group on each call and leaves the registry unchanged. Example:
	 * updaters registered for Object and for String both apply to a String, but an updater for
	 * String does not apply to an Object.
	 */
	private <T> RPTWorkspaceObjectEvolution<T> collectEvolutionsFor(T object) {
		Class objectClass = object.getClass();
		
		RPTWorkspaceObjectEvolution result = new RPTWorkspaceObjectEvolution();
		
		Set<Class<?>> allClasses = evolutionsByClass.keySet();
		Iterator allClassesIterator = allClasses.iterator();
		while (allClassesIterator.hasNext() == true) {
			Class<?> nextClass = (Class<?>) allClassesIterator.next();
			if (nextClass.isAssignableFrom(objectClass) == true) {
				RPTWorkspaceObjectEvolution evolutionForNextClass =
					(RPTWorkspaceObjectEvolution) evolutionsByClass.get(nextClass);
				if (evolutionForNextClass != null) {
					result.addObjectUpdatesFrom(evolutionForNextClass);
				}
			}
		}
		
		return result;
	}

}
