/*
 * Defines int identifier constants in twelve static nested holder classes and nothing else: no
 * methods, no mutable state and no call order to follow. Every value starts with the byte 0x7f.
 * Each holder uses its own second byte, from 0x01 for AttrIds up to 0x0c for MenuIds, so no value
 * in one holder can equal a value in another, even where two holders reuse a simple name. Callers
 * read a field by its qualified name. Each field is a static final int with a constant
 * initializer, so the compiler copies the value into the caller's class file, and an edited value
 * reaches a caller only once that caller is recompiled.
 */
package app.ads;

/**
 * The outer class holds no fields of its own, only public static final nested classes, so callers
 * write Resources2.ViewIds.menu_about or import the nested class. Because every field is a
 * compile-time constant, a value can appear as a switch case label or an annotation element in
 * calling code. Java rejects two case labels with equal values, so a switch that names constants
 * from one holder would not compile if two of them were ever given the same value.
 */
public final class Resources2 {

    /**
     * Thirty-three constants that fill 0x7f010000 through 0x7f010020 with no gap and no repeat, so
     * the low 16 bits run from 0 to 32. The listing follows the names, not the values: adUnitId is
     * 0x02, yet the next field, buyButtonAppearance, is 0x18. A new field that must not collide
     * with any listed one would take 0x7f010021, the first unused value.
     */
    public static final class AttrIds {
        /**
         * In decimal this is 2130771968: 0x7f000000 is 2130706432, and 0x10000 adds 65536. It is
         * positive because the top byte 0x7f leaves the sign bit clear. The same holds for every
         * constant in the file; the largest is MenuIds.sfpicker_menu at 0x7f0c0003.
         */
        public static final int adSize                                  = 0x7f010000;
        public static final int adSizes                                 = 0x7f010001;
        public static final int adUnitId                                = 0x7f010002;
        /**
         * The four buyButton fields hold 0x15 to 0x18, but the alphabetical listing puts
         * Appearance (0x18) first and Height (0x15) second. Guessing a value from its place in the
         * listing gives the wrong number, so look each value up by name.
         */
        public static final int buyButtonAppearance                     = 0x7f010018;
        public static final int buyButtonHeight                         = 0x7f010015;
        public static final int buyButtonText                           = 0x7f010017;
        public static final int buyButtonWidth                          = 0x7f010016;
        /**
         * cameraBearing through cameraZoom form the one run here whose values, 0x04 to 0x08, rise
         * in listed order. mapType, at 0x03 and listed further down, sits just before the run in
         * value.
         */
        public static final int cameraBearing                           = 0x7f010004;
        public static final int cameraTargetLat                         = 0x7f010005;
        public static final int cameraTargetLng                         = 0x7f010006;
        public static final int cameraTilt                              = 0x7f010007;
        public static final int cameraZoom                              = 0x7f010008;
        /**
         * categorybar holds the highest value in this holder, 0x20, though it is listed mid-way.
         * Its lowercase spelling makes it a different name from StyleIds.CategoryBar (0x7f09000c),
         * because Java names are case-sensitive.
         */
        public static final int categorybar                             = 0x7f010020;
        /**
         * environment, fragmentStyle and fragmentMode fill 0x12 to 0x14, between theme (0x11) and
         * buyButtonHeight (0x15). fragmentMode is listed before fragmentStyle but holds the larger
         * value, 0x14 against 0x13.
         */
        public static final int environment                             = 0x7f010012;
        public static final int fragmentMode                            = 0x7f010014;
        public static final int fragmentStyle                           = 0x7f010013;
        public static final int mapType                                 = 0x7f010003;
        /**
         * The seven maskedWalletDetails fields take 0x19 through 0x1f with none skipped:
         * TextAppearance 0x19, HeaderTextAppearance 0x1a, Background 0x1b, ButtonTextAppearance
         * 0x1c, ButtonBackground 0x1d, LogoTextColor 0x1e and LogoImageType 0x1f. So their values
         * do not follow their listed order.
         */
        public static final int maskedWalletDetailsBackground           = 0x7f01001b;
        public static final int maskedWalletDetailsButtonBackground     = 0x7f01001d;
        public static final int maskedWalletDetailsButtonTextAppearance = 0x7f01001c;
        public static final int maskedWalletDetailsHeaderTextAppearance = 0x7f01001a;
        public static final int maskedWalletDetailsLogoImageType        = 0x7f01001f;
        public static final int maskedWalletDetailsLogoTextColor        = 0x7f01001e;
        public static final int maskedWalletDetailsTextAppearance       = 0x7f010019;
        /**
         * uiCompass through zOrderOnTop are eight consecutive values, 0x09 to 0x10, in listed
         * order. They continue directly from cameraZoom at 0x08.
         */
        public static final int uiCompass                               = 0x7f010009;
        public static final int uiRotateGestures                        = 0x7f01000a;
        public static final int uiScrollGestures                        = 0x7f01000b;
        public static final int uiTiltGestures                          = 0x7f01000c;
        public static final int uiZoomControls                          = 0x7f01000d;
        public static final int uiZoomGestures                          = 0x7f01000e;
        public static final int useViewLifecycle                        = 0x7f01000f;
        public static final int zOrderOnTop                             = 0x7f010010;
        /**
         * theme is listed last yet holds 0x11, the slot between zOrderOnTop (0x10) and environment
         * (0x12). It is a separate name from StyleIds.Theme (0x7f090008), since the two spellings
         * differ in case.
         */
        public static final int theme                                   = 0x7f010011;
    }

    /**
     * Forty-five constants covering 0x7f060000 to 0x7f06002c, each value used once. Blank lines
     * split the listing into four groups, but the value ranges cross them. The zaa003 group sits
     * at 0x1f to 0x28, between alert_adapter_text_color_notmal_theme (0x1e) and
     * common_signin_btn_text_dark (0x29). The last two wallet fields, at 0x2b and 0x2c, are split
     * from the other wallet fields at 0x0a to 0x16.
     */
    public static final class ColorIds {
        /**
         * The four a0019_badge fields take 0x17 to 0x1a. Red, listed last of them, is the lowest
         * at 0x17, followed by blue 0x18, green 0x19 and icsblue 0x1a. The next values, 0x1b
         * (popup_text), 0x1c (tap_color) and 0x1d (preview_frame), belong to fields listed much
         * lower down.
         */
        public static final int a0019_badge_blue                        = 0x7f060018;
        public static final int a0019_badge_green                       = 0x7f060019;
        public static final int a0019_badge_icsblue                     = 0x7f06001a;
        public static final int a0019_badge_red                         = 0x7f060017;
        /**
         * This field holds 0x1e, the value just below zaa003_solid_white at 0x1f.
         */
        public static final int alert_adapter_text_color_notmal_theme   = 0x7f06001e;

        public static final int common_action_bar_splitter              = 0x7f060009;
        /**
         * The eight dark and light common_signin_btn text colors occupy 0x00 to 0x07 in the value
         * pattern default, pressed, disabled, focused. Dark takes 0x00 to 0x03 and light takes
         * 0x04 to 0x07, so pressed (0x01, 0x05) ranks above disabled in value though it is listed
         * after it. common_signin_btn_default_background (0x08) and common_action_bar_splitter
         * (0x09) complete the low run before the wallet colors begin at 0x0a.
         */
        public static final int common_signin_btn_dark_text_default     = 0x7f060000;
        public static final int common_signin_btn_dark_text_disabled    = 0x7f060002;
        public static final int common_signin_btn_dark_text_focused     = 0x7f060003;
        public static final int common_signin_btn_dark_text_pressed     = 0x7f060001;
        public static final int common_signin_btn_default_background    = 0x7f060008;
        public static final int common_signin_btn_light_text_default    = 0x7f060004;
        public static final int common_signin_btn_light_text_disabled   = 0x7f060006;
        public static final int common_signin_btn_light_text_focused    = 0x7f060007;
        public static final int common_signin_btn_light_text_pressed    = 0x7f060005;
        /**
         * These two, at 0x29 and 0x2a, share their simple names with
         * DrawableIds.common_signin_btn_text_dark (0x7f020010) and
         * DrawableIds.common_signin_btn_text_light (0x7f020017). They are different ints. If both
         * holders are wildcard static-imported, an unqualified use is ambiguous and fails to
         * compile, so name the holder.
         */
        public static final int common_signin_btn_text_dark             = 0x7f060029;
        public static final int common_signin_btn_text_light            = 0x7f06002a;
        public static final int popup_text                              = 0x7f06001b;
        public static final int preview_frame                           = 0x7f06001d;
        public static final int tap_color                               = 0x7f06001c;
        /**
         * The wallet fields here hold 0x0a to 0x16 and are listed alphabetically, not by value.
         * For example, wallet_bright_foreground_holo_dark is 0x0a while the field above it is
         * 0x0f. The holo_light hint and highlight colors (0x11, 0x13) each sit one below their
         * holo_dark partners (0x12, 0x14).
         */
        public static final int wallet_bright_foreground_disabled_holo_light = 0x7f06000f;
        public static final int wallet_bright_foreground_holo_dark      = 0x7f06000a;
        public static final int wallet_bright_foreground_holo_light     = 0x7f060010;
        public static final int wallet_dim_foreground_disabled_holo_dark = 0x7f06000c;
        public static final int wallet_dim_foreground_holo_dark         = 0x7f06000b;
        public static final int wallet_dim_foreground_inverse_disabled_holo_dark = 0x7f06000e;
        public static final int wallet_dim_foreground_inverse_holo_dark = 0x7f06000d;
        public static final int wallet_highlighted_text_holo_dark       = 0x7f060014;
        public static final int wallet_highlighted_text_holo_light      = 0x7f060013;
        public static final int wallet_hint_foreground_holo_dark        = 0x7f060012;
        public static final int wallet_hint_foreground_holo_light       = 0x7f060011;
        public static final int wallet_holo_blue_light                  = 0x7f060015;
        public static final int wallet_link_text_light                  = 0x7f060016;
        
        /**
         * The ten zaa003 colors take 0x1f to 0x28. solid_white is 0x1f and solid_black is 0x20,
         * the reverse of their listed order. From there red, blue, green and the five trans colors
         * each step up by one, ending at 0x28.
         */
        public static final int zaa003_solid_black          = 0x7f060020;
        public static final int zaa003_solid_white          = 0x7f06001f;
        public static final int zaa003_solid_red            = 0x7f060021;
        public static final int zaa003_solid_blue           = 0x7f060022;
        public static final int zaa003_solid_green          = 0x7f060023;
        public static final int zaa003_trans_clear          = 0x7f060024;
        public static final int zaa003_trans_black          = 0x7f060025;
        public static final int zaa003_trans_pastel_red     = 0x7f060026;
        public static final int zaa003_trans_pastel_blue    = 0x7f060027;
        public static final int zaa003_trans_pastel_green   = 0x7f060028;
        
        /**
         * These two take the highest color values, 0x2b and 0x2c, right after
         * common_signin_btn_text_light (0x2a). The next unused color value is therefore
         * 0x7f06002d.
         */
        public static final int wallet_primary_text_holo_light   = 0x7f06002b;
        public static final int wallet_secondary_text_holo_dark  = 0x7f06002c;
    }

