/*
 * Declares the two calls for showing and dismissing a loading progress dialog.
 */
package com.dalsatec.hendry.common;

public interface AsyncActivity {
	public void showLoadingProgressDialog(); 
	public void dismissProgressDialog();  
}
