/*
 * Builds the security configuration once, in the constructor, from the Security part of an XML
 * document, and then serves the results through plain getters. The constructor takes one of three
 * paths. If installDefaultProviders is set, it creates the admin assistant, the authenticator and
 * two permission providers from null data. Otherwise, when useDefault is true, it builds one
 * permission provider per child element. If there is no Security part at all, it fills in defaults
 * only when GlobalSystem reports that security is in use. Each object comes from a protected
 * create method, so a subclass can supply other implementations.
 */
package com.zalrizo.security.xml;

import com.zalrizo.security.ISecuritySystemConfigProvider;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.IAdminAssistantConfigProvider;
import com.zalrizo.security.assistant.xml.XmlAdminAssistantConfigProvider;
import com.zalrizo.security.authenticator.IAuthenticatorConfigProvider;
import com.zalrizo.security.authenticator.xml.XmlAuthenticatorConfigProvider;
import com.zalrizo.security.login.ILoginConfigProvider;
import com.zalrizo.security.login.xml.XmlLoginConfigProvider;
import com.zalrizo.security.permissions.IPermissionFactoryLoader;
import com.zalrizo.security.permissions.IPermissionInfosLoader;
import com.zalrizo.security.permissions.xml.XmlPermissionFactoryLoader;
import com.zalrizo.security.permissions.xml.XmlPermissionInfosLoader;
import com.zalrizo.security.provider.IPasswordPolicyConfigProvider;
import com.zalrizo.security.provider.IPermissionProviderConfigProvider;
import com.zalrizo.security.provider.xml.XmlPasswordPolicyConfigProvider;
import com.zalrizo.security.provider.xml.XmlPermissionProviderConfigProvider;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

public class XmlSecuritySystemConfigProvider implements ISecuritySystemConfigProvider {
    private static final String SECURITY_ELEMENT = "Security";
    private static final String ADMIN_ASSISTANT_ELEMENT = "SecurityAssistant";
    private static final String AUTHENTICATOR_ELEMENT = "Authenticator";
    private static final String PERMISSION_PROVIDER_ELEMENT = "PermissionProvider";
    private static final String LOGIN_ELEMENT = "Login";
    private static final String PASSWORD_POLICY_ELEMENT = "PasswordPolicy";
    private static final String INSTALL_DEFAUL_PROVIDERS_ATTR = "installDefaultProviders";
    private static final String SECURITY_USE_DEFAULT_ATTR = "useDefault";
    private static final String PERMANENT_USERS_ATTR = "permanentUsers";
    private static final String PERMANENT_GROUPS_ATTR = "permanentGroups";

    private static final String ALL_PERMISSIONS_RESOURCE = "Permissions/AllPermissions.xml";
    private static final String PERMISSION_INFOS_RESOURCE = "Permissions/PermissionInfos.xml";
    /**
     * Shared zero-length array passed as the default for the permanentUsers and permanentGroups
     * attributes, so those fields get a value whenever a Security part exists.
     */
    private static final String[] NULL_PERMANENT_OBJECT_LIST = new String[0];

    /**
     * Any XMLException raised by the XMLData calls passes straight out, since nothing here catches
     * it.
     */
    public XmlSecuritySystemConfigProvider( XMLData xmlData ) throws XMLException {
        // get the Security part of data ;
        XMLData securityData = xmlData.getDocumentPart( SECURITY_ELEMENT, false );

        // When the Security element is absent, only the else branch below runs. The password
        // policy provider and both permanent lists then stay null.
        if ( securityData != null ) {
            // install the default providers ;
            boolean installDefaultProviders = securityData.getAttributeBooleanValue( INSTALL_DEFAUL_PROVIDERS_ATTR,
                false );
            // These calls pass defaultClient as false. The provider array gets one entry built
            // with false and one built with true, so two permission providers are configured. Only
            // the permission provider hook forwards the flag.
            if ( installDefaultProviders ) {
                adminAssistantConfigProvider_ = createAdminAssistantConfigProvider( null, false );
                authenticatorConfigProvider_ = createAuthenticatorConfigProvider( null, false );
                permissionProviderConfigProviders_ = new IPermissionProviderConfigProvider[] {
                    createPermissionProviderConfigProvider( null, false ),
                    createPermissionProviderConfigProvider( null, true ) };
            } else // get all the Security Data ;
            {

                // useDefault falls back to true. When it is explicitly false, nothing in this
                // block is assigned: the admin assistant and authenticator stay null and the
                // provider array stays empty from its initializer.
                boolean useDefault = securityData.getAttributeBooleanValue( SECURITY_USE_DEFAULT_ATTR, true );
                if ( useDefault ) {
                    XMLData adminAssistantData = securityData.getDocumentPart( ADMIN_ASSISTANT_ELEMENT, false );
                    adminAssistantConfigProvider_ = createAdminAssistantConfigProvider( adminAssistantData, true );

                    XMLData authenticatorData = securityData.getDocumentPart( AUTHENTICATOR_ELEMENT, false );
                    authenticatorConfigProvider_ = createAuthenticatorConfigProvider( authenticatorData, true );

                    ISizedIterator providerIterator = securityData.getDocumentPartsByTagName( PERMISSION_PROVIDER_ELEMENT );
                    // With no PermissionProvider children, one default provider is made from null
                    // data, so the array is never empty on this path.
                    if ( providerIterator.size() == 0 ) {
                        permissionProviderConfigProviders_ = new IPermissionProviderConfigProvider[] { createPermissionProviderConfigProvider( null,
                            true ) };
                    } else {
                        permissionProviderConfigProviders_ = new IPermissionProviderConfigProvider[providerIterator.size()];
                        // The loop trusts next() to yield size() parts. With three
                        // PermissionProvider elements, slots 0 to 2 each get a provider built from
                        // the part returned at that step, all flagged true.
                        for ( int i = 0; i < providerIterator.size(); ++i ) {
                            XMLData permissionProviderData = (XMLData)providerIterator.next();
                            permissionProviderConfigProviders_[i] = createPermissionProviderConfigProvider( permissionProviderData,
                                true );
                        }
                    }
                }
            }

            // login data; ;
            XMLData loginData = securityData.getDocumentPart( LOGIN_ELEMENT, false );
            // Login and password policy are read whichever branch ran above. A missing child
            // element passes null to the factory.
            loginConfigProvider_ = createLoginConfigProvider( loginData );

            // password policy config provider ;
            XMLData passwordPolicyData = securityData.getDocumentPart( PASSWORD_POLICY_ELEMENT, false );
            passwordPolicyConfigProvider_ = createPasswordPolicyConfigProvider( passwordPolicyData );

            // the permanent users ;
            permanentUsers_ = securityData.getAttributeArrayValue( PERMANENT_USERS_ATTR, NULL_PERMANENT_OBJECT_LIST );
            // the permanent groups ;
            permanentGroups_ = securityData.getAttributeArrayValue( PERMANENT_GROUPS_ATTR,
                NULL_PERMANENT_OBJECT_LIST );
        } else {
            // there is no data for security; set the configs for default;
            if ( GlobalSystem.isUseSecurity() ) {
                // With no Security part but security in use, defaults are built from null data.
                // The password policy provider and the permanent lists are not set here, so their
                // getters return null.
                adminAssistantConfigProvider_ = createAdminAssistantConfigProvider( null, true );
                authenticatorConfigProvider_ = createAuthenticatorConfigProvider( null, true );
                permissionProviderConfigProviders_ = new IPermissionProviderConfigProvider[] {
                    createPermissionProviderConfigProvider( null, true ) };
                loginConfigProvider_ = createLoginConfigProvider( null );
            }
        }
    }