    /**
     * Thirty-four constants that fill 0x7f0b0000 to 0x7f0b0021 with no gaps or repeats. The
     * unprefixed fields take 0x00 to 0x11 and are listed alphabetically. The three zaa003 groups
     * continue in listed order from 0x12 to 0x21.
     */
    public static final class DimenIds {
        /**
         * buttonTopMargin (0x10) and narrowCategoryBarTopMargin (0x11) hold the two top values of
         * the unprefixed run, just above thmpopup_rect (0x0f). Alphabetical order still lists
         * buttonTopMargin first.
         */
        public static final int buttonTopMargin              = 0x7f0b0010;
        public static final int category_info_margin         = 0x7f0b0008;
        public static final int category_left_margin         = 0x7f0b0007;
        public static final int divider_margin               = 0x7f0b0009;
        /**
         * fixed_launcher_icon_size is 0x0d, one above launcher_icon_size (0x0c). tb_detect follows
         * at 0x0e.
         */
        public static final int fixed_launcher_icon_size     = 0x7f0b000d;
        /**
         * The frame fields fill 0x02 to 0x04 in the order frame_dimen, frame_dash_width,
         * frame_dash_gap, the reverse of how they are listed. one_dimen (0x05) and icon_preview
         * (0x06) come right after them in value.
         */
        public static final int frame_dash_gap               = 0x7f0b0004;
        public static final int frame_dash_width             = 0x7f0b0003;
        public static final int frame_dimen                  = 0x7f0b0002;
        public static final int icon_preview                 = 0x7f0b0006;
        public static final int launcher_icon_size           = 0x7f0b000c;
        public static final int left_margin                  = 0x7f0b000a;
        /**
         * main_button_min_height (0x00) and main_button_padding_top (0x01) hold the two lowest
         * dimension values. The margins category_left_margin, category_info_margin,
         * divider_margin, left_margin and right_margin follow them at 0x07 to 0x0b.
         */
        public static final int main_button_min_height       = 0x7f0b0000;
        public static final int main_button_padding_top      = 0x7f0b0001;
        public static final int narrowCategoryBarTopMargin   = 0x7f0b0011;
        public static final int one_dimen                    = 0x7f0b0005;
        public static final int right_margin                 = 0x7f0b000b;
        public static final int tb_detect                    = 0x7f0b000e;
        public static final int thmpopup_rect                = 0x7f0b000f;

        /**
         * The four corner fields step from 0x12 to 0x15 in listed order: right_top, right_bottom,
         * left_top, left_bottom.
         */
        public static final int zaa003_corner_right_top      = 0x7f0b0012;
        public static final int zaa003_corner_right_bottom   = 0x7f0b0013;
        public static final int zaa003_corner_left_top       = 0x7f0b0014;
        public static final int zaa003_corner_left_bottom    = 0x7f0b0015;

        /**
         * The padding values run 0x16 to 0x19 in listed order right, left, top, bottom, so right
         * padding holds the smallest of the four.
         */
        public static final int zaa003_padding_right         = 0x7f0b0016;
        public static final int zaa003_padding_left          = 0x7f0b0017;
        public static final int zaa003_padding_top           = 0x7f0b0018;
        public static final int zaa003_padding_bottom        = 0x7f0b0019;

        /**
         * The eight zaa003_sc fields end the holder at 0x1a to 0x21. The four margineBottom values
         * come first, then the bg and labelbg heights (0x1e, 0x1f), then the icon width and height
         * (0x20, 0x21). The next unused dimension value is 0x7f0b0022.
         */
        public static final int zaa003_sc_bg_margineBottom       = 0x7f0b001a;
        public static final int zaa003_sc_labelbg_margineBottom  = 0x7f0b001b;
        public static final int zaa003_sc_icon_margineBottom     = 0x7f0b001c;
        public static final int zaa003_sc_badgec_margineBottom   = 0x7f0b001d;
        public static final int zaa003_sc_bg_height              = 0x7f0b001e;
        public static final int zaa003_sc_labelbg_height         = 0x7f0b001f;
        public static final int zaa003_sc_icon_width             = 0x7f0b0020;
        public static final int zaa003_sc_icon_height            = 0x7f0b0021;
    }

    /**
     * One hundred thirty-three constants in strictly rising order, each exactly one above the one
     * before, from 0x7f020000 to 0x7f020084. So a field's place in the listing gives its value:
     * the field at zero-based position n holds 0x7f020000 + n. Appending with 0x7f020085 keeps
     * that true. Inserting a field mid-list with a fresh value does not move any later value, but
     * it ends the match between position and value for every field after it.
     */
    public static final class DrawableIds {
        /**
         * At position 0, aaa_bg_label holds the base value 0x7f020000, which is 2130837504 in
         * decimal.
         */
        public static final int aaa_bg_label                     = 0x7f020000;
        public static final int aaa_focused_application_background   = 0x7f020001;
        public static final int aaa_focused_application_background_blue   = 0x7f020002;
        public static final int aappicon                     = 0x7f020003;
        /**
         * The twenty-four common_signin_btn drawables take 0x04 to 0x1b in listed order. The
         * twelve icon variants hold 0x04 to 0x0f and the twelve text variants hold 0x10 to 0x1b.
         */
        public static final int common_signin_btn_icon_dark  = 0x7f020004;
        public static final int common_signin_btn_icon_disabled_dark = 0x7f020005;
        public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f020006;
        public static final int common_signin_btn_icon_disabled_focus_light = 0x7f020007;
        public static final int common_signin_btn_icon_disabled_light = 0x7f020008;
        public static final int common_signin_btn_icon_focus_dark  = 0x7f020009;
        public static final int common_signin_btn_icon_focus_light = 0x7f02000a;
        public static final int common_signin_btn_icon_light = 0x7f02000b;
        public static final int common_signin_btn_icon_normal_dark = 0x7f02000c;
        public static final int common_signin_btn_icon_normal_light = 0x7f02000d;
        public static final int common_signin_btn_icon_pressed_dark = 0x7f02000e;
        public static final int common_signin_btn_icon_pressed_light = 0x7f02000f;
        /**
         * This field is 0x7f020010, while ColorIds has a field with the same simple name at
         * 0x7f060029. The two constants differ, so a comparison against one never matches the
         * other.
         */
        public static final int common_signin_btn_text_dark  = 0x7f020010;
        public static final int common_signin_btn_text_disabled_dark = 0x7f020011;
        public static final int common_signin_btn_text_disabled_focus_dark = 0x7f020012;
        public static final int common_signin_btn_text_disabled_focus_light = 0x7f020013;
        public static final int common_signin_btn_text_disabled_light = 0x7f020014;
        public static final int common_signin_btn_text_focus_dark = 0x7f020015;
        public static final int common_signin_btn_text_focus_light = 0x7f020016;
        public static final int common_signin_btn_text_light = 0x7f020017;
        public static final int common_signin_btn_text_normal_dark = 0x7f020018;
        public static final int common_signin_btn_text_normal_light = 0x7f020019;
        public static final int common_signin_btn_text_pressed_dark = 0x7f02001a;
        public static final int common_signin_btn_text_pressed_light = 0x7f02001b;
        /**
         * The four ic_plusone fields take 0x1c to 0x1f. logo follows at 0x20, and the powered_by
         * pair takes 0x21 and 0x22.
         */
        public static final int ic_plusone_medium_off_client = 0x7f02001c;
        public static final int ic_plusone_small_off_client  = 0x7f02001d;
        public static final int ic_plusone_standard_off_client = 0x7f02001e;
        public static final int ic_plusone_tall_off_client   = 0x7f02001f;
        public static final int logo                         = 0x7f020020;
        public static final int powered_by_google_dark       = 0x7f020021;
        public static final int powered_by_google_light      = 0x7f020022;
        /**
         * In both the pressed background pair and the widget_style pair, the plain name comes
         * before the _blue name. So the plain one holds the lower value: 0x23 against 0x24, and
         * 0x25 against 0x26.
         */
        public static final int pressed_application_background = 0x7f020023;
        public static final int pressed_application_background_blue = 0x7f020024;
        public static final int widget_style                 = 0x7f020025;
        public static final int widget_style_blue            = 0x7f020026;
        
        /**
         * The zaa-prefixed run starts at 0x27, directly after widget_style_blue (0x26), so the two
         * listed groups form one unbroken sequence. zaa0001_menu_refresh is at position 39, and
         * 0x27 is 39.
         */
        public static final int zaa0001_menu_refresh         = 0x7f020027;
        /**
         * The five zaa0003 label backgrounds hold 0x28 to 0x2c, numbered _01 to _05 in the same
         * order as their values.
         */
        public static final int zaa0003_bg_label_01          = 0x7f020028;
        public static final int zaa0003_bg_label_02          = 0x7f020029;
        public static final int zaa0003_bg_label_03          = 0x7f02002a;
        public static final int zaa0003_bg_label_04          = 0x7f02002b;
        public static final int zaa0003_bg_label_05          = 0x7f02002c;
        public static final int zaa0004_01erroricon          = 0x7f02002d;
        public static final int zaa0004_02noconfig           = 0x7f02002e;
        public static final int zaa0004_03_iconpack          = 0x7f02002f;
        public static final int zaa0004_04_menu_help         = 0x7f020030;
        public static final int zaa0005_01_tate              = 0x7f020031;
        public static final int zaa0005_04_yokologo          = 0x7f020032;
        public static final int zaa0005_05_preferences       = 0x7f020033;
        public static final int zaa0005_06_noexec            = 0x7f020034;
        public static final int zaa0005_07_hourglass         = 0x7f020035;
        /**
         * The green widget_style, pressed and focused backgrounds sit at 0x36 to 0x38 inside the
         * zaa0005 group. That is well apart from the plain and _blue variants at 0x01, 0x02 and
         * 0x23 to 0x26.
         */
        public static final int zaa0005_08_widget_style_green = 0x7f020036;
        public static final int zaa0005_09_pressed_application_background_green = 0x7f020037;
        public static final int zaa0005_10_focused_application_background_green = 0x7f020038;
        public static final int zaa0006_01_icon72slash        = 0x7f020039;
        public static final int zaa0007_s1x1                 = 0x7f02003a;
        public static final int zaa0007_ss                   = 0x7f02003b;
        public static final int zaa0007_wcenter              = 0x7f02003c;
        public static final int zaa0007_wtate                = 0x7f02003d;
        public static final int zaa0007_wyoko                = 0x7f02003e;
        public static final int zaa0008_conf                 = 0x7f02003f;
        public static final int zaa0008_notice               = 0x7f020040;
        public static final int zaa0008_notice2              = 0x7f020041;
        public static final int zaa0009_addons               = 0x7f020042;
        public static final int zaa0009_conf_style           = 0x7f020043;
        public static final int zaa0009_frame                = 0x7f020044;
        public static final int zaa0009_info                 = 0x7f020045;
        public static final int zaa0009_info_p               = 0x7f020046;
        public static final int zaa0009_info_state           = 0x7f020047;
        public static final int zaa0009_tapbg                = 0x7f020048;
        public static final int zaa0010_label_c1             = 0x7f020049;
        public static final int zaa0010_label_c2             = 0x7f02004a;
        public static final int zaa0010_label_c3             = 0x7f02004b;
        public static final int zaa0011_bg                   = 0x7f02004c;
        public static final int zaa0011_bg_tile              = 0x7f02004d;
        /**
         * A worked check of the position rule: zaa0012_arrow is the field at zero-based position
         * 78, and 0x4e is 78. So it holds 0x7f02004e, which is 2130837504 + 78 = 2130837582.
         */
        public static final int zaa0012_arrow                   = 0x7f02004e;
        public static final int zaa0013_bgcol_05_trans          = 0x7f02004f;
        public static final int zaa0015_01_select_gallery   = 0x7f020050;
        public static final int zaa0015_02_select_app       = 0x7f020051;
        public static final int zaa0015_03_select_iconpack  = 0x7f020052;
        public static final int zaa0015_04_select_addon     = 0x7f020053;
        public static final int zaa0015_05_select_backuplist = 0x7f020054;
        public static final int zaa0016_02_select_other = 0x7f020055;
        public static final int zaa0016_03_select_none = 0x7f020056;
        public static final int zaa0017_badge          = 0x7f020057;
        public static final int zaa0018_focused        = 0x7f020058;
        public static final int zaa0018_pressed        = 0x7f020059;
        public static final int zaa0018_widget_style   = 0x7f02005a;
        public static final int zaa0019_barbg          = 0x7f02005b;
        public static final int zaa0020_clip = 0x7f02005c;
        public static final int zaa0020_icon = 0x7f02005d;
        public static final int zaa0021_arrowup = 0x7f02005e;
        public static final int zaa0021_arrowup_r = 0x7f02005f;
        public static final int zaa0021_arrowup_w = 0x7f020060;
        public static final int zaa0022_noimage   = 0x7f020061;
        public static final int zaa0023_01_sort_time = 0x7f020062;
        public static final int zaa0023_02_sort_name = 0x7f020063;
        public static final int zaa0023_03_sort_down = 0x7f020064;
        public static final int zaa0023_04_sort_up   = 0x7f020065;
        public static final int zaa0024_load = 0x7f020066;
        public static final int zaa0024_tpick = 0x7f020067;
        /**
         * The eight zaa0025 badge backgrounds take 0x68 to 0x6f in listed order. zaa0026_bg_info
         * follows at 0x70.
         */
        public static final int zaa0025_bg_badge_b = 0x7f020068;
        public static final int zaa0025_bg_badge_bw = 0x7f020069;
        public static final int zaa0025_bg_badge_g  = 0x7f02006a;
        public static final int zaa0025_bg_badge_r  = 0x7f02006b;
        public static final int zaa0025_bg_badge_tb = 0x7f02006c;
        public static final int zaa0025_bg_badge_tblck = 0x7f02006d;
        public static final int zaa0025_bg_badge_tw = 0x7f02006e;
        public static final int zaa0025_bg_badge_wb = 0x7f02006f;
        public static final int zaa0026_bg_info = 0x7f020070;
        /**
         * Each zaa0027 image has three names, the base, _d and _n forms, on three consecutive
         * values: discard takes 0x71 to 0x73 and edit takes 0x74 to 0x76.
         */
        public static final int zaa0027_discard = 0x7f020071;
        public static final int zaa0027_discard_d = 0x7f020072;
        public static final int zaa0027_discard_n = 0x7f020073;
        public static final int zaa0027_edit = 0x7f020074;
        public static final int zaa0027_edit_d = 0x7f020075;
        public static final int zaa0027_edit_n = 0x7f020076;
        public static final int zaa0028_folder = 0x7f020077;
        /**
         * The zaa0028 share and submit images follow the same three-name pattern with suffixes c
         * and n: share takes 0x78 to 0x7a and submit takes 0x7b to 0x7d. th and thc hold 0x7e and
         * 0x7f.
         */
        public static final int zaa0028_share = 0x7f020078;
        public static final int zaa0028_sharec = 0x7f020079;
        public static final int zaa0028_sharen = 0x7f02007a;
        public static final int zaa0028_submit = 0x7f02007b;
        public static final int zaa0028_submitc = 0x7f02007c;
        public static final int zaa0028_submitn = 0x7f02007d;
        public static final int zaa0028_th    = 0x7f02007e;
        public static final int zaa0028_thc   = 0x7f02007f;
        public static final int zaa0028_up    = 0x7f020080;
        public static final int zaa0028_zip   = 0x7f020081;
        public static final int zaa0029_folder = 0x7f020082;
        public static final int zaa0029_media  = 0x7f020083;
        /**
         * zaa0029_typ is the last field and holds the highest value, 0x84, which is 132 and
         * matches its position of 132. The next drawable value is therefore 0x7f020085.
         */
        public static final int zaa0029_typ = 0x7f020084;
    }

