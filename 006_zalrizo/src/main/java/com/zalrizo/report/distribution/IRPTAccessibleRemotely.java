package com.zalrizo.report.distribution;

public interface IRPTAccessibleRemotely {
}
