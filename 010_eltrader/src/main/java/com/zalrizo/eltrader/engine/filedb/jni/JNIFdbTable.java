/*
 * Base for the native tables: a static initializer loads the native library before any subclass
 * code runs, each public lifecycle call is passed on to the subclass's native hook together with
 * nativeHandle_, and config_ keeps the last config given.
 */
package com.zalrizo.eltrader.engine.filedb.jni;

import com.zalrizo.eltrader.engine.filedb.ELTFdbException;
import com.zalrizo.eltrader.engine.filedb.IELTFdbTable;
import com.zalrizo.eltrader.engine.filedb.IELTFdbTableConfig;

abstract class JNIFdbTable
  implements IELTFdbTable
{
  // load/init required native library
  static { JNIFdbLibLoader.initialize(); }
  
  /// The constructor.
  public JNIFdbTable() {
    // Runs before subclass field initializers, so fields such as helper_ in JNIFdbMessageTable are
    // still null during initialize().
    initialize();
  }
  
  /// The destructor, resets/deallocates internal state.
  protected void finalize() throws Throwable {
    // Native state is released only when the collector finalizes this object, not by close().
    uninitialize(nativeHandle_);
  }
  
  protected abstract void initialize();
  
  protected abstract void uninitialize(long nativeHandle);
  
  
  
  public IELTFdbTableConfig getConfig() throws ELTFdbException {
    return config_;
  }
  
  public void setConfig(IELTFdbTableConfig newConfig) throws ELTFdbException {
    // Stored before the native call, so getConfig returns the new config even when the native
    // setConfig throws.
    config_ = newConfig;
    setConfig(nativeHandle_, newConfig);
  }
  
  protected abstract void setConfig(long nativeHandle, IELTFdbTableConfig config) throws ELTFdbException;
  

  public boolean doesExist() throws ELTFdbException {
    return doesExist(nativeHandle_);
  }
  
  protected abstract boolean doesExist(long nativeHandle) throws ELTFdbException;
  

  public void create() throws ELTFdbException {
    create(nativeHandle_);
  }
  
  protected abstract void create(long nativeHandle) throws ELTFdbException;
  

  public void open(int mode) throws ELTFdbException {
    open(nativeHandle_, mode);
  }
  
  protected abstract void open(long nativeHandle, int mode) throws ELTFdbException;

  
  public void close() throws ELTFdbException {
    close(nativeHandle_);
  }
  
  protected abstract void close(long nativeHandle) throws ELTFdbException;
  
  


  protected long nativeHandle_;

  protected IELTFdbTableConfig config_;

}
