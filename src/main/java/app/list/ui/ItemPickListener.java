/*
 * Callback for a chosen list item together with its position.
 */
package app.list.ui;

import cn.nr19.u.view.list.i.IListItem;

public interface ItemPickListener {
    public void onItemPicked(IListItem item, int index);
}
