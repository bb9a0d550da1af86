/*
 * Receives a take request's outcome: a CardFace on success, or a failure code and message.
 */
package com.alibaba.icbu.ocr.sdk.service;

import com.alibaba.icbu.ocr.sdk.model.CardFace;

public interface ITakeService {
    void takeRequestSuccess(CardFace cardFace);
    void takeRequestFail(String code, String message);
}
