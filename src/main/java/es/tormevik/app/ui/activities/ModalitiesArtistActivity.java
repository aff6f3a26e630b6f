/*
 * Shows a tree of artistic categories as nested checkboxes and sends the chosen leaf ids, either
 * as part of an artist sign-up or as an update of a signed-in artist's modalities. onCreate picks
 * where the tree comes from: a JSON array passed in the extras during sign-up, the category list
 * from the server, or, for a saved user, that user's saved modality ids followed by the category
 * list. Parsing builds Category objects, and addCategoryView turns each one into an inflated row
 * and links the Category to its CheckBox. The row click listeners keep parent and child checkboxes
 * and their bold or regular fonts in step. setCategory later reads the checked state back through
 * those linked CheckBoxes, while the fields selectingAll, allSelected and preselectedCheckBoxes
 * carry state between the select-all action, the row listeners and the loaders.
 */
package es.tormevik.app.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import es.tormevik.app.model.MediaBitmap;
import es.tormevik.app.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AppUtils;
import unnamed.ImageCacheManager;
import com.google.gson.Gson;
import unnamed.PreferencesHelper;
import unnamed.ServiceFactory;
import com.google.gson.reflect.TypeToken;

/**
 * Se muestran las modalidades artisticas para registrar usuario tipo artista
 */

public class ModalitiesArtistActivity extends AppCompatActivity {

