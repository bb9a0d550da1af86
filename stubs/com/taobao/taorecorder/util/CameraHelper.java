// Stand-in for the short-video recorder SDK's camera helpers, which no registry serves: opens a camera and
// picks its parameters from what the device supports.
package com.taobao.taorecorder.util;

import android.graphics.Rect;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class CameraHelper {
    private CameraHelper() {
    }

    /** Opens the back (0) or the front (1) camera; null when the device has none of that kind. */
    public static Camera openCamera(int cameraPosition) {
        int facing = cameraPosition == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return Camera.open(id);
            }
        }
        return null;
    }

    /** Focuses and meters on the area (in the camera's -1000..1000 space) where the device allows it. */
    public static void setFocusArea(Camera.Parameters parameters, Rect area) {
        List<Camera.Area> areas = new ArrayList<Camera.Area>();
        areas.add(new Camera.Area(area, 1000));
        if (parameters.getMaxNumFocusAreas() > 0) {
            parameters.setFocusAreas(areas);
        }
        if (parameters.getMaxNumMeteringAreas() > 0) {
            parameters.setMeteringAreas(areas);
        }
    }

    /** The supported frame rate closest to the one asked for. */
    public static void setPreviewFrameRate(Camera.Parameters parameters, int frameRate) {
        List<Integer> rates = parameters.getSupportedPreviewFrameRates();
        if (rates == null || rates.isEmpty()) {
            return;
        }
        int best = rates.get(0);
        for (int rate : rates) {
            if (Math.abs(rate - frameRate) < Math.abs(best - frameRate)) {
                best = rate;
            }
        }
        parameters.setPreviewFrameRate(best);
    }

    /** Continuous video focus, else auto focus, where supported. */
    public static void setFocusMode(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes == null) {
            return;
        }
        if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
    }

    /**
     * The supported preview sizes of the same shape as width x height (either way round) and no larger,
     * largest first; empty when none fits.
     */
    public static Camera.Size[] choosePreviewSize(Camera.Parameters parameters, int width, int height) {
        List<Camera.Size> fitting = new ArrayList<Camera.Size>();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                int l = Math.max(size.width, size.height);
                int s = Math.min(size.width, size.height);
                if (l <= longSide && s <= shortSide && (long) l * shortSide == (long) s * longSide) {
                    fitting.add(size);
                }
            }
        }
        Collections.sort(fitting, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                return b.width * b.height - a.width * a.height;
            }
        });
        return fitting.toArray(new Camera.Size[fitting.size()]);
    }
}
