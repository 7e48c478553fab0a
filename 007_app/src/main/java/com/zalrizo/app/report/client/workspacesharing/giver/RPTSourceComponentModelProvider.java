/*
 * Source-side model listing the current user's own entities, fetched by getSourceEntities for the
 * source name and path given through applySourceUserSelection, each filed under the current user's
 * id.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;

import java.util.Map;

abstract class RPTSourceComponentModelProvider<Entity> extends RPTComponentModelProvider<Entity> {

  private String sourceName;
  private String sourcePath;

  /**
   * The superclass constructor runs prepareAllEntitiesImpl before applySourceUserSelection can be
   * called, so that first fetch gets a null name and path.
   */
  RPTSourceComponentModelProvider() {
    super( true );
  }

  void applySourceUserSelection( String sourceName_, String sourcePath_ ) {
    this.sourceName = sourceName_;
    this.sourcePath = sourcePath_;
  }

  protected String[] prepareAllEntitiesImpl() {
    entityNameToUserToEntity_ = new OrderedMap<String, Map<String, Entity>>();

    String currentUserId = GlobalSystem.getUserTicket().getUserId();
    // TODO exceptions???
    Pair<String[], Entity[]> sourceEntities = getSourceEntities( sourceName, sourcePath );
    Entity[] entities = sourceEntities.getSecond();
    String[] entityNames = sourceEntities.getFirst();
    for ( int i = 0; i < entities.length; i++ ) {
      // Duplicate names collapse here, since a later entity replaces an earlier one for the same
      // user.
      getUserToEntityMap( entityNames[i] ).put( currentUserId, entities[i] );
    }

    return UtilityFunctions.toStringArray( entityNameToUserToEntity_.keyArray() );
  }

  protected abstract Pair<String[], Entity[]> getSourceEntities( String sourceName_, String sourcePath_ );

}
