/*
 * Sets up the process-wide application. onCreate runs these steps in order: X5 web engine init and
 * web support registration, logging, components, screen resolution, an analysis tracker started
 * with a key from preferences, the startup helper, saved tags, a clipboard manager lookup, and
 * Sophix hot-patch loading. Overrides of base hooks register event handlers, data loaders and a
 * saver. They also pick the domain and app type, load that domain's properties file, and create
 * the storage directories those properties name. The current Activity and the analysis tracker are
 * held as instance state; the tracker is created lazily and can be released and recreated.
 */
package com.obdera.chinaacc.phone.app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDex;

import com.obdera.cdel.datamanager.DataManager;
import com.obdera.cdel.datamanager.config.DataConfig;
import com.obdera.chinaacc.phone.app.handler.AppInitHandler;
import com.obdera.chinaacc.phone.app.handler.BbsVersionHandler;
import com.obdera.chinaacc.phone.app.handler.LoginLogoutHandler;
import com.obdera.chinaacc.phone.app.handler.SchoolPermissionHandler;
import com.obdera.chinaacc.phone.app.helper.StartupHelper;
import com.obdera.chinaacc.phone.course.handler.CourseCatalogHandler;
import com.obdera.chinaacc.phone.course.handler.CourseListHandler;
import com.obdera.chinaacc.phone.course.handler.CourseVideoHandler;
import com.obdera.chinaacc.phone.course.handler.LikeCountHandler;
import com.obdera.classroom.cwarepackage.download.DownloadDirUtil;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.analysis.AnalysisTracker;
import com.obdera.frame.config.GlobalConfig;
import com.obdera.frame.handler.BaseHandler;
import com.obdera.frame.handler.HandlerManager;
import com.obdera.frame.log.Logger;
import com.obdera.frame.property.PropertyLoader;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.util.DisplayUtil;
import com.obdera.frame.util.FileUtil;
import com.obdera.frame.util.StorageUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.web.X5Initializer;
import com.obdera.web.support.WebCookieSupport;
import com.obdera.web.support.WebJsSupport;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ModelApplication extends BaseApplication {

    public static List<String> cachedStrings = new ArrayList<String>();
    // 记录当前界面的Activity
    private Activity currentActivity;
    // 分析统计器
    private AnalysisTracker analysis;

    /**
     * Returns whatever Activity was last passed to setActivity, or null if none has been set yet.
     */
    public Activity getActivity() {
        return currentActivity;
    }

    public void setActivity(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onCreate() {
        // The base onCreate runs before any of this class's own setup steps.
        super.onCreate();
        initX5Web();
        // A failure while setting up logging is caught and reported through Logger, so the rest of
        // startup still runs.
        try {
            initLog();
        } catch (Exception e) {
            Logger.error("Logger", "写日志失败");
        }
        initComponents();
        GlobalConfig.screenResolution = DisplayUtil.getScreenResolution(this);
        // getAnalysis creates the tracker if none exists, so analysis is non-null before start is
        // called with the key stored in AppPreference.
        analysis = getAnalysis();
        analysis.start(com.obdera.chinaacc.phone.app.preference.AppPreference.getInstance().getAnalysisKey());
        StartupHelper.init(this, null);
        loadTags();
        initClipboardManager();
        // Patch setup runs last, after every other startup step above.
        initSophixPatch();
    }

    /*
     init 热修复bug
     */
    public void initSophixPatch() {
        // Configures the Sophix SDK with a fixed app version and debug off, and attaches a status
        // listener before calling initialize. queryAndLoadNewPatch must come after initialize, as
        // it does below.
        String appVersion = "4.4";
        //初始化SDK
        SophixManager.getInstance().setContext(this)
                .setAppVersion(appVersion)
                .setAesKey(null)
                .setEnableDebug(false)
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {
                        // 补丁加载回调通知
                        Logger.info("code", "mode = " + mode + "info = " + info);
                        // Every branch only writes a log line. Codes 1, 12 and 13 get their own
                        // messages, and any other code gets a generic one.
                        if (code == 1) {
                            Logger.info("code", "表明补丁加载成功");
                        } else if (code == 12) {
                            Logger.info("code", "用户可以监听进入后台事件, 然后应用自杀");
                        } else if (code == 13) {
                            Logger.info("code", "内部引擎异常, 推荐此时清空本地补丁, 防止失败补丁重复加载");
                        } else {
                            Logger.info("code", " 其它错误信息, 查看PatchStatus类说明");
                        }
                    }
                }).initialize();
        SophixManager.getInstance().queryAndLoadNewPatch();
    }

    // 加载标签
    public void loadTags() {
        // Tags are stored as one '#'-separated string. For example, "a#b" adds "a" and "b" to the
        // shared BaseApplication.tags. split drops trailing empty pieces, so "a#b#" also gives two
        // tags, while "a##b" adds an empty tag between them.
        String tagString = com.obdera.chinaacc.phone.app.preference.AppPreference.getInstance().getTagString();
        if (StringUtil.isNotEmpty(tagString)) {
            String[] strings = tagString.split("#");
            for (String string:strings) {
                BaseApplication.tags.add(string);
            }
        }
    }

    private void initX5Web() {
        try {
            // The X5 init is wrapped so that an exception is printed and logged, and the web
            // support registration below still runs.
            X5Initializer.init(appContext, new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean arg0) {
                }

                @Override
                public void onCoreInitFinished() {
                    Logger.debug("X5init", "X5 init finish");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("X5", e.toString());
        }
        // Cookie and JS support each get their own WebSupportImpl instance, and both are
        // registered whether or not X5 init threw.
        WebCookieSupport.register(new WebSupportImpl());
        WebJsSupport.register(new WebSupportImpl());
    }

    /**
     * Creates the tracker on first call and returns that same instance until releaseAnalysis
     * clears it.
     */
    public AnalysisTracker getAnalysis() {
        if (null == analysis) {
            analysis = new AnalysisTracker();
        }
        return analysis;
    }

    /**
     * Releases the tracker and nulls the field, so a later getAnalysis builds a new tracker that
     * has not been started. Because of the null check, a second call does nothing.
     */
    public void releaseAnalysis() {
        if (analysis != null) {
            analysis.release();
            analysis = null;
        }
    }

    /**
     * 注册事件处理器
     */
    @Override
    protected void registerHandlers() {
        // Base handlers are registered first. This class's handlers are then gathered into one
        // list and passed to HandlerManager in a single register call.
        super.registerHandlers();
        HandlerManager manager = HandlerManager.getInstance();
        List<BaseHandler> registerList = new ArrayList<BaseHandler>();
        registerList.add(new CourseCatalogHandler());
        registerList.add(new CourseVideoHandler());
        registerList.add(new com.obdera.chinaacc.phone.course.handler.CoursePlayingHandler());
        registerList.add(new com.obdera.chinaacc.phone.app.handler.PlayRecordHandler());
        registerList.add(new AppInitHandler());
        registerList.add(new com.obdera.chinaacc.phone.app.handler.UserUpdateHandler());
        registerList.add(new com.obdera.chinaacc.phone.personal.handler.PersonalInfoHandler());
        registerList.add(new com.obdera.chinaacc.phone.app.handler.AccountHandler());
        registerList.add(new LoginLogoutHandler());
        registerList.add(new com.obdera.chinaacc.phone.app.handler.UserLoginHandler());

        registerList.add(new com.obdera.chinaacc.phone.app.handler.UserStateHandler());
        registerList.add(new BbsVersionHandler());
        registerList.add(new com.obdera.chinaacc.phone.personal.handler.PersonalDataHandler());
        registerList.add(new com.obdera.chinaacc.phone.personal.handler.PersonalSettingHandler());
        registerList.add(new com.obdera.chinaacc.phone.personal.handler.UserInfoUpdateHandler());
        registerList.add(new com.obdera.chinaacc.phone.app.handler.UploadStudyRecordHandler());
        registerList.add(new com.obdera.chinaacc.phone.app.handler.UpdateHistoryHandler());
        registerList.add(new CourseListHandler());
        registerList.add(new com.obdera.chinaacc.phone.app.handler.VersionHandler());
        registerList.add(new SchoolPermissionHandler());
        registerList.add(new LikeCountHandler());

        registerList.add(new com.obdera.chinaacc.phone.home.handler.HomeDataHandler());
        registerList.add(new com.obdera.chinaacc.phone.home.handler.HomeListHandler());

        manager.register(registerList);
        // After the handlers, loaders are registered under the keys "qz", "cware" and "cwareNew"
        // and a saver under "qz". DataConfig then gets the device id, a status and the version
        // name read through appContext.
        DataManager.getInstance().registerLoader("qz", new com.obdera.chinaacc.phone.app.service.QzLoadService());
        DataManager.getInstance().registerLoader("cware", new com.obdera.chinaacc.phone.app.service.CwareLoadService());
        DataManager.getInstance().registerLoader("cwareNew", new com.obdera.chinaacc.phone.app.service.CwareNewLoadService());
        DataManager.getInstance().registerSaver("qz", new com.obdera.chinaacc.phone.app.service.QzSaveService());
        DataConfig.getInstance().setDeviceId(PhoneUtil.getDeviceId(appContext));
        DataConfig.getInstance().setStatus("1");
        DataConfig.getInstance().setVersionName(PhoneUtil.getVersionName(appContext));
    }

    /**
     * 设置不同网校的域名
     */
    @Override
    protected void initDomain() {
        // The compared value is the literal "kyydkt1", so the first eight tests are all false and
        // only the last branch runs, setting domain to "@school-i.example" and appType to
        // "kyydkt1". Each branch loads the properties file named after its domain, e.g.
        // "@school-i.example.properties"; initDirectories reads its path keys from those
        // properties.
        if (StringUtil.isEmpty("kyydkt1") || "kyydkt1".equals("kjydkt1")) {
            domain = "@school-a.example";
            appType = "kjydkt1";
            PropertyLoader.getInstance().load(appContext, domain + ".properties");
        } else if ("kyydkt1".equals("yxydkt1")) {
            domain = "@school-b.example";
            appType = "yxydkt1";
            PropertyLoader.getInstance().load(appContext, domain + ".properties");
        } else if ("kyydkt1".equals("jzydkt1")) {
            domain = "@school-c.example";
            appType = "jzydkt1";
            PropertyLoader.getInstance().load(appContext, domain + ".properties");
        } else if ("kyydkt1".equals("flydkt1")) {
            domain = "@school-d.example";
            appType = "flydkt1";
            PropertyLoader.getInstance().load(appContext, domain + ".properties");
        } else if ("kyydkt1".equals("zjydkt1")) {
            domain = "@school-e.example";
            appType = "zjydkt1";
            PropertyLoader.getInstance().load(appContext, domain + ".properties");
        } else if ("kyydkt1".equals("zxxydkt1")) {
            domain = "@school-f.example";
            appType = "zxxydkt1";
            PropertyLoader.getInstance().load(appContext, domain + ".properties");
        } else if ("kyydkt1".equals("wyydkt1")) {
            domain = "@school-g.example";
            appType = "wyydkt1";
            PropertyLoader.getInstance().load(appContext, domain + ".properties");
        } else if ("kyydkt1".equals("zkydkt1")) {
            domain = "@school-h.example";
            appType = "zkydkt1";
            PropertyLoader.getInstance().load(appContext, domain + ".properties");
        } else if ("kyydkt1".equals("kyydkt1")) {
            domain = "@school-i.example";
            appType = "kyydkt1";
            PropertyLoader.getInstance().load(appContext, domain + ".properties");
        }
    }

    /**
     * 初始化 目录结构
     */
    @Override
    protected void initDirectories() {
        // Directories are created only when StorageUtil reports an SD card; otherwise only a log
        // line is written. Each path is the external storage root joined with a value from the
        // loaded properties.
        if (StorageUtil.hasSdCard()) {
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
            Properties pro = PropertyLoader.getInstance().getProperties();
            // rootpath is created first. A key missing from the properties gives null, which
            // string concatenation turns into the text "null" inside the path.
            createDirectory(dir, pro.getProperty("rootpath"));

            createDirectory(dir, pro.getProperty("dbpath"));
            createDirectory(dir, pro.getProperty("downloadpath"));
            createDirectory(dir, pro.getProperty("imagepath"));
            createDirectory(dir, pro.getProperty("zippath"));
            createDirectory(dir, pro.getProperty("imagenomediapath"));
            createDirectory(dir, pro.getProperty("downloadnomediapath"));
            createDirectory(dir, pro.getProperty("audiopath"));

            // DownloadDirUtil derives a further download directory from the same root path, and it
            // is created without the success log.
            String rootpath = pro.getProperty("rootpath");
            FileUtil.createDir(DownloadDirUtil.getDownloadDir(dir + File.separator + rootpath));
        } else {
            Logger.info("BaseApplication", "没有SD卡!");
        }
    }

    private void createDirectory(String dir, String subDir) {
        // Logs only when FileUtil.createDir returns true; a false result produces no output.
        if (FileUtil.createDir(dir + File.separator + subDir)) {
            Logger.debug("BaseApplication", "成功创建SD卡目录" + subDir);
        }
    }

    private void initClipboardManager() {

        try {
            // Looks up the class by name and invokes its getInstance(Context) with this
            // application. Each of the four caught reflection exceptions, including
            // ClassNotFoundException on devices without the class, is only printed, so onCreate
            // goes on to the patch setup.
            Class<?> clazz = Class.forName("android.sec.clipboard.ClipboardUIManager");
            Method method = clazz.getDeclaredMethod("getInstance", Context.class);
            method.setAccessible(true);
            // Passing null as the receiver means getInstance is invoked as a static method.
            method.invoke(null, this);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, after the base context is attached and before onCreate, so
        // classes in secondary dex files can be loaded by the startup code.
        MultiDex.install(this);
    }


}
