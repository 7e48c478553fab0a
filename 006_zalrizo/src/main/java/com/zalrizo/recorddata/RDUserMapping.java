/*
 * Maintains a two-way mapping between the users named in irUser attributes and provider users,
 * loaded from XML User elements or added directly. addUserMappingItem fills a forward map (one
 * provider user per irUser) and a reverse map (a list of irUsers per provider user); both are
 * updated under the lock on the forward map, and getProviderUser and getIRUsers read them. A "*"
 * irUser expands to every user known to the security system that has no mapping yet. For example,
 * mapping u1 to p1 and then * to p2, with security users u1 and u2, maps u2 to p2 and leaves u1 on
 * p1, so getIRUsers("p2") returns [u2].
 */
package com.zalrizo.recorddata;

import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RDUserMapping {

    private static final String CFG_INFOREACH_USER = "irUser";

    private static final String CFG_INDII_USER = "prUser";

    private static final String CFG_USER_CONFIG_PART = "UserConfig";

    private static final String CFG_USERS_CONFIG_PART = "Users";

    private static final String CFG_USER_ELEMENT = "User";

    private static final Object WILDCARD_USER = "*";

    /**
     * Returns true only when at least one User element was mapped. A null resource, or a document
     * without a Users part, returns false and adds nothing.
     */
    public boolean load(String userConfigResource)
            throws BadConfigFileException {
        boolean usersAdded = false;

        if (userConfigResource != null) {
            XMLData userConfig = new XMLData(userConfigResource);

            XMLData userConfigSection = userConfig
                    .getDocumentPart(CFG_USER_CONFIG_PART);
            // A missing UserConfig part is an error, reported with BadConfigFileException naming
            // the resource.
            if (userConfigSection == null) {
                throw new BadConfigFileException(
                        "'UserConfig' section was not found in '"
                                + userConfigResource + "'");
            }

            if (userConfigSection != null) {
                // The Users part is looked up on the whole document, as UserConfig is, rather than
                // inside the UserConfig part.
                XMLData usersSection = userConfig
                        .getDocumentPart(CFG_USERS_CONFIG_PART);
                if (usersSection != null) {

                    ISizedIterator<XMLData> userConfigIterator = usersSection
                            .getDocumentPartsByTagName(CFG_USER_ELEMENT);

                    while (userConfigIterator.hasNext()) {

                        XMLData userElement = userConfigIterator.next();

                        // Both attributes are required on every User element. The first element
                        // missing one aborts the load with BadConfigFileException, and mappings
                        // from earlier elements stay in place.
                        String inforeachUser = userElement
                                .getAttributeStringValue(CFG_INFOREACH_USER,
                                        null);
                        if (inforeachUser == null) {
                            throw new BadConfigFileException(
                                    "Attribute '" + CFG_INFOREACH_USER
                                        + "' is not found in '" + userElement + "'");
                        }

                        String indiiUser = userElement
                                .getAttributeStringValue(CFG_INDII_USER, null);
                        if (indiiUser == null) {
                            throw new BadConfigFileException(
                                    "Attribute '" + CFG_INDII_USER +
                                            "' is not found in '" + userElement + "'");
                        }

                        addUserMappingItem(inforeachUser, indiiUser);

                        usersAdded = true;
                    }
                }
            }
        }

        return usersAdded;
    }

    public void addUserMappingItem(String inforeachUser, String providerUser) {
        // Locks irUser2PrUser_, the same object that getIRUsers and getProviderUser lock, so
        // readers never see the two maps half-updated.
        synchronized (irUser2PrUser_) {
            if (!WILDCARD_USER.equals(inforeachUser)) {
                addUserMappingItemImpl(inforeachUser, providerUser);
            } else {

                try {
                    // Wildcard expansion asks the security system's admin assistant for all user
                    // names, using the user identity held by GlobalSystem.
                    String[] allIrUsers = SecuritySystem
                            .getInstance()
                            .getAdminAssistant()
                            .getUsers(GlobalSystem.getUserTicket());

                    for (String irUser : allIrUsers) {
                        // Users already mapped are skipped, so the wildcard only fills gaps and
                        // never overrides entries added before it.
                        if (!irUser2PrUser_.containsKey(irUser)) {
                            addUserMappingItemImpl(irUser, providerUser);
                        }
                    }
                } catch (SecurityAssistantException e) {
                    // If the user list cannot be fetched, the wildcard is logged as a warning and
                    // maps nobody.
                    GlobalSystem
                            .getLogFacility()
                            .warning()
                            .write(
                                    "Unable to process wilcard user mapping",
                                    e);
                }
            }
        }
    }

    public String[] getIRUsers(String providerUser) {
        String[] result;
        synchronized (irUser2PrUser_) {
            // Reverse lookup. The stored list is copied into a new array, so callers cannot alter
            // it.
            List<String> usersList = prUser2IRUsers_.get(providerUser);
            if (usersList != null) {
                result = usersList
                        .toArray(new String[usersList.size()]);
            } else {
                GlobalSystem
                        .getLogFacility()
                        .warning()
                        .write(
                                "Provider user '" + providerUser
                                        + "' is not present in user mapping.");
                // An unknown provider user gets a shared empty array plus a warning, rather than
                // null.
                result = EmptyArrays.STRING_ARRAY;
            }
        }
        return result;
    }

    public String getProviderUser(String inforeachUser) {
        String providerUser = null;
        synchronized (irUser2PrUser_) {
            providerUser = irUser2PrUser_.get(inforeachUser);

            // An unmapped user maps to itself: with no entry, getProviderUser("u3") returns "u3".
            providerUser = (providerUser == null ? inforeachUser
                    : providerUser);
        }

        return providerUser;
    }

    private void addUserMappingItemImpl(String inforeachUser, String providerUser) {
        irUser2PrUser_.put(inforeachUser, providerUser);
        // The reverse list is created the first time an irUser is mapped to that provider user.
        List<String> inoreachUsers = prUser2IRUsers_.get(providerUser);
        if (inoreachUsers == null) {
            inoreachUsers = new ArrayList<String>(10);
            prUser2IRUsers_.put(providerUser, inoreachUsers);
        }
        
        // The contains check keeps the list free of duplicates when the same pair is added twice.
        if (!inoreachUsers.contains(inforeachUser)) {
            inoreachUsers.add(inforeachUser);
        }
    }

    /**
     * Forward map from irUser to provider user. It also serves as the lock for both maps.
     */
    private Map<String, String> irUser2PrUser_ = new HashMap<String, String>();

    /**
     * Reverse map from provider user to its irUsers in the order they were added. It is only
     * touched while irUser2PrUser_ is locked.
     */
    private Map<String, List<String>> prUser2IRUsers_ = new HashMap<String, List<String>>();


}
