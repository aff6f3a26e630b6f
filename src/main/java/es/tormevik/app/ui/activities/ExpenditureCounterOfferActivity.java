/*
 * Lets the user answer a booking by setting a final base amount and adding, editing or removing
 * expenditures, then accepting the booking with them. The booking arrives as JSON in the launching
 * intent and displayBooking fills the views. showExpenditures rebuilds the expenditure rows and a
 * parallel list of amounts, whose index 0 is the base and whose later entries follow the
 * expenditure list, and refreshTotal sums that list into the total. Adding and editing go through
 * DefaultExpenditureActivity and return in onActivityResult, which rebuilds the rows.
 * acceptBookingWithExpenditures sends everything to the booking API and finishes with result 1 on
 * success.
 */
package es.tormevik.app.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.tormevik.app.R;
import es.tormevik.app.model.Booking;
import es.tormevik.app.model.Expenditure;
import es.tormevik.app.model.User;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;

import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AppUtils;
import unnamed.AppUtils.ClickDebouncer;
import com.google.gson.Gson;
import unnamed.ServiceFactory;
import unnamed.StringUtils;
import com.google.gson.reflect.TypeToken;

/**
 * Expenditure counter offer activity.
 * Pantalla para contraofertar añadiendo los gastos.
 */
public class ExpenditureCounterOfferActivity extends AppCompatActivity {

  @BindView(R.id.EditText_import_base_final) EditText mEditTextImportBaseFinal;
  @BindView(R.id.LinearLayout_action) LinearLayout mLayoutAction;
  @BindView(R.id.TextView_original_price_base_expenditure) TextView mTextOriginalBasePrice;
  @BindView(R.id.TextView_offer_client_expenditure) TextView mTextOfferClient;
  @BindView(R.id.ImageView_action) ImageView mImageAction;
  @BindView(R.id.LinearView_offer_client) LinearLayout mLayoutOfferClient;
  @BindView(R.id.LinearLayout_Base_price) LinearLayout mLayoutBasePrice;
  @BindView(R.id.LinearLayout_expenditures) LinearLayout mLayoutContainerExpenditures;
  @BindView(R.id.TextView_total_expenditure) TextView mTextTotalSum;
  @BindView(R.id.textViewTitle) TextView tvTitle;

  private ProgressDialog progressDialog;
  private User user;
  private String bookingJson;
  private Booking booking;

  /**
   * Expenditures chosen so far, in display order; an index into this list is what is sent to the
   * edit screen and returned from it.
   */
  private ArrayList<Expenditure> expenditures = new ArrayList<>();
  /**
   * Amounts summed into the total: index 0 holds the base amount and index i+1 the scaled price of
   * expenditures.get(i). showExpenditures rebuilds it in full, while the text watcher replaces
   * only index 0.
   */
  private ArrayList<BigDecimal> expenditureAmounts = new ArrayList<>();

  /**
   * Format currency string.
   *
   * @param price precio que formatear
   * @return el precio formateado en moneda
   */
  private static String formatCurrency(BigDecimal price) {
    // Follows the device's default locale for separators, spacing and symbol placement, with the
    // euro as currency. "€" and the non-breaking space are the only characters showExpenditures
    // strips from the edit text before parsing.
    NumberFormat format = NumberFormat.getCurrencyInstance();
    format.setCurrency(Currency.getInstance("EUR"));
    return format.format(price);
  }

