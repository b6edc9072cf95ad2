/*
 * Checks isProductKeyExpiry: yesterday's ISO date is expired and today's is not, so expiry starts
 * the day after the last day.
 */
package com.zenvonor.academy.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;

import org.junit.Test;

public class CoursePurchaseStatusTest {

    @Test
    public void expiresAfterTheLastDayAndOnAnUnreadableDate() {
        CoursePurchaseStatus status = new CoursePurchaseStatus(null);
        assertTrue(status.isProductKeyExpiry(LocalDate.now().minusDays(1).toString()));
        assertFalse(status.isProductKeyExpiry(LocalDate.now().toString()));
        // Although this date is far in the future, it is not in ISO form, and null also counts as
        // expired.
        assertTrue(status.isProductKeyExpiry("05/07/2099"));
        assertTrue(status.isProductKeyExpiry(null));
    }
}
