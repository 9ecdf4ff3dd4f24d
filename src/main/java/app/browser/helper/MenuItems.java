/*
 * Supplies the browser's menu: the ordered list of labels to show, read from a saved JSON setting
 * or a built-in default, and a catalogue pairing each known label with its mipmap icon. findIconId
 * joins the two by looking up a shown label in the catalogue that buildMenuList returns. Labels
 * are localized resource strings, so matching is by displayed text rather than by resource id.
 */
package app.browser.helper;

import cn.wellalix.config.App;
import cn.nr19.u.view.list.i.IListItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.config.Configs;

import m.eie.lee.R;

import org.jetbrains.annotations.NotNull;

public final class MenuItems {
    /**
     * Returns the saved order when the menuList setting holds a non-empty JSON string array; an
     * empty setting or any parse or cast failure falls through to the 24 default labels.
     */
    @NotNull
    public static final String[] getMenuList() {
        try {
            String json = Configs.getString("menuList", "");
            if (!Intrinsics.areEqual(json, "")) {
                // The TypeToken carries the String[] type to Gson so the JSON array is read as
                // strings, e.g. ["Refresh","Share"] gives a two-element array.
                Object menu = new Gson().fromJson(json, new TypeToken<String[]>() {
                }.getType());
                return (String[]) menu;
            }
        } catch (Exception ignored) {

        }
        // Each default label also appears in buildMenuList, so every default entry finds its own
        // icon.
        return new String[]{App.Companion.getString2(R.string.xfsp), App.Companion.getString2(R.string.scriptManager), App.Companion.getString2(R.string.extensions), App.Companion.getString2(R.string.adblock), App.Companion.getString2(R.string.refresh), App.Companion.getString2(R.string.addbookmark), App.Companion.getString2(R.string.bookmark), App.Companion.getString2(R.string.history), App.Companion.getString2(R.string.pcmode), App.Companion.getString2(R.string.download), App.Companion.getString2(R.string.share), App.Companion.getString2(R.string.fanyi), App.Companion.getString2(R.string.norecord), App.Companion.getString2(R.string.exit), App.Companion.getString2(R.string.setup), App.Companion.getString2(R.string.csselementdebug), App.Companion.getString2(R.string.websiteSetup), App.Companion.getString2(R.string.loadLogcat), App.Companion.getString2(R.string.noPicMode), App.Companion.getString2(R.string.pageContentSearch), App.Companion.getString2(R.string.uasetup), App.Companion.getString2(R.string.code), App.Companion.getString2(R.string.readMode), App.Companion.getString2(R.string.fullscreen)};
    }

    /**
     * Linear scan returning the icon of the first item whose name equals the label exactly; an
     * unknown label gets the generic ic_browser icon, e.g. a saved label whose text no longer
     * equals any current resource string.
     */
    public static final int findIconId(@NotNull List<? extends IListItem> list, @NotNull String name) {
        for (IListItem iListItem : list) {
            if (Intrinsics.areEqual(iListItem.name, name)) {
                return iListItem.imgId;
            }
        }
        return R.mipmap.ic_browser;
    }

    /**
     * Builds a fresh list of 28 label-icon pairs on each call; some labels share an icon, such as
     * about and help, script and scriptManager, or code and csselementdebug.
     */
    @NotNull
    public static final List<IListItem> buildMenuList() {
        List<IListItem> arrayList = new ArrayList<>();
        arrayList.add(new IListItem(getResString(R.string.name_menu_about), R.mipmap.ic_menu_help));
        arrayList.add(new IListItem(getResString(R.string.name_help), R.mipmap.ic_menu_help));
        arrayList.add(new IListItem(getResString(R.string.extensions), R.mipmap.ic_menu_bug));
        arrayList.add(new IListItem(getResString(R.string.script), R.mipmap.ic_script));
        arrayList.add(new IListItem(getResString(R.string.scriptManager), R.mipmap.ic_script));
        arrayList.add(new IListItem(getResString(R.string.download), R.mipmap.ic_download));
        arrayList.add(new IListItem(getResString(R.string.refresh), R.mipmap.ic_refresh));
        arrayList.add(new IListItem(getResString(R.string.addbookmark), R.mipmap.ic_addbookmark));
        arrayList.add(new IListItem(getResString(R.string.bookmark), R.mipmap.ic_bookmark));
        arrayList.add(new IListItem(getResString(R.string.history), R.mipmap.ic_history));
        arrayList.add(new IListItem(getResString(R.string.code), R.mipmap.ic_code));
        arrayList.add(new IListItem(getResString(R.string.csselementdebug), R.mipmap.ic_code));
        arrayList.add(new IListItem(getResString(R.string.share), R.mipmap.ic_share));
        arrayList.add(new IListItem(getResString(R.string.fullscreen), R.mipmap.ic_fullscreen));
        arrayList.add(new IListItem(getResString(R.string.norecord), R.mipmap.ic_notiace));
        arrayList.add(new IListItem(getResString(R.string.exit), R.mipmap.ic_signout));
        arrayList.add(new IListItem(App.Companion.getString2(R.string.xfsp), R.mipmap.xuanfushiping));
        arrayList.add(new IListItem(getResString(R.string.setup), R.mipmap.ic_setup));
        arrayList.add(new IListItem(getResString(R.string.websiteSetup), R.mipmap.ic_website));
        arrayList.add(new IListItem(getResString(R.string.loadLogcat), R.mipmap.ic_logcat));
        arrayList.add(new IListItem(getResString(R.string.noPicMode), R.mipmap.ic_nopic));
        arrayList.add(new IListItem(getResString(R.string.pageContentSearch), R.mipmap.ic_page_content_search));
        arrayList.add(new IListItem(getResString(R.string.uasetup), R.mipmap.ic_setua));
        arrayList.add(new IListItem(getResString(R.string.readMode), R.mipmap.ic_readmode));
        arrayList.add(new IListItem(getResString(R.string.fanyi), R.mipmap.ic_fanyi));
        arrayList.add(new IListItem(getResString(R.string.dlna), R.mipmap.ic_dlna));
        arrayList.add(new IListItem(getResString(R.string.adblock), R.mipmap.ic_ad));
        arrayList.add(new IListItem(getResString(R.string.pcmode), R.mipmap.ic_menu_pc));

        return arrayList;
    }

    /**
     * Resolves a string resource through the context that App.Companion supplies.
     */
    @NotNull
    public static final String getResString(int id) {
        String string = App.Companion.getContext().getString(id);
        return string;
    }
}
