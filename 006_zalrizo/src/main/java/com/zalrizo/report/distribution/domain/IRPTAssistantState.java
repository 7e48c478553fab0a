package com.zalrizo.report.distribution.domain;

public interface IRPTAssistantState {
}
