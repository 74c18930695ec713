/*
 * Drives the login and password-reset screens under Robolectric by typing into their fields and
 * clicking their buttons. It then checks what a user would see: the snackbar or toast text, the
 * screen started next, and whether SessionManager holds a session. loginWith launches a fresh
 * LoginActivity for every attempt, so one test can try several logins in a row. waitForFinish
 * marks a request as handled before the started screen or the session is checked. Started screens
 * are checked through their intent, which screen turns into a simple class name.
 */
package id.pelleren.kms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import id.pelleren.kms.tools.SessionManager;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppHarness {
    /**
     * Returns right after the click without waiting, so the caller decides what to wait for: a
     * snackbar on refusal, or waitForFinish on success.
     */
    LoginActivity loginWith(String code, String password) {
        LoginActivity login = launch(LoginActivity.class, null);
        view(login, R.id.edKode).setText(code);
        view(login, R.id.edPassword).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /**
     * Polls through waitFor until the activity is finishing. The outcome of a login or reset
     * arrives after the click returns, so checks on the next screen or on the session must come
     * after this.
     */
    void waitForFinish(final android.app.Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    @Test
    public void launchWithoutSessionLandsOnLogin() {
        // Without a stored session the dashboard hands over to the login screen; nextStarted
        // yields the intent it started.
        launch(DashboardActivity.class, null);
        assertEquals("LoginActivity", screen(nextStarted()));
    }

    @Test
    public void seedAccountLogsInAndOpensDashboard() throws Exception {
        waitForFinish(loginWith("kms001", "ikhlas2024"));
        assertEquals("DashboardActivity", screen(lastStarted()));
        // The session must record the user code under KEY_USERCODE, and it must equal CODE.
        assertEquals(CODE, new SessionManager(app()).getUserDetails().get(SessionManager.KEY_USERCODE));
    }

    @Test
    public void wrongPasswordAndUnknownCodeAreRefused() throws Exception {
        // A known code with a wrong password and an unknown code get different messages, and
        // neither attempt may leave a session behind.
        assertEquals("Password Anda Salah", snackbar(loginWith("kms001", "salahsekali")));
        assertEquals("Maaf Kode dan Password Anda Salah", snackbar(loginWith("kms999", "ikhlas2024")));
        assertFalse(new SessionManager(app()).isLoggedIn());
    }

    @Test
    public void emptyCodeOrShortPasswordSendsNothing() throws Exception {
        // A six-character password is refused on the device. The loading indicator stays GONE,
        // which shows that no request was started.
        LoginActivity login = loginWith("kms001", "ikhlas");
        assertEquals(View.GONE, login.findViewById(R.id.aviLoad).getVisibility());
        assertEquals("Password Wajib Di isi", snackbar(login));
        // With the code left empty, the code message is shown even though the password is long
        // enough.
        login = loginWith("", "ikhlas2024");
        assertEquals(View.GONE, login.findViewById(R.id.aviLoad).getVisibility());
        assertEquals("Kode KMS Wajib Di isi", snackbar(login));
        assertFalse(new SessionManager(app()).isLoggedIn());
    }

    @Test
    public void resetSendsNewPasswordAndTheOldOneFails() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        // click returns the intent that the reset button started, and launching it opens the reset
        // screen the way a user would reach it.
        ResetActivity reset = launch(ResetActivity.class, click(login, R.id.btnReset));
        view(reset, R.id.edKode).setText("kms001");
        reset.findViewById(R.id.btnSubmit).performClick();
        waitForFinish(reset);
        // Success is reported by a toast and a new login screen. The reset also replaced the
        // password on the server, so the old one now gets the wrong-password message.
        assertEquals("Password baru telah dikirim ke email Anda", ShadowToast.getTextOfLatestToast());
        assertEquals("LoginActivity", screen(lastStarted()));
        assertEquals("Password Anda Salah", snackbar(loginWith("kms001", "ikhlas2024")));
    }

    @Test
    public void resetRefusesUnknownCode() throws Exception {
        ResetActivity reset = launch(ResetActivity.class, null);
        view(reset, R.id.edKode).setText("kms999");
        reset.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Kode KMS Tidak Terdaftar", snackbar(reset));
    }

    @Test
    public void resetWithEmptyCodeSendsNothingAndBackReturnsToLogin() throws Exception {
        ResetActivity reset = launch(ResetActivity.class, null);
        // Submitting with the code empty must show the message without showing the loading
        // indicator.
        reset.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Kode KMS Wajib Di isi", snackbar(reset));
        assertEquals(View.GONE, reset.findViewById(R.id.aviLoad).getVisibility());
        // The back button starts the login screen and finishes the reset screen.
        assertEquals("LoginActivity", screen(click(reset, R.id.btnBack)));
        assertEquals(true, reset.isFinishing());
    }
}
