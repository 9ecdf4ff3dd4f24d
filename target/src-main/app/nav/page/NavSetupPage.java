package app.nav.page;

import cn.wellalix.page.Page;

/**
 * Adds only the TYPE constant, 0, to what Page provides.
 */
public final class NavSetupPage extends Page {
    public static final int TYPE = 0;
}
