/*
 * Marker interface: an IValueProvider subtype that declares no members of its own.
 */
package com.zalrizo.util.expr;

import com.zalrizo.util.IValueProvider;

public interface IExprEvaluatable extends IValueProvider {

}
