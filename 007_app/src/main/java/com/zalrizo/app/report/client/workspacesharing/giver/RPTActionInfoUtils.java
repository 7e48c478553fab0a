/*
 * Builds a map from action identifier to ActionInfo for actions being pushed to a destination
 * user, workspace and frame. The identifiers come either from menu bar and tool bar specs, which
 * are walked recursively, or are passed in directly. When the destination is the current session's
 * workspace, each identifier is resolved against the registered frames and the global registries.
 * Otherwise it is resolved against the destination workspace's frame properties or a
 * side-workspace action manager. Identifiers that cannot be resolved are left out of the map.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.RPTActionManager;
import com.zalrizo.app.report.client.RPTFrameRegistry;
import com.zalrizo.app.report.client.RPTWorkspaceManager;
import com.zalrizo.app.report.client.workspacesharing.RPTSharingWorker;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.RPTActionContainingMenuConfigProvider.ActionInfo;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.menu.DynamicMenuId;
import com.zalrizo.view.menu.IMenuSpec;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class RPTActionInfoUtils {

  static Map<Object, ActionInfo> buildActionInfo( IRPTMenuConfigProvider configProvider,
      String destinationUserId, String destinationWorkspaceName, String destinationFrameType ) {
    IMenuSpec menuBarSpec = configProvider.getMenuBarSpec();
    IMenuSpec toolBarSpec = configProvider.getToolBarSpec();
    return buildActionInfo( menuBarSpec, toolBarSpec, destinationUserId, destinationWorkspaceName, destinationFrameType );
  }

  /**
   * Both menus feed one set, so an action that appears in both is resolved only once.
   */
  static Map<Object, ActionInfo> buildActionInfo( IMenuSpec menuBarSpec, IMenuSpec toolBarSpec,
      String destinationUserId, String destinationWorkspaceName, String destinationFrameType ) {
    Set<Object> actionIdentifiers = new HashSet<Object>();
    if ( menuBarSpec != null ) {
      actionIdentifiers.addAll( getAllActionIdentifiers( menuBarSpec ) );
    }
    if ( toolBarSpec != null ) {
      actionIdentifiers.addAll( getAllActionIdentifiers( toolBarSpec ) );
    }

    return buildActionInfo( actionIdentifiers, destinationUserId, destinationWorkspaceName, destinationFrameType );
  }

  /**
   * Returns null, not an empty map, when the set is empty; a non-empty set can still give an empty
   * map if every identifier is a DynamicMenuId or fails to resolve.
   */
  static Map<Object, ActionInfo> buildActionInfo( Set<Object> actionIdentifiers, String destinationUserId, String destinationWorkspaceName,
      String destinationFrameType ) {

    if ( actionIdentifiers.size() > 0 ) {
      Map<Object, ActionInfo> result = new HashMap<Object, ActionInfo>();
      for ( Object actionId : actionIdentifiers ) {
        // TODO for now skip DynamicMenuIds
        if (!(actionId instanceof DynamicMenuId)) {
          ActionInfo info = resolveActionInfo( actionId, destinationUserId, destinationWorkspaceName, destinationFrameType );
          if (info != null) {
            result.put( actionId, info );
          }
        }
      }

      return result;
    }
    else {
      return null;
    }

  }

  private static ActionInfo resolveActionInfo( Object actionId, String destinationUserId, String destinationWorkspaceName,
      String destinationFrameType ) {
    // A null destination user, or the current user with the current workspace name, means the push
    // stays inside the running session, so the live registries are used.
    if ( destinationUserId == null || ( destinationUserId.equals( GlobalSystem.getUserId() ) &&
        UtilityFunctions.eq( destinationWorkspaceName, RPTWorkspaceManager.getInstance().getCurrentWorkspaceName() ) ) ) {
      return findFrameActionInfo( actionId, destinationFrameType );
    }
    else {
      return resolveSideWorkspaceActionInfo( actionId, destinationUserId, destinationWorkspaceName, destinationFrameType );
    }
  }

  /**
   * Scans the registered frames in order and stops at the first frame that has properties for the
   * action and whose resource-managing frame type matches, or at any such frame when no type is
   * requested; the global properties registry is the fallback when the scan ends with none.
   */
  private static ActionInfo findFrameActionInfo( Object actionId, String destinationFrameType ) {
    IActionProperties foundActionProperties = null;
    for ( RPTFrameRegistry.IRPTFrameInfo info : RPTFrameRegistry.getInstance().getFrames() ) {
      foundActionProperties = info.getActionPropertiesRegistry().getActionProperties( actionId );
      if ( foundActionProperties != null && ( destinationFrameType == null || destinationFrameType.equals( info.getResourceManagingFrameType() ) ) ) {
        // take the frame type of the first frame that knows the action and matches the requested type
        destinationFrameType = info.getResourceManagingFrameType();
        break;
      }
    }
    if ( foundActionProperties == null ) {
      foundActionProperties = ViewSystem.getActionPropertiesRegistry().getActionProperties( actionId );
    }
    // An action held in the global action registry is not bound to a frame, so its frame type is
    // cleared to null.
    if ( ViewSystem.getActionRegistry().getAction( actionId ) != null ) {
      destinationFrameType = null;
    }

    IAction action = RPTVButtonSharingEditor.findAction( actionId, null ).getFirst();

    // Without properties the action cannot be described, so it is logged and dropped from the map.
    if ( foundActionProperties != null ) {
      return new ActionInfo( destinationFrameType, foundActionProperties, action );
    }
    else {
      GlobalSystem.getLogFacility().error().write( "Pushed action '" + actionId + "' properties not found." );
      return null;
    }

  }

  /**
   * Used for a workspace not loaded in this session; the first attempt asks the destination
   * workspace lister for the frame type's action properties, and a hit gives an ActionInfo with no
   * action object.
   */
  private static ActionInfo resolveSideWorkspaceActionInfo( Object actionId, String destinationUserId, String destinationWorkspaceName,
      String destinationFrameType ) {
    IActionProperties properties = RPTSharingWorker.getInstance().getDestinationWorkspaceLister().getFrameActionProperties(
        destinationFrameType, destinationUserId, destinationWorkspaceName ).getActionProperties( actionId );
    if ( properties != null ) {
      return new ActionInfo( destinationFrameType, properties, null );
    }
    else {
      // Otherwise the side workspace's action manager is loaded and both of its global registries
      // are queried.
      IDirectoryResourceSchema schema = RPTSharingWorker.getSchemaToLoadSideWorkspace( destinationUserId, destinationWorkspaceName );
      try {
        RPTActionManager actionManager = RPTActionManager.getInstanceForSideWorkspace( schema );

        IAction action = actionManager.getGlobalActionRegistry().getAction( actionId );

        IActionProperties p = actionManager.getGlobalActionPropertiesRegistry().getActionProperties( actionId );
        // Only a complete pair is accepted; when exactly one of action and properties is found it
        // is logged as misconfigured, and when both are missing the method quietly returns null.
        if ( action != null && p != null ) {
          return new ActionInfo( destinationFrameType, p, action );
        }
        else if ( action != null || p != null ) {
          GlobalSystem.getLogFacility().error().write(
              "Misconfigured action '" + actionId + "' for user " + destinationUserId + "; workspace " + destinationWorkspaceName + "; frame type "
                  + destinationFrameType + ". Both action and properites should be " + "non-null. Action: " + action +
                  "; action properties " + p );
        }

      }
      catch ( ActionConfigurationException e ) {
        GlobalSystem.getLogFacility().error().write( e );
        return null;
      }
    }

    return null;
  }

  /**
   * Collects every identifier in the menu tree: first the descendants of each root, then the roots
   * themselves.
   */
  private static Set<Object> getAllActionIdentifiers( IMenuSpec menuSpec ) {
    Set<Object> result = new HashSet<Object>();
    Object[] rootIdentifiers = menuSpec.getRootActionIdentifiers();

    for ( int i = 0; i < rootIdentifiers.length; i++ ) {
      collectSubActionIdentifiers( menuSpec, new Object[] { rootIdentifiers[i] }, result );
    }

    Collections.addAll( result, rootIdentifiers );
    return result;
  }

  /**
   * Depth-first walk where parentPath is the chain of identifiers from a root down to the current
   * node. For example, root A with child B, and B with child C, visits path [A] and adds B, then
   * path [A, B] and adds C; the caller adds A.
   */
  private static void collectSubActionIdentifiers( IMenuSpec menuSpec, Object[] parentPath, Set<Object> result ) {
    for ( int i = 0; i < menuSpec.getSubActionCount( parentPath ); i++ ) {
      Object lastActionId = menuSpec.getSubActionIdentifierAt( parentPath, i );
      result.add( lastActionId );

      collectSubActionIdentifiers( menuSpec, UtilityFunctions.uniteArrays( parentPath, new Object[] { lastActionId } ), result );
    }
  }

}
