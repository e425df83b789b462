package com.michael.library;

/** Automatically generated file. DO NOT MODIFY */
public final class R {

	public static final class attr {
        public static final int allowSingleTap=0x7f0100f8;
        public static final int animateOnClick=0x7f0100f9;
        public static final int aspect=0x7f0100c6;
        public static final int collapsedOffset=0x7f0100f6;
        public static final int content=0x7f0100f4;
        public static final int expandedOffset=0x7f0100f7;
        public static final int handle=0x7f0100f3;
        public static final int leftButton=0x7f010022;
        public static final int leftText=0x7f010024;
        public static final int orientation=0x7f0100f5;
        public static final int rightButton=0x7f010023;
        public static final int rightText=0x7f010025;
        /**  
         * An optional title for the action bar
         */
        public static final int title=0x7f010006;
    }
    public static final class animator {
        public static final int push_left_in=0x7f060000;
        public static final int push_left_out=0x7f060001;
        public static final int push_none=0x7f060002;
        public static final int push_right_in=0x7f060003;
        public static final int push_right_out=0x7f060004;
    }
    public static final class anim {
        public static final int push_left_in=0x7f05000a;
        public static final int push_left_out=0x7f05000b;
        public static final int push_none=0x7f05000c;
        public static final int push_right_in=0x7f05000d;
        public static final int push_right_out=0x7f05000e;
        public static final int slide_in_from_bottom=0x7f05000f;
        public static final int slide_in_from_top=0x7f050010;
        public static final int slide_out_to_bottom=0x7f050011;
        public static final int slide_out_to_top=0x7f050012;
    }
    public static final class string {
        public static final int RepeatBackKeyToExit=0x7f08001b;
        public static final int action_settings=0x7f080029;
        public static final int app_name=0x7f08002a;
        public static final int hello_world=0x7f080047;
        public static final int lockscreen_access_pattern_cell_added=0x7f08004d;
        public static final int lockscreen_access_pattern_cleared=0x7f08004e;
        public static final int lockscreen_access_pattern_detected=0x7f08004f;
        public static final int lockscreen_access_pattern_start=0x7f080050;
        public static final int xlistview_footer_hint_normal=0x7f08007b;
        public static final int xlistview_footer_hint_ready=0x7f08007c;
        public static final int xlistview_header_hint_loading=0x7f08007d;
        public static final int xlistview_header_hint_normal=0x7f08007e;
        public static final int xlistview_header_hint_ready=0x7f08007f;
        public static final int xlistview_header_last_time=0x7f080080;
    }
    public static final class id {
        public static final int action_settings=0x7f0e02ff;
        public static final int actionbar=0x7f0e0004;
        public static final int actionbar_btnleft=0x7f0e0005;
        public static final int actionbar_btnright=0x7f0e0006;
        public static final int actionbar_title=0x7f0e0007;
        public static final int bottomUp=0x7f0e0046;
        public static final int content=0x7f0e01ff;
        public static final int leftToRight=0x7f0e0047;
        public static final int max=0x7f0e0015;
        public static final int max_hint=0x7f0e0016;
        public static final int preview_view=0x7f0e01d6;
        public static final int rightToLeft=0x7f0e0048;
        public static final int toast_text=0x7f0e02d9;
        public static final int topDown=0x7f0e0049;
        public static final int update_progress=0x7f0e02de;
        public static final int viewfinder_view=0x7f0e01d7;
        /**  xlistview底部布局的id	
         */
        public static final int xlistview_footer_content=0x7f0e02f3;
        /**  xlistview底部布局上的文字控件的id	
         */
        public static final int xlistview_footer_hint_textview=0x7f0e02f5;
        /**  xlistview底部布局上加载更多的进度条的id	
         */
        public static final int xlistview_footer_progressbar=0x7f0e02f4;
        /**  xlistview头部布局上切换刷新提示文字方向的箭头图片的id	
         */
        public static final int xlistview_header_arrow=0x7f0e02fa;
        /**  xlistview头部布局控件的id	
         */
        public static final int xlistview_header_content=0x7f0e02f6;
        /**  xlistview头部文字提示部分的布局ID	
         */
        public static final int xlistview_header_hint_textview=0x7f0e02f8;
        /**  xlistview头部布局上下拉刷新的进度条的id	
         */
        public static final int xlistview_header_progressbar=0x7f0e02fb;
        public static final int xlistview_header_text=0x7f0e02f7;
        /**  xlistview头部布局上显示时间的控件的id	
         */
        public static final int xlistview_header_time=0x7f0e02f9;
    }
    public static final class layout {
        public static final int camera=0x7f04007c;
        public static final int dialog=0x7f040089;
        public static final int layout_progress=0x7f0400ce;
        public static final int layout_progress_full=0x7f0400cf;
        public static final int toast_view=0x7f0400f6;
        public static final int update_progress=0x7f0400f9;
        public static final int widget_actionbar=0x7f0400fd;
        public static final int xlistview_footer=0x7f040104;
        public static final int xlistview_header=0x7f040105;
    }
	public static final class menu {
		public static final int main=0x7f100004;
	}
    public static final class drawable {
        public static final int bg_input=0x7f02007a;
        public static final int btn_code_lock_default_holo=0x7f020083;
        public static final int btn_code_lock_touched_holo=0x7f020084;
        public static final int checkbox=0x7f020099;
        public static final int indicator_code_lock_drag_direction_green_up=0x7f0200e6;
        public static final int indicator_code_lock_drag_direction_red_up=0x7f0200e7;
        public static final int indicator_code_lock_point_area_default_holo=0x7f0200e8;
        public static final int indicator_code_lock_point_area_green_holo=0x7f0200e9;
        public static final int indicator_code_lock_point_area_red_holo=0x7f0200ea;
        public static final int loadanimation=0x7f020109;
        public static final int loadanimation_icon1=0x7f02010a;
        public static final int loadanimation_icon2=0x7f02010b;
        public static final int loadanimation_icon3=0x7f02010c;
        public static final int loadanimation_icon4=0x7f02010d;
        public static final int radio=0x7f020159;
        public static final int radio_off=0x7f02015a;
        public static final int radio_on=0x7f02015b;
        public static final int toast_bg=0x7f020248;
        public static final int widget_chk_off=0x7f02025b;
        public static final int widget_chk_on=0x7f02025c;
        public static final int xlistview_arrow=0x7f020264;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a000b;
        /** Application theme. 
         */
        public static final int AppTheme=0x7f0a009e;
        public static final int WindowAnimation=0x7f0a0189;
        public static final int actionbar=0x7f0a0193;
        public static final int dialog=0x7f0a01ad;
        public static final int line=0x7f0a01bc;
        public static final int title=0x7f0a01e7;
        public static final int widget_button_null=0x7f0a01f1;
        public static final int widget_checkbox=0x7f0a01f3;
        public static final int widget_checkbox2=0x7f0a01f4;
        public static final int widget_checkbox_blank=0x7f0a01f5;
        public static final int widget_radio=0x7f0a01ff;
        public static final int widget_tab=0x7f0a0201;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090010;
        public static final int activity_vertical_margin=0x7f09004d;
        public static final int flowlayout_horizontal_padding=0x7f090064;
        public static final int flowlayout_vertical_padding=0x7f090065;
    }
    public static final class color {
        public static final int dark_blue=0x7f0c0029;
        public static final int possible_result_points=0x7f0c0056;
        public static final int result_view=0x7f0c0061;
        public static final int viewfinder_frame=0x7f0c0071;
        public static final int viewfinder_laser=0x7f0c0072;
        public static final int viewfinder_mask=0x7f0c0073;
    }
 
