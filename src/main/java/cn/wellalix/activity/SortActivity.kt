/*
 * Loads bookmarks of one catalog (type 3) or the configured menu entries (type 14) into items and
 * shows them in a grid that supports drag reordering. Dragging reorders items in memory only.
 * finish() then calls save, which writes the order back: a bookmark gets its index as position,
 * and menu names go to Configs. Any other type shows an empty list and saves nothing.
 */
package cn.wellalix.activity

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.browser.helper.MenuItems
import app.config.Configs
import cn.nr19.u.view.list.i.IListItem
import cn.wellalix.config.sql.BookmarkSql
import com.google.gson.Gson
import m.eie.lee.R
import org.litepal.LitePal
import java.util.Collections

/**
 * 排序页：拖动条目调整顺序，返回时保存
 * extras：rowSize 每行个数，layout 条目布局，type 3 书签（catalog 目录）/ 14 菜单
 */
class SortActivity : AppCompatActivity() {

    val items = mutableListOf<IListItem>()
    var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent.getIntExtra("type", 0)
        val layout = intent.getIntExtra("layout", R.layout.item_search_data)
        when (type) {
            3 -> {
                val catalog = intent.getIntExtra("catalog", 0)
                // Reading in ascending position order makes the first screen match the stored
                // order that save later rewrites.
                LitePal.where("catalog=?", catalog.toString()).order("position asc")
                    .find(BookmarkSql::class.java).forEach {
                        items.add(IListItem(it.id, it.name, it.url))
                    }
            }
            14 -> {
                val all = MenuItems.buildMenuList()
                // Icons are looked up in the full menu list by name, so an entry with no match is
                // added with whatever findIconId returns.
                MenuItems.getMenuList().forEach {
                    items.add(IListItem(it, MenuItems.findIconId(all, it)))
                }
            }
        }
        val list = RecyclerView(this)
        // A rowSize below 1 (including a missing extra, which gives 1) is raised to 1, since a
        // grid needs at least one span.
        list.layoutManager = GridLayoutManager(this, intent.getIntExtra("rowSize", 1).coerceAtLeast(1))
        val adapter = SortAdapter(layout)
        list.adapter = adapter
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0) {
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                                target: RecyclerView.ViewHolder): Boolean {
                val from = viewHolder.adapterPosition
                val to = target.adapterPosition
                // Moves one step at a time, so the items in between shift by one place.
                if (from < to) for (i in from until to) Collections.swap(items, i, i + 1)
                else for (i in from downTo to + 1) Collections.swap(items, i, i - 1)
                adapter.notifyItemMoved(from, to)
                return true
            }

            // No swipe directions are enabled (0 above), so nothing happens here.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
        }).attachToRecyclerView(list)
        setContentView(list)
    }

    /**
     * 保存新顺序：书签写回 position，菜单写入 menuList
     */
    fun save() {
        when (type) {
            // Each bookmark's position becomes its list index; an id that no longer finds a row is
            // skipped.
            3 -> items.forEachIndexed { index, item ->
                LitePal.find(BookmarkSql::class.java, item.id.toLong())?.let {
                    it.position = index
                    it.save()
                }
            }
            // The names are stored as a JSON array in the new order.
            14 -> Configs.putString("menuList", Gson().toJson(items.map { it.name }.toTypedArray()))
        }
    }

    override fun finish() {
        // Saving in finish covers every exit that goes through finish, and the result is RESULT_OK
        // either way.
        save()
        setResult(Activity.RESULT_OK)
        super.finish()
    }

    inner class SortAdapter(private val layout: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val v = holder.itemView
            // Either id pair is accepted, so layouts using name/img or
            // item_textview/item_imageview both bind.
            val name: View? = v.findViewById(R.id.name) ?: v.findViewById(R.id.item_textview)
            if (name is TextView) name.text = item.name
            val img: View? = v.findViewById(R.id.img) ?: v.findViewById(R.id.item_imageview)
            // With imgId 0 the image view is left as the layout sets it.
            if (img is ImageView && item.imgId != 0) {
                img.setImageResource(item.imgId)
                img.visibility = View.VISIBLE
            }
        }
    }
}
