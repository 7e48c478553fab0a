package com.zalrizo.report.table;

public interface IRPTTableField {
}
