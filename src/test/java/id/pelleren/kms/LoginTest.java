package id.pelleren.kms;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoginTest extends AppHarness {
    @Test
    public void launchWithoutSessionLandsOnLogin() {
        launch(DashboardActivity.class, null);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
