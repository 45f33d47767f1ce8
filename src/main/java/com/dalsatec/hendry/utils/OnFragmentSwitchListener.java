/*
 * Callback handing the implementer a support-library Fragment to switch to.
 */
package com.dalsatec.hendry.utils;

import android.support.v4.app.Fragment;

public interface OnFragmentSwitchListener {
	public void onFragmentSwitch(Fragment fragment);
}
