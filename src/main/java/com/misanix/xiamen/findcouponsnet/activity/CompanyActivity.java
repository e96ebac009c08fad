/*
 * Runs a partner back-office login screen. On creation it shows a progress dialog and requests the
 * list of server names. The user then picks a server from a drop-down window and submits it with
 * an account and password. Both requests answer through onApiResult, which either stores the
 * server array and fills the window, or saves the returned user and marks the app as logged in.
 * While the server array is still null, tapping the server row requests the list again instead of
 * opening the window. The isCheck extra decides whether a successful login just closes this screen
 * or moves on to MainActivity.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;
import com.misanix.xiamen.findcouponsnet.widget.Progress;
import com.misanix.xiamen.findcouponsnet.widget.WindowServer;

public class CompanyActivity extends BaseParentActivity implements View.OnClickListener ,WindowServer.OnItemClickListener{
    private static final String TAG = "CompanyActivity";
    private Context context;

    private EditText accountEt;
    private EditText passwordEt;
    private Button btnLogin;
    private ImageView btnCancel;
    private LinearLayout companyLayout;
    private TextView serverName;//代理服务器
    /**
     * Stays null until GET_COMPANY_SERVER succeeds. onClick checks it to choose between showing
     * the window and retrying the request.
     */
    private String[] serverArr;


    //popwindow
    private WindowServer window;
    /**
     * Set only from a successful LOGIN_AS_AGENT result and then passed to App.setUser.
     */
    private UserBean user;

    /**
     * Read from the launching intent's extras. It stays false when there are no extras or the key
     * is absent, and then a successful login opens MainActivity instead of just closing.
     */
    private   boolean isCheck=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);

        context =this;
         Bundle bundle=getIntent().getExtras();
          if(bundle!=null){
            isCheck=bundle.getBoolean("isCheck");
          }

        setActionBar();
        initView();

        // The server list is requested at once, so the row can usually be opened without a second
        // fetch. The progress is dismissed in onApiResult whether the request succeeds or fails.
        Progress.show(context,"获取服务器信息...");
        HttpApi.getCompanyServer(this);

    }

    public void setActionBar(){
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setTitle(null);
        }
    }

    private void initView() {
        btnCancel = (ImageView) findViewById(R.id.btn_cancel);
        companyLayout=(LinearLayout)findViewById(R.id.company_layout);
        accountEt=(EditText)findViewById(R.id.login_account);
        passwordEt=(EditText)findViewById(R.id.login_password);
        btnLogin=(Button)findViewById(R.id.btn_login);
        serverName=(TextView)findViewById(R.id.server_name);

        btnCancel.setOnClickListener(this);
         companyLayout.setOnClickListener(this);
         btnLogin.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_cancel:
                CompanyActivity.this.finish();
                break;
            case R.id.btn_login:
                // The server value is read back from the label that onWindowItemClick fills. All
                // three values are trimmed first. The checks stop at the first empty value, so
                // each tap shows at most one toast.
                String server=serverName.getText().toString().trim();
                String account=accountEt.getText().toString().trim();
                String password=passwordEt.getText().toString().trim();
                if(StringUtil.isEmpty(server)){
                    Toast.makeText(context, "请选择合伙人后台", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(StringUtil.isEmpty(account)){
                    Toast.makeText(context, "请输入后台账号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(StringUtil.isEmpty(password)){
                    Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This progress is dismissed in onApiResult under LOGIN_AS_AGENT, on success or
                // failure.
                Progress.show(context,"登陆中");
               HttpApi.loginAsAgent(this,server,account,password);
                break;
            case R.id.company_layout:
                if(serverArr!=null){
                    // The window is built lazily and reused. A successful GET_COMPANY_SERVER may
                    // already have created it.
                    if (window==null){
                        initWindow();
                    }
                    // The y offset is minus the row's current height, for example -120 for a
                    // 120-pixel row, so the window sits one row height higher than an offset of 0
                    // would place it.
                    window.showAsDropDown(companyLayout,0,0-companyLayout.getHeight());
                }else {
                    // A null array means the first fetch failed or has not returned yet, so the
                    // tap retries the fetch rather than opening an empty window.
                    Progress.show(context,"获取服务器信息...");
                    HttpApi.getCompanyServer(this);
                }

                break;
            default:break;
        }
    }

    @Override
    public void onApiResult(boolean success, ApiEnum callFrom, ReturnBean data, int tag) {
        if(success){
            switch (callFrom){
                case GET_COMPANY_SERVER:
                    Progress.dismiss(context);
                    // The payload is cast to String[] and kept for later taps. It is also pushed
                    // into the window, which is created here if the user has not opened it yet.
                    serverArr=(String[])data.getData();
                    if(window==null){
                        initWindow();
                    }
                    window.refreshData(serverArr);
                    break;
                case LOGIN_AS_AGENT:
                    Progress.dismiss(context);
                    // The user and the logged-in flag are stored before navigating, so later
                    // screens can read them from App.
                    user=(UserBean)data.getData();
                    App.setUser(context,user);
                    App.setUserLogin(context,true);
                    // With isCheck the activity simply finishes. Otherwise MainActivity is opened
                    // through IntentUtil with a true flag.
                    if(isCheck){
                        finish();
                    }else {
                        IntentUtil.getInstance().jumpOther(this,MainActivity.class,true);
                    }
                  break;
                default:break;
            }
        }else {
            switch (callFrom){
                case GET_COMPANY_SERVER:
                    Progress.dismiss(context,false,"获取服务器信息失败");
                    break;
                case LOGIN_AS_AGENT:
                    // A failed login may arrive without a body. The server's message is used when
                    // present, and a generic failure text otherwise.
                    if(data == null){
                        Progress.dismiss(context, false, "登陆失败");
                        return;
                    }
                    if(!StringUtil.isEmpty(data.getMessage())){
                        Progress.dismiss(context,false,data.getMessage());
                    }else {
                        Progress.dismiss(context, false, "登陆失败");
                    }
                    break;
                default:break;
            }
        }
    }

    /**
     * The window takes companyLayout's current width, and its item clicks come back to this
     * activity through onWindowItemClick.
     */
    private void initWindow() {
        int width =companyLayout.getWidth();
        window = new WindowServer(context,width);
        window.setOnItemClickListener(this);
    }

    @Override
    public void onWindowItemClick(int position, String serverName) {
        this.serverName.setText(serverName);
    }

}
