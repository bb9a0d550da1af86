/*
 * Relays take-request results to registered listeners: a lazily created singleton keeps a set of
 * ITakeService listeners, and its own success and failure callbacks forward each call to all of
 * them. Listeners join with addTakeService and leave with removeTakeService.
 */
package com.alibaba.icbu.ocr.sdk.service;

import com.alibaba.icbu.ocr.sdk.model.CardFace;
import com.pnf.dex2jar5;

import java.util.HashSet;

public class CameraService implements ITakeService {
    private static volatile CameraService _instance = null;

    public static CameraService getInstance() {
        if (_instance == null) {
            synchronized (CameraService.class) {
                // Checked again under the lock so that two threads passing the first check
                // together create only one instance.
                if (_instance == null) {
                    _instance = new CameraService();
                }
            }
        }

        return _instance;
    }

    private CameraService() {
        mTakeServices = new HashSet<>();
    }

    public void addTakeService(ITakeService takeService) {
        if (takeService != null) {
            if (mTakeServices == null) {
                mTakeServices = new HashSet<>();
            }
            // Because this is a set, adding the same listener twice registers it only once.
            mTakeServices.add(takeService);
        }
    }

    public void removeTakeService(ITakeService takeService) {
        if (takeService != null) {
            mTakeServices.remove(takeService);
        }
    }

    private HashSet<ITakeService> mTakeServices;

    @Override
    public void takeRequestSuccess(final CardFace cardFace) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (mTakeServices != null) {
            // Iterating over a copy lets a listener add or remove listeners from inside its
            // callback without a ConcurrentModificationException.
            for (ITakeService takeService: new HashSet<>(mTakeServices)) {
                takeService.takeRequestSuccess(cardFace);
            }
        }
    }

    @Override
    public void takeRequestFail(final String code, final String message) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (mTakeServices != null) {
            for (ITakeService takeService: new HashSet<>(mTakeServices)) {
                takeService.takeRequestFail(code, message);
            }
        }
    }
}
