/*
 * Tests sign-up and login. fill() completes every sign-up field, including a birth date picked
 * through the dialog, so a test can break one field at a time and read the validation toast.
 * Sign-up must finish the screen on success and refuse a username already taken. Login checks the
 * username, then the password, and rejects wrong credentials and answers that are not a user. It
 * saves the user, and remember-me decides whether the session survives app.onCreate().
 */
package com.welmerel.project.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.welmerel.project.AppHarness;
import com.welmerel.project.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppHarness {

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void check(Activity activity, int id) {
		((CheckBox) activity.findViewById(id)).setChecked(true);
	}

	/**
	 * Resetting first ties the returned text to this click alone; no wait follows, so it only
	 * covers checks made before any request.
	 */
	private static String toastAfterClick(Activity activity, int button) {
		ShadowToast.reset();
		activity.findViewById(button).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The first name uses non-ASCII letters, so the later login's full name shows that it
	 * round-trips unchanged through the server and local storage.
	 */
	private static SignUp fill(String username, String email) {
		SignUp signUp = start(SignUp.class, new Intent());
		type(signUp, R.id.etUname, username);
		type(signUp, R.id.etFirstName, "Νίκος");
		type(signUp, R.id.etLastName, "Georgiou");
		type(signUp, R.id.etPass, "pass1");
		type(signUp, R.id.etPassConfirm, "pass1");
		type(signUp, R.id.etEmail, email);
		type(signUp, R.id.etPhonenumber, "6900000002");
		signUp.findViewById(R.id.btImageDatepick).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 4 is May, because DatePicker months are zero-based.
		picker.updateDate(1992, 4, 20);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
		check(signUp, R.id.cbAcceptTerms);
		return signUp;
	}

	@Test
	public void signUpStoresTheUserWhoCanThenLogIn() throws Exception {
		SignUp signUp = fill("nikos", "nikos@mail.example");
		signUp.findViewById(R.id.btSignupok).performClick();
		waitFor(signUp::isFinishing);
		assertEquals("Signed Up Successfully", ShadowToast.getTextOfLatestToast());

		// The same username with a different e-mail is still refused, and the screen stays open.
		SignUp again = fill("nikos", "other@mail.example");
		again.findViewById(R.id.btSignupok).performClick();
		waitFor(() -> "Username/Email Already Exists.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());

		login("nikos", "pass1");
		assertTrue(app.isLogged());
		assertEquals("Νίκος Georgiou", app.getName());
	}

	@Test
	public void signUpChecksEachFieldInTurn() {
		SignUp signUp = fill("eleni", "eleni@mail.example");
		// Fields are checked in order: empty field, password mismatch, e-mail form, then terms;
		// each step restores the field broken before it.
		type(signUp, R.id.etPhonenumber, "");
		assertEquals("Please fill all the fields", toastAfterClick(signUp, R.id.btSignupok));
		type(signUp, R.id.etPhonenumber, "6900000003");
		type(signUp, R.id.etPassConfirm, "pass2");
		assertEquals("Passwords do not match", toastAfterClick(signUp, R.id.btSignupok));
		type(signUp, R.id.etPassConfirm, "pass1");
		// The address "eleni@mail" is expected to count as invalid.
		type(signUp, R.id.etEmail, "eleni@mail");
		assertEquals("Please enter a valid e-mail", toastAfterClick(signUp, R.id.btSignupok));
		type(signUp, R.id.etEmail, "eleni@mail.example");
		((CheckBox) signUp.findViewById(R.id.cbAcceptTerms)).setChecked(false);
		assertEquals("Please accept the terms and conditions", toastAfterClick(signUp, R.id.btSignupok));
	}

	@Test
	public void loginSavesTheUserAndRememberMeKeepsIt() throws Exception {
		Login login = start(Login.class, new Intent());
		assertEquals("Please enter a Username", toastAfterClick(login, R.id.btlogin));
		type(login, R.id.etlogid, "maria");
		assertEquals("Please enter password", toastAfterClick(login, R.id.btlogin));
		type(login, R.id.etlogpass, "wrong");
		login.findViewById(R.id.btlogin).performClick();
		waitFor(() -> "Invalid Login Username/Password".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(app.isLogged());

		type(login, R.id.etlogpass, "secret");
		check(login, R.id.cbrememberme);
		login.findViewById(R.id.btlogin).performClick();
		waitFor(login::isFinishing);
		assertEquals("maria@mail.example", app.getEmail());
		String signature = app.getSignature();

		// Running the application's onCreate again stands in for a restart: with remember-me the
		// login and signature survive, and after clear() neither does.
		app.onCreate();
		assertTrue(app.isLogged());
		assertEquals(signature, app.getSignature());
		app.clear();
		app.onCreate();
		assertFalse(app.isLogged());
		assertNull(app.getSignature());
	}

	@Test
	public void anAnswerThatIsNoUserKeepsLoginOpen() throws Exception {
		Login login = start(Login.class, new Intent());
		type(login, R.id.etlogid, "maria");
		type(login, R.id.etlogpass, "secret");
		withServerAnswering("<html>Service unavailable</html>", () -> {
			login.findViewById(R.id.btlogin).performClick();
			// The expected toast begins with a space, and the match must be exact.
			waitFor(() -> " Error in server response".equals(ShadowToast.getTextOfLatestToast()));
		});
		assertFalse(login.isFinishing());
		assertFalse(app.isLogged());
	}

	@Test
	public void loginWithoutRememberMeIsForgottenOnRestart() throws Exception {
		login("maria", "secret");
		assertTrue(app.isLogged());
		app.onCreate();
		assertFalse(app.isLogged());
	}
}
