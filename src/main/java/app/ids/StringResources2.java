/*
 * Twelve compile-time int ids, ascending with their names, for callers that look resources up by
 * id. The values are inlined into the classes that read them.
 */
package app.ids;

public final class StringResources2 {
  public static final int adthirdapprules = 2131820544;
  
  public static final int applovin_consent_flow_privacy_policy = 2131820545;
  
  public static final int applovin_consent_flow_terms_of_service_and_privacy_policy = 2131820546;
  
  public static final int applovin_consent_flow_unified_cmp = 2131820547;
  
  public static final int bose_night_mode = 2131820548;
  
  public static final int com_android_billingclient_heterodyne_info = 2131820549;
  
  public static final int com_android_billingclient_registration_info = 2131820550;
  
  public static final int error = 2131820552;
  
  public static final int firebase_common_keep = 2131820553;
  
  public static final int get_video = 2131820554;
  
  /**
   * Shares its name with DrawableResources.instagram but is a separate id, 2131820555 against
   * 2131689690, so the class chosen decides which resource is loaded.
   */
  public static final int instagram = 2131820555;
  
  public static final int omsdk_v_1_0 = 2131820556;
}
