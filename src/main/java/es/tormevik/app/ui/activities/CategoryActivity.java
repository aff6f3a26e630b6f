/*
 * Shows a selectable tree of categories fetched from a remote service and returns the ids and
 * names of the checked leaf categories to the calling activity. onCreate reads a JSON list of
 * preselected ids from the intent. When the network is up, loadCategories parses the response into
 * nested Category objects through addSubcategories and hands each top-level one to
 * buildCategoryRow. buildCategoryRow inflates one row per category recursively, keeps parent and
 * child checkboxes and their bold or regular typefaces in step, and replays a click on each
 * preselected row. The select-all action and the confirm button both work on the views and
 * Category objects this tree leaves behind.
 */
package es.tormevik.app.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.tormevik.app.R;
import es.tormevik.app.model.Category;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AppUtils;
import com.google.gson.Gson;
import unnamed.ServiceFactory;
import com.google.gson.reflect.TypeToken;

/**
 * State below is shared between the network callback, the row click listeners and the two button
 * actions, and lives only as long as this activity instance.
 */
public class CategoryActivity extends AppCompatActivity {

    /**
     * Views bound by ButterKnife.bind in onCreate; they are null until that call, so setupViews
     * must run after it.
     */
    @BindView(R.id.ll_category_list)
    public LinearLayout mLayoutCategories;
    @BindView(R.id.tv_title)
    public TextView mTextTitle;
    @BindView(R.id.iv_back)
    public ImageView mImageBack;
    @BindView(R.id.ll_select_all_action)
    public LinearLayout mLayoutActionSelectAll;

    @BindView(R.id.iv_checkbox_select_all)
    public ImageView mImageSelectAll;
    /**
     * Top-level categories in response order; each holds its own subcategory list, so this is the
     * root of the whole tree that setCategory walks.
     */
    public ArrayList<Category> categories = new ArrayList<>();
    /**
     * True only while selectedAll is replaying clicks on the top-level rows, which makes each
     * click listener apply selectAllChecked instead of the toggled box state.
     */
    public boolean selectingAll = false;
    /**
     * The state the next select-all press applies, where true means check everything; it is reset
     * to true whenever a single row is clicked by hand.
     */
    public boolean selectAllChecked = true;
    /**
     * Ids whose rows get a replayed click as they are built; stays empty when the intent carries
     * no filter, and can become null if Gson parses a JSON null, which buildCategoryRow checks
     * for.
     */
    public ArrayList<String> preselectedIds = new ArrayList<>();

    /**
     * Filled only by setCategory, keyed by category id with the name as value, and sent back as
     * the result extra.
     */
    public HashMap<String, String> selectedCategories = new HashMap<>();

