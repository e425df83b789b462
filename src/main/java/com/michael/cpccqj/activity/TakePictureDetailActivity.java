/*
 * Shows one photo report, whose id comes from the launching intent. It first asks PicModel for the
 * report's details and fills the text views and photo grid from the first body row. Only from
 * within that reply does it request the report's opinions, which it then lists. The progress
 * dialog shown at start is hidden only when the opinion reply arrives. Photos use the same
 * id_index.jpg cache files as the list screen, so images decoded there are reused here, and
 * tapping one previews it once storage permission is held.
 */
package com.michael.cpccqj.activity;

import android.Manifest;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.PicModel;
import com.michael.cpccqj.ninegride.CustomImageView;
import com.michael.cpccqj.ninegride.NineGridlayout;
import com.michael.cpccqj.protocol.APIw;
import com.michael.cpccqj.view.ListViewForScrollView;
import com.michael.framework.AQuery;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.ImageUtil;
import com.michael.widget.GenericAdapter;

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
 * 拍照评价详情
 */
@EActivity(R.layout.activity_take_picture_detail)
public class TakePictureDetailActivity extends _Activity implements BusinessResponse, BGANinePhotoLayout.Delegate, EasyPermissions.PermissionCallbacks {
    @ViewById
    ListViewForScrollView list_opinion;
    @ViewById
    TextView item_name;
    @ViewById
    TextView item_place;
    @ViewById
    TextView item_time;
    @ViewById
    TextView item_type;
    @ViewById
    TextView item_detail;
    @ViewById
    CustomImageView iv_oneimage;
    @ViewById
    BGANinePhotoLayout npl_item_moment_photos;
    @ViewById
    NineGridlayout iv_ngrid_layout;

    private PicModel picModel;
    /**
     * Read from the "id" extra and used for both the detail and the opinion request.
     */
    private String detailId;
    private OpinionListAdapter opinionAdapter;

    @AfterViews
    void onAfterViews() {
        picModel = new PicModel(this);
        picModel.addResponseListener(this);
        detailId = getIntent().getStringExtra("id");
        showProgressDialog(true);
        // The dialog stays up through both chained requests; replies are routed by URL alone,
        // without a success check.
        picModel.getPicDetail(detailId);
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        Map<String, Object> result = getMap(jo);
        List<Map<String, String>> items = XmlParseUtils.getBody(result);
        if (url.equalsIgnoreCase(APIw.PIC_DETAIL)) {
            // An empty detail body leaves the views unfilled, but the opinion request below is
            // still sent.
            if (items.size() >= 1) {
                item_time.setText(items.get(0).get("addtime"));
                item_name.setText(items.get(0).get("name"));
                item_detail.setText(items.get(0).get("content"));
                item_type.setText(items.get(0).get("cotegory"));
                item_place.setText(items.get(0).get("address"));
                // The grid is shown and the single-image view hidden; the decoded photos go to
                // npl_item_moment_photos.
                iv_ngrid_layout.setVisibility(View.VISIBLE);
                iv_oneimage.setVisibility(View.GONE);
                ArrayList<String> itemList = new ArrayList<String>();
                // 设置图片
                String photoString = items.get(0).get("relphotos");
                // '*' is turned back into '+' before base64 decoding, as on the list screen.
                if (photoString.contains("*")) {
                    photoString = photoString.replace("*", "+");
                }
                String filepath;
                // Each ';' segment, empty ones included, is decoded when its id_index.jpg file is
                // missing; an existing file is reused as is.
                if (photoString.contains(";")) {
                    for (int i = 0; i < photoString.split(";").length; i++) {
                        File imageFile = new File(APIw.FILEPATH + "pdf/", items.get(0).get("id") + "_" + i + ".jpg");
                        String imageString = photoString.split(";")[i];
                        if (!imageFile.exists()) {
                            ImageUtil.saveBitmap(ImageUtil.base64ToBitmap(imageString), imageFile);
                        }
                        filepath = imageFile.getAbsolutePath();
                        itemList.add(filepath);
                    }
                } else {
                    // A single photo becomes id_0.jpg; an empty string adds no photo.
                    if (photoString.length() > 0) {
                        File imageFile = new File(APIw.FILEPATH + "pdf/", items.get(0).get("id") + "_" + 0 + ".jpg");
                        if (!imageFile.exists()) {
                            ImageUtil.saveBitmap(ImageUtil.base64ToBitmap(photoString), imageFile);
                        }
                        filepath = imageFile.getAbsolutePath();
                        itemList.add(filepath);
                    }
                }
                npl_item_moment_photos.init(this);
                npl_item_moment_photos.setDelegate(this);
                npl_item_moment_photos.setData(itemList);
            }
            // Sent after every detail reply, so the opinion list loads only once the detail has
            // been handled.
            picModel.getPicOpinion(detailId);

        } else if (url.equalsIgnoreCase(APIw.PIC_OPINION)) {
            // Hidden here because this reply ends the request chain.
            hideProgressDialog();

            // An empty opinion list leaves the list view without an adapter.
            if (items.size() >= 1) {
                opinionAdapter = new OpinionListAdapter(this, items);
                list_opinion.setAdapter(opinionAdapter);

            }
        }
    }

    private class OpinionListAdapter extends GenericAdapter<Map<String, String>> {

        public OpinionListAdapter(Context context, List<Map<String, String>> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = createListItemView(R.layout.item_opinion, parent);
            }
            Map<String, String> item = getItem(position);
            AQuery aq = new AQuery(convertView);
            aq.find(R.id.item_name).text(item.get("preuname"));
            aq.find(R.id.item_detail).text(item.get("opinion"));
            return convertView;
        }
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Stored so the preview can run again after a permission grant, when no arguments are
        // passed.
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
        if (mCurrentClickNpl == null) {
            return;
        }

        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // One photo previews just the tapped item; several preview the whole list starting at
            // the tapped position.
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

        // Lets EasyPermissions call the granted or denied callbacks and re-run the annotated
        // preview method.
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
    protected void onDestroy() {
        super.onDestroy();
        // Clears the photo layout's context and delegate so it holds no references to the
        // destroyed activity.
        npl_item_moment_photos.init(null);
        npl_item_moment_photos.setDelegate(null);
    }
}
