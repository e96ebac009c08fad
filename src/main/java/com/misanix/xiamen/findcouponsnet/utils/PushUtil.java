/*
 * Lazily created singleton that binds the push alias to the logged-in user's id and removes it
 * again.
 */
package com.misanix.xiamen.findcouponsnet.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;

public class PushUtil {

    /**
     * volatile lets the double-checked locking in getInstance publish a complete instance.
     */
    private volatile static PushUtil instance;

    private PushUtil(){}

    public static PushUtil getInstance(){
        if(instance == null){
            synchronized (PushUtil.class){
                if(instance == null){
                    instance = new PushUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 设置推送自定义别名
     * @param context
     */
    public void setAlias(Context context){
        if(App.isUserLogin(context)){
            UserBean userBean = App.getUser(context);
            // The user id narrowed to int is passed as the sequence number, so ids above
            // Integer.MAX_VALUE wrap; the alias is the full id as a decimal string.
            JPushInterface.setAlias(context,(int)userBean.getId(),userBean.getId()+"");
        }
    }

    /**
     * 解除设备与用户的绑定
     * @param context
     */
    public void stopPush(Context context){
        UserBean userBean = App.getUser(context);
        if(userBean != null){
            // No login check is made here; only a null user is skipped.
            JPushInterface.deleteAlias(context,(int)userBean.getId());
        }
    }

}
