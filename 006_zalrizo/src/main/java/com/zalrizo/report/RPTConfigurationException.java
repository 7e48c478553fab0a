/*
 * Exception for configuration failures, identified by an error code and optionally a system name,
 * a metadata name or a triggering exception. Constructors cover the unknown-error, missing-system
 * and wrapped-cause cases. The static factories start from the unknown-error instance and
 * overwrite its code, so each carries exactly one code. The value provider maps "system", "error"
 * and "metaData" to those fields.
 */
package com.zalrizo.report;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.util.IValueProvider;

public class RPTConfigurationException extends RPTException {
   protected static final String UNKNOWN_ERROR = "UnknownError";
   protected static final String SYSTEM_CONFIGURATION_NOT_FOUND = "SystemConfigurationNotFound";
   protected static final String REPORT_CANNOT_BE_LOADED = "ReportCannotBeLoaded";
   protected static final String DEFAULT_REPORT_MANAGER_NOT_FOUND = "DefaultReportManagerNotFound";
   protected static final String UNKNOWN_META_DATA_NAME = "UnknownMetaDataName";
   private static final String ELEMENT = "element";
   private static final String SYSTEM = "system";
   private static final String ERROR = "error";
   private static final String META_DATA = "metaData";
   /**
    * Filled only by the String constructor; null for every other way of building the exception.
    */
   protected String systemWithoutSpecification_;
   /**
    * Set only by createUnknownMetaDataName.
    */
   protected String metaDataName_;

   public RPTConfigurationException() {
      this.setErrorCode("UnknownError");
   }

   public RPTConfigurationException(String systemName) {
      this.setErrorCode("SystemConfigurationNotFound");
      this.systemWithoutSpecification_ = systemName;
   }

   /**
    * No error code is set here, unlike the other two constructors.
    */
   public RPTConfigurationException(Throwable rethrownException) {
      this.setTriggeringException(rethrownException);
   }

   /**
    * Replaces the UnknownError code set by the no-argument constructor; no other field is filled.
    */
   public static RPTConfigurationException createDefaultReportManagerNotFound() {
      RPTConfigurationException retVal = new RPTConfigurationException();
      retVal.setErrorCode("DefaultReportManagerNotFound");
      return retVal;
   }

   /**
    * Combines the ReportCannotBeLoaded code with a cause, which neither single-purpose constructor
    * does on its own.
    */
   public static RPTConfigurationException createReportCannotBeLoaded(Throwable ex) {
      RPTConfigurationException retVal = new RPTConfigurationException();
      retVal.setErrorCode("ReportCannotBeLoaded");
      retVal.setTriggeringException(ex);
      return retVal;
   }

   /**
    * Writes the field directly because no constructor accepts a metadata name.
    */
   public static RPTConfigurationException createUnknownMetaDataName(String metaDataName) {
      RPTConfigurationException ret = new RPTConfigurationException();
      ret.setErrorCode("UnknownMetaDataName");
      ret.metaDataName_ = metaDataName;
      return ret;
   }

   /**
    * Values are read at lookup time. A key outside the three gives null, and a null key throws
    * NullPointerException.
    */
   public IValueProvider getValueProvider() {
      return new IValueProvider() {
         public Object getValue(Object key) {
            if (key.equals("system")) {
               return RPTConfigurationException.this.getSystemWithoutSpecification();
            } else if (key.equals("error")) {
               return RPTConfigurationException.this.getTriggeringExceptionMessage();
            } else {
               return key.equals("metaData") ? RPTConfigurationException.this.getMetaDataName() : null;
            }
         }
      };
   }

   public String getSystemWithoutSpecification() {
      return this.systemWithoutSpecification_;
   }

   public String getMetaDataName() {
      return this.metaDataName_;
   }

   /**
    * Prints one instance per constructor plus one factory result after initializing the default
    * directory; failures are printed to standard error.
    */
   public static void main(String[] args) {
      try {
         DirectorySystem.initializeDefault("C:\\ExampleCorp\\Projects\\demos\\ReportFramework\\Directory");
         System.out.println(new RPTConfigurationException("SystemWithWrongConfig"));
         System.out.println(new RPTConfigurationException());
         System.out.println(new RPTConfigurationException(new Exception("Test error")));
         System.out.println(createDefaultReportManagerNotFound());
      } catch (Exception ex) {
         System.err.println(ex);
      }

   }
}
