package com.alibaba.intl.android.i18n.language;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.SupportTestSupport;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.app.Application;
import android.content.res.Configuration;

import com.alibaba.fastjson.JSON;
import com.alibaba.intl.android.i18n.LanguageSetModel;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.i18n.language.impl.LanguageInterfaceImpl;
import com.alibaba.intl.android.i18n.sdk.TranslateResult;
import com.alibaba.intl.android.i18n.sdk.TranslatedItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LanguageSettingUtilTest {

    public static class Page extends ActivityParentSecondary {
    }

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private Application mApp;
    private ReplacementServer mServer;

    @Before
    public void setUp() throws Exception {
        SupportTestSupport.securitySettings(mFolder.getRoot());
        mServer = ReplacementServer.start(0, null);
        System.setProperty("ocean.baseUrl", mServer.getBaseUrl());
        mApp = SupportTestSupport.startAsTheApp();
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty("ocean.baseUrl");
        System.clearProperty("securityguard.settings");
    }

    private Locale appLocale() {
        return mApp.getResources().getConfiguration().locale;
    }

    @Test
    public void theChosenLanguageIsKeptAppliedAndKeptThroughConfigurationChanges() {
        LanguageInterface language = LanguageInterface.getInstance();
        assertTrue(language instanceof LanguageInterfaceImpl);
        assertEquals("en", LanguageSettingUtil.getAppLanguageSetting().getLanguage());
        assertTrue(LanguageSettingUtil.isTradeAssuranceEnabled4CurrentLanguage());

        language.setAppLanguage(mApp, LanguageEnum.getInstance().getLangModelByName("es"));
        assertEquals(new Locale("es", "ES"), appLocale());
        LanguageSetModel kept = LanguageSettingUtil.getAppLanguageSetting();
        assertEquals("es", kept.getLanguage());
        assertEquals("español", kept.getLanguageName());
        assertFalse(LanguageSettingUtil.isTradeAssuranceEnabled4CurrentLanguage());

        // the device's language changes under a page: the page puts the app's language back
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        Configuration device = new Configuration(mApp.getResources().getConfiguration());
        device.locale = Locale.FRENCH;
        mApp.getResources().updateConfiguration(device, mApp.getResources().getDisplayMetrics());
        page.onConfigurationChanged(device);
        assertEquals("es", appLocale().getLanguage());

        // unless the server no longer offers it
        AppCacheSharedPreferences.putCacheString(mApp, "_sp_server_return_support_languages_v440",
                "[{\"language\": \"EN\"}, {\"language\": \"de\"}]");
        mApp.getResources().updateConfiguration(device, mApp.getResources().getDisplayMetrics());
        page.onConfigurationChanged(device);
        assertEquals("fr", appLocale().getLanguage());
        assertTrue(LanguageSettingUtil.ifLanguageCanBeServerSupport(Locale.GERMAN, mApp));
        assertTrue(LanguageSettingUtil.ifLanguageCanBeServerSupport(Locale.ENGLISH, mApp));
        assertFalse(LanguageSettingUtil.ifLanguageCanBeServerSupport(new Locale("es"), mApp));
    }

    @Test
    public void theDevicesLanguageCountsAsChangedByLanguageAndForChineseByRegion() {
        assertTrue(LanguageSettingUtil.ifSysLanguageChanged(Locale.US));
        assertFalse(LanguageSettingUtil.ifSysLanguageChanged(Locale.UK));
        assertTrue(LanguageSettingUtil.ifSysLanguageChanged(Locale.SIMPLIFIED_CHINESE));
        assertTrue(LanguageSettingUtil.ifSysLanguageChanged(Locale.TRADITIONAL_CHINESE));
        assertFalse(LanguageSettingUtil.ifSysLanguageChanged(Locale.TRADITIONAL_CHINESE));
        assertFalse(LanguageSettingUtil.ifSysLanguageChanged(new Locale("")));

        // languages the app has no texts for fall back to English
        assertEquals("en", LanguageSettingUtil.getLanguageEnumBySysLocale(new Locale("sw")).getLanguage());
        assertEquals("ja", LanguageSettingUtil.getLanguageEnumBySysLocale(Locale.JAPAN).getLanguage());
        assertFalse(LanguageSettingUtil.ifLanguageCanBeSet(new Locale("sw")));
    }

    @Test
    public void textsAreTranslatedByTheGateway() {
        mServer.getStore().data().put("support", JSON.parseObject(
                "{\"translations\": {\"es\": {\"Good morning\": \"Buenos días\", \"Thank you\": \"Gracias\"}}}"));
        LanguageInterface language = LanguageInterface.getInstance();

        TranslateResult all = language.getTranslateMessage(new ArrayList<>(Arrays.asList("Good morning", "Thank you")), "es");
        assertEquals(TranslateResult.FLAG_ALL_SUCCESS, all.flag);
        assertEquals("Buenos días", all.translatedItems.get(0).translateText);
        assertEquals("Gracias", all.translatedItems.get(1).translateText);

        TranslateResult some = language.getTranslateMessage(new ArrayList<>(Arrays.asList("Thank you", "Goodbye")), "es");
        assertEquals(TranslateResult.FLAG_PART_SUCCESS, some.flag);
        assertEquals(TranslatedItem.RESULT_UNSUPPORTED, some.translatedItems.get(1).resultCode);
        assertEquals(TranslateResult.FLAG_ALL_FAILED,
                language.getTranslateMessage(new ArrayList<>(Arrays.asList("Thank you")), "de").flag);

        // nothing to translate: nothing is asked
        int asked = mServer.getStore().received().size();
        assertEquals(null, language.getTranslateMessage(new ArrayList<String>(), "es"));
        assertEquals(asked, mServer.getStore().received().size());
    }
}
