/*
 * Lets the signed-in user view and edit their rate settings: a price quantity and its unit, a
 * performance count and duration, invoicing, ticket sales with a maximum price, and whether the
 * base price is negotiable. onCreate binds the layout and runs setupViews, which loads the saved
 * user and wires the two "yes" buttons that dim their dependent inputs. It then fetches the
 * current rates with the user's token and copies them into the views. The selector dialogs write
 * the chosen server codes into mQuantityType and mInvoiceType, and sendRates reads these together
 * with the text fields to build the update request. A single ProgressDialog is shared by the load
 * and the save, and both callbacks of each request dismiss it.
 */
package es.tormevik.app.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.tormevik.app.R;
import es.tormevik.app.model.User;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AppUtils;
import androidx.appcompat.app.AlertDialog;
import unnamed.ServiceFactory;
import unnamed.StringUtils;

public class EditRateActivity extends AppCompatActivity {

    @BindView(R.id.tv_title) public TextView tvTitle;
    /**
     * Quantity text; sendRates refuses to send while it is empty or whitespace only.
     */
    @BindView(R.id.et_rate_quantity) public EditText mEditQuantity;
    /**
     * Shows the label for mQuantityType; tapping it opens the quantity type dialog.
     */
    @BindView(R.id.tv_quantity_type) public TextView mTextSelectorTypePrice;
    @BindView(R.id.et_rate_performances) public EditText mEditPerformances;
    @BindView(R.id.et_rate_days) public EditText mEditDays;
    @BindView(R.id.et_rate_hours) public EditText mEditHours;
    @BindView(R.id.et_rate_minutes) public EditText mEditMinutes;
    /**
     * Container of the maximum ticket price field; it is drawn at half alpha while ticket sales
     * are off.
     */
    @BindView(R.id.layout_price_tickets_max) public FrameLayout mFrameLayoutPriceTickets;
    @BindView(R.id.et_price_tickets_max) public EditText mEditPriceTicketsMax;
    /**
     * Shows the label for mInvoiceType; it is enabled only while invoicing is set to yes.
     */
    @BindView(R.id.tv_invoice_type) public TextView mTextSelectorTypeInvoice;
    @BindView(R.id.rb_invoice_yes) public RadioButton mRBInvoiceYes;
    @BindView(R.id.rb_invoice_no) public RadioButton mRBInvoiceNo;
    @BindView(R.id.rb_tickets_yes) public RadioButton mRBTicketsYes;
    @BindView(R.id.rb_tickets_no) public RadioButton mRBTicketsNo;
    @BindView(R.id.rb_base_price_negotiable_yes) public RadioButton mRBBasePriceNegotiableYes;

