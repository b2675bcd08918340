/*
 * Starts an ad SDK and holds its shared state: the module list, the config, device identifiers,
 * the logged-in user and the init state. init() must run first; it reads the app's package info,
 * renames leftover log files so they can be uploaded, loads cached data and creates each module
 * found by reflection. startSdk() then runs an asynchronous chain (privacy consent, runtime
 * permissions, OAID, device activation, module attach, core init) and reports one success or
 * failure to the caller. Later calls such as login(), pushLog() and the preference helpers rely on
 * the application, preferences and config that this chain fills in.
 */
package com.zenletia.ads.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;
import com.zenletia.sdk.api.AdEventCallback;
import com.zenletia.sdk.api.LoadCallback;
import com.zenletia.sdk.api.SimpleCallback;
import com.zenletia.core.facade.account.UserInfo;
import com.zenletia.internal.cnsdk.core.bean.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK管理器
 */
public class SdkManager {

    /**
     * Volatile, so the double-checked locking in getInstance() never hands another thread a partly
     * built object.
     */
    private static volatile SdkManager instance;

    // SDK模块名称列表
    private static final String[] moduleNames = {
        "core_vivo", "ads", "ads_vivo", "ads_ks", "ads_csj"
    };

    /**
     * Set only by init(). Methods that read it, such as pxToDp(), hasPermissions() and pushLog(),
     * need init() to have run first.
     */
    private Application application;
    /**
     * Guards init() so that a second call, including the one startSdk() makes on every call, does
     * nothing.
     */
    private boolean initialized;
    // 初始化状态：0 未初始化，1 初始化中，2 成功，3 失败
    private int initState;
    private final TaggedLogger logger;
    /**
     * Modules in moduleNames order, holding only those whose class loaded. The order decides which
     * module becomes coreModule.
     */
    private final List<SdkLifecycle> modules;
    private final Map<String, SdkLifecycle> modulesByName;

    // 配置
    private boolean active;
    private boolean policyEnabled;
    private boolean debugMode;
    /**
     * When true, API 23+ devices request permissionsToInit before the OAID step. Otherwise that
     * step is skipped.
     */
    private boolean permissionRequired;
    /**
     * Results reach onRequestPermissionsResult() with this code. The handler ignores results that
     * carry any other code.
     */
    private int permissionRequestCode;
    /**
     * Only names that are also in the manifest-declared set are added, by addInitPermissions().
     */
    private final HashSet<String> permissionsToInit;
    // Keyed by the activity's component, so a result that reaches a recreated activity finds it.
    private final Map<ComponentName, Runnable> grantPermissionCallbacks;

    // 设备信息
    private String channelId;
    private String oaid;
    private String uuid;

    // 用户登录
    private boolean loggedIn;
    private UserInfo userInfo;
    /**
     * The first attached module that implements DialogLauncher. It stays null until initModules()
     * runs, and also when no module implements it.
     */
    private DialogLauncher coreModule;
    /**
     * Receive every login event after the per-call callback. Copy-on-write, so each dispatch loop
     * iterates a snapshot.
     */
    private final List<AdEventCallback> loginListeners;

    /**
     * Loaded with GET_PERMISSIONS in init(). Its versionCode is the value stored to mark privacy
     * consent.
     */
    private PackageInfo packageInfo;
    private SharedPreferences preferences;
    /**
     * Permissions the app's manifest requests, filled once in init().
     */
    private final HashSet<String> permissions = new HashSet<>();
    /**
     * A permission the user was last asked about less than this many milliseconds ago is not
     * requested again.
     */
    private long permissionRefuseInterval;
    private Config config;
    private int status;
    
    // 日志文件管理
    private List<File> pendingLogFiles; // 等待上传的日志文件列表

