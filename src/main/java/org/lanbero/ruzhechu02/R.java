package org.lanbero.ruzhechu02;

public final class R {
    public static final class attr {
        public static final int button=0x7f010000;
        public static final int checkBox=0x7f010001;
        public static final int editText=0x7f010002;
        public static final int listDivider=0x7f010003;
        public static final int list=0x7f010004;
        public static final int listItem=0x7f010005;
        public static final int textTitle=0x7f010006;
        public static final int textView=0x7f010007;
        public static final int toggle_button=0x7f010008;
        public static final int radio_btn=0x7f010009;
        public static final int edgeeffect_color=0x7f01000a;
    }
    public static final class color {
        public static final int red=0x7f050000;
        public static final int default_edgeeffect_color=0x7f050001;
        public static final int pra_text_primary=0x7f050002;
        public static final int pra_text_secondary=0x7f050003;
    }
    public static final class drawable {
        public static final int btn_radio_holo_dark=0x7f020000;
        public static final int btn_radio_off_disabled_focused_holo_dark=0x7f020001;
        public static final int btn_radio_off_disabled_holo_dark=0x7f020002;
        public static final int btn_radio_off_focused_holo_dark=0x7f020003;
        public static final int btn_radio_off_holo_dark=0x7f020004;
        public static final int btn_radio_off_pressed_holo_dark=0x7f020005;
        public static final int btn_radio_on_disabled_focused_holo_dark=0x7f020006;
        public static final int btn_radio_on_disabled_holo_dark=0x7f020007;
        public static final int btn_radio_on_focused_holo_dark=0x7f020008;
        public static final int btn_radio_on_holo_dark=0x7f020009;
        public static final int btn_radio_on_pressed_holo_dark=0x7f02000a;
        public static final int checkbox_selector=0x7f02000b;
        public static final int cidian=0x7f02000c;
        public static final int ic_launcher=0x7f02000d;
        public static final int icon_av_pause=0x7f02000e;
        public static final int icon_av_play=0x7f02000f;
        public static final int icon_av_restart=0x7f020010;
        public static final int icon_check=0x7f020011;
        public static final int icon_check_off=0x7f020012;
        public static final int icon_check_on=0x7f020013;
        public static final int icon_search=0x7f020014;
        public static final int icon_wrong=0x7f020015;
        public static final int next=0x7f020016;
        public static final int overscroll_edge=0x7f020017;
        public static final int overscroll_glow=0x7f020018;
        public static final int pra_btn_n=0x7f020019;
        public static final int pra_btn_p=0x7f02001a;
        public static final int pra_btn_s=0x7f02001b;
        public static final int pra_button=0x7f02001c;
        public static final int pra_container=0x7f02001d;
        public static final int pra_list_divider=0x7f02001e;
        public static final int pra_list_item=0x7f02001f;
        public static final int pra_list_item_n=0x7f020020;
        public static final int pra_list_item_p=0x7f020021;
        public static final int pra_list_item_s=0x7f020022;
        public static final int pra_title_bar=0x7f020023;
        public static final int prev=0x7f020024;
        public static final int radius_btn=0x7f020025;
        public static final int right=0x7f020026;
        public static final int undo=0x7f020027;
        public static final int wrong=0x7f020028;
    }
    public static final class id {
        public static final int title=0x7f080000;
        public static final int frame=0x7f080001;
        public static final int webview=0x7f080002;
        public static final int playPause=0x7f080003;
        public static final int playSpeed=0x7f080004;
        public static final int normal=0x7f080005;
        public static final int minusTen=0x7f080006;
        public static final int minusTwenty=0x7f080007;
        public static final int restart=0x7f080008;
        public static final int begin=0x7f080009;
        public static final int fan=0x7f08000b;
        public static final int jian=0x7f08000a;
        public static final int textView1=0x7f08000c;
        public static final int webView1=0x7f08000d;
        public static final int study=0x7f08000e;
        public static final int memo=0x7f08000f;
        public static final int test=0x7f080010;
        public static final int term=0x7f080011;
        public static final int search=0x7f080012;
        public static final int editor=0x7f080013;
        public static final int btnSave=0x7f080014;
        public static final int btnCancel=0x7f080015;
        public static final int check_A=0x7f080016;
        public static final int check_B=0x7f080017;
        public static final int check_C=0x7f080018;
        public static final int check_D=0x7f080019;
        public static final int check_0=0x7f08001a;
        public static final int check_1=0x7f08001b;
        public static final int check_2=0x7f08001c;
        public static final int check_3=0x7f08001d;
        public static final int done=0x7f08001e;
        public static final int webview2=0x7f08001f;
        public static final int next=0x7f080020;
        public static final int prev=0x7f080021;
        public static final int webview3=0x7f080022;
        public static final int wrong=0x7f080023;
        public static final int undo=0x7f080024;
        public static final int right=0x7f080025;
        public static final int pinyin=0x7f080026;
        public static final int def=0x7f080027;
        public static final int wvMain=0x7f080028;
        public static final int glossary=0x7f08002a;
        public static final int flashcards=0x7f080029;
        public static final int dialogs=0x7f08002b;
        public static final int accessExit=0x7f08002c;
    }
    public static final class layout {
        public static final int activity_deck_selection=0x7f030000;
        public static final int activity_dialog=0x7f030001;
        public static final int activity_dialogs=0x7f030002;
        public static final int activity_flashcard=0x7f030003;
        public static final int activity_glossary=0x7f030004;
        public static final int activity_memo=0x7f030005;
        public static final int activity_side_selection=0x7f030006;
        public static final int activity_study=0x7f030007;
        public static final int activity_test=0x7f030008;
        public static final int glossary_entry=0x7f030009;
        public static final int main=0x7f03000a;
        public static final int no_access=0x7f03000b;
        public static final int pra_list_item=0x7f03000c;
    }
    public static final class raw {
        public static final int chi_06_09=0x7f040000;
        public static final int chi_06_10=0x7f040001;
        public static final int chi_06_11=0x7f040002;
        public static final int chi_06_12=0x7f040003;
        public static final int chi_06_13=0x7f040004;
        public static final int chi_06_14=0x7f040005;
        public static final int chi_06_15=0x7f040006;
        public static final int chi_06_16=0x7f040007;
        public static final int chi_06_17=0x7f040008;
        public static final int chi_06_18=0x7f040009;
        public static final int chi_06_19=0x7f04000a;
        public static final int chi_06_20=0x7f04000b;
        public static final int chi_06_21=0x7f04000c;
        public static final int chi_06_22=0x7f04000d;
    }
    public static final class string {
        public static final int update=0x7f060000;
        public static final int app_name=0x7f060001;
        public static final int exit_bkbtn=0x7f060002;
        public static final int flashcards=0x7f060003;
        public static final int exit2main=0x7f060004;
        public static final int deck_selection=0x7f060005;
        public static final int no_data=0x7f060006;
        public static final int side_selection=0x7f060007;
        public static final int pick_back=0x7f060008;
        public static final int pick_front=0x7f060009;
        public static final int done=0x7f06000a;
        public static final int study=0x7f06000b;
        public static final int test=0x7f06000c;
        public static final int memo=0x7f06000d;
        public static final int cancel=0x7f06000e;
        public static final int save=0x7f06000f;
        public static final int svannot=0x7f060010;
        public static final int dialogs=0x7f060011;
        public static final int fan=0x7f060012;
        public static final int jian=0x7f060013;
        public static final int begin=0x7f060014;
        public static final int play=0x7f060015;
        public static final int pause=0x7f060016;
        public static final int dialog=0x7f060017;
        public static final int glossary=0x7f060018;
        public static final int no_access=0x7f060019;
        public static final int eula=0x7f06001a;
    }
    public static final class style {
        public static final int pra_radio_btn=0x7f070000;
        public static final int pra_button=0x7f070001;
        public static final int pra_check_box=0x7f070002;
        public static final int pra_toggle_button=0x7f070003;
        public static final int list_divider=0x7f070004;
        public static final int pra_list_divider=0x7f070005;
        public static final int pra_list_item=0x7f070006;
        public static final int pra_list=0x7f070007;
        public static final int pra_text_title=0x7f070008;
        public static final int pra_text_view=0x7f070009;
        public static final int pra_edit_text=0x7f07000a;
        public static final int PRA_Theme=0x7f07000b;
    }
    public static final class styleable {
        public static final int[] EdgeEffectView={
            0x7f01000a
        };
        /**
          <p>This symbol is the offset where the {@link org.lanbero.ruzhechu02.R.attr#edgeeffect_color}
          attribute's value can be found in the {@link #EdgeEffectView} array.
        */
        public static final int EdgeEffectView_edgeeffect_color = 0;
    }
}
