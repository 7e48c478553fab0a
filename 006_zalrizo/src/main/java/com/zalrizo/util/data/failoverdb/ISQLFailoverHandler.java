/*
 * Callback interface with one method, run after a failover database switched to another database.
 */
package com.zalrizo.util.data.failoverdb;

/**
 * Told when a failover database switched to another database.
 */
interface ISQLFailoverHandler {

  void handleFailover();
}