    /**
     * One hundred forty-three constants that fill 0x7f070000 through 0x7f07008e, each value used
     * once. In decimal the range is 2131165184 to 2131165326. The listing is alphabetical, so
     * neighbouring lines rarely hold neighbouring values.
     */
    public static final class ViewIds {
        /**
         * The a001 view fields sit mostly between 0x27 and 0x46. The exceptions are a001_topbanner
         * at 0x1c and the three badge buttons a001_btn_clearbadge, a001_btn_reconfigure and
         * a001_btn_badge at 0x72 to 0x74.
         */
        public static final int a001_acthistory_button      = 0x7f07002e;
        public static final int a001_appimage               = 0x7f07002c;
        public static final int a001_btn_badge              = 0x7f070074;
        public static final int a001_btn_clearbadge         = 0x7f070072;
        public static final int a001_btn_reconfigure        = 0x7f070073;
        public static final int a001_clear_button           = 0x7f070034;
        public static final int a001_dial_check             = 0x7f07002f;
        public static final int a001_effect_button          = 0x7f07003f;
        public static final int a001_history_button         = 0x7f070029;
        public static final int a001_iconimage              = 0x7f070027;
        public static final int a001_iconselection_button   = 0x7f070028;
        public static final int a001_labelImage             = 0x7f07003b;
        public static final int a001_labelbg_button         = 0x7f07003d;
        public static final int a001_labelcolor_button      = 0x7f07003c;
        public static final int a001_selapp_button          = 0x7f07002d;
        public static final int a001_shortcut_text          = 0x7f070033;
        public static final int a001_shortcut_text_dummy    = 0x7f070031;
        public static final int a001_spn_vibration          = 0x7f070046;
        public static final int a001_text_line              = 0x7f070032;
        public static final int a001_topbanner              = 0x7f07001c;
        /**
         * The three a0038_tiles_edit fields take 0x5e to 0x60 in listed order: the plain name,
         * then _down, then _up.
         */
        public static final int a0038_tiles_edit            = 0x7f07005e;
        public static final int a0038_tiles_edit_down       = 0x7f07005f;
        public static final int a0038_tiles_edit_up         = 0x7f070060;
        public static final int a003_winfo                  = 0x7f07004b;
        public static final int a003_winfo_detail           = 0x7f07004c;
        /**
         * The three a038_massign fields hold 0x48 (panel), 0x49 (check) and 0x4a (btn), the
         * reverse of their listed order.
         */
        public static final int a038_btn_massign            = 0x7f07004a;
        public static final int a038_massign_check          = 0x7f070049;
        public static final int a038_massign_panel          = 0x7f070048;
        public static final int a042_backup_check           = 0x7f07002a;
        public static final int about_logo                  = 0x7f070021;
        public static final int about_text                  = 0x7f070022;
        /**
         * i025_banner_pane 0x1b, a001_topbanner 0x1c, messageBoard 0x1d, messsageBoardMessage
         * 0x1e, adLayout 0x1f and layout_about_root 0x20 form one consecutive run, even though
         * they are scattered through the alphabetical listing.
         */
        public static final int adLayout                    = 0x7f07001f;
        public static final int ad_message_text             = 0x7f070056;
        /**
         * badge, centerbadge and sc_badgeCenter hold 0x68, 0x69 and 0x6a. badge has the same low
         * 16 bits as DrawableIds.zaa0025_bg_badge_b (0x7f020068), but the second byte differs, so
         * the full ints never compare equal.
         */
        public static final int badge                       = 0x7f070068;
        public static final int badgeconf_panel             = 0x7f070071;
        /**
         * bmenu_time (0x7f) and bmenu_name (0x80) sit just below the thirteen menu views at 0x81
         * to 0x8d. bmenu_type, listed between them, is separated from them in value and holds the
         * top value of the holder, 0x8e.
         */
        public static final int bmenu_name                  = 0x7f070080;
        public static final int bmenu_time                  = 0x7f07007f;
        public static final int bmenu_type                  = 0x7f07008e;
        public static final int bold_check                  = 0x7f070036;
        public static final int book_now                    = 0x7f070010;
        public static final int bridge_check                = 0x7f070044;
        public static final int btn_select_widget           = 0x7f07006c;
        public static final int buttonPanel                 = 0x7f070053;
        public static final int buyButton                   = 0x7f07000a;
        public static final int buy_now                     = 0x7f07000f;
        public static final int buy_with_google             = 0x7f07000e;
        public static final int cancel_button               = 0x7f070054;
        public static final int centerbadge                 = 0x7f070069;
        public static final int classic                     = 0x7f070011;
        public static final int direct_call_warning         = 0x7f070030;
        public static final int editBadge                   = 0x7f070057;
        public static final int extra_warning               = 0x7f070043;
        public static final int grayscale                   = 0x7f070012;
        public static final int holo_dark                   = 0x7f070005;
        public static final int holo_light                  = 0x7f070006;
        public static final int hybrid                      = 0x7f070004;
        public static final int i010_text_pane              = 0x7f070059;
        public static final int i013_default_check          = 0x7f070023;
        public static final int i014_all_check              = 0x7f070024;
        public static final int i020_checkbox               = 0x7f07004e;
        public static final int i020_label                  = 0x7f07004d;
        public static final int i023_ext_title              = 0x7f070052;
        public static final int i023_info_never             = 0x7f070051;
        public static final int i023_info_text              = 0x7f070050;
        public static final int i023_msg_panel              = 0x7f07004f;
        public static final int i025_banner_pane            = 0x7f07001b;
        public static final int i037_actiondesc             = 0x7f07005d;
        public static final int i037_actiontitle            = 0x7f07005c;
        public static final int i037_thumb                  = 0x7f07005a;
        public static final int i037_title                  = 0x7f07005b;
        /**
         * i039_bg at 0x63 falls between i040_bgtoggle (0x62) and i040_thumb (0x64). So the i039
         * and i040 view ids interleave in value.
         */
        public static final int i039_bg                     = 0x7f070063;
        public static final int i040_bgtoggle               = 0x7f070062;
        public static final int i040_fdesc                  = 0x7f070066;
        public static final int i040_fname                  = 0x7f070065;
        public static final int i040_popup                  = 0x7f070067;
        public static final int i040_thumb                  = 0x7f070064;
        /**
         * The i042 fields hold appwidgetId 0x6b, rot 0x6d, location spinner 0x6e, color spinner
         * 0x6f and text 0x70. btn_select_widget takes 0x6c between them, and badgeconf_panel
         * follows at 0x71.
         */
        public static final int i042_appwidgetId            = 0x7f07006b;
        public static final int i042_badge_color_spinner    = 0x7f07006f;
        public static final int i042_badge_location_spinner = 0x7f07006e;
        public static final int i042_badge_text             = 0x7f070070;
        public static final int i042_rot                    = 0x7f07006d;
        /**
         * The six i045 fields take 0x76 to 0x7b in the value order submit, title, desc, expand,
         * image, error. mainFragment takes 0x75 just before them.
         */
        public static final int i045_desc                   = 0x7f070078;
        public static final int i045_error                  = 0x7f07007b;
        public static final int i045_expand                 = 0x7f070079;
        public static final int i045_image                  = 0x7f07007a;
        public static final int i045_submit                 = 0x7f070076;
        public static final int i045_title                  = 0x7f070077;
        public static final int icon_grid                   = 0x7f070061;
        /**
         * The info fields are spread across the a001 range: info01 0x26, info02 0x2b, info04 0x39,
         * info05 0x3e, info06 0x40.
         */
        public static final int info01                      = 0x7f070026;
        public static final int info02                      = 0x7f07002b;
        public static final int info04                      = 0x7f070039;
        public static final int info05                      = 0x7f07003e;
        public static final int info06                      = 0x7f070040;
        public static final int label_color                 = 0x7f07003a;
        public static final int label_color_title           = 0x7f070038;
        public static final int layout_about_root           = 0x7f070020;
        public static final int layout_bridge               = 0x7f070041;
        public static final int layout_effect               = 0x7f070037;
        public static final int layout_root                 = 0x7f07001a;
        public static final int layout_root_upper           = 0x7f070025;
        public static final int mainFragment                = 0x7f070075;
        /**
         * match_parent and wrap_content hold 0x7f07000c and 0x7f07000d here. Like every other
         * field in this holder, they are ints, placed between selectionDetails (0x0b) and
         * buy_with_google (0x0e).
         */
        public static final int match_parent                = 0x7f07000c;
        /**
         * The thirteen menu views hold 0x81 to 0x8d. StringIds reuses eleven of these names with
         * different values; for example, menu_about is 0x7f07008b here and 0x7f050084 there. Code
         * that matches against one constant will not match the other. menu_backgrounds and
         * menu_translate have no StringIds counterpart.
         */
        public static final int menu_about                  = 0x7f07008b;
        public static final int menu_addons                 = 0x7f070082;
        public static final int menu_backgrounds            = 0x7f07008d;
        public static final int menu_clear                  = 0x7f070087;
        public static final int menu_export                 = 0x7f070089;
        public static final int menu_help                   = 0x7f070085;
        public static final int menu_iconpacks              = 0x7f070081;
        public static final int menu_import                 = 0x7f07008a;
        public static final int menu_refresh                = 0x7f070083;
        public static final int menu_settings               = 0x7f070084;
        public static final int menu_special                = 0x7f070086;
        public static final int menu_translate              = 0x7f07008c;
        public static final int menu_widget_info            = 0x7f070088;
        public static final int messageBoard                = 0x7f07001d;
        public static final int messsageBoardMessage        = 0x7f07001e;
        public static final int monochrome                  = 0x7f070013;
        /**
         * none holds 0x00, the lowest view value. The run from none to monochrome, 0x00 through
         * 0x13, is filled by fields listed far apart, such as normal 0x01, satellite 0x02,
         * production 0x07 and buyButton 0x0a. StringIds.none is a different constant, 0x7f0500c0.
         */
        public static final int none                        = 0x7f070000;
        public static final int normal                      = 0x7f070001;
        public static final int ok_button                   = 0x7f070055;
        public static final int panel_bold                  = 0x7f070035;
        public static final int production                  = 0x7f070007;
        public static final int sandbox                     = 0x7f070008;
        public static final int satellite                   = 0x7f070002;
        public static final int sc_badgeCenter              = 0x7f07006a;
        public static final int sdapp_warning               = 0x7f070042;
        public static final int selectionDetails            = 0x7f07000b;
        public static final int strict_sandbox              = 0x7f070009;
        public static final int stub_badgeconf_panel        = 0x7f070047;
        public static final int terrain                     = 0x7f070003;
        /**
         * The three thmpopup fields take 0x7c (prev), 0x7d (location) and 0x7e (next), so prev is
         * lowest though listed last.
         */
        public static final int thmpopup_location           = 0x7f07007d;
        public static final int thmpopup_next               = 0x7f07007e;
        public static final int thmpopup_prev               = 0x7f07007c;
        public static final int vibration_spn_label         = 0x7f070045;
        /**
         * widgetRoot 0x14, widgetImage 0x15, widgetImageButton 0x16, widgetLabelPanel 0x17,
         * widgetLabelBackground 0x18 and widgetLabel 0x19 are six consecutive values whose order
         * differs from the listing.
         */
        public static final int widgetImage                 = 0x7f070015;
        public static final int widgetImageButton           = 0x7f070016;
        public static final int widgetInfoText              = 0x7f070058;
        public static final int widgetLabel                 = 0x7f070019;
        public static final int widgetLabelBackground       = 0x7f070018;
        public static final int widgetLabelPanel            = 0x7f070017;
        public static final int widgetRoot                  = 0x7f070014;
        public static final int wrap_content                = 0x7f07000d;
    }

