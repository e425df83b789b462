/*
 * Shows one discussion topic, with its description in a list header and its posts as rows, and
 * handles liking, deleting, viewing and adding comments on those posts. Every request goes through
 * ThemeModel, and every reply comes back to OnMessageResponse, which picks a branch by the request
 * url. Row clicks store the chosen post in bbsId and bbsPosition before a request is sent, and the
 * reply handlers read those fields to find the post again. Comment replies and like replies read
 * mAdapter, so they depend on a THEME_BBS reply having already built the adapter. Comment views
 * are built per post in commentViews, and getView moves them into whichever recycled row draws
 * that post.
 */
package com.michael.cpccqj.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.ThemeModel;
import com.michael.cpccqj.protocol.APIw;
import com.michael.cpccqj.protocol.UserInfo;
import com.michael.framework.AQuery;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.StringUtils;
import com.michael.util.UIHelper;
import com.michael.widget.GenericAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 话题详情
 */
@EActivity(R.layout.activity_theme_listview)
public class ThemeDetailActivity extends _Activity implements BusinessResponse {

    /**
     * Key set in a post's map: "1" means its comments are shown under its row, while "0" or no
     * value means they are hidden.
     */
    public static final String K_IS_OPEN_COMMENT = "K_IS_OPEN_COMMENT";

    @ViewById
    View commentView;
    @ViewById
    EditText commentValue;

    private String id;
    private String url;
    ThemeModel model;

    @ViewById
    ListView listview;

    private PostAdapter mAdapter;
    /**
     * Index in the adapter list of the post last acted on, kept together with bbsId and read when
     * a reply arrives.
     */
    private int bbsPosition = 0;
    /**
     * The comment views of each post whose comments were loaded, by post id. getView puts them
     * into the row of an open post, whichever recycled view the row is drawn in.
     */
    private Map<String, List<View>> commentViews = new HashMap<String, List<View>>();

    @AfterViews
    void onAfterViews() {
        setActionBarTitle(R.string.circle_theme);
        setRightResource(R.drawable.actionbar_keyboard);
        commentView.setVisibility(View.GONE);
        // The "id" extra names the topic and is sent with the detail, post-list and new-post
        // requests; "url" is the logo image.
        id = getIntent().getStringExtra("id");
        url = getIntent().getStringExtra("url");
        model = new ThemeModel(this);
        // The listener is registered before the requests below, so their replies reach
        // OnMessageResponse.
        model.addResponseListener(this);

        listview.setDivider(new ColorDrawable(Color.parseColor("#e8e8e8")));
        listview.setDividerHeight(UIHelper.dip2px(this, 1));
        View header = UIHelper.inflater(this, R.layout.item_theme_bbs_header);
        // Passing false makes the header row unselectable.
        listview.addHeaderView(header, null, false);
        // Assigned before the detail request so the THEME_DETAIL reply has a view to fill.
        contentView = (TextView) header.findViewById(R.id.contentView);
        contentView.setText("");
        new AQuery(header).find(R.id.logoView).image(url);
        //详情
        model.getDetail(id);
        //bbs
        model.getBBS(id);
    }

    @Override
    protected void onRightButtonClicked() {
        Intent i = new Intent(this, ThemeSubmitActivity_.class);
        i.putExtra("id", id);
        i.putExtra("url", url);
        // Request code 210 is the one onActivityResult checks before reloading the post list.
        startActivityForResult(i, 210);
        setTransition(1);
    }

    TextView contentView;

