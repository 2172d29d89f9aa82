/*
 * Static handlers answer the JavaScript bridge calls made by embedded web pages. Each takes the
 * calling activity, a payload that JsApi.getJsonObject turns into a JSON object, and a dsbridge
 * CompletionHandler that is answered through CallbackResponder. Most handlers read a few payload
 * fields and start a native flow, such as a permission prompt, picker, location fix, dialog,
 * payment, share or activity launch. They then reply either at once or from that flow's callback.
 * Location and storage handlers wrap their work in a PermissionRequest whose result callback
 * either runs the work or replies with failure. No state is kept between calls; shared data comes
 * from singletons such as SessionCache.
 */
package app.jsbridge;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.common.AlipayHelper;
import app.common.AppPreferences;
import app.common.AuthHelper;
import app.common.GlideImageLoader;
import app.common.GraphQlApi;
import app.common.LoginFlowUtil;
import app.common.QiniuUploader;
import app.common.SessionCache;
import app.common.WeChatApi;
import app.dialog.BaseDialog;
import app.dialog.InputDialog;
import app.http.HttpRequest;
import app.cookie.PersistentCookieJar;
import web.offline.intercept.OfflineWebInterceptor;
import app.chat.share.CallbackResponder;
import app.chat.share.PnsLoginHelper;
import app.permission.PermissionCallbacks;
import app.permission.PermissionRequest;
import app.privacy.PrivacyHelper;
import app.share.ShareHelper;
import app.callback.ResponseCallback;
import app.ui.core.ComponentManager;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ProgressHelper;
import app.util.JsonUtils;
import app.util.Logger;
import app.util.ScreenUtil;
import app.util.ToastUtils;
import app.util.UrlUtils;
import app.util.file.FileSaver;
import app.ui.statusbar.StatusBarUtils;
import app.util.StringUtils;
import app.util.thread.ExecutorHelper;

import cn.apps.quicklibrary.custom.http.ResponseBean;
import cn.brivirix.nim.session.SessionHelper;
import cn.brivirix.web.JsApi;
import cn.brivirix.web.WebViewActivity;
import cn.brivirix.web.model.ImagePreviewDto;
import cn.brivirix.web.util.WebApplication;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.PoiItem;
import com.amap.searchdemo.AmapSearchActivity;
import com.amap.searchdemo.MarkerGrowActivity;
import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.data.model.UserViewInfo;
import com.renvenix.buhuoapp.ui.activity.ContactListActivity;
import com.renvenix.buhuoapp.ui.activity.MainActivity;
import com.renvenix.buhuoapp.ui.activity.NewFriendsActivity;
import com.renvenix.buhuoapp.ui.activity.PasswordLoginActivity;
import com.renvenix.buhuoapp.ui.activity.PersonalActivity;
import com.renvenix.buhuoapp.ui.activity.ResetPasswordActivity;
import com.renvenix.buhuoapp.ui.activity.ScanfQrcodeActivity;
import com.renvenix.buhuoapp.ui.activity.SelectLoginActivity;
import com.renvenix.buhuoapp.ui.activity.WelcomeActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.previewlibrary.GPreviewBuilder;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wendu.dsbridge.CompletionHandler;

/**
 * Handlers for the JavaScript bridge calls of the web pages.
 */
public class JsBridgeHandlers {

  /**
   * Adapts AuthHelper's ResponseCallback to the bridge. Any success, whatever its value, becomes a
   * plain success reply, and any failure becomes a plain failure, so the page learns only whether
   * verification passed. The payload is not read.
   */
  public static void requestAuth(final Activity activity, Object payload, final CompletionHandler<Object> callback) {
    ResponseCallback authCallback = new ResponseCallback() {
      @Override
      public void onSuccess(Object o) {
        CallbackResponder.completeSuccess(callback);
      }

      @Override
      public void onFailure(ResponseBean responseBean) {
        CallbackResponder.completeFailed(callback);
      }
    };
    AuthHelper.INSTANCE.verify(activity, authCallback);
  }

