package com.zalrizo.report.fields;

public interface IRPTPackedFieldMetaData {
}