    /**
     * Four constants, 0x7f080000 to 0x7f080003, each used once. The third field listed holds the
     * lowest value, 0x00; device_large is 0x01 and device_portrait is 0x02.
     */
    public static final class IntegerIds {
        public static final int device_large            = 0x7f080001;
        public static final int device_portrait         = 0x7f080002;
        public static final int google_play_services_version = 0x7f080000;
        /**
         * This field is 0x7f080003. It is a separate constant from StringIds.pkey_whatsnew_version
         * (0x7f0500b8), since both the names and the values differ.
         */
        public static final int pkey_whatnew_version_vale      = 0x7f080003;
    }

    /**
     * Thirty-two constants filling 0x7f0a0000 to 0x7f0a001f with no gap or repeat. Five list names
     * are each followed in value by their _icns partner: a001_types 0x09 with a001_types_icns
     * 0x0a, then actions 0x0b/0x0c, effects 0x0d/0x0e, labelbgs 0x0f/0x10 and labelcols 0x11/0x12.
     */
    public static final class ItemIds {
        /**
         * a0018_picker_selection (0x1e) and a0019_badgelocations (0x1f) hold the two highest
         * values. a0019_badgelocations_item, at 0x13, sits far below badgelocations. The other
         * a0019 lists take 0x14 to 0x17.
         */
        public static final int a0018_picker_selection              = 0x7f0a001e;
        public static final int a0019_badgecolors                   = 0x7f0a0014;
        public static final int a0019_badgecolors_item              = 0x7f0a0015;
        public static final int a0019_badgelocations                = 0x7f0a001f;
        public static final int a0019_badgelocations_item           = 0x7f0a0013;
        public static final int a0019_badgeresources                = 0x7f0a0016;
        public static final int a0019_badgetextcolors               = 0x7f0a0017;

        /**
         * This field holds 0x00, the lowest value in the holder, while
         * StringIds.a001_clear_targets is 0x7f050054. a001_clear_targets_admin takes 0x08, just
         * below the a001 list pairs that start at 0x09.
         */
        public static final int a001_actions                        = 0x7f0a000b;
        public static final int a001_actions_icns                   = 0x7f0a000c;
        public static final int a001_clear_targets                  = 0x7f0a0000;
        public static final int a001_clear_targets_admin            = 0x7f0a0008;
        public static final int a001_effects                        = 0x7f0a000d;
        public static final int a001_effects_icns                   = 0x7f0a000e;
        public static final int a001_labelbg_icns                   = 0x7f0a0010;
        public static final int a001_labelbgs                       = 0x7f0a000f;
        public static final int a001_labelcol_icns                  = 0x7f0a0012;
        public static final int a001_labelcols                      = 0x7f0a0011;
        public static final int a001_types                          = 0x7f0a0009;
        public static final int a001_types_icns                     = 0x7f0a000a;
        /**
         * a001_vibrations (0x1a) and a001_vibrations_head (0x1b) are followed by modes (0x1c) and
         * zaa0012_hints (0x1d), closing the gap up to a0018_picker_selection at 0x1e.
         */
        public static final int a001_vibrations                     = 0x7f0a001a;
        public static final int a001_vibrations_head                = 0x7f0a001b;
        public static final int modes                               = 0x7f0a001c;

        /**
         * The seven zaa0005 _items lists take 0x01 to 0x07 in the value order effect, txtcol,
         * lblcol, quality, memory, big_threshold, vibration. quality_entries (0x18) and
         * memory_entries (0x19) sit far above their _items partners at 0x04 and 0x05.
         */
        public static final int zaa0005_big_threshold_items         = 0x7f0a0006;
        public static final int zaa0005_effect_items                = 0x7f0a0001;
        public static final int zaa0005_lblcol_items                = 0x7f0a0003;
        public static final int zaa0005_memory_entries              = 0x7f0a0019;
        public static final int zaa0005_memory_items                = 0x7f0a0005;
        public static final int zaa0005_quality_entries             = 0x7f0a0018;
        public static final int zaa0005_quality_items               = 0x7f0a0004;
        public static final int zaa0005_txtcol_items                = 0x7f0a0002;
        public static final int zaa0005_vibration_items             = 0x7f0a0007;
        public static final int zaa0012_hints                       = 0x7f0a001d;
    }

    /**
     * Fifty constants in strictly rising order from 0x7f030000 to 0x7f030031, each one above the
     * previous, so the field at zero-based position n holds 0x7f030000 + n. Blank lines split the
     * listing but not the sequence. For example, i037_intent_list_item is at position 31 and holds
     * 0x1f.
     */
    public static final class LayoutIds {
        /**
         * This layout shares its simple name with XmlIds.a010_widget1by1 (0x7f040000). Both have a
         * low part of 0, but the second byte differs (0x03 here, 0x04 there), so the two ints are
         * different.
         */
        public static final int a010_widget1by1           = 0x7f030000;
        public static final int a101_regapp               = 0x7f030001;
        public static final int a201_activity_list_item_2 = 0x7f030002;
        public static final int a202_activity_list        = 0x7f030003;
        public static final int about_dialog              = 0x7f030004;
        public static final int i010_widgetshortcut       = 0x7f030005;
        public static final int i011_widget1by1_cupcake   = 0x7f030006;
        public static final int i012_widgetshortcut_cupcake = 0x7f030007;
        public static final int i013_chooser_footer       = 0x7f030008;
        public static final int i014_empty                = 0x7f030009;
        public static final int i015_clean_footer         = 0x7f03000a;
        public static final int i016_reg_body             = 0x7f03000b;
        public static final int i019_widget1by1_nopad     = 0x7f03000c;
        public static final int i020_provider_list_item   = 0x7f03000d;
        public static final int i023_info_never           = 0x7f03000e;
        public static final int i024_info_never_cc        = 0x7f03000f;
        public static final int i026_home_footer          = 0x7f030010;
        public static final int i027_regbtnp              = 0x7f030011;
        public static final int i029_ad                   = 0x7f030012;

        /**
         * The twelve i030 to i035 layouts continue the sequence at 0x13 to 0x1e, right after
         * i029_ad at 0x12.
         */
        public static final int i030_widget1by1_empty = 0x7f030013;
        public static final int i031_widget1by1_mod = 0x7f030014;
        public static final int i032_widgetshortcut_mod = 0x7f030015;
        public static final int i033_widget1by1_nopad_mod = 0x7f030016;
        public static final int i035_widget1by1_bf = 0x7f030017;
        public static final int i035_widget1by1_mod_bf = 0x7f030018;
        public static final int i035_widget1by1_nl = 0x7f030019;
        public static final int i035_widget1by1_nopad_bf = 0x7f03001a;
        public static final int i035_widget1by1_nopad_mod_bf = 0x7f03001b;
        public static final int i035_widget1by1_nopad_nl = 0x7f03001c;
        public static final int i035_widgetshortcut_bf = 0x7f03001d;
        public static final int i035_widgetshortcut_mod_bf = 0x7f03001e;

        public static final int i037_intent_list_item = 0x7f03001f;
        public static final int i038_massgn_txt = 0x7f030020;
        public static final int i039_icn_picker = 0x7f030021;
        public static final int i040_brfile_list_item = 0x7f030022;

        /**
         * The badge layouts take 0x23 to 0x2d. Four corner pairs, each the plain name then its p
         * form, use 0x23 to 0x2a. i041_badges_center takes 0x2b, and the two sc variants take 0x2c
         * and 0x2d.
         */
        public static final int i041_badges_01lt = 0x7f030023;
        public static final int i041_badges_01ltp = 0x7f030024;
        public static final int i041_badges_02rt = 0x7f030025;
        public static final int i041_badges_02rtp = 0x7f030026;
        public static final int i041_badges_03lb = 0x7f030027;
        public static final int i041_badges_03lbp = 0x7f030028;
        public static final int i041_badges_04rb = 0x7f030029;
        public static final int i041_badges_04rbp = 0x7f03002a;
        public static final int i041_badges_center = 0x7f03002b;
        public static final int i041_sc_badges_c01    = 0x7f03002c;
        public static final int i041_sc_badges_c02    = 0x7f03002d;

