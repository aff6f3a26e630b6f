// Stand-in for BottomBar (com.roughike:bottom-bar), which no registry serves any more. A plain
// horizontal bar: setItems reads a standard Android <menu> resource (<item android:id
// android:title android:icon>) and makes one clickable tab per item, whose view id is the item's id.
// A tap asks the interceptor first; selecting another tab fires the select listener, selecting the
// current one fires the reselect listener; setting the select listener fires it for the current tab.
// Each label stays on one line; the selected tab's label and icon take the theme's colorPrimary,
// the others grey.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final List<TextView> tabs = new ArrayList<>();
    private int currentTabPosition;
    private final ColorStateList tabColors;

    private TabSelectionInterceptor tabSelectionInterceptor;
    private OnTabSelectListener onTabSelectListener;
    private OnTabReselectListener onTabReselectListener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        TypedValue primary = new TypedValue();
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        tabColors = new ColorStateList(new int[][] {{android.R.attr.state_selected}, {}}, new int[] {primary.data, 0xFF757575});
    }

    /**
     * Replaces the tabs with one per <item> of the given menu resource; the first tab is selected.
     * No listener fires here.
     */
    public void setItems(int menuRes) {
        removeAllViews();
        tabs.clear();
        currentTabPosition = 0;

        XmlResourceParser parser = getResources().getXml(menuRes);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    addTab(parser.getAttributeResourceValue(ANDROID_NS, "id", View.NO_ID),
                            readTitle(parser),
                            parser.getAttributeResourceValue(ANDROID_NS, "icon", 0));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Can't read the tab menu resource " + menuRes, e);
        } finally {
            parser.close();
        }

        if (!tabs.isEmpty()) tabs.get(0).setSelected(true);
    }

    public void setTabSelectionInterceptor(TabSelectionInterceptor interceptor) {
        this.tabSelectionInterceptor = interceptor;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.onTabSelectListener = listener;

        if (listener != null && !tabs.isEmpty()) listener.onTabSelected(tabs.get(currentTabPosition).getId());
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        this.onTabReselectListener = listener;
    }

    /**
     * Selects the tab at the position without asking the interceptor.
     */
    public void selectTabAtPosition(int position) {
        if (position < 0 || position >= tabs.size()) {
            throw new IndexOutOfBoundsException("Can't select tab at position " + position + ": the bar has " + tabs.size() + " tabs.");
        }

        int tabId = tabs.get(position).getId();

        if (position == currentTabPosition) {
            if (onTabReselectListener != null) onTabReselectListener.onTabReSelected(tabId);
            return;
        }

        tabs.get(currentTabPosition).setSelected(false);
        tabs.get(position).setSelected(true);
        currentTabPosition = position;

        if (onTabSelectListener != null) onTabSelectListener.onTabSelected(tabId);
    }

    private String readTitle(XmlResourceParser parser) {
        int titleRes = parser.getAttributeResourceValue(ANDROID_NS, "title", 0);
        if (titleRes != 0) return getResources().getString(titleRes);

        String title = parser.getAttributeValue(ANDROID_NS, "title");
        return title != null ? title : "";
    }

    private void addTab(int id, String title, int iconRes) {
        final int position = tabs.size();

        TextView tab = new TextView(getContext());
        tab.setId(id);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setEllipsize(TextUtils.TruncateAt.END);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tab.setTextColor(tabColors);
        tab.setClickable(true);
        if (iconRes != 0) tab.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        TextViewCompat.setCompoundDrawableTintList(tab, tabColors);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClicked(position);
            }
        });

        tabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    private void onTabClicked(int position) {
        int oldTabId = tabs.get(currentTabPosition).getId();
        int newTabId = tabs.get(position).getId();

        if (tabSelectionInterceptor != null && tabSelectionInterceptor.shouldInterceptTabSelection(oldTabId, newTabId)) return;

        selectTabAtPosition(position);
    }
}
