/*
 * Keeps one process-wide list of offered apps, merges a freshly fetched list into the stored copy,
 * and downloads the icon of each shown app, replacing its icon path with a Base64 PNG string.
 * renewCached reloads the list from Storage, merges and sorts it, saves it, calls ready, starts
 * AppsChecker and then calls loadImages. Icon downloads run on background threads and record each
 * finished app by its index in OneTimeManager's loaded-icons collection. Delayed retry passes
 * follow while the offers activity is alive and the shared retry counter is above zero.
 */
package mo.offers.lib.core.managers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import mo.offers.lib.core.services.AppsChecker;
import mo.offers.lib.core.utils.Storage;
import mo.offers.lib.data.App;
import mo.offers.lib.ui.OffersActivity;

public final class AppsManager {
    public static final Companion Companion = new Companion(null);
    /**
     * Shared by all instances and worker threads; renewCached replaces it with a mutable copy of
     * the stored list.
     */
    private static List<App> apps = new ArrayList();
    /**
     * Prefix joined to each app's icon value to build the download URL.
     */
    private static String IMAGES_HOST_URL = "";
    /**
     * Retry budget shared by all instances; this class only decrements it, so at most three
     * delayed retry passes follow the first pass.
     */
    private static int tryOuts = 3;
    private final Context context;
    private final Function0<Unit> ready;
    private final OneTimeManager oneTimeManager;

