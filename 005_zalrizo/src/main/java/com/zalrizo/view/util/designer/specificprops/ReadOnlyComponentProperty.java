/*
 * Declares a memberless marker annotation for types, kept at runtime so reflection can detect it.
 */
package com.zalrizo.view.util.designer.specificprops;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ReadOnlyComponentProperty {

}
