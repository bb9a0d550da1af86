/*
 * Reads and writes the card table through the shared MyDBOpenHelper singleton. Each method except
 * queryCursor opens a database, runs one statement and closes it. The tag column works as a 0/1
 * flag: findUnUploadedCard returns rows with tag 0, and the no-argument updateCardTag sets every
 * such row to 1, while the other overload writes a card's own tag by id.
 */
package com.alibaba.icbu.ocr.sdk.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.icbu.ocr.sdk.model.Card;
import com.alibaba.icbu.ocr.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class CardDao {
    private static final String TAG = CardDao.class.getSimpleName();
    /**
     * getHelper hands out the same instance, so this DAO and CardFaceDao work on one database.
     */
    private MyDBOpenHelper helper;

    public CardDao(Context context){
        helper = MyDBOpenHelper.getHelper(context);
    }

    /**
     * Return the cursor for all
     */
    public Cursor queryCursor(){
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select * from card";
        // the database stays open while the returned cursor is in use
        return db.rawQuery(sql, null);
    }

    /**
     * Logs id and memo of every card
     */
    public void rawQuery(){
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select * from card";
        Cursor cursor = db.rawQuery(sql, null);
        while(cursor != null && cursor.moveToNext()){
            long id = cursor.getLong(cursor.getColumnIndex("id"));
            String memo = cursor.getString(cursor.getColumnIndex("memo"));
            Logger.d(TAG, "id : " + id + " memo : " + memo);
        }
        cursor.close();
        db.close();
    }

    public void deleteCard(long id){
        SQLiteDatabase db = helper.getWritableDatabase();
        // An id with no matching row deletes nothing and raises no error.
        db.delete("card", "id=?", new String[]{id + ""});
        db.close();
    }

    public void addCard(Card card){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("x_id", card.getX_id());
        contentValues.put("memo", card.getMemo());
        contentValues.put("tag", card.getTag());
        // Only x_id, memo and tag are written; id comes from AUTOINCREMENT and is copied back into
        // the card below, narrowed to int.
        long rowid =db.insertOrThrow("card", null, contentValues);
        db.close();
        if(rowid >= 0){
            card.setId(new Long(rowid).intValue());
            Logger.d(TAG, "CipherDB insert success, id: " + rowid);
        } else {
            Logger.e(TAG, "CipherDB insert error, id: " + rowid);
        }
    }

    public void updateCardTag(Card card){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("tag", card.getTag());
        // Only tag is written; a card whose id has no row changes nothing.
        db.update("card", contentValues, "id=?", new String[]{""+card.getId()});
        db.close();
    }
    public void updateCardTag(){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("tag",  1);
        // Bulk flip: every row with tag 0 gets tag 1 in one statement, regardless of id.
        db.update("card", contentValues, "tag=?", new String[]{"" + 0});
        db.close();
    }

    public List<Card> findUnUploadedCard() {
        // Each column is read by name, so a renamed column makes getColumnIndex return -1 and the
        // getter fail.
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "select * from card where tag = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{"" + 0});
        List<Card> cards = new ArrayList<Card>();
        while (cursor.moveToNext()) {
            Card card = new Card();
            card.setId(cursor.getInt(cursor.getColumnIndex("id")));
            card.setX_id(cursor.getString(cursor.getColumnIndex("x_id")));
            card.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
            card.setTag(cursor.getInt(cursor.getColumnIndex("tag")));
            cards.add(card);
            Logger.d(TAG, "Card: " + card.toString());
        }
        cursor.close();
        db.close();
        return cards;
    }
}
