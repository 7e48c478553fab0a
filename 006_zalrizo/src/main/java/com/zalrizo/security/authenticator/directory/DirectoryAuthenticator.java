/*
 * Authenticator for directory storage that adds nothing to the base Authenticator beyond a public
 * no-argument constructor and an empty uninitialize override.
 */
package com.zalrizo.security.authenticator.directory;

import com.zalrizo.security.authenticator.Authenticator;

/** <p>Authenticator of the "directory" storage: users and their passwords are read through the
 * directory admin assistant of the security system.
 */

public class DirectoryAuthenticator extends Authenticator {

    public DirectoryAuthenticator() {
    }

    /** Nothing is held beyond the sessions of the base class. */
    public void uninitialize() {
    }
}
