package com.zalrizo.report.table.query;

public interface IRPTTableRecordAcceptor {
}
