package com.zalrizo.report.tree;

import com.zalrizo.report.fields.IRPTStatefulField;

/**
 * This type of fields is for tree records. It combines the tree field
 * and stateful field functionality.
 * 
 * @see IRPTTreeField
 * @see IRPTStatefulField
 *  
 */
public interface IRPTStatefulTreeField extends IRPTTreeField, IRPTStatefulField
{

}
