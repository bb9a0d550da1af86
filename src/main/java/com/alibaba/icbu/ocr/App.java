/*
 * Runs a manual upload: it opens a local image, passes it to SecureFileUploadService under the
 * name test.jpg, and prints the progress, upload id or error message the callback reports.
 */
package com.alibaba.icbu.ocr;

import java.io.File;
import java.io.FileInputStream;

public class App {
    public static void main(String[] args) throws Exception{
        System.out.println( "Hello World!" );

        FileUploadService fileUploadService = new SecureFileUploadService();
        File file = new File("/Users/devuser/Downloads/Rubber/0.png");
        // FileInputStream throws before any upload starts if the file is missing, and main lets
        // that exception escape.
        fileUploadService.doUploadImage("test.jpg", new FileInputStream(file), new UploadCallback() {
            @Override
            public void onProgressUpdate(double progress) {
                System.out.println(progress);
            }

            @Override
            public void onUploadSuccess(String uploadId) {
                System.out.println(uploadId);
            }

            @Override
            public void onUploadFail(String errMsg) {
                System.out.println(errMsg);
            }
        });

    }

}
