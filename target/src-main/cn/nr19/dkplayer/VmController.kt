package cn.nr19.dkplayer

import android.content.Context
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import app.browser.helper.FrameHolder
import app.player.VideoPlayer
import app.player.gesture.GestureControlView
import app.player.ui.SpeedView
import app.util.AppUtils

import cn.wellalix.config.App
import cn.wellalix.utils.FloatPlayerUtils
import cn.nr19.dkplayer.vm.VmCompleteVue
import cn.nr19.dkplayer.vm.VmDefaultVue
import cn.nr19.dkplayer.vm.VmTinyVue
import cn.nr19.mbrowser.view.main.pageview.web.WebUtils

import core.common.base.util.Configs

import j.e.a.b.c
import j.j.a.g.b.c as FloatWindows

import m.eie.lee.R

class VmController(
        vmPlayer: VideoPlayer,
        context: Context):c(context) {


    /**
     * Holds the last state passed to k(); btnPlay reads it to choose between a.i(true) and s().
     */
    var playState = 0

    lateinit var defaultVue:VmDefaultVue
    lateinit var speedView:SpeedView

    /**
     * One listener is shared by the default, tiny and complete vues and dispatches on the view id.
     * Ids not listed here are ignored.
     */
    var btnClickListenern: (View) -> Unit = { v ->
        when(v.id){
            R.id.btnClose->{
                if (mControlWrapper.d()) mControlWrapper.s()
                App.runOnActivity(FloatPlayerUtils.exit())
            }
            R.id.btnExit->{
                if (mControlWrapper.d()){
                    mControlWrapper.r(
                        Configs.playerConfig(context)
                    )
                    FloatWindows.b(true,"floatplayer",true)
                }else{
                    App.runOnActivity(FloatPlayerUtils.exit())
                }
            }
            R.id.btnTiny->{
                mControlWrapper.a.m()
                App.logObjects("unVmlayout",
                    FrameHolder.instance!!.q)
                App.runOnActivity(FloatPlayerUtils.upVmLayoutSize(context))
            }
            R.id.btnReplay->{
                mControlWrapper.a.i(true)
            }
            R.id.btnPlay->{
                // States 5 and -1 take the same a.i(true) path as btnReplay. Every other state
                // goes through s().
                if ( playState == 5 || playState == -1 ){
                    mControlWrapper.a.i(true)
                }else{
                    mControlWrapper.s()
                }
            }
            R.id.btnFullScreen->{
                if (mControlWrapper.c()){
                    mControlWrapper.a.n()
                    App.logObjects("unVmlayout",
                        FrameHolder.instance!!.q)
                    App.runOnActivity(FloatPlayerUtils.upVmLayoutSize(context))
                }else{
                    mControlWrapper.r(
                        Configs.playerConfig(context)
                    )
                    if (mControlWrapper.d()) {
                        FloatWindows.b(false,"floatplayer",false)
                    }
                }
            }
            R.id.btnSpeed->{
                j()
                speedView.visibility = VISIBLE
            }
            R.id.btnShare->{
                App.runOnActivity{
                    AppUtils.shareText(it,"",vmPlayer.nUrl)
                }
            }
            R.id.btnDownload->{
                WebUtils.download(vmPlayer.nUrl)
            }
        }

    }

    init {
        defaultVue = VmDefaultVue(context)
        defaultVue.setClickListener(btnClickListenern)
        var vmTinyVue = VmTinyVue(context)
        vmTinyVue.setClickListener(btnClickListenern)
        var vmCompleteVue = VmCompleteVue(context)
        vmCompleteVue.setClickListener(btnClickListenern)
        speedView = SpeedView(context)
        speedView.setOnClickSpeedListener {
            vmPlayer.setSpeed(it)
            j()
        }
        c(speedView,vmCompleteVue,defaultVue,vmTinyVue)
        c(GestureControlView(context))
    }

    override fun k(playState: Int) {
        // Stored before super.k() so the play button sees the newest state.
        this.playState = playState
        super.k(playState)
        if (playState == 3){
            // p is posted only while k is false, and k is then set. Later reports of state 3 do
            // not post it again.
            if (!k){
                post(p)
                k = true
            }
        }else if (playState == 5 || playState == -1){
            setLocked(false)
            c = true
            for ((controlComponent) in mControlComponents) {
                // Each component gets its own 300 ms fade from 0 to 1. One Animation instance
                // keeps its own timing state, so it cannot be shared.
                val anim: Animation = AlphaAnimation(0f, 1f)
                anim.duration = 300
                controlComponent.g(true, anim)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.player_dkplayer_controller
    }

    override fun m(width: Int, height: Int) {
    }

    override fun q() {
        super.q()
        // The speed panel opened by btnSpeed is hidden again after super.q().
        speedView.visibility = GONE
    }

    companion object{
        const val UNUSED_INDEX = 0
    }

    /**
     * Keeps the speed panel and the default vue's label in step. The label uses Float.toString, so
     * 1.5f shows as "1.5" and 2f as "2.0".
     */
    fun applySpeed(speed:Float){
        speedView.setSpeed(speed)
        defaultVue.setSpeed(speed.toString())
    }
}
