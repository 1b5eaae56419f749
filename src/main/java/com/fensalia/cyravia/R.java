package com.fensalia.cyravia;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int colorPrimary = 0x7f060036;
    public static int iconBackground = 0x7f060078;
    public static int splashscreen_background = 0x7f0603c3;
  }

  public static final class drawable {
    private drawable() {}

    public static int assets_images_applycoach = 0x7f08007a;
    public static int assets_images_logo = 0x7f08007b;
    public static int assets_images_settings_bilibiliqrcode = 0x7f08007c;
    public static int assets_images_settings_douyinqrcode = 0x7f08007d;
    public static int assets_images_settings_rednoteqrcode = 0x7f08007e;
    public static int assets_images_settings_wechatchannelsqrcode = 0x7f08007f;
    public static int assets_images_settings_wechatserviceaccountqrcode = 0x7f080080;
    public static int assets_images_training_fulltarget = 0x7f080081;
    public static int assets_images_training_halftarget = 0x7f080082;
    public static int assets_images_training_halftarget5 = 0x7f080083;
    public static int assets_images_training_houtarget = 0x7f080084;
    public static int assets_images_training_tripletarget = 0x7f080085;
    public static int assets_images_training_vegastarget = 0x7f080086;
    public static int assets_images_wechatqrcode = 0x7f080087;
    public static int dialog_shape = 0x7f0800ba;
    public static int ic_launcher_background = 0x7f0800d9;
    public static int node_modules_exporouter_assets_arrow_down = 0x7f080128;
    public static int node_modules_exporouter_assets_error = 0x7f080129;
    public static int node_modules_exporouter_assets_file = 0x7f08012a;
    public static int node_modules_exporouter_assets_forward = 0x7f08012b;
    public static int node_modules_exporouter_assets_pkg = 0x7f08012c;
    public static int node_modules_exporouter_assets_sitemap = 0x7f08012d;
    public static int node_modules_exporouter_assets_unmatched = 0x7f08012e;
    public static int node_modules_reactnavigation_elements_lib_module_assets_backicon = 0x7f08012f;
    public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 0x7f080130;
    public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon = 0x7f080131;
    public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon = 0x7f080132;
    public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon = 0x7f080133;
    public static int privacy_logo_png = 0x7f080147;
    public static int rn_edit_text_material = 0x7f08014b;
    public static int splashscreen_logo = 0x7f080155;
  }

  public static final class id {
    private id() {}

    public static int dismiss = 0x7f0900cc;
    public static int logo = 0x7f090140;
    public static int message = 0x7f09015d;
    public static int message_scroll = 0x7f09015e;
    public static int ok = 0x7f090196;
    public static int title = 0x7f09024b;
    public static int web_view = 0x7f090274;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 0x7f0a004a;
  }

  public static final class layout {
    private layout() {}

    public static int privacy_dialog = 0x7f0c007c;
    public static int web_view = 0x7f0c0088;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0f0000;
    public static int ic_launcher_foreground = 0x7f0f0001;
    public static int ic_launcher_round = 0x7f0f0002;
  }

  public static final class raw {
    private raw() {}

    public static int assets_fonts_iconfont = 0x7f110000;
    public static int assets_legal_paidsubscriptionagreement = 0x7f110001;
    public static int assets_legal_privacypolicy = 0x7f110002;
    public static int keep = 0x7f110005;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_antdesign = 0x7f110006;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_entypo = 0x7f110007;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_evilicons = 0x7f110008;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_feather = 0x7f110009;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome = 0x7f11000a;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_brands = 0x7f11000b;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_regular = 0x7f11000c;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_solid = 0x7f11000d;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_brands = 0x7f11000e;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_regular = 0x7f11000f;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_solid = 0x7f110010;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontisto = 0x7f110011;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_foundation = 0x7f110012;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons = 0x7f110013;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialcommunityicons = 0x7f110014;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialicons = 0x7f110015;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_octicons = 0x7f110016;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_simplelineicons = 0x7f110017;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_zocial = 0x7f110018;
    public static int node_modules_expogooglefonts_materialsymbols_100thin_materialsymbols_100thin = 0x7f110019;
    public static int node_modules_expogooglefonts_materialsymbols_200extralight_materialsymbols_200extralight = 0x7f11001a;
    public static int node_modules_expogooglefonts_materialsymbols_300light_materialsymbols_300light = 0x7f11001b;
    public static int node_modules_expogooglefonts_materialsymbols_400regular_materialsymbols_400regular = 0x7f11001c;
    public static int node_modules_expogooglefonts_materialsymbols_500medium_materialsymbols_500medium = 0x7f11001d;
    public static int node_modules_expogooglefonts_materialsymbols_600semibold_materialsymbols_600semibold = 0x7f11001e;
    public static int node_modules_expogooglefonts_materialsymbols_700bold_materialsymbols_700bold = 0x7f11001f;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f120025;
    public static int expo_splash_screen_resize_mode = 0x7f12007e;
    public static int expo_system_ui_user_interface_style = 0x7f12007f;
    public static int react_native_dev_server_ip = 0x7f12015b;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 0x7f13000d;
    public static int Theme_App_SplashScreen = 0x7f130270;
  }
}
