/*
 * Builds a personalisation settings dialog as an editable list of switch, button, option and image
 * rows, each bound to one AppInfo field. All of the building happens inside the pauseCallback
 * lambda, so nothing runs until the base dialog invokes it. Taps and switch changes are routed by
 * comparing the row's title with a string resource. Each handler writes the new value to AppInfo
 * and usually to Configs, then updates the row or calls into Manager, NavOffset or the activity so
 * the change takes effect.
 */
package cn.wellalix.dialog

import android.content.Intent
import app.dialog.ContentDialog
import app.browser.helper.NavOffset
import app.util.EdListAdapter
import cn.wellalix.activity.SortActivity
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.NightMode
import cn.wellalix.utils.AppUtils
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.Manager
import cn.nr19.u.UView
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.list_ed.EdListItem
import cn.nr19.u.view.list.list_ed.EdListView
import app.config.Configs
import m.eie.lee.R

/**
 * Holds no state of its own; the list and its handlers live inside the callback set in init.
 */
class UiSetupDialog : ContentDialog() {
    init {
        // The name arrays below are indexed by the stored integer settings, both when a row is
        // first shown and when a choice is made.
        pauseCallback = {
            val touchEnableModeNameList = arrayOf("智能", "反半屏", "边缘", "关闭")
            val touchButtonModeNameList = arrayOf("底部上滑", "导航上滑", "关闭")
            val pageAnimList = arrayOf("覆盖", "无", "平滑")
            val mList = EdListView(hostContext)
            mList.ensureAdapter()
            mList.nAdapter?.setOnItemClickListener {
                // The handler gets the tapped view and its position p. The title at p decides the
                // branch, and a title matching none of them does nothing.
                _,view,p->
                val title = mList.list[p].name
                // The row object is kept so that callbacks that run later, such as the image
                // picker and input dialog, can write the new value into it.
                val item = mList.list[p] ?: return@setOnItemClickListener
                if(title == App.getString2(R.string.setup_ui_touchAnim)){
                    // The popup is placed at the last touch-down x and the tapped view's y, so it
                    // opens next to the row.
                    val x = mList.nDownPositionX
                    val y = UView.getY(view)
                        DiaUtils.redio_mini(
                            pageAnimList.map { IListItem(it) }.toCollection(ArrayList()),
                            {
                                    id->
                                AppInfo.pageAnim = id
                                Configs.putInt("pageAnim",id)
                                // Pushes the new animation to every open window's mVp in the
                                // current activity. If frame is null, the empty list means nothing
                                // is applied.
                                App.runOnActivity {
                                    (it.frame?.windows ?: arrayListOf()).forEach {
                                        it.mVp.setAnim(AppInfo.pageAnim)
                                    }
                                }
                                mList.getItem(p).value = pageAnimList[id]
                                mList.notifyItemAdded(p)

                            },null,120,x,y
                        )
                }
                else if(title == App.getString2(R.string.setup_ui_touchMode)){
                    val x = mList.nDownPositionX
                    val y = UView.getY(view)
                        DiaUtils.redio_mini(
                            touchEnableModeNameList.map { IListItem(it) }.toCollection(ArrayList()),
                            {
                                    id->
                                AppInfo.pageTouchMode = id
                                // The id ranges over 0..3, matching touchEnableModeNameList. The
                                // row then shows that name.
                                Configs.putInt("pageTouchMode",id)
                                mList.getItem(p).value = touchEnableModeNameList[id]
                                mList.notifyItemAdded(p)

                            },null,120,x,y
                        )
                }else if(title == App.getString2(R.string.homePath)){
                        // Opens a text input prefilled with the current home URL.
                        DiaUtils.input(
                            getString(R.string.homePath),App.getString2(R.string.tips_default2Null),
                            AppInfo.homeUrl,1,null,"",null,null) {
                                // If Configs.isEmpty reports the input empty, the home URL falls
                                // back to "m:home". For example, clearing the field stores and
                                // shows "m:home".
                                str,_->
                                AppInfo.homeUrl =
                                    if(Configs.isEmpty(str))
                                        "m:home"
                                    else str
                                Configs.putString("homeUrl",AppInfo.homeUrl)
                                item.value = AppInfo.homeUrl
                                mList.nAdapter?.notifyItemChanged(p)
                            }
                }else if(title == App.getString2(R.string.homeBackImage)){
                    // With no background image set, the picker opens directly. Otherwise a
                    // two-choice menu offers to pick again or clear.
                    if(AppInfo.homeBackImage == ""){
                        AppUtils.selectImage {
                            AppInfo.homeBackImage = "file://$it"
                            item.value = AppInfo.homeBackImage
                            mList.nAdapter?.notifyItemChanged(p)
                        }
                        return@setOnItemClickListener
                    }
                        DiaUtils.redio_mini(
                            arrayOf(getString(R.string.reSetup),getString(R.string.setNull)).map {
                                IListItem(it)
                            }.toCollection(ArrayList()),
                            { id ->
                                if(id == 0){
                                    AppUtils.selectImage {
                                        AppInfo.homeBackImage = "file://$it"
                                        item.value = AppInfo.homeBackImage
                                        mList.nAdapter?.notifyItemChanged(p)
                                    }
                                }else {
                                    // Choice 1 clears the image. An empty string is also the value
                                    // the check above treats as "not set".
                                    AppInfo.homeBackImage = ""
                                    item.value = AppInfo.homeBackImage
                                    mList.nAdapter?.notifyItemChanged(p)
                                }
                            },
                            null,
                            120,
                            mList.nDownPositionX,
                            UView.getY(view)
                        )

                }else if(title == App.getString2(R.string.homeLogo)){
                        // Choice 0 picks a custom image, 1 sets "m:logo" and 2 clears the logo.
                        DiaUtils.redio_mini(
                            arrayOf(getString(R.string.customSelect),getString(R.string.name_default),getString(R.string.setNull))
                                .map { IListItem(it) }.toCollection(ArrayList()),
                            { id ->
                                if(id == 0){
                                    AppUtils.selectImage {
                                        AppInfo.setHomeLogo("file://$it")
                                        item.value = AppInfo.getHomeLogo()
                                        mList.nAdapter?.notifyItemChanged(p)
                                    }
                                }
                                else if(id == 1){
                                    AppInfo.setHomeLogo("m:logo")
                                }
                                else if(id == 2){
                                    AppInfo.setHomeLogo("")
                                }
                                // Runs for every choice, including 0 right after selectImage is
                                // called. For 0, the picker callback later writes the row again
                                // with the chosen logo. The row shows what getHomeLogo returns,
                                // not the raw argument.
                                item.value = AppInfo.getHomeLogo()
                                mList.nAdapter?.notifyItemChanged(p)
                            },
                            null,
                            120,
                            mList.nDownPositionX,
                            UView.getY(view)
                        )

                }else if(title == App.getString2(R.string.setup_ui_menuSort)){

                    // The extras configure the sort screen.
                    val intent = Intent(hostContext,SortActivity::class.java)

                    intent.putExtra("rowSize",5)
                    intent.putExtra("layout",R.layout.item_home_item)
                    intent.putExtra("type",14)

                    // startActivityForResult needs an Activity, so the launch goes through
                    // App.runOnActivity rather than hostContext.
                    App.runOnActivity {
                        it.startActivityForResult(intent,5)
                    }
                }
                else if(title == App.getString2(R.string.setup_ui_navbarSet)){
                    // Opens the "m:naver" page, invokes showCallback if one is set, then closes
                    // this dialog.
                    Manager.open("m:naver")
                    showCallback?.invoke()
                    dismiss()
                }
                else if(title == App.getString2(R.string.setup_ui_touchNavMode)){
                    val x = mList.nDownPositionX
                    val y = UView.getY(view)
                        DiaUtils.redio_mini(
                            touchButtonModeNameList.map { IListItem(it) }.toCollection(ArrayList()),
                            {
                                    id->
                                AppInfo.touchNavMode = id
                                Configs.putInt("touchNavMode",id)
                                mList.getItem(p).value = touchButtonModeNameList[id]
                                mList.notifyItemAdded(p)

                            },null,120,x,y
                        )
                }
            }
            mList.nAdapter?.onCheckedChangeListener = object : EdListAdapter.OnCheckedChangeListener{
                // Switch rows report their new state and their list position. They are
                // matched by title, like the tap handler.
                override fun onCheckedChange(isChecked: Boolean, position: Int) {
                    val title = mList.list[position].name
                    if(title == App.getString2(R.string.setup_ui_nightMode)){
                        AppInfo.nightMode = isChecked
                        Configs.putBoolean("enableNightMode",isChecked)

                        // Night mode is applied at once through the current activity, not only
                        // saved.
                        App.runOnActivity(NightMode)
                    }else if(title == App.getString2(R.string.setup_ui_fullScreenMode)){
                        AppInfo.enableFullMode = isChecked
                        Configs.putBoolean("enableFullMode",isChecked)
                        // Full-screen mode needs Manager.onReload to take effect.
                        Manager.onReload()
                    }else if(title == App.getString2(R.string.setup_ui_fixedNav)){
                        AppInfo.fixedNavigation = isChecked
                        Configs.putBoolean("fixedNavigation",isChecked)
                        // Turning fixed navigation on resets the nav offset to 0 and applies it,
                        // so the bar is not left shifted. Turning it off leaves the offset as it
                        // is.
                        if(isChecked){
                            NavOffset.offset = 0
                            NavOffset.applyOffset()
                        }
                    }
                    else if(title == App.getString2(R.string.setup_ui_statebarAutoColor)){
                        // The status-bar and nav-bar colour flags are only stored here; nothing is
                        // refreshed.
                        AppInfo.statebarAutoColor = isChecked
                        Configs.putBoolean("statebarAutoColor",isChecked)
                    }
                    else if(title == App.getString2(R.string.setup_ui_navbarAutoColor)){
                        AppInfo.navbarAutoColor = isChecked
                        Configs.putBoolean("navbarAutoColor",isChecked)
                    }
                    else if(title == App.getString2(R.string.setup_ui_navbar_transparent)){
                        AppInfo.navbarTransparent = isChecked
                        Configs.putBoolean("navbarTransparent",isChecked)
                        // Transparency changes call Manager.notifyPageChanged so the page is
                        // updated.
                        Manager.notifyPageChanged()
                    }
                    else if(title == App.getString2(R.string.setup_ui_displayWindowNumer)){
                        AppInfo.displayWindowNum = isChecked
                        Configs.putBoolean("displayWindowNum",isChecked)
                    }
                    else if(title == getString(R.string.noPicMode)){
                        AppInfo.noPicMode = isChecked
                        Configs.putBoolean("noPicMode",isChecked)
                    }
                }
            }

            setContentView(mList)

            setName("个性化设置")
            App.runOnUiThread {

                // item types: 2 switch, 5 button, 6 option menu, 8 group title, 10 image
                mList.addItem(EdListItem(2,App.getString2(R.string.setup_ui_nightMode),AppInfo.nightMode.toString()))
                // Each switch value is the boolean as text, "true" or "false".
                mList.addItem(EdListItem(2,App.getString2(R.string.setup_ui_fullScreenMode),AppInfo.enableFullMode.toString()))
                mList.addItem(EdListItem(2,getString(R.string.noPicMode),AppInfo.noPicMode.toString()))
                mList.addItem(EdListItem(2,App.getString2(R.string.setup_ui_displayWindowNumer),AppInfo.displayWindowNum.toString()))
                mList.addItem(EdListItem(2,App.getString2(R.string.setup_ui_statebarAutoColor),AppInfo.statebarAutoColor.toString()))
                mList.addItem(EdListItem(2,App.getString2(R.string.setup_ui_navbarAutoColor),AppInfo.navbarAutoColor.toString()))
                mList.addItem(EdListItem(2,App.getString2(R.string.setup_ui_navbar_transparent),AppInfo.navbarTransparent.toString()))
                // Type 8 rows are section headers. They hold no value and match no handler.
                mList.addItem(EdListItem(8,App.getString2(R.string.habit)))
                mList.addItem(EdListItem(2,App.getString2(R.string.setup_ui_fixedNav),AppInfo.fixedNavigation.toString()))
                // These button rows carry no value. A tap acts through the tap handler only.
                mList.addItem(EdListItem(5,App.getString2(R.string.setup_ui_navbarSet)))
                mList.addItem(EdListItem(5,App.getString2(R.string.setup_ui_menuSort)))
                // The stored integers index the name arrays directly, so they must lie in range:
                // touchNavMode and pageAnim in 0..2, pageTouchMode in 0..3. For example, pageAnim
                // 1 shows "无".
                mList.addItem(EdListItem(6,App.getString2(R.string.setup_ui_touchNavMode),touchButtonModeNameList[AppInfo.touchNavMode]))
                mList.addItem(EdListItem(6,App.getString2(R.string.setup_ui_touchAnim),pageAnimList[AppInfo.pageAnim]))
                mList.addItem(EdListItem(6,App.getString2(R.string.setup_ui_touchMode),touchEnableModeNameList[AppInfo.pageTouchMode]))
                mList.addItem(EdListItem(8,App.getString2(R.string.name)))
                // Image rows carry the current logo or background value. An empty string means
                // none is set.
                mList.addItem(EdListItem(10,getString(R.string.homeLogo),AppInfo.getHomeLogo()))
                mList.addItem(EdListItem(10,getString(R.string.homeBackImage),AppInfo.homeBackImage))

                App.runOnActivity {

                    // Runs after every row has been added, so the list is redrawn once with the
                    // full set.
                    mList.refreshAll()
                }

            }
        }
    }

    /**
     * Adds nothing beyond the base class's onStart.
     */
    override fun onStart() {
        super.onStart()
    }

    /**
     * Left empty because the content is built in pauseCallback.
     */
    override fun onContentReady() {

    }


}
