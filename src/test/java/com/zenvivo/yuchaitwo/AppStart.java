package com.zenvivo.yuchaitwo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start (README): the stand-in server, then the app from its launcher through
 * YCApplication. Prints what each screen it reaches shows and, where Robolectric's native
 * graphics run (the pom turns them on for x86-64), writes its picture to target/screens/. With
 * -Duser=name:password it also logs in and shows the dashboard.
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        show(login, "login");
        String user = System.getProperty("user");
        if (user != null && !user.isEmpty()) {
            String[] parts = user.split(":", 2);
            Intent next = logIn(parts[0], parts.length > 1 ? parts[1] : "");
            if (next == null) {
                System.out.println("login refused: " + dialogText());
            } else {
                Activity dashboard = start(next);
                waitUntil(() -> true);
                show(dashboard, "dashboard");
            }
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        System.out.println(textOf(root).trim());
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("(no picture: Robolectric's native graphics do not run on this machine)");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: " + file + ")");
    }
}
