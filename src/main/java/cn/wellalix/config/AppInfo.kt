/*
 * Holds the browser's settings as properties that are read from Configs once, when the object is
 * first used. Most are plain vars that keep the value loaded at startup. Persistence happens only
 * through homeBackImage, bookmarkSortMode, isScriptEnabled and setHomeLogo, and some of these also
 * trigger a reload or a page refresh. The "undetermined" group and navConfigItem get their real
 * values in the init block. Kotlin runs that block after every property initializer written above
 * it.
 */
package cn.wellalix.config

import app.config.Configs
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.item.NavConfigItem
import cn.wellalix.utils.Manager
import com.google.gson.Gson

/**
 * Settings are read once from Configs when this object is first used. Assigning a plain var does
 * not save it; only homeBackImage, bookmarkSortMode, isScriptEnabled and setHomeLogo write back.
 */
object AppInfo {

    //********************************************
    //界面和交互设置
    //********************************************
    var searchHint = ""

    /**
     * Assigned in init from the stored "navConfig" JSON, so it is set before any caller can read
     * it.
     */
    lateinit var navConfigItem: NavConfigItem
    lateinit var storageDir: String
    /**
     * Backing value for isScriptEnabled. Assigning it directly does not save anything.
     */
    private var scriptEnabled = Configs.getBoolean("enableScript", false)

    //********************************************
    //浏览设置
    //********************************************
    var homeUrl = Configs.getString("homeUrl", "m:home")
    @JvmField var selectedUa = Configs.getString("selectUa", "")
    var engineUrl = Configs.getString("engineUrl", "https://m.baidu.com/s?word=%s")
    @JvmField var noPicMode = Configs.getBoolean("noPicMode", false)
    @JvmField var noRecordMode = Configs.getBoolean("noRecordMode", false)
    @JvmField var enableFullMode = Configs.getBoolean("enableFullMode", false)
    /**
     * The stored key differs from the property name. Renaming the property leaves existing saved
     * values in place, but changing the key string loses them.
     */
    var enableFloatingBall = Configs.getBoolean("enShipPingXuanFu", false)
    var nightMode = Configs.getBoolean("enableNightMode", false)
    @JvmField var pcMode = Configs.getBoolean("enablePcMode", false)
    var fixedNavigation = Configs.getBoolean("fixedNavigation", true)

    //********************************************
    //********************************************
    //视频设置
    //********************************************
    var videoScreen = Configs.getBoolean("enableVideoScreen", true)
    /**
     * Defaults to 2 when nothing is stored.
     */
    var videoScreenChangeButton = Configs.getInt("videoScreenChangeButton", 2)

    //********************************************
    //********************************************
    //广告模块
    //********************************************
    @JvmField var adblock = Configs.getBoolean("enableAdblock", true)
    @JvmField var lmAdblock = Configs.getBoolean("enableLmAdblock", false)

    var displayAdblockNum = Configs.getBoolean("displayAdblockNum", true)

    //********************************************
    //********************************************
    //外部应用和其他工具
    //********************************************
    @JvmField var thirdUrl = Configs.getBoolean("enableThirdUrl", true)

    @JvmField var systemLongMenu = Configs.getBoolean("enableSystemLongMenu", false)
    var statebarAutoColor = Configs.getBoolean("statebarAutoColor", false)
    var navbarAutoColor = Configs.getBoolean("navbarAutoColor", false)
    var navbarTransparent = Configs.getBoolean("navbarTransparent", false)
    var displayWindowNum = Configs.getBoolean("displayWindowNum", false)
    var displaySystemCopyContent = Configs.getBoolean("displaySystemCopayContent", true)

    //********************************************
    //********************************************
    //未定
    //********************************************
    var pageAnim = 0
    var pageTouchMode = 0
    var touchNavMode = 0
    var cachePageSize = 0
    var webviewCore = 0
    var hardwareAccelerated = false
    @JvmField var downRefresh = false
    @JvmField var enableJavascript = false

    @JvmField var thirdCookie = false
    @JvmField var sslSafeCheck = false
    var downloader = 0
    var downloadThreadSize = 0
    var webTextSize = 0

