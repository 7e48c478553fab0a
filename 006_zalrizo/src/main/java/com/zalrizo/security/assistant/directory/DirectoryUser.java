/*
 * Stores one security user in the directory as a folder named after the user, under Users in the
 * security home. The folder holds name_.cfg for the user's properties and permissions.xml for the
 * user's own permissions. loadProperties and loadPermissions replace the in-memory state from
 * those files, and saveProperties and savePermissions overwrite the files from it. removeStorage
 * deletes the folder. Errors reach callers as SecurityAssistantException; all but XML parse errors
 * are logged first.
 */
package com.zalrizo.security.assistant.directory;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.security.assistant.User;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.PermissionUtilityFunctions;
import com.zalrizo.security.permissions.xml.XmlPermissionConverter;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

public class DirectoryUser extends User implements IDirectoryDefs
{
    public DirectoryUser(String userName) throws SecurityAssistantException
    {
        super(userName);
    }

    public DirectoryUser(String userName, Configurator properties) throws SecurityAssistantException
    {
        super(userName, properties);
    }

    @Override
    protected void loadProperties() throws SecurityAssistantException
    {
        // Each load starts from a new Configurator. If the user's .cfg does not exist, properties_
        // is set to null instead of staying empty, and DirectoryUsersCollection drops a user whose
        // properties are null.
        properties_ = new Configurator();
        try {
            // For a home of "sec/" and name_ "ann", this gives "sec/Users/ann/ann.cfg". The user
            // name appears twice, once as the folder and once as the file name.
            String resource = SecuritySystem.getSecurityHome() + "Users" + '/' + name_ + "/" + name_ + ".cfg";
            if( SimpleDirectoryAccess.containsResource(resource)) {
                properties_.loadFromDirectory(resource);
            } else {
                properties_ = null;
            }
        } catch (BadConfigFileException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
            throw SecurityAssistantException.createErrorMessage(ex.getMessage());
        } catch( DirectoryException ex ) {
            GlobalSystem.getLogFacility().error().write(ex);
            throw SecurityAssistantException.createErrorMessage(ex.getMessage());
        }
    }

    @Override
    protected void loadPermissions() throws SecurityAssistantException
    {
        String resource = SecuritySystem.getSecurityHome() + "Users" + '/' + name_ + "/" + "permissions.xml";
        // Emptied before reading, so a user without permissions.xml loads with no permissions at
        // all.
        permissions_.clear();
        try {
            IDirectoryResource directoryResource = SimpleDirectoryAccess.retrieveResource(resource);
            if( directoryResource != null)
            {
                XMLData data = XMLData.createOnResource(directoryResource);
                ISizedIterator permsData = data.getDocumentPartsByTagName( "Permission" );
                while( permsData.hasNext() )
                {
                    XMLData permData = (XMLData)permsData.next();
                    // A single element may expand to several permissions; a null conversion
                    // contributes nothing.
                    BasePermission[] permissions = XmlPermissionConverter.convert(permData);
                    if( null != permissions)
                    {
                        for( int i = 0; i < permissions.length; ++i)
                        {
                            // The list's contains check drops repeats, keeping the first copy of
                            // each equal permission.
                            if( !permissions_.contains( permissions[i]) )
                            {
                                permissions_.add( permissions[i]);                        
                            }
                        }
                    }
                }
            }
        } catch (  XMLException ex  )
        {
            // An XML error is rethrown. A DirectoryException is logged and rethrown.
            throw SecurityAssistantException.createErrorMessage( ex.getMessage() );
        } catch( DirectoryException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
            throw SecurityAssistantException.createErrorMessage(ex.getMessage());
        }
    }

    @Override
    protected void saveProperties() throws SecurityAssistantException
    {
        try {
            String resource = SecuritySystem.getSecurityHome() + "Users" + '/' + name_ + "/" + name_ +  ".cfg";
            properties_.setAllowToStoreDate( false );
            // Precondition: properties_ is non-null. Only BadConfigFileException is handled.
            properties_.saveToDirectory( resource );
        } catch (BadConfigFileException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
            throw SecurityAssistantException.createErrorMessage(ex.getMessage());
        }
    }

    @Override
    protected void savePermissions() throws SecurityAssistantException
    {
        XMLData xmlData = new XMLData();
        xmlData.setDocumentRoot( xmlData.createNewElement( "Permissions" ));
        XMLData permissionsData = xmlData.getDocumentPart( "Permissions" );
        // The permissions are split by splitToEqualGroups, and each part is converted into one
        // element appended under the Permissions root, replacing the whole stored file.
        BasePermission[][] groups = PermissionUtilityFunctions.splitToEqualGroups(permissions_);
        for( int i = 0; i < groups.length; ++i)
        {
            permissionsData.addData( XmlPermissionConverter.convert(groups[i]));
        }
        try {
            String resource = SecuritySystem.getSecurityHome() + "Users" + '/' + name_ + "/" + "permissions.xml";
            // This is the same path loadPermissions reads from.
            xmlData.saveToDirectory( resource);
        } catch( DirectoryException ex ) {
            GlobalSystem.getLogFacility().error().write( ex );
            throw SecurityAssistantException.createErrorMessage(ex.getMessage());
        }
    }

    @Override
    public void removeStorage() throws SecurityAssistantException
    {
        String userFolder = SecuritySystem.getSecurityHome() + "Users" + '/' + name_;
        try {
            // Both the .cfg and permissions.xml sit in this folder, so both go with it.
            SimpleDirectoryAccess.removeFolder(userFolder);
        }
        catch



        (DirectoryException ex) {
                GlobalSystem.getLogFacility().error().write(ex);
                throw SecurityAssistantException.createErrorMessage(ex.getMessage());
            }
        }}
