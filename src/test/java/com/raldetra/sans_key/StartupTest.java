package com.raldetra.sans_key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class StartupTest extends AppTestSupport {

    @Test
    public void registeredStartStoresContentAndOpensConfiguredDashboard() {
        registered();
        Intent next = startFlash();
        assertEquals(DashBoard_Left_Second.class.getName(), next.getComponent().getClassName());
        assertTrue(server.calls().contains("get_updates_2"));
    }
}
