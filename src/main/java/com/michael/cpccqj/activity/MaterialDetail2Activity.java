/*
 * Shows a text item: its HTML title, its publish time and its HTML body. The right action-bar
 * button opens a font picker, and each choice resizes the title with the title size and the other
 * text views with the content size for that position.
 */
package com.michael.cpccqj.activity;

import android.widget.TextView;

import com.michael.cpccqj.R;
import com.michael.cpccqj.view.OptionWindow;

import java.util.Map;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_material_detail2)
public class MaterialDetail2Activity extends MaterialDetail_Activity {

	@ViewById
	TextView titleView,dateView,signView,contentView;

	@Override
	protected void onRightButtonClicked(){
		optionWindow.showFont(aq.find(R.id.actionbar_btnright).getView());
	}
	@Override
	public void onOptionSelected(int position) {
		titleView.setTextSize(OptionWindow.getTitleSize(position));
		dateView.setTextSize(OptionWindow.getContentSize(position));
		signView.setTextSize(OptionWindow.getContentSize(position));
		contentView.setTextSize(OptionWindow.getContentSize(position));
	}
	
	
	@Override
	protected void onInit(Map<String, String> item){
		pd.dismiss();
		
		// Applies the sizes for option position 1 before any choice is made.
		onOptionSelected(1);
		
		titleView.setText(format2Html(item.get("bt")));
		dateView.setText("发布时间:"+item.get("fbsj"));
		
		// Rendering the body zw through format2Html turns its HTML markup into styled text.
		contentView.setText(format2Html(item.get("zw")));
	}
	
}
