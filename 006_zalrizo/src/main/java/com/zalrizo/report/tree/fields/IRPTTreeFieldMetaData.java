package com.zalrizo.report.tree.fields;

import com.zalrizo.report.fields.IRPTFieldMetaData;

/**
 * Tree field meta data object.
 */
public interface IRPTTreeFieldMetaData extends IRPTFieldMetaData {
}
