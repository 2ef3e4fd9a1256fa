/*
 * Runs on the main looper, while a second Handler runs on its own decode thread. The camera sends
 * a frame as a DECODE message to the decode handler; decode posts DECODED or FAILED back here, and
 * a failure requests the next frame, so one frame is handled at a time. The constructor starts the
 * loop with the first request. quit stops the thread and drops queued results, and the running
 * flag discards any result still on its way.
 */
package com.jalraria.doctor.app.view.pullcode.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jalraria.doctor.app.activity.CaptureActivity;
import com.jalraria.doctor.app.view.scan.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Scanning loop of the capture screen: each camera preview frame is decoded with zxing on a
 * background thread; a code found goes to CaptureActivity.handleDecode, otherwise the next frame
 * is requested.
 */
public class CaptureActivityHandler extends Handler {
    /**
     * DECODE goes to the decode thread; DECODED and FAILED come back to the main thread.
     */
    private static final int DECODE = 1;
    private static final int DECODED = 2;
    private static final int FAILED = 3;

    private final CaptureActivity activity;
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    /**
     * Used only on the decode thread, with the hints set in the constructor.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean running = true;

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // A null or empty list leaves POSSIBLE_FORMATS unset, so the reader tries every format it
        // supports.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        // Created after start, so getLooper returns the running thread's looper.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                decode((byte[]) msg.obj, msg.arg1, msg.arg2);
            }
        };
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        activity.drawViewfinder();
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // The whole frame is the scanning area, and only its luminance is read; no rotation is
            // applied.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            // no code in this frame
        } finally {
            // Runs after every attempt, found or not, so no reader state carries into the next
            // frame.
            reader.reset();
        }
        // Runs on the decode thread, but obtainMessage targets this handler, so the result lands
        // on the main thread.
        obtainMessage(result != null ? DECODED : FAILED, result).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        // After quit, late results neither reach handleDecode nor request another frame.
        if (!running) {
            return;
        }
        if (msg.what == DECODED) {
            // A success ends the loop, since no further frame is requested here.
            activity.handleDecode((Result) msg.obj, null);
        } else {
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    public void quit() {
        running = false;
        // Lets the decode thread end; DECODE messages still queued there are discarded.
        decodeThread.quit();
        removeMessages(DECODED);
        removeMessages(FAILED);
    }
}
