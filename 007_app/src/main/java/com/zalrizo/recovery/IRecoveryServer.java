/*
 * Declares the one operation that restores a named system's earlier state.
 */
package com.zalrizo.recovery;

/**
 * Restores the state a system had before the process went down.
 */
public interface IRecoveryServer {

  public void recover(String systemName) throws Exception;
}
