/*
 * Base for the app's fragments. It tracks whether the layout exists, whether the fragment is
 * visible and whether the first load is still pending. It turns "Native/..." jump strings into
 * activity starts through App.getPathBean, and sends any other string to a web page. It splits API
 * replies into onApiResult or onUniqueResult, and keeps permission callbacks keyed by request code
 * until the system answers. onCreate captures the host activity and onCreateView builds the
 * subclass view, while onResume and onPause report page start and end under the current title.
 */
package com.misanix.xiamen.findcouponsnet.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.activity.BaseParentActivity;
import com.misanix.xiamen.findcouponsnet.activity.WebActivity;
import com.misanix.xiamen.findcouponsnet.bean.PathBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.BaseApi;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;

/**
 * fragment的基类 <br>
 */
public abstract class BaseFragment extends Fragment implements BaseApi.ApiCallback {

	/**
	 * Set to null in onDestroy; this class never assigns it.
	 */
	protected Context mContext;
	protected String fragmentTitle;
	protected LayoutInflater inflater;
	/**
	 * Set true by a true visible hint or by being un-hidden, and set false only by being hidden.
	 */
	private boolean isVisible;// 是否显示出来了
	private boolean isPrepared;// 是否有布局
	/**
	 * Cleared by lazyLoad once the view exists and the fragment is visible, and reset on each
	 * onCreateView.
	 */
	private boolean isFirstLoad = true;// 是否是第一次加载
	/**
	 * Stays null when the host activity is not a BaseParentActivity, which turns listenBackEvent
	 * into a no-op.
	 */
	private BaseParentActivity activity;
	/**
	 * Created on the first getPermission call and keyed by request code.
	 */
	private SparseArrayCompat<IPermissionCallback> permissionCallbackList;

	/**
	 * Permission sets meant to be passed to getPermission as its varargs list.
	 */
	public String P_Camera = Manifest.permission.CAMERA;

