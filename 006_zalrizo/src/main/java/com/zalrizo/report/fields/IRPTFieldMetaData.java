package com.zalrizo.report.fields;

public interface IRPTFieldMetaData {
}
