/*
 * An empty fragment with no views or behaviour of its own.
 */
package com.dalsatec.hendry.ui;

import android.support.v4.app.Fragment;

public class GameSignUpFragment extends Fragment {

}
