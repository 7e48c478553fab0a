package com.zalrizo.report.table;

import com.zalrizo.report.fields.IRPTStatefulField;

/** Abstract superinterface for stateful data element
 * fields calculated in a table context.
 */
public interface IRPTStatefulTableField extends IRPTTableField, IRPTStatefulField {
}
