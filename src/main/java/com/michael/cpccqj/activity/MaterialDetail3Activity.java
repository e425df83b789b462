package com.michael.cpccqj.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.michael.cpccqj.R;
import com.michael.cpccqj.view.OptionWindow;
import com.michael.framework.AQuery;

import java.util.Map;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_material_detail3)
public class MaterialDetail3Activity extends MaterialDetail_Activity implements View.OnClickListener {

	@ViewById
	TextView titleView,dateView,signView;
	
	@Override
	public void onOptionSelected(int position) {
		titleView.setTextSize(OptionWindow.getTitleSize(position));
		dateView.setTextSize(OptionWindow.getContentSize(position));
		signView.setTextSize(OptionWindow.getContentSize(position));
	}
	
	@Override
	protected void onInit(Map<String, String> item){
		pd.dismiss();
		// Applies the sizes for option position 1 before any choice is made; there is no body text
		// view to resize here.
		onOptionSelected(1);
		
		titleView.setText(format2Html(item.get("bt")));
		dateView.setText("发布时间:"+item.get("fbsj"));
		
		// The preview image comes from videopicdownloadurl, and the tag carries videodownloadurl
		// for onClick to read.
		aq.find(R.id.contentView)
		.image(item.get("videopicdownloadurl")).tag(item.get("videodownloadurl"))
		.clicked(this);
	}

	@Override
	public void onClick(View v) {
		// A missing video URL leaves the tag null, so the tap does nothing.
		if(v.getTag()!=null){
			// 交给外部播放器播放视频
		    String videoSrc = v.getTag().toString();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			String type = "video/*";
			Uri uri = Uri.parse(videoSrc);
			intent.setDataAndType(uri, type );
			// startActivity throws when no installed app handles the intent, and this shows the
			// install-a-player toast.
			try{
			    startActivity(intent);
			}catch(Exception e){
			    showToast("请安装播放器");
			}
		}
	}

}