    //********************************************
    //********************************************
    //临时变量
    //********************************************
    //上次新建窗体的索引
    @JvmField var lastWindowIndex = 0

    //上次新建页面的索引
    @JvmField var lastPageIndex = 0

    //上次新建标签的索引
    var lastTabIndex = 0

    var tempText: String? = null
    var tempExtra: String? = null

    var extraPath = ""
    var extraUrl = ""
    var extraTitle = ""
    @JvmField var searchKeyword = ""
    var downloadPath = ""
    var lastSearch = ""
    var userAgentCache = ""
    var homeUrlCache = ""
    var appDir = ""
    init {
        // Any exception during parsing or the non-null cast falls back to a fresh NavConfigItem().
        // This covers a null parse result as well as malformed JSON.
        navConfigItem = try {
            Gson().fromJson(
                Configs.getString("navConfig", ""),
                NavConfigItem::class.java
            ) as NavConfigItem
        } catch (e: Exception) {
            NavConfigItem()
        }
        // If either u1 or u3 is 0, all nine fields are replaced together. For example, a saved
        // item with u1=5 and u3=0 ends up with u1=1 and v5=10, and its other fields are lost.
        if (0 == navConfigItem.u1 || 0 == navConfigItem.u3) {
            navConfigItem.u1 = 1
            navConfigItem.u2 = 2
            navConfigItem.u3 = 3
            navConfigItem.u4 = 4
            navConfigItem.v1 = 2
            navConfigItem.v2 = 7
            navConfigItem.v3 = 3
            navConfigItem.v4 = 8
            navConfigItem.v5 = 10
        }
        pageAnim = Configs.getInt("pageAnim", 0)
        pageTouchMode = Configs.getInt("pageTouchMode", 0)
        touchNavMode = Configs.getInt("touchNavMode", 0)
        // The default here is 5, not the declared 0.
        cachePageSize = Configs.getInt("cachePageSize", 5)
        webviewCore = Configs.getInt("webviewCore", 0)
        hardwareAccelerated = Configs.getBoolean("enableHardwareAccelerated", false)
        downRefresh = Configs.getBoolean("enableDownRefresh", false)
        // Both enableJavascript and thirdCookie default to true, despite their false declarations.
        enableJavascript = Configs.getBoolean("enableJavascript", true)
        thirdCookie = Configs.getBoolean("enableThirdCookie", true)
        sslSafeCheck = Configs.getBoolean("enableSSLSafeCheup", false)
        downloader = Configs.getInt("downloader", 0)
        downloadThreadSize = Configs.getInt("downloadThreadSize", 1)
        webTextSize = Configs.getInt("webTextSize", 100)
        // The same value is set on every start and is never read from Configs.
        storageDir = "sdcard"
    }

    /**
     * Has no backing field. Each read goes to Configs, and each write saves the value and then
     * calls Manager.onReload().
     */
    var homeBackImage: String
        get() = Configs.getString("homeBackImage", "")
        set(homeBackImage) {
            Configs.putString("homeBackImage", homeBackImage)
            Manager.onReload()
        }

    /**
     * Bookmark list style, 0 rows or 1 blocks; read from and written to Configs on each use.
     */
    var bookmarkSortMode: Int
        get() = Configs.getInt("bookmarkSortMode", 0)
        set(value) {
            // Saved immediately, with no reload or refresh.
            Configs.putInt("bookmarkSortMode", value)
        }

    fun setHomeLogo(value: String) {
        Configs.putString("homeLogo", value)
        // The refresh happens only when a live activity exists. Otherwise only the stored value
        // changes.
        App.runOnActivity { activity: BrowserActivity -> activity.refreshCurrentPage() }
    }

    fun getHomeLogo(): String {
        return Configs.getString("homeLogo", "m:logo")
    }

    /**
     * Reads return the cached value loaded at startup. Writes update both the cache and Configs.
     */
    var isScriptEnabled: Boolean
        get() = scriptEnabled
        set(value) {
            scriptEnabled = value
            Configs.putBoolean("enableScript", value)
        }
}
