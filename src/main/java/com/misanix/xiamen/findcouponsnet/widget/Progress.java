/*
 * Provides a centred, untitled loading dialog driven only through static helpers keyed by Context.
 * show puts it in a spinner state with a message. The result form of dismiss swaps the spinner for
 * a success or failure icon, stores an optional listener and posts the dialog itself as a Runnable
 * that closes it after DISMISS_DELAY. createView supplies one shared instance per Activity window
 * or per non-Activity context class, and the show and dismiss helpers first remove any pending
 * auto-close so a new state is not cut short. All helpers share one lazily created Handler.
 */
package com.misanix.xiamen.findcouponsnet.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;

import java.util.HashMap;

/**
 * 正在加载Dialog视图
 *
 */
public class Progress extends Dialog implements Runnable {
	/** 隐藏视图的延迟时间介于2000毫秒 */
	private static final int DISMISS_DELAY = 2000;
	/** 处理显示或者隐藏视图需要用到的handler */
	private static Handler handler;

	/** 视图关闭之后的监听 */
	private OnProgressDismissListener listener;

	/** 非Activity的Context按类名映射到各自的Progress */
	private static HashMap<String, Progress> dialogMap;

	/** 正在加载的Progress提示 */
	private ProgressBar progressBar;
	/** 显示操作成功或者失败的图标  */
	private ImageView imageIcon;
	/** 提示文字 */
	private TextView tvMessage;

	public interface OnProgressDismissListener {
		void onProgressDismiss(Progress progress);
	}

