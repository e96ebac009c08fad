/*
 * Base activity that the app's screens extend. On create it registers itself with AppManager and
 * sets up MobclickAgent, and it reports resume and pause to MobclickAgent. It receives BaseApi
 * callbacks, and onSuccess and onFailure route them by API type to the hooks onApiResult or
 * onUniqueResult, which subclasses override. startJump turns a server-supplied path into
 * navigation: either a native screen found through App.getPathBean, or a web page opened through
 * onOpenHtml. Permission requests go through getPermission, which stores the caller's callback
 * keyed by request code so onRequestPermissionsResult can find it later, and back presses go first
 * to the fragment set with setFragment.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.bean.PathBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.fragment.BaseFragment;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.BaseApi;
import com.misanix.xiamen.findcouponsnet.utils.AppManager;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;

public abstract class BaseParentActivity extends AppCompatActivity implements BaseApi.ApiCallback {

    /**
     * Fragment offered each back press before the activity handles it; null means back goes
     * straight to onCustomBackPressed.
     */
    private BaseFragment fragment;
    /**
     * Callbacks keyed by permission request code, written by getPermission and read by
     * onRequestPermissionsResult; a new request with a code already in use replaces the earlier
     * callback.
     */
    private SparseArrayCompat<IPermissionCallback> permissionCallbackList = new SparseArrayCompat<>();

    /**
     * Ready-made permission sets for subclasses to pass to getPermission; P_Camera is a single
     * string, the rest are arrays.
     */
    public String P_Camera = Manifest.permission.CAMERA;
    public String[] P_Storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public String[] P_LocationGroup = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
    public String[] P_CameraAndPhoto = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    public String[] P_AudioGroup = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    public String[] P_ContactsGroup = {Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS};
    public String[] P_Sms_Send = {Manifest.permission.SEND_SMS};
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the app-wide AppManager tracker.
        AppManager.getAppMAnager().addActivity(this);

        MobclickAgent.setScenarioType(this,MobclickAgent.EScenarioType.E_UM_NORMAL);
        // Automatic activity duration tracking is turned off; the onResume and onPause overrides
        // report to MobclickAgent instead.
        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * Makes the status bar translucent so content can draw beneath it; unlike
     * setTransparentStatusBar it applies the flag with no version check.
     */
    public void setStateBarAlpha() {
        //设置状态栏透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Uses the decor view's window token, so the keyboard is hidden whichever view inside the
     * window holds focus.
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        } else {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Works in two stages by platform level: from KitKat the translucent flag is set and the
     * content root stops fitting system windows, so the layout extends under the status bar.
     */
    protected void setTransparentStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The first child of android.R.id.content is the root of the layout given to
            // setContentView, so this must run after setContentView has been called.
            ViewGroup rootView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
            ViewCompat.setFitsSystemWindows(rootView, false);
            rootView.setClipToPadding(true);
        }
        // From Lollipop the translucent flags are cleared again and replaced by a full-screen,
        // stable layout with an explicitly transparent bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // setStatusBarColor needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS before it has any effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Called by a fragment that wants back presses; the reference is kept until another call
     * replaces it.
     */
    public void setFragment(BaseFragment frag) {
        this.fragment = frag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause to bracket the time this activity is in the
        // foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onFailure(ApiEnum what, String err, int tag) {
        // UNIQUE_API goes to onUniqueResult with a null object. Every other type gets
        // onApiResult(false) with no ReturnBean.
        switch (what.getType()) {
            case BaseApi.UNIQUE_API:
                onUniqueResult(what, null, tag);
                break;
            case BaseApi.HOST_API:
                onApiResult(false, what, null, tag);
                break;
            default:
                onApiResult(false, what, null, tag);
                break;
        }
    }

    @Override
    public void onSuccess(ApiEnum what, Object obj, int tag) {
        // UNIQUE_API gets the raw object. For other types, BaseApi.isSuccessResult picks the success
        // flag, and any non-null object is cast to ReturnBean, so it must be one.
        switch (what.getType()) {
            case BaseApi.UNIQUE_API:
                onUniqueResult(what, obj, tag);
                break;
            case BaseApi.HOST_API:
                // isSuccessResult decides the flag; a rejected reply still passes its ReturnBean
                // so subclasses can inspect it.
                if (BaseApi.isSuccessResult(obj)) {
                    onApiResult(true, what, (ReturnBean) obj, tag);
                } else {
                    if (obj != null) {
                        onApiResult(false, what, (ReturnBean) obj, tag);
                    } else {
                        onApiResult(false, what, null, tag);
                    }
                }
                break;
            default:
                if (BaseApi.isSuccessResult(obj)) {
                    onApiResult(true, what, (ReturnBean) obj, tag);
                } else {
                    if (obj != null) {
                        onApiResult(false, what, (ReturnBean) obj, tag);
                    } else {
                        onApiResult(false, what, null, tag);
                    }
                }
                break;
        }
    }

    /**
     * Subclass hook. success is false both for failed requests and for replies that
     * isSuccessResult rejects, and res is null when there was no reply object; the default does
     * nothing.
     */
    public void onApiResult(boolean success, ApiEnum what, ReturnBean<?> res, int tag) {

    }


    /**
     * Subclass hook for UNIQUE_API calls, which skip ReturnBean handling; object is null after a
     * failure.
     */
    public void onUniqueResult(ApiEnum what, Object object, int tag) {

    }

    /**
     * Paths starting with Native are split on slashes: part 1 names a PathBean, part 2 becomes
     * apiCode, parts 3 and 4 become attr1 and attr2, and the PathBean's index is added. For
     * example Native/Goods/123 has three parts, so the bundle holds apiCode 123 and index. Any
     * other path is treated as a web URL.
     */
    protected void startJump(String path, boolean requestForResult) {
        if (path.startsWith("Native")) {
            String[] paths = path.split("/");
            PathBean pb = null;
            // ShoppingCart is never looked up and returns without navigating; for one-part paths
            // pb stays null and the switch below shows an error toast.
            if (paths.length >= 2 && !paths[1].equals("ShoppingCart")) {
                pb = App.getPathBean(paths[1]);
            } else if (paths.length >= 2 && paths[1].equals("ShoppingCart")) {
                return;
            }
            Class toClass = null;
            Bundle bundle = null;
            // The part count decides how many extra strings go into the bundle; more than five
            // parts keeps only apiCode.
            switch (paths.length) {
                case 0:
                    Toast.makeText(this, "服务器路径配置错误", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(this, "服务器路径配置错误", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    if (pb != null) {
                        try {
                            // pb.getPath holds a fully qualified class name loaded by reflection;
                            // if it does not resolve, the stack trace is printed and nothing
                            // opens.
                            toClass = Class.forName(pb.getPath());
                            bundle = new Bundle();
                            bundle.putInt("index", pb.getIndex());
                            // With requestForResult the open is handed to onOpenActivity with the
                            // login flag, the index as code, and the tag; otherwise screens that
                            // need login go through App.checkUserLogin and the rest open directly.
                            if (requestForResult) {
                                onOpenActivity(toClass, pb.isNeedLogin(), pb.getIndex(), bundle, pb.getTag());
                            } else {
                                if (pb.isNeedLogin()) {
                                    App.checkUserLogin(this, toClass, bundle);
                                } else {
                                    IntentUtil.getInstance().jumpDetail(this, toClass, bundle, false);
                                }
                            }
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(this, "服务器路径配置错误", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    if (pb != null) {
                        try {
                            toClass = Class.forName(pb.getPath());
                            bundle = new Bundle();
                            bundle.putString("apiCode", paths[2]);
                            bundle.putInt("index", pb.getIndex());
                            if (requestForResult) {
                                onOpenActivity(toClass, pb.isNeedLogin(), pb.getIndex(), bundle, pb.getTag());
                            } else {
                                if (pb.isNeedLogin()) {
                                    App.checkUserLogin(this, toClass, bundle);
                                } else {
                                    IntentUtil.getInstance().jumpDetail(this, toClass, bundle, false);
                                }
                            }
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(this, "服务器路径配置错误", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4:
                    if (pb != null) {
                        try {
                            toClass = Class.forName(pb.getPath());
                            bundle = new Bundle();
                            bundle.putString("apiCode", paths[2]);
                            bundle.putString("attr1", paths[3]);
                            bundle.putInt("index", pb.getIndex());
                            if (requestForResult) {
                                onOpenActivity(toClass, pb.isNeedLogin(), pb.getIndex(), bundle, pb.getTag());
                            } else {
                                if (pb.isNeedLogin()) {
                                    App.checkUserLogin(this, toClass, bundle);
                                } else {
                                    IntentUtil.getInstance().jumpDetail(this, toClass, bundle, false);
                                }
                            }
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(this, "服务器路径配置不完整", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 5:
                    if (pb != null) {
                        try {
                            toClass = Class.forName(pb.getPath());
                            bundle = new Bundle();
                            bundle.putString("apiCode", paths[2]);
                            bundle.putString("attr1", paths[3]);
                            bundle.putString("attr2", paths[4]);
                            bundle.putInt("index", pb.getIndex());
                            if (requestForResult) {
                                onOpenActivity(toClass, pb.isNeedLogin(), pb.getIndex(), bundle, pb.getTag());
                            } else {
                                if (pb.isNeedLogin()) {
                                    App.checkUserLogin(this, toClass, bundle);
                                } else {
                                    IntentUtil.getInstance().jumpDetail(this, toClass, bundle, false);
                                }
                            }
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(this, "服务器路径配置错误", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    if (pb != null) {
                        try {
                            toClass = Class.forName(pb.getPath());
                            bundle = new Bundle();
                            bundle.putString("apiCode", paths[2]);
                            bundle.putInt("index", pb.getIndex());
                            if (requestForResult) {
                                onOpenActivity(toClass, pb.isNeedLogin(), pb.getIndex(), bundle, pb.getTag());
                            } else {
                                if (pb.isNeedLogin()) {
                                    App.checkUserLogin(this, toClass, bundle);
                                } else {
                                    IntentUtil.getInstance().jumpDetail(this, toClass, bundle, false);
                                }
                            }
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(this, "服务器路径配置错误", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } else {
            //是H5
            Bundle bundle = new Bundle();
            // A non-native path is passed whole as the url extra.
            bundle.putString("url", path);
            onOpenHtml(bundle);
        }
    }

    /**
     * Hook for result-style opens from startJump; the default does nothing, so requestForResult
     * opens nothing unless a subclass overrides this.
     */
    protected void onOpenActivity(Class c, boolean needLogin, int code, Bundle bundle, String tag) {

    }

    /**
     * Opens WebActivity with the bundle; subclasses can override this to handle web links another
     * way.
     */
    protected void onOpenHtml(Bundle bundle) {
        IntentUtil.getInstance().jumpDetail(this, WebActivity.class, bundle, false);
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            Log.e("Fanghui", "fragment = " + fragment.getClass().getSimpleName());
        }
        // The fragment's onBackPressed returns true when it has consumed the press; only when it
        // returns false does the activity's own handling run.
        if (fragment == null || !fragment.onBackPressed()) {
            onCustomBackPressed();
        }
    }

    /**
     * Override point for activity-level back behaviour; by default it runs the framework's back
     * handling.
     */
    protected void onCustomBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A request code that getPermission never stored has no callback, and its result is
        // ignored.
        IPermissionCallback permissionCallback = permissionCallbackList.get(requestCode);

        if (permissionCallback != null) {
            // hasPermission needs every requested permission to be granted; a single denial sends
            // the whole set to notPermission.
            if (verifyPermissions(grantResults)) {
                permissionCallback.hasPermission(requestCode, permissions);
            } else {
                permissionCallback.notPermission(requestCode, permissions);
            }
        }
    }

    public boolean verifyPermissions(int[] grantResults) {
        // An empty array counts as not granted, so a cancelled request is reported as denied.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求系统权限
     *
     * @param permissionCallback
     *            权限结果回调
     * @param requestCode
     *            请求码
     * @param permission
     *            请求的权限
     */
    public void getPermission(@NonNull IPermissionCallback permissionCallback, Integer requestCode, String... permission) {
        if (permissionCallbackList == null) {
            permissionCallbackList = new SparseArrayCompat<>();
        }
        // A null request code defaults to 0x50, so default-code requests share one callback slot.
        if (requestCode == null) {
            requestCode = 0x50;
        }
        if (permissionCallback != null) {
            // The callback is stored before the check so onRequestPermissionsResult can find it if
            // the system dialog is shown.
            permissionCallbackList.append(requestCode, permissionCallback);
        }
        // When all permissions are already granted, hasPermission runs synchronously inside this
        // call; otherwise the answer comes later through onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermissionGranted(permission)) {
                permissionCallback.hasPermission(requestCode, permission);
            } else {
                ActivityCompat.requestPermissions(this, permission, requestCode);
            }
        } else {
            if (checkPermissionGranted(permission)) {
                permissionCallback.hasPermission(requestCode, permission);
            } else {
                ActivityCompat.requestPermissions(this, permission, requestCode);
            }
        }
    }

    /**
     * 检查权限是否全部被允许
     *
     * @param permissions
     *            权限数组
     * @return true 为全部允许了，false 为有权限没有允许
     */
    private boolean checkPermissionGranted(String[] permissions) {
        // Stops at the first permission that is not granted; an empty array returns true.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Receiver for getPermission results; both methods get the request code and the permissions
     * that were asked for.
     */
    public interface IPermissionCallback {
        // 拥有权限
        void hasPermission(int requestCode, String[] permission);

        // 权限被拒绝
        void notPermission(int requestCode, String[] permission);
    }
}
