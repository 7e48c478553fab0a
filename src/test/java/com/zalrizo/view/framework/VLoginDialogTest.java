package com.zalrizo.view.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The login dialog refuses to log in without a user name and runs the login with one.
 */
public class VLoginDialogTest {

    @Test(timeout = 60000)
    public void refusesEmptyUserNameAndLogsInWithOne() throws Exception {
        final CountDownLatch loggedIn = new CountDownLatch(1);
        final AtomicReference<VLoginDialog> dialog = new AtomicReference<VLoginDialog>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog.set(new VLoginDialog("Login", new Runnable() {
                    public void run() {
                        loggedIn.countDown();
                    }
                }));
                dialog.get().setUserName("");
                try {
                    dialog.get().doLogin();
                    fail("login with an empty user name");
                } catch (Exception expected) {
                }
                dialog.get().setUserName("alice");
                dialog.get().setPassword("secret");
                try {
                    dialog.get().doLogin();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        assertTrue(loggedIn.await(10, TimeUnit.SECONDS));
        assertEquals("alice", dialog.get().getUserName());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog.get().dispose();
            }
        });
    }
}