    public static final class raw {
        public static final int beep=0x7f070000;
    }
    public static final class styleable {
        public static final int[] ActionBar = {
            0x7f010002, 0x7f010006, 0x7f010008, 0x7f010009,
            0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
            0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
            0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
            0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019,
            0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d,
            0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
            0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025,
            0x7f010062
        };
        public static final int ActionBar_leftText=30;
        public static final int ActionBar_rightText=31;
        public static final int ActionBar_leftButton=28;
        public static final int ActionBar_rightButton=29;
        /** <p>This symbol is the offset where the {@link com.michael.library.R.attr#title}
          attribute's value can be found in the {@link #ActionBar} array.
	         */
        public static final int ActionBar_title=1;
        /** Attributes that can be used with a LockPatternView.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <thead>
         <tr><th>Attribute</th></tr>
         </thead>
         <tr><td><code>{@link #LockPatternView_aspect com.michael.library:aspect}</code></td></tr>
         </table>
         @see #LockPatternView_aspect
         */
        public static final int[] LockPatternView = {
            0x7f0100c6
        };
        /** <p>This symbol is the offset where the {@link com.michael.library.R.attr#aspect}
          attribute's value can be found in the {@link #LockPatternView} array.
	         */
        public static final int LockPatternView_aspect=0;
        /** This symbol is the offset where the {@link com.michael.library.R.attr#allowSingleTap}
          attribute's value can be found in the {@link #SlidingDrawer} array.
         */
        public static final int SlidingDrawer_allowSingleTap=5;
        /** <p>This symbol is the offset where the {@link com.michael.library.R.attr#animateOnClick}
          attribute's value can be found in the {@link #SlidingDrawer} array.
         */
        public static final int SlidingDrawer_animateOnClick=6;
        public static final int SlidingDrawer_collapsedOffset=3;
        public static final int SlidingDrawer_content=1;
        public static final int SlidingDrawer_expandedOffset=4;
        public static final int SlidingDrawer_handle=0;
        public static final int SlidingDrawer_orientation=2;
        public static final int[] SlidingDrawer = {
            0x7f0100f3, 0x7f0100f4, 0x7f0100f5, 0x7f0100f6,
            0x7f0100f7, 0x7f0100f8, 0x7f0100f9
        };
    }
}
