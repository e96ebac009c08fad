/*
 * Handles JPush broadcasts: it logs each action together with its extras, turns custom messages
 * that carry extra JSON into local notifications, and opens MainActivity when a JPush notification
 * is tapped. A custom message goes from onReceive to handleNotifyMessage, which reads its fields
 * through PushPacket.fromBundle, then to showNotification. That asks getJumpIntent for the tap
 * target. A "Native/..." path is resolved through App.getPathBean and openActivity, which sends
 * the user to LoginActivity when the target needs login and nobody is logged in; any other url
 * goes to WebActivity. The static notifyId is shared by every notification posted from this
 * process.
 */
package com.misanix.xiamen.findcouponsnet.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.activity.LoginActivity;
import com.misanix.xiamen.findcouponsnet.activity.MainActivity;
import com.misanix.xiamen.findcouponsnet.activity.WebActivity;
import com.misanix.xiamen.findcouponsnet.bean.PathBean;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 * 
 * JPushInterface只是一个辅助类，用户可以不用JPushInterface这个类来实现我们SDK提供的功能。
 * 但是JPushInterface中定义了常用的Action、Extra Key等，供用户选用以方便开发。
 * 只要用户的App定义了能够相应这些Action的Receiver、Activity，就能收到相应的广播和打开相应的Activity。
 * 
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushReceiver";
    /**
     * Next notification id, also used as the PendingIntent request code. It goes up after each
     * post and wraps from 100 back to 1, so ids run from 1 to 99; the 100th notification reuses id
     * 1 and replaces the first one if it is still shown.
     */
    private static int notifyId = 1;

    @SuppressWarnings("unchecked")
	@Override
    public void onReceive(Context context, Intent intent) {
    	// The whole body is wrapped so that any exception, for example a null extras bundle
    	// reaching printBundle, is printed instead of leaving the receiver.
    	try {
	        Bundle bundle = intent.getExtras();
	        Log.e(TAG, "[MyReceiver] onReceive:" + intent.getAction()
	                + ", extras: " + printBundle(bundle));
	        // Only a custom message whose extras carry EXTRA_EXTRA posts a local notification. A
	        // received or opened notification is already shown by JPush.
	        if(JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) && bundle != null && bundle.get(JPushInterface.EXTRA_EXTRA) != null){
	        	// This check stands apart from the if/else chain below, so the same message is
	        	// also logged by the ACTION_MESSAGE_RECEIVED branch.
	        	handleNotifyMessage(context, bundle);
	        }
	        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
	            Log.e(TAG, "接收Registration Id:" + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
	        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
	            Log.e(TAG, "接收到推送下来的自定义消息:" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
	          
	        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
	            Log.e(TAG, "接收到推送下来的通知");
	            Log.e(TAG, "接收到推送下来的通知的ID:" + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
	        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
	            Log.e(TAG, "用户点击打开了通知");
	  		  	// A receiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to
	  		  	// start one. CLEAR_TOP brings an existing MainActivity forward by finishing the
	  		  	// activities above it, and the copied extras give it the notification's data.
	  		  	Intent mainIntent = new Intent(context, MainActivity.class);
	  		  	mainIntent.putExtras(bundle);
	  		  	mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  		  	context.startActivity(mainIntent);
	            
	        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
	            Log.e(TAG, "用户收到到RICH PUSH CALLBACK:" + bundle.getString(JPushInterface.EXTRA_EXTRA));
	        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
	            // Defaults to false when the broadcast has no connection-state extra.
	            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
	            Log.e(TAG, intent.getAction() + " connected state change to "+connected);
	        } else {
	            Log.e(TAG, "Unhandled intent:" + intent.getAction());
	        }
    	} catch (Exception e){
    		e.printStackTrace();
    	}
    }

	/**
	 * Reads four keys from the extra JSON; a key that is absent gives null. A null url leaves the
	 * notification with no tap action.
	 */
	private void handleNotifyMessage(Context context, Bundle bundle) {
		PushPacket packet = PushPacket.fromBundle(bundle);
		showNotification(
				context, 
				packet.getProperty("noticeTitle"), 
				packet.getProperty("noticeContent"), 
				packet.getProperty("url"),
				packet.getProperty("pageTitle"));
	}

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // The notification id and the connection flag are stored as int and boolean, so they are
        // read with the matching getters; getString would return null for them.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }
            else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            }
            else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Log.e(TAG, "This message has no extra data.");
                    continue;
                }
                try {
                    // Each JSON key becomes its own line. For example,
                    // {"url":"a","noticeTitle":"b"} adds "[url - a]" and "[noticeTitle - b]" under
                    // the EXTRA_EXTRA key. JSON that fails to parse only logs an error and adds
                    // nothing for that key.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it =  json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
    
    /**
     * The notification is posted, and notifyId moves on, only when the NotificationManager is
     * available; otherwise the id is not used up.
     */
    private static void showNotification(Context context, String title, String message, String urlString, String pageTitle) {
    	Notification.Builder builder = new Notification.Builder(context)
             .setSmallIcon(R.mipmap.logo)
             .setTicker(title)
             .setContentTitle(title)
             .setContentText(message)
             .setWhen(System.currentTimeMillis())
             .setDefaults(Notification.DEFAULT_ALL)
             .setAutoCancel(true)
             .setOnlyAlertOnce(true)
             .setLights(Color.RED, 1, 1);
        // Each notification's id is its request code, so FLAG_CANCEL_CURRENT cancels only the
        // PendingIntent of the notification this one replaces. A path with no jump intent, or a
        // message with no path, leaves the notification without one.
        Intent jumpIntent = urlString == null ? null : getJumpIntent(context, urlString);
        if (jumpIntent != null) {
        	builder.setContentIntent(PendingIntent.getActivity(context, notifyId, jumpIntent, PendingIntent.FLAG_CANCEL_CURRENT));
        }
        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
        	notificationManager.notify(notifyId, notification);
        	notifyId++;
        	// Wraps after id 99 is used: 99 becomes 100 and is reset to 1.
        	if (notifyId >= 100) {
				notifyId = 1;
			}
        }
    }
    
    private static Intent getJumpIntent(Context context, String jumpUrl) {
    	// A native path has the form Native/<key>/<apiCode>/<attr1>/<attr2>. For example,
    	// "Native/Coupon/12" splits into ["Native","Coupon","12"], which is length 3: the bean for
    	// "Coupon" is looked up, and the bundle gets apiCode "12", the bean's index and its tag if
    	// it has one.
    	if (jumpUrl.startsWith("Native")) {
    		String[] segments = jumpUrl.split("/");
    		PathBean bean = null;
    		if (segments.length >= 2) {
    			String key = segments[1];
    			// The ShoppingCart key returns null before any lookup, so its notification has no
    			// tap action.
    			if (key.equals("ShoppingCart")) {
    				return null;
    			}
    			// App returns null for a key it doesn't know; every branch below then shows a
    			// toast and returns null.
    			bean = App.getPathBean(key);
			}
    		// Fewer than two segments means there is no key. Four segments add attr1 to apiCode.
    		// Six or more use only the key and apiCode.
    		switch (segments.length) {
			case 0:
				Toast.makeText(context, "服务器路径配置错误", Toast.LENGTH_SHORT).show();
				return null;
			case 1:
				Toast.makeText(context, "服务器路径配置错误", Toast.LENGTH_SHORT).show();
				return null;
			case 2:
				if (bean == null) {
					Toast.makeText(context, "服务器路径配置错误", Toast.LENGTH_SHORT).show();
					return null;
				}
				try {
					@SuppressWarnings("unchecked")
					Class<? extends Activity> clazz = (Class<? extends Activity>)Class.forName(bean.getPath());
					Bundle bundle = new Bundle();
		    		bundle.putInt("index", bean.getIndex());
		    		if (!StringUtil.isEmpty(bean.getTag())) {
						bundle.putString("tag", bean.getTag());
					}
					return openActivity(context, clazz, bean.isNeedLogin(), bundle, bean.getIndex(), bean.getTag());
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				return null;
			case 3:
				if (bean == null) {
					Toast.makeText(context, "服务器路径配置错误", Toast.LENGTH_SHORT).show();
					return null;
				}
				try {
					@SuppressWarnings("unchecked")
					Class<? extends Activity> clazz = (Class<? extends Activity>)Class.forName(bean.getPath());
					Bundle bundle = new Bundle();
		    		bundle.putString("apiCode", segments[2]);
		    		bundle.putInt("index", bean.getIndex());
		    		if (!StringUtil.isEmpty(bean.getTag())) {
						bundle.putString("tag", bean.getTag());
					}
		    		return openActivity(context, clazz, bean.isNeedLogin(), bundle, bean.getIndex(), bean.getTag());
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				return null;
			// For example, "Native/Coupon/12/red" gives apiCode "12" and attr1 "red".
			case 4:
				if (bean == null) {
					Toast.makeText(context, "服务器路径配置不完整", Toast.LENGTH_SHORT).show();
					return null;
				}
				try {
					@SuppressWarnings("unchecked")
					Class<? extends Activity> clazz = (Class<? extends Activity>)Class.forName(bean.getPath());
					Bundle bundle = new Bundle();
		    		bundle.putString("apiCode", segments[2]);
		    		bundle.putString("attr1", segments[3]);
		    		bundle.putInt("index", bean.getIndex());
		    		if (!StringUtil.isEmpty(bean.getTag())) {
						bundle.putString("tag", bean.getTag());
					}
		    		return openActivity(context, clazz, bean.isNeedLogin(), bundle, bean.getIndex(), bean.getTag());
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				return null;
			case 5:
				if (bean == null) {
					Toast.makeText(context, "服务器路径配置错误", Toast.LENGTH_SHORT).show();
					return null;
				}
				try {
					@SuppressWarnings("unchecked")
					Class<? extends Activity> clazz = (Class<? extends Activity>)Class.forName(bean.getPath());
					// Five segments ("Native/k/a/b/c") give apiCode, attr1 and attr2 along with
					// the index; this branch puts no tag extra into the bundle.
					Bundle bundle = new Bundle();
		    		bundle.putString("apiCode", segments[2]);
		    		bundle.putString("attr1", segments[3]);
		    		bundle.putString("attr2", segments[4]);
		    		bundle.putInt("index", bean.getIndex());
		    		return openActivity(context, clazz, bean.isNeedLogin(), bundle, bean.getIndex(), bean.getTag());
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				return null;
			default:
				if (bean == null) {
					Toast.makeText(context, "服务器路径配置错误", Toast.LENGTH_SHORT).show();
					return null;
				}
				try {
					@SuppressWarnings("unchecked")
					Class<? extends Activity> clazz = (Class<? extends Activity>)Class.forName(bean.getPath());
					Bundle bundle = new Bundle();
		    		bundle.putString("apiCode", segments[2]);
		    		bundle.putInt("index", bean.getIndex());
		    		if (!StringUtil.isEmpty(bean.getTag())) {
						bundle.putString("tag", bean.getTag());
					}
		    		return openActivity(context, clazz, bean.isNeedLogin(), bundle, bean.getIndex(), bean.getTag());
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				return null;
			}
		}
    	// Any url that doesn't start with "Native", such as an ordinary web address, opens in
    	// WebActivity under the "url" extra.
    	Bundle bundle = new Bundle();
    	bundle.putString("url", jumpUrl);
    	return onOpenHtml(context, bundle);
    }
    
    /**
     * 打开Activity
     * @param bundle
     */
    private static Intent openActivity(Context context, 
    		Class<? extends Activity> clazz, 
    		boolean isCheckLogin, 
    		Bundle bundle, 
    		int index,
    		String tag) {
    	// When login is needed and the user is logged out, the intent goes to LoginActivity. It
    	// carries the target class under jumpClass (Class is Serializable) and the original extras
    	// nested under "data" instead of merged in.
    	if (isCheckLogin) {
			if (App.isUserLogin(context)) {
				Intent intent = new Intent(context, clazz);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (bundle != null) {
					intent.putExtras(bundle);
				}
				return intent;
			}
			Bundle mbundle = new Bundle();
			mbundle.putBoolean("isCheck", true);
			mbundle.putSerializable("jumpClass", clazz);
			mbundle.putBundle("data", bundle);
			Intent intent = new Intent(context, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(mbundle);
			return intent;
		}
    	// With no login check, the target opens directly, with the same task flags and the extras
    	// merged in.
    	Intent intent = new Intent(context, clazz);
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	if (bundle != null) {
			intent.putExtras(bundle);
		}
		return intent;
	}
    
    /**
     * 打开网页
     * @param bundle
     */
    private static Intent onOpenHtml(Context context, Bundle bundle) {
    	// Every non-native url goes to the same WebActivity; the bundle's extras are copied onto
    	// the intent.
    	Intent intent = new Intent(context, WebActivity.class);
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	if (bundle != null) {
			intent.putExtras(bundle);
		}
    	return intent;
    }
    
    /**
     * Returns the class name of the top activity in the first running task, or null when the
     * ActivityManager service is unavailable. On newer Android versions getRunningTasks reports
     * only the caller's own tasks.
     */
    public static String getRunningActivityName(Context context){
    	ActivityManager activityManager=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
			return null;
		}
    	String runningActivity=activityManager.getRunningTasks(1).get(0).topActivity.getClassName();  
    	return runningActivity;
    }
    
}
