/*
 * Runs the app by hand. main starts a BackendStub HTTP server from stubs/dados.json and points the
 * app's base URL at it. It then runs this class's single test through JUnitCore, which opens
 * MainActivity under Robolectric and prints the visible texts of its view tree. Failures are
 * printed as stack traces, the server is stopped, and the exit code is 0 only when the test
 * passed.
 */
package com.example.appbets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.file.Path;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.BackendStub;

/**
 * Starts the app: the backend stand-in on 127.0.0.1 (port stub.porta, default 8099), then
 * MainActivity in Robolectric pointed at it, and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IniciarApp {

    public static void main(String[] args) throws Exception {
        BackendStub stub = new BackendStub(Path.of("stubs/dados.json"));
        // stub.porta is read as a system property, default 8099; the port iniciar returns is the
        // one actually bound, and the URL is built from it.
        int porta = stub.iniciar(Integer.getInteger("stub.porta", 8099));
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + porta + "/");
        System.out.println("Backend stand-in em http://127.0.0.1:" + porta + "/");
        // Runs abrirMainActivity with RobolectricTestRunner in this JVM after the base URL
        // property is set, so the app finds that property when it starts.
        Result resultado = JUnitCore.runClasses(IniciarApp.class);
        resultado.getFailures().forEach(falha -> System.out.println(falha.getTrace()));
        stub.parar();
        System.exit(resultado.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void abrirMainActivity() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers BluetoothService's binder under its component, so a bindService call for it
        // connects to a service instance set up by Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothService.class),
                Robolectric.setupService(BluetoothService.class).onBind(null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the main looper by 100 ms so that posted work runs before the screen is
        // printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        System.out.println("MainActivity:");
        imprimir(main.getWindow().getDecorView());
    }

    private static void imprimir(View view) {
        // A view that is not visible is skipped together with all its children. EditText is tested
        // before TextView because it is a subclass, and for it the hint is printed in brackets
        // instead of the text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                imprimir(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
