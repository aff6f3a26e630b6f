/*
 * Runs the app's bottom-bar navigation. On creation it asks for runtime permissions and reads the
 * "from_switch" and "go_to" intent extras, then routeByRole loads the saved user and installs one
 * of three tab menus, each with its own interceptor and select listener. Every select listener
 * puts a new fragment into the flBottomBar container. The bookings tab also hands that fragment
 * the pending booking id and action, and each selection then clears those values so they are used
 * at most once. The listeners, the routing methods and the static accessors share the user,
 * fromPush, bookingId and bookingAction fields, so routeByRole must run after ButterKnife has
 * bound mBottomBar.
 */
package es.tormevik.app.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.roughike.bottombar.BottomBar;

import es.tormevik.app.R;
import es.tormevik.app.model.User;
import es.tormevik.app.ui.fragment.AccountsFragment;
import es.tormevik.app.ui.fragment.BookingFragment;
import es.tormevik.app.ui.fragment.ExperiencesFragment;
import es.tormevik.app.ui.fragment.ExploreFragment;
import es.tormevik.app.ui.fragment.FavouritesFragment;
import es.tormevik.app.ui.fragment.MessageFragment;
import es.tormevik.app.ui.fragment.ProfileFragment;
import es.tormevik.app.ui.fragment.ProgressFragment;

import java.util.ArrayList;

import rebus.permissionutils.FullCallback;
import rebus.permissionutils.PermissionEnum;
import rebus.permissionutils.PermissionManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AppUtils;
import unnamed.PreferencesHelper;
import com.roughike.bottombar.TabSelectionInterceptor;
import androidx.fragment.app.FragmentTransaction;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

public class MainActivity extends AppCompatActivity {

    /**
     * Set by ButterKnife.bind in onCreate, so it is null until then; routeByRole and every tab
     * method depend on it.
     */
    @BindView(R.id.bottomBar)
    public BottomBar mBottomBar;

    /**
     * Filled from the saved user in routeByRole; null when nothing is saved, in which case the
     * guest tab set is used.
     */
    public User user;

    /**
     * goToTarget comes from the "go_to" extra and is null when that extra is absent. bookingId and
     * bookingAction hold a pending booking: openBookingTab fills them from the intent, and the
     * guest and provider listeners reset them to "" after every tab selection.
     */
    public String goToTarget = "", bookingId = "", bookingAction = "";

    /**
     * fromPush decides whether a new BookingFragment receives the pending booking arguments.
     * fromSwitch comes from the "from_switch" extra and makes routeByRole select tab position 4.
     */
    public boolean fromPush = false, fromSwitch = false;


    // ========================================================================
    //  Permisos
    // ========================================================================

    public final void requestPermissions() {
        // Asks for the listed permissions and asks again if they are declined. The callback
        // ignores the result, so the activity carries on whether or not they are granted. Grant
        // results reach the library through onRequestPermissionsResult.
        PermissionManager.with(this)
                .permission(
                        PermissionEnum.ACCESS_FINE_LOCATION,
                        PermissionEnum.ACCESS_COARSE_LOCATION,
                        PermissionEnum.CAMERA,
                        PermissionEnum.WRITE_EXTERNAL_STORAGE,
                        PermissionEnum.READ_EXTERNAL_STORAGE,
                        PermissionEnum.CALL_PHONE,
                        PermissionEnum.CAMERA,
                        PermissionEnum.RECORD_AUDIO)
                .askagain(true)
                .callback(new FullCallback() {
                    @Override public void result(ArrayList<PermissionEnum> permissionsGranted, ArrayList<PermissionEnum> permissionsDenied, ArrayList<PermissionEnum> permissionsDeniedForever, ArrayList<PermissionEnum> permissionsAsked) { }
                })
                .ask();
    }

    /**
     * Wraps the base context with Calligraphy so its font handling applies to views inflated in
     * this activity.
     */
    @Override public void attachBaseContext(Context base) { super.attachBaseContext((CalligraphyContextWrapper.wrap(base))); }

    /**
     * With no saved user it shows the login dialog and uses guest tabs. Role ids "3", "5" and "6"
     * get provider tabs with no login check. Any other role shows the login dialog when the
     * "is_logged" preference is false, then gets artist tabs for "4" and guest tabs otherwise. The
     * fromSwitch and goToTarget jumps run after the tabs are installed because selectTabAtPosition
     * indexes the menu that was just set.
     */
    public final void routeByRole() {
        user = AppUtils.getSavedUser(getApplicationContext());

        if (user == null) {
            showLoginDialog();
            setupGuestTabs();
        } else if (user.getRole_id().equals("3") || user.getRole_id().equals("5") || user.getRole_id().equals("6")) {
            setupProviderTabs();
        } else {
            if (!PreferencesHelper.getBoolean(getApplicationContext(), "is_logged", false)) showLoginDialog();

            if (user.getRole_id().equals("4")) setupArtistTabs();
            else setupGuestTabs();
        }

        // Runs after setupProviderTabs has already selected position 3, so for provider roles this
        // overrides that default.
        if (fromSwitch) mBottomBar.selectTabAtPosition(4);

        // Null when the "go_to" extra is missing; any value other than "bookings" or "profile"
        // leaves the tab chosen above.
        if (goToTarget != null) {
            if (goToTarget.equals("bookings")) openBookingTab();
            else if (goToTarget.equals("profile")) openProfileTab();
        }
    }

