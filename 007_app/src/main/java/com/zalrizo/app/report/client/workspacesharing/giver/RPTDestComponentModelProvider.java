/*
 * Destination-side model: loads the entities of each destination user and keeps only names found
 * for all of them, so one choice applies to every selected recipient, with each user's own entity
 * kept under that name.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.report.view.config.RPTViewSpecToStringConverterRegistry;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

abstract class RPTDestComponentModelProvider<Entity> extends RPTComponentModelProvider<Entity> {

  /**
   * Null until setDestUserIds is called, and prepareAllEntitiesImpl then builds an empty map; it
   * already runs once from the superclass constructor.
   */
  private String[] destUserIds;

  RPTDestComponentModelProvider() {
    super( false );
  }

  void setDestUserIds( String[] destUserIds ) {
    this.destUserIds = destUserIds;
  }

  protected String[] prepareAllEntitiesImpl() {
    entityNameToUserToEntity_ = new OrderedMap<String, Map<String, Entity>>();

    if ( destUserIds != null ) {
      for ( int i = 0; i < destUserIds.length; i++ ) {
        RPTViewSpecToStringConverterRegistry.getInstance().setDummyLoadingMode( true );
        Pair<String[], Entity[]> destinationEntities = getDestinationEntities( destUserIds[i] );
        RPTViewSpecToStringConverterRegistry.getInstance().setDummyLoadingMode( false );
        Entity[] entities = destinationEntities.getSecond();
        if ( entities != null ) {
          String[] entityNames = destinationEntities.getFirst();
          // The first user seeds the map and each later user narrows it to the intersection. For
          // example, user A has X and Y and user B has Y and Z, which leaves only Y, mapped to A's
          // and to B's entity. A later user whose entities are null is skipped, but a null first
          // user leaves the map empty for good.
          if ( i == 0 ) {
            for ( int j = 0; j < entities.length; j++ ) {
              getUserToEntityMap( entityNames[j] ).put( destUserIds[i], entities[j] );
            }
          }
          else {
            Set<String> namesOfOtherEntities = new HashSet<String>();
            Collections.addAll( namesOfOtherEntities, entityNames );
            Set<String> remainingKeys = entityNameToUserToEntity_.keySet();
            namesOfOtherEntities.retainAll( remainingKeys );
            for ( String key : remainingKeys ) {
              if ( !namesOfOtherEntities.contains( key ) ) {
                entityNameToUserToEntity_.remove( key );
              }
            }

            remainingKeys = entityNameToUserToEntity_.keySet();
            for ( int j = 0; j < entities.length; j++ ) {
              if ( remainingKeys.contains( entityNames[j] ) ) {
                getUserToEntityMap( entityNames[j] ).put( destUserIds[i], entities[j] );
              }
            }
          }
        }
      }
    }

    return UtilityFunctions.toStringArray( entityNameToUserToEntity_.keyArray() );
  }

  protected abstract Pair<String[], Entity[]> getDestinationEntities( String destUserId );

}
