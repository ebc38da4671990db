// Stand-in for the zbar scanner library's decode.DecodeFormatManager: the sets of code formats a capture screen asks for.
package com.zbar.lib.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class DecodeFormatManager {

    /** Bar codes, as on parcel labels and pre-pay forms. */
    public static final List<BarcodeFormat> ONE_D_FORMATS = Collections.unmodifiableList(Arrays.asList(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.CODABAR, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
            BarcodeFormat.ITF));

    /** QR codes, as on the lockers' screens. */
    public static final List<BarcodeFormat> QR_CODE_FORMATS = Collections.singletonList(BarcodeFormat.QR_CODE);

    private DecodeFormatManager() {
    }
}
