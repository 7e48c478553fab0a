package com.zalrizo.report.view.system.chainreport;

import com.zalrizo.report.view.system.IRPTElementViewSystemConfigProvider;

/**
 * Provides default configuration for xml configured ChainReport view system
 */
public interface IRPTChainReportViewSystemConfigProvider extends IRPTElementViewSystemConfigProvider {
}
