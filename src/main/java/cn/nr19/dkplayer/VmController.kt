/*
 * Provides a video player controller on top of GestureVideoController that adds a speed panel, a
 * completion view, a default view, a tiny-screen view and a gesture view. Clicks from every button
 * in these views go through one listener lambda, which switches on the view id. The lambda drives
 * mControlWrapper (play, replay, full screen, tiny screen), shows or hides the floating window
 * tagged "floatplayer" through EasyFloat, and shares or downloads the player's nUrl. Full screen
 * and the floating window are kept opposite: entering full screen hides the float, and leaving it
 * through btnExit or back shows it again.
 */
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

import xyz.doikki.videoplayer.util.PlayerUtils

import com.lzf.easyfloat.EasyFloat

import xyz.doikki.videoplayer.controller.GestureVideoController
import xyz.doikki.videoplayer.player.BaseVideoView

import m.eie.lee.R

/**
 * vmPlayer is a plain constructor parameter, not a property; only the click lambda and the speed
 * callback in init capture it.
 */
class VmController(
        vmPlayer: VideoPlayer,
        context: Context):GestureVideoController(context) {


    /**
     * Holds the last state passed to onPlayStateChanged(); btnPlay reads it to choose between replay(true) and togglePlay().
     */
    @JvmField var playState = 0

    /**
     * Assigned in init before any click can arrive; applySpeed writes the speed label into it.
     */
    lateinit var defaultVue:VmDefaultVue
    lateinit var speedView:SpeedView

    /**
     * Declared above init so it is already set when init passes it to the three views, because
     * property initializers and init blocks run in source order.
     */
    var btnClickListener: (View) -> Unit = { v ->
        when(v.id){
            R.id.btnClose->{
                if (mControlWrapper.isFullScreen) mControlWrapper.togglePlay()
                FloatPlayerUtils.exit()
            }
            R.id.btnExit->{
                // In full screen, exit only leaves full screen and brings the floating window
                // back; outside full screen it closes the floating player entirely.
                if (mControlWrapper.isFullScreen){
                    mControlWrapper.toggleFullScreen(
                        PlayerUtils.scanForActivity(context)
                    )
                    EasyFloat.showAppFloat("floatplayer")
                }else{
                    FloatPlayerUtils.exit()
                }
            }
            R.id.btnTiny->{
                mControlWrapper.startTinyScreen()
                // floatingHolder!! throws if no floating holder is set when a tiny-screen switch
                // is made.
                App.logObjects("unVmlayout",
                    FrameHolder.floatingHolder!!.isTinyScreen)
                // The layout size is refreshed after the switch, so it matches the tiny state just
                // entered.
                FloatPlayerUtils.upVmLayoutSize(context)
            }
            R.id.btnReplay->{
                mControlWrapper.replay(true)
            }
            R.id.btnPlay->{
                // States 5 and -1 take the same replay(true) path as btnReplay. Every other state
                // goes through togglePlay().
                if ( playState == BaseVideoView.STATE_PLAYBACK_COMPLETED || playState == BaseVideoView.STATE_ERROR ){
                    mControlWrapper.replay(true)
                }else{
                    mControlWrapper.togglePlay()
                }
            }
            R.id.btnFullScreen->{
                // The full-screen button also serves as the way out of tiny screen; from tiny it
                // only restores the normal size and never enters full screen.
                if (mControlWrapper.isTinyScreen){
                    mControlWrapper.stopTinyScreen()
                    App.logObjects("unVmlayout",
                        FrameHolder.floatingHolder!!.isTinyScreen)
                    FloatPlayerUtils.upVmLayoutSize(context)
                }else{
                    mControlWrapper.toggleFullScreen(
                        PlayerUtils.scanForActivity(context)
                    )
                    // The float is hidden only if the toggle ended in full screen; leaving full
                    // screen this way does not show it again.
                    if (mControlWrapper.isFullScreen) {
                        EasyFloat.hideAppFloat("floatplayer")
                    }
                }
            }
            R.id.btnSpeed->{
                // The fade-out timer starts before the speed panel is shown, so the controls fade
                // while the panel stays open until hide() runs.
                startFadeOut()
                speedView.visibility = VISIBLE
            }
            R.id.btnShare->{
                // Sharing needs an activity, so it waits for App.runOnActivity to supply one.
                App.runOnActivity{
                    AppUtils.shareText(it,null,vmPlayer.nUrl)
                }
            }
            R.id.btnDownload->{
                WebUtils.download(vmPlayer.nUrl)
            }
        }

    }

    init {
        defaultVue = VmDefaultVue(context)
        defaultVue.setClickListener(btnClickListener)
        var vmTinyVue = VmTinyVue(context)
        // All views share one listener, so a button id triggers the same action whichever view
        // holds it.
        vmTinyVue.setClickListener(btnClickListener)
        var vmCompleteVue = VmCompleteVue(context)
        vmCompleteVue.setClickListener(btnClickListener)
        speedView = SpeedView(context)
        // Choosing a speed applies it to the player and restarts the fade-out timer.
        speedView.setOnClickSpeedListener {
            vmPlayer.setSpeed(it)
            startFadeOut()
        }
        addControlComponent(speedView,vmCompleteVue,defaultVue,vmTinyVue)
        addControlComponent(GestureControlView(context))
    }

    override fun onPlayStateChanged(playState: Int) {
        // Stored before super.onPlayStateChanged() so the play button sees the newest state.
        this.playState = playState
        super.onPlayStateChanged(playState)
        if (playState == BaseVideoView.STATE_PLAYING){
            // startProgress posts the progress updates only once; later reports of state 3 do
            // not post them again.
            startProgress()
        }else if (playState == BaseVideoView.STATE_PLAYBACK_COMPLETED || playState == BaseVideoView.STATE_ERROR){
            // Unlocking and setting mShowing first lets the replay controls appear even if the
            // controller was locked or hidden.
            setLocked(false)
            mShowing = true
            // The destructuring takes each entry's first component, the control component itself;
            // each one gets a 300 ms fade from alpha 0 to 1.
            for ((controlComponent) in mControlComponents) {
                val anim: Animation = AlphaAnimation(0f, 1f)
                anim.duration = 300
                controlComponent.onVisibilityChanged(true, anim)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.player_dkplayer_controller
    }

    override fun setProgress(width: Int, height: Int) {
    }

    override fun hide() {
        super.hide()
        // The speed panel opened by btnSpeed is hidden again after super.hide().
        speedView.visibility = GONE
    }

    /**
     * Back in full screen leaves it and shows the floating window again, as btnExit does.
     */
    override fun onBackPressed(): Boolean {
        // Outside full screen it returns false, leaving the back press to the caller.
        if (!mControlWrapper.isFullScreen) return false
        mControlWrapper.toggleFullScreen(PlayerUtils.scanForActivity(context))
        EasyFloat.showAppFloat("floatplayer")
        return true
    }

    companion object{
        const val UNUSED_INDEX = 0
    }

    /**
     * Keeps the speed panel and the default view's label in step; the label is speed.toString(),
     * e.g. 1.5f becomes "1.5". It relies on init having run.
     */
    fun applySpeed(speed:Float){
        speedView.setSpeed(speed)
        defaultVue.setSpeed(speed.toString())
    }
}
