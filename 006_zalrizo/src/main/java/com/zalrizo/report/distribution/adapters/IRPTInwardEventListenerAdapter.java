package com.zalrizo.report.distribution.adapters;

public interface IRPTInwardEventListenerAdapter {
}
