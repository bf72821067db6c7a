// Stand-in for the Flutter engine's FlutterActivity (the engine can't be had here): onCreate creates
// an engine and hands it to configureFlutterEngine; onDestroy hands it to cleanUpFlutterEngine.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    @Nullable
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flutterEngine != null) {
            cleanUpFlutterEngine(flutterEngine);
        }
    }

    /** The engine made in onCreate; a run reaches the Dart side through its messenger. */
    @Nullable
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @NonNull
    public Context getContext() {
        return this;
    }

    /**
     * Empty in this stub, unlike Flutter's, which registers the generated plugins here.
     */
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
    }

    public void cleanUpFlutterEngine(@NonNull FlutterEngine flutterEngine) {
    }
}
