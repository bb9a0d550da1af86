package com.alibaba.icbu.ocr.sdk.dao;

import android.app.Application;
import android.database.Cursor;

import com.alibaba.icbu.ocr.sdk.OcrConfig;
import com.alibaba.icbu.ocr.sdk.OcrTestSupport;
import com.alibaba.icbu.ocr.sdk.model.Card;
import com.alibaba.icbu.ocr.sdk.model.CardFace;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CardDaoTest {
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        OcrTestSupport.init(mApp, OcrConfig.build());
    }

    @Test
    public void savedCardAndFaceWaitForUploadUntilMarked() {
        CardDao cardDao = new CardDao(mApp);
        CardFaceDao faceDao = new CardFaceDao(mApp);
        Card card = new Card();
        card.setX_id("card-1");
        card.setTag(0);
        cardDao.addCard(card);
        CardFace face = new CardFace(1L, 2L, "ocr-1", null, "/tmp/card.jpg", "{\"result\":{}}", "{\"result\":{\"names\":[]}}", null, "memo");
        face.setCard_id("7");
        faceDao.addCardFace(face);

        List<Card> cards = cardDao.findUnUploadedCard();
        assertEquals(1, cards.size());
        assertEquals(card.getId(), cards.get(0).getId());
        assertEquals("card-1", cards.get(0).getX_id());
        List<CardFace> faces = faceDao.findUnUploadedCardFace();
        assertEquals(1, faces.size());
        assertEquals("ocr-1", faces.get(0).getFile_server_name());
        assertEquals("{\"result\":{\"names\":[]}}", faces.get(0).getModify_json());
        assertEquals("7", faces.get(0).getCard_id());

        cardDao.updateCardTag();
        faceDao.updateCardFaceTag();
        assertTrue(cardDao.findUnUploadedCard().isEmpty());
        assertTrue(faceDao.findUnUploadedCardFace().isEmpty());
    }

    @Test
    public void recognisedTextIsStoredEncrypted() {
        CardFaceDao faceDao = new CardFaceDao(mApp);
        CardFace face = new CardFace(1L, 2L, "ocr-1", null, null, "{\"result\":{}}", null, null, null);
        faceDao.addCardFace(face);

        Cursor cursor = faceDao.queryCursor();
        assertTrue(cursor.moveToFirst());
        String stored = cursor.getString(cursor.getColumnIndex("old_json"));
        cursor.close();
        assertNotEquals("{\"result\":{}}", stored);
        assertEquals("{\"result\":{}}", faceDao.findUnUploadedCardFace().get(0).getOld_json());
    }

    @Test
    public void cardIsUpdatedAndDeletedByItsId() {
        CardDao cardDao = new CardDao(mApp);
        Card first = new Card();
        first.setX_id("first");
        cardDao.addCard(first);
        Card second = new Card();
        second.setX_id("second");
        cardDao.addCard(second);

        first.setTag(1);
        cardDao.updateCardTag(first);
        List<Card> waiting = cardDao.findUnUploadedCard();
        assertEquals(1, waiting.size());
        assertEquals("second", waiting.get(0).getX_id());

        cardDao.deleteCard(second.getId());
        assertTrue(cardDao.findUnUploadedCard().isEmpty());
    }
}
