package com.zalrizo.report.system;

public interface IRPTSystemConfigProvider {
}
