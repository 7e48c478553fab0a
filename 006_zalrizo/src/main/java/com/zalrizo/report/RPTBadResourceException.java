/*
 * Exception for a resource that is missing at a given path, or for a wrapped cause, with keyed
 * access to the path and the cause's message.
 */
package com.zalrizo.report;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.util.IValueProvider;

public class RPTBadResourceException extends RPTException {
   protected static final String RESOURCE_NOT_FOUND = "ResourceNotFound";
   private static final String PATH = "path";
   private static final String ERROR = "error";
   protected String notFoundPath_;

   /**
    * Sets the ResourceNotFound code; the Throwable constructor sets no code, only the triggering
    * exception.
    */
   public RPTBadResourceException(String notFoundPath) {
      this.setErrorCode("ResourceNotFound");
      this.notFoundPath_ = notFoundPath;
   }

   public RPTBadResourceException(Throwable triggeringException) {
      this.setTriggeringException(triggeringException);
   }

   public IValueProvider getValueProvider() {
      return new IValueProvider() {
         public Object getValue(Object key) {
            if (key.equals("error")) {
               return RPTBadResourceException.this.getTriggeringExceptionMessage();
            } else {
               // The path is concatenated with "", so a null path, as left by the Throwable
               // constructor, is returned as the string "null" rather than null.
               return key.equals("path") ? "" + RPTBadResourceException.this.getNotFoundPath() : null;
            }
         }
      };
   }

   public String getNotFoundPath() {
      return this.notFoundPath_;
   }

   /**
    * Initializes the default directory before printing a path-based and a cause-based instance.
    */
   public static void main(String[] args) {
      try {
         DirectorySystem.initializeDefault("C:\\ExampleCorp\\Projects\\demos\\ReportFramework\\Directory");
         System.out.println(new RPTBadResourceException("test/not/found.path"));
         System.out.println(new RPTBadResourceException(new Exception("Not found because ...")));
      } catch (Exception ex) {
         System.err.println(ex);
      }

   }
}
