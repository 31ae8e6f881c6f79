/*
 * Pairs a one-shot latch, which DataParams.setIp opens, with a single DataParams instance whose
 * getLog builds the common fields.
 */
package com.almevia.jedidata.cn.proxy.client;

import com.almevia.jedidata.DataParams;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * LogPoster 与数据中心共用的公共字段；闩在 IP 取到（或放弃等待）时打开
 */
public class Share {
    private static final CountDownLatch LATCH = new CountDownLatch(1);
    private static final DataParams DATA_PARAMS = new DataParams();

    public static void await(long timeout, TimeUnit unit) {
        try {
            // Returns when the latch opens or when the timeout passes, whichever comes first; the
            // caller cannot tell which happened.
            LATCH.await(timeout, unit);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }

    public static void abortLATCH() {
        LATCH.countDown();
    }

    public static DataParams getDataParams() {
        return DATA_PARAMS;
    }
}
