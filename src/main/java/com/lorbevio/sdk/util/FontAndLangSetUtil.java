/*
 * Provides localized text and localized button images for the SDK UI, choosing by the language
 * string returned by PopApi.getPopLanguage(). errorNetWork maps a numeric message type to a
 * hard-coded string in Russian, Chinese, Arabic or English. faceookLanguage picks a drawable from
 * the isstar flag and the key, then adds a language suffix. The font path is static state shared
 * by all callers.
 */
package com.lorbevio.sdk.util;

import android.widget.Button;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;

public class FontAndLangSetUtil {
	/** 字体样式*/
	private static String font = "fonts/ITCAVANTGARDESTD-DEMI.OTF";

	public static String getFont() {
		return font;
	}

	/**
	 * Accepts any value, including null, and every later getFont call returns it.
	 */
	public static void setFont(String font) {
		FontAndLangSetUtil.font = font;
	}

	/**
	 * 按当前语言返回提示信息
	 *
	 * @return 提示文字，未知类型返回 null
	 */
	public static String errorNetWork(int type,boolean exception){

		// Only the Russian branch ignores the exception flag; zh_CN and ar are chosen only when
		// exception is true.
		if("ru".equals(PopApi.getPopLanguage())){//俄语
			if(type == 1){
				return "ошибка сети";
			} else if(type == 2){
				return "введи правильный адрес электронной почты";
			} else if(type == 3){
				return "введи правильный пароль";
			} else if(type == 4){
				return "Успешное";
			}  else if(type == 5){
				return "запрос не удался!";
			} else if(type == 6){
				return "Необходим подходящий браузер";
			} else if(type == 7){
				return "не скачено";
			} else if(type == 8){
				return "скачено";	
			} else if(type == 9){
				return "Ожидание...";	
			}

		} else if("zh_CN".equals(PopApi.getPopLanguage()) && exception){//中文
			if(type == 1){
				return "网络异常";
			} else if(type == 2){
				return "请输入格式正确邮件地址";
			} else if(type == 3){
				return "请输入格式正确的密码";
			} else if(type == 4){
				return "成功";
			} else if(type == 5){
				return "请求失败!";
			} else if(type == 6){
				return "没有合适的浏览器";
			}  else if(type == 7){
				return "未下载";
			} else if(type == 8){
				return "已下载";
			} else if(type == 9){
				return "请稍等...";	
			}

		} else if("ar".equals(PopApi.getPopLanguage()) && exception){//阿拉伯语
			if(type == 1){
				return "خطأ في الشبكة";
			} else if(type == 2){
				return "يرجى إدخال عنوان البريد الإلكتروني الصحيح";
			} else if(type == 3){
				return "قم بإدخال كلمة المرور الصحيحة";
			} else if(type == 4){
				return "نجاح";			
			} else if(type == 5){
				return "فشل الطلب";
			} else if(type == 6){
				return "لا يوجد متصفح مناسب مثبت";
			} else if(type == 7){
				return "فشل التحميل";
			} else if(type == 8){
				return "تم التحميل";
			} else if(type == 9){
				return "انتظار";
			}
		} else {
			// English is used for any other language, including null, and for zh_CN or ar when
			// exception is false. For example, type 5 with zh_CN and exception false returns
			// "request fail!".
			if(type == 1){
				return "network anomaly";
			} else if(type == 2){
				return "please input right email address";
			} else if(type == 3){
				return "please input right password";
			} else if(type == 4){
				return "success";
			}  else if(type == 5){
				return "request fail!";
			} else if(type == 6){
				return "No suitable browser installed";
			} else if(type == 7){
				return "not download";
			} else if(type == 8){
				return "downloaded";	
			} else if(type == 9){
				return "Waiting...";	
			}	
		}
		// A type outside 1 to 9 ends here in every language, so callers get null and must handle
		// it before showing the text.
		return null;
	}

	/**
	 * 按当前语言设置 Facebook 按钮的背景图
	 */
	public static void faceookLanguage(Button button, boolean isstar, int key){

		// With isstar true, keys 2 and 3 both get the check image and key 1 gets the liked image.
		// Any other key leaves the background unchanged.
		if (isstar){
			if(key == 2 || key == 3){
				// A language other than zh_CN, ru or ar, or a null language, falls to the
				// unsuffixed drawable, because the equals calls are made on the constant strings.
				if("zh_CN".equals(PopApi.getPopLanguage())){//中文
					button.setBackgroundResource(R.drawable.check_cn);
				} else if("ru".equals(PopApi.getPopLanguage())){//俄语
					button.setBackgroundResource(R.drawable.check_ru);
				} else if("ar".equals(PopApi.getPopLanguage())){//阿拉伯语
					button.setBackgroundResource(R.drawable.check_ar);
				} else{
					button.setBackgroundResource(R.drawable.check);
				}	
			} else if(key == 1){//点赞
				if("zh_CN".equals(PopApi.getPopLanguage())){//中文
					button.setBackgroundResource(R.drawable.liked_cn);
				} else if("ru".equals(PopApi.getPopLanguage())){//俄语
					button.setBackgroundResource(R.drawable.liked_ru);
				} else if("ar".equals(PopApi.getPopLanguage())){//阿拉伯语
					button.setBackgroundResource(R.drawable.liked_ar);
				} else {
					button.setBackgroundResource(R.drawable.liked);
				}	
			}
		} else if (!isstar){
			// With isstar false, only key 2 (share_2) and key 3 (invite) set a background. Key 1
			// or any other key leaves the button as it was.
			if(key == 2){//分享2
				if("zh_CN".equals(PopApi.getPopLanguage())){//中文
					button.setBackgroundResource(R.drawable.share_2_cn);
				} else if("ru".equals(PopApi.getPopLanguage())){//俄语
					button.setBackgroundResource(R.drawable.share_2_ru);
				} else if("ar".equals(PopApi.getPopLanguage())){//阿拉伯语
					button.setBackgroundResource(R.drawable.share_2_ar);
				} else{
					button.setBackgroundResource(R.drawable.share_2);
				}	
			} else if(key == 3){//邀请
				if("zh_CN".equals(PopApi.getPopLanguage())){//中文
					button.setBackgroundResource(R.drawable.invite_cn);
				} else if("ru".equals(PopApi.getPopLanguage())){//俄语
					button.setBackgroundResource(R.drawable.invite_ru);
				} else if("ar".equals(PopApi.getPopLanguage())){//阿拉伯语
					button.setBackgroundResource(R.drawable.invite_ar);
				} else {
					button.setBackgroundResource(R.drawable.invite);
				}	
			}
		}
	}
}
