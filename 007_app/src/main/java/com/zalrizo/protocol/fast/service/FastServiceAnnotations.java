/*
 * Groups the annotations that tie a service interface's String parameters and results to named
 * message fields and choose a serializer class for other parameters. RUNTIME retention lets them
 * be read by reflection.
 */
package com.zalrizo.protocol.fast.service;

import com.zalrizo.protocol.fast.service.serializer.IFastServiceParameterSerializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotations of a service interface called through messages.
 */
public class FastServiceAnnotations {

  /**
   * Holds nested annotation types only; never instantiated.
   */
  private FastServiceAnnotations() {
  }

  /**
   * Names the message field of a String parameter, or of the String result of a method.
   */
  @Retention(RetentionPolicy.RUNTIME)
  @Target({ElementType.PARAMETER, ElementType.METHOD})
  public @interface Field {
    String value();
  }

  /**
   * Gives the serializer of a parameter; it is built with the configuration resource when it has
   * a constructor taking a String, else with none.
   */
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.PARAMETER)
  public @interface Serializer {
    @SuppressWarnings("rawtypes")
    Class<? extends IFastServiceParameterSerializer> value();

    String configuration() default "";
  }
}
