/*
 * Singleton that blinks the flash through FlashUtils on a pool thread, 300 ms on and 300 ms off,
 * until releaseAll clears the volatile isOpen flag. A loop started before that ends after its
 * current cycle.
 */
package com.pritevel.theme.module;

import com.pritevel.theme.utils.FlashUtils;
import com.pritevel.theme.utils.MyThreadPool;

public class LedFlashManager {

    private static LedFlashManager lightManager;
    private volatile boolean isOpen = false;
    private Runnable runnable;


    /**
     * Runs FlashUtils.init once per instance; a failure is only printed, and the instance is still
     * created.
     */
    private LedFlashManager() {
        try {
            FlashUtils.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the instance on the first call, and again after releaseAll, which runs
     * FlashUtils.init once more.
     */
    public static LedFlashManager get() {
        if (lightManager == null) {
            lightManager = new LedFlashManager();
        }
        return lightManager;
    }

    private void release() {
        isOpen = false;
        runnable = null;
    }

    public static void releaseAll() {
        try {
            if (lightManager != null) {
                lightManager.release();
                lightManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each call submits a new loop. Two calls without a release give two loops that read the same
     * flag and both stop when it is cleared.
     */
    public void startFlashlLight() {
        try {
            isOpen = true;
            runnable = new Runnable() {
                @Override
                public void run() {
                    // isOpen is checked once per 600 ms cycle, so after a release the flash can
                    // switch once more before the loop exits.
                    while (isOpen) {
                        FlashUtils.open();
                        try {
                            Thread.sleep(300);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        FlashUtils.close();
                        try {
                            Thread.sleep(300);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            MyThreadPool.getInstance().fixedThreadPool.execute(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
