package com.zalrizo.report;

public interface IRPTListenerInfoProvider {
}
