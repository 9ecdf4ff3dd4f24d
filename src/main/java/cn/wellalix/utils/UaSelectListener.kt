package cn.wellalix.utils

import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.nr19.u.view.list.i.IListItem
import app.config.Configs

class UaSelectListener(
        val list: List<IListItem>
): (Int) -> Unit {
    override fun invoke(position: Int) {
        // The row with id -1 opens the UA manager; any other row sets its UA.
        when(list[position].id){
            -1-> Manager.open("dia:ua-manager")
            else->{
                val item = list[position]
                AppInfo.selectedUa = item.msg
                // Saved under "selectUa" so the choice persists, then the page reloads.
                Configs.putString("selectUa", AppInfo.selectedUa)
                App.runOnActivity(ReloadAction)
            }
        }
    }
}