        /**
         * The last four layouts hold 0x2e to 0x31, so the next layout value is 0x7f030032.
         */
        public static final int i042_badgeedit = 0x7f03002e;
        public static final int i043_badgep = 0x7f03002f;
        public static final int i044_picker = 0x7f030030;
        public static final int i045_popup = 0x7f030031;
    }

    /**
     * Four constants, 0x7f0c0000 to 0x7f0c0003, in listed order. 0x0c is the highest second byte
     * in the file, so these are the four largest values here.
     */
    public static final class MenuIds {
        public static final int blist_menu   = 0x7f0c0000;
        public static final int options_menu = 0x7f0c0001;
        public static final int picker_menu  = 0x7f0c0002;
        public static final int sfpicker_menu = 0x7f0c0003;
    }

    /**
     * The largest holder: every value starts with 0x7f05, and the low part runs from 0x000
     * (auth_client_using_bad_version_title) to 0x1cd (a0020_desc). The listing is grouped by name
     * prefix, but the values form runs that often cross those prefixes, so lines next to each
     * other can be far apart in value. The compiler does not flag two fields that share a value,
     * so search the whole holder before choosing a value for a new field.
     */
    public static final class StringIds {
        /**
         * The seventeen a0016 fields fill 0x173 to 0x183. The run then continues through a0038
         * (0x184 to 0x18c), a0017 (0x18d to 0x197), a0018, a042, a0019 and a0020, unbroken up to
         * 0x1cd.
         */
        public static final int a0016_action_call                = 0x7f050182;
        public static final int a0016_action_label               = 0x7f05017f;
        public static final int a0016_action_send                = 0x7f050180;
        public static final int a0016_action_sms                 = 0x7f050183;
        public static final int a0016_action_view                = 0x7f050181;
        public static final int a0016_choose_app                 = 0x7f050175;
        public static final int a0016_failed_to_save             = 0x7f050177;
        public static final int a0016_picker_message_no_intent   = 0x7f05017d;
        public static final int a0016_picker_title               = 0x7f05017b;
        public static final int a0016_picker_title_no_intent     = 0x7f05017c;
        public static final int a0016_saved                      = 0x7f050176;
        public static final int a0016_select_on_launch           = 0x7f05017e;

        /**
         * The share descriptions take 0x178 (share_desc), 0x179 (share_desc_ok) and 0x17a
         * (share_desc_none), so the none form is highest though it is listed second.
         */
        public static final int a0016_share_desc                 = 0x7f050178;
        public static final int a0016_share_desc_none            = 0x7f05017a;
        public static final int a0016_share_desc_ok              = 0x7f050179;
        public static final int a0016_target                     = 0x7f050173;
        public static final int a0016_target_title               = 0x7f050174;

        /**
         * The eleven a0017 fields fill 0x18d to 0x197 with none skipped. a0017_goto_store holds
         * the top value, 0x197.
         */
        public static final int a0017_failed_to_launch           = 0x7f050196;
        public static final int a0017_goto_store                = 0x7f050197;
        public static final int a0017_message_failed            = 0x7f050191;
        public static final int a0017_message_failed_cupcake    = 0x7f050192;
        public static final int a0017_message_no_corr           = 0x7f05018f;
        public static final int a0017_not_installed_mesg        = 0x7f050195;
        public static final int a0017_not_installed_title       = 0x7f050194;
        public static final int a0017_title_corr                = 0x7f05018d;
        public static final int a0017_title_no_corr             = 0x7f05018e;
        public static final int a0017_title_failed              = 0x7f050190;
        public static final int a0017_toast_fail                = 0x7f050193;

        /**
         * The thirty-one a0018 fields cover 0x198 to 0x1b8 except 0x1b4 and 0x1b5. Those two
         * belong to a042_label_backup and a042_desc_backup, which are listed much further down.
         */
        public static final int a0018_bkup_done                 = 0x7f05019d;
        public static final int a0018_bkup_exec_mesg            = 0x7f05019c;
        public static final int a0018_bkup_info                 = 0x7f05019b;
        public static final int a0018_bkup_message              = 0x7f050199;
        public static final int a0018_bkup_none                 = 0x7f05019e;
        public static final int a0018_bkup_ow                   = 0x7f05019a;
        public static final int a0018_bkup_title                = 0x7f050198;
        /**
         * a0018_chg_type is listed among the backup fields, but its value, 0x1b3, sits after
         * a0018_order_name (0x1b2) and just before the a042 pair.
         */
        public static final int a0018_chg_type                   = 0x7f0501b3;

        public static final int a0018_delete                     = 0x7f0501a5;
        public static final int a0018_delete_mesg                = 0x7f0501a7;
        public static final int a0018_list_delete_mesg           = 0x7f0501af;
        public static final int a0018_list_empty                 = 0x7f0501a9;
        public static final int a0018_list_title                 = 0x7f0501a8;
        public static final int a0018_list_top                   = 0x7f0501ae;
        public static final int a0018_list_up                    = 0x7f0501ad;
        public static final int a0018_list_media                 = 0x7f0501b0;
        public static final int a0018_list_nofile                = 0x7f0501ac;
        public static final int a0018_name_bkup                  = 0x7f0501aa;
        public static final int a0018_name_bkup_v11              = 0x7f0501ab;
        public static final int a0018_order_name                 = 0x7f0501b2;
        public static final int a0018_order_time                 = 0x7f0501b1;
        public static final int a0018_restore                    = 0x7f0501a6;
        public static final int a0018_restore_denied             = 0x7f0501b8;
        public static final int a0018_restore_target             = 0x7f0501a1;
        public static final int a0018_rstr_done                  = 0x7f0501a4;
        public static final int a0018_rstr_exec_mesg             = 0x7f0501a3;
        public static final int a0018_rstr_message               = 0x7f0501a2;
        public static final int a0018_rstr_title                 = 0x7f0501a0;
        public static final int a0018_rstrerr                    = 0x7f05019f;
        /**
         * a0018_unsafe_call_message (0x1b6), a0018_unsafe_link_message (0x1b7) and
         * a0018_restore_denied (0x1b8) are the three highest a0018 values. a0019_label_badge
         * continues at 0x1b9.
         */
        public static final int a0018_unsafe_call_message        = 0x7f0501b6;
        public static final int a0018_unsafe_link_message        = 0x7f0501b7;

        /**
         * The a0019 fields cover 0x1b9 to 0x1cb with none skipped, all except a0019_plugin_badge,
         * which sits elsewhere in value.
         */
        public static final int a0019_center_unsupported         = 0x7f0501c6;
        public static final int a0019_empty_bk_picker    = 0x7f0501c4;
        public static final int a0019_empty_bk_picker_corr = 0x7f0501c5;
        public static final int a0019_empty_picker               = 0x7f0501c3;
        public static final int a0019_invalid_widgetId           = 0x7f0501c7;

        public static final int a0019_label_badge                = 0x7f0501b9;
        public static final int a0019_label_color                = 0x7f0501bc;
        public static final int a0019_label_id                   = 0x7f0501be;
        public static final int a0019_label_location             = 0x7f0501bb;
        public static final int a0019_label_rot                  = 0x7f0501bf;
        public static final int a0019_label_text                 = 0x7f0501bd;
        public static final int a0019_label_text_hint            = 0x7f0501c0;
        public static final int a0019_nodvr_widget               = 0x7f0501c8;
        /**
         * a0019_plugin_badge holds 0x0ea, between zaa0010_title (0x0e9) and report_mailtitle
         * (0x0eb), far from the other a0019 strings.
         */
        public static final int a0019_plugin_badge    = 0x7f0500ea;
        public static final int a0019_plugin_pick                = 0x7f0501c1;
        public static final int a0019_title_badge                = 0x7f0501ba;
        public static final int a0019_title_picker               = 0x7f0501c2;
        public static final int a0019_trans_black                = 0x7f0501ca;
        public static final int a0019_trans_icsblue              = 0x7f0501c9;
        public static final int a0019_trans_white                = 0x7f0501cb;

