/*
 * Builds the chat input bar from one inflated layout and switches its panels: a text field with a
 * send button, a press-to-talk button, a six-page emoji pager and an add panel. Every constructor
 * needs an Activity context and calls initView, which looks up the child views and then wires the
 * listeners through setOnClickListener. The listeners share send_type and the panels' visibility
 * as state. Opening the add panel or the emoji panel also hides the soft keyboard, and each of
 * those two buttons closes or yields to the other panel first.
 */
package com.chat.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.chat.ChatConfig;
import com.chat.adapter.SmiliesAdapter;
import com.chat.adapter.SmiliesGridAdapter;
import com.michael.cpccqj.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ChatBottomView extends LinearLayout {
	public ImageButton add_btn;
	public ImageButton biaoqing_btn;
	/**
	 * Held as an Activity because initView reads its window attributes; a context that is not an
	 * Activity makes the constructors throw ClassCastException.
	 */
	Activity context;
	ViewPager viewpager;
	Button send_btn,speak;//speak说话按钮
	/**
	 * Index of the emoji page on screen, kept in step by the indicator's page listener and used to
	 * turn a grid position into an emoji index.
	 */
	int currentPage;
	public ImageButton turn_send_type;
	LinearLayout face_linear, send_txt_linear, pic_linear;
	public LinearLayout add_linear;
	public SmiliesEditText edit_txt;
	/**
	 * The host must assign this before the send button is tapped with the add panel closed,
	 * because that click is passed to it without a null check.
	 */
	public OnClickListener onSend;// 发送：界面发出输入的文字
	LayoutInflater mLayoutInflater;
	int send_type = 0;//0表示输入文字 1表示说话
	
	/**
	 * Window attributes read once in initView; the back-key handler checks their softInputMode on
	 * each key event.
	 */
	WindowManager.LayoutParams params;
	public InputMethodManager imm;
	public ChatBottomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = (Activity) context;
		initView();
	}

	public ChatBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (Activity) context;
		initView();
	}

	public ChatBottomView(Context context) {
		super(context);
		this.context = (Activity) context;
		initView();

	}

	/**
	 * Inflates the bottom layout with no parent, looks up every child view, then adds the layout
	 * as this view's child. The lookups must come before setOnClickListener, which uses each of
	 * those fields.
	 */
	public void initView() {
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(  
              LinearLayout.LayoutParams.MATCH_PARENT,  
              LinearLayout.LayoutParams.WRAP_CONTENT); 
		// 获得本活动的对话窗口参数。（弹出键盘）
		  imm = (InputMethodManager)context.getSystemService(context.INPUT_METHOD_SERVICE);
		params=context.getWindow().getAttributes();
		
		mLayoutInflater = LayoutInflater.from(context);
		View bottom_view = mLayoutInflater.inflate(R.layout.chat_bottom_layout,
				null);

		bottom_view.setLayoutParams(mParams);

		turn_send_type = (ImageButton) bottom_view
				.findViewById(R.id.turn_send_type);//说话按钮
		speak = (Button) bottom_view
				.findViewById(R.id.speak_btn);//按住说话按钮
		edit_txt = (SmiliesEditText) bottom_view.findViewById(R.id.edit_txt);
		viewpager = (ViewPager) bottom_view.findViewById(R.id.view_pager);
		// 图片添加到viewpager显示
		List<View> view_list = new ArrayList<View>();
		// Six pages, numbered 0 to 5, each page number passed on to its grid adapter.
		for (int i = 0; i < 6; ++i) {
			view_list.add(initGridView(i));
		}
		viewpager.setAdapter(new SmiliesAdapter(view_list));
		viewpager.setCurrentItem(currentPage);

		CirclePageIndicator indicator = (CirclePageIndicator) bottom_view
				.findViewById(R.id.indicator);
		indicator.setViewPager(viewpager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// The only place currentPage changes, so inserted emoji indices follow the page
				// the indicator reports.
				currentPage = position;
			}

		});

		biaoqing_btn = (ImageButton) bottom_view.findViewById(R.id.biaoqing_btn);
		add_btn = (ImageButton) bottom_view.findViewById(R.id.add_btn);
		send_btn = (Button) bottom_view.findViewById(R.id.send_btn);
		face_linear = (LinearLayout) bottom_view
				.findViewById(R.id.face_linear);
		send_txt_linear = (LinearLayout) bottom_view
				.findViewById(R.id.send_txt_linear);
		add_linear = (LinearLayout) bottom_view.findViewById(R.id.add_linear);
		pic_linear = (LinearLayout) bottom_view.findViewById(R.id.pic_linear);

		setOnClickListener();
		this.setLayoutParams(mParams);
		addView(bottom_view);
	}

	/**
	 * Builds one page: a seven-column grid whose adapter gets the page number. A click inserts an
	 * emoji, or on the delete cell removes one character.
	 */
	public GridView initGridView(int page) {
		GridView gv = new GridView(context);
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(0);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new SmiliesGridAdapter(context, page));
		// Consumes ACTION_MOVE so that dragging over the grid does not scroll it.
		gv.setOnTouchListener(forbidenScroll());

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SmiliesGridAdapter sga = (SmiliesGridAdapter) parent
						.getAdapter();

				if (sga.notDelete(position)) {
					// The position on the page is offset by whole pages; if FACE_PAGE were 20,
					// position 3 on page 1 would give index 23.
					int index = currentPage * ChatConfig.FACE_PAGE + position;
					edit_txt.insertIcon(index);
				} else {
					// The delete cell removes the character before the cursor and does nothing at
					// position 0.
					edit_txt.delete();
				}

			}
		});

		return gv;
	}

	private View.OnTouchListener forbidenScroll() {
		return new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;// 禁止GridView滑动
				}
				return false;
			}
		};
	}

	public void setOnClickListener() {
		turn_send_type.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Switching between text and voice always closes the add panel first.
				add_linear.setVisibility(GONE);

				if(send_type == 0){
					send_type =1;
					//点击语音按钮时点击隐藏键盘
					imm.hideSoftInputFromWindow(edit_txt.getWindowToken(), 0); //输入法隐藏	
					speak.setVisibility(VISIBLE);
					send_txt_linear.setVisibility(GONE);
					// Voice mode also hides the emoji panel; switching back to text mode does not
					// reopen it.
					face_linear.setVisibility(GONE);
				}else{
					send_type = 0;
					speak.setVisibility(GONE);
					send_txt_linear.setVisibility(VISIBLE);
				}

			}
		});
		add_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断是否显示添加图片再进行操作
				if (add_linear.getVisibility() == View.VISIBLE) {
					add_linear.setVisibility(View.GONE);
				} else {

					imm.hideSoftInputFromWindow(edit_txt.getWindowToken(), 0); // 输入法隐藏

					face_linear.setVisibility(View.GONE);
					add_linear.setVisibility(View.VISIBLE);
				}
			}
		});

		pic_linear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				

			}
		});

		edit_txt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Non-empty text swaps the add button for send. Empty text brings add back and
				// leaves send INVISIBLE, so it keeps its space in the row.
				if (s.length() > 0) {
					add_btn.setVisibility(View.GONE);
					send_btn.setVisibility(View.VISIBLE);
				} else {
					add_btn.setVisibility(View.VISIBLE);
					send_btn.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		edit_txt.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed only when the window's soft input mode is
				// SOFT_INPUT_STATE_VISIBLE or voice mode is on. It then hides the emoji panel and
				// returns send_type to text; otherwise the event goes on to default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK  &&(params.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE || send_type == 1 )){
					
					face_linear.setVisibility(View.GONE);
					send_type = 0;
					return true;
				}
				
				return false;
			}
		});
		
		edit_txt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the field closes the add panel if it is open; otherwise it closes the
				// emoji panel and resets to text mode.
				if (add_linear.getVisibility() == View.VISIBLE) {
					add_linear.setVisibility(View.GONE);
					
				}else{
					face_linear.setVisibility(View.GONE);
					send_type = 0;
				}
				
			}
		});

		send_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the add panel open, the first tap only closes it and leaves the text.
				// Otherwise the text is sent and the field cleared.
				if (add_linear.getVisibility() == View.VISIBLE) {
					add_linear.setVisibility(View.GONE);
				} else {
					onSend.onClick(v);
					edit_txt.setText("");
				}

			}
		});
		biaoqing_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The add panel takes precedence: a tap while it is open only closes it, so a
				// second tap is needed to open the emoji panel.
				if (add_linear.getVisibility() == View.VISIBLE) {
					add_linear.setVisibility(View.GONE);
					
				}else if(face_linear.getVisibility() == View.VISIBLE){
					face_linear.setVisibility(View.GONE);
				}else{
					
					imm.hideSoftInputFromWindow(edit_txt.getWindowToken(), 0); // 输入法隐藏	
					
					// The keyboard is hidden just before this so the emoji panel shows in its
					// place.
					face_linear.setVisibility(View.VISIBLE);				
				}
				
				
				
			}
		});
	}
	
	/**
	 * Reports whether the emoji panel is visible; getImgVisible does the same for the add panel.
	 */
	public boolean getFaceVisible(){
		return face_linear.getVisibility() == View.VISIBLE;
	}
	public boolean getImgVisible(){
		return add_linear.getVisibility() == View.VISIBLE;
	}

}
