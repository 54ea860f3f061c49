/*
 * Menu resource IDs as static final int constants; they are inlined into callers, so a changed
 * value needs those callers recompiled.
 */
package app.resources;

public final class MenuResIds {
    public static final int creative_debugger_displayed_ad_activity_menu = 2131623937;
    public static final int download_edit_menu = 2131623938;
    public static final int download_private_edit_menu = 2131623939;
    public static final int mediation_debugger_activity_menu = 2131623941;
    public static final int offline_menu = 2131623943;
}