    public AppsManager(Context context, Function0<Unit> ready, OneTimeManager oneTimeManager) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(ready, "ready");
        Intrinsics.checkNotNullParameter(oneTimeManager, "oneTimeManager");
        this.context = context;
        this.ready = ready;
        this.oneTimeManager = oneTimeManager;
    }

    /**
     * Returns true only when getPackageInfo returns normally; any exception, including an unknown
     * package, counts as not installed.
     */
    private final boolean isAppInstalled(String packageName) {
        boolean installed = false;

        try {
            this.context.getPackageManager().getPackageInfo(packageName, 0);
            installed = true;
        } catch (Exception ignored) {
            // do nothing
        }

        return installed;
    }

    /**
     * Runs one pass on a new thread that starts at once and is not a daemon, so the caller never
     * blocks on the network.
     */
    private final void loadImagesSeq(final List<App> list, final Function0<Unit> onImageLoaded, final Function0<Unit> onRenew) {
        class ImagesLoop extends Lambda implements Function0{
            public ImagesLoop() {
                super(0);
            }

            public Object invoke() {
                this.loadAll();
                return Unit.INSTANCE;
            }

            public final void loadAll() {
                List<App> shownApps = new ArrayList<>();

                for(Iterator<App> iterator = list.iterator(); iterator.hasNext(); ) {
                    App element = iterator.next();
                    if (element.getShow()) {
                        shownApps.add(element);
                    }
                }

                Iterator<App> shownIterator = shownApps.iterator();

                while(shownIterator.hasNext()) {
                    App app = shownIterator.next();
                    // Icons are keyed by position in the full list, not among shown apps: with [A
                    // hidden, B shown], B is recorded as 1. indexOf returns the first equal
                    // element.
                    if(!AppsManager.this.oneTimeManager.getLoadedIcons().contains(list.indexOf(app))) {
                        try {
                            // The icon value is still a path here, because a successful download
                            // overwrites it with Base64 and records the index, so it is never
                            // requested twice.
                            URL url = new URL(AppsManager.Companion.getIMAGES_HOST_URL() + app.getAppIcon());
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            InputStream input = url.openConnection().getInputStream();
                            // decodeStream returns null for data it cannot decode; compress then
                            // throws, the catch skips the app, and it stays unrecorded for a
                            // retry.
                            Bitmap bitmap = BitmapFactory.decodeStream(input);
                            input.close();
                            // PNG is lossless, so the quality argument has no effect.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            byte[] byteArray = out.toByteArray();
                            // Base64.DEFAULT wraps lines. The stored string must
                            // be decoded with a Base64 decoder that accepts line breaks.
                            String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                            Intrinsics.checkNotNullExpressionValue(encodedImage, "Base64.encodeToString(byteArray, Base64.DEFAULT)");
                            app.setAppIcon(encodedImage);
                            AppsManager.this.oneTimeManager.getLoadedIcons().add(list.indexOf(app));
                            // Called once per icon, on the worker thread.
                            onImageLoaded.invoke();
                        } catch (Exception ignored) {
                            ;
                        }
                    }
                }

                // onRenew runs after the pass whether or not any icon failed.
                onRenew.invoke();
                AppsManager.this.reloadFailedIcons(onImageLoaded, onRenew);
            }
        }

        ThreadsKt.thread(true, false, null, null, -1, new ImagesLoop());
    }

    private final void reloadFailedIcons(final Function0<Unit> onImageLoaded, final Function0<Unit> onRenew) {
        // Compares the number of recorded indexes with the whole shared list, hidden apps
        // included. Hidden apps are never downloaded, so while one exists this stays true until
        // the retry budget runs out.
        boolean iconsMissing = this.oneTimeManager.getLoadedIcons().size() != Companion.getApps().size();
        WeakReference<OffersActivity> activity = OffersManager.Companion.getActivity();
        // A null or cleared weak reference means the offers screen is gone, so no retry is
        // scheduled.
        boolean activityAlive = (activity != null ? activity.get() : null) != null;
        boolean triesLeft = Companion.getTryOuts() > 0;

        // Retry the missing icons a limited number of times while the offers screen is open
        if (iconsMissing && activityAlive && triesLeft) {
            // Decremented before the retry thread starts, so concurrent checks see the reduced
            // budget.
            Companion.setTryOuts(Companion.getTryOuts() - 1);
            class RetryLoop extends Lambda implements Function0 {

                public RetryLoop() {
                    super(0);
                }

                public Object invoke() {
                    this.retry();
                    return Unit.INSTANCE;
                }

                public final void retry() {
                    try {
                        // Waits 3 seconds on its own thread, then re-runs over the current shared
                        // list, skipping already recorded indexes.
                        Thread.sleep(3000L);
                        AppsManager.this.loadImagesSeq(AppsManager.Companion.getApps(), onImageLoaded, onRenew);
                    } catch (Throwable thrown) {
                        // An InterruptedException from sleep leaves the thread unwrapped.
                        throw rethrow(thrown);
                    }
                }

                // Rethrows a checked exception without wrapping it
                private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                    throw (T) thrown;
                }
            }
            ThreadsKt.thread(true, false, null, null, -1, new RetryLoop());
        }

    }

    /**
     * Sorts in place with PriceDescendingComparator; lists of zero or one element are left as they
     * are.
     */
    private final void sortApps(List<App> list) {
        if (list.size() > 1) {
            CollectionsKt.sortWith(list, new PriceDescendingComparator());
        }
    }

    /**
     * The onRenew slot is given SaveCallback, so each pass ends by persisting the list with its
     * Base64 icons.
     */
    public final void loadImages(Function0<Unit> onImageLoaded) {
        Intrinsics.checkNotNullParameter(onImageLoaded, "onImageLoaded");
        class SaveCallback extends Lambda implements Function0{
            public SaveCallback() {
                super(0);
            }

            public Object invoke() {
                this.save();
                return Unit.INSTANCE;
            }

            public final void save() {
                // Saves a copy, so later changes to the shared list do not alter what was handed
                // to Storage.
                Storage.INSTANCE.saveApps(AppsManager.this.context, CollectionsKt.toMutableList(Companion.getApps()));
            }
        }
        this.loadImagesSeq(Companion.getApps(), onImageLoaded, new SaveCallback());
    }

    /**
     * Apps are matched by package. Matches get the new icon path, name and price. Unmatched new
     * apps are added, and cached apps missing from newApps are dropped.
     */
    public final void renewCached(final List<App> newApps, Function0<Unit> onRenew, Function0<Unit> onImageLoaded) {
        Intrinsics.checkNotNullParameter(newApps, "newApps");
        Intrinsics.checkNotNullParameter(onRenew, "onRenew");
        Intrinsics.checkNotNullParameter(onImageLoaded, "onImageLoaded");

        try {
            // Starts from the stored list, so merges build on what was last saved rather than on
            // the in-memory list.
            Companion.setApps(CollectionsKt.toMutableList(Storage.INSTANCE.getApps(this.context)));
            // The merge moves apps and resets icons, so recorded indexes no longer hold
            this.oneTimeManager.getLoadedIcons().clear();
            int size = newApps.size();

            for (int i = 0; i < size; ++i) {
                App cached = null;
                for (Iterator<App> iterator = Companion.getApps().iterator(); iterator.hasNext(); ) {
                    App candidate = iterator.next();

                    // Linear scan; the first cached app with the same package is taken.
                    if (Intrinsics.areEqual(candidate.getAppPackage(), newApps.get(i).getAppPackage())) {
                        cached = candidate;
                        break;
                    }
                }

                if (cached == null) {
                    // A new offer whose package is already on the device is hidden and marked so
                    // its install is not reported.
                    if (this.isAppInstalled(newApps.get(i).getAppPackage())) {
                        newApps.get(i).setShow(false);
                        newApps.get(i).setSendInstalled(false);
                    }

                    // Added at the front, though the later sort decides the final order.
                    Companion.getApps().add(0, newApps.get(i));
                } else {
                    // This resets a Base64 icon back to the new path, so the icon is downloaded
                    // again.
                    cached.setAppIcon(newApps.get(i).getAppIcon());
                    cached.setAppName(newApps.get(i).getAppName());
                    cached.setAppPrice(newApps.get(i).getAppPrice());
                }
            }

            // Drops cached apps that are no longer in the new list
            class StaleFilter extends Lambda implements Function1 {
                public StaleFilter() {
                    super(1);
                }

                public Object invoke(Object o) {
                    return this.isStale((App) o);
                }

                public final boolean isStale(App app) {
                    Intrinsics.checkNotNullParameter(app, "app");
                    for (App current : newApps) {
                        if (Intrinsics.areEqual(app.getAppPackage(), current.getAppPackage())) {
                            return false;
                        }
                    }
                    return true;
                }
            }

            // After the merge every new package is present, so a larger list means stale entries.
            // Example: cache [A,B,C], new [B,C,D]; D is added, giving 4 > 3, and A is removed.
            if (Companion.getApps().size() > newApps.size()) {
                CollectionsKt.removeAll(Companion.getApps(), new StaleFilter());
            }

            this.sortApps(Companion.getApps());
            // An empty fetch leaves the loaded flag untouched.
            if (!newApps.isEmpty()) {
                this.oneTimeManager.setAppsLoaded(true);
            }

            // Order: notify, persist, signal ready, start the checker service, then fetch icons
            // for the merged list.
            onRenew.invoke();
            Storage.INSTANCE.saveApps(this.context, CollectionsKt.toMutableList(Companion.getApps()));
            this.ready.invoke();
            Context checkerContext = this.context;
            Intent checkerIntent = new Intent(checkerContext, AppsChecker.class);
            checkerContext.startService(checkerIntent);
            this.loadImages(onImageLoaded);
        } catch (Exception ignored) {
            return;
        }

    }

    /**
     * Accessors for the static state, so every AppsManager and caller shares one list, host URL
     * and retry count.
     */
    public static final class Companion {
        public final List<App> getApps() {
            return AppsManager.apps;
        }

        public final void setApps(List<App> value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            AppsManager.apps = value;
        }

        public final String getIMAGES_HOST_URL() {
            return AppsManager.IMAGES_HOST_URL;
        }

        public final void setIMAGES_HOST_URL( String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            AppsManager.IMAGES_HOST_URL = value;
        }

        public final int getTryOuts() {
            return AppsManager.tryOuts;
        }

        public final void setTryOuts(int value) {
            AppsManager.tryOuts = value;
        }

        private Companion() {
        }

        /**
         * Delegates to the private constructor; the marker argument is unused.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }
}
