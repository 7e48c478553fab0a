package com.zalrizo.report.system.converter;

public interface IRPTConverterSystemConfigProvider {
}