    @Click
    void commentSubmit() {
        // The text is sent as a comment on bbsId, the post whose comment button opened the panel;
        // empty text shows the field's hint as a toast instead.
        String value = commentValue.getText().toString();
        if (StringUtils.isEmpty(value)) {
            showToast(commentValue.getHint());
        } else {
            model.addComments(bbsId, value);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the submit screen reloads; every other result goes to the
        // base class.
        if (resultCode == RESULT_OK && requestCode == 210) {
            //刷新bbs
            model.getBBS(id);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean preventKey = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first Back closes an open comment panel and consumes the key; Back with the
            // panel closed gets the default handling.
            if (commentView.getVisibility() == View.VISIBLE) {
                commentView.setVisibility(View.GONE);
            } else {
                preventKey = super.onKeyDown(keyCode, event);
            }
        } else {
            preventKey = super.onKeyDown(keyCode, event);
        }
        return preventKey;
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        // The reply body is parsed once into list and isSuccess, and each branch below uses
        // whichever of them it needs.
        Map<String, Object> map = getMap(jo);
        List<Map<String, String>> list = XmlParseUtils.getBody(map);
        boolean isSuccess = XmlParseUtils.isSuccess(map);
        //主题详情
        if (APIw.THEME_DETAIL.equalsIgnoreCase(url)) {
            // An empty body leaves the header text blank.
            if (list.size() > 0) {
                contentView.setText(list.get(0).get("desc"));
            }
        }
        //点赞
        else if (APIw.THEME_ZAN.equalsIgnoreCase(url)) {
            showToast(isSuccess ? "点赞成功！" : "操作失败！");
            if (isSuccess) {
                // The count is raised locally instead of reloading the list.
                addZan();
            }
        } else if (APIw.THEME_COMMENTS_ADD.equalsIgnoreCase(url)) {
            showToast(isSuccess ? "评论成功！" : "操作失败！");
            if (isSuccess) {
                // After a successful comment the keyboard and panel close, and the comments of
                // bbsId are fetched again; the THEME_COMMENTS branch redraws them under
                // bbsPosition.
                UIHelper.hideSoftInputFromWindow(commentValue);
                commentValue.setText("");
                commentView.setVisibility(View.GONE);
                //刷新
                model.getComments(bbsId);
            }
        } else if (APIw.THEME_COMMENTS.equalsIgnoreCase(url)) {
            // Relies on bbsPosition still pointing at the post whose comments were requested.
            List<Map<String, String>> posts = mAdapter.getList();
            Map<String, String> post = posts.get(bbsPosition);
            // Marked open, so getView shows this post's container with the views built here.
            post.put(ThemeDetailActivity.K_IS_OPEN_COMMENT, "1");
            // Copied into a local so the delete handler keeps this post's index after later clicks
            // change the field.
            final int postPosition = bbsPosition;
            // A new list, so a reload after adding or deleting a comment replaces the old entries
            // instead of appending to them.
            List<View> commentItems = new ArrayList<View>();
            commentViews.put(post.get("id"), commentItems);
            int color = Color.parseColor("#5081c3");
            // Even with no comments the container is still shown, left empty.
            if (list.size() == 0) {
                showToast("暂无评论");
            }
            for (final Map<String, String> cmap : list) {
                View commentItem = UIHelper.inflater(ThemeDetailActivity.this,
                        R.layout.item_theme_comment_new);
                TextView comment = (TextView) commentItem.findViewById(R.id.content);
                String name = cmap.get("name") + "：";
                // The author name and a full-width colon are coloured: for the name "abc" the
                // prefix "abc：" has length 4, so characters 0 to 3 get the colour.
                SpannableString spannableString = new SpannableString(name + format2Html(cmap.get("nr")));
                UIHelper.setFontColor(spannableString, 0, name.length(), color);
                comment.setText(spannableString);
                final UserInfo userInfo = AppContext.getLoginUser();
                final String id = cmap.get("id");
                final String userName = cmap.get("name");
                // Returns true for every comment, so a long press is consumed even when it offers
                // no delete.
                comment.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // 1.如果是本用户，则提醒是否删除评论/否则无任何处理
                        if (userName.equals(userInfo.getLoginname())) {
                            showConfirm("确实要删除评论吗？", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The THEME_DELETE_C response reloads the comments for bbsId,
                                    // so it is this comment's post again.
                                    bbsId = post.get("id");
                                    bbsPosition = postPosition;
                                    model.deleteComment(id);
                                }
                            });
                        }
                        return true;
                    }
                });
                commentItems.add(commentItem);
            }
            // Redraws the rows so getView moves the new comment views into this post's container.
            mAdapter.notifyDataSetChanged();
        } else if (APIw.THEME_BBS.equalsIgnoreCase(url)) {
            if (list.size() == 0) {
                showToast("暂无数据");
            }
            // A new adapter over the freshly parsed maps starts every post closed; entries already
            // in commentViews are kept.
            mAdapter = new PostAdapter(this, list);
            listview.setAdapter(mAdapter);
        }
        //BBS删除
        else if (APIw.THEME_DELETE.equalsIgnoreCase(url)) {
            showToast(isSuccess ? "删除成功！" : "操作失败！");
            if (isSuccess) {
                //刷新本身
                model.getBBS(id);
            }
        } else if (APIw.THEME_DELETE_C.equalsIgnoreCase(url)) {
            showToast(isSuccess ? "删除成功！" : "操作失败！");
            if (isSuccess) {
                // bbsId was set in the delete confirmation, so the reload is for the post that
                // held the deleted comment.
                model.getComments(bbsId);
            }
        }
    }

    /**
     * Binds each post map to a row and listens for clicks on the row's buttons. Each button is
     * tagged with its post id as the plain tag and its position under R.id.tag1, which onClick
     * reads back.
     */
    private class PostAdapter extends GenericAdapter<Map<String, String>> implements View.OnClickListener {
        public PostAdapter(Context context, List<Map<String, String>> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every visibility, icon and listener below is set again on each
            // call.
            if (convertView == null) {
                convertView = this.createListItemView(R.layout.item_theme_bbs, parent);
            }
            final Map<String, String> post = getItem(position);
            AQuery cur = new AQuery(convertView);
            cur.find(R.id.item_name).text(post.get("name"));
            cur.find(R.id.item_title).text(format2Html(post.get("bt")));
            cur.find(R.id.item_content).text(format2Html(post.get("nr")));
            cur.find(R.id.item_time).text(UIHelper.formatDate(post.get("addtime")));
            cur.find(R.id.lookView).tag(post.get("id")).clicked(this).tag(R.id.tag1, position);
            cur.find(R.id.commentView).tag(post.get("id")).clicked(this).tag(R.id.tag1, position);

            // 是否显示删除，如果是本用户自己发表的，则显示删除
            final UserInfo userInfo = AppContext.getLoginUser();
            TextView textView = cur.find(R.id.delete).getTextView();
            // The delete button is shown only when the post's author name equals the logged-in
            // user's login name.
            if (post.get("name").equals(userInfo.getLoginname())) {
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
            cur.find(R.id.delete).tag(post.get("id")).clicked(this).tag(R.id.tag1, position);
            TextView zanView = cur.find(R.id.zanView).getTextView();
            // With flag "0" the like button is clickable and uses the plain icon; otherwise it
            // gets the highlighted icon and its listener is cleared, so the post cannot be liked
            // again from this row. Both branches show the count as "点赞(n)".
            if (post.get("flag").equalsIgnoreCase("0"))//是否点赞，0：否 1：是
            {
                UIHelper.setCompoundDrawableLeft(zanView, R.drawable.material_zan);
                cur.find(R.id.zanView).clicked(this)
                        .text("点赞(" + post.get("zan") + ")").tag(post.get("id")).tag(R.id.tag1, position);
            } else {
                UIHelper.setCompoundDrawableLeft(zanView, R.drawable.material_zan_hl);
                cur.find(R.id.zanView).clicked(null)
                        .text("点赞(" + post.get("zan") + ")").tag(post.get("id")).tag(R.id.tag1, position);
            }
            String openComment = post.get(ThemeDetailActivity.K_IS_OPEN_COMMENT);
            if (!TextUtils.isEmpty(openComment) && openComment.equals("1")) {
                // The view may hold another post's comments: this post's are moved in from
                // wherever they were shown last.
                LinearLayout commentContainer = (LinearLayout) convertView.findViewById(R.id.commentContainer);
                // Emptied first because a recycled row may still hold another post's comment
                // views.
                commentContainer.removeAllViews();
                for (View commentItem : commentViews.get(post.get("id"))) {
                    // A view can have only one parent, and addView throws if it already has one,
                    // so each comment is detached from its previous row first.
                    if (commentItem.getParent() != null) {
                        ((ViewGroup) commentItem.getParent()).removeView(commentItem);
                    }
                    commentContainer.addView(commentItem);
                }
                cur.find(R.id.commentContainer).visible();
            } else {
                cur.find(R.id.commentContainer).gone();
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Both tags are stored before the switch, so every request and reply below works on
            // the clicked post.
            bbsId = v.getTag().toString();
            bbsPosition = Integer.parseInt(v.getTag(R.id.tag1).toString());
            switch (v.getId()) {
                case R.id.lookView://查看评论
                    if (mAdapter != null) {
                        List<Map<String, String>> posts = mAdapter.getList();
                        Map<String, String> post = posts.get(bbsPosition);
                        String isOpen = post.get(ThemeDetailActivity.K_IS_OPEN_COMMENT);
                        // An open post is closed locally without a request; a closed one fetches
                        // its comments, and the reply opens it.
                        if (!TextUtils.isEmpty(isOpen) && isOpen.equals("1")) {
                            post.put(ThemeDetailActivity.K_IS_OPEN_COMMENT, "0");
                            mAdapter.notifyDataSetChanged();
                        } else {
                            //获取评论列表
                            model.getComments(bbsId);
                        }
                    }
                    break;
                case R.id.commentView://评论
                    // The comment typed in the panel is later sent for the bbsId set above.
                    showCommentView();
                    break;
                case R.id.delete:
                    // 构建对话框
                    AlertDialog.Builder builder = new AlertDialog.Builder(ThemeDetailActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("是否确认删除?");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Uses the bbsId that is current when the confirmation is pressed.
                            model.delete(bbsId);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    break;
                // Any other tagged view falls through to here; in getView that is the like button,
                // which is only clickable while flag is "0".
                default://点赞
                    model.addZan(bbsId);
                    break;
            }
        }

    }

    private void showCommentView() {
        commentView.setVisibility(View.VISIBLE);
        // Focus is requested before the delayed keyboard toggle so the keyboard opens on this
        // field.
        commentValue.requestFocus();
        // Delayed by 100 ms so the newly shown input is laid out and focused when the keyboard is
        // toggled. toggleSoftInput hides the keyboard if it is already showing.
        // The timer's thread ends once its one task has run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 100);
    }

    /**
     * Id of the post last acted on; set by row clicks and by the comment delete confirmation.
     */
    private String bbsId;

    /**
     * Updates the liked post in place instead of reloading: a "zan" of "4" becomes "5", and flag
     * "1" makes getView draw the highlighted icon with no click listener. setData then redraws the
     * list.
     */
    private void addZan() {
        List<Map<String, String>> posts = mAdapter.getList();
        Map<String, String> post = posts.get(bbsPosition);
        int zan = Integer.parseInt(post.get("zan"));
        post.put("zan", String.valueOf(zan + 1));
        post.put("flag", "1");
        mAdapter.setData(posts);
    }
}
