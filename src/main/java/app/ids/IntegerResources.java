/*
 * Names seven int id constants valued from 2130903040 to 2130903054, ascending with the names'
 * sort order and inlined into callers at compile time.
 */
package app.ids;

public final class IntegerResources {
  public static final int al_exo_playback_speeds = 2130903040;
  
  public static final int al_exo_speed_multiplied_by_100 = 2130903041;
  
  public static final int language_code = 2130903043;
  
  public static final int language_list = 2130903044;
  
  public static final int text_encoding_value = 2130903051;
  
  public static final int ua_value_array = 2130903053;
  
  public static final int webpage_text_sizes = 2130903054;
}
