package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.IActionProperties;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.naming.CompoundName;
import javax.swing.JOptionPane;

public class RPTShareWorkspaceAction extends AbstractAction {

  /**
   * Static, so the hidden shares are added once for all instances of this action.
   */
  private static boolean sharesAdded = false;

  public RPTShareWorkspaceAction( IActionProperties properties ) {
    super( properties );
  }

  public void actionPerformed( ActionEvent e ) {
    // hidden shares to the profiles of the permissioned users are added once
    if ( !sharesAdded ) {
      // Users are gathered into a set, so members of several groups get one share each.
      Set<String> allUsers = new HashSet<String>();
      Set<String> erroneousGroups = new HashSet<String>();
      // null when the permission is not configured: no permissioned users, the wizard offers its default set
      String[] permissionedGroups = RPTVUsersToPushPage.getPermissionedToPushGroups();
      for ( String groupId : permissionedGroups != null ? permissionedGroups : new String[0] ) {
        try {
          Collections.addAll( allUsers, SecuritySystem.getInstance().getAdminAssistant().getUsersOfGroupRecursively( GlobalSystem.getUserTicket(), groupId ) );
        }
        catch ( SecurityAssistantException e1 ) {
          GlobalSystem.getLogFacility().error().write( "Could not save resources to users of group " + groupId, e1 );
          erroneousGroups.add( groupId );
        }
      }
      // Failing groups are reported together in one dialog after all groups were tried; their
      // users get no share.
      if ( erroneousGroups.size() > 0 ) {
        JOptionPane.showMessageDialog( VFrame.getTopmostFrame(), "Could not save resources to users of group(s): " + erroneousGroups, "Error", JOptionPane.ERROR_MESSAGE );
      }

      // skip current user id
      allUsers.remove( GlobalSystem.getUserTicket().getUserId() );

      // Each remaining user's preferences home becomes a hidden share named after that user.
      for ( String userId : allUsers ) {
        // TODO find a better way to specify appropriate parameters
        CompoundName name = DirectorySystem.convertStringToCompoundName(
            DirectorySystem.getUserPreferencesHome( new UserTicket( null, userId ) ), UtilityFunctions.getResourceSeparator( "directory" ) );
        // TODO "user profile" perhaps is not the best name
        DirectorySystem.getSharesInfo().addHiddenShare( userId + " user profile", name, false );
      }
      // Set even when some groups failed, so later runs go straight to the wizard.
      sharesAdded = true;
    }
    new RPTVWorkspaceSharingWizard().performWizard();
  }

}
