/*
 * Shows three onboarding pages in a ViewPager with a circle indicator, requests storage, camera,
 * fine-location and phone-call permissions, and opens MainActivity when the start button is
 * pressed. The three page fragments are created once per activity instance in an instance
 * initializer, and the adapter hands back those same instances instead of building new ones.
 * onCreate must bind the views before setupPager runs, because setupPager uses mPager and
 * mIndicator.
 */
package es.tormevik.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.tormevik.app.R;
import es.tormevik.app.ui.fragment.FirstOnBoarding;
import es.tormevik.app.ui.fragment.SecondOnBoarding;
import es.tormevik.app.ui.fragment.ThirdOnBoarding;

import me.relex.circleindicator.CircleIndicator;

import rebus.permissionutils.PermissionEnum;
import rebus.permissionutils.PermissionManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class OnBoardingActivity extends FragmentActivity {

    @BindView(R.id.pager)
    public ViewPager mPager;

    @BindView(R.id.indicator)
    public CircleIndicator mIndicator;

    @BindView(R.id.btnStart)
    public Button mBtnStart;

    /**
     * One instance per page, created in the initializer below so they already exist when the
     * adapter first asks for a page.
     */
    public FirstOnBoarding firstFragment;
    public SecondOnBoarding secondFragment;
    public ThirdOnBoarding thirdFragment;

    public OnBoardingPagerAdapter pagerAdapter;

    // ========================================================================
    // CONSTRUCTOR
    // ========================================================================

    {
        // Instance initializers run before any constructor body, so these fields are set before
        // onCreate and before any adapter call.
        firstFragment = new FirstOnBoarding();
        secondFragment = new SecondOnBoarding();
        thirdFragment = new ThirdOnBoarding();
    }


    // ========================================================================
    //  INICIALIZAR PagerAdapter.
    // ========================================================================

    public final void setupPager() {

        // Built with the activity's fragment manager. Because it is an inner class, getItem can
        // return this activity's fragment fields.
        pagerAdapter = new OnBoardingPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(pagerAdapter);

        // All three callbacks are empty, so page changes have no side effects here; the indicator
        // follows the pager on its own once setViewPager is called.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Called after setAdapter so the indicator can read the three-page count from the adapter.
        mIndicator.setViewPager(mPager);
    }


    // ========================================================================
    // ADAPTER PARA EL PAGER
    // ========================================================================

    public class OnBoardingPagerAdapter extends FragmentStatePagerAdapter {

        public OnBoardingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Page count. Positions 0, 1 and 2 map to the three fragments in getItem(int).
            return 3;
        }

        // POSITION_NONE: las páginas se recrean al notificar cambios
        @Override
        public int getItemPosition(Object object) {
            return -2;
        }

        /**
         * Both state methods only delegate to FragmentStatePagerAdapter, so saving and restoring
         * behave as in the base class.
         */
        @Override public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
            super.restoreState(parcelable, classLoader);
        }

        @Override public Parcelable saveState() {
            return super.saveState();
        }

        @Override
        public Fragment getItem(int position) {

            // Positions outside 0 to 2 fall back to the first fragment; with getCount returning 3,
            // the pager only asks for 0, 1 and 2.
            switch (position) {

                case 0:
                    return firstFragment;

                case 1:
                    return secondFragment;

                case 2:
                    return thirdFragment;

                default:
                    return firstFragment;
            }
        }

    }


    @Override public void attachBaseContext(Context base) { super.attachBaseContext((CalligraphyContextWrapper.wrap(base))); }


    // ========================================================================
    // ACTIVITY OVERRIDES
    // ========================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);

        ButterKnife.bind(this);

        // No callback is registered, so setupPager runs at once without waiting for the user's
        // answers; askagain(true) asks again after a denial.
        PermissionManager.with(this)
                .permission(
                        PermissionEnum.WRITE_EXTERNAL_STORAGE,
                        PermissionEnum.READ_EXTERNAL_STORAGE,
                        PermissionEnum.CAMERA,
                        PermissionEnum.ACCESS_FINE_LOCATION,
                        PermissionEnum.CALL_PHONE)
                .askagain(true)
                .ask();

        setupPager();
    }


    // ========================================================================
    // Desencadenadores
    // ========================================================================

    @OnClick(R.id.btnStart)
    public void goMain(View v) {
        // Finishing removes onboarding from the back stack, so pressing back in MainActivity does
        // not return here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
