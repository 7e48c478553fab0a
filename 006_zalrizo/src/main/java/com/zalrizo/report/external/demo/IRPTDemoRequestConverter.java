package com.zalrizo.report.external.demo;

public interface IRPTDemoRequestConverter {
}
