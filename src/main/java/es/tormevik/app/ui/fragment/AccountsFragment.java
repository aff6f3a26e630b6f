/*
 * Shows the accounts linked to the saved user and lets the user request a new link, remove a link,
 * or switch the session to a linked account. onCreateView binds the views, creates the shared
 * progress dialog, reads the owner id from preferences and calls loadAccounts. loadAccounts loads
 * the saved user and sends the list request through the shared callback, which parses the
 * "results" array into accounts and calls renderAccounts to rebuild the rows. A successful removal
 * and the OK button of the linking dialog reuse that same callback to refresh the list. The list,
 * link, unlink and switch requests all show the shared progressDialog first, and every response
 * path dismisses it.
 */
package es.tormevik.app.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.tormevik.app.R;
import es.tormevik.app.model.LinkedAccount;
import es.tormevik.app.model.User;
import es.tormevik.app.ui.activities.MainActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AppUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.google.gson.Gson;
import unnamed.PreferencesHelper;
import unnamed.ServiceFactory;
import unnamed.ChatClient;

public class AccountsFragment extends Fragment {

    /**
     * Container the account rows are drawn into; renderAccounts empties it at the start of each
     * render.
     */
    @BindView(R.id.ll_linked_accounts)
    public LinearLayout mLayoutLinkedAccounts;

    /**
     * Input for a new link; its trimmed text is sent as the link target and shown in the
     * confirmation dialog.
     */
    @BindView(R.id.et_code)
    public EditText mEdittext;

    @BindView(R.id.iv_add)
    public ImageView mImageAdd;

