/*
 * Base model for the wizard's entity lists: each entity name maps to the users owning an entity of
 * that name, and each user to that entity. Subclasses rebuild the whole map in
 * prepareAllEntitiesImpl, which the constructor already calls once.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.util.map.OrderedMap;

import java.util.HashMap;
import java.util.Map;

abstract class RPTComponentModelProvider<Entity> {

  /**
   * Insertion-ordered, so getAllEntities returns names in the order the subclass added them.
   */
  protected OrderedMap<String, Map<String, Entity>> entityNameToUserToEntity_;

  RPTComponentModelProvider( boolean prepareNow ) {
    prepareAllEntities();
  }

  String[] getAllEntities() {
    return entityNameToUserToEntity_.keyArray( new String[entityNameToUserToEntity_.size()] );
  }

  Map<String, Entity> getSelectedEntity( String entityName ) {
    if ( entityName != null ) {
      return entityNameToUserToEntity_.get( entityName );
    }
    else {
      return null;
    }
  }

  /**
   * Returns one user's entity for the name; with several users, which one is returned follows
   * HashMap iteration order.
   */
  Entity getOneSelectedEntity( String entityName ) {
    return entityName == null ? null : entityNameToUserToEntity_.get( entityName ).values()
        .iterator().next();
  }

  /**
   * Prepare (or refresh) list of available entities (combobox content), e.g. using directory for
   * destination frame
   */
  void prepareAllEntities() {
    prepareAllEntitiesImpl();
  }

  protected abstract String[] prepareAllEntitiesImpl();

  Map<String, Entity> getUserToEntityMap( String entityName ) {
    Map<String, Entity> userToEntity = entityNameToUserToEntity_.get( entityName );
    if ( userToEntity == null ) {
      userToEntity = new HashMap<String, Entity>();
      entityNameToUserToEntity_.put( entityName, userToEntity );
    }
    return userToEntity;
  }

}
