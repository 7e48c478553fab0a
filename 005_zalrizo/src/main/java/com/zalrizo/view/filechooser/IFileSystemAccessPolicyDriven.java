/*
 * Lets a component have its access policy replaced after construction.
 */
package com.zalrizo.view.filechooser;

public interface IFileSystemAccessPolicyDriven {

	void setFileSystemAccessPolicy(IFileSystemAccessPolicy accessPolicy);
}
