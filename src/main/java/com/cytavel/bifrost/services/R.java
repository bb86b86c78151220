package com.cytavel.bifrost.services;

public final class R {
  private R() {}

  public static final class attr {
    public static final int font = 0x7f0401a1;

    public static final int fontProviderAuthority = 0x7f0401a3;

    public static final int fontProviderCerts = 0x7f0401a4;

    public static final int fontProviderFetchStrategy = 0x7f0401a5;

    public static final int fontProviderFetchTimeout = 0x7f0401a6;

    public static final int fontProviderPackage = 0x7f0401a7;

    public static final int fontProviderQuery = 0x7f0401a8;

    public static final int fontStyle = 0x7f0401aa;

    public static final int fontWeight = 0x7f0401ac;

    private attr() {}
  }

  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 0x7f050000;

    private bool() {}
  }

  public static final class color {
    public static final int notification_action_color_filter = 0x7f0601a0;

    public static final int notification_icon_bg_color = 0x7f0601a1;

    public static final int notification_material_background_media_default_color = 0x7f0601a2;

    public static final int primary_text_default_material_dark = 0x7f0601c3;

    public static final int ripple_material_light = 0x7f060323;

    public static final int secondary_text_default_material_dark = 0x7f06032d;

    public static final int secondary_text_default_material_light = 0x7f06032e;

    private color() {}
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 0x7f070082;

    public static final int compat_button_inset_vertical_material = 0x7f070083;

    public static final int compat_button_padding_horizontal_material = 0x7f070084;

    public static final int compat_button_padding_vertical_material = 0x7f070085;

    public static final int compat_control_corner_material = 0x7f070086;

    public static final int notification_action_icon_size = 0x7f070204;

    public static final int notification_action_text_size = 0x7f070205;

    public static final int notification_big_circle_margin = 0x7f070206;

    public static final int notification_content_margin_start = 0x7f070207;

    public static final int notification_large_icon_height = 0x7f070208;

    public static final int notification_large_icon_width = 0x7f070209;

    public static final int notification_main_column_padding_top = 0x7f07020a;

    public static final int notification_media_narrow_margin = 0x7f07020b;

    public static final int notification_right_icon_size = 0x7f07020c;

    public static final int notification_right_side_padding_top = 0x7f07020d;

    public static final int notification_small_icon_background_padding = 0x7f07020e;

    public static final int notification_small_icon_size_as_large = 0x7f07020f;

    public static final int notification_subtext_size = 0x7f070210;

    public static final int notification_top_pad = 0x7f070211;

    public static final int notification_top_pad_large_text = 0x7f070212;

    private dimen() {}
  }

  public static final class drawable {
    public static final int notification_action_background = 0x7f08013c;

    public static final int notification_bg = 0x7f08013d;

    public static final int notification_bg_low = 0x7f08013e;

    public static final int notification_bg_low_normal = 0x7f08013f;

    public static final int notification_bg_low_pressed = 0x7f080140;

    public static final int notification_bg_normal = 0x7f080141;

    public static final int notification_bg_normal_pressed = 0x7f080142;

    public static final int notification_icon_background = 0x7f080143;

    public static final int notification_template_icon_bg = 0x7f080144;

    public static final int notification_template_icon_low_bg = 0x7f080145;

    public static final int notification_tile_bg = 0x7f080146;

    public static final int notify_panel_notification_icon_bg = 0x7f080147;

    private drawable() {}
  }

  public static final class id {
    public static final int action0 = 0x7f09004c;

    public static final int action_container = 0x7f090055;

    public static final int action_divider = 0x7f090057;

    public static final int action_image = 0x7f090058;

    public static final int action_text = 0x7f09005f;

    public static final int actions = 0x7f090060;

    public static final int async = 0x7f09007f;

    public static final int blocking = 0x7f090096;

    public static final int cancel_action = 0x7f0900ca;

    public static final int chronometer = 0x7f0900ea;

    public static final int end_padder = 0x7f09016c;

    public static final int forever = 0x7f090195;

    public static final int icon = 0x7f0901cf;

    public static final int icon_group = 0x7f0901d0;

    public static final int info = 0x7f0901e5;

    public static final int italic = 0x7f0901ed;

    public static final int line1 = 0x7f090215;

    public static final int line3 = 0x7f090216;

    public static final int media_actions = 0x7f090250;

    public static final int normal = 0x7f09028b;

    public static final int notification_background = 0x7f09028d;

    public static final int notification_main_column = 0x7f09028e;

    public static final int notification_main_column_container = 0x7f09028f;

    public static final int right_icon = 0x7f0902dd;

    public static final int right_side = 0x7f0902e1;

    public static final int status_bar_latest_event_content = 0x7f09035d;

    public static final int text = 0x7f09038c;

    public static final int text2 = 0x7f09038d;

    public static final int time = 0x7f0903b6;

    public static final int title = 0x7f0903b9;

    private id() {}
  }

  public static final class integer {
    public static final int cancel_button_image_alpha = 0x7f0a0005;

    public static final int status_bar_notification_info_maxnum = 0x7f0a0021;

    private integer() {}
  }

  public static final class layout {
    public static final int notification_action = 0x7f0c00b5;

    public static final int notification_action_tombstone = 0x7f0c00b6;

    public static final int notification_media_action = 0x7f0c00b7;

    public static final int notification_media_cancel_action = 0x7f0c00b8;

    public static final int notification_template_big_media = 0x7f0c00b9;

    public static final int notification_template_big_media_custom = 0x7f0c00ba;

    public static final int notification_template_big_media_narrow = 0x7f0c00bb;

    public static final int notification_template_big_media_narrow_custom = 0x7f0c00bc;

    public static final int notification_template_custom_big = 0x7f0c00bd;

    public static final int notification_template_icon_group = 0x7f0c00be;

    public static final int notification_template_lines_media = 0x7f0c00bf;

    public static final int notification_template_media = 0x7f0c00c0;

    public static final int notification_template_media_custom = 0x7f0c00c1;

    public static final int notification_template_part_chronometer = 0x7f0c00c2;

    public static final int notification_template_part_time = 0x7f0c00c3;

    private layout() {}
  }

  public static final class string {
    public static final int app_name = 0x7f11005f;

    public static final int status_bar_notification_info_overflow = 0x7f1101b0;

    private string() {}
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 0x7f1201da;

    public static final int TextAppearance_Compat_Notification_Info = 0x7f1201db;

    public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f1201dc;

    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f1201dd;

    public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f1201de;

    public static final int TextAppearance_Compat_Notification_Media = 0x7f1201df;

    public static final int TextAppearance_Compat_Notification_Time = 0x7f1201e0;

    public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f1201e1;

    public static final int TextAppearance_Compat_Notification_Title = 0x7f1201e2;

    public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f1201e3;

    public static final int Widget_Compat_NotificationActionContainer = 0x7f1202d1;

    public static final int Widget_Compat_NotificationActionText = 0x7f1202d2;

    private style() {}
  }

  public static final class styleable {
    public static final int FontFamilyFont_android_font = 0;

    public static final int FontFamilyFont_android_fontStyle = 2;

    public static final int FontFamilyFont_android_fontVariationSettings = 4;

    public static final int FontFamilyFont_android_fontWeight = 1;

    public static final int FontFamilyFont_android_ttcIndex = 3;

    public static final int FontFamilyFont_font = 5;

    public static final int FontFamilyFont_fontStyle = 6;

    public static final int FontFamilyFont_fontVariationSettings = 7;

    public static final int FontFamilyFont_fontWeight = 8;

    public static final int FontFamilyFont_ttcIndex = 9;

    public static final int FontFamily_fontProviderAuthority = 0;

    public static final int FontFamily_fontProviderCerts = 1;

    public static final int FontFamily_fontProviderFetchStrategy = 2;

    public static final int FontFamily_fontProviderFetchTimeout = 3;

    public static final int FontFamily_fontProviderPackage = 4;

    public static final int FontFamily_fontProviderQuery = 5;

    public static final int FontFamily_fontProviderSystemFontFamily = 6;

    public static final int[] FontFamily = new int[] {
      0x7f0401a3, 0x7f0401a4, 0x7f0401a5, 0x7f0401a6,
      0x7f0401a7, 0x7f0401a8, 0x7f0401a9
    };

    public static final int[] FontFamilyFont = new int[] {
      0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
      0x01010570, 0x7f0401a1, 0x7f0401aa, 0x7f0401ab,
      0x7f0401ac, 0x7f0404f1
    };

    private styleable() {}
  }
}
