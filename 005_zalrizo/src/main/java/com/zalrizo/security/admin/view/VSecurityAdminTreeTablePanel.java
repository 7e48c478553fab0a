/*
 * Builds the Swing panel for security administration, a tree of security nodes with a table beside
 * it, and carries out the user, group and permission actions through the admin assistant and a set
 * of modal dialogs. Each action first works out its targets from the current selection, read
 * either from selected table rows or from selected tree nodes depending on the table actions mode
 * flag. Deletions move the tree selection up to the parent node before removing anything, so names
 * that depend on the selection must be read before that move. Model refreshes go through
 * updateTreeAndTable, which runs later on the event thread, saves the expanded and selected paths,
 * fires a structure change and then restores those paths. A wrapping sorted tree model, a
 * comparator, and tree and table renderers control the order of nodes and how they are drawn.
 */
package com.zalrizo.security.admin.view;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.IAdminAssistant;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.crypt.CryptUtilities;
import com.zalrizo.view.DefaultSortedTreeModel;
import com.zalrizo.view.IStatusSettingProvider;
import com.zalrizo.view.IVTreeAndTableModel;
import com.zalrizo.view.IVTreeAndTableModelListener;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VTree;
import com.zalrizo.view.VTreeAndTablePanel;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VChangePasswordDialog;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The panel passes itself as the manager argument to the user, group, permission and
 * permission-type dialogs it constructs, so those dialogs can call back into it.
 */
