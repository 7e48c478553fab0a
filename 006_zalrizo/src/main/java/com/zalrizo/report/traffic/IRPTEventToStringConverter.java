package com.zalrizo.report.traffic;

public interface IRPTEventToStringConverter {
}
