/*
 * Starts a local server over a picture folder, points the app's API base URL at it, and launches
 * the app through its launcher intent. After the load loop, it lists each item from the shared
 * list and the count. If the fetch never finishes, the grid count is 0 and only the count line
 * prints.
 */
package com.tornevio.sadq;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.sun.net.httpserver.HttpServer;
import com.tornevio.sadq.API.API;
import com.tornevio.sadq.activities.MainActivity;
import com.tornevio.sadq.helper.Global;
import com.tornevio.sadq.models.GridItem;

import contentserver.ContentServer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The start, not a test: Robolectric hosts the app as a phone would. It serves the folder named by
// -Dpictures through the content server stand-in, launches MainActivity and prints what its grid shows.
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer server = ContentServer.start("127.0.0.1", new File(System.getProperty("pictures", "stubs/pictures")));
        // The server binds port 0, so the system picks a free port; the URL is built from the port
        // actually chosen.
        API.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.tornevio.sadq");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.grid_view);
        // Up to 50 rounds, about 5 s in all: the real sleep lets the background fetch progress,
        // and idleFor runs the main-looper work it posted, until the grid gets an adapter.
        for (int i = 0; i < 50 && grid.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        for (int i = 0; i < grid.getCount(); i++) {
            GridItem item = Global.gridItemsArray.get(i);
            System.out.println(item.getTitle() + "  " + item.getImage());
        }
        System.out.println("grid: " + grid.getCount());
        server.stop(0);
    }
}
