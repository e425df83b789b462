/*
 * Collects a date, a place, a content text and a spinner type, checks them, and sends them as one
 * feedback record through LvzhiModel.addFeedBack. The date comes from a DatePickerDialog built
 * once in onAfterViews with today's date. Its listener writes the picked day into year, month and
 * day and into sjView. OnMessageResponse shows a success alert that closes the screen, or a retry
 * toast.
 */
package com.michael.cpccqj.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.LvzhiModel;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.StringUtils;
import com.michael.util.UIHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_lvzhi_feedback2)
public class LvzhiFeedback2Activity extends _Activity implements BusinessResponse {

	@ViewById
	EditText addressView;
	@ViewById
	EditText contentView;
	@ViewById
	TextView sjView;
	@ViewById
	Spinner spinnerView;
	
	DatePickerDialog datePickerDialog; 
	LvzhiModel model;

	@AfterViews
	final void onAfterViews() { 
		model =  new LvzhiModel(this); 
		model.addResponseListener(this);
		
        Calendar mycalendar=Calendar.getInstance(Locale.CHINA);
        Date mydate=new Date(); 
        mycalendar.setTime(mydate);   
        year=mycalendar.get(Calendar.YEAR); 
        month=mycalendar.get(Calendar.MONTH); 
        day=mycalendar.get(Calendar.DAY_OF_MONTH);
        // datelistener is a field initializer, so it already exists when the dialog is built here;
        // month is zero-based, as both Calendar and DatePickerDialog use it.
        datePickerDialog = new DatePickerDialog(this, datelistener, year, month, day);

		// The limit of 250 and the label are stored as view tags on the same two views that the
		// length check in onRightButtonClicked receives.
		aq.find(R.id.addressView).tag(R.id.max, 250).tag(R.id.max_hint, "地点");
		aq.find(R.id.contentView).tag(R.id.max, 250).tag(R.id.max_hint, "履职内容");
		
	}

	@Override
	protected void onRightButtonClicked()
	{
		String sj = sjView.getText().toString();
		String address = addressView.getText().toString();
		String content = contentView.getText().toString();
		
		// Fields are checked in screen order, and only the first empty one is reported, using its
		// own hint as the message.
		if(StringUtils.isEmpty(sj))
        {
        	showToast(sjView.getHint());
        }
		else if(StringUtils.isEmpty(address))
        {
        	showToast(addressView.getHint());
        }
        else if(StringUtils.isEmpty(content))
        {
        	showToast(contentView.getHint());
        }
        else
        {
        	// A non-empty message means a length check failed, and nothing is sent.
        	String msg = UIHelper.checkMaxLength(addressView,contentView);
        	if(!msg.isEmpty()) {
        		showToast(msg);
        		return;
        	}
        	
    		UIHelper.hideSoftInputFromWindow(contentView); 
    		
    		// Spinner positions start at 0, so position 0 is sent as "01" and position 9 as "10".
    		String type = String.format(Locale.CHINESE, "%02d", spinnerView.getSelectedItemPosition()+1);
    		
        	model.addFeedBack(type,sj,address,content);
        }
	}

    @Click
    void sjView() {
    	datePickerDialog.show(); 
    }	
    
    private DatePickerDialog.OnDateSetListener datelistener=new DatePickerDialog.OnDateSetListener(){  
    	  
        @Override 
        public void onDateSet(DatePicker view, int myyear, int monthOfYear,  
                int dayOfMonth) { 
            year=myyear;
            month=monthOfYear; 
            day=dayOfMonth;
            // month is zero-based, so month index 2 and day 5 show as -03-05 after the year.
            sjView.setText(year+"-"+to2(month+1)+"-"+to2(day)); 
        } 
        
        private String to2(int num) {
			return String.format(Locale.CHINESE, "%02d", num);
		}  
    }; 
       
    /**
     * Hold today's date from onAfterViews, then the last date picked.
     */
    private int year;
    private int month;
    private int day;	    
    

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException { 
		Map<String, Object> result = getMap(jo); 
        if(XmlParseUtils.isSuccess(result)) {
        	// Dismissing the alert closes this screen; on failure the form stays filled so it can
        	// be sent again.
        	showAlert("反馈成功！", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activityManager.finishActivity();
				}
			});        	
        }
        else {
        	showToast("操作失败，请重试");
        }		
	}
	
}
