package com.zalrizo.util.expr.math;

import com.zalrizo.util.expr.IField;

/**
 * Specialized expression fields for mathematical expressions.
 * Must support field name (string), number tag (int) or object identifier (some number in string presentation).
 *
*/
public interface IMathExprField extends IMathExprElement, IField {
}
