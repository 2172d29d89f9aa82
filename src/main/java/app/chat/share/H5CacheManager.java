/*
 * Keeps local copies of H5 offline packages in step with a remote manifest. fetchConfig requests a
 * ConfigDto, stores it in SessionCache and releases any actions queued through whenConfigAnswered;
 * updatePackages then compares each package's updatedAt with the version saved in PrefsUtil and
 * downloads only the newer ones. A download goes to Download/<project>, and DownloadCallback with
 * DownloadSuccessTask bring control back to onPackageDownloaded on a worker thread, which unzips
 * into localWeb and saves the new version. The callback is called once per package, so a manifest
 * with three packages can produce three onSuccess or onFailure calls. The whitelist checks read
 * the same SessionCache.
 */
package app.chat.share;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.callback.ResponseCallback;
import app.http.HttpClient;
import app.http.HttpRequest;
import app.util.FileUtils;
import app.util.Logger;
import app.util.PathUtils;
import app.util.PrefsUtil;
import app.util.ZipUtils;

import cn.apps.quicklibrary.custom.http.ResponseBean;
import cn.brivirix.web.model.ConfigDto;
import cn.brivirix.web.model.PackageDto;

import app.common.SessionCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * H5缓存管理类
 */
public class H5CacheManager {
    public static final H5CacheManager instance = new H5CacheManager();

    public static H5CacheManager getInstance() {
        return instance;
    }

    /**
     * configAnswered is cleared by each fetchConfig and set when that request answers; actions
     * registered while it is false wait in configListeners.
     */
    private boolean configAnswered;
    private final List<Runnable> configListeners = new ArrayList<>();

    /** Runs the action once the last manifest request has answered (success or failure); at once if it has. */
    public void whenConfigAnswered(Runnable action) {
        if (configAnswered) {
            action.run();
        } else {
            configListeners.add(action);
        }
    }

    private void onConfigAnswered() {
        configAnswered = true;
        // The queue is copied and cleared before the actions run, so each queued action runs once
        // and is not run again by a later answer.
        List<Runnable> actions = new ArrayList<>(configListeners);
        configListeners.clear();
        for (Runnable action : actions) {
            action.run();
        }
    }

    /**
     * 拉取文件列表
     */
    public void fetchConfig(final Context context, final String fetchUrl, final ResponseCallback callback) {
        // Clearing the flag first makes whenConfigAnswered queue new actions until this request
        // answers, even if an earlier fetch already answered.
        configAnswered = false;
        HttpRequest request = HttpRequest.create();
        request.setUrl(fetchUrl);
        request.setType(new com.google.gson.reflect.TypeToken<ConfigDto>() {
        }.getType());
        request.setTag(context.toString());
        request.setUseCache(false);
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                ConfigDto configDto = (ConfigDto) o;

                //缓存配置
                SessionCache.getInstance().saveConfigDto(configDto);
                // Waiters are released after the config is cached, so they can read it from
                // SessionCache, and before any package download starts.
                onConfigAnswered();
                // 检查版本，下载到本地
                downloadConfig(H5CacheManager.this, context, configDto, callback);

            }

