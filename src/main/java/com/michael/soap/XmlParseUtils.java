/*
 * Converts between service XML and maps in two directions. getXmlDoc wraps a parameter map in a
 * root element and a named section for sending. getParseResult pull-parses a reply of the form
 * root, head, body into a "head" map and a "body" list of row maps. The getHead, getBody, getCode,
 * getMessage and isSuccess helpers read that result and fall back to empty values or -1 when it is
 * incomplete. Parse errors show a toast and return whatever was built so far rather than throwing.
 */
package com.michael.soap;

import android.util.Log;
import android.widget.Toast;

import com.androidquery.util.AQUtility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * <h1>xml解析工具类</h1>
 * 将调用接口返回的字符串转换为对象<br/>
 * 解析失败时只提示，不抛出解析异常，可以通过 isSuccess(),getCode(),getMessage() 跟踪错误<br/>
 * 解析出的结果类型<br/>
 * <br/>
 * <pre><code>Map&lt;String, Object&gt;<br/>
 *     "head" : Map&lt;String,String&gt;<br/>
 *                Key : 标签名.toLowerCase()<br/>
 *                Value : URL解码后的标签内容<br/>
 *<br/>
 *     "body" : List&lt;Map&lt;String,String&gt;&gt;  <br/>
 *          每个Map为一行<br/>
 *                  Key : 标签名.toLowerCase()<br/>
 *                  Value : 标签内容
 * </code></pre>
 * 
 */
public class XmlParseUtils {

	private static final String TAG = "XmlParse";

	public static Map<String, Object> getParseResult(String xmlStr) {
		Map<String, String> head = new HashMap<String, String>();
		List<Map<String, String>> body = new ArrayList<Map<String, String>>();
		// 为了方便，把XmlPull 的结果在放入一个Map后返回
		Map<String, Object> parseResult = new HashMap<String, Object>();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			// 把 & 转义为 &amp;
			xmlStr = xmlStr.replaceAll("&", "&amp;");
			InputStream bin = new ByteArrayInputStream(xmlStr.getBytes("UTF-8"));
			parser.setInput(bin, "UTF-8");
			// 移到第一个标签
			parser.next();
			// <root>
			parser.require(XmlPullParser.START_TAG, null, "root");
			// An empty root such as <root/> ends here, and the result is an empty map with no
			// "head" and no "body".
			if (parser.nextTag() != XmlPullParser.END_TAG) {
				parser.require(XmlPullParser.START_TAG, null, "head");
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					String name = parser.getName();
					/************需要解码把%% 转化为相应的字符*****************/
					String value = URLDecoder.decode(parser.nextText(),"utf-8");
					head.put(name.toLowerCase(Locale.CHINESE), value);
				}
				/**************Head***************/
				parseResult.put("head", head);
				if (parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, "body");
					// Each child of body is one row, whatever its tag name. Unlike head values,
					// row values are stored as read, with no URL decoding.
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						Map<String, String> row = new HashMap<String, String>();
						String rowName = parser.getName();
						parser.require(XmlPullParser.START_TAG, null, rowName);
						while (parser.nextTag() != XmlPullParser.END_TAG) {
							String name = parser.getName();
							String value = parser.nextText();
							row.put(name.toLowerCase(Locale.CHINESE), value);
						}
						body.add(row);
					}
				}
				
				// "body" is stored even when the reply has no body element, in which case it is an
				// empty list. It is missing only if parsing failed before this point.
				parseResult.put("body", body);
			}
		} catch (UnsupportedEncodingException e) {
			Toast.makeText(AQUtility.getContext(), "\u6570\u636e\u7f16\u7801\u9519\u8bef",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}catch(XmlPullParserException e) {
			Toast.makeText(AQUtility.getContext(), "xml\u6570\u636e\u65e0\u6cd5\u89e3\u6790",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}catch(IOException e) {
			Toast.makeText(AQUtility.getContext(), "\u6570\u636e\u89e3\u6790\u5f02\u5e38",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		return parseResult;
	}

	/**
	 * For the map {a="x y"} and type "head", this builds the XML declaration followed by
	 * <root><head><a>x+y</a></head></root>, because URLEncoder turns a space into "+". Tag names
	 * are inserted unescaped, in the map's iteration order. A null value throws
	 * NullPointerException at toString.
	 */
	public static String getXmlDoc(Map<String,Object> docParaMap,String type) {
		StringBuffer xmlDoc = new StringBuffer("");
		xmlDoc.append(String.format(
				"<?xml version='1.0' encoding='UTF-8' ?><root><%s>",type));
		for (Map.Entry<String, Object> docPara : docParaMap.entrySet()){
			String tag = docPara.getKey();
			try {
				String content = URLEncoder.encode(docPara.getValue().toString(), "utf-8");
				xmlDoc.append(String.format("<%s>%s</%s>", tag,content,tag));
			} catch (UnsupportedEncodingException e) {
				Log.d(TAG,Log.getStackTraceString(e));
			}
		}
		xmlDoc.append(String.format("</%s></root>",type));
		return xmlDoc.toString();
	}
	/**
	 * 
	 * @param xml
	 *            xml字符串
	 * @return 从xml中读取的头信息
	 */
	public static Map<String, String> getHead(final String xml) {
		// Each String overload parses the XML again. Calling getHead and getBody on the same
		// string therefore parses twice and can show two error toasts; parsing once and passing
		// the map avoids this.
		final Map<String, Object> parseResult = getParseResult(xml);
		return getHead(parseResult);
	}

	public static Map<String, String> getHead(
			final Map<String, Object> parseResult) {
		// The unchecked cast relies on getParseResult having stored a Map<String,String> under
		// "head".
		if (parseResult.containsKey("head")) {
			return (Map<String, String>) parseResult.get("head");
		} else {
			return new HashMap<String, String>();// 避免后续直接处理数据时发生异常
		}
	}

	/**
	 * 
	 * @param xml
	 *            xml字符串
	 * @return body 返回多行数据的List,每个Map为一行
	 */
	public static List<Map<String, String>> getBody(final String xml) {
		final Map<String, Object> parseResult = getParseResult(xml);
		return getBody(parseResult);
	}

	public static List<Map<String, String>> getBody(
			final Map<String, Object> parseResult) {
		if (parseResult.containsKey("body")) {
			return (List<Map<String, String>>) parseResult.get("body");
		} else {
			return new ArrayList<Map<String, String>>();
		}
	}

	/**
	 * 
	 * @param xml
	 *            xml字符串
	 * @return 返回xml字符串中的code,-1表示解析xml失败
	 */
	public static int getCode(final String xml) {
		final Map<String, Object> parseResult = getParseResult(xml);
		return getCode(parseResult);
	}

	public static int getCode(final Map result) {
		final Map<String, String> head = getHead(result);
		if (head.containsKey("code")) {
			try {
				// parseInt does not trim, so "01" gives 1 but " 1" or "ok" falls through to -1, as
				// do a missing head or a missing code.
				return Integer.parseInt(head.get("code").toString());
			} catch (Exception e) {
			}
		}
		return -1;
	}

	/**
	 * 
	 * @param result
	 *            解析结果
	 * @return code不为1时，返回错误信息
	 */
	public static String getMessage(final Map result) {
		// Without a head or a "message" in it the text is "操作失败".
		Object message = getHead(result).get("message");
		return message == null ? "操作失败" : message.toString();
	}

	public static boolean isSuccess(final Map result) {
		final int code = getCode(result);
		// Only a head code of exactly 1 counts as success, so a parse failure (code -1) is
		// reported as not successful.
		return 1 == code;
	}
}
