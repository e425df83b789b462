/*
 * Loads the comments of the file whose id comes in the "id" intent extra, and lists them under a
 * header row that shows the comment count. Each reply builds a new adapter that replaces the one
 * before, so the list always shows the latest reply in full.
 */
package com.michael.cpccqj.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.NewsModel;
import com.michael.framework.AQuery;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.UIHelper;
import com.michael.widget.GenericAdapter;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看评论
 */
@EActivity(R.layout.activity__listview)
public class MaterialCommentsActivity extends _Activity implements BusinessResponse {
	@ViewById
	ListView listview;
	TextView headerView;
	
	MyAdapter mAdapter;
	
	NewsModel model;

	@AfterViews
	void onAfterViews() {
		model = new NewsModel(this);
		model.addResponseListener(this);
		
		setActionBarTitle("评论列表");
		setBtnInvisible(false);
		
		View v = UIHelper.inflater(this, R.layout.item_comment_header);
		headerView = (TextView) v.findViewById(R.id.headerView);
		// The header is added before any adapter is set, and is marked not selectable, so taps on
		// it are ignored. Older Android releases require headers to be added before setAdapter.
		listview.addHeaderView(v,null,false);
		
		model.getFileCommentList(getIntent().getStringExtra("id"));
	}

	@Override
	public void OnMessageResponse(String url,JSONObject jo,AjaxStatus status) throws JSONException {
		Map<String, Object> map = getMap(jo);
		List<Map<String, String>> list = XmlParseUtils.getBody(map);
		// The count is the number of body rows; for example, three rows show "3条评论".
		headerView.setText(list.size()+"条评论");
		mAdapter = new MyAdapter(this, list);
		listview.setAdapter(mAdapter);
	}
	
	private class MyAdapter extends GenericAdapter<Map<String, String>> {
		public MyAdapter(Context context, List<Map<String, String>> mList) {
			super(context, mList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				// A new row view is inflated only when there is no recycled view to reuse.
				convertView = createListItemView(R.layout.item_comment, parent);
			}
			Map<String, String> m = getItem(position);
			AQuery aq = new AQuery(convertView);
			aq.find(R.id.user_name).text(m.get("name"));
			aq.find(R.id.user_time).text(m.get("time"));
			// The comment body nr is rendered as HTML, while the name and time fields are shown as
			// plain text.
			aq.find(R.id.user_message).text(format2Html(m.get("nr")));
			return convertView;
		}

	}

}
