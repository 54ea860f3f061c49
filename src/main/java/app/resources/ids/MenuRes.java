/*
 * Int constants for menu resource ids, one field per menu name, which other code uses to refer to
 * those menus.
 */
package app.resources.ids;

public final class MenuRes {
	public static final int bookmark_menu = 2131623936;
	public static final int creative_debugger_displayed_ad_activity_menu = 2131623937;
	public static final int download_edit_menu = 2131623938;
	public static final int download_private_edit_menu = 2131623939;
	public static final int mediation_debugger_activity_menu = 2131623941;
	public static final int offline_menu = 2131623943;
	public static final int yt_context_menu = 2131623945;
}
