/*
 * Implements a registration screen that reads five text fields, checks them in a fixed order in
 * isLegal, and only when every check passes and the network check succeeds builds a Member and
 * hands it to RegisterPost with this activity as listener. The outcome returns through getData,
 * which on success stores the member, refreshes application state and closes the screen with
 * RESULT_OK, and on failure shows a toast. The analytics hooks in onCreate, onResume and onPause
 * run only when PRODUCTION_MODEL is false.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.RegisterPost;
import com.dalsatec.hendry.db.DbMember;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.utils.CheckNum;
import com.dalsatec.hendry.utils.NetCheck;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

public class RegistActivity extends ModelActivity implements View.OnClickListener, OnAsyncTaskUpdateListener {

    /**
     * Bound in initView: etDlm is the login name, etYx the email, etNc the nickname, etMm the
     * password and etQrmm its confirmation, as used in onClick and isLegal.
     */
    private EditText etYx, etNc, etMm, etQrmm, etDlm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onError(RegistActivity.this);
        }
        setContentView(R.layout.regist_layout);
        // Must follow setContentView, because initView looks up views in the inflated layout.
        initView();
    }

    private void initView() {
        this.setTitle("注册");
        findViewById(R.id.btnRegist).setOnClickListener(this);

        etYx = (EditText) findViewById(R.id.etYx);
        etNc = (EditText) findViewById(R.id.etNc);
        etMm = (EditText) findViewById(R.id.etMm);
        etQrmm = (EditText) findViewById(R.id.etQrmm);
        etDlm = (EditText) findViewById(R.id.etDlm);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegist:
                if (isLegal()) {
                    // The network is checked only after validation passes, so field errors are
                    // reported even offline; break leaves the switch before any request object is
                    // made.
                    if (NetCheck.checkNet(RegistActivity.this) == false) {
                        Toast.makeText(RegistActivity.this, R.string.unNetMain, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Member member = new Member();
                    member.setLoginName(etDlm.getText().toString());
                    member.setEmail(etYx.getText().toString());
                    member.setPassword(etMm.getText().toString());
                    member.setNickName(etNc.getText().toString());
                    // Every registration sends the same fixed app value "tqh".
                    member.setApp("tqh");
                    // This activity is set as listener so the server result is delivered to
                    // getData.
                    RegisterPost registerPost = new RegisterPost(RegistActivity.this, member);
                    registerPost.setListener(RegistActivity.this);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onResume(this);
            StatService.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onPause(this);
            StatService.onPause(this);
        }
    }

    /**
     * Each else-if branch runs only when all earlier rules passed, so status records the first
     * failing rule and 0 means all passed; the switch then turns it into a toast. Example: login
     * name "ab" has no space, its trimmed length 2 is below 3, so status becomes 2 and the method
     * returns false after the 3-14 characters toast.
     */
    private Boolean isLegal() {
        int status = 0;
        // isBlank is true for a space anywhere, so "a b" fails here with status 1 before its
        // length is checked.
        if (isBlank(etDlm.getText().toString())) {
            status = 1;
        } else if (etDlm.getText().toString() == null || etDlm.getText().toString().equals("")
                || etDlm.getText().toString().trim().length() < 3 || etDlm.getText().toString().trim().length() > 14) {
            status = 2;
        } else if (etDlm.getText().toString().substring(0, 1).equals("@")) {
            status = 3;
        } else if (etYx.getText().toString().trim() == null || etYx.getText().toString().trim().equals("")) {
            status = 4;
        } else if (!etYx.getText().toString().matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
            status = 5;
        } else if (isBlank(etNc.getText().toString())) {
            status = 16;
        } else if (etNc.getText().toString().trim() == null || etNc.getText().toString().trim().equals("")
                || etNc.getText().toString().trim().length() < 3 || etNc.getText().toString().trim().length() > 10) {
            status = 6;
        } else if (etNc.getText().toString().substring(0, 1).equals("@"))// 昵称格式
        {
            status = 7;
        } else if (etMm.getText().toString().trim() == null || etMm.getText().toString().trim() == ""
                || etMm.getText().toString().length() < 6 || etMm.getText().toString().length() > 14) {
            // Password length is measured without trimming and must be 6 to 14; a nickname, by
            // contrast, is measured after trim.
            status = 8;
        } else if (CheckNum.judge(2, etMm.getText().toString().trim())
                || isBlank(etMm.getText().toString())) {
            status = 9;
        } else if (!etMm.getText().toString().equals(etQrmm.getText().toString())) {
            status = 10;
        } else if (etNc.getText().toString().trim() != null || !etNc.getText().toString().trim().equals("")) {// 昵称判断合理性
            // When CheckNum.judge in mode 2 returns true for the nickname, the limit narrows to 6
            // characters, so a 7 to 10 character nickname that passed the 3-10 check is still
            // rejected with status 14.
            if (CheckNum.judge(2, etNc.getText().toString())) {
                if (etNc.getText().toString().length() > 6) {
                    status = 14;
                }
            } else {
                if (etNc.getText().toString().length() > 10) {
                    status = 15;
                }
            }
        }
        switch (status) {
            case 0:
                return true;
            case 1:
                Toast.makeText(RegistActivity.this, "登入名格式错误", Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(RegistActivity.this, "登入名应为3-14个字符", Toast.LENGTH_LONG).show();
                break;
            case 3:
                Toast.makeText(RegistActivity.this, "登入名第一个字符不为@", Toast.LENGTH_LONG).show();
                break;
            case 4:
                Toast.makeText(RegistActivity.this, "邮箱不能为空", Toast.LENGTH_LONG).show();
                break;
            case 5:
                Toast.makeText(RegistActivity.this, "邮箱格式有误", Toast.LENGTH_LONG).show();
                break;
            case 6:
                Toast.makeText(RegistActivity.this, "昵称3-10个字符", Toast.LENGTH_LONG).show();
                break;
            case 7:
                Toast.makeText(RegistActivity.this, "昵称第一个字符不能为@", Toast.LENGTH_LONG).show();
                break;
            case 8:
                Toast.makeText(RegistActivity.this, "密码长度需为6-14个字符", Toast.LENGTH_LONG).show();
                break;
            case 9:
                Toast.makeText(RegistActivity.this, "密码格式不符", Toast.LENGTH_LONG).show();
                break;
            case 10:
                Toast.makeText(RegistActivity.this, "两次输入的密码不一致", Toast.LENGTH_LONG).show();
                break;
            case 11:
                Toast.makeText(RegistActivity.this, "签名应小于50字符", Toast.LENGTH_LONG).show();
                break;
            case 12:
                Toast.makeText(RegistActivity.this, "手机号码格式不对", Toast.LENGTH_LONG).show();
                break;
            case 13:
                Toast.makeText(RegistActivity.this, "QQ号码格式错误", Toast.LENGTH_LONG).show();
                break;
            case 14:
                Toast.makeText(RegistActivity.this, "昵称长度不能超过6个字", Toast.LENGTH_LONG).show();
                break;
            case 15:
                Toast.makeText(RegistActivity.this, "昵称长度不能超过10个字符", Toast.LENGTH_LONG).show();
                break;
            case 16:
                Toast.makeText(RegistActivity.this, "昵称格式错误", Toast.LENGTH_LONG).show();
                break;
        }
        return false;
    }

    /**
     * Scans each character and returns true if any one of them is a space, not only when the whole
     * string is blank; an empty string returns false.
     */
    private boolean isBlank(String sourceString) {
        boolean isblank = false;
        for (int i = 0; i < sourceString.length(); i++) {
            if (sourceString.substring(i, i + 1).equals(" "))
                isblank = true;
        }
        return isblank;
    }

    @Override
    public void getData(Object data, String message) {
        // A null member means registration failed: the server message is shown when present,
        // otherwise a generic failure text.
        Member member = (Member) data;
        if (member == null) {
            if (message == null) {
                Toast.makeText(RegistActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(RegistActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(RegistActivity.this, "注册成功,欢迎您", Toast.LENGTH_SHORT).show();
            // The returned member is stored locally before queryEntry runs and before the screen
            // closes; RESULT_OK lets the launching screen know registration succeeded.
            new DbMember(RegistActivity.this).update(member);
            MainApplication.getInstance().queryEntry();
            RegistActivity.this.setResult(RESULT_OK);
            RegistActivity.this.finish();
        }
    }

}
