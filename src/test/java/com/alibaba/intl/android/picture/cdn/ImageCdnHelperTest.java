package com.alibaba.intl.android.picture.cdn;

import com.alibaba.intl.android.picture.cdn.site.Site;
import com.alibaba.intl.android.picture.loader.impl.PhenixImageLoader;

import android.alibaba.support.SupportJobsEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ImageCdnHelperTest {

    private final boolean webp = PhenixImageLoader.sisWebPSupported;

    @Before
    public void setUp() throws Exception {
        // a resize is reported to monitor tracking
        SupportJobsEnv.start();
    }

    @After
    public void tearDown() {
        PhenixImageLoader.sisWebPSupported = webp;
    }

    private static String path(String url) throws Exception {
        return new URL(url).getPath();
    }

    @Test
    public void anImageOfTheFileServerIsAskedAtTheSmallestSizeThatCoversTheView() throws Exception {
        PhenixImageLoader.sisWebPSupported = false;
        String url = ImageCdnHelper.convertUrl("http://127.0.0.1:9/kf/HTB1photo.jpg", 300, 300);
        // 250x250 covers 69% of a 300x300 view, enough; the next smaller size would not
        assertEquals("/kf/HTB1photo.jpg_250x250.jpg_pjpg.jpg", path(url));
        assertTrue(url, Site.ALIBABA_V2_DOMAIN_LIST.contains(new URL(url).getHost()));
        // the same name always on the same host
        assertEquals(new URL(url).getHost(),
                new URL(ImageCdnHelper.convertUrl("http://127.0.0.1:9/kf/HTB1photo.jpg", 50, 50)).getHost());

        // a size that keeps the proportions (xz) stays so; the largest size past what any covers
        assertEquals("/kf/HTB1photo.jpg_640x640xz.jpg_pjpg.jpg",
                path(ImageCdnHelper.convertUrl("http://127.0.0.1:9/kf/HTB1photo.jpg_350x350xz.jpg", 600, 500)));
        assertEquals("/kf/HTB1photo.jpg_960x960.jpg_pjpg.jpg",
                path(ImageCdnHelper.convertUrl("http://127.0.0.1:9/kf/HTB1photo.jpg", 2000, 2000)));
        assertEquals(ImageResizeEnum._350_350xz,
                ImageCdnHelper.getResized("http://127.0.0.1:9/kf/HTB1photo.jpg_350x350xz.jpg?x=1"));

        // WebP where the decoder has it; a PNG can't be a progressive JPEG, so without WebP it stays as it is
        PhenixImageLoader.sisWebPSupported = true;
        assertEquals("/kf/HTB1logo.png_80x80.png_.webp",
                path(ImageCdnHelper.convertUrl("http://127.0.0.1:9/kf/HTB1logo.png", 90, 90)));
        PhenixImageLoader.sisWebPSupported = false;
        assertEquals("http://127.0.0.1:9/kf/HTB1logo.png", ImageCdnHelper.convertUrl("http://127.0.0.1:9/kf/HTB1logo.png", 90, 90));

        // not a file server image: untouched
        assertEquals("http://127.0.0.1:9/files/a.jpg", ImageCdnHelper.convertUrl("http://127.0.0.1:9/files/a.jpg", 90, 90));
        assertEquals("http://127.0.0.1:9/kf/readme", ImageCdnHelper.convertUrl("http://127.0.0.1:9/kf/readme", 90, 90));
    }

    @Test
    public void fileServerUrlsAreBuiltWithTheirOptionsAndParsedBackToTheFileName() throws Exception {
        String attachment = FileserverURLTools.alibabaBuilder().filename("HTB1doc.pdf").asAttachment("price list.pdf")
                .watermarkFree("c1").build();
        assertTrue(attachment, attachment.startsWith("http://f0"));
        assertTrue(attachment, attachment.endsWith(".s.alicdn.com/kf/HTB1doc.pdf?attachment=price+list.pdf&wmfree=c1"));
        assertEquals("HTB1doc.pdf", FileserverURLTools.filenameParser().parse(attachment));

        String added = FileserverURLTools.alibabaV2Builder().filename("HTB1img.jpg").withAddition("/shop")
                .resize(ImageResizeEnum._100_100).asWebp().build();
        assertEquals("/kf/HTB1img/shop.jpg_100x100.jpg_.webp", path(added));
        assertEquals("HTB1img.jpg", FileserverURLTools.filenameParser().parse(added));
        assertEquals(ImageResizeEnum._100_100, FileserverURLTools.imageResizeEnumParser().parse(added));
        assertEquals("HTB1img.jpg", FileserverURLTools.filenameParser().parse("http://127.0.0.1/kf-down/HTB1img.jpg_pjpg.jpg"));
        assertNull(FileserverURLTools.filenameParser().parse("http://127.0.0.1/img/HTB1img.jpg"));
        assertTrue(FileserverURLTools.alibabaBuilder().imageNotFound().build().endsWith("/kf/404.jpg"));

        // options that the file server does not take
        refused(FileserverURLTools.alibabaBuilder().filename("a.gif").resize(ImageResizeEnum._50_50));
        refused(FileserverURLTools.alibabaBuilder().filename("a.png").asPjpg());
        refused(FileserverURLTools.alibabaBuilder().filename("a.jpg").useSchema(SchemaEnum.HTTPS));
        refused(FileserverURLTools.alibabaBuilder().filename("a.jpg").asAttachment("a<b>.jpg"));
        refused(FileserverURLTools.alibabaBuilder().filename("a.jpg").asAttachment("a.png"));
        refused(FileserverURLTools.alibabaBuilder().filename("a.jpg").withAddition("shop"));
        refused(FileserverURLTools.alibabaBuilder());
        assertTrue(FileserverURLTools.alibabaV2Builder().filename("a.jpg").useSchema(SchemaEnum.HTTPS).build()
                .startsWith("https://sc0"));
    }

    private static void refused(FileserverURLTools.Builder builder) {
        try {
            builder.build();
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