public class VSecurityAdminTreeTablePanel extends VTreeAndTablePanel
                                          implements IVSecurityAdminManager  
{
  private final static long serialVersionUID = 1L;
  
  /**
   * Values for the mode argument of showUserDialog and showGroupDialog. MODE_MEMBER_OF opens the
   * dialog on its member-of panel and MODE_PERMISSIONS on its permissions panel. MODE_PROPERTIES
   * activates neither and leaves the dialog's default panel.
   */
  private static final int MODE_PROPERTIES = 0;
  private static final int MODE_MEMBER_OF = 1;
  private static final int MODE_PERMISSIONS = 2;
  
  private static final int DEFAULT_MODE = 0;
  private static final int ALTERNATE_MODE = 1;  
  private static final int INITIAL_MODE = 0;  
  
  private static final int NO_MODE = 0;
  
  /**
   * Created in initPanel and installed with setModel. The dialogs get user, group and permission
   * properties from it, and resetUserPassword writes changed properties back to it. The update
   * methods reach the same object again through getModel(), cast back to this type.
   */
  VSecurityAdminTreeTableModel treeAndTableModel_ = null;
  
  /**
   * Fetched from SecuritySystem in initPanel and shared with the model and with the dialogs. Every
   * add, remove and property change made from this panel goes through it, together with the ticket
   * from GlobalSystem.
   */
  IAdminAssistant securityAdminAssistant_ = null;
  
  VSecurityAdminViewTreeTablePopupMenu treeTablePopupMenu_ = null;
  
  /**
   * Paths saved by storyTreeState and re-added by restoryTreeState. The field is null when nothing
   * was selected, and restoryTreeState checks for that.
   */
  TreePath [] selectedTreeNodes_ = null;
  /**
   * Expanded paths collected by storyTreeState. restoryTreeState iterates this list without a null
   * check, so storyTreeState must have run at least once before it.
   */
  ArrayList<TreePath> expTreeNodes_ = null;
  
  /**
   * Switches the selection helpers between two sources. When true they read names from the
   * selected table rows and fall back to the first row. When false they read the labels of the
   * selected tree nodes.
   */
  boolean isTableActionsMode_ = false;
  
  public void setPopupMenu( VSecurityAdminViewTreeTablePopupMenu popupMenu )
  {
    treeTablePopupMenu_ = popupMenu;
  }
      
  @Override
  public void addUser()
  {
    // Opens the user dialog with no user name and no properties. showUserDialog and copyUser, by
    // contrast, fill in both before showing it.
    new VSecurityAdminViewUserDialog( VUtilityFunctions.getParentFrame( VSecurityAdminTreeTablePanel.this ), 
                                      "Add User", 
                                      true, 
                                      securityAdminAssistant_, 
                                      this ).
             showModal();
  }
  
  @Override
  public void editUser()
  { 
    showUserDialog( MODE_PROPERTIES );
  }
  
  /**
   * Shared by editUser, addMemberToGroupForUser and setUserPermissions, which differ only in the
   * mode they pass. The user is whatever getSelectedUserName returns. When no user or Users node
   * is selected that is the empty string, and the model is asked for that name's properties
   * anyway.
   */
  private void showUserDialog( int mode )
  {
    ((IStatusSettingProvider)VUtilityFunctions.getParentFrame( this )).setWaitStatus( "", true );
    
    // The status calls cast the parent frame to IStatusSettingProvider, so the panel must sit
    // inside a frame that implements it. The wait status is set before the properties load and
    // reset to ready after showModal returns.
    String selUsName = getSelectedUserName();
    Configurator selUsProp = null;
    
    selUsProp = treeAndTableModel_.getUserProperties( selUsName );

    VSecurityAdminViewUserDialog selDialog = new VSecurityAdminViewUserDialog( VUtilityFunctions.getParentFrame( VSecurityAdminTreeTablePanel.this ), 
                                                                               "User Properties", 
                                                                               true, 
                                                                               securityAdminAssistant_, 
                                                                               this );

    selDialog.setUserName( selUsName );
    selDialog.setUserProperties( selUsProp );
    
    // initial activaion of the member of panel
    if( mode == VSecurityAdminTreeTablePanel.MODE_MEMBER_OF )
    {
      // At most one panel is activated. MODE_PROPERTIES matches neither branch.
      selDialog.activateMemberOfPanel();  
    }
    else if( mode == VSecurityAdminTreeTablePanel.MODE_PERMISSIONS )
    {
      selDialog.activatePermissionsPanel(); 
    }

    selDialog.showModal();
    
    ((IStatusSettingProvider)VUtilityFunctions.getParentFrame( this )).setReadyStatus();
 }
 
  @Override
  public void copyUser()
  {
    String selUsName = null;
    
    // Finds the source user from either side of the view. With a user node selected, its label is
    // the name. With the Users node selected, the model row index picks from the model's users
    // array, so row 2 gives getUsers()[2]. In any other case the name stays null and is still
    // passed to getUserProperties and to the dialog.
    int selNodeType = getTreeNodeType();
    int selRowIndex = getSelectedRowIndex();
    
    if( selNodeType == VSecurityTreeNode.USER_NODE_TYPE )
    {
      selUsName = getTreeNode().toString();
    }  
    else if( selNodeType == VSecurityTreeNode.USERS_NODE_TYPE &&
             selRowIndex > -1 )
    {
      selUsName = treeAndTableModel_.getUsers()[selRowIndex];
    }
    
    Configurator selUsProp = treeAndTableModel_.getUserProperties( selUsName );
    
    VSecurityAdminViewUserDialog selDialog = new VSecurityAdminViewUserDialog( VUtilityFunctions.getParentFrame( VSecurityAdminTreeTablePanel.this ), 
                                                                               "Copy User", 
                                                                               true, 
                                                                               securityAdminAssistant_, 
                                                                               this );
    
    selDialog.setUserName( selUsName );
    selDialog.setUserProperties( selUsProp );
    selDialog.setCopyUserMode( true );
    selDialog.showModal();    
  }
  
  @Override
  public void deleteUser()
  {
    UserTicket usrTicket = GlobalSystem.getUserTicket();
    boolean isRemoveFromGroup = false;
    // The names are taken before the confirmation and before the selection moves, because
    // getSelectedUsersName reads the current tree or table selection.
    String [] selectedUsers = getSelectedUsersName();
    
    // When the selected node sits under a group's Members node, the users are only taken out of
    // that group. Their accounts and home folders stay.
    if( getSelectedNodeParent().getNodeType() == VSecurityTreeNode.MEMBERS_NODE_TYPE )
    {
      isRemoveFromGroup = true;
    }
    
    String msg = null;
    // The message names the user only when exactly one is selected. An empty list also gets the
    // plural text, and the loop below then has nothing to remove.
    if( selectedUsers.length == 1 )
      msg = "OK to remove " + selectedUsers[0] + " user?";
    else  
      msg = "OK to remove selected users?";
      
    int n = JOptionPane.showConfirmDialog( VUtilityFunctions.getParentFrame( VSecurityAdminTreeTablePanel.this ),
                                            msg,
                                            "Confirm",
                                            JOptionPane.YES_NO_OPTION );
    
    if( n == JOptionPane.YES_OPTION )
    {
      // Only when a single user node is selected does the tree selection move up to its parent,
      // and that happens before anything is removed.
      boolean isSetSelection = getTreeNodeType() == VSecurityTreeNode.USER_NODE_TYPE;
      // The parent's owner name is read here, before the selection moves up, because
      // getSelectedNodeParent follows the current selection. After the move it would return the
      // grandparent instead. For users under a Members node, this is the group they are taken out
      // of.
      String parGroupName = getSelectedNodeParent().getOwnerName();
      
      if( isSetSelection )
      {
        TreePath selectedPath = getTree().getSelectionPath();
        selectedPath = selectedPath.getParentPath();
        getTree().setSelectionPath( selectedPath );      
      }  
  
      // Each user has its own try block. A failure is reported in a message box and the loop
      // continues with the next user.
      for( int i=0; i<selectedUsers.length; i++ )
      {  
        try
        {
          if( !isRemoveFromGroup )  
          {  
            securityAdminAssistant_.removeUser( usrTicket, selectedUsers[i] );
            // The home folder path is the DirectorySystem base, then "/", then the user name; for
            // example, base "/homes" and user "u1" give "/homes/u1". The folder is removed only
            // after the account removal has returned without an exception.
            String userHomeFolder = DirectorySystem.getUserHomeBase() + "/" + selectedUsers[i];
            // remove the user's home folder
            try
            {
              SimpleDirectoryAccess.removeFolder( userHomeFolder );
            }
            catch( DirectoryException ex )
            {
              // A folder error is logged and rethrown as a SecurityAssistantException carrying the
              // directory message, so it reaches the same message box as account errors. By then
              // the account has already been removed.
              GlobalSystem.getLogFacility().error().write( ex );
              throw SecurityAssistantException.createErrorMessage( ex.getMessage() );
            }
          }
          else
          {
            securityAdminAssistant_.removeUserFromGroup( usrTicket, parGroupName, selectedUsers[i] );
          }  
        }
        catch( SecurityAssistantException ex )
        {
          // The box shows getErrorMessage and falls back to getMessage when that is null. Every
          // error box in this class uses the same fallback.
          JOptionPane.showMessageDialog( VUtilityFunctions.getParentFrame( VSecurityAdminTreeTablePanel.this ),
                                         ex.getErrorMessage() == null ? ex.getMessage() : ex.getErrorMessage(),      
                                         "Error",
                                         JOptionPane.ERROR_MESSAGE );
        }
      }
    }
  }
  
  @Override
  public void resetUserPassword()
  {
    UserTicket usrTicket = GlobalSystem.getUserTicket();
    String usName  = null;
    
    // The name comes from one of two places. With a user node selected, the selected table row
    // index picks among the selected tree nodes, and index 0 is used when no row is selected. With
    // the Users node selected, the row index picks from the model's users array. Any other node
    // type leaves the name null, and the method does nothing.
    int selNodeType = getTreeNodeType();
    int selRowIndex = getSelectedRowIndex();
    
    if( selNodeType == VSecurityTreeNode.USER_NODE_TYPE )
    {
      VSecurityTreeNode selNode = getTreeNodes()[ (selRowIndex > -1) ? selRowIndex : 0 ];
      usName = selNode.toString();
    }  
    else if( selNodeType == VSecurityTreeNode.USERS_NODE_TYPE &&
             selRowIndex > -1 )
    {
      usName = treeAndTableModel_.getUsers()[selRowIndex];
    }
    
    if( usName != null )
    {
      // Changes are made on the result of clone(). The model receives them only after
      // the assistant accepts them, and a thrown SecurityAssistantException skips that update.
      Configurator usProps = (Configurator)treeAndTableModel_.getUserProperties( usName ).clone();
        
      try 
      {
        // The stored password value goes into the dialog exactly as stored. resetGroupPassword, by
        // contrast, decrypts the stored value first.
        String origPassword = usProps.getPropertyStringValue( "password", null );
        // The anonymous subclass forces the size section name to "VChangePasswordDialog" whatever
        // name it receives. As a result, the user and group password dialogs in this class save
        // and restore one shared size.
        VChangePasswordDialog dlgChangePass = new VChangePasswordDialog( usName, 
                                                                         origPassword, 
                                                                         VUtilityFunctions.getParentFrame( this ), 
                                                                         "Enter password for " + usName, 
                                                                         false )
                                              {
                                                private static final long serialVersionUID = 1L;

                                                @Override
                                                public void saveSize( String parSectionName )
                                                {
                                                  super.saveSize( "VChangePasswordDialog" );    
                                                }
                                                
                                                @Override
                                                public void restoreSize( String parSectionName )
                                                {
                                                  super.restoreSize( "VChangePasswordDialog" );    
                                                }
                                              };
              
        // Nothing is written unless the dialog returns OK_OPTION. Cancelling leaves the clone
        // unused and the model untouched.
        if( dlgChangePass.showModal() == JOptionPane.OK_OPTION )
        {  
          String newPassword = null;
          try 
          {
            // The typed password is encrypted together with the user name. If encryption throws,
            // the error is logged and newPassword stays null. The clone then keeps the old
            // password, while the rest of its properties are still written.
            newPassword = CryptUtilities.encryptLoginPassword( usName, dlgChangePass.getPassword() );
          }
          catch( Exception ex ) 
          {
            GlobalSystem.getLogFacility().error().write( ex );
          }      
          if( newPassword != null )
            usProps.setPropertyValue( "password", newPassword );  
              
          // The assistant is updated first and the model second. If setUserProperties throws,
          // control jumps to the catch and the model keeps its previous properties.
          securityAdminAssistant_.setUserProperties( usrTicket, usName,usProps );
          treeAndTableModel_.setUserProperties( usName,usProps );
          
        }          
      }
      catch( SecurityAssistantException ex ) 
      {
        JOptionPane.showMessageDialog( VUtilityFunctions.getParentFrame( VSecurityAdminTreeTablePanel.this ),
                                       ex.getErrorMessage() == null ? ex.getMessage() : ex.getErrorMessage(),      
                                       "Error",
                                       JOptionPane.ERROR_MESSAGE );
      }            
    }  
  }

  @Override
  public void addGroup()
  {
    new VSecurityAdminViewGroupDialog( VUtilityFunctions.getParentFrame( VSecurityAdminTreeTablePanel.this ),   
                                       "Add Group", 
                                       true, 
                                       securityAdminAssistant_,
                                       this ).                
             showModal();
  }  
  
  @Override
  public void editGroup()
  {
    showGroupDialog( MODE_PROPERTIES );
  }
  
  /**
   * Group version of showUserDialog, used by editGroup, addMemberToGroupForGroup and
   * setGroupPermissions. The name comes from getSelectedGroupName and is the empty string when
   * neither a group node nor the Groups node is selected.
   */
  private void showGroupDialog( int mode )
  {
    ((IStatusSettingProvider)VUtilityFunctions.getParentFrame( this )).setWaitStatus( "", true );
  
    String selGrName = getSelectedGroupName();
    
    Configurator selGrProp = treeAndTableModel_.getGroupProperties( selGrName );
    
    VSecurityAdminViewGroupDialog selDialog = new VSecurityAdminViewGroupDialog( VUtilityFunctions.getParentFrame( VSecurityAdminTreeTablePanel.this ), 
                                                                                 "Group Properties", 
                                                                                 true, 
                                                                                 securityAdminAssistant_,
                                                                                 this );

    selDialog.setGroupName( selGrName );
    selDialog.setGroupProperties( selGrProp );   
 
    // initial activaion of the member of panel
    if( mode == VSecurityAdminTreeTablePanel.MODE_MEMBER_OF )
    {
      selDialog.activateMemberOfPanel();  
    }
    else if( mode == VSecurityAdminTreeTablePanel.MODE_PERMISSIONS )
    {
      selDialog.activatePermissionsPanel(); 
    }
    
    selDialog.showModal();
    
    ((IStatusSettingProvider)VUtilityFunctions.getParentFrame( this )).setReadyStatus();
  }
  
  @Override
  public void copyGroup()
  {
    String selGrName = getSelectedGroupName();
    
    // getSelectedGroupName returns "" when the selection holds no group, and this check catches
    // that case, so no dialog opens.
    if( selGrName != null && selGrName.length() > 0 ) 
    {
      Configurator selGrProp = treeAndTableModel_.getGroupProperties( selGrName );
    
      VSecurityAdminViewGroupDialog selDialog = new VSecurityAdminViewGroupDialog( VUtilityFunctions.getParentFrame( VSecurityAdminTreeTablePanel.this ), 
                                                                                   "Copy Group", 
                                                                                   true, 
                                                                                   securityAdminAssistant_,
                                                                                   this );

      selDialog.setGroupName( selGrName );
      selDialog.setGroupProperties( selGrProp, true );   
    
      selDialog.showModal();
    }  
  }
  
  @Override
  public void deleteGroup()
  {
    UserTicket usrTicket = GlobalSystem.getUserTicket();
    boolean isRemoveFromGroup = false;
    // Same flow as deleteUser. The difference is that the parent lookup below is done after
    // confirmation and tolerates a null parent, which getSelectedNodeParent returns when the root
    // is selected.
    String [] selectedGroups = getSelectedGroupsName();
    
    String msg = null;
    if( selectedGroups.length == 1 )
      msg = "OK to remove " + selectedGroups[0] + " group?";
    else  
      msg = "OK to remove selected groups ?";
      
    int n = JOptionPane.showConfirmDialog( VUtilityFunctions.getParentFrame( VSecurityAdminTreeTablePanel.this ),
                                           msg,
                                           "Confirm",
                                           JOptionPane.YES_NO_OPTION );
    if( n == JOptionPane.YES_OPTION )
    {
    
      // The selection moves to the parent for every selected node type except the Groups node
      // itself, for example a single group node, or a group listed under a Members node.
      boolean isSetSelection = getTreeNodeType() != VSecurityTreeNode.GROUPS_NODE_TYPE;
      // A group under a Members node is only taken out of the group that owns that node.
      VSecurityTreeNode parNode = getSelectedNodeParent();
      isRemoveFromGroup = parNode != null && parNode.getNodeType() == VSecurityTreeNode.MEMBERS_NODE_TYPE;
      // Read before the selection moves, for the same reason as in deleteUser. With a null parent,
      // isRemoveFromGroup is false, so the null group name is never used.
      String parGroupName = ( parNode != null ) ? parNode.getOwnerName() : null;
    
      if( isSetSelection )
      {
        TreePath selectedPath = getTree().getSelectionPath();
        selectedPath = selectedPath.getParentPath();
        getTree().setSelectionPath( selectedPath );
      
      }  

      // Each group has its own try block. A failed removal shows its message and the loop goes on
      // with the next group.
      for( int i=0; i<selectedGroups.length; i++ )
      {  
        try
        {
          if( !isRemoveFromGroup )  
          {  
            securityAdminAssistant_.removeGroup( usrTicket, selectedGroups[i] );
          }
          else
          {
            securityAdminAssistant_.removeGroupFromGroup( usrTicket, parGroupName, selectedGroups[i] );  
          }  
        }
        catch( SecurityAssistantException ex )
        {
          JOptionPane.showMessageDialog( VUtilityFunctions.getParentFrame( VSecurityAdminTreeTablePanel.this ),
                                         ex.getErrorMessage() == null ? ex.getMessage() : ex.getErrorMessage(),      
                                         "Error",
                                         JOptionPane.ERROR_MESSAGE );
        }
      }
    }
  }
  
  @Override
  public void resetGroupPassword()
  {
    // The whole flow sits in one try block, so an exception from setGroupProperties ends the
    // method with a message box.
    try
    {
      UserTicket usrTicket = GlobalSystem.getUserTicket();
      Configurator selGrProp = null;
      // getSelectedGroupName returns "" rather than null when no group is selected, so this check
      // only skips a null. With "", the model is queried for that name.
      String selGroupsName = getSelectedGroupName();
      
      if( selGroupsName != null )
      {
        // Unlike resetUserPassword, no clone is made here. The password change and the key
        // handling below act directly on the object that getGroupProperties returned.
        selGrProp = treeAndTableModel_.getGroupProperties(selGroupsName);
        String grPassword = selGrProp.getPropertyStringValue( "password", null );
        
        if( grPassword != null )
        {  
          try 
          {
            // The stored value is decrypted before it is shown. When decryption throws, the error
            // is logged and the dialog gets the stored value unchanged.
            grPassword = CryptUtilities.decryptString( grPassword );
          }
          catch( Exception ex ) 
          {
            GlobalSystem.getLogFacility().error().write( ex );
          }
        }    
      
        VChangePasswordDialog dlgChangePassword = new VChangePasswordDialog( selGroupsName, 
                                                                             grPassword, 
                                                                             VUtilityFunctions.getParentFrame( this ), 
                                                                             "Enter password for " + selGroupsName, 
                                                                             false )
                                                  {
                                                    private static final long serialVersionUID = 1L;

                                                    @Override
                                                    public void saveSize( String parSectionName )
                                                    {
                                                      super.saveSize( "VChangePasswordDialog" );    
                                                    }
                                                    
                                                    @Override
                                                    public void restoreSize( String parSectionName )
                                                    {
                                                      super.restoreSize( "VChangePasswordDialog" );    
                                                    }
                                                  };
                                                  
        if( dlgChangePassword.showModal() == JOptionPane.OK_OPTION )
        {  
          String newGrPassword = null;
          try 
          {
            // encryptString takes only the typed password, without the group name. If it throws,
            // the exception is dropped, newGrPassword stays null, and the old password stays in
            // the properties that are sent.
            newGrPassword = CryptUtilities.encryptString( dlgChangePassword.getPassword() );
          }
          catch( Exception ex ) 
          { }      
          
          if( newGrPassword != null )
          {
            selGrProp.setPropertyValue( "password", newGrPassword );  
          }  
          
          // The "Group Name" entry is removed only for the duration of the setGroupProperties call
          // and put back afterwards. The assistant therefore receives the properties without it,
          // while the Configurator ends up holding it again. If the call throws, the put is
          // skipped.
          Object grNameValue = selGrProp.get("Group Name");
          selGrProp.remove( "Group Name" );
          securityAdminAssistant_.setGroupProperties( usrTicket, selGroupsName,selGrProp );
          selGrProp.put("Group Name",grNameValue );
        }        
      }  
    }
    catch( SecurityAssistantException ex ) 
    {
      JOptionPane.showMessageDialog( VUtilityFunctions.getParentFrame( VSecurityAdminTreeTablePanel.this ),
                                     ex.getErrorMessage() == null ? ex.getMessage() : ex.getErrorMessage(),      
                                     "Error",
                                     JOptionPane.ERROR_MESSAGE );
    }
    
  }  
  
  @Override
  public void addPermission()
  {
    // Opens the permission dialog without calling setPermission, so no permission is preset in it.
    new VSecurityAdminViewPermissionDialog( VUtilityFunctions.getParentFrame( VSecurityAdminTreeTablePanel.this ), 
                                            "Add Permission", 
                                            true, 
                                            securityAdminAssistant_,
                                            this,
                                            false ).                
             showModal();
  }
  
  @Override
  public void editPermission()
  {
    ((IStatusSettingProvider)VUtilityFunctions.getParentFrame( this )).setWaitStatus( "", true );
    
    int selectedNodeType = getTreeNodeType();
    int appsAndPermissionsStates = 0; 
    // The target is the first entry of getSelectedPermissions, so at least one permission must
    // resolve from the current selection.
    BasePermission selectedPermission = getSelectedPermission();

    // Picks between two dialog variants. createPermission stays true only when neither the
    // selected node nor its parent is a Permissions, All Applications or Application node. For
    // example, a user's permissions node under a user node passes both checks and opens the
    // parameter dialog with state 1 and the user node's label. A permission under an Application
    // node fails the parent check and gets the plain properties dialog.
    boolean createPermission = selectedNodeType != VSecurityTreeNode.PERMISSIONS_NODE_TYPE &&
                               selectedNodeType != VSecurityTreeNode.ALL_APPLICATIONS_NODE_TYPE &&
                               selectedNodeType != VSecurityTreeNode.APPLICATION_NODE_TYPE;
                               
    if( createPermission )                           
    {                                 
      // This needs a parent node. getSelectedNodeParent returns null when the root is selected, so
      // this line relies on a non-root selection.
      int parentNodeType = getSelectedNodeParent().getNodeType();

      createPermission = parentNodeType != VSecurityTreeNode.PERMISSIONS_NODE_TYPE &&
                         parentNodeType != VSecurityTreeNode.ALL_APPLICATIONS_NODE_TYPE &&
                         parentNodeType != VSecurityTreeNode.APPLICATION_NODE_TYPE;
    }
                                 
    VSecurityAdminViewPermissionDialog selDialog = null;

    if( createPermission )                            
    {
      // Title of the parameter variant. The state passed with it is 1 for a user's permissions
      // node, 2 for a group's permissions node, and 0 for any other node type.
      String permOwner = "Permission Parameters";
      
      if( selectedNodeType == VSecurityTreeNode.USER_PERMISSIONS_NODE_TYPE )
      {
        appsAndPermissionsStates = 1;
      }  
      else if( selectedNodeType == VSecurityTreeNode.GROUP_PERMISSIONS_NODE_TYPE )
      {
        appsAndPermissionsStates = 2;
      }
      
      selDialog = new VSecurityAdminViewPermissionDialog( VUtilityFunctions.getParentFrame( VSecurityAdminTreeTablePanel.this ),
                                                          permOwner,
                                                          true,
                                                          securityAdminAssistant_,
                                                          this,
                                                          appsAndPermissionsStates,
                                                          getSelectedNodeParent().toString() );
    }                                                       
    else                                                      
    {
      selDialog = new VSecurityAdminViewPermissionDialog( VUtilityFunctions.getParentFrame( VSecurityAdminTreeTablePanel.this ),
                                                          "Permission Properties",
                                                          true,
                                                          securityAdminAssistant_,
                                                          this,
                                                          false );
    }

    // Both variants receive the chosen permission and the owner name of the selected node before
    // the dialog is shown.
    selDialog.setPermission( selectedPermission, getTreeNode().getOwnerName() );
    selDialog.showModal();
    
    ((IStatusSettingProvider)VUtilityFunctions.getParentFrame( this )).setReadyStatus();
  }  
  
  @Override
  public void deletePermission()
  {
    UserTicket usrTicket = GlobalSystem.getUserTicket();
    // The permissions are captured before the selection moves, because getSelectedPermissions
    // reads the current tree node and table rows.
    BasePermission [] selectedPermissions = getSelectedPermissions();
        
    boolean isDeleteUserPermission = false;
    boolean isDeleteGroupPermission = false;
    
    // The kind of removal depends on the parent of the selected node. Under a user node the
    // permission is taken from that user, under a group node it is taken from that group, and
    // anywhere else the permission itself is removed.
    if( getSelectedNodeParent().getNodeType() == VSecurityTreeNode.USER_NODE_TYPE )
    {
      isDeleteUserPermission = true;
    }  
    else if( getSelectedNodeParent().getNodeType() == VSecurityTreeNode.GROUP_NODE_TYPE )
    {
      isDeleteGroupPermission = true;
    }  
     
    // One try block covers the whole loop, so the first failing removal ends it. Permissions
    // removed before the failure stay removed, and later ones are not attempted.
    try 
    {
      String msg = null;
      if( selectedPermissions.length == 1 )
        msg = "OK to remove " + selectedPermissions[0].getAppName() + "." + selectedPermissions[0].getPermissionId() + " permission?";
      else
        msg = "OK to remove selected permissions?";
      
      int n = JOptionPane.showConfirmDialog( VUtilityFunctions.getParentFrame( VSecurityAdminTreeTablePanel.this ),
                                             msg,
                                             "Confirm",
                                             JOptionPane.YES_NO_OPTION );
    
      if( n == JOptionPane.YES_OPTION )
      {
        // The selection moves to the parent unless the selected node is a Permissions, All
        // Applications or Application node.
        boolean isSetSelection = getTreeNodeType() != VSecurityTreeNode.PERMISSIONS_NODE_TYPE &&
                                 getTreeNodeType() != VSecurityTreeNode.ALL_APPLICATIONS_NODE_TYPE &&
                                 getTreeNodeType() != VSecurityTreeNode.APPLICATION_NODE_TYPE;    
        if( isSetSelection )
        {
          TreePath selectedPath = getTree().getSelectionPath();
          setSelectionPath( selectedPath.getParentPath() );
        }                                                
        
        for( int i=0; i<selectedPermissions.length; i++ )
        {
          if( isDeleteUserPermission )
          { 
            // The user or group name is read inside the loop, after the selection has moved to the
            // parent. With a user's permissions node selected, the selection is now the user node,
            // which is the case in which getSelectedUserName returns that user;
            // getSelectedGroupName works the same way for groups. In table actions mode, both read
            // the table rows instead.
            securityAdminAssistant_.removeUserPermission( usrTicket, getSelectedUserName(), selectedPermissions[i] );
          }
          else if( isDeleteGroupPermission )  
          {
            securityAdminAssistant_.removeGroupPermission( usrTicket, getSelectedGroupName(), selectedPermissions[i] );
          }
          else  
          {
            // Permissions outside a user or group are removed by full name, which is the app name
            // and the id joined by a dot; for example, "app1" and "read" give "app1.read".
            String permName = selectedPermissions[i].getAppName() + "." + selectedPermissions[i].getPermissionId();
            securityAdminAssistant_.removePermission( GlobalSystem.getUserTicket(), permName );          
          }
        }  
      }  
    }
    catch( SecurityAssistantException ex ) 
    {
      // Same getErrorMessage fallback as elsewhere, with a fixed prefix added in front.
      JOptionPane.showMessageDialog( VUtilityFunctions.getParentFrame( VSecurityAdminTreeTablePanel.this ),
                                     "Couldn't delete permission(s):\n" + 
                                     ( ex.getErrorMessage() == null ? ex.getMessage() : ex.getErrorMessage() ),
                                     "Error",
                                     JOptionPane.ERROR_MESSAGE );
    }                              
  }
  
  @Override
  public void addMemberToGroupForGroup()
  {
    showGroupDialog( MODE_MEMBER_OF );
  }
  
  @Override
  public void addMemberToGroupForUser()
  {
    showUserDialog( MODE_MEMBER_OF );
  }
  
  @Override
  public void setGroupPermissions()
  {
    showGroupDialog( MODE_PERMISSIONS );
  }

  @Override
  public void setUserPermissions()
  {
    showUserDialog( MODE_PERMISSIONS );
  }
  
  
  @Override
  public void refresh()
  {
    try
    {
      // Asks the assistant to reload everything. This method does not call updateTreeAndTable
      // itself.
      securityAdminAssistant_.refreshAll();
    }
    catch( SecurityAssistantException ex ) 
    {
      JOptionPane.showMessageDialog( VUtilityFunctions.getParentFrame( VSecurityAdminTreeTablePanel.this ),
                                     ex.getErrorMessage() == null ? ex.getMessage() : ex.getErrorMessage(),
                                     "Error",
                                     JOptionPane.ERROR_MESSAGE );
    }
    
  }  
  
  @Override
  public void refreshUser()
  {
    
  }
  
  @Override
  public void refreshGroup()
  {
    
  }
  
  @Override
  public void refreshPermission()
  {
    
  }
  
  @Override
  public void preferencesDialog()
  {
    // The preferences dialog is given neither the assistant nor this panel.
    new VSecurityAdminPreferencesDialog( VUtilityFunctions.getParentFrame( VSecurityAdminTreeTablePanel.this ), 
                                         "Preferences",
                                         true ).showModal();
  }
  
  @Override
  public void permissionTypesDialog()
  {
    // The permission types dialog gets this panel as its manager, but not the assistant.
    new VSecurityAdminViewPermissionTypesDialog( VUtilityFunctions.getParentFrame( VSecurityAdminTreeTablePanel.this ), 
                                                 "Permission Types", 
                                                 true,
                                                 this ).showModal();
  }

  public VSecurityAdminTreeTableModel getTreeAndTableModel()
  {
    return treeAndTableModel_;
  }  
  
  
  /**
   * Wraps the tree model of <b>VTreeAndTablePanel</b> into a model that sorts
   * the tree nodes according to their types.
   */
  @Override
  protected IVTreeAndTableModelListener createTreeModel( IVTreeAndTableModel parTreeAndTableModel )
  {
    // The model returned by super is cast to TreeModel, so this relies on it being one. The
    // SortedTreeModel wrapper then reorders children and, because it is an
    // IVTreeAndTableModelListener, re-sorts whenever treeStructureChanged reaches it.
    return new SortedTreeModel( (TreeModel)super.createTreeModel( parTreeAndTableModel ) );
  }
  
  public VSecurityAdminTreeTablePanel()
  {
    initPanel();
  }
  
  /**
   *  This method creates and sets treeAndTableModel_ as the tree model.  
   */
  private void initPanel()
  {
    // The assistant is fetched first because the model receives it through setSecurityModel. The
    // model is installed with setModel before the tree and table are configured, and only then
    // gets its back reference to this panel.
    securityAdminAssistant_ = SecuritySystem.getInstance().getAdminAssistant();
    treeAndTableModel_ = new VSecurityAdminTreeTableModel();
    treeAndTableModel_.setSecurityModel( securityAdminAssistant_ );
    setModel( treeAndTableModel_ );
    treeAndTableModel_.setTreeTablePanel( this );
    
    // The root is visible, and discontiguous selection allows several tree nodes to be selected at
    // once. getTreeNodes and the multi-target delete methods depend on that, and the table
    // likewise allows multiple interval selection.
    getTree().setRootVisible( true );
    setTreeMultySelectionMode( TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION );
     
    SecurityTreeCellRenderer treeCellRenderer = new SecurityTreeCellRenderer();
    getTree().setCellRenderer( treeCellRenderer );
    getTable().setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );           
    
    addTreeSelectionListener( new TreeSelectionListener()
                                 {
                                   @Override
                                   public void valueChanged( TreeSelectionEvent ev )
                                   {
                                   }
                                 } );
                                  
    // Every table click is forwarded to doubleClickInTable, which filters out anything that is not
    // a double click.
    getTable().addMouseListener( new MouseAdapter()
                                  {
                                    @Override
                                    public void mouseClicked( MouseEvent ev )
                                    {
                                      doubleClickInTable( ev );
                                    }
                                  } );
  
    // Registered for the Object class, so it draws every column that reports Object as its class.
    getTable().setDefaultRenderer( Object.class, new FormatCellRenderer() );
    
  }
  
  
  /**
   * Perform left mouse double click action.
   */
  protected void doubleClickInTable( MouseEvent ev )
  {
      
    // The modifiers must equal BUTTON1_MASK exactly, so a double click with Shift or Ctrl held
    // does nothing. A table row must also be selected. The action then depends on the tree node
    // type: user nodes open the user dialog, group nodes the group dialog, and permission and
    // application nodes go to editPermission.
    if( ev.getClickCount() == 2 && ev.getModifiers() == InputEvent.BUTTON1_MASK )
    {
      int selNodeType = getTreeNodeType();
      
      if( getSelectedRowIndex() > -1 )
      {
        if( selNodeType == VSecurityTreeNode.USER_NODE_TYPE || 
            selNodeType == VSecurityTreeNode.USERS_NODE_TYPE  )
        {
          editUser();
        }  
        else if( selNodeType == VSecurityTreeNode.GROUP_NODE_TYPE ||
                 selNodeType == VSecurityTreeNode.GROUPS_NODE_TYPE )
        {
          editGroup();
        }
        else if( selNodeType == VSecurityTreeNode.GLOBAL_PERMISSION_NODE_TYPE ||
                 selNodeType == VSecurityTreeNode.APP_PERMISSION_NODE_TYPE ||
                 selNodeType == VSecurityTreeNode.USER_PERMISSION_NODE_TYPE ||
                 selNodeType == VSecurityTreeNode.GROUP_PERMISSION_NODE_TYPE ||
                 selNodeType == VSecurityTreeNode.PERMISSIONS_NODE_TYPE ||
                 selNodeType == VSecurityTreeNode.USER_PERMISSIONS_NODE_TYPE ||
                 selNodeType == VSecurityTreeNode.GROUP_PERMISSIONS_NODE_TYPE ||
                 selNodeType == VSecurityTreeNode.ALL_APPLICATIONS_NODE_TYPE || 
                 selNodeType == VSecurityTreeNode.APPLICATION_NODE_TYPE )
        {
          editPermission();
        }  
        
      }
    }
  }
  
  /**
   * Get one selected node. Get only one selected node.
   */
  public VSecurityTreeNode getTreeNode()
  {
    // JTree.getSelectionPath returns the first selected path, so with several nodes selected this
    // is the last component of that first path. The result is null when nothing is selected.
    VSecurityTreeNode returnValue = null;
    
    if( getTree().getSelectionPath() != null)
    {
      returnValue = ( ( VSecurityTreeNode )( getTree().getSelectionPath().getPathComponent( getTree().getSelectionPath().getPathCount() - 1 ) ) );
    }
      
    return( returnValue );
  }
  
  /**
   * Get all selected nodes. Get all selected nodes not only first selected.
   */
  public VSecurityTreeNode [] getTreeNodes()
  {
    // Gives one entry per selected path, in the order getSelectionPaths returns them. The result
    // is null, not an empty array, when nothing is selected; the callers in this class reach it
    // only after getTreeNodeType has matched a node type.
    VSecurityTreeNode [] returnValue = null;
    
    TreePath tp [] = getTree().getSelectionPaths();
    if( tp != null)
    {
      returnValue = new VSecurityTreeNode[ tp.length ];
      for( int i=0; i<returnValue.length; i++ )
      {
        returnValue[i] = ( VSecurityTreeNode )tp[i].getPathComponent( tp[i].getPathCount() - 1 );
      }  
    }
    
    return( returnValue );
  }
  
  /**
   * Get node for a given tree selection path.
   */
  public VSecurityTreeNode getTreeNode( TreePath path )
  {
    // Returns the last component of the given path, or null when the path is null.
    VSecurityTreeNode returnValue = null;
    
    if( path != null )
    {
      returnValue = ( ( VSecurityTreeNode )( path.getPathComponent( path.getPathCount() - 1 ) ) );
    }
    
    return( returnValue );
  }  
  
  /**
   * Get tree selection node type.
   */
  public int getTreeNodeType()
  {
    // Returns the node type of the first selected path's last component, or -1 when nothing is
    // selected.
    VSecurityTreeNode selectedNode = null;
    if( getTree().getSelectionPath() != null )
    {
      selectedNode = ( ( VSecurityTreeNode )( getTree().getSelectionPath().getPathComponent( getTree().getSelectionPath().getPathCount() - 1 ) ) );
    }
    int returnValue = -1;
    if( selectedNode != null )
    {
      returnValue = selectedNode.getNodeType();
    }
    
    return( returnValue );
  }
  
  /**
   * Get tree selection node. 
   * Return the last node of the selection path.
   */
  public VSecurityTreeNode getSelectedNode()
  {
    VSecurityTreeNode returnValue = null;
    
    // Unlike getTreeNode, this has no null check on the selection path, so a selection must exist.
    int pathCount = getTree().getSelectionPath().getPathCount();
    if( pathCount >= 1 )
    {
      returnValue = ( ( VSecurityTreeNode )( getTree().getSelectionPath().getPathComponent( pathCount - 1 ) ) );
    }
    
    return( returnValue );
  }
  
  /**
   * Get the parent of the selected node.
   */
  public VSecurityTreeNode getSelectedNodeParent()
  {
    VSecurityTreeNode returnValue = null;
    
    // Returns null when the selected path has a single component, meaning the root is selected.
    // For a path of root, Users, and a user node (3 components), it returns the Users node at
    // index 1.
    int pathCount = getTree().getSelectionPath().getPathCount();
    if( pathCount >= 2 )
    {
      returnValue = ( ( VSecurityTreeNode )( getTree().getSelectionPath().getPathComponent( pathCount - 2 ) ) );
    }
    
    return( returnValue );
  }
  
  /**
   * Get index of selected row.
   * Get first selected row.
   * Compute model index of Fisrt selected visible row-view index. 
   */
  public int getSelectedRowIndex()
  {
    int returnValue = -1;
    // Converts the first selected view row into a model row, so callers can index the table model
    // or the model's arrays directly. The result is -1 when no row is selected.
    if( getTable().getSelectedRow() > -1 )
      returnValue = getTable().convertScreenRowToModel( getTable().getSelectedRow() );
        
    return( returnValue ); 
  }
  
  /**
   * Get selected rows index. 
   * Compute model indexes of visible view indexes. 
   * Contert view row indexes to model row indexes. 
   */
  public int [] getSelectedRowsIndex()
  {
    // Returns an empty array when no rows are selected, and the conversion is then skipped.
    int [] returnValue = getTable().getSelectedRows();
    
    if( returnValue.length>0 )
      returnValue = getTable().convertScreenRowsToModel( returnValue );
    
    return( returnValue );
  }
  
  public BasePermission getSelectedPermission()
  {
    // At least one permission must resolve from the selection; this returns the first one.
    return( getSelectedPermissions()[0] );  
  }
  
  public BasePermission [] getSelectedPermissions()
  {
    ArrayList<BasePermission> permList = new ArrayList<BasePermission>();
    int selectedNodeType = getTreeNodeType();
    int [] selectedRows = getSelectedRowsIndex();
    
    // For individual permission nodes and for a user's or group's permissions node, table rows are
    // matched against the permissions held by the selected tree nodes. The returned permissions
    // are therefore the nodes' own objects.
    if( selectedNodeType == VSecurityTreeNode.GLOBAL_PERMISSION_NODE_TYPE ||
        selectedNodeType == VSecurityTreeNode.APP_PERMISSION_NODE_TYPE ||
        selectedNodeType == VSecurityTreeNode.USER_PERMISSIONS_NODE_TYPE ||
        selectedNodeType == VSecurityTreeNode.GROUP_PERMISSIONS_NODE_TYPE ||
        selectedNodeType == VSecurityTreeNode.USER_PERMISSION_NODE_TYPE ||
        selectedNodeType == VSecurityTreeNode.GROUP_PERMISSION_NODE_TYPE )
    {    
      VSecurityTreeNode [] selNodes = getTreeNodes();
      // With no row selected, the indexes 0 through getRowCount()-1 are used, so every listed
      // permission is taken.
      if( selectedRows.length == 0 )
      {
        selectedRows = new int[ getTable().getRowCount() ];
        for( int i=0; i<selectedRows.length; i++ )
        {
          selectedRows[i] = i;
        }  
      }  
      
      for( int i=0; i<selectedRows.length; i++ )
      {
        // Column 0 holds the application name and column 1 the permission id, both read through
        // the table model using model row indexes.
        String appName = getTable().getModel().getValueAt( selectedRows[i], 0 ).toString();
        String permName = getTable().getModel().getValueAt( selectedRows[i], 1 ).toString();
        
        for( int j=0; j<selNodes.length; j++ )
        {
          BasePermission [] selNodePerms = null;
          int nodeType = selNodes[j].getNodeType();
          
          // Container node types supply their whole permission list. Any other node supplies its
          // single permission wrapped in a one-element array.
          if( nodeType == VSecurityTreeNode.PERMISSIONS_NODE_TYPE ||
              nodeType == VSecurityTreeNode.APPLICATION_NODE_TYPE ||
              nodeType == VSecurityTreeNode.USER_PERMISSIONS_NODE_TYPE ||
              nodeType == VSecurityTreeNode.GROUP_PERMISSIONS_NODE_TYPE )
          {  
            selNodePerms = selNodes[j].getPermissions();
          }
          else
          {
            selNodePerms = new BasePermission[]{ selNodes[j].getPermission() }; 
          }  
            
          boolean isSelected = false;
          for( int k=0; k<selNodePerms.length; k++ )
          {
            if( selNodePerms[k].getAppName().equals( appName ) &&
                selNodePerms[k].getPermissionId().equals( permName ) )
            {
              permList.add( selNodePerms[k] );
              isSelected = true;
            }  
          }
          
          // The search stops at the first node that matched the row. A row therefore adds
          // permissions from one node only, even when several selected nodes hold the same
          // permission.
          if( isSelected )
          {
            break;
          }  
        }  
      }
    }  
    else if( selectedNodeType == VSecurityTreeNode.PERMISSIONS_NODE_TYPE ||
             selectedNodeType == VSecurityTreeNode.APPLICATION_NODE_TYPE ||
             selectedNodeType == VSecurityTreeNode.ALL_APPLICATIONS_NODE_TYPE )
    {  
      // For Permissions, Application and All Applications selections, new permission objects are
      // built by the factory from full names, with null as the last argument. For example,
      // "app1.read" is split by parseAppName and parsePermissionId.
      String [] selPermsName = getSelectedPermissionsFullName();
      for( int i=0; i<selPermsName.length; i++ )
      {
        permList.add( SecuritySystem.getInstance().getPermissionFactory().createPermission( 
                      BasePermission.parseAppName( selPermsName[i] ),
                      BasePermission.parsePermissionId( selPermsName[i] ), null) );
      }  
    }  
    
    return( permList.toArray( new BasePermission [permList.size()] ) );  
  }

  public String getSelectedPermissionFullName()
  {
    // At least one full name must resolve from the selection; this returns the first one.
    return( getSelectedPermissionsFullName()[0] );
  }
  
  public String [] getSelectedPermissionsFullName()
  {
    ArrayList<String> permList = new ArrayList<String>();
    int selectedNodeType = getTreeNodeType();
    int [] selectedRows = getSelectedRowsIndex();
    
    if( selectedNodeType == VSecurityTreeNode.GLOBAL_PERMISSION_NODE_TYPE ||
        selectedNodeType == VSecurityTreeNode.APP_PERMISSION_NODE_TYPE ||
        selectedNodeType == VSecurityTreeNode.ALL_APPLICATIONS_NODE_TYPE ||
        selectedNodeType == VSecurityTreeNode.USER_PERMISSION_NODE_TYPE ||
        selectedNodeType == VSecurityTreeNode.GROUP_PERMISSION_NODE_TYPE ||
        selectedNodeType == VSecurityTreeNode.PERMISSIONS_NODE_TYPE ||
        selectedNodeType == VSecurityTreeNode.USER_PERMISSIONS_NODE_TYPE ||
        selectedNodeType == VSecurityTreeNode.GROUP_PERMISSIONS_NODE_TYPE ||
        selectedNodeType == VSecurityTreeNode.APPLICATION_NODE_TYPE )
    {  
      // In table mode with no row selected, only the first row is used, not every row as in
      // getSelectedPermissions, and an empty table yields no names. A row ("app1", "read") gives
      // "app1.read". In tree mode, each selected node's label is taken as the full name.
      if( isTableActionsMode() )
      {  
        if( selectedRows.length == 0 ) 
        {  
          selectedRows = ( getTable().getModel().getRowCount() > 0 ) ? new int[]{ 0 } : new int[]{};   
        }  
        
        for( int i=0; i<selectedRows.length; i++ )
        {
          String appName = getTable().getModel().getValueAt( selectedRows[i], 0 ).toString();
          String permName = getTable().getModel().getValueAt( selectedRows[i], 1 ).toString();
          permList.add( appName + "." + permName );
        }
      }
      else
      {
        VSecurityTreeNode [] selNodes = getTreeNodes();
        for( int i=0; i<selNodes.length; i++ )
        {
          permList.add( selNodes[i].toString() );  
        }  
      }  
    }  
    
    return( permList.toArray( new String [permList.size()] ) );  
  }
    
  /**
   * Get selected user.
   * Get first in list rows user's name.
   */
  public String getSelectedUserName()
  {
    String [] selUsNames = getSelectedUsersName();
    // Returns "" rather than null when no user resolves, so callers get an empty name instead of a
    // null.
    return( ( selUsNames != null && selUsNames.length > 0 ) ? selUsNames[0] : "" );

  }
  
  /**
   * Get all selected users.
   */
  public String [] getSelectedUsersName()
  {
    ArrayList<String> usList = new ArrayList<String>();
    int selectedNodeType = getTreeNodeType();
    int [] selectedRows = getSelectedRowsIndex();
        
    // Only a user node or the Users node counts, and any other selection gives an empty array.
    // Table mode reads column 0 of the selected model rows, defaulting to the first row. Tree mode
    // takes the labels of all selected tree nodes, whatever their types.
    if( selectedNodeType == VSecurityTreeNode.USER_NODE_TYPE || selectedNodeType == VSecurityTreeNode.USERS_NODE_TYPE )
    {
      if( isTableActionsMode() )
      {
        if( selectedRows.length == 0 ) 
        {  
          selectedRows = ( getTable().getModel().getRowCount() > 0 ) ? new int[]{ 0 } : new int[]{};   
        }  
        
        for( int i=0; i<selectedRows.length; i++ )
        {
          usList.add( getTable().getModel().getValueAt( selectedRows[i], 0 ).toString() );
        }
      } 
      else
      {
        VSecurityTreeNode [] selNodes = getTreeNodes();
        for( int i=0; i<selNodes.length; i++ )
        {
          usList.add( selNodes[i].toString() );  
        }  
      }  
    }  
    
    return( usList.toArray( new String [usList.size()] ) );  
  }
  
  /**
   * Select the Users node
   */
  public void selectUser( String userName )
  {
    // Sets the selection to a path made of the two labels "Security" and "Users".
    getTree().setSelectionPath( new TreePath( new Object[] { "Security", "Users" } ) );
  }
  
  /**
   * Get selected group.
   */
  public String getSelectedGroupName()
  {
    String [] selGrNames = getSelectedGroupsName();
    // Returns "" rather than null when no group resolves.
    return( ( selGrNames != null && selGrNames.length > 0 ) ? selGrNames[0] : "" );
  }
  
  /**
   * Get all selected groups.
   */
  public String [] getSelectedGroupsName()
  {
    ArrayList<String> grList = new ArrayList<String>();
    int selectedNodeType = getTreeNodeType();
    int [] selectedRows = getSelectedRowsIndex();
        
    // Same rules as getSelectedUsersName, but only a group node or the Groups node counts.
    if( selectedNodeType == VSecurityTreeNode.GROUP_NODE_TYPE || selectedNodeType == VSecurityTreeNode.GROUPS_NODE_TYPE )
    {
      if( isTableActionsMode() )
      {
        if( selectedRows.length == 0 ) 
        {  
          selectedRows = ( getTable().getModel().getRowCount() > 0 ) ? new int[]{ 0 } : new int[]{};   
        }  
        
        for( int i=0; i<selectedRows.length; i++ )
        {
          grList.add( getTable().getModel().getValueAt( selectedRows[i], 0 ).toString() );
        }
      }
      else
      {
        VSecurityTreeNode [] selNodes = getTreeNodes();
        for( int i=0; i<selNodes.length; i++ )
        {
          grList.add( selNodes[i].toString() );  
        }  
      }  
    }  

    return( grList.toArray( new String [grList.size()] ) );  
  }

  public synchronized void updateTreeAndTable()
  {
    // Passes false, so no table row is selected afterwards; only the tree's expansion and
    // selection are restored.
    updateTreeAndTable( false, "", 0 );
  }
  
  /**
   * methods updates tree and table according to makes any selection which is current before update. 
   * It preserves a tree state, before update was done it elicits from tree a list of selected and expanded nodes.
   * At the an end of update all this nodes are seted up to expanded and selected states
   */
  public synchronized void updateTreeAndTable( final boolean parSetSelection, final String parSetSelectionName, final int parSetSelectionColumn )
  {
    // The work is deferred to the event thread with invokeLater. The synchronized lock therefore
    // only covers scheduling, and the method returns before the tree is rebuilt.
    SwingUtilities.invokeLater( new Runnable()
                                {
                                  @Override
                                  public void run()
                                  {
                                    // rowNumber is the selected model row only when a selection is
                                    // requested without a name; otherwise it is 0. It is read
                                    // before the structure change is fired.
                                    final int rowNumber = ( parSetSelection && 
                                                            parSetSelectionName == null ) ? getTable().getSelectedModelRow() : 0;
  
                                    // Expanded and selected paths are saved before
                                    // fireTreeStructureChanged and re-applied after it, using the
                                    // same saved TreePath objects.
                                    storyTreeState();
    
                                    ( ( VSecurityAdminTreeTableModel )( getModel() )).fireTreeStructureChanged();
                                    restoryTreeState();
                                    if( parSetSelection )
                                    {
                                      int row = rowNumber;
                                      // With a name, the table rows are scanned in column
                                      // parSetSelectionColumn and the first exact string match
                                      // wins. For example, "g1" found in row 3 of column 0 selects
                                      // row 3, and no match falls back to row 0.
                                      if( parSetSelectionName != null )
                                      {
                                        for( int i=0; i<getTable().getRowCount(); i++ )
                                        {
                                          if( getTable().getValueAt( i, parSetSelectionColumn ).toString().equals( parSetSelectionName ) )
                                          {
                                            row = i;
                                            break;
                                          }  
                                        } 
                                      }  
                                      getTable().setSelectedModelRows( new int[]{ row } );
                                    }
                                  }  
                                } );
  }
  
  /**
   * Updates the table structure and keeps the selected row.
   */
  public synchronized void updateTable()
  {
    SwingUtilities.invokeLater( new Runnable()
                                {
                                  @Override
                                  public void run()
                                  {
                                    // The selected model row is read before
                                    // fireTableStructureChanged and selected again after it.
                                    final int rowNumber = getTable().getSelectedModelRow();
                                    ( ( VSecurityAdminTreeTableModel )( getModel() )).fireTableStructureChanged();
                                    getTable().setSelectedModelRows( new int[]{ rowNumber } );
                                  }  
                                } );
  }  
  
  /**
   * methods playback model tree changing: it determines which node are selected and which are "opened" after changing 
   *   is done
   */
  public void storyTreeState()
  {
    // Replaces the saved selection with the current one, which is null when nothing is selected.
    selectedTreeNodes_ = getTree().getSelectionPaths();
    expTreeNodes_ = new ArrayList<TreePath>();
    // JTree returns null here when the root path is not expanded. The loop condition covers that
    // case and leaves the list empty.
    Enumeration enumOfExpandedNodes = getTree().getExpandedDescendants( new TreePath( getModel().getRoot() ) ); 
    while( enumOfExpandedNodes != null &&
           enumOfExpandedNodes.hasMoreElements() )
    {
      TreePath expandedNode = ( TreePath ) enumOfExpandedNodes.nextElement();
      expTreeNodes_.add( expandedNode );
    }  
  }
  
  /**
   * methods returns tree model state to itself before tree model change.
   */
  public void restoryTreeState()
  {
    // Expands the saved paths first, then adds the saved selection to whatever is currently
    // selected instead of replacing it.
    for( int i=0; i<expTreeNodes_.size(); i++ )
    {
      TreePath expandedNode = expTreeNodes_.get( i );
      getTree().expandPath( expandedNode );
    }  

    if( selectedTreeNodes_ != null )
    {
      getTree().addSelectionPaths( selectedTreeNodes_ );
    }          
  }
  
  /**
   * This inner class chooses icons for nodes of security tree depending upon their types 
   */
  private static class SecurityTreeCellRenderer extends DefaultTreeCellRenderer
  {
    private final static long serialVersionUID = 1L;
    /**
     * The icons are loaded once in the constructor. Open and closed icons come from the look and
     * feel, and the others from images next to VSecurityAdminView, scaled to 16 by 16.
     */
    Icon openIcon_ = null;   
    Icon closedIcon_ = null;
    Icon userIcon_ = null;
    Icon groupIcon_ = null;
    Icon permissionIcon_ = null;
    Icon applicationIcon_ = null;
    
     
    public SecurityTreeCellRenderer()
    {
      openIcon_ = UIManager.getIcon("Tree.openIcon");
      closedIcon_ = UIManager.getIcon("Tree.closedIcon");
      userIcon_ = VUtilityFunctions.loadImageIcon( VSecurityAdminView.class, "images/UserNode.png", 16, 16 );
      groupIcon_ = VUtilityFunctions.loadImageIcon( VSecurityAdminView.class, "images/GroupNode.png", 16, 16 );
      permissionIcon_ = VUtilityFunctions.loadImageIcon( VSecurityAdminView.class, "images/PermissionNode.gif", 16, 16 );
      applicationIcon_ = VUtilityFunctions.loadImageIcon( VSecurityAdminView.class, "images/ApplicationNode.png", 16, 16 );
      
      setOpenIcon( openIcon_ );
      setClosedIcon( closedIcon_ );
    }
  
    @Override
    public Component getTreeCellRendererComponent( final JTree tree, final Object value, final boolean selected, final boolean expanded, final boolean leaf, final int row, final boolean hasFocus )
    {
      if( value instanceof VSecurityTreeNode )
      {
        // One renderer object draws every node, so the icons are reset for each node before super
        // builds the component. Node types not listed in the switch, and values that are not
        // VSecurityTreeNode, keep the icons set on the previous call.
        switch( ( ( VSecurityTreeNode )value ).getNodeType() )
        {
          case VSecurityTreeNode.ROOT_NODE_TYPE:
          case VSecurityTreeNode.GROUPS_NODE_TYPE:
          case VSecurityTreeNode.USERS_NODE_TYPE:
          case VSecurityTreeNode.PERMISSIONS_NODE_TYPE:
          case VSecurityTreeNode.USER_PERMISSION_NODE_TYPE:
          case VSecurityTreeNode.GROUP_PERMISSION_NODE_TYPE:  
          case VSecurityTreeNode.MEMBERS_NODE_TYPE:
          {
            setOpenIcon( openIcon_ );
            setClosedIcon( closedIcon_ );
            setLeafIcon( closedIcon_ );
            break;
          }
          case VSecurityTreeNode.GROUP_NODE_TYPE:
          {
            setOpenIcon( groupIcon_ );
            setClosedIcon( groupIcon_ );
            setLeafIcon( groupIcon_ );
            break;
          }  
          case VSecurityTreeNode.USER_NODE_TYPE:
          {
            setOpenIcon( userIcon_ );
            setClosedIcon( userIcon_ );
            setLeafIcon( userIcon_ );
            break;
          }  
          
          // USER_PERMISSIONS and GROUP_PERMISSIONS nodes get the permission icon here, while
          // USER_PERMISSION and GROUP_PERMISSION nodes get the folder icons in the first case.
          case VSecurityTreeNode.APP_PERMISSION_NODE_TYPE:
          case VSecurityTreeNode.GLOBAL_PERMISSION_NODE_TYPE:
          case VSecurityTreeNode.USER_PERMISSIONS_NODE_TYPE:
          case VSecurityTreeNode.GROUP_PERMISSIONS_NODE_TYPE:
          {  
            setOpenIcon( permissionIcon_ );
            setClosedIcon( permissionIcon_ );
            setLeafIcon( permissionIcon_ );
            break;
          }  
          case VSecurityTreeNode.APPLICATION_NODE_TYPE:
          case VSecurityTreeNode.ALL_APPLICATIONS_NODE_TYPE:
          {  
            setOpenIcon( applicationIcon_ );
            setClosedIcon( applicationIcon_ );
            setLeafIcon( applicationIcon_ );
            break;
          }          
        }  
      }  
      
      return( super.getTreeCellRendererComponent( tree, value, selected, expanded, leaf, row, hasFocus ) );
    }
  }
 
  public void updateSelectedPermissionNode()
  {
    // Reloads the permissions stored on a selected user or group permissions node from the model.
    // They are keyed by the node's owner name, and the parent's type decides between group and
    // user permissions. With any other parent, perms stays null and null is stored on the node.
    int nodeType = getTreeNodeType();
    if( nodeType == VSecurityTreeNode.USER_PERMISSIONS_NODE_TYPE ||
        nodeType == VSecurityTreeNode.GROUP_PERMISSIONS_NODE_TYPE )
    {
      VSecurityTreeNode node = getSelectedNode();
      int parentNodeType = getSelectedNodeParent().getNodeType();
      BasePermission perms [] = null;
      if( parentNodeType == VSecurityTreeNode.GROUP_NODE_TYPE )
      {
        perms = treeAndTableModel_.getGroupPermissions( node.getOwnerName() );
      }
      else if( parentNodeType == VSecurityTreeNode.USER_NODE_TYPE )
      {
        perms = treeAndTableModel_.getUserPermissions( node.getOwnerName() );
      }  
      node.setPermissions( perms );
    } 
  }

  public void setActionsMode( boolean actionsMode )
  {
    // Decides whether the name and permission helpers read the table rows (true) or the selected
    // tree nodes (false).
    isTableActionsMode_ = actionsMode;
  }
  
  public boolean isTableActionsMode()
  {
    return( isTableActionsMode_ );  
  }
  
  public static void main( String [] argv )
  {
    try 
    {
      // Standalone demo that shows a VTree over createTestTreeModel in a modal dialog. A
      // look-and-feel failure is ignored, and the process exits once showModal returns.
      javax.swing.UIManager.setLookAndFeel(new WindowsLookAndFeel());
    } 
    catch (Exception exception) 
    { }


    VDialog vTestDialog = new VDialog( ( Frame )null, "Test Tree", true );
    
    VTree treePanel = new VTree();
    JScrollPane scrollPane = new JScrollPane();
    
    treePanel.setModel( createTestTreeModel() );
    scrollPane.getViewport().add( treePanel );
    vTestDialog.getContentPane().add( scrollPane );  
    
    vTestDialog.showModal();
    
    System.exit( 0 );  
  }
  
  /* This method produces a test tree model 
   */
  protected static TreeModel createTestTreeModel()
  {
    // Every call builds new node objects. Each non-leaf node reports five children labelled "0" to
    // "4", all of the Groups type.
    return( new TreeModel()
            {
              @Override
              public Object getRoot()
              {
                return( new VSecurityTreeNode( "Root", VSecurityTreeNode.ROOT_NODE_TYPE ) );
              }  
              
              @Override
              public Object getChild( Object parent, int index )
              {
                return( new VSecurityTreeNode( new Integer( index ).toString(), VSecurityTreeNode.GROUPS_NODE_TYPE ) );
              }  
              
              @Override
              public int getChildCount( Object parent )
              {
                return( 5 );
              }  
              
              @Override
              public boolean isLeaf( Object node )
              {
                boolean returnValue = false; 
                if( node.toString().equals( "Root" ) )
                {
                  returnValue = false;
                }  
                else
                {  
                  // Even labels are leaves and odd labels expand. "2" gives 2 & 1 = 0, so it is a
                  // leaf; "3" gives 1, so it opens to another five children, and this repeats at
                  // every level.
                  returnValue = ( ( new Integer( node.toString() ).intValue() & 1 ) == 0 );
                }  
                
                return( returnValue ); 
              }  
              
              @Override
              public void valueForPathChanged( TreePath path, Object newValue ) {} 
              
              @Override
              public int getIndexOfChild( Object parent, Object child )
              {
                // The index is recovered by parsing the child's label, which matches the way
                // getChild names children after their index.
                return( new Integer( child.toString() ).intValue() );
              }  
              
              @Override
              public void addTreeModelListener( TreeModelListener l ) {} 
              @Override
              public void removeTreeModelListener( TreeModelListener l ) {}
              
            } ); 
  }
  
  private static class FormatCellRenderer extends DefaultTableCellRenderer
  {
    private final static long serialVersionUID = 1L;

    public FormatCellRenderer()
    {
    }

    /**
    * Return a component that has been configured to display the specified
    * value. That component's <code>paint</code> method is then called to
    * "render" the cell. If it is necessary to compute the dimensions
    * of a list because the list cells do not have a fixed size, this method
    * is called to generate a component on which <code>getPreferredSize</code>
    * can be invoked.
    *
    * @param   table the JTable that is asking the renderer to draw; can be null
    * @param   value the value of the cell to be rendered. It is up to the
    *                specific renderer to interpret and draw the value. For example,
    *                if <code>value</code>
    *                is the string "true", it could be rendered as a string or it
    *                could be rendered as a check box that is checked.
    *                <code>null</code> is a valid value
    * @param   isSelected true if the cell is to be rendered with the
    *                    selection highlighted; otherwise false
    * @param   hasFocus  if true, render cell appropriately.  For example, put
    *                    a special border on the cell, if the cell can be
    *                    edited, render in the color used to indicate editing
    * @param   row       the row index of the cell being drawn.  When
    *                    drawing the header, the value of
    *                    <code>row</code> is -1
    * @param   column    the column index of the cell being drawn
    *
    * @see     JTable
    */
    @Override
    public Component getTableCellRendererComponent( final JTable table, 
                                                    final Object value, 
                                                    final boolean isSelected, 
                                                    final boolean hasFocus, 
                                                    final int row, 
                                                    final int column )
    {
      // isSelected is passed as false, so the default renderer does not apply its own selection
      // colours. The background is set here instead: the table background normally, and a
      // corrected shade when the cell is selected. setOpaque(true) makes that background actually
      // paint.
      Component returnValue = super.getTableCellRendererComponent( table, value, false, hasFocus, row, column );
    
      setOpaque( true );
      final Color bcolor = table.getBackground(); 
      returnValue.setBackground( ( isSelected ) ?  getSelectedColor( bcolor ) : bcolor );
     
      return( returnValue ); 
    }  
    
    protected Color getSelectedColor( final Color bcolor )
    {
      // The selected colour comes from VColorUtilities.colorCorrection, applied to the table
      // background with 120, 0 and this fixed colour as arguments.
      final Color correctionColor = new Color( 80, 80, 150 );

      return( VColorUtilities.colorCorrection( bcolor, 120, 0, correctionColor ) );
    }  
  }
  
  /**
   * Inner class to organize sorting of tree model's nodes according to their types.
   * Groups are placed ahead of users under the parent node.
   */
  private static class SortedTreeModel extends DefaultSortedTreeModel
                                       implements IVTreeAndTableModelListener
  {
    public SortedTreeModel( TreeModel model )
    {
      // The model is sorted once on construction and again each time treeStructureChanged arrives.
      // tableStructureChanged leaves the order alone.
      super( model );
      resort();
    }  
    @Override
    public void treeStructureChanged()
    {
      resort();
    } 
    @Override
    public void tableStructureChanged()
    {
    }
    
    @Override
    public int getSortingOrder( Object node )
    {
      // Container node types get 1 and every other node gets 0. The base class uses these values
      // when it orders children.
      int returnValue = 0;
      // folder-like node types get a different sorting order
      switch( ( ( VSecurityTreeNode )node ).getNodeType() )
      {
        case VSecurityTreeNode.GROUPS_NODE_TYPE:
        case VSecurityTreeNode.USERS_NODE_TYPE:
        case VSecurityTreeNode.PERMISSIONS_NODE_TYPE:
        case VSecurityTreeNode.APPLICATION_NODE_TYPE:
        case VSecurityTreeNode.ALL_APPLICATIONS_NODE_TYPE:
        case VSecurityTreeNode.MEMBERS_NODE_TYPE:
        {
          returnValue = 1;    
          break;
        }
      }
      
      return( returnValue ); 
    }
    
    /* We redefine default comparator to order groups ahead of users.
     */
    @Override
    protected Comparator createDefaultComparator()
    {
      // Replaces the base comparator, so SecurityTreeNodeComparator decides the order between
      // sibling nodes.
      return( new SecurityTreeNodeComparator() );
    }
  }  
  
  /**
   * This inner comparator is calculated to order the nodes at the tree in such a way:
   *  * - ordering of users and groups - groups ahead of users
   * At the all other cases the default ordering is applied
   */
  public static class SecurityTreeNodeComparator extends DefaultSortedTreeModel.DefaultComparator
  { 
    @Override
    public int compare( Object obj1, Object obj2 )
    {
      // A group node compared with a user node gives -1, so the group comes first, and the reverse
      // gives 1. Any other pair, including two groups, two users, or a value that is not a
      // VSecurityTreeNode, falls back to the base comparison.
      int returnValue = 0;
   
      if( obj1 instanceof VSecurityTreeNode &&
          obj2 instanceof VSecurityTreeNode )
      {
        VSecurityTreeNode node1 = ( VSecurityTreeNode )obj1;
        VSecurityTreeNode node2 = ( VSecurityTreeNode )obj2;

        if( node1.getNodeType() == VSecurityTreeNode.GROUP_NODE_TYPE &&
            node2.getNodeType() == VSecurityTreeNode.USER_NODE_TYPE )
        {
          returnValue = -1;  
        }  
        else if( node1.getNodeType() == VSecurityTreeNode.USER_NODE_TYPE &&
                 node2.getNodeType() == VSecurityTreeNode.GROUP_NODE_TYPE )
        {
          returnValue = 1;  
        }  
        else
        {
          returnValue = super.compare( obj1, obj2 );  
        }  
      }  
      else
      {
        returnValue = super.compare( obj1, obj2 );
      }
          
      return( returnValue ); 
    }
  }  
};
