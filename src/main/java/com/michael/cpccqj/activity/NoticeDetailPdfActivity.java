/*
 * Shows a document as a PDF. It requests the item's detail while a spinner shows, then fills the
 * title and date from the first body row. It then loads a cached file for the item id, or
 * downloads one from the row's pdfdownloadurl, into the PDFView. One ProgressDialog serves both
 * the detail request and the download.
 */
package com.michael.cpccqj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.joanzapata.pdfview.PDFView;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.NewsModel;
import com.michael.cpccqj.protocol.API;
import com.michael.cpccqj.protocol.APIw;
import com.michael.cpccqj.view.OptionWindow;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_material_detail)
public class NoticeDetailPdfActivity extends _Activity implements BusinessResponse {


    @ViewById
    TextView titleView, dateView;
    @ViewById
    PDFView pdfView;

    NewsModel model;
    protected String fileId;
    protected ProgressDialog pd;
    private int category;

    @AfterViews
    void onAfterViews() {

        Bundle bundle = getIntent().getExtras();
        model = new NewsModel(this);
        model.addResponseListener(this);
        fileId = bundle.getString("id");
        // Shown before the request is sent and dismissed by the empty-body path, the cached-file
        // path or, through aq.progress, the download.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("请稍候...");
        pd.show();

        setActionBarTitle(bundle.getString("title"));

        // Hides the operator and header areas, leaving title, date and the PDF view.
        aq.find(R.id.operatorContainer).gone();
        aq.find(R.id.headerContainer).gone();
        if (category == 4)
            model.getNoticeDetail(fileId, false);
        else
            model.getFileDetail(fileId, false);

    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        Map<String, Object> result = getMap(jo);
        List<Map<String, String>> array = XmlParseUtils.getBody(result);
        // An empty body leaves the page blank and only closes the spinner.
        if (array.isEmpty()) {
            pd.dismiss();
            return;
        }
        // Both handled replies read the same keys: title, begintime and pdfdownloadurl.
        if (url.equalsIgnoreCase(API.NOTICE_DETAIL) ) {
            Map<String, String> obj = array.get(0);
            onOptionSelected(1);
            titleView.setText(format2Html(obj.get("title")));
            dateView.setText("发布时间:" + obj.get("begintime"));
            downloadPdf(obj.get("pdfdownloadurl"));

        }else if(url.equalsIgnoreCase(APIw.FILE_DETAIL_QH)){
            Map<String, String> obj = array.get(0);
            onOptionSelected(1);
            titleView.setText(format2Html(obj.get("title")));
            dateView.setText("发布时间:" + obj.get("begintime"));
            downloadPdf(obj.get("pdfdownloadurl"));
        }
    }

    @Override
    public void onOptionSelected(int position) {
        titleView.setTextSize(OptionWindow.getTitleSize(position));
        dateView.setTextSize(OptionWindow.getContentSize(position));
    }

    private void downloadPdf(String url) {

        // The file path is derived from the item id, so each id has its own cached copy.
        final File target = API.getPdfFile(fileId);
        // A file that exists and is non-empty counts as downloaded; an empty file is fetched
        // again.
        if (target.exists() && target.length() > 0) {
            pd.dismiss();
            displayPdf(target);
        } else {
            pd.setMessage("文件下载中,请稍候...");
            AjaxCallback<File> cb = new AjaxCallback<File>() {

                @Override
                public void callback(String url, File object, AjaxStatus status) {
                    // A null result means the download failed; on success the known target file is
                    // displayed rather than the returned object.
                    if (object != null) {
                        displayPdf(target);
                    } else {
                        showToast("无法下载pdf文件");
                    }
                }
            };
            // aq.progress(pd) ties the already showing spinner to the download.
            aq.progress(pd).download(url, target, cb);
        }
    }

    private void displayPdf(File target) {
        // Any exception while parsing becomes a toast, and the screen stays open with an empty PDF
        // view.
        try {
            pdfView.fromFile(target).defaultPage(0).load();
        } catch (Exception e) {
            showToast("无法解析该pdf文件");
        }
    }

}
