/*
 * Defines eight int request codes with consecutive values 0x10 to 0x17, each distinct, so every
 * code can be told apart wherever results come back.
 */
package com.module.constant;

public class RequestCode {

	public static final int IMAGE_CAPTURE = 0x10;//相机返回
	public static final int IMAGE_PICK = 0x11; //图库返回
	public static final int IMAGE_PREVIEW = 0x12; //预览返回
	public static final int IMAGE_PICK_ACTION = 0x13; //图库返回
	public static final int IMAGE_PICK_PUBLISH = 0x14; //图库返回
	
	public static final int IMAGE_CAPTURE_PHOTO = 0x15; //拍照返回
	public static final int IMAGE_CAPTURE_CAMERO = 0x16; //摄像机返回
	public static final int IMAGE_CAPTURE_RESULT = 0x17; //摄像机返回            
}
