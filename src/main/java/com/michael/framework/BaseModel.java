/*
 * Runs network requests for a screen and passes successful results on to registered listeners.
 * JSON requests go through BeeQuery in post and postJSON. SOAP requests go through ksoap2 in three
 * ways: sendRequest runs asynchronously on a worker thread that reports back through a Handler,
 * sendRequestBySync blocks, and getData returns raw text. Each SOAP call builds a SoapParameter
 * from the request code, getXLH and getURL, and serialises the parameter map into an xmlDoc
 * property. The raw response text is wrapped in a JSONObject under the key "result". Results pass
 * through callback, which closes the progress dialog and accepts only status 200; only accepted
 * results reach OnMessageResponse, which forwards them to every listener. The no-argument
 * constructor leaves the context, dialog and aq null, so requests need the Context constructor.
 */
package com.michael.framework;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.androidquery.callback.AjaxStatus;
import com.michael.soap.SoapParameter;
import com.michael.soap.XmlParseUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @ClassName: BaseModel
 * @Description: 基本数据模块
 * 
 */
public class BaseModel implements BusinessResponse {

	/** 当前上下文 */
	protected Context mContext;

	// 业务回调接口，可通知多个接口,传递获取到JSONObject或者JSONArray
	protected ArrayList<BusinessResponse> businessResponseArrayList = new ArrayList<BusinessResponse>();
	/**
	 * Built with the shared dialog so BeeQuery requests can show the same spinner.
	 */
	protected BeeQuery aq;

	/**
	 * Non-cancelable spinner shared by the JSON and SOAP paths; callback closes it when any result
	 * arrives.
	 */
	private ProgressDialog pd;

	public BaseModel() {

	}

	public BaseModel(Context context) {
		this.mContext = context;
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("请稍候...");
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		aq = new BeeQuery(context, pd);
	}

	/**
	 * 清理数据<br>
	 * 默认不做任何事情，缓存必须复写
	 */
	protected void cleanCache() {
		// 默认不做任何事情，缓存必须复写
	}

	protected void saveCache() {
		// 默认不做任何事情，缓存必须复写
	}

	public void addResponseListener(BusinessResponse response) {
		// contains uses equals, so a listener added twice is kept once and hears each response
		// only once.
		if (!businessResponseArrayList.contains(response))
			businessResponseArrayList.add(response);
	}

