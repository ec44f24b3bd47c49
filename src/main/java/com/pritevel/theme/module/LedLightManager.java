/*
 * Singleton that blinks the camera torch with the deprecated android.hardware.Camera API on a new
 * thread. Each cycle, open() makes sure a camera exists, starts preview, attaches a surface
 * callback to the given SurfaceView so the preview display is set when the surface is created, and
 * switches the flash to torch. After 300 ms, close() turns the flash off and the thread waits
 * another 300 ms. releaseAll clears the volatile isOpen flag, stops preview and releases the
 * camera.
 */
package com.pritevel.theme.module;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pritevel.theme.utils.LogE;

public class LedLightManager {

    private static LedLightManager lightManager;
    private Camera camera;
    private volatile boolean isOpen = false;
    private Runnable runnable;
    /**
     * The surface callback that open() added last; the next open() replaces it.
     */
    private SurfaceHolder.Callback surfaceCallback;

    @SuppressWarnings("deprecation")
    private LedLightManager() {
        try {
            // If this fails, camera stays null and open() tries Camera.open again on the first
            // cycle.
            camera = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static LedLightManager get() {
        if (lightManager == null) {
            lightManager = new LedLightManager();
        }
        return lightManager;
    }

    /**
     * Clears isOpen before releasing the camera, so a running loop does not start another cycle.
     */
    private void release() {
        isOpen = false;
        runnable = null;
        try {
            if (camera != null) {
                camera.stopPreview();
                if (camera != null) {
                    camera.release();
                }
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void releaseAll() {
        if (lightManager != null) {
            lightManager.release();
            lightManager = null;
        }
    }

    @SuppressWarnings("deprecation")
    private void open(SurfaceView view) {
        try {
            if (camera == null) {
                camera = Camera.open();
            }
            camera.startPreview();

            Camera.Parameters p = camera.getParameters();

            SurfaceHolder holder = view.getHolder();
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // Removes the callback added by the previous cycle before adding a new one, so one
            // cycle every 600 ms does not keep adding callbacks.
            holder.removeCallback(surfaceCallback);
            holder.addCallback(surfaceCallback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    try {
                        // Uses the holder captured from the view rather than the argument; on
                        // failure the camera is released and set to null, and open() gets a new
                        // camera on the next cycle.
                        camera.setPreviewDisplay(holder);
                    } catch (Exception e) {
                        try {
                            if (camera != null) {
                                camera.release();
                                camera = null;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    try {
                        camera.startPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                    try {
                        // Removes itself once the surface goes away, so it is not called for a
                        // later surface.
                        surfaceHolder.removeCallback(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The torch is set last, after preview and the surface callback are ready.
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(p);

        } catch (Exception e) {
            e.printStackTrace();
            if (LogE.isLog) {
                LogE.e("flashlog", "Exception: " + e.getMessage());
            }
            isOpen = false;
        }
    }

    @SuppressWarnings("deprecation")
    private void close() {
        try {
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(p);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a new plain Thread on each call rather than a pool thread; isOpen is set before the
     * thread starts.
     */
    public void startFlashlLight(final SurfaceView view) {
        isOpen = true;
        runnable = new Runnable() {
            @Override
            public void run() {
                while (isOpen) {
                    open(view);
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    close();
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        new Thread(runnable).start();
    }
}
