package com.vivo.lorlefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmerel.account.standin.AccountAppStandIn;
import com.evmerel.cloud.CloudStandIns;
import com.fido.client.FidoClientStandIn;
import com.vivo.settings.LabelCacheProvider;
import com.vivo.tips.standin.TipsAppStandIn;
import com.vivo.transferhost.TransferHostStandIn;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Duration;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;
import java.lang.reflect.Field;

import androidx.test.runner.lifecycle.ApplicationLifecycleCallback;
import androidx.test.runner.lifecycle.ApplicationLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.ApplicationStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The start: runs the program with Robolectric as its host (README). The Application comes from the
 * manifest; the device is the maker's phone with the trusted environment (manufacturer, ROM 14, TEE
 * support property), and the stand-ins of the outside programs (with the settings label cache) and
 * the kept storage are in place before the Application is created; the device has a secure lock
 * screen (the app's screens use the kit's own search view, which needs ROM 14 or later). It launches -Dstart (a component, default the launcher MainActivity) with -Dstart.extras
 * (key=value,...), then plays the system: an activity that the app starts in its own package is
 * created with the app as its referrer, and the device's confirm-credential screen answers
 * RESULT_OK, as after the owner's PIN. It prints the texts of the last screen and saves it as a PNG
 * (-Dstart.png, default target/start.png). With -Dstart.data=DIR the app's storage is kept in DIR
 * between runs, as a device keeps it between launches. -Dstart.click=ID,... taps the views with
 * these ids, one on each screen that waits for the user, as the user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON)
public class Start {
    static final String CONFIRM_CREDENTIAL = "android.intent.vivo.VivoTempSecurity";

    @Test
    public void run() throws Exception {
        ShadowBuild.setManufacturer("vivo");
        ShadowSystemProperties.override("ro.vivo.os.version", "14.0");
        ShadowSystemProperties.override("ro.vivo.lorlefen.tee.support", "yes");
        Path data = System.getProperty("start.data") == null ? null : Paths.get(System.getProperty("start.data"));
        // The outside apps are there before App.onCreate, as on a device; the monitor holds this weakly.
        ApplicationLifecycleCallback host = (created, stage) -> {
            if (stage == ApplicationStage.PRE_ON_CREATE) {
                CloudStandIns.install(created);
                FidoClientStandIn.install(created);
                AccountAppStandIn.install(created);
                TipsAppStandIn.install(created);
                Robolectric.setupContentProvider(LabelCacheProvider.class, "com.vivo.settings.labelCache");
                if (data != null && Files.isDirectory(data)) {
                    copy(data, created.getDataDir().toPath());
                }
            }
        };
        ApplicationLifecycleMonitorRegistry.getInstance().addLifecycleCallback(host);
        Application app = RuntimeEnvironment.getApplication();
        ApplicationLifecycleMonitorRegistry.getInstance().removeLifecycleCallback(host);
        TransferHostStandIn.install(app);
        android.security.keystore.AndroidKeyStoreStandIn.install();
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);

        Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(ComponentName.unflattenFromString(
                System.getProperty("start", app.getPackageName() + "/.ui.main.MainActivity")));
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[1].matches("true|false")) {
                intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            } else if (kv.length == 2 && kv[1].matches("-?\\d+")) {
                intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            } else if (kv.length == 2) {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        Activity screen = launch(intent, null);
        String[] taps = System.getProperty("start.click", "").split(",");
        int tap = 0;
        for (int step = 0; step < 20; step++) {
            settle();
            ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
            if (next == null && tap < taps.length && !taps[tap].isEmpty()) {
                screen.findViewById(screen.getResources().getIdentifier(taps[tap++], "id", app.getPackageName()))
                        .performClick();
                continue;
            }
            if (next == null) {
                break;
            }
            if (CONFIRM_CREDENTIAL.equals(next.intent.getAction())) {
                shadowOf(screen).receiveResult(next.intent, Activity.RESULT_OK, null);
            } else if (app.getPackageName().equals(next.intent.getComponent() == null ? null
                    : next.intent.getComponent().getPackageName())) {
                screen = launch(next.intent, app.getPackageName());
            }
        }
        settle();

        System.out.println("== " + screen.getClass().getName() + (screen.isFinishing() ? " (finishing)" : ""));
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("start.png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png);
        if (data != null) {
            copy(app.getDataDir().toPath(), data);
        }
    }

    /** Lets a second of device time pass: the main looper runs while the app's worker threads finish. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    static void copy(Path from, Path to) {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Creates the activity as the system would, recording the launching package as its referrer. */
    static Activity launch(Intent intent, String referrer) throws Exception {
        android.content.pm.ActivityInfo info =
                RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        Class<? extends Activity> type = Class.forName(
                info.targetActivity != null ? info.targetActivity : info.name).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        Field field = Activity.class.getDeclaredField("mReferrer");
        field.setAccessible(true);
        field.set(controller.get(), referrer);
        return controller.setup().get();
    }

    static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence shown = text.length() > 0 ? text : ((TextView) view).getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println(shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
