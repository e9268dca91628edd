/*
 * Shows the open-source licence screen. onCreate inflates the layout, then sets up a vertical list
 * whose adapter holds licence texts parsed from a bundled asset file. The list view is found on
 * first use and kept for the life of the activity.
 */
package com.cydedor.filedrop.lite.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cydedor.filedrop.lite.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OpenSourceActivity extends AppCompatActivity {
    private LicenseAdapter adapter;
    /**
     * The lookup runs once and its result is kept, so the first getRecyclerView call must come
     * after setContentView, or a null view would be cached for good.
     */
    private final Lazy recyclerViewLazy = LazyKt.lazy(new RecyclerViewFinder());

    public OpenSourceActivity() {
    }

    private final void configureContentView() {
        // Has to come first, because the list can only be found once this layout is inflated.
        this.setContentView(R.layout.open_source_activity);
        this.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        // Declares that adapter changes never change the list's own size, so RecyclerView can skip
        // a full layout pass when rows change.
        this.getRecyclerView().setHasFixedSize(true);
        this.adapter = new LicenseAdapter(this.makeModel());
        this.getRecyclerView().setAdapter(this.adapter);
    }

    private final RecyclerView getRecyclerView() {
        return (RecyclerView) this.recyclerViewLazy.getValue();
    }

    // "=====" ends one licence text, "-----" stands for a line break.
    private final List<String> makeModel() {
        // Lines without a marker are joined with no separator, so the lines A, B, -----, C, =====
        // give the single entry "AB\nC". Text after the last ===== line is not added.
        List data = new ArrayList();
        // Declared outside the try so the finally block can close whatever was opened before a
        // failure.
        BufferedReader reader = null;
        InputStreamReader streamReader = null;

        try {
            streamReader = new InputStreamReader(this.getAssets().open("open_source_license"));
            reader = new BufferedReader(streamReader);
            StringBuilder sb = new StringBuilder();
            String line = reader.readLine();

            while(line != null) {
                switch(line) {
                    case "=====":
                        data.add(sb.toString());
                        sb.setLength(0);
                        break;
                    case "-----":
                        sb.append("\n");
                        break;
                    default:
                        sb.append(line);
                }

                line = reader.readLine();
            }
        } catch (IOException e) {
            // Licences read before the failure are still returned.
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }

                if (streamReader != null) {
                    streamReader.close();
                }
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }

        }

        return data;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.configureContentView();
    }

    // Looks up the list view on first access.
    private final class RecyclerViewFinder extends Lambda<RecyclerView> implements Function0<RecyclerView> {
        RecyclerViewFinder() {
            super(0);
        }

        @Override
        public final RecyclerView invoke() {
            return findViewById(R.id.RecyclerView_open_source_activity);
        }
    }

}