	public void removeResponseListener(BusinessResponse response) {
		// Does nothing if the listener was never added.
		businessResponseArrayList.remove(response);
	}
	/**
	 * 对网络请求结果进行验证
	 * @param url
	 * @param jo
	 * @param status
	 */
	public boolean callback(String url, JSONObject jo, AjaxStatus status) {
		boolean result = false;
		// Closed before the status is checked, so the spinner goes away on failure as well as on
		// success.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		// The SOAP paths set 200 only for a non-null response and 404 otherwise, so every SOAP
		// failure shows this toast.
		if (status.getCode() == 200) {
			System.out.println("result:" + jo.toString());
			result = true;
		} else {
			log("url:" + url + " code:" + status.getCode() + " message:"
					+ status.getMessage());
			ToastView toast = new ToastView(mContext, "您的网络设置不正确，请设置网络");
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		return result;
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Listeners run in the order they were added; a JSONException from one of them leaves the
		// method, and later listeners are not called.
		for (BusinessResponse response : businessResponseArrayList) {
			response.OnMessageResponse(url, jo, status);
		}
	}

	protected void post(String url) {
		// Defaults: no parameters, and the progress dialog is shown.
		post(url, null);
	}

	protected void post(String url, Map<String, Object> params) {
		post(url, params, true);
	}

	protected void post(String url, Map<String, Object> params,
			boolean isShowProgress) {
		// The callback accepts the result through callback first and notifies listeners only when
		// that returns true; a JSONException is printed and not rethrown.
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				boolean result = BaseModel.this.callback(url, json, status);
				if (result) {
					try {
						BaseModel.this.OnMessageResponse(url, json, status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		};
		cb.url(url).type(JSONObject.class).params(params);
		aq.ajax(cb, isShowProgress);
	}

	protected void postJSON(String url, Map<String, Object> params) {
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				boolean result = BaseModel.this.callback(url, json, status);
				if (result) {
					try {
						BaseModel.this.OnMessageResponse(url, json, status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		};
		cb.url(url).type(JSONObject.class);
		// The whole parameter map is sent as a single JSON object body.
		aq.post(cb, new JSONObject(params));

	}

	// 获取协议号
	protected String getXLH() {
		// Used as the protocol number in every SOAP request; subclasses can override it.
		return "XLH_PLACEHOLDER";
	}

	// 获取服务地址
	protected String getURL() {
		// The system property "cpccqj.server" takes priority over the built-in default address.
		return System.getProperty("cpccqj.server", "http://service.example:81/outService_qj/services/CdtOutNewAccess");

	}

	/**
	 * 所有请求在此处统一处理
	 * 
	 * @param requestCode
	 *            接口标识
	 * @param map
	 *            参数
	 */

	protected void sendRequest(String requestCode, Map<String, Object> map) {
		sendRequest(requestCode, map, true);

	}
	/**
	 * Blocks the caller until the SOAP call ends, then returns the wrapped JSON if callback
	 * accepts it and null otherwise; listeners are not notified.
	 */
	protected JSONObject sendRequestBySync(String requestCode, Map<String, Object> map){
		final SoapParameter parameter = SoapParameter.getDefault(requestCode, getXLH(),getURL());
		// 封装数据
		parameter.setDocParaMap(map);
		// 定义请求协议
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);

		SoapObject object = getSoapObject(parameter);
		envelope.bodyOut = object;

		envelope.setOutputSoapObject(object);

		// 请求
		HttpTransportSE se = new HttpTransportSE(parameter.getWSDL());
		// Turns off HTTP keep-alive for the whole process, not just this call.
		System.setProperty("http.keepAlive", "false");
		// Starts as a failure so any exception leaves status 404; it becomes 0 only when a
		// response arrives.
		int resultWhat = 1;
		String responseStr = null;
		try {
			se.call(null, envelope);

			if (envelope.getResponse() != null) {
				responseStr = envelope.getResponse().toString();
				resultWhat = 0;
			} else {
				resultWhat = 1;
				responseStr = "socket time out";
			}
		} catch (HttpResponseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Example: an exception leaves responseStr null, so res is the text "null" and the status
		// is 404 with message "null"; an empty response gives "socket time out".
		String res = responseStr==null ? "null" :responseStr.toString();
		log("xml:" + res);
		AjaxStatus status = null;
		if (resultWhat == 0) {
			status = new AjaxStatus(200, "");
		} else {
			status = new AjaxStatus(404, res);
		}

		// The key passed to listeners is jkid, then "-", then searchType, which lets a listener
		// tell requests apart.
		String url = parameter.getJkid() + "-" + parameter.getSearchType();
		Map<String,String> resultMap  = new HashMap<String,String>();
		resultMap.put("result", res);
		// The response is not parsed; listeners get it as the text of {"result": response}.
		JSONObject json  = new JSONObject(resultMap);
		boolean result = BaseModel.this.callback(url, json, status);
		if (result) {
			return json;
		}
		return null;

	}

	protected void sendRequest(String requestCode,
			Map<String, Object> map, boolean isShowProgress) {
		final SoapParameter parameter = SoapParameter.getDefault(requestCode,
				getXLH(),getURL());
		// 封装数据
		parameter.setDocParaMap(map);
		// 定义请求协议
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		SoapObject object = getSoapObject(parameter);
		envelope.bodyOut = object;

		envelope.setOutputSoapObject(object);

		// 请求
		HttpTransportSE se = new HttpTransportSE(parameter.getWSDL());

		// The Handler is created on the calling thread, which therefore needs a Looper; its
		// callback then runs on that thread.
		final Handler handler = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				if (pd.isShowing()) {
					pd.dismiss();
				}
				// msg.obj is never null, because the worker sets it to "" before the call.
				log("xml:" + msg.obj.toString());
				AjaxStatus status = null;
				if (msg.what == 0) {
					status = new AjaxStatus(200, "");
				} else {
					status = new AjaxStatus(404, msg.obj.toString());
				}

				String url = parameter.getJkid() + "-"
						+ parameter.getSearchType();
				Map<String,String> map  = new HashMap<String,String>();
				map.put("result", msg.obj.toString());
				JSONObject json  = new JSONObject(map);
				boolean result = BaseModel.this.callback(url, json, status);
				if (result) {
					try {
						BaseModel.this.OnMessageResponse(url, json, status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Returning false lets the Handler also run its own handleMessage.
				return false;
			}
		});
		// Shown before the worker starts, so the spinner is visible for the whole wait.
		if (isShowProgress) {
			pd.show();
		}
		sendRequest(se, envelope, handler);
	}

	/**
	 * Blocks and returns the raw response text, or null on an exception or an empty response; no
	 * dialog, no callback and no listeners.
	 */
	protected String getData(String requestCode,
			Map<String, Object> map) {
		final SoapParameter parameter = SoapParameter.getDefault(requestCode,
				getXLH(),getURL());
		// 封装数据
		parameter.setDocParaMap(map);
		// 定义请求协议
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		SoapObject object = getSoapObject(parameter);
		envelope.bodyOut = object;

		envelope.setOutputSoapObject(object);

		// 请求
		HttpTransportSE se = new HttpTransportSE(parameter.getWSDL());
		System.setProperty("http.keepAlive", "false");
		String xml = null;
		try {
			se.call(null, envelope);
			if (envelope != null && envelope.getResponse() != null) {
				xml = envelope.getResponse().toString();
				return xml;
			}
		} catch (HttpResponseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return xml;
	}

	private void sendRequest(final HttpTransportSE transport,
			final SoapSerializationEnvelope envelope, final Handler handler) {
		System.setProperty("http.keepAlive", "false");
		new Thread() {
			public void run() {
				Message mes = handler.obtainMessage();
				// Defaults to failure with empty text, so any caught exception still sends a
				// message with what 1.
				mes.what = 1;
				mes.obj = "";
				try {
					transport.call(null, envelope);
					if (envelope != null && envelope.getResponse() != null) {
						mes.obj = envelope.getResponse().toString();
						mes.what = 0;
					} else {
						mes.what = 1;
						mes.obj = "socket time out";
					}

				} catch (HttpResponseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Sent in every case, so the waiting Handler always gets exactly one message.
				handler.sendMessage(mes);
			}
		}.start();
	}

	/**
	 * Properties are added in a fixed order: jkid, xlh, five empty fields, then xmlDoc built from
	 * the parameter map and searchType.
	 */
	private SoapObject getSoapObject(SoapParameter parameter) {
		SoapObject object = new SoapObject(parameter.getTargetNameSpace(),
				parameter.getMethod());

		object.addProperty("jkid", parameter.getJkid());
		object.addProperty("xlh", parameter.getJkxlh());
		object.addProperty("yhbz", "");
		object.addProperty("dwmc", "");
		object.addProperty("dwjgdm", "");
		object.addProperty("yhxm", "");
		object.addProperty("zdbs", "");

		String xmlDoc = XmlParseUtils.getXmlDoc(parameter.getDocParaMap(),
				parameter.getSearchType());
		log(xmlDoc);
		object.addProperty("xmlDoc", xmlDoc);
		return object;

	}

	private void log(String text) {
	}
}
