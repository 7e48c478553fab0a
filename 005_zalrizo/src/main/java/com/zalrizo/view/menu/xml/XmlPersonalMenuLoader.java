/*
 * Loads and saves menu specifications in a per-user profile folder, which defaults to "menus".
 * Loading resolves the resource name in the user's profile and parses it with the inherited XML
 * loader. Saving passes the folder, the name, the spec and the inner MenuLoader to
 * SecurityUtilities, and that loader calls back into the parent's plain XML load and save.
 */
package com.zalrizo.view.menu.xml;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.AbstractEntityLoader;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.view.menu.IMenuSpec;

public class XmlPersonalMenuLoader extends XmlMenuLoader {

    private MenuLoader menuLoader = new MenuLoader();

    private String profileFolder;

    public XmlPersonalMenuLoader() {
        this("menus");
    }

    public XmlPersonalMenuLoader(String profileFolder) {
        this.profileFolder = profileFolder;
    }

    /**
     * @see com.zalrizo.view.menu.xml.XmlMenuLoader#load(java.lang.String)
     */
    public IMenuSpec load(String resourceName) throws BadResourceException {
        IMenuSpec menu = null;
        String personalFileName = SecurityUtilities.findResourceForProcessInUserProfile(profileFolder, resourceName);
        // When no personal file is found, null is returned rather than the shared resource, so
        // callers must handle null.
        if (personalFileName != null) {
            menu = super.load(personalFileName);
        }
        return menu;
    }

    /**
     * @see com.zalrizo.view.menu.xml.XmlMenuLoader#save(java.lang.String, com.zalrizo.view.menu.IMenuSpec)
     */
    public void save(String resourceName, IMenuSpec menuSpec) throws BadResourceException {
        SecurityUtilities.savePersonalResourceIfChanged(profileFolder, resourceName, menuSpec, menuLoader);
    }

    protected class MenuLoader extends AbstractEntityLoader {
        /**
         * @see com.zalrizo.util.AbstractEntityLoader#load(java.lang.String)
         */
        public Object load(String resourceName) throws BadResourceException {
            // The qualified super calls reach XmlMenuLoader's load and save directly, bypassing
            // the profile-aware overrides above.
            return XmlPersonalMenuLoader.super.load(resourceName);
        }

        /**
         * @see com.zalrizo.util.AbstractEntityLoader#save(java.lang.String, java.lang.Object)
         */
        public void save(String resourceName, Object menuSpec) throws BadResourceException {
            XmlPersonalMenuLoader.super.save(resourceName, (IMenuSpec)menuSpec);
        }

        /**
         * @see com.zalrizo.util.AbstractEntityLoader#isEmptyEntity(java.lang.Object)
         */
        protected boolean isEmptyEntity(Object entity) {
            // A spec with zero root actions counts as empty.
            return ((IMenuSpec)entity).getRootActionIdentifiers().length == 0;
        }
    }
}
