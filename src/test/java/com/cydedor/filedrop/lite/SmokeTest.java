package com.cydedor.filedrop.lite;

import static org.junit.Assert.assertNotNull;

import com.cydedor.filedrop.lite.activity.WorkspaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void launches() {
        WorkspaceActivity activity = Robolectric.buildActivity(WorkspaceActivity.class).setup().get();
        assertNotNull(activity);
    }
}
