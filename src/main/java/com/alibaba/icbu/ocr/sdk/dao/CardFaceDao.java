/*
 * Reads and writes the card_face table through the same MyDBOpenHelper singleton that CardDao
 * uses. Three columns, file_server_name, old_json and modify_json, pass through AppSecuriry's
 * dynamicEncrypt when added and dynamicDecrypt when read back in findUnUploadedCardFace; all other
 * columns are stored as given. As in CardDao, tag 0 marks the rows findUnUploadedCardFace returns,
 * and the no-argument updateCardFaceTag sets them all to 1. Every method except queryCursor closes
 * its database before returning.
 */
package com.alibaba.icbu.ocr.sdk.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.icbu.ocr.sdk.model.CardFace;
import com.alibaba.icbu.ocr.sdk.security.AppSecuriry;
import com.alibaba.icbu.ocr.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class CardFaceDao {
    private static final String TAG = CardFaceDao.class.getSimpleName();
    private MyDBOpenHelper helper;

    public CardFaceDao(Context context){
        helper = MyDBOpenHelper.getHelper(context);
    }

    /**
     * Return the cursor for all
     */
    public Cursor queryCursor(){
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select * from card_face";
        // the database stays open while the returned cursor is in use
        return db.rawQuery(sql, null);
    }

    /**
     * Logs id and memo of every card face
     */
    public void rawQuery(){
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select * from card_face";
        Cursor cursor = db.rawQuery(sql, null);
        while(cursor != null && cursor.moveToNext()){
            long id = cursor.getLong(cursor.getColumnIndex("id"));
            String memo = cursor.getString(cursor.getColumnIndex("memo"));
            Logger.d(TAG, "id : " + id + " memo : " + memo);
        }
        cursor.close();
        db.close();
    }

    public void deleteCardFace(long id){
        SQLiteDatabase db = helper.getWritableDatabase();
        // Deletes at most the one row with this id; an unknown id removes nothing.
        db.delete("card_face", "id=?", new String[]{id + ""});
        db.close();
    }

    public void addCardFace(CardFace cardFace){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("card_id", cardFace.getCard_id());
        contentValues.put("add_date", cardFace.getAdd_date());
        contentValues.put("modify_date", cardFace.getModify_date());
        // Stored through dynamicEncrypt; findUnUploadedCardFace applies dynamicDecrypt to the same
        // column, and both sides must stay paired or the read value comes back in its stored form.
        contentValues.put("file_server_name", AppSecuriry.getInstance().dynamicEncrypt(cardFace.getFile_server_name()));
        contentValues.put("raw_path", cardFace.getRawPath());
        contentValues.put("compressed_path", cardFace.getCompressedPath());
        contentValues.put("old_json", AppSecuriry.getInstance().dynamicEncrypt(cardFace.getOld_json()));
        contentValues.put("modify_json", AppSecuriry.getInstance().dynamicEncrypt(cardFace.getModify_json()));
        contentValues.put("extra", cardFace.getExtra());
        contentValues.put("memo", cardFace.getMemo());
        contentValues.put("tag", cardFace.getTag());
        // The AUTOINCREMENT id is copied back into cardFace, kept as an int through intValue.
        long rowid =db.insertOrThrow("card_face", null, contentValues);
        db.close();
        if(rowid >= 0){
            cardFace.setId(new Long(rowid).intValue());
            Logger.d(TAG, "CipherDB insert success, id: " + rowid);
        } else {
            Logger.e(TAG, "CipherDB insert error, id: " + rowid);
        }
    }

    public void updateCardFaceTag(CardFace cardFace){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("tag", cardFace.getTag());
        // Writes only the tag, matched on the cardFace's id; other columns keep their stored
        // values.
        db.update("card_face", contentValues, "id=?", new String[]{""+cardFace.getId()});
        db.close();
    }
    public void updateCardFaceTag(){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("tag",  1);
        // Sets tag 1 on every row whose tag is 0, across all card faces, in one update.
        db.update("card_face", contentValues, "tag=?", new String[]{"" + 0});
        db.close();
    }

    public List<CardFace> findUnUploadedCardFace() {
        // Although it only reads, this opens a writable database; the cursor is closed before the
        // database at the end.
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "select * from card_face where tag = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{"" + 0});
        List<CardFace> cardFaces = new ArrayList<CardFace>();
        while (cursor.moveToNext()) {
            CardFace cardFace = new CardFace();
            cardFace.setId(cursor.getInt(cursor.getColumnIndex("id")));
            cardFace.setCard_id(cursor.getString(cursor.getColumnIndex("card_id")));
            // Dates are read as long, matching the INTEGER columns written by addCardFace.
            cardFace.setAdd_date(cursor.getLong(cursor.getColumnIndex("add_date")));
            cardFace.setModify_date(cursor.getLong(cursor.getColumnIndex("modify_date")));
            // Decryption mirrors the three encrypted columns of addCardFace; plain columns such as
            // raw_path and compressed_path are read unchanged.
            cardFace.setFile_server_name(AppSecuriry.getInstance().dynamicDecrypt(cursor.getString(cursor.getColumnIndex("file_server_name"))));
            cardFace.setRawPath(cursor.getString(cursor.getColumnIndex("raw_path")));
            cardFace.setCompressedPath(cursor.getString(cursor.getColumnIndex("compressed_path")));
            cardFace.setOld_json(AppSecuriry.getInstance().dynamicDecrypt(cursor.getString(cursor.getColumnIndex("old_json"))));
            cardFace.setModify_json(AppSecuriry.getInstance().dynamicDecrypt(cursor.getString(cursor.getColumnIndex("modify_json"))));
            cardFace.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
            cardFace.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
            // Every returned object has tag 0, since only such rows match the query.
            cardFace.setTag(cursor.getInt(cursor.getColumnIndex("tag")));
            cardFaces.add(cardFace);
            Logger.d(TAG, "CardFace: " + cardFace.toString());
        }
        cursor.close();
        db.close();
        return cardFaces;
    }
}
