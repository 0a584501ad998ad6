/*
 * Forces the real-name form through the first login auth rule in the backend settings, then checks
 * that the form refuses an ID with a wrong check digit and, given a valid one, marks the token as
 * verified and derives the age from the birth date.
 */
package com.core.sdk.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.YZXCoreActivity;
import com.google.gson.JsonObject;
import com.torsatro.qcfx.example.GameActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;

/** Real-name verification, reached through the login gate when the login's auth rule forces it. */
public class RealNameTest extends AccountScreens {

    private JsonObject loginAuthRule() {
        return server.settings().getAsJsonObject("user").getAsJsonArray("auth").get(0).getAsJsonObject();
    }

    @Test
    public void forcedRuleOpensTheFormThatRefusesABadIdAndTakesTheAgeFromAGoodOne() {
        loginAuthRule().addProperty("status", 2);
        loginByPhone(newPhone());
        assertTrue(driver.top() instanceof YZXCoreActivity);
        press("yzx_top_guest_ver_next");
        String id = idCard(LocalDate.of(1990, 5, 17));
        enter("yzx_top_guest_name", "张三");
        // Swaps the last character for '0', or for '1' if it already is '0', so the check digit is
        // always wrong.
        enter("yzx_top_guest_number", id.substring(0, 17) + (id.charAt(17) == '0' ? '1' : '0'));
        press("yzx_top_guest_ver_submit");
        assertEquals("身份号码不正确", toast());
        assertEquals("0", TopManager.getInstance().getToken().getIsauth());

        enter("yzx_top_guest_number", id);
        press("yzx_top_guest_ver_submit");
        press("yzx_top_dialog_submit");
        assertTrue(driver.top() instanceof GameActivity);
        assertNull(driver.find(YZXCoreActivity.class));
        assertEquals("1", TopManager.getInstance().getToken().getIsauth());
        // Whole years between the birth date and today in the Asia/Shanghai zone, so a birthday
        // not yet reached this year counts one year less.
        int age = Period.between(LocalDate.of(1990, 5, 17), LocalDate.now(ZoneId.of("Asia/Shanghai"))).getYears();
        assertEquals(age, TopManager.getInstance().getToken().getAge());
    }
}
