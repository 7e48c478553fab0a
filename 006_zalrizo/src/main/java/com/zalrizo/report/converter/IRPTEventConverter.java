package com.zalrizo.report.converter;

public interface IRPTEventConverter {
}