    /**
     * Raw JSON array of preselected ids from the intent extra; null when the extra is missing.
     */
    public String idsFilterJson = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category);
        ButterKnife.bind(this);

        idsFilterJson = getIntent().getStringExtra("json_ids_filter");

        // A missing extra and an empty string both leave preselectedIds empty; anything else must
        // parse as a JSON array of strings or Gson throws.
        if (idsFilterJson != null && !idsFilterJson.equals("")) {
            Type arrayListString = new TypeToken<ArrayList<String>>() {}.getType();
            preselectedIds = new Gson().fromJson(idsFilterJson, arrayListString);
        }

        // Views are configured before loading so the header is ready even when there is no
        // connection and no rows ever appear.
        setupViews();

        // Without a connection only a snackbar is shown and the list stays empty; nothing retries
        // the load later.
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            loadCategories(getApplicationContext(), this);
        } else {
            AppUtils.showSnackbar(this, getResources().getString(R.string.no_connection));
        }

    }

    /**
     * Sets the fixed header: title text, back icon and the select-all action, whose on icon
     * matches selectAllChecked starting as true.
     */
    public final void setupViews() {
        mTextTitle.setText(R.string.categories_message);
        mImageBack.setImageDrawable(getDrawable(R.drawable.ic_back));
        mImageSelectAll.setImageDrawable(getDrawable(R.drawable.ic_checkbox_on));
        mLayoutActionSelectAll.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the category list with an empty string argument and fills categories from the
     * response; the application context goes to the request while the activity is kept for the
     * error snackbar.
     */
    public void loadCategories(Context context, final Activity activity) {
        ServiceFactory.getUtilApi(context).getCategories("", new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                // The body is read whole into a string and must be an object whose result key
                // holds the top-level array; each entry needs id and title, while modality_id
                // falls back to an empty string through optString.
                String jsonString = AppUtils.readInputToString(response.getBody());
                try {
                    JSONObject object = new JSONObject(jsonString);
                    JSONArray array = object.getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String title = jsonObject.getString("title");
                        String modalityId = jsonObject.optString("modality_id");
                        Category category = new Category();
                        category.setId(id);
                        category.setName(title);
                        category.setModality_id(modalityId);
                        // A category with a children array, even an empty one, gets a non-null
                        // list before addSubcategories runs, because addSubcategories appends to
                        // the parent's list; a category without one keeps a null list and counts
                        // as a leaf everywhere else.
                        JSONArray subArray = jsonObject.optJSONArray("children");
                        if (subArray != null) {
                            ArrayList<Category> mSubcategories = new ArrayList<>();
                            category.setmSubcategories(mSubcategories);
                            categories.add(category);
                            addSubcategories(category, subArray);
                        } else {
                            categories.add(category);
                        }
                    }
                    // Rows are built only after the whole array parsed; if any entry throws, the
                    // catch skips building, so no rows show although earlier entries stay in
                    // categories.
                    for (Category category : categories) {
                        buildCategoryRow(category, null, null, null, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Any request failure shows one generic message and leaves categories as it was.
                AppUtils.showSnackbar(activity, activity.getResources().getString(R.string.unknown_error));
            }
        });
    }

    /**
     * Builds one category's row at the right level, then its subcategories, then replays a click
     * if the category is preselected. parent is the children container of the row above,
     * checkboxParent is that row's checkbox and trParent is that row's root layout; all three are
     * null at depth 0. Only depths 1 and 2 get an indent and the extra depth-specific recounts.
     */
    public final void buildCategoryRow(final Category category, final LinearLayout parent, final CheckBox checkboxParent, final LinearLayout trParent, final int depth) {
        // Inflated without a root and attached later by addView, once the level is known.
        final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.partial_category_row, null);

        // The tag joins name and depth, so a category named Food at depth 1 is tagged Food_1.
        layout.setTag(category.getName() + "_" + depth);

        final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.checkbox);
        // The checkbox carries its Category and the category holds the checkbox, which is how
        // setCategory later reads selection state from the model.
        checkBox.setTag(category);
        final ImageView collapse = (ImageView) layout.findViewById(R.id.iv_collapse);
        final LinearLayout children = (LinearLayout) layout.findViewById(R.id.children);
        // The children container is tagged with the subcategory list so a child row can learn how
        // many siblings it will have before they are all built; the tag is null for a leaf.
        children.setTag(category.getmSubcategories());
        final LinearLayout checkboxContainer = (LinearLayout) layout.findViewById(R.id.categoryCheckboxContainer);
        checkBox.setText(category.getName());
        category.setmCheckBox(checkBox);
        // The arrow toggles the children container between hidden and shown and swaps its icon;
        // containers start hidden.
        collapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (children.getVisibility() == View.GONE) {
                    collapse.setImageDrawable(getDrawable(R.drawable.down_arrow));
                    children.setVisibility(View.VISIBLE);
                } else {
                    collapse.setImageDrawable(getDrawable(R.drawable.ic_right_arrow));
                    children.setVisibility(View.GONE);
                }
            }
        });

        children.setVisibility(View.GONE);
        // When this runs the checkbox has already toggled itself, so isChecked gives the new
        // state; during select-all that state is overwritten with selectAllChecked so every row
        // lands on the same value whatever it held before.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean check;
                if (selectingAll) {
                    check = selectAllChecked;
                    checkBox.setChecked(check);
                } else {
                    check = ((CheckBox) v).isChecked();
                    // A manual click resets select-all so that its next press checks everything.
                    mImageSelectAll.setImageDrawable(getDrawable(R.drawable.ic_checkbox_on));
                    selectAllChecked = true;
                }
                category.setSelected(check);
                // A row with built children pushes its state down. setChecked on a child does not
                // fire that child's click listener, so grandchildren are reached explicitly below
                // instead of through cascading clicks.
                if (children.getChildCount() != 0) {       // Of parent
                    for (int x = 0; x < children.getChildCount(); x++) {
                        checkBox.setTypeface((check) ? AppUtils.getBoldFont(getApplicationContext()) : AppUtils.getRegularFont(getApplicationContext()));
                        ((CheckBox) children.getChildAt(x).findViewById(R.id.checkbox)).setTypeface((check) ? AppUtils.getBoldFont(getApplicationContext()) : AppUtils.getRegularFont(getApplicationContext()));
                        ((CheckBox) children.getChildAt(x).findViewById(R.id.checkbox)).setChecked(check);
                        // Para el cambio de negrita de un hijo a padre
                        if (depth == 1) {
                            // For a depth-1 parent the top-level row is recounted from the built
                            // child count; this runs once per loop pass, so the state after the
                            // last pass is the one that stays.
                            CheckBox cbPadre = (CheckBox) trParent.findViewById(R.id.categoryCheckboxContainer).findViewById(R.id.checkbox);
                            LinearLayout secondSubcats = (LinearLayout) trParent.findViewById(R.id.children);
                            if (secondSubcats != null) {
                                int childrenNumber = secondSubcats.getChildCount();
                                int secondChecks = 0;
                                for (int z = 0; z < secondSubcats.getChildCount(); z++) {
                                    CheckBox cb = (CheckBox) secondSubcats.getChildAt(z).findViewById(R.id.checkbox);
                                    if (cb.isChecked()) {
                                        secondChecks++;
                                    }
                                }
                                // Checked only when every child is checked and there is at least
                                // one; for example 3 children with 2 checked leave the parent
                                // unchecked but bold, marking a partial selection.
                                if (childrenNumber == secondChecks && secondChecks > 0) {
                                    cbPadre.setChecked(true);
                                } else {
                                    cbPadre.setChecked(false);
                                    cbPadre.setTypeface((secondChecks > 0) ? AppUtils.getBoldFont(getApplicationContext()) : AppUtils.getRegularFont(getApplicationContext()));
                                }
                            }
                        } else {
                            // Para el cambio de negrita de primer padre a su hijo
                            LinearLayout secondSubcats = (LinearLayout) children.getChildAt(x).findViewById(R.id.children);
                            // For a depth-0 parent each child row's own children take the same
                            // checked state and typeface, so one click on a top row covers both
                            // levels below it.
                            if (secondSubcats != null) {
                                for (int y = 0; y < secondSubcats.getChildCount(); y++) {
                                    checkBox.setTypeface((check) ? AppUtils.getBoldFont(getApplicationContext()) : AppUtils.getRegularFont(getApplicationContext()));
                                    ((CheckBox) secondSubcats.getChildAt(y).findViewById(R.id.checkbox)).setTypeface((check) ? AppUtils.getBoldFont(getApplicationContext()) : AppUtils.getRegularFont(getApplicationContext()));
                                    ((CheckBox) secondSubcats.getChildAt(y).findViewById(R.id.checkbox)).setChecked(check);
                                }
                            }
                        }
                    }
                } else {        // Of child
                    // Reached by a row with no built children, meaning a leaf or a category whose
                    // children array was empty; at depth 0 there is no parent row to update.
                    if(trParent != null){
                        LinearLayout secondSubcats = (LinearLayout) trParent.findViewById(R.id.children);

                        if (secondSubcats != null) {
                            // Counted from the parent's category list, whose later rows may not
                            // be built yet while a preselected row replays its click.
                            int childrenNumber = ((ArrayList<?>) secondSubcats.getTag()).size();
                            int secondChecks = 0;
                            for (int z = 0; z < secondSubcats.getChildCount(); z++) {
                                CheckBox cb = (CheckBox) secondSubcats.getChildAt(z).findViewById(R.id.checkbox);
                                if (cb.isChecked()) {
                                    secondChecks++;
                                }
                            }
                            // Example: a parent with 4 subcategories, all 4 rows built and
                            // checked, gives 4 == 4 and is checked; if only 2 of the 4 rows exist
                            // yet, it stays unchecked but bold until the last sibling's replayed
                            // click recounts.
                            if (childrenNumber == secondChecks && secondChecks > 0) {
                                checkboxParent.setChecked(true);
                            } else {
                                checkboxParent.setChecked(false);
                                checkboxParent.setTypeface((secondChecks > 0) ? AppUtils.getBoldFont(getApplicationContext()) : AppUtils.getRegularFont(getApplicationContext()));
                            }
                            // The clicked row itself turns bold when checked and regular
                            // otherwise.
                            checkBox.setTypeface((check) ? AppUtils.getBoldFont(getApplicationContext()) : AppUtils.getRegularFont(getApplicationContext()));
                        }
                        // Para el cambio de negrita de los segundos padres
                        if (depth == 1) {
                            // At depth 1 the parent is recounted again, now also treating an
                            // unchecked but bold sibling as a partial selection that keeps the
                            // parent bold.
                            CheckBox cbPadre = (CheckBox) trParent.findViewById(R.id.categoryCheckboxContainer).findViewById(R.id.checkbox);
                            LinearLayout secondSubcats2 = (LinearLayout) trParent.findViewById(R.id.children);
                            if (secondSubcats2 != null) {
                                int childrenNumber = ((ArrayList<?>) secondSubcats2.getTag()).size();
                                int secondChecks = 0;
                                boolean boldChild = false;
                                for (int z = 0; z < secondSubcats2.getChildCount(); z++) {
                                    CheckBox cb = (CheckBox) secondSubcats2.getChildAt(z).findViewById(R.id.checkbox);
                                    // A bold sibling is only partly selected: it leaves the parent
                                    // unchecked but bold. This only matches if getBoldFont returns
                                    // a Typeface equal to the one set earlier.
                                    if (cb.isChecked()) {
                                        secondChecks++;
                                    } else if (cb.getTypeface().equals(AppUtils.getBoldFont(getApplicationContext()))) {
                                        boldChild = true;
                                    }
                                }
                                if (childrenNumber == secondChecks && secondChecks > 0) {
                                    cbPadre.setChecked(true);
                                } else {
                                    cbPadre.setChecked(false);
                                    cbPadre.setTypeface((secondChecks > 0 || boldChild) ? AppUtils.getBoldFont(getApplicationContext()) : AppUtils.getRegularFont(getApplicationContext()));
                                }
                            }
                        }

                        if (depth == 2) {
                            // Para el cambio de negrita de los segundos padres
                            LinearLayout topRow = (LinearLayout) trParent.getParent().getParent();
                            // A depth-2 row reaches its top-level row by going two parents up from
                            // the depth-1 row, which relies on the children container sitting
                            // directly inside the row's root layout.
                            CheckBox cbPadre = (CheckBox) topRow.findViewById(R.id.categoryCheckboxContainer).findViewById(R.id.checkbox);
                            LinearLayout secondSubcats2 = (LinearLayout) topRow.findViewById(R.id.children);
                            if (secondSubcats2 != null) {
                                // Counts the depth-1 rows under the top row; one partly selected
                                // depth-1 row, unchecked but bold, is enough to keep the top row
                                // bold.
                                int childrenNumber = ((ArrayList<?>) secondSubcats2.getTag()).size();
                                int secondChecks = 0;
                                boolean boldChild = false;

                                for (int z = 0; z < secondSubcats2.getChildCount(); z++) {
                                    CheckBox cb = (CheckBox) secondSubcats2.getChildAt(z).findViewById(R.id.checkbox);
                                    if (cb.isChecked()) {
                                        secondChecks++;
                                    } else if(cb.getTypeface().equals(AppUtils.getBoldFont(getApplicationContext()))){
                                        boldChild = true;
                                    }
                                }
                                if (childrenNumber == secondChecks && secondChecks > 0) {
                                    cbPadre.setChecked(true);
                                } else {
                                    cbPadre.setChecked(false);
                                    cbPadre.setTypeface((secondChecks > 0 || boldChild) ? AppUtils.getBoldFont(getApplicationContext()) : AppUtils.getRegularFont(getApplicationContext()));
                                }
                            }
                            //----------------------CabeceraFuncional-----------------------------------------------------------/
                            LinearLayout headerPrincipal = (LinearLayout) topRow.findViewById(R.id.categoryCheckboxContainer);
                            // This block looks for a children container inside the top row's
                            // checkbox container rather than the row root, runs only when one is
                            // found there, and counts built children instead of the tagged list.
                            CheckBox cbCabecera = (CheckBox) topRow.findViewById(R.id.checkbox);
                            LinearLayout secondSubcatsCabecera = (LinearLayout) headerPrincipal.findViewById(R.id.children);
                            if (secondSubcatsCabecera != null) {
                                int childrenNumberCabecera = secondSubcatsCabecera.getChildCount();
                                int secondChecksCabecera = 0;
                                for (int z2 = 0; z2 < secondSubcatsCabecera.getChildCount(); z2++) {
                                    CheckBox cb = (CheckBox) secondSubcatsCabecera.getChildAt(z2).findViewById(R.id.checkbox);
                                    if (cb.isChecked()) {
                                        secondChecksCabecera++;
                                    }
                                }
                                if (childrenNumberCabecera == secondChecksCabecera && secondChecksCabecera > 0) {
                                    cbCabecera.setChecked(true);
                                } else {
                                    cbCabecera.setChecked(false);
                                    cbCabecera.setTypeface((secondChecksCabecera > 0) ? AppUtils.getBoldFont(getApplicationContext()) : AppUtils.getRegularFont(getApplicationContext()));
                                }
                            }
                        }
                    } else{
                        // Para el cambio de negrita de los primeros padres
                        checkBox.setTypeface((check) ? AppUtils.getBoldFont(getApplicationContext()) : AppUtils.getRegularFont(getApplicationContext()));
                        // Outside select-all this sets the state the click already produced;
                        // during select-all the state was already forced above.
                        checkBox.setChecked(check);

                    }
                }
            }
        });

        // The checked-change listener does nothing, so the setChecked calls that other rows make
        // on this box change only its state and never run the click logic.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });
        children.setVisibility(View.GONE);
        // Top-level rows go straight into the list; nested rows get a left indent on their
        // checkbox container, 25 dp at depth 1 and 51 dp at depth 2, converted by dpToPxRounded.
        if (parent == null) {
            mLayoutCategories.addView(layout);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) checkboxContainer.getLayoutParams();
            switch (depth) {
                case 1:
                    params.setMargins(AppUtils.dpToPxRounded(25), 0, 0, 0);
                    break;
                case 2:
                    params.setMargins(AppUtils.dpToPxRounded(51), 0, 0, 0);
                    break;
            }
            checkboxContainer.setLayoutParams(params);
            parent.addView(layout);
        }

        // Children are built before the preselection click below, so a preselected parent's click
        // finds its child rows and pushes its state into them; a null list hides the arrow, while
        // an empty list keeps it with nothing to expand.
        if (category.getmSubcategories() != null) {
            for (Category x : category.getmSubcategories()) {
                final int depthNext = depth + 1;
                buildCategoryRow(x, children, checkBox, layout, depthNext);
            }
        } else {
            collapse.setVisibility(View.GONE);
        }

        // performClick runs the same listener a tap would, toggling the box first. If both a
        // parent and its child are preselected, the child's replayed click runs first during
        // recursion and the parent's click then sets it checked again.
        if (preselectedIds != null && preselectedIds.contains(category.getId())) {
            checkBox.performClick();
        }
    }

    /**
     * Mirrors the top-level parsing for one level of children and recurses for deeper ones,
     * appending in response order. categoryParent must already hold a non-null subcategory list,
     * and a JSONException from any entry propagates up to the catch in loadCategories.
     */
    public void addSubcategories(final Category categoryParent, JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            Category mCategory = new Category();
            String idCategory = jsonObject.getString("id");
            String titleCategory = jsonObject.getString("title");
            String modalityId = jsonObject.optString("modality_id");

            mCategory.setId(idCategory);
            mCategory.setName(titleCategory);
            mCategory.setModality_id(modalityId);
            JSONArray subArray = jsonObject.optJSONArray("children");
            if (subArray != null) {
                ArrayList<Category> mSubcategories = new ArrayList<>();
                mCategory.setmSubcategories(mSubcategories);
                categoryParent.getmSubcategories().add(mCategory);
                // The new category gets its list and joins its parent before the recursion, so the
                // tree is complete at whatever depth the response nests.
                addSubcategories(mCategory, jsonObject.optJSONArray("children"));
            } else {
                categoryParent.getmSubcategories().add(mCategory);
            }
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.ll_back_action)
    public void goBack(View v) {
        // Leaves through the normal back handling; no result is set on this path.
        onBackPressed();
    }

    @OnClick(R.id.ll_select_all_action)
    public void selectedAll(View v) {
        // The flag makes each replayed click apply selectAllChecked instead of the toggle; it must
        // be cleared after the loop or later manual taps would also be forced.
        selectingAll = true;
        // Only top-level rows are clicked; their listeners push the state into the two levels
        // below.
        for (int i = 0; i < mLayoutCategories.getChildCount(); i++) {
            View child = mLayoutCategories.getChildAt(i);
            CheckBox check = (CheckBox) child.findViewById(R.id.checkbox);
            check.performClick();
        }
        selectingAll = false;
        // The flag and icon flip after the pass: the first press checks everything and shows the
        // off icon, so the next press clears everything.
        if (selectAllChecked) {
            mImageSelectAll.setImageDrawable(getDrawable(R.drawable.ic_checkbox_off));
            selectAllChecked = false;
        } else {
            mImageSelectAll.setImageDrawable(getDrawable(R.drawable.ic_checkbox_on));
            selectAllChecked = true;
        }

    }

    @OnClick(R.id.btn_select_category)
    public void setCategory(View v) {
        // The map is rebuilt from the checkboxes on each press, so rows unchecked since an earlier
        // press drop out.
        selectedCategories.clear();
        // The walk goes three levels deep and keeps only checked categories without subcategories;
        // parents never enter the map, and a depth-2 category that has subcategories is skipped.
        for (int i = 0; i < categories.size(); i++) {
            Category mCategory = categories.get(i);
            if (mCategory.getmSubcategories() != null) {
                ArrayList<Category> mArray = mCategory.getmSubcategories();
                for (int j = 0; j < mArray.size(); j++) {
                    Category category = mArray.get(j);
                    if (category.getmSubcategories() != null) {
                        ArrayList<Category> mArray2 = category.getmSubcategories();
                        for (int l = 0; l < mArray2.size(); l++) {
                            Category category2 = mArray2.get(l);
                            if (category2.getmSubcategories() == null) {
                                CheckBox checkBox = category2.getmCheckBox();
                                // A category whose row was never built has no checkbox and is
                                // skipped.
                                if (checkBox != null) {
                                    if (checkBox.isChecked()) {
                                        selectedCategories.put(category2.getId(), category2.getName());
                                    }
                                }
                            }
                        }
                    } else {
                        CheckBox checkBox2 = category.getmCheckBox();
                        if (checkBox2 != null) {
                            if (checkBox2.isChecked()) {
                                selectedCategories.put(category.getId(), category.getName());
                            }
                        }
                    }
                }
            } else {
                CheckBox checkBox = mCategory.getmCheckBox();
                if (checkBox != null) {
                    if (checkBox.isChecked()) {
                        selectedCategories.put(mCategory.getId(), mCategory.getName());
                    }
                }
            }
        }

        // Result code 1 with the map is set only when something is selected; otherwise the
        // activity finishes without setting a result. The HashMap travels as a Serializable extra,
        // and a repeated id keeps a single entry.
        if (selectedCategories.size() != 0) {
            Intent intent = new Intent();
            intent.putExtra("hashCategories", selectedCategories);
            setResult(1, intent);
        }
        finish();
    }
}
