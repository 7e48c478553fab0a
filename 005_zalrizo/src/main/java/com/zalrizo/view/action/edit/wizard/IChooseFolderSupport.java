/*
 * Lets a wizard page be told whether folder choosing is on and which page comes next.
 */
package com.zalrizo.view.action.edit.wizard;

public interface IChooseFolderSupport {

    void setFolderChoosingConfiguration(boolean folderChoosingEnabled, String folderChoosingNextPage);
}