    private SdkManager() {
        this.active = true;
        this.logger = new TaggedLogger("main");
        this.modules = new ArrayList<>();
        this.modulesByName = new HashMap<>();
        this.policyEnabled = false;
        this.permissionRequired = false;
        // Arbitrary request code that the permission result handler matches against.
        this.permissionRequestCode = 501;
        this.permissionsToInit = new HashSet<>();
        this.grantPermissionCallbacks = new HashMap<>();
        this.config = null;
        this.pendingLogFiles = null;
        this.loginListeners = new CopyOnWriteArrayList<>();
        this.userInfo = null;
        this.loggedIn = false;
        // 8 * 60 * 60 * 1000 = 28,800,000 ms.
        this.permissionRefuseInterval = 8 * 60 * 60 * 1000L; // 8小时
    }

    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * The order matters: logs are collected before the new log file is set, preferences exist
     * before the crash handler and loadLocalData() use them, and the cached config is loaded
     * before uploadLogs() checks it. Only the first call does any work.
     */
    public void init(Application application) {
        if (initialized) {
            return;
        }
        this.application = application;
        // 初始化日志
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // collectLogFiles() runs before the logger is pointed at current_{day}.log. Any current_
        // file left from an earlier run, including one for today, is therefore renamed to an
        // upload_ name first.
        File baseDir = FileUtils.getLogDir(application);
        // 收集待上传日志文件（包括upload_*和current_*文件）
        pendingLogFiles = collectLogFiles(baseDir);
        // 创建或获取current_{day}.log文件
        String logFileName = "current_" + day + ".log";
        FileLogger.setLogFile(new File(baseDir, logFileName));
        // The debug flag is copied once, so setDebugMode() only affects file logging if it is
        // called before init().
        FileLogger.getInstance().debugEnabled = debugMode;
        // 初始化网络请求
        HttpRequest.init(application);
        logger.logInfo("preInit: sdkVersion=" + "1.0.8" + ", debugMode=" + debugMode);
        // 收集应用信息
        try {
            packageInfo = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            if (requestedPermissions != null) {
                Collections.addAll(permissions, requestedPermissions);
            }
            logger.logInfo("preInit: versionCode=" + packageInfo.versionCode + ", versionName=" + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is being looked up, so this is not expected to happen. If it
            // did, init() would fail outright.
            throw new RuntimeException(e);
        }
        preferences = application.getSharedPreferences("titcnsdk_config", Context.MODE_PRIVATE);
        // 处理多线程异常
        Thread.UncaughtExceptionHandler threadExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Chains to the handler that was installed before, so crash recording is added to the
        // existing behaviour and doesn't replace it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handleUncaughtException(threadExceptionHandler, t, e));
        // 加载本地数据
        loadLocalData();
        // 上传日志
        uploadLogs();
        // 初始化所有模块
        for (String name : moduleNames) {
            // A name whose class can't be loaded is skipped, so modules may hold fewer entries
            // than moduleNames.
            SdkLifecycle module = loadModule(name);
            if (module != null) {
                modules.add(module);
                modulesByName.put(name, module);
            }
        }
        // 预初始化所有模块
        for (SdkLifecycle module : modules) {
            logger.logInfo("PreInitModule: " + module.getSdkKey());
            // Each module gets initialize(application) here exactly once. onActivityAttached()
            // comes later, in initModules().
            module.initialize(application);
        }
        initialized = true;
    }

    /**
     * 加载模块
     */
    @Nullable
    private SdkLifecycle loadModule(@NonNull String name) {
        try {
            // A module class must be named com.zenletia.internal.cnsdk.<name>.Module, implement
            // SdkLifecycle and have a public no-arg constructor. Any failure, including a wrong
            // type, is logged as not found.
            Class<?> clazz = Class.forName("com.zenletia.internal.cnsdk." + name + ".Module");
            SdkLifecycle module = (SdkLifecycle) clazz.newInstance();
            logger.logInfo("ModuleFound: " + name);
            return module;
        } catch (Exception e) {
            logger.logWarning("ModuleNotFound: " + name);
        }
        return null;
    }

    /**
     * 添加初始化权限
     */
    public void addInitPermissions(String... inits) {
        // Must be called after init(), because permissions is empty until then and every name
        // would be rejected as missing.
        if (inits == null || inits.length <= 0) {
            return;
        }
        for (String permission : inits) {
            // Names the manifest does not declare are logged and dropped, because requesting them
            // at runtime could never be granted.
            if (permissions.contains(permission)) {
                logger.logInfoQuietly("addInitPermission: " + permission);
                permissionsToInit.add(permission);
            } else {
                logger.logWarning("missingPermission: " + permission);
            }
        }
    }

    public void startSdk(final Activity activity, final LoadCallback callback) {
        // Safe to repeat, because init() returns at once after its first run.
        init(activity.getApplication());
        // 0 (never started) and 3 (failed) allow a start. 1 (running) and 2 (succeeded) make the
        // call return without invoking the callback.
        if (initState != 0 && initState != 3) {
            return;
        }
        initState = 1;
        // The dialog is shown only when policy is enabled and consent for the current versionCode
        // is missing. Otherwise the chain goes straight to permissions.
        if (isPolicyEnabled() && !hasAgreedPrivacy()) {
            showPrivacyPolicy(activity, new SimpleCallback() {
                @Override
                public void onPrivacyAgreed() {
                    logger.logInfoQuietly("onPolicyAgreed");
                    initPermissions(activity, callback);
                }

                @Override
                public void onPrivacyDeclined() {
                    logger.logWarning("onPolicyRefused");
                    initState = 3;
                    if (callback != null) {
                        // Code 4 reports that the user declined. initState is 3, so startSdk() can
                        // be called again to retry.
                        callback.onFailure(4, "Refuse by user");
                    }
                }
            });
        } else {
            initPermissions(activity, callback);
        }
    }

    /**
     * Does nothing before startSdk() has set initState, because showPolicyDialog() returns while
     * the state is 0.
     */
    public void showPrivacyPolicy(final Activity activity, final SimpleCallback callback) {
        showPolicyDialog(activity, true, callback);
    }

    private void showPolicyDialog(final Activity activity, final boolean useFirstPolicy, final SimpleCallback callback) {
        // State 0 means startSdk() never ran, so init() may not have set preferences and
        // packageInfo, which the callbacks below use.
        if (initState == 0) {
            return;
        }
        PolicyDialog dialog = new PolicyDialog(activity, useFirstPolicy);
        dialog.callback = new PolicyDialog.PolicyCallback() {
            @Override
            public void onLinkClick(String type) {
                // Only the two known link types open a page. Any other value, or an empty one, is
                // ignored.
                if (!TextUtils.isEmpty(type)) {
                    switch (type) {
                        case "PrivacyPolicy":
                            jumpUrl(activity, HttpRequest.getServerUrl() + "/html/privacy?package=" + application.getPackageName());
                            break;
                        case "ServiceAgreement":
                            jumpUrl(activity, HttpRequest.getServerUrl() + "/html/service?package=" + application.getPackageName());
                            break;
                    }

                }
            }

            @Override
            public void onAgree() {
                // 标记用户同意
                preferences.edit().putInt("core/privacyAgreed", packageInfo.versionCode).apply();
                // Consent is stored as the current versionCode. hasAgreedPrivacy() compares
                // against that number, so an app update asks again.
                if (callback != null) {
                    callback.onPrivacyAgreed();
                }
                if (coreModule != null) {
                    coreModule.onPrivacyAgreed();
                }
            }

            @Override
            public void onDecline() {
                // 标记用户不同意
                preferences.edit().remove("core/privacyAgreed").apply();
                // The stored consent is removed, so hasAgreedPrivacy() returns false until the
                // user agrees again.
                if (callback != null) {
                    callback.onPrivacyDeclined();
                }
                if (coreModule != null) {
                    coreModule.onPrivacyDeclined();
                }
            }
        };
        dialog.show();
    }

    /**
     * Example: consent given at versionCode 12 returns true while the app is at 12 and false after
     * an update to 13. It also returns false before init(), because preferences is null, and the
     * && check then keeps packageInfo from being read.
     */
    public boolean hasAgreedPrivacy() {
        return preferences != null && preferences.getInt("core/privacyAgreed", -1)
                == packageInfo.versionCode;
    }

    /**
     * 跳转到指定URL
     */
    private void jumpUrl(Activity activity, String url) {
        // Failures such as having no app that handles the URL are logged rather than thrown.
        try {
            logger.logInfoQuietly("jumpUrl: " + url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // 设置 URL 数据格式
            intent.setData(Uri.parse(url));
            // 表示用浏览器打开页面
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // 调用系统浏览器或其他能处理该 URL 的应用
            activity.startActivity(intent);
        } catch (Exception e) {
            logger.logError("jumpUrl", e);
        }
    }

    /**
     * 同步 pxToDp 方法，接收 px 值
     */
    public float pxToDp(int px) {
        // 获取屏幕密度
        float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f,
                application.getResources().getDisplayMetrics());
        // The density is the number of pixels in one dp. Example: px 300 on a density of 3.0 gives
        // 100 dp.
        return px / density;
    }

    /**
     * Called from init() with the cached config and again after activation brings a fresh config.
     * The upload only happens when uploads are allowed and a device code exists.
     */
    private void uploadLogs() {
        if (pendingLogFiles == null || pendingLogFiles.isEmpty()) {
            return;
        }
        // A null flag counts as not allowed.
        if (config == null || config.getAllow_upload_log() == null || !config.getAllow_upload_log()) {
            return;
        }
        String device_code = config.getDevice_code();
        if (TextUtils.isEmpty(device_code)) {
            return;
        }
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        List<File> logFiles = pendingLogFiles;
        // Cleared before the thread starts, so a second call of uploadLogs() can't upload the same
        // files again.
        pendingLogFiles = null;
        File logDir = FileUtils.getLogDir(application);
        new Thread(() -> uploadLogFiles(logFiles, logDir, date, device_code)).start();
    }

    /**
     * Runs on a background thread. It zips the files, posts the archive and, on success, deletes
     * the archive and every collected file.
     */
    private void uploadLogFiles(List<File> logFiles, File logDir, String date, String device_code) {
        File outFile = null;
        try {
            // 逆序排序（最新的文件在前）
            Collections.sort(logFiles, (o1, o2) -> o2.getName().compareTo(o1.getName()));
            // One archive per day. An archive left with the same name would be overwritten.
            outFile = new File(logDir, String.format("logs_%s.zip", date));
            byte[] buffer = new byte[512];
            int len;
            long bytesRead = 0;
            try (
                    FileOutputStream fos = new FileOutputStream(outFile);
                    ZipOutputStream out = new ZipOutputStream(fos)
            ) {
                // Files are ordered newest first: the sort by name in reverse gives upload_0006
                // before upload_0005, thanks to the zero-padded sequence. The size cap therefore
                // drops the oldest files.
                for (File file : logFiles) {
                    ZipEntry zipEntry = new ZipEntry(file.getName());
                    out.putNextEntry(zipEntry);
                    try (FileInputStream fis = new FileInputStream(file)) {
                        // read() returns -1 at end of stream, which ends the loop.
                        while ((len = fis.read(buffer)) >= 0) {
                            if (len > 0) {
                                out.write(buffer, 0, len);
                            }
                            bytesRead += len;
                        }
                    }
                    out.closeEntry();
                    // The total, 8,388,608 bytes, is checked only after a whole file has been
                    // added. The last file added can therefore take the archive past the limit.
                    if (bytesRead > 8 * 1024 * 1024) {
                        break; // 限定8MB
                    }
                }
            }
            logger.logInfoQuietly("UploadLogs: " + outFile);
            HttpRequest.FileBody requestBody = new HttpRequest.FileBody(outFile, "application/zip");
            HttpRequest request = new HttpRequest()
                    .setApiPath("/log/upload?device_code=" + device_code)
                    .usePost()
                    .setBodyType(HttpRequest.BodyType.FORM_DATA)
                    .setResponseType(Object.class)
                    .addParam("file", requestBody);
            request.execute();
            outFile.delete();
            // 删除日志文件
            for (File file : logFiles) {
                // Every collected file is deleted here, including any that the size cap kept out
                // of the archive.
                file.delete();
            }
            // 移除异常崩溃状态
            preferences.edit().remove("core/uncaughtTime").putString("core/logsUploadDate", date).apply();
        } catch (Exception e) {
            // On failure the source logs stay on disk and only the archive is removed. They are
            // not put back into pendingLogFiles, so they are picked up again by collectLogFiles()
            // on the next init().
            logger.logErrorQuietly("UploadLogsFailed", e);
            if (outFile != null) {
                outFile.delete();
            }
        }
    }

    private void initPermissions(Activity activity, LoadCallback callback) {
        // Runtime permissions exist from API 23 (M). On older devices, or when permissionRequired
        // is off, the chain goes straight to the OAID step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionRequired) {
            ensurePermissions(activity, new ArrayList<>(permissionsToInit),
                    () -> initOaid(activity, callback));
        } else {
            initOaid(activity, callback);
        }
    }

