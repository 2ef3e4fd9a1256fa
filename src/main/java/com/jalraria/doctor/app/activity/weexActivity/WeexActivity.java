/*
 * Hosts one Weex page. renderPage picks a bundle path from the launching intent, loads it as a
 * file or asset and renders it through a WXSDKInstance; onViewCreated then places the instance's
 * root view in the container. If the engine is not initialized yet, onCreate shows a loading
 * dialog and waitForEngine defers rendering until the engine reports ready. Lifecycle calls are
 * forwarded to the instance, and the intent's weexParams JSON is sent to the page after rendering.
 * Picked or captured photos go back to the page through the static callback held by EventMoudle.
 */
package com.jalraria.doctor.app.activity.weexActivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import app.res.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.jalraria.doctor.app.bean.EventBusBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.BaseActivity;
import com.jalraria.doctor.app.utils.BitmapUtil;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.weex.module.EventMoudle;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;

public class WeexActivity extends BaseActivity implements IWXRenderListener {

  private WXSDKInstance weexInstance;
  private DialogHelper loadingDialog;
  private String pageUrl = "";
  private FrameLayout container;
  private String weexParams; // JS跳转传过来的参数
  private PermissionHelper permissionHelper;
  private boolean isPosting; // 当前页面是否为发帖页面

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    //判断是图库还是拍照
    if (requestCode == 100) {
      if (data != null) {
        Uri selectedImage = data.getData();
        String imgPath = selectedImage.toString();
        JSCallback photoCallback = EventMoudle.photoCallback;
        if (photoCallback != null) {
          photoCallback.invoke(imgPath);
          EventMoudle.photoCallback = null;
        }
      }
    } else {
      //通过获取Uri是否为空来判断是从拍照返回的，还是取消操作的
      Uri uri = EventMoudle.mCurrentPhotoPath;
      // Only request 300 is handled here. A non-OK result or any other request code leaves the
      // callback and the stored URI as they are.
      if (uri != null && resultCode == RESULT_OK) {
        if (requestCode == 300) {
          String imagePath = BitmapUtil.getRealPathFromUri(context, uri);
          // An empty path shows a toast and returns before the callback runs, so
          // EventMoudle.photoCallback and mCurrentPhotoPath both stay set.
          if (TextUtils.isEmpty(imagePath)) {
            ToastUtils.c(weexInstance.getContext(), "\u8be5\u6587\u4ef6\u4e0d\u5b58\u5728\uff01");
            return;
          }
          JSCallback photoCallback = EventMoudle.photoCallback;
          if (photoCallback != null) {
            photoCallback.invoke(imagePath);
            //将它回收，下次赋新值
            EventMoudle.photoCallback = null;
          }
          // Cleared whether or not a callback was waiting, so a later result without a new capture
          // URI fails the uri check above.
          EventMoudle.mCurrentPhotoPath = null;
        }
      }
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_weex);
    initView();
    // Created here so the render listener is registered before either render path runs; renderPage
    // creates one only if this field is still null.
    weexInstance = new WXSDKInstance(this);
    weexInstance.registerRenderListener(this);
    if (WXSDKEngine.isInitialized()) {
      renderPage();
    } else {
      if (loadingDialog == null) {
        loadingDialog = new DialogHelper(context);
      }
      loadingDialog.showLoading();
      // The page is not known until renderPage runs, so register now; the handler ignores
      // events until isPosting is set.
      EventBus.getDefault().register(this);
      waitForEngine();
    }
    // isPosting is set only inside renderPage. On the wait-for-engine path it is still false here,
    // and registration was already done above.
    if (isPosting) {
      EventBus.getDefault().register(this);
    }
  }

  @Override protected void onDestroy() {
    if (loadingDialog != null) {
      loadingDialog.dismiss2();
      loadingDialog = null;
    }
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    if (weexInstance != null) {
      weexInstance.onActivityDestroy();
    }
  }

  @Subscribe(threadMode = ThreadMode.MainThread)
  public void onEventMainThread(EventBusBean<String> eventBusBean) {
    if (!isPosting) {
      return;
    }
    if (eventBusBean != null) {
      String tag = eventBusBean.getTag();
      if ("WeexActivity".equals(tag)) {
        String message = eventBusBean.getAction();
        // Acts only on tag "WeexActivity" with action "requestCamera". The helper is created on
        // first use and kept, so onRequestPermissionsResult can hand it the outcome.
        if ("requestCamera".equals(message)) {
          if (permissionHelper == null) {
            permissionHelper = PermissionHelper.newInstance();
          }
          permissionHelper.requestCamera((Activity) context, null, false, new PermissionRequester.PermissionCallback() {
            @Override public void onGranted() {
            }

            @Override public void onDenied() {
            }
          });
        }
      }
    }
  }

  @Override public void onException(WXSDKInstance instance, String errCode, String msg) {
    Logger.errorTagged("tag", "---------------error= " + msg);
  }

  @Override protected void onPause() {
    super.onPause();
    if (weexInstance != null) {
      weexInstance.onActivityPause();
    }
  }

  @Override public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
  }

  @Override public void onRenderSuccess(WXSDKInstance wxSdkInstance, int i, int i1) {
    // weexParams is set only when the intent carries a data URI. Its JSON object is parsed into a
    // map and delivered to the page as the global event transmitParameterToWeex.
    if (weexParams != null) {
      HashMap map = JSON.parseObject(weexParams, HashMap.class);
      weexInstance.fireGlobalEventCallback("transmitParameterToWeex", map);
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (permissionHelper != null) {
      permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    if (weexInstance != null) {
      weexInstance.onActivityResume();
    }
  }

  @Override protected void onStop() {
    super.onStop();
    if (weexInstance != null) {
      weexInstance.onActivityStop();
    }
  }

  @Override public void onViewCreated(WXSDKInstance instance, View view) {
    // Existing children are removed first, so the container holds only the latest root view. With
    // no container, the view is not added anywhere.
    if (container != null) {
      if (container.getChildCount() > 0) {
        container.removeAllViews();
      }
      container.addView(view);
    }
  }

  private void renderPage() {
    if (weexInstance == null) {
      weexInstance = new WXSDKInstance(this);
      weexInstance.registerRenderListener(this);
    }
    Intent intent = getIntent();
    if (intent != null) {
      pageUrl = intent.getStringExtra("jsName");
    }
    // Without a data URI, jsName "Home.js" gives "weexViews/Home.js", and a missing or empty
    // jsName gives "weexViews/Feedback.js".
    if (TextUtils.isEmpty(pageUrl)) {
      pageUrl = "weexViews/Feedback.js";
    } else {
      pageUrl = "weexViews/" + pageUrl;
    }

    if (getIntent().getData() != null) {
      pageUrl = getIntent().getData().toString();
      weexParams = getIntent().getStringExtra("weexParams");
      if (pageUrl != null && pageUrl.contains("http://assets/")) {
        pageUrl = pageUrl.replaceAll("http://assets/", "");
      }
    }

    // Decided only after the final URL is known; onCreate and onEventMainThread both read it.
    isPosting = pageUrl.endsWith("Postting.js");

    HashMap<String, Object> options = new HashMap<>();
    options.put("bundleUrl", pageUrl);
    // bundleUrl gives the instance the page URL, while the script text is read here and passed to
    // render.
    String js = WXFileUtils.loadFileOrAsset(pageUrl, this);
    weexInstance.render(getPackageName(), js, options, null, WXRenderStrategy.APPEND_ASYNC);
  }

  private void waitForEngine() {
    // The task's work loops until WXSDKEngine.isInitialized() is true and then returns true. Its
    // callback passes code and result on to onEngineReady.
    new AsyncRequestTask(0, new AsyncRequestTask.IAsyncRequestCallBack() {
      @Override public void afterExecuteRunnableCallBack(int code, Object result) {
        onEngineReady(code, result);
      }
    }) {

      // busy-waits until the Weex engine has finished initializing
      @Override public Object executeRunnableRequestData() {
        while (!WXSDKEngine.isInitialized()) {
        }
        return true;
      }
    };
  }

  private void onEngineReady(int code, Object result) {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss2();
    }
    // Expects the Boolean produced by the task in waitForEngine; a true value leads to rendering.
    Boolean engineReady = (Boolean) result;
    if (engineReady) {
      renderPage();
    }
  }

  private void initView() {
    container = (FrameLayout) findViewById(R.id.container_weex);
  }
}
