/*
 * Shows a help screen with two tappable text views, titled through BaseActivity's setTitle hook.
 * Each tap passes its own fixed string to App.copyText with a null second argument. Nothing else
 * is handled and no request is made.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;

public class DuiHuanBangZhuActivity extends BaseActivity implements View.OnClickListener{
    private TextView btnCopyWechat,btnCopyQQ;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dui_huan_bang_zhu);
        initView();
    }

    private void initView() {
        btnCopyWechat=(TextView)findViewById(R.id.btn_copy_wechat);
        btnCopyQQ=(TextView)findViewById(R.id.btn_copy_qq);

        // Both views go to the same onClick, which tells them apart by view id.
        btnCopyWechat.setOnClickListener(this);
        btnCopyQQ.setOnClickListener(this);
    }

    @Override
    public int setIcon() {
        return 1;
    }

    @Override
    public String setTitle() {
        return "疑难解答";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_copy_wechat:
                App.copyText("example_wechat_id",null);
                break;
            case R.id.btn_copy_qq:
                App.copyText("1000000001",null);
                break;
             default:
                 break;
        }
    }
}
