package com.zalrizo.report.system.traffic;

public interface IRPTTrafficSystemConfigProvider {
}
