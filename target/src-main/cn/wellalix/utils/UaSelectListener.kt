package cn.wellalix.utils

import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.nr19.u.view.list.i.IListItem
import core.common.support.helper.Configs

class UaSelectListener(
        val list: List<IListItem>
): (Int) -> Unit {
    override fun invoke(p1: Int) {
        // -1 opens the UA manager; any other value indexes into list.
        when(p1){
            -1-> Manager.open("dia:ua-manager")
            else->{
                val item = list[p1]
                AppInfo.selectedUa = item.msg
                // Saved under "selectUa" so the choice persists, then ManagerOnReload runs.
                Configs.save("selectUa", AppInfo.selectedUa)
                App.runOnActivity(ManagerOnReload)
            }
        }
    }
}