            @Override
            public void onFailure(ResponseBean responseBean) {
                Logger.logWebView("onErrorResponse ");
                // Failure releases the waiters too, so actions queued for this fetch run whether
                // or not a config arrived.
                onConfigAnswered();
                if (callback != null) {
                    callback.onFailure(responseBean);
                }
            }
        });
        request.execute();
    }

    public final void updatePackages(Context context, ConfigDto config, ResponseCallback callback) {
        // A null config or package list reports a single failure and returns.
        if (config == null || config.packages == null) {
            if (callback != null) {
                callback.onFailure(new ResponseBean());
            }
            return;
        }

        for (PackageDto packageDto : config.packages) {
            String project = packageDto.project;

            long sp_version = PrefsUtil.getLocalVersion(context, project);
            long srv_updatedAt = packageDto.updatedAt;

            // Example: a saved version of 100 and a server updatedAt of 120 start a download; a
            // server value of 100 or lower reports success for the project at once, without
            // downloading.
            if (sp_version < srv_updatedAt) {
                downloadPackage(context, packageDto, project, callback);
            } else {
                Logger.logWebView("no new version project: " + packageDto.rootUrl + ",updatedAt: " + srv_updatedAt);
                if (callback != null) {
                    callback.onSuccess(project);
                }
            }
        }

    }

    public final void downloadPackage(Context context, PackageDto packageDto, String project, ResponseCallback callback) {
        // A package without a fileUrl is reported as a failure and nothing is downloaded.
        if (TextUtils.isEmpty(packageDto.fileUrl)) {
            if (callback != null) {
                callback.onFailure(new ResponseBean());
            }
            return;
        }

        Logger.logWebView("downloadH5Cache " + "project: " + packageDto.fileUrl + ",updatedAt: " + packageDto.updatedAt);

        final String file = getDownloadFilePath(context, packageDto);
        // getDownloadFilePath may have just created an empty file at this path; that file, or one
        // left by an earlier attempt, is removed before the download writes it.
        FileUtils.deleteFile(file);
        DownloadCallback downloadCallback = new DownloadCallback(this, context, packageDto, file, project, callback);

        // 将缓存文件从远程下载到本地
        HttpClient.getInstance().downloadFile(packageDto.fileUrl, file, downloadCallback);
    }

    // 解压文件到localWeb目录
    public void onPackageDownloaded(Context context,
                                    PackageDto packageDto,
                                    String file,
                                    String project,
                                    ResponseCallback callback) {
        Logger.logWebView("onDownloadSuccess: " + packageDto.fileUrl + " ,version: " + packageDto.updatedAt);

        // dstDirPath is only logged; the zip is extracted into the localWeb root, with the project
        // name passed on to ZipUtils.
        String dstDirPath = getLocalWebDir(context, packageDto);
        final String dstDir = getLocalWebRoot(context);

        boolean result = ZipUtils.extractZip(new File(file), dstDir, packageDto.project);
        Logger.logWebView("untarGZip: " + packageDto.fileUrl + " ," + "version: " + packageDto.updatedAt +
                ",result:" + result + ",dstDir: " + dstDir + ",dstDirPath: " + dstDirPath);
        if (result) {
            // The new version is saved only after extraction succeeds, so a failed unzip keeps the
            // old version and the next updatePackages tries the download again.
            PrefsUtil.setLocalVersion(context, project, packageDto.updatedAt);
            if (callback != null) {
                callback.onSuccess(project);
            }
        } else {
            if (callback != null) {
                callback.onFailure(new ResponseBean());
            }
        }
    }

    /**
     * Static forwarder to updatePackages on the given manager, used from the fetchConfig success
     * path.
     */
    public static void downloadConfig(final H5CacheManager manager, Context context, ConfigDto config, ResponseCallback callback) {
        manager.updatePackages(context, config, callback);
    }

    // 缓存文件存放路径
    public String getDownloadFilePath(Context context, PackageDto packageDto) {
        File file;
        String dirPath = getDownloadDir(context, packageDto);
        Uri urlUri = Uri.parse(packageDto.fileUrl);
        // The file name is the last path segment of fileUrl; for example, a URL ending in
        // /pkg/app.zip gives app.zip inside Download/<project>.
        String path = dirPath + File.separator + urlUri.getLastPathSegment();

        file = new File(path);
        if (!file.exists()) {
            try {
                // A failure to create the file is only logged, and the path is returned anyway.
                file.createNewFile();
            } catch (IOException e) {
                Logger.logException(e);
            }
        }
        return path;
    }

    public final String getDownloadDir(Context context, PackageDto packageDto) {
        //H5缓存 文件下载目录
        String dirPath = PathUtils.getDirPath(context, "Download/" + packageDto.project);
        return dirPath;
    }

    public final String getLocalWebDir(Context context, PackageDto packageDto) {
        //本地离线包 文件解压目录
        String dirPath = PathUtils.getDirPath(context, "localWeb/" + packageDto.project);
        return dirPath;
    }

    public final String getLocalWebRoot(Context context) {
        //本地离线包 文件解压目录
        String dirPath = PathUtils.getDirPath(context, "localWeb");
        return dirPath;
    }

    /**
     * 判断工程是否在白名单
     */
    public boolean isProjectListed(String project) {
        // Exact, case-sensitive match against the SessionCache whitelist; a null or empty
        // whitelist denies every project.
        List<String> projectList = SessionCache.getInstance().getWhitelist();
        if (projectList == null || projectList.isEmpty()) {
            return false;
        }
        for (String value : projectList) {
            if (value.equals(project)) {
                return true;
            }
        }

        return false;
    }

    public boolean matchesWildcard(String input) {
        // An entry matches when it equals input, equals "*." plus input, or starts with "*." and
        // input ends with the part after the star. For example, the entry *.foo.com matches
        // a.foo.com (it ends with .foo.com) and foo.com (by the second test), but not xfoo.com.
        List<String> projectList = SessionCache.getInstance().getWhitelist();
        if (projectList == null || projectList.isEmpty()) {
            return false;
        }
        for (String value : projectList) {
            //精确匹配或通配符匹配
            if (value.equals(input) || value.equals("*." + input)
                    || (value.startsWith("*.") && input.endsWith(value.substring(1)))) {
                return true;
            }
        }

        return false;
    }

}
