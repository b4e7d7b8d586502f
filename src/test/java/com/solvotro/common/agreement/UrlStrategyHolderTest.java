/*
 * Checks that UrlStrategyHolder.Factory.createStrategy picks a strategy class from
 * AppConfig.appCode and installs it as the holder's current strategy, and that the URLs it builds
 * start from AppConfig.host.
 */
package com.solvotro.common.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.solvotro.common.config.AppConfig;

import org.junit.After;
import org.junit.Test;

/** The flavour (appCode) picks the URL strategy; its URLs and agreements follow the backend host. */
public class UrlStrategyHolderTest {

    @After
    public void tearDown() {
        // appCode is shared singleton state, so clearing it keeps the last flavour from choosing
        // the strategy in later tests.
        AppConfig.getInstance().appCode = null;
    }

    @Test
    public void flavourPicksStrategyAndUrlsFollowTheHost() {
        // Each pair is an appCode and the simple class name its strategy must have; "garlic" comes
        // last, so the strategy built right after the loop is an AgreementStrategy.
        String[][] cases = {
                {"sheep", "CustomAgreementStrategy"}, {"potato", "SecondaryAgreementStrategy"},
                {"pig", "TertiaryAgreementStrategy"}, {"das", "DasAgreementStrategy"},
                {"fox", "DefaultAgreementStrategy"}, {"garlic", "AgreementStrategy"}};
        AppConfig.getInstance().host = "http://127.0.0.1:8080";
        for (String[] c : cases) {
            AppConfig.getInstance().appCode = c[0];
            UrlStrategy strategy = UrlStrategyHolder.Factory.createStrategy();
            assertEquals(c[1], strategy.getClass().getSimpleName());
            assertSame(strategy, UrlStrategyHolder.getUrlStrategy());
        }
        UrlStrategy base = UrlStrategyHolder.Factory.createStrategy();
        assertEquals("http://127.0.0.1:8080/api/user/sign", base.getSignUrl());
        assertEquals(base.getUserAgreement().getUrl(), base.getUserAgreementUrl());

        AppConfig.getInstance().appCode = "das";
        UrlStrategy das = UrlStrategyHolder.Factory.createStrategy();
        assertEquals("《DAS平台注册协议》", das.getUserAgreement().getName());
        assertEquals(das.getUserAgreement().getUrl(), das.getUserAgreementUrl());
        // The das strategy swaps the user agreement but keeps the base strategy's sign URL.
        assertEquals(base.getSignUrl(), das.getSignUrl());
    }
}