    /**
     * User returned by AppUtils.getSavedUser; when null, categories are fetched with an empty
     * token and setCategory relies on auxUser instead.
     */
    public User user;
    @BindView(R.id.text_title)
    public TextView mTextTitle;
    /**
     * Container for the stage-0 rows; selectedAll walks only its direct children, so only
     * top-level checkboxes are clicked there.
     */
    @BindView(R.id.layout_categories)
    public LinearLayout mLayoutCategories;
    /**
     * Icon of the select-all action; it shows the selected drawable while allSelected is true,
     * meaning the next press checks everything.
     */
    @BindView(R.id.image_select_all)
    public ImageView mImageSelectAll;
    @BindView(R.id.layout_action_select_all)
    public LinearLayout mLayoutActionSelectAll;
    @BindView(R.id.image_back)
    public ImageView mImageBack;
    /**
     * Shown while a register or save request runs; both callbacks dismiss it only if it is still
     * showing.
     */
    public ProgressDialog progressDialog;
    /**
     * Top-level categories in server order; each child list hangs off its parent Category, so this
     * list alone is the root of the tree that setCategory walks.
     */
    public ArrayList<Category> categories = new ArrayList<>();
    /**
     * True only while selectedAll is clicking the top-level rows; it makes the row listener take
     * its state from allSelected instead of from the toggled checkbox.
     */
    public boolean selectingAll = false;
    /**
     * State the next select-all press will apply: true checks every row, false clears them. Any
     * manual click on a row resets it to true.
     */
    public boolean allSelected = true;
    /**
     * Filled by setCategory with id to name of each checked leaf, cleared at the start of every
     * press and returned to the caller under hashCategories.
     */
    public HashMap<String, String> selectedCategories = new HashMap<>();
    /**
     * Ids already stored for the signed-in artist, filled by loadModalities; addCategoryView
     * compares each category id against it, so it must be filled before the rows are built.
     */
    public ArrayList<String> savedModalityIds = new ArrayList<>();
    /**
     * Checkboxes of rows whose id is in savedModalityIds, collected while rows are built and
     * clicked once afterwards so that the normal listener logic marks them and their relatives.
     */
    public ArrayList<CheckBox> preselectedCheckBoxes = new ArrayList<>();
    /**
     * Serialized User from the extras; only when it is non-empty are the other sign-up fields
     * below read.
     */
    public String auxUserJson = "";
    /**
     * Password from the extras, sent unchanged in the registration map.
     */
    public String password = "";
    /**
     * Profile image read from preferences under the key bsae64_image_aux_reg; registerCallback
     * resets that key to an empty string after a successful registration.
     */
    public String imageBase64 = "";
    /**
     * Category tree in JSON from the extras; only read when auxUserJson is present, so it keeps
     * its empty default for a signed-in user.
     */
    public String modalitiesJson = "";
    /**
     * Multipart image parts for registration keyed images[0], images[1] and so on; LinkedHashMap
     * keeps the numbered keys in insertion order.
     */
    public LinkedHashMap<String, TypedFile> imageFiles = new LinkedHashMap<>();
    /**
     * User parsed from auxUserJson; when non-null, setCategory sends the register request instead
     * of the edit request.
     */
    public User auxUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modalities_artist);
        // Binds the annotated views and click handlers; it must run before initViews and any
        // addCategoryView call, which use mTextTitle and mLayoutCategories.
        ButterKnife.bind(this);

        user = AppUtils.getSavedUser(getApplicationContext());

        progressDialog = new ProgressDialog(this);

        Gson jsonHelper = new Gson();
        auxUserJson = getIntent().getStringExtra("json_aux_user");
        // Sign-up data is read only when the extra is present and non-empty; otherwise auxUser
        // stays null and modalitiesJson keeps its empty default.
        if (auxUserJson != null && !auxUserJson.equals("")) {
            // The anonymous TypeToken subclass gives Gson the User type to build.
            auxUser = jsonHelper.fromJson(auxUserJson, new TypeToken<User>() {
            }.getType());
            password = getIntent().getStringExtra("password");
            imageBase64 = PreferencesHelper.getString(getApplicationContext(), "bsae64_image_aux_reg", "");

            modalitiesJson = getIntent().getStringExtra("modalities");
            List<MediaBitmap> imageList = ImageCacheManager.getInstance().getImages();
            if (imageList.size() != 0) {
                int i = 0;
                // Only non-null entries of type image whose getId is null are sent, and i advances
                // only for included entries, so the keys stay contiguous. Example: [image with
                // null id, video, null, image with null id] yields images[0] and images[1].
                for (int f = 0; f < imageList.size(); f++) {
                    if (imageList.get(f) != null) {
                        if(imageList.get(f).getType().equals("image") && imageList.get(f).getId() == null) {
                            imageFiles.put("images[" + i + "]", imageList.get(f).getTypedFile());
                            i++;
                        }
                    }
                }
            }

        }

        // initViews runs before any loader, so the title and select-all icon are in place even
        // when the network check below fails.
        initViews();


        // With no network only a snackbar is shown and the list stays empty. With no signed-in
        // user, the passed JSON is used when present, otherwise the list is fetched. With a
        // signed-in user, the saved modality ids are loaded first and the category list after
        // them.
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            if (user == null) {
                if (modalitiesJson != null && !modalitiesJson.equals("")) {

                    try {

                        // The extra holds a bare array of category objects, unlike the server
                        // reply, which wraps the array under result.
                        JSONArray resultJSONArray = new JSONArray(modalitiesJson);

                        JSONObject item;

                        for (int i = 0; i < resultJSONArray.length(); i++) {
                            item = resultJSONArray.getJSONObject(i);

                            // getString throws when id or title is missing; the catch then ends
                            // the whole parse and no rows are built, since the view loop sits
                            // inside the same try. A missing modality_id becomes an empty string
                            // through optString.
                            String categoryId = item.getString("id");
                            String categoryTitle = item.getString("title");
                            String modalityId = item.optString("modality_id");

                            Category category = new Category();

                            category.setId(categoryId);
                            category.setName(categoryTitle);
                            category.setModality_id(modalityId);

                            // optJSONArray returns null when children is absent or not an array;
                            // such a category keeps a null subcategory list, which later hides its
                            // arrow and makes setCategory treat it as a leaf.
                            JSONArray childrenArray = item.optJSONArray("children");
                            if (childrenArray != null) {
                                ArrayList<Category> subcategories = new ArrayList<>();
                                // The list is attached before parseSubcategories runs, because
                                // that method appends to parentCategory.getmSubcategories().
                                category.setmSubcategories(subcategories);
                                categories.add(category); // Agregar la categoría padre a la lista
                                parseSubcategories(category, childrenArray); // Llamar recursivamente para procesar subcategorías
                            } else {
                                // Si no hay subcategorías, agregar directamente la categoría a la lista
                                categories.add(category);
                            }

                        }

                        // Rows are built only after the whole tree is parsed, since
                        // addCategoryView recurses through each category's children.
                        for (Category cata : categories) {
                            addCategoryView(cata, null, null, null, 0); // Nivel inicial 0 para categorías principales
                        }
                        // In this branch savedModalityIds is still empty, so no checkbox was
                        // collected and nothing is clicked.
                        for (int p = 0; p < preselectedCheckBoxes.size(); p++) {
                            preselectedCheckBoxes.get(p).performClick();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    loadCategories(getApplicationContext(), this);
                }
            } else {
                loadModalities(getApplicationContext(), this);
            }

        } else {
            AppUtils.showSnackbar(this, getResources().getString(R.string.error_no_conection));
        }

    }

    /**
     * Fetches the signed-in artist's saved modality ids and only then starts loadCategories, so
     * addCategoryView can match ids while it builds rows. It reads user.getToken(), so user must
     * be non-null.
     */
    public void loadModalities(final Context context, final Activity activity) {

        ServiceFactory.getArtistApi(context).getModalities(user.getToken(), new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                String responseString = null;
                JSONObject resultJSONData;
                // The body is read as a string and parsed by hand; the reply is expected to be an
                // object whose result key holds an array of ids.
                responseString = AppUtils.readInputToString(response.getBody());

                try {
                    resultJSONData = new JSONObject(responseString);
                    // Cleared before refilling so that a repeated call does not keep ids from an
                    // earlier reply.
                    savedModalityIds.clear();
                    JSONArray resultJSONArray = resultJSONData.getJSONArray("result");
                    for (int i = 0; i < resultJSONArray.length(); i++) {
                        // JSONArray.getString also turns numeric entries into their string form,
                        // so numeric ids still match the string ids of categories.
                        String id = resultJSONArray.getString(i);
                        savedModalityIds.add(id);
                    }

                    // Categories load only after the ids are in; on a JSON error this call is
                    // skipped and no rows appear.
                    loadCategories(getApplicationContext(), ModalitiesArtistActivity.this);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Any failure, network or HTTP, ends with the generic error and no retry; the list
                // stays empty.
                AppUtils.showSnackbar(ModalitiesArtistActivity.this, ModalitiesArtistActivity.this.getResources().getString(R.string.unknown_error));
            }

        });
    }

    /**
     * Fetches the category tree from the server, parses it with the same rules as the sign-up
     * extra, builds the rows and then clicks the preselected ones.
     */
    public void loadCategories(final Context context, final Activity activity) {

        // Without a signed-in user an empty token is sent.
        String token = "";
        if (user != null) {
            token = user.getToken();
        }
        ServiceFactory.getUtilApi(context).getCategories(token, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {

                String responseString = null;
                JSONObject resultJSONData;
                responseString = AppUtils.readInputToString(response.getBody());

                try {
                    resultJSONData = new JSONObject(responseString);

                    JSONObject item;
                    // Here the array sits under result, unlike the bare array of the sign-up
                    // extra.
                    JSONArray resultJSONArray = resultJSONData.getJSONArray("result");

                    for (int i = 0; i < resultJSONArray.length(); i++) {
                        item = resultJSONArray.getJSONObject(i);

                        String categoryId = item.getString("id");
                        String categoryTitle = item.getString("title");
                        String modalityId = item.optString("modality_id");

                        Category category = new Category();

                        category.setId(categoryId);
                        category.setName(categoryTitle);
                        category.setModality_id(modalityId);

                        JSONArray childrenArray = item.optJSONArray("children");
                        if (childrenArray != null) {
                            ArrayList<Category> subcategories = new ArrayList<>();
                            category.setmSubcategories(subcategories);
                            categories.add(category); // Agregar la categoría padre a la lista
                            parseSubcategories(category, childrenArray); // Llamar recursivamente para procesar subcategorías
                        } else {
                            // Si no hay subcategorías, agregar directamente la categoría a la lista
                            categories.add(category);
                        }
                    }

                    // Rows are added to mLayoutCategories in the order of categories, so screen
                    // order follows server order.
                    for (Category cata : categories) {
                        addCategoryView(cata, null, null, null, 0); // Nivel inicial 0 para categorías principales
                    }

                    // performClick toggles each checkbox before its listener runs, so an unchecked
                    // preselected row turns on. Rows enter this list after their children, so a
                    // parent's click, which pushes its state down, comes after its children's
                    // clicks. selectingAll is false here, so each click also resets allSelected to
                    // true.
                    for (int i = 0; i < preselectedCheckBoxes.size(); i++) {
                        preselectedCheckBoxes.get(i).performClick();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                AppUtils.showSnackbar(ModalitiesArtistActivity.this, ModalitiesArtistActivity.this.getResources().getString(R.string.unknown_error));
            }
        });

    }

    /**
     * Inflates one row for category, wires its arrow and checkbox, places it at the indent for its
     * stage and recurses for each child with stage + 1. parentLayout is the parent's sub-list
     * (null for stage 0, whose row goes into mLayoutCategories), parentCheckBox is the parent's
     * checkbox and linearRoot is the parent's whole row; the click listener climbs from linearRoot
     * to update ancestors.
     */
    public final void addCategoryView(final Category category, LinearLayout parentLayout, final CheckBox parentCheckBox, final LinearLayout linearRoot,final int stage) {

        final LinearLayout itemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_category, null);

        // The row tag joins name and stage, so a stage-1 row named Dance is tagged Dance_1.
        itemLayout.setTag(category.getName() + "_" + stage);
        final CheckBox checkBox = itemLayout.findViewById(R.id.checkbox_category);
        checkBox.setTag(category);

        final ImageView arrow = itemLayout.findViewById(R.id.image_arrow);
        final LinearLayout layoutSubcategories = itemLayout.findViewById(R.id.layout_subcategories);
        layoutSubcategories.setTag(category.getmSubcategories());

        final LinearLayout layoutChecbox = itemLayout.findViewById(R.id.layout_checkbox);

        checkBox.setText(category.getName());
        // Links the Category to its CheckBox; setCategory reads checked state only through this
        // link, not through the Category's selected flag.
        category.setmCheckBox(checkBox);
        // The arrow only toggles the sub-list's visibility and swaps the up and down drawables; it
        // does not touch selection.
        arrow.setOnClickListener(v -> {

            if (layoutSubcategories.getVisibility() == View.GONE) {

                arrow.setImageDrawable(getDrawable(R.drawable.arrow1_up));
                layoutSubcategories.setVisibility(View.VISIBLE);

            } else {
                arrow.setImageDrawable(getDrawable(R.drawable.arrow1_down));
                layoutSubcategories.setVisibility(View.GONE);
            }

        });

        layoutSubcategories.setVisibility(View.GONE);

        // Click handler for a row. It works out the new state, then either pushes it down to
        // children and grandchildren when the row has child rows, or, for a leaf, recomputes the
        // parent and grandparent checkboxes from their children. Bold marks a row that is checked
        // or has some checked descendant. Other rows are changed with setChecked, which does not
        // run this listener, so each level is updated explicitly here.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked;

                // During select-all, performClick has already flipped the box, so the state is
                // forced to allSelected instead. Example: with allSelected true, an already
                // checked row is flipped off by performClick and set back on here.
                if (selectingAll) {
                    isChecked = allSelected;
                    checkBox.setChecked(isChecked);
                } else {
                    // A manual click ends any select-all sequence, so the icon and flag go back to
                    // checking everything on the next press.
                    isChecked = ((CheckBox) v).isChecked();
                    mImageSelectAll.setImageDrawable(getDrawable(R.drawable.check_button1_selected));
                    allSelected = true;
                }

                category.setSelected(isChecked);

                // Propagar el estado del CheckBox a las subcategorías
                if (layoutSubcategories.getChildCount() != 0) {
                    // A row with child views copies its state and font to each direct child.
                    for (int i = 0; i < layoutSubcategories.getChildCount(); i++) {
                        if (isChecked) {
                            checkBox.setTypeface(AppUtils.getBoldFont(getApplicationContext()));
                            ((CheckBox) layoutSubcategories.getChildAt(i).findViewById(R.id.checkbox_category)).setTypeface(AppUtils.getBoldFont(getApplicationContext()));
                        } else {
                            checkBox.setTypeface(AppUtils.getRegularFont(getApplicationContext()));
                            ((CheckBox) layoutSubcategories.getChildAt(i).findViewById(R.id.checkbox_category)).setTypeface(AppUtils.getRegularFont(getApplicationContext()));
                        }
                        ((CheckBox) layoutSubcategories.getChildAt(i).findViewById(R.id.checkbox_category)).setChecked(isChecked);

                        // A stage-1 row with children also recomputes its stage-0 parent: checked
                        // only when every sibling row is checked, otherwise unchecked and bold if
                        // at least one is. Example: two of three siblings checked leaves the
                        // parent unchecked but bold.
                        if (stage == 1) {
                            LinearLayout linearLayout = (LinearLayout) linearRoot.findViewById(R.id.layout_checkbox);
                            CheckBox parentCheck = (CheckBox) linearLayout.findViewById(R.id.checkbox_category);

                            LinearLayout linearSubs = (LinearLayout) linearRoot.findViewById(R.id.layout_subcategories);

                            if (linearSubs != null) {
                                int childs = linearSubs.getChildCount();
                                int childsOfCats = 0;
                                for (int j = 0; j < linearSubs.getChildCount(); j++) {
                                    if (((CheckBox) linearSubs.getChildAt(j).findViewById(R.id.checkbox_category)).isChecked()) {
                                        childsOfCats++;
                                    }
                                }
                                if (childs == childsOfCats && childsOfCats > 0) {
                                    parentCheck.setChecked(true);

                                } else {
                                    parentCheck.setChecked(false);
                                    if (childsOfCats > 0) {
                                        parentCheck.setTypeface(AppUtils.getBoldFont(getApplicationContext()));
                                    } else {
                                        parentCheck.setTypeface(AppUtils.getRegularFont(getApplicationContext()));
                                    }
                                }
                            }

                        } else {
                            // For a row at any stage other than 1, the state also goes one level
                            // further into each child's own sub-list, so a top-level click reaches
                            // grandchildren; nothing is pushed deeper than that.
                            LinearLayout innerSubs = (LinearLayout) layoutSubcategories.getChildAt(i).findViewById(R.id.layout_subcategories);

                            if (innerSubs != null) {

                                for (int h = 0; h < innerSubs.getChildCount(); h++) {

                                    if (isChecked) {
                                        checkBox.setTypeface(AppUtils.getBoldFont(getApplicationContext()));
                                        ((CheckBox) innerSubs.getChildAt(h).findViewById(R.id.checkbox_category)).setTypeface(AppUtils.getBoldFont(getApplicationContext()));
                                    } else {
                                        checkBox.setTypeface(AppUtils.getRegularFont(getApplicationContext()));
                                        ((CheckBox) innerSubs.getChildAt(h).findViewById(R.id.checkbox_category)).setTypeface(AppUtils.getRegularFont(getApplicationContext()));
                                    }

                                    ((CheckBox) innerSubs.getChildAt(h).findViewById(R.id.checkbox_category)).setChecked(isChecked);

                                }

                            }

                        }

                    }


                } else {

                    // Leaf row under a parent: the parent's sub-list is looked up from linearRoot
                    // and its checked children are counted.
                    if (linearRoot != null) {
                        LinearLayout linearSubs = (LinearLayout) linearRoot.findViewById(R.id.layout_subcategories);
                        if (linearSubs != null) {
                            int childs = linearSubs.getChildCount();
                            int childsOfCats = 0;
                            for (int j = 0; j < linearSubs.getChildCount(); j++) {
                                if (((CheckBox) linearSubs.getChildAt(j).findViewById(R.id.checkbox_category)).isChecked()) {
                                    childsOfCats++;
                                }
                            }
                            // The parent is checked only when all its children are; childsOfCats >
                            // 0 keeps an empty list from counting as all checked.
                            if (childs == childsOfCats && childsOfCats > 0) {
                                parentCheckBox.setChecked(true);

                            } else {
                                parentCheckBox.setChecked(false);
                                if (childsOfCats > 0) {
                                    parentCheckBox.setTypeface(AppUtils.getBoldFont(getApplicationContext()));
                                } else {
                                    parentCheckBox.setTypeface(AppUtils.getRegularFont(getApplicationContext()));

                                }
                            }
                            if (isChecked) {
                                checkBox.setTypeface(AppUtils.getBoldFont(getApplicationContext()));
                            } else {
                                checkBox.setTypeface(AppUtils.getRegularFont(getApplicationContext()));
                            }
                        }

                        // A stage-1 leaf repeats the parent update, now also treating an unchecked
                        // but bold sibling as partial selection, so the parent stays bold while a
                        // sibling has checked grandchildren.
                        if (stage == 1) {
                            LinearLayout linearLayout = (LinearLayout) linearRoot.findViewById(R.id.layout_checkbox);
                            CheckBox parentCheck = (CheckBox) linearLayout.findViewById(R.id.checkbox_category);

                            LinearLayout linearSubs2 = (LinearLayout) linearRoot.findViewById(R.id.layout_subcategories);

                            if (linearSubs2 != null) {
                                int childs = linearSubs2.getChildCount();
                                int childsOfCats = 0;
                                boolean anyBold = false;
                                for (int j = 0; j < linearSubs2.getChildCount(); j++) {
                                    if (((CheckBox) linearSubs2.getChildAt(j).findViewById(R.id.checkbox_category)).isChecked()) {
                                        childsOfCats++;
                                    } else if (((CheckBox) linearSubs2.getChildAt(j).findViewById(R.id.checkbox_category)).getTypeface().equals(AppUtils.getBoldFont(getApplicationContext()))) {
                                        anyBold = true;
                                    }
                                }
                                if (childs == childsOfCats && childsOfCats > 0) {
                                    parentCheck.setChecked(true);

                                } else {
                                    parentCheck.setChecked(false);
                                    if (childsOfCats > 0 || anyBold) {
                                        parentCheck.setTypeface(AppUtils.getBoldFont(getApplicationContext()));
                                    } else {
                                        parentCheck.setTypeface(AppUtils.getRegularFont(getApplicationContext()));
                                    }
                                }
                            }

                        }

                        // After the stage-1 parent was updated above, a stage-2 leaf climbs two
                        // view parents from linearRoot to the stage-0 row and recomputes it the
                        // same way, counting bold children as partial selection.
                        if (stage == 2) {
                            LinearLayout linearRoot3 = (LinearLayout) linearRoot.getParent().getParent();
                            LinearLayout linearLayout = (LinearLayout) linearRoot3.findViewById(R.id.layout_checkbox);
                            CheckBox parentCheck = (CheckBox) linearLayout.findViewById(R.id.checkbox_category);

                            LinearLayout linearSubs2 = (LinearLayout) linearRoot3.findViewById(R.id.layout_subcategories);

                            if (linearSubs2 != null) {
                                int childs = linearSubs2.getChildCount();
                                int childsOfCats = 0;
                                boolean anyBold = false;
                                for (int j = 0; j < linearSubs2.getChildCount(); j++) {
                                    if (((CheckBox) linearSubs2.getChildAt(j).findViewById(R.id.checkbox_category)).isChecked()) {
                                        childsOfCats++;
                                    } else if (((CheckBox) linearSubs2.getChildAt(j).findViewById(R.id.checkbox_category)).getTypeface().equals(AppUtils.getBoldFont(getApplicationContext()))) {
                                        anyBold = true;
                                    }
                                }

                                if (childs == childsOfCats && childsOfCats > 0) {
                                    parentCheck.setChecked(true);

                                } else {
                                    parentCheck.setChecked(false);
                                    if (childsOfCats > 0 || anyBold) {
                                        parentCheck.setTypeface(AppUtils.getBoldFont(getApplicationContext()));
                                    } else {
                                        parentCheck.setTypeface(AppUtils.getRegularFont(getApplicationContext()));
                                    }
                                }
                            }

                            LinearLayout linearLayoutTop = (LinearLayout) linearRoot3.findViewById(R.id.layout_checkbox);
                            CheckBox checkBoxParent2 = (CheckBox) linearRoot3.findViewById(R.id.checkbox_category);

                            LinearLayout linearLayoutTopSubs = (LinearLayout) linearLayoutTop.findViewById(R.id.layout_subcategories);

                            if (linearLayoutTopSubs != null) {
                                int childs = linearLayoutTopSubs.getChildCount();
                                int childsOfCats = 0;
                                for (int j = 0; j < linearLayoutTopSubs.getChildCount(); j++) {
                                    if (((CheckBox) linearLayoutTopSubs.getChildAt(j).findViewById(R.id.checkbox_category)).isChecked()) {
                                        childsOfCats++;
                                    }
                                }
                                if (childs == childsOfCats && childsOfCats > 0) {
                                    checkBoxParent2.setChecked(true);

                                } else {
                                    checkBoxParent2.setChecked(false);
                                    if (childsOfCats > 0) {
                                        checkBoxParent2.setTypeface(AppUtils.getBoldFont(getApplicationContext()));
                                    } else {
                                        checkBoxParent2.setTypeface(AppUtils.getRegularFont(getApplicationContext()));
                                    }
                                }

                            }

                        }

                    } else {
                        // A stage-0 row without children has no parent to update; only its own
                        // font and state change.
                        if (isChecked) {
                            checkBox.setTypeface(AppUtils.getBoldFont(getApplicationContext()));
                        } else {
                            checkBox.setTypeface(AppUtils.getRegularFont(getApplicationContext()));
                        }
                        checkBox.setChecked(isChecked); // Se marca o desmarca si no hay subcategorías
                    }


                }

            }
        });

        // setChecked calls on other rows reach only this listener, which does nothing, so they
        // cause no further propagation.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        layoutSubcategories.setVisibility(View.GONE);
        // Agregar el layout de la categoría al padre
        if (parentLayout == null) {
            // Stage-0 rows go straight into the top container without an indent.
            mLayoutCategories.addView(itemLayout);
        } else {
            // Child rows indent their checkbox area by stage: 25 dp at stage 1 and 51 dp at stage
            // 2; deeper stages keep the inflated margins.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutChecbox.getLayoutParams();
            switch (stage) {
                case 1:
                    layoutParams.setMargins(AppUtils.dpToPxRounded(25), 0, 0, 0);
                    break;
                case 2:
                    layoutParams.setMargins(AppUtils.dpToPxRounded(51), 0, 0, 0);
                    break;
            }
            layoutChecbox.setLayoutParams(layoutParams);
            parentLayout.addView(itemLayout);

        }

        // Si la categoría tiene subcategorías, agregarlas recursivamente

        if (category.getmSubcategories() != null) {
            // Children are built after this row is attached, each receiving this row's sub-list,
            // checkbox and whole row as its parent links.
            for (Category subCategory : category.getmSubcategories()) {
                addCategoryView(subCategory, layoutSubcategories, checkBox, itemLayout, stage + 1);
            }
        } else {
            // With no child list there is no arrow, so leaves cannot be expanded.
            arrow.setVisibility(View.GONE);
        }


        // Checked after the recursion, so descendants enter preselectedCheckBoxes before their
        // ancestors. Matching uses the category id, not modality_id.
        if (savedModalityIds.contains(category.getId())) {
            preselectedCheckBoxes.add(checkBox);
        }
    }

    // Método recursivo para parsear subcategorías
    public void parseSubcategories(Category parentCategory, JSONArray subcategoriesArray) throws JSONException {
        // Appends one Category per element to parentCategory's child list, which must already be
        // non-null, and recurses for nested children. The same id and title rules apply as at the
        // top level, so a missing field throws to the caller's catch.
        for (int i = 0; i < subcategoriesArray.length(); i++) {
            JSONObject subcategoryObject = subcategoriesArray.getJSONObject(i);

            Category subcategory = new Category();

            String subCategoryId = subcategoryObject.getString("id");
            String subCategoryTitle = subcategoryObject.getString("title");
            String subModalityId = subcategoryObject.optString("modality_id");

            subcategory.setId(subCategoryId);
            subcategory.setName(subCategoryTitle);
            subcategory.setModality_id(subModalityId);

            // Verificar si la subcategoría tiene más subcategorías
            JSONArray childrenArray = subcategoryObject.optJSONArray("children");
            // A nested child gets its own empty list before the recursion, so the recursive call
            // can append to it.
            if (childrenArray != null) {
                subcategory.setmSubcategories(new ArrayList<>());
                parentCategory.getmSubcategories().add(subcategory);
                parseSubcategories(subcategory, subcategoryObject.optJSONArray("children")); // Llamar recursivamente
            } else {
                parentCategory.getmSubcategories().add(subcategory);
            }   // Agregar la subcategoría a la lista actual
        }
    }


    /**
     * Wraps the base context with CalligraphyContextWrapper so that Calligraphy's font handling
     * applies to this screen's inflated views.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Confirms saved modalities for a signed-in artist. It cannot be cancelled, so the only way
     * out is OK, which sets result code 1 and finishes back to the caller.
     */
    public void showSavedDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_qta_2_retryable);


        final LinearLayout content = dialog.findViewById(R.id.content);

        TextView textTitle = dialog.findViewById(R.id.dialog_title);

        textTitle.setText(R.string.modalities_saved);

        Button buttonOk = dialog.findViewById(R.id.button_ok);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.ClickDebouncer.debounceClick(v);

                dialog.dismiss();
                setResult(1);
                finish();

            }
        });
        dialog.show();
    }

    /**
     * Shown after a successful registration. OK starts MainActivity with NEW_TASK and CLEAR_TASK,
     * which clears the current task, so back cannot return to the sign-up screens. This dialog can
     * be cancelled, which leaves the user on this screen.
     */
    public void showDoneDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_qta_2_retryable);


        final LinearLayout content = dialog.findViewById(R.id.content);

        TextView textTitle = dialog.findViewById(R.id.dialog_title);

        textTitle.setText(getString(R.string.request_done));

        Button buttonOk = dialog.findViewById(R.id.button_ok);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.ClickDebouncer.debounceClick(v);
                dialog.dismiss();

                Intent intent = new Intent();
                intent.setClass(ModalitiesArtistActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });
        dialog.show();

    }

    /**
     * Sets the title and back icon, shows the select-all action and sets its icon to the selected
     * state, matching the initial allSelected of true.
     */
    public final void initViews() {
        mTextTitle.setText(R.string.modalities);
        mImageBack.setImageDrawable(getDrawable(R.drawable.back1_icon));
        mImageSelectAll.setImageDrawable(getDrawable(R.drawable.check_button1_selected));
        mLayoutActionSelectAll.setVisibility(View.VISIBLE);

    }

    /**
     * The toolbar back control behaves like the system back key.
     */
    @OnClick(R.id.layout_back)
    public void goBack(View v) {
        onBackPressed();
    }

    /**
     * Sets selectingAll, clicks each stage-0 checkbox so that each applies allSelected and pushes
     * it down two levels, then flips allSelected and the icon for the next press.
     */
    @OnClick(R.id.layout_action_select_all)
    public void selectedAll(View v) {

        // Must be reset after the loop; left true, manual clicks would keep applying allSelected.
        selectingAll = true;
        for (int i = 0; i < mLayoutCategories.getChildCount(); i++) {
            ((CheckBox) mLayoutCategories.getChildAt(i).findViewById(R.id.checkbox_category)).performClick();
        }
        selectingAll = false;
        if (allSelected) {
            mImageSelectAll.setImageDrawable(getDrawable(R.drawable.check_button1_unselected));
            allSelected = false;
        } else {
            mImageSelectAll.setImageDrawable(getDrawable(R.drawable.check_button1_selected));
            allSelected = true;
        }

    }

    /**
     * Collects checked leaves and sends them. Leaves are read at most three levels deep: a stage-0
     * leaf, a stage-1 leaf, or a stage-2 category without children. A category that has children
     * is never added itself, only its leaves.
     */
    @OnClick(R.id.button_all_ok)
    public void setCategory(View v) {

        // Cleared so that repeated presses don't keep ids that were unchecked since the last
        // press.
        selectedCategories.clear();

        for (int i = 0; i < categories.size(); i++) {
            Category category;
            category = categories.get(i);
            if (category.getmSubcategories() != null) {
                ArrayList<Category> subs = category.getmSubcategories();
                for (int s = 0; s < subs.size(); s++) {
                    Category subCategory = subs.get(s);
                    if (subCategory.getmSubcategories() != null) {
                        ArrayList<Category> subSubs = subCategory.getmSubcategories();
                        for (int ss = 0; ss < subSubs.size(); ss++) {
                            Category subCategorySub = subSubs.get(ss);
                            if (subCategorySub.getmSubcategories() == null) {
                                CheckBox checkBoxAux = subCategorySub.getmCheckBox();
                                if (checkBoxAux != null) {
                                    if (checkBoxAux.isChecked()) {
                                        selectedCategories.put(subCategorySub.getId(), subCategorySub.getName());
                                    }
                                }
                            }
                        }
                    } else {
                        CheckBox checkBoxAux = subCategory.getmCheckBox();
                        if (checkBoxAux != null) {
                            if (checkBoxAux.isChecked()) {
                                selectedCategories.put(subCategory.getId(), subCategory.getName());
                            }
                        }

                    }


                }
            } else {
                CheckBox checkBoxAux = category.getmCheckBox();
                if (checkBoxAux != null) {
                    if (checkBoxAux.isChecked()) {
                        selectedCategories.put(category.getId(), category.getName());
                    }
                }

            }

        }
        // With nothing checked, no request is made and a snackbar asks for at least one modality.
        if (selectedCategories.size() != 0) {
            Intent intent = new Intent();
            // The HashMap goes in as a Serializable extra, and the result is set before any
            // request is sent.
            intent.putExtra("hashCategories", selectedCategories);
            setResult(1, intent);

            ArrayList<String> ids = new ArrayList<>();

            // Ids come out in HashMap iteration order, not in the order shown on screen.
            for (Map.Entry<String, String> entry : selectedCategories.entrySet()) {
                ids.add(entry.getKey());
            }
            // Sign-up path: each profile field from auxUser goes into a form map, and the selected
            // ids go in as a JSON array string such as ["12","40"]; arn is always empty.
            if (auxUser != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("email", auxUser.getEmail());
                map.put("password", password);
                map.put("name", auxUser.getName());
                map.put("surname", auxUser.getSurname());
                map.put("role_id", auxUser.getRole_id());
                map.put("arn", "");
                map.put("image", imageBase64);
                map.put("nif", auxUser.getNif());
                map.put("phone", auxUser.getPhone());
                map.put("artist_name", auxUser.getArtist_name());
                // The rest of what the full sign-up form collected (absent ones are null and not
                // sent), and the map's place from the extras.
                map.put("birthday", auxUser.getBirthday());
                map.put("address", auxUser.getAddress());
                map.put("province_id", auxUser.getProvinceId());
                map.put("civil_status", auxUser.getCivil_status());
                map.put("profession", auxUser.getProfession());
                map.put("education", auxUser.getEducation());
                map.put("artist_email", auxUser.getArtist_email());
                map.put("desc", auxUser.getDescription());
                map.put("social_denomination", auxUser.getSocial_denomination());
                map.put("bank_account", auxUser.getBank_account());
                map.put("bank_owner", auxUser.getBank_owner());
                map.put("professional", auxUser.getProfessional());
                map.put("lat", getIntent().getStringExtra("lat"));
                map.put("lon", getIntent().getStringExtra("lon"));
                // A JSONArray built from strings writes each id in quotes.
                JSONArray modalitiesArray = new JSONArray(ids);
                map.put("id_modalities", modalitiesArray.toString());

                // Connectivity is checked only here, after the map is built, so the same press can
                // be repeated once the device is online.
                if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                    AppUtils.showSnackbar(this, getResources().getString(R.string.error_no_conection));
                } else {
                    progressDialog.setMessage(getString(R.string.registering));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // registerCallback handles the reply and dismisses the progress dialog.
                    ServiceFactory.getUserApi(getApplicationContext()).registerUserArtist(imageFiles, map, registerCallback);
                }

            } else {
                // Edit path for a signed-in artist; it reads user.getToken(), so it relies on user
                // being set whenever auxUser is null.
                if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                    AppUtils.showSnackbar(this, getResources().getString(R.string.error_no_conection));
                } else {


                    progressDialog.setMessage(getString(R.string.saving_modalities));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    JSONArray modalitiesArray = new JSONArray(ids);
                    // The ids go as one JSON array string, the same format as id_modalities in the
                    // sign-up map.
                    ServiceFactory.getArtistApi(getApplicationContext()).editModalities(user.getToken(), modalitiesArray.toString(), new Callback<Response>() {
                        @Override
                        public void success(Response response, Response response2) {

                            String responseString = AppUtils.readInputToString(response.getBody());

                            // Success shows the saved dialog whatever the body contains, then
                            // removes the progress dialog.
                            showSavedDialog();

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            // A 403 sends the user to the main screen through
                            // AppUtils.openMainActivity and a 500 shows the generic error; other
                            // statuses and failures with no response only close the progress
                            // dialog.
                            if (retrofitError.getResponse() != null) {
                                String errorMessage = AppUtils.readInputToString(retrofitError.getResponse().getBody());
                                if (retrofitError.getResponse().getStatus() == 403) {
                                    //usuario no autorizado
                                    AppUtils.openMainActivity(ModalitiesArtistActivity.this);
                                } else if (retrofitError.getResponse().getStatus() == 500) {
                                    //error inesperado
                                    AppUtils.showSnackbar(ModalitiesArtistActivity.this, ModalitiesArtistActivity.this.getResources().getString(R.string.unknown_error));
                                }
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                        }

                    });
                }


            }
        } else {
            AppUtils.showSnackbar(this, getString(R.string.modalities_required));
        }

    }

    /**
     * Reply handler for the sign-up request, kept in a field so setCategory can pass it to
     * registerUserArtist. On success it empties the stored image key and calls clear on
     * ImageCacheManager before showing the done dialog.
     */
    public Callback<Response> registerCallback = new Callback<Response>() {
        @Override
        public void success(Response response, Response response2) {

            String responseString = null;
            responseString = AppUtils.readInputToString(response.getBody());

            PreferencesHelper.putString(getApplicationContext(), "bsae64_image_aux_reg", "");

            ImageCacheManager.getInstance().clear(null);

            showDoneDialog();

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // Status 406 shows already_exists, 500 the generic error and 402 error_image_required;
            // any other status, or a failure without a response, only closes the progress dialog.
            if (retrofitError.getResponse() != null) {
                String errorMessage = AppUtils.readInputToString(retrofitError.getResponse().getBody());
                if (retrofitError.getResponse().getStatus() == 406) {
                    AppUtils.showSnackbar(ModalitiesArtistActivity.this, ModalitiesArtistActivity.this.getResources().getString(R.string.already_exists));
                } else if (retrofitError.getResponse().getStatus() == 500) {
                    AppUtils.showSnackbar(ModalitiesArtistActivity.this, ModalitiesArtistActivity.this.getResources().getString(R.string.unknown_error));
                } else if (retrofitError.getResponse().getStatus() == 402) {
                    AppUtils.showSnackbar(ModalitiesArtistActivity.this, getString(R.string.error_image_required));
                }
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }
    };


}
