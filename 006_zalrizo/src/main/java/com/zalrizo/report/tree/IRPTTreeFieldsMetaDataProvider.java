package com.zalrizo.report.tree;

public interface IRPTTreeFieldsMetaDataProvider {
}
