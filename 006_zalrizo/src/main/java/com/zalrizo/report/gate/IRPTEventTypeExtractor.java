package com.zalrizo.report.gate;

public interface IRPTEventTypeExtractor {
}
