/*
 * Runs the app under Robolectric against a local content server, started once for the class.
 * MainActivity is launched through the package's launch intent and driven through its UI: the tab
 * grids, preview and detail screens, downloads and cancels, and the contact spinner. Loads run on
 * real background threads, so waitFor polls while draining the main looper. The download service
 * is built by hand and fed the intents the app starts, so its worker looper can be paused to hold
 * a download in place.
 */
package com.garretor.gogetterapp;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.garretor.gogetterapp.activity.*;
import com.garretor.gogetterapp.adapter.TabPagerAdapter;
import com.garretor.gogetterapp.fragment.PreviousIssueFragment;
import com.garretor.gogetterapp.service.DownloadServices;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.garretor.gogetterapp.util.Util.getCoverFormatDate;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.runUiThreadTasksIncludingDelayedTasks;

/**
 * Each feature from MainActivity, as the launcher starts it, against the stand-in content server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built and created here rather than by the system, so startServices can deliver intents to
     * this one instance.
     */
    private final ServiceController<DownloadServices> service = Robolectric.buildService(DownloadServices.class).create();
    /**
     * Reads IntentService's private looper, the worker thread that runs onHandleIntent, so that
     * tests can pause it and later idle it.
     */
    private final ShadowLooper downloadThread = shadowOf(ReflectionHelpers.<Looper>getField(service.get(), "mServiceLooper"));
    /**
     * setup runs create, start and resume, so the tabs exist before each test begins.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class,
            app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the HTTP server on port 18080; HttpServer.create throws if the port is already
        // bound.
        stubs.ContentServer.main(null);
    }

    private void waitFor(BooleanSupplier done) {
        // Polls up to 500 times at 10 ms each, about 5 seconds in all. Between checks it runs
        // queued and delayed main-thread tasks, so AsyncTask results get delivered. The final
        // assert fails the test on timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            runUiThreadTasksIncludingDelayedTasks();
            LockSupport.parkNanos(10_000_000);
        }
        assertTrue(done.getAsBoolean());
    }

    // Selects the tab and waits for the view to show in the row.
    private View view(int tab, int position, int id) {
        // Selecting the tab moves the pager, so that page's fragment has its view and starts
        // loading.
        main.<TabLayout>findViewById(R.id.tabLayout).getTabAt(tab).select();
        TabPagerAdapter tabs = (TabPagerAdapter) main.<ViewPager>findViewById(R.id.pager).getAdapter();
        // tab1 to tab3 are read from the adapter and indexed by tab number.
        RecyclerView grid = (RecyclerView) new PreviousIssueFragment[]{tabs.tab1, tabs.tab2, tabs.tab3}[tab].getView();
        // isShown also requires the view to be visible, so waiting on a button also waits for the
        // download state that shows it.
        waitFor(() -> grid.getChildAt(position) != null && grid.getChildAt(position).findViewById(id).isShown());
        return grid.getChildAt(position).findViewById(id);
    }

    private void clickYes() {
        // button1 is the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // Drains the main looper so that work posted by the click runs before the test goes on.
        runUiThreadTasksIncludingDelayedTasks();
    }

    // As the system would.
    private void startServices() {
        // Delivers each intent the app started, in order, to the hand-built service. startCommand
        // calls onStartCommand, which queues the intent on the worker looper.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            service.withIntent(intent).startCommand(0, 0);
        }
    }

    private void opens(Class<? extends PreviewActivity> screen, String title, String... images) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Compares the extra with the expected URLs, in order.
        assertEquals(Arrays.asList(images), intent.getStringArrayListExtra("preview_images"));
        // Builds the opened screen from the captured intent to check its title, which is the
        // formatted publish date.
        assertEquals(title, Robolectric.buildActivity(screen, intent).setup().get().getTitle());
    }

    @Test
    public void tabsShowTheServersIssuesWithTheirDates() {
        // Tab 0 holds only the latest issue. In tab 1, row 1 is the server's third issue, because
        // the latest is dropped.
        assertEquals("May 2017", ((TextView) view(0, 0, R.id.txtDate)).getText().toString());
        assertEquals("March 2017", ((TextView) view(1, 1, R.id.txtDate)).getText().toString());
        // Text that is not a yyyy-MM-dd date comes back unchanged.
        assertEquals("Spring 2017", getCoverFormatDate("Spring 2017"));
    }

    @Test
    public void coverTapOpensTheDetail() {
        view(1, 0, R.id.imgCoverPage).performClick();
        // Nothing is downloaded yet, so the cover is the remote URL.
        opens(DetailActivity.class, "April 2017", "http://localhost:18080/cover2.png");
    }

    @Test
    public void previewOpensThePreviewsOrSaysThereAreNone() {
        view(1, 0, R.id.btnPreview).performClick();
        opens(PreviewActivity.class, "April 2017", "http://localhost:18080/page1.png", "http://localhost:18080/page2.png");
        view(1, 1, R.id.btnPreview).performClick();
        // The second row's issue has no previews, so only a toast appears and no screen opens.
        assertEquals("No preview available.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void downloadAsksForStorageThenStoresThePagesToRead() {
        view(0, 0, R.id.btnDownload).performClick();
        // 2 is the request code that MainActivity checks for storage results.
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // The result is delivered by hand, so the grant reaches the tab on screen.
        main.onRequestPermissionsResult(2, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Runs onStartCommand for the download; the worker thread then fetches on its own.
        startServices();
        // Waits until the Read button shows on the Downloads tab, which means the download has
        // finished.
        view(2, 0, R.id.btnRead);
        view(0, 0, R.id.btnRead).performClick();
        // Files go under <external files>/<issue id>/, and issue 3 is the latest.
        String stored = "file://" + app.getExternalFilesDir(null) + "/3/";
        opens(ReadActivity.class, "May 2017", stored + "page1.png");
        assertTrue(new File(app.getExternalFilesDir(null), "3/page1.png").length() > 0);
        view(0, 0, R.id.imgCoverPage).performClick();
        // Once the issue is stored, the cover opens from the local file.
        opens(DetailActivity.class, "May 2017", stored + "cover3.png");
    }

    @Test
    public void cancelWithYesRemovesTheDownloadAndNoNetworkSaysSo() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Holds the worker looper so the download stays queued while it is cancelled.
        downloadThread.pause();
        view(1, 0, R.id.btnDownload).performClick();
        startServices();
        // The status 1 row makes the Cancel button show.
        view(1, 0, R.id.btnCancel).performClick();
        clickYes();
        // The cancel's onStartCommand deletes the row and folder at once.
        startServices();
        // The queued download now runs. Its row is gone, so fetch throws after the first file and
        // remove cleans up.
        downloadThread.idle();
        // The Download button showing again means the row is gone.
        view(1, 0, R.id.btnDownload);
        assertFalse(new File(app.getExternalFilesDir(null), "2").exists());
        // With no active network, isNetworkAvailable gives false.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        view(1, 0, R.id.btnDownload).performClick();
        assertEquals("Please check network connection.", ShadowToast.getTextOfLatestToast());
        // Nothing is started while offline.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void contactUsListsTheSubjectAreasFirstInBold() {
        // Item 0 is the only menu item, Contact Us.
        shadowOf(main).clickMenuItem(0);
        Spinner spinner = (Spinner) Robolectric.buildActivity(ContactUsActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get().<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
        // Waits for the background fetch to set an adapter holding all three rows.
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 3);
        String[] subjects = {"Select Subject Area", "Subscription", "Advertising"};
        for (int i = 0; i < 3; i++) {
            TextView text = spinner.getAdapter().getView(i, null, spinner).findViewById(R.id.spinner_item);
            assertEquals(subjects[i], text.getText().toString());
            // Only the first row is bold.
            assertEquals(i == 0, text.getTypeface() != null && text.getTypeface().getStyle() == Typeface.BOLD);
        }
    }
}
