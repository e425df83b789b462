/*
 * Shows a paged list of photo reports, fetched five rows at a time through PicModel. A pull-down
 * reloads page 0 and a pull-up asks for the next page. Every reply comes back through
 * OnMessageResponse, where the URL decides whether it replaces or appends list data or removes the
 * row whose delete was confirmed. The fields page, deletePosition and canOpenDetail carry state
 * from the listeners that send requests to that reply handler. Each row decodes its base64 photos
 * into cached JPEG files, and a photo tap opens a preview once storage permission is held.
 */
package com.michael.cpccqj.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.imageloader.BGARVOnScrollListener;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.adapter.TakePictureAdapter;
import com.michael.cpccqj.model.PicModel;
import com.michael.cpccqj.protocol.APIw;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.ImageUtil;
import com.recyclerview.refresh.DividerItemDecoration;
import com.recyclerview.refresh.PullRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 拍照评价主页
 */
@EActivity(R.layout.activity_take_picture)
public class TakePictureActivity extends _Activity implements BusinessResponse, EasyPermissions.PermissionCallbacks, BGANinePhotoLayout.Delegate, BGAOnRVItemClickListener, BGAOnRVItemLongClickListener, BGAOnItemChildClickListener {
    /**
     * Holds the most recently parsed reply body, whether it came from a list or a delete request.
     */
    private List<Map<String, String>> items;
    private TakePictureAdapter myAdaptor;
    private PicModel picModel;

    @ViewById
    RecyclerView mRecycler;
    @ViewById
    SwipeRefreshLayout mSwiperefreshlayout;
    @ViewById
    PullRefreshLayout pullRefresh;

    /**
     * Zero-based page index; page n asks for rows n*5 through n*5+4.
     */
    private int page = 0;
    /**
     * Set when a delete is confirmed and read when the delete reply arrives; only one pending
     * position is kept, so a second confirmation before the first reply replaces it.
     */
    private int deletePosition;//删除照片位置
    /**
     * False while a load-more request is in flight, so row taps don't open the detail screen. It
     * is set back to true when a later page's list response arrives, or is refused.
     */
    private boolean canOpenDetail = true;// 判断是否能跳转