    /**
     * Copies the "frompush", "id_booking" and "action" extras into the fields before selecting the
     * tab, so the bookings select listener finds them. The bookings tab is position 1 in the
     * provider menu and position 2 in the others. With no user no tab is selected, and the copied
     * values stay in place until the next tab selection clears them.
     */
    public void openBookingTab() {
        fromPush = getIntent().getBooleanExtra("frompush", false);
        bookingId = getIntent().getStringExtra("id_booking");
        bookingAction = getIntent().getStringExtra("action");

        if (user != null) {
            if (user.getRole_id().equals("3") || user.getRole_id().equals("5") || user.getRole_id().equals("6")) {
                mBottomBar.selectTabAtPosition(1);
            } else {
                mBottomBar.selectTabAtPosition(2);
            }
        }
    }

    /**
     * Clears the pending push data first, so the bookings fragment built by the following
     * selection gets no booking arguments. It then picks the bookings position by the same role
     * rule as openBookingTab.
     */
    public void resetPendingNavigation() {
        fromPush = false;
        bookingId = "";
        bookingAction = "";

        if (user != null) {
            if (user.getRole_id().equals("3") || user.getRole_id().equals("5") || user.getRole_id().equals("6")) {
                mBottomBar.selectTabAtPosition(1);
            } else {
                mBottomBar.selectTabAtPosition(2);
            }
        }
    }

    public void openProfileTab() {
        mBottomBar.selectTabAtPosition(4);
    }

    /**
     * Installs the guest menu together with its interceptor, its reselect listener and its select
     * listener; routeByRole uses this both when there is no saved user and for roles with no other
     * tab set.
     */
    public void setupGuestTabs() {
        mBottomBar.setItems(R.menu.bb_menu_guest);

        // Returning true blocks the selection. When offline, every tab is blocked and a snackbar
        // is shown. When online, Favourites, Bookings, Messages and Profile are blocked and the
        // login dialog appears unless "is_logged" is true; other tabs pass.
        mBottomBar.setTabSelectionInterceptor(new TabSelectionInterceptor() {
            @Override public boolean shouldInterceptTabSelection(int tabPosition, int tierId) {
                boolean loggedUser = PreferencesHelper.getBoolean(getApplicationContext(), "is_logged", false);

                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    if ((tierId == R.id.tabFavourites || tierId == R.id.tabBookings || tierId == R.id.tabMessages || tierId == R.id.tabProfile) && !loggedUser) {
                        promptLogin(MainActivity.this);
                        return true;
                    }
                    return false;
                } else {
                    AppUtils.showSnackbar(MainActivity.this, getResources().getString(R.string.something_wrong));
                    return true;
                }
            }
        });