  /**
   * Expects a payload like {"localFilePaths":["/a.jpg","/b.png"]} and replies with
   * {"result":[...]}, one JSON object per upload result in the order the uploader returns them. If
   * the array is missing or an element is not a string, the error is thrown inside the try, no
   * upload starts and the page gets a failure reply.
   */
  public static void uploadFiles(final Activity activity, Object payload, final CompletionHandler<Object> callback) {

    JSONObject jsonObject = JsApi.getJsonObject(payload);
    try {
      JSONArray array = jsonObject.getJSONArray("localFilePaths");
      List<String> filePaths = new ArrayList<>();
      // Copies the paths into a plain List<String> for QiniuUploader. The String cast fails at
      // once on a number or nested object, which lands in the outer catch.
      for (int i = 0; i < array.size(); i++) {
        String filePath = (String) array.get(i);
        filePaths.add(filePath);
      }


      QiniuUploader.ensureLoginAndUpload(activity, filePaths, new ResponseCallback() {
        @Override
        public void onSuccess(Object o) {
          // The uploader hands back its results as an Object; this cast relies on it being a list
          // of JSON objects.
          List<JSONObject> jsonObjectList = (List<JSONObject>) o;
          JSONObject jsonObject = new JSONObject();
          try {
            JSONArray array = new JSONArray();
            for (JSONObject uploadResult : jsonObjectList) {
              array.add(uploadResult);
            }
            jsonObject.put("result", array);
          } catch (JSONException e) {
            e.printStackTrace();
          }

          // This completion runs even if building the array threw, so the page always gets a data
          // reply on upload success, at worst an empty object.
          CallbackResponder.completeWithData(callback, jsonObject.toJSONString());
        }

        @Override
        public void onFailure(ResponseBean responseBean) {
          CallbackResponder.completeFailed(callback);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
      CallbackResponder.completeFailed(callback);
    }
  }

  /**
   * Delegates straight to startLocationSearch with no permission check;
   * chooseLocationWithPermission is the entry that asks for location permission first.
   */
  public static void chooseLocation(final Activity activity, Object payload, final CompletionHandler callback) {
    startLocationSearch(activity, payload, callback);
  }

  /**
   * Delegates straight to startSingleLocation with no permission check; getLocationWithPermission
   * is the entry that asks for location permission first.
   */
  public static void getLocation(final Activity activity, Object payload, final CompletionHandler callback) {
    startSingleLocation(activity, payload, callback);
  }

  /**
   * Tears down the local session in a fixed order: stored phone number, cached user session,
   * cookies, the privacy-accepted flag and then component logout. No server call is made here,
   * unlike the confirmed logout in showLogoutConfirm.
   */
  public static void logout(Activity activity, Object payload, final CompletionHandler<Object> callback) {
    try {
      Logger.logWebView("cancellation excute");
      AppPreferences.setPhoneNum(activity, "");
      LoginFlowUtil.clearUserSession(activity);
      PersistentCookieJar.getInstance().clearCookies();
      PrivacyHelper.setPrivacyAccepted(activity,
          false);
      ComponentManager.getInstance().logout(activity);
      // The reply is sent before the restart and finish, while the page hosting the bridge can
      // still receive it.
      CallbackResponder.completeSuccess(callback);
      // Restarting the welcome flow and then finishing this activity leaves the welcome screen as
      // the visible one.
      WelcomeActivity.restart(activity);
      activity.finish();
    } catch (Exception e) {
    }

  }

  /**
   * Only count reaches the album picker; a missing count reads as 0 through fastjson's
   * getIntValue. The reply has the shape {"tempFilePaths":[...]} and lists compressed copies, not
   * the originals.
   */
  public static void chooseImage(final Activity activity, Object payload, final CompletionHandler<Object> callback) {
    JSONObject jsonObject = JsApi.getJsonObject(payload);
    try {
      final int count = jsonObject.getIntValue("count");
      String sourceType = jsonObject.getString("sourceType");
      boolean isCamera = false;
      if ("camera".equalsIgnoreCase(sourceType)) {
        isCamera = true;
      }
      String sizeType = jsonObject.getString("sizeType");
      "compressed".equalsIgnoreCase(sizeType);

      // Building and starting the picker is posted with runOnUiThread, so the picker is created on
      // the UI thread whichever thread the bridge call arrives on.
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          AlbumBuilder builder = com.huantansheng.easyphotos.EasyPhotos.createAlbum(activity, true, false, GlideImageLoader.getInstance());
          // The authority is the package name plus ".fileprovider", for example
          // com.example.app.fileprovider. It has to match a provider declared under that exact
          // name for the picker to hand out file URIs.
          builder.setFileProviderAuthority(activity.getPackageName() + ".fileprovider");
          builder.setCount(count);
          builder.start(new com.huantansheng.easyphotos.callback.SelectCallback() {
            @Override
            public void onCancel() {
              /*用户主动取消*/
              Logger.logWebView("chooseImage onCancel");
              // A cancelled picker is reported as a failure reply, which is the page's only sign
              // that nothing was chosen.
              CallbackResponder.completeFailed(callback);
            }

            @Override
            public void onResult(ArrayList<Photo> resultPhotos, boolean isOriginal) {
              if (resultPhotos != null) {
                final com.google.gson.JsonArray jsonArray = new com.google.gson.JsonArray();
                ArrayList<String> srcPaths = new ArrayList<>();
                for (Photo photo : resultPhotos) {
                  srcPaths.add(photo.path);
                  Logger.logWebView("chooseImage onResult path: " + photo.path);
                }
                // Picked originals are compressed first, and the callback reply is built only from
                // the compressed paths the compressor returns.
                OfflineWebInterceptor.compressPictures(activity, srcPaths, new ResponseCallback() {
                  @Override
                  public void onSuccess(Object o) {

                    List<String> compressPaths = (List<String>) o;
                    for (String compressPath : compressPaths) {
                      jsonArray.add("https://localfiles/" + compressPath);

                      Logger.logWebView("compressPath: " + compressPath);
                    }
                    // This reply is built with Gson rather than fastjson. The tempFilePaths array
                    // keeps the order of the compressed list.
                    com.google.gson.JsonObject jsonObject = new com.google.gson.JsonObject();
                    jsonObject.add("tempFilePaths", jsonArray);

                    CallbackResponder.completeWithData(callback, jsonObject.toString());
                  }

                  @Override
                  public void onFailure(ResponseBean responseBean) {

                  }
                });

              } else {
                Logger.logWebView("chooseImage onResult: 0");
              }
            }
          });
        }
      });
    } catch (Exception e) {
      Logger.logWebView("chooseImage Exception: " + e);
      e.printStackTrace();
      CallbackResponder.completeFailed(callback);
    }
  }

