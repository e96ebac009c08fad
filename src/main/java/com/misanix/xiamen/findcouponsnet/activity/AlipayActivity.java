/*
 * Collects two text entries and hands them back to the calling screen as an activity result. Each
 * field's TextWatcher calls updateBtnState after every edit, and that method enables the que_ding
 * button only when both trimmed texts are non-empty. onCreate disables the button first, so it
 * stays greyed until both fields are filled. A click puts the trimmed texts under the extras
 * "name" and "account", sets result code 1001 and finishes.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;

public class AlipayActivity extends BaseActivity implements View.OnClickListener {

    private EditText xingMing;
    private EditText zhangHao;
    private TextView queDing;
    private Context context;

    @Override
    public int setIcon() {
        return 1;
    }

    @Override
    public String setTitle() {
        return "支付宝帐号";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay);
        context = this;
        // initView must run before setBtnEnable, because setBtnEnable dereferences queDing, which
        // initView looks up.
        initView();
        // Starts disabled because the watchers fire only on edits; without this call the button
        // would be clickable while both fields are still empty.
        setBtnEnable(false);
    }

    private void initView() {
        xingMing = (EditText) findViewById(R.id.xing_ming);
        zhangHao = (EditText) findViewById(R.id.zhang_hao);
        queDing = (TextView) findViewById(R.id.que_ding);
        queDing.setOnClickListener(this);
        xingMing.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateBtnState();
            }
        });

        zhangHao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateBtnState();
            }
        });
    }

    private void updateBtnState() {
        // Reads both fields fresh rather than the Editable handed to the watcher, so the state
        // covers both fields whichever one changed; whitespace-only input such as "  " trims to
        // length 0 and keeps the button off.
        String xingMing = this.xingMing.getText().toString().trim();
        String zhangHao = this.zhangHao.getText().toString().trim();
        if (xingMing.length() > 0 && zhangHao.length() > 0) {
            setBtnEnable(true);
        } else {
            setBtnEnable(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.que_ding) {
            String xingMing = this.xingMing.getText().toString().trim();
            String zhangHao = this.zhangHao.getText().toString().trim();
            Intent intent = new Intent();
            intent.putExtra("name", xingMing);
            intent.putExtra("account", zhangHao);
            // Callers must check for result code 1001 here, not RESULT_OK (-1), to pick up the two
            // extras.
            setResult(1001, intent);
            finish();
        }
    }

    /**
     * Disabling clears clickable so onClick is never reached, and greys the text as the visual
     * cue; enabling restores clickability and white text.
     */
    private void setBtnEnable(boolean enable) {
        if (enable) {
            queDing.setClickable(true);
            queDing.setTextColor(getResources().getColor(R.color.text_white));
        } else {
            queDing.setClickable(false);
            queDing.setTextColor(getResources().getColor(R.color.text_grey));
        }
    }
}
