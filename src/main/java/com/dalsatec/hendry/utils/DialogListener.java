/*
 * Callback that hands an untyped object back to the implementer so it can refresh itself.
 */
package com.dalsatec.hendry.utils;

/**
 * @描述 : 返回Activity引用信息
 */
public interface DialogListener {
	public void refreshActivity(Object object);
}