        /**
         * The a001 strings mostly fall between 0x020 and 0x074, with i013_use (0x049) and
         * i026_home (0x059) interleaved in that span. The others sit at 0x0e3 to 0x0e7 (the
         * accessibility fields), 0x0ef to 0x0f1, and 0x127 and 0x128.
         */
        public static final int a001_accessibility_dlg_mesg      = 0x7f0500e7;
        public static final int a001_accessibility_dlg_title     = 0x7f0500e6;
        public static final int a001_accessibility_warn_mesg     = 0x7f0500e5;
        public static final int a001_accessibility_warn_ticker   = 0x7f0500e3;
        public static final int a001_accessibility_warn_title   = 0x7f0500e4;
        public static final int a001_addon                 = 0x7f050051;
        public static final int a001_app_icon                    = 0x7f05002e;
        public static final int a001_bitmap_data                 = 0x7f050050;
        public static final int a001_bold_title                  = 0x7f050060;
        public static final int a001_bridge_desc                 = 0x7f05004d;
        public static final int a001_bridge_title                = 0x7f05004c;
        public static final int a001_cannotdecode                = 0x7f050037;
        public static final int a001_clear_targets                  = 0x7f050054;
        public static final int a001_clipboard                   = 0x7f05003a;
        /**
         * The eight a001_col names hold 0x03c to 0x043 in the value order orange, lightblue,
         * green, red, black, blue, trans, white. The listing is alphabetical instead.
         */
        public static final int a001_col_black                   = 0x7f050040;
        public static final int a001_col_blue                    = 0x7f050041;
        public static final int a001_col_green                   = 0x7f05003e;
        public static final int a001_col_lightblue               = 0x7f05003d;
        public static final int a001_col_orange                  = 0x7f05003c;
        public static final int a001_col_red                     = 0x7f05003f;
        public static final int a001_col_trans                   = 0x7f050042;
        public static final int a001_col_white                   = 0x7f050043;
        public static final int a001_desc_vibration              = 0x7f05005b;
        public static final int a001_dial_desc                   = 0x7f05004f;
        public static final int a001_direct_notif                = 0x7f05005d;
        public static final int a001_dyn_mark                    = 0x7f0500f1;
        public static final int a001_effect_detail               = 0x7f050033;
        public static final int a001_extrawarning                   = 0x7f050052;
        public static final int a001_icon_app_detail             = 0x7f050028;
        public static final int a001_iconpack                    = 0x7f05002c;
        public static final int a001_iconpack_check_error        = 0x7f050036;
        public static final int a001_imagefile                   = 0x7f05002d;
        /**
         * The img_on_unsafe strings hold title 0x06d, mesg 0x06e, mesg_app 0x06f, copy_mesg 0x070,
         * copy_fail 0x071, copy_reuse 0x072 and copy_new 0x073. a001_showing_interstitial_ad at
         * 0x074 ends that run.
         */
        public static final int a001_img_on_unsafe_copy_fail     = 0x7f050071;
        public static final int a001_img_on_unsafe_copy_mesg     = 0x7f050070;
        public static final int a001_img_on_unsafe_copy_new      = 0x7f050073;
        public static final int a001_img_on_unsafe_copy_reuse    = 0x7f050072;
        public static final int a001_img_on_unsafe_mesg          = 0x7f05006e;
        public static final int a001_img_on_unsafe_mesg_app      = 0x7f05006f;
        public static final int a001_img_on_unsafe_title         = 0x7f05006d;
        public static final int a001_info_icon_form              = 0x7f0500f0;
        public static final int a001_info_option_mesg_form              = 0x7f0500ef;
        public static final int a001_invalid_iconpack            = 0x7f050035;
        public static final int a001_invalid_iconpack_title      = 0x7f050034;
        public static final int a001_invalidversion_iconpack     = 0x7f050039;
        public static final int a001_invalidversion_iconpack_title = 0x7f050038;
        public static final int a001_label_app                   = 0x7f050020;
        public static final int a001_label_clear                 = 0x7f05004e;
        public static final int a001_label_effect    = 0x7f050030;
        public static final int a001_label_icnapp                = 0x7f050021;
        public static final int a001_label_icon                  = 0x7f050024;
        public static final int a001_label_labelcolor    = 0x7f050045;
        public static final int a001_label_other                 = 0x7f05004b;
        public static final int a001_label_sample    = 0x7f050044;
        public static final int a001_label_text      = 0x7f050025;
        public static final int a001_label_vibration               = 0x7f05005a;
        public static final int a001_labelcolor_detail   = 0x7f050048;
        public static final int a001_launch_app_detail           = 0x7f050027;
        public static final int a001_launchapp                 = 0x7f05003b;
        public static final int a001_mesg_unrelyable             = 0x7f050067;
        public static final int a001_no_addon_btn_close          = 0x7f050057;
        public static final int a001_no_addon_btn_more           = 0x7f050058;
        public static final int a001_no_addon_mesg               = 0x7f050056;
        public static final int a001_no_addon_title              = 0x7f050055;
        public static final int a001_no_iconpack                 = 0x7f05002f;
        public static final int a001_pick_file                   = 0x7f050022;
        public static final int a001_removed_defaults            = 0x7f05004a;
        public static final int a001_sd_warn_mesg                = 0x7f05005f;
        public static final int a001_sd_warn_title                   = 0x7f05005e;
        public static final int a001_sdwarning                   = 0x7f050053;
        public static final int a001_selapp                      = 0x7f050023;
        public static final int a001_select_action               = 0x7f05002a;
        public static final int a001_select_effect                = 0x7f050031;
        public static final int a001_select_effect_title          = 0x7f050032;
        public static final int a001_select_icon                 = 0x7f050029;
        public static final int a001_select_labelbg_title = 0x7f050047;
        public static final int a001_select_labelcolor_title = 0x7f050046;
        /**
         * a001_select_vibrations (0x128) and a001_title_vibration (0x127) sit inside the zaa0005
         * span 0x101 to 0x146, as the only two values in that span not held by zaa0005 fields.
         */
        public static final int a001_select_vibrations    = 0x7f050128;
        public static final int a001_selother                 = 0x7f05002b;
        public static final int a001_shortcut_text_hint          = 0x7f050026;
        public static final int a001_showing_interstitial_ad    = 0x7f050074;
        public static final int a001_title_unrelyable            = 0x7f050066;
        public static final int a001_title_vibration    = 0x7f050127;
        public static final int a001_unparcelable                = 0x7f050068;
        public static final int a001_vibration_detail              = 0x7f05005c;
        /**
         * The widget-load strings use two runs. The fail run holds ticker 0x061, title 0x062, mesg
         * 0x063, dlg_title 0x064 and dlg_mesg 0x065. title_unrelyable (0x066), mesg_unrelyable
         * (0x067) and unparcelable (0x068) follow, and then the retry run takes 0x069 to 0x06c.
         */
        public static final int a001_wloadfail_dlg_mesg          = 0x7f050065;
        public static final int a001_wloadfail_dlg_title         = 0x7f050064;
        public static final int a001_wloadfail_mesg              = 0x7f050063;
        public static final int a001_wloadfail_ticker            = 0x7f050061;
        public static final int a001_wloadfail_title             = 0x7f050062;
        public static final int a001_wloadretry_dlg_mesg         = 0x7f05006c;
        public static final int a001_wloadretry_dlg_title        = 0x7f05006b;
        public static final int a001_wloadretry_ticker           = 0x7f050069;
        public static final int a001_wloadretry_title            = 0x7f05006a;

        /**
         * a0020_title (0x1cc) and a0020_desc (0x1cd) hold the two highest string values, so the
         * next unused value above them is 0x7f0501ce.
         */
        public static final int a0020_desc = 0x7f0501cd;
        public static final int a0020_title = 0x7f0501cc;

        /**
         * The nine a0038 fields fill 0x184 to 0x18c, between a0016 (ending at 0x183) and a0017
         * (starting at 0x18d).
         */
        public static final int a0038_desc_edit_label = 0x7f050187;
        public static final int a0038_desc_massign    = 0x7f050188;
        public static final int a0038_edit_label = 0x7f050186;
        public static final int a0038_label_massign    = 0x7f050184;
        public static final int a0038_mesg_chg = 0x7f05018c;
        public static final int a0038_mesg_hsw = 0x7f05018a;
        public static final int a0038_title_chg = 0x7f05018b;
        public static final int a0038_title_edit = 0x7f050185;
        public static final int a0038_title_hsw = 0x7f050189;
        
        /**
         * These two take 0x1b5 and 0x1b4 inside the a0018 span, so the blank-line grouping here
         * does not match their value neighbours.
         */
        public static final int a042_desc_backup = 0x7f0501b5;
        public static final int a042_label_backup = 0x7f0501b4;
        
        /**
         * The nineteen unprefixed names from conf_title (0x0bd) to scsize (0x0cf) fill that span
         * with none skipped. They include error_title, invalid_param, none, background_title,
         * button_more, builtin_picker, msg_failed, activity_list_empty, loding_title, select_home,
         * noconfig_mesg, app_resource, error_bridge_permission, the popup failure pair and the
         * report pair.
         */
        public static final int activity_list_empty    = 0x7f0500c5;
        /**
         * The values 0x075 to 0x083 form a run of listed-apart names: app_homepage,
         * app_ourproducts, help_asset, iconpacks_asset, addons_asset, zaa0014_message, the four
         * extlinks, pref_key_eul, and the eul title, agree, decline and body strings.
         */
        public static final int addons_asset = 0x7f050079;
        public static final int app_homepage           = 0x7f050075;
        /**
         * app_name holds 0x0e8, apart from the seventeen app_name_ variants that fill 0x0d0 to
         * 0x0e0. popup_desc (0x0e1) and zaa0007_bkdone (0x0e2) lie between them.
         */
        public static final int app_name                         = 0x7f0500e8;
        public static final int app_name_1x2 = 0x7f0500d5;
        public static final int app_name_1x3 = 0x7f0500da;
        public static final int app_name_1x4 = 0x7f0500d7;
        public static final int app_name_2x1 = 0x7f0500d8;
        public static final int app_name_2x3 = 0x7f0500db;
        public static final int app_name_2x4 = 0x7f0500dd;
        public static final int app_name_3x1 = 0x7f0500d9;
        public static final int app_name_3x2 = 0x7f0500dc;
        public static final int app_name_3x4 = 0x7f0500df;
        public static final int app_name_4x1 = 0x7f0500d6;
        public static final int app_name_4x2 = 0x7f0500de;
        public static final int app_name_4x3 = 0x7f0500e0;
        public static final int app_name_extralarge = 0x7f0500d4;
        public static final int app_name_large = 0x7f0500d3;
        public static final int app_name_middle = 0x7f0500d2;
        public static final int app_name_shortcut = 0x7f0500d0;
        public static final int app_name_small = 0x7f0500d1;
        public static final int app_ourproducts           = 0x7f050076;
        public static final int app_resource           = 0x7f0500c9;

        /**
         * The six auth_client strings take the lowest values, 0x000 to 0x005. The listed last,
         * using_bad_version_title, is the 0x000 field.
         */
        public static final int auth_client_needs_enabling_title = 0x7f050001;
        public static final int auth_client_needs_installation_title = 0x7f050002;
        public static final int auth_client_needs_update_title = 0x7f050003;
        public static final int auth_client_play_services_err_notification_msg = 0x7f050004;
        public static final int auth_client_requested_by_msg = 0x7f050005;
        public static final int auth_client_using_bad_version_title = 0x7f050000;

        public static final int background_title      = 0x7f0500c1;
        public static final int builtin_picker   = 0x7f0500c3;
        public static final int button_more           = 0x7f0500c2;
        /**
         * The common_ strings fill 0x006 to 0x01e. wallet_buy_button_place_holder, listed near the
         * end of the holder, takes 0x01f and closes the gap before a001_label_app at 0x020.
         */
        public static final int common_google_play_services_enable_button = 0x7f050011;
        public static final int common_google_play_services_enable_text = 0x7f050010;
        public static final int common_google_play_services_enable_title = 0x7f05000f;
        public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f05000a;
        public static final int common_google_play_services_install_button = 0x7f05000e;
        public static final int common_google_play_services_install_text_phone = 0x7f05000c;
        public static final int common_google_play_services_install_text_tablet = 0x7f05000d;
        public static final int common_google_play_services_install_title = 0x7f05000b;
        public static final int common_google_play_services_invalid_account_text = 0x7f050017;
        public static final int common_google_play_services_invalid_account_title = 0x7f050016;
        public static final int common_google_play_services_needs_enabling_title = 0x7f050009;
        public static final int common_google_play_services_network_error_text = 0x7f050015;
        public static final int common_google_play_services_network_error_title = 0x7f050014;
        public static final int common_google_play_services_notification_needs_installation_title = 0x7f050007;
        public static final int common_google_play_services_notification_needs_update_title = 0x7f050008;
        public static final int common_google_play_services_notification_ticker = 0x7f050006;
        public static final int common_google_play_services_unknown_issue = 0x7f050018;
        public static final int common_google_play_services_unsupported_date_text = 0x7f05001b;
        public static final int common_google_play_services_unsupported_text = 0x7f05001a;
        public static final int common_google_play_services_unsupported_title = 0x7f050019;
        public static final int common_google_play_services_update_button = 0x7f05001c;
        public static final int common_google_play_services_update_text = 0x7f050013;
        public static final int common_google_play_services_update_title = 0x7f050012;
        public static final int common_signin_button_text = 0x7f05001d;
        public static final int common_signin_button_text_long = 0x7f05001e;
        public static final int conf_title    = 0x7f0500bd;
        public static final int error_bridge_permission = 0x7f0500ca;
        public static final int error_title   = 0x7f0500be;
        /**
         * The four eul strings run title 0x080, agree 0x081, decline 0x082 and eul 0x083, right
         * after pref_key_eul at 0x07f.
         */
        public static final int eul = 0x7f050083;
        public static final int eul_agree = 0x7f050081;
        public static final int eul_decline = 0x7f050082;
        public static final int eul_title = 0x7f050080;
        /**
         * The extlinks values run sccreation 0x07b, whatsnews 0x07c, store_format 0x07d and
         * translate 0x07e, which differs from their alphabetical listing.
         */
        public static final int extlinks_sccreation   = 0x7f05007b;
        public static final int extlinks_store_format = 0x7f05007d;
        public static final int extlinks_translate    = 0x7f05007e;
        public static final int extlinks_whatsnews    = 0x7f05007c;
        public static final int help_asset = 0x7f050077;
        public static final int i013_use               = 0x7f050049;
        public static final int i023_ext_message               = 0x7f050160;
        public static final int i026_home     = 0x7f050059;
        public static final int iconpacks_asset = 0x7f050078;
        public static final int invalid_param = 0x7f0500bf;
        public static final int loding_title  = 0x7f0500c6;

