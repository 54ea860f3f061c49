/*
 * Named int constants; every field except most_visited is set where it is declared.
 */
package app.browser;

public final class MenuRes {
    public static final int creative_debugger_displayed_ad_activity_menu = 2131623937;
    public static final int download_edit_menu = 2131623938;
    public static final int download_private_edit_menu = 2131623939;
    public static final int mediation_debugger_activity_menu = 2131623941;
    public static final int most_visited;
    public static final int offline_menu = 2131623943;
    public static final int yt_context_menu = 2131623945;

    static {
        // Because most_visited is set here, it is not a compile-time constant and can't be a
        // switch case label.
        most_visited = 2131623942;
    }
}
