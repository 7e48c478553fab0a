/*
 * Receives connection events: one connecting call per login attempt, plus connected and
 * disconnected notifications.
 */
package com.zalrizo.util.hyperfeed;

/**
 * Told by HyperFeedSystem how its connection to the HyperFeed server goes.
 */
public interface IHyperFeedSystemCallback
{
    /** A login (its index in the configuration) is about to be tried. */
    void connecting(int loginIndex);

    void connected();

    void disconnected();
}
