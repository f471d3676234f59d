/*
 * Robolectric tests of the registration buttons, sign-in and account creation, run against the
 * server at StubServer.API_DOMAIN. Each test drives real widgets, waits with TestHost for the
 * background answers, then checks the started intents, toasts and the "user" value in the
 * "MyActivity" preferences. Started intents are popped from the shadow's queue in start order, so
 * the order of the checks matters.
 */
package com.lannovio.IndianGirlsDating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.lannovio.IndianGirlsDating.dummy.DummyContent;
import com.lannovio.IndianGirlsDating.fragments.CreateAccountFragment;
import com.lannovio.IndianGirlsDating.fragments.SatelitSiteFragment;
import com.lannovio.IndianGirlsDating.fragments.SignInFragment;
import com.lannovio.IndianGirlsDating.fragments.SkypeSearchFragment;
import com.lannovio.IndianGirlsDating.fragments.WebFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Registration, sign-in and account creation. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs before every test: the screens under test build their server addresses from this static
     * field, so it is pointed at the test server.
     */
    @Before
    public void splashLoadedTheAppDomain() {
        SkypeSearchFragment.appDomain = StubServer.API_DOMAIN;
    }

    /**
     * Sets a field's text by id and returns the field, so the test can later read the error marked
     * on it.
     */
    private static EditText field(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        field.setText(text);
        return field;
    }

    /**
     * Reads the stored user id; the empty default is what the tests treat as nobody signed in.
     */
    private static String storedUser() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyActivity", 0).getString("user", "");
    }

    /**
     * Pops the next started intent, so two calls see two starts in order; it throws a
     * NullPointerException if nothing was started.
     */
    private static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * A successful sign-in must finish the screen, store the id, start ItemListActivity and turn
     * menu entry 6 into Settings.
     */
    private static void assertSignedIn(Activity activity, String userId) {
        assertTrue(activity.isFinishing());
        assertEquals(userId, storedUser());
        assertEquals(ItemListActivity.class.getName(), startedClass(activity));
        assertEquals("Settings", DummyContent.getITEMS(activity).get(6).content);
    }

    @Test
    public void registrationLeadsToSignInAndAccountCreation() {
        // Each click is checked right after it, so each pop sees that click's start.
        RegistrationActivity registration = Robolectric.setupActivity(RegistrationActivity.class);
        registration.findViewById(R.id.registration_sign_in).performClick();
        assertEquals(SignInFragment.class.getName(), startedClass(registration));
        registration.findViewById(R.id.registration_create_account).performClick();
        assertEquals(CreateAccountFragment.class.getName(), startedClass(registration));
    }

    @Test
    public void signInMarksEmptyFields() {
        SignInFragment signIn = Robolectric.setupActivity(SignInFragment.class);
        View submit = signIn.findViewById(R.id.sign_in_submit);
        EditText email = field(signIn, R.id.sign_in_email, "");
        EditText password = field(signIn, R.id.sign_in_pass, "");
        // Both fields are empty, so each one gets its own error.
        submit.performClick();
        assertEquals("Enter email", email.getError().toString());
        assertEquals("Enter password", password.getError().toString());

        // Errors are cleared by hand first, so the asserts below see only what the second click
        // sets, and the filled email must stay unmarked.
        field(signIn, R.id.sign_in_email, "priya@mail.example").setError(null);
        password.setError(null);
        submit.performClick();
        assertNull(email.getError());
        assertEquals("Enter password", password.getError().toString());
        // Lets pending work run, proving that a submit with an empty password starts no screen.
        TestHost.settle();
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    private static void submit(SignInFragment signIn, String email, String password) {
        field(signIn, R.id.sign_in_email, email);
        field(signIn, R.id.sign_in_pass, password);
        signIn.findViewById(R.id.sign_in_submit).performClick();
    }

    @Test
    public void signInShowsTheServersRefusalOrStoresTheUser() {
        SignInFragment signIn = Robolectric.setupActivity(SignInFragment.class);
        submit(signIn, "priya@mail.example", "wrong");
        // The refusal arrives asynchronously, so the test waits for a toast before reading it; no
        // user gets stored.
        TestHost.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Error: Wrong e-mail or password", ShadowToast.getTextOfLatestToast());
        assertEquals("", storedUser());

        // Same screen, now with the right password: the server answers with id 101 and only
        // ItemListActivity is started.
        submit(signIn, "priya@mail.example", "priya123");
        TestHost.until(signIn::isFinishing);
        assertSignedIn(signIn, "101");
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void signInOfAnInactiveAccountAlsoOpensItsActivationPage() {
        SignInFragment signIn = Robolectric.setupActivity(SignInFragment.class);
        // The password holds a space and a slash so that its encoding in the redirect address can
        // be checked: the space becomes %20 and the slash %2F.
        submit(signIn, "ritu@mail.example", "ritu 1/23");
        TestHost.until(signIn::isFinishing);
        // The activation page was started before ItemListActivity, so it is popped here, before
        // assertSignedIn pops the next one.
        Intent activation = shadowOf(signIn).getNextStartedActivity();
        assertSignedIn(signIn, "115");
        assertEquals(SatelitSiteFragment.class.getName(), activation.getComponent().getClassName());
        // The WebFragment.URL key is SatelitSiteFragment.URL; here it carries -2, and the page
        // address travels in the "profile" extra.
        assertEquals(-2, activation.getIntExtra(WebFragment.URL, 0));
        assertEquals("http://www.datingsite.example/redirect/115/ritu%201%2F23", activation.getStringExtra("profile"));
    }

    /**
     * Fills in and submits the create-account form, where country is the location position and
     * cities is the region count that selection must load. Submit stays invisible until the
     * regions arrive.
     */
    private static CreateAccountFragment createAccountIn(int country, int cities, String email, String password) {
        CreateAccountFragment create = Robolectric.setupActivity(CreateAccountFragment.class);
        Spinner location = (Spinner) create.findViewById(R.id.create_account_location);
        // The location list loads asynchronously; the test waits until it holds its 5 entries.
        TestHost.until(() -> location.getAdapter().getCount() == 5);
        assertEquals(View.INVISIBLE, create.findViewById(R.id.create_account_submit).getVisibility());
        location.setSelection(country);
        Spinner region = (Spinner) create.findViewById(R.id.create_account_region);
        // The region spinner has no adapter until the first load, hence the null check before
        // counting.
        TestHost.until(() -> region.getAdapter() != null && region.getAdapter().getCount() == cities);
        assertEquals(View.VISIBLE, create.findViewById(R.id.create_account_submit).getVisibility());
        region.setSelection(1);
        ((Spinner) create.findViewById(R.id.create_account_birth)).setSelection(5);
        ((Spinner) create.findViewById(R.id.create_account_gender)).setSelection(1);
        field(create, R.id.create_account_email, email);
        field(create, R.id.create_account_pass, password);
        // Lets pending work from the spinner selections run before the submit click.
        TestHost.settle();
        create.findViewById(R.id.create_account_submit).performClick();
        return create;
    }

    @Test
    public void createAccountMarksAnEmptyEmailOrPassword() {
        // Country 1 loads 4 regions; with the email empty, only that field is marked.
        CreateAccountFragment create = createAccountIn(1, 4, "", "secret");
        assertEquals("Enter Email", ((EditText) create.findViewById(R.id.create_account_email)).getError().toString());
        field(create, R.id.create_account_email, "asha@mail.example");
        field(create, R.id.create_account_pass, "");
        create.findViewById(R.id.create_account_submit).performClick();
        assertEquals("Enter password", ((EditText) create.findViewById(R.id.create_account_pass)).getError().toString());
        TestHost.settle();
        // The screen is still open after pending work runs, so the invalid form signed nobody in.
        assertTrue(!create.isFinishing());
    }

    @Test
    public void createAccountStoresTheNewUserOrShowsTheRefusal() {
        CreateAccountFragment create = createAccountIn(4, 2, "asha@mail.example", "secret");
        TestHost.until(create::isFinishing);
        // Only a range is checked: the server gives the new account an id of 1000 or more.
        assertTrue(Integer.parseInt(storedUser()) >= 1000);
        assertEquals(ItemListActivity.class.getName(), startedClass(create));
        assertEquals("Settings", DummyContent.getITEMS(create).get(6).content);

        // The same email on a fresh screen is refused, because the first account now exists on the
        // server.
        CreateAccountFragment again = createAccountIn(1, 4, "asha@mail.example", "other");
        TestHost.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Error: This e-mail is already registered", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
