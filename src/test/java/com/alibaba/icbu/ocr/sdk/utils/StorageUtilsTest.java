package com.alibaba.icbu.ocr.sdk.utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StorageUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void photoSealedWithAKeyOpensWithIt() throws Exception {
        byte[] photo = {1, 2, 3, 4, 5};
        File plain = folder.newFile("photo.jpg");
        FileOutputStream out = new FileOutputStream(plain);
        out.write(photo);
        out.close();
        File sealed = new File(folder.getRoot(), StorageUtils.getEncodeFileName("photo"));
        File opened = new File(folder.getRoot(), "opened.jpg");

        assertTrue(StorageUtils.srcPath2desPath(plain.getPath(), sealed.getPath(), 1, "key"));
        assertEquals(photo.length + 3, sealed.length());
        assertTrue(StorageUtils.isEncodePicUri(sealed.getPath()));
        assertTrue(StorageUtils.srcPath2desPath(sealed.getPath(), opened.getPath(), 2, "key"));
        assertArrayEquals(photo, Files.readAllBytes(opened.toPath()));

        assertFalse(StorageUtils.srcPath2desPath(new File(folder.getRoot(), "missing").getPath(), opened.getPath(), 2, "key"));
    }

    @Test
    public void aSealedPhotoShowsNeitherThePhotoNorTheKey() throws Exception {
        byte[] photo = "a photo of a card".getBytes();
        File plain = folder.newFile("card.jpg");
        Files.write(plain.toPath(), photo);
        File sealed = new File(folder.getRoot(), StorageUtils.getEncodeFileName("card"));

        assertTrue(StorageUtils.srcPath2desPath(plain.getPath(), sealed.getPath(), 1, "key"));
        byte[] kept = Files.readAllBytes(sealed.toPath());
        assertFalse(Arrays.equals("key".getBytes(), Arrays.copyOf(kept, 3)));
        assertFalse(Arrays.equals(photo, Arrays.copyOfRange(kept, 3, kept.length)));
    }
}
