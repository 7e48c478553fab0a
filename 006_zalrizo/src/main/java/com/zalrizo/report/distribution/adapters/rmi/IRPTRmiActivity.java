package com.zalrizo.report.distribution.adapters.rmi;

public interface IRPTRmiActivity {
}
