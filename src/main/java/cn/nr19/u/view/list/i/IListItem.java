package cn.nr19.u.view.list.i;

import android.view.View;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of IListView / YListView / StyledListAdapter. AppHelpers.bindItem shows name, msg, msg2,
 * button and the image (imgId, else img) in the row's views of the same ids, and select as the
 * checked / highlighted state; styleType picks the row layout in a multi-style list.
 */
public class IListItem implements MultiItemEntity {
    public int id;
    public long id2;
    public String name = "";
    public String msg;
    public String msg2;
    public String url;
    public String img;
    public int imgId;
    public int imgWidth;
    public int imgHeight;
    public String button;
    public String t;
    public int type2;
    public int z;
    public int color;
    public int styleType;
    public boolean select;
    public boolean isBlock;
    public boolean b;
    public Object obj;
    /** The view a TagListView made for this item. */
    public View view;

    public IListItem() {
    }

    public IListItem(String name) {
        this.name = name;
    }

    public IListItem(String name, int imgId) {
        this.name = name;
        this.imgId = imgId;
    }

    public IListItem(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public IListItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public IListItem(int id, String name, String msg) {
        this.id = id;
        this.name = name;
        this.msg = msg;
    }

    public IListItem(int id, String name, int imgId) {
        this.id = id;
        this.name = name;
        this.imgId = imgId;
    }

    /** The selected state under its other name (isSelect). */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public int getItemType() {
        return styleType;
    }
}
