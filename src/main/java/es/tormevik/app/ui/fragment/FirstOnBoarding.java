/*
 * Shows the first onboarding page. It inflates the shared vertical onboarding layout, binds its
 * title, two subtitles and image with ButterKnife, and fills them with the page-one drawable and
 * strings.
 */
package es.tormevik.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.tormevik.app.R;

public class FirstOnBoarding extends Fragment {

    //Variables-----------------------------------------------------------------------------------

    @BindView(R.id.text_title)
    public TextView mTextTitle;

    @BindView(R.id.text_sub_title_1)
    public TextView mTextSubTitle1;

    @BindView(R.id.text_sub_title_2)
    public TextView mTextSubTitle2;

    @BindView(R.id.image_onboarding)
    public ImageView mImageOnBoarding;

    //Activacion carga de datos-------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Passing null as the parent means the view is not attached here. The fragment returns it,
        // and the fragment machinery attaches it.
        View rootView = inflater.inflate(
                R.layout.onboarding_view_pager_vertical, null);

        // Binding has to come before the calls below, because until then the four view fields are
        // still null.
        ButterKnife.bind(this,rootView);

        // Only the resource ids here tie this page to step one, since the layout and the bound
        // fields hold no page content of their own.
        mImageOnBoarding.setImageResource(R.drawable.onboarding_1);
        mTextTitle.setText(R.string.title_onboarding_1);
        mTextSubTitle1.setText(R.string.subtitle_onboarding_1);
        mTextSubTitle2.setText(R.string.subtitle_onboarding_1_2);

        return rootView;
    }
}