	/**
	 * Private: instances come only from createView, so each Activity window or context class holds
	 * at most one.
	 */
	private Progress(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();

		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
			window.setGravity(Gravity.CENTER);
		}
		setContentView(R.layout.dialog_progress);
		// 初始化相关UI
		progressBar = (ProgressBar) findViewById(R.id.window_progress);
		imageIcon = (ImageView) findViewById(R.id.window_progress_icon);
		tvMessage = (TextView) findViewById(R.id.window_progress_message);
	}

	/**
	 * Returns null for a null context, an Activity without a window, or another context that may
	 * not draw over other apps. Otherwise it reuses or creates the cached Progress, so every static
	 * helper, even isShowing, may create one.
	 */
	private static Progress createView(Context context) {
		if (context == null) {
			return null;
		}
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			// A child Activity hosted inside a parent uses the parent's window and context.
			if (activity.getParent() != null) {
				context = activity.getParent();
			}
			Window window = ((Activity) context).getWindow();
			if (window != null) {
				//通过Activity window的DecorView的Tag来保证Activity中Progress的唯一性
				Object tag = window.getDecorView().getTag();
				// The tag ties the dialog to that window, so a new Activity instance gets a new
				// dialog.
				if (tag != null && tag instanceof Progress) {
					return (Progress) tag;
				} else {
					Progress progress = new Progress(context);
					window.getDecorView().setTag(progress);
					return progress;
				}
			} else {
				return null;
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
			// The system-alert window is refused without the overlay permission.
			return null;
		} else {
			//弹窗使用getClass().getName()获取类名，通过hashmap建立对应关系，但是没有办法处理当前Activity里面同时有几个不同ID的弹窗需要显示的问题，所以
			//请把应用场景尽量还是控制在Activity中
			Progress progress = getDialogMap().get(context.getClass().getName());
			if (progress == null) {
				progress = new Progress(context);
				Window window = progress.getWindow();
				if (window != null) {
					// A non-Activity context has no Activity window, so the dialog is raised as a
					// system alert window.
					window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				}
				getDialogMap().put(context.getClass().getName(), progress);
			}
			return progress;
		}
	}

	/**
	 * Created on the first call and bound to that thread's Looper, so the first call must come
	 * from a thread that has one, normally the main thread.
	 */
	private synchronized static Handler getHandler() {
		if (handler == null) {
			handler = new Handler();
		}
		return handler;
	}

	/**
	 * Runs as the delayed auto-close posted by the result dismiss. The listener fires at most once
	 * because it is cleared right after. A dialog whose window is gone with its destroyed Activity
	 * is not dismissed again.
	 */
	public void run() {
		if (listener != null) {
			listener.onProgressDismiss(this);
			listener = null;
		}
		getHandler().removeCallbacks(this);
		if (isShowing() && getWindow().getDecorView().isAttachedToWindow()) {
			dismiss();
		}
	}

	public static void show(Context context, int msgid) {
		if( context== null)
			return;
		show(context, context.getString(msgid));
	}

	public static void show(Context context, String msg) {
		show(context, msg, true);
	}

	public static void show(Context context, int msgid, boolean cancelable) {
		if( context== null)
			return;
		show(context, context.getString(msgid), cancelable);
	}

	public static void show(Context context, String msg, boolean cancelable) {
		Progress progress = createView(context);
		if (progress != null) {
			progress.setCancelable(cancelable);
			//还是不建议在touch外面关闭
			progress.setCanceledOnTouchOutside(cancelable);
			// 将runnable从消息队列中移除
			getHandler().removeCallbacks(progress);

			// A dialog that is already open is closed first, so a reused instance restarts cleanly
			// with the new message.
			if (progress.isShowing()) {
				progress.dismiss();
			}

			// Checked after the old dialog is closed, so a finishing Activity is left with nothing
			// on screen.
			if (context instanceof Activity && ((Activity) context).isFinishing()) {
				return;
			}

			progress.tvMessage.setText(msg);
			progress.progressBar.setVisibility(View.VISIBLE);
			progress.imageIcon.setVisibility(View.GONE);
			progress.show();
		}
	}

	public static void dismiss(Context context, boolean success, int msgid) {
		dismiss(context, success, context.getString(msgid));
	}

	public static void dismiss(Context context, boolean success, int msgid, OnProgressDismissListener listener) {
		dismiss(context, success, context.getString(msgid), listener);
	}

	public static void dismiss(Context context, boolean success, String msg) {
		dismiss(context, success, msg, null);
	}

	public static void dismiss(Context context) {
		Progress progress = createView(context);
		if (progress != null) {
			// Dropping the posted Runnable means run never executes, so a listener set by the
			// result dismiss is not called.
			getHandler().removeCallbacks(progress);

			if (progress.isShowing()) {
				progress.dismiss();
			}
		}
	}

	public static void dismiss(Context context, boolean success, String msg, OnProgressDismissListener listener) {
		Progress progress = createView(context);

		if (progress != null) {
			getHandler().removeCallbacks(progress);

			if (progress.isShowing()) {
				progress.dismiss();
			}

			if (context instanceof Activity && ((Activity) context).isFinishing()) {
				return;
			}

			progress.tvMessage.setText(msg);
			progress.progressBar.setVisibility(View.GONE);
			progress.imageIcon.setVisibility(View.VISIBLE);
			progress.imageIcon.setImageResource(success ? R.mipmap.icon_success_progress : R.mipmap.icon_fail_progress);
			// Replaces any earlier listener; it is cleared only when run fires.
			progress.listener = listener;
			progress.show();

			// Example: with DISMISS_DELAY at 2000 the result stays visible for two seconds, unless
			// another show or dismiss for the same context removes this callback first.
			getHandler().postDelayed(progress, DISMISS_DELAY);
		}
	}

	public static boolean isShowing(Context context) {
		Progress progress = createView(context);
		if (progress != null) {
			// Reached only when createView returns a dialog; a null context or a missing overlay
			// permission gives false below.
			return progress.isShowing();
		} else {
			return false;
		}
	}

	public static void setCanceledOnTouchOutside(Context context, boolean cancel) {
		Progress progress = createView(context);
		if (progress != null) {
			//还是不建议在touch外面关闭
			progress.setCanceledOnTouchOutside(cancel);
		}
	}

	/**
	 * Entries are keyed by the context's class name and this class never removes them, so a later
	 * context of the same class gets the same dialog back.
	 */
	private static synchronized HashMap<String, Progress> getDialogMap() {
		if (dialogMap == null) {
			dialogMap = new HashMap<String, Progress>();
		}
		return dialogMap;
	}
}
