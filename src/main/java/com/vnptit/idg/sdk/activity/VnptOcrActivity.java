/*
 * The processing steps share state through its public fields: capturedBitmap going in, ocrResult
 * and livenessResult coming out, and rearFragment for on-screen updates. Because the single thread
 * runs them in the order they are posted, the upload must be posted before the card check and OCR
 * that read its hash, and RearCompleteTask last.
 */
package com.vnptit.idg.sdk.activity;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import app.ekyc.rear.RearCaptureFragment;
import app.ekyc.rear.SelectDocumentFragment;
import app.idg.common.ApiConfig;

/**
 * The SDK's screen: document choice, then rear capture, processing and the result. It owns the
 * camera while it shows, and the thread that runs the processing steps in the order they are
 * posted.
 */
public class VnptOcrActivity extends Activity implements RearCaptureFragment.CaptureHost,
        SelectDocumentFragment.DocumentSelectListener {
    /**
     * The picture that the processing steps send.
     */
    public Bitmap capturedBitmap;
    public HandlerThread processThread;
    public Handler handler;
    public Camera camera;
    public RearCaptureFragment rearFragment;
    /**
     * The OCR and card-check replies, "" where the request failed.
     */
    public String ocrResult = "";
    public String livenessResult = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The looper exists only after start(), so start() must come before the Handler is built.
        processThread = new HandlerThread("IDG_Process");
        processThread.start();
        handler = new Handler(processThread.getLooper());
        SelectDocumentFragment selectFragment = SelectDocumentFragment.newInstance();
        // The select screen reports the user's choice back through onDocumentSelected.
        selectFragment.listener = this;
        show(selectFragment);
    }

    public void show(Fragment fragment) {
        // replace removes the previous screen, so only one screen is shown at a time.
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public void onDocumentSelected(int documentType) {
        // Stored globally before the capture screen opens, because the requests and the result
        // screen read the type from ApiConfig.
        ApiConfig.documentType = documentType;
        rearFragment = RearCaptureFragment.newInstance();
        rearFragment.host = this;
        show(rearFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opened on every resume and released on pause, so the listeners see null while the
        // activity is paused.
        camera = Camera.open();
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        camera.release();
        camera = null;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // quitSafely lets the steps already due run before the thread stops.
        processThread.quitSafely();
        super.onDestroy();
    }
}