    /**
     * The defaultClient flag is accepted here but not passed to the constructor. The authenticator
     * hook also drops it.
     */
    protected IAdminAssistantConfigProvider createAdminAssistantConfigProvider( XMLData xmlData,
            boolean defaultClient ) {
        return new XmlAdminAssistantConfigProvider( xmlData );
    }

    protected IAuthenticatorConfigProvider createAuthenticatorConfigProvider( XMLData xmlData, boolean defaultClient ) {
        return new XmlAuthenticatorConfigProvider( xmlData );
    }

    protected IPermissionProviderConfigProvider createPermissionProviderConfigProvider( XMLData xmlData,
            boolean defaultClient ) {
        return new XmlPermissionProviderConfigProvider( xmlData, defaultClient );
    }

    protected ILoginConfigProvider createLoginConfigProvider( XMLData xmlData ) {
        return new XmlLoginConfigProvider( xmlData );
    }

    protected IPasswordPolicyConfigProvider createPasswordPolicyConfigProvider( XMLData passwordPolicyData ) {
        return new XmlPasswordPolicyConfigProvider( passwordPolicyData );
    }

    public IAdminAssistantConfigProvider getAdminAssistantConfigProvider() {
        return adminAssistantConfigProvider_;
    }

    public IAuthenticatorConfigProvider getAuthenticatorConfigProvider() {
        return authenticatorConfigProvider_;
    }

    /**
     * Returns the field's own array rather than a copy, so a caller's changes are seen by later
     * callers.
     */
    public IPermissionProviderConfigProvider[] getPermissionProviderConfigProviders() {
        return permissionProviderConfigProviders_;
    }

    public IPermissionFactoryLoader getPermissionFactoryLoader() {
        // A new loader is made on each call. Its path is the security home with the resource name
        // appended directly: a home of "/sec/" gives "/sec/Permissions/AllPermissions.xml".
        return new XmlPermissionFactoryLoader( SecuritySystem.getSecurityHome() + ALL_PERMISSIONS_RESOURCE );
    }

    public IPermissionInfosLoader getPermissionInfosLoader() {
        return new XmlPermissionInfosLoader( SecuritySystem.getSecurityHome() + PERMISSION_INFOS_RESOURCE );
    }

    public ILoginConfigProvider getLoginConfigProvider() {
        return loginConfigProvider_;
    }

    public IPasswordPolicyConfigProvider getPasswordPolicyConfigProvider() {
        return passwordPolicyConfigProvider_;
    }

    public String[] getPermanentUsers() {
        return permanentUsers_;
    }

    public String[] getPermanentGroups() {
        return permanentGroups_;
    }

    protected IAdminAssistantConfigProvider adminAssistantConfigProvider_;
    protected IAuthenticatorConfigProvider authenticatorConfigProvider_;
    /**
     * Starts as an empty array, so the getter returns a non-null array even on paths that assign
     * no providers.
     */
    protected IPermissionProviderConfigProvider[] permissionProviderConfigProviders_ = new IPermissionProviderConfigProvider[0];
    protected ILoginConfigProvider loginConfigProvider_;
    protected IPasswordPolicyConfigProvider passwordPolicyConfigProvider_;
    protected String[] permanentUsers_;
    protected String[] permanentGroups_;
}
