/*
 * Callback reporting a clicked position from a fragment to its implementer.
 */
package com.dalsatec.hendry.utils;

/**
 * @描述 : fragment点击position回调
 */
public interface OnFragmentClickListener {
	public void onFragmentClick(int position);
}
