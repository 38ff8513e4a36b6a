package com.tencent.mtt.base.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mtt.external.qrcode.inhost.IQRCodeExtension;

public class QrCodeHelper {
    /**
     * The QR code of url, size pixels wide, made by the QR module; null for no URL.
     */
    public static Bitmap createQrCode(String url, int size, IQRCodeExtension extension) {
        // The module is not asked for a null or empty URL; otherwise extension must be non-null.
        return TextUtils.isEmpty(url) ? null : extension.createQrCode(url, size);
    }
}
