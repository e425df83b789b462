/*
 * Shows a file item as a PDF. onInit takes the item's pdfdownloadurl and looks for a local file
 * named after fileId. A non-empty local copy is shown at once; otherwise the file is downloaded to
 * that path first and shown when the callback returns a file.
 */
package com.michael.cpccqj.activity;

import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.joanzapata.pdfview.PDFView;
import com.michael.cpccqj.R;
import com.michael.cpccqj.protocol.APIw;
import com.michael.framework.AQuery;

import java.io.File;
import java.util.Map;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_material_detail)
public class MaterialDetail1Activity extends MaterialDetail_Activity {

	@ViewById
	PDFView pdfView;
	@ViewById
	TextView titleView,dateView;

	@Override
	protected void onInit(Map<String, String> item){
		downloadPdf(item.get("pdfdownloadurl"));
	}
	
	private void downloadPdf(String url){
		final File target = APIw.getPdfFile(fileId);
		// An existing, non-empty file is reused without a network request, so the progress dialog
		// is closed here, because no download will close it.
		if(target.exists()&&target.length()>0){
			pd.dismiss();
			displayPdf(target);
		}else{
			pd.setMessage("文件下载中,请稍候...");
			aq.progress(pd).download(url, target, new AjaxCallback<File>() {
				@Override
				public void callback(String url, File file, AjaxStatus status) {
					// A null file in the callback means the download failed, and only a toast is
					// shown.
					if (file != null) {
						displayPdf(target);
					}else{
						showToast("无法下载pdf文件");
					}
				}
			});
		}
	}
	
	private void displayPdf(File file){
		try{
			// Opens at the first page, with page numbering starting at 0. A file that the viewer
			// cannot parse throws, and this shows the toast below.
			pdfView.fromFile(file)
			.defaultPage(0)
			.load();
		}catch(Exception e){
			showToast("无法解析该pdf文件");
		}
	}
	
}
