package com.torsatro.gamesdk.channel;

import static org.junit.Assert.assertTrue;

import com.core.sdk.ui.YZXCoreActivity;
import com.lanlevio.top.game.AppTestBase;

import org.junit.Test;

public class ChannelInitTest extends AppTestBase {

    @Test
    public void initReachesGameThenLoginScreenOpens() {
        startGame();
        assertTrue(called("onInitResult true"));
        waitFor("login screen", () -> driver.find(YZXCoreActivity.class));
    }
}
