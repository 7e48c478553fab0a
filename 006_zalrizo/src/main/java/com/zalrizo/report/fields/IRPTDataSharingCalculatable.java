package com.zalrizo.report.fields;

public interface IRPTDataSharingCalculatable {
}
