package com.zalrizo.app.report.client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Represents group of object updaters for evolution of a workspace object.
 * </p> 
 * <p>This class is intended to be used only from {@link RPTWorkspaceObjectEvolutionTrack}.</p>
 * <p>Arbitrary number of {@link IRPTWorkspaceObjectUpdater} instances can be added to it.</p>
 * <p>All updaters are applied in the same order they are added</p>
 * 
 * @param <T> the type of the object that all updaters can handle
 * 
 */
class RPTWorkspaceObjectEvolution<T>
	implements IRPTWorkspaceObjectUpdater<T> {

	/**
	 * List of all object updaters in this group, ordered by adding order
	 */
	List<IRPTWorkspaceObjectUpdater<T>> objectUpdates_ =
		new ArrayList<IRPTWorkspaceObjectUpdater<T>>();
	
	/**
	 * <p>
	 * Invokes every object updater from the inner list one after another so that first object updater from this group gets initial object and subsequent
	 * object updaters get the output of previous object updater.
	 * </p>
	 * 
	 * 
	 * @param object the object to check and update
	 * @param helper a helper to get other resources as old objects
	 */
	@Override
	public T checkAndUpdateObjectIfNeeded(T object,
		IRPTWorkspaceObjectUpdaterHelper helper) {
		// With no updaters the object is returned unchanged. Each updater receives the previous
		// one's output, including null.
		T result = object;
		
		Iterator updatesIterator = objectUpdates_.iterator();
		while (updatesIterator.hasNext() == true) {
			IRPTWorkspaceObjectUpdater<T> nextUpdater =
				(IRPTWorkspaceObjectUpdater<T>) updatesIterator.next();
			
			result = nextUpdater.checkAndUpdateObjectIfNeeded(result, helper);
		}
		
		return result;
	}

	/**
	 * <p>
	 * Adds a new {@link IRPTWorkspaceObjectUpdater} instance to this group.
	 * </p>
	 * 
	 * @param objectUpdate the instance to add for subsequent object updates.
	 */
	void addObjectUpdate(IRPTWorkspaceObjectUpdater<T> objectUpdate) {
		objectUpdates_.add(objectUpdate);
	}

	/**
	 * <p>
	 * Adds all object updaters from the passed group to the end of this group.
	 * </p> 
	 * @param evolution the object updater group to take updater from
	 */
	void addObjectUpdatesFrom(RPTWorkspaceObjectEvolution<T> evolution) {
		// Appends after the existing updaters. The instances are shared with the other group, but
		// the lists are not.
		objectUpdates_.addAll(evolution.getObjectUpdates());
	}

    /**
     * Returns the live list, so changes to it change this group.
     */
    List<IRPTWorkspaceObjectUpdater<T>> getObjectUpdates() {
		return objectUpdates_;
	}
	
}
