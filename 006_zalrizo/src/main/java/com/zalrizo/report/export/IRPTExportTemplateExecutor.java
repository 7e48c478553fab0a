package com.zalrizo.report.export;

public interface IRPTExportTemplateExecutor {
}
