/*
 * Form for a photo review upload. onAfterViews asks PicModel for the types, and the reply fills
 * the spinner. Each picked image is decoded, shown as a thumbnail and kept as encoded text in
 * photos. The right button checks the form and uploads through PicModel. Both server replies
 * arrive in OnMessageResponse and are told apart by URL.
 */
package com.michael.cpccqj.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.PicModel;
import com.michael.cpccqj.protocol.APIw;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.StringUtils;
import com.michael.util.UIHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传拍照评价: a type from the server's types, the text, and photos picked on the phone, sent as
 * the list's relphotos (';'-separated Base64 JPEG, '+' written as '*'). Opened by
 * TakePictureActivity for a result; RESULT_OK makes it reload.
 */
@EActivity(R.layout.activity_take_picture_upload)
public class TakePictureUpLoadActivity extends _Activity implements BusinessResponse {
	private static final int REQUEST_PICK = 1;

	@ViewById
	Spinner typeView;
	@ViewById
	EditText contentView;
	@ViewById
	LinearLayout photosView;

	private PicModel picModel;
	/**
	 * Filled from the PIC_TYPE reply and empty until then, so entry i here matches spinner
	 * position i + 1.
	 */
	private List<Map<String, String>> types = new ArrayList<Map<String, String>>();
	/**
	 * One encoded JPEG per picked image, in pick order; the shown code never removes entries.
	 */
	private List<String> photos = new ArrayList<String>();

	@AfterViews
	void onAfterViews() {
		picModel = new PicModel(this);
		picModel.addResponseListener(this);
		// Until this reply arrives the spinner is empty and reports position -1, so submitting
		// early only shows the type prompt.
		picModel.getPicType();
	}

	@Click
	void pickView() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PICK);
	}

	@OnActivityResult(REQUEST_PICK)
	void onPicked(int resultCode, Intent data) {
		// A cancelled pick, or a result without a URI, does nothing.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Bitmap bitmap = null;
		// Any failure to open or decode leaves bitmap null and ends in the toast below.
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			showToast("无法读取该照片");
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The full-size bitmap is encoded at JPEG quality 80, not the thumbnail.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		// NO_WRAP adds no line breaks, and Base64 never contains ';', so joining the photos with
		// ';' on submit keeps them separable.
		photos.add(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP).replace('+', '*'));
		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setImageBitmap(bitmap);
		// Thumbnails are square, with the strip's layout height as their side, so a strip 100px
		// tall gets 100x100 images.
		int size = photosView.getLayoutParams().height;
		photosView.addView(image, new LinearLayout.LayoutParams(size, size));
	}

	@Override
	protected void onRightButtonClicked() {
		String content = contentView.getText().toString();
		// Checked in order: type, text, photos; the first one missing shows its message.
		if (typeView.getSelectedItemPosition() < 1) {
			showToast("请选择类型");
		} else if (StringUtils.isEmpty(content)) {
			// The field's hint doubles as the message for missing text.
			showToast(contentView.getHint());
		} else if (photos.isEmpty()) {
			showToast("请添加照片");
		} else {
			UIHelper.hideSoftInputFromWindow(contentView);
			// Position 0 is the prompt, so type i of the server's list sits at position i + 1.
			picModel.uploadPic(types.get(typeView.getSelectedItemPosition() - 1).get("id"), content,
					TextUtils.join(";", photos));
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		Map<String, Object> result = getMap(jo);
		// The type list is matched by URL, and every other reply is treated as the upload's
		// result.
		if (url.equalsIgnoreCase(APIw.PIC_TYPE)) {
			// types is replaced together with the adapter built below, so the indices used on
			// submit always match the spinner.
			types = XmlParseUtils.getBody(result);
			List<String> names = new ArrayList<String>();
			names.add("请选择类型");
			for (Map<String, String> type : types) {
				names.add(type.get("name"));
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			typeView.setAdapter(adapter);
		} else if (XmlParseUtils.isSuccess(result)) {
			// RESULT_OK is set before the alert, so TakePictureActivity reloads however this
			// screen is closed afterwards.
			setResult(RESULT_OK);
			showAlert("上传成功！", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activityManager.finishActivity();
				}
			});
		} else {
			showToast("上传失败，请重试");
		}
	}
}
