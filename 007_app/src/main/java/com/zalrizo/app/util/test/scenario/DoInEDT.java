/*
 * Method annotation kept at runtime so it can be read by reflection while running; waitForResult
 * defaults to false.
 */
package com.zalrizo.app.util.test.scenario;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DoInEDT {

  public boolean waitForResult() default false; 
}