	public String[] P_Storage = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};

	public String[] P_LocationGroup = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};

	public String[] P_CameraAndPhoto = new String[]{
			Manifest.permission.CAMERA,
			Manifest.permission.READ_EXTERNAL_STORAGE
	};

	public String[] P_AudioGroup = new String[]{
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.RECORD_AUDIO
	};

	public String[] P_ContactsGroup = new String[]{Manifest.permission.READ_CONTACTS,
			Manifest.permission.GET_ACCOUNTS};

	public String[] P_Sms_Send = new String[]{Manifest.permission.SEND_SMS};

	/**
	 * 获取Title名称，为空时返回空字符串
	 *
	 * @return
	 */
	public String getTitle() {
		// Both null and "" give "", so callers never get null.
		return TextUtils.isEmpty(fragmentTitle) ? "" : fragmentTitle;
	}

	/**
	 * 设置当前标题
	 */
	public void setTitle(String title) {
		this.fragmentTitle = title;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// In onCreate the fragment is already attached, so getActivity returns the host here.
		FragmentActivity topActivity = getActivity();
		if (topActivity instanceof BaseParentActivity) {
			activity = (BaseParentActivity) topActivity;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		this.inflater = inflater;
		// Reset for every new view, so each recreated view gets its own first-load pass.
		isFirstLoad = true;

		View contentView = initView(inflater, container, savedInstanceState);

		// Set only after initView returns, so lazyLoad's gate opens only once the view exists.
		isPrepared = true;
		lazyLoad();

		return contentView;
	}

	/**
	 * 初始化界面,便于绑定控件和设置布局
	 *
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 */
	protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	private void lazyLoad() {
		// For example, a view built while hidden leaves isFirstLoad true, and a later
		// setUserVisibleHint(true) clears it through onVisible.
		if (isPrepared && isVisible && isFirstLoad) {
			isFirstLoad = false;
		}
	}

	//跳转操作
	protected void startJump(String targetUrl, boolean isOpenActivity) {
		// A null target shows an error toast and starts nothing.
		if (targetUrl == null) {
			Toast.makeText(getContext(), "服务器路径配置错误", Toast.LENGTH_SHORT).show();
			return;
		}

		if (targetUrl.startsWith("Native")) {
			//路径起始标志-原生移动端
			String[] suffix = targetUrl.split("/");
			int len = suffix.length;

			PathBean pathBean = null;
			if (len >= 2) {
				// A key of "ShoppingCart" returns silently without a lookup or a toast.
				String prefix = suffix[1];

				//购物车操作不处理
				if (prefix.equals("ShoppingCart")) {
					return;
				}
				pathBean = App.getPathBean(prefix);
			}

			// The part count picks the bundle shape: 2 gives index only, 3 adds apiCode, 4 adds
			// apiCode and attr1, 5 adds apiCode, attr1 and attr2. From 6 parts up only suffix[2] is
			// used. Every count from 2 up needs a known key, or the error toast is shown.
			switch (len) {
				case 0:
					Toast.makeText(getContext(), "服务器路径配置错误", Toast.LENGTH_SHORT).show();
					break;
				// A plain "Native" with no slash splits into one part.
				case 1:
					Toast.makeText(getContext(), "服务器路径配置错误", Toast.LENGTH_SHORT).show();
					break;
				case 2://activity
					if (pathBean == null) {
						Toast.makeText(getContext(), "服务器路径配置错误", Toast.LENGTH_SHORT).show();
						return;
					}

					try {
						// An unknown class name only prints the stack trace, so the user sees no
						// toast and no screen.
						Class<?> aClass = Class.forName(pathBean.getPath());
						Bundle bundle = new Bundle();
						bundle.putInt("index", pathBean.getIndex());

						// With isOpenActivity true the choice goes to onOpenActivity, which does
						// nothing in this base class. Otherwise the screen opens directly, behind
						// a login check when the path needs one.
						if(isOpenActivity) {
							onOpenActivity(aClass, pathBean.isNeedLogin(), pathBean.getIndex(), bundle, pathBean.getTag());
						}else {
							if (pathBean.isNeedLogin()) {
								App.checkUserLogin(getActivity(), aClass, bundle);
							} else {
								IntentUtil.getInstance().jumpDetail(getActivity(), aClass, bundle, false);
							}
						}

					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					break;
				case 3://activity-over接口
					if (pathBean == null) {
						Toast.makeText(getContext(), "服务器路径配置错误", Toast.LENGTH_SHORT).show();
						return;
					}

					try {
						Class<?> aClass = Class.forName(pathBean.getPath());
						Bundle bundle = new Bundle();
						bundle.putString("apiCode", suffix[2]);
						bundle.putInt("index", pathBean.getIndex());

						if(isOpenActivity) {
							onOpenActivity(aClass, pathBean.isNeedLogin(), pathBean.getIndex(), bundle, pathBean.getTag());
						}else {
							if (pathBean.isNeedLogin()) {
								App.checkUserLogin(getActivity(), aClass, bundle);
							} else {
								IntentUtil.getInstance().jumpDetail(getActivity(), aClass, bundle, false);
							}
						}
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					break;
				case 4:
					if (pathBean == null) {
						// This case shows a different error text from the other counts.
						Toast.makeText(getContext(), "服务器路径配置不完整", Toast.LENGTH_SHORT).show();
						return;
					}

					try {
						Class<?> aClass = Class.forName(pathBean.getPath());
						Bundle bundle = new Bundle();
						bundle.putString("apiCode", suffix[2]);
						bundle.putString("attr1", suffix[3]);
						bundle.putInt("index", pathBean.getIndex());

						if(isOpenActivity) {
							onOpenActivity(aClass, pathBean.isNeedLogin(), pathBean.getIndex(), bundle, pathBean.getTag());
						}else {
							if (pathBean.isNeedLogin()) {
								App.checkUserLogin(getActivity(), aClass, bundle);
							} else {
								IntentUtil.getInstance().jumpDetail(getActivity(), aClass, bundle, false);
							}
						}
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					break;
				case 5:
					if (pathBean == null) {
						Toast.makeText(getContext(), "服务器路径配置错误", Toast.LENGTH_SHORT).show();
						return;
					}

					try {
						Class<?> aClass = Class.forName(pathBean.getPath());
						Bundle bundle = new Bundle();
						bundle.putString("apiCode", suffix[2]);
						bundle.putString("attr1", suffix[3]);
						bundle.putString("attr2", suffix[4]);
						bundle.putInt("index", pathBean.getIndex());

						if(isOpenActivity) {
							onOpenActivity(aClass, pathBean.isNeedLogin(), pathBean.getIndex(), bundle, pathBean.getTag());
						}else {
							if (pathBean.isNeedLogin()) {
								App.checkUserLogin(getActivity(), aClass, bundle);
							} else {
								IntentUtil.getInstance().jumpDetail(getActivity(), aClass, bundle, false);
							}
						}
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}

					break;
				default:
					if (pathBean == null) {
						Toast.makeText(getContext(), "服务器路径配置错误", Toast.LENGTH_SHORT).show();
						return;
					}

					try {
						Class<?> aClass = Class.forName(pathBean.getPath());
						Bundle bundle = new Bundle();
						bundle.putString("apiCode", suffix[2]);
						bundle.putInt("index", pathBean.getIndex());

						if(isOpenActivity) {
							onOpenActivity(aClass, pathBean.isNeedLogin(), pathBean.getIndex(), bundle, pathBean.getTag());
						}else {
							if (pathBean.isNeedLogin()) {
								App.checkUserLogin(getActivity(), aClass, bundle);
							} else {
								IntentUtil.getInstance().jumpDetail(getActivity(), aClass, bundle, false);
							}
						}
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					break;
			}

		} else {//html
			// Covers "", which reaches this branch because it does not start with "Native".
			if (StringUtil.isEmpty(targetUrl)) {
				return;
			}

			//设置参数、地址
			Bundle bundle = new Bundle();
			bundle.putString("url", targetUrl);

			//执行跳转
			onOpenHtml(bundle);
		}
	}

	/**
	 * Hook for subclasses that pass isOpenActivity true to startJump. Here it does nothing, so
	 * such jumps are dropped unless a subclass overrides it.
	 */
	protected void onOpenActivity(Class<?> clazz, boolean needLogin, int index, Bundle bundle, String tag) {

	}

	/**
	 * Opens WebActivity with the bundle, which holds the target under "url". Subclasses may
	 * override this.
	 */
	protected void onOpenHtml(Bundle bundle) {
		IntentUtil.getInstance().jumpDetail(getActivity(), WebActivity.class, bundle, false);
	}

	/**
	 * 这个方法在fragment显示的时候调用
	 *
	 * @param isVisibleToUser
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A false hint leaves isVisible as it was, so only hiding the fragment clears it.
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		}
	}

	//注册一个Back事件监听
	protected void listenBackEvent(BaseFragment baseFragment) {
		// Registers the given fragment with the host BaseParentActivity.
		if (activity != null) {
			activity.setFragment(baseFragment);
		}
	}

	/**
	 * 这个方法在fragment显示的时候调用
	 */
	private void onVisible() {
		lazyLoad();
	}

	/**
	 * 这个方法在fragment隐藏的时候调用
	 */
	private void onInvisible() {
	}

	/**
	 * 这个方法也会在fragment隐藏或者显示的时候调用
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Unlike the visible hint, this handles both directions and clears isVisible when the
		// fragment is hidden.
		if (!hidden) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	@Override
	public void onResume() {
		// fragmentTitle may still be null here. onPause ends the page under whatever title is set
		// at that time, which can differ if setTitle ran in between.
		MobclickAgent.onPageStart(fragmentTitle);
		super.onResume();
	}

	/**
	 * API 网络请求失败
	 *
	 * @param apiEnum
	 * @param result
	 */
	@Override
	public void onFailure(ApiEnum apiEnum, String result, int tag) {
		// UNIQUE_API requests report failure through onUniqueResult with a null result. All other
		// types go to onApiResult with success false and no ReturnBean.
		switch (apiEnum.getType()) {
			case BaseApi.UNIQUE_API:
				onUniqueResult(apiEnum, null, tag);
				break;
			case BaseApi.HOST_API:
			default:
				// HOST_API and any unknown type share this path.
				onApiResult(false, apiEnum, null, tag);
				break;
		}
	}

	/**
	 * Hook for subclasses. On failure returnBean may be null, or a ReturnBean that failed
	 * BaseApi.isSuccessResult.
	 */
	public void onApiResult(boolean success, ApiEnum apiEnum, ReturnBean<?> returnBean, int tag) {

	}

	@Override
	public void onSuccess(ApiEnum apiEnum, Object result, int tag) {
		// For any type other than UNIQUE_API, a non-null result is cast to ReturnBean even when it
		// fails the success check. The callback must deliver a ReturnBean or null.
		if (apiEnum.getType() != BaseApi.UNIQUE_API) {
			if (BaseApi.isSuccessResult(result)) {
				onApiResult(true, apiEnum, (ReturnBean<?>) result, tag);
			} else {
				if (result != null) {
					onApiResult(false, apiEnum, (ReturnBean<?>) result, tag);
				} else {
					onApiResult(false, apiEnum, null, tag);
				}
			}
		} else {
			onUniqueResult(apiEnum, result, tag);
		}
	}

	/**
	 * Hook for UNIQUE_API replies, which get the raw result, or null on failure.
	 */
	public void onUniqueResult(ApiEnum apiEnum, Object result, int tag) {

	}

	/******************************************* 权限 **************************************************/

	/**
	 * 判断用户是否有权限，并处理
	 *
	 * @param iPermissionCallback
	 * @param callbackCode
	 * @param permissionName
	 */
	public void getPermission(@NonNull IPermissionCallback iPermissionCallback, Integer callbackCode, String... permissionName) {
		if (permissionCallbackList == null) {
			permissionCallbackList = new SparseArrayCompat<>();
		}

		// A null code becomes 80, so two calls without a code share one entry.
		if (callbackCode == null) {
			callbackCode = 80;
		}

		// SparseArrayCompat keeps one value per key, so a second request with the same code
		// replaces the earlier callback.
		permissionCallbackList.append(callbackCode, iPermissionCallback);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkPermissionGranted(permissionName)) {
				// When every permission is already granted, the callback runs at once, before
				// getPermission returns.
				iPermissionCallback.hasPermission(callbackCode, permissionName);
			} else {
				// The system answers later in onRequestPermissionsResult with this same code as
				// requestCode.
				requestPermissions(permissionName, callbackCode);
			}
		} else {
			if (checkPermissionGranted(permissionName)) {
				iPermissionCallback.hasPermission(callbackCode, permissionName);
			} else {
				requestPermissions(permissionName, callbackCode);
			}
		}
	}

	//验证权限
	private boolean checkPermissionGranted(String[] permissionNames) {
		// Stops at the first permission that is not granted. An empty list returns true, so
		// getPermission with no names calls hasPermission at once.
		for (String permissionName : permissionNames) {
			int permission = ActivityCompat.checkSelfPermission(getContext(), permissionName);

			if (permission != PackageManager.PERMISSION_GRANTED) {//有权限未通过，则代表无权限
				return false;
			}
		}

		return true;
	}

	//申请结果返回
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Codes with no stored callback are ignored, and callbacks stay in the map after they run.
		IPermissionCallback iPermissionCallback = permissionCallbackList.get(requestCode);
		if (iPermissionCallback != null) {
			if (verifyPermissions(grantResults)) {//权限正常、用户已经允许
				iPermissionCallback.hasPermission(requestCode, permissions);
			} else {//有权限未被允许
				iPermissionCallback.notPermission(requestCode, permissions);
			}
		}
	}

	//验证授权结果
	public boolean verifyPermissions(int[] grantResults) {
		// An empty result array, which Android gives when the request is interrupted, counts as
		// denied.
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

	@Override
	public void onPause() {
		// Ends the page under the current fragmentTitle, paired with onPageStart in onResume.
		MobclickAgent.onPageEnd(fragmentTitle);
		super.onPause();
	}

	/**
	 * hasPermission can come straight from getPermission or later from the system reply.
	 * notPermission comes only from the reply.
	 */
	public interface IPermissionCallback {
		void hasPermission(int requestCode, String[] permissionNames);

		void notPermission(int requestCode, String[] permissionNames);
	}

	/**
	 * By default reports the back press as not handled; subclasses override this to consume it.
	 */
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onDestroy() {
		mContext = null;
		super.onDestroy();
	}
}