  /**
   * Requests coarse and fine location without showing a rationale first. On grant it runs
   * chooseLocation with the original payload. A plain denial and a never-ask-again denial both
   * give a failure reply.
   */
  public static void chooseLocationWithPermission(final Activity activity, Object payload, final CompletionHandler<Object> callback) {

    final PermissionRequest permissionRequest = PermissionRequest.with(activity);
    permissionRequest.setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission
        .ACCESS_FINE_LOCATION);
    permissionRequest.setShowRationale(false);
    permissionRequest.setRationaleMessage(activity.getString(R.string.permission_location_define));
    permissionRequest.setSettingsTitle(activity.getString(R.string.permission_set_location_title));
    permissionRequest.setCallback(new PermissionCallbacks.PermissionResultCallback() {
      @Override
      public void doExecuteSuccess(Object requestCode, int listPosition) {
        chooseLocation(activity, payload, callback);
      }

      @Override
      public void doExecuteFail(Object requestCode, int listPosition) {
        CallbackResponder.completeFailed(callback);
      }

      @Override
      public void doExecuteFailAsNeverAskAgain(Object requestCode, int listPosition) {
        CallbackResponder.completeFailed(callback);
      }
    });
    permissionRequest.start();
  }

  /**
   * Replies with the cached user record under "result". It is parsed from the JSON string held in
   * SessionCache, so the page receives an object rather than a quoted string. If reading or
   * parsing throws, the error is only logged and the page still gets a data reply without a usable
   * result.
   */
  public static void getAccount(final Activity activity, Object payload, final CompletionHandler<Object> callback) {
    JSONObject jsonObject = new JSONObject();
    try {
      String userInfoStr = SessionCache.getInstance().getUserDtoKey();
      jsonObject.put("result", JSON.parse(userInfoStr));
    } catch (Exception e) {
      e.printStackTrace();
    }

    CallbackResponder.completeWithData(callback, jsonObject.toJSONString());
  }

  /**
   * Uses the same permission setup as chooseLocationWithPermission, but a grant leads to a single
   * position fix through getLocation instead of the search screen.
   */
  public static void getLocationWithPermission(final Activity activity, Object payload, final CompletionHandler<Object> callback) {
    final PermissionRequest permissionRequest = PermissionRequest.with(activity);
    permissionRequest.setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission
        .ACCESS_FINE_LOCATION);
    permissionRequest.setShowRationale(false);
    permissionRequest.setRationaleMessage(activity.getString(R.string.permission_location_define));
    permissionRequest.setSettingsTitle(activity.getString(R.string.permission_set_location_title));
    permissionRequest.setCallback(new PermissionCallbacks.PermissionResultCallback() {
      @Override
      public void doExecuteSuccess(Object requestCode, int listPosition) {
        getLocation(activity, payload, callback);
      }

      @Override
      public void doExecuteFail(Object requestCode, int listPosition) {
        CallbackResponder.completeFailed(callback);
      }

      @Override
      public void doExecuteFailAsNeverAskAgain(Object requestCode, int listPosition) {
        CallbackResponder.completeFailed(callback);
      }
    });
    permissionRequest.start();


  }

  /**
   * Builds a fixed-shape device description. version, deviceOrientation and platform are
   * constants, while model, OS release, language and screen metrics come from the device. An
   * exception is only logged and the reply still goes out; if it happened before result was set,
   * the reply is {}.
   */
  public static void getSystemInfo(final Activity activity, Object payload, final CompletionHandler<Object> callback) {
    JSONObject jsonObject = new JSONObject();
    try {
      JSONObject resultObj = new JSONObject();
      resultObj.put("model", Build.MODEL);
      resultObj.put("system", Build.VERSION.RELEASE);
      resultObj.put("language", UrlUtils.getLanguage(activity));
      resultObj.put("version", "1.0.0");
      resultObj.put("deviceOrientation", "portrait");
      resultObj.put("platform", "Android");
      // Width, height and status bar height are sent exactly as ScreenUtil returns them; no unit
      // conversion is done here.
      resultObj.put("screenWidth", ScreenUtil.getScreenWidth(activity));
      resultObj.put("screenHeight", ScreenUtil.getScreenHeight(activity));
      resultObj.put("statusBarHeight", ScreenUtil.getStatusBarHeight(activity));
      jsonObject.put("result", resultObj);
    } catch (Exception e) {
      e.printStackTrace();
    }

    CallbackResponder.completeWithData(callback, jsonObject.toJSONString());

  }

  /**
   * Turns a flat JSON object string into key=value pairs joined by "&", URL-encoding values as
   * UTF-8. For example, {"id":"7","q":"a b"} gives id=7&q=a+b, with pairs in the parsed map's
   * iteration order. Keys are not encoded, and an empty string value still emits "key=". A null
   * value, unparsable text or an empty object throws inside the try, and the method returns the
   * empty string.
   */
  public static String buildQueryString(String params) {
    try {
      JSONObject jsonObject = JSON.parseObject(params);
      Iterator<Map.Entry<String, Object>> iterator = jsonObject.entrySet().iterator();
      StringBuilder sb = new StringBuilder();
      while (iterator.hasNext()) {
        Map.Entry<String, Object> entry = iterator.next();
        sb.append(entry.getKey()).append("=");
        // toString means a nested object or array is sent as its JSON text, which is then
        // URL-encoded like any other value.
        String value = entry.getValue().toString();
        if (value != null && !value.isEmpty()) {
          sb.append(URLEncoder.encode(value, "UTF-8"));
          sb.append("&");
        } else {
          sb.append("&");
        }
      }
      // drop the trailing "&"
      return sb.toString().substring(0, sb.length() - 1);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Works the same way as requestAuth but over PnsLoginHelper's login flow: success and failure
   * are reduced to plain replies.
   */
  public static void requestVerify(final Activity activity, Object payload, final CompletionHandler<Object> callback) {
    ResponseCallback verifyCallback = new ResponseCallback() {
      @Override
      public void onSuccess(Object o) {
        CallbackResponder.completeSuccess(callback);
      }

      @Override
      public void onFailure(ResponseBean responseBean) {
        CallbackResponder.completeFailed(callback);
      }
    };
    PnsLoginHelper.INSTANCE.login(activity, verifyCallback);
  }

  /**
   * Shows a confirmation dialog in which only the left button acts. It calls the server logout
   * through GraphQlApi, and only a successful response clears the local session and opens the
   * login selection screen. A server failure leaves the session intact and replies with failure.
   */
  public static void showLogoutConfirm(final Activity activity, Object payload, final CompletionHandler<Object> callback) {
    ConfirmDialog confirmDialog = new ConfirmDialog(activity);
    confirmDialog.setTitleText("退出确认");
    confirmDialog.setContentText("您确认登出吗？");
    confirmDialog.setListener(new ConfirmDialog.ClickListener() {
      @Override
      public void onLeftClick() {
        GraphQlApi.INSTANCE.logout(activity, new ResponseCallback() {
          @Override
          public void onSuccess(Object o) {
            // The success reply goes first, then the session is cleared and the activity finished,
            // so the page hears the result before its activity closes.
            CallbackResponder.completeSuccess(callback);
            LoginFlowUtil.clearUserSession(activity);
            SelectLoginActivity.Companion.start(activity);
            activity.finish();
          }

          @Override
          public void onFailure(ResponseBean responseBean) {
            CallbackResponder.completeFailed(callback);
          }
        });
      }

      @Override
      public void onRightClick() {

      }
    });
    confirmDialog.show();
  }

  /**
   * Dispatches on "type". local_webview resolves a page URL from SessionCache by key and appends
   * the optional query. native maps fixed key strings to native screens. webview opens the given
   * URL as is. An unknown type, or a native key that matches nothing, opens nothing but still
   * replies success.
   */
  public static void openPage(final Activity activity, Object payload, final CompletionHandler<Object> callback) {
    JSONObject jsonObject = JsApi.getJsonObject(payload);

    try {
      String type = jsonObject.getString("type");
      boolean hideNavigation = jsonObject.getBooleanValue("hideNavigation");
      String initData = jsonObject.getString("initData");
      if ("local_webview".equalsIgnoreCase(type)) {
        String key = jsonObject.getString("key");
        JSON query = jsonObject.getJSONObject("query");
        String url = SessionCache.getInstance().getPageByKey(key).url;
        if (query != null) {
          url = String.format("%s?%s", url, JsBridgeHandlers.buildQueryString(query.toString()));
        }
        Logger.logWebView("key: " + key + ",url:" + url);
        WebViewActivity.startWithOptions(activity, initData, hideNavigation, url);
        // popOthers is read with getBooleanValue, so a missing flag counts as false and leaves the
        // page stack alone.
        boolean popOthers = jsonObject.getBooleanValue("popOthers");
        if (popOthers) {
          WebApplication.getInstance().popOthers(url);
        }
      } else if ("native".equalsIgnoreCase(type)) {
        String key = jsonObject.getString("key");
        if ("buhuoapp://login/loginView".equals(key)) {
          SelectLoginActivity.Companion.start(activity);

        } else if ("buhuoapp://login/accountLoginView".equals(key)) {
          PasswordLoginActivity.Companion.start(activity);

        } else if ("buhuoapp://login/findPwd".equals(key)) {
          ResetPasswordActivity.Companion.start(activity);
        } else if ("buhuoapp://session/friendList".equals(key)) {
          ContactListActivity.Companion.start(activity);
        } else if ("buhuoapp://session/friendDetail".equals(key)) {
          JSONObject query = jsonObject.getJSONObject("query");
          // friendDetail takes userId from the query object; without a query the profile screen is
          // started with a null id.
          PersonalActivity.Companion.startWithUserId(activity, query == null ? null : query.getString("userId"));
        } else if ("buhuoapp://session/sessionList".equals(key)) {
          MainActivity.startSession(activity);
        } else if ("buhuoapp://session/newFriendRequests".equals(key)) {
          NewFriendsActivity.Companion.start(activity);
        } else if (!TextUtils.isEmpty(key) && key.startsWith("buhuoapp://session/session")) {
          Uri uri = Uri.parse(key);
          String sessionId = uri.getQueryParameter("sessionId");
          String sessionType = uri.getQueryParameter("sessionType");
          // A sessionType equal to the numeric value of SessionTypeEnum.Team opens nothing. Any
          // other type, or no type at all, starts a one-to-one session with sessionId.
          if (!TextUtils.isEmpty(sessionType) && String.valueOf(SessionTypeEnum.Team.getValue()).equals(sessionType)) {
            // team sessions are not opened natively
          } else {
            SessionHelper.startP2PSession(activity, sessionId);
          }

        }
      } else if ("webview".equalsIgnoreCase(type)) {
        String url = jsonObject.getString("url");
        WebViewActivity.start(activity, url);
        boolean popOthers = jsonObject.getBooleanValue("popOthers");
        if (popOthers) {
          WebApplication.getInstance().popOthers(url);
        }
      }
      // Success here means only that a launch was requested, and it is sent for every type. Only a
      // JSONException produces a failure reply; other exceptions are not caught in this method.
      CallbackResponder.completeSuccess(callback);
    } catch (JSONException e) {
      e.printStackTrace();
      CallbackResponder.completeFailed(callback);
    }
  }

  /**
   * Reads coordinates and labels, then requests location permission and, on grant, opens the map
   * screen through OpenMapPermissionCallback. getDoubleValue turns a missing coordinate into 0, so
   * a payload without latitude opens the map at 0.0. If reading throws first, the Double stays
   * null and String.valueOf passes the text "null".
   */
  public static void openLocation(final Activity activity, Object payload, final CompletionHandler<Object> callback) {
    Double latitude;
    Double longitude;
    latitude = null;
    longitude = null;
    String name = null;
    String address = null;
    JSONObject jsonObject = JsApi.getJsonObject(payload);
    try {
      latitude = jsonObject.getDoubleValue("latitude");
      longitude = jsonObject.getDoubleValue("longitude");
      name = jsonObject.getString("name");
      address = jsonObject.getString("address");
      Logger.logWebView("openLocation: " + jsonObject);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    final PermissionRequest permissionRequest = PermissionRequest.with(activity);
    permissionRequest.setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission
        .ACCESS_FINE_LOCATION);
    permissionRequest.setShowRationale(false);
    permissionRequest.setRationaleMessage(activity.getString(R.string.permission_location_define));
    permissionRequest.setSettingsTitle(activity.getString(R.string.permission_set_location_title));
    // Coordinates cross as strings, so 31.23 becomes "31.23". The zoom level is always null from
    // this entry.
    permissionRequest.setCallback(new OpenMapPermissionCallback(activity,
        String.valueOf(latitude), String.valueOf(longitude), name, address, null, callback
    ));
    permissionRequest.start();
  }

  /**
   * Passes the order string from the payload's "payload" field to AlipayHelper. On failure the
   * page receives the error code and description from the ResponseBean rather than a bare failure.
   */
  public static void payWithAlipay(final Activity activity, Object payload, final CompletionHandler<Object> callback) {
    JSONObject jsonObject = JsApi.getJsonObject(payload);
    try {
      final String payStr = jsonObject.getString("payload");
      AlipayHelper.getInstance().payWithAlipay(activity, payStr, new ResponseCallback() {
        @Override
        public void onSuccess(Object o) {
          CallbackResponder.completeSuccess(callback);
        }

        @Override
        public void onFailure(ResponseBean responseBean) {
          CallbackResponder.completeWithError(callback, responseBean.getErrorCodeStr(), responseBean.getErrorDesc());
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
      CallbackResponder.completeFailed(callback);
    }
  }

  /**
   * Serialises the whole payload back to JSON text and hands it to WeChatApi.pay. A thrown
   * exception replies with failure.
   */
  public static void payWithWechat(final Activity activity, Object payload, final CompletionHandler<Object> callback) {
    JSON jsonObject = JsApi.getJsonObject(payload);

    try {
      WeChatApi.getInstance().pay(jsonObject.toJSONString());
    } catch (Exception e) {
      e.printStackTrace();
      CallbackResponder.completeFailed(callback);
    }
  }

  /**
   * Maps the payload onto ImagePreviewDto and wraps each URL in a UserViewInfo. It then opens the
   * previewer at index current, with dot indicators, single-fling close and dragging turned off. A
   * payload without urls makes the loop throw, giving a failure reply. Success means the viewer
   * was started.
   */
  public static void previewImages(final Activity activity, Object payload, final CompletionHandler<Object> callback) {
    JSON jsonObject = JsApi.getJsonObject(payload);
    try {
      ImagePreviewDto previewDto = JsonUtils.fromJson(jsonObject.toString(), ImagePreviewDto.class);
      List<UserViewInfo> infos = new ArrayList<>();
      for (String url : previewDto.urls) {
        UserViewInfo userViewInfo = new UserViewInfo();
        userViewInfo.url = url;
        infos.add(userViewInfo);
      }

      GPreviewBuilder builder = GPreviewBuilder.from(activity);
      builder.setData(infos);
      builder.setCurrentIndex(previewDto.current);
      builder.setSingleFling(true);
      builder.setDrag(false);
      builder.setType(GPreviewBuilder.IndicatorType.Dot);
      builder.start();

      CallbackResponder.completeSuccess(callback);
    } catch (Exception e) {
      e.printStackTrace();
      CallbackResponder.completeFailed(callback);
    }
  }

  /**
   * Opens the search screen, whose listener has two success paths. onLocationSuccess reports the
   * device's own fix, and onPoiSuccess reports a chosen point of interest. Cancelling replies with
   * failure.
   */
  public static void startLocationSearch(final Activity activity, Object payload, final CompletionHandler<Object> callback) {
    AmapSearchActivity.start(activity, new AmapSearchActivity.SearchListener() {
      @Override
      public void onLocationSuccess(AMapLocation location) {
        JSONObject jsonObject = new JSONObject();
        try {
          jsonObject.put("latitude", location.getLatitude());
          jsonObject.put("longitude", location.getLongitude());
          jsonObject.put("speed", location.getSpeed());
          jsonObject.put("accuracy", location.getAccuracy());
          // Vertical and horizontal accuracy are always reported as 0; only accuracy carries the
          // SDK value.
          jsonObject.put("verticalAccuracy", 0);
          jsonObject.put("horizontalAccuracy", 0);

          jsonObject.put("province", location.getProvince());
          jsonObject.put("city", location.getCity());
          jsonObject.put("district", location.getDistrict());
          jsonObject.put("address", location.getAddress());
          jsonObject.put("cityCode", location.getCityCode());
          jsonObject.put("adCode", location.getAdCode());
          jsonObject.put("street", location.getStreet());
          jsonObject.put("streetNum", location.getStreetNum());
          jsonObject.put("floor", location.getFloor());
          jsonObject.put("country", location.getCountry());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        Logger.logWebView("chooseLocation onLocationSuccess: " + jsonObject);
        CallbackResponder.completeWithData(callback, jsonObject.toJSONString());
      }

      @Override
      public void onPoiSuccess(PoiItem poiItem, Location location) {
        JSONObject jsonObject = new JSONObject();
        try {
          // Latitude and longitude come from the POI, while speed and accuracy come from the
          // device location when one is given. With a null location those two keys are absent from
          // the reply.
          jsonObject.put("latitude", poiItem.getLatLonPoint().getLatitude());
          jsonObject.put("longitude", poiItem.getLatLonPoint().getLongitude());
          if (location != null) {
            jsonObject.put("speed", location.getSpeed());
            jsonObject.put("accuracy", location.getAccuracy());
          }
          jsonObject.put("verticalAccuracy", 0);
          jsonObject.put("horizontalAccuracy", 0);

          jsonObject.put("province", poiItem.getProvinceName());
          jsonObject.put("city", poiItem.getCityName());
          jsonObject.put("district", poiItem.getAdName());
          // For a POI, address is its title and street is its snippet. The keys streetNum, floor
          // and country are not sent on this path.
          jsonObject.put("address", poiItem.getTitle());
          jsonObject.put("cityCode", poiItem.getCityCode());
          jsonObject.put("street", poiItem.getSnippet());
          jsonObject.put("adCode", poiItem.getAdCode());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        Logger.logWebView("chooseLocation onPoiSuccess: " + jsonObject);
        CallbackResponder.completeWithData(callback, jsonObject.toJSONString());
      }

      @Override
      public void onSearchFailed() {

      }

      @Override
      public void onSearchCancel() {
        Logger.logWebView("chooseLocation onSearchCancel ");
        CallbackResponder.completeFailed(callback);
      }
    });
  }

  /**
   * Gets one position fix. It reads isHighAccuracy (missing means false, which selects
   * battery-saving mode), records the SDK privacy flags, creates a client, registers a listener,
   * then configures and starts the client. The reply comes from the listener, unless setup throws.
   */
  public static void startSingleLocation(final Activity activity, Object payload, final CompletionHandler<Object> callback) {
    JSONObject jsonObject = JsApi.getJsonObject(payload);
    try {
      boolean isHighAccuracy = jsonObject.getBooleanValue("isHighAccuracy");
      //设置隐私政策生效
      AMapLocationClient.updatePrivacyShow(activity, true, true);
      // The privacy prompt and agreement are recorded as shown and accepted on every call, and
      // both calls come before the client below is constructed.
      AMapLocationClient.updatePrivacyAgree(activity, true);
      // 创建定位客户端
      AMapLocationClient client = new AMapLocationClient(activity.getApplicationContext());
      // 定位监听器
      client.setLocationListener(new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
          // 只定位一次，拿到结果即释放定位客户端
          client.onDestroy();
          // client.onDestroy() above runs before this check, so the client is released whether or
          // not the fix succeeded. A failure replies with the SDK's error text through
          // completeWithMessage.
          if (location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            CallbackResponder.completeWithMessage(callback, location.getErrorInfo());
            return;
          }
          JSONObject jsonObject = new JSONObject();
          try {
            jsonObject.put("latitude", location.getLatitude());
            jsonObject.put("longitude", location.getLongitude());
            jsonObject.put("speed", location.getSpeed());
            jsonObject.put("accuracy", location.getAccuracy());
            jsonObject.put("verticalAccuracy", 0);
            jsonObject.put("horizontalAccuracy", 0);

            jsonObject.put("province", location.getProvince());
            jsonObject.put("city", location.getCity());
            jsonObject.put("district", location.getDistrict());
            jsonObject.put("address", location.getAddress());
            jsonObject.put("cityCode", location.getCityCode());
            jsonObject.put("adCode", location.getAdCode());
            jsonObject.put("street", location.getStreet());
            jsonObject.put("streetNum", location.getStreetNum());
            jsonObject.put("floor", location.getFloor());
            jsonObject.put("country", location.getCountry());
          } catch (JSONException e) {
            e.printStackTrace();
          }
          Logger.logWebView("getLocation: " + jsonObject);
          CallbackResponder.completeWithData(callback, jsonObject.toJSONString());
        }
      });
      // 定位参数配置
      AMapLocationClientOption option = new AMapLocationClientOption();
      if (isHighAccuracy) {
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
      } else {
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
      }
      // Single-shot mode with the location cache disabled yields one callback carrying a fresh fix
      // rather than a stored position.
      option.setOnceLocation(true); // 只定位一次
      option.setLocationCacheEnable(false);
      client.setLocationOption(option);
      client.startLocation();
    } catch (Exception e) {
      e.printStackTrace();
      CallbackResponder.completeFailed(callback);
    }
  }


  /**
   * Holds everything the map screen needs while the permission request is pending. On grant it
   * posts an OpenMapTask to the UI thread; on either kind of denial it replies with failure. The
   * fields are public and final so the nested task can read them.
   */
  public static final class OpenMapPermissionCallback implements PermissionCallbacks.PermissionResultCallback {
    public final Activity activity;
    public final CompletionHandler callback;
    public final String latitude;
    public final String longitude;
    public final String placeName;
    public final String placeAddress;
    public final Integer zoomLevel;

    public OpenMapPermissionCallback(final Activity activity, String latitude, String longitude, String placeName,
                                     String placeAddress, Integer zoomLevel, final CompletionHandler callback) {
      this.activity = activity;
      this.latitude = latitude;
      this.longitude = longitude;
      this.placeName = placeName;
      this.placeAddress = placeAddress;
      this.zoomLevel = zoomLevel;
      this.callback = callback;
    }

    @Override
    public void doExecuteSuccess(Object requestCode, int listPosition) {
      // The map activity is launched through runOnUiThread, so it starts on the UI thread wherever
      // the permission result is delivered.
      activity.runOnUiThread(new OpenMapTask(this));
    }

    @Override
    public void doExecuteFail(Object requestCode, int listPosition) {
      CallbackResponder.completeFailed(callback);
    }

    @Override
    public void doExecuteFailAsNeverAskAgain(Object requestCode, int listPosition) {
      CallbackResponder.completeFailed(callback);
    }

    /**
     * A static nested Runnable that reads the captured values from its permission callback. It
     * only launches MarkerGrowActivity and sends no reply to the page.
     */
    public static class OpenMapTask implements Runnable {
      public final OpenMapPermissionCallback permissionCallback;

      public OpenMapTask(OpenMapPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
      }

      @Override
      public void run() {
        MarkerGrowActivity.launch(permissionCallback.activity, permissionCallback.latitude, permissionCallback.longitude, permissionCallback.placeName,
            permissionCallback.placeAddress, permissionCallback.zoomLevel);
      }
    }
  }

  /**
   * Asks for storage write and read permission without a rationale. Downloading and saving happen
   * in SaveImagePermissionCallback once permission is granted.
   */
  public static void saveImageWithPermission(final Activity activity, Object payload, final CompletionHandler<Object> callback) {
    final PermissionRequest permissionRequest = PermissionRequest.with(activity);
    permissionRequest.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
        .READ_EXTERNAL_STORAGE);
    permissionRequest.setShowRationale(false);
    permissionRequest.setRationaleMessage(activity.getString(R.string.permission_storage_define));
    permissionRequest.setSettingsTitle(activity.getString(R.string.permission_set_storage_title));
    permissionRequest.setCallback(new SaveImagePermissionCallback(payload, activity, callback
    ));
    permissionRequest.start();
  }

  /**
   * First link of a chain: permission result, then download (ImageDownloadCallback), then
   * background save (SaveImageTask). Each link keeps a reference to the one before it, so the last
   * step can still reach the activity and the completion handler.
   */
  public static final class SaveImagePermissionCallback implements PermissionCallbacks.PermissionResultCallback {
    public final Object payload;
    public final Activity activity;
    public final CompletionHandler callback;

    public SaveImagePermissionCallback(Object payload, final Activity activity, final CompletionHandler callback) {
      this.payload = payload;
      this.activity = activity;
      this.callback = callback;
    }

    @Override
    public void doExecuteSuccess(Object requestCode, int listPosition) {
      Logger.logHttp("permissionCheck doExecuteSuccess");
      JSONObject jsonObject = JsApi.getJsonObject(payload);
      try {
        String url = jsonObject.getString("url");
        // The file name is derived from the URL by StringUtils.toFileName with ".jpg" appended,
        // whatever format the image actually has.
        String fileName = StringUtils.toFileName(url) + ".jpg";
        // The progress indicator is shown before the request starts, and both branches of
        // ImageDownloadCallback hide it again.
        ProgressHelper.show(activity, false);
        HttpRequest request = HttpRequest.create();
        request.setUrl(url);
        request.setCallback(new ImageDownloadCallback(this, fileName));
        request.setDestination(activity.toString());
        request.setShowProgress(true);
        request.execute();
      } catch (Exception e) {
        e.printStackTrace();
        CallbackResponder.completeFailed(callback);
      }
    }

    @Override
    public void doExecuteFail(Object requestCode, int listPosition) {
      Logger.logHttp("permissionCheck doExecuteFail");
      CallbackResponder.completeFailed(callback);
      // A denial shows a toast as well as failing the call, so the user sees why nothing was
      // saved.
      ToastUtils.showToast("用户拒绝授权存储权限，保存图片失败");
    }

    @Override
    public void doExecuteFailAsNeverAskAgain(Object requestCode, int listPosition) {
      Logger.logHttp("permissionCheck doExecuteFailAsNeverAskAgain");
      CallbackResponder.completeFailed(callback);
      ToastUtils.showToast("用户拒绝授权存储权限，保存图片失败");
    }

    /**
     * Receives the downloaded body as an Object; SaveImageTask casts it to InputStream, so the
     * request has to deliver a stream.
     */
    public static class ImageDownloadCallback implements ResponseCallback {
      public final String fileName;
      public final SaveImagePermissionCallback outer;

      public ImageDownloadCallback(SaveImagePermissionCallback outer, String fileName) {
        this.outer = outer;
        this.fileName = fileName;
      }

      @Override
      public void onSuccess(final Object o) {
        ProgressHelper.hideOnUiThread();
        // The progress indicator is hidden on the UI thread first. Writing the stream is then
        // handed to ExecutorHelper, so the save runs as a separate task off the callback.
        ExecutorHelper.getInstance().execute(new SaveImageTask(this, o));
      }

      @Override
      public void onFailure(ResponseBean responseBean) {
        CallbackResponder.completeFailed(outer.callback);
        ProgressHelper.hideOnUiThread();
      }

      public static class SaveImageTask implements Runnable {
        public final ImageDownloadCallback downloadCallback;
        public final Object inputStream;

        public SaveImageTask(ImageDownloadCallback downloadCallback, Object inputStream) {
          this.downloadCallback = downloadCallback;
          this.inputStream = inputStream;
        }

        @Override
        public void run() {
          // The success reply is sent only after saveStream returns. The cast throws if the
          // download delivered anything other than an InputStream.
          InputStream input = (InputStream) inputStream;
          FileSaver.saveStream(downloadCallback.outer.activity, input, downloadCallback.fileName);
          CallbackResponder.completeSuccess(downloadCallback.outer.callback);
        }
      }
    }
  }

  /**
   * Opens the scanner and replies {"result":"<scanned text>"} from its listener; nothing is sent
   * until a scan result arrives.
   */
  public static void scanQrcode(final Activity activity, Object payload, final CompletionHandler<Object> callback) {
    ScanfQrcodeActivity.start(activity, new ScanfQrcodeActivity.ScanResultListener() {
      @Override
      public void onScanResult(String scanResult) {
        JSONObject jsonObject = new JSONObject();
        try {
          jsonObject.put("result", scanResult);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        CallbackResponder.completeWithData(callback, jsonObject.toJSONString());
      }
    });
  }

  /**
   * A dark theme paints the bar black by default and turns dark-mode icons off; a light theme
   * paints it white and turns them on. A given color overrides the default. Color.parseColor
   * throws on a malformed string such as "red1", which gives a failure reply. Any other theme
   * changes nothing but still replies success.
   */
  public static void setStatusBarTheme(final Activity activity, Object payload, final CompletionHandler<Object> callback) {
    JSONObject jsonObject = JsApi.getJsonObject(payload);
    try {
      String theme = jsonObject.getString("theme");
      String color = jsonObject.getString("color");
      if ("dark".equalsIgnoreCase(theme)) {
        StatusBarUtils.setStatusBarColorWithAlpha(activity, Color.parseColor(TextUtils.isEmpty(color) ? "#000000" : color), 0);
        StatusBarUtils.setStatusBarDarkMode(false, activity);
      } else if ("light".equalsIgnoreCase(theme)) {
        StatusBarUtils.setStatusBarColorWithAlpha(activity, Color.parseColor(TextUtils.isEmpty(color) ? "#ffffff" : color), 0);
        StatusBarUtils.setStatusBarDarkMode(true, activity);
      }
      CallbackResponder.completeSuccess(callback);
    } catch (Exception e) {
      e.printStackTrace();
      CallbackResponder.completeFailed(callback);
    }
  }

  /**
   * Requires title, desc, link and imgUrl, checked in that order. The first empty field logs its
   * name and replies failure without sharing. Success means ShareHelper was called, not that the
   * user finished sharing.
   */
  public static void shareToWechat(final Activity activity, Object payload, final CompletionHandler<Object> callback) {
    JSONObject jsonObject = JsApi.getJsonObject(payload);
    try {
      String title = jsonObject.getString("title");
      String desc = jsonObject.getString("desc");
      String link = jsonObject.getString("link");
      String imgUrl = jsonObject.getString("imgUrl");
      if (TextUtils.isEmpty(title)) {
        LoginFlowUtil.logDebug("title未传");
        CallbackResponder.completeFailed(callback);
        return;
      }
      if (TextUtils.isEmpty(desc)) {
        LoginFlowUtil.logDebug("desc未传");
        CallbackResponder.completeFailed(callback);
        return;
      }
      if (TextUtils.isEmpty(link)) {
        LoginFlowUtil.logDebug("link未传");
        CallbackResponder.completeFailed(callback);
        return;
      }
      if (TextUtils.isEmpty(imgUrl)) {
        LoginFlowUtil.logDebug("imgUrl未传");
        CallbackResponder.completeFailed(callback);
        return;
      }
      Logger.logWebView("share2Wechat: " + jsonObject);
      ShareHelper.shareToWechat(activity, title, desc, link, imgUrl);
      CallbackResponder.completeSuccess(callback);
    } catch (Exception e) {
      e.printStackTrace();
      CallbackResponder.completeFailed(callback);
    }
  }

  /**
   * Uses the same required fields and check order as shareToWechat, then shares to Moments; unlike
   * that handler, it does not log the payload.
   */
  public static void shareToWechatMoments(final Activity activity, Object payload, final CompletionHandler<Object> callback) {
    JSONObject jsonObject = JsApi.getJsonObject(payload);
    try {
      String title = jsonObject.getString("title");
      String desc = jsonObject.getString("desc");
      String link = jsonObject.getString("link");
      String imgUrl = jsonObject.getString("imgUrl");
      if (TextUtils.isEmpty(title)) {
        LoginFlowUtil.logDebug("title未传");
        CallbackResponder.completeFailed(callback);
        return;
      }
      if (TextUtils.isEmpty(desc)) {
        LoginFlowUtil.logDebug("desc未传");
        CallbackResponder.completeFailed(callback);
        return;
      }
      if (TextUtils.isEmpty(link)) {
        LoginFlowUtil.logDebug("link未传");
        CallbackResponder.completeFailed(callback);
        return;
      }
      if (TextUtils.isEmpty(imgUrl)) {
        LoginFlowUtil.logDebug("imgUrl未传");
        CallbackResponder.completeFailed(callback);
        return;
      }
      ShareHelper.shareToWechatMoments(activity, title, desc, link, imgUrl);
      CallbackResponder.completeSuccess(callback);
    } catch (Exception e) {
      e.printStackTrace();
      CallbackResponder.completeFailed(callback);
    }
  }

  /**
   * Only the first entry of inputs is used, and a missing or empty inputs array throws and replies
   * failure. Texts, colors, input type and hint are applied only when non-empty, so the dialog
   * keeps its own defaults otherwise. On confirm the page gets the typed text under the input's
   * key: key "nick" with text "abc" gives {"nick":"abc"}.
   */
  public static void showPromptDialog(final Activity activity, Object payload, final CompletionHandler<Object> callback) {

    try {
      JSONObject jsonObject = JsApi.getJsonObject(payload);
      String title = jsonObject.getString("title");
      String confirmColor;
      String confirmText;
      String cancelText;
      String cancelColor;
      String key;
      String inputType;
      String placeHolder;

      confirmText = jsonObject.getString("confirmText");
      confirmColor = jsonObject.getString("confirmColor");
      cancelText = jsonObject.getString("cancelText");
      cancelColor = jsonObject.getString("cancelColor");
      JSONArray array = jsonObject.getJSONArray("inputs");
      JSONObject inputObj = array.getJSONObject(0);
      key = inputObj.getString("key");
      inputType = inputObj.getString("type");
      placeHolder = inputObj.getString("placeHolder");

      InputDialog dialog = new InputDialog(activity);
      dialog.setTitleText(title);
      if (!TextUtils.isEmpty(confirmText)) {
        dialog.setConfirmText(confirmText);
      }
      if (!TextUtils.isEmpty(confirmColor)) {
        dialog.setConfirmColor(confirmColor);
      }
      if (!TextUtils.isEmpty(cancelText)) {
        dialog.setCancelText(cancelText);
      }
      if (!TextUtils.isEmpty(cancelColor)) {
        dialog.setCancelColor(cancelColor);
      }
      if (!TextUtils.isEmpty(inputType)) {
        dialog.setInputType(inputType);
      }

      if (!TextUtils.isEmpty(placeHolder)) {
        dialog.setHint(placeHolder);
      }
      dialog.callback(new BaseDialog.DialogCallback() {
        @Override
        public void onInputConfirm(Object... params) {
          super.onInputConfirm(params);
          // The first confirm parameter is taken as the entered text; the reply object holds just
          // that one key.
          String result = (String) params[0];
          JSONObject jsonObject = new JSONObject();
          jsonObject.put(key, result);
          CallbackResponder.completeWithData(callback, jsonObject.toJSONString());
        }
      });
      dialog.show();
    } catch (Exception e) {
      CallbackResponder.completeFailed(callback);
    }
  }

  /**
   * Requires the same four fields as the share handlers and opens the share panel. It replies
   * success once the panel is requested, not once the user picks a target.
   */
  public static void showSharePanel(final Activity activity, Object payload, final CompletionHandler<Object> callback) {
    JSONObject jsonObject = JsApi.getJsonObject(payload);
    try {
      String title = jsonObject.getString("title");
      String desc = jsonObject.getString("desc");
      String link = jsonObject.getString("link");
      String imgUrl = jsonObject.getString("imgUrl");
      if (TextUtils.isEmpty(title)) {
        LoginFlowUtil.logDebug("title未传");
        CallbackResponder.completeFailed(callback);
        return;
      }
      if (TextUtils.isEmpty(desc)) {
        LoginFlowUtil.logDebug("desc未传");
        CallbackResponder.completeFailed(callback);
        return;
      }
      if (TextUtils.isEmpty(link)) {
        LoginFlowUtil.logDebug("link未传");
        CallbackResponder.completeFailed(callback);
        return;
      }
      if (TextUtils.isEmpty(imgUrl)) {
        LoginFlowUtil.logDebug("imgUrl未传");
        CallbackResponder.completeFailed(callback);
        return;
      }
      ShareHelper.showSharePanel(activity, title, desc, link, imgUrl);
      CallbackResponder.completeSuccess(callback);
    } catch (Exception e) {
      e.printStackTrace();
      CallbackResponder.completeFailed(callback);
    }
  }

  /**
   * Maps home, message, cart and dashboard, matched case-insensitively, to MainActivity tabs;
   * dashboard opens the mine tab. Any other key switches nothing but still replies success.
   */
  public static void switchMainTab(final Activity activity, Object payload, final CompletionHandler<Object> callback) {
    JSONObject jsonObject = JsApi.getJsonObject(payload);
    try {
      String key = jsonObject.getString("key");
      if ("home".equalsIgnoreCase(key)) {
        MainActivity.startHome(activity);
      } else if ("message".equalsIgnoreCase(key)) {
        MainActivity.startSession(activity);
      } else if ("cart".equalsIgnoreCase(key)) {
        MainActivity.startCart(activity);
      } else if ("dashboard".equalsIgnoreCase(key)) {
        MainActivity.startMine(activity);
      }

      CallbackResponder.completeSuccess(callback);
    } catch (JSONException e) {
      e.printStackTrace();
      CallbackResponder.completeFailed(callback);
    }
  }

}
