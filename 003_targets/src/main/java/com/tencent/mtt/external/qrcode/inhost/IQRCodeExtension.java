package com.tencent.mtt.external.qrcode.inhost;

import android.graphics.Bitmap;

/**
 * The QR module, as the app sees it.
 */
public interface IQRCodeExtension {
    /**
     * The QR code of text, at least size pixels wide; null when it can't be made.
     */
    Bitmap createQrCode(String text, int size);
}
