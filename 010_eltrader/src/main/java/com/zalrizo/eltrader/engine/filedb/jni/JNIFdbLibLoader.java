package com.zalrizo.eltrader.engine.filedb.jni;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IUninitializer;
import com.zalrizo.util.log.ILogger;
import com.zalrizo.util.log.Logger;

/// Loads required library once on static load of this class. It
/// allows to exclude library loading and initing code from all other
/// JNIFdb classes (like JNIFdbTable, JNIFdbMessageTable, etc).
class JNIFdbLibLoader {
  static {
    // The debug log is used only if the log facility exists and debug is enabled. Otherwise a
    // fresh Logger still records the load.
    ILogger logger = 
      (ELTSystem.getLogFacility() != null &&
       ELTSystem.getLogFacility().debug().isEnabled())
      ? ELTSystem.getLogFacility().debug()
      : new Logger();
    
    try {
      logger.write(0, "Loading library " + JNIFdbLibLoader.FILEDB_LIB_NAME);
      // The library must load before any native method of the package is called. The JVM maps the
      // bare name to the platform file, e.g. libfiledbjni.so or filedbjni.dll.
      System.loadLibrary(JNIFdbLibLoader.FILEDB_LIB_NAME);

      // set sync to disk parameters
      String strValue = System.getProperties().getProperty("filedb.DoSyncToDisk", "false");
      // Any value other than "true" (any case) gives false.
      boolean doSyncToDisk = Boolean.valueOf(strValue).booleanValue();
      
      strValue = System.getProperties().getProperty("filedb.DoSyncToDiskTimeout", "0");
      // A non-numeric value throws NumberFormatException. Being a RuntimeException, it is rethrown
      // below and fails class initialization.
      final int doSyncToDiskTimeout = Integer.valueOf(strValue).intValue();
      
      strValue = System.getProperties().getProperty("filedb.DoSyncToDiskEveryNWrites", "0");
      final int doSyncToDiskEveryNWrites = Integer.valueOf(strValue).intValue();

      setDoSyncToDisk(doSyncToDisk, doSyncToDiskTimeout, doSyncToDiskEveryNWrites);
      
      try {
        logger.write(0, JNIFdbLibLoader.FILEDB_LIB_NAME + " library was loaded successfully.");
      } catch (Exception ex) {
        // a failure of this logging is ignored
      }

      // This runs once, on first load of this class, after the sync settings have been passed in.
      initLibrary();

      logger.write(0, 
        JNIFdbLibLoader.FILEDB_LIB_NAME + ": filedb.DoSyncToDisk is " +
        (doSyncToDisk ? "ON" : "OFF") +
        ", filedb.DoSyncToDiskTimeout = " + doSyncToDiskTimeout +
        ", filedb.DoSyncToDiskEveryNWrites = " + doSyncToDiskEveryNWrites
        );

      // Registered only after every step above succeeded, so only an initialized library gets
      // uninitialized.
      GlobalSystem.registerUninitializer(new IUninitializer() {
        public void uninitialize() {
          logger.write(2, "Uninitializing " + FILEDB_LIB_NAME + " library ...");
          uninitLibrary();
          logger.write(2, "Uninitializing " + FILEDB_LIB_NAME + " library done!");
        }
      });
      
    } catch (Throwable ex) {
      StringBuffer msg = new StringBuffer();

      msg.append("Cannot load ");
      msg.append(JNIFdbLibLoader.FILEDB_LIB_NAME);
      msg.append(" library. Reason is:");
      msg.append(ex);
      
      logger.write(0, msg);
      
      // Only RuntimeExceptions propagate, as ExceptionInInitializerError to the first user. Errors
      // such as UnsatisfiedLinkError are only logged, and the class still loads.
      if(ex instanceof RuntimeException) {
	throw (RuntimeException) ex;
      }
    } 
  }

  protected static native void initLibrary();
    // initialize underlying library static data
  protected static native void uninitLibrary();
    // uninitialize underlying library static data
  
  protected static native void setDoSyncToDisk(boolean doSyncToDisk, int timeout, int everyNWrites);
    // configure syncing to disk by timeout and by number of writes

  
  /// The initialization method.
  public static void initialize() {
    // all initialization is being done in the static block above
  } // initialize
  
  
  public static final String FILEDB_LIB_NAME = "filedbjni";
  
} // class JNIFdbLibLoader
