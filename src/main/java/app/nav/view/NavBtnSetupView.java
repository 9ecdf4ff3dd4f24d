/*
 * Inflates a layout of nine image views, four with ids u1 to u4 and five with v1 to v5, and
 * attaches one shared click handler to all of them. A click opens a list dialog of the items from
 * NavUtils. When an item is picked, the clicked view's id picks which slot of the shared
 * AppInfo.navConfigItem receives the item's id. The whole config is then saved as JSON under
 * "navConfig", SaveNavAction runs on the current activity, and all icons are redrawn. refreshIcons
 * reads the nine slots back from that shared object, so the icons follow the stored state at
 * construction and after each pick.
 */
package app.nav.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.wellalix.config.App;
import cn.wellalix.config.AppInfo;
import cn.wellalix.config.item.SaveNavAction;
import cn.wellalix.page.local.NavItemPickAction;
import cn.wellalix.utils.DiaUtils;
import cn.wellalix.utils.NavUtils;
import cn.nr19.u.view.list.i.IListItem;

import app.config.Configs;
import app.list.ui.ItemPickListener;

import com.google.gson.Gson;

import java.util.List;

import m.eie.lee.R;

import org.jetbrains.annotations.NotNull;

public final class NavBtnSetupView extends NavBaseView {
    public static final int NONE = 0;

    /**
     * The u-slot views, bound in the constructor and redrawn by refreshIcons; being final, they
     * must be assigned before the refreshIcons call that ends the constructor.
     */
    public final ImageView ivU1;
    public final ImageView ivU2;
    public final ImageView ivU3;
    public final ImageView ivU4;

    public final ImageView ivV1;
    public final ImageView ivV2;
    public final ImageView ivV3;
    public final ImageView ivV4;
    public final ImageView ivV5;

    public NavBtnSetupView(Context context) {
        super(context);

        // Inflation attaches the layout to this view, which must happen before the findViewById
        // calls below or those lookups would find nothing.
        inflate(context, R.layout.lpage_navbtnsetup,this);

        // One listener serves all nine views; the clicked view is captured as view and read again
        // later, when a pick arrives, to decide which slot to change.
        View.OnClickListener event = new View.OnClickListener() {
            @Override
            public void onClick(@NotNull View view) {
                ItemPickListener listener = new ItemPickListener() {
                    @Override
                    public void onItemPicked(IListItem item, int position) {
                        // Branches on the clicked view's id, not on the picked position: clicking
                        // v3 and picking an item sets V3 to that item's id; an id outside the nine
                        // falls to default and changes no slot, yet the save and redraw below
                        // still run.
                        switch (view.getId()){
                            case R.id.u1:
                                AppInfo.navConfigItem.setU1(item.id);break;
                            case R.id.u2:
                                AppInfo.navConfigItem.setU2(item.id);break;
                            case R.id.u3:
                                AppInfo.navConfigItem.setU3(item.id);break;
                            case R.id.u4:
                                AppInfo.navConfigItem.setU4(item.id);break;
                            case R.id.v1:
                                AppInfo.navConfigItem.setV1(item.id);break;
                            case R.id.v2:
                                AppInfo.navConfigItem.setV2(item.id);break;
                            case R.id.v3:
                                AppInfo.navConfigItem.setV3(item.id);break;
                            case R.id.v4:
                                AppInfo.navConfigItem.setV4(item.id);break;
                            case R.id.v5:
                                AppInfo.navConfigItem.setV5(item.id);break;
                            default:
                                break;
                        }
                        // 保存导航配置
                        Configs.putString("navConfig", new Gson().toJson(AppInfo.navConfigItem));
                        // Order matters: the slot is set, then the JSON is written, then
                        // SaveNavAction runs and the icons redraw, so the saved value already
                        // holds the new slot when the action runs.
                        App.Companion.runOnActivity(SaveNavAction.INSTANCE);
                        refreshIcons();
                    }
                };
                // 选择图标
                List<IListItem> list = NavUtils.INSTANCE.getItems();
                // The list dialog opens from this click. The listener above runs only after
                // an item is picked.
                DiaUtils.INSTANCE.list(list, new NavItemPickAction(listener));
            }


        };

        // The fields are assigned after the listener is built; the listener only calls
        // refreshIcons once a pick arrives, by which time all nine are set.
        ivU1 = findViewById(R.id.u1);
        ivU2 = findViewById(R.id.u2);
        ivU3 = findViewById(R.id.u3);
        ivU4 = findViewById(R.id.u4);

        ivV1 = findViewById(R.id.v1);
        ivV2 = findViewById(R.id.v2);
        ivV3 = findViewById(R.id.v3);
        ivV4 = findViewById(R.id.v4);
        ivV5 = findViewById(R.id.v5);

        // Registration looks the views up again by the same ids as the fields, so each field's
        // view receives the shared listener.
        findViewById(R.id.v1).setOnClickListener(event);
        findViewById(R.id.v2).setOnClickListener(event);
        findViewById(R.id.v3).setOnClickListener(event);
        findViewById(R.id.v4).setOnClickListener(event);
        findViewById(R.id.v5).setOnClickListener(event);

        findViewById(R.id.u1).setOnClickListener(event);
        findViewById(R.id.u2).setOnClickListener(event);
        findViewById(R.id.u3).setOnClickListener(event);
        findViewById(R.id.u4).setOnClickListener(event);

        // Draws the starting icons from whatever AppInfo.navConfigItem holds when this view is
        // built.
        refreshIcons();
    }

    /**
     * Maps each of the nine stored slot ids through NavUtils.getIconResId and sets the result on
     * the matching view; it keeps no state of its own, so it can run again whenever the shared
     * config changes.
     */
    public final void refreshIcons(){
        ivU1.setImageResource(NavUtils.INSTANCE.getIconResId(AppInfo.navConfigItem.getU1()));
        ivU2.setImageResource(NavUtils.INSTANCE.getIconResId(AppInfo.navConfigItem.getU2()));
        ivU3.setImageResource(NavUtils.INSTANCE.getIconResId(AppInfo.navConfigItem.getU3()));
        ivU4.setImageResource(NavUtils.INSTANCE.getIconResId(AppInfo.navConfigItem.getU4()));

        ivV1.setImageResource(NavUtils.INSTANCE.getIconResId(AppInfo.navConfigItem.getV1()));
        ivV2.setImageResource(NavUtils.INSTANCE.getIconResId(AppInfo.navConfigItem.getV2()));
        ivV3.setImageResource(NavUtils.INSTANCE.getIconResId(AppInfo.navConfigItem.getV3()));
        ivV4.setImageResource(NavUtils.INSTANCE.getIconResId(AppInfo.navConfigItem.getV4()));
        ivV5.setImageResource(NavUtils.INSTANCE.getIconResId(AppInfo.navConfigItem.getV5()));

    }

}
