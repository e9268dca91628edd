package com.cydedor.filedrop.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cydedor.filedrop.host.Host;
import com.cydedor.filedrop.lite.activity.WorkspaceActivity;
import com.cydedor.filedrop.lite.view.folderview.FolderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void launches() throws Exception {
        Host.prepare(RuntimeEnvironment.getApplication(), Files.createTempDirectory("work").toFile());
        File root = Environment.getExternalStorageDirectory();
        new File(root, "Docs").mkdirs();
        Files.write(new File(root, "a.txt").toPath(), "hello".getBytes());
        WorkspaceActivity activity = Robolectric.buildActivity(WorkspaceActivity.class).setup().get();
        FolderView bottom = activity.findViewById(ResourceIds.ViewIds.FolderView_workspace_activity_Bottom);
        for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
        System.out.println("ROOT " + root + " model=" + bottom.getFileModel());
        RecyclerView rv = bottom.findViewById(ResourceIds.ViewIds.RecyclerView_folder_view);
        System.out.println("COUNT " + rv.getAdapter().getItemCount());
    }
}