    /**
     * Set in setupViews from the saved user. Its token authenticates both the load and the save,
     * so it must be set before either request is made.
     */
    public User mUser;
    /**
     * Shared by the initial load and by sendRates; each path that shows it also dismisses it.
     */
    public ProgressDialog mProgressDialog;
    /**
     * Server code for the quantity unit, sent as quantity_type. It starts as "performance" and is
     * overwritten by the loaded rates and by selectTypeQuantity.
     */
    public String mQuantityType = "performance";
    /**
     * Server code sent as billing_type, but only when invoicing is set to yes.
     */
    public String mInvoiceType = "professional";

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that the views inflated by this activity get
        // its font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.btn_back) public void goBack(View view) {
        onBackPressed();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_rate);
        // Must run before setupViews, which reads the bound view fields.
        ButterKnife.bind(this);
        mProgressDialog = new ProgressDialog(this);
        // setupViews also assigns mUser, which the getRates call below needs for its token.
        setupViews();
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            mProgressDialog.setMessage(getString(R.string.msg_loading));
            // Not cancelable, so the form cannot be used until the load callback dismisses the
            // dialog.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            ServiceFactory.getArtistApi(getApplicationContext()).getRates(mUser.getToken(), new Callback<Response>() {
                @Override public void success(Response response, Response response2) {
                    // The body is read as text and parsed. If there is no "result" object, every
                    // view keeps its default.
                    String result = AppUtils.readInputToString(response.getBody());
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject objectResult = jsonObject.optJSONObject("result");
                        if (objectResult != null) {
                            String quantity = objectResult.optString("quantity");
                            mQuantityType = objectResult.optString("quantity_type");
                            int performances = objectResult.optInt("performances");
                            int days = objectResult.optInt("days");
                            int hours = objectResult.optInt("hours");
                            int minutes = objectResult.optInt("minutes");
                            // These five keys use getString, which throws JSONException when a key
                            // is absent. Every view update comes after this point, so a response
                            // missing, for example, "price_max" leaves the whole form at its
                            // defaults. The opt* reads above fall back to "" or 0 instead.
                            mInvoiceType = objectResult.getString("billing_type");
                            String priceMax = objectResult.getString("price_max");
                            String billing = objectResult.getString("billing");
                            String tickets = objectResult.getString("tickets");
                            String priceNegotiable = objectResult.getString("price_deal");

                            // An empty quantity_type falls back to the "performance" code and
                            // label.
                            if (mQuantityType.equals("")) {
                                mQuantityType = "performance";
                                mTextSelectorTypePrice.setText(getString(R.string.rate_item_type_performance));
                            }

                            // A code that matches no case leaves the label from setupViews in
                            // place, while mQuantityType keeps the unknown code and sendRates
                            // sends it back unchanged.
                            switch (mQuantityType) {
                                case "performance":
                                    mTextSelectorTypePrice.setText(getString(R.string.rate_item_type_performance));
                                    break;
                                case "person":
                                    mTextSelectorTypePrice.setText(getString(R.string.rate_item_type_person));
                                    break;
                                case "unit":
                                    mTextSelectorTypePrice.setText(getString(R.string.rate_item_type_unit));
                                    break;
                            }

                            mEditQuantity.setText(quantity);
                            // A missing number was read as 0 by optInt, so the field shows "0".
                            mEditPerformances.setText(String.valueOf(performances));
                            mEditDays.setText(String.valueOf(days));
                            mEditHours.setText(String.valueOf(hours));
                            mEditMinutes.setText(String.valueOf(minutes));

                            mEditPriceTicketsMax.setText(priceMax);

                            // Only the exact string "1" counts as yes. The explicit enable and
                            // alpha calls cover the case where the checked state does not change,
                            // because the listener from setupViews fires only on a change.
                            if (billing.equals("1")) {
                                mRBInvoiceYes.setChecked(true);
                                mTextSelectorTypeInvoice.setEnabled(true);
                                mTextSelectorTypeInvoice.setAlpha(1);
                            } else {
                                mRBInvoiceYes.setChecked(false);
                                mTextSelectorTypeInvoice.setEnabled(false);
                                mTextSelectorTypeInvoice.setAlpha(0.5f);
                            }

                            // An unknown billing_type leaves the invoice label as the layout set
                            // it.
                            switch (mInvoiceType) {
                                case "professional":
                                    mTextSelectorTypeInvoice.setText(getString(R.string.rate_item_type_professional));
                                    break;
                                case "freelance":
                                    mTextSelectorTypeInvoice.setText(getString(R.string.rate_item_type_freelance));
                                    break;
                                case "particular":
                                    mTextSelectorTypeInvoice.setText(getString(R.string.rate_item_type_particular));
                                    break;
                            }

                            // Same rule as billing: only "1" enables the maximum price field and
                            // restores full alpha.
                            if (tickets.equals("1")) {
                                mRBTicketsYes.setChecked(true);
                                mEditPriceTicketsMax.setEnabled(true);
                                mFrameLayoutPriceTickets.setAlpha(1);
                            } else {
                                mRBTicketsYes.setChecked(false);
                                mEditPriceTicketsMax.setEnabled(false);
                                mFrameLayoutPriceTickets.setAlpha(0.5f);
                            }

                            // Only "1" checks the negotiable button; any other value leaves it as
                            // the layout set it.
                            if (priceNegotiable.equals("1")) {
                                mRBBasePriceNegotiableYes.setChecked(true);
                            }


                            mEditQuantity.setText(quantity);
                        }
                    } catch (JSONException e) {
                        // A parse failure is only logged; the dialog below is still dismissed.
                        e.printStackTrace();
                    }
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }

                @Override public void failure(RetrofitError error) {

                    // With no HTTP response, such as a network error, nothing is shown and only
                    // the dialog is dismissed.
                    if (error.getResponse() != null) {
                        // The error body is read and its text discarded.
                        AppUtils.readInputToString(error.getResponse().getBody());
                        // A 403 opens the main activity and a 500 shows a snackbar; other statuses
                        // show nothing.
                        if (error.getResponse().getStatus() == 403) {
                            AppUtils.openMainActivity(EditRateActivity.this);
                        } else if (error.getResponse().getStatus() == 500) {
                            AppUtils.showSnackbar(EditRateActivity.this, getResources().getString(R.string.msg_error_500));
                        }
                    }
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            });
        } else {
            // Offline, no request is made and the form keeps its defaults.
            AppUtils.showSnackbar(this, getResources().getString(R.string.disconnected));
        }
    }

    /**
     * Sets the title, loads the saved user and shows the default quantity label. Its two listeners
     * keep each dependent control enabled and at full alpha only while its "yes" button is
     * checked.
     */
    public final void setupViews() {
        tvTitle.setText(R.string.title_billing_rates);
        mUser = AppUtils.getSavedUser(getApplicationContext());
        mTextSelectorTypePrice.setText(getResources().getString(R.string.rate_item_type_performance));

        mRBInvoiceYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked disables the invoice type selector and draws it at half alpha; checked
                // restores it.
                if (!isChecked) {
                    mTextSelectorTypeInvoice.setEnabled(false);
                    mTextSelectorTypeInvoice.setAlpha(0.5f);
                } else {
                    mTextSelectorTypeInvoice.setEnabled(true);
                    mTextSelectorTypeInvoice.setAlpha(1);
                }
            }
        });

        mRBTicketsYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The maximum price field follows the tickets "yes" button in the same way.
                if (!isChecked) {
                    mEditPriceTicketsMax.setEnabled(false);
                    mFrameLayoutPriceTickets.setAlpha(0.5f);
                } else {
                    mEditPriceTicketsMax.setEnabled(true);
                    mFrameLayoutPriceTickets.setAlpha(1);
                }
            }
        });
    }

    /**
     * Opens a single-choice dialog with nothing preselected (-1). The tapped position sets the
     * label from the invoice_types array and the matching code. For example, position 1 gives
     * "freelance". A position above 2 changes only the label.
     */
    @OnClick(R.id.tv_invoice_type) public void selectTypeInvoice(View view) {
        // Together with the bound listener, this keeps a fast double tap from opening two dialogs.
        AppUtils.ClickDebouncer.debounceClick(view);
        final String[] typeNames = getResources().getStringArray(R.array.invoice_types);
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(typeNames, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mTextSelectorTypeInvoice.setText(typeNames[which]);
                        // The order of the invoice_types array must match these codes, because the
                        // label comes from the array but the code comes from the position.
                        switch (which) {
                            case 0:
                                mInvoiceType = "professional";
                                break;
                            case 1:
                                mInvoiceType = "freelance";
                                break;
                            case 2:
                                mInvoiceType = "particular";
                                break;
                        }
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Works like selectTypeInvoice with the quantity_types array. For example, position 2 stores
     * "unit".
     */
    @OnClick(R.id.tv_quantity_type) public void selectTypeQuantity(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);
        final String[] typeNames = getResources().getStringArray(R.array.quantity_types);
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(typeNames, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mTextSelectorTypePrice.setText(typeNames[which]);
                        switch (which) {
                            case 0:
                                mQuantityType = "performance";
                                break;
                            case 1:
                                mQuantityType = "person";
                                break;
                            case 2:
                                mQuantityType = "unit";
                                break;
                        }
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Checks the quantity first, then the network, and only then builds and sends the form. The
     * maximum ticket price is checked after the dialog is shown, so that path dismisses the dialog
     * itself.
     */
    @OnClick(R.id.btn_send_rates) public void sendRates(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);
        String errorMessage = null;
        // Trimming makes a whitespace-only quantity count as empty.
        if (mEditQuantity.getText().toString().trim().isEmpty()) {
            errorMessage = getString(R.string.msg_error_rate_edit_quantity);
        } else {
            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                mProgressDialog.setMessage(getString(R.string.msg_sending));
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();

                // Collects the form fields under the same keys the load reads, so saved values
                // come back into the same views.
                HashMap<String, String> authToken = new HashMap<>();
                authToken.put("quantity", mEditQuantity.getText().toString().trim());
                authToken.put("quantity_type", mQuantityType);
                authToken.put("performances", mEditPerformances.getText().toString().trim());
                authToken.put("days", mEditDays.getText().toString().trim());
                authToken.put("hours", mEditHours.getText().toString().trim());
                authToken.put("minutes", mEditMinutes.getText().toString().trim());
                // billing_type is added only with billing "1", so an invoice type picked while
                // invoicing is off is not sent.
                if (mRBInvoiceYes.isChecked()) {
                    authToken.put("billing", "1");
                    authToken.put("billing_type", mInvoiceType);
                } else {
                    authToken.put("billing", "0");
                }

                if (mRBTicketsYes.isChecked()) {
                    authToken.put("tickets", "1");
                    // Ticket sales require a maximum price. For example, with tickets on and "  "
                    // typed, the trimmed text is empty, so the dialog is dismissed, a snackbar is
                    // shown and nothing is sent.
                    if (mEditPriceTicketsMax.getText().toString().trim().equals("")) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        AppUtils.showSnackbar(EditRateActivity.this, getString(R.string.msg_error_edit_rate_max_price));
                        return;
                    } else {
                        // price_max is sent only when ticket sales are on.
                        authToken.put("price_max", mEditPriceTicketsMax.getText().toString().trim());
                    }
                } else {
                    authToken.put("tickets", "0");
                }

                // Sent as "1" or "0"; the negotiable button alone decides it.
                if (mRBBasePriceNegotiableYes.isChecked()) {
                    authToken.put("price_deal", "1");
                } else {
                    authToken.put("price_deal", "0");
                }

                ServiceFactory.getArtistApi(getApplicationContext()).updateRates(mUser.getToken(), authToken, new Callback<Response>() {
                    @Override public void success(Response response, Response response2) {
                        // The success body is read and ignored. The form stays as it is and a
                        // confirmation snackbar is shown.
                        AppUtils.readInputToString(response.getBody());
                        AppUtils.showSnackbar(EditRateActivity.this, getString(R.string.msg_rate_save));
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }

                    // Same handling as the load failure: 403 opens the main activity, 500 shows a
                    // snackbar, and the dialog is always dismissed.
                    @Override public void failure(RetrofitError error) {

                        if (error.getResponse() != null) {
                            AppUtils.readInputToString(error.getResponse().getBody());
                            if (error.getResponse().getStatus() == 403) {
                                AppUtils.openMainActivity(EditRateActivity.this);
                            } else if (error.getResponse().getStatus() == 500) {
                                AppUtils.showSnackbar(EditRateActivity.this, getResources().getString(R.string.msg_error_500));
                            }
                        }
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                });
            } else {
                // Stored and shown below, like the empty quantity error.
                errorMessage = getResources().getString(R.string.disconnected);
            }
        }

        // Shows the empty quantity or offline message. The maximum price error has already
        // returned with its own snackbar.
        if (errorMessage != null) {
            AppUtils.showSnackbar(this, errorMessage);
        }
    }

    /**
     * Each info button debounces the tap and shows a dialog with a title, a message and a key
     * string. Here the title is lowercased and then passed through StringUtils.capitalize.
     */
    @OnClick(R.id.btn_info_duration) public void showInfoDuration(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);
        AppUtils.showInfoDialog(this, StringUtils.capitalize(getResources().getString(R.string.rate_duration).toLowerCase()), getResources().getString(R.string.msg_rate_duration), "duration");
    }

    @OnClick(R.id.btn_info_show_price) public void showInfoShowPrice(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);
        AppUtils.showInfoDialog(this, StringUtils.capitalize(getResources().getString(R.string.title_rates_show_price).toLowerCase()), getResources().getString(R.string.msg_rate_show_price), "show_price");
    }

    @OnClick(R.id.btn_info_invoice) public void showInfoInvoice(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);
        // This title is used as it is, without any case change.
        AppUtils.showInfoDialog(this, getString(R.string.rate_item_invoice), getResources().getString(R.string.msg_rate_invoice), "invoice");
    }

    @OnClick(R.id.btn_info_sale_tickets) public void showInfoSaleTickets(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);
        AppUtils.showInfoDialog(this, StringUtils.capitalize(getString(R.string.rate_item_sale_tickets).toLowerCase()), getResources().getString(R.string.msg_rate_sale_tickets), "base_price");
    }

    @OnClick(R.id.btn_info_base_price_negotiable) public void showInfoBasePriceNegotiable(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);
        AppUtils.showInfoDialog(this, StringUtils.capitalize(getString(R.string.label_negotiable).toLowerCase()), getResources().getString(R.string.msg_rate_negotiable), "sale_tickets");
    }
}