    @AfterViews
    void onAfterViews() {
        // The model is created and registered before any _loadData call, because replies reach
        // this activity only through the response listener.
        picModel = new PicModel(this);
        picModel.addResponseListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.addItemDecoration(new DividerItemDecoration(this, 1));
        // 设置下拉动画颜色
        pullRefresh.setColorSchemeColors(Color.BLACK, Color.CYAN, Color.YELLOW);
        mSwiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The two refresh gestures exclude each other: a pull-down during a load-more is
                // stopped at once, so page is not reset while a later page is still being fetched.
                if (pullRefresh.isRefreshing()) {
                    mSwiperefreshlayout.setRefreshing(false);
                } else {
                    page = 0;
                    _loadData();
                }
            }

        });
        pullRefresh.setOnPullListener(new PullRefreshLayout.OnPullListener() {
            @Override
            public void onLoadMore(PullRefreshLayout pullRefreshLayout) {
                // A load-more during a pull-down refresh is dropped without touching page, which
                // mirrors the check above.
                if (mSwiperefreshlayout.isRefreshing()) {
                    pullRefresh.setRefreshing(false);
                } else {
                    // page is advanced before the request so _loadData asks for the next window; a
                    // refused reply steps it back.
                    page++;
                    canOpenDetail = false;
                    _loadData();
                }
            }
        });

        // 初始化适配器
        mReportAdapter = new ReportAdapter(mRecycler);
        // 设置监听事件
        mReportAdapter.setOnRVItemClickListener(this);
        mReportAdapter.setOnRVItemLongClickListener(this);
        mReportAdapter.setOnItemChildClickListener(this);
        mRecycler.addOnScrollListener(new BGARVOnScrollListener(this));

        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(mReportAdapter);
        // Posted to the view's message queue so the indicator is switched on after the view is
        // laid out; the first load starts straight after.
        mSwiperefreshlayout.post(new Runnable() {
            @Override
            public void run() {
                mSwiperefreshlayout.setRefreshing(true);

            }
        });
        _loadData();
    }

    @Override
    protected void onRightButtonClicked() {
        Intent intent = new Intent();
        intent.setClass(this, TakePictureUpLoadActivity_.class);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for code 100 reloads from page 0; a cancelled upload leaves the list
        // as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    mSwiperefreshlayout.setRefreshing(true);
                    page = 0;
                    _loadData();
            }
        }

    }

    /**
     * The window passed is inclusive, e.g. page 0 sends 0 and 4, and page 2 sends 10 and 14.
     */
    protected void _loadData() {
        picModel.getPicList(page * 5, (page + 1) * 5 - 1);
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        // Only a refused load-more is undone; other refused replies change nothing. The URL
        // decides whether it is a list reply or a delete reply.
        Map<String, Object> result = getMap(jo);
        // The body is parsed before the success check so both the list and the delete branch can
        // use it.
        items = XmlParseUtils.getBody(result);
        if (XmlParseUtils.isSuccess(result)) {
            if (url.equalsIgnoreCase(APIw.PIC_LIST)) {
                // Page 0 (first load, pull-down, or return from upload) replaces all adapter data;
                // any later page appends to it.
                if (page == 0) {
                    mSwiperefreshlayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwiperefreshlayout.setRefreshing(false);

                        }
                    });
                    mReportAdapter.setData(items);
                } else {
                    canOpenDetail = true;
                    mReportAdapter.addMoreData(items);
                    pullRefresh.setRefreshing(false);
                }
            } else if (url.equalsIgnoreCase(APIw.PIC_DELETE)) {
                // For a delete reply, a status of "1" in the first body row removes the stored
                // row; an empty body shows no toast and changes nothing.
                if (items.size() > 0) {
                    if ("1".equals(items.get(0).get("status"))) {
                        mReportAdapter.removeItem(deletePosition);
                        showToast("删除成功");
                    } else {
                        showToast("删除失败");
                    }
                }
            }

        } else if (url.equalsIgnoreCase(APIw.PIC_LIST) && page > 0) {
            // A refused load-more gives its page back and ends as a delivered one does.
            page--;
            canOpenDetail = true;
            pullRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // Taps are ignored while a load-more is pending; the detail screen receives the row's "id"
        // value.
        if (canOpenDetail) {
            // 跳转评论界面
            Intent intent = new Intent();
            intent.setClass(this, TakePictureDetailActivity_.class);
            intent.putExtra("id", mReportAdapter.getItem(position).get("id"));
            startActivity(intent);
        }

    }

    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Stored in a field because EasyPermissions runs photoPreviewWrapper again, with no
        // arguments, after the permission is granted.
        mCurrentClickNpl = ninePhotoLayout;
        photoPreviewWrapper();
    }

    @Override
    public boolean onLongClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        return false;
    }

    private static final int REQUEST_CODE_PERMISSION_PHOTO_PREVIEW = 1;
    private BGANinePhotoLayout mCurrentClickNpl;

    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PREVIEW)
    private void photoPreviewWrapper() {
        // Stays null if no photo has been tapped, so a re-run after a permission grant does
        // nothing.
        if (mCurrentClickNpl == null) {
            return;
        }

        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // One photo previews just the tapped item; several preview the whole list starting at
            // the tapped position; zero opens nothing.
            if (mCurrentClickNpl.getItemCount() == 1) {
                // 预览单张图片
                startActivity(BGAPhotoPreviewActivity.newIntent(this, null, mCurrentClickNpl.getCurrentClickItem()));
            } else if (mCurrentClickNpl.getItemCount() > 1) {
                // 预览多张图片
                startActivity(BGAPhotoPreviewActivity.newIntent(this, null,
                        mCurrentClickNpl.getData(), mCurrentClickNpl.getCurrentClickItemPosition()));
            }
        } else {
            EasyPermissions.requestPermissions(this, "图片预览需要以下权限:\n\n1.访问设备上的照片", REQUEST_CODE_PERMISSION_PHOTO_PREVIEW, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and re-runs the method annotated with code 1.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PREVIEW) {
            Toast.makeText(this, "您拒绝了「图片预览」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        // Only the delete icon is handled; fillData registers it for child clicks only on rows
        // whose flag is "1".
        switch (childView.getId()) {
            case R.id.item_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("是否确认删除?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The position is stored when the user confirms, not when the icon is
                        // tapped, and the delete reply removes that row.
                        deletePosition = position;
                        picModel.deletePic(mReportAdapter.getItem(position).get("id"));
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
        }

    }

    private ReportAdapter mReportAdapter;

    /**
     * Binds one report map per row: text fields, a truncated description, decoded photos, and a
     * delete icon shown only when the row allows it.
     */
    private class ReportAdapter extends BGARecyclerViewAdapter<Map<String, String>> {
        private int posi;

        public ReportAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.item_take_picture);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, Map<String, String> data) {
            // 设置文字
            helper.setText(R.id.item_name, data.get("name"));
            helper.setText(R.id.item_time, data.get("addtime"));
            helper.setText(R.id.item_type, data.get("category"));
            helper.setText(R.id.item_place, data.get("address"));
            // A missing or empty content value hides the detail text entirely.
            if (TextUtils.isEmpty(data.get("content"))) {
                helper.setVisibility(R.id.item_detail, View.GONE);
            } else {
                helper.setVisibility(R.id.item_detail, View.VISIBLE);
                String contentString = data.get("content");
                // Content of 51 or more characters is cut to its first 50, followed by "..." and a
                // two-character suffix. A 60-character text becomes 55 characters: black over 0 to
                // 53 and blue over 53 to 55.
                if (contentString.length() >= 51) {
                    contentString = contentString.substring(0, 50) + "..." + "全文";
                    helper.setText(R.id.item_detail, contentString);
                    // 设置文字颜色
                    SpannableStringBuilder builder = new SpannableStringBuilder(helper.getTextView(R.id.item_detail).getText().toString());
                    ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue_light));
                    ForegroundColorSpan blackSpan = new ForegroundColorSpan(getResources().getColor(R.color.black));
                    builder.setSpan(blueSpan, contentString.length() - 2, contentString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(blackSpan, 0, contentString.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.item_detail, builder);
                } else {
                    // 设置文字
                    helper.setText(R.id.item_detail, data.get("content"));
                }
            }
            BGANinePhotoLayout ninePhotoLayout = helper.getView(R.id.npl_item_moment_photos);
            ninePhotoLayout.init(TakePictureActivity.this);
            // The activity is the delegate, so photo taps reach onClickNinePhotoItem.
            ninePhotoLayout.setDelegate(TakePictureActivity.this);
            ArrayList<String> itemList = new ArrayList<String>();
            // 设置图片
            String photoString = data.get("relphotos");
            // '*' is turned back into '+' before the string is treated as base64.
            if (photoString.contains("*")) {
                photoString = photoString.replace("*", "+");
            }
            // The cache folder is created on the first bind that finds it missing.
            File destDir = new File(APIw.FILEPATH + "pdf/");
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            String filepath;
            // Photos are separated by ';' and cached as id_index.jpg. An existing file is reused
            // without decoding. Empty segments are skipped but still use up an index, so "a;;b"
            // writes id_0 and id_2.
            if (photoString.contains(";")) {

                for (int i = 0; i < photoString.split(";").length; i++) {
                    File imageFile = new File(APIw.FILEPATH + "pdf/", data.get("id") + "_" + i + ".jpg");
                    String imageString = photoString.split(";")[i];
                    if (imageString.length() > 0) {
                        if (!imageFile.exists()) {
                            ImageUtil.saveBitmap(ImageUtil.base64ToBitmap(imageString), imageFile);
                        }
                        filepath = imageFile.getAbsolutePath();
                        itemList.add(filepath);
                    }

                }
            } else {
                // A single photo with no ';' is cached as id_0.jpg; an empty string gives the row
                // no photos.
                if (photoString.length() > 0) {
                    File imageFile = new File(APIw.FILEPATH + "pdf/", data.get("id") + "_" + 0 + ".jpg");
                    if (!imageFile.exists()) {
                        ImageUtil.saveBitmap(ImageUtil.base64ToBitmap(photoString), imageFile);
                    }
                    filepath = imageFile.getAbsolutePath();
                    itemList.add(filepath);
                }

            }
            ninePhotoLayout.setData(itemList);
            posi = position;
            // 设置删除图标
            if ("1".equals(data.get("flag"))) {
                helper.setVisibility(R.id.item_delete, View.VISIBLE);
                helper.setItemChildClickListener(R.id.item_delete);
            } else {
                helper.setVisibility(R.id.item_delete, View.GONE);
            }
        }

        @Override
        public void onViewRecycled(BGARecyclerViewHolder holder) {
            super.onViewRecycled(holder);
            BGANinePhotoLayout ninePhotoLayout = holder.getViewHolderHelper().getView(R.id.npl_item_moment_photos);
            ninePhotoLayout.init(null);
            ninePhotoLayout.setDelegate(null);
        }
    }

}
