/*
 * Builds the upload payload of card faces and cards that are not yet uploaded, and records a
 * successful upload. wrapParams reads a pending-face counter, an interval and the last upload time
 * from the LocalAccessor store named by OCR. Only when those values call for an upload does it
 * query both DAOs and pack their rows into a map. onUploadSuccess is meant to run after that map
 * is accepted: it stores the new interval and time, zeroes the counter and clears the upload tags,
 * so the next wrapParams call sees no backlog.
 */
package com.ali.crm.base.plugin.bussinesscard;

import android.content.Context;

import com.ali.crm.base.util.LocalAccessor;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.ocr.sdk.dao.CardDao;
import com.alibaba.icbu.ocr.sdk.dao.CardFaceDao;
import com.alibaba.icbu.ocr.sdk.model.Card;
import com.alibaba.icbu.ocr.sdk.model.CardFace;

import java.util.HashMap;
import java.util.List;

public class BusinessCardHelper {
    /**
     * Name of the LocalAccessor store that both methods share; wrapParams reads the keys that
     * onUploadSuccess writes.
     */
    public final static String OCR = "AscOcrAndroid";

    /**
     * Returns null when no upload is due; otherwise returns a map with facesCounts, faces,
     * cardsCounts and cards.
     */
    public static HashMap<String, Object> wrapParams(Context context){
        LocalAccessor localAccessor = LocalAccessor.getInstance(OCR);
        int unUploadedCardFaceCounts = localAccessor.getInt("unUploadedCardFaceCounts", -1);
        long timeInterval = localAccessor.getLong("timeInterval", -1);
        long lastModified = localAccessor.getLong("lastModified", -1);
        HashMap<String, Object> params = null;
        // An upload happens when five or more faces are pending, or when at least one is pending
        // and the interval has passed. With no stored time or interval, both default to -1, so now
        // - (-1) > -1 holds and a single pending face is enough.
        if (unUploadedCardFaceCounts >= 5 || (unUploadedCardFaceCounts > 0 && ( System.currentTimeMillis() - lastModified > timeInterval ))){
            CardFaceDao cardFaceDao = new CardFaceDao(context);
            List<CardFace> cardFaces = cardFaceDao.findUnUploadedCardFace();

            params = new HashMap<String, Object>();
            params.put("facesCounts", cardFaces.size());
            JSONArray faces = new JSONArray();
            for (CardFace cardFace:cardFaces){
                JSONObject object = new JSONObject();
                try {
                    object.put("card_id", cardFace.getCard_id());
                    object.put("add_date", cardFace.getAdd_date());
                    object.put("modify_date", cardFace.getModify_date());
                    object.put("file_server_name", cardFace.getFile_server_name());
                    // Stored JSON text is sent as a parsed object rather than as a string.
                    // Malformed text throws JSONException, which leaves only this face out of the
                    // array, while facesCounts still holds the full list size.
                    object.put("old_json", cardFace.getOld_json() == null? null:JSON.parseObject(cardFace.getOld_json()));
                    object.put("modify_json", cardFace.getModify_json() == null? null:JSON.parseObject(cardFace.getModify_json()));
                    object.put("extra", cardFace.getExtra());
                    object.put("memo", cardFace.getMemo());
                    faces.add(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            params.put("faces", faces);

            CardDao cardDao = new CardDao(context);
            List<Card> cards = cardDao.findUnUploadedCard();
            params.put("cardsCounts", cards.size());
            JSONArray jsonArray = new JSONArray();
            for(Card card:cards){
                JSONObject object = new JSONObject();
                try {
                    // Each card sends only its id, taken from getX_id, and its memo.
                    object.put("card_id", card.getX_id());
                    object.put("memo", card.getMemo());
                    jsonArray.add(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            params.put("cards", jsonArray);
        }

        return params;
    }

    /**
     * Expects a JSON response. timeInterval is replaced only when the response has it; otherwise
     * the earlier value, or the -1 default, stays.
     */
    public static void onUploadSuccess(org.json.JSONObject response, Context context){
        LocalAccessor localAccessor = LocalAccessor.getInstance(OCR);
        if (response.has("timeInterval")){
            localAccessor.putLong("timeInterval", response.optLong("timeInterval"));
        }
        // Resetting the time and the counter here stops wrapParams from building another payload
        // until new faces are counted.
        localAccessor.putLong("lastModified", System.currentTimeMillis());
        localAccessor.saveInt("unUploadedCardFaceCounts", 0);
        /**
         * 数据上传成功清除本地数据的upload_tag
         */
        CardFaceDao faceDao = new CardFaceDao(context);
        faceDao.updateCardFaceTag();
        CardDao cardDao = new CardDao(context);
        cardDao.updateCardTag();
    }


}