  /**
   * Sobreescritura del método para aplicar las fuentes de Calligraphy.
   * @param newBase contexto base
   */
  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_expenditure_counter_offer);
    ButterKnife.bind(this);

    progressDialog = new ProgressDialog(this);

    Intent intent = getIntent();
    // JSON form of the booking, decoded with Gson into booking; if the extra is absent Gson yields
    // null and only the expenditure section is set up.
    bookingJson = intent.getStringExtra("json_booking");

    Type resultType = new TypeToken<Booking>() {}.getType();
    booking = new Gson().fromJson(bookingJson, resultType);

    displayBooking();
  }

  /**
   * Actualiza todos los datos del layout.
   */
  private void displayBooking() {
    // The saved user supplies the token sent when the booking is accepted.
    user = AppUtils.getSavedUser(getApplicationContext());

    mLayoutAction.setVisibility(View.VISIBLE);
    mImageAction.setImageResource(R.drawable.ic_info);

    // An empty client price means the client made no counteroffer; this test also picks the info
    // text in showInfo and decides whether price_artist is sent.
    if (booking != null) {
      if (booking.getPrice_client().equals("")) {
        // no hay contraoferta
        tvTitle.setText(getString(R.string.expenditure_counteroffer_1_title));
      } else {
        // hay contraoferta
        tvTitle.setText(getString(R.string.expenditure_counteroffer_title));
      }
      // The booking price is shown rounded to two decimals; for example "49.995" becomes 50.00
      // under half-even rounding, because the digit before the dropped 5 is odd.
      mTextOriginalBasePrice.setText(formatCurrency(new BigDecimal(booking.getPrice())
          .setScale(2, BigDecimal.ROUND_HALF_EVEN)));

      if (!booking.getPrice_client().equals("")) {
        // ¡Sólo enviará la cantidad final en caso de haber contraoferta!
        mEditTextImportBaseFinal.setText(booking.getPrice_client());
      } else {
        // no hay contraoferta y se usa el total de la reserva
        mEditTextImportBaseFinal.setText(booking.getTotal());
      }

      // The watcher is attached after the field is first filled, so that initial text never
      // reaches it; index 0 of expenditureAmounts is first created by the showExpenditures call at
      // the end of this method.
      mEditTextImportBaseFinal.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
          // Clearing the field writes "0.00", which fires this watcher again in a nested call that
          // stores 0.00 before this call parses the same text.
          if (s.toString().equals("")) {
            mEditTextImportBaseFinal.setText("0.00");
          }

          // Keeps the base amount at index 0 so expenditure prices stay at 1..n. For example,
          // "99.999" is stored as 100.00.
          // A partial value such as "." or "-" keeps the previous amount until it parses.
          BigDecimal base;
          try {
            base = new BigDecimal(mEditTextImportBaseFinal.getText().toString())
                .setScale(2, BigDecimal.ROUND_HALF_EVEN);
          } catch (NumberFormatException e) {
            return;
          }
          expenditureAmounts.remove(0);
          expenditureAmounts.add(0, base);
          refreshTotal();
        }
      });

      // Without a counteroffer both the client-offer row and the base-price row are hidden.
      if (!booking.getPrice_client().equals("")) {
        mTextOfferClient.setText(formatCurrency(new BigDecimal(booking.getPrice_client())
            .setScale(2, BigDecimal.ROUND_HALF_EVEN)));
      } else {
        mLayoutOfferClient.setVisibility(View.GONE);
        mLayoutBasePrice.setVisibility(View.GONE);
      }
    }
    showExpenditures(expenditures);
  }


  /**
   * The dialog title reuses the screen-title string, lowercased and then passed to
   * StringUtils.capitalize; the last argument is the key handed to the dialog helper.
   */
  @OnClick({R.id.LinearLayout_action})
  public void showInfo(View view) {
    ClickDebouncer.debounceClick(view);
    if (booking != null) {
      String title;
      String text;
      if (booking.getPrice_client().equals("")) {
        title = StringUtils.capitalize(getResources().getString(R.string.expenditure_counteroffer_1_title).toLowerCase());
        text = getResources().getString(R.string.expenditure_counteroffer_1_info);
      } else {
        title = StringUtils.capitalize(getResources().getString(R.string.expenditure_counteroffer_title).toLowerCase());
        text = getResources().getString(R.string.expenditure_counteroffer_info);
      }

      AppUtils.showInfoDialog(this, title, text, "expenditure_counteroffer");
    }
  }

  @OnClick({R.id.LinearLayout_offer_client})
  public void showInfoCounterOffer(View view) {
    ClickDebouncer.debounceClick(view);
    AppUtils.showInfoDialog(this, getString(R.string.counteroffer_title), getString(R.string.counteroffer_info), "counteroffer");
  }

  /**
   * Actualiza el total a pagar.
   */
  private void refreshTotal() {
    // Each amount is scaled to two decimals before it is added, so an unscaled base of "120.5"
    // plus an expenditure of 30.00 shows 150.50. Null entries are skipped, and the label is
    // written only once a non-null amount has been added.
    BigDecimal total = BigDecimal.ZERO;
    for (BigDecimal amount : expenditureAmounts) {
      if (amount != null) {
        total = total.add(amount.setScale(2, BigDecimal.ROUND_HALF_EVEN));
        mTextTotalSum.setText(formatCurrency(total));
      }
    }
  }

  /**
   * Rebuilds the rows for the given list and rebuilds the amounts list from scratch; the delete
   * and edit paths come back here, so every row and amount is recreated on each change.
   */
  public void showExpenditures(ArrayList<Expenditure> expenditures) {
    // The current base is read before the list is cleared so that it can serve as the fallback
    // when the field text does not parse.
    BigDecimal base = expenditureAmounts.isEmpty() ? BigDecimal.ZERO : expenditureAmounts.get(0);
    mLayoutContainerExpenditures.removeAllViews();
    expenditureAmounts.clear();

    String inputPrice = mEditTextImportBaseFinal.getText().toString()
        .replace("€", "")
        .replaceAll((char) 160 + "", ""); // quita los espacios no separables
    // The base amount goes in first, before any expenditure price. A partial value such as "."
    // keeps the previous amount until it parses.
    try {
      base = new BigDecimal(inputPrice);
    } catch (NumberFormatException e) {
    }
    expenditureAmounts.add(base);

    for (int i = 0; i < expenditures.size(); i++) {
      final Expenditure expenditure = expenditures.get(i);

      // Each row is inflated without a parent and is added to the container at the end of the
      // loop.
      LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_expenditure, null);

      TextView tvTitle = (TextView) linearLayout.findViewById(R.id.TextView_title_item_expenditure);
      tvTitle.setText(expenditure.getTitle());
      TextView tvPrice = (TextView) linearLayout.findViewById(R.id.TextView_price_base_item_expenditure);
      tvPrice.setText(formatCurrency(new BigDecimal(expenditure.getPrice()).setScale(2, BigDecimal.ROUND_HALF_EVEN)));
      // Added in the same order as the rows, so amount i+1 belongs to expenditure i.
      expenditureAmounts.add(new BigDecimal(expenditure.getPrice()).setScale(2, BigDecimal.ROUND_HALF_EVEN));
      LinearLayout deleteLL = (LinearLayout) linearLayout.findViewById(R.id.LinearLayout_delete_item_expenditure);
      deleteLL.setTag(expenditure);

      deleteLL.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ClickDebouncer.debounceClick(view);
          // Removes the captured object, not an index, from the field list, which the method
          // parameter shadows. It then redraws, which also drops that amount and refreshes the
          // total.
          ExpenditureCounterOfferActivity.this.expenditures.remove(expenditure);
          showExpenditures(ExpenditureCounterOfferActivity.this.expenditures);
        }
      });

      LinearLayout editLL = (LinearLayout) linearLayout.findViewById(R.id.LinearLayout_edit_item_expenditure);
      // The tag holds the row's index, sent as "position" so onActivityResult can replace the
      // expenditure at that index.
      editLL.setTag(i);
      editLL.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ClickDebouncer.debounceClick(view);
          Intent intent = new Intent();
          intent.setClass(ExpenditureCounterOfferActivity.this, DefaultExpenditureActivity.class);
          //Editar el gasto en la misma actividad que se crea
          intent.putExtra("edit", true);
          intent.putExtra("title", expenditure.getTitle());
          intent.putExtra("price", expenditure.getPrice());
          intent.putExtra("description", expenditure.getDesc());
          intent.putExtra("position", (int) editLL.getTag());
          intent.putExtra("mode", expenditure.getMode());
          // Request code 10102 marks an edit, and 10101 in the add handlers below marks an
          // addition.
          startActivityForResult(intent, 10102);
        }
      });

      mLayoutContainerExpenditures.addView(linearLayout);
    }

    refreshTotal();
  }


  @OnClick({R.id.LayoutAddDefaultExpenditure})
  public void addDefaultExpenditures(View view) {
    ClickDebouncer.debounceClick(view);
    Intent intent = new Intent();
    intent.setClass(ExpenditureCounterOfferActivity.this, DefaultExpenditureActivity.class);
    intent.putExtra("mode", "default");
    startActivityForResult(intent, 10101);
  }

  @OnClick({R.id.LayoutAddOtherExpenditure})
  public void addOtherExpenditures(View view) {
    ClickDebouncer.debounceClick(view);
    Intent intent = new Intent();
    intent.setClass(ExpenditureCounterOfferActivity.this, DefaultExpenditureActivity.class);
    intent.putExtra("mode", "other");
    startActivityForResult(intent, 10101);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Expenditure expenditure;
    String jsonExpediture;
    // Only result code 1 counts as a completed add or edit; any other result leaves the list
    // unchanged and skips the redraw.
    if (requestCode == 10101) {
      if (resultCode != 1) {
        return;
      }
      jsonExpediture = data.getStringExtra("json_expenditure");
      Type resultType = new TypeToken<Expenditure>() {
      }.getType();
      expenditure = new Gson().fromJson(jsonExpediture, resultType);
      expenditures.add(expenditure);

    } else if (requestCode == 10102) {
      if (resultCode != 1) {
        return;
      }
      jsonExpediture = data.getStringExtra("json_expenditure");
      // A missing position defaults to 0, which replaces the first expenditure.
      int position = data.getIntExtra("position", 0);
      Type resultType = new TypeToken<Expenditure>() {
      }.getType();
      expenditure = new Gson().fromJson(jsonExpediture, resultType);
      expenditures.set(position, expenditure);
    } else {
      return;
    }

    showExpenditures(expenditures);
  }

  @OnClick({R.id.LinearLayout_go_back})
  public void goBack(View view) {
    onBackPressed();
  }

  @OnClick({R.id.BtnRechazarReserva})
  public void acceptBookingWithExpenditures(View view) {
    ClickDebouncer.debounceClick(view);
    if (AppUtils.isNetworkAvailable(getApplicationContext())) {

      progressDialog.setMessage(getString(R.string.accepting_booking));
      progressDialog.setCancelable(false);
      progressDialog.show();

      // Every parameter is sent as a string, so the expenses list goes as a JSON array string.
      final HashMap<String, String> paramsArray = new HashMap<>();
      paramsArray.put("id", booking.getId());
      // price_artist is the raw trimmed field text, not the rounded amount, and is sent only when
      // the client made a counteroffer.
      if (!booking.getPrice_client().equals("")) {
        paramsArray.put("price_artist", mEditTextImportBaseFinal.getText().toString().trim());
      }

      if (expenditures.size() != 0) {
        ArrayList<Expenditure> expendituresTemp = new ArrayList<>();
        for (int i = 0; i < expenditures.size(); i++) {
          Expenditure ex = expenditures.get(i);
          // The mode is cleared on the stored objects themselves, because the same references are
          // added. Gson skips null fields by default, so mode is left out of the JSON, and the
          // in-memory expenditures keep the null mode afterwards.
          ex.setMode(null);
          expendituresTemp.add(ex);
        }
        paramsArray.put("expenses", new Gson().toJsonTree(expendituresTemp).toString());
      }

      final retrofit.Callback<Response> acceptBookingCallback = new retrofit.Callback<Response>() {
        @Override
        public void success(final Response response, Response response2) {
          AppUtils.readInputToString(response.getBody());

          // Result code 1 tells the launching activity that the booking was accepted.
          setResult(1);
          finish();
          if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
          }
        }

        @Override
        public void failure(final RetrofitError retrofitError) {
          // A 403 sends the user to the main activity, while 500 and 400 each show a snackbar. Any
          // other status, or a failure without a response, only closes the progress dialog.
          if (retrofitError.getResponse() != null) {
            AppUtils.readInputToString(retrofitError.getResponse().getBody());
            if (retrofitError.getResponse().getStatus() == 403) {
              AppUtils.openMainActivity(ExpenditureCounterOfferActivity.this);
            } else if (retrofitError.getResponse().getStatus() == 500) {
              AppUtils.showSnackbar(ExpenditureCounterOfferActivity.this,
                  getResources().getString(R.string.error_500_message));
            } else if (retrofitError.getResponse().getStatus() == 400) {
              AppUtils.showSnackbar(ExpenditureCounterOfferActivity.this,
                  getResources().getString(R.string.error_fecha_message));
            }
          }

          if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
          }
        }
      };
      ServiceFactory.getBookingApi(getApplicationContext()).acceptBooking(user.getToken(), paramsArray, acceptBookingCallback);
    } else {
      AppUtils.showSnackbar(this, getResources().getString(R.string.error_no_network_message));
    }
  }
}
