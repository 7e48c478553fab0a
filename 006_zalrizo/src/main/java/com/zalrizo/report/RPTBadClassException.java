/*
 * Exception for a class mismatch or a wrapped cause. One constructor stores an expected and a
 * received class name; the other stores only a triggering exception. Its value provider answers
 * the keys "error", "expectedClass" and "receivedClass" from the exception's current fields.
 */
package com.zalrizo.report;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.util.IValueProvider;

public class RPTBadClassException extends RPTException {
   protected static final String IT_IS_NOT_AN_INSTANCE = "ItIsNotAnInstance";
   private static final String EXPECTED_CLASS = "expectedClass";
   private static final String RECIVED_CLASS = "receivedClass";
   protected String expectedClass_;
   protected String recivedClass_;

   public RPTBadClassException(Throwable triggeredException) {
      this.setTriggeringException(triggeredException);
   }

   /**
    * Sets an error code equal to IT_IS_NOT_AN_INSTANCE; no triggering exception is set on this
    * path.
    */
   public RPTBadClassException(String expectedClassName, String recivedClassName) {
      this.setErrorCode("ItIsNotAnInstance");
      this.expectedClass_ = expectedClassName;
      this.recivedClass_ = recivedClassName;
   }

   /**
    * Each lookup reads the fields at call time. Unknown keys give null, and a null key throws
    * NullPointerException at key.equals.
    */
   protected IValueProvider getValueProvider() {
      return new IValueProvider() {
         public Object getValue(Object key) {
            if (key.equals("error")) {
               return RPTBadClassException.this.getTriggeringExceptionMessage();
            } else if (key.equals("expectedClass")) {
               return RPTBadClassException.this.getExpectedClass();
            } else {
               return key.equals("receivedClass") ? RPTBadClassException.this.getRecivedClass() : null;
            }
         }
      };
   }

   public String getExpectedClass() {
      return this.expectedClass_;
   }

   public String getRecivedClass() {
      return this.recivedClass_;
   }

   /**
    * Initializes the default directory from a fixed path, then prints one instance per constructor
    * form; any failure goes to the stack trace.
    */
   public static void main(String[] args) {
      try {
         DirectorySystem.initializeDefault("C:/ExampleCorp/Projects/demos/ReportFramework/Directory");
         System.out.println(new RPTBadClassException(new Exception("This is error!")));
         System.out.println(new RPTBadClassException(new Exception()));
         System.out.println(new RPTBadClassException("Class1", "Class2"));
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }
}
