/*
 * Serves WebView requests from files on disk instead of the network. interceptLocalRequest handles
 * two kinds of URL: those with the localfiles prefix, answered only from the image compression
 * cache, and URLs on the render host, mapped through SessionCache package data into the localWeb
 * tree that H5CacheManager fills. Returning null lets the WebView load the URL normally; otherwise
 * a WebResourceResponse is returned, with a content type picked from the URL's ending.
 * compressPictures produces the files for the first kind, compressing images on a new thread and
 * reporting their new paths.
 */
package web.offline.intercept;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import app.callback.ResponseCallback;
import app.util.FileUtils;
import app.util.Logger;
import app.util.PathUtils;
import app.util.UrlUtils;

import cn.brivirix.web.model.PackageDto;

import image.compress.core.ImageCompressor;

import app.common.SessionCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class OfflineWebInterceptor {
    public static final OfflineWebInterceptor instance = new OfflineWebInterceptor();

    //图片压缩方法
    public static void compressPictures(final Context mcontext, final ArrayList<String> paths, final ResponseCallback callback) {
        // An image that fails is logged and left out, so the list given to the callback can be
        // shorter than paths; it is delivered on the worker thread, even when it is empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //逐个压缩图片
                final ArrayList<String> compressPath = new ArrayList<>();
                String compressDir = PathUtils.getCompressCacheDir();
                for (String path : paths) {
                    try {
                        ImageCompressor.Builder builder = ImageCompressor.create(mcontext);
                        builder.setTargetDir(compressDir);
                        builder.setSourcePath(path);
                        File file = builder.compressFile(path);
                        // The compressed output is copied into compressDir under the source's base
                        // name and extension, so /a/b.png becomes b.png in compressDir; the
                        // compressor's own output file is then deleted.
                        String newImagePath = compressDir + "/" + FileUtils.getFileNameNoExtension(path) + "." + FileUtils.getFileExtension(path);
                        FileUtils.copyFile(file.getPath(), newImagePath);
                        compressPath.add(newImagePath);
                        file.delete();
                        Logger.logWebView("compressPics onSuccess " + file.getPath());
                    } catch (IOException e) {
                        Logger.logWebView("compressPics onError " + e);
                        e.printStackTrace();
                    }
                }
                //返回压缩完成的路径
                if (callback != null) {
                    callback.onSuccess(compressPath);
                }
            }
        }).start();
    }

    public static OfflineWebInterceptor getInstance() {
        return instance;
    }

    /**
     * 读取本地文件并包装为 WebResourceResponse，文件不存在时返回 null
     */
    public final WebResourceResponse getLocalFileResponse(Context mContext, String localFilePath, String contentType) {
        // Encoding is always given as utf-8, even for images.
        File file = new File(localFilePath);
        WebResourceResponse webResourceResponse = null;
        if (file.exists()) {
            FileInputStream inputStream = null;
            Logger.logWebView("H5Offline File: " + localFilePath);
            try {
                inputStream = new FileInputStream(localFilePath);
            } catch (IOException e) {
                e.printStackTrace();
                Logger.logWebView("FileInputStream open failed " + localFilePath + "," + e.toString());
            }
            webResourceResponse = new WebResourceResponse(contentType, "utf-8", inputStream);
        } else {
            Logger.logWebView("getLocalFileRes not exists " + localFilePath);
        }
        return webResourceResponse;
    }

    public WebResourceResponse shouldInterceptRequest(Context mContext, WebView view, WebResourceRequest request) {
        return shouldInterceptUrl(mContext, view, request.getUrl().toString());
    }

    public WebResourceResponse shouldInterceptUrl(Context mContext, WebView view, String url) {
        return interceptLocalRequest(mContext, view, url);
    }

    public final WebResourceResponse interceptLocalRequest(Context mContext, WebView view, String url) {
        // Everything after the prefix is taken as an absolute path. Canonical paths are compared,
        // so .. segments or links that lead out of the compression cache get null, and every file
        // served this way is labelled image/jpg.
        if (url.startsWith("https://localfiles/")) {
            String localPath = url.replace("https://localfiles/", "");
            Logger.logWebView("startsWith LOCAL_HTTPS url: " + url + " ,localPath: " + localPath);
            // 只读取 chooseImage 压缩后存放的目录
            try {
                String compressDir = new File(PathUtils.getCompressCacheDir()).getCanonicalPath() + File.separator;
                if (!new File(localPath).getCanonicalPath().startsWith(compressDir)) {
                    return null;
                }
            } catch (IOException e) {
                return null;
            }
            return getLocalFileResponse(mContext, localPath, "image/jpg");
        }

        String renderHost = UrlUtils.getHost("https://render.example");
        String urlHost = Uri.parse(url).getHost();

        if (TextUtils.isEmpty(urlHost)) {
            return null;
        }

        // The host is tested with contains rather than equals, so any host whose name includes the
        // render host string passes, such as a subdomain of it.
        if (!urlHost.contains(renderHost)) {
            return null;
        }

        String subfixParamString = UrlUtils.getParamString(url);
        String noParamUrl = UrlUtils.getUrlWithoutParams(url);

        // The query string is dropped when the bare URL names a known page and the URL is not an
        // imageView request, so .../index.html?from=x reads the same file as .../index.html.
        if (!url.contains("?imageView") && !TextUtils.isEmpty(subfixParamString)
                && SessionCache.getInstance().getPageByUrl(noParamUrl) != null) {
            Logger.logWebView(String.format("noParamUrl: %s ,url: %s,  paramString: %s", noParamUrl, url, subfixParamString));
            url = noParamUrl;
        }

        String localPath;
        PackageDto packageDto = SessionCache.getInstance().getPackageByUrl(url);
        // With no package, the path after the host and its slash is used, so host/p/a.js gives
        // p/a.js. With a package, its URL prefix is replaced by the project name, so with a
        // package URL ending in /app/ and project shop, .../app/js/a.js becomes shop/js/a.js.
        if (packageDto == null) {
            //未匹配到离线包时，直接取 host 之后的路径
            localPath = url.substring(url.indexOf(urlHost) + urlHost.length() + 1);
        } else {
            String packageUrl = SessionCache.getInstance().getPackageUrl(url);
            localPath = packageDto.project + "/" + url.replace(packageUrl, "");
        }

        // 离线包根目录下的本地路径
        localPath = PathUtils.getDirPath(mContext, "localWeb") + File.separator + localPath;

        // The .css and .js suffix tests run before the .html and .htm contains tests, so the first
        // matching branch picks the content type.
        if (url.endsWith(".css")) {
            return getLocalFileResponse(mContext, localPath, "text/css");
        } else if (url.endsWith(".js")) {
            return getLocalFileResponse(mContext, localPath, "application/x-javascript");
        } else if (url.endsWith(".html") || url.contains(".html")) {
            String extension = ".html";
            // The local path is cut just after .html, so a fragment or route after it maps to the
            // html file; for example, .../index.html#/home reads .../index.html.
            localPath = localPath.substring(0, localPath.indexOf(extension) + extension.length());
            return getLocalFileResponse(mContext, localPath, "text/html");
        } else if (url.endsWith(".htm") || url.contains(".htm")) {
            String extension = ".htm";
            localPath = localPath.substring(0, localPath.indexOf(extension) + extension.length());
            return getLocalFileResponse(mContext, localPath, "text/html");
        } else if (url.endsWith(".svg")) {
            return getLocalFileResponse(mContext, localPath, "image/svg+xml");
        } else if (url.endsWith(".gif")) {
            return getLocalFileResponse(mContext, localPath, "image/gif");
        } else if (url.endsWith(".jpeg")) {
            return getLocalFileResponse(mContext, localPath, "image/jpeg");
        } else if (url.endsWith(".jpg")) {
            return getLocalFileResponse(mContext, localPath, "image/jpg");
        } else if (url.endsWith(".png")) {
            return getLocalFileResponse(mContext, localPath, "image/png");
        } else if (url.endsWith(".webp")) {
            return getLocalFileResponse(mContext, localPath, "image/webp");
        } else if (url.endsWith(".ico")) {
            return getLocalFileResponse(mContext, localPath, "image/x-icon");
        } else if (url.endsWith("/#/index")) {
            return getLocalFileResponse(mContext, localPath, "text/html");
        } else if (url.endsWith("/")) {
            return getLocalFileResponse(mContext, localPath + "index.html", "text/html");
        }
        return null;
    }

}
