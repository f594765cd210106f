// Stand-in for the zxing scanner library's ScannerView (no registry serves the library; there is no
// camera here): decodeFrame(Bitmap) decodes a frame with zxing core while the view is resumed and
// reports the code found to the completion listener.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.client.result.ResultParser;

import java.util.EnumMap;
import java.util.Map;

public class ScannerView extends FrameLayout {

    private OnScannerCompletionListener listener;
    private boolean resumed;

    public ScannerView(Context context) {
        super(context);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.listener = listener;
    }

    /** Starts taking frames (where the camera preview would start). */
    public void onResume() {
        resumed = true;
    }

    /** Stops taking frames (where the camera preview would stop). */
    public void onPause() {
        resumed = false;
    }

    /**
     * Decodes one frame, as the camera would deliver it. When the view is resumed and the frame
     * holds a barcode, the listener gets the result and true is returned; otherwise false.
     */
    public boolean decodeFrame(Bitmap frame) {
        if (!resumed) {
            return false;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result result;
        try {
            result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (NotFoundException e) {
            return false;
        }
        if (listener != null) {
            listener.onScannerCompletion(result, ResultParser.parseResult(result), frame);
        }
        return true;
    }
}