        /**
         * The eleven menu_ strings fill 0x084 to 0x08e. The same names in ViewIds hold 0x7f070081
         * to 0x7f07008d, so the string and view constants for one menu name are never equal.
         */
        public static final int menu_about            = 0x7f050084;
        public static final int menu_addons           = 0x7f05008b;
        public static final int menu_clear            = 0x7f050087;
        public static final int menu_export           = 0x7f05008d;
        public static final int menu_help             = 0x7f050085;
        public static final int menu_iconpacks        = 0x7f050089;
        public static final int menu_import           = 0x7f05008e;
        public static final int menu_refresh          = 0x7f050086;
        public static final int menu_settings         = 0x7f050088;
        public static final int menu_special          = 0x7f05008a;
        public static final int menu_widget_info      = 0x7f05008c;
        /**
         * mode_change_title holds 0x14f, between zaa0008_mesg (0x14e) and zaa0009_ticker (0x150),
         * far from its alphabetical neighbours.
         */
        public static final int mode_change_title      = 0x7f05014f;
        public static final int msg_failed      = 0x7f0500c4;
        public static final int noconfig_mesg         = 0x7f0500c8;
        public static final int none                  = 0x7f0500c0;

        /**
         * The forty-six pkey_ fields fill 0x08f to 0x0bc with none skipped, from pkey_lastdir at
         * 0x08f to pkey_screen_translate at 0x0bc. pref_key_eul, at 0x07f, lies outside this span.
         */
        public static final int pkey_aau = 0x7f05009a;
        public static final int pkey_accept_restore   = 0x7f0500b7;
        public static final int pkey_avoid_temporary  = 0x7f0500a9;
        public static final int pkey_bcas_inst_sc     = 0x7f050095;
        public static final int pkey_big_threshold    = 0x7f05009f;
        public static final int pkey_bkup_sorestore = 0x7f0500b4;
        public static final int pkey_bkup_sofile = 0x7f0500b5;
        public static final int pkey_bm_ads      = 0x7f0500a6;
        public static final int pkey_cache_applist    = 0x7f0500a4;
        public static final int pkey_category_other   = 0x7f0500b0;
        public static final int pkey_effect           = 0x7f050092;
        public static final int pkey_enable_sense_hack             = 0x7f050096;
        public static final int pkey_enc_default      = 0x7f0500af;
        public static final int pkey_hide_hints        = 0x7f0500a3;
        public static final int pkey_label_bold = 0x7f0500a8;
        public static final int pkey_labelbg_color    = 0x7f050094;
        public static final int pkey_large_ss         = 0x7f05009e;
        public static final int pkey_lastclean    = 0x7f050090;
        public static final int pkey_lastdir    = 0x7f05008f;
        public static final int pkey_max_size                   = 0x7f050098;
        public static final int pkey_modify           = 0x7f0500a0;
        public static final int pkey_newcommer         = 0x7f0500a2;
        /**
         * pkey_pab1 is 0x09b, pkey_pab is 0x09c and pkey_pabt is 0x09d, so the suffixed pab1 ranks
         * below the plain name.
         */
        public static final int pkey_pab   = 0x7f05009c;
        public static final int pkey_pab1   = 0x7f05009b;
        public static final int pkey_pabt   = 0x7f05009d;
        public static final int pkey_per_quality                = 0x7f050097;
        public static final int pkey_picker           = 0x7f050091;
        public static final int pkey_preserve_aspect_ratio    = 0x7f0500aa;
        public static final int pkey_save_on_big                = 0x7f050099;
        public static final int pkey_share_send = 0x7f0500ab;
        public static final int pkey_small_shortcut_icon = 0x7f0500ac;
        public static final int pkey_text_color       = 0x7f050093;
        public static final int pkey_use_legacy       = 0x7f0500a5;
        public static final int pkey_use_source_bounds    = 0x7f0500a1;
        public static final int pkey_vibration        = 0x7f0500a7;
        /**
         * pkey_screen_ad_policy is listed apart from the other pkey_ names, but its value, 0x0b1,
         * sits inside their span, between pkey_category_other (0x0b0) and pkey_simple_picker_start
         * (0x0b2).
         */
        public static final int pkey_screen_ad_policy = 0x7f0500b1;
        
        public static final int pkey_screen_translate = 0x7f0500bc;
        public static final int pkey_show_massign = 0x7f0500ad;
        public static final int pkey_show_hswrn = 0x7f0500ae;

        public static final int pkey_simple_picker_start        = 0x7f0500b2;
        public static final int pkey_sc_bmp_fsize     = 0x7f0500b9;
        public static final int pkey_thr_load_all = 0x7f0500bb;
        public static final int pkey_thr_dl_info = 0x7f0500ba;
        public static final int pkey_thr_pref_internal = 0x7f0500b6;

        public static final int pkey_whatsnew_version     = 0x7f0500b8;
        public static final int pkey_use_builtin_picker2           = 0x7f0500b3;


        /**
         * The four popup_ strings span three runs: popup_failed 0x0cb and popup_desc_failed 0x0cc,
         * then popup_desc 0x0e1, then popup_location 0x0ee.
         */
        public static final int popup_desc = 0x7f0500e1;
        public static final int popup_desc_failed = 0x7f0500cc;
        public static final int popup_failed = 0x7f0500cb;

        public static final int popup_location = 0x7f0500ee;
        public static final int pref_key_eul         = 0x7f05007f;
        /**
         * report_mailtitle (0x0eb) and report_logfile (0x0ec) sit in the 0x0ea to 0x0f8 run.
         * report_title (0x0cd) and report_message (0x0ce) sit in the 0x0bd to 0x0cf run.
         */
        public static final int report_logfile = 0x7f0500ec;
        public static final int report_mailtitle = 0x7f0500eb;
        public static final int report_message   = 0x7f0500ce;
        public static final int report_title     = 0x7f0500cd;
        public static final int scsize           = 0x7f0500cf;
        public static final int select_home      = 0x7f0500c7;
        public static final int wallet_buy_button_place_holder   = 0x7f05001f;
        
        /**
         * The eight zaa0004 strings fill 0x0f9 to 0x100 in the value order mng_title, mng_wait,
         * deleteall, mng_mesg, deleteall_mesg, delete_result, delete_result_detail,
         * delete_result_none.
         */
        public static final int zaa0004_delete_result = 0x7f0500fe;
        public static final int zaa0004_delete_result_detail = 0x7f0500ff;
        public static final int zaa0004_delete_result_none = 0x7f050100;
        public static final int zaa0004_deleteall = 0x7f0500fb;

        public static final int zaa0004_deleteall_mesg = 0x7f0500fd;
        public static final int zaa0004_mng_mesg = 0x7f0500fc;
        public static final int zaa0004_mng_title = 0x7f0500f9;
        public static final int zaa0004_mng_wait = 0x7f0500fa;
        /**
         * The sixty-eight zaa0005 strings cover 0x101 to 0x146, all except 0x127 and 0x128, which
         * belong to the a001 vibration strings. zaa0005_cat_defeffect opens the span at 0x101.
         */
        public static final int zaa0005_bcas_sum_inst_sc = 0x7f050108;
        public static final int zaa0005_bcas_title_inst_sc = 0x7f050107;
        public static final int zaa0005_cat_backup_restore = 0x7f05013c;
        public static final int zaa0005_cat_defeffect = 0x7f050101;
        public static final int zaa0005_cat_deflabel = 0x7f050102;
        public static final int zaa0005_cat_mem_quality = 0x7f05010d;
        public static final int zaa0005_cat_other = 0x7f05010c;
        public static final int zaa0005_cat_other_widget = 0x7f050109;
        public static final int zaa0005_cat_sc = 0x7f050106;
        public static final int zaa0005_cat_share = 0x7f05012f;
        public static final int zaa0005_scr_mem_settings = 0x7f05010e;
        public static final int zaa0005_scr_widget_usage = 0x7f05011a;
        public static final int zaa0005_sum__use_builtin_picker = 0x7f050140;
        public static final int zaa0005_sum_accept_restore = 0x7f05013e;
        public static final int zaa0005_sum_avoid_temporary = 0x7f05012c;
        public static final int zaa0005_sum_big_threshold = 0x7f050117;
        public static final int zaa0005_sum_bold = 0x7f05012a;
        public static final int zaa0005_sum_cache_applist = 0x7f050124;
        public static final int zaa0005_sum_effect = 0x7f050103;
        public static final int zaa0005_sum_enc_default = 0x7f050137;
        public static final int zaa0005_sum_hidden_ad = 0x7f050122;
        public static final int zaa0005_sum_hide_hints = 0x7f05011f;
        public static final int zaa0005_sum_labbg = 0x7f050105;
        public static final int zaa0005_sum_labtxt = 0x7f050104;
        public static final int zaa0005_sum_large_ss = 0x7f05011d;
        public static final int zaa0005_sum_mem_settings = 0x7f05010f;
        public static final int zaa0005_sum_memory = 0x7f050113;
        public static final int zaa0005_sum_preserve_aspect_ratio = 0x7f05012e;
        public static final int zaa0005_sum_quality = 0x7f050111;
        public static final int zaa0005_sum_saveonbig = 0x7f050115;
        public static final int zaa0005_sum_sc_bmp_fsize = 0x7f050142;
        public static final int zaa0005_sum_send = 0x7f050131;
        public static final int zaa0005_sum_sensehack = 0x7f05010b;
        public static final int zaa0005_sum_show_hswrn = 0x7f050139;
        public static final int zaa0005_sum_show_massign = 0x7f050135;
        public static final int zaa0005_sum_small_shortcut = 0x7f050133;
        public static final int zaa0005_sum_thr_dl_info = 0x7f050144;
        public static final int zaa0005_sum_thr_load_all_drawables = 0x7f050146;
        public static final int zaa0005_sum_thr_pref_internal = 0x7f05013b;
        public static final int zaa0005_sum_to_hide_ad = 0x7f050121;
        public static final int zaa0005_sum_use_legacy = 0x7f050126;
        public static final int zaa0005_sum_use_sb = 0x7f050119;
        public static final int zaa0005_sum_vibration = 0x7f050129;
        public static final int zaa0005_sum_widget_usage = 0x7f05011b;
        public static final int zaa0005_title_accept_restore = 0x7f05013d;
        public static final int zaa0005_title_avoid_temporary = 0x7f05012b;
        public static final int zaa0005_title_big_threshold = 0x7f050116;
        public static final int zaa0005_title_cache_applist = 0x7f050123;
        public static final int zaa0005_title_enc_default = 0x7f050136;
        public static final int zaa0005_title_hide_ad = 0x7f050120;
        public static final int zaa0005_title_hide_hints = 0x7f05011e;
        public static final int zaa0005_title_large_ss = 0x7f05011c;
        public static final int zaa0005_title_memory = 0x7f050112;
        public static final int zaa0005_title_preserve_aspect_ratio = 0x7f05012d;
        public static final int zaa0005_title_quality = 0x7f050110;
        public static final int zaa0005_title_saveonbig = 0x7f050114;
        public static final int zaa0005_title_sc_bmp_fsize = 0x7f050141;
        public static final int zaa0005_title_send = 0x7f050130;
        public static final int zaa0005_title_sensehack = 0x7f05010a;
        public static final int zaa0005_title_show_hswrn = 0x7f050138;
        public static final int zaa0005_title_show_massign = 0x7f050134;
        public static final int zaa0005_title_small_shortcut = 0x7f050132;
        public static final int zaa0005_title_thr_dl_info = 0x7f050143;
        public static final int zaa0005_title_thr_load_all_drawables = 0x7f050145;
        public static final int zaa0005_title_thr_pref_internal = 0x7f05013a;
        public static final int zaa0005_title_use_builtin_picker = 0x7f05013f;
        public static final int zaa0005_title_use_legacy = 0x7f050125;
        public static final int zaa0005_title_use_sb = 0x7f050118;
        /**
         * The zaa0014 strings are scattered. Thirteen fill 0x166 to 0x172; the others hold 0x07a,
         * 0x0ed, 0x0f7, 0x0f8, 0x147 and 0x148, each inside a run of other names.
         */
        public static final int zaa0014_outofdate_mesg        = 0x7f050171;
        public static final int zaa0014_outofdate_title       = 0x7f050170;
        public static final int zaa0014_sum_ad_policy         = 0x7f050168;
        public static final int zaa0014_title                 = 0x7f050169;
        public static final int zaa0014_unlock_already_mesg   = 0x7f05016f;
        public static final int zaa0014_unlock_already_title  = 0x7f05016e;
        public static final int zaa0014_unlock_fail_mesg      = 0x7f05016d;

