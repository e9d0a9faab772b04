package com.telnevel.xinyongka;

import static org.junit.Assert.assertNotNull;

import com.telnevel.xinyongka.bean.User;

import org.junit.Test;

public class SmokeTest extends AppCase {
    @Test
    public void logsIn() {
        assertNotNull(loggedIn());
        assertNotNull(User.uId);
    }
}
