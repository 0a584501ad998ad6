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

/** J32 real-name verification, reached through the J33 gate when the login's auth rule forces it. */
public class RealNameTest extends AccountScreens {

    /** An 18-digit ID number with a correct check digit. */
    static String idNumber(String birth) {
        String s = "110101" + birth + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * weights[i];
        }
        return s + "10X98765432".charAt(sum % 11);
    }

    private JsonObject loginAuthRule() {
        return server.settings().getAsJsonObject("user").getAsJsonArray("auth").get(0).getAsJsonObject();
    }

    @Test
    public void forcedRuleOpensTheFormThatRefusesABadIdAndTakesTheAgeFromAGoodOne() {
        loginAuthRule().addProperty("status", 2);
        loginByPhone(newPhone());
        assertTrue(driver.top() instanceof YZXCoreActivity);
        press("yzx_top_guest_ver_next");
        String id = idNumber("19900517");
        enter("yzx_top_guest_name", "张三");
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
        int age = Period.between(LocalDate.of(1990, 5, 17), LocalDate.now(ZoneId.of("Asia/Shanghai"))).getYears();
        assertEquals(age, TopManager.getInstance().getToken().getAge());
    }
}
