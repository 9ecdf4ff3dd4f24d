package cn.wellalix.utils

import cn.nr19.u.view.list.i.IListItem

class RadioMini2Handler(
    val listener: (index:Int,name:String) -> Unit,
    val ls :List<IListItem>, // 项目列表
): (Int)->Unit{

    /**
     * Maps a picked position to its item name. position must be a valid index into ls.
     */
    override fun invoke(position: Int) {
        listener( position,ls[position].name )
    }

}
