/*
 * Checks that the static builders in EventParams and NetworkParams give the expected event maps,
 * and that normalizeErrorCode keeps codes 1001 to 1008 and maps 1009 to 1000. The maps are
 * compared through TreeMap strings, so key order can't make them differ.
 */
package com.qualatra.ad;

import static org.junit.Assert.assertEquals;

import com.qualatra.ad.c.EventParams;
import com.qualatra.ad.c.NetworkParams;
import com.qualatra.ad.d.ErrorCodes;

import org.junit.Test;

import java.util.TreeMap;

public class AdParamsTest {

    @Test
    public void eventParamsBuildTheirMaps() {
        assertEquals("{action=3, err=0, result=0, type=1}",
                new TreeMap<>(EventParams.buildActionEvent(3, 1, 0, "0")).toString());
        assertEquals("{action=2, cost=1500, err=1001, result=2, type=2}",
                new TreeMap<>(EventParams.buildCostEvent(2, 2, 2, "1001", 1500)).toString());
        assertEquals("{err=0, result=1, type=1}", new TreeMap<>(EventParams.buildResultEvent(1, 1, "0")).toString());
    }

    @Test
    public void networkParamsEncodeFlagsAsOneOrTwo() {
        // false is encoded as 2 (is_a=2) and true as 1 (t_out=1), never as 0.
        assertEquals("{a_c=3, is_a=2}", new TreeMap<>(NetworkParams.buildFlagInfo(false, 3)).toString());
        assertEquals("{cost=120, ip=ip, rg=US, t_out=1}",
                new TreeMap<>(NetworkParams.buildNetworkInfo("ip", "US", 120, true)).toString());
    }

    @Test
    public void normalizeErrorCodeKeepsOnly1001To1008() {
        for (int code = 1001; code <= 1008; code++) {
            assertEquals(code, ErrorCodes.normalizeErrorCode(code));
        }
        // 1009 is just past the kept range and falls back to 1000.
        assertEquals(1000, ErrorCodes.normalizeErrorCode(1009));
    }
}
