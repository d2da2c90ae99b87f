/*
 * Reuses the QR scanning screen with a reader limited to common one-dimensional barcode formats, a
 * different result key and its own layout.
 */
package com.elrebex.adapter.scan.barcode;

import com.elrebex.adapter.scan.qrcode.ScanQRCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.syrano.eshop.R;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/** 扫描条形码（商品条码、ISBN）：读到后以 "scanIsbn" 返回，连同 "callbackjs"。 */
public class ScanBarCodeActivity extends ScanQRCodeActivity {

	/**
	 * The fields are set in the constructor, which runs before onCreate, so the base class builds
	 * the barcode layout and decodes frames with this reader.
	 */
	public ScanBarCodeActivity() {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
				BarcodeFormat.UPC_A, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39));
		MultiFormatReader barcodeReader = new MultiFormatReader();
		barcodeReader.setHints(hints);
		reader = barcodeReader;
		resultKey = "scanIsbn";
		layout = R.layout.meia_adapter_scan_barcode_capture;
	}
}
