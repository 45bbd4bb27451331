package in.galronia.advancedshare;

public final class R {
    public static final class attr {
        public static final int font=0x7f02007f;
        public static final int fontProviderAuthority=0x7f020081;
        public static final int fontProviderCerts=0x7f020082;
        public static final int fontProviderFetchStrategy=0x7f020083;
        public static final int fontProviderFetchTimeout=0x7f020084;
        public static final int fontProviderPackage=0x7f020085;
        public static final int fontProviderQuery=0x7f020086;
        public static final int fontStyle=0x7f020087;
        public static final int fontWeight=0x7f020088;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs=0x7f030000;
    }
    public static final class color {
        public static final int notification_action_color_filter=0x7f04004a;
        public static final int notification_icon_bg_color=0x7f04004b;
        public static final int ripple_material_light=0x7f040056;
        public static final int secondary_text_default_material_light=0x7f040058;
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material=0x7f05004d;
        public static final int compat_button_inset_vertical_material=0x7f05004e;
        public static final int compat_button_padding_horizontal_material=0x7f05004f;
        public static final int compat_button_padding_vertical_material=0x7f050050;
        public static final int compat_control_corner_material=0x7f050051;
        public static final int notification_action_icon_size=0x7f050061;
        public static final int notification_action_text_size=0x7f050062;
        public static final int notification_big_circle_margin=0x7f050063;
        public static final int notification_content_margin_start=0x7f050064;
        public static final int notification_large_icon_height=0x7f050065;
        public static final int notification_large_icon_width=0x7f050066;
        public static final int notification_main_column_padding_top=0x7f050067;
        public static final int notification_media_narrow_margin=0x7f050068;
        public static final int notification_right_icon_size=0x7f050069;
        public static final int notification_right_side_padding_top=0x7f05006a;
        public static final int notification_small_icon_background_padding=0x7f05006b;
        public static final int notification_small_icon_size_as_large=0x7f05006c;
        public static final int notification_subtext_size=0x7f05006d;
        public static final int notification_top_pad=0x7f05006e;
        public static final int notification_top_pad_large_text=0x7f05006f;
    }
    public static final class drawable {
        public static final int notification_action_background=0x7f060077;
        public static final int notification_bg=0x7f060078;
        public static final int notification_bg_low=0x7f060079;
        public static final int notification_bg_low_normal=0x7f06007a;
        public static final int notification_bg_low_pressed=0x7f06007b;
        public static final int notification_bg_normal=0x7f06007c;
        public static final int notification_bg_normal_pressed=0x7f06007d;
        public static final int notification_icon_background=0x7f06007e;
        public static final int notification_template_icon_bg=0x7f06007f;
        public static final int notification_template_icon_low_bg=0x7f060080;
        public static final int notification_tile_bg=0x7f060081;
        public static final int notify_panel_notification_icon_bg=0x7f060082;
    }
    public static final class id {
        public static final int action_container=0x7f07000f;
        public static final int action_divider=0x7f070011;
        public static final int action_image=0x7f070012;
        public static final int action_text=0x7f070018;
        public static final int actions=0x7f070019;
        public static final int async=0x7f070028;
        public static final int blocking=0x7f07002e;
        public static final int chronometer=0x7f07003e;
        public static final int forever=0x7f070057;
        public static final int icon=0x7f07005d;
        public static final int icon_group=0x7f07005e;
        public static final int info=0x7f070067;
        public static final int italic=0x7f070068;
        public static final int line1=0x7f070070;
        public static final int line3=0x7f070071;
        public static final int normal=0x7f070086;
        public static final int notification_background=0x7f070087;
        public static final int notification_main_column=0x7f070088;
        public static final int notification_main_column_container=0x7f070089;
        public static final int right_icon=0x7f07008f;
        public static final int right_side=0x7f070090;
        public static final int tag_transition_group=0x7f0700b7;
        public static final int text=0x7f0700b8;
        public static final int text2=0x7f0700b9;
        public static final int time=0x7f0700c1;
        public static final int title=0x7f0700c2;
    }
    public static final class integer {
        public static final int status_bar_notification_info_maxnum=0x7f080005;
    }
    public static final class layout {
        public static final int notification_action=0x7f090025;
        public static final int notification_action_tombstone=0x7f090026;
        public static final int notification_template_custom_big=0x7f09002d;
        public static final int notification_template_icon_group=0x7f09002e;
        public static final int notification_template_part_chronometer=0x7f090032;
        public static final int notification_template_part_time=0x7f090033;
    }
    public static final class string {
        public static final int status_bar_notification_info_overflow=0x7f0c0064;
    }
    public static final class styleable {
        public static final int[] FontFamily={
                0x7f020081, 0x7f020082, 0x7f020083, 0x7f020084,
                0x7f020085, 0x7f020086
        };
        public static final int FontFamily_fontProviderAuthority=0;
        public static final int FontFamily_fontProviderCerts=1;
        public static final int FontFamily_fontProviderFetchStrategy=2;
        public static final int FontFamily_fontProviderFetchTimeout=3;
        public static final int FontFamily_fontProviderPackage=4;
        public static final int FontFamily_fontProviderQuery=5;
        public static final int[] FontFamilyFont={
                0x01010532, 0x01010533, 0x0101053f, 0x7f02007f,
                0x7f020087, 0x7f020088
        };
        public static final int FontFamilyFont_android_font=0;
        public static final int FontFamilyFont_android_fontStyle=2;
        public static final int FontFamilyFont_android_fontWeight=1;
        public static final int FontFamilyFont_font=3;
        public static final int FontFamilyFont_fontStyle=4;
        public static final int FontFamilyFont_fontWeight=5;
    };
    public static final class style {
        public static final int TextAppearance_Compat_Notification=0x7f0d00e7;
        public static final int TextAppearance_Compat_Notification_Info=0x7f0d00e8;
        public static final int TextAppearance_Compat_Notification_Line2=0x7f0d00ea;
        public static final int TextAppearance_Compat_Notification_Time=0x7f0d00ed;
        public static final int TextAppearance_Compat_Notification_Title=0x7f0d00ef;
        public static final int Widget_Compat_NotificationActionContainer=0x7f0d0159;
        public static final int Widget_Compat_NotificationActionText=0x7f0d015a;
    }
    public static final class xml {
        public static final int adv_share_provider_paths=0x7f0f0000;
    }
}
