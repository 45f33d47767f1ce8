/*
 * Callback with one method that receives a list position and a View; the implementer decides what
 * adding a member at that position does.
 */
package com.dalsatec.hendry.utils;

import android.view.View;

/**
 * 添加会员回调
 */
public interface AddMemberCallback {
    void addMember(int position, View view);
}
