/*
 * Checks the result-code tests and result intent of DicConstants, and how ChannelUtil parses
 * product ids. A null code counts as not finished. getIntentForCode puts the code, its message,
 * the channel and the channel data into extras.
 */
package com.evrera.pay.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evrera.pay.model.ChannelModel;
import com.evrera.pay.util.ChannelUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DicConstantsTest {

    @Test
    public void resultCodes_decideOkCancelAndFinish() {
        assertTrue(DicConstants.isResultOk("0000"));
        assertFalse(DicConstants.isResultOk("0403"));
        assertTrue(DicConstants.isResultCancel("0300"));
        assertTrue(DicConstants.isResultFinish("0405"));
        assertFalse(DicConstants.isResultFinish("0406"));
        assertFalse(DicConstants.isResultFinish(null));

        // 0403 maps to the message for an unpaid order.
        Intent intent = DicConstants.getIntentForCode("wx", "0403", "T9");
        assertEquals("0403", intent.getStringExtra("code"));
        assertEquals("订单未支付", intent.getStringExtra("msg"));
        assertEquals("wx", intent.getStringExtra("channel"));
        assertEquals("T9", intent.getStringExtra("channel_data"));
    }

    @Test
    public void productIds_keepOnlySupportedChannels() {
        // Of the three comma-separated ids only wx is kept; the two H5 ids are dropped as
        // unsupported.
        List channels = ChannelUtil.getChannalsFromProductId("H5_CREDIT_PAY,wx,H5_DEBIT_PAY");
        assertEquals(1, channels.size());
        assertEquals("wx", ((ChannelModel) channels.get(0)).getProductId());
    }
}
