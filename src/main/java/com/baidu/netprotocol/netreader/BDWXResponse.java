/*
 * Parses a JSON reply body, given as bytes or text, into a code, a message and a result string;
 * when the code is NetConstants.CODE_TOKEN_EXCEPTION it posts the web login popup to the top
 * activity's UI thread. Parse errors and OutOfMemoryError are printed and swallowed, so fields are
 * set only up to the step that failed. decodeUnicode is a separate static decoder for backslash
 * escapes.
 */
package com.baidu.netprotocol.netreader;

import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.common.ActivityStack;
import com.baidu.shucheng91.payment.StoppableRunnable;

import org.json.JSONObject;

public class BDWXResponse {
	/**
	 * Stays -1 when the body is null or parsing fails before "code" is read, for example when
	 * "msg" is missing.
	 */
	private int code = -1;
	private String result;
	private String msg;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public BDWXResponse(byte[] body) {

		if (body != null) {
			try {
				// new String(byte[]) decodes with the platform's default charset.
				String json=new String(body);
				JSONObject jsonObject = new JSONObject(json);
				setMsg(jsonObject.getString("msg"));
				int code = jsonObject.getInt("code");
				setCode(code);
				JSONObject r = jsonObject.optJSONObject("result");
				// An object is tried first, then an array, then a plain value: {"result":{"a":1}}
				// keeps {"a":1}, {"result":[1,2]} keeps [1,2], {"result":5} keeps "5", and a
				// missing or null result leaves null.
				if (r == null && jsonObject.optJSONArray("result") == null) {
					Object v = jsonObject.opt("result");
					setResult(v == null || v == JSONObject.NULL ? null : v.toString());
				} else if (r == null) {
					setResult(jsonObject.getJSONArray("result").toString());	
				} else {
					setResult(r.toString());
				}
				// The code is checked after all fields are set, so the caller still gets a filled
				// response; nothing is shown when the activity stack has no top activity.
				if(code == NetConstants.CODE_TOKEN_EXCEPTION){
					//token过期，重定向登录界面
					final BaseActivity activity = ActivityStack.getInstance().getTopActivity();
					//进行某些操作【弹窗，启动Activity】需要在UIThread或者post
					if(activity != null){
						activity.runOnUiThread(new StoppableRunnable() {
							@Override
							public void run() {
								activity.showWebPopup(NetParameters.getWebUserLogin());
							}
						});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same parsing as the byte[] constructor without the charset step; a change to one has to be
	 * made in both.
	 */
	public BDWXResponse(String body) {
		if (body != null) {
			try {
				String json = body;
				JSONObject jsonObject = new JSONObject(json);
				setMsg(jsonObject.getString("msg"));
				int code = jsonObject.getInt("code");
				setCode(code);
				JSONObject r = jsonObject.optJSONObject("result");
				if (r == null && jsonObject.optJSONArray("result") == null) {
					Object v = jsonObject.opt("result");
					setResult(v == null || v == JSONObject.NULL ? null : v.toString());
				} else if (r == null) {
					setResult(jsonObject.getJSONArray("result").toString());					
				} else {
					setResult(r.toString());
				}
				if(code == NetConstants.CODE_TOKEN_EXCEPTION){
				//token过期，重定向登录界面
				final BaseActivity activity = ActivityStack.getInstance().getTopActivity();
				//进行某些操作【弹窗，启动Activity】需要在UIThread或者post
				if(activity != null){
					activity.runOnUiThread(new StoppableRunnable() {
						@Override
						public void run() {
							activity.showWebPopup(NetParameters.getWebUserLogin());
						}
					});
				}
			}
			} catch (Exception e) {
				e.printStackTrace();
			}catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
	}

	/** 解析转义字符：\\uxxxx 以及 \t \r \n \f，其他被转义的字符原样保留 */
	public static String decodeUnicode(String dataStr) {
		// dataStr must not be null; a trailing lone backslash, or a u-escape with fewer than four
		// characters after it, makes charAt throw StringIndexOutOfBoundsException.
		int len = dataStr.length();
		StringBuffer buffer = new StringBuffer(len);
		int i = 0;
		while (i < len) {
			char ch = dataStr.charAt(i++);
			if (ch == '\\') {
				ch = dataStr.charAt(i++);
				if (ch == 'u') {
					// 读取4位16进制数
					int value = 0;
					for (int j = 0; j < 4; j++) {
						char hex = dataStr.charAt(i++);
						switch (hex) {
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
						case '8':
						case '9':
							// Each hex digit shifts the value left four bits: the digits 4, e, 2,
							// D give 0x4, 0x4e, 0x4e2, then 0x4e2d, and both letter cases are
							// accepted.
							value = (value << 4) + hex - '0';
							break;
						case 'A':
						case 'B':
						case 'C':
						case 'D':
						case 'E':
						case 'F':
							value = (value << 4) + 10 + hex - 'A';
							break;
						case 'a':
						case 'b':
						case 'c':
						case 'd':
						case 'e':
						case 'f':
							value = (value << 4) + 10 + hex - 'a';
							break;
						default:
							throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
						}
					}
					buffer.append((char) value);
				} else {
					// Any other escaped character keeps only the character, so a doubled backslash
					// gives one backslash and b after a backslash gives plain "b".
					if (ch == 't') {
						ch = '\t';
					} else if (ch == 'r') {
						ch = '\r';
					} else if (ch == 'n') {
						ch = '\n';
					} else if (ch == 'f') {
						ch = '\f';
					}
					buffer.append(ch);
				}
			} else {
				buffer.append(ch);
			}
		}
		return buffer.toString();
	}

}
