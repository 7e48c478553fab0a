/*
 * A property page that adds a flush operation to the page contract.
 */
package com.zalrizo.view.action.edit.wizard;

import com.zalrizo.view.IVPropertyPage;

public interface IFlushablePage extends IVPropertyPage {

    void flush();
}