        // Tapping Explore again while a filter is active calls showTops instead of rebuilding the
        // tab. The cast relies on the container holding an ExploreFragment, which is the case
        // while Explore is the current tab.
        mBottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override public void onTabReSelected(int i) {
                if (i == R.id.tabExplore) {
                    Fragment f = getSupportFragmentManager().findFragmentById(R.id.flBottomBar);

                    if (f != null) {
                        ExploreFragment fex = (ExploreFragment) f;

                        if (fex.hasActiveFilter()) fex.showTops();
                    }
                }
            }
        });

        // Each selection builds a new fragment and replaces whatever is in flBottomBar, so tab
        // fragments do not keep their state across switches.
        mBottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override public void onTabSelected(int i) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                Fragment frag = null;

                if (i == R.id.tabExplore) {
                    frag = new ExploreFragment();
                } else if (i == R.id.tabFavourites) {
                    frag = new FavouritesFragment();
                } else if (i == R.id.tabBookings) {
                    frag = new BookingFragment();

                    // Pasamos la id de la reserva
                    if (isFromPush(MainActivity.this) && getBookingId(MainActivity.this) != null && getBookingAction(MainActivity.this) != null) {
                        Bundle args = new Bundle();
                        args.putString("id_booking", getBookingId(MainActivity.this));
                        args.putString("action", getBookingAction(MainActivity.this));
                        frag.setArguments(args);
                    }

                } else if (i == R.id.tabMessages) {
                    frag = new MessageFragment();
                } else if (i == R.id.tabProfile) {
                    frag = new ProfileFragment();
                }

                fragmentTransaction.replace(R.id.flBottomBar, frag);

                fragmentTransaction.commit();

                // Cleared after the commit so a pushed booking reaches only the first bookings
                // fragment; later selections of any tab create plain fragments.
                setBookingId(MainActivity.this, "");
                setBookingAction(MainActivity.this, "");
                setFromPush(MainActivity.this, false);
            }
        });
    }

    /**
     * Unlike the guest and artist sets, the interceptor here blocks only when offline, there is no
     * login gate and no reselect listener. The method ends by selecting position 3, which is also
     * where onBackPressed returns provider roles.
     */
    public void setupProviderTabs() {
        mBottomBar.setItems(R.menu.bb_menu_provider);

        mBottomBar.setTabSelectionInterceptor(new TabSelectionInterceptor() {
            @Override public boolean shouldInterceptTabSelection(int tabPosition, int tierId) {
                if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                    AppUtils.showSnackbar(MainActivity.this, getResources().getString(R.string.something_wrong));
                    return true;
                }

                return false;
            }
        });

        // Reads and resets the shared fields directly instead of through the static accessors; the
        // effect is the same.
        mBottomBar.setOnTabSelectListener(tierId -> {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            Fragment frag = null;

            switch (tierId) {
                case R.id.tabProgress: frag = new ProgressFragment();
                    break;
                case R.id.tabExperiences: frag = new ExperiencesFragment();
                    break;
                // Same argument rule as the guest listener: both values must be non-null and
                // fromPush must be true.
                case R.id.tabBookings: frag =  new BookingFragment();
                    // Pasamos la id de la reserva
                    if (fromPush && bookingId != null && bookingAction != null) {
                        Bundle args = new Bundle();
                        args.putString("id_booking", bookingId);
                        args.putString("action", bookingAction);
                        frag.setArguments(args);
                    }
                    break;
                case R.id.tabMessages: frag =  new MessageFragment();
                    break;
                case R.id.tabProfile: frag =  new ProfileFragment();
                    break;
            }

            fragmentTransaction.replace(R.id.flBottomBar, frag);

            fragmentTransaction.commit();

            bookingId = "";
            bookingAction = "";
            fromPush = false;
        });

        // This selection runs before routeByRole's fromSwitch and goToTarget handling, so those
        // can still move to another tab.
        mBottomBar.selectTabAtPosition(3);
    }

    /**
     * Works like setupGuestTabs, but Accounts takes the place of Bookings, so no booking arguments
     * are ever passed from this menu.
     */
    public void setupArtistTabs() {
        mBottomBar.setItems(R.menu.bb_menu_artist);

        mBottomBar.setTabSelectionInterceptor(new TabSelectionInterceptor() {
            @Override public boolean shouldInterceptTabSelection(int tabPosition, int tierId) {
                boolean loggedUser = PreferencesHelper.getBoolean(getApplicationContext(), "is_logged", false);

                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    // Offline blocks everything; online, these four tabs need "is_logged" to be
                    // true, otherwise the login dialog is shown.
                    if ((tierId == R.id.tabFavourites || tierId == R.id.tabAccounts || tierId == R.id.tabMessages || tierId == R.id.tabProfile) && !loggedUser) {
                        promptLogin(MainActivity.this);
                        return true;
                    }
                    return false;
                } else {
                    AppUtils.showSnackbar(MainActivity.this, getResources().getString(R.string.something_wrong));
                    return true;
                }
            }
        });

        mBottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override public void onTabReSelected(int i) {
                if (i == R.id.tabExplore) {
                    Fragment f = getSupportFragmentManager().findFragmentById(R.id.flBottomBar);

                    if (f != null) {
                        ExploreFragment fex = (ExploreFragment) f;

                        if (fex.hasActiveFilter()) {
                            fex.showTops();
                        }
                    }
                }
            }
        });

        mBottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override public void onTabSelected(int i) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                Fragment frag = null;

                if (i == R.id.tabExplore) {
                    frag = new ExploreFragment();
                } else if (i == R.id.tabFavourites) {
                    frag = new FavouritesFragment();
                } else if (i == R.id.tabAccounts) {
                    frag = new AccountsFragment();
                } else if (i == R.id.tabMessages) {
                    frag = new MessageFragment();
                } else if (i == R.id.tabProfile) {
                    frag = new ProfileFragment();
                }

                fragmentTransaction.replace(R.id.flBottomBar, frag);

                fragmentTransaction.commit();

                // Clears any pending push data even though this menu has no bookings tab, so stale
                // values cannot reach a later tab set.
                setBookingId(MainActivity.this, "");
                setBookingAction(MainActivity.this, "");
                setFromPush(MainActivity.this, false);
            }
        });
    }

    /**
     * Each call builds a new untitled dialog from dialog_warning_profile with a transparent window
     * background. Cancel only dismisses it. Login and register dismiss it and then start
     * LoginActivity or RegistrySimplifiedActivity, leaving this activity on the back stack.
     */
    public final void showLoginDialog() {
        Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_warning_profile);

        LinearLayout layout = dialog.findViewById(R.id.layoutDialog);

        TextView mTextTitle = layout.findViewById(R.id.textTitle);
        mTextTitle.setText(getString(R.string.warning));

        TextView mTextMessage = layout.findViewById(R.id.textMessage);
        mTextMessage.setText(getString(R.string.warning_access));

        TextView mTextCancel = layout.findViewById(R.id.textCancel);
        mTextCancel.setText(getResources().getString(R.string.cancel));

        Button mBtnLogin = layout.findViewById(R.id.btnLogin);
        Button mBtnRegister = layout.findViewById(R.id.btnSignUp);

        mTextTitle.setText(getResources().getString(R.string.warning));
        mTextMessage.setText(getResources().getString(R.string.warning_access));

        mTextCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        mBtnLogin.setText(getResources().getString(R.string.loginTitle));
        mBtnLogin.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
        });

        mBtnRegister.setText(getResources().getString(R.string.register));
        mBtnRegister.setOnClickListener(v -> {
            dialog.dismiss();
            // Inside the lambda, this is the activity, the same as MainActivity.this used for the
            // login button.
            startActivity(new Intent(this, RegistrySimplifiedActivity.class));
        });

        dialog.show();
    }


    // ========================================================================
    //  Getters / Setters
    // ========================================================================

    public static void promptLogin(MainActivity mainActivity) {
        // The static helpers take the activity explicitly, and the anonymous listeners pass
        // MainActivity.this to them.
        mainActivity.showLoginDialog();
    }

    public static boolean setFromPush(MainActivity mainActivity, boolean fromPush) {
        // Each setter returns the value it just stored.
        mainActivity.fromPush = fromPush;
        return mainActivity.fromPush;
    }

    public static String setBookingId(MainActivity mainActivity, String bookingId) {
        mainActivity.bookingId = bookingId;
        return mainActivity.bookingId;
    }

    public static String setBookingAction(MainActivity mainActivity, String bookingAction) {
        mainActivity.bookingAction = bookingAction;
        return mainActivity.bookingAction;
    }

    public static boolean isFromPush(MainActivity mainActivity) {
        return mainActivity.fromPush;
    }

    public static String getBookingId(MainActivity mainActivity) {
        return mainActivity.bookingId;
    }

    public static String getBookingAction(MainActivity mainActivity) {
        return mainActivity.bookingAction;
    }


    // ========================================================================
    //  Activity overrides
    // ========================================================================

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only Explore, Profile, Experiences and Booking fragments currently in flBottomBar
        // receive the result; any other fragment there, or an empty container, gets nothing from
        // this method.
        super.onActivityResult(requestCode, resultCode, data);

        Fragment f = getSupportFragmentManager().findFragmentById(R.id.flBottomBar);

        if (f != null) {
            if (
                    f instanceof ExploreFragment ||
                            f instanceof ProfileFragment ||
                            f instanceof ExperiencesFragment ||
                            f instanceof BookingFragment
            ) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On Explore, back clears an active filter via showTops, and otherwise finishes. On
        // Progress, or when the container is empty, it finishes. On any other fragment it returns
        // to the home tab: position 3 for provider roles, position 0 for the rest.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.flBottomBar);

        if (f != null) {
            if (f instanceof ExploreFragment) {
                ExploreFragment fex = (ExploreFragment) f;

                if (fex.hasActiveFilter()) {
                    fex.showTops();
                } else {
                    finish();
                }
            } else if (f instanceof ProgressFragment) {
                finish();
            } else {
                if (user.getRole_id().equals("3") || user.getRole_id().equals("5") || user.getRole_id().equals("6"))
                    mBottomBar.selectTabAtPosition(3);
                else
                    mBottomBar.selectTabAtPosition(0);
            }
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout and ButterKnife binding must exist before routeByRole
        // touches mBottomBar, and both extras must be read before routeByRole uses fromSwitch and
        // goToTarget.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);

        // Pedir permisos
        requestPermissions();

        // Being offline only shows a warning here; routing still happens, and the tab interceptors
        // then block selections while offline.
        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
            AppUtils.showSnackbar(this, getString(R.string.something_wrong));
        }

        fromSwitch = getIntent().getBooleanExtra("from_switch", false);
        goToTarget = getIntent().getStringExtra("go_to");

        routeByRole();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes grant results to PermissionManager so the request made in requestPermissions can
        // finish.
        PermissionManager.handleResult(requestCode, permissions, grantResults);
    }
}