        public static final int zaa0014_bm_ad_version = 0x7f0500ed;
        public static final int zaa0014_message = 0x7f05007a;
        public static final int zaa0014_interstitial_title = 0x7f050172;
        public static final int zaa0014_unlock_fail_title     = 0x7f05016c;
        public static final int zaa0014_unlock_mesg           = 0x7f05016b;
        public static final int zaa0014_scr_ad_policy         = 0x7f050167;
        public static final int zaa0014_scr_translate         = 0x7f050147;
        public static final int zaa0014_sum_translate         = 0x7f050148;
        public static final int zaa0014_unlock_title          = 0x7f05016a;

        public static final int zaa0014_trans_translation = 0x7f0500f7;
        public static final int zaa0014_trans_translators = 0x7f0500f8;
        /**
         * zaa0007_bkdone takes 0x0e2. The five zaa0006 strings fill 0x149 to 0x14d, right after
         * zaa0014_sum_translate at 0x148.
         */
        public static final int zaa0007_bkdone = 0x7f0500e2;
        public static final int zaa0006_denied                = 0x7f05014a;
        public static final int zaa0006_failed_to_start       = 0x7f050149;
        public static final int zaa0006_message               = 0x7f05014c;

        public static final int zaa0006_message2              = 0x7f05014d;
        public static final int zaa0006_title                 = 0x7f05014b;
        public static final int zaa0008_mesg                  = 0x7f05014e;
        /**
         * The four zaa0009 strings take 0x150 to 0x153 in the value order ticker, title, text,
         * refreshing.
         */
        public static final int zaa0009_refreshing            = 0x7f050153;
        public static final int zaa0009_text                  = 0x7f050152;
        public static final int zaa0009_ticker                = 0x7f050150;
        public static final int zaa0009_title                 = 0x7f050151;
        /**
         * The zaa0010 strings use three places: mesg, has_gap, has_overlap and no_data at 0x154 to
         * 0x157; the four perm strings at 0x0f2 to 0x0f5; and zaa0010_title at 0x0e9.
         */
        public static final int zaa0010_has_gap = 0x7f050155;
        public static final int zaa0010_has_overlap = 0x7f050156;
        public static final int zaa0010_mesg                  = 0x7f050154;
        public static final int zaa0010_no_data = 0x7f050157;
        public static final int zaa0010_permdesc_configure    = 0x7f0500f3;
        public static final int zaa0010_permdesc_unlock       = 0x7f0500f5;
        public static final int zaa0010_permlab_configure     = 0x7f0500f2;
        public static final int zaa0010_permlab_unlock        = 0x7f0500f4;
        public static final int zaa0010_title                 = 0x7f0500e9;
        /**
         * The eight zaa0011 strings fill 0x158 to 0x15f, from zaa0011_title at 0x158 to
         * zaa0011_mesg_change_cache at 0x15f.
         */
        public static final int zaa0011_conf_message          = 0x7f05015d;
        public static final int zaa0011_disabled              = 0x7f05015e;

        public static final int zaa0011_done         = 0x7f050159;
        public static final int zaa0011_mesg_change_cache         = 0x7f05015f;
        public static final int zaa0011_mesg_processing         = 0x7f05015c;
        public static final int zaa0011_reboot = 0x7f05015a;
        public static final int zaa0011_title = 0x7f050158;
        public static final int zaa0011_title_processing         = 0x7f05015b;
        /**
         * zaa0012_title holds 0x161, one above i023_ext_message (0x160), which is listed in the
         * unprefixed section.
         */
        public static final int zaa0012_title = 0x7f050161;
        /**
         * The zaa0013 strings take 0x162 to 0x165 (title, conf_done, conf_yet, info_body).
         * zaa0013_info_id sits apart at 0x0f6.
         */
        public static final int zaa0013_conf_done = 0x7f050163;
        public static final int zaa0013_conf_yet = 0x7f050164;
        public static final int zaa0013_info_body = 0x7f050165;
        public static final int zaa0013_info_id = 0x7f0500f6;
        
        public static final int zaa0013_title = 0x7f050162;
        
        /**
         * zaa0014_bm_ad_policy holds 0x166, the first of the thirteen consecutive zaa0014 values
         * that end at 0x172, right before a0016_target at 0x173.
         */
        public static final int zaa0014_bm_ad_policy = 0x7f050166;
    }

    /**
     * Forty-eight constants that fill 0x7f090000 to 0x7f09002f with no gap or repeat. Names with a
     * capital first letter come first in the listing and lowercase names after, but values from
     * both sets interleave.
     */
    public static final class StyleIds {
        /**
         * Badge, Badge_Red and Badge_Red_Padding hold 0x29 to 0x2b in listed order.
         * BrandActionBarStyle (0x2e) and LabelText_Donut_Bold_Shadow (0x2f) take the top two style
         * values.
         */
        public static final int Badge                        = 0x7f090029;
        public static final int Badge_Red                    = 0x7f09002a;
        public static final int Badge_Red_Padding = 0x7f09002b;
        /**
         * The five theme selectors fill 0x1d to 0x21 in the value order Prefs, Light, Black,
         * TransNoTitle, TransNoTitleLight. LightThemeStarting sits apart at 0x25.
         */
        public static final int BlackThemeSelector = 0x7f09001f;

        public static final int BrandActionBarStyle          = 0x7f09002e;
        /**
         * The CategoryBar styles use the same value order as the Theme styles: base 0x0c, Normal
         * 0x0d, Mod 0x0e, Shortcut 0x0f. Theme follows the pattern at 0x08 to 0x0b.
         */
        public static final int CategoryBar   = 0x7f09000c;
        public static final int CategoryBar_Mod = 0x7f09000e;
        public static final int CategoryBar_Normal = 0x7f09000d;
        public static final int CategoryBar_Shortcut = 0x7f09000f;
        /**
         * The three DialogCustom styles take 0x18 to 0x1a in the order Text, Label, Large. Their
         * _Light variants repeat that order at 0x22 to 0x24.
         */
        public static final int DialogCustomLabel            = 0x7f090019;
        public static final int DialogCustomLabel_Light      = 0x7f090023;
        public static final int DialogCustomLarge            = 0x7f09001a;
        public static final int DialogCustomLarge_Light      = 0x7f090024;
        public static final int DialogCustomText             = 0x7f090018;
        public static final int DialogCustomText_Light       = 0x7f090022;
        /**
         * LabelText and its Cupcake, Donut and Donut_Bold forms take 0x12 to 0x15. The Shadow form
         * is separated from them at 0x2f.
         */
        public static final int LabelText                    = 0x7f090012;
        public static final int LabelText_Cupcake            = 0x7f090013;
        public static final int LabelText_Donut              = 0x7f090014;
        public static final int LabelText_Donut_Bold         = 0x7f090015;
        public static final int LabelText_Donut_Bold_Shadow  = 0x7f09002f;
        public static final int LightThemeSelector           = 0x7f09001e;
        public static final int LightThemeStarting           = 0x7f090025;
        public static final int PrefsThemeSelector           = 0x7f09001d;
        public static final int SampleLabel                  = 0x7f090016;
        public static final int Theme                        = 0x7f090008;
        public static final int Theme_Mod                    = 0x7f09000a;
        public static final int Theme_Normal                 = 0x7f090009;
        public static final int Theme_Shortcut               = 0x7f09000b;
        public static final int TransNoTitleLightThemeSelector = 0x7f090021;
        public static final int TransNoTitleThemeSelector    = 0x7f090020;
        /**
         * The four WalletFragment styles hold the lowest values, 0x00 to 0x03.
         * DetailsTextAppearance is 0x00 and DefaultStyle is 0x03.
         */
        public static final int WalletFragmentDefaultButtonTextAppearance = 0x7f090002;
        public static final int WalletFragmentDefaultDetailsHeaderTextAppearance = 0x7f090001;
        public static final int WalletFragmentDefaultDetailsTextAppearance = 0x7f090000;
        public static final int WalletFragmentDefaultStyle    = 0x7f090003;
        /**
         * The lowercase styles are spread across the range: category_bar_text, divider, info_icon
         * and preview_layout at 0x04 to 0x07; normal_text and notice_text at 0x10 and 0x11;
         * error_text at 0x17; the boardmessage pair at 0x1b and 0x1c; button_background and the
         * inquiry pair at 0x26 to 0x28; and widgetinfo_text and widgetcenter_text at 0x2c and
         * 0x2d.
         */
        public static final int boardmessage_style = 0x7f09001b;
        public static final int boardmessage_text_style = 0x7f09001c;
        public static final int button_background = 0x7f090026;
        public static final int category_bar_text = 0x7f090004;
        public static final int divider = 0x7f090005;
        public static final int error_text = 0x7f090017;
        public static final int info_icon = 0x7f090006;
        public static final int inquiry_desc_style = 0x7f090027;
        public static final int inquiry_item_style = 0x7f090028;
        public static final int normal_text = 0x7f090010;
        public static final int notice_text = 0x7f090011;
        public static final int preview_layout = 0x7f090007;
        public static final int widgetcenter_text = 0x7f09002d;
        public static final int widgetinfo_text = 0x7f09002c;
    }

    /**
     * Nineteen constants in strictly rising order from 0x7f040000 to 0x7f040012, each one above
     * the previous, so the field at zero-based position n holds 0x7f040000 + n.
     */
    public static final class XmlIds {
        /**
         * This field has a low part of 0, like LayoutIds.a010_widget1by1, but its second byte is
         * 0x04 against 0x03, so the two constants are 0x7f040000 and 0x7f030000.
         */
        public static final int a010_widget1by1 = 0x7f040000;
        public static final int a011_widget2by2 = 0x7f040001;
        public static final int a012_widget3by3 = 0x7f040002;
        public static final int a013_widget4by4 = 0x7f040003;
        public static final int a014_widgetshortcut = 0x7f040004;
        /**
         * a015_preferences (0x05) and a015_preftrans (0x06) sit between a014_widgetshortcut (0x04)
         * and a016_widget2by1 (0x07) in the same rising sequence.
         */
        public static final int a015_preferences = 0x7f040005;
        public static final int a015_preftrans = 0x7f040006;
        public static final int a016_widget2by1 = 0x7f040007;
        public static final int a017_widget1by2 = 0x7f040008;
        public static final int a018_widget4by1 = 0x7f040009;
        public static final int a019_widget3by1 = 0x7f04000a;
        public static final int a020_widget1by3 = 0x7f04000b;
        public static final int a021_widget1by4 = 0x7f04000c;
        public static final int a022_widget2by3 = 0x7f04000d;
        public static final int a023_widget3by2 = 0x7f04000e;
        public static final int a024_widget2by4 = 0x7f04000f;
        public static final int a025_widget4by2 = 0x7f040010;
        public static final int a026_widget3by4 = 0x7f040011;
        /**
         * a027_widget4by3 is the last field at position 18 and holds 0x12, which is 18. The next
         * XmlIds value is therefore 0x7f040013.
         */
        public static final int a027_widget4by3  = 0x7f040012;
    }
}