    /**
    * 确保权限
    * @param permissions 权限
    * @param callback    回调
    */
    public void ensurePermissions(Activity activity, List<String> permissions, Runnable callback) {
        // Below API 23 the callback runs at once, because install-time permissions need no
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<>();
            for (String permission : permissions) {
                // 判断是否缺少权限
                if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
                // 判断是否拒绝过权限申请
                String key = "permission:" + permission;
                long refuseTime = preferences.getLong(key, 0);
                // Example with the 8-hour interval: a permission last asked about 3 hours ago is
                // skipped, while one asked about 9 hours ago is requested again.
                if (refuseTime > 0 && System.currentTimeMillis() - refuseTime < permissionRefuseInterval) {
                    logger.logWarning("refuseRequestPermission: " + permission);
                    continue;
                }
                list.add(permission);
            }
            // When nothing is left to ask for, the call falls through and runs the callback
            // synchronously.
            if (!list.isEmpty()) {
                String[] array = list.toArray(new String[0]);
                logger.logInfoQuietly("requestPermissions: " + Arrays.toString(array));
                requestPermissions(activity, array, () -> {
                    if (callback != null) {
                        callback.run();
                    }
                });
                // The callback runs later, from onRequestPermissionsResult(), and only once. It
                // runs whether or not the user granted anything.
                return;
            }
        }
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * The host activity must forward its permission results here, or the callback stored by
     * requestPermissions() never runs and startSdk() never finishes.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            SharedPreferences.Editor editor = preferences.edit();
            // Every requested permission gets a timestamp, whatever the result. This starts the
            // refuse interval that ensurePermissions() checks.
            for (String permission : permissions) {
                editor.putLong("permission:" + permission, System.currentTimeMillis());
            }
            editor.apply();
            // 移除
            Runnable runnable = grantPermissionCallbacks.get(activity.getComponentName());
            if (runnable != null) {
                // Removed before it runs, so a repeated result can't run the same callback twice.
                grantPermissionCallbacks.remove(activity.getComponentName());
                runnable.run();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestPermissions(Activity activity, String[] permissions, Runnable callback) {
        // A new request from the same activity component replaces any callback that has not run
        // yet.
        grantPermissionCallbacks.put(activity.getComponentName(), callback);
        activity.requestPermissions(permissions, permissionRequestCode);
    }

    /**
     * Device IDs are read only after privacy consent. Every path calls initConfig() exactly once:
     * after the async OAID result, or directly.
     */
    private void initOaid(final Activity activity, final LoadCallback callback) {
        if (hasAgreedPrivacy()) {
            try {
                // Checks that the OAID library is present. When it is missing,
                // ClassNotFoundException is thrown and the step is skipped.
                Class.forName("com.github.gzuliyujiang.oaid.DeviceIdentifier");
                DeviceIdentifier.register(application);
                if (DeviceID.supportedOAID(application)) {
                    logger.logInfo("initOaid: supported OAID");
                    DeviceID.getOAID(application, new IGetter() {
                        @Override
                        public void onOAIDGetComplete(@NonNull String s) {
                            logger.logInfoQuietly("initOaid: " + s);
                            oaid = s;
                            initConfig(activity, callback);
                        }

                        @Override
                        public void onOAIDGetError(@NonNull Exception e) {
                            logger.logError("initOaid: ", e);
                            // An OAID failure does not stop start-up; activation continues with
                            // oaid still null.
                            initConfig(activity, callback);
                        }
                    });
                    return;
                } else {
                    logger.logInfo("initOaid: unsupported OAID");
                }
            } catch (ClassNotFoundException e) {
                logger.logInfo("initOaid: OAID lib not found");
            }
        }
        // Reached without consent, when OAID is unsupported, or when the library is missing.
        initConfig(activity, callback);
    }

    private void initConfig(final Activity activity, final LoadCallback callback) {
        // Either outcome moves on to initModules(). The result only decides whether config is set.
        activateDevice(new ResultCallback<Config>() {
            @Override
            public void onSuccess(@NonNull Config result) {
                logger.logInfo("initConfig.onResultSuccess");
                config = result;
                // Cached so that the next init() can load it through loadLocalData() before the
                // network answers.
                putPreferencesJson("core/config", config); // 保存配置信息
                uploadLogs(); // 上传日志文件
                initModules(activity, callback);
            }

            @Override
            public void onError(int code, String error, Throwable throwable) {
                logger.logError("initConfig.onResultFailed: " + code + ", " + error, throwable);
                // Any config loaded from the cache is dropped too. Without a core module,
                // initSdk() then reports failure code 6.
                config = null; // 置空
                initModules(activity, callback);
            }
        });
    }

    private void initModules(final Activity activity, final LoadCallback callback) {
        // 初始化所有模块
        for (SdkLifecycle module : modules) {
            logger.logInfo("InitModule: " + module.getSdkKey());
            module.onActivityAttached(activity);
        }
        // 获取Core模块
        for (SdkLifecycle module : modules) {
            // The first match in moduleNames order wins, and later matches are ignored.
            if (module instanceof DialogLauncher) {
                coreModule = (DialogLauncher) module;
                break;
            }
        }
        // Every module has been attached to the activity before core init starts.
        initSdk(activity, callback);
    }

    private void initSdk(final Activity activity, final LoadCallback callback) {
        // Without a core module, the outcome depends only on whether activation produced a config.
        if (coreModule == null) {
            logger.logWarning("Core: not found");
            if (config == null) {
                initState = 3;
                if (callback != null) {
                    callback.onFailure(6, "Sdk config load failed");
                }
            } else {
                // 配置可用时视为初始化成功
                initState = 2;
                // No core module, but activation returned a config, so start-up counts as a
                // success.
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        } else {
            logger.logInfo("Core: " + ((SdkLifecycle) coreModule).getSdkKey());
            // Wraps the caller's callback so that initState is updated before the caller hears the
            // result.
            LoadCallback loadCallback = new LoadCallback() {
                @Override
                public void onSuccess() {
                    logger.logInfo("Core: success");
                    initState = 2;
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    logger.logError("Core: " + code + ", " + message, null);
                    initState = 3;
                    if (callback != null) {
                        callback.onFailure(code, message);
                    }
                }
            };
            // The core module decides when start-up ends. initState stays 1 until it calls back.
            coreModule.initCore(activity, loadCallback);
        }
    }

    public void setPolicyEnabled(boolean enabled) {
        this.policyEnabled = enabled;
    }

    public boolean isPolicyEnabled() {
        return policyEnabled;
    }

    public void setPermissionRequired(boolean required) {
        this.permissionRequired = required;
    }

    /**
     * A null array, or an empty one, returns true. So does any device below API 23, where
     * permissions are granted at install.
     */
    public boolean hasPermissions(String... permissions) {
        if (permissions == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (application.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void setDebugMode(boolean debug) {
        this.debugMode = debug;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isActive() {
        return active;
    }

    public Config getConfig() {
        return config;
    }

    public int getStatus() {
        return status;
    }

    /**
     * 收集日志文件
     * 收集所有 upload_* 文件和 current_* 文件，并重命名 current_* 为 upload_*
     * 重命名规则：current_{日期} -> upload_{序号}_{日期}
     *
     * @param baseDir 日志目录
     * @return 日志文件列表
     */
    @NonNull
    private List<File> collectLogFiles(File baseDir) {
        List<File> logFiles = new ArrayList<>();
        // 收集已存在的 upload_* 文件，并记录最大序号
        int maxSequence = 0;
        // listFiles() returns null if the directory can't be read, and both null checks below
        // cover that.
        File[] uploadFiles = baseDir.listFiles(f -> f.isFile() && f.getName().startsWith("upload_"));
        if (uploadFiles != null && uploadFiles.length > 0) {
            for (File file : uploadFiles) {
                String name = file.getName();
                // 解析文件名中的序号：upload_{序号}_{日期}
                String[] parts = name.split("_");
                // Example: "upload_0005_day.log" splits into "upload", "0005" and "day.log", and
                // 0005 parses to 5. A file whose second part isn't a number is still collected but
                // leaves maxSequence unchanged.
                if (parts.length > 1 && !TextUtils.isEmpty(parts[1])) {
                    try {
                        int sequence = Integer.parseInt(parts[1]);
                        if (sequence > maxSequence) {
                            maxSequence = sequence;
                        }
                    } catch (NumberFormatException ignored) {
                        // 忽略解析失败的文件
                    }
                }
                logFiles.add(file);
            }
        }
        // 收集 current_* 文件，重命名为 upload_* 并收集
        File[] currentFiles = baseDir.listFiles(f -> f.isFile() && f.getName().startsWith("current_"));
        if (currentFiles != null && currentFiles.length > 0) {
            for (File currentFile : currentFiles) {
                // 生成新的序号
                int sequence = maxSequence + 1;
                // 提取日期部分（去掉 "current_" 前缀）
                String currentName = currentFile.getName();
                // The substring keeps everything after the prefix, extension included. Example:
                // "current_{day}.log" keeps "{day}.log".
                String timestamp = currentName.substring(8); // "current_" 长度为 8
                // 生成新的文件名：upload_{序号}_{日期}
                String newName = String.format(Locale.getDefault(), "upload_%04d_%s", sequence, timestamp);
                // Example: with upload files at sequences 2 and 5, a current_{day}.log file
                // becomes upload_0006_{day}.log. The next current file would get 0007.
                File targetFile = new File(baseDir, newName);
                // 重命名文件
                if (currentFile.renameTo(targetFile)) {
                    logFiles.add(targetFile);
                    // Raised only after a successful rename. A failed rename leaves the file in
                    // place and the number free for the next file.
                    maxSequence = sequence;
                } else {
                    // A file that can't be renamed is not collected, so it is not uploaded this
                    // time.
                    logger.logErrorQuietly("renameToFailed: " + targetFile, null);
                }
            }
        }
        return logFiles;
    }

    private void handleUncaughtException(Thread.UncaughtExceptionHandler exceptionHandler, Thread t, Throwable e) {
        // The crash time is saved asynchronously with apply(). A successful log upload removes
        // this key.
        preferences.edit().putLong("core/uncaughtTime", System.currentTimeMillis()).apply();
        logger.logError("ThreadException: " + t, e);
        if (exceptionHandler != null) {
            exceptionHandler.uncaughtException(t, e);
        }
    }

    /**
     * 上报日志
     *
     * @param name    日志类型
     * @param buName  广告位类型
     * @param content 日志内容
     */
    public void pushLog(@NonNull String name, @Nullable String buName, @Nullable Object content) {
        // A missing user or config is sent as an empty string, not left out.
        String platformUid = userInfo == null ? "" : userInfo.getPlatformUid();
        String device_code = config == null ? "" : config.getDevice_code();
        String contentJson = null;
        if (content != null) {
            try {
                // If serialization fails, the log is still sent, with content left null.
                contentJson = JsonMapper.toJson(content).toString();
            } catch (JSONException ignore) {
            }
        }
        // Sent asynchronously with up to 3 retries, so the caller does not wait for the request.
        new HttpRequest()
                .setApiPath("/log/push")
                .usePost()
                .setRetryCount(3)
                .addParam("package", application.getPackageName()) // 应用包名
                .addParam("platform_uid", platformUid) // 用户id
                .addParam("channel_id", channelId) // 渠道标识
                .addParam("pos_id", buName) // 广告位类型（业务名称）
                .addParam("device_code", device_code) // 用户设备标识
                .addParam("uuid", uuid) // 设备标识
                .addParam("android_id", Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID)) // 安卓ID
                .addParam("oaid", oaid) // OAID：Android用户
                .addParam("log_type", name) // 日志类型
                .addParam("content", contentJson) // 日志内容
                .executeAsync();
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * 激活设备
     *
     * @param callback    回调
     */
    private void activateDevice(final ResultCallback<Config> callback) {
        String platformUid = userInfo == null ? "" : userInfo.getPlatformUid();
        // The device code from the cached config, or an empty string on first run, is sent back
        // with the activation request.
        String device_code = config == null ? "" : config.getDevice_code();
        new HttpRequest()
                .setApiPath("/device/active")
                .usePost()
                .setCallback(callback)
                .addParam("package", application.getPackageName()) // 应用包名
                .addParam("channel_id", channelId) // 渠道标识
                .addParam("platform_uid", platformUid) // 用户id
                .addParam("uuid", uuid) // 设备标识
                .addParam("os_name", "Android") // 操作系统类型
                .addParam("os_version", Build.VERSION.RELEASE) // 操作系统版本
                .addParam("android_id", Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID)) // 安卓ID
                .addParam("oaid", oaid) // OAID：Android用户
                .addParam("idfa", "") // idfa
                .addParam("brand", Build.BRAND) // 品牌名称
                .addParam("model", Build.MODEL) // 品牌型号
                .addParam("device_code", device_code) // 用户设备标识
                .enableLocalCache()
                .enableAssetsCache()
                .enableVersionCheck()
                .executeAsync();
    }

    /**
     * Order of checks: an existing login wins even before start-up has finished, then initState
     * must be 2 (code 1), then a core module must exist (code 2).
     */
    public void login(Activity activity, AdEventCallback callback) {
        // When already logged in, the callback gets the stored user at once.
        if (loggedIn) {
            if (callback != null) {
                callback.onLoginSuccess(userInfo);
            }
            return;
        }
        if (initState != 2) {
            if (callback != null) {
                callback.onFailure(1, "Not initialed");
            }
            return;
        }
        if (coreModule == null) {
            if (callback != null) {
                callback.onFailure(2, "Not supported");
            }
            return;
        }
        coreModule.login(activity, new AdEventCallback() {
            @Override
            public void onLoginSuccess(@Nullable UserInfo info) {
                logger.logInfoQuietly("onLoginSuccess: " + info);
                // The user is stored in memory and preferences before the bind request and before
                // loggedIn is set, so bindUser() sees it.
                saveUserInfo(info);
                bindUser(); // 绑定用户
                loggedIn = true;
                // 回调事件
                if (callback != null) {
                    callback.onLoginSuccess(info);
                }
                // Each event goes to the per-call callback first, then to every registered
                // listener.
                for (AdEventCallback listener : loginListeners) {
                    listener.onLoginSuccess(info);
                }
            }

            @Override
            public void onLogout() {
                logger.logInfo("onLogout");
                // Only the in-memory user is cleared here. The core/userInfo preference entry
                // stays as it was.
                userInfo = null;
                loggedIn = false;
                if (callback != null) {
                    callback.onLogout();
                }
                for (AdEventCallback listener : loginListeners) {
                    listener.onLogout();
                }
            }

            @Override
            public void onLoginCancel() {
                if (callback != null) {
                    callback.onLoginCancel();
                }
                for (AdEventCallback listener : loginListeners) {
                    listener.onLoginCancel();
                }
            }

            @Override
            public void onFailure(int code, @Nullable String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
                for (AdEventCallback listener : loginListeners) {
                    listener.onFailure(code, message);
                }
            }
        });
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo(@Nullable UserInfo userInfo) {
        this.userInfo = userInfo;
        // A null user is passed through to putPreferencesJson(), which removes the key.
        putPreferencesJson("core/userInfo", userInfo);
    }

    /**
     * 绑定用户到服务器
     */
    private void bindUser() {
        // Without a user there is nothing to bind, and no request is sent.
        if (userInfo == null) {
            return;
        }
        String device_code = config == null ? "" : config.getDevice_code();
        // Sent asynchronously with up to 3 retries.
        new HttpRequest()
                .setApiPath("/user/bind")
                .usePost()
                .setRetryCount(3)
                .addParam("package", application.getPackageName()) // 应用包名
                .addParam("platform_uid", userInfo.getPlatformUid()) // 用户id
                .addParam("username", userInfo.getUsername()) // 用户名
                .addParam("nickname", userInfo.getNickname()) // 昵称
                .addParam("channel_id", channelId) // 渠道标识
                .addParam("sub_channel_id", "") // 子渠道标识
                .addParam("device_code", device_code) // 用户设备标识
                .executeAsync();
    }

    /**
     * 加载本地数据
     */
    private void loadLocalData() {
        // 加载用户信息
        JSONObject jsonObject = (JSONObject) getPreferencesJson("core/userInfo", JSONObject.class);
        // Restores userInfo but not loggedIn, so login() still goes through the core module after
        // a restart.
        if (jsonObject != null) {
            userInfo = new UserInfo(jsonObject.optString("plat"), jsonObject.optString("id"),
                    jsonObject.optString("username"), jsonObject.optString("nickname"));
        }
        logger.logInfoQuietly("userInfo: " + (userInfo != null ? userInfo : "<empty>"));
        // 加载UUID
        uuid = preferences.getString("core/uuid", null);
        // A UUID is generated once and kept in preferences, so the same value is reused on later
        // starts until app data is cleared.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("core/uuid", uuid).apply();
        }
        logger.logInfoQuietly("uuid: " + uuid);
        // 加载配置信息
        config = (Config) getPreferencesJson("core/config", Config.class);
        // The config may be null on first run or when the cached JSON fails to parse.
        logger.logInfoQuietly("deviceCode: " + (config != null ? config.getDevice_code() : "<empty>"));
    }

    /**
     * 缓存数据（JSON格式）
     */
    public void putPreferencesJson(@NonNull String key, @Nullable Object data) {
        if (data == null) {
            // With SharedPreferences, storing null for a key removes the key.
            preferences.edit().putString(key, null).apply();
            return;
        }
        try {
            // On a serialization error the old value for the key is left as it was.
            String value = JsonMapper.toJson(data).toString();
            preferences.edit().putString(key, value).apply();
        } catch (JSONException e) {
            logger.logError("putPreferencesJson", e);
        }
    }

    /**
     * 获取缓存数据（JSON格式）
     */
    @Nullable
    public Object getPreferencesJson(@NonNull String key, @NonNull Type typeOfT) {
        String value = preferences.getString(key, null);
        // A missing value or an empty string gives null, without calling the parser.
        if (!TextUtils.isEmpty(value)) {
            try {
                return JsonMapper.fromJson(value, typeOfT);
            } catch (JSONException e) {
                logger.logError("getPreferencesJson", e);
            }
        }
        // Also reached after a parse error, so callers get the same null for unreadable data as
        // for missing data.
        return null;
    }
}
