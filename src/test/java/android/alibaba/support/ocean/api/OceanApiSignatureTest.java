package android.alibaba.support.ocean.api;

import com.alibaba.intl.android.network.http.entity.AkSignature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OceanApiSignatureTest {

    @Test
    public void aChannelLabelIsTheKeyOverTheParamsAlone() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("b", "2");
        params.put("a", "1");
        String signature = new OceanApiSignature().signature(true, new AkSignature(OceanApiSignature.class, "channel-key"),
                "https://gateway.example/openapi/param2/1/ns/api/1", params, new HashMap<String, String>());
        assertEquals(OceanApiUtil.generateSignature("a1b2", "channel-key"), signature);
    }
}
