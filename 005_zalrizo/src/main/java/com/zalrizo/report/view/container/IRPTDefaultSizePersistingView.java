/*
 * Declares no methods, so implementing it only tags a view type.
 */
package com.zalrizo.report.view.container;

public interface IRPTDefaultSizePersistingView
{
}