    /**
     * Parsed list from the last successful list response; it is cleared before refilling, so rows
     * from an earlier response do not remain.
     */
    public ArrayList<LinkedAccount> accounts = new ArrayList<>();
    /**
     * Saved user loaded in loadAccounts before the first request; its token goes with every
     * request, and its id marks which row is the signed-in account.
     */
    public User user;
    /**
     * Created in onCreateView and shared by all requests; each caller sets the message and makes
     * it non-cancelable before showing it.
     */
    public ProgressDialog progressDialog;
    /**
     * Filled from the "id_owner" preference in onCreateView and sent with every manager request;
     * it is empty until then.
     */
    public String ownerId = "";
    /**
     * Shared handler for the linked-accounts list, used by loadAccounts, after a removal and by
     * the OK button of the linking dialog.
     */
    public Callback<Response> callback = new Callback<Response>() {
        @Override
        public void success(Response result, Response response) {

            // Parsing and rendering run only while the fragment is attached, because rendering
            // inflates views and reads resources; the progress dialog is still dismissed when
            // detached.
            if (isAdded()) {
                try {

                    // Expects a JSON object holding a "results" array; if the array is missing, a
                    // JSONException skips rendering and the rows on screen stay as they were.
                    String temp = AppUtils.readInputToString(result.getBody());
                    JSONObject jsonObject = new JSONObject(temp);

                    JSONArray jsonArray = jsonObject.getJSONArray("results");

                    accounts.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject data_offer = jsonArray.getJSONObject(i);
                        LinkedAccount linkedAccount = new LinkedAccount();
                        // optString gives an empty string for a missing key, so these fields are
                        // not null; renderAccounts compares them with "0" and "".
                        linkedAccount.setId(data_offer.optString("id"));
                        linkedAccount.setName(data_offer.optString("name"));
                        linkedAccount.setImage(data_offer.optString("image"));
                        linkedAccount.setRole(data_offer.optString("role_name"));
                        linkedAccount.setToken(data_offer.optString("token"));
                        // An accepted value of "0" marks a pending link, which renderAccounts
                        // draws with the pending row layout.
                        linkedAccount.setAccepted(data_offer.optString("accepted"));

                        if (linkedAccount.getAccepted().equals("0")) {
                            //es pendiente
                        }

                        // Comma-separated text that renderAccounts shortens to at most two
                        // upper-cased entries.
                        linkedAccount.setModalities(data_offer.optString("modalities"));
                        accounts.add(linkedAccount);

                    }

                    // An empty array still reaches renderAccounts and just clears the container.
                    renderAccounts(accounts);


                    if (jsonArray.length() != 0) {

                    } else {

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Runs whether or not parsing succeeded, so a response never leaves the dialog up.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {

            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            // The error body is read and then dropped, so a failed list load shows no message.
            if (error.getResponse() != null) {
                AppUtils.readInputToString(error.getResponse().getBody());
            }
        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public AccountsFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding comes before loadAccounts because loadAccounts sets a listener on mImageAdd and
        // rendering fills mLayoutLinkedAccounts.
        View rootView = inflater.inflate(R.layout.fragment_accounts, container, false);
        ButterKnife.bind(this, rootView);
        // The dialog must exist before loadAccounts, which shows it at once.
        progressDialog = new ProgressDialog(getActivity());
        // Read before loadAccounts because the list request sends it.
        ownerId = PreferencesHelper.getString(getContext(), "id_owner", "");
        loadAccounts();

        return rootView;
    }

    /**
     * Shows a cancelable confirmation for removing one link. Yes sends cancelLinking. When the
     * reply status is "200", it refreshes the list through the shared callback, closes this dialog
     * and shows a snackbar.
     */
    public void showAccountOptions(final LinkedAccount linkedAccount) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_linkingaccount_options);
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.content);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_linked_account_url);
        // The question shown depends on the link: a pending link gets the cancel-pending text and
        // an accepted one gets the delete text.
        if (linkedAccount.getAccepted().equals("0")) {
            tvMessage.setText(getResources().getString(R.string.delete_linking_accounts_pending) + " " + linkedAccount.getName() + getString(R.string.drawer_header_close));

        } else {
            tvMessage.setText(getResources().getString(R.string.delete_linking_accounts_question) + " " + linkedAccount.getName() + getString(R.string.drawer_header_close));

        }


        Button bNo = (Button) dialog.findViewById(R.id.b_linked_account_no);
        bNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.ClickDebouncer.debounceClick(v);
                dialog.dismiss();
            }
        });

        Button bYes = (Button) dialog.findViewById(R.id.b_linked_account_yes);
        bYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.ClickDebouncer.debounceClick(v);
                // With no network only a snackbar is shown, and the confirmation dialog stays
                // open.
                if (AppUtils.isNetworkAvailable(getContext())) {

                    progressDialog.setMessage(getString(R.string.removing_linked_account));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    ServiceFactory.getManagerApi(getContext()).cancelLinking(user.getToken(), ownerId, linkedAccount.getId(),

                            new Callback<Response>() {
                                @Override
                                public void success(Response result, Response response) {

                                    try {
                                        String temp = AppUtils.readInputToString(result.getBody());
                                        JSONObject jsonObject = new JSONObject(temp);
                                        // The body status must be the string "200" and the
                                        // fragment must be attached; otherwise the confirmation
                                        // stays open and only the progress dialog is hidden.
                                        if (isAdded() && jsonObject.getString("status").equals("200")) {
                                            //todo ok
                                            ServiceFactory.getManagerApi(getContext()).getLinkingAccounts(user.getToken(), ownerId, callback);
                                            dialog.dismiss();
                                            AppUtils.showSnackbar(getActivity(), getString(R.string.account_removed));
                                        }


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (progressDialog != null) {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }

                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // Only HTTP errors with a response are handled: 403 opens the
                                    // main activity, 500 shows the server error, and other
                                    // statuses show nothing.
                                    if (error.getResponse() != null && isAdded()) {

                                        AppUtils.readInputToString(error.getResponse().getBody());
                                        if (error.getResponse().getStatus() == 403) {
                                            AppUtils.openMainActivity(getActivity());
                                        } else if (error.getResponse().getStatus() == 500) {
                                            AppUtils.showSnackbar(getActivity(), getResources().getString(R.string.error_internal_server));
                                        }
                                    }

                                    if (progressDialog != null) {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }

                                }
                            }

                    );
                } else {
                    AppUtils.showSnackbar(getActivity(), getResources().getString(R.string.network_unavailable));
                }
            }
        });

        dialog.show();

    }

    /**
     * Non-cancelable notice shown after a link request succeeds. It shows the requested target and
     * the current user's email. OK clears the input, refreshes the list and closes the dialog.
     */
    public void showLinkingDialog(String mailToDo) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_linking_account);
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.content);
        final TextView tvToDo = (TextView) dialog.findViewById(R.id.tv_dialog_todo);
        // Receives the same trimmed input text that was sent with requestLinking.
        tvToDo.setText(mailToDo);
        final TextView tvAlreadyOn = (TextView) dialog.findViewById(R.id.tv_dialog_already_have_account);
        if (user != null) {
            tvAlreadyOn.setText(user.getEmail());
        }
        Button bOk = (Button) dialog.findViewById(R.id.b_ok_dialog_linking);
        bOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.ClickDebouncer.debounceClick(v);
                //recargar fragment

                mEdittext.setText("");
                // The refresh shows no progress dialog; the shared callback dismisses it only if
                // it is showing.
                ServiceFactory.getManagerApi(getContext()).getLinkingAccounts(user.getToken(), ownerId, callback);


                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Rebuilds one row per account, in list order. Pending rows show only the name, a fixed
     * pending message in a highlight colour and the unlink action. Accepted rows also show a role
     * or modalities label, an image and a switch action. For the row matching the signed-in user,
     * the unlink action is hidden; if that row is accepted, it is also dimmed and its switch
     * action is hidden.
     */
    public final void renderAccounts(ArrayList<LinkedAccount> accounts) {

        // Clearing first keeps repeated renders from stacking duplicate rows.
        mLayoutLinkedAccounts.removeAllViews();

        if (accounts.size() != 0) {

            for (int i = 0; i < accounts.size(); i++) {
                final LinkedAccount account = accounts.get(i);
                LinearLayout rowLinkedAccount;
                if (account.getAccepted().equals("0")) {
                    // Inflated with no parent; the row is attached later with addView.
                    rowLinkedAccount = (LinearLayout) getLayoutInflater().inflate(R.layout.row_linked_account_pending, null);
                } else {
                    rowLinkedAccount = (LinearLayout) getLayoutInflater().inflate(R.layout.row_linked_account, null);
                }
                TextView tvName = (TextView) rowLinkedAccount.findViewById(R.id.tv_linking_account);
                TextView tvRole = (TextView) rowLinkedAccount.findViewById(R.id.tv_linking_account_role);

                //si está pendiente ponemos un mensaje y ya está
                if (account.getAccepted().equals("0")) {
                    // A pending row keeps only name and message; the image, switch action and
                    // dimming below apply to accepted rows only.
                    tvRole.setText(R.string.cancel_linking_pending);
                    tvName.setText(account.getName());
                    tvRole.setTextColor(getResources().getColor(R.color.btn_follow_reservation));
                } else {
                    //si no está pendiente renderizamos todo el paquete
                    if (!account.getModalities().equals("")) {

                        // Example: "a,b,c" gives "A, B...", "a,b" gives "A, B", and "a," gives
                        // "A", because split drops trailing empty parts.
                        String fixedModalities;
                        String[] parts = account.getModalities().split(",");
                        if (parts.length == 1) fixedModalities = parts[0].toUpperCase();
                        else if (parts.length == 2)
                            fixedModalities = parts[0].toUpperCase() + ", " + parts[1].toUpperCase();
                        else
                            fixedModalities = parts[0].toUpperCase() + ", " + parts[1].toUpperCase() + "...";

                        tvRole.setText(fixedModalities);
                    }
                    tvName.setText(account.getName());

                    //comprobamos el rol
                    switch (account.getRole()) {
                        // A known role replaces the modalities text set above; any other role
                        // leaves that text, or the layout default, in place.
                        case "client":
                            tvRole.setText(getResources().getString(R.string.user).toUpperCase());
                            //la cuenta vinculada es de user
                            break;
                        case "artist":
                            tvRole.setText(getResources().getString(R.string.rol_artist).toUpperCase());
                            //la cuenta vinculada es de artista
                            break;
                        case "attraction":
                            tvRole.setText(getResources().getString(R.string.rol_assistant).toUpperCase());
                            //la cuenta vinculada es de attraction
                            break;
                        case "teacher":
                            tvRole.setText(getResources().getString(R.string.teacher_title).toUpperCase());
                            //la cuenta vinculada es de teacher
                            break;
                        case "experience":
                            tvRole.setText(getResources().getString(R.string.experience_null).toUpperCase());
                            //la cuenta vinculada es de experience
                            break;
                    }

                    ImageView ivLinkedAccount = (ImageView) rowLinkedAccount.findViewById(R.id.iv_linking_account);
                    // A non-empty image path is appended to a fixed base address and loaded with a
                    // placeholder; an empty path leaves the layout's default image.
                    if (!account.getImage().equals("")) {
                        RequestCreator request = Picasso.with(getContext()).load("https://host.example/" + (account.getImage()));
                        request.placeholder(R.drawable.ic_default);
                        request.into(ivLinkedAccount);
                    }

                    LinearLayout llLoginWith = (LinearLayout) rowLinkedAccount.findViewById(R.id.ll_loginWith);

                    llLoginWith.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Switches the session to this linked account by sending its token and
                            // the stored "registration_id" to loginAutoUser.
                            if (AppUtils.isNetworkAvailable(getContext())) {
                                progressDialog.setMessage(getResources().getString(R.string.loading));
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                ServiceFactory.getUserApi(getContext()).loginAutoUser(account.getToken(), PreferencesHelper.getString(getContext(), "registration_id", ""), new Callback<Response>() {
                                    @Override
                                    public void success(Response result, Response response) {
                                        if (isAdded()) {
                                            try {
                                                String temp = AppUtils.readInputToString(result.getBody());

                                                JSONObject jsonObject = new JSONObject(temp);


                                                JSONObject jsonObjectUser = null;

                                                // A missing "result", "id", "email", "name" or
                                                // "token" throws and aborts the switch; "role_id"
                                                // and "image" are optional and default to empty.
                                                jsonObjectUser = jsonObject.getJSONObject("result");

                                                String id = jsonObjectUser.getString("id");
                                                String email = jsonObjectUser.getString("email");
                                                String name = jsonObjectUser.getString("name");
                                                String role_id = jsonObjectUser.optString("role_id");
                                                String urlImage = jsonObjectUser.optString("image");
                                                // The base is added only when an image path exists,
                                                // so an empty image stays empty.
                                                if (!urlImage.equals(""))
                                                    urlImage = "https://host.example/" + (jsonObjectUser.optString("image"));
                                                //token
                                                String token = jsonObjectUser.getString("token");
                                                //si hay usuario
                                                if (user != null) {
                                                    // The chat connection is closed before the user's
                                                    // identity is replaced.
                                                    ChatClient.INSTANCE.disconnect();
                                                }
                                                //seteando al usuario


                                                user.setId(id);
                                                // The saved user object is overwritten with the
                                                // linked account's fields, so it now describes the
                                                // account being switched to.
                                                user.setEmail(email);
                                                user.setName(name);
                                                user.setImage(urlImage);
                                                user.setRole_id(role_id);

                                                //seteando token
                                                user.setToken(token);
                                                //guardando token
                                                PreferencesHelper.putString(getContext(), "pref_token_user", token);

                                                // The token, the user serialized with Gson and the
                                                // logged-in flag are stored under "pref_token_user",
                                                // "json_user" and "is_logged".
                                                Gson json = new Gson();

                                                String jsonUser = json.toJson(user);

                                                PreferencesHelper.putString(getContext(), "json_user", jsonUser);

                                                PreferencesHelper.putBoolean(getContext(), "is_logged", true);

                                                // NEW_TASK together with CLEAR_TASK drops the
                                                // current back stack, so MainActivity starts fresh
                                                // as the switched user with "from_switch" set.
                                                Intent i = new Intent();
                                                i.setClass(getActivity(), MainActivity.class);
                                                i.putExtra("from_switch", true);
                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(i);
                                                getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (progressDialog != null) {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        if (error.getResponse() != null && isAdded()) {
                                            AppUtils.readInputToString(error.getResponse().getBody());
                                            // 500 shows the server error, 403 opens the main
                                            // activity, and other statuses show nothing.
                                            if (error.getResponse().getStatus() == 500) {
                                                AppUtils.showSnackbar(getActivity(), getResources().getString(R.string.error_internal_server));
                                            } else if (error.getResponse().getStatus() == 403) {
                                                //falta acceso
                                                AppUtils.openMainActivity(getActivity());
                                            }


                                        }
                                        //se oculta el progressbar
                                        if (progressDialog != null) {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        }

                                    }

                                });
                            } else {
                                AppUtils.showSnackbar(getActivity(), getResources().getString(R.string.network_unavailable));
                            }
                        }
                    });


                    float alphaValue;
                    // Equal ids mean this row is the signed-in account: it is dimmed to half
                    // opacity and cannot switch to itself.
                    if (user.getId().equals(account.getId())) {
                        alphaValue = .5f;
                        llLoginWith.setEnabled(false);
                        llLoginWith.setVisibility(View.GONE);
                    } else {
                        llLoginWith.setEnabled(true);
                        llLoginWith.setVisibility(View.VISIBLE);
                        alphaValue = 1f;
                    }

                    rowLinkedAccount.setAlpha(alphaValue);

                }


                // The unlink action is wired on pending and accepted rows alike and opens
                // showAccountOptions.
                LinearLayout llUnlinkLinkedAccount = (LinearLayout) rowLinkedAccount.findViewById(R.id.ll_unlink_linked_account);


                llUnlinkLinkedAccount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAccountOptions(account);
                    }
                });
                // The signed-in account cannot unlink itself, so its unlink action is hidden.
                if (user.getId().equals(account.getId())) {
                    llUnlinkLinkedAccount.setVisibility(View.GONE);
                } else {
                    llUnlinkLinkedAccount.setVisibility(View.VISIBLE);

                }

                mLayoutLinkedAccounts.addView(rowLinkedAccount);
            }
        }


    }

    /**
     * Reloads the saved user, requests the list when online, and attaches the add-button listener
     * even when offline, so the button works after a failed first load.
     */
    public final void loadAccounts() {
        user = AppUtils.getSavedUser(getContext());

        if (AppUtils.isNetworkAvailable(getContext())) {
            progressDialog.setMessage(getString(R.string.get_linked_accounts));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The reply goes to the shared callback, which renders the rows and hides the progress
            // dialog.
            ServiceFactory.getManagerApi(getContext()).getLinkingAccounts(user.getToken(), ownerId, callback);

        } else {
            AppUtils.showSnackbar(getActivity(), getResources().getString(R.string.network_unavailable));

        }

        mImageAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.ClickDebouncer.debounceClick(v);
                // Whitespace-only input sends nothing and shows the linking_form_ok snackbar.
                if (!mEdittext.getText().toString().trim().isEmpty()) {
                    if (AppUtils.isNetworkAvailable(getContext())) {
                        progressDialog.setMessage(getString(R.string.request_linking));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        // The trimmed input is sent as the link target.
                        ServiceFactory.getManagerApi(getContext()).requestLinking(user.getToken(), ownerId, mEdittext.getText().toString().trim(),

                                new Callback<Response>() {
                                    @Override
                                    public void success(Response result, Response response) {

                                        try {

                                            String temp = AppUtils.readInputToString(result.getBody());

                                            JSONObject jsonObject = new JSONObject(temp);
                                            if (isAdded() && jsonObject.getString("status").equals("200")) {
                                                //todo ok
                                                AppUtils.hideKeyboard(getContext(), mEdittext);
                                                // The field still holds the text here, because the
                                                // dialog clears it only when OK is pressed.
                                                showLinkingDialog(mEdittext.getText().toString().trim());


                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (progressDialog != null) {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        }

                                    }

                                    @Override
                                    public void failure(RetrofitError error) {

                                        // 500 shows the server error, 403 opens the main activity,
                                        // 404 reports that the user does not exist, 400 reports
                                        // that the link already exists, and other statuses show
                                        // nothing.
                                        if (error.getResponse() != null && isAdded()) {
                                            AppUtils.readInputToString(error.getResponse().getBody());
                                            if (error.getResponse().getStatus() == 500) {
                                                AppUtils.showSnackbar(getActivity(), getResources().getString(R.string.error_internal_server));
                                            } else if (error.getResponse().getStatus() == 403) {
                                                //falta acceso
                                                AppUtils.openMainActivity(getActivity());


                                            } else if (error.getResponse().getStatus() == 404) {
                                                //no existe usuario
                                                AppUtils.showSnackbar(getActivity(), getString(R.string.user_no_exists));
                                            } else if (error.getResponse().getStatus() == 400) {
                                                //ya vinculada
                                                AppUtils.showSnackbar(getActivity(), getString(R.string.linking_already));
                                            }

                                        }
                                        //se oculta el progressbar
                                        if (progressDialog != null) {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        }

                                    }
                                }

                        );
                    } else {
                        AppUtils.showSnackbar(getActivity(), getResources().getString(R.string.network_unavailable));
                    }
                } else {
                    AppUtils.showSnackbar(getActivity(), getResources().getString(R.string.linking_form_ok));

                }

            }
        });
    }


}
